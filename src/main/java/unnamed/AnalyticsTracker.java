/*
 * Keeps one in-memory list of analytics events per process and logs each event through AppLogger.
 * A boolean in the default shared preferences switches recording off. Because trackEvent reads
 * that flag on every call, a change through setOptOut applies from the next event. Activity start
 * and stop are only logged, never added to the list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ly.sent.Notify.application.NAApplication;

/**
 * Local stand-in for Google Analytics (play-services-analytics: GoogleAnalytics/Tracker, not usable
 * here). It records each event (category, action, label) in memory and in the log; the opt-out
 * flag is kept in the default SharedPreferences, and no event is recorded while it is set.
 */
public class AnalyticsTracker {
    static final String OPT_OUT_KEY = "analytics_opt_out";
    /**
     * Created lazily under the class lock held by getInstance.
     */
    private static AnalyticsTracker instance;
    /**
     * Guarded by its own lock: both adding and copying synchronize on this list.
     */
    private final List<String[]> events = new ArrayList<>();

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * The context is ignored; this returns the same single instance.
     */
    public static AnalyticsTracker getInstance(Context context) {
        return getInstance();
    }

    public void trackEvent(String category, String action, String label) {
        // Read from preferences on every event, so there is no cached copy of the flag to go
        // stale.
        if (isOptOut()) {
            return;
        }
        synchronized (events) {
            events.add(new String[]{category, action, label});
        }
        AppLogger.log(Log.VERBOSE, "AnalyticsTracker", category + "/" + action + "/" + label);
    }

    /**
     * The recorded events, oldest first.
     */
    public List<String[]> getEvents() {
        synchronized (events) {
            // Callers get a copy they can iterate while others keep adding. The String arrays
            // inside are the same objects, not copies.
            return new ArrayList<>(events);
        }
    }

    public void setOptOut(boolean optOut) {
        // apply writes to disk later but updates the in-memory preferences at once, so isOptOut
        // sees the new value immediately.
        PreferenceManager.getDefaultSharedPreferences(NAApplication.getAppContext()).edit()
                .putBoolean(OPT_OUT_KEY, optOut).apply();
    }

    public boolean isOptOut() {
        // Defaults to false, so events are recorded until opt-out is set.
        return PreferenceManager.getDefaultSharedPreferences(NAApplication.getAppContext())
                .getBoolean(OPT_OUT_KEY, false);
    }

    public void reportActivityStart(Activity activity) {
        AppLogger.log(Log.VERBOSE, "AnalyticsTracker", "start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        AppLogger.log(Log.VERBOSE, "AnalyticsTracker", "stop " + activity.getClass().getSimpleName());
    }
}
