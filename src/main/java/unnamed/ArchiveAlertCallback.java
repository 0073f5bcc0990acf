/*
 * Callback carrying a single boolean result.
 */
package unnamed;

/**
 * Result of the archive confirmation: true when the archive was confirmed.
 */
public interface ArchiveAlertCallback {
    void onResult(boolean result);
}
