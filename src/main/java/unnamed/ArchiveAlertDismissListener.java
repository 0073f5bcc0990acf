/*
 * Handles the dismiss button of the archive alert dialog: it saves the same show-again preference
 * as the confirm path, then reports false to the callback.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import ly.sent.Notify.activities.MainNavigationActivity;

public class ArchiveAlertDismissListener implements DialogInterface.OnClickListener {
    final MainNavigationActivity activity;
    final ArchiveAlertCallback callback;

    public ArchiveAlertDismissListener(MainNavigationActivity mainNavigationActivity, ArchiveAlertCallback archiveAlertCallback) {
        super();
        activity = mainNavigationActivity;
        callback = archiveAlertCallback;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        android.content.SharedPreferences sharedpreferences = activity.getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        // The inverse rule applies here too, so a checked box saves false even when the user
        // declines.
        editor.putBoolean("show_archive_alert", !MainNavigationActivity.getArchiveCheckBox(activity).isChecked());
        editor.commit();
        callback.onResult(false);
    }
}
