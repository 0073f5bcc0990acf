/*
 * Drives the login flow end to end under Robolectric against the stub server: each test opens
 * NAStartActivity, taps its login button and builds the NALoginActivity that it starts, then moves
 * through the login fragments by clicking their views. The helpers share the start and login
 * controllers; screen() reads whichever fragment sits in the login container, and the waits poll
 * it until the expected fragment appears. The helpers must run in order: pickCategory needs
 * openLogin, submitPhone passes through toPhoneScreen, and smsInTheBackground needs a PIN already
 * sent. Results go back to the start screen by hand, through receiveResult.
 */
package ly.sent.Notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.activities.NACountryPickerActivity;
import ly.sent.Notify.activities.NALoginActivity;
import ly.sent.Notify.activities.NAStartActivity;
import ly.sent.Notify.services.NALoginService;
import unnamed.CaptchaFragment;
import unnamed.NamedCounter;
import unnamed.NetworkRequestCallback;
import unnamed.NotificationSyncHelper;
import unnamed.PhoneVerificationFragment;
import unnamed.ServiceLocator;
import unnamed.SkipVerificationFragment;
import unnamed.VerificationWaitFragment;

/** Login, each case from NAStartActivity's login button against the stub server. */
public class LoginTest extends AppTest {
    /**
     * Set by openLogin; receiveResult on it stands for the login result coming back to the
     * launcher.
     */
    private ActivityController<NAStartActivity> start;
    /**
     * Replaced in anonymousUserRegistersFromTheDrawer by a login activity started from the main
     * screen, so the helpers below act on whichever login activity is current.
     */
    private ActivityController<NALoginActivity> login;

    /** Launcher, login button, then the NALoginActivity it asks for (request 2) on top. */
    private void openLogin() {
        start = Robolectric.buildActivity(NAStartActivity.class).setup();
        start.get().findViewById(R.id.start_login_button).performClick();
        // The intent is taken from the start activity's shadow, because Robolectric records the
        // startActivityForResult call instead of launching the activity.
        Intent intent = shadowOf(start.get()).getNextStartedActivityForResult().intent;
        // Paused as the OS would pause it once the login activity covers it.
        start.pause();
        login = Robolectric.buildActivity(NALoginActivity.class, intent).setup();
    }

    private Fragment screen() {
        // Whatever fragment sits in the login container now; tests compare its type with
        // instanceof to tell which step is showing.
        return login.get().getSupportFragmentManager().findFragmentById(R.id.login_container);
    }

