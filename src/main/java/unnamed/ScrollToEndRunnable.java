/*
 * Posted by ReloadMessagesCallback; smooth-scrolls the conversation list to the last adapter item,
 * e.g. index 9 of 10.
 */
package unnamed;

import ly.sent.Notify.fragments.NAConversationFragment;

class ScrollToEndRunnable implements Runnable {

	ScrollToEndRunnable( ReloadMessagesCallback callback ) { parent = callback; }

	public void run() {
		NAConversationFragment.smoothScrollToPositionFromTop( parent.fragment.getListView(), parent.fragment.mMessageArrayAdapter.getCount()-1 );
	}

	final ReloadMessagesCallback parent;

}
