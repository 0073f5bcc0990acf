package ly.sent.Notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.activities.NAArchivesActivity;
import ly.sent.Notify.activities.NAStartActivity;
import ly.sent.Notify.customViews.FeedItemDetailView;
import ly.sent.Notify.customViews.FeedItemView;
import ly.sent.Notify.customViews.SlidingTabLayout;
import unnamed.FavouritesFragment;
import unnamed.MainContainerFragment;
import unnamed.NamedCounter;
import unnamed.NewsFeedFragment;
import unnamed.NotificationStore;
import unnamed.ServiceLocator;

/** Issue 6 jobs 1-5: main screen, news feed, detail page, favourites, archive. */
public class MainScreenTest extends AppTest {
    static final String PHONE = "+12015550123";
    ActivityController<MainNavigationActivity> controller;

    /** A last sync this many minutes ago (the app syncs on resume when it is over 5 minutes old). */
    static void lastSyncMinutesAgo(int minutes) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        prefs().edit().putString("last_notification_sync_timestamp",
                f.format(new Date(System.currentTimeMillis() - minutes * 60_000L))).commit();
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
    }

    /** The app's start for a signed-in user: NAStartActivity hands over to MainNavigationActivity. */
    MainNavigationActivity openMainScreen() {
        NAStartActivity start = Robolectric.buildActivity(NAStartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainNavigationActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainNavigationActivity.class, next).setup();
        return controller.get();
    }

    static MainContainerFragment container(MainNavigationActivity main) {
        return (MainContainerFragment) MainNavigationActivity.getAdapter(main).getFragment(0);
    }

    static ListView drawer(MainNavigationActivity main) {
        return ((ListFragment) container(main).getChildFragmentManager().findFragmentByTag("DrawerFragment")).getListView();
    }

    static List<String> drawerItems(MainNavigationActivity main) {
        ListView drawer = drawer(main);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            list.add(((NamedCounter) drawer.getAdapter().getItem(i)).getName());
        }
        return list;
    }


    static <T extends Fragment> T tab(MainNavigationActivity main, Class<T> type) {
        Fragment nav = container(main).getChildFragmentManager().findFragmentByTag("MainNavigationFragment");
        for (Fragment f : nav.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The RecyclerView of the FeedListFragment a screen hosts under tag. */
    static RecyclerView feedList(Fragment host, String tag) {
        return (RecyclerView) host.getChildFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.feed_list_recycler);
    }

    FeedItemView cell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (FeedItemView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Ends a drag of the list (RecyclerView tells its scroll listeners the new state). */
    static void dragAndRelease(RecyclerView list) throws Exception {
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The listener the swipe gesture of the list's SwipeRefreshLayout calls. */
    static SwipeRefreshLayout.OnRefreshListener pullToRefresh(RecyclerView list) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(list.getParent());
    }

    /** Lets the pager's scroll run to its end (ViewPager scrolls in computeScroll, which drawing calls). */
    static void settle(ViewPager pager) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
    }

    /** Opens the main screen and waits until the news feed lists count notifications. */
    RecyclerView openFeed(MainNavigationActivity[] main, int count) {
        main[0] = openMainScreen();
        RecyclerView list = feedList(tab(main[0], NewsFeedFragment.class), "FeedFragment");
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Taps tab i of the main screen and lets its pager settle. */
    static void selectTab(MainNavigationActivity main, int i) {
        SlidingTabLayout tabs = (SlidingTabLayout) main.findViewById(R.id.tabs);
        SlidingTabLayout.getTabStrip(tabs).getChildAt(i).performClick();
        settle(SlidingTabLayout.getViewPager(tabs));
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void job1_mainScreenOpensWithDrawerToolbarTabsAndSyncsOnResume() {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        String id = server.publish(channel, "Hello", "First news");
        lastSyncMinutesAgo(10);
        String before = prefs().getString("last_notification_sync_timestamp", null);

        MainNavigationActivity main = openMainScreen();

        waitFor(() -> ServiceLocator.getInstance().getNotificationStore().findById(id) != null);
        waitFor(() -> !before.equals(prefs().getString("last_notification_sync_timestamp", null)));
        assertEquals("Hello", ServiceLocator.getInstance().getNotificationStore().findById(id).getSubject());

        assertEquals(Arrays.asList("Home", "Archive", "Settings"), drawerItems(main));
        assertEquals("Notify", main.getSupportActionBar().getTitle().toString());
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(4, tabStrip.getChildCount());
        assertEquals("News", ((TextView) tabStrip.getChildAt(0)).getText().toString());
    }

    @Test
    public void job2_newsFeedShowsNewestFirstRefreshesAndLoadsOlder() throws Exception {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        server.publish(channel, "Oldest", "Page two");
        String newest = null;
        for (int i = 1; i <= 20; i++) {
            newest = server.publish(channel, "News " + i, "Message " + i);
        }
        server.setImage(newest, server.imageUrl(channel));
        server.setSource(newest, "https://news.example/20", "Wire");

        MainNavigationActivity main = openMainScreen();
        RecyclerView list = feedList(tab(main, NewsFeedFragment.class), "FeedFragment");
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        FeedItemView top = cell(list, 0);
        assertEquals(View.VISIBLE, top.findViewById(R.id.feed_item_image).getVisibility());
        assertEquals("Daily News", text(top, R.id.feed_item_channel));
        assertEquals("News 20", text(top, R.id.feed_item_subject));
        assertEquals("Message 20", text(top, R.id.feed_item_message));
        assertNotEquals("", text(top, R.id.feed_item_date));
        assertEquals("Wire", text(top, R.id.feed_item_provider));
        assertEquals("News 19", text(cell(list, 1), R.id.feed_item_subject));

        // scrolling to the end fetches the older page
        cell(list, 19);
        dragAndRelease(list);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("Oldest", text(cell(list, 20), R.id.feed_item_subject));

        // pull to refresh fetches newer ones
        server.publish(channel, "Breaking", "Just in");
        pullToRefresh(list).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals("Breaking", text(cell(list, 0), R.id.feed_item_subject));
    }

    @Test
    public void job2_emptyFeedShowsTheEmptyView() {
        signIn(PHONE);
        server.createChannel("Daily News", "news");

        MainNavigationActivity main = openMainScreen();
        NewsFeedFragment feed = tab(main, NewsFeedFragment.class);
        waitFor(() -> feed.getView().findViewById(R.id.newsfeed_empty_view) != null);
        assertEquals(0, feedList(feed, "FeedFragment").getAdapter().getItemCount());
    }

    @Test
    public void job3_openedNotificationShowsOnTheDetailPageAndBackReturns() {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        String id = server.publish(channel, "Hello", "It's <b>here</b>");
        server.setImage(id, server.imageUrl(channel));
        server.setSource(id, "https://news.example/hello", "Wire");
        MainNavigationActivity[] main = new MainNavigationActivity[1];
        RecyclerView list = openFeed(main, 1);
        ViewPager pager = MainNavigationActivity.getViewPager(main[0]);

        cell(list, 0).performClick();
        settle(pager);

        assertEquals(1, pager.getCurrentItem());
        FeedItemDetailView detail = (FeedItemDetailView) main[0].findViewById(R.id.detailView);
        assertEquals("Daily News", text(detail, R.id.detail_channel));
        assertEquals("Hello", text(detail, R.id.detail_subject));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_image).getVisibility());
        WebView web = (WebView) detail.findViewById(R.id.detail_webview);
        assertEquals("file:///android_asset/notification_detail.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("javascript:loadContent('It\\u0027s \\u003cb\\u003ehere\\u003c/b\\u003e');",
                shadowOf(web).getLastLoadedUrl());
        detail.findViewById(R.id.detail_action_link).performClick();
        assertEquals("https://news.example/hello", shadowOf(main[0]).getNextStartedActivity().getDataString());

        main[0].onBackPressed();
        settle(pager);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void job4_favouriteFromTheListShowsInFavouritesAndUnfavouriteThere() {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        server.publish(channel, "Older", "One");
        server.publish(channel, "Newer", "Two");
        MainNavigationActivity[] main = new MainNavigationActivity[1];
        RecyclerView feed = openFeed(main, 2);

        cell(feed, 0).findViewById(R.id.feed_item_favourite).performClick();
        idle(500);
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, feed.getAdapter().getItemCount());
        assertEquals("Older", text(cell(feed, 0), R.id.feed_item_subject));

        selectTab(main[0], 2);
        FavouritesFragment favourites = tab(main[0], FavouritesFragment.class);
        RecyclerView list = feedList(favourites, "FavouriteFeedFragment");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Newer", text(cell(list, 0), R.id.feed_item_subject));

        cell(list, 0).findViewById(R.id.feed_item_favourite).performClick();
        idle(500);
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertNotNull(favourites.getView().findViewById(R.id.parentLayout));
        assertEquals(0, ServiceLocator.getInstance().getNotificationStore().getFavouriteNotifications(true).size());
    }

    @Test
    public void job4_favouriteAndUnfavouriteFromTheDetailPage() {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        String id = server.publish(channel, "Hello", "World");
        MainNavigationActivity[] main = new MainNavigationActivity[1];
        RecyclerView feed = openFeed(main, 1);
        cell(feed, 0).performClick();
        settle(MainNavigationActivity.getViewPager(main[0]));
        View detail = main[0].findViewById(R.id.detailView);

        detail.findViewById(R.id.detail_favourite).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(true, ServiceLocator.getInstance().getNotificationStore().findById(id).getFavourited());

        detail.findViewById(R.id.detail_favourite).performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(false, ServiceLocator.getInstance().getNotificationStore().findById(id).getFavourited());
    }

    @Test
    public void job5_archiveAsksUntilToldNotToThenArchivesListAndUnarchive() {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        server.publish(channel, "First", "One");
        server.publish(channel, "Second", "Two");
        server.publish(channel, "Third", "Three");
        MainNavigationActivity[] main = new MainNavigationActivity[1];
        RecyclerView feed = openFeed(main, 3);

        cell(feed, 0).findViewById(R.id.feed_item_archive).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Archive this notification?", text(dialog.getWindow().getDecorView(), R.id.dialog_text));
        ((CheckBox) dialog.findViewById(R.id.dialog_checkbox)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        assertEquals(main[0].getString(R.string.archive_info), ShadowToast.getTextOfLatestToast());
        assertEquals(2, feed.getAdapter().getItemCount());

        // "don't ask again": the next archive goes through at once
        cell(feed, 0).findViewById(R.id.feed_item_archive).performClick();
        idle(500);
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Notification archived", ShadowToast.getTextOfLatestToast());
        assertEquals("First", text(cell(feed, 0), R.id.feed_item_subject));

        // the drawer's Archive screen lists both; unarchive one there
        ListView drawer = drawer(main[0]);
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        idle(100);
        Fragment archives = container(main[0]).getChildFragmentManager().findFragmentByTag("ArchivesFragment");
        RecyclerView archived = feedList(archives, "ArchivedFeedFragment");
        assertEquals(2, archived.getAdapter().getItemCount());
        assertEquals("Third", text(cell(archived, 0), R.id.feed_item_subject));
        cell(archived, 0).findViewById(R.id.feed_item_archive).performClick();
        idle(500);
        assertEquals("Notification moved back to the feed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, archived.getAdapter().getItemCount());

        // NAArchivesActivity lists the one still archived
        NAArchivesActivity activity = Robolectric.setupActivity(NAArchivesActivity.class);
        idle(100);
        RecyclerView inActivity = feedList(activity.getSupportFragmentManager()
                .findFragmentById(R.id.archives_fragment), "ArchivedFeedFragment");
        assertEquals(1, inActivity.getAdapter().getItemCount());
        assertEquals("Second", text(cell(inActivity, 0), R.id.feed_item_subject));
    }

    @Test
    public void job1_landlineUserIsOfferedLoginAndNoSyncWithinFiveMinutes() {
        signIn("+442079460000");
        String channel = server.createChannel("Daily News", "news");
        server.publish(channel, "Hello", "World");
        lastSyncMinutesAgo(4);
        String before = prefs().getString("last_notification_sync_timestamp", null);

        MainNavigationActivity[] main = new MainNavigationActivity[1];
        openFeed(main, 1);
        assertEquals(Arrays.asList("Home", "Archive", "Login", "Settings"), drawerItems(main[0]));
        assertEquals(before, prefs().getString("last_notification_sync_timestamp", null));
    }

    @Test
    public void job2_4_5_emptyViewsLeadToTheChannelsOrTheNewsTab() {
        signIn(PHONE);
        server.createChannel("Daily News", "news");
        MainNavigationActivity main = openMainScreen();
        ViewPager tabs = SlidingTabLayout.getViewPager((SlidingTabLayout) main.findViewById(R.id.tabs));
        View feed = tab(main, NewsFeedFragment.class).getView();
        waitFor(() -> feed.findViewById(R.id.na_emptyfeedview_button) != null);

        feed.findViewById(R.id.na_emptyfeedview_button).performClick();
        settle(tabs);
        assertEquals(1, tabs.getCurrentItem());

        selectTab(main, 2);
        tab(main, FavouritesFragment.class).getView().findViewById(R.id.na_emptyfeedview_button).performClick();
        settle(tabs);
        assertEquals(0, tabs.getCurrentItem());

        ListView drawer = drawer(main);
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        idle(100);
        Fragment archives = container(main).getChildFragmentManager().findFragmentByTag("ArchivesFragment");
        archives.getView().findViewById(R.id.na_emptyfeedview_button).performClick();
        settle(tabs);
        assertEquals(null, container(main).getChildFragmentManager().findFragmentByTag("ArchivesFragment"));
        assertEquals(1, tabs.getCurrentItem());
    }

    @Test
    public void job4_5_localFavouriteAndArchiveSurviveTheNextSync() {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        String first = server.publish(channel, "First", "One");
        String second = server.publish(channel, "Second", "Two");
        prefs().edit().putBoolean("show_archive_alert", false).commit();
        MainNavigationActivity[] main = new MainNavigationActivity[1];
        RecyclerView feed = openFeed(main, 2);
        cell(feed, 0).findViewById(R.id.feed_item_favourite).performClick();
        idle(500);
        cell(feed, 0).findViewById(R.id.feed_item_archive).performClick();
        idle(500);

        lastSyncMinutesAgo(10);
        String before = prefs().getString("last_notification_sync_timestamp", null);
        controller.pause().resume();
        waitFor(() -> !before.equals(prefs().getString("last_notification_sync_timestamp", null)));
        NotificationStore store = ServiceLocator.getInstance().getNotificationStore();
        assertEquals(true, store.findById(second).getFavourited());
        assertEquals(true, store.findById(first).getArchived());
        assertEquals(0, store.getRegularNotifications().size());
    }

    @Test
    public void job5_cancelKeepsTheItemAndTheDetailPageArchivesAndUnarchives() {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        String id = server.publish(channel, "Hello", "World");
        MainNavigationActivity[] main = new MainNavigationActivity[1];
        RecyclerView feed = openFeed(main, 1);

        cell(feed, 0).findViewById(R.id.feed_item_archive).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertEquals(1, feed.getAdapter().getItemCount());
        assertEquals(false, ServiceLocator.getInstance().getNotificationStore().findById(id).getArchived());

        cell(feed, 0).performClick();
        settle(MainNavigationActivity.getViewPager(main[0]));
        View detail = main[0].findViewById(R.id.detailView);
        detail.findViewById(R.id.detail_archive).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(true, ServiceLocator.getInstance().getNotificationStore().findById(id).getArchived());
        assertEquals("Unarchive", text(detail, R.id.detail_archive));
        detail.findViewById(R.id.detail_archive).performClick();
        assertEquals("Notification moved back to the feed", ShadowToast.getTextOfLatestToast());
        assertEquals(false, ServiceLocator.getInstance().getNotificationStore().findById(id).getArchived());
    }

    @Test
    public void job2_refreshWithAStaleTokenStopsTheSpinnerAndTheNextRefreshWorks() throws Exception {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        server.publish(channel, "Hello", "World");
        MainNavigationActivity[] main = new MainNavigationActivity[1];
        RecyclerView list = openFeed(main, 1);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        server.publish(channel, "Breaking", "Just in");
        server.expireTokens();
        String stale = prefs().getString("bearer_token", null);

        refresh.setRefreshing(true);
        pullToRefresh(list).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(1, list.getAdapter().getItemCount());
        // the 401 fetched a new token
        waitFor(() -> !stale.equals(prefs().getString("bearer_token", null)));

        pullToRefresh(list).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }
}
