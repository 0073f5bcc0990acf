/*
 * Injects an item's HTML into a WebView page when the page reports it has finished loading. A load
 * count kept on FeedItemDetailView limits this to the first two finishes. The HTML goes through
 * escapeJsString so it can sit inside a single-quoted JavaScript literal in a javascript: URL.
 */
package unnamed;

import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class ContentPageClient extends WebViewClient {
   final FeedItemDetailView view;
   final String html;

   public ContentPageClient(FeedItemDetailView view, String html) {
      this.view = view;
      this.html = html;
   }

   @Override
   public void onPageFinished(WebView webView, String url) {
      // A count of 2 or more does nothing. At count 0 the content is injected, and at count 1 only
      // resizeVideos runs again.
      if(FeedItemDetailView.getPageLoadCount(this.view) < 2) {
         if(FeedItemDetailView.getPageLoadCount(this.view) == 0) {
            FeedItemDetailView.incrementPageLoadCount(this.view);
            // API 17 and above call the page's loadContent function. Older APIs fill #content
            // directly, resize videos and call onContentLoaded from here.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
               webView.loadUrl("javascript:loadContent(\'" + escapeJsString(this.html) + "\');");
            } else {
               webView.loadUrl("javascript:$(\'#content\').html(\'" + escapeJsString(this.html) + "\');");
               webView.loadUrl("javascript:resizeVideos();");
               FeedItemDetailView.onContentLoaded(this.view);
            }
         } else {
            FeedItemDetailView.incrementPageLoadCount(this.view);
            webView.loadUrl("javascript:resizeVideos();");
         }
      }

   }

   static String escapeJsString(String value) {
      String source = String.valueOf(value);
      StringBuilder sb = new StringBuilder(source.length() + 16);
      for (int i = 0; i < source.length(); i++) {
         char c = source.charAt(i);
         if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
               || c < 0x20 || c == '\u2028' || c == '\u2029') {
            sb.append(String.format("\\u%04x", (int) c));
         } else {
            sb.append(c);
         }
      }
      return sb.toString();
   }
}
