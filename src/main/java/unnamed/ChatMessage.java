/*
 * Models one chat message and persists it to the local SQLite messages table through
 * DatabaseManager. The column name constants are shared with MessageStore, which filters, updates
 * and reloads rows by them. save looks up the row whose client id and user id match this message
 * and then either inserts or updates. toJson builds the outgoing form, and the two static helpers
 * convert the creator type between the enum and its text codes.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row of the messages table, keyed locally by customId together with userId. id is a separate
 * field that starts empty.
 */
public class ChatMessage {

    /**
     * MessageStore uses this same name for all its queries, so both classes always read and write
     * one table.
     */
    public static String tableName = "messages";

    static String idColumn = "message_id";
    /**
     * Stores customId, and together with the user id column it forms the lookup key used by save.
     */
    static String clientIdColumn = "message_client_id";
    public static String contentColumn = "message_content";
    public static String creationDateColumn = "message_creation_date";
    static String isDeletedColumn = "message_is_deleted";
    static String isModifiedColumn = "message_is_modified";
    public static String isReadColumn = "message_is_read";
    public static String creatorTypeColumn = "message_creator_type";
    public static String channelIdColumn = "message_channel_id";
    /**
     * Owner column: MessageStore.reload and markChannelRead filter on it, and
     * assignMessagesToCurrentUser rewrites it.
     */
    public static String userIdColumn = "message_user_id";

    /**
     * Defaults describe a fresh user-created, unread message with empty strings rather than null
     * for id, content, channelId and userId.
     */
    public ChatMessage() {
        // A random UUID gives each new message a distinct client key while id is still empty.
        customId = UUID.randomUUID().toString();
        id = "";
        content = "";
        properties = new HashMap<String, Object>();
        deleted = false;
        read = false;
        modified = false;
        // Construction time; reload replaces it with the stored value.
        creationDate = new Date();
        channelId = "";
        userId = "";
        creatorType = MessageCreatorType.MessageCreatorTypeUser;
    }

