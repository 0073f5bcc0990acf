package ly.sent.Notify.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import java.util.HashMap;
import java.util.Map;

import ly.sent.Notify.R;
import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.models.NAUser;

import unnamed.AnonToRegCallback;
import unnamed.CaptchaFragment;
import unnamed.CaptchaListener;
import unnamed.CategoryListFragment;
import unnamed.CategorySelectedListener;
import unnamed.DismissLoginDialogListener;
import unnamed.LoginBackStackListener;
import unnamed.LoginErrorCallback;
import unnamed.LoginHandler;
import unnamed.LoginNetworkCallback;
import unnamed.NetworkRequestCallback;
import unnamed.PhoneVerificationFragment;
import unnamed.PhoneVerificationListener;
import unnamed.ServiceLocator;
import unnamed.SkipVerificationFragment;
import unnamed.SkipVerificationListener;
import unnamed.VerificationWaitFragment;
import unnamed.VerificationWaitListener;

/**
 * Sign-up and login: category, skip or phone details, then the SMS code or the captcha. Each step is
 * a fragment on the back stack; LoginBackStackListener finishes the activity when the stack is empty.
 * A verified login ends with RESULT_OK.
 */
public class NALoginActivity extends ActionBarActivity implements CategorySelectedListener,
        SkipVerificationListener, PhoneVerificationListener, VerificationWaitListener, CaptchaListener,
        LoginErrorCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportFragmentManager().addOnBackStackChangedListener(new LoginBackStackListener(this));
        if (savedInstanceState == null) {
            showFragment(new CategoryListFragment());
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NAApplication.activityResumed();
        NAApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NAApplication.activityPaused();
    }

    /**
     * Extras from NAMessageReceiver (verification_code) and from the login notifications
     * (login_succeeded, sms_verification_failed with an optional verification_code).
     */
    void handleIntent(Intent intent) {
        String code = intent.getStringExtra("verification_code");
        if (intent.getBooleanExtra("login_succeeded", false)) {
            finishLogin(this);
        } else if (intent.getBooleanExtra("sms_verification_failed", false)) {
            onLoginError(code == null ? "" : code);
        } else if (code != null) {
            verifyCode(this, code, null, new LoginNetworkCallback(this, this, code));
        }
    }

    /**
     * Verifies the code for phoneNumber (null: the number last submitted). While an anonymous user
     * registers, the request carries anon_to_reg, user_id and the new number, and the callback is
     * wrapped in AnonToRegCallback.
     */
    public static void verifyCode(Context context, String code, String phoneNumber, NetworkRequestCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        if (phoneNumber == null) {
            phoneNumber = preferences.getString("SHARED_PREF_TEMP_USER_ID", null);
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone_number", phoneNumber);
        params.put(LoginHandler.otpType, code);
        NAUser user = ServiceLocator.getInstance().getCurrentUser();
        if (user != null && preferences.getBoolean("is_anon_to_reg", false)) {
            params.put("anon_to_reg", true);
            params.put("user_id", user.getId());
            params.put(LoginHandler.newPhoneNumberKey, phoneNumber);
            callback = new AnonToRegCallback(preferences, callback);
        }
        LoginHandler.verifyPhone(params, callback);
    }

    public static void finishLogin(NALoginActivity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Verifies the code again in the login activity on screen.
     */
    public static void retryLogin(String code, String phoneNumber) {
        Activity activity = NAApplication.getInstance().getCurrentActivity();
        if (activity instanceof NALoginActivity) {
            verifyCode(activity, code, phoneNumber, new LoginNetworkCallback((NALoginActivity) activity, (NALoginActivity) activity, code));
        }
    }

    void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onCategorySelected(NAUser user) {
        SkipVerificationFragment fragment = new SkipVerificationFragment();
        fragment.setUser(user);
        showFragment(fragment);
    }

    @Override
    public void onSkipSuccess(NAUser user, Map<String, Object> response) {
        CaptchaFragment fragment = new CaptchaFragment();
        fragment.setUser(user);
        fragment.setCaptchaData(response);
        showFragment(fragment);
    }

    @Override
    public void onContinue(NAUser user) {
        PhoneVerificationFragment fragment = new PhoneVerificationFragment();
        fragment.setUser(user);
        showFragment(fragment);
    }

    /**
     * The skip dialog's negative button: stay on the skip screen.
     */
    @Override
    public void onCancel() {
    }

    /**
     * Sign-up accepted: wait for the SMS. When the server already knew the number, the user is
     * stored and the login ends here.
     */
    @Override
    public void onDetailsSubmitted(HashMap<String, Object> params) {
        SharedPreferences preferences = getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        if (params.get("anon_to_reg") != null) {
            preferences.edit().putBoolean("is_anon_to_reg", true).commit();
        }
        if (Boolean.TRUE.equals(params.get(LoginHandler.newPhoneNumberVerifiedKey))) {
            new AnonToRegCallback(preferences, new LoginNetworkCallback(this, this, "")).onNetworkRequestCompleted();
            return;
        }
        VerificationWaitFragment fragment = new VerificationWaitFragment();
        fragment.putData(params);
        showFragment(fragment);
    }

    @Override
    public void onCaptchaVerified() {
        finishLogin(this);
    }

    /**
     * On the wait screen a code can be retried; otherwise the failure is only shown.
     */
    @Override
    public void onLoginError(String code) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.login_container);
        if (fragment instanceof VerificationWaitFragment && code.length() > 0) {
            ((VerificationWaitFragment) fragment).showErrorDialog(code);
        } else {
            new AlertDialog.Builder(this).setTitle("Something went wrong")
                    .setMessage("Unable to login. Please try again.")
                    .setPositiveButton(android.R.string.ok, new DismissLoginDialogListener(this))
                    .setIcon(R.drawable.ic_action_warning)
                    .show();
        }
    }
}
