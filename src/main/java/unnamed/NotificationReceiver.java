package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ly.sent.Notify.activities.NANotificationDetailActivity;
import ly.sent.Notify.application.NAApplication;

/**
 * Broadcast receiver that hands incoming notification intents to the
 * notification handler.
 */
public class NotificationReceiver extends BroadcastReceiver {
    final NANotificationDetailActivity activity;

    /**
     * Constructor: instantiate the notification receiver.
     *
     * @param activity the activity that will handle notifications.
     */
    public NotificationReceiver(NANotificationDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Count and list are cleared before the intent is handled. abortBroadcast stops an ordered
        // broadcast from reaching lower-priority receivers, but the handler still gets the intent.
        NAApplication.setNotificationCount(0);
        NAApplication.getNotifications().clear();
        abortBroadcast();

        ServiceLocator.getInstance().getPushManager().onPushReceived(intent, activity);
    }
}
