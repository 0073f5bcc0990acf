/*
 * Closes the detail view on any view tap reported by PhotoViewAttacher; the tap position is
 * ignored.
 */
package unnamed;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class TapOutsideListener implements PhotoViewAttacher.OnViewTapListener {

   final FeedItemDetailView view;

   public TapOutsideListener(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onViewTap(View view, float x, float y) {
      this.view.close();
   }
}
