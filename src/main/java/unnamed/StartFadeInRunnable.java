/*
 * Fades in the detail view's content when run. ObjectAnimator given a single value animates alpha
 * from the current value up to 1, so the web view must already have a lower alpha for the fade to
 * be visible.
 */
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
      ObjectAnimator animContent = ObjectAnimator.ofFloat(FeedItemDetailView.getWebView(this.view), "alpha", new float[]{1.0F}).setDuration(200L);
      // With an action URL, a 300 ms action link fade joins an AnimatorSet. Otherwise only the content
      // fades.
      if(FeedItemDetailView.getFeedItem(this.view).getActionUrl() != null && !FeedItemDetailView.getFeedItem(this.view).getActionUrl().isEmpty()) {
         ObjectAnimator animActionLink = ObjectAnimator.ofFloat(FeedItemDetailView.getActionLinkView(this.view), "alpha", new float[]{1.0F}).setDuration(300L);
         AnimatorSet set = new AnimatorSet();
         // playTogether starts both animations at once, so the set finishes after 300 ms, when the
         // longer link fade ends.
         set.playTogether(animContent, animActionLink);
         set.start();
      } else {
         animContent.start();
      }

   }
}
