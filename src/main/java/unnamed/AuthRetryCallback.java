/*
 * Holds the NotificationFetchCallback whose fetch got a 401 while a new bearer token is requested;
 * each of its three callback methods returns null and does nothing else.
 */
package unnamed;

class AuthRetryCallback implements NetworkRequestCallback {



    final NotificationFetchCallback fetchCallback;



    AuthRetryCallback(NotificationFetchCallback fetchCallback) {
        this.fetchCallback = fetchCallback;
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
