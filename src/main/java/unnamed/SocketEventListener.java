package unnamed;

import android.util.Log;

class SocketEventListener implements SocketEventCallback {
    final SocketConnectListener owner;
    SocketEventListener(SocketConnectListener owner) {
        this.owner = owner;
    }

    /**
     * Logs the event name. The ack callback is never invoked.
     */
    @Override
    public void onEvent(String s, AckCallback ackCallback) {
        Logger2.log(Log.VERBOSE, "NAMessageHandler", s);
    }
}
