/*
 * Negative button of the skip confirmation dialog: tells the skip screen's listener that the user
 * cancelled, if a listener is attached.
 */
package unnamed;

import android.content.DialogInterface;

class SkipNegativeClickListener implements DialogInterface.OnClickListener {
    final SkipClickListener owner;

    SkipNegativeClickListener(SkipClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        if(this.owner.owner.listener != null) {
            this.owner.owner.listener.onCancel();
        }

    }
}
