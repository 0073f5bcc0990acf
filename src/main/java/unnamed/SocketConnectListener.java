/*
 * Completes a socket connect started by MessageHandler.connectSocket. If the handler was
 * disconnected meanwhile, the new socket is closed; on error a reconnect is scheduled after five
 * seconds. On success it notifies the connection listener, clears reconnectPending and registers
 * the disconnect, reconnect, exception, error, string, message and JSON callbacks. It then emits a
 * room join carrying the static room token, whose acknowledgement RoomJoinAckListener handles.
 */
package unnamed;

import android.util.Log;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.http.socketio.ConnectCallback;
import com.koushikdutta.async.http.socketio.SocketIOClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SocketConnectListener implements ConnectCallback {
    final MessageHandler messageHandler;

    SocketConnectListener(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }


    public void onConnectCompleted(Exception ex, SocketIOClient socketClient) {
        // Checked before the socket is stored, so a connect that completes after disconnect never
        // replaces MessageHandler.socket.
        if(messageHandler.disconnected) {
            socketClient.disconnect();
            return;
        }

        messageHandler.socket = socketClient;

        if(ex != null) {
            AppLogger.log(Log.ERROR, "Error", ex.getLocalizedMessage());
            AppLogger.logException(ex);
            // Retries after a pause, for as long as attempts keep failing.
            messageHandler.reconnectPending = true;
            // The delay is 5000 ms; if disconnect runs during the wait, the check inside skips the
            // reconnect and the chain of retries ends there.
            AsyncServer.getDefault().postDelayed(new Runnable() {
                public void run() {
                    if(!messageHandler.disconnected) {
                        messageHandler.reconnect();
                    }
                }
            }, 5000);
            return;
        } else {
            AppLogger.log(Log.VERBOSE, "NAMessageHandler", "Socket connected");
        }

        // The listener hears onSuccess only once the connect has succeeded.
        new NotifyListenerTask(this).execute((Void[]) null);

        // Cleared only on success, so reconnect calls return at once while this socket is up,
        // until a disconnect or a failure sets the flag again.
        messageHandler.reconnectPending = false;

        socketClient.setDisconnectCallback(new SocketDisconnectListener(this, socketClient));

        socketClient.setReconnectCallback(new SocketReconnectingListener(this));

        socketClient.setExceptionCallback(new SocketExceptionListener(this));

        socketClient.setErrorCallback(new SocketErrorListener(this));

        socketClient.setStringCallback(new SocketEventListener(this));

        socketClient.on("message", new IncomingMessageListener(this));

        socketClient.setJSONCallback(new JsonCallbackListener(this));


        JSONObject joinData = new JSONObject();

        try {
            joinData.put("device_type", "android");
            joinData.put("room_token", MessageHandler.roomToken);
            joinData.put("client_type","notify");
        } catch (JSONException e) {
            e.printStackTrace();
        }



        JSONArray sockArgs = new JSONArray();
        sockArgs.put(joinData);
        socketClient.emit("room", sockArgs, new RoomJoinAckListener(this, socketClient));


    };
}
