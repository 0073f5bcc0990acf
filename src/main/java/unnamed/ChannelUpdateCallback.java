/*
 * Handles the reply to the request ChannelAction sends after a stored message was found. On
 * completion it reloads the store and passes the newest message's custom id to a ChannelCallback
 * held in the owner's data. On failure that callback gets an error string, and an error reply is
 * ignored.
 */
package unnamed;

import ly.sent.Notify.application.NAApplication;

class ChannelUpdateCallback implements NetworkRequestCallback{

    final ChannelAction owner;
    final String channelId;

    ChannelUpdateCallback(ChannelAction owner, String channelId) {
        this.owner = owner;
        this.channelId = channelId;

    }

    @Override
    public Object onNetworkRequestCompleted() {

        // The store is reloaded so getLastMessage returns the newest message, including any just
        // fetched.
        ServiceLocator.getInstance().getMessageStore().reload();

        ChatMessage lastMessage = ServiceLocator.getInstance().getMessageStore().getLastMessage(channelId);

        if (this.owner.data instanceof ChannelCallback) {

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
        // Unlike onNetworkRequestFailed, this path reports nothing to the callback.
        return null;
    }

}
