/*
 * Positive button of the skip confirmation dialog: hands the screen's current user to the
 * listener's onContinue, the same call the continue button makes.
 */
package unnamed;

import android.content.DialogInterface;

class SkipPositiveClickListener implements DialogInterface.OnClickListener {
    final SkipClickListener owner;

    SkipPositiveClickListener(SkipClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        if(this.owner.owner.listener != null) {
            this.owner.owner.listener.onContinue(this.owner.owner.user);
        }

    }
}
