/*
 * While the fragment's scrollToEnd flag is set, scrolls the conversation list to its last item
 * after an update and clears the flag, so each request scrolls once.
 */
package unnamed;

import ly.sent.Notify.fragments.NAConversationFragment;

public class ConditionalScrollCallback implements ListUpdateListener {

	public ConditionalScrollCallback(NAConversationFragment f) { fragment = f; }

	@Override
	public void onListUpdated() {
		if (fragment.scrollToEnd) {
            NAConversationFragment.smoothScrollToPositionFromTop(fragment.getListView(), fragment.mMessageArrayAdapter.getCount() - 1);
			fragment.scrollToEnd = false;
		}
    }

	private final NAConversationFragment fragment;

}
