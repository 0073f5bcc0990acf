/*
 * On click, opens the feed item's action URL in whichever app handles an ACTION_VIEW intent for
 * it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class ViewLinkClickListener implements View.OnClickListener {

   final FeedItemDetailView view;

   public ViewLinkClickListener(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onClick(View view) {
      // Opens the action URL only when it is non-empty. Without an app for the VIEW intent,
      // nothing opens.
      if(FeedItemDetailView.getFeedItem(this.view).getActionUrl() != null && FeedItemDetailView.getFeedItem(this.view).getActionUrl().length() > 0) {
         // Uri.parse does not validate its input, so a malformed URL still produces an intent that
         // fails only if no activity matches it.
         Intent lIntent = new Intent("android.intent.action.VIEW", Uri.parse(FeedItemDetailView.getFeedItem(this.view).getActionUrl()));
         try {
            this.view.getContext().startActivity(lIntent);
         } catch (ActivityNotFoundException e) {
            AppLogger.logException(e);
         }
      }

   }
}
