/*
 * Robolectric tests of the Messages tab: each test signs in against the inherited test server,
 * creates channels, starts the app through the start activity into the main navigation activity,
 * and then drives the tab's conversation list, its channel picker and the conversation fragment
 * through their views. startMain must run first, because it sets user, acme, bolt and main, which
 * every helper reads. Asynchronous replies are awaited in two ways: waitFor polls the stores or
 * the server, and waitDrawn also advances the main looper's clock so that layout and posted
 * callbacks run. Some tests reach private fields or a non-public callback class by reflection to
 * force failure paths.
 */
package ly.sent.Notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ly.sent.Notify.MainScreenTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.activities.NAStartActivity;
import ly.sent.Notify.fragments.NAConversationFragment;
import ly.sent.Notify.fragments.NAMessageChannelsFragment;
import unnamed.ChannelStartCallback;
import unnamed.ChannelSubscriptionHelper;
import unnamed.ConnectionListener;
import unnamed.ChatMessage;
import unnamed.MessageHandler;
import unnamed.MessagesFragment;
import unnamed.NetworkRequestCallback;
import unnamed.ServiceLocator;

public class MessagesTest extends AppTest {
    /**
     * Set by startMain and null before it; user is the signed-in id, and acme and bolt are channel
     * ids.
     */
    private String user;
    private String acme;
    private String bolt;
    private ActivityController<MainNavigationActivity> main;

