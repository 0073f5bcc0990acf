/*
 * AsyncTask that runs MessageHandler.saveMessages on a background thread, then on the main thread
 * calls onNetworkRequestCompleted on the MessagesCallback's NetworkRequestCallback. notifyParent
 * reports completion whatever result it receives.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.Map;

class SaveMessagesTask extends AsyncTask {
    final MessagesCallback parent;
    final Map messages;

    SaveMessagesTask(MessagesCallback parent, Map jsonMessages) {
        this.parent = parent;
        this.messages = jsonMessages;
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
        MessageHandler.saveMessages(messages);
        return 1;
    }

    protected void notifyParent(Integer result) {
        parent.callback.onNetworkRequestCompleted();
    }
}
