/*
 * OK-button listener for the connection error dialog of MessagesFragment; pressing it runs no
 * action of its own.
 */
package unnamed;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {

  final MessagesFragment messagesFragment;

  ErrorDialogClickListener(MessagesFragment messagesFragment) {
    this.messagesFragment = messagesFragment;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // Do nothing
  }
}
