package unnamed;

/**
 * Delivers one progress update to a callback. The byte counts are fixed at construction, so a
 * delayed post still reports those values.
 */
class ProgressRunnable implements Runnable {
    final RequestProgressTracker tracker;
    final ProgressCallback callback;
    final long bytesSent;
    final long totalExpected;

    ProgressRunnable(RequestProgressTracker tracker, ProgressCallback callback, long bytesSent, long totalExpected) {
        this.tracker = tracker;
        this.callback = callback;
        this.bytesSent = bytesSent;
        this.totalExpected = totalExpected;
    }

    public void run() {
        this.callback.onProgress(this.bytesSent, this.totalExpected);
    }
}
