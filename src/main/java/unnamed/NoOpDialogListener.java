/*
 * Button handler that does nothing, so a click only closes the skip screen's message dialog in the
 * usual AlertDialog way.
 */
package unnamed;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final SkipVerificationFragment owner;

    NoOpDialogListener(SkipVerificationFragment owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
