/*
 * Dialog button handler built with a PhoneVerificationFragment; with onClick empty, the dialog's
 * own behaviour decides what a click does.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Dialog click listener whose click does nothing; owner is stored but never read.
 */
class UnparsablePhoneNumberOkListener implements DialogInterface.OnClickListener {
    final PhoneVerificationFragment owner;

    UnparsablePhoneNumberOkListener(PhoneVerificationFragment owner) {
        this.owner = owner;
    }

    /**
     * Ignores the click.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
