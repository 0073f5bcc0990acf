/*
 * Click listener that asks the conversation fragment to build and send a message; the clicked view
 * is ignored.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.fragments.NAConversationFragment;

public class SendMessageClickListener implements View.OnClickListener {

	public SendMessageClickListener( NAConversationFragment f ) { super(); fragment = f; }

	@Override
	public void onClick(View view) {
		fragment.createAndSendMessage();
	}

	final NAConversationFragment fragment;
}
