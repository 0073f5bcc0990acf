/*
 * Turns server notification data into stored UserNotification records and decides when to ask the
 * server for changes. syncNotifications keeps the last sync point in the NotifyPrefs preferences
 * and sends it once the interval has passed or the caller forces it; NotificationSyncCallback and
 * SyncTimestampTask then feed the reply to processNotifications. fetchNotifications takes the
 * other path, through NotificationFetchCallback and NotificationSaveTask, into the same
 * processNotifications. That method merges each entry through parseNotification and saves the
 * batch with storeNotifications, and the shown tasks call it from AsyncTask background work.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.handlers.NANotificationRestAPI;

public class NotificationSyncHelper {

    // time interval for automatic sync
    private static final Long syncIntervalMillis = 5 * 60 * 1000L; // 5 minutes

    private static String logTag = "NANotificationsHandler";

    // JSON keys
    static String notificationsKey = "notifications";
    static String notificationKey = "notification";
    static String channelIdKey = "channel_id";
    static String idKey = "_id";
    static String notificationSenderNameKey = "notification_sender_name";
    static String subjectKey = "subject";
    static String messageKey = "message";
    static String typeKey = "type";
    static String actionKey = "action";
    static String actionTypeKey = "action_type";
    static String notificationLogoUrlKey = "notification_logo_url";
    static String dateScheduledKey = "date_scheduled";
    static String metaKey = "meta";
    /**
     * Also read by NotificationFetchCallback and NotificationSyncCallback to find the payload
     * inside a reply.
     */
    static String responseDataKey = "response_data";

    /**
     * Key of the server's new sync point, which SyncTimestampTask stores after a sync reply is
     * processed.
     */
    static String serverTimestampKey = "server_timestamp";

    /**
     * Both map values are cast to String, so direction and notification_id must be strings or
     * absent; the reply is handled by NotificationFetchCallback, which reports to callback.
     */
    public static void fetchNotifications(Map<String, Object> params, String accessToken, NetworkRequestCallback callback) {
        String direction = (String)params.get("direction");
        String relativeNotificationId = (String)params.get("notification_id");

        NANotificationRestAPI api = ApiClient.getInstance().getRestAdapter().create(NANotificationRestAPI.class);

        api.getNotifications(direction, relativeNotificationId, new NotificationFetchCallback(callback));
    }



    /**
     * Method to call when syncing notifications. If notifications automatic sync interval is
     * ellapsed, or if notifications sync is forcing, sync request request is sent to the server.
     * <p/>
     * Actual syncing is ALWAYS done in non-UI thread.
     *
     * @param force    Forces the sync request, regardless if automatic sync time passed.
     * @param callback Callback for sync request. Will be called in UI thread.
     */
    public static void syncNotifications(Boolean force, String accessToken, final NetworkRequestCallback callback) {
        // Starts from the caller's flag. An elapsed interval can only turn it on.
        Boolean doforce = force;
        Context context = NAApplication.getAppContext();
        final SharedPreferences preferences = context.getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        // The stored value is the previous sync point, in the same UTC format written below; null
        // means no sync point has been recorded yet.
        String timestamp = preferences.getString("last_notification_sync_timestamp", null);
        if (timestamp != null) {
            // The pattern quotes Z as a literal, so the UTC time zone set below is what makes the
            // parsed and written times UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            try {
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = sdf.parse(timestamp);
                // For example, a sync point of 12:00:00.000Z and a clock at 12:06:00 give 360000
                // ms, above the 300000 ms interval, so the sync is forced; exactly 300000 ms is
                // not enough.
                Long timeDelta = (new Date()).getTime() - date.getTime();
                if (timeDelta > syncIntervalMillis) {
                    doforce = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // An unreadable sync point is replaced by the current time, as on the first run,
                // so that this and later syncs send one the server can read.
                timestamp = sdf.format(new Date());
                preferences.edit().putString("last_notification_sync_timestamp", timestamp).commit();
            }
        } else {
            // On the first run the current time becomes the sync point, and nothing is sent unless
            // the caller forced it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            timestamp = sdf.format(new Date());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("last_notification_sync_timestamp", timestamp);
            editor.commit();
        }

        // When no request is sent, the callback is never called.
        if (doforce) {
            NANotificationRestAPI api = ApiClient.getInstance().getRestAdapter().create(NANotificationRestAPI.class);
            // The old sync point is sent; the server's new one replaces it only through
            // SyncTimestampTask after a successful reply.
            api.syncNotifications(timestamp, new NotificationSyncCallback(preferences, callback));
        }
    }



    /**
     * Does nothing, not even the reload, when the response has no notifications list.
     */
    public static void processNotifications(Map<String, Object> response) {
        if (response.get(notificationsKey) != null) {
            ArrayList<Map> notificationData = (ArrayList<Map>)response.get(notificationsKey);
            // Load the stored notifications so parseNotification merges into them, also in a
            // process that has not loaded them yet.
            ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());
            ArrayList<UserNotification> notifications = new ArrayList<UserNotification>();

            for (Map notificationInfo : notificationData) {
                // Entries without an id are skipped, because parseNotification needs the id to
                // find or create the record.
                if (notificationInfo.get(idKey) != null) {
                    // add the notification
                    UserNotification newNotification = parseNotification(notificationInfo);
                    notifications.add(newNotification);
                }
            }

            // finally, save stuff
            storeNotifications(notifications);
        }
    }



    /**
     * Merges one server entry into the stored notification with the same id, or into a new one,
     * changing only the fields present in the entry; the result is not saved here.
     */
    public static UserNotification parseNotification(Map<String, Object> notificationInfo) {
        // Ids arrive as Doubles; %.0f drops the fraction, so 12345.0 becomes "12345".
        String notificationId = String.format("%.0f", (Double)notificationInfo.get(idKey));
        UserNotification notification = ServiceLocator.getInstance().getNotificationStore().findById(notificationId);
        if (notification == null) {
            notification = new UserNotification();
            notification.setId(notificationId);
        }

        if (notificationInfo.get(channelIdKey) != null)
            notification.setChannelId(String.format("%.0f", (Double)notificationInfo.get(channelIdKey)));

        if (notificationInfo.get(notificationSenderNameKey) != null) {
            notification.setSenderName((String) notificationInfo.get(notificationSenderNameKey));
        }

        if (notificationInfo.get(subjectKey) != null)
            notification.setSubject((String) notificationInfo.get(subjectKey));

        if (notificationInfo.get(messageKey) != null)
            notification.setMessage((String) notificationInfo.get(messageKey));

        // Type codes also arrive as Doubles and are truncated by intValue, so 3.0 becomes 3 before
        // fromCode.
        if (notificationInfo.get(typeKey) != null)
            notification.setType(NotificationDescriptionType.fromCode(((Double)notificationInfo.get(typeKey)).intValue()));

        // An action that points to the upgrade page is stored as an empty string instead of the
        // link.
        if (notificationInfo.get(actionKey) != null) {
            String action = (String) notificationInfo.get(actionKey);

            // upgrade links are not kept as actions
            if (action.contains(String.format("%s/upgrade?id", "https://web.app.example")))
                action = "";

            notification.setAction(action);
        }

        if (notificationInfo.get(actionTypeKey) != null)
            notification.setActionType(NotificationActionType.fromCode(((Double)notificationInfo.get(actionTypeKey)).intValue()));

        if (notificationInfo.get(dateScheduledKey) != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            try {
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = sdf.parse((String)notificationInfo.get(dateScheduledKey));
                notification.setCreationDate(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // is_deleted is applied only while the record is not yet deleted, so a later false never
        // undeletes it.
        if (notificationInfo.get("is_deleted") != null && !notification.getDeleted()) {
            Boolean isDeleted = (Boolean)notificationInfo.get("is_deleted");
            notification.setDeleted(isDeleted);
        }

        // notification meta
        if (notificationInfo.get(metaKey) != null) {
            // The meta map from the server replaces any stored meta, so the image fields below are
            // worked out again on each merge.
            notification.setMeta(new JSONObject((Map)notificationInfo.get(metaKey)));

            // check & download the image, if needed
            try {
                if (notification.getMeta().opt("image") != null) {
                    // When the server already gives size and color, only the color text is turned
                    // into an int: "336699" goes to Color.parseColor as "#336699".
                    if (notification.getMeta().has("image_height")
                            && notification.getMeta().has("image_width")
                            && notification.getMeta().has("image_color")) {
                        // convert the string to color
                        int color = Color.parseColor(String.format("#%s", notification.getMeta().getString("image_color")));
                        notification.getMeta().put("image_color", color);
                    }
                    else {
                        // get the metainfo from image, and store it
                        Bitmap image = null;
                        try {
                            // Picasso's get() loads synchronously and must not be called on the
                            // main thread, so this only works inside background work such as the
                            // tasks that call processNotifications.
                            image = Picasso.with(NAApplication.getAppContext()).load(notification.getMeta().getString("image")).get();

                            Palette palette = Palette.generate(image);
                            // The vibrant color falls back to white when the palette finds none.
                            int imageColor = palette.getVibrantColor(Color.WHITE);

                            notification.getMeta().put("image_height", image.getHeight());
                            notification.getMeta().put("image_color", imageColor);
                            notification.getMeta().put("image_width",image.getWidth());

                            // release image (this could take up a fair amount of memory)
                            image.recycle();
                        } catch (IOException e) {
                            // A failed download leaves the meta without image size and color.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // get the notification logo
        if (notificationInfo.get(notificationLogoUrlKey) != null)
            notification.setLogoUrl((String) notificationInfo.get(notificationLogoUrlKey));

        // set the current user
        notification.setUserId(ServiceLocator.getInstance().getCurrentUser().getId());

        return notification;
    }



    /**
     * Saves the given notifications and refreshes the current user's notifications.
     */
    public static void storeNotifications(ArrayList<UserNotification> notifications) {
        // loop & save
        for(UserNotification notification : notifications) {
            // Every record is saved before the single reload below, so the store reflects the
            // whole batch at once.
            notification.save();
        }
        ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());
    }


}
