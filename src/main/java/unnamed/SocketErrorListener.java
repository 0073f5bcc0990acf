/*
 * Error callback registered on the connected socket; it logs a fixed verbose line and ignores the
 * error text passed in.
 */
package unnamed;

import android.util.Log;

import com.koushikdutta.async.http.socketio.ErrorCallback;

class SocketErrorListener implements ErrorCallback {

    final SocketConnectListener owner;
    SocketErrorListener(SocketConnectListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String s) {
        AppLogger.log(Log.VERBOSE, "NAMessageHandler", "Error");
    }
}
