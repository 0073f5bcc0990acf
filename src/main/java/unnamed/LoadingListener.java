package unnamed;

import com.squareup.picasso.Callback;

import ly.sent.Notify.activities.NAStartActivity;

/**
 * Listener that shows the loading view of the start activity.
 */
public class LoadingListener implements Callback {
    final NAStartActivity activity;

    /**
     * Constructor: instantiate a loader listener that can handle whether or
     * not it displays the loading view.
     *
     * @param activity the activity that contains the loading view.
     */
    public LoadingListener(NAStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // The view change is posted to the activity's handler and runs on that handler's thread,
        // not inside this call.
        NAStartActivity.getHandler(activity).post(new ShowLoadingRunnable(this));
    }

    /**
     * Empty, so the loading view is never hidden from here.
     */
    @Override
    public void onError() {
    }
}
