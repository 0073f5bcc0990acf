/*
 * Model of one notification for one user. save writes it to the user_notifications table, and the
 * two toggles flip the archived and favourite flags and then save. save counts rows matching the
 * id and user id, then either inserts a full row or updates every column except the id.
 * NotificationStore.reload builds these objects from the same table and hands out copies made by
 * the copy constructor, so a toggle on such a copy changes the database but not the store's list
 * until the next reload.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are plain mutable holders with no locking; the store's lock guards only its list, not
 * these objects.
 */
public class UserNotification {

    public static String TABLE_NAME = "user_notifications";

    /**
     * NotificationStore.reload reads this table by column index, not by these names, so
     * reordering the table's columns changes what it loads.
     */
    static String COLUMN_NOTIFICATION_ID = "notification_id";
    static String COLUMN_CHANNEL_ID = "channel_id";
    static String COLUMN_SENDER_NAME = "notification_sender_name";
    static String COLUMN_SUBJECT = "notification_subject";
    static String COLUMN_MESSAGE = "notification_message";
    static String COLUMN_MESSAGE_TYPE = "notification_message_type";
    static String COLUMN_ACTION = "notification_action";
    static String COLUMN_ACTION_TYPE = "notification_action_type";
    static String COLUMN_IS_MODIFIED = "notification_is_modified";
    static String COLUMN_IS_FAVOURITED = "notification_is_favourited";
    static String COLUMN_IS_ARCHIVED = "notification_is_archived";
    /**
     * COLUMN_USER_ID and COLUMN_CREATION_DATE are also used by NotificationStore to filter and
     * sort its reload query.
     */
    public static String COLUMN_USER_ID = "notification_user_id";
    static String COLUMN_LOGO_URL = "notification_logo_url";
    public static String COLUMN_CREATION_DATE = "notification_creation_date";
    public static String COLUMN_IS_DELETED = "notification_is_deleted";
    public static String COLUMN_META = "notification_meta";

    private String id;
    private String channelId;
    private Boolean archived;
    private Boolean favourited;
    private Boolean modified;
    private Boolean deleted;
    private NotificationDescriptionType type;
    private NotificationActionType actionType;
    private String action;
    private String senderName;
    private String subject;
    private String message;
    private String logoUrl;
    private String userId;
    /**
     * Must be non-null, because the copy constructor calls getTime on it.
     */
    private Date creationDate;
    /**
     * Must be non-null, because both save and the copy constructor call toString on it.
     */
    private JSONObject meta;

    public NotificationDescriptionType getType() {
        return type;
    }

    public void setType(NotificationDescriptionType type) {
        this.type = type;
    }

    public NotificationActionType getActionType() {
        return actionType;
    }

