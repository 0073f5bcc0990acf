/*
 * SendCallback that disconnect passes to sendTata, holding the MessageHandler.
 */
package unnamed;

class LeaveRoomListener implements SendCallback {
    final MessageHandler owner;

    LeaveRoomListener(MessageHandler owner) {
        this.owner = owner;
    }


}
