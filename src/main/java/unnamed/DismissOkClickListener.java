/*
 * OK-button handler for the alert shown by LoginCallback.onNetworkRequestFailed; it pops the top
 * entry of the activity's fragment back stack.
 */
package unnamed;

import android.content.DialogInterface;

class DismissOkClickListener implements DialogInterface.OnClickListener {
    final LoginCallback owner;

    DismissOkClickListener(LoginCallback owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.owner.getActivity().getSupportFragmentManager().popBackStack();
    }
}
