/*
 * ChannelSummary holds one entry of the channel list: channel id, logo URL, display name,
 * formatted last message, last message date and unread count. ChannelSummaryList.reload fills it.
 * The fields are boxed, so any field that is never set stays null.
 */
package unnamed;

public class ChannelSummary {

    String logoUrl;
    String channelName;
    String lastMessage;
    /**
     * This holds the MAX of the chat message creation date column for the channel, in whatever
     * unit ChatMessage stores.
     */
    Long lastMessageDate;
    Integer unreadCount;
    String channelId;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Long getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(Long lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    
}
