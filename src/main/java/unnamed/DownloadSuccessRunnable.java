/*
 * Runs on the main thread after the response body has been written and a media scan requested. It
 * hides the detail view's progress indicator if one exists and shows a short toast whose string
 * resource differs from the error runnables'.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.customViews.FeedItemDetailView;

class DownloadSuccessRunnable implements Runnable {

   final FileDownloadCallback downloadCallback;

   DownloadSuccessRunnable(FileDownloadCallback downloadCallback) {
      this.downloadCallback = downloadCallback;
   }

   @Override
   public void run() {
      if(FeedItemDetailView.getProgressView(this.downloadCallback.view) != null) {
         FeedItemDetailView.getProgressView(this.downloadCallback.view).setVisibility(View.GONE);
      }

      Toast.makeText(NAApplication.getAppContext(), this.downloadCallback.view.getResources().getString(2131165334), Toast.LENGTH_SHORT).show();
   }
}
