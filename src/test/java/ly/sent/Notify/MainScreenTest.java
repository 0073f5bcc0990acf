package ly.sent.Notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import ly.sent.Notify.activities.NALoginActivity;
import ly.sent.Notify.activities.NAStartActivity;
import ly.sent.Notify.customViews.SlidingTabLayout;
import ly.sent.Notify.fragments.NANotificationDetailFragment;
import unnamed.FavouritesFragment;
import unnamed.MainContainerFragment;
import unnamed.NamedCounter;
import unnamed.NewsFeedFragment;
import unnamed.NotificationStore;
import unnamed.ServiceLocator;

/** Main screen, news feed, detail page, favourites, archive. */
public class MainScreenTest extends AppTest {
    static final String PHONE = "+12015550123";
    ActivityController<MainNavigationActivity> controller;
    MainNavigationActivity main;

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("NotifyPrefs", 0);
    }

    /** Stores a last sync this many minutes ago; returns it. */
    static String lastSyncMinutesAgo(int minutes) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String at = f.format(new Date(System.currentTimeMillis() - minutes * 60_000L));
        prefs().edit().putString("last_notification_sync_timestamp", at).commit();
        return at;
    }

    static String lastSync() {
        return prefs().getString("last_notification_sync_timestamp", null);
    }

    /** The app's start for a signed-in user: NAStartActivity hands over to MainNavigationActivity. */
    void openMainScreen() {
        Intent next = shadowOf(Robolectric.setupActivity(NAStartActivity.class)).getNextStartedActivity();
        assertEquals(MainNavigationActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainNavigationActivity.class, next).setup();
        main = controller.get();
    }

    /** Opens the main screen and waits until the news feed lists count notifications. */
    RecyclerView openFeed(int count) {
        openMainScreen();
        RecyclerView list = feedList(tab(main, NewsFeedFragment.class), "FeedFragment");
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** (also used by MessagesTest) */
    static MainContainerFragment container(MainNavigationActivity main) {
        return (MainContainerFragment) MainNavigationActivity.getAdapter(main).getFragment(0);
    }

    ListView drawer() {
        return ((ListFragment) container(main).getChildFragmentManager().findFragmentByTag("DrawerFragment")).getListView();
    }

    /** Taps drawer row i; returns the archive screen when there is one. */
    Fragment tapDrawer(int i) {
        drawer().performItemClick(drawer().getAdapter().getView(i, null, drawer()), i, i);
        idle(100);
        return container(main).getChildFragmentManager().findFragmentByTag("ArchivesFragment");
    }

    /** (also used by MessagesTest) */
    static <T extends Fragment> T tab(MainNavigationActivity main, Class<T> type) {
        Fragment nav = container(main).getChildFragmentManager().findFragmentByTag("MainNavigationFragment");
        for (Fragment f : nav.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static ViewPager tabPager(MainNavigationActivity main) {
        return SlidingTabLayout.getViewPager((SlidingTabLayout) main.findViewById(R.id.tabs));
    }

    /** Taps tab i and lets its pager settle (also used by MessagesTest). */
    static void selectTab(MainNavigationActivity main, int i) {
        SlidingTabLayout.getTabStrip((SlidingTabLayout) main.findViewById(R.id.tabs)).getChildAt(i).performClick();
        settle(tabPager(main));
    }

    /** The RecyclerView of the FeedListFragment a screen hosts under tag. */
    static RecyclerView feedList(Fragment host, String tag) {
        return (RecyclerView) host.getChildFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.feed_list_recycler);
    }

    static View cell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps view id of the list's cell at position (and lets the removal animation end). */
    static void tap(RecyclerView list, int position, int id) {
        cell(list, position).findViewById(id).performClick();
        idle(500);
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the pager's scroll run to its end (ViewPager scrolls in computeScroll, which drawing calls). */
    static void settle(ViewPager pager) {
        for (int i = 0; i < 100; i++) {
            idle(20);
            pager.computeScroll();
        }
    }

    /** Opens the detail page of the list's first cell. */
    View openDetail(RecyclerView feed) {
        cell(feed, 0).performClick();
        settle(MainNavigationActivity.getViewPager(main));
        return main.findViewById(R.id.detailView);
    }

    /** The listener the swipe gesture of the list's SwipeRefreshLayout calls. */
    static SwipeRefreshLayout.OnRefreshListener pullToRefresh(RecyclerView list) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(list.getParent());
    }

    static NotificationStore store() {
        return ServiceLocator.getInstance().getNotificationStore();
    }

    @Test
    public void mainScreenOpensWithDrawerToolbarTabsAndSyncsOnResume() {
        signIn(PHONE);
        String id = server.publish(server.createChannel("Daily News", "news"), "Hello", "First news");
        String before = lastSyncMinutesAgo(10);

        openMainScreen();
        waitFor(() -> !before.equals(lastSync()));
        assertEquals("Hello", store().findById(id).getSubject());

        List<String> drawer = new ArrayList<>();
        for (int i = 0; i < drawer().getAdapter().getCount(); i++) {
            drawer.add(((NamedCounter) drawer().getAdapter().getItem(i)).getName());
        }
        assertEquals(Arrays.asList("Home", "Archive", "Settings"), drawer);
        // the drawer's view made again lists each entry once
        FragmentManager children = container(main).getChildFragmentManager();
        Fragment drawerFragment = children.findFragmentByTag("DrawerFragment");
        children.beginTransaction().detach(drawerFragment).commitNow();
        children.beginTransaction().attach(drawerFragment).commitNow();
        assertEquals(3, drawer().getAdapter().getCount());
        assertEquals("Notify", main.getSupportActionBar().getTitle().toString());
        ViewGroup tabStrip = SlidingTabLayout.getTabStrip((SlidingTabLayout) main.findViewById(R.id.tabs));
        assertEquals(4, tabStrip.getChildCount());
        assertEquals("Favourites", ((TextView) tabStrip.getChildAt(2)).getText().toString());
    }

    @Test
    public void numberThatIsNotMobileIsOfferedLoginAndNoSyncWithinFiveMinutes() {
        signIn("+442079460000");
        server.publish(server.createChannel("Daily News", "news"), "Hello", "World");
        String before = lastSyncMinutesAgo(4);

        openFeed(1);
        assertEquals(before, lastSync());
        assertEquals("Login", ((NamedCounter) drawer().getAdapter().getItem(2)).getName());
        tapDrawer(2);
        assertEquals(NALoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsFeedShowsNewestFirstRefreshesAndLoadsOlder() throws Exception {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        server.publish(channel, "Oldest", "Page two");
        String newest = null;
        for (int i = 1; i <= 20; i++) {
            newest = server.publish(channel, "News " + i, "Message " + i);
        }
        server.setImage(newest, server.imageUrl(channel));
        server.setSource(newest, "https://news.example/20", "Wire");

        RecyclerView list = openFeed(20);
        View top = cell(list, 0);
        assertEquals(View.VISIBLE, top.findViewById(R.id.feed_item_image).getVisibility());
        assertEquals("Daily News", text(top, R.id.feed_item_channel));
        assertEquals("News 20", text(top, R.id.feed_item_subject));
        assertEquals("Message 20", text(top, R.id.feed_item_message));
        assertNotEquals("", text(top, R.id.feed_item_date));
        assertEquals("Wire", text(top, R.id.feed_item_provider));
        assertEquals("News 19", text(cell(list, 1), R.id.feed_item_subject));

        // a drag that ends at the last cell fetches the older page
        cell(list, 19);
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("Oldest", text(cell(list, 20), R.id.feed_item_subject));

        server.publish(channel, "Breaking", "Just in");
        pullToRefresh(list).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals("Breaking", text(cell(list, 0), R.id.feed_item_subject));
    }

    @Test
    public void refreshWithAStaleTokenStopsTheSpinnerAndTheNextRefreshWorks() throws Exception {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        server.publish(channel, "Hello", "World");
        RecyclerView list = openFeed(1);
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

    @Test
    public void emptyViewsLeadToTheChannelsOrTheNewsTab() {
        signIn(PHONE);
        server.createChannel("Daily News", "news");
        openMainScreen();
        View feed = tab(main, NewsFeedFragment.class).getView();
        waitFor(() -> feed.findViewById(R.id.na_emptyfeedview_button) != null);

        feed.findViewById(R.id.na_emptyfeedview_button).performClick();
        settle(tabPager(main));
        assertEquals(1, tabPager(main).getCurrentItem());

        selectTab(main, 2);
        tab(main, FavouritesFragment.class).getView().findViewById(R.id.na_emptyfeedview_button).performClick();
        settle(tabPager(main));
        assertEquals(0, tabPager(main).getCurrentItem());

        tapDrawer(1).getView().findViewById(R.id.na_emptyfeedview_button).performClick();
        settle(tabPager(main));
        assertNull(container(main).getChildFragmentManager().findFragmentByTag("ArchivesFragment"));
        assertEquals(1, tabPager(main).getCurrentItem());
    }

    @Test
    public void openedNotificationShowsOnTheDetailPageAndBackReturns() {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        String id = server.publish(channel, "Hello", "It's <b>here</b>");
        server.setImage(id, server.imageUrl(channel));
        server.setSource(id, "https://news.example/hello", "Wire");
        View detail = openDetail(openFeed(1));

        assertEquals(1, MainNavigationActivity.getViewPager(main).getCurrentItem());
        assertEquals("Daily News", text(detail, R.id.detail_channel));
        assertEquals("Hello", text(detail, R.id.detail_subject));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_image).getVisibility());
        WebView web = (WebView) detail.findViewById(R.id.detail_webview);
        assertEquals("file:///android_asset/notification_detail.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("javascript:loadContent('It\\u0027s \\u003cb\\u003ehere\\u003c/b\\u003e');",
                shadowOf(web).getLastLoadedUrl());
        detail.findViewById(R.id.detail_action_link).performClick();
        assertEquals("https://news.example/hello", shadowOf(main).getNextStartedActivity().getDataString());

        main.onBackPressed();
        settle(MainNavigationActivity.getViewPager(main));
        assertEquals(0, MainNavigationActivity.getViewPager(main).getCurrentItem());

        // a detail fragment given its item before it has a view, as the pager's adapter does
        NANotificationDetailFragment fresh = new NANotificationDetailFragment();
        fresh.setFeedItem(MainNavigationActivity.getFeedItem(main));
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fresh).commitNow();
        fresh.refreshDetailView();
        assertEquals("Hello", text(fresh.getView(), R.id.detail_subject));
    }

    @Test
    public void linkThatNoAppOpensLeavesTheDetailPageShown() {
        signIn(PHONE);
        String id = server.publish(server.createChannel("Daily News", "news"), "Hello", "World");
        server.setSource(id, "notify-unknown:hello", "Wire");
        RecyclerView feed = openFeed(1);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View detail = openDetail(feed);
        detail.findViewById(R.id.detail_action_link).performClick();
        assertEquals("Hello", text(detail, R.id.detail_subject));
    }

    @Test
    public void favouriteFromTheListShowsInFavouritesAndUnfavouriteThere() {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        server.publish(channel, "Older", "One");
        server.publish(channel, "Newer", "Two");
        RecyclerView feed = openFeed(2);

        tap(feed, 0, R.id.feed_item_favourite);
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, feed.getAdapter().getItemCount());
        assertEquals("Older", text(cell(feed, 0), R.id.feed_item_subject));

        selectTab(main, 2);
        FavouritesFragment favourites = tab(main, FavouritesFragment.class);
        RecyclerView list = feedList(favourites, "FavouriteFeedFragment");
        assertEquals("Newer", text(cell(list, 0), R.id.feed_item_subject));
        assertEquals(1, list.getAdapter().getItemCount());

        tap(list, 0, R.id.feed_item_favourite);
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertNotNull(favourites.getView().findViewById(R.id.na_emptyfeedview_button));
        assertEquals(0, store().getFavouriteNotifications(true).size());

        // the screen closes before the favourite's animation has ended
        cell(feed, 0).findViewById(R.id.feed_item_favourite).performClick();
        controller.pause().stop().destroy();
        idle(500);
    }

    @Test
    public void favouriteAndUnfavouriteFromTheDetailPage() {
        signIn(PHONE);
        String id = server.publish(server.createChannel("Daily News", "news"), "Hello", "World");
        View detail = openDetail(openFeed(1));

        detail.findViewById(R.id.detail_favourite).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(true, store().findById(id).getFavourited());
        assertEquals(main.getString(R.string.detail_unfavourite), text(detail, R.id.detail_favourite));
        detail.findViewById(R.id.detail_favourite).performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(false, store().findById(id).getFavourited());
        assertEquals(main.getString(R.string.detail_favourite), text(detail, R.id.detail_favourite));
    }

    @Test
    public void localFavouriteAndArchiveSurviveTheNextSync() {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        String first = server.publish(channel, "First", "One");
        String second = server.publish(channel, "Second", "Two");
        prefs().edit().putBoolean("show_archive_alert", false).commit();
        RecyclerView feed = openFeed(2);
        tap(feed, 0, R.id.feed_item_favourite);
        tap(feed, 0, R.id.feed_item_archive);

        String before = lastSyncMinutesAgo(10);
        controller.pause().resume();
        waitFor(() -> !before.equals(lastSync()));
        assertEquals(true, store().findById(second).getFavourited());
        assertEquals(true, store().findById(first).getArchived());
        assertEquals(0, store().getRegularNotifications().size());
    }

    @Test
    public void archiveAsksUntilToldNotToThenArchivesListAndUnarchive() {
        signIn(PHONE);
        String channel = server.createChannel("Daily News", "news");
        server.publish(channel, "First", "One");
        server.publish(channel, "Second", "Two");
        server.publish(channel, "Third", "Three");
        RecyclerView feed = openFeed(3);

        cell(feed, 0).findViewById(R.id.feed_item_archive).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Archive this notification?", text(dialog.getWindow().getDecorView(), R.id.dialog_text));
        ((CheckBox) dialog.findViewById(R.id.dialog_checkbox)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        assertEquals(main.getString(R.string.archive_info), ShadowToast.getTextOfLatestToast());
        assertEquals(2, feed.getAdapter().getItemCount());

        // "don't ask again": the next archive goes through at once
        tap(feed, 0, R.id.feed_item_archive);
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Notification archived", ShadowToast.getTextOfLatestToast());
        assertEquals("First", text(cell(feed, 0), R.id.feed_item_subject));

        // the drawer's Archive screen lists both; unarchive one there
        RecyclerView archived = feedList(tapDrawer(1), "ArchivedFeedFragment");
        assertEquals(2, archived.getAdapter().getItemCount());
        assertEquals("Third", text(cell(archived, 0), R.id.feed_item_subject));
        tap(archived, 0, R.id.feed_item_archive);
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
    public void cancelKeepsTheItemAndTheDetailPageArchivesAndUnarchives() {
        signIn(PHONE);
        String id = server.publish(server.createChannel("Daily News", "news"), "Hello", "World");
        RecyclerView feed = openFeed(1);

        cell(feed, 0).findViewById(R.id.feed_item_archive).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertEquals(1, feed.getAdapter().getItemCount());
        assertEquals(false, store().findById(id).getArchived());

        View detail = openDetail(feed);
        detail.findViewById(R.id.detail_archive).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(true, store().findById(id).getArchived());
        assertEquals("Unarchive", text(detail, R.id.detail_archive));
        detail.findViewById(R.id.detail_archive).performClick();
        assertEquals("Notification moved back to the feed", ShadowToast.getTextOfLatestToast());
        assertEquals(false, store().findById(id).getArchived());
    }
}
