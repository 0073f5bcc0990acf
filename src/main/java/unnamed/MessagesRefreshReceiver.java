/*
 * Aborts the refresh broadcast so lower-priority receivers of an ordered broadcast skip it, then
 * reloads the conversation list of its MessagesFragment.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessagesRefreshReceiver extends BroadcastReceiver {

  final MessagesFragment messagesFragment;

  MessagesRefreshReceiver(MessagesFragment messagesFragment) {
    this.messagesFragment = messagesFragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    abortBroadcast();
    messagesFragment.reloadConversations();
  }
}
