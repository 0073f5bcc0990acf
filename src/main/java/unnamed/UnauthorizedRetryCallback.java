/*
 * Callback that MessagesCallback passes to requestBearerToken after a 401; each of its three
 * methods returns null and starts no retry of the message fetch.
 */
package unnamed;

class UnauthorizedRetryCallback implements NetworkRequestCallback {

    final MessagesCallback parent;

    UnauthorizedRetryCallback(MessagesCallback parent) {
        this.parent = parent;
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
