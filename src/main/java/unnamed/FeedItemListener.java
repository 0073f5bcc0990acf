package unnamed;

import ly.sent.Notify.models.FeedItem;

/**
 * Implemented by whatever loads the feed: older items after the last one shown, or a reset.
 */
public interface FeedItemListener {

	public void onLoadOlder(FeedItem feedItem);

	public void onReset();

}
