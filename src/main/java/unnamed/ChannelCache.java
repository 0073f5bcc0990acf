/*
 * ChannelCache keeps an in-memory list of Channel objects, guarded by a read/write lock, and fills
 * it from the channels table in reloadFromDatabase. getChannels and getChannelsByIds return copies
 * made with the copy constructor, while findById returns the cached instance itself. Hidden
 * channels are left out unless includeHidden is true. The lock is reentrant, and two methods
 * depend on that: getChannelsByIds holds the read lock while findById takes it again, and the
 * reload holds the write lock while clear and addChannels take it again.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelCache {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();
    /**
     * Each method that reads or changes this list first takes readLock or writeLock.
     */
    private ArrayList<Channel> channels = new ArrayList<Channel>();

    public void addChannels(List<Channel> channels) {
        writeLock.lock();
        try {
            this.channels.addAll(channels);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The match ignores case and returns the first hit in insertion order, or null if there is
     * none. channelId must not be null, because equalsIgnoreCase is called on it. The result is
     * the shared cached object, so changing it changes the cache.
     */
    public Channel findById(String channelId) {
        readLock.lock();
        try {
            ArrayList<Channel> sortedChannels = (ArrayList<Channel>) channels.clone();
            for (Channel channel : sortedChannels) {
                if (channelId.equalsIgnoreCase(channel.getId())) {
                    return channel;
                }
            }
            return null;
        } finally {
            readLock.unlock();
        }
    }

    public void clear() {
        writeLock.lock();
        try {
            channels.clear();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The output follows the order of ids. Unknown ids are skipped, and a repeated id gives a
     * repeated copy. For example, ids ["a","b","a"] with b hidden and includeHidden false yield
     * two copies of a.
     */
    public List<Channel> getChannelsByIds(List<String> ids, Boolean includeHidden) {
        readLock.lock();
        try {
            List<Channel> outputList = new ArrayList<Channel>();
            for (String channelId : ids) {
                Channel channel = findById(channelId);
                if (channel == null) {
                    continue;
                }
                if (!includeHidden && !channel.getVisible()) {
                    continue;
                }
                outputList.add(new Channel(channel));
            }
            return outputList;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Output keeps the cache's insertion order, and each entry is a fresh copy.
     */
    public List<Channel> getChannels(Boolean includeHidden) {
        readLock.lock();
        try {
            List<Channel> outputList = new ArrayList<Channel>();
            for (Channel channel : channels) {
                if (!includeHidden && !channel.getVisible()) {
                    continue;
                }
                outputList.add(new Channel(channel));
            }
            return outputList;
        } finally {
            readLock.unlock();
        }
    }

    public List<Channel> getAllChannels() {
        return getChannels(true);
    }

    /**
     * Only the table is emptied; the in-memory list keeps its channels until clear or
     * reloadFromDatabase runs.
     */
    public void deleteAll() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        database.execSQL("Delete from " + Channel.tableName);
        DatabaseManager.getInstance().closeDatabase();
    }

    public void reloadFromDatabase() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        Cursor c = database.query(Channel.tableName, null, null, null, null, null, null);
        if (c == null) {
            DatabaseManager.getInstance().closeDatabase();
            return;
        }

        // An empty table empties the cache too, whereas a null cursor leaves it as it was.
        if (!c.moveToFirst()) {
            clear();
            c.close();
            DatabaseManager.getInstance().closeDatabase();
            return;
        }

        List<Channel> allChannels = new ArrayList<Channel>();
        do {
            Channel channel = new Channel();
            // All columns are queried, so positions 0 to 8 follow the table's column order; this
            // code expects id, logo URL, name, description, description type, subscription count,
            // visible, client name and then meta.
            channel.setId(c.getString(0));
            channel.setLogoUrl(c.getString(1));
            channel.setName(c.getString(2));
            channel.setDescription(c.getString(3));

            Integer intDescriptionType = c.getInt(4);
            // fromValue returns null for any integer other than 1 or 2, which leaves the channel
            // with a null description type.
            channel.setDescriptionType(ChannelDescriptionType.fromValue(intDescriptionType));

            channel.setSubscriptionCount(c.getInt(5));

            Boolean visible = false;
            // Only exactly 1 counts as visible; 0 or any other value loads the channel as hidden.
            Integer isVisibleInt = Integer.valueOf(c.getInt(6));
            if (isVisibleInt == 1) {
                visible = true;
            }

            channel.setVisible(visible);

            // The client name is set after the name, so the last recompute sees both values and
            // displayName comes out right.
            channel.setClientName(c.getString(7));

            String metadata = c.getString(8);
            // A null meta column keeps the default empty JSONObject. A parse failure is
            // logged and also keeps the default.
            if (metadata != null) {
                try {
                    channel.setMeta(new JSONObject(metadata));
                } catch (JSONException e) {
                    AppLogger.logException(e);
                }
            }

            allChannels.add(channel);
        } while (c.moveToNext());

        c.close();
        DatabaseManager.getInstance().closeDatabase();

        // The list is swapped only after all rows are read, under one write lock (clear and
        // addChannels take it again), so no reader sees an empty cache in between.
        writeLock.lock();
        try {
            clear();
            addChannels(allChannels);
        } finally {
            writeLock.unlock();
        }
    }

}
