/*
 * When run, smooth-scrolls a list so the given position sits at its top edge.
 */
package unnamed;

import android.os.Build;
import android.widget.AbsListView;

public final class SmoothScrollRunnable implements Runnable {
	public SmoothScrollRunnable(AbsListView abslistview, int position) {
		view = abslistview;
		this.position = position;
	}

	public void run() {
		// This call needs API level 11, so older devices skip the scroll.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			view.smoothScrollToPositionFromTop(position, 0);
	}

	private final int position;
	private final AbsListView view;
}
