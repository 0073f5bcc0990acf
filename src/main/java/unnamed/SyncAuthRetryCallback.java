/*
 * Holds the NotificationSyncCallback whose sync got a 401 while a new bearer token is requested;
 * each of its three callback methods returns null and does nothing else.
 */
package unnamed;

class SyncAuthRetryCallback implements NetworkRequestCallback {



    final NotificationSyncCallback syncCallback;



    SyncAuthRetryCallback(NotificationSyncCallback syncCallback) {
        this.syncCallback = syncCallback;
    }



    @Override
    public Object onNetworkRequestCompleted() {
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
