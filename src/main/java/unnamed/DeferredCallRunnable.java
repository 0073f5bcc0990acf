package unnamed;

/**
 * Fields must be set before run. Unset fields pass null or 0 to invokeDeferred.
 */
final class DeferredCallRunnable implements Runnable {
    ChannelRegistry target;
    String value;
    long timestamp;

    public void run() {
        ChannelRegistry.invokeDeferred(target, timestamp, value);
    }
}
