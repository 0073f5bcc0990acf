// Stand-in for Crashlytics (Fabric; com.crashlytics.android:crashlytics, not served by any registry).
// Only the two statics the code calls; both write to the Android log instead of a crash report.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
