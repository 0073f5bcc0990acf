/*
 * Handles the result of connecting to a channel started from the messages list. On success in the
 * foreground it dismisses the progress dialog and opens the conversation; in the background it
 * stores the channel as pending so MessagesFragment.onResume can open it. Failure is reported by
 * dialog in the foreground or by notification otherwise.
 */
package unnamed;

import ly.sent.Notify.application.NAApplication;

class ConversationStartCallback implements ConnectionListener {

    final MessagesFragment messagesFragment;
    final String channelId;

    ConversationStartCallback(MessagesFragment messagesFragment, String channelId) {
        this.messagesFragment = messagesFragment;
        this.channelId = channelId;
    }

    @Override
    public void onSuccess(String sessionId) {
        // Cleared first on both paths so onResume stops recreating the progress dialog for this
        // start.
        messagesFragment.startingConversation = false;

        if (messagesFragment.getActivity() != null) {
            if (NAApplication.isInForeground()) {

                if (messagesFragment.progressDialog != null) {
                    messagesFragment.progressDialog.dismiss();
                }

                messagesFragment.openConversation(channelId);
            } else {
                messagesFragment.pendingNavigation = true;
                messagesFragment.pendingChannelId = channelId;
            }
        } else {
            // The user has navigated away from the messages screen,
            // so don't switch to the conversation screen.
            MessageHandler.getInstance().disconnect();
        }
    }

    @Override
    public void onFailure(String reason) {
        messagesFragment.startingConversation = false;

        if (NAApplication.isInForeground()) {

            if (messagesFragment.progressDialog != null) {
                messagesFragment.progressDialog.dismiss();
            }

            messagesFragment.showConnectionErrorDialog();
        } else {
            messagesFragment.showErrorNotification();
        }
    }
}
