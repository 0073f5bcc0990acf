package unnamed;

import android.content.SharedPreferences;

import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.models.NAUser;

/**
 * Process-wide singleton holding the shared stores and the current user. Setters replace
 * components in place for every caller.
 */
public class ServiceLocator {
    private static ServiceLocator instance;
    private PushManager pushManager;
    private ChannelCache channelCache;
    private NotificationStore notificationStore;
    private ContactStore contactStore;
    private ChannelSummaryList channelSummaryList;
    private ChannelStore channelStore;
    private NAUser user;

    public PushManager getPushManager() {
        return this.pushManager;
    }

    public void setPushManager(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public ChannelCache getChannelCache() {
        return this.channelCache;
    }

    public void setChannelCache(ChannelCache channelCache) {
        this.channelCache = channelCache;
    }

    /**
     * The user starts null, so the first getUser() loads it from NAUser.getCurrentUser().
     */
    private ServiceLocator() {
        this.setPushManager(new PushManager());
        this.setUser((NAUser)null);
        this.setNotificationStore(new NotificationStore());
        this.setChannelCache(new ChannelCache());
        this.setContactStore(new ContactStore());
        this.setChannelStore(new ChannelStore());
        this.setChannelSummaryList(new ChannelSummaryList());
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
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

    public ContactStore getContactStore() {
        return this.contactStore;
    }

    public void setContactStore(ContactStore contactStore) {
        this.contactStore = contactStore;
    }

    /**
     * Requires a current user: getUser() returning null makes the phone-number lookups throw.
     */
    public void reloadAll() {
        this.getChannelCache().reloadFromDatabase();
        this.getContactStore().loadContacts(this.getUser().getPhoneNumber());
        this.getNotificationStore().loadNotifications(this.getUser().getPhoneNumber());
        this.getChannelStore().loadChannels();
        this.getChannelSummaryList().reload();
    }

    public NAUser getUser() {
        // Retries the load on each call until a non-null user is found.
        if(this.user == null) {
            this.user = NAUser.getCurrentUser();
        }

        return this.user;
    }

    public void setUser(NAUser user) {
        this.user = user;
    }

    public ChannelStore getChannelStore() {
        return this.channelStore;
    }

    public void setChannelStore(ChannelStore channelStore) {
        this.channelStore = channelStore;
    }

    public ChannelSummaryList getChannelSummaryList() {
        return this.channelSummaryList;
    }

    public void setChannelSummaryList(ChannelSummaryList channelSummaryList) {
        this.channelSummaryList = channelSummaryList;
    }

    /**
     * Order: registers the push user name, reloads local data, and sets the API key before the
     * sync call that uses it. A missing key is stored as an empty string.
     */
    public void initialize() {
        SharedPreferences preferences = NAApplication.getContext().getSharedPreferences("NotifyPrefs", 0);
        String apiKey = preferences.getString("api_key", "");
        PushManager.registerUserName(this.getUser().getPhoneNumber());
        this.reloadAll();
        ApiClient.getInstance().setApiKey(apiKey);
        NotificationApi.syncNotifications2(Boolean.valueOf(false), this.getUser().getPhoneNumber(), new InitialSyncCallback(this));
    }

    /**
     * Reassigns stored contacts, notifications and channels to the current user's phone number.
     */
    public void refreshUserData() {
        String phoneNumber = this.getUser().getPhoneNumber();
        this.getContactStore().assignContactsToCurrentUser(phoneNumber);
        this.getNotificationStore().assignNotificationsToCurrentUser(phoneNumber);
        this.getChannelStore().assignChannelsToCurrentUser(phoneNumber);
    }
}
