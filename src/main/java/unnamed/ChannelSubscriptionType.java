/*
 * The two kinds of channel subscription change: subscribed and unsubscribed.
 */
package unnamed;

public enum ChannelSubscriptionType {
    CHANNEL_SUBSCRIBED,
    CHANNEL_UNSUBSCRIBED
}