    public void setActionType(NotificationActionType actionType) {
        this.actionType = actionType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Boolean getArchived() {
        return archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public Boolean getFavourited() {
        return favourited;
    }

    public void setFavourited(Boolean favourited) {
        this.favourited = favourited;
    }

    public Boolean getModified() {
        return modified;
    }

    public void setModified(Boolean modified) {
        this.modified = modified;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public void setMeta(JSONObject meta) {
        this.meta = meta;
    }

    /**
     * Copies every field. creationDate gets a new Date, and meta is rebuilt by reparsing its JSON
     * text, so the copy shares neither mutable object with n.
     */
    public UserNotification(UserNotification n) {
        this.type = n.getType();
        this.actionType = n.getActionType();
        this.action = n.getAction();
        this.senderName = n.getSenderName();
        this.subject = n.getSubject();
        this.message = n.getMessage();
        this.id = n.getId();
        this.channelId = n.getChannelId();
        this.archived = n.getArchived();
        this.favourited = n.getFavourited();
        this.modified = n.getModified();
        this.logoUrl = n.getLogoUrl();
        this.creationDate = new Date(n.getCreationDate().getTime());
        this.userId = n.getUserId();
        this.deleted = n.deleted;

        try {
            // If reparsing fails, the exception is logged and meta is left null.
            this.meta = new JSONObject(n.getMeta().toString());
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Gives every field a non-null value: empty strings, false flags, text type, URL action, the
     * current time and an empty JSONObject. save and the copy constructor rely on these values.
     */
    public UserNotification() {
        this.setAction("");
        this.setSenderName("");
        this.setSubject("");
        id = "";
        channelId = "";
        archived = false;
        favourited = false;
        modified = false;
        deleted = false;
        this.setType(NotificationDescriptionType.NotificationDescriptionText);
        this.setActionType(NotificationActionType.NotificationActionURL);
        logoUrl = "";
        userId = "";
        creationDate = new Date();

        meta = new JSONObject();
    }

    /**
     * Upserts, keyed by id and user id. It returns false for a null cursor, an insert returning -1
     * or an update touching no rows, and true otherwise.
     */
    public Boolean save() {
        // Opened here and closed on each of the three return paths below.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // check if this notification exists first
        Cursor cursor = db.query(TABLE_NAME,
                new String[] {COLUMN_NOTIFICATION_ID},
                COLUMN_NOTIFICATION_ID + "=? AND " + COLUMN_USER_ID + "=?",
                new String[]{String.valueOf(this.id), String.valueOf(getUserId())},
                null,
                null,
                null);


        if (cursor == null) {
            DatabaseManager.getInstance().closeDatabase();
            return false;
        }

        Integer resultCount = cursor.getCount();
        // Only the count is needed, so the cursor is closed before writing.
        cursor.close();

        // it does not so insert
        if (resultCount == 0) {
            //  create a content value object
            ContentValues values = new ContentValues();
            // Boolean fields are stored as SQLite integers 1 and 0, which reload reads
            // back by comparing to 1.
            values.put(COLUMN_NOTIFICATION_ID, this.id);
            values.put(COLUMN_CHANNEL_ID, this.channelId);
            values.put(COLUMN_SENDER_NAME, this.senderName);
            values.put(COLUMN_SUBJECT, this.subject);
            values.put(COLUMN_MESSAGE, this.message);
            // type and actionType are stored as their codes and must be non-null here; reload sets
            // them through fromCode, which gives null for an unknown code.
            values.put(COLUMN_MESSAGE_TYPE, this.type.getCode());
            values.put(COLUMN_ACTION, this.action);
            values.put(COLUMN_ACTION_TYPE, this.actionType.getCode());
            values.put(COLUMN_IS_MODIFIED, this.modified);
            values.put(COLUMN_IS_ARCHIVED, this.archived);
            values.put(COLUMN_IS_FAVOURITED, this.favourited);
            values.put(COLUMN_USER_ID, this.getUserId());
            values.put(COLUMN_LOGO_URL, this.logoUrl);
            // The date is stored as the long that Base64Encoder.toTimestamp returns, and reload
            // turns it back with Base64Encoder.toDate.
            values.put(COLUMN_CREATION_DATE, Base64Encoder.toTimestamp(this.creationDate));
            values.put(COLUMN_IS_DELETED, this.deleted);
            values.put(COLUMN_META, this.meta.toString());

            // insert returns -1 on failure and the new rowid otherwise.
            long rows = db.insert(TABLE_NAME, null, values);

            if (rows == -1) {
                DatabaseManager.getInstance().closeDatabase();
                return false;
            }
        }
        else {
            // The update writes every column except the notification id; the user id is written
            // back with the same value it was matched on.
            ContentValues values = new ContentValues();
            values.put(COLUMN_CHANNEL_ID, this.channelId);
            values.put(COLUMN_SENDER_NAME, this.senderName);
            values.put(COLUMN_SUBJECT, this.subject);
            values.put(COLUMN_MESSAGE, this.message);
            values.put(COLUMN_MESSAGE_TYPE, this.type.getCode());
            values.put(COLUMN_ACTION, this.action);
            values.put(COLUMN_ACTION_TYPE, this.actionType.getCode());
            values.put(COLUMN_IS_MODIFIED, this.modified);
            values.put(COLUMN_IS_ARCHIVED, this.archived);
            values.put(COLUMN_IS_FAVOURITED, this.favourited);
            values.put(COLUMN_USER_ID, this.getUserId());
            values.put(COLUMN_LOGO_URL, this.logoUrl);
            values.put(COLUMN_CREATION_DATE, Base64Encoder.toTimestamp(this.creationDate));
            values.put(COLUMN_IS_DELETED, this.deleted);
            values.put(COLUMN_META, this.meta.toString());

            long res = db.update(TABLE_NAME, values, COLUMN_NOTIFICATION_ID + "=? AND " + COLUMN_USER_ID + "=?",
                    new String[] { String.valueOf(this.id), String.valueOf(getUserId()) });

            // Zero matched rows gives false, for example when the row was deleted between the
            // count query and this update.
            if (res == 0) {
                DatabaseManager.getInstance().closeDatabase();
                return false;
            }
        }

        DatabaseManager.getInstance().closeDatabase();
        return true;
    }

    /**
     * Unarchiving leaves the favourite flag as it is, while archiving also clears it: archived
     * false and favourited true becomes archived true and favourited false. Either way modified is
     * set and the row saved, and save's result is discarded.
     */
    public void toggleArchived() {
        if (this.archived) {
            this.setArchived(false);
        }
        else {
            this.setArchived(true);
            this.setFavourited(false);
        }
        this.setModified(true);
        this.save();
    }

    /**
     * Works like toggleArchived with the roles swapped: favouriting clears archived and
     * unfavouriting leaves it. For example, archived true and favourited false becomes favourited
     * true and archived false, then the entry is marked modified and saved.
     */
    public void toggleFavourite() {
        if (this.favourited) {
            this.setFavourited(false);
        }
        else {
            this.setFavourited(true);
            this.setArchived(false);
        }
        this.setModified(true);
        this.save();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
