/*
 * Broadcast receiver that tells the conversation fragment a new message arrived; it reads neither
 * the intent nor the context.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ly.sent.Notify.fragments.NAConversationFragment;

public class NewMessageReceiver extends BroadcastReceiver {
	public NewMessageReceiver(NAConversationFragment f) { super(); fragment = f; }

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.newMessageReceived();
	}

	final NAConversationFragment fragment;
}
