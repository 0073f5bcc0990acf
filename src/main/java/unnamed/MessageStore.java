/*
 * Caches the current user's chat messages in memory, loaded from the SQLite messages table, and
 * answers channel queries from that cache. reload replaces the list from the database.
 * markChannelRead and assignMessagesToCurrentUser write straight to the table, and their changes
 * appear in memory only after a later reload. Lookups take the read lock, and list changes take
 * the write lock.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds ChatMessage entries in memory behind a read/write lock. Lookups hand back new ChatMessage
 * objects built from the stored ones, so callers never hold the stored entries themselves.
 */
public class MessageStore {

    // private members
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Many readers may hold this at once; it excludes only the write lock.
     */
    private final Lock readLock = lock.readLock();;
    /**
     * Exclusive lock, taken by addMessages and clearMessages, the only methods that change the
     * list.
     */
    private final Lock writeLock = lock.writeLock();
    /**
     * When filled by reload, the list follows the query's creation date order, and getLastMessage
     * relies on that order to find the newest entry.
     */
    private final ArrayList<ChatMessage> messages = new ArrayList<>();


    // public methods
    public void addMessages(List<ChatMessage> messages) {
        writeLock.lock();
        try {
            // Appends without removing duplicates, so a message added twice is stored twice, and
            // findById returns the earlier one.
            this.messages.addAll(messages);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Matches on getCustomId, not getChannelId. Returns the first match, or null when nothing
     * matches, including when customId is null.
     */
    public ChatMessage findById(String customId) {
        readLock.lock();
        try {
            for (ChatMessage message: this.messages) {
                // A stored entry with a null customId would throw NullPointerException here.
                if (message.getCustomId().equals(customId))
                    return new ChatMessage(message);
            }
            return null;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Returns only entries that are not deleted and are flagged modified.
     */
    public ArrayList<ChatMessage> findAll() {
        readLock.lock();
        try {
            ArrayList<ChatMessage> c = new ArrayList<>();
            // Iterates a shallow clone, which holds the same entry objects, and copies each match
            // before returning it.
            ArrayList<ChatMessage> messages = (ArrayList<ChatMessage>)this.messages.clone();
            for (ChatMessage message: messages)
                if (!message.getDeleted() && message.getModified())
                    c.add(new ChatMessage(message));
            return c;
        } finally {
            readLock.unlock();
        }
    }

    public Integer size() {
        return this.messages.size();
    }

    /**
     * Null means "any channel", so this returns the newest channel-type entry. It is newest because
     * reload fills the list oldest first.
     */
    public ChatMessage getLatestMessage() {
        return getLastMessage(null);
    }


    /**
     * Walks from the end so the most recently created match wins. Entries with any other creator
     * type are skipped. The channel id comparison ignores case.
     */
    public ChatMessage getLastMessage(String channelId) {
        readLock.lock();
        try {
            // Example: with channel-created entries [A in ch1, B in ch2, C in ch1] and channelId
            // "CH1", C is visited first and a copy of C is returned.
            for (int i=this.messages.size() - 1; i >= 0; i--)
            {
                ChatMessage message = this.messages.get(i);
                if (message.getCreatorType() == MessageCreatorType.MessageCreatorTypeChannel) {
                    // A null channelId returns the last channel-created entry without comparing
                    // channels.
                    if (channelId == null)
                        return new ChatMessage(message);
                    if (message.getChannelId().equalsIgnoreCase(channelId))
                        return new ChatMessage(message);
                }
            }
            return null;
        } finally {
            readLock.unlock();
        }
    }


    /**
     * Only reload empties the list, and it always does so under the write lock.
     */
    private void clearMessages() {
        writeLock.lock();
        try {
            this.messages.clear();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Sets the read column to true on stored rows for this channel and the current user. The
     * in-memory list is not touched, so call reload to see the change.
     */
    public void markChannelRead(String channelId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        //  create a content value object
        ContentValues values = new ContentValues();
        values.put(ChatMessage.isReadColumn, true);
        // Filtering on the current user's id from ServiceLocator leaves other users' rows for the
        // same channel unread.
        long res = db.update(ChatMessage.tableName, values, ChatMessage.channelIdColumn + "=? AND " + ChatMessage.userIdColumn + "=?",
                new String[]{String.valueOf(channelId), String.valueOf(ServiceLocator.getInstance().getCurrentUser().getId())});

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * With no where clause, this rewrites the user id on every row of the table to the current
     * user's id.
     */
    public void assignMessagesToCurrentUser(String currentUserId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        //  create a content value object
        ContentValues values = new ContentValues();
        values.put(ChatMessage.userIdColumn, ServiceLocator.getInstance().getCurrentUser().getId());
        db.update(ChatMessage.tableName, values, null, null);

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Replaces the in-memory list with the current user's rows, oldest first. A null cursor leaves
     * the list as it was; an empty result empties it.
     */
    public void reload() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // A null projection fetches every column in table order, which the positional reads below
        // rely on. Ascending order on the stored creation date column sets the list order.
        Cursor cursor = db.query(ChatMessage.tableName,
                null,
                ChatMessage.userIdColumn + "=?",
                new String[]{String.valueOf(ServiceLocator.getInstance().getCurrentUser().getId())},
                null,
                null,
                ChatMessage.creationDateColumn + " ASC");

        if (cursor == null) {
            DatabaseManager.getInstance().closeDatabase();
            return;
        }

        // nothing found
        if (!cursor.moveToFirst()) {
            // An empty result also clears the cache, so entries from an earlier load do not
            // linger.
            clearMessages();
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
            return;
        }

        // build the message list from the rows
        List<ChatMessage> messages = new ArrayList<>();

        // do/while because moveToFirst has already placed the cursor on the first row.
        do {
            ChatMessage message = new ChatMessage();
            // Columns are read by position 0 to 8, so the table's column order must match these
            // indexes.
            message.setId(cursor.getString(0));
            message.setCustomId(cursor.getString(1));
            message.setContent(cursor.getString(2));
            // Column 3 is read as a long and converted to a Date by Base64Encoder.toDate.
            message.setCreationDate(Base64Encoder.toDate(cursor.getLong(3)));

            // Flags are stored as integers: 1 reads as true, and any other value, such as 0 or 2,
            // reads as false.
            Boolean value =1 == Integer.valueOf(cursor.getInt(4));
            message.setDeleted(value);

            value = 1 == Integer.valueOf(cursor.getInt(5));
            message.setModified(value);

            value = 1 == Integer.valueOf(cursor.getInt(6));
            message.setRead(value);

            // Turns the integer that save wrote through getValue back into the enum.
            message.setCreatorType(MessageCreatorType.fromValue(cursor.getInt(7)));
            message.setChannelId(cursor.getString(8));
            // The user id comes from the current user, not from the row.
            message.setUserId(ServiceLocator.getInstance().getCurrentUser().getId());
            messages.add(message);

        } while(cursor.moveToNext());

        // Cursor and database are released before the write lock is taken, so no database handle
        // is held while the list is replaced.
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        // The list is cleared only after every row has been read. An exception while reading
        // leaves the old entries in place.
        clearMessages();
        // These are two separate write-lock sections, so a reader that runs between them sees an
        // empty list.
        addMessages(messages);
    }

    /**
     * Needs exact, case-sensitive matches on both channel id and user id, and skips deleted
     * entries.
     */
    public ArrayList<ChatMessage> getMessages(String channelId, String userId) {
        readLock.lock();
        try {
            ArrayList<ChatMessage> c = new ArrayList<>();
            // Works on a shallow clone, and matches keep the cached order, which is oldest first
            // after a reload.
            ArrayList<ChatMessage> messages = (ArrayList<ChatMessage>)this.messages.clone();
            for (ChatMessage message: messages)
                if (!message.getDeleted() && message.getChannelId().equals(channelId) && message.getUserId().equals(userId))
                    c.add(new ChatMessage(message));
            return c;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Ids of the channels that hold an unread message of this user.
     */
    public Collection<String> getUnreadChannelIds(String userId) {
        readLock.lock();
        try {
            // LinkedHashSet drops repeated channel ids and keeps first-seen order. Example: unread
            // messages in ch1, ch2, ch1 give [ch1, ch2].
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            for (ChatMessage message: this.messages)
                if (!message.getRead() && message.getUserId().equals(userId))
                    ids.add(message.getChannelId());
            // A new set on every call, so callers may change it without affecting the cache.
            return ids;
        } finally {
            readLock.unlock();
        }
    }
}
