/*
 * Dialog button handler for the verification wait screen: clicking it pops the top entry off the
 * host activity's support fragment back stack.
 */
package unnamed;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final VerificationWaitFragment owner;

    CancelClickListener(VerificationWaitFragment owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.getActivity().getSupportFragmentManager().popBackStack();
    }
}
