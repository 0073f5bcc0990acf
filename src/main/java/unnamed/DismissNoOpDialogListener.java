/*
 * Dialog click listener for the main screen that keeps the activity reference, but its onClick
 * body is empty.
 */
package unnamed;

import android.content.DialogInterface;

import ly.sent.Notify.activities.MainNavigationActivity;

public class DismissNoOpDialogListener implements DialogInterface.OnClickListener {
    final MainNavigationActivity activity;

    public DismissNoOpDialogListener(MainNavigationActivity mainNavigationActivity) {
        super();
        activity = mainNavigationActivity;
    }

	@Override
    public void onClick(DialogInterface dialog, int which) { }
}
