/*
 * Callbacks an empty feed view uses to ask its host to retry or dismiss.
 */
package unnamed;

/**
 * Taps on an empty feed view: onRetry for its button, onDismiss for its icon.
 */
public interface EmptyFeedViewListener {
    void onRetry();

    void onDismiss();
}
