/*
 * Fetches the channel list and stores it locally. fetchChannels sends the request through the
 * shared ApiClient adapter, and ChannelsCallback checks the reply and starts ApplyChannelsTask.
 * That task's background thread calls parseChannels, which turns each map into a Channel and hands
 * the list to applyChannels. applyChannels saves all channels in one database transaction, then
 * reloads the channel cache and message store before the task reports back.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import ly.sent.Notify.handlers.NAChannelsRestAPI;

public class ChannelHandler {
    private static String tag = "NAChannelHandler";

    /**
     * Map keys of the channel JSON; ChannelsCallback also reads responseDataKey to find the
     * payload.
     */
    static String channelsKey = "channels";
    static String idKey = "_id";
    static String nameKey = "name";
    static String logoKey = "logo";
    static String channelDescriptionTypeKey = "channel_description_type";
    static String responseDataKey = "response_data";
    static String descriptionKey = "description";
    static String subscribersKey = "subscribers";
    static String isInvisibleKey = "is_invisible";
    static String clientNameKey = "client_name";
    static String metaKey = "meta";

    public static void fetchChannels(NetworkRequestCallback listener) {
        NAChannelsRestAPI channelsRestAPI = ApiClient.getInstance().getRestAdapter().create(NAChannelsRestAPI.class);
        channelsRestAPI.getChannels(new ChannelsCallback(listener));
    }

    /**
     * A missing channels key saves nothing and starts no refresh. An empty list still runs an
     * empty transaction and a refresh. Every element must be a Map.
     */
    protected static void parseChannels(Map<String, Object> data) {
        if (data.get(channelsKey) != null) {
            ArrayList<Map> tempChannels = (ArrayList) data.get(channelsKey);
            ArrayList<Channel> channels = new ArrayList<>();
            for (Map channelData : tempChannels) {
                Channel channel = toChannel(channelData);
                channels.add(channel);
            }
            applyChannels(channels);
        }
    }

    public static void applyChannels(ArrayList<Channel> channels) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // One transaction covers the whole list: setTransactionSuccessful must run before
        // endTransaction, or endTransaction rolls every save back.
        database.beginTransaction();
        for (Channel channel : channels) {
            channel.save();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        DatabaseManager.getInstance().closeDatabase();

        // Reloaded here, on ApplyChannelsTask's background thread, so the stores hold the new
        // channels before the task reports to its listener.
        new RefreshTask().doInBackground();
    }

    private static Channel toChannel(Map<String, Object> data) {
        Channel channel = new Channel();
        // A missing or null key leaves that Channel field at its default. The id arrives as a
        // Double, and %.0f prints it with no fraction or exponent, so 42.0 gives "42" and 1.0E10
        // gives "10000000000".
        if (data.get(idKey) != null) {
            String channelId = String.format("%.0f", (Double) data.get(idKey));
            channel.setId(channelId);
        }
        if (data.get(nameKey) != null) {
            channel.setName((String) data.get(nameKey));
        }
        if (data.get(logoKey) != null) {
            channel.setLogoUrl((String) data.get(logoKey));
        }
        if (data.get(descriptionKey) != null) {
            channel.setDescription((String) data.get(descriptionKey));
        }
        if (data.get(channelDescriptionTypeKey) != null) {
            channel.setDescriptionType(ChannelDescriptionType.fromValue(((Number) data.get(channelDescriptionTypeKey)).intValue()));
        }
        if (data.get(subscribersKey) != null) {
            // intValue truncates, so 12.9 becomes 12.
            channel.setSubscriptionCount(((Double) data.get(subscribersKey)).intValue());
        }
        if (data.get(isInvisibleKey) != null) {
            // The reply carries an invisibility flag and the channel stores its inverse, so true
            // means not visible.
            channel.setVisible(!(Boolean) data.get(isInvisibleKey));
        }
        if (data.get(clientNameKey) != null) {
            channel.setClientName((String) data.get(clientNameKey));
        }
        if (data.get(metaKey) != null) {
            // JSONObject wraps the nested meta map, including any maps and lists inside it.
            channel.setMeta(new JSONObject((Map<String, Object>) data.get(metaKey)));
        }

        return channel;
    }


}
