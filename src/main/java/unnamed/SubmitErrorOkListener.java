/*
 * Dialog button handler built with a SubmitRequestCallback; any closing of the dialog comes from
 * the dialog itself, not from this class.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Dialog click listener whose click does nothing; owner is stored but never read.
 */
class SubmitErrorOkListener implements DialogInterface.OnClickListener {
    final SubmitRequestCallback owner;

    SubmitErrorOkListener(SubmitRequestCallback owner) {
        this.owner = owner;
    }

    /**
     * Ignores the click.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
