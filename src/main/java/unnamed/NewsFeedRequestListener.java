/*
 * Finishes a news-feed reload after NewsFeedFragment had to fetch channels first. On success it
 * hides the progress bar, reloads the notification store, and rebuilds the feed if both app and
 * tab are visible. On failure or error it only hides the bar.
 */
package unnamed;

import android.view.View;

import ly.sent.Notify.application.NAApplication;

class NewsFeedRequestListener implements NetworkRequestCallback {
    final NewsFeedFragment owner;

    NewsFeedRequestListener(NewsFeedFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Object onNetworkRequestCompleted() {
        if (owner.progressBar != null)
            owner.progressBar.setVisibility(View.GONE);

        ServiceLocator.getInstance().getNotificationStore().reload(ServiceLocator.getInstance().getCurrentUser().getId());

        // tabVisible is read from the fragment at reply time, so a tab hidden during the channel
        // fetch is not rebuilt.
        if (NAApplication.isActivityVisible() && owner.tabVisible)
            owner.loadFeed();

        return null;
    }

    @Override
    public Object onNetworkRequestFailed() {
        if (owner.progressBar != null)
            owner.progressBar.setVisibility(View.GONE);
        return null;
    }

    @Override
    public Object onNetworkRequestError() {
        if (owner.progressBar != null)
            owner.progressBar.setVisibility(View.GONE);
        return null;
    }
}
