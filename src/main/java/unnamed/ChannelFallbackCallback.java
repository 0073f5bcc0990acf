/*
 * Handles the reply to the request ChannelAction sends when the channel has no stored message. On
 * completion it reloads the store and reports the newest message's custom id. On failure it passes
 * an error string to the ChannelCallback found in the owner's data. An error reply does nothing.
 */
package unnamed;

import ly.sent.Notify.application.NAApplication;

class ChannelFallbackCallback implements NetworkRequestCallback{

    final ChannelAction owner;
    final String channelId;

    ChannelFallbackCallback(ChannelAction owner, String channelId) {
        this.owner = owner;
        this.channelId = channelId;

    }

    @Override
    public Object onNetworkRequestCompleted() {

        // The reload comes first so the lookup below can see messages stored since execute ran.
        ServiceLocator.getInstance().getMessageStore().reload();

        ChatMessage lastMessage = ServiceLocator.getInstance().getMessageStore().getLastMessage(channelId);

        // Only a ChannelCallback in data is told of success, and only when a message was fetched.
        if (this.owner.data instanceof ChannelCallback && lastMessage != null) {

            ((ChannelCallback) this.owner.data).onSuccess(lastMessage.getCustomId());
        }

        return null;
    }

    @Override
    public Object onNetworkRequestFailed() {

        if(this.owner.data instanceof ChannelCallback) {
            ((ChannelCallback) this.owner.data).onError(NAApplication.getInstance().getString(2131165344));
        }
        return null;
    }

    @Override
    public Object onNetworkRequestError() {
        // No callback is told on this path, so a waiting ChannelCallback gets neither success nor
        // error.
        return null;
    }

}
