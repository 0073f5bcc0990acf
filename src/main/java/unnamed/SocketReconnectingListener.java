/*
 * Callback the socket library calls when it is reconnecting on its own; it logs a verbose line and
 * changes no MessageHandler state.
 */
package unnamed;

import android.util.Log;

import com.koushikdutta.async.http.socketio.ReconnectCallback;

class SocketReconnectingListener implements ReconnectCallback {
    final SocketConnectListener owner;

    SocketReconnectingListener(SocketConnectListener owner) {
        this.owner = owner;
    }

    @Override
    public void onReconnect() {
        AppLogger.log(Log.VERBOSE, "NAMessageHandler", "Reconnecting");
    }
}
