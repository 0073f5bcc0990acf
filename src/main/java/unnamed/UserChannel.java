/*
 * Row model for a user's subscription to one channel. save inserts or updates the user_channels
 * row keyed by user id and channel id, and delete removes that row. Both open the database through
 * DatabaseManager and close it before returning. Mute duration is held and copied in memory, but
 * save writes no column for it.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserChannel {
    public static String TABLE_NAME = "user_channels";
    public static String COLUMN_CHANNEL_ID = "channel_id";
    static String COLUMN_USER_CHANNELS_ID = "user_channels_id";
    static String COLUMN_USER_ID = "user_id";
    static String COLUMN_IS_MODIFIED = "is_modified";
    static String COLUMN_IS_SUBSCRIBED = "is_subscribed";

    public String getUserChannelsId() {
        return userChannelsId;
    }

    public void setUserChannelsId(String userChannelsId) {
        this.userChannelsId = userChannelsId;
    }

    private String userChannelsId;
    private String channelId;
    private Boolean modified;
    private ChannelMuteDuration muteDuration;

    public Boolean getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
    }

    private Boolean subscribed;
    private String userId;

    /**
     * Copies each field by reference. That is enough here because the strings, Booleans and enum
     * it copies are all immutable.
     */
    public UserChannel(UserChannel userChannel) {
        this.channelId = userChannel.getChannelId();
        this.modified = userChannel.getModified();
        this.subscribed = userChannel.getSubscribed();
        this.userId = userChannel.getUserId();
        this.muteDuration = userChannel.getMuteDuration();
        this.userChannelsId = userChannel.getUserChannelsId();
    }


    /**
     * Defaults to empty strings, both flags false and mute duration ChannelMutedDuratinoFour,
     * whose code is 3.
     */
    public UserChannel() {
        this.userChannelsId = "";
        this.channelId = "";
        this.modified = false;
        this.subscribed = false;
        this.userId = "";
        this.muteDuration = ChannelMuteDuration.ChannelMutedDuratinoFour;
    }

    public ChannelMuteDuration getMuteDuration() {
        return muteDuration;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getModified() {
        return modified;
    }

    public void setModified(Boolean modified) {
        this.modified = modified;
    }

    /**
     * Removes every row matching this user id and channel id, and returns true whether or not any
     * row matched.
     */
    public Boolean delete() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        db.delete(TABLE_NAME,
                COLUMN_USER_ID + "=? AND " + COLUMN_CHANNEL_ID + "=?",
                new String[]{String.valueOf(userId), String.valueOf(channelId)});

        DatabaseManager.getInstance().closeDatabase();
        return true;
    }

    /**
     * Upserts: a query on user id and channel id decides between insert and update. It returns
     * false on a null cursor, a failed insert or an update touching no rows, and true otherwise.
     */
    public Boolean save() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // check if this user channel exists first
        Cursor cursor = db.query(TABLE_NAME,
                new String[] {UserChannel.COLUMN_CHANNEL_ID},
                COLUMN_USER_ID + "=? AND " + COLUMN_CHANNEL_ID + "=?",
                new String[]{String.valueOf(userId), String.valueOf(channelId)},
                null,
                null,
                null);


        if (cursor == null) {
            DatabaseManager.getInstance().closeDatabase();
            return false;
        }

        // Only the row count is needed, so the cursor is closed before anything is written.
        Integer resultCount = cursor.getCount();
        cursor.close();

        // it does not so insert
        if (resultCount == 0) {
            //  create a content value object
            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_ID, this.userId);
            values.put(UserChannel.COLUMN_CHANNEL_ID, this.channelId);
            // Boolean values are stored as SQLite integers 1 and 0, and a null Boolean is stored
            // as NULL.
            values.put(COLUMN_IS_SUBSCRIBED, this.subscribed);
            values.put(COLUMN_IS_MODIFIED, this.modified);
            values.put(COLUMN_USER_CHANNELS_ID, this.userChannelsId);

            long rows = db.insert(TABLE_NAME, null, values);

            if (rows == -1) {
                DatabaseManager.getInstance().closeDatabase();
                return false;
            }
        }
        else {
            // An existing row keeps its user id and channel id, since they are the match keys;
            // only the two flags and userChannelsId change.
            ContentValues values = new ContentValues();
            values.put(COLUMN_IS_SUBSCRIBED, this.subscribed);
            values.put(COLUMN_IS_MODIFIED, this.modified);
            values.put(COLUMN_USER_CHANNELS_ID, this.userChannelsId);

            long res = db.update(TABLE_NAME, values, COLUMN_USER_ID + "=? AND " + COLUMN_CHANNEL_ID + "=?",
                    new String[] { String.valueOf(this.userId), String.valueOf(this.channelId) });

            // Zero rows updated, for example when the row vanished between the count and this
            // update, is reported as false.
            if (res == 0) {
                DatabaseManager.getInstance().closeDatabase();
                return false;
            }
        }

        DatabaseManager.getInstance().closeDatabase();
        return true;

    }
}
