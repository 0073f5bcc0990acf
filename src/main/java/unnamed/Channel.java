/*
 * Channel holds one channel's fields in memory, and save writes them to the channels table as an
 * upsert keyed by the id column. The display name is not stored: setName and setClientName
 * recompute it, preferring a non-empty client name. The copy constructor gives ChannelCache
 * independent copies to hand out. ChannelCache reads the same table back by column position rather
 * than by these column names.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel {

    /**
     * Public because ChannelCache also deletes from and reloads this table.
     */
    public static String tableName = "channels";

    /**
     * The id column is the key for save's lookup and its update filter, so it is written only on
     * insert and never changed by an update.
     */
    static String idColumn = "channel_id";
    static String logoUrlColumn = "channel_logo_url";
    static String nameColumn = "channel_name";
    static String descriptionColumn = "channel_description";
    static String descriptionTypeColumn = "channel_description_type";
    static String subscriptionCountColumn = "channels_subscription_count";
    static String visibleColumn = "channel_is_visible";
    static String clientNameColumn = "channel_client_name";
    static String metaColumn = "channel_meta";


    /**
     * Every field gets a non-null default so that save can call descriptionType.getValue() and
     * meta.toString() on a fresh instance; displayName starts empty because name and clientName
     * are both empty.
     */
    public Channel() {
        descriptionType = ChannelDescriptionType.ChannelDescriptionText;
        id = "";
        logoUrl = "";
        name = "";
        description = "";
        subscriptionCount = 0;
        visible = true;
        clientName = "";
        displayName = "";
        meta = new JSONObject();
    }

    /**
     * Copy constructor. meta is rebuilt from its string form, so the copy gets its own
     * JSONObject. If parsing throws, the exception is logged and meta stays null.
     */
    public Channel(Channel channel) {
        // displayName is copied directly rather than recomputed, so the copy keeps whatever the
        // source had.
        descriptionType = channel.getDescriptionType();
        id = channel.getId();
        logoUrl = channel.getLogoUrl();
        name = channel.getName();
        description = channel.getDescription();
        subscriptionCount = channel.getSubscriptionCount();
        visible = channel.getVisible();
        clientName = channel.getClientName();
        displayName = channel.getDisplayName();
        try {
            meta = new JSONObject(channel.getMeta().toString());
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }


    private ChannelDescriptionType descriptionType;

    public ChannelDescriptionType getDescriptionType() {
        return descriptionType;
    }

    public void setDescriptionType(ChannelDescriptionType descriptionType) {
        this.descriptionType = descriptionType;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String logoUrl;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    private String name;

    public String getName() {
        return name;
    }

    /**
     * Setting the name recomputes displayName, e.g. name "News" with an empty client name gives
     * "News"; a later setClientName("Local") changes it to "Local".
     */
    public void setName(String name) {
        this.name = name;
        updateDisplayName();
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private Integer subscriptionCount;

    public Integer getSubscriptionCount() {
        return subscriptionCount;
    }

    public void setSubscriptionCount(Integer subscriptionCount) {
        this.subscriptionCount = subscriptionCount;
    }

    private Boolean visible;

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    private String clientName;

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
        updateDisplayName();
    }

    /**
     * There is no setter; displayName only changes through setName and setClientName.
     */
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a null client name also falls back to
     * name.
     */
    private void updateDisplayName() {
        if (!TextUtils.isEmpty(clientName)) {
            displayName = clientName;
        } else {
            displayName = name;
        }
    }

    private JSONObject meta;

    public JSONObject getMeta() {
        return meta;
    }

    public void setMeta(JSONObject meta) {
        this.meta = meta;
    }

    /**
     * Returns false if the query gives no cursor, the insert returns -1 or the update changes no
     * rows, and true otherwise. Every exit calls closeDatabase to pair with the openDatabase call.
     */
    public Boolean save() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        String[] columnsToReturn = new String[]{Channel.idColumn};
        String[] selectionArgs = new String[]{String.valueOf(id)};

        Cursor c = database.query(Channel.tableName, columnsToReturn,
                Channel.idColumn + "=?", selectionArgs, null, null, null);

        if (c == null) {
            DatabaseManager.getInstance().closeDatabase();
            return false;
        }

        // The count is read and the cursor closed before any write; a count of zero chooses
        // insert, and anything else chooses update.
        Integer cursorCount = c.getCount();
        c.close();

        if (cursorCount == 0) {
            ContentValues insertValues = new ContentValues();
            insertValues.put(Channel.idColumn, id);
            insertValues.put(Channel.logoUrlColumn, logoUrl);
            insertValues.put(Channel.nameColumn, name);
            insertValues.put(Channel.descriptionColumn, description);
            // Stored as the enum's integer (1 or 2); ChannelCache maps it back with
            // ChannelDescriptionType.fromValue.
            insertValues.put(Channel.descriptionTypeColumn, descriptionType.getValue());
            insertValues.put(Channel.subscriptionCountColumn, subscriptionCount);
            // SQLite keeps the Boolean as an integer, and ChannelCache treats only the value 1 as
            // visible when reloading.
            insertValues.put(Channel.visibleColumn, visible);
            insertValues.put(Channel.clientNameColumn, clientName);
            // meta is stored as text and parsed back by the JSONObject string constructor on
            // reload.
            insertValues.put(Channel.metaColumn, meta.toString());

            long newRowId = database.insert(Channel.tableName, null, insertValues);
            if (newRowId == -1) {
                DatabaseManager.getInstance().closeDatabase();
                return false;
            }
        } else {
            // The update writes the same columns as the insert except the id column, which serves
            // only as the filter.
            ContentValues updateValues = new ContentValues();
            updateValues.put(Channel.logoUrlColumn, logoUrl);
            updateValues.put(Channel.nameColumn, name);
            updateValues.put(Channel.descriptionColumn, description);
            updateValues.put(Channel.descriptionTypeColumn, descriptionType.getValue());
            updateValues.put(Channel.subscriptionCountColumn, subscriptionCount);
            updateValues.put(Channel.visibleColumn, visible);
            updateValues.put(Channel.clientNameColumn, clientName);
            updateValues.put(Channel.metaColumn, meta.toString());

            long rowCount = database.update(Channel.tableName, updateValues,
                    Channel.idColumn + "=?",
                    new String[]{String.valueOf(id)});

            // Zero rows can come back if the row was removed after the existence check ran.
            if (rowCount == 0) {
                DatabaseManager.getInstance().closeDatabase();
                return false;
            }
        }

        DatabaseManager.getInstance().closeDatabase();
        return true;
    }

}
