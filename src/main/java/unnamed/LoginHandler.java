/*
 * Runs the login flow against its own login endpoint. Sign-up and phone verification send the
 * fixed client credentials as a Basic header. The API key and secret returned at sign-up are saved
 * to the NotifyPrefs preferences, then sent as Basic credentials to request a bearer token, which
 * is saved there as well. Each request builds its own RestAdapter with an interceptor that carries
 * its header, and both save methods ask ApiClient to rebuild its adapter once the values are
 * committed. The class also posts the login result notifications and reports whether a current
 * user exists.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;

import ly.sent.Notify.R;
import ly.sent.Notify.activities.NALoginActivity;
import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.handlers.NALoginRestAPI;
import ly.sent.Notify.models.NAUser;

import retrofit.RestAdapter;

public class LoginHandler {

    static String tag = "NALoginHandler";
    static String verifyPath = "verify";
    static String tokenPath = "oauth/token";
    static String grantTypeKey = "grant_type";
    /**
     * responseDataKey, apiKeyName and apiSecretName form the nested path that saveApiCredentials
     * reads and SignUpCallback checks.
     */
    static String responseDataKey = "response_data";
    static String deviceTypeKey = "device_type";
    public static String otpType = "OTP";
    public static String newPhoneNumberKey = "new_phone_number";
    public static String newPhoneNumberVerifiedKey = "new_phone_number_verified";
    static String apiKeyName = "key";
    static String apiSecretName = "secret";
    static String accessTokenKey = "access_token";
    static String tokenTypeKey = "token_type";

    public static void signUp(HashMap<String, Object> params, final DataListener listener) {
        // data is the same map as params, so the caller's own map gains grant_type and
        // device_type; that map is both sent with the request and kept by SignUpCallback.
        HashMap<String, Object> data = params;
        data.put(grantTypeKey, "client_credentials");
        data.put(deviceTypeKey, "android");
        RestAdapter.LogLevel logLevel;
        if ("LIVE".equalsIgnoreCase("TEST")) {
            logLevel = RestAdapter.LogLevel.FULL;
        } else {
            logLevel = RestAdapter.LogLevel.NONE;
        }
        String authHeader = LoginHandler.clientCredentialsHeader();
        ClientAuthInterceptor requestInterceptor = new ClientAuthInterceptor(authHeader);
        // The endpoint can be overridden with the notify.login.url system property; otherwise the
        // built-in default is used.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("notify.login.url", "https://api.notifier.example"))
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(logLevel)
                .build();
        NALoginRestAPI loginRestAPI = adapter.create(NALoginRestAPI.class);

        // SignUpCallback keeps params so that, after the bearer token arrives, PhoneSavedListener
        // can read phone_number from it and return it flagged as verified.
        loginRestAPI.signUpUser(params, new SignUpCallback(listener, params));
    }

    public static void requestBearerToken(NetworkRequestCallback listener) {
        HashMap<String, String> params = new HashMap<>();

        RestAdapter.LogLevel logLevel;
        if ("LIVE".equalsIgnoreCase("TEST")) {
            logLevel = RestAdapter.LogLevel.FULL;
        } else {
            logLevel = RestAdapter.LogLevel.NONE;
        }

        // Unlike sign-up, this request authenticates with the API key and secret that
        // saveApiCredentials stored, so it has to follow a successful sign-up.
        String authHeader = userAuthHeader();
        UserAuthInterceptor requestInterceptor = new UserAuthInterceptor(authHeader);

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("notify.login.url", "https://api.notifier.example"))
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(logLevel)
                .build();

        NALoginRestAPI loginRestAPI = adapter.create(NALoginRestAPI.class);
        // BearerTokenCallback reports completed only if the reply yields a token that
        // saveBearerToken could store.
        loginRestAPI.getBearerToken("client_credentials", new BearerTokenCallback(listener));
    }

    public static String clientCredentialsHeader() {
        // HTTP Basic form: the scheme name followed by the Base64 encoding of the id and secret
        // joined by a colon.
        String authHeader = "Basic " + Base64Encoder.encode("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET");

        return authHeader;
    }

    public static String userAuthHeader() {
        NAApplication application = NAApplication.getInstance();
        // All login values share the NotifyPrefs file.
        SharedPreferences preferences = application.getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        String key = preferences.getString("api_key", "");
        String secret = preferences.getString("api_secret", "");

        String authHeader = "Basic " + Base64Encoder.encode(key + ":" + secret);

        return authHeader;
    }

    public static Boolean saveBearerToken(Map<String, Object> tokenData) {
        // Returns false and writes nothing unless both access_token and token_type are present; a
        // value that is not a String fails the cast with a ClassCastException.
        String accessToken = (String) tokenData.get(accessTokenKey);
        if (accessToken == null) {
            return false;
        }
        String tokenType = (String) tokenData.get(tokenTypeKey);
        if (tokenType == null) {
            return false;
        }

        NAApplication application = NAApplication.getInstance();
        SharedPreferences preferences = application.getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Only the access token is stored; token_type is checked but not kept.
        editor.putString("bearer_token", accessToken);
        // commit writes synchronously, so the token is already in preferences when the adapter is
        // rebuilt.
        editor.commit();
        ApiClient.getInstance().rebuildAdapter();
        return true;
    }

    public static void verifyPhone(HashMap<String, Object> params, NetworkRequestCallback listener) {
        // As in signUp, the caller's map is changed in place, here gaining only grant_type.
        HashMap<String, Object> data = params;
        data.put(grantTypeKey, "client_credentials");
        RestAdapter.LogLevel logLevel;
        if ("LIVE".equalsIgnoreCase("TEST")) {
            logLevel = RestAdapter.LogLevel.FULL;
        } else {
            logLevel = RestAdapter.LogLevel.NONE;
        }
        String authHeader = LoginHandler.clientCredentialsHeader();
        VerifyPhoneInterceptor requestInterceptor = new VerifyPhoneInterceptor(authHeader);
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("notify.login.url", "https://api.notifier.example"))
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(logLevel)
                .build();
        NALoginRestAPI loginRestAPI = adapter.create(NALoginRestAPI.class);

        loginRestAPI.verifyPhonePin(params, new AuthCallback(listener, params));
    }

    public static Boolean saveApiCredentials(Map<String, Object> tokenData) {
        // The credentials sit one level down. A reply such as {response_data: {key: k, secret: s}}
        // stores k and s, while a missing response_data, key or secret returns false with nothing
        // written.
        Map response = (Map) tokenData.get(responseDataKey);
        if (response == null) {
            return false;
        }
        String apiKey = (String) response.get(apiKeyName);
        if (apiKey == null) {
            return false;
        }
        String apiSecret = (String) response.get(apiSecretName);
        if (apiSecret == null) {
            return false;
        }

        NAApplication application = NAApplication.getInstance();
        SharedPreferences preferences = application.getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("api_key", apiKey);
        editor.putString("api_secret", apiSecret);
        editor.commit();
        ApiClient.getInstance().rebuildAdapter();

        return true;
    }

    public static void storeUser(String phoneNumber) {
        NAUser user = new NAUser();
        user.setPhoneNumber(phoneNumber);
        user.saveUser();
        ServiceLocator.getInstance().setCurrentUser(null);
    }

    public static void showLoginSuccess(Context context) {
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.icon_cube_dark)
                        .setContentTitle("Login Successful")
                        .setContentText("You have successfully been logged in.")
                        .setVibrate(new long[]{500, 500})
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setTicker("You have successfully been logged in.");

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, NALoginActivity.class);
        resultIntent.setAction("login");
        resultIntent.putExtra("login_succeeded", true);
        // With CLEAR_TOP and SINGLE_TOP, a login activity already at the top receives the intent
        // through onNewIntent instead of a new instance being created.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Both notifications use request code 0 with the same activity and action, so their
        // PendingIntents match, because extras take no part in matching; FLAG_UPDATE_CURRENT makes
        // the newest extras win. FLAG_IMMUTABLE is required when targeting API 31 or later.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);

        // Both notifications post with id 1, so a later success or failure replaces the one
        // already shown.
        mNotifyMgr.notify(1, withChannel(context, mNotifyMgr, mBuilder.build()));
    }

    public static void showLoginFailure(Context context, String code) {
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.icon_cube_dark)
                        .setContentTitle("Login Failed")
                        .setContentText("Unable to login. Please try again")
                        .setVibrate(new long[]{500, 500})
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setTicker("Unable to login. Please try again");

            // Creates an explicit intent for an Activity in your app
            Intent resultIntent = new Intent(context, NALoginActivity.class);
            resultIntent.putExtra("sms_verification_failed", true);
            // An empty code adds no verification_code extra; code must not be null, since length
            // is called on it.
            if (code.length() > 0) {
                resultIntent.putExtra("verification_code", code);
            }
            resultIntent.setAction("login");
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
            Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);

        mNotifyMgr.notify(1, withChannel(context, mNotifyMgr, mBuilder.build()));
    }

    /**
     * From API 26 a notification is posted only on a channel.
     */
    static android.app.Notification withChannel(Context context, NotificationManager manager, android.app.Notification notification) {
        // Before API 26 channels do not exist, and the notification is returned unchanged.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return notification;
        }
        // Runs on every post; creating a channel whose id already exists leaves settings the user
        // has changed, such as importance, as they are.
        manager.createNotificationChannel(new android.app.NotificationChannel("login", "Login", NotificationManager.IMPORTANCE_DEFAULT));
        // recoverBuilder rebuilds a platform builder from the compat-built notification so the
        // channel id can be set on it.
        return android.app.Notification.Builder.recoverBuilder(context, notification).setChannelId("login").build();
    }

    public static boolean isLoggedIn() {
        if (ServiceLocator.getInstance().getCurrentUser() != null) {
            return true;
        } else {
            return false;
        }
    }
}
