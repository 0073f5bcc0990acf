/*
 * Handles the anonymous sign-up started by SkipClickListener. Every outcome hides the progress
 * bar; a response is passed with the user to the listener's onSkipSuccess, and a failure or error
 * shows a dialog through the fragment's showDialog.
 */
package unnamed;

import android.view.View;

import java.util.Map;

class SkipRegistrationCallback implements DataListener {
    final SkipClickListener owner;

    SkipRegistrationCallback(SkipClickListener owner) {
        this.owner = owner;
    }

    public Object onData(Object data) {
        this.owner.owner.progressBar.setVisibility(View.GONE);
        if(this.owner.owner.listener != null) {
            // The response is cast to Map; any other type throws ClassCastException.
            this.owner.owner.listener.onSkipSuccess(this.owner.owner.user, (Map) data);
        }

        return null;
    }

    public Object onNetworkRequestCompleted() {
        this.owner.owner.progressBar.setVisibility(View.GONE);
        return null;
    }

    public Object onNetworkRequestFailed() {
        this.owner.owner.progressBar.setVisibility(View.GONE);
        // showDialog takes the message first and then the title.
        this.owner.owner.showDialog(this.owner.owner.getResources().getString(2131165379), this.owner.owner.getResources().getString(2131165214));
        return null;
    }

    public Object onNetworkRequestError() {
        this.owner.owner.progressBar.setVisibility(View.GONE);
        this.owner.owner.showDialog(this.owner.owner.getResources().getString(2131165219), this.owner.owner.getResources().getString(2131165214));
        return null;
    }
}
