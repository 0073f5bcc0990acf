/*
 * Lazily created, process-wide singleton that tracks one current activity. Created and resumed
 * both overwrite it. Destroyed clears it only for that same activity, so destroying an older
 * activity does not drop a newer one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Activity lifecycle registry that the test build notifies (MainNavigationActivity's "TEST"
 * branches). It keeps the activity last created or resumed until that activity is destroyed.
 */
public class PushRegistry {
    private static PushRegistry instance;
    private Activity currentActivity;

    /**
     * Synchronized so that two concurrent first calls cannot create two registries.
     */
    public static synchronized PushRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new PushRegistry();
        }
        return instance;
    }

    public void onActivityCreated(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
