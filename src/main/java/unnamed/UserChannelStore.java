/*
 * Keeps user_channels rows in memory so that lookups skip the database. reload queries the table,
 * builds the new rows outside the lock, then swaps them in under the write lock. The finders,
 * getAll and getSubscribedChannelIds scan under the read lock and return copies, so callers cannot
 * change the cache. Anything that writes the table must call reload, as
 * assignSubscriptionsToCurrentUser does, before readers see the change.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * In-memory list of the user's user_channels rows (subscriptions) behind a read/write lock.
 * Readers get new UserChannel objects; reload rebuilds the list from the table.
 */
public class UserChannelStore {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();
    /**
     * Changed only while writeLock is held and scanned only while readLock is held, so many
     * readers can scan at once.
     */
    private final ArrayList<UserChannel> userChannels = new ArrayList<>();

    /**
     * Replaces the in-memory list with this user's rows.
     */
    public void reload(String userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        List<UserChannel> rows = new ArrayList<>();
        // Null columns selects them all. String.valueOf turns a null userId into the text "null",
        // so such a call matches only rows that store that text.
        Cursor cursor = db.query(UserChannel.TABLE_NAME, null, UserChannel.COLUMN_USER_ID + "=?",
                new String[]{String.valueOf(userId)}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                UserChannel userChannel = new UserChannel();
                // Columns are found by name, so their position in the table does not matter here.
                userChannel.setUserChannelsId(cursor.getString(cursor.getColumnIndex(UserChannel.COLUMN_USER_CHANNELS_ID)));
                userChannel.setChannelId(cursor.getString(cursor.getColumnIndex(UserChannel.COLUMN_CHANNEL_ID)));
                userChannel.setUserId(cursor.getString(cursor.getColumnIndex(UserChannel.COLUMN_USER_ID)));
                // Only 1 counts as true; 0, NULL (read as 0) and any other value give false.
                userChannel.setModified(cursor.getInt(cursor.getColumnIndex(UserChannel.COLUMN_IS_MODIFIED)) == 1);
                userChannel.setSubscribed(cursor.getInt(cursor.getColumnIndex(UserChannel.COLUMN_IS_SUBSCRIBED)) == 1);
                rows.add(userChannel);
            }
        } finally {
            // Runs even if reading a row throws, so each openDatabase is matched by one
            // closeDatabase.
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }

        // The write lock is held only for the swap, not for the query, so readers see either the
        // whole old list or the whole new one.
        writeLock.lock();
        try {
            this.userChannels.clear();
            this.userChannels.addAll(rows);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns a copy of the first row that matches both ids, or null. Every cached row needs
     * non-null user and channel ids, because equals is called on them.
     */
    public UserChannel findByChannel(String userId, String channelId) {
        readLock.lock();
        try {
            for (UserChannel userChannel : this.userChannels) {
                if (userChannel.getUserId().equals(userId) && userChannel.getChannelId().equals(channelId))
                    return new UserChannel(userChannel);
            }
            return null;
        } finally {
            readLock.unlock();
        }
    }

    public UserChannel findById(String userChannelsId) {
        readLock.lock();
        try {
            for (UserChannel userChannel : this.userChannels) {
                // A null argument returns null, and rows with a null id never match, because
                // equals is called on the argument.
                if (userChannelsId != null && userChannelsId.equals(userChannel.getUserChannelsId()))
                    return new UserChannel(userChannel);
            }
            return null;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Copies every cached row of the user, in table order; the result is empty if there are none
     * or if reload was never called.
     */
    public Collection<UserChannel> getAll(String userId) {
        readLock.lock();
        try {
            ArrayList<UserChannel> c = new ArrayList<>();
            for (UserChannel userChannel : this.userChannels)
                if (userChannel.getUserId().equals(userId))
                    c.add(new UserChannel(userChannel));
            return c;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Duplicate subscribed rows for one channel give that channel id more than once.
     */
    public ArrayList<String> getSubscribedChannelIds(String userId) {
        readLock.lock();
        try {
            ArrayList<String> ids = new ArrayList<>();
            for (UserChannel userChannel : this.userChannels)
                if (userChannel.getUserId().equals(userId) && userChannel.getSubscribed())
                    ids.add(userChannel.getChannelId());
            return ids;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Sets the user id of every stored row to the given user's id, then reloads for that user.
     */
    public void assignSubscriptionsToCurrentUser(String userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(UserChannel.COLUMN_USER_ID, userId);
        // The null where clause moves every row in the table to userId, whoever owned it before.
        db.update(UserChannel.TABLE_NAME, values, null, null);
        DatabaseManager.getInstance().closeDatabase();
        // Runs after the close because reload opens its own connection; the cache then holds all
        // rows under userId.
        reload(userId);
    }
}
