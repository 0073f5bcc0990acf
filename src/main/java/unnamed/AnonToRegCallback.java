package unnamed;

import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

/**
 * Wrapper callback to handle the anon to reg callback.
 */
public final class AnonToRegCallback implements NetworkRequestCallback {
    final SharedPreferences preferences;
    final NetworkRequestCallback callback;

    /**
     * Real Constructor: instantiate the AnonToRegCallback using the shared
     * preferences and the callback passed in.
     *
     * @param preferences the shared preferences for the application
     * @param callback    the wrapped callback, may be null.
     */
    public AnonToRegCallback(SharedPreferences preferences, NetworkRequestCallback callback) {
        this.preferences = preferences;
        this.callback = callback;
    }

    @Override
    public Object onNetworkRequestCompleted() {
        // The flag is read before the reset below, so each time it is set the registration is
        // reported at most once.
        if (preferences.getBoolean("is_anon_to_reg", false)) {
            ServiceLocator.getInstance().onAnonymousUserRegistered();
            EventBus.getDefault().postSticky(new LoginEvent(LoginEventType.LOGIN_EVENT_TYPE_USER_ANON_TO_REG));
        }

        // Every outcome clears the flag, so a later request never reports an old anon-to-reg
        // transition. commit() writes synchronously before the wrapped callback runs.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_anon_to_reg", false);
        editor.commit();

        // The wrapped callback is optional. Its return value is discarded, and this method always
        // returns null.
        if(callback != null) {
            callback.onNetworkRequestCompleted();
        }
        return null;
    }

    @Override
    public Object onNetworkRequestFailed() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_anon_to_reg", false);
        editor.commit();

        if(callback != null) {
            callback.onNetworkRequestFailed();
        }
        return null;
    }
    @Override
    public Object onNetworkRequestError() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_anon_to_reg", false);
        editor.commit();

        if(callback != null) {
            callback.onNetworkRequestError();
        }
        return null;
    }
}
