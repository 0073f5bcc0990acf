/*
 * Logs each disconnect of a connected socket. Only a disconnect reported with an exception closes
 * that client and calls reconnect with reconnectPending set; one with a null exception only logs.
 */
package unnamed;

import android.util.Log;

import com.koushikdutta.async.http.socketio.DisconnectCallback;
import com.koushikdutta.async.http.socketio.SocketIOClient;

class SocketDisconnectListener implements DisconnectCallback {
    final SocketConnectListener owner;
    final SocketIOClient socketClient;

    SocketDisconnectListener(SocketConnectListener owner, SocketIOClient socketClient) {
        this.owner = owner;
        this.socketClient = socketClient;
    }

    @Override
    public void onDisconnect(Exception ex) {
        AppLogger.log(Log.VERBOSE, "NAMessageHandler", "Disconnected from socket");

        if(ex != null) {
            AppLogger.logException(ex);
            owner.messageHandler.reconnectPending = true;
            socketClient.disconnect();
            owner.messageHandler.reconnect();
        };
    }
}
