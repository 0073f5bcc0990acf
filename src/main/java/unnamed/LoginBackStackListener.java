/*
 * Finishes the login activity once its support fragment back stack becomes empty, so popping the
 * last entry closes the screen.
 */
package unnamed;

import android.support.v4.app.FragmentManager;

import ly.sent.Notify.activities.NALoginActivity;

public class LoginBackStackListener implements FragmentManager.OnBackStackChangedListener
{
    final NALoginActivity activity;

    public LoginBackStackListener(NALoginActivity nALoginActivity) {
        super();
        activity = nALoginActivity;
    }

    @Override
    public void onBackStackChanged()
    {
        // The check runs on every back stack change but acts only when the count is zero.
        if(activity.getSupportFragmentManager().getBackStackEntryCount() == 0)
            activity.finish();
    }
}
