/*
 * Confirm handler for the delete warning dialog: it saves whether to warn again, deletes the given
 * feed item through the activity, sends the pager back to page 0, and shows a short toast.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import ly.sent.Notify.R;
import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.models.FeedItem;

public class DeleteWarningConfirmListener implements DialogInterface.OnClickListener {
    final MainNavigationActivity activity;
    final FeedItem item;

    public DeleteWarningConfirmListener(MainNavigationActivity mainNavigationActivity, FeedItem feedItem) {
        super();
        activity = mainNavigationActivity;
        item = feedItem;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        android.content.SharedPreferences sharedpreferences = activity.getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        // Stores the inverse of the checkbox under show_delete_warning, so a checked box saves
        // false.
        editor.putBoolean("show_delete_warning", !MainNavigationActivity.getDeleteCheckBox(activity).isChecked());
        editor.commit();
        MainNavigationActivity.callDeleteNotification(activity, item);
        // Page 0 holds the container fragment, so the user leaves the detail page of the item that
        // was just removed.
        MainNavigationActivity.getViewPager(activity).setCurrentItem(0, true);
        Toast.makeText(activity, activity.getResources().getString(R.string.notification_removed_text), Toast.LENGTH_SHORT).show();
    }
}
