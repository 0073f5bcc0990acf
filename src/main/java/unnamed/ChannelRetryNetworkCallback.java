package unnamed;

/**
 * Keeps the ChannelUpdateCallback2 handed over on a 401; its three methods all return null.
 */
class ChannelRetryNetworkCallback implements NetworkRequestCallback {
    final ChannelUpdateCallback2 updateCallback;

    ChannelRetryNetworkCallback(ChannelUpdateCallback2 updateCallback) {
        this.updateCallback = updateCallback;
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
