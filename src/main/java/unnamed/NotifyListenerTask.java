/*
 * AsyncTask whose background step does nothing; it serves to run notifyConnected on the main
 * thread after a socket connects. The connection listener gets onSuccess("success") once and is
 * then cleared, so a later connect without a new listener reports nothing.
 */
package unnamed;

import android.os.AsyncTask;

class NotifyListenerTask extends AsyncTask {
    final SocketConnectListener listener;

    NotifyListenerTask(SocketConnectListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return background((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        notifyConnected((Void) obj);
    }


    protected Void background(Void... voids) {
        return null;
    }

    protected void notifyConnected(Void result) {
        //Execute connection listener
        if(listener.messageHandler.connectionListener != null) {
            listener.messageHandler.connectionListener.onSuccess("success");
            listener.messageHandler.connectionListener = null;
        }
    }
}
