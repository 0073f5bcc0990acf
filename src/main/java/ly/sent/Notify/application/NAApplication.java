package ly.sent.Notify.application;

import android.app.Activity;
import android.app.Application;

import com.parse.Parse;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ly.sent.Notify.R;
import unnamed.AnalyticsTracker;
import unnamed.DatabaseManager;
import unnamed.ImageLoadErrorListener;
import unnamed.AppLogger;
import unnamed.MessageHandler;
import unnamed.NotifyDatabaseHelper;

/**
 * The application: the app context, whether an activity of the app is visible, the unread counter,
 * the ids of pending push notifications, the current activity and the tracker.
 */
public class NAApplication extends Application {
    private static NAApplication instance;
    private static boolean activityVisible;
    private static int notificationCount;
    private static final List<String> pendingNotificationIds = new CopyOnWriteArrayList<>();
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DatabaseManager.initialize(new NotifyDatabaseHelper(this));
        MessageHandler.initializeInstance(this);
        // Picasso and Parse keep their first set-up for the whole process.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).listener(new ImageLoadErrorListener(this)).build());
        } catch (IllegalStateException e) {
            AppLogger.logException(e);
        }
        try {
            Parse.initialize(new Parse.Configuration.Builder(this)
                    .applicationId(getString(R.string.parse_application_id))
                    .clientKey(getString(R.string.parse_client_key))
                    .server(System.getProperty("notify.push.url", "https://api.parse.com/1/"))
                    .build());
        } catch (IllegalStateException e) {
            AppLogger.logException(e);
        }
    }

    public static NAApplication getInstance() {
        return instance;
    }

    public static NAApplication getContext() {
        return instance;
    }

    public static NAApplication getAppContext() {
        return instance;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static boolean isInForeground() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static void setNotificationCount(int count) {
        notificationCount = count;
    }

    public static void setUnreadCount(int count) {
        notificationCount = count;
    }

    public static int getNotificationCount() {
        return notificationCount;
    }

    public static List<String> getPendingNotificationIds() {
        return pendingNotificationIds;
    }

    public static List<String> getPendingNotifications() {
        return pendingNotificationIds;
    }

    public static List<String> getNotifications() {
        return pendingNotificationIds;
    }

    public static List<String> getNotificationList() {
        return pendingNotificationIds;
    }

    public AnalyticsTracker getTracker() {
        return AnalyticsTracker.getInstance();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
