package ly.sent.Notify.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ly.sent.Notify.services.PushNotificationIntentService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives intents based on actions defined in the AndroidManifest
 * and hands them on to PushNotificationIntentService.
 *
 */
public class NACustomIntentReceiver extends BroadcastReceiver {
    static String logTag = "NACustomIntentNotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            // Extras are assumed present. A null bundle is not caught here.
            intent.getAction();

            // Get the JSON string containing the push notification data;
            // a malformed payload stops the service from being started
            String channel = intent.getExtras().getString("com.parse.Channel");
            // Parsing the header throws JSONException when the Data extra is not valid JSON, which
            // skips starting the service.
            String header = new JSONObject(intent.getExtras().getString("com.parse.Data")).getString("header");

            Intent messageServiceIntent = new Intent(context, PushNotificationIntentService.class);
            // All extras from the push intent, including the raw Data JSON, are passed on to the
            // service.
            messageServiceIntent.putExtras(intent);
            context.startService(messageServiceIntent);
        } catch( JSONException e ){
            e.printStackTrace();
        }
    }
}
