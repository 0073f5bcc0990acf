package unnamed;

import android.util.Log;

class TataAckListener implements AckCallback {
    final MessageHandler owner;

    TataAckListener(MessageHandler owner) {
        this.owner = owner;
    }


    @Override
    public void onAck(SocketArgs socketArgs) {
        Logger2.log(Log.VERBOSE, "NAMessageHandler", "Tata acknowledged");
        if(this.owner.socket != null) {
            this.owner.socket.disconnect();
        }
    }
}
