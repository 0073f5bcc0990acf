package unnamed;

import android.util.Log;

/**
 * Only logs. No MessageHandler state changes here.
 */
class SocketReconnectingListener implements SocketReconnectingCallback {
    final SocketConnectListener owner;

    SocketReconnectingListener(SocketConnectListener owner) {
        this.owner = owner;
    }

    @Override
    public void onReconnecting() {
        Logger2.log(Log.VERBOSE, "NAMessageHandler", "Reconnecting");
    }
}
