package unnamed;

import android.view.View;

import ly.sent.Notify.customViews.NAEmptyFeedView;

// empty feed view dismiss click listener
// dispatches dismiss action events to the listener, if any
public class EmptyFeedDismissClickListener implements View.OnClickListener {
    final NAEmptyFeedView emptyFeedView;
    final EmptyFeedViewListener actions;

    public EmptyFeedDismissClickListener(NAEmptyFeedView emptyFeedView, EmptyFeedViewListener actions) {
        this.emptyFeedView = emptyFeedView;
        this.actions = actions;
    }

    @Override
    public void onClick(View v) {
        // A null actions listener is allowed. The click then does nothing instead of throwing an
        // exception.
        if (actions != null)
            actions.onDismiss();
    }
}
