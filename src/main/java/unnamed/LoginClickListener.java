package unnamed;

import android.content.Intent;
import android.view.View;

import ly.sent.Notify.activities.NALoginActivity;
import ly.sent.Notify.activities.NAStartActivity;

/**
 * Listener for when the login button on the auth options is clicked.
 */
public class LoginClickListener implements View.OnClickListener {
    final NAStartActivity activity;

    /**
     * Constructor: instantiate the view listener.
     *
     * @param activity the activity that this is launched from
     */
    public LoginClickListener(NAStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent loginScreen = new Intent(activity, NALoginActivity.class);
        // Started for a result, so the start activity receives the login outcome tagged with
        // request code 2.
        activity.startActivityForResult(loginScreen, 2);
    }
}
