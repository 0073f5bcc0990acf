/*
 * Filters the channels fragment on every query change and on submit. Change returns true to mark
 * the event handled. Submit returns false so the search view still does its default submit
 * handling.
 */
package unnamed;

import android.support.v7.widget.SearchView;

import ly.sent.Notify.fragments.NAChannelsFragment;

public class ChannelSearchListener implements SearchView.OnQueryTextListener {

	public ChannelSearchListener(NAChannelsFragment channelsFragment) {
		channelFragment = channelsFragment;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		channelFragment.filterChannels( query );
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		channelFragment.filterChannels( query );
		return true;
	}

	final NAChannelsFragment channelFragment;
}
