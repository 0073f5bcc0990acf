/*
 * No-op click handler for a dialog button. It keeps a strong reference to a
 * PhoneVerificationFragment in a final field for the listener's whole life.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Dialog click listener whose click does nothing; owner is stored but never read.
 */
class InvalidEmailOkListener implements DialogInterface.OnClickListener {
    final PhoneVerificationFragment owner;

    InvalidEmailOkListener(PhoneVerificationFragment owner) {
        this.owner = owner;
    }

    /**
     * Ignores the click.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
