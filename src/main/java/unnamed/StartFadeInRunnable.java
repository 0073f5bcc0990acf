package unnamed;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class StartFadeInRunnable implements Runnable {
   final FeedItemDetailView view;

   public StartFadeInRunnable(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void run() {
      // The web view fades to full opacity over 200 ms.
      PropertyAnimator animContent = PropertyAnimator.ofFloat(FeedItemDetailView.getWebView(this.view), "alpha", new float[]{1.0F}).setDuration(200L);
      // With a thumbnail URL, a 300 ms thumbnail fade joins a bck set. Otherwise only the content
      // fades.
      if(FeedItemDetailView.getFeedItem(this.view).getThumbnailUrl() != null && !FeedItemDetailView.getFeedItem(this.view).getThumbnailUrl().isEmpty()) {
         PropertyAnimator animContents = PropertyAnimator.ofFloat(FeedItemDetailView.getThumbnailView(this.view), "alpha", new float[]{1.0F}).setDuration(300L);
         bck set = new bck();
         set.a(animContent, animContents);
         set.a();
      } else {
         animContent.start();
      }

   }
}
