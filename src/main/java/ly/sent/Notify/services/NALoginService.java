/*
 * Verifies a user id and verification code taken from the intent, on the IntentService worker
 * thread. The result of verifyCode decides which login notification LoginHandler posts.
 */
package ly.sent.Notify.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import ly.sent.Notify.activities.NALoginActivity;

import unnamed.LoginHandler;
import unnamed.NetworkRequestCallback;

/**
 * Verifies an SMS code that arrived while the app was in the background, then posts the login
 * notification: success, or failure with the code.
 */
public class NALoginService extends IntentService {
    /**
     * Keys for the two string extras. A missing extra reaches verifyCode as null.
     */
    public static String EXTRA_USER_ID = "user_id";
    public static String EXTRA_VERIFICATION_CODE = "verification_code";

    public NALoginService() {
        super("NALoginService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The application context outlives this service, which stops once onHandleIntent returns,
        // and both callbacks use it.
        final Context context = getApplicationContext();
        final String code = intent.getStringExtra(EXTRA_VERIFICATION_CODE);
        NALoginActivity.verifyCode(context, code, intent.getStringExtra(EXTRA_USER_ID), new NetworkRequestCallback() {
            @Override
            public Object onNetworkRequestCompleted() {
                LoginHandler.showLoginSuccess(context);
                return null;
            }

            @Override
            public Object onNetworkRequestFailed() {
                // Failure and error are handled the same way: both show the failure along with the
                // code that was tried.
                LoginHandler.showLoginFailure(context, code);
                return null;
            }

            @Override
            public Object onNetworkRequestError() {
                LoginHandler.showLoginFailure(context, code);
                return null;
            }
        });
    }
}
