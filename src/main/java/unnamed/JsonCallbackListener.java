/*
 * Receives JSON-object events on the socket connected by SocketConnectListener and only writes a
 * verbose log line; the payload and the acknowledgement are not used.
 */
package unnamed;

import android.util.Log;

import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.JSONCallback;

import org.json.JSONObject;

class JsonCallbackListener implements JSONCallback {
    final SocketConnectListener owner;

    JsonCallbackListener(SocketConnectListener owner) {
        this.owner = owner;
    }

    @Override
    public void onJSON(JSONObject json, Acknowledge ackCallback) {
        AppLogger.log(Log.VERBOSE, "NAMessageHandler", "json callback");
    }
}
