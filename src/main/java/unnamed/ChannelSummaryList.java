/*
 * ChannelSummaryList builds one summary per channel for the current user. It runs a single grouped
 * query over the chat message table and joins each row with ChannelCache to get the display name
 * and logo. reload replaces the list only once all rows are read. The channel cache must already
 * be loaded, because rows for channels it lacks are dropped. Nothing here takes a lock.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ChannelSummaryList {

    ArrayList<ChannelSummary> summaries = new ArrayList<ChannelSummary>();

    public void addSummaries(List<ChannelSummary> summaries) {
        this.summaries.addAll(summaries);
    }

    public void clear() {
        this.summaries.clear();
    }

    /**
     * This returns the live list rather than a copy, so a later reload clears and refills the same
     * object.
     */
    public ArrayList<ChannelSummary> getSummaries() {
        return summaries;
    }

    public void reload() {
        String[] selectionArgs = new String[]{ServiceLocator.getInstance().getCurrentUser().getId()};
        // The query groups the user's messages by channel. MAX(creation date) picks the newest
        // message, and SQLite fills the bare content and creator type columns from that same row.
        // COUNT(*) minus SUM(isRead) gives the unread count, e.g. 5 messages with 2 read gives 3.
        String query = String.format("SELECT %s, MAX(%s),%s,%s,(COUNT(*)-SUM(%s)) FROM %s WHERE %s = ? group by %s, %s",
                ChatMessage.channelIdColumn,
                ChatMessage.creationDateColumn,
                ChatMessage.contentColumn,
                ChatMessage.creatorTypeColumn,
                ChatMessage.isReadColumn,
                ChatMessage.tableName,
                ChatMessage.userIdColumn,
                ChatMessage.channelIdColumn,
                ChatMessage.userIdColumn);

        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = database.rawQuery(query, selectionArgs);
        if (cursor == null) {
            DatabaseManager.getInstance().closeDatabase();
            return;
        }

        // A user with no messages gets an empty list, whereas a null cursor keeps the old list.
        if (!cursor.moveToFirst()) {
            clear();
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
            return;
        }

        List<ChannelSummary> summaryList = new ArrayList<ChannelSummary>();

        do {
            ChannelSummary summary = new ChannelSummary();
            String channelId = cursor.getString(0);
            summary.setChannelId(channelId);
            summary.setLastMessageDate(cursor.getLong(1));

            String lastMessage = cursor.getString(2);
            MessageCreatorType creatorType = MessageCreatorType.fromValue(cursor.getInt(3));

            summary.setUnreadCount(cursor.getInt(4));

            Channel channel = ServiceLocator.getInstance().getChannelCache().findById(channelId);
            // Rows whose channel is not in the cache are skipped. Inside a do-while, continue
            // still runs cursor.moveToNext, so the loop advances.
            if (channel == null || channel.getId() == null || channel.getId().isEmpty()) {
                continue;
            }
            summary.setLastMessage(formatLastMessage(channel.getDisplayName(), creatorType, lastMessage));
            summary.setChannelName(channel.getDisplayName());
            summary.setLogoUrl(channel.getLogoUrl());

            summaryList.add(summary);
        } while (cursor.moveToNext());

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        clear();
        addSummaries(summaryList);
    }

    /**
     * A user-created message is shown as it is, and a channel-created one gets the channel name as
     * a prefix, e.g. "News: Hello". An undefined or null creator type yields an empty string.
     */
    private String formatLastMessage(String channelName, MessageCreatorType creatorType, String messageContent) {
        String output = "";
        if (creatorType == MessageCreatorType.MessageCreatorTypeUser) {
            output = messageContent;
        } else if (creatorType == MessageCreatorType.MessageCreatorTypeChannel) {
            output = String.format("%s: %s", channelName, messageContent);
        }

        return output;
    }

}
