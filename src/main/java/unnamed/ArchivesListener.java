package unnamed;

/**
 * Taps on an empty feed view: onRetry for its button, onDismiss for its icon.
 */
public interface ArchivesListener {
    void onRetry();

    void onDismiss();
}
