/*
 * Handles retry and dismiss of the empty archive view the same way: if the archives fragment has a
 * parent listener, it opens the channels tab; otherwise nothing happens.
 */
package unnamed;

import ly.sent.Notify.fragments.NAArchivesFragment;

public class ArchivesFragmentCallback implements EmptyFeedViewListener {

	public ArchivesFragmentCallback( NAArchivesFragment fragment ) { super(); owner = fragment; }

	@Override
	public void onRetry() {
		if( NAArchivesFragment.getParentListener(owner) != null ) {
			NAArchivesFragment.openChannelsTab(owner);
		}
	}

	@Override
	public void onDismiss() {
		if( NAArchivesFragment.getParentListener(owner) != null ) {
			NAArchivesFragment.openChannelsTab(owner);
		}
	}

	private final NAArchivesFragment owner;
}
