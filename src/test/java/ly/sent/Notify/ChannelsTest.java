package ly.sent.Notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.TextPaint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.activities.NAStartActivity;
import ly.sent.Notify.custom.CustomTypefaceSpan;
import ly.sent.Notify.customViews.SlidingTabLayout;
import ly.sent.Notify.fragments.NAChannelDetailFragment;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import unnamed.ApiClient;
import unnamed.ChannelHandler;
import unnamed.ChannelSubscriptionHelper;
import unnamed.MainContainerFragment;
import unnamed.MyChannelsFragment;
import unnamed.NetworkRequestCallback;
import unnamed.ServiceLocator;
import unnamed.UserChannel;
import unnamed.UserChannelStore;

/** Channels: catalogue, search, channel page, subscribe and unsubscribe, from the main screen. */
public class ChannelsTest extends AppTest {
    private ActivityController<MainNavigationActivity> mainController;
    private MainNavigationActivity main;
    private Fragment nav;

    /** The app's start opens the main screen of the signed-in user; then the My channels tab is tapped. */
    private MyChannelsFragment openChannelsTab() {
        NAStartActivity start = Robolectric.setupActivity(NAStartActivity.class);
        Intent next = shadowOf(start).getNextStartedActivity();
        mainController = Robolectric.buildActivity(MainNavigationActivity.class, next).setup();
        main = mainController.get();
        MainContainerFragment container = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainContainerFragment) container = (MainContainerFragment) f;
        }
        nav = container.getChildFragmentManager().findFragmentByTag("MainNavigationFragment");
        SlidingTabLayout tabs = (SlidingTabLayout) nav.getView().findViewById(R.id.tabs);
        SlidingTabLayout.getTabStrip(tabs).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = (ViewPager) nav.getView().findViewById(R.id.viewpager);
        // the next drawn frames after the scroll animation: one puts the page in place, one ends the scroll
        pager.computeScroll();
        pager.computeScroll();
        MyChannelsFragment[] tab = new MyChannelsFragment[1];
        waitFor(() -> {
            for (Fragment f : nav.getChildFragmentManager().getFragments()) {
                if (f instanceof MyChannelsFragment) tab[0] = (MyChannelsFragment) f;
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    private GridView grid(MyChannelsFragment tab) {
        return (GridView) tab.getView().findViewById(R.id.channel_grid_view);
    }

    /** Taps the channel's cell; its page opens on the main screen. */
    private NAChannelDetailFragment openChannelPage(String name) {
        GridView grid = grid(openChannelsTab());
        waitFor(() -> names(grid).contains(name));
        int position = names(grid).indexOf(name);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        NAChannelDetailFragment[] page = new NAChannelDetailFragment[1];
        waitFor(() -> (page[0] = (NAChannelDetailFragment) nav.getChildFragmentManager()
                .findFragmentByTag("channel_detail")) != null && page[0].getView() != null);
        return page[0];
    }

    /** Calls the page's "Android" bridge as the page's script does, off the main thread. */
    private static void tapSubscribeButton(WebView page) throws InterruptedException {
        NAChannelDetailFragment bridge = (NAChannelDetailFragment) shadowOf(page).getJavascriptInterface("Android");
        Thread jsThread = new Thread(bridge::toggleSubscribed);
        jsThread.start();
        jsThread.join();
    }

    /** Push channels of the user's Parse installation on the server. */
    private static List<?> channels(String uid) {
        Map<String, Object> installation = server.installation(uid);
        return installation == null || installation.get("channels") == null
                ? Arrays.asList() : (List<?>) installation.get("channels");
    }

    private List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) cell.findViewById(R.id.channel_grid_item_title)).getText().toString());
        }
        return names;
    }

    @Test
    public void myChannelsTabListsVisibleChannelsEventFirstAndKeepsThemAfterRestart() throws Exception {
        server.createChannel("Aardvark", "sports");
        server.createChannel("beta", "news");
        String zeta = server.createChannel("Zeta", "event");
        server.createChannel("Alpha", "news");
        server.hideChannel(server.createChannel("Hidden", "event"));
        for (int i = 0; i < 100; i++) {
            server.subscribe("+1555000" + (2000 + i), zeta);
        }
        signIn("+15550001001");
        GridView grid = grid(openChannelsTab());
        waitFor(() -> grid.getAdapter().getCount() == 4);
        // event first, then the other types in turn
        assertEquals(Arrays.asList("Zeta", "Alpha", "beta", "Aardvark"), names(grid));
        waitFor(() -> {
            // Picasso hands its results to the main thread in batches 200 ms apart: let that time pass
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return grid.getChildCount() == 4
                    && ((ImageView) grid.getChildAt(0).findViewById(R.id.channel_grid_item_avatar)).getDrawable() != null;
        });
        TextView count = (TextView) grid.getChildAt(0).findViewById(R.id.channel_grid_item_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("100 " + main.getString(R.string.subscribers_suffix), count.getText().toString());

        // restart: the screen and the app's memory go, and the server forgets everything, so what
        // shows comes from the channels table
        mainController.pause().stop().destroy();
        Field instance = ServiceLocator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server.reset();
        GridView again = grid(openChannelsTab());
        waitFor(() -> again.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("Zeta", "Alpha", "beta", "Aardvark"), names(again));
    }

    @Test
    public void aChannelFetchThatFailsIsReportedToItsCaller() throws Exception {
        signIn("+15550001006");
        String[] outcome = new String[1];
        NetworkRequestCallback caller = new NetworkRequestCallback() {
            public Object onNetworkRequestCompleted() { outcome[0] = "completed"; return null; }
            public Object onNetworkRequestFailed() { outcome[0] = "failed"; return null; }
            public Object onNetworkRequestError() { outcome[0] = "error"; return null; }
        };
        Field api = ApiClient.class.getDeclaredField("instance");
        api.setAccessible(true);
        System.setProperty("notify.api.url", "http://127.0.0.1:1"); // the API host is unreachable
        api.set(null, null);
        try {
            ChannelHandler.fetchChannels(caller);
            waitFor(() -> outcome[0] != null);
        } finally {
            server.pointAppHere();
            api.set(null, null);
        }
        assertEquals("failed", outcome[0]);

        // an answer whose error code is not the success code
        outcome[0] = null;
        Constructor<?> c = Class.forName("unnamed.ChannelsCallback").getDeclaredConstructor(NetworkRequestCallback.class);
        c.setAccessible(true);
        Method handle = c.getDeclaringClass().getMethod("handleResponse", Map.class, retrofit.client.Response.class);
        handle.setAccessible(true);
        handle.invoke(c.newInstance(caller), Map.of("error", Map.of("error_code", 500.0)), null);
        assertEquals("failed", outcome[0]);
    }

    @Test
    public void searchFiltersByNamePrefixAndTheDrawerOpeningClearsIt() {
        server.createChannel("Alpha", "news");
        server.createChannel("Royal", "news");
        server.createChannel("album", "news");
        signIn("+15550001002");
        MyChannelsFragment tab = openChannelsTab();
        GridView grid = grid(tab);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        SearchView search = (SearchView) tab.getView().findViewById(R.id.search_view);
        ((EditText) search.findViewById(R.id.search_src_text)).setText("aL");
        assertEquals(Arrays.asList("album", "Alpha"), names(grid));

        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals("", search.getQuery().toString());
    }

    @Test
    public void aChannelOpensItsPageWithItsDataAndItsLinksOpenOutside() throws Exception {
        String id = server.createChannel("Bob's news", null);
        signIn("+15550001003");
        NAChannelDetailFragment page = openChannelPage("Bob's news");
        WebView web = (WebView) page.getView().findViewById(R.id.news_content);
        assertEquals("file:///android_asset/channel.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream html = main.getAssets().open("channel.html")) {
            assertTrue(new String(html.readAllBytes(), "UTF-8").contains("function insertContent(json, description)"));
        }

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "file:///android_asset/channel.html");
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        String js = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:insertContent('";
        int split = js.indexOf("','");
        assertTrue(js, js.startsWith(prefix) && js.endsWith("');"));
        JSONObject channel = new JSONObject(js.substring(prefix.length(), split));
        assertEquals(server.baseUrl() + "/logos/" + id + ".png", channel.getString("channel_logo_url"));
        assertTrue(channel.getBoolean("channel_can_subscribe"));
        assertEquals("Bob\\u0027s news", js.substring(split + 3, js.length() - 3));

        CharSequence title = main.getSupportActionBar().getTitle();
        assertEquals("Bob's news", title.toString().trim());
        CustomTypefaceSpan[] fonts = ((Spanned) title).getSpans(0, title.length(), CustomTypefaceSpan.class);
        TextPaint paint = new TextPaint();
        fonts[0].updateDrawState(paint);
        assertEquals(Typeface.createFromAsset(main.getAssets(), "fonts/FjallaOne-Regular.ttf"), paint.getTypeface());

        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/more"));
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/more", link.getDataString());
    }

    @Test
    public void subscribeAndUnsubscribeFromTheChannelPage() throws Exception {
        String id = server.createChannel("Weather", null);
        String uid = signIn("+15550001004").getId();
        NAChannelDetailFragment page = openChannelPage("Weather");
        WebView web = (WebView) page.getView().findViewById(R.id.news_content);
        UserChannelStore rows = ServiceLocator.getInstance().getUserChannelStore();
        String notification = server.publish(id, "Storm", "Stay in");

        tapSubscribeButton(web);
        waitFor(() -> rows.findByChannel(uid, id) != null && !rows.findByChannel(uid, id).getModified()
                && channels(uid).contains("notify_" + id));
        assertTrue(rows.findByChannel(uid, id).getSubscribed());
        assertEquals(Arrays.asList(id), server.subscriptions(uid));
        assertEquals(main.getString(R.string.channel_subscribed_text), ShadowToast.getTextOfLatestToast());
        waitFor(() -> ServiceLocator.getInstance().getNotificationStore().findById(notification) != null);

        tapSubscribeButton(web);
        waitFor(() -> rows.findByChannel(uid, id) == null && !channels(uid).contains("notify_" + id));
        assertEquals(Arrays.asList(), server.subscriptions(uid));
        assertEquals(main.getString(R.string.channel_unsubscribed_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncKeepsAnAlreadySyncedSubscription() {
        String synced = server.createChannel("Alpha", null);
        String pending = server.createChannel("Beta", null);
        String uid = signIn("+15550001005").getId();
        server.subscribe(uid, synced);
        UserChannelStore rows = ServiceLocator.getInstance().getUserChannelStore();
        ChannelSubscriptionHelper.syncChannels();
        waitFor(() -> {
            rows.reload(uid);
            return rows.findByChannel(uid, synced) != null;
        });

        UserChannel row = new UserChannel();
        row.setChannelId(pending);
        row.setUserId(uid);
        row.setSubscribed(true);
        row.setModified(true);
        ChannelSubscriptionHelper.saveSubscription(row);
        ChannelSubscriptionHelper.syncChannels();
        waitFor(() -> !rows.findByChannel(uid, pending).getModified());
        assertEquals(Arrays.asList(synced, pending), server.subscriptions(uid));
        assertNotNull(rows.findByChannel(uid, synced));
    }
}
