/*
 * A WebChromeClient tied to a detail view that overrides no callback, so it behaves like the
 * default client.
 */
package unnamed;

import android.webkit.WebChromeClient;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class FeedItemChromeClient extends WebChromeClient {
   final FeedItemDetailView view;

   public FeedItemChromeClient(FeedItemDetailView view) {
      this.view = view;
   }
}
