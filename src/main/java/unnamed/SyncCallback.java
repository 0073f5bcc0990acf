/*
 * Passes the result of the sync started by NotificationSyncAction to a SyncListener held in its
 * data. A completed sync also posts a refresh event before onSuccess. Failed and erroring syncs
 * both end in onFailure. Data that is not a SyncListener gets nothing.
 */
package unnamed;

import de.greenrobot.event.EventBus;

class SyncCallback implements NetworkRequestCallback {

    final NotificationSyncAction action;

    SyncCallback(NotificationSyncAction action) {
        this.action = action;
    }

    @Override
    public Object onNetworkRequestCompleted() {

        // the lists of an activity in front show what the sync stored
        EventBus.getDefault().post(new NotificationEventEntry(NotificationEventType.NOTIFICATION_EVENT_REFRESH, null));
        // The refresh event is posted whatever the data holds, so the lists refresh even when no
        // listener waits.
        if(action.data != null && action.data instanceof SyncListener) {
            ((SyncListener) action.data).onSuccess();
        }

        return null;
    }

    @Override
    public Object onNetworkRequestFailed() {

        if(action.data != null && action.data instanceof SyncListener) {
            ((SyncListener) action.data).onFailure();
        }

        return null;
    }

    @Override
    public Object onNetworkRequestError() {

        // The error path is reported like a failure, so listeners cannot tell the two apart.
        if(action.data != null && action.data instanceof SyncListener) {
            ((SyncListener) action.data).onFailure();
        }

        return null;
    }
}
