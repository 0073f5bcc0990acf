/*
 * After the next global layout, removes itself from the scroll view's observer and scrolls to the
 * top, so it acts once per registration.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class ScrollToTopOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final FeedItemDetailView view;

   public ScrollToTopOnLayoutListener(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onGlobalLayout() {
      // removeOnGlobalLayoutListener exists from API 16; older versions need the deprecated
      // removeGlobalOnLayoutListener.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         FeedItemDetailView.getScrollView(this.view).getViewTreeObserver().removeOnGlobalLayoutListener(this);
      } else {
         FeedItemDetailView.getScrollView(this.view).getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }

      FeedItemDetailView.getScrollView(this.view).fullScroll(View.FOCUS_UP);
   }
}
