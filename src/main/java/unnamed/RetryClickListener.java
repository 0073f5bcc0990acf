/*
 * Retry button of VerificationWaitFragment's error dialog: passes the message given at
 * construction to NALoginActivity.retryLogin, with null as the second argument.
 */
package unnamed;

import android.content.DialogInterface;

import ly.sent.Notify.activities.NALoginActivity;

class RetryClickListener implements DialogInterface.OnClickListener {
    final VerificationWaitFragment owner;
    final String message;

    RetryClickListener(VerificationWaitFragment owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public void onClick(DialogInterface dialog, int which) {
        NALoginActivity activity = (NALoginActivity)this.owner.getActivity();
        NALoginActivity.retryLogin(this.message, null);
    }
}
