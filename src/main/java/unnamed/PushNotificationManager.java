/*
 * Shows the app's push notifications and reacts to them. onPushReceived runs the action carried in
 * a Parse push; showNotification keeps one summary notification whose title counts new
 * notifications and whose text names their channels, while showSingleNotification shows a chat
 * message, one notification per channel. Both register the shared delete receiver once and pass
 * the built notification through withChannel. The notification count and pending ids live in
 * NAApplication, and that receiver clears them when a notification is dismissed. registerUserName
 * and clearChannels update the Parse installation and retry a failed save with saveEventually.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.parse.ParseInstallation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ly.sent.Notify.R;
import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.application.NAApplication;

public class PushNotificationManager {

    /**
     * JSON key inside the push data that holds the action text run by onPushReceived.
     */
    static String curlsKey = "curls";



    public void onPushReceived(Intent intent, Object notifyInstance) {

        try {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            String channelName = extras.getString("com.parse.Channel");
            // Parse delivers the push payload as a JSON string under com.parse.Data; a payload
            // without curls throws JSONException, which is only logged, so no action runs.
            JSONObject metadata = new JSONObject(extras.getString("com.parse.Data"));
            String curls = metadata.getString(curlsKey);

            // run action
            ActionRunner.runAction(new UriActionFactory(), curls, notifyInstance);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * One receiver per manager; it gets this manager so it can clear deleteReceiverRegistered when
     * it fires.
     */
    private final BroadcastReceiver deleteReceiver = new NotificationDeleteReceiver(this);

    /**
     * Set while deleteReceiver is registered, so a second notification does not register it twice.
     */
    boolean deleteReceiverRegistered;



    public void showNotification(Context context, int notificationType, String notificationId, Intent intent) {

        // Broadcast sent when the user dismisses the notification; the receiver is registered
        // before the notification is posted.
        PendingIntent piDelete = PendingIntent.getBroadcast(context,0, new Intent("PUSH_NOTIFICATION_DELETED"), PendingIntent.FLAG_IMMUTABLE);
        registerDeleteReceiver();
        long when = System.currentTimeMillis();
        // Starting from 0, the first call gives 1 and "1 new notification.", and the third gives 3
        // and "3 new notifications.", until the delete receiver resets the count.
        int notificationCount = NAApplication.getNotificationCount() + 1;
        NAApplication.setNotificationCount(notificationCount);
        String title = "";
        if (notificationCount == 1)
            title = String.format("%d new notification.", notificationCount);
        else
            title = String.format("%d new notifications.", notificationCount);

        String text = "";
        // The notification must already be in the store, because its subject is the ticker
        // below.
        UserNotification notification = ServiceLocator.getInstance().getNotificationStore().findById(notificationId);

        // The text lists the channels of all pending ids, not only of this notification.
        text = getChannelNamesText();


        final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_notify_notification_white)
                .setContentText(text)
                .setVibrate(new long[] { 500, 500})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setTicker(notification.getSubject());

        // From Lollipop the material icon replaces the one set above, and the notification is
        // tinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            builder.setSmallIcon(R.drawable.ic_notify_notification_white_material);
            builder.setColor(context.getResources().getColor(R.color.notify_material_purple));
        }

        // get the current activity, or main, if none is available
        Activity activity = ((NAApplication) context.getApplicationContext()).getCurrentActivity();
        Class activityClass = activity == null ? MainNavigationActivity.class : activity.getClass();

        // on API 19, cancel the existing pending intent before creating a new one
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // Cancelling works because this intent matches the earlier one in request code 1001,
            // component and action; extras do not count when pending intents are matched.
            Intent clearStackIntent = new Intent(context, activityClass);
            clearStackIntent.putExtras(intent);
            clearStackIntent.setAction("push");
            clearStackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent clearStackPendingIntent = PendingIntent.getActivity(context, 1001, clearStackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            clearStackPendingIntent.cancel();
        }

        Intent notificationIntent = new Intent(context, activityClass);
        notificationIntent.putExtras(intent);
        notificationIntent.setAction("push");
        // CLEAR_TOP with SINGLE_TOP delivers the push to the chosen activity if it is already on
        // top, instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The same request code 1001 as above; FLAG_UPDATE_CURRENT gives an existing pending
        // intent this push's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1001, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setDeleteIntent(piDelete);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        // Id 0 means each call replaces the previous summary notification instead of adding
        // another one.
        mgr.notify(0, withChannel(context, builder.build()));
    }



    /**
     * Joins the distinct channel names of pending notifications in reverse order. [A, B, C] gives
     * "C, B and A.", two names give "B and A", one gives "A", none gives "". Pending ids missing
     * from the store and unknown channels are skipped.
     */
    public String getChannelNamesText() {
        ArrayList<String> channelNames = new ArrayList<String>();
        // Names keep the order they are first seen in; the text below walks them from last to
        // first.
        for (String notificationId : NAApplication.getPendingNotificationIds()) {
            UserNotification pending = ServiceLocator.getInstance().getNotificationStore().findById(notificationId);
            if (pending == null) continue;
            Channel channel =  ServiceLocator.getInstance().getChannelCache().findById(pending.getChannelId());

            if ((channel != null) && (!channelNames.contains(channel.getName()))) {
                channelNames.add(channel.getName());
            }
        }

        String text = "";
        if (channelNames.size() == 1) {
            text = channelNames.get(0);
        }
        else {
            if (channelNames.size() == 2) {
                text = String.format("%s and %s", channelNames.get(1), channelNames.get(0));
            }
            else {
                // With three or more names, e.g. [A, B, C, D], i=3 and i=2 add "D, " and "C, ",
                // i=1 adds "B and ", i=0 adds "A.", giving "D, C, B and A."; an empty list skips
                // the loop and keeps "".
                for (int i = channelNames.size() - 1; i >= 0; i--)
                {
                    if (i == 1)
                        text += channelNames.get(i) + " and ";
                    else if (i == 0)
                        text += channelNames.get(i) + ".";
                    else
                        text += channelNames.get(i) + ", ";
                }
            }
        }

        return text;
    }



    public void showSingleNotification(Context context, String notificationId, Intent intent) {

        PendingIntent piDelete = PendingIntent.getBroadcast(context,0, new Intent("PUSH_NOTIFICATION_DELETED"), PendingIntent.FLAG_IMMUTABLE);
        registerDeleteReceiver();

        ChatMessage message = ServiceLocator.getInstance().getMessageStore().findById(notificationId);

        String title = null;
        title = context.getString(R.string.ia_notification_new_title);

        String text = "";
        // Without a cached channel the text is the message content alone; with one it reads e.g.
        // "Team: hello".
        Channel channel  =  ServiceLocator.getInstance().getChannelCache().findById(message.getChannelId());

        if (channel != null) {
            text = String.format("%s: %s", channel.getName(), message.getContent());
        }
        else {
            text = message.getContent();
        }

        final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_notification_message)
                .setContentTitle(title)
                .setContentText(text)
                .setVibrate(new long[] { 500, 500})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setTicker(text);

        // get the current activity, or main, if none is available
        Activity activity = ((NAApplication) context.getApplicationContext()).getCurrentActivity();
        Class activityClass = activity == null ? MainNavigationActivity.class : activity.getClass();

        Intent notificationIntent = new Intent(context, activityClass);
        notificationIntent.putExtras(intent);
        notificationIntent.setAction("push");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT drops the earlier pending intent with code 1004, so the new one
        // carries this push's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1004, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The same delete broadcast is used, so dismissing a message notification also clears the
        // pending ids and the count.
        builder.setDeleteIntent(piDelete);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        // The channel id doubles as the notification id: channel "42" gives id 42, so a new
        // message on that channel replaces its notification; a non-numeric id throws
        // NumberFormatException.
        mgr.notify(Integer.parseInt(message.getChannelId()), withChannel(context, builder.build()));
    }



    /**
     * Receivers of app broadcasts need an export flag from API 33.
     */
    private void registerDeleteReceiver() {
        // The flag is set before registering and is cleared only by NotificationDeleteReceiver, so
        // the receiver is registered at most once until it fires.
        if (deleteReceiverRegistered)
            return;
        deleteReceiverRegistered = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            NAApplication.getAppContext().registerReceiver(deleteReceiver, new IntentFilter("PUSH_NOTIFICATION_DELETED"), Context.RECEIVER_NOT_EXPORTED);
        else
            NAApplication.getAppContext().registerReceiver(deleteReceiver, new IntentFilter("PUSH_NOTIFICATION_DELETED"));
    }



    /**
     * From API 26 a notification shows only on a channel, which the support 25 builder cannot set.
     */
    private static Notification withChannel(Context context, Notification notification) {
        // Before API 26 the notification is used as built.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return notification;
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one, so this can run
        // for every notification.
        mgr.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        // The notification is rebuilt from the support builder's output with the push channel set.
        return Notification.Builder.recoverBuilder(context, notification).setChannelId("push").build();
    }



    public static void registerUserName(String userName) {
        ParseInstallation.getCurrentInstallation().put("user_name", userName);
        // A failed background save is retried by UserNameSaveCallback through saveEventually.
        ParseInstallation.getCurrentInstallation().saveInBackground(new UserNameSaveCallback());
    }



    public static void clearChannels() {
        List lstChannels = new LinkedList<String>();
        // Once saved, the empty channels list leaves the installation subscribed to no push
        // channels.
        ParseInstallation.getCurrentInstallation().put("channels", lstChannels);
        ParseInstallation.getCurrentInstallation().saveInBackground(new ClearChannelsSaveCallback());
    }



}
