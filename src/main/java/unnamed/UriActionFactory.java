package unnamed;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Action factory creating actions from notification URIs.
 */
public class UriActionFactory extends DefaultActionFactory {

    private static String SYNC_PATH = "//notifications/sync";
    /**
     * \w+ allows only letters, digits and underscore. String.matches needs the whole part to
     * match, so extra segments or a query fail.
     */
    private static String NOTIFICATION_PATTERN = "//notifications/(\\w+)";
    private static String CHAT_PATTERN = "//chatmessages/(\\w+)";

    /**
     * Checks if Uri can be parsed or used to create an {@link Action}.
     *
     * @param uriString uri of the notification to check for compatibility.
     * @return the matching action or null if none could have been created
     */
    @Override
    public Action create(Object uriString) {

        Action retVal = null;

        try {

            // uriString must be a non-null String. Other input throws instead of returning null.
            URI uri = new URI((String) uriString);

            String uriPath = uri.getSchemeSpecificPart().toString();

            // Sync is checked first. "sync" also matches \w+, and would otherwise become a
            // NotificationAction.
            if(matches(SYNC_PATH, uriPath)) {
                retVal = new NotificationSyncAction();
            } else if(matches(NOTIFICATION_PATTERN, uriPath)) {
                retVal = new NotificationAction((String) uriString);
            } else if(matches(CHAT_PATTERN, uriPath)) {
                retVal = new ChannelAction((String) uriString);
            }
        } catch(URISyntaxException ex) {
            // A malformed URI yields null, which ActionRunner turns into false.
            AppLogger.logException(ex);
        }

        return retVal;
    }

    private Boolean matches(String pattern, String path) {
        return path.matches(pattern);
    }
}
