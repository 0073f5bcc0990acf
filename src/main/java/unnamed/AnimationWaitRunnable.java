package unnamed;

import ly.sent.Notify.models.FeedItem;

// runnable that waits for the item animations to finish
// before reporting the favourited item to the fragment's listener
class AnimationWaitRunnable implements Runnable {
    final FeedListFragment fragment;
    final FeedItem item;

    AnimationWaitRunnable(FeedListFragment fragment, FeedItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        // isRunning calls the listener at once if nothing animates, otherwise when all running
        // animations finish.
        fragment.recyclerView.getItemAnimator().isRunning(new AnimationFinishListener(this));
    }
}
