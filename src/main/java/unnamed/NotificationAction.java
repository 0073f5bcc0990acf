/*
 * Shows a notification named by a URI, syncing from the server when it is not stored locally. The
 * constructor reads the id from the URI path. For a logged-in user, execute either tells a
 * NotificationCallback in data right away or starts a sync with this action as its callback. When
 * the sync completes, the store is reloaded, a refresh event is posted and the callback gets the
 * id.
 */
package unnamed;

import android.os.Looper;

import de.greenrobot.event.EventBus;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

public class NotificationAction extends BaseAction implements NetworkRequestCallback {

    /**
     * The same key is used to store the id in parseUri and to read it in execute and
     * onNetworkRequestCompleted.
     */
    static String notificationIdKey = "notification_id";
    HashMap<String, Object> params = new HashMap<String, Object>();

    /**
     * Creates the action without a notification id.
     */
    public NotificationAction() { }


    /**
     * Without a parsable id, execute does nothing.
     */
    public NotificationAction(String actionId) {

        parseUri(actionId);
    }

    /**
     * Parses the notification id from the given Uri.
     * @param actionId the Uri of the notification.
     */
    private void parseUri(String actionId) {

        URI uri = null;
        try {
            uri = new URI(actionId);

            String path = uri.getPath();
            String[] pathSegments = path.split("/");

            //check if the uri is well formed
            if(pathSegments.length == 2) {
                String notificationId = pathSegments[1];

                if (notificationId != null) {
                    params.put(notificationIdKey, notificationId);
                }
            }


        } catch (URISyntaxException e) {
            // A malformed URI is only logged and leaves params without an id.
            AppLogger.logException(e);
        }

    }


    @Override
    public Boolean execute() {

        // retVal is never changed, so execute returns false; results come only through data's
        // callback.
        Boolean retVal = false;
        if (ServiceLocator.getInstance().getCurrentUser() != null) {

            final String notificationId = (String)params.get(notificationIdKey);

            if (notificationId != null) {

                //load notification from local storage
                Object obj = null;

                // A local hit is reported to the callback at once, with no network call.
                obj = ServiceLocator.getInstance().getNotificationStore().findById(notificationId);

                //if the there is not local copy of the notification => sync
                if(obj == null) {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            // This action is passed as the callback, so the flow continues in
                            // onNetworkRequestCompleted.
                            NotificationSyncHelper.syncNotifications(true, ServiceLocator.getInstance().getCurrentUser().getId(), NotificationAction.this);
                        } else {
                            NotificationSyncHelper.syncNotifications(true, ServiceLocator.getInstance().getCurrentUser().getId(), NotificationAction.this);
                        }
                } else {

                    if(data != null && data instanceof NotificationCallback) {
                        ((NotificationCallback) data).onNotificationLoaded(notificationId);
                    }
                }

            }
        }

        return retVal;

    }

    @Override
    public Object onNetworkRequestCompleted() {

        // The reload comes before the callback so a lookup by this id can find the synced
        // notification.
        ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());
        // the lists of an activity in front show the synced notification
        EventBus.getDefault().post(new NotificationEventEntry(NotificationEventType.NOTIFICATION_EVENT_REFRESH, null));

        String notificationId = (String)params.get(notificationIdKey);

        if (data instanceof NotificationCallback) {
            ((NotificationCallback) data).onNotificationLoaded(notificationId);
        }

        return null;
    }

    @Override
    public Object onNetworkRequestFailed() {

        // A failed or erroring sync reports nothing, so a waiting NotificationCallback is never
        // called.
        return null;
    }

    @Override
    public Object onNetworkRequestError() {
        return null;
    }
}
