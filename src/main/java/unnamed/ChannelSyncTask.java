/*
 * ChannelSyncTask hands a response data map to ChannelSubscriptionHelper.onSubscriptionCreated on
 * a background thread. onPostExecute then passes the result to onSyncFinished on the main thread.
 * The stored callback is not read by this class.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.Map;

class ChannelSyncTask extends AsyncTask<Void, Void, Integer> {


    ChannelSyncTask(ChannelsResponseCallback channelsResponseCallback, Map channel) {
        callback = channelsResponseCallback;
        this.channel = channel;
    }

    final ChannelsResponseCallback callback;
    final Map channel;


    @Override
    protected Integer doInBackground(Void... voids) {
        return syncInBackground(voids);
    }

    /**
     * The result is always 1 once the helper call returns.
     */
    protected Integer syncInBackground(Void... arg) {
        ChannelSubscriptionHelper.onSubscriptionCreated(channel);
        return 1;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        onSyncFinished(integer);
    }

    /**
     * This is an empty hook; a subclass overriding it receives the value 1 from syncInBackground.
     */
    protected void onSyncFinished(Integer syncResult) {
    }
}
