/*
 * Positive button of the timeout dialog: resets the countdown to zero and sends the sign-up
 * request again through retrySignUp.
 */
package unnamed;

import android.content.DialogInterface;

class ResendClickListener implements DialogInterface.OnClickListener {
    final VerificationWaitFragment owner;

    ResendClickListener(VerificationWaitFragment owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.retrySignUp();
    }
}
