/*
 * Clears the search in the my-channels list whenever the drawer-opened broadcast arrives. It is
 * registered in MyChannelsFragment.onResume and removed in onPause.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DrawerOpenedReceiver extends BroadcastReceiver {

  final MyChannelsFragment myChannelsFragment;

  DrawerOpenedReceiver(MyChannelsFragment myChannelsFragment) {
    this.myChannelsFragment = myChannelsFragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (myChannelsFragment.channelsFragment != null) {
      myChannelsFragment.channelsFragment.clearSearch();
    }
  }
}
