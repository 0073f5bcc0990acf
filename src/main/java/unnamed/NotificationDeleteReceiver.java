/*
 * Handles the broadcast sent when the user dismisses a push notification: it empties the pending
 * notification ids, resets the notification count to zero and unregisters itself.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ly.sent.Notify.application.NAApplication;

class NotificationDeleteReceiver extends BroadcastReceiver {



    final PushNotificationManager manager;



    NotificationDeleteReceiver(PushNotificationManager manager) {
        super();
        this.manager = manager;
    }



    @Override
    public void onReceive(Context context, Intent intent)
    {
        NAApplication.getPendingNotificationIds().clear();
        NAApplication.setNotificationCount(0);
        // This is the same application context that registerDeleteReceiver registers with;
        // clearing the flag afterwards lets the next notification register the receiver again.
        NAApplication.getAppContext().unregisterReceiver(this);
        manager.deleteReceiverRegistered = false;
    }



}
