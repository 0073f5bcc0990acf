/*
 * Receives the media scanner's completion callback for a file saved by FileDownloadCallback and
 * takes no action with the path or URI.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

   final FileDownloadCallback downloadCallback;

   ScanCompletedListener(FileDownloadCallback downloadCallback) {
      this.downloadCallback = downloadCallback;
   }

   @Override
   public void onScanCompleted(String path, Uri uri) {
      ;
   }
}
