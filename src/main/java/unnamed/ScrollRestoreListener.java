/*
 * Waits for the list to stop scrolling, then removes itself and posts a ScrollRestoreRunnable that
 * selects the stored position.
 */
package unnamed;

import android.os.Handler;
import android.widget.AbsListView;

public final class ScrollRestoreListener implements AbsListView.OnScrollListener {
	public ScrollRestoreListener(int position) {
		this.position = position;
	}

	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		if(scrollState==SCROLL_STATE_IDLE) {
			// Unregistering first makes the restore happen only once.
			absListView.setOnScrollListener(null);

			(new Handler()).post(new ScrollRestoreRunnable(this, absListView));
		}
	}

	final int position;
}
