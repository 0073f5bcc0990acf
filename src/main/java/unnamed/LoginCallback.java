/*
 * Receives the outcome of the sign-up request that VerificationWaitFragment.retrySignUp sends
 * again. On completion it hides the keyboard, saves the phone number from the fragment's data map
 * as the temporary user id in NotifyPrefs, and restarts the countdown. On failure or error it
 * shows an alert whose OK button pops the back stack. Each of these branches is skipped once the
 * fragment is no longer attached to an activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;

class LoginCallback implements DataListener {
    final VerificationWaitFragment owner;

    LoginCallback(VerificationWaitFragment owner) {
        this.owner = owner;
    }

    /**
     * The response body is ignored; only completion or failure matters here.
     */
    public Object onData(Object data) {
        return null;
    }

    public Object onNetworkRequestCompleted() {
        if(this.owner.getActivity() != null) {
            InputMethodManager inputManager = (InputMethodManager)this.owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.owner.getView().getWindowToken(), 0);
            SharedPreferences.Editor editor = this.owner.getActivity().getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE).edit();
            // The value under "phone_number" must be a String or null; any other type throws
            // ClassCastException.
            editor.putString("SHARED_PREF_TEMP_USER_ID", (String)this.owner.data.get("phone_number"));
            // commit writes synchronously, so the id is stored before the timer restarts.
            editor.commit();
            // Posts the same runnable that retrySignUp reset to zero, so the 120-second countdown
            // starts over.
            this.owner.handler.post(this.owner.timerRunnable);
        }

        return null;
    }

    public Object onNetworkRequestFailed() {
        if(this.owner.getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity());
            builder.setTitle("Something went wrong").setMessage(this.owner.getResources().getString(2131165219)).setPositiveButton(android.R.string.ok, new DismissOkClickListener(this)).setIcon(2130837652).show();
        }

        return null;
    }

    public Object onNetworkRequestError() {
        if(this.owner.getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity());
            // Same alert as onNetworkRequestFailed; only the dismiss listener class differs.
            builder.setTitle("Something went wrong").setMessage(this.owner.getResources().getString(2131165219)).setPositiveButton(android.R.string.ok, new DismissErrorClickListener(this)).setIcon(2130837652).show();
        }

        return null;
    }
}
