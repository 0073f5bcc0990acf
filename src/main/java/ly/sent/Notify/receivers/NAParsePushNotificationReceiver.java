/*
 * Re-broadcasts an incoming push intent under one of this app's own action names. The copy keeps
 * the original extras, and delivery is limited to this package. It is sent as an ordered
 * broadcast. An action matching none of the three push actions is forwarded unchanged.
 */
package ly.sent.Notify.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives intents based on actions defined in the AndroidManifest.
 */
public class NAParsePushNotificationReceiver extends BroadcastReceiver {

    public static String ACTION_NEW_MESSAGE = "ly.sent.NEW_MESSAGE";
    public static String ACTION_DISPLAY_NOTIFICATION = "ly.sent.DISPLAY_NOTIFICATION";
    public static String ACTION_SYNC_NOTIFICATIONS = "ly.sent.SYNC_NOTIFICATIONS";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Re-broadcast the push under the app's own action
        Intent serviceIntent = new Intent(intent);
        // The match ignores case. An intent with no action throws NullPointerException here.
        if(intent.getAction().equalsIgnoreCase(
                "ly.sent.PUSH_DISPLAY_NOTIFICATION")){
                serviceIntent.setAction(ACTION_DISPLAY_NOTIFICATION);
        }else if(intent.getAction().equalsIgnoreCase(
                "ly.sent.PUSH_NEW_MESSAGE")){
                serviceIntent.setAction(ACTION_NEW_MESSAGE);
        }else if(intent.getAction().equalsIgnoreCase("ly.sent.PUSH_SYNC_NOTIFICATIONS")){
            serviceIntent.setAction(ACTION_SYNC_NOTIFICATIONS);

        }
        // The copy constructor also copies any explicit component. Clearing it makes delivery
        // match by action, while setPackage keeps the broadcast inside this app.
        serviceIntent.setComponent(null);
        serviceIntent.setPackage(context.getPackageName());
        // Ordered delivery runs the receivers one at a time by priority, and any of them may abort
        // the rest.
        context.sendOrderedBroadcast(serviceIntent, null);
    }
}
