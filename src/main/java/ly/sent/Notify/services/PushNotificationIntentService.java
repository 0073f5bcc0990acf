/*
 * Takes a push intent on the IntentService worker thread and passes it to the push manager
 * together with this service. The manager can report back through any of the three callback
 * interfaces this class implements. The intent is kept so that later callbacks can build
 * notifications from it. A loaded notification copies the push's extras, a chat message either
 * triggers a refresh broadcast or a notification, and sync results and errors are only logged.
 */
package ly.sent.Notify.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import ly.sent.Notify.application.NAApplication;

import unnamed.ChannelCallback;
import unnamed.AppLogger;
import unnamed.NotificationCallback;
import unnamed.ServiceLocator;
import unnamed.SyncListener;

/**
 * Handles a push that no activity in front took (started by NACustomIntentReceiver with the push's
 * extras): runs its action and shows the system notification for its result.
 */
public class PushNotificationIntentService extends IntentService implements NotificationCallback, SyncListener, ChannelCallback {

    private static String TAG = "PushNotificationIntentService";

    /**
     * Set at the start of each onHandleIntent and read by the callbacks, which assume it belongs
     * to the push currently being handled.
     */
    private Intent intent;

    public PushNotificationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.intent = intent;
        ServiceLocator.getInstance().getPushManager().onPushReceived(intent, this);
    }

    @Override
    public void onNotificationLoaded(String notificationId) {
        // A synced push whose notification the server did not return has nothing to show.
        if (ServiceLocator.getInstance().getNotificationStore().findById(notificationId) == null)
            return;
        // The id is added to the application's pending list before the notification is shown.
        NAApplication.getPendingNotificationIds().add(notificationId);
        // The copy keeps all the push's extras and adds notification_id, leaving the stored intent
        // unchanged.
        Intent notificationIntent = new Intent(intent);
        notificationIntent.putExtra("notification_id", notificationId);
        ServiceLocator.getInstance().getPushManager().showNotification(this, 0, notificationId, notificationIntent);
    }

    @Override
    public void onSuccess() {
        AppLogger.log(Log.VERBOSE, TAG, "notifications synced");
    }

    @Override
    public void onFailure() {
        AppLogger.log(Log.VERBOSE, TAG, "notification sync failed");
    }

    /**
     * A new chat message: the app in front refreshes its conversations (MessagesFragment takes
     * REFRESH_MESSAGES), otherwise one notification per channel shows.
     */
    @Override
    public void onSuccess(String messageId) {
        if (NAApplication.isActivityVisible()) {
            Intent refresh = new Intent("REFRESH_MESSAGES");
            // Limiting the broadcast to this package means only this app's receivers get it.
            // Sending it as an ordered broadcast delivers it to them one at a time, by priority.
            refresh.setPackage(getPackageName());
            sendOrderedBroadcast(refresh, null);
        } else {
            ServiceLocator.getInstance().getPushManager().showSingleNotification(this, messageId, intent);
        }
    }

    @Override
    public void onError(String error) {
        AppLogger.log(Log.VERBOSE, TAG, error);
    }
}
