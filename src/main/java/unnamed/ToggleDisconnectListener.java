/*
 * SendCallback that onNetworkChanged passes to sendTata, holding the MessageHandler.
 */
package unnamed;

class ToggleDisconnectListener implements SendCallback {
    final MessageHandler owner;

    ToggleDisconnectListener(MessageHandler owner) {
        this.owner = owner;
    }


}
