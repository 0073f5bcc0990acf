package unnamed;

import android.util.Log;

import com.squareup.picasso.Callback;

import ly.sent.Notify.customViews.NAEmptyFeedView;

// callback for the empty feed view
// logs success and ignores a failed load
public class EmptyFeedCallbackImpl implements Callback {
    final NAEmptyFeedView emptyFeedView;

    public EmptyFeedCallbackImpl(NAEmptyFeedView emptyFeedView) {
        this.emptyFeedView = emptyFeedView;
    }

    @Override
    public void onSuccess() {
        // Success only writes a verbose log entry with an empty tag.
        AppLogger.log(Log.VERBOSE, "","Success");
    }

    /**
     * A failed load has no effect.
     */
    @Override
    public void onError() {
    }
}
