/*
 * After an update, scrolls the conversation list to its last item only while scrollToEnd is set;
 * clearing the flag leaves later updates in place.
 */
package unnamed;

import ly.sent.Notify.fragments.NAConversationFragment;

public class ScrollToEndCallback implements ListUpdateListener {

	public ScrollToEndCallback(NAConversationFragment f) { fragment = f; }

	@Override
	public void onListUpdated() {
		if (fragment.scrollToEnd) {
			NAConversationFragment.smoothScrollToPositionFromTop( fragment.getListView(), fragment.mMessageArrayAdapter.getCount()-1);
			fragment.scrollToEnd = false;
		}
    }

	private final NAConversationFragment fragment;

}
