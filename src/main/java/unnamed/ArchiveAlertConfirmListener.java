/*
 * Handles the confirm button of the archive alert dialog: it saves whether the alert should be
 * shown again, then reports true to the callback.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import ly.sent.Notify.activities.MainNavigationActivity;

public class ArchiveAlertConfirmListener implements DialogInterface.OnClickListener {
    final MainNavigationActivity activity;
    final ArchiveAlertCallback callback;

    public ArchiveAlertConfirmListener(MainNavigationActivity mainNavigationActivity, ArchiveAlertCallback archiveAlertCallback) {
        super();
        activity = mainNavigationActivity;
        callback = archiveAlertCallback;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        android.content.SharedPreferences sharedpreferences = activity.getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        // Stores the inverse of the checkbox under show_archive_alert, so a checked box saves
        // false.
        editor.putBoolean("show_archive_alert", !MainNavigationActivity.getArchiveCheckBox(activity).isChecked());
        editor.commit();
        // Runs after commit, which writes synchronously, so the callback sees the saved
        // preference.
        callback.onResult(true);
    }
}
