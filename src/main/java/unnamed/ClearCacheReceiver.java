/*
 * Broadcast receiver for the main screen that empties the shared notification list, resets the
 * count to zero, and hands the intent to the push manager.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.application.NAApplication;

public class ClearCacheReceiver extends BroadcastReceiver {
    final MainNavigationActivity activity;

    public ClearCacheReceiver(MainNavigationActivity mainNavigationActivity) {
        super();
        activity = mainNavigationActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        NAApplication.getNotificationList().clear();
        NAApplication.setNotificationCount(0);

        // For an ordered broadcast, this keeps receivers of lower priority from also handling the
        // push.
        abortBroadcast();
        // The main navigation activity is passed along with the intent.
        ServiceLocator.getInstance().getPushManager().onPushReceived(intent, activity);
    }
}
