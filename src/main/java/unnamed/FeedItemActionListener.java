package unnamed;

import ly.sent.Notify.models.FeedItem;

// feed item listener interface
// receives user actions on feed items
public interface FeedItemActionListener {
    void onItemFavourited(FeedItem item);

    /**
     * The shown callers remove the item only when the callback reports true.
     */
    void onItemArchived(FeedItem item, ArchiveAlertCallback callback);

    void onItemShared(FeedItem item, String comment);

    void onItemRemoved(FeedItem item);

    void onItemOpened(FeedItem item);

    void onItemViewed(FeedItem item);
}
