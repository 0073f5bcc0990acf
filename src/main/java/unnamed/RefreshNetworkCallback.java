/*
 * Network callback that posts a NOTIFICATION_EVENT_REFRESH entry on the default EventBus when a
 * request completes, and ignores failures and errors.
 */
package unnamed;

import de.greenrobot.event.EventBus;

import ly.sent.Notify.activities.MainNavigationActivity;

public class RefreshNetworkCallback implements NetworkRequestCallback {

    final MainNavigationActivity activity;

    public RefreshNetworkCallback(MainNavigationActivity mainNavigationActivity) {
        super();
        activity = mainNavigationActivity;
    }

	@Override
    public Object onNetworkRequestCompleted()
    {
        // The entry carries null in place of a notification, so subscribers must handle a null
        // payload for refresh events.
        EventBus.getDefault().post(new NotificationEventEntry(NotificationEventType.NOTIFICATION_EVENT_REFRESH, null));
        return null;
    }

	@Override
    public Object onNetworkRequestFailed()
    {
        return null;
    }

	@Override
    public Object onNetworkRequestError()
    {
        return null;
    }
}
