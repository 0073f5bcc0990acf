/*
 * Turns a chat-message URI into a request for a channel's newer messages. The constructor keeps
 * the channel id taken from the URI path. execute reloads the message store, builds a request from
 * the channel's last stored message and passes it to MessageHandler.getMessages, with
 * ChannelUpdateCallback when a message exists and ChannelFallbackCallback when none does. execute
 * returns false on every path; the outcome reaches a ChannelCallback held in data through those
 * callbacks.
 */
package unnamed;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class ChannelAction extends BaseAction {

    private final HashMap<String, Object> params = new HashMap<>();

    public ChannelAction(String actionId) {

        parseUri(actionId);
    }

    private void parseUri(String actionId) {

        URI uri = null;
        try {
            uri = new URI(actionId);

            String path = uri.getPath();
            String[] pathSegments = path.split("/");

            if (pathSegments.length == 2) {

                String chatId = pathSegments[1];

                if (chatId != null) {
                    params.put("channelId", chatId);
                }
            }


        } catch (URISyntaxException e) {
            // A malformed URI is only logged and params stays empty, so execute sends nothing.
            AppLogger.logException(e);
        }

    }

    public Boolean execute() {

        String channelId = (String) params.get("channelId");

        if (channelId != null) {

            // The store is reloaded before the lookup so getLastMessage reads its current
            // contents.
            ServiceLocator.getInstance().getMessageStore().reload();

            ChatMessage lastMessage = ServiceLocator.getInstance().getMessageStore().getLastMessage(channelId);

            HashMap<String, Object> request = new HashMap<>();

            request.put("channel_id", channelId);
            request.put("creator_type", ChatMessage.creatorTypeToString(MessageCreatorType.MessageCreatorTypeChannel));
            request.put("notify_user", ServiceLocator.getInstance().getCurrentUser().getId());

            if (lastMessage != null) {

                SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

                // The pattern ends in a literal Z, so the zone has to be UTC for the text to be
                // right.
                iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));

                request.put("last_message_date", iso8601.format(lastMessage.getCreationDate()));

                MessageHandler.getMessages(request, new ChannelUpdateCallback(this, channelId));

            } else {

                SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

                iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));

                // With no stored message, the date sent is whatever Base64Encoder.toDate returns
                // for 0L.
                request.put("last_message_date", iso8601.format(Base64Encoder.toDate(0L)));

                MessageHandler.getMessages(request, new ChannelFallbackCallback(this, channelId));

                return false;

            }


        } else {
                return false;
        }

    return false;

    }
}
