package unnamed;

import android.support.v7.widget.RecyclerView;

import com.squareup.picasso.Picasso;

// feed scroll listener
// asks the feed item host for more items near the end of the list
// defers downloads while scrolling
class FeedScrollListener extends RecyclerView.OnScrollListener {
    final FeedListFragment fragment;

    FeedScrollListener(FeedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        super.onScrollStateChanged(view, newState);
        Picasso deferrer = Picasso.with(fragment.getActivity());

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Downloads are deferred under one tag while the list moves, and resumed under the
            // same tag once it is idle.
            deferrer.resumeTag("deferDownload");

            // One slot per column of the two-span layout manager.
            int[] positions = new int[2];
            // Only the second column's position is compared below. With 20 items and a threshold
            // of 2, loading starts at position 17 or later.
            fragment.layoutManager.findLastVisibleItemPositions(positions);

            // load more once the last visible item is within the preload threshold of the end
            if (positions[1] >= fragment.layoutManager.getItemCount() - 1 - fragment.preloadThreshold) {
                if (fragment.host != null) {
                    // The last loaded item is handed to the host, or null when the list is empty.
                    if (fragment.items.size() > 0)
                        fragment.host.onLoadOlder(fragment.items.get(fragment.items.size() - 1));
                    else
                        fragment.host.onLoadOlder(null);
                }
            }

        } else
            deferrer.pauseTag("deferDownload");
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        // pull to refresh only while the list is scrolled to its top
        int[] positions = new int[2];
        fragment.layoutManager.findFirstVisibleItemPositions(positions);

        // True only when column 0 starts with position 0 or 1 and that child's top equals padding
        // plus the decoration's spacing dimension. Assumes at least one child view exists.
        boolean enabled = ((positions[0] == 0 && (view.getChildAt(0).getTop() - (fragment.getResources().getDimensionPixelSize(2131361888) + view.getPaddingTop())) == 0) || positions[0] == 1 && (view.getChildAt(0).getTop() - (fragment.getResources().getDimensionPixelSize(2131361888) + view.getPaddingTop())) == 0);

        // Applied only when pull to refresh is enabled, so a disabled refresh layout stays
        // disabled.
        if (fragment.pullToRefreshEnabled)
            fragment.refreshLayout.setEnabled(enabled);

    }
}
