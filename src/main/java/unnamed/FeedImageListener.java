package unnamed;

import android.graphics.drawable.Animatable;

import ly.sent.Notify.customViews.FeedItemView;

public class FeedImageListener extends BaseImageListener {
   final FeedItemView feedItemView;

   public FeedImageListener(FeedItemView view) {
      this.feedItemView = view;
   }

   @Override
   public void onImageReady(String id, Object info, Animatable animatable) {
      // info must be an oa, or the cast throws.
      this.clearPlaceholder(id, (oa)info, animatable);
   }

   @Override
   public void onImagePreview(String id, Object info) {
      this.onPreviewShown(id, (oa)info);
   }

   public void clearPlaceholder(String id, oa info, Animatable animatable) {
      // The background turns transparent only once image info arrives. Previews and errors change
      // nothing.
      if(info != null) {
         FeedItemView.getImageView(this.feedItemView).setBackgroundColor(0);
      }

   }

   public void onPreviewShown(String id, oa info) {

   }

   @Override
   public void onImageError(String id, Throwable throwable) {

   }
}
