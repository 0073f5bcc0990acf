/*
 * Tells the list view whether the user is dragging it.
 */
package unnamed;

import android.widget.AbsListView;

import ly.sent.Notify.customViews.EnhancedListView;

public class ScrollStateListener implements AbsListView.OnScrollListener {

    final EnhancedListView listView;

    public ScrollStateListener(EnhancedListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        // Only touch-driven scrolling counts; a fling or the idle state both set scrolling to
        // false.
        final boolean scrolling = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        EnhancedListView.setScrolling(this.listView,scrolling);

    }

    /**
     * Scroll positions are ignored; only changes of state matter.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
