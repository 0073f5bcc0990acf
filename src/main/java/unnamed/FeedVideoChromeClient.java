/*
 * Handles WebView full-screen custom views and console output for a detail view. Showing a custom
 * view stores it and its callback on the detail view, hides the WebView and adds the view to the
 * custom-view container. Hiding reverses those steps and clears the stored view. The stored view
 * works as the "shown" flag, so a second show request is refused at once. Console messages go to
 * AppLogger at verbose level.
 */
package unnamed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class FeedVideoChromeClient extends WebChromeClient {

   final FeedItemDetailView view;
   private View loadingProgressView;

   public FeedVideoChromeClient(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onShowCustomView(View customView, int requestedOrientation, CustomViewCallback callback) {
      // The requested orientation is dropped, and both overloads share one path.
      this.onShowCustomView(customView, callback);
   }

   @Override
   public void onShowCustomView(View view, CustomViewCallback viewCallback) {
      if(FeedItemDetailView.getCustomView(this.view) != null) {
         // Only one custom view at a time: a new request is ended immediately through its own
         // callback.
         viewCallback.onCustomViewHidden();
      } else {
         FeedItemDetailView.setCustomView(this.view, view);
         FeedItemDetailView.getWebView(this.view).setVisibility(View.GONE);
         FeedItemDetailView.getCustomViewContainer(this.view).setVisibility(View.VISIBLE);
         FeedItemDetailView.getCustomViewContainer(this.view).addView(view);
         FeedItemDetailView.setCustomViewCallback(this.view, viewCallback);
      }

   }

   @Override
   public View getVideoLoadingProgressView() {
      if(this.loadingProgressView == null) {
         LayoutInflater inflater = LayoutInflater.from(this.view.getContext());
         // Inflated on the first call with no parent and cached, so later calls return the same
         // view.
         this.loadingProgressView = inflater.inflate(2130903125, null);
      }

      return this.loadingProgressView;
   }

   @Override
   public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      AppLogger.log(Log.VERBOSE, "FeedItemDetailView", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
      // Returning true marks the message as handled by this client.
      return true;
   }

   @Override
   public void onHideCustomView() {
      super.onHideCustomView();
      // With no stored custom view there is nothing to undo, so the call does nothing.
      if(FeedItemDetailView.getCustomView(this.view) != null) {
         FeedItemDetailView.getWebView(this.view).setVisibility(View.VISIBLE);
         FeedItemDetailView.getCustomViewContainer(this.view).setVisibility(View.GONE);
         FeedItemDetailView.getCustomView(this.view).setVisibility(View.GONE);
         FeedItemDetailView.getCustomViewContainer(this.view).removeView(FeedItemDetailView.getCustomView(this.view));
         FeedItemDetailView.getCustomViewCallback(this.view).onCustomViewHidden();
         // Clearing the field last lets the next onShowCustomView accept a new view.
         FeedItemDetailView.setCustomView(this.view, null);
      }

   }
}
