/*
 * Receives the answer to the archive confirmation started by FeedItemArchiveClickListener. On
 * acceptance it asks the feed item view's listener to remove the item.
 */
package unnamed;

import ly.sent.Notify.customViews.FeedItemView;

// callback for the archive confirmation of a feed item view
class FeedItemArchiveCallback implements ArchiveAlertCallback {
    /**
     * The item is read from the view when the answer arrives, not when archiving began.
     */
    final FeedItemArchiveClickListener parent;

    FeedItemArchiveCallback(FeedItemArchiveClickListener parent) {
        this.parent = parent;
    }

    /**
     * Removes the item only when the confirmation was accepted. A rejection leaves the item where
     * it is.
     */
    @Override
    public void onResult(boolean accepted) {
        // confirmed, remove the item
        if (accepted)
            parent.feedItemView.listener.onItemRemoved(FeedItemView.getFeedItem(parent.feedItemView));
    }
}
