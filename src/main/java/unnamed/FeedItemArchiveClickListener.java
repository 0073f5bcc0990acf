/*
 * Archive button on a feed item view. Unarchived items go to the listener's onItemArchived with a
 * FeedItemArchiveCallback, which removes them only if confirmed; archived items are removed
 * directly.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.customViews.FeedItemView;

// click listener on a feed item view
// archives an item (after confirmation) or removes an archived one
public class FeedItemArchiveClickListener implements View.OnClickListener {
    /**
     * Final, so the callback created from this listener always refers to the same view.
     */
    final FeedItemView feedItemView;

    public FeedItemArchiveClickListener(FeedItemView feedItemView) {
        this.feedItemView = feedItemView;
    }

    @Override
    public void onClick(View v) {
        // Items not yet archived go through the archive confirmation first. Archived items are removed at once,
        // without asking.
        if (!FeedItemView.getFeedItem(feedItemView).isArchived())
            feedItemView.listener.onItemArchived(FeedItemView.getFeedItem(feedItemView), new FeedItemArchiveCallback(this));
        else
            feedItemView.listener.onItemRemoved(FeedItemView.getFeedItem(feedItemView));
    }
}
