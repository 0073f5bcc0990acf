/*
 * Forwards a tap on a channel list row to the channels fragment, passing only the row position;
 * the view and row id are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ly.sent.Notify.fragments.NAMessageChannelsFragment;

public class ChannelClickListener implements AdapterView.OnItemClickListener {

  final NAMessageChannelsFragment channelsFragment;

  public ChannelClickListener(NAMessageChannelsFragment channelsFragment) {
    this.channelsFragment = channelsFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    channelsFragment.onChannelTapped(position);
  }
}
