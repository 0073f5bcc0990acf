package unnamed;

import android.util.Log;

/**
 * Only logs. JSON messages are not parsed or saved here.
 */
class JsonCallbackListener implements JsonMessageCallback {
    final SocketConnectListener owner;

    JsonCallbackListener(SocketConnectListener owner) {
        this.owner = owner;
    }

    @Override
    public void onJsonMessage(ChannelMetadata channelMetadata, AckCallback ackCallback) {
        Logger2.log(Log.VERBOSE, "NAMessageHandler", "json callback");
    }
}
