/*
 * On click, asks the detail view to register its download receiver and then to download the feed
 * item's image URL. Registration comes before the download call.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class FeedLinkClickListener implements View.OnClickListener {

   final FeedItemDetailView view;

   public FeedLinkClickListener(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onClick(View view) {
      this.view.registerDownloadReceiver();
      this.view.downloadFile(FeedItemDetailView.getFeedItem(this.view).getImageUrl());
   }
}
