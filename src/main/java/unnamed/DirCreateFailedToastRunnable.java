/*
 * Runnable that shows a short toast on the given MainNavigationActivity, using the
 * save-image-failed string resource as its text.
 */
package unnamed;

import android.widget.Toast;

import ly.sent.Notify.R;
import ly.sent.Notify.activities.MainNavigationActivity;

public class DirCreateFailedToastRunnable implements Runnable {
    /**
     * The activity serves both as the toast's context and as the source of the message string.
     */
    final MainNavigationActivity activity;

    public DirCreateFailedToastRunnable(MainNavigationActivity mainNavigationActivity) {
        super();
        activity = mainNavigationActivity;
    }

    @Override
    public void run()
    {
        // Toast must run on a thread with a Looper, normally the UI thread, so post this there.
        Toast.makeText(activity, activity.getString(R.string.message_save_image_failed), Toast.LENGTH_SHORT).show();
    }
}
