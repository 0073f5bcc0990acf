package unnamed;

import android.util.Log;

import com.koushikdutta.async.http.socketio.ExceptionCallback;

class SocketExceptionListener implements ExceptionCallback {

    final SocketConnectListener owner;

    SocketExceptionListener(SocketConnectListener owner) {
        this.owner = owner;
    }

    /**
     * Only logs. The parameter named socketClient is the exception.
     */
    @Override
    public void onException(java.lang.Exception socketClient) {
        AppLogger.log(Log.VERBOSE, "NAMessageHandler", socketClient.getLocalizedMessage());
    }
}