    private void click(int id) {
        screen().getView().findViewById(id).performClick();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Position of the row showing text, or -1. */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // NamedCounter rows are compared by name and any other item by equals, so a String
            // item matches its own text.
            if (text.equals(item instanceof NamedCounter ? ((NamedCounter) item).getName() : item)) {
                return i;
            }
        }
        return -1;
    }

    /** Category list: the category's row, then the footer row (the slip indexed past the list), then Confirm. */
    private void pickCategory(String category) {
        ListView list = ((ListFragment) screen()).getListView();
        // If the category is missing, row returns -1 and the click goes to an invalid position.
        shadowOf(list).performItemClick(row(list, category));
        shadowOf(list).performItemClick(list.getCount() - 1);
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.findViewById(R.id.category_confirm_button).performClick();
        // Returns only once the skip screen has replaced the category list.
        waitFor(() -> screen() instanceof SkipVerificationFragment);
    }

    private static AlertDialog dialog() {
        // The latest dialog that Robolectric recorded, or null if none has been shown in this
        // test.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void setText(int id, String text) {
        ((EditText) screen().getView().findViewById(id)).setText(text);
    }

    /** Anonymous category, Skip: the captcha the server drew. */
    private void toCaptcha() {
        // Fashionista is the category that Skip takes straight to the captcha, without the dialog
        // seen in pickedCategoryGoesToTheSkipScreen.
        pickCategory("Fashionista");
        click(R.id.skip_verification_skip);
        waitFor(() -> screen() instanceof CaptchaFragment);
    }

    private void submitCaptcha(String code) {
        setText(R.id.captcha_input, code);
        click(R.id.captcha_submit);
    }

    private String countryCode() {
        return ((EditText) screen().getView().findViewById(R.id.user_profile_country_code_text_field)).getText().toString();
    }

    /** Another category, Continue: the phone screen, its country code filled from the network's ISO. */
    private void toPhoneScreen(String iso) {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Set before the phone screen is reached, because the screen fills the country code from
        // this ISO code when it appears.
        shadowOf(tm).setNetworkCountryIso(iso);
        pickCategory("Designer");
        click(R.id.skip_verification_continue);
        // Waits for both the fragment and a non-empty code, because the code field is filled after
        // the fragment shows.
        waitFor(() -> screen() instanceof PhoneVerificationFragment && countryCode().length() > 0);
    }

    private void fillDetails(String email, String number) {
        setText(R.id.user_profile_user_firstname_field, "Ann");
        setText(R.id.user_profile_user_name_text_field, "Acme");
        setText(R.id.user_profile_user_email_text_field, email);
        setText(R.id.user_profile_phone_number_text_field, number);
    }

    private String spinnerCountry() {
        // The adapter's first item is the country the tests compare with the code typed in the
        // code field.
        return (String) ((Spinner) screen().getView().findViewById(R.id.user_profile_country_spinner)).getAdapter().getItem(0);
    }

    /** Submits valid UK details on the phone screen; the server texts the PIN and the wait screen shows. */
    private String submitPhone() {
        toPhoneScreen("gb");
        fillDetails("ann@acme.com", "7400123456");
        click(R.id.user_profile_submit_button);
        waitFor(() -> screen() instanceof VerificationWaitFragment);
        // The country code 44 plus the local number 7400123456 gives +447400123456, the number the
        // server files the PIN SMS under.
        return "+447400123456";
    }

    /** The login activity the OS would reuse (singleTop, on top) for what the app just started. */
    private void deliverStartedActivity() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The SMS receiver must have started the login activity; a different class fails here
        // before newIntent.
        assertEquals(NALoginActivity.class.getName(), next.getComponent().getClassName());
        // Delivered to the existing controller through newIntent rather than a new activity, as
        // with singleTop.
        login.newIntent(next);
    }

    private static ListView drawer(MainNavigationActivity main) {
        Fragment container = (Fragment) MainNavigationActivity.getAdapter(main).getFragment(0);
        // The drawer's list sits in the first page's child fragment manager under the tag
        // "DrawerFragment".
        return ((ListFragment) container.getChildFragmentManager().findFragmentByTag("DrawerFragment")).getListView();
    }

    /** The login screen in the background: the SMS goes to NALoginService, which posts login notification 1. */
    private Notification smsInTheBackground(String phone) {
        // Stopped first, so the app is not in the foreground and the SMS goes to the service, not
        // the login screen.
        login.pause().stop();
        deliverSms(server.lastSms(phone));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NALoginService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built from the
        // recorded intent and given one start command with flags 0 and start id 1.
        Robolectric.buildService(NALoginService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(1) != null);
        // The notification is looked up by id 1, the id the service posts it under.
        return shadowOf(nm).getNotification(1);
    }

    private void assertLoggedInAs(String phone) {
        waitFor(() -> login.get().isFinishing());
        // RESULT_OK is the result that the start screen checks before it opens the main screen.
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        // The current user's id is the phone number it signed in with.
        assertEquals(phone, ServiceLocator.getInstance().getCurrentUser().getId());
    }

    @Test
    public void pickedCategoryGoesToTheSkipScreen() {
        openLogin();
        pickCategory("Designer");
        // Designer is not the anonymous category, so Skip opens a dialog here instead of going to
        // the captcha.
        click(R.id.skip_verification_skip);
        // not the anonymous category: the skip dialog offers verification instead
        assertEquals(login.get().getString(R.string.skip_dialog_title), shadowOf(dialog()).getTitle());
        // The dialog's positive button goes on to phone verification.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen() instanceof PhoneVerificationFragment);
    }

    @Test
    public void anonymousSkipAndCaptchaLogIn() {
        openLogin();
        toCaptcha();
        assertNotNull(((ImageView) screen().getView().findViewById(R.id.captcha_image)).getDrawable());

        // A wrong answer leaves the captcha screen showing an error dialog, which is closed before
        // the next attempt.
        submitCaptcha("wrong");
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals(login.get().getString(R.string.captcha_dialog_error_title), shadowOf(dialog()).getTitle());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The outbox size is taken before the anonymous tap, so the wait below sees the new
        // captcha the server sends.
        int sent = server.outbox().size();
        click(R.id.captcha_anonymous);
        waitFor(() -> server.outbox().size() > sent);
        // lastCaptcha is the answer to the captcha the server drew most recently, the one now
        // showing.
        submitCaptcha(server.lastCaptcha());
        waitFor(() -> login.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        assertNotNull(ServiceLocator.getInstance().getCurrentUser());

        // The login result is passed to the start screen by hand; on RESULT_OK it opens the main
        // screen.
        shadowOf(start.get()).receiveResult(login.get().getIntent(), Activity.RESULT_OK, null);
        assertEquals(MainNavigationActivity.class.getName(),
                shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void captchaAnswerThatArrivesAfterTheScreenIsGoneShowsNothing() throws InterruptedException {
        openLogin();
        toCaptcha();
        submitCaptcha("wrong");
        // The activity is destroyed while the wrong captcha's answer is still on its way.
        login.pause().stop().destroy();
        // The answer is then handled with no screen, and no error dialog may appear.
        idleUntilServerQuiet();
        assertNull(dialog());
    }

    @Test
    public void phoneScreenCountryPickerAndSubmit() {
        openLogin();
        toPhoneScreen("fr");
        assertEquals("33", countryCode());
        assertEquals("France", spinnerCountry());
        setText(R.id.user_profile_country_code_text_field, "49");
        assertEquals("Germany", spinnerCountry());
        // a code too long for an int is an unknown one
        setText(R.id.user_profile_country_code_text_field, "99999999999");
        assertEquals(login.get().getString(R.string.login_global_country_name), spinnerCountry());
        setText(R.id.user_profile_country_code_text_field, "49");

        View spinner = screen().getView().findViewById(R.id.user_profile_country_spinner);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap, which opens the country picker
        // rather than a dropdown.
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent pick = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        assertEquals(NACountryPickerActivity.class.getName(), pick.getComponent().getClassName());
        ActivityController<NACountryPickerActivity> picker = Robolectric.buildActivity(NACountryPickerActivity.class, pick).setup();
        ((SearchView) picker.get().findViewById(R.id.search_view)).setQuery("Ital", false);
        ListView countries = (ListView) picker.get().findViewById(android.R.id.list);
        // Only one country name begins with "Ital", so the filtered list has a single row.
        assertEquals(1, countries.getCount());
        shadowOf(countries).performItemClick(0);
        assertTrue(picker.get().isFinishing());
        // The picker's result code and intent are handed to the login activity by hand, as the OS
        // would on return.
        shadowOf(login.get()).receiveResult(pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        assertEquals("Italy", spinnerCountry());
        // The picked country sets the code field too, not only the spinner.
        assertEquals("39", countryCode());

        fillDetails("ann@acme.com", "3123456789");
        click(R.id.user_profile_submit_button);
        waitFor(() -> screen() instanceof VerificationWaitFragment);
        // 39 plus 3123456789 is the number the server received the PIN SMS for.
        assertNotNull(server.lastSms("+393123456789"));
    }

    @Test
    public void badDetailsShowTheirDialogAndSendNothing() {
        openLogin();
        toPhoneScreen("gb");
        // Each row holds an email, a number and the dialog message it must raise; the first
        // message comes from resources and the other two are literal text.
        String[][] cases = {
                {"", "7400123456", login.get().getString(R.string.phone_number_verification_empty_email)},
                {"ann@", "7400123456", "Please check that you have entered a valid email address"},
                {"ann@acme.com", "123", "Please check that you have entered the correct phone number"},
        };
        for (String[] c : cases) {
            fillDetails(c[0], c[1]);
            click(R.id.user_profile_submit_button);
            assertEquals(c[2], shadowOf(dialog()).getMessage());
            // Each dialog is closed before the next case, so dialog() shows the next case's
            // dialog.
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // A second of idle time lets any request that a bad case had started reach the server
        // before the outbox is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(server.outbox().isEmpty());
        assertTrue(screen() instanceof PhoneVerificationFragment);
    }

    @Test
    public void smsWithTheAppVisibleLogsInThroughTheLoginScreen() {
        openLogin();
        String phone = submitPhone();
        // With the login screen still resumed, the SMS receiver starts the login activity instead
        // of the service.
        deliverSms(server.lastSms(phone));
        deliverStartedActivity();
        assertLoggedInAs(phone);
    }

    @Test
    public void smsInTheBackgroundLogsInByTheServiceAndNotifies() {
        openLogin();
        String phone = submitPhone();
        Notification posted = smsInTheBackground(phone);
        assertEquals("Login Successful", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(phone, ServiceLocator.getInstance().getCurrentUser().getId());

        // the tap reaches the stopped login activity (singleTop), which ends the login
        login.restart().newIntent(shadowOf(posted.contentIntent).getSavedIntent()).resume();
        // The activity finishes with RESULT_OK once it has the intent from the notification.
        assertLoggedInAs(phone);
    }

    @Test
    public void backgroundVerifyFailureNotifiesAndItsTapOffersRetry() {
        openLogin();
        String phone = submitPhone();
        Notification posted;
        // Only the verification call fails; the property is reset in finally, so later calls reach
        // the server again.
        System.setProperty("notify.login.url", "http://127.0.0.1:1"); // the login host is unreachable
        try {
            posted = smsInTheBackground(phone);
        } finally {
            server.pointAppHere();
        }
        // The service posts a failure notification instead of signing in.
        assertEquals("Login Failed", posted.extras.getString(Notification.EXTRA_TITLE));

        login.restart().newIntent(shadowOf(posted.contentIntent).getSavedIntent()).resume();
        // The failure notification's intent opens a dialog with Retry as its positive button.
        assertEquals(login.get().getString(R.string.button_retry), dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // By now the server is reachable again, so Retry signs in with the PIN already received.
        assertLoggedInAs(phone);
    }

    @Test
    public void waitTimeoutOffersResendAndCancel() {
        openLogin();
        String phone = submitPhone();
        int sent = server.outbox().size();
        // 119 s is less than the 120 s wait, so no dialog may show yet; 2 s more passes the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertNull(dialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog timeout = dialog();
        assertEquals(login.get().getString(R.string.button_cancel), timeout.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // The positive button asks for the PIN again.
        timeout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the app has the server's answer when the wait timer runs again
        waitFor(() -> ((android.widget.ProgressBar) login.get().findViewById(R.id.verification_wait_progress)).getProgress() > 0);
        // The resend reached the server, which added a new SMS to the outbox.
        assertTrue(server.outbox().size() > sent);
        assertNotNull(server.lastSms(phone));

        // the wait starts over: another 120 s, then Cancel goes back to the phone screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        // A new timeout dialog, not the first one shown again, proves the wait timer started over.
        assertTrue(dialog() != timeout && dialog().isShowing());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel leads back to the phone screen.
        waitFor(() -> screen() instanceof PhoneVerificationFragment);
    }

    @Test
    public void anonymousUserRegistersFromTheDrawer() {
        openLogin();
        toCaptcha();
        submitCaptcha(server.lastCaptcha());
        waitFor(() -> login.get().isFinishing());
        // The same hand-off as in anonymousSkipAndCaptchaLogIn, so the main screen opens for the
        // anonymous user.
        shadowOf(start.get()).receiveResult(login.get().getIntent(), Activity.RESULT_OK, null);
        ActivityController<MainNavigationActivity> main = Robolectric.buildActivity(MainNavigationActivity.class,
                shadowOf(start.get()).getNextStartedActivity()).setup();
        String loginItem = main.get().getString(R.string.new_menu_login);
        shadowOf(drawer(main.get())).performItemClick(row(drawer(main.get()), loginItem));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The main screen is stopped while the new login activity takes its place.
        main.pause().stop();
        login = Robolectric.buildActivity(NALoginActivity.class, intent).setup();
        String phone = submitPhone();
        deliverSms(server.lastSms(phone));
        deliverStartedActivity();
        assertLoggedInAs(phone);
        // back on the main screen, the drawer has been rebuilt without Login
        main.restart().resume();
        // row returns -1 because no drawer row reads Login any more.
        assertEquals(-1, row(drawer(main.get()), loginItem));
    }

    @Test
    public void a401FromTheApiHostFetchesANewBearerToken() {
        signIn("+447400123456");
        SharedPreferences prefs = app().getSharedPreferences("NotifyPrefs", 0);
        // The token that signIn stored, before expireTokens makes the server refuse it.
        String stale = prefs.getString("bearer_token", null);
        server.expireTokens();
        String[] outcome = new String[1];
        NetworkRequestCallback callback = new NetworkRequestCallback() {
            public Object onNetworkRequestCompleted() { outcome[0] = "completed"; return null; }
            public Object onNetworkRequestFailed() { outcome[0] = "failed"; return null; }
            public Object onNetworkRequestError() { outcome[0] = "error"; return null; }
        };
        HashMap<String, Object> newest = new HashMap<>();
        newest.put("direction", "gt");
        newest.put("notification_id", "0");
        // Called with the stale token, so the server answers 401 and the app fetches a new bearer
        // token into the preferences.
        NotificationSyncHelper.fetchNotifications(newest, stale, callback);
        // Waits until the stored token differs from the stale one; the stale value is also the
        // default if none is stored.
        waitFor(() -> !stale.equals(prefs.getString("bearer_token", stale)));
        outcome[0] = null;
        // A null token makes this call use the stored one; the first call's outcome was cleared so
        // this call's answer is the one checked.
        NotificationSyncHelper.fetchNotifications(newest, null, callback);
        waitFor(() -> outcome[0] != null);
        assertEquals("completed", outcome[0]);
    }
}
