package unnamed;

import android.util.Log;

/**
 * Runs when a socket connect attempt finishes, successfully or not.
 */
class SocketConnectListener implements SocketConnectCallback {
    final MessageHandler owner1;

    SocketConnectListener(MessageHandler owner1) {
        this.owner1 = owner1;
    }


    public void onConnect(Exception ex, SocketClient socketClient) {
        // A disconnect requested while connecting wins. The new client is closed and not stored.
        if(owner1.disconnected) {
            socketClient.disconnect();
            return;
        }

        // The listener is notified before the error check, so it hears onSuccess even when ex is
        // set.
        NotifyListenerTask nt = new NotifyListenerTask(this);
        nt.execute((Void[]) null);

        owner1.socket = socketClient;

        if(ex != null) {
            Logger2.log(Log.ERROR, "Error", ex.getLocalizedMessage());
            Logger2.logException(ex);
            // Retries at once, with no delay, for as long as attempts keep failing.
            owner1.reconnectPending = true;
            owner1.reconnect();
            return;
        } else {
            Logger2.log(Log.VERBOSE, "NAMessageHandler", "Socket connected");
        }

        // Cleared only after success, so reconnect() does nothing while connected.
        owner1.reconnectPending = false;

        socketClient.setDisconnectListener(new SocketDisconnectListener(this, socketClient));

        socketClient.setReconnectingListener(new SocketReconnectingListener(this));

        socketClient.setExceptionListener(new SocketExceptionListener(this));

        socketClient.setErrorListener(new SocketErrorListener(this));

        socketClient.setEventListener(new SocketEventListener(this));

        socketClient.on("message", new IncomingMessageListener(this));

        socketClient.setJsonCallbackListener(new JsonCallbackListener(this));


        ChannelMetadata joinData = new ChannelMetadata();

        try {
            joinData.put("device_type", "android");
            // Joins with the room token current at this moment.
            joinData.put("room_token", MessageHandler.roomToken);
            joinData.put("client_type","notify");
        } catch (JsonException e) {
            e.printStackTrace();
        }



        SocketArgs sockArgs = new SocketArgs();
        sockArgs.setPayload(joinData);
        // The reply goes to RoomJoinAckListener. A reply of "0" triggers a new room request.
        socketClient.emit("room", sockArgs, new RoomJoinAckListener(this, socketClient));


    };
}
