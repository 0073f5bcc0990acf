/*
 * Dialog click listener for the login screen with an empty onClick, so clicking its button
 * triggers nothing here.
 */
package unnamed;

import android.content.DialogInterface;

import ly.sent.Notify.activities.NALoginActivity;

public class DismissLoginDialogListener implements DialogInterface.OnClickListener {
    final NALoginActivity activity;

    public DismissLoginDialogListener(NALoginActivity naloginactivity) {
        super();
        activity = naloginactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
