package unnamed;

import android.content.DialogInterface;

import ly.sent.Notify.activities.NANotificationDetailActivity;

/**
 * Dialog listener that resets the notification store and finishes the
 * detail activity.
 */
public class NotificationDismissListener implements DialogInterface.OnClickListener {
    final NANotificationDetailActivity activity;

    /**
     * Constructor: instantiate a dialog listener.
     *
     * @param activity the activity with the dialog.
     */
    public NotificationDismissListener(final NANotificationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any button resets the shared notification store and then
        // finishes the activity.
        ServiceLocator.getInstance().getNotificationStore().clearNotifications();
        activity.finish();
    }
}
