package unnamed;

import android.util.Log;

import ly.sent.Notify.customViews.NAEmptyFeedView;

// callback for the empty feed view
// logs success and ignores dismissal
public class EmptyFeedCallbackImpl implements EmptyFeedCallback {
    final NAEmptyFeedView emptyFeedView;

    public EmptyFeedCallbackImpl(NAEmptyFeedView emptyFeedView) {
        this.emptyFeedView = emptyFeedView;
    }

    @Override
    public void onRetry() {
        // Retry only writes a verbose log entry with an empty tag.
        Logger.log(Log.VERBOSE, "","Success");
    }

    /**
     * Dismissal has no effect.
     */
    @Override
    public void onDismiss() {
    }
}
