/*
 * After a reload, sends any pending messages, then posts a scroll to the list's last item to run
 * after the current UI work.
 */
package unnamed;

import ly.sent.Notify.fragments.NAConversationFragment;

public class ReloadMessagesCallback implements ListUpdateListener {

	public ReloadMessagesCallback(NAConversationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onListUpdated() {
		// Now send any pending messages...
		MessageHandler.getInstance().sendPendingMessages();
		fragment.getListView().post( new ScrollToEndRunnable(this) );
	}

	final NAConversationFragment fragment;

}
