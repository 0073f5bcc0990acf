/*
 * Runnable that opens the given feed item through the activity, then posts a
 * NOTIFICATION_EVENT_NEW entry carrying the user notification on the default EventBus.
 */
package unnamed;

import de.greenrobot.event.EventBus;

import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.models.FeedItem;

public class NotificationAddedRunnable implements Runnable {
    final MainNavigationActivity activity;
    final FeedItem item;
    final UserNotification notification;

    public NotificationAddedRunnable(MainNavigationActivity mainNavigationActivity, FeedItem feedItem, UserNotification userNotification) {
        super();
        activity = mainNavigationActivity;
        item = feedItem;
        notification = userNotification;
    }

    @Override
    public void run()
    {
        // The open call comes first, so subscribers get the event only after callOpenNotification
        // has returned.
        MainNavigationActivity.callOpenNotification(activity, item);
        EventBus.getDefault().post(new NotificationEventEntry(NotificationEventType.NOTIFICATION_EVENT_NEW, notification));
    }
}
