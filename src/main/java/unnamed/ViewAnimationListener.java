package unnamed;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class ViewAnimationListener extends bcj {

   final FeedItemDetailView view;

   public ViewAnimationListener(FeedItemDetailView view) {
      this.view = view;
   }

   /**
    * Both callbacks run identical steps, so the view closes and loading turns on whichever one
    * fires.
    */
   @Override
   public void b(bch animation) {
      FeedItemDetailView.setCurrentAnimator(this.view, (bch)null);
      FeedItemDetailView.getListener(this.view).setLoading(true);
      this.view.close();
   }

   @Override
   public void c(bch animation) {
      FeedItemDetailView.setCurrentAnimator(this.view, (bch)null);
      FeedItemDetailView.getListener(this.view).setLoading(true);
      this.view.close();
   }
}
