/*
 * String-event callback on the connected socket that writes each received string to the verbose
 * log; the acknowledgement callback is not used or answered.
 */
package unnamed;

import android.util.Log;

import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.StringCallback;

class SocketEventListener implements StringCallback {
    final SocketConnectListener owner;
    SocketEventListener(SocketConnectListener owner) {
        this.owner = owner;
    }

    @Override
    public void onString(String s, Acknowledge ackCallback) {
        AppLogger.log(Log.VERBOSE, "NAMessageHandler", s);
    }
}
