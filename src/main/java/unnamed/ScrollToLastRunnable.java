/*
 * Posted by ChannelMessageScrollCallback; when run, smooth-scrolls the conversation list to the
 * adapter's last item, at count minus one.
 */
package unnamed;

import ly.sent.Notify.fragments.NAConversationFragment;

class ScrollToLastRunnable implements Runnable {

	final ChannelMessageScrollCallback parent;

	ScrollToLastRunnable(ChannelMessageScrollCallback callback) { super(); parent = callback; }

	public void run() {
		NAConversationFragment.smoothScrollToPositionFromTop( parent.owner.getListView(), parent.owner.mMessageArrayAdapter.getCount()-1 );
	}
}
