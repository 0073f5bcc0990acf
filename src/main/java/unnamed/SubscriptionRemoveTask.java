/*
 * AsyncTask that keeps its SubscriptionDeleteCallback only to read userChannelsId. doInBackground
 * and onPostExecute just forward to syncInBackground and onSyncFinished, which subclasses can
 * override.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * Removes the subscription for the callback's userChannelsId on a background thread. The result is
 * always 1, and onSyncFinished ignores it.
 */
class SubscriptionRemoveTask extends AsyncTask<Void, Void, Integer> {

    SubscriptionRemoveTask(SubscriptionDeleteCallback callback) {
        this.callback = callback;
    }

    final SubscriptionDeleteCallback callback;

    @Override
    protected Integer doInBackground(Void... voids) {
        return syncInBackground(voids);
    }

    protected Integer syncInBackground(Void... arg) {
        // Runs on the AsyncTask worker thread, so removeSubscription must not touch views.
        ChannelSubscriptionHelper.removeSubscription(callback.userChannelsId);
        return 1;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        onSyncFinished(integer);
    }

    protected void onSyncFinished(Integer syncResult) {
    }
}
