/*
 * SQLiteOpenHelper that defines the local schema. onCreate issues one CREATE TABLE per table, and
 * onUpgrade drops them all and calls onCreate again. Every version change therefore discards
 * stored users, channels, messages, notifications and subscriptions. No column is declared a key
 * or unique, and flags are stored as INTEGER.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the app's five tables. The stores read columns by position, so the column order here is
 * the order they read. An upgrade drops the tables and creates them again.
 */
public class SQLiteHelperBase extends SQLiteOpenHelper {
    /**
     * Must name every table onCreate makes. A table left out here would survive an upgrade, and
     * the plain CREATE TABLE would then fail because the table already exists.
     */
    private static final String[] TABLES = {"user", "channels", "messages", "user_notifications", "user_channels"};

    /**
     * name, factory and version go straight to SQLiteOpenHelper; raising version is what triggers
     * the wipe in onUpgrade.
     */
    public SQLiteHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No IF NOT EXISTS, so this works only on a database without these tables, which is why
        // onUpgrade drops them first.
        db.execSQL("CREATE TABLE user (user_id TEXT)");
        db.execSQL("CREATE TABLE channels (channel_id TEXT, channel_logo_url TEXT, channel_name TEXT,"
                + " channel_description TEXT, channel_description_type INTEGER, channels_subscription_count INTEGER,"
                + " channel_is_visible INTEGER, channel_client_name TEXT, channel_meta TEXT)");
        db.execSQL("CREATE TABLE messages (message_id TEXT, message_client_id TEXT, message_content TEXT,"
                + " message_creation_date INTEGER, message_is_deleted INTEGER, message_is_modified INTEGER,"
                + " message_is_read INTEGER, message_creator_type INTEGER, message_channel_id TEXT, message_user_id TEXT)");
        db.execSQL("CREATE TABLE user_notifications (notification_id TEXT, channel_id TEXT, notification_sender_name TEXT,"
                + " notification_subject TEXT, notification_message TEXT, notification_message_type INTEGER,"
                + " notification_action TEXT, notification_action_type INTEGER, notification_is_modified INTEGER,"
                + " notification_is_archived INTEGER, notification_is_favourited INTEGER, notification_user_id TEXT,"
                + " notification_logo_url TEXT, notification_creation_date INTEGER, notification_is_deleted INTEGER,"
                + " notification_meta TEXT)");
        // is_modified and is_subscribed hold 0 or 1; UserChannelStore treats only 1 as true.
        db.execSQL("CREATE TABLE user_channels (user_channels_id TEXT, channel_id TEXT, user_id TEXT,"
                + " is_modified INTEGER, is_subscribed INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
