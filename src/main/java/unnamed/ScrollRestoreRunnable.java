/*
 * When run, selects the position held by its ScrollRestoreListener on the given list view,
 * bringing back the remembered spot.
 */
package unnamed;

import android.widget.AbsListView;

class ScrollRestoreRunnable implements Runnable {
	ScrollRestoreRunnable(ScrollRestoreListener scrollrestorelistener, AbsListView abslistview) {
		parent = scrollrestorelistener;
		view = abslistview;
	}

	public void run() {
		view.setSelection(parent.position);
	}

	final ScrollRestoreListener parent;
	final AbsListView view;
}
