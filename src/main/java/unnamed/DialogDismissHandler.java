package unnamed;

import android.content.DialogInterface;

/**
 * Dialog click listener that takes no action of its own.
 */
class DialogDismissHandler implements DialogInterface.OnClickListener {
    final LoginNetworkCallback owner;

    /**
     * Real Constructor: instantiate dialog dismiss handler.
     *
     * @param owner the object which owns this dialog dismiss handler.
     */
    DialogDismissHandler(LoginNetworkCallback owner) {
        this.owner = owner;
    }

    /**
     * Empty body: pressing the button runs no code of its own. The owner is stored but never read
     * here.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
