package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

// feed refresh listener
// dispatches refresh events to feed item host
class FeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FeedListFragment fragment;

    FeedRefreshListener(FeedListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * host is set only when the parent fragment implements FeedItemListener. Otherwise refreshes
     * are ignored here.
     */
    @Override
    public void onRefresh() {
        // delegates to host
        if (fragment.host != null)
            fragment.host.onReset();
    }
}
