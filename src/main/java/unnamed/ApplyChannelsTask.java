/*
 * Parses a channels response_data map and saves it off the main thread, then on the main thread
 * tells the listener held by ChannelsCallback that the request completed.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.Map;

class ApplyChannelsTask extends AsyncTask<Void, Void, Integer> {
        final ChannelsCallback callback;
        final Map response;

        ApplyChannelsTask(ChannelsCallback callback, Map response) {
            this.callback = callback;
            this.response = response;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            ChannelHandler.parseChannels((Map) response);
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            callback.listener.onNetworkRequestCompleted();
        }
    }
