/*
 * Cancel handler for the delete warning dialog: it only saves the checkbox choice and, unlike the
 * confirm listener, deletes nothing.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import ly.sent.Notify.activities.MainNavigationActivity;

public class DeleteWarningDismissListener implements DialogInterface.OnClickListener {
    final MainNavigationActivity activity;

    public DeleteWarningDismissListener(MainNavigationActivity mainNavigationActivity) {
        super();
        activity = mainNavigationActivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        android.content.SharedPreferences sharedpreferences = activity.getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        // The same inverse rule as the confirm path applies, so the don't-warn choice is kept even
        // when the user cancels.
        editor.putBoolean("show_delete_warning", !MainNavigationActivity.getDeleteCheckBox(activity).isChecked());
        editor.commit();
    }
}
