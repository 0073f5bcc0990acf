package unnamed;

import android.view.View;

/**
 * Runnable to show the loading view in the layout.
 */
class ShowLoadingRunnable implements Runnable {
    final LoadingListener owner;

    ShowLoadingRunnable(LoadingListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The view is reached through the listener when the runnable runs, not when it is posted.
        owner.activity.loadingView.setVisibility(View.VISIBLE);
    }
}
