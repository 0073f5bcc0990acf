/*
 * Waits until the feed list's item animations end, then AnimationsFinishedListener reports this
 * item's removal.
 */
package unnamed;

import ly.sent.Notify.models.FeedItem;

class FeedItemAnimationRunnable implements Runnable {

    final FeedListFragment fragment;
    final FeedItem item;

    FeedItemAnimationRunnable(FeedListFragment feedListFragment, FeedItem feedItem) {
        fragment = feedListFragment;
        item = feedItem;
    }

    public void run() {
        // The listener is called when all running animations end, or at once if none run.
        fragment.recyclerView.getItemAnimator().isRunning(new AnimationsFinishedListener(this));
    }
}
