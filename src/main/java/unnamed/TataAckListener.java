/*
 * Waits for the server to answer the "tata" leave signal from MessageHandler.sendTata and only
 * then disconnects, so the server sees the leave before the socket closes. If no acknowledgement
 * arrives, the socket is not closed here.
 */
package unnamed;

import android.util.Log;

import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.SocketIOClient;

import org.json.JSONArray;

class TataAckListener implements Acknowledge {
    final MessageHandler owner;
    final SocketIOClient socket;

    TataAckListener(MessageHandler owner, SocketIOClient socket) {
        this.owner = owner;
        this.socket = socket;
    }


    @Override
    public void acknowledge(JSONArray socketArgs) {
        AppLogger.log(Log.VERBOSE, "NAMessageHandler", "Tata acknowledged");
        // Closes the socket the tata was sent on, not one opened since.
        this.socket.disconnect();
    }
}
