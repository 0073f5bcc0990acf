/*
 * Broadcast receiver for the archives screen that clears the app-wide notification list and count,
 * then passes the intent on to the push manager.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ly.sent.Notify.activities.NAArchivesActivity;
import ly.sent.Notify.application.NAApplication;

public class ClearArchivesReceiver extends BroadcastReceiver {
    final NAArchivesActivity activity;

    public  ClearArchivesReceiver(NAArchivesActivity naArchivesActivity) {
        super();
        activity = naArchivesActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        NAApplication.setNotificationCount(0);
        NAApplication.getNotificationList().clear();
        // abortBroadcast affects only ordered broadcasts, where it stops lower-priority receivers
        // from getting this one.
        abortBroadcast();
        // The archives activity is passed along with the intent when the push is handled.
        ServiceLocator.getInstance().getPushManager().onPushReceived(intent, activity);
    }
}
