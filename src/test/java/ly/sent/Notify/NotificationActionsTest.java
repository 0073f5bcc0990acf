/*
 * Robolectric tests of what can be done with a published notification: delete it, share it, save
 * its image, open it from a push tap, and view it in the standalone detail activity. Each test
 * first publishes on the test server and then calls startMain, which waits until the feed shows as
 * many cells as were published. open taps a feed cell and settle pumps the pager to the detail
 * page; click idles the main looper so that the click's posted work finishes before the
 * assertions. channel is created lazily by the first publish, and published counts notifications
 * for startMain's wait.
 */
package ly.sent.Notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.activities.NAArchivesActivity;
import ly.sent.Notify.activities.NANotificationDetailActivity;
import ly.sent.Notify.activities.NAStartActivity;
import ly.sent.Notify.customViews.NACustomViewPager;
import unnamed.ServiceLocator;

/** Delete, share, save image, open from a push tap, the detail activity. */
public class NotificationActionsTest extends AppTest {
    private ActivityController<MainNavigationActivity> main;
    private String channel;
    private int published;

    /** Publishes subject on the test's channel, with the channel's logo as image if asked. */
    private String publish(String subject, boolean image) {
        // Created on the first publish, so every notification of a test belongs to one channel.
        if (channel == null) {
            channel = server.createChannel("Daily News", "news");
        }
        String id = server.publish(channel, subject, subject + " text");
        if (image) {
            // The image is the channel's logo as the test server serves it.
            server.setImage(id, server.imageUrl(channel));
        }
        published++;
        return id;
    }

