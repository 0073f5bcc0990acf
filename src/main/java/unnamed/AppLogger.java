/*
 * Sends log lines and caught exceptions to Crashlytics through one pair of static methods.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

/**
 * The app's logger: Crashlytics' log and logException shape.
 */
public class AppLogger {
    public static void log(int priority, String tag, String msg) {
        Crashlytics.log(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Crashlytics.logException(throwable);
    }
}
