/*
 * Pairs a channel subscription change type with the channel it concerns, in package-visible
 * fields.
 */
package unnamed;

public class ChannelSubscriptionEvent {
    ChannelSubscriptionType eventType;
    Channel channelInfo;

    public ChannelSubscriptionEvent(ChannelSubscriptionType eventType, Channel channelInfo) {
        this.eventType = eventType;
        this.channelInfo = channelInfo;
    }
}
