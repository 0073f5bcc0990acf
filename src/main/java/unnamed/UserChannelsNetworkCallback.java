/*
 * UserChannelsNetworkCallback keeps the UserChannelsCallback it was built with in source; its
 * three NetworkRequestCallback methods return null and do nothing else.
 */
package unnamed;

class UserChannelsNetworkCallback implements NetworkRequestCallback {

    UserChannelsNetworkCallback(UserChannelsCallback callback) {
        source = callback;
    }

    final UserChannelsCallback source;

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
