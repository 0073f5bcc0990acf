/*
 * Forwards a tap on a channel list row to the channels fragment, which selects the channel at that
 * position; the row id is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ly.sent.Notify.fragments.NAChannelsFragment;

public class ChannelItemClickListener implements AdapterView.OnItemClickListener {

 	public ChannelItemClickListener(NAChannelsFragment channelsFragment) {
		channelFragment = channelsFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		channelFragment.selectChannel(position);
	}

	final NAChannelsFragment channelFragment;
}
