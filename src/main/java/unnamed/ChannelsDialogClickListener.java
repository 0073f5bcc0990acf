/*
 * Dialog button listener tied to the channels fragment; pressing the button runs no action, and
 * the stored fragment is not used.
 */
package unnamed;

import android.content.DialogInterface;

import ly.sent.Notify.fragments.NAMessageChannelsFragment;

public class ChannelsDialogClickListener implements DialogInterface.OnClickListener {

  final NAMessageChannelsFragment fragment;

  public ChannelsDialogClickListener(NAMessageChannelsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // Do nothing
  }
}