    /** Signs in and opens the main screen as the start does; waits for the published feed. */
    private MainNavigationActivity startMain() {
        signIn("+12015550177");
        NAStartActivity start = Robolectric.buildActivity(NAStartActivity.class).setup().get();
        main = Robolectric.buildActivity(MainNavigationActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        // feed() stays null until the feed fragment's container exists; child count must equal
        // published, so all cells need to be laid out at once.
        waitFor(() -> feed() != null && feed().getChildCount() == published);
        return main.get();
    }

    private RecyclerView feed() {
        View container = main.get().findViewById(R.id.newsfeed_fragment_container);
        // Returns null instead of throwing while the container is not yet inflated.
        return container == null ? null : (RecyclerView) container.findViewById(R.id.feed_list_recycler);
    }

    private int feedCount() {
        // The adapter's item count includes items that are not laid out, unlike the child count.
        return feed().getAdapter().getItemCount();
    }

    /** Taps the feed cell showing subject and lets the pager settle on the detail page. */
    private void open(String subject) {
        RecyclerView feed = feed();
        // Only laid-out cells are searched; if no cell shows the subject, the test fails with an
        // AssertionError.
        for (int i = 0; i < feed.getChildCount(); i++) {
            View cell = feed.getChildAt(i);
            if (subject.equals(((TextView) cell.findViewById(R.id.feed_item_subject)).getText().toString())) {
                cell.performClick();
                // The detail is page 1 of the pager and the feed is page 0.
                settle(1);
                return;
            }
        }
        throw new AssertionError("no cell " + subject);
    }

    /** The pager scrolls in computeScroll, which Robolectric does not call on its own (no drawing). */
    private void settle(int page) {
        NACustomViewPager pager = (NACustomViewPager) main.get().findViewById(R.id.viewpager);
        // 4 s of clock: the longest scroll (3 x 600 ms) has ended and reported its idle state
        for (int i = 0; i < 40; i++) {
            // Each step advances the clock by 100 ms and then lets the pager scroll; 40 steps give
            // the 4 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pager.computeScroll();
        }
        // A final idle runs whatever the last scroll step posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, pager.getCurrentItem());
        // The pager must have fully landed, at scroll position page times width, for example one
        // width for page 1.
        assertEquals(page * pager.getWidth(), pager.getScrollX());
    }

    private String detailSubject() {
        return ((TextView) main.get().findViewById(R.id.detail_subject)).getText().toString();
    }

    private void click(int id) {
        main.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        // The preference file whose sync timestamp the delete test rewrites.
        return RuntimeEnvironment.getApplication().getSharedPreferences("NotifyPrefs", Context.MODE_PRIVATE);
    }

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    private static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            // Registered with the shadow package manager, so that the app's installed-package
            // checks find these packages.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    private Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The share starts after asynchronous work, so the next started activity is polled; the
        // assignment inside the condition keeps the intent.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void deleteFromDetailWithWarningThenWithoutAndStaysDeletedAfterSync() {
        publish("One", false);
        String two = publish("Two", false);
        publish("Three", false);
        startMain();

        open("Two");
        assertEquals("Two", detailSubject());
        click(R.id.detail_delete);
        // The first delete shows a warning dialog.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // "OK" keeps it
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the positive button the notification is still not deleted.
        assertFalse(ServiceLocator.getInstance().getNotificationStore().findById(two).getDeleted());
        click(R.id.detail_delete);
        warning = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) warning.findViewById(R.id.dialog_checkbox)).setChecked(true);
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.notification_removed_text), ShadowToast.getTextOfLatestToast());
        settle(0);
        // Three notifications minus the deleted one leave 2.
        assertEquals(2, feedCount());

        // "don't ask again": deleted at once
        open("Three");
        click(R.id.detail_delete);
        // No dialog this time: the latest alert is still the earlier warning.
        assertEquals(text(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());
        settle(0);
        assertEquals(1, feedCount());

        // the server still sends it, not deleted: a sync on resume keeps it deleted
        prefs().edit().putString("last_notification_sync_timestamp", "2000-01-01T00:00:00.000Z").commit();
        main.pause().resume();
        waitFor(() -> !"2000-01-01T00:00:00.000Z".equals(prefs().getString("last_notification_sync_timestamp", null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceLocator.getInstance().getNotificationStore().findById(two).getDeleted());
        assertEquals(1, feedCount());
    }

    @Test
    public void shareOffersOnlyInstalledTargetsAndEachStartsItsShare() {
        String id = publish("Photo", true);
        MainNavigationActivity activity = startMain();
        open("Photo");
        click(R.id.detail_share);
        // With no share targets installed, sharing only shows a toast.
        assertEquals(text(R.string.message_cannot_share), ShadowToast.getTextOfLatestToast());

        install("com.twitter.android", "com.facebook.katana", "com.google.android.apps.plus", "com.pinterest",
                "com.instagram.android");
        // in the order of the dialog's icons
        String[] packages = {"com.twitter.android", "com.facebook.katana", "com.google.android.apps.plus",
                "com.pinterest", "com.instagram.android"};
        for (int i = 0; i < packages.length; i++) {
            click(R.id.detail_share);
            ViewGroup icons = (ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_icons);
            assertEquals(5, icons.getChildCount());
            icons.getChildAt(i).performClick();
            Intent share = nextStarted(activity);
            assertEquals(packages[i], share.getPackage());
            // The target at index 3 takes its link under its own extra key, and the others under
            // EXTRA_TEXT. The text must hold the subject or end with the notification's link.
            String shared = share.getStringExtra(i == 3 ? "com.pinterest.EXTRA_URL" : Intent.EXTRA_TEXT);
            assertTrue(shared, shared.contains("Photo") || shared.endsWith("/notification/" + id));
            if (i == 0) {
                // the image goes along as the saved copy
                Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
                // The first target also receives a stream extra pointing to a non-empty saved copy
                // of the image.
                assertTrue(new File(stream.getPath()).length() > 0);
            }
        }
    }

    @Test
    public void withoutImageNeitherPinterestNorInstagramIsOffered() {
        publish("Words", false);
        startMain();
        // Two of these three targets need an image, so only one can be offered for a text
        // notification.
        install("com.twitter.android", "com.pinterest", "com.instagram.android");
        open("Words");
        click(R.id.detail_share);
        ViewGroup icons = (ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_icons);
        assertEquals(1, icons.getChildCount());
        assertEquals(R.id.ic_twitter, icons.getChildAt(0).getId());
    }

    @Test
    public void saveImageWritesTheDownloadOrToastsItsFailure() throws Exception {
        String photo = publish("Photo", true);
        String broken = publish("Broken", false);
        // Broken points at a refused port; Missing points at a path on the test server that does
        // not exist.
        server.setImage(broken, "http://127.0.0.1:1/gone.png");
        String missing = publish("Missing", false);
        server.setImage(missing, server.baseUrl() + "/logos/0.png");
        startMain();

        open("Photo");
        click(R.id.detail_save_image);
        waitFor(() -> text(R.string.download_done).equals(ShadowToast.getTextOfLatestToast()));
        // The download is saved under external storage, in the archive images folder, as
        // Notification-<id>.jpg.
        File saved = new File(Environment.getExternalStorageDirectory(),
                text(R.string.archive_images_dir_name) + "/Notification-" + photo + ".jpg");
        // The saved file must match, byte for byte, what the server serves.
        byte[] png = new URL(server.imageUrl(channel)).openStream().readAllBytes();
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));

        click(R.id.detail_back);
        settle(0);
        open("Broken");
        click(R.id.detail_save_image);
        waitFor(() -> text(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));

        // the server answers 404: nothing is saved
        click(R.id.detail_back);
        settle(0);
        open("Missing");
        // Cleared because the previous toast already reads download_failed, so the wait below only
        // sees the new one.
        ShadowToast.reset();
        click(R.id.detail_save_image);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // No file is written for a failed download.
        assertFalse(new File(saved.getParentFile(), "Notification-" + missing + ".jpg").exists());
    }

    @Test
    public void notificationIdOfAPushTapOpensThatNotification() {
        publish("One", false);
        String two = publish("Two", false);
        publish("Three", false);
        startMain();

        // Shows a system notification with id 0; the tap intent is read back from the
        // notification's content intent.
        ServiceLocator.getInstance().getPushManager().showNotification(RuntimeEnvironment.getApplication(), 0, two,
                new Intent().putExtra("notification_id", two));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        // The tap is delivered to the running main activity, which must page to the detail of Two.
        main.newIntent(tap);
        settle(1);
        assertEquals("Two", detailSubject());
    }

    @Test
    public void detailActivityShowsTheNamedNotificationAndClosesOnDismiss() {
        publish("One", false);
        String two = publish("Two", false);
        startMain();
        // a push tap while the archives screen is in front opens the detail activity
        ActivityController<NAArchivesActivity> archives = Robolectric.buildActivity(NAArchivesActivity.class).setup();
        archives.newIntent(new Intent().putExtra("notification_id", two));
        Intent open = shadowOf(archives.get()).getNextStartedActivity();

        NANotificationDetailActivity detail = Robolectric.buildActivity(NANotificationDetailActivity.class, open).setup().get();
        assertEquals("Two", ((TextView) detail.findViewById(R.id.detail_subject)).getText().toString());
        // Share is hidden in the detail activity for this notification, which has no image.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_share).getVisibility());
        detail.findViewById(R.id.detail_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void deletedInTheDetailActivityThenReportedRemovedAndClosed() {
        String id = publish("One", false);
        startMain();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NANotificationDetailActivity.class)
                .putExtra(NANotificationDetailActivity.EXTRA_NOTIFICATION_ID, id);
        NANotificationDetailActivity detail = Robolectric.buildActivity(NANotificationDetailActivity.class, open).setup().get();
        // Here the delete tap at once finishes the activity and marks the notification deleted.
        detail.findViewById(R.id.detail_delete).performClick();
        assertTrue(detail.isFinishing());
        assertTrue(ServiceLocator.getInstance().getNotificationStore().findById(id).getDeleted());

        // Reopening the deleted notification shows the removed dialog, and its positive button
        // closes the activity.
        detail = Robolectric.buildActivity(NANotificationDetailActivity.class, open).setup().get();
        AlertDialog removed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.notification_removed_text), shadowOf(removed).getMessage().toString());
        removed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
    }
}
