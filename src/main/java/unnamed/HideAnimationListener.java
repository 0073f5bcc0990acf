/*
 * Restores the detail view after the full-image animation ends or is cancelled, with both
 * callbacks running identical steps. The image view is made fully opaque, the full image is
 * hidden, the overlay is made invisible and the current animator is cleared. The listener is then
 * told loading is false, and the full image's animation is cleared.
 */
package unnamed;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class HideAnimationListener extends AnimatorListenerAdapter {
   final FeedItemDetailView view;

   public HideAnimationListener(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      ViewHelper.setAlpha(FeedItemDetailView.getImageView(this.view), 1.0F);
      FeedItemDetailView.getFullImageView(this.view).setVisibility(View.GONE);
      // INVISIBLE keeps the overlay's layout space, unlike the GONE used for the full image.
      FeedItemDetailView.getImageOverlay(this.view).setVisibility(View.INVISIBLE);
      FeedItemDetailView.setCurrentAnimator(this.view, null);
      FeedItemDetailView.getListener(this.view).setLoading(false);
      FeedItemDetailView.getFullImageView(this.view).clearAnimation();
   }

   @Override
   public void onAnimationCancel(Animator animation) {
      ViewHelper.setAlpha(FeedItemDetailView.getImageView(this.view), 1.0F);
      FeedItemDetailView.getFullImageView(this.view).setVisibility(View.GONE);
      FeedItemDetailView.getImageOverlay(this.view).setVisibility(View.INVISIBLE);
      FeedItemDetailView.setCurrentAnimator(this.view, null);
      FeedItemDetailView.getListener(this.view).setLoading(false);
      FeedItemDetailView.getFullImageView(this.view).clearAnimation();
   }
}
