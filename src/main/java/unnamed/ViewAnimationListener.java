/*
 * When the animation ends or is cancelled, clears the detail view's current animator, tells the
 * listener loading is true and closes the view. Both callbacks run exactly the same steps.
 */
package unnamed;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class ViewAnimationListener extends AnimatorListenerAdapter {

   final FeedItemDetailView view;

   public ViewAnimationListener(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      FeedItemDetailView.setCurrentAnimator(this.view, null);
      FeedItemDetailView.getListener(this.view).setLoading(true);
      this.view.close();
   }

   @Override
   public void onAnimationCancel(Animator animation) {
      FeedItemDetailView.setCurrentAnimator(this.view, null);
      FeedItemDetailView.getListener(this.view).setLoading(true);
      this.view.close();
   }
}
