/*
 * Runs the app's push handling end to end under Robolectric. Each test seeds channels and items
 * through the AppTest server, signs in and opens MainNavigationActivity, then fakes a Parse push
 * by broadcasting an intent that carries a channel and a JSON payload. deliver idles the main
 * looper so the receiver runs, then runs by hand any service the receiver asked for, because
 * Robolectric only records started services. Pausing and stopping the activity before a push
 * selects the background path; leaving it resumed selects the foreground path. Assertions read the
 * shadow NotificationManager, NAApplication's static count and pending-id list, the ServiceLocator
 * stores and the feed's TextViews.
 */
package ly.sent.Notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.fragments.NAChannelDetailFragment;
import ly.sent.Notify.services.PushNotificationIntentService;
import unnamed.AnalyticsTracker;
import unnamed.ServiceLocator;

/** Pushes delivered as the Parse push service delivers them. */
public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records each notify call by id, so tests read posted
     * notifications back with getNotification(id) and size().
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Broadcasts a push to NAParsePushNotificationReceiver and runs the service it starts, if any. */
    private void push(String action, String curls) {
        deliver(action, "{\"curls\":\"" + curls + "\",\"header\":\"Notify\"}");
    }

    private void deliver(String action, String data) {
        // The action selects the kind of push, and the extras use Parse's keys for the channel and
        // the raw data string; the channel is always notify_1 here.
        Intent intent = new Intent(action);
        intent.putExtra("com.parse.Channel", "notify_1");
        intent.putExtra("com.parse.Data", data);
        app.sendBroadcast(intent);
        // sendBroadcast only queues the delivery, so the looper must be idled for the receiver to
        // run before the started-service check below.
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the next recorded start also consumes it, so a later check in the same test sees
        // only newer starts.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            assertEquals(PushNotificationIntentService.class.getName(), started.getComponent().getClassName());
            // Runs the service's create and onStartCommand (flags 0, start id 1) with the recorded
            // intent; its results may land later, which is why the tests use waitFor afterwards.
            Robolectric.buildService(PushNotificationIntentService.class, started).create().startCommand(0, 1);
        }
    }

    /** Signs in and opens the main screen (which fetches the channels). */
    private ActivityController<MainNavigationActivity> mainScreen(String phone, String channelId) {
        signIn(phone);
        ActivityController<MainNavigationActivity> main = Robolectric.buildActivity(MainNavigationActivity.class).setup();
        // Waiting until channelId is in the channel cache ensures the caller's pushes for that
        // channel find it.
        waitFor(() -> ServiceLocator.getInstance().getChannelCache().findById(channelId) != null);
        return main;
    }

    @Test
    public void backgroundPushShowsSummaryTapOpensItDismissClearsCount() {
        String news = server.createChannel("Daily News", "news");
        String sport = server.createChannel("Sport", "news");
        ActivityController<MainNavigationActivity> main = mainScreen("+12025550141", sport);
        // Pausing and stopping puts the activity in the background, so the pushes below take the
        // system-notification path instead of the feed path.
        main.pause().stop();

        String first = server.publish(news, "Rain today", "Take an umbrella");
        push("ly.sent.PUSH_DISPLAY_NOTIFICATION", "notify://notifications/" + first);
        // Notification id 0 is the one summary slot; the second push below replaces it instead of
        // adding another.
        waitFor(() -> shadowOf(notifications).getNotification(0) != null);
        assertEquals("Rain today", ServiceLocator.getInstance().getNotificationStore().findById(first).getSubject());
        String second = server.publish(sport, "Goal", "1:0");
        push("ly.sent.PUSH_DISPLAY_NOTIFICATION", "notify://notifications/" + second);
        // Waiting for the static count to reach 2 ensures the second push was handled before the
        // summary is read.
        waitFor(() -> NAApplication.getNotificationCount() == 2);
        Notification shown = shadowOf(notifications).getNotification(0);
        // With two pending items, the title counts them and the text names their channels latest
        // first: Sport (second push), then Daily News (first).
        assertEquals("2 new notifications.", shadowOf(shown).getContentTitle());
        assertEquals("Sport and Daily News", shadowOf(shown).getContentText());
        // Pending ids are kept in arrival order.
        assertEquals(java.util.Arrays.asList(first, second), NAApplication.getPendingNotificationIds());

        // dismissing the summary
        app.sendBroadcast(shadowOf(shown.deleteIntent).getSavedIntent());
        // The deleteIntent's saved Intent was rebroadcast above, and idling runs its receiver,
        // which must zero the count and empty the pending list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, NAApplication.getNotificationCount());
        assertTrue(NAApplication.getPendingNotificationIds().isEmpty());

        // tapping it
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // Robolectric does not fire PendingIntents, so the tap is simulated with the
        // contentIntent's saved Intent, which targets MainNavigationActivity.
        assertEquals(MainNavigationActivity.class.getName(), tap.getComponent().getClassName());
        // The tap is delivered to the existing, stopped activity as a new intent, and the activity
        // is then brought back to the front.
        main.newIntent(tap).start().resume();
        // Advances the main looper's clock by two seconds so that delayed work posted while
        // handling the open gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The last analytics event is the open; as in trackEvent's argument order, index 1 holds
        // the action and index 2 the item id, which must be the newest pending id.
        String[] opened = AnalyticsTracker.getInstance().getEvents().get(AnalyticsTracker.getInstance().getEvents().size() - 1);
        assertEquals("OPEN " + second, opened[1] + " " + opened[2]);
    }

    /** Texts of the news feed's list (the first feed list of the main screen). */
    private static String feedTexts(android.app.Activity activity) {
        StringBuilder texts = new StringBuilder();
        // Joins the text of every TextView under the feed RecyclerView, each followed by '|', so
        // contains() matches text shown in any row.
        collect(activity.findViewById(R.id.feed_list_recycler), texts);
        return texts.toString();
    }

    /**
     * Walks the tree depth-first, children in index order; a view that is neither a TextView nor a
     * ViewGroup adds nothing, and so does null, such as a view id that was not found.
     */
    private static void collect(android.view.View view, StringBuilder texts) {
        if (view instanceof android.widget.TextView) {
            texts.append(((android.widget.TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void pushWithMainScreenInFrontShowsItInTheFeed() {
        String news = server.createChannel("Daily News", "news");
        server.publish(news, "Old news", "x");
        MainNavigationActivity main = mainScreen("+12025550142", news).get();
        waitFor(() -> feedTexts(main).contains("Old news"));
        // Setting a non-zero count by hand shows that a foreground push resets it to 0 instead of
        // raising it.
        NAApplication.setNotificationCount(3);

        String id = server.publish(news, "Breaking", "Now");
        push("ly.sent.PUSH_DISPLAY_NOTIFICATION", "notify://notifications/" + id);
        // This is checked right after the push, with no wait, so with the screen in front the
        // count must already be zero when push returns.
        assertEquals(0, NAApplication.getNotificationCount());
        waitFor(() -> feedTexts(main).contains("Breaking"));
        // In the foreground, no system notification is posted; the item appears only in the feed.
        assertEquals(null, shadowOf(notifications).getNotification(0));
    }

    @Test
    public void syncPushForcesASyncAndTheFeedShowsIt() {
        String news = server.createChannel("Daily News", "news");
        server.publish(news, "Old news", "x");
        ActivityController<MainNavigationActivity> main = mainScreen("+12025550143", news);
        waitFor(() -> feedTexts(main.get()).contains("Old news"));

        server.publish(news, "Timetable changed", "y");
        // A curls path of sync asks for a full sync instead of one item; with the screen in front,
        // the feed refreshes.
        push("ly.sent.PUSH_SYNC_NOTIFICATIONS", "notify://notifications/sync");
        waitFor(() -> feedTexts(main.get()).contains("Timetable changed"));

        // in the background the service syncs; the sync shows no system notification
        main.pause().stop();
        String id = server.publish(news, "Road closed", "z");
        push("ly.sent.PUSH_SYNC_NOTIFICATIONS", "notify://notifications/sync");
        waitFor(() -> ServiceLocator.getInstance().getNotificationStore().findById(id) != null);
        // size() counts every posted notification, so 0 means the background sync stored the item
        // without notifying.
        assertEquals(0, shadowOf(notifications).size());

        // a stored sync point that cannot be read is replaced, so forced syncs run again
        android.content.SharedPreferences prefs = app.getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        // commit writes synchronously, so the unreadable value is in place before the push is
        // handled.
        prefs.edit().putString("last_notification_sync_timestamp", "yesterday").commit();
        push("ly.sent.PUSH_SYNC_NOTIFICATIONS", "notify://notifications/sync");
        // The wait ends once push handling has overwritten the unreadable value.
        waitFor(() -> !"yesterday".equals(prefs.getString("last_notification_sync_timestamp", null)));
        String later = server.publish(news, "Bridge open", "w");
        push("ly.sent.PUSH_SYNC_NOTIFICATIONS", "notify://notifications/sync");
        // Finding the item published after the reset shows that forced syncs work again.
        waitFor(() -> ServiceLocator.getInstance().getNotificationStore().findById(later) != null);
    }

    @Test
    public void chatPushOutsideTheChatShowsOneNotificationPerChannel() throws InterruptedException {
        String news = server.createChannel("Daily News", "news");
        String shop = server.createChannel("Shop", "shop");
        // The screen is stopped before any push, so chat pushes take the notification path.
        mainScreen("+12025550144", shop).pause().stop();
        String user = ServiceLocator.getInstance().getCurrentUser().getId();

        // a push for a channel that has no message yet shows nothing
        push("ly.sent.PUSH_NEW_MESSAGE", "notify://chatmessages/" + shop);
        // Nothing is expected to happen here, so instead of waiting for a result, the test idles
        // until the server is quiet.
        idleUntilServerQuiet();
        assertEquals(0, shadowOf(notifications).size());

        server.postChannelMessage(user, news, "Hello");
        server.postChannelMessage(user, shop, "Your order shipped");
        push("ly.sent.PUSH_NEW_MESSAGE", "notify://chatmessages/" + news);
        push("ly.sent.PUSH_NEW_MESSAGE", "notify://chatmessages/" + shop);
        // One notification is posted per channel, so two channels give exactly two.
        waitFor(() -> shadowOf(notifications).size() == 2);
        // The notification id is the channel id parsed as an int, so channel ids must be numeric
        // strings; the text is "channel name: message".
        assertEquals("Shop: Your order shipped",
                shadowOf(shadowOf(notifications).getNotification(Integer.parseInt(shop))).getContentText());

        // a newer message of a channel replaces that channel's notification
        server.postChannelMessage(user, news, "Still there?");
        push("ly.sent.PUSH_NEW_MESSAGE", "notify://chatmessages/" + news);
        // String.valueOf turns a missing text into "null", so the comparison fails and the wait
        // continues until the replacement is shown.
        waitFor(() -> "Daily News: Still there?".equals(String.valueOf(
                shadowOf(shadowOf(notifications).getNotification(Integer.parseInt(news))).getContentText())));
        // Still two, because the newer message re-posted under the same channel id instead of
        // adding a notification.
        assertEquals(2, shadowOf(notifications).size());
    }

    @Test
    public void loginSavesTheUserNameAndSubscribingSubscribesThePushChannel() {
        String news = server.createChannel("Daily News", "news");
        MainNavigationActivity main = mainScreen("+12025550145", news).get();
        // The installation saved for this phone only exists after login, so waiting for it ensures
        // it exists before its channels are read.
        waitFor(() -> server.installation("+12025550145") != null);

        NAChannelDetailFragment detail = new NAChannelDetailFragment();
        detail.setChannel(ServiceLocator.getInstance().getChannelCache().findById(news));
        // commitNow attaches the fragment synchronously, so toggleSubscribed runs on a created
        // fragment.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();
        detail.toggleSubscribed();
        // The Parse push channel is notify_ followed by the channel id, the same form as the
        // com.parse.Channel extra that deliver sends.
        waitFor(() -> String.valueOf(server.installation("+12025550145").get("channels")).contains("notify_" + news));
        assertEquals(java.util.Collections.singletonList(news), server.subscriptions("+12025550145"));
        // the subscription's server id is stored (in the background) before the user can untick it
        waitFor(() -> !ServiceLocator.getInstance().getUserChannelStore().findByChannel("+12025550145", news).getModified());

        // The second toggle must remove both the push channel and the server subscription.
        detail.toggleSubscribed();
        waitFor(() -> !String.valueOf(server.installation("+12025550145").get("channels")).contains("notify_" + news));
        assertTrue(server.subscriptions("+12025550145").isEmpty());
    }

    @Test
    public void pushRules_badPayloadsAndUnknownIdsShowNothing_storedOnesShowWithoutTheServer() {
        String news = server.createChannel("Daily News", "news");
        mainScreen("+12025550146", news).pause().stop();

        // A payload that is not JSON is rejected before any service starts.
        deliver("ly.sent.PUSH_DISPLAY_NOTIFICATION", "not json");
        // Valid JSON without a header key is rejected in the same way.
        deliver("ly.sent.PUSH_DISPLAY_NOTIFICATION", "{\"curls\":\"notify://notifications/1\"}");
        // Neither delivery may leave a started service behind; null means the queue of recorded
        // starts is empty.
        assertEquals(null, shadowOf(app).getNextStartedService());
        // A curls path that is neither notifications nor chatmessages; the checks below still
        // require that it posted nothing.
        push("ly.sent.PUSH_DISPLAY_NOTIFICATION", "notify://somewhere/1");
        android.content.SharedPreferences prefs = app.getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
        // This is the baseline sync point; it must not be null, because the wait below calls
        // equals on it.
        String lastSync = prefs.getString("last_notification_sync_timestamp", null);
        // 999 is an id the server never published.
        push("ly.sent.PUSH_DISPLAY_NOTIFICATION", "notify://notifications/999");
        // An unknown id triggers a sync that rewrites the sync point, so a change in the stored
        // value marks the end of that handling.
        waitFor(() -> !lastSync.equals(prefs.getString("last_notification_sync_timestamp", null)));
        // Idling flushes main-thread work posted by the sync before the checks that expect nothing
        // to be posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(NAApplication.getPendingNotificationIds().isEmpty());

        String id = server.publish(news, "Rain today", "x");
        push("ly.sent.PUSH_DISPLAY_NOTIFICATION", "notify://notifications/" + id);
        waitFor(() -> NAApplication.getNotificationCount() == 1);
        // a stored notification is not synced again: with stale tokens it still shows
        server.expireTokens();
        // The same id pushed again is served from the store, so the expired tokens do not block it
        // and the count rises to 2.
        push("ly.sent.PUSH_DISPLAY_NOTIFICATION", "notify://notifications/" + id);
        waitFor(() -> NAApplication.getNotificationCount() == 2);
        // When both pending items come from one channel, the summary names that channel only once.
        assertEquals("Daily News", shadowOf(shadowOf(notifications).getNotification(0)).getContentText());
    }

    @Test
    public void chatPushWithTheAppInFrontRefreshesTheConversations() {
        String news = server.createChannel("Daily News", "news");
        // The screen is left resumed, so the chat push takes the foreground path.
        mainScreen("+12025550147", news);
        String user = ServiceLocator.getInstance().getCurrentUser().getId();

        server.postChannelMessage(user, news, "Hello");
        push("ly.sent.PUSH_NEW_MESSAGE", "notify://chatmessages/" + news);
        // getBroadcastIntents lists every broadcast sent so far, so the loop looks for the
        // REFRESH_MESSAGES broadcast sent by the foreground chat push.
        waitFor(() -> {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("REFRESH_MESSAGES".equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        });
        // The pushed message reached the message store as the channel's last message.
        assertEquals("Hello", ServiceLocator.getInstance().getMessageStore().getLastMessage(news).getContent());
        // With the app in front, the chat push posts no system notification.
        assertEquals(0, shadowOf(notifications).size());
    }
}
