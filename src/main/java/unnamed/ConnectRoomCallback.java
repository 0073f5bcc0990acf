package unnamed;

/**
 * Continues connect() once the room token has been stored.
 */
class ConnectRoomCallback implements NetworkRequestCallback {
    final MessageHandler owner;
    final String channel;
    final ConnectionListener listener;

    ConnectRoomCallback(MessageHandler owner, String channel, ConnectionListener listener) {
        this.owner = owner;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    public Object onNetworkRequestCompleted() {
        // With no token, nothing connects and the listener hears the failure, as on the failed path.
        if(MessageHandler.roomToken  == null || MessageHandler.roomToken.isEmpty()) {
            listener.onFailure("");
            return null;
        }

        if(owner.socket != null) {
            //Disconnect old socket.
            owner.socket.disconnect();
            owner.reconnectPending = true;
        }

        // The channel id is committed only once a room token exists.
        owner.channelId = channel;

        //Save new roomId and channelId
        owner.saveSocketIds(channel, MessageHandler.roomToken);
        // The old socket is replaced when SocketConnectListener stores the new client.
        owner.connectSocket();
        return null;
    }

    @Override
    public Object onNetworkRequestFailed() {
        // The failure reason is always an empty string, here and on error.
        listener.onFailure("");
        return null;
    }

    @Override
    public Object onNetworkRequestError() {
        listener.onFailure("");
        return null;
    }
}
