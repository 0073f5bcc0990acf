package unnamed;

import ly.sent.Notify.models.FeedItem;

/**
 * Implemented by whatever reacts to a feed item being chosen or reset.
 */
public interface FeedItemListener {

	public void onItemSelected(FeedItem feedItem);

	public void onReset();

}
