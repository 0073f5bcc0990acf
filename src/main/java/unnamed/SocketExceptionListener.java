/*
 * Exception callback set on the connected socket; it writes the exception's localized message at
 * verbose level and starts no reconnect, unlike the disconnect callback.
 */
package unnamed;

import android.util.Log;

import com.koushikdutta.async.http.socketio.ExceptionCallback;

class SocketExceptionListener implements ExceptionCallback {

    final SocketConnectListener owner;

    SocketExceptionListener(SocketConnectListener owner) {
        this.owner = owner;
    }

    /**
     * Only logs.
     */
    @Override
    public void onException(java.lang.Exception exception) {
        AppLogger.log(Log.VERBOSE, "NAMessageHandler", exception.getLocalizedMessage());
    }
}
