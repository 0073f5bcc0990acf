package unnamed;

import android.view.View;

import ly.sent.Notify.customViews.FeedItemView;

// click listener on a feed item view
// archives an unread item (after confirmation) or removes a read one
public class FeedItemArchiveClickListener implements View.OnClickListener {
    final FeedItemView feedItemView;

    public FeedItemArchiveClickListener(FeedItemView feedItemView) {
        this.feedItemView = feedItemView;
    }

    @Override
    public void onClick(View v) {
        // Unread items go through the archive confirmation first. Read items are removed at once,
        // without asking.
        if (!FeedItemView.getFeedItem(feedItemView).isArchived())
            feedItemView.listener.onItemArchived(FeedItemView.getFeedItem(feedItemView), new FeedItemArchiveCallback(this));
        else
            feedItemView.listener.onItemRemoved(FeedItemView.getFeedItem(feedItemView));
    }
}
