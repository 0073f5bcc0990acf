/*
 * Extends FeedItemListener with hooks for loading state, item deletion and item reading.
 */
package unnamed;

import ly.sent.Notify.models.FeedItem;

public interface FeedItemCallback extends FeedItemListener {

   void setLoading(Boolean loading);

   void onItemDeleted(FeedItem item);

   void onItemRead(FeedItem item);
}
