package ly.sent.Notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.activities.NAStartActivity;
import ly.sent.Notify.customViews.SlidingTabLayout;
import unnamed.ChannelSubscriptionHelper;
import unnamed.MessagesFragment;
import unnamed.ServiceLocator;

public class MessagesTest extends AppTest {
    private String user;
    private String channel;
    private ActivityController<MainNavigationActivity> main;

    /** Signs in, subscribes to a new channel "Acme" as the app does, starts the main screen. */
    private void startMain(String... channelMessages) {
        user = signIn("+15550001001").getId();
        channel = server.createChannel("Acme", "news");
        ChannelSubscriptionHelper.addChannelSubscription(channel);
        waitFor(() -> server.subscriptions(user).contains(channel));
        for (String m : channelMessages) {
            server.postChannelMessage(user, channel, m);
        }
        NAStartActivity start = Robolectric.buildActivity(NAStartActivity.class).setup().get();
        main = Robolectric.buildActivity(MainNavigationActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        // the main screen fetches the channels, the subscriptions and the messages (stored, read back by reload)
        waitFor(() -> {
            ServiceLocator.getInstance().getUserChannelStore().reload(user);
            ServiceLocator.getInstance().getMessageStore().reload();
            return ServiceLocator.getInstance().getChannelCache().findById(channel) != null
                    && ServiceLocator.getInstance().getUserChannelStore().getSubscribedChannelIds(user).contains(channel)
                    && ServiceLocator.getInstance().getMessageStore().size() == channelMessages.length;
        });
    }

    /** Taps the Messages tab (MainScreenTest's helpers) and returns its fragment. */
    private MessagesFragment openMessagesTab() {
        MainScreenTest.selectTab(main.get(), 3);
        return MainScreenTest.tab(main.get(), MessagesFragment.class);
    }

    @Test
    public void job1_messagesTabListsConversationsAfterFetchingNewMessages() {
        startMain("Welcome");
        // a newer message on the server: the tab fetches it (after the newest stored one) and lists it
        server.postChannelMessage(user, channel, "Hello from Acme");
        ListView list = openMessagesTab().getListView();
        waitDrawn(() -> list.getChildCount() == 1 && "Acme: Hello from Acme".equals(text(list.getChildAt(0), R.id.conversation_row_subtitle)));
        View row = list.getChildAt(0);
        assertEquals("Acme", text(row, R.id.conversation_row_title));
        assertEquals("2", text(row, R.id.conversation_row_badge));
        assertEquals(View.VISIBLE, row.findViewById(R.id.conversation_row_badge).getVisibility());
        assertEquals("", text(row, R.id.conversation_row_time));
        ImageView logo = (ImageView) row.findViewById(R.id.conversation_row_avatar);
        waitDrawn(() -> logo.getDrawable() != null);
        DateTimeUtils.setCurrentMillisFixed(System.currentTimeMillis() + 3 * 24 * 3600_000L + 60_000L);
        try {
            assertEquals("3 days ago", text(list.getAdapter().getView(0, row, list), R.id.conversation_row_time));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    /** waitFor with the clock running, so that layout and draw passes (and what waits on them) happen. */
    void waitDrawn(BooleanSupplier cond) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return cond.getAsBoolean();
        });
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
