/*
 * When a request completes, posts a NOTIFICATION_EVENT_REFRESH entry with a null payload on the
 * default EventBus so subscribers can reload. Failures and errors are ignored.
 */
package unnamed;

import de.greenrobot.event.EventBus;

class RefreshEventListener implements NetworkRequestCallback {
    final ServiceLocator controller;

    RefreshEventListener(ServiceLocator controller) {
        this.controller = controller;
    }

    @Override
    public Object onNetworkRequestCompleted() {
        EventBus.getDefault().post(new NotificationEventEntry(NotificationEventType.NOTIFICATION_EVENT_REFRESH, null));
        return null;
    }

    @Override
    public Object onNetworkRequestFailed() {
        return null;
    }

    @Override
    public Object onNetworkRequestError() {
        return null;
    }
}
