/*
 * Keeps an in-memory list of user notifications behind a read-write lock and fills it from the
 * SQLite notification table. reload queries one user's rows newest first, builds UserNotification
 * objects from them and swaps them in by calling clearNotifications and then addNotifications,
 * each of which takes the write lock. Every getter holds the read lock, walks a shallow clone of
 * the list and returns new UserNotification copies, so changing a returned object leaves the
 * stored one alone. Only reload changes the list; the other database methods touch just the table.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationStore {

    // private members
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();;
    private final Lock writeLock = lock.writeLock();
    private ArrayList<UserNotification> notifications = new ArrayList<>();


    // public methods
    public void addNotifications(List<UserNotification> notifications) {
        // Appends without checking ids, so adding the same notification twice keeps both entries.
        writeLock.lock();
        try {
            this.notifications.addAll(notifications);
        } finally {
            writeLock.unlock();
        }
    }


    /**
     * Keeps only entries that are neither deleted, archived nor favourited. The flags are unboxed
     * here, and the default constructor and reload always set them to non-null values.
     */
    public ArrayList<UserNotification> getRegularNotifications() {
        readLock.lock();
        try {
            ArrayList<UserNotification> c = new ArrayList<>();
            ArrayList<UserNotification> notifications = (ArrayList<UserNotification>)this.notifications.clone();
            for (UserNotification notification: notifications)
                if (!notification.getDeleted() && !notification.getArchived() && !notification.getFavourited())
                    c.add(new UserNotification(notification));
            return c;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Unlike the other getters, this one keeps deleted and favourited entries. With
     * includeArchived false an archived entry is skipped, and a null includeArchived throws on
     * unboxing once the list has an entry.
     */
    public ArrayList<UserNotification> getNotifications(Boolean includeArchived) {
        readLock.lock();
        try {
            ArrayList<UserNotification> c = new ArrayList<>();
            ArrayList<UserNotification> notifications = (ArrayList<UserNotification>)this.notifications.clone();
            for (UserNotification notification: notifications) {
                if (!includeArchived && notification.getArchived())
                    continue;

                c.add(new UserNotification(notification));
            }
            return c;
        } finally {
            readLock.unlock();
        }
    }

    public void clearNotifications() {
        writeLock.lock();
        try {
            this.notifications.clear();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns a copy of the first entry whose id equals notifId, or null when none matches. A null
     * notifId throws as soon as the list has an entry.
     */
    public UserNotification findById(String notifId) {
        readLock.lock();
        try {
            ArrayList<UserNotification> notifications = (ArrayList<UserNotification>)this.notifications.clone();
            for (UserNotification notification: notifications) {
                if (notifId.equals(notification.getId()))
                    return new UserNotification(notification);
            }
            return null;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Returns favourited, non-deleted entries, and includes archived ones only when
     * includeArchived is true.
     */
    public ArrayList<UserNotification> getFavouriteNotifications(Boolean includeArchived) {
        readLock.lock();
        try {
            ArrayList<UserNotification> c = new ArrayList<>();
            ArrayList<UserNotification> notifications = (ArrayList<UserNotification>)this.notifications.clone();
            for (UserNotification n: notifications)
                if (!n.getDeleted() && (includeArchived || !n.getArchived()) && n.getFavourited())
                    c.add(new UserNotification(n));
            return c;
        } finally {
            readLock.unlock();
        }
    }

    public ArrayList<UserNotification> getArchivedNotifications() {
        readLock.lock();
        try {
            ArrayList<UserNotification> c = new ArrayList<>();
            ArrayList<UserNotification> notifications = (ArrayList<UserNotification>)this.notifications.clone();
            for (UserNotification notification: notifications)
                if (!notification.getDeleted() && notification.getArchived())
                    c.add(new UserNotification(notification));
            return c;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Deletes rows whose channel id is absent from the channel table, then always returns true.
     * The in-memory list keeps those notifications until the next reload.
     */
    public Boolean deleteOrphanedNotifications() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        db.execSQL("DELETE FROM " + UserNotification.TABLE_NAME + " WHERE " + UserNotification.COLUMN_CHANNEL_ID +
            " NOT IN (SELECT " + Channel.idColumn + " FROM " + Channel.tableName + " )");
        DatabaseManager.getInstance().closeDatabase();
        return true;
    }

    public void assignNotificationsToCurrentUser(String userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        //  create a content value object
        ContentValues values = new ContentValues();
        // Every row gets the current user's id from ServiceLocator, because the update passes no
        // where clause; the in-memory list is left as it is.
        values.put(UserNotification.COLUMN_USER_ID, ServiceLocator.getInstance().getCurrentUser().getId());
        db.update(UserNotification.TABLE_NAME, values, null, null);

        DatabaseManager.getInstance().closeDatabase();
    }

    public void reload(String userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(UserNotification.TABLE_NAME,
                null,
                UserNotification.COLUMN_USER_ID + "=?",
                new String[]{String.valueOf(userId)},
                null,
                null,
                UserNotification.COLUMN_CREATION_DATE + " DESC");

        // A null cursor leaves the in-memory list as it was.
        if (cursor == null) {
            DatabaseManager.getInstance().closeDatabase();
            return;
        }

        // nothing found
        if (!cursor.moveToFirst()) {
            // When this user has no rows the list is emptied, so no notifications remain in
            // memory.
            clearNotifications();
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
            return;
        }

        // build the notification list from the rows
        List<UserNotification> notifications = new ArrayList<>();

        do {
            UserNotification notification = new UserNotification();
            // Columns are read by position, 0 to 10 and 12 to 15. Position 11 is skipped, and the
            // user id is taken from the argument, which the query already matched on.
            notification.setId(cursor.getString(0));
            notification.setChannelId(cursor.getString(1));
            notification.setSenderName(cursor.getString(2));
            notification.setSubject(cursor.getString(3));
            notification.setMessage(cursor.getString(4));
            // fromCode returns null for a code with no constant; for example, a stored 3 gives a
            // null type.
            notification.setType(NotificationDescriptionType.fromCode(cursor.getInt(5)));
            notification.setAction(cursor.getString(6));
            notification.setActionType(NotificationActionType.fromCode(cursor.getInt(7)));

            // A stored 1 becomes true, and any other value, including 0, becomes false.
            Boolean value = 1 == Integer.valueOf(cursor.getInt(8));
            notification.setModified(value);

            value = 1 == Integer.valueOf(cursor.getInt(9));
            notification.setArchived(value);

            value = 1 == Integer.valueOf(cursor.getInt(10));
            notification.setFavourited(value);

            notification.setLogoUrl(cursor.getString(12));
            notification.setUserId(userId);
            // The stored long is turned back into a Date by Base64Encoder, whose toTimestamp
            // produced it in UserNotification.save.
            notification.setCreationDate(Base64Encoder.toDate(cursor.getLong(13)));

            value = 1 == Integer.valueOf(cursor.getInt(14));
            notification.setDeleted(value);

            String metaString = cursor.getString(15);
            // A null column keeps the empty JSONObject from the default constructor; malformed
            // JSON is logged and also leaves that empty object.
            if (metaString != null) {
                try {
                    JSONObject metadata = new JSONObject(metaString);
                    notification.setMeta(metadata);

                } catch (JSONException e) {
                    AppLogger.logException(e);
                }
            }

            notifications.add(notification);

        } while(cursor.moveToNext());

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        // The list is swapped only after every row is built and the cursor and database are
        // closed.
        clearNotifications();
        addNotifications(notifications);
    }
}
