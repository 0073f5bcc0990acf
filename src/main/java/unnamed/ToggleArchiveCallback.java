/*
 * Confirmation callback created by ToggleArchiveClickListener; it acts on that listener's
 * FeedItemDetailView through the view's static accessors.
 */
package unnamed;

import ly.sent.Notify.customViews.FeedItemDetailView;

class ToggleArchiveCallback implements ArchiveAlertCallback {

   final ToggleArchiveClickListener listener;

   ToggleArchiveCallback(ToggleArchiveClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void onResult(boolean confirmed) {
      // Declining leaves the item unchanged. Confirming mirrors the immediate branch, with read
      // set to true.
      if(confirmed) {
         // The flag is set before the indicator refresh and before onItemRemoved, so both see the
         // item as archived.
         FeedItemDetailView.getFeedItem(this.listener.view).setArchived(true);
         FeedItemDetailView.updateArchiveIndicator(this.listener.view);
         FeedItemDetailView.getListener(this.listener.view).onItemRemoved(FeedItemDetailView.getFeedItem(this.listener.view));
      }

   }
}
