/*
 * Network callback with three empty handlers that each return null; it stores the activity
 * reference but never reads it.
 */
package unnamed;

import ly.sent.Notify.activities.MainNavigationActivity;

public class SilentNetworkCallback implements NetworkRequestCallback {
    final MainNavigationActivity activity;

    public  SilentNetworkCallback(MainNavigationActivity mainNavigationActivity) {
        super();
        activity = mainNavigationActivity;
    }

	@Override
    public Object onNetworkRequestCompleted()
    {
        return null;
    }

	@Override
    public Object onNetworkRequestFailed()
    {
        return null;
    }

	@Override
    public Object onNetworkRequestError()
    {
        return null;
    }
}
