package unnamed;

/**
 * Marks the object handed to MessageHandler.sendTata; it has no methods.
 */
public interface SendCallback {
}
