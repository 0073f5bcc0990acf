/*
 * Click handler bound to one feed item view. It forwards each click to the view's listener as an
 * open request for whichever item the view holds at click time.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.customViews.FeedItemView;

// click listener on a feed item view
// reports the view's item as opened
public class FeedItemOpenClickListener implements View.OnClickListener {
    final FeedItemView feedItemView;

    public FeedItemOpenClickListener(FeedItemView feedItemView) {
        this.feedItemView = feedItemView;
    }

    @Override
    public void onClick(View v) {
        // Every click reports the item as opened, whatever its archived state. The clicked view is not
        // consulted.
        feedItemView.listener.onItemOpened(FeedItemView.getFeedItem(feedItemView));
    }
}
