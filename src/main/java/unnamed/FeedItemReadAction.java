/*
 * Action callback that, when triggered, reports a feed item detail view's current item as read by
 * handing it to the view's listener.
 */
package unnamed;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class FeedItemReadAction implements ActionCallback {

   /**
    * Detail view that supplies both the listener and the current item.
    */
   final FeedItemDetailView view;

   public FeedItemReadAction(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onAction() {
      // Both a listener and an item are required; if either is missing, the action does nothing.
      if(FeedItemDetailView.getListener(this.view) != null && FeedItemDetailView.getFeedItem(this.view) != null) {
         FeedItemDetailView.getListener(this.view).onItemRead(FeedItemDetailView.getFeedItem(this.view));
      }

   }
}
