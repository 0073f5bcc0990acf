/*
 * Continue-button handler on the skip-verification screen: passes the fragment's current user to
 * its listener, and does nothing when no listener is attached.
 */
package unnamed;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {
    final SkipVerificationFragment owner;

    ContinueClickListener(SkipVerificationFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if(this.owner.listener != null) {
            this.owner.listener.onContinue(this.owner.user);
        }

    }
}
