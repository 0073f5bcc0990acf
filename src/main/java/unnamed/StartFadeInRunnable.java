package unnamed;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class StartFadeInRunnable implements Runnable {
   final FeedItemDetailView view;

   public StartFadeInRunnable(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void run() {
      // The web view fades to full opacity over 200 ms.
      ObjectAnimator animContent = ObjectAnimator.ofFloat(FeedItemDetailView.getWebView(this.view), "alpha", new float[]{1.0F}).setDuration(200L);
      // With a thumbnail URL, a 300 ms thumbnail fade joins an AnimatorSet. Otherwise only the content
      // fades.
      if(FeedItemDetailView.getFeedItem(this.view).getThumbnailUrl() != null && !FeedItemDetailView.getFeedItem(this.view).getThumbnailUrl().isEmpty()) {
         ObjectAnimator animContents = ObjectAnimator.ofFloat(FeedItemDetailView.getThumbnailView(this.view), "alpha", new float[]{1.0F}).setDuration(300L);
         AnimatorSet set = new AnimatorSet();
         set.playTogether(animContent, animContents);
         set.start();
      } else {
         animContent.start();
      }

   }
}
