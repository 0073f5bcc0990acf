package unnamed;

/**
 * Receives the result of a NotificationSyncAction run. Network failure, error and missing user all arrive as
 * onFailure.
 */
public interface SyncListener {

    void onSuccess();

    void onFailure();
}
