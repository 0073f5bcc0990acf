package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.koushikdutta.async.http.socketio.SocketIORequest;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.handlers.NAMessagesRestAPI;

/**
 * MessageHandler is the handler for handling socket related stuff (both sending and receiving messages).
 */
public class MessageHandler {
    /**
     * Shared by all callbacks through the static field. Both null and "" count as having no room
     * token in the checks that read it.
     */
    static String roomToken;

    ConnectionListener connectionListener;
    private URL serverUrl;
    private Context context;
    private boolean roomJoined;
    /**
     * Starts true, so disconnect() does nothing until connect() or reconnect() clears it.
     */
    boolean disconnected = true;
    SocketIOClient socket;
    static String RESPONSE_DATA_KEY = "response_data";
    static String MESSAGES_KEY = "messages";
    String channelId;
    Boolean reconnectPending;
    private static MessageHandler instance;

    /**
     * Reached only through initializeInstance. getInstance() throws until that has run.
     */
    MessageHandler(Context context) {
        this.context = context;
        roomJoined   = false;
        reconnectPending = true;

        try {
            this.serverUrl = new URL(System.getProperty("notify.realtime.url", "https://apiserver.messaging.example:443"));
        } catch (MalformedURLException e) {
            AppLogger.logException(e);
        }

        // If no default SSL context exists, the stack trace is printed and construction continues.
        try {
            SSLContext sslContext = SSLContext.getDefault();
            SocketSslConfig.setSslContext(sslContext);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        EventBus.getDefault().register(this);
    }

    /**
     * Marks the messages of the conversation just shown as read.
     */
    public void onEvent(MarkMessagesReadEvent event) {
        ServiceLocator.getInstance().getMessageStore().markChannelRead(event.channelId);
    }



    /**
     * Only the first call creates the instance. The context passed to later calls is ignored.
     */
    public static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            instance = new MessageHandler(context);
        }
    }

    public static synchronized MessageHandler getInstance() {
        if (instance == null) {
            throw new IllegalStateException(MessageHandler.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }



    /**
     * Makes call to server to get messages.
     * @param params params to be sent to server.
     * @param callback Callback to be called in either case.
     */
    public static void getMessages(Map<String, Object> params, NetworkRequestCallback callback) {
        // A new service is built on every call, so it always uses the adapter ApiClient holds now,
        // including one replaced by rebuildAdapter().
        NAMessagesRestAPI apiService =
                ApiClient.getInstance().getRestAdapter().create(NAMessagesRestAPI.class);

        // Each value is cast to String. A missing key passes null, and a value of another type
        // throws ClassCastException.
        apiService.getMessages((String) params.get("channel_id"),
                               (String) params.get("notify_user"),
                               (String) params.get("creator_type"),
                               (String) params.get("last_message_date"),
                               new MessagesCallback(callback));

    }

    /**
    * Makes call to server to get room id.
    * @param params params to be sent to server.
    * @param callback Callback to be called in either case.
    */
    public static void getRoomId(Map<String, Object> params, NetworkRequestCallback callback) {
        NAMessagesRestAPI apiService =
                ApiClient.getInstance().getRestAdapter().create(NAMessagesRestAPI.class);
        apiService.getRoomId(params, new RoomIdCallback(callback));

    }

    /**
     * Saves room token in static variable roomToken.
     * @param data JSON data received from server.
     */
    static void saveRoomToken(Map<String, Object> data) {
        // A reply without "room_token" clears the stored token to null, so an earlier token does
        // not outlive it.
        String roomToken = (String) data.get("room_token");
        if(roomToken != null) {
            MessageHandler.roomToken = roomToken;
        } else {
            MessageHandler.roomToken = null;
        }
    }

    /**
     * Saves an array of messages to database.
     * @param data JSON data received from server.
     */
    static void saveMessages(Map<String, Object> data) {
        // Without a messages list nothing is parsed or committed.
        if(data.get(MessageHandler.MESSAGES_KEY) != null) {
            ArrayList<Map> messages = (ArrayList<Map>) data.get(MessageHandler.MESSAGES_KEY);
            List<ChatMessage> parsedMessages = new ArrayList<ChatMessage>();

            for (Map messageData : messages) {
                // Entries without "_id" are skipped.
                if(messageData.get("_id") != null) {
                    MessageHandler.getInstance().parseMessage(messageData);
                }
            }

            // One commit after the whole list, not one per message.
            ServiceLocator.getInstance().getMessageStore().reload();
        }
    }

    /**
     *
     * Delegate for network change. Send a tata signal and then disconnect.
     * @param isConnected Flag as to whether network is available or not.
     */
    public void onNetworkChanged(Boolean isConnected) {
        // A null isConnected throws NullPointerException on unboxing. True routes to disconnect(),
        // which returns at once when already disconnected.
        if(isConnected) {
            disconnect();
        } else if(!disconnected) {
            reconnectPending = true;
            disconnected = true;
            if(socket != null) {
               // sendTata further requires socket.isConnected(). Otherwise no tata is sent.
               sendTata(new ToggleDisconnectListener(this));
            }
        }
    }


    /**
     * Disconnect connection to server.
     *
     */
    public void disconnect() {
        // Repeated calls do nothing until the next connect or reconnect.
        if(disconnected) {
            return;
        }

        disconnected = true;
        // Clearing the ids in memory and in prefs makes a later reconnect() return without
        // connecting.
        roomToken    = "";
        channelId    = "";
        roomJoined = false;
        saveSocketIds(null, null);

        // Send tata signal and then disconnect.
        reconnectPending = true;
        if(socket != null) {
            sendTata(new LeaveRoomListener(this));
        }
    }



    /**
     * Sends tata to server.
     */
    void sendTata(SendCallback listener) {
        AppLogger.log(Log.VERBOSE, "NAMessageHandler", "Send tata");
        // The caller must ensure socket is non-null, or this throws NullPointerException.
        if(socket.isConnected()) {
            Map<String, Object> map = new HashMap<String,Object>();
            map.put("notify_client", "disconnected");

            JSONArray sockArgs = new JSONArray();
            sockArgs.put(new JSONObject(map));
            // The socket closes only when the server acks this emit, in TataAckListener.
            socket.emit("tata", sockArgs, new TataAckListener(this, socket));

        }
    }

    /**
     * Connection to server. First get a room id and then use the room id to connect.
     *
     */
    public void connect(String channelId, ConnectionListener listener) {
        // Cleared before the async room request, so SocketConnectListener and RoomJoinAckListener
        // do not drop the result.
        this.disconnected      = false;
        this.connectionListener = listener;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", ServiceLocator.getInstance().getCurrentUser().getId());
        params.put("channel_id", channelId);


        // channelId is stored on this object only after a room token arrives, in
        // ConnectRoomCallback.
        NetworkRequestCallback callback = new ConnectRoomCallback(this, channelId, listener);
        MessageHandler.getRoomId(params, callback);
    }

    /**
     * Stores the socket channel id and room id.
     */
    public void saveSocketIds(String channelId, String roomId) {
        // commit() writes synchronously on the calling thread. Passing null for a value removes
        // that key.
        SharedPreferences pref = NAApplication.getInstance().getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("socket_room_id", roomId);
        editor.putString("socket_channel_id", channelId);
        editor.commit();
    }

    /**
     * Check if reconnectPending flag is set to true, if it is then reconnect.
     *
     */
    public void reconnect() {
        // Unboxes the Boolean. Set true in the constructor and again before every reconnect
        // attempt.
        if(!reconnectPending) {
            return;
        }

        // Falls back to prefs when either value is missing in memory. Both fields are then
        // overwritten, even one that was set.
        if(channelId == null || channelId.isEmpty() || roomToken == null || roomToken.isEmpty()) {
            SharedPreferences pref = NAApplication.getInstance().getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);

            String channelId = pref.getString("socket_channel_id", null);
            String roomToken = pref.getString("socket_room_id", null);
            this.channelId = channelId;
            this.roomToken = roomToken;

            // Only null is checked here. The values come from whatever saveSocketIds last stored.
            if(channelId == null || roomToken == null) {
                return;
            }
        }

        // Cleared before connecting, or SocketConnectListener would close the new client.
        disconnected = false;

        connectSocket();
    }

    /**
     * Connect to server with proper call backs.
     *
     */
    void connectSocket() {
        // The result arrives asynchronously in SocketConnectListener.
        SocketIORequest so = new SocketIORequest(serverUrl.toString());

        // The two compared strings are equal, so logging is never turned on here.
        if (!"LIVE".equalsIgnoreCase("LIVE")) {
            so.setLogging("NAMessageHandler", Log.VERBOSE);
        }

        SocketIOClient.connect(AsyncHttpClient.getDefaultInstance(), so, new SocketConnectListener(this));
    }


    /**
     * Parse JSON message data received from server
     * @param json JSON for message received from server.
     */
    public ChatMessage parseMessage(Map<String,Object> json) {
        String customId = (String) json.get("custom_id");

        // Reuse the stored message with the same custom id, if there is one.
        ChatMessage message = ServiceLocator.getInstance().getMessageStore().findById(customId);

        // A new ChatMessage is created when no stored message matches the custom id.
        if(message == null) {
            message = new ChatMessage();
        }

        // Each field is set only when present in the JSON, so a partial update keeps the stored
        // values.
        if(customId != null) {
            message.setCustomId(customId);
        }

        String id = (String)json.get("_id");
        if(id != null) {
            message.setId(id);
        }

        String content = (String) json.get("content");
        if(content != null) {
            message.setContent(content);
        }

        String creationDate = (String) json.get("created_on");
        if (creationDate != null) {
            // Expects UTC time with milliseconds and a literal Z. A parse failure is logged and
            // the previous creation date is kept.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                message.setCreationDate(sdf.parse(creationDate));
            } catch (ParseException e) {
                AppLogger.logException(e);
            }
        }

        Double cId = (Double) json.get("channel_id");
        if(cId != null) {
            // Channel ids arrive as Double. "%.0f" prints them without a fraction or exponent,
            // e.g. 1.0E10 becomes "10000000000".
            message.setChannelId(String.format("%.0f", cId.doubleValue()));
        }

        String creatorTypeStr = (String) json.get("creator_type");
        if(creatorTypeStr != null) {
            MessageCreatorType creatorType = ChatMessage.creatorTypeFromString(creatorTypeStr);
            message.setCreatorType(creatorType);
        }

        String userId = ServiceLocator.getInstance().getCurrentUser().getId();
        // Always set to the current session user, whatever the JSON holds.
        message.setUserId(userId);

        message.setModified(false);

        message.save();

        return message;
    }

    /**
     * Sends the stored messages created by the user in the current channel.
     *
     */
    public void sendPendingMessages() {
        ServiceLocator.getInstance().getMessageStore().reload();

        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        // Copied into a new list before iterating.
        messages.addAll(ServiceLocator.getInstance().getMessageStore().findAll());

        for(ChatMessage m: messages) {
            // socket must be non-null. Connectivity is rechecked for each message, and only
            // user-created messages are sent.
            if(socket.isConnected() && m.getCreatorType() == MessageCreatorType.MessageCreatorTypeUser) {
                // getChannelId() must be non-null. It is compared to the current channel ignoring
                // case.
                if(m.getChannelId().equalsIgnoreCase(channelId)) {
                    JSONArray args = new JSONArray();
                    args.put(m.toJson());
                    socket.emit("message", args);
                }
            }
        }
    }
}
