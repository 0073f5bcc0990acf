package unnamed;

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
        android.content.SharedPreferences sharedpreferences = activity.getSharedPreferences("NotifyPrefs", 0);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        // Only saves the don't-show-again choice; cancelling deletes nothing. A checked box stores
        // false.
        editor.putBoolean("show_delete_warning", MainNavigationActivity.getDeleteCheckBox(activity).isChecked() ^ true);
        editor.commit();
    }
}
