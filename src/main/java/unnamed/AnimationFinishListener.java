package unnamed;

import android.support.v7.widget.RecyclerView;

// reports the favourited item of an AnimationWaitRunnable once animations finish
class AnimationFinishListener implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
    final AnimationWaitRunnable runnable;

    AnimationFinishListener(AnimationWaitRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationsFinished() {
        // Reads the fragment's listener when animations end. It is null if the fragment was
        // detached meanwhile, and then nobody is told.
        if (runnable.fragment.listener != null) {
            runnable.fragment.listener.onItemFavourited(runnable.item);
        }
    }
}
