/*
 * Immutable event that carries only the id of the channel whose messages should be marked read.
 */
package unnamed;

/**
 * Posted on the EventBus when a conversation has been shown; MessageHandler marks its messages read.
 */
public class MarkMessagesReadEvent {
    public final String channelId;

    public MarkMessagesReadEvent(String channelId) {
        this.channelId = channelId;
    }
}
