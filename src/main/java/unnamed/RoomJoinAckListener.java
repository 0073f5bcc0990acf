/*
 * Handles the server's acknowledgement of the "room" join emitted in SocketConnectListener. A
 * first argument of "0" starts a new room-token request for the current channel, falling back to
 * the stored channel id, and RoomJoinCallback then reconnects. Any other value only logs success.
 * Acknowledgements that arrive after the handler has been marked disconnected are ignored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.SocketIOClient;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

import ly.sent.Notify.application.NAApplication;

class RoomJoinAckListener implements Acknowledge {
    final SocketConnectListener owner;
    final SocketIOClient socket;

    RoomJoinAckListener(SocketConnectListener owner, SocketIOClient socket) {
        this.owner = owner;
        this.socket = socket;
    }

    @Override
    public void acknowledge(JSONArray socketArgs) {
        // Returning here stops a join reply for an abandoned connection from fetching a token and
        // reconnecting.
        if(this.owner.messageHandler.disconnected) {
            return;
        }

        try {
            // getString throws JSONException for an empty array; the catch below logs it and the
            // acknowledgement is dropped.
            if(socketArgs.getString(0).equalsIgnoreCase("0")) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("from", ServiceLocator.getInstance().getCurrentUser().getId());

                if(this.owner.messageHandler.channelId != null) {
                    params.put("channel_id", this.owner.messageHandler.channelId);
                } else {
                    SharedPreferences pref =
                            NAApplication.getInstance().getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
                    params.put("channel_id", pref.getString("socket_channel_id", null));
                }
                RoomJoinCallback callback = new RoomJoinCallback(this);
                MessageHandler.getRoomId(params, callback);
            } else {
                AppLogger.log(Log.VERBOSE, "NAMessageHandler", "Successfully connected to room");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
