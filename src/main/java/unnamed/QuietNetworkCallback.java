/*
 * Network callback whose three handlers do nothing and return null; it keeps the activity
 * reference without reading it.
 */
package unnamed;

import ly.sent.Notify.activities.MainNavigationActivity;

public class QuietNetworkCallback implements NetworkRequestCallback {

    final MainNavigationActivity activity;

    public QuietNetworkCallback(MainNavigationActivity mainNavigationActivity) {
        super();
        activity = mainNavigationActivity;
    }

	@Override
    public Object onNetworkRequestCompleted() { return null; }

	@Override
    public Object onNetworkRequestFailed() { return null; }

	@Override
    public Object onNetworkRequestError() { return null; }
}