    /**
     * Signs in, subscribes to two of three new channels (Acme, Bolt; not Cove) as the app does, lets Acme
     * write the given messages, and starts the app, which opens the main screen; waits until it has stored
     * them.
     */
    private void startMain(String... acmeMessages) {
        user = signIn("+15550001001").getId();
        acme = server.createChannel("Acme", "news");
        // Cove is created but never subscribed, so the picker holds exactly two channels, which
        // openPicker waits for.
        server.createChannel("Cove", "news");
        bolt = server.createChannel("Bolt", "news");
        ChannelSubscriptionHelper.addChannelSubscription(acme);
        ChannelSubscriptionHelper.addChannelSubscription(bolt);
        // Waits until the server records both subscriptions before any message is posted or the
        // app is started.
        waitFor(() -> server.subscriptions(user).size() == 2);
        for (String m : acmeMessages) {
            server.postChannelMessage(user, acme, m);
        }
        NAStartActivity start = Robolectric.buildActivity(NAStartActivity.class).setup().get();
        // The main activity is built from the intent that the start activity launched, so it gets
        // the same extras as in the app.
        main = Robolectric.buildActivity(MainNavigationActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        // Each poll reloads the stores so that the app's asynchronous writes become visible. The
        // condition needs Bolt in the channel cache, both subscriptions, and exactly as many
        // stored messages as were posted, for example 2 for startMain("Welcome", "Second").
        waitFor(() -> {
            ServiceLocator.getInstance().getUserChannelStore().reload(user);
            ServiceLocator.getInstance().getMessageStore().reload();
            return ServiceLocator.getInstance().getChannelCache().findById(bolt) != null
                    && ServiceLocator.getInstance().getUserChannelStore().getSubscribedChannelIds(user).size() == 2
                    && ServiceLocator.getInstance().getMessageStore().size() == acmeMessages.length;
        });
    }

    /** Taps the Messages tab (MainScreenTest's helpers) and returns its fragment. */
    private MessagesFragment openMessagesTab() {
        // Position 3 is the Messages tab in MainScreenTest's tab order.
        MainScreenTest.selectTab(main.get(), 3);
        return MainScreenTest.tab(main.get(), MessagesFragment.class);
    }

    /** The fragment the Messages tab put on top (tag "message_channels" or "conversation"), once resumed. */
    private <T extends Fragment> T onTop(String tag) {
        // A one-element array lets the lambda hand the found fragment out.
        Fragment[] f = new Fragment[1];
        waitDrawn(() -> {
            // The tab's fragments sit two managers down: the container's child manager holds
            // "MainNavigationFragment", and that fragment's child manager holds the tagged
            // fragment.
            f[0] = MainScreenTest.container(main.get()).getChildFragmentManager()
                    .findFragmentByTag("MainNavigationFragment").getChildFragmentManager().findFragmentByTag(tag);
            // The fragment must be resumed, not just added, so that its view exists for the
            // callers.
            return f[0] != null && f[0].isResumed();
        });
        @SuppressWarnings("unchecked") T t = (T) f[0];
        return t;
    }

    /** Taps the first conversation of the list; returns the conversation once its room is joined. */
    private NAConversationFragment openFromList(MessagesFragment tab) {
        ListView list = tab.getListView();
        // The list must hold exactly one conversation row, which is Acme's, since only Acme has
        // messages.
        waitDrawn(() -> list.getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        NAConversationFragment conversation = onTop("conversation");
        // The fragment is returned only once the server reports the user in the channel's room, so
        // sends and live messages reach it.
        waitFor(() -> server.joined(user, conversation.getChannelId()));
        return conversation;
    }

    private void send(NAConversationFragment conversation, String text) {
        conversation.etMessage.setText(text);
        conversation.getView().findViewById(R.id.btnSend).performClick();
    }

    /**
     * Reads the fragment's in-memory message list in order, not the rows that are drawn.
     */
    private static List<String> shown(NAConversationFragment conversation) {
        List<String> texts = new ArrayList<>();
        for (ChatMessage m : conversation.mMessageArrayList) texts.add(m.getContent());
        return texts;
    }

    /** The stored messages of the user with this content. */
    private List<ChatMessage> stored(String content) {
        // The reload picks up writes made by the app since the last read. Only Acme messages of
        // this user with exactly this content are kept, so a message stored twice shows up as size
        // 2.
        ServiceLocator.getInstance().getMessageStore().reload();
        List<ChatMessage> found = new ArrayList<>();
        for (ChatMessage m : ServiceLocator.getInstance().getMessageStore().getMessages(acme, user)) {
            if (m.getContent().equals(content)) found.add(m);
        }
        return found;
    }

    /** waitFor with the clock running, so that layout and draw passes (and what waits on them) happen. */
    private void waitDrawn(BooleanSupplier cond) {
        waitFor(() -> {
            // Each poll advances the looper's clock by 20 ms, running posted tasks and delayed
            // callbacks, before it checks the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return cond.getAsBoolean();
        });
    }

    @Test
    public void messagesTabListsConversationsAfterFetchingNewMessages() {
        startMain("Welcome");
        // a newer message on the server: the tab fetches it (after the newest stored one) and lists it
        server.postChannelMessage(user, acme, "Hello from Acme");
        // The tab is opened after the newer message is posted, so the row can only show it if the
        // tab fetched it.
        ListView list = openMessagesTab().getListView();
        waitDrawn(() -> list.getChildCount() == 1
                && "Acme: Hello from Acme".equals(text(list.getChildAt(0), R.id.conversation_row_subtitle)));
        View row = list.getChildAt(0);
        assertEquals("Acme", text(row, R.id.conversation_row_title));
        // The badge reads 2 because both messages, Welcome and Hello, are unread.
        assertEquals("2", text(row, R.id.conversation_row_badge));
        assertEquals(View.VISIBLE, row.findViewById(R.id.conversation_row_badge).getVisibility());
        assertEquals("", text(row, R.id.conversation_row_time));
        ImageView logo = (ImageView) row.findViewById(R.id.conversation_row_avatar);
        // The logo loads asynchronously, so the test waits until a drawable is set.
        waitDrawn(() -> logo.getDrawable() != null);
        // Fixes the clock at now plus 259,200,000 ms (three days) plus 60,000 ms; passing row as
        // convertView to getView rebinds it, and the time label must then read "3 days ago".
        DateTimeUtils.setCurrentMillisFixed(System.currentTimeMillis() + 3 * 24 * 3600_000L + 60_000L);
        try {
            assertEquals("3 days ago", text(list.getAdapter().getView(0, row, list), R.id.conversation_row_time));
        } finally {
            // Restored in finally so that later tests run on the real clock.
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    /** Taps "new conversation" on the Messages tab; returns the picker's grid once it shows both subscribed channels. */
    private GridView openPicker() {
        // The menu_picture view opens the picker, which the tab puts on top under the tag
        // "message_channels".
        openMessagesTab().getView().findViewById(R.id.menu_picture).performClick();
        GridView grid = (GridView) onTop("message_channels").getView().findViewById(R.id.grid_view_fragment_subscribed_networks);
        waitDrawn(() -> grid.getChildCount() == 2);
        return grid;
    }

    @Test
    public void newConversationPicksASubscribedChannelJoinsItsRoomAndOpensIt() {
        startMain("Welcome");
        GridView grid = openPicker();
        // Acme has an unread message, Bolt none: Bolt's row, reused for Acme, shows the badge
        View boltRow = grid.getChildAt(1);
        assertEquals(View.GONE, boltRow.findViewById(R.id.channel_grid_item_badge).getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, boltRow, grid).findViewById(R.id.channel_grid_item_badge).getVisibility());
        ((SearchView) ((View) grid.getParent()).findViewById(R.id.search_view_subscribed_channels)).setQuery("bo", false);
        waitDrawn(() -> grid.getChildCount() == 1);
        assertEquals("Bolt", text(grid.getChildAt(0), R.id.channel_grid_item_title));
        // After filtering, position 0 is Bolt.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(bolt, this.<NAConversationFragment>onTop("conversation").getChannelId());
        waitFor(() -> server.joined(user, bolt));
        // The progress dialog shown while the room is joined must be gone once the conversation is
        // open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedRoomRequestShowsTheDialogOnceAndNoTokenAlsoEndsTheSpinner() throws Exception {
        startMain();
        GridView grid = openPicker();
        // With the tokens expired, the room request that follows the tap fails.
        server.expireTokens();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The latest dialog right after the tap is the spinner; waiting for a different latest
        // dialog catches the error dialog that replaces it.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != progress);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Something went wrong", shadowOf(error).getTitle().toString());
        assertFalse(progress.isShowing());
        // the spinner does not come back on the next resume
        main.pause().resume();
        // The same dialog is still the latest after the resume, so neither a spinner nor a second
        // error was shown.
        assertSame(error, ShadowDialog.getLatestDialog());

        // a room reply without a token ends the spinner the same way
        error.dismiss();
        NAMessageChannelsFragment picker = onTop("message_channels");
        // The callback class is not public, so it is loaded by name and its constructor is opened.
        // It is built with the handler, Acme's id and a ChannelStartCallback on the picker.
        Constructor<?> c = Class.forName("unnamed.ConnectRoomCallback")
                .getDeclaredConstructor(MessageHandler.class, String.class, ConnectionListener.class);
        c.setAccessible(true);
        // The flag is set first so that the assertion below proves the callback cleared it.
        picker.shouldShowProgressDialog = true;
        ((NetworkRequestCallback) c.newInstance(MessageHandler.getInstance(), acme,
                new ChannelStartCallback(picker, acme))).onNetworkRequestCompleted();
        assertFalse(picker.shouldShowProgressDialog);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(server.joined(user, acme));
    }

    @Test
    public void failedSocketConnectOpensNothingAndIsRetriedAfterAPause() throws Exception {
        startMain();
        // The private serverUrl is saved so it can be restored, then pointed at port 1 on
        // loopback, where the connect is refused.
        Field url = MessageHandler.class.getDeclaredField("serverUrl");
        url.setAccessible(true);
        Object realtime = url.get(MessageHandler.getInstance());
        url.set(MessageHandler.getInstance(), new URL("http://127.0.0.1:1"));
        Field socket = MessageHandler.class.getDeclaredField("socket");
        socket.setAccessible(true);
        GridView grid = openPicker();
        // Position 0 of the picker is Acme, the channel the conversation finally opens on.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        // the refused connect stores its client but reports nothing; the retry comes after a pause
        waitFor(() -> {
            try {
                return socket.get(MessageHandler.getInstance()) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The working URL is put back only after the failed client is stored, so only the retry
        // can succeed.
        long failedAt = System.currentTimeMillis();
        url.set(MessageHandler.getInstance(), realtime);
        waitDrawn(() -> !progress.isShowing());
        // More than 4000 ms must lie between the failure and the spinner's end, which shows that
        // the retry waited instead of following at once.
        assertTrue(System.currentTimeMillis() - failedAt > 4000);
        assertEquals(acme, this.<NAConversationFragment>onTop("conversation").getChannelId());
    }

    @Test
    public void existingConversationOpensFromTheListWithItsHistoryOnBothSides() {
        startMain("Welcome");
        MessagesFragment tab = openMessagesTab();
        send(openFromList(tab), "Hi");
        // Waits until Hi is stored once and no longer modified, meaning the server confirmed it,
        // before the conversation is left.
        waitFor(() -> stored("Hi").size() == 1 && !stored("Hi").get(0).getModified());
        // Back returns to the conversation list, and the same tab is reused to reopen the
        // conversation.
        main.get().onBackPressed();
        NAConversationFragment again = openFromList(tab);
        assertEquals(acme, again.getChannelId());
        // The history holds the channel's Welcome followed by the user's own Hi.
        waitDrawn(() -> shown(again).equals(List.of("Welcome", "Hi")));
        ListView list = again.getListView();
        // getView with a null convertView builds fresh rows, so their child order can be checked
        // for positions 0 and 1.
        ViewGroup channelSide = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.na_message_content_container);
        ViewGroup userSide = (ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.na_message_content_container);
        // channel: text, then the logo on the right; user: the avatar on the left, then the text
        assertEquals("Welcome", ((TextView) channelSide.getChildAt(0)).getText().toString());
        assertTrue(channelSide.getChildAt(1) instanceof ImageView);
        assertTrue(userSide.getChildAt(0) instanceof ImageView);
        assertEquals("Hi", ((TextView) userSide.getChildAt(1)).getText().toString());
    }

    @Test
    public void conversationThatConnectsWhileTheAppIsAwayOpensOnItsReturn() throws Exception {
        startMain("Welcome");
        MessagesFragment tab = openMessagesTab();
        ListView list = tab.getListView();
        waitDrawn(() -> list.getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The pause comes right after the tap, so the room is joined while the app is away.
        main.pause();
        // The private pendingNavigation flag turns true once the join completes while paused,
        // which shows the navigation was deferred.
        Field pending = MessagesFragment.class.getDeclaredField("pendingNavigation");
        pending.setAccessible(true);
        waitFor(() -> {
            try {
                return (Boolean) pending.get(tab);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Resuming carries out the deferred navigation.
        main.resume();
        assertEquals(acme, this.<NAConversationFragment>onTop("conversation").getChannelId());
        main.pause();
    }

    @Test
    public void sentMessageShowsPendingAtOnceAndIsConfirmedByTheServersEcho() {
        startMain("Welcome");
        NAConversationFragment conversation = openFromList(openMessagesTab());
        send(conversation, "Hi there");
        // Right after the send, the message is already stored with modified set to true, which
        // marks it as pending.
        ChatMessage pending = stored("Hi there").get(0);
        assertTrue(pending.getModified());
        waitFor(() -> shown(conversation).equals(List.of("Welcome", "Hi there")));
        waitFor(() -> server.messages(user, acme).contains("Hi there"));
        // Modified turns false once the server's echo of the message is processed.
        waitFor(() -> !stored("Hi there").get(0).getModified());
        // the echo carries the same custom_id: the message is confirmed, not stored twice
        assertEquals(1, stored("Hi there").size());
        assertEquals(pending.getCustomId(), stored("Hi there").get(0).getCustomId());
        // The server also holds each message exactly once.
        assertEquals(List.of("Welcome", "Hi there"), server.messages(user, acme));
    }

    @Test
    public void liveMessageFromTheChannelIsStoredAndShownInTheOpenConversation() {
        startMain("Welcome");
        NAConversationFragment conversation = openFromList(openMessagesTab());
        // Posted after the room is joined, so the message arrives live instead of by a fetch.
        server.postChannelMessage(user, acme, "Live news");
        waitFor(() -> shown(conversation).equals(List.of("Welcome", "Live news")));
        assertEquals(1, stored("Live news").size());
    }

    @Test
    public void readingAConversationMarksItReadSoTheUnreadCountDropsToZero() {
        // Two unread messages make the row's badge read 2.
        startMain("Welcome", "Second");
        MessagesFragment tab = openMessagesTab();
        ListView list = tab.getListView();
        waitDrawn(() -> list.getChildCount() == 1);
        assertEquals("2", text(list.getChildAt(0), R.id.conversation_row_badge));
        NAConversationFragment conversation = openFromList(tab);
        // The conversation must show both messages before going back, since reading is what marks
        // them read.
        waitFor(() -> shown(conversation).size() == 2);
        main.get().onBackPressed();
        // Back on the list, the badge is hidden but still holds the text "0".
        waitDrawn(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.conversation_row_badge).getVisibility() == View.GONE);
        assertEquals("0", text(list.getChildAt(0), R.id.conversation_row_badge));
        assertTrue(stored("Welcome").get(0).getRead());
    }

    @Test
    public void pauseLeavesTheRoomResumeJoinsAgainAndAStaleRoomTokenIsReplaced() {
        startMain("Welcome");
        NAConversationFragment conversation = openFromList(openMessagesTab());
        // Each pause must take the user out of the room, and each resume must bring them back in.
        main.pause();
        waitFor(() -> !server.joined(user, acme));
        main.resume();
        waitFor(() -> server.joined(user, acme));
        main.pause();
        waitFor(() -> !server.joined(user, acme));
        // The tokens expire while the app is away, so the resume must obtain a new room token
        // before it can join.
        server.expireTokens();
        main.resume();
        waitFor(() -> server.joined(user, acme));
        server.postChannelMessage(user, acme, "Back again");
        // A live message after the rejoin still reaches the same fragment instance.
        waitFor(() -> shown(conversation).contains("Back again"));
    }
}
