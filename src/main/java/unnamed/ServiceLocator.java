/*
 * Holds one process-wide set of data stores, together with the push manager, the message counter
 * and the current user; the set is created lazily by the synchronized getInstance. The user is
 * cached and loaded from NAUser on first use, and reloadAll, initialize and refreshUserData key
 * their data by that user's phone number. initialize registers the push user name, reloads every
 * store, sets the API key from NotifyPrefs and starts a notification sync. refreshUserData and
 * onAnonymousUserRegistered reassign stored data after the user changes.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.models.NAUser;

public class ServiceLocator {
    /**
     * Created on the first getInstance call and kept for as long as the process lives.
     */
    private static ServiceLocator instance;
    private PushNotificationManager pushManager;
    private ChannelCache channelCache;
    private NotificationStore notificationStore;
    private UserChannelStore userChannelStore;
    private ChannelSummaryList channelSummaryList;
    private MessageStore messageStore;
    /**
     * Unlike the other members, it is created at field initialization and has no setter, so it
     * can't be replaced.
     */
    private NamedCounter counterStore = new NamedCounter("messages");
    private NAUser user;

    public PushNotificationManager getPushManager() {
        return this.pushManager;
    }

    public void setPushManager(PushNotificationManager pushManager) {
        this.pushManager = pushManager;
    }

    public ChannelCache getChannelCache() {
        return this.channelCache;
    }

    public void setChannelCache(ChannelCache channelCache) {
        this.channelCache = channelCache;
    }

    /**
     * The user starts null, so the first getCurrentUser() loads it from NAUser.getCurrentUser().
     */
    private ServiceLocator() {
        this.setPushManager(new PushNotificationManager());
        this.setCurrentUser((NAUser)null);
        this.setNotificationStore(new NotificationStore());
        this.setChannelCache(new ChannelCache());
        this.setUserChannelStore(new UserChannelStore());
        this.setMessageStore(new MessageStore());
        this.setChannelSummaryList(new ChannelSummaryList());
    }

    /**
     * Synchronized so that two threads calling at the same time still get the same single
     * instance.
     */
    public static synchronized ServiceLocator getInstance() {
        if(instance == null) {
            instance = new ServiceLocator();
        }

        return instance;
    }

    public NotificationStore getNotificationStore() {
        return this.notificationStore;
    }

    public void setNotificationStore(NotificationStore notificationStore) {
        this.notificationStore = notificationStore;
    }

    public UserChannelStore getUserChannelStore() {
        return this.userChannelStore;
    }

    public void setUserChannelStore(UserChannelStore userChannelStore) {
        this.userChannelStore = userChannelStore;
    }

    /**
     * Requires a current user: getCurrentUser() returning null makes the phone-number lookups throw.
     */
    public void reloadAll() {
        this.getChannelCache().reloadFromDatabase();
        this.getUserChannelStore().reload(this.getCurrentUser().getPhoneNumber());
        this.getNotificationStore().reload(this.getCurrentUser().getPhoneNumber());
        // The message store and the summary list reload without a phone number.
        this.getMessageStore().reload();
        this.getChannelSummaryList().reload();
    }

    public NAUser getCurrentUser() {
        if(this.user == null) {
            // If NAUser.getCurrentUser() itself returns null, the field stays null and the next
            // call tries again.
            this.user = NAUser.getCurrentUser();
        }

        return this.user;
    }

    public void setCurrentUser(NAUser user) {
        this.user = user;
    }

    public MessageStore getMessageStore() {
        return this.messageStore;
    }

    public void setMessageStore(MessageStore messageStore) {
        this.messageStore = messageStore;
    }

    public NamedCounter getCounterStore() {
        return this.counterStore;
    }

    public ChannelSummaryList getChannelSummaryList() {
        return this.channelSummaryList;
    }

    public void setChannelSummaryList(ChannelSummaryList channelSummaryList) {
        this.channelSummaryList = channelSummaryList;
    }

    public void initialize() {
        SharedPreferences preferences = NAApplication.getContext().getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        String apiKey = preferences.getString("api_key", "");
        // Push registration needs the current user before reloadAll runs; with no current user
        // this line already throws.
        PushNotificationManager.registerUserName(this.getCurrentUser().getPhoneNumber());
        this.reloadAll();
        // The API key is set after the stores reload and before the sync call below.
        ApiClient.getInstance().setApiKey(apiKey);
        // Starts the sync with false as its first argument; the RefreshEventListener receives this
        // locator.
        NotificationSyncHelper.syncNotifications(false, this.getCurrentUser().getPhoneNumber(), new RefreshEventListener(this));
    }

    /**
     * Reassigns stored subscriptions, notifications and messages to the current user's phone number.
     */
    public void refreshUserData() {
        String phoneNumber = this.getCurrentUser().getPhoneNumber();
        this.getUserChannelStore().assignSubscriptionsToCurrentUser(phoneNumber);
        this.getNotificationStore().assignNotificationsToCurrentUser(phoneNumber);
        this.getMessageStore().assignMessagesToCurrentUser(phoneNumber);
    }

    /**
     * The stored user has been replaced by the registered one: load it again and reassign the data.
     */
    public void onAnonymousUserRegistered() {
        this.setCurrentUser((NAUser)null);
        this.refreshUserData();
    }

    /**
     * Clears only the channel cache and the notifications; the user-channel, message and summary
     * stores and the current user are kept.
     */
    public void clearCache() {
        this.getChannelCache().clear();
        this.getNotificationStore().clearNotifications();
    }
}
