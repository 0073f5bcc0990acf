package unnamed;

/**
 * Keeps the SubscriptionDeleteCallback handed over on a 401; its three methods all return null.
 */
class ChannelRetryNetworkCallback implements NetworkRequestCallback {
    final SubscriptionDeleteCallback deleteCallback;

    ChannelRetryNetworkCallback(SubscriptionDeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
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
