/*
 * Handles the result of connecting to a channel from the channels fragment, writing straight into
 * that fragment's fields. On success it opens the conversation at once when the app is in the
 * foreground; otherwise it records the channel so the switch can happen later. On failure it shows
 * a dialog in the foreground or a notification in the background.
 */
package unnamed;

import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.fragments.NAMessageChannelsFragment;

public class ChannelStartCallback implements ConnectionListener {

  final NAMessageChannelsFragment fragment;
  final String channelId;

  public ChannelStartCallback(NAMessageChannelsFragment fragment, String channelId) {
    this.fragment = fragment;
    this.channelId = channelId;
  }

  @Override
  public void onSuccess(String sessionId) {
    fragment.shouldShowProgressDialog = false;

    // A null activity means the fragment is detached, so the connection just made is dropped
    // instead of opening a screen.
    if (fragment.getActivity() != null) {

      if (NAApplication.isInForeground()) {

        if (fragment.progress != null) {
          fragment.progress.dismiss();
        }

        fragment.switchToConversationFragment(channelId);
      } else {
        fragment.switchToConversationFragment = true;
        fragment.mChannelId = channelId;
      }
    }
    else
    {
      // The user has navigated away from the channels screen,
      // so don't switch to the conversation screen.
      MessageHandler.getInstance().disconnect();
    }
  }

  @Override
  public void onFailure(String reason) {
    fragment.shouldShowProgressDialog = false;

    if (NAApplication.isInForeground()) {

      if (fragment.progress != null) {
        fragment.progress.dismiss();
      }

      fragment.showStartConversationErrorDialog();
    } else {
      fragment.showStartConversationErrorNotification();
    }
  }
}
