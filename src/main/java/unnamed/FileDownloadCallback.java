/*
 * Acts as an OkHttp callback that saves a downloaded body into a folder under external storage. It
 * reports the outcome by posting a runnable to a main-looper Handler. A network failure or error
 * status posts DownloadFailedRunnable. A completed copy requests a media scan and posts
 * DownloadSuccessRunnable. Exceptions post the write-error or open-error runnable depending on
 * where they occur.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.customViews.FeedItemDetailView;

/**
 * Writes a successful HTTP response body to external storage and reports the result on the main
 * thread.
 */
public class FileDownloadCallback implements Callback {
   Handler handler;
   final FeedItemDetailView view;
   final String directory;
   final String fileName;

   public FileDownloadCallback(FeedItemDetailView view, String dir, String fileName) {
      this.view = view;
      this.directory = dir;
      this.fileName = fileName;
      // Built from the main looper, so posted runnables run on the UI thread whichever thread
      // OkHttp calls back on.
      this.handler = new Handler(view.getContext().getMainLooper());
   }

   @Override
   public void onFailure(Request request, IOException e) {
      this.handler.post(new DownloadFailedRunnable(this));
   }

   @Override
   public void onResponse(Response response) throws IOException {
      // An error status has no file to save: its body is dropped and the download has failed.
      if (!response.isSuccessful()) {
         response.body().close();
         this.handler.post(new DownloadFailedRunnable(this));
         return;
      }
      InputStream is = response.body().byteStream();

      try {
         String path = Environment.getExternalStorageDirectory().toString();
         // The directory is appended to the storage path as plain text, so it needs a leading
         // separator. For example, "/Downloads" gives <storage>/Downloads.
         File file = new File(path + this.directory);
         // If the folder still cannot be created, opening the output stream below throws, and the
         // outer catch posts the open-error runnable.
         file.mkdirs();
         File outputFile = new File(file, this.fileName);

         // An existing file with the same name is truncated and overwritten.
         FileOutputStream fos = new FileOutputStream(outputFile);

         try {
            byte[] buffer = new byte[11024];

            int count;
            // read returns -1 at the end of the stream, which ends the loop. Each chunk is written
            // using the count actually read.
            while((count = is.read(buffer, 0, buffer.length)) >= 0) {
               fos.write(buffer, 0, count);
            }

            // The scan and the success post happen only after the whole body has been written.
            MediaScannerConnection.scanFile(NAApplication.getAppContext(), new String[] {outputFile.toString()}, null, new ScanCompletedListener(this));
            this.handler.post(new DownloadSuccessRunnable(this));
         } catch (Exception e) {
            // Exceptions from copying or scanning land here, and the finally block still closes
            // fos.
            this.handler.post(new DownloadWriteErrorRunnable(this));
         } finally {
            fos.close();
         }
      } catch (Exception e) {
         // Catches failures before the copy starts, such as creating the file stream, as well as
         // anything thrown out of the inner block.
         this.handler.post(new DownloadOpenErrorRunnable(this));
      } finally {
         // Once the status check has passed, the body stream is closed whichever way the block
         // exits.
         is.close();
      }
   }

}
