/*
 * Handles each "message" event on the socket. The first argument is read as a JSON string, decoded
 * with Gson into a string-keyed map, and stored through MessageHandler.parseMessage. A local
 * broadcast then announces the new message to the app.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.EventCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import ly.sent.Notify.application.NAApplication;

class IncomingMessageListener implements EventCallback {
    final SocketConnectListener owner;

    IncomingMessageListener(SocketConnectListener owner) {
        this.owner = owner;
    }


    public void onEvent(JSONArray socketArgs, Acknowledge ackCallback) {
        System.out.println("args: " + socketArgs.toString());

        try {
            // get(0) throws JSONException when the array is empty, which the catch below logs, and
            // the event is then dropped.
            String json = (String) socketArgs.get(0);
            // Parsing here throws JSONException on malformed text, so bad input stops before Gson
            // or the message store is touched.
            JSONObject m = new JSONObject(json);
            Gson decoder = new Gson();

            Map<String, Object> item =
                    (Map<String, Object>) decoder.fromJson(json, new MessageMapTypeToken(this).getType());


            // The store is reloaded before parseMessage looks up an existing message by its custom
            // id.
            ServiceLocator.getInstance().getMessageStore().reload();
            owner.messageHandler.parseMessage(item);

            Intent intent = new Intent("ly.sent.notify.BROADCAST_INTENT_NEW_MESSAGE");
            LocalBroadcastManager.getInstance(NAApplication.getInstance()).sendBroadcast(intent);

            AppLogger.log(Log.VERBOSE, "NAMessageHandler", "JSON parsed successfully");
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
