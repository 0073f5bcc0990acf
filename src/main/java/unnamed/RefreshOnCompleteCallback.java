/*
 * Network callback for the message fetch in MessagesFragment. On completion it reloads the
 * conversation list only when the app is in the foreground and the tab is visible; failure and
 * error do nothing.
 */
package unnamed;

import ly.sent.Notify.application.NAApplication;

class RefreshOnCompleteCallback implements NetworkRequestCallback {

  final MessagesFragment messagesFragment;

  RefreshOnCompleteCallback(MessagesFragment messagesFragment) {
    this.messagesFragment = messagesFragment;
  }

  @Override public Object onNetworkRequestCompleted() {
    if (NAApplication.isInForeground() && messagesFragment.tabVisible) {
      messagesFragment.reloadConversations();
    }
    return null;
  }

  @Override public Object onNetworkRequestFailed() {
    return null;
  }

  @Override public Object onNetworkRequestError() {
    return null;
  }
}
