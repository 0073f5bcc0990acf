/*
 * ChannelsNetworkCallback holds the ChannelsResponseCallback passed in when a 401 triggers a
 * bearer-token request; its three methods return null and do nothing else.
 */
package unnamed;

class ChannelsNetworkCallback implements NetworkRequestCallback {
    final ChannelsResponseCallback channelsCallback;

    ChannelsNetworkCallback(ChannelsResponseCallback channelsCallback) {
        this.channelsCallback = channelsCallback;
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
