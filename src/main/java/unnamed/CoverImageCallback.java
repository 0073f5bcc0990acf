/*
 * Handles the result of a cover image load for the detail view, hiding the progress indicator in
 * both cases. A loaded bitmap is wrapped in a BitmapDrawable built with the view's resources and
 * passed to showImage along with the view's image view. A failure cancels the Picasso request on
 * the image target and shows a short toast from a string resource.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class CoverImageCallback implements BitmapCallback {

   final FeedItemDetailView view;

   public CoverImageCallback(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onLoaded(Bitmap bitmap) {
      FeedItemDetailView.getProgressView(this.view).setVisibility(View.GONE);
      BitmapDrawable dr = new BitmapDrawable(this.view.getResources(), bitmap);
      FeedItemDetailView.showImage(this.view, FeedItemDetailView.getImageView(this.view), dr);
   }

   @Override
   public void onFailed() {
      FeedItemDetailView.getProgressView(this.view).setVisibility(View.GONE);
      Picasso.with(this.view.getContext()).cancelRequest(FeedItemDetailView.getImageTarget(this.view));
      Toast.makeText(this.view.getContext(), this.view.getResources().getString(2131165329), Toast.LENGTH_SHORT).show();
   }
}
