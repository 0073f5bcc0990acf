/*
 * Click handler for the archive toggle of one FeedItemDetailView. It fetches the item and the
 * listener through FeedItemDetailView's static getters on every click, so it always acts on the
 * item the view holds at that moment.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class ToggleArchiveClickListener implements View.OnClickListener {
   final FeedItemDetailView view;

   public ToggleArchiveClickListener(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onClick(View view) {
      // Items not yet archived change only after confirmation through the callback. Archived items
      // are unarchived at once. Expects a listener to be set.
      if(!FeedItemDetailView.getFeedItem(this.view).isArchived()) {
         // The ToggleArchiveCallback keeps a reference to this listener so that it can reach the
         // same view later.
         FeedItemDetailView.getListener(this.view).onItemArchived(FeedItemDetailView.getFeedItem(this.view), new ToggleArchiveCallback(this));
      } else {
         // The flag changes before the indicator refresh and before onItemRemoved, in the same
         // order the confirmed archive path uses.
         FeedItemDetailView.getFeedItem(this.view).setArchived(false);
         FeedItemDetailView.updateArchiveIndicator(this.view);
         FeedItemDetailView.getListener(this.view).onItemRemoved(FeedItemDetailView.getFeedItem(this.view));
      }
   }
}
