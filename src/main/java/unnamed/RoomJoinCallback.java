/*
 * Follows the fresh room-token request made after a rejected room join. Completion and failure
 * both end by calling reconnect with reconnectPending set, while onNetworkRequestError does
 * nothing. With a non-empty token, the old socket is disconnected and the new ids are saved first.
 */
package unnamed;

class RoomJoinCallback implements NetworkRequestCallback {
    final RoomJoinAckListener listener;

    RoomJoinCallback(RoomJoinAckListener listener) {
        this.listener = listener;
    }

    @Override
    public Object onNetworkRequestCompleted() {
        // reconnect reloads stored ids only when channelId or roomToken is empty, so with a token
        // in hand it goes straight to connectSocket using the static roomToken.
        if(!(MessageHandler.roomToken  == null || MessageHandler.roomToken.isEmpty())) {
            if(this.listener.socket != null) {
                this.listener.socket.disconnect();
                this.listener.owner.messageHandler.reconnectPending = true;
            }

            this.listener.owner.messageHandler.saveSocketIds(this.listener.owner.messageHandler.channelId,
                                               MessageHandler.roomToken);
            this.listener.owner.messageHandler.reconnectPending = true;
            this.listener.owner.messageHandler.reconnect();

        } else {
            this.listener.owner.messageHandler.reconnectPending = true;
            this.listener.owner.messageHandler.reconnect();
        }
        return null;
    }

    @Override
    public Object onNetworkRequestFailed() {
        this.listener.owner.messageHandler.reconnectPending = true;
        this.listener.owner.messageHandler.reconnect();
        return null;
    }

    @Override
    public Object onNetworkRequestError() {
        return null;
    }
}
