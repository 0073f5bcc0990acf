/*
 * Click handler on the share dialog that closes the dialog, shows the activity's loading state,
 * and starts ShareNotificationTask with the item tagged FACEBOOK.
 */
package unnamed;

import android.app.AlertDialog;
import android.util.Pair;
import android.view.View;

import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.models.FeedItem;

public class FacebookShareClickListener implements View.OnClickListener {
    final MainNavigationActivity activity;
    final AlertDialog dialog;
    final FeedItem item;

    public FacebookShareClickListener(MainNavigationActivity mainNavigationActivity, AlertDialog alertDialog, FeedItem feedItem) {
        super();
        activity = mainNavigationActivity;
        dialog = alertDialog;
        item = feedItem;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        // Loading is hidden in the task's onPostExecute, so the task is what ends this state.
        activity.showLoading();
        new ShareNotificationTask(activity).execute(new Pair[] {
                new Pair(item, "FACEBOOK")
        });
    }
}
