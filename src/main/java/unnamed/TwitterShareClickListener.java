/*
 * Click handler on the share dialog that closes the dialog, shows loading, and runs
 * ShareNotificationTask with the item tagged TWITTER, building the pair array by hand.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.models.FeedItem;

public class TwitterShareClickListener implements View.OnClickListener {
    final MainNavigationActivity activity;
    final AlertDialog dialog;
    final FeedItem item;

    public TwitterShareClickListener(MainNavigationActivity mainNavigationActivity, AlertDialog alertDialog, FeedItem feedItem) {
        super();
        activity = mainNavigationActivity;
        dialog = alertDialog;
        item = feedItem;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        activity.showLoading();
        AsyncTask asynctask = new ShareNotificationTask(activity);
        Pair apair[] = new Pair[1];
        // For this tag the task replaces the text extra with the subject and link, and the task's
        // onPostExecute hides the loading state.
        apair[0] = new Pair(item, "TWITTER");
        asynctask.execute(apair);
    }
}
