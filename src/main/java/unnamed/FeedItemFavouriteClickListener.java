/*
 * Favourite button on a feed item view. Every click passes the view's item to the listener's
 * onItemFavourited, and the flag is not toggled here.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.customViews.FeedItemView;

public class FeedItemFavouriteClickListener implements View.OnClickListener {
   final FeedItemView feedItemView;

   public FeedItemFavouriteClickListener(FeedItemView view) {
      this.feedItemView = view;
   }

   @Override
   public void onClick(View view) {
      // Expects the listener to be set. A click reports the item as favourited.
      this.feedItemView.listener.onItemFavourited(FeedItemView.getFeedItem(feedItemView));
   }

}
