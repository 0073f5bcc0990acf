package unnamed;

/**
 * Marks the host activity of VerificationWaitFragment.
 */
public interface VerificationWaitListener {
}
