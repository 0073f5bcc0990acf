/*
 * Applies a sync reply from an AsyncTask worker thread and, back on the UI thread, reports success
 * or failure to the callback wrapped by NotificationSyncCallback.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.Map;

class SyncTimestampTask extends AsyncTask<Void, Void, Integer> {



    final NotificationSyncCallback syncCallback;
    final Map<String, Object> data;



    SyncTimestampTask(NotificationSyncCallback syncCallback, Map<String, Object> data)
    {
        this.syncCallback = syncCallback;
        this.data = data;
    }



    @Override
    protected Integer doInBackground(Void... voids) {
        return saveTimestampInBackground(voids);
    }



    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }



    protected Integer saveTimestampInBackground(Void... voids) {
        String timestamp = (String) data.get(NotificationSyncHelper.serverTimestampKey);
        // Without server_timestamp nothing is processed, and the 0 makes notifyResult report a
        // failure.
        if (timestamp != null) {
            NotificationSyncHelper.processNotifications(data);

            // The sync point moves only after processing returns, so if processing throws, the old
            // point is kept and sent again on the next sync.
            SharedPreferences.Editor editor = syncCallback.preferences.edit();
            editor.putString("last_notification_sync_timestamp", timestamp);
            editor.commit();

            return 1;
        }
        return 0;
    }



    protected void notifyResult(Integer result) {
        if (result == 0) syncCallback.callback.onNetworkRequestFailed();
        else syncCallback.callback.onNetworkRequestCompleted();
    }



}
