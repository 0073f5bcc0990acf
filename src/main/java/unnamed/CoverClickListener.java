/*
 * Handles a click on the cover. It shows the detail view's progress indicator and then starts a
 * Picasso load of the feed item's image URL into the view's image target.
 */
package unnamed;

import android.view.View;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class CoverClickListener implements View.OnClickListener {

   final FeedItemDetailView view;

   public CoverClickListener(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onClick(View view) {
      // The indicator is made visible before the request is issued, so it shows while the request
      // runs.
      FeedItemDetailView.getProgressView(this.view).setVisibility(View.VISIBLE);
      int scale = FeedItemDetailView.getFeedItem(this.view).getImageScale();
      int pixelWidth = FeedItemDetailView.getFeedItem(this.view).getImageWidth() * 1024 / scale;
      // Loads the image URL with the NO_STORE and NO_CACHE memory policies.
      Picasso.with(this.view.getContext()).load(FeedItemDetailView.getFeedItem(this.view).getImageUrl()).memoryPolicy(MemoryPolicy.NO_STORE, new MemoryPolicy[]{MemoryPolicy.NO_CACHE}).into(FeedItemDetailView.getImageTarget(this.view));
   }
}
