package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Delays the removal notice so it arrives after the removal animation ends.
 */
class AnimationsFinishedListener implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
    AnimationsFinishedListener(FeedItemAnimationRunnable feedItemAnimationRunnable) {
        parent = feedItemAnimationRunnable;
    }

    public void onAnimationsFinished() {
        // The fragment's listener is null if it was detached meanwhile; then nobody is told.
        if (parent.fragment.listener != null) {
            parent.fragment.listener.onItemRemoved(parent.item);
        }
    }

    final FeedItemAnimationRunnable parent;
}
