package unnamed;

// result callback
// passthrough to parameter for feed item action
class ForwardingResultCallback implements ArchiveAlertCallback {
    final FeedListFragment fragment;
    final ArchiveAlertCallback callback;

    ForwardingResultCallback(FeedListFragment fragment, ArchiveAlertCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean result) {
        // Passes the confirmation result through unchanged. The wrapped callback must not be null.
        callback.onResult(result);
    }
}
