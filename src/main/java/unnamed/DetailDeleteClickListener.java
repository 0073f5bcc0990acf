/*
 * Forwards a delete-button click on a feed item detail view to that view's listener as
 * onItemDeleted, passing the view's current item.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class DetailDeleteClickListener implements View.OnClickListener {

   final FeedItemDetailView view;

   public DetailDeleteClickListener(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onClick(View view) {
      // Without a listener the click is ignored; otherwise the item is reported as shared.
      if(FeedItemDetailView.getListener(this.view) != null) {
         // Uses the stored detail view, not the clicked View argument.
         FeedItemDetailView.getListener(this.view).onItemDeleted(FeedItemDetailView.getFeedItem(this.view));
      }

   }
}
