/*
 * Writes fetched notifications from an AsyncTask worker thread, then tells the fetch's wrapped
 * callback on the UI thread that the request completed.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.Map;

class NotificationSaveTask extends AsyncTask<Void, Void, Integer> {



    final Map<String, Object> data;
    final NotificationFetchCallback callback;



    NotificationSaveTask(NotificationFetchCallback callback, Map<String, Object> data)
    {
        this.callback = callback;
        this.data = data;
    }



    @Override
    protected Integer doInBackground(Void... voids) {
        return saveInBackground(voids);
    }



    @Override
    protected void onPostExecute(Integer result) {
        notifyCompleted(result);
    }



    protected Integer saveInBackground(Void... voids) {
        NotificationSyncHelper.processNotifications(data);

        // The result is always 1 and notifyCompleted ignores it, so completion is reported
        // whatever the response held.
        return 1;
    }



    protected void notifyCompleted(Integer result) {
        callback.callback.onNetworkRequestCompleted();
    }



}
