/*
 * Resets the detail view on click. It cancels Picasso loads for the image target and the image
 * view, hides progress and any custom view, and blanks the web view and full image. It then
 * unregisters the download receiver and tells the listener the item was viewed.
 */
package unnamed;

import android.view.View;

import com.squareup.picasso.Picasso;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class ResetClickListener implements View.OnClickListener {
   final FeedItemDetailView view;

   public ResetClickListener(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onClick(View view) {
      Picasso.with(this.view.getContext()).cancelRequest(FeedItemDetailView.getImageTarget(this.view));
      Picasso.with(this.view.getContext()).cancelRequest(FeedItemDetailView.getImageView(this.view));
      FeedItemDetailView.getProgressView(this.view).setVisibility(View.GONE);
      if(this.view.isCustomViewShown()) {
         this.view.hideCustomView();
      }

      FeedItemDetailView.getWebView(this.view).loadUrl("");
      FeedItemDetailView.getFullImageView(this.view).setImageDrawable(null);
      this.view.unregisterDownloadReceiver();
      // The listener is notified last, after the view has been cleared.
      FeedItemDetailView.getListener(this.view).onItemViewed(FeedItemDetailView.getFeedItem(this.view));
   }
}
