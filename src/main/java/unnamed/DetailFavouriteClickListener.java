/*
 * Favourite button on a feed item detail view: flips the item's favourited flag, refreshes the
 * view's indicator, then notifies the listener.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class DetailFavouriteClickListener implements View.OnClickListener {

   final FeedItemDetailView view;

   public DetailFavouriteClickListener(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onClick(View view) {
      // With no listener the click does nothing; otherwise it toggles the item's favourite label
      // and reports the item as favourited.
      if(FeedItemDetailView.getListener(this.view) != null) {
         FeedItemDetailView.getFeedItem(this.view).setFavourited(!FeedItemDetailView.getFeedItem(this.view).isFavourited());
         // Refreshed after the flip and before the listener call, so the indicator already shows
         // the new state when the listener runs.
         FeedItemDetailView.updateFavouriteIndicator(this.view);
         FeedItemDetailView.getListener(this.view).onItemFavourited(FeedItemDetailView.getFeedItem(this.view));
      }

   }
}
