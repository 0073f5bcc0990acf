package ly.sent.Notify.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import ly.sent.Notify.R;
import ly.sent.Notify.activities.NALoginActivity;
import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.services.NALoginService;

import unnamed.AppLogger;
import unnamed.ServiceLocator;

public class NAMessageReceiver
extends BroadcastReceiver {
    private String logTag;

    @Override
    public void onReceive(Context context, Intent intent){//onReceive fires when a sms arrives..
        SharedPreferences sharedPreferences = NAApplication.getInstance().getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        // The anonymous-registration flag is set elsewhere in NotifyPrefs. The default is false.
        Boolean anonUser = sharedPreferences.getBoolean("is_anon_to_reg", false);

         // only handle the sms while no user is set, or an anonymous user is registering
         if( ServiceLocator.getInstance().getCurrentUser() != null && !anonUser )
             return;

        Bundle bundle = intent.getExtras();
        Object[] pdus = (Object[])bundle.get("pdus");//pdus are the messages in envelopes
        // Only the first PDU is decoded, so for a multipart SMS only the first part's text is
        // checked.
        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[])pdus[0]);

        // A message matches when it splits on ':' into as many tokens as the template and its
        // first token equals the template's. For example, with a two-token template starting "X",
        // the body "X: 1234" gives the pin "1234".
        String[] messageTokens = context.getResources().getString(R.string.unusual_message_string).split(":");
        String messageBody = smsMessage.getMessageBody();
        String[] bodyTokens = messageBody.split(":");

        Boolean smsStringCorrect = false;
        if(messageTokens.length == bodyTokens.length)
        {
            if(messageTokens[0].equals(bodyTokens[0]))//bodyTokens [i] = message content
            {
                smsStringCorrect = true;
            }
        }
        if(smsStringCorrect){
            // This only takes effect when the SMS broadcast is delivered as an ordered broadcast.
            abortBroadcast();// stops the broadcast so the message doesn't reach other receivers

            // The matched message has at least two tokens, because the length check requires it to
            // have as many tokens as the template.
            String pinNumber = bodyTokens[1].trim();

            if(NAApplication.isActivityVisible()){
                AppLogger.log(Log.VERBOSE, logTag, "Pin number received");

                /**
                 * Start the login activity as a new task, since it is started
                 * from the context of the broadcast receiver.
                 **/
                Intent loginActivity = new Intent(context, NALoginActivity.class);
                loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                loginActivity.putExtra("verification_code", pinNumber);
                context.startActivity(loginActivity);
            } else {
                // This can be null if no temporary user id was saved, and the null is passed on to
                // the service as is.
                String id = sharedPreferences.getString("SHARED_PREF_TEMP_USER_ID", null);
                Intent service = new Intent(context, NALoginService.class);
                service.putExtra(NALoginService.EXTRA_USER_ID, id);
                service.putExtra(NALoginService.EXTRA_VERIFICATION_CODE, pinNumber);
                context.startService(service);
            }
         }
    }
}
