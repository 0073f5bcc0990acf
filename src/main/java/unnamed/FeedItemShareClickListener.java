package unnamed;

import android.view.View;

import ly.sent.Notify.customViews.FeedItemView;

/**
 * Implements OnClickListener, so it runs on ordinary clicks and reports a share with a null comment.
 */
public class FeedItemShareClickListener implements View.OnClickListener {

   final FeedItemView feedItemView;

   public FeedItemShareClickListener(FeedItemView view) {
      this.feedItemView = view;
   }

   @Override
   public void onClick(View view) {
      this.feedItemView.listener.onItemShared(FeedItemView.getFeedItem(this.feedItemView), null);
   }
}
