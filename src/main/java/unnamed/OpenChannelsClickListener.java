/*
 * Click listener for the messages screen's action button; it opens the message channel list
 * through MessagesFragment.openMessageChannels.
 */
package unnamed;

import android.view.View;

class OpenChannelsClickListener implements View.OnClickListener {

  final MessagesFragment messagesFragment;

  OpenChannelsClickListener(MessagesFragment messagesFragment) {
    this.messagesFragment = messagesFragment;
  }

  @Override
  public void onClick(View view) {
    messagesFragment.openMessageChannels();
  }
}
