/*
 * OK-button handler for the alert shown by LoginCallback.onNetworkRequestError; it pops the
 * verification fragment's activity back stack.
 */
package unnamed;

import android.content.DialogInterface;

class DismissErrorClickListener implements DialogInterface.OnClickListener {
    final LoginCallback owner;

    DismissErrorClickListener(LoginCallback owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.owner.getActivity().getSupportFragmentManager().popBackStack();
    }
}