    /**
     * Copy constructor. creationDate is copied into a new Date, but properties refers to the same
     * map as the source.
     */
    public ChatMessage(ChatMessage message) {
        // customId and userId are both copied, so saving the copy writes to the same row as the
        // source.
        customId = message.getCustomId();
        id = message.getId();
        content = message.getContent();
        properties = message.getProperties();
        deleted = message.getDeleted();
        read = message.getRead();
        modified = message.getModified();
        // A new Date instance, so calling setTime on the copy's date leaves the source's date
        // unchanged.
        creationDate = new Date(message.getCreationDate().getTime());
        channelId = message.getChannelId();
        userId = message.getUserId();
        creatorType = message.getCreatorType();
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    private Date creationDate;

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    private boolean modified;

    public boolean getModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    private boolean read;

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    private boolean deleted;

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Not written by save and has no setter; it changes only through the map returned by
     * getProperties.
     */
    private HashMap<String, Object> properties;

    public HashMap<String, Object> getProperties() {
        return properties;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Client-side key: save matches rows on it together with userId, and MessageStore.findById
     * searches by it.
     */
    private String customId;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    private MessageCreatorType creatorType;

    public MessageCreatorType getCreatorType() {
        return creatorType;
    }

    public void setCreatorType(MessageCreatorType creatorType) {
        this.creatorType = creatorType;
    }

    /**
     * Builds a JSON map of the message. properties, read, deleted, modified and creationDate are
     * not included. A JSONException is logged, and the map is returned as filled so far.
     */
    public JSONObject toJson() {
        JSONObject map = new JSONObject();
        try {
            // A message whose id was never set sends _id as an empty string.
            map.put("_id", id);
            map.put("content", content);
            map.put("channel_id", channelId);
            // For MessageCreatorTypeUndefined the helper returns null, and org.json's put with a
            // null value removes the key, so creator_type is then absent.
            map.put("creator_type", creatorTypeToString(creatorType));
            map.put("custom_id", customId);
            map.put("notify_user", userId);
        } catch (JSONException e) {
            AppLogger.logException(e);
        }

        return map;
    }

    /**
     * Insert or update keyed on customId plus userId. Returns false on a null cursor, an insert
     * returning -1, or an update that changes no rows.
     */
    public boolean save() {
        // insert or update message
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        String[] columnsToReturn = new String[]{ChatMessage.clientIdColumn};
        // String.valueOf turns a null id into the text "null" instead of throwing.
        String[] selectionArgs = new String[]{String.valueOf(customId), String.valueOf(userId)};

        Cursor c = database.query(ChatMessage.tableName, columnsToReturn,
                ChatMessage.clientIdColumn + "=? AND " + ChatMessage.userIdColumn + "=?",
                selectionArgs, null, null, null);

        // Every return path calls closeDatabase exactly once to pair with the openDatabase call
        // above.
        if (c == null) {
            DatabaseManager.getInstance().closeDatabase();
            return false;
        }

        Integer cursorCount = c.getCount();
        // Only the count is needed, so the cursor is closed before writing.
        c.close();

        // No matching row yet, so both key columns are written along with the data.
        if (cursorCount == 0) {
            ContentValues insertValues = new ContentValues();
            // id may still be the empty string here. A later save after setId overwrites it
            // through the update branch, because customId and userId stay the same.
            insertValues.put(ChatMessage.idColumn, id);
            insertValues.put(ChatMessage.contentColumn, content);
            // creationDate goes through Base64Encoder.encode, and the update path uses the same
            // encoding.
            insertValues.put(ChatMessage.creationDateColumn, Base64Encoder.encode(creationDate));
            // SQLite stores these booleans as 1 or 0, which the unread count in ChannelSummaryList
            // depends on.
            insertValues.put(ChatMessage.isDeletedColumn, deleted);
            insertValues.put(ChatMessage.isModifiedColumn, modified);
            insertValues.put(ChatMessage.isReadColumn, read);
            // Stored as the enum's integer value; MessageStore.reload maps it back with
            // MessageCreatorType.fromValue.
            insertValues.put(ChatMessage.creatorTypeColumn, creatorType.getValue());
            insertValues.put(ChatMessage.channelIdColumn, channelId);
            insertValues.put(ChatMessage.clientIdColumn, customId);
            insertValues.put(ChatMessage.userIdColumn, userId);

            // insert returns the new row id, or -1 on failure, and failure becomes false only
            // after the database is closed.
            long newRowId = database.insert(ChatMessage.tableName, null, insertValues);
            if (newRowId == -1) {
                DatabaseManager.getInstance().closeDatabase();
                return false;
            }
        } else {
            // The row exists, so every non-key column is rewritten from the current fields and the
            // stored row mirrors this object.
            ContentValues updateValues = new ContentValues();
            // customId and userId are not updated because they select the row.
            updateValues.put(ChatMessage.idColumn, id);
            updateValues.put(ChatMessage.contentColumn, content);
            updateValues.put(ChatMessage.creationDateColumn, Base64Encoder.encode(creationDate));
            updateValues.put(ChatMessage.isDeletedColumn, deleted);
            updateValues.put(ChatMessage.isModifiedColumn, modified);
            updateValues.put(ChatMessage.isReadColumn, read);
            updateValues.put(ChatMessage.creatorTypeColumn, creatorType.getValue());
            updateValues.put(ChatMessage.channelIdColumn, channelId);

            // Normally one row changes. If several rows share the key, all of them get these
            // values, and any count above zero counts as success.
            long rowCount = database.update(ChatMessage.tableName, updateValues,
                    ChatMessage.clientIdColumn + "=? AND " + ChatMessage.userIdColumn + "=?",
                    new String[]{String.valueOf(customId), String.valueOf(userId)});

            // Zero means no row matched the key any more, even though the count query above found
            // one.
            if (rowCount == 0) {
                DatabaseManager.getInstance().closeDatabase();
                return false;
            }
        }

        DatabaseManager.getInstance().closeDatabase();
        return true;
    }

    /**
     * Inverse of creatorTypeFromString. MessageCreatorTypeUndefined falls to default, which logs
     * an error to Crashlytics and returns null.
     */
    public static String creatorTypeToString(MessageCreatorType creatorType) {
        String result = null;
        // A null creatorType throws NullPointerException at the switch.
        switch (creatorType) {
            case MessageCreatorTypeChannel:
                // These text codes must match those tested in creatorTypeFromString, or values
                // will not round-trip.
                result = "webapp";
                break;
            case MessageCreatorTypeUser:
                result = "notify";
                break;
            default:
                Crashlytics.log(Log.ERROR, "NAMessage", "Invalid message creator type");
                break;
        }

        return result;
    }

    /**
     * Matching ignores case. Any other string, e.g. "admin", gives MessageCreatorTypeUndefined. A
     * null value throws.
     */
    public static MessageCreatorType creatorTypeFromString(String value) {
        // Starts as Undefined so that unrecognised text is returned unchanged.
        MessageCreatorType type = MessageCreatorType.MessageCreatorTypeUndefined;
        if (value.equalsIgnoreCase("webapp")) {
            type = MessageCreatorType.MessageCreatorTypeChannel;
        } else if (value.equalsIgnoreCase("notify")) {
            type = MessageCreatorType.MessageCreatorTypeUser;
        }
        return type;
    }

}
