package unnamed;

import android.os.Handler;
import android.widget.AbsListView;

/**
 * Restores a list position once a scroll comes to rest.
 */
public final class ScrollRestoreListener implements AbsListView.OnScrollListener {
	public ScrollRestoreListener(int i) {
		position = i;
	}

	public void onScroll(AbsListView absListView, int i, int j, int k) {

	}

	public void onScrollStateChanged(AbsListView absListView, int i) {
		if(i==SCROLL_STATE_IDLE) {
			// Removes itself so the restore happens only once.
			absListView.setOnScrollListener(null);

			(new Handler()).post(new ScrollRestoreRunnable(this, absListView));
		}
	}

	final int position;
}
