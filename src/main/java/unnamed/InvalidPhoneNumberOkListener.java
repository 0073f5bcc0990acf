/*
 * Dialog button listener whose onClick body is empty. It holds its PhoneVerificationFragment in a
 * final field, so that fragment stays reachable alongside it.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Dialog click listener whose click does nothing; owner is stored but never read.
 */
class InvalidPhoneNumberOkListener implements DialogInterface.OnClickListener {
    final PhoneVerificationFragment owner;

    InvalidPhoneNumberOkListener(PhoneVerificationFragment owner) {
        this.owner = owner;
    }

    /**
     * Ignores the click.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
