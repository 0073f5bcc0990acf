/*
 * Six kinds of notification event, from archiving and sharing through to refresh.
 */
package unnamed;

public enum NotificationEventType {
    NOTIFICATION_EVENT_ARCHIVED,
    NOTIFICATION_EVENT_SHARED,
    NOTIFICATION_EVENT_FAVOURITED,
    NOTIFICATION_EVENT_NEW,
    NOTIFICATION_EVENT_DELETED,
    NOTIFICATION_EVENT_REFRESH
}
