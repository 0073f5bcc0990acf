package unnamed;

import com.squareup.picasso.Callback;

import ly.sent.Notify.customViews.FeedItemView;

public class FeedImageListener implements Callback {
   final FeedItemView feedItemView;

   public FeedImageListener(FeedItemView view) {
      this.feedItemView = view;
   }

   @Override
   public void onSuccess() {
      this.clearPlaceholder();
   }

   public void clearPlaceholder() {
      // The background turns transparent only once the image arrives. Errors change nothing.
      FeedItemView.getImageView(this.feedItemView).setBackgroundColor(0);
   }

   @Override
   public void onError() {

   }
}
