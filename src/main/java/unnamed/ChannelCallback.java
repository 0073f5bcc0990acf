/*
 * Two-outcome callback: success carries a message id, failure an error text.
 */
package unnamed;

/**
 * Result of a ChannelAction: the custom id of the channel's newest message, or an error text.
 */
public interface ChannelCallback {

    void onSuccess(String messageId);

    void onError(String error);
}
