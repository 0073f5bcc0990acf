/*
 * Pairs a notification event type with the user notification it concerns, in package-visible
 * fields.
 */
package unnamed;

public class NotificationEventEntry {
    NotificationEventType eventType;
    UserNotification notificationInfo;

    public NotificationEventEntry(NotificationEventType eventType, UserNotification notificationInfo) {
        this.eventType = eventType;
        this.notificationInfo = notificationInfo;
    }
}
