/*
 * AsyncTask that stores the room token from the reply on a background thread, then reports
 * onNetworkRequestCompleted on the main thread. Completion is reported even when the reply held no
 * token, so callers check MessageHandler.roomToken themselves.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.Map;

class SaveRoomTokenTask extends AsyncTask {
    final RoomIdCallback parent;
    final Map roomData;

    SaveRoomTokenTask(RoomIdCallback parent, Map jsonRoom) {
        this.parent = parent;
        this.roomData = jsonRoom;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        notifyParent((Integer) obj);
    }

    protected Integer saveInBackground(Void... voids) {
        MessageHandler.saveRoomToken(roomData);
        return 1;
    }

    protected void notifyParent(Integer result) {
        parent.callback.onNetworkRequestCompleted();
    }
}
