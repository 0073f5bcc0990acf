/*
 * One-method callback; implementers act on a notification id once it is available.
 */
package unnamed;

/**
 * Told the id of a notification that NotificationAction found locally or after a sync.
 */
public interface NotificationCallback {

    void onNotificationLoaded(String notificationId);
}
