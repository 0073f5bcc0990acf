/*
 * Applies a server subscription list from an AsyncTask worker thread and reports to the callback
 * wrapped by UserChannelsCallback: completed when the response held a channelsubscriptions list,
 * failed otherwise.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.Map;

class SubscriptionSyncTask extends AsyncTask<Void, Void, Integer> {



    final UserChannelsCallback callback;
    final Map data;



    SubscriptionSyncTask(UserChannelsCallback callback, Map data)
    {
        this.callback = callback;
        this.data = data;
    }



    @Override
    protected Integer doInBackground(Void... voids) {
        return applyInBackground(voids);
    }



    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }



    protected Integer applyInBackground(Void... voids) {
        // applySubscriptions saves records, so it runs here on the worker thread.
        return ChannelSubscriptionHelper.applySubscriptions(data) ? 1 : 0;
    }



    protected void notifyResult(Integer result) {
        if (result == 1) callback.callback.onNetworkRequestCompleted();
        else callback.callback.onNetworkRequestFailed();
    }



}
