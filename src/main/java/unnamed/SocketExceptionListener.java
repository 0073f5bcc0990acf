package unnamed;

import android.util.Log;

class SocketExceptionListener implements SocketExceptionCallback {

    final SocketConnectListener owner;

    SocketExceptionListener(SocketConnectListener owner) {
        this.owner = owner;
    }

    /**
     * Only logs. The parameter named socketClient is the exception.
     */
    @Override
    public void onException(java.lang.Exception socketClient) {
        Logger2.log(Log.VERBOSE, "NAMessageHandler", socketClient.getLocalizedMessage());
    }
}
