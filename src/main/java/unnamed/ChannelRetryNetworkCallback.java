package unnamed;

/**
 * Keeps the SubscriptionDeleteCallback handed over on a 401; its three methods all return null.
 */
class ChannelRetryNetworkCallback implements NetworkRequestCallback {
    final SubscriptionDeleteCallback updateCallback;

    ChannelRetryNetworkCallback(SubscriptionDeleteCallback updateCallback) {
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
