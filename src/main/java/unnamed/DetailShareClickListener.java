/*
 * Forwards a share-button click on a feed item detail view to its listener as onItemShared for the
 * view's current item.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class DetailShareClickListener implements View.OnClickListener {

   final FeedItemDetailView view;

   public DetailShareClickListener(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onClick(View view) {
      // With no listener nothing happens; otherwise the share is reported with a null comment.
      if(FeedItemDetailView.getListener(this.view) != null) {
         // The second argument is always null from this button.
         FeedItemDetailView.getListener(this.view).onItemShared(FeedItemDetailView.getFeedItem(this.view), null);
      }

   }
}
