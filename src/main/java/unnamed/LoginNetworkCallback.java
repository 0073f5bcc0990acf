/*
 * Handles the outcome of a login request for the given username. On success it finishes login in
 * the activity, or calls LoginHandler's success path when no activity is visible; on failure it
 * reports to the error callback, shows an alert, or calls LoginHandler's failure path.
 */
package unnamed;

import ly.sent.Notify.activities.NALoginActivity;
import ly.sent.Notify.application.NAApplication;

public class LoginNetworkCallback implements NetworkRequestCallback {

    final NALoginActivity activity;
    final LoginErrorCallback callback;
    final String username;

    public LoginNetworkCallback(NALoginActivity naloginactivity, LoginErrorCallback loginerrorcallback, String username) {
        super();
        activity = naloginactivity;
        callback = loginerrorcallback;
        this.username = username;
    }

	@Override
    public Object onNetworkRequestCompleted()
	{
        // When no activity is visible, the application context is used, so the LoginHandler call
        // does not depend on the activity being on screen.
        if(NAApplication.isActivityVisible())
        {
            NALoginActivity.finishLogin(activity);
        } else
        {
            LoginHandler.showLoginSuccess(activity.getApplicationContext());
        }
        return null;
    }

	@Override
    public Object onNetworkRequestFailed()
	{
        if(NAApplication.isActivityVisible())
        {
            // A null callback falls back to a generic alert dialog with an OK button.
            if(callback != null)
            {
                callback.onLoginError(username);
            } else
            {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                builder.setTitle("Something went wrong").setPositiveButton(android.R.string.ok, new DialogDismissHandler(this)).setMessage("Unable to login. Please try again.").setIcon(0x7f020094).show();
            }
        } else
        {
            // The username is passed along so the failure path knows which login failed.
            LoginHandler.showLoginFailure(activity.getApplicationContext(), username);
        }
        return null;
    }

	@Override
    public Object onNetworkRequestError()
	{
        // Errors are ignored: nothing is shown, and null is returned as with the other handlers.
        return null;
    }
}
