package unnamed;

import android.view.View;

import ly.sent.Notify.customViews.NAEmptyFeedView;

// empty feed view retry click listener
// dispatches retry action events to the listener, if any
public class EmptyFeedRetryClickListener implements View.OnClickListener {
    final NAEmptyFeedView emptyFeedView;
    final EmptyFeedViewListener actions;

    public EmptyFeedRetryClickListener(NAEmptyFeedView emptyFeedView, EmptyFeedViewListener actions) {
        this.emptyFeedView = emptyFeedView;
        this.actions = actions;
    }

    @Override
    public void onClick(View v) {
        // A null actions listener is allowed. The click then does nothing instead of throwing.
        if (actions != null)
            actions.onRetry();
    }
}
