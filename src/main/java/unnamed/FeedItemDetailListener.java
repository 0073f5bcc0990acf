package unnamed;

/**
 * What the feed item detail view reports to its host: the feed callbacks and the item actions.
 */
public interface FeedItemDetailListener extends FeedItemCallback, FeedItemActionListener {
}
