/*
 * Receives download broadcasts for a detail view. On DOWNLOAD_COMPLETE it shows a short toast and
 * asks the view to unregister the download receiver. On DOWNLOAD_NOTIFICATION_CLICKED it opens the
 * system downloads screen.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import ly.sent.Notify.customViews.FeedItemDetailView;

public class DownloadReceiver extends BroadcastReceiver {

   final FeedItemDetailView view;

   public DownloadReceiver(FeedItemDetailView view) {
      this.view = view;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // Actions are compared ignoring case, and any other action is ignored.
      if(intent.getAction().equalsIgnoreCase("android.intent.action.DOWNLOAD_COMPLETE")) {
         Toast.makeText(context, this.view.getResources().getString(2131165334), Toast.LENGTH_SHORT).show();
         this.view.unregisterDownloadReceiver();
      } else if(intent.getAction().equalsIgnoreCase("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED")) {
         Intent downloadsIntent = new Intent("android.intent.action.VIEW_DOWNLOADS");
         // FLAG_ACTIVITY_NEW_TASK is required because the receiver's context need not be an
         // activity.
         downloadsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(downloadsIntent);
      }

   }
}
