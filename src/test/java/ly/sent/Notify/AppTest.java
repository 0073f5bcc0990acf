/*
 * Shared harness for the app's Robolectric tests: subclasses sign in through signIn, poll with
 * waitFor, and feed SMS with deliverSms, while the stub server answers the app's network calls.
 * JUnit runs startServer once per class, useAppSmsText before each test, and resetApp after it.
 * resetApp waits for the server to go quiet, then clears the app's and the libraries' static
 * singletons through the reflection helpers at the end, so each test's application builds them
 * again. Every wait idles the main looper, because results only reach callbacks when that looper
 * runs.
 */
package ly.sent.Notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.parse.Parse;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import ly.sent.Notify.application.NAApplication;
import ly.sent.Notify.models.NAUser;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;
import unnamed.AnalyticsTracker;
import unnamed.ApiClient;
import unnamed.DataListener;
import unnamed.DatabaseManager;
import unnamed.LoginHandler;
import unnamed.MessageHandler;
import unnamed.NetworkRequestCallback;
import unnamed.PushRegistry;
import unnamed.ServiceLocator;

/**
 * Base of the Robolectric tests: the stand-in server (stubs/server) runs once per JVM and the app's
 * server settings point at it before the first Application is created; after each test the server
 * is emptied and the app's static singletons are dropped, so that the next test's
 * NAApplication.onCreate starts clean.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so every test class uses the one server that StubServer.shared() hands out.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // runs before Robolectric creates the test's Application, which reads the settings
        server = StubServer.shared();
    }

    @Before
    public void useAppSmsText() {
        String template = RuntimeEnvironment.getApplication().getString(R.string.unusual_message_string);
        // The server's SMS text begins with the part of the app's template before the first colon,
        // so the app treats it as its own message; signIn reads the PIN from after that colon.
        server.setSmsPrefix(template.split(":")[0]);
    }

    @After
    public void resetApp() throws Exception {
        // the answers still on their way are handled by this test's app, not by the next one's
        idleUntilServerQuiet();
        // Reset only after the server is quiet, so no late request can add data back into the
        // emptied server.
        server.reset();

        // The fields are found by name, so renaming one in MessageHandler makes getDeclaredField
        // throw NoSuchFieldException and fails every test at teardown.
        MessageHandler messageHandler = (MessageHandler) getStatic(MessageHandler.class, "instance");
        if (messageHandler != null) {
            SocketIOClient socket = (SocketIOClient) get(messageHandler, "socket");
            if (socket != null) {
                // on the client's own thread: a disconnect from here races one the app started there
                AsyncServer.getDefault().run(socket::disconnect);
            }
        }
        // roomToken is cleared along with the instance, so the next test's handler starts with no
        // room.
        setStatic(MessageHandler.class, "instance", null);
        setStatic(MessageHandler.class, "roomToken", null);

        Object helper = getStatic(DatabaseManager.class, "helper");
        // The open helper is closed before the references are dropped, so the next test's
        // DatabaseManager opens its own connection and this one is not left open.
        if (helper instanceof SQLiteOpenHelper) {
            ((SQLiteOpenHelper) helper).close();
        }
        setStatic(DatabaseManager.class, "instance", null);
        setStatic(DatabaseManager.class, "helper", null);
        setStatic(ServiceLocator.class, "instance", null);
        setStatic(ApiClient.class, "instance", null);
        setStatic(AnalyticsTracker.class, "instance", null);
        setStatic(PushRegistry.class, "instance", null);

        // Marks the app as not in the foreground and empties the notification count and id set,
        // all static, so they do not carry into the next test.
        NAApplication.activityPaused();
        NAApplication.setNotificationCount(0);
        NAApplication.getPendingNotificationIds().clear();

        // libraries NAApplication.onCreate sets up once per process
        setStatic(EventBus.class, "defaultInstance", null);
        Picasso picasso = (Picasso) getStatic(Picasso.class, "singleton");
        // The field is cleared before shutdown because Picasso refuses to shut down the instance
        // it holds as its singleton.
        setStatic(Picasso.class, "singleton", null);
        if (picasso != null) {
            picasso.shutdown();
        }
        // Parse.destroy() resets Parse's plugins; its command cache's onDestroy would throw here (no
        // connectivity notifier under Robolectric), so that queue is dropped first
        setStatic(Parse.class, "eventuallyQueue", null);
        // destroy is not public, so it is called through reflection with setAccessible.
        Method parseDestroy = Parse.class.getDeclaredMethod("destroy");
        parseDestroy.setAccessible(true);
        parseDestroy.invoke(null);
    }

    /** Idles the main looper until the stub server has answered everything for 200 ms (10 s at most). */
    protected static void idleUntilServerQuiet() throws InterruptedException {
        // quiet counts polls in a row on which the server was not busy; the update runs after each
        // pass, so 5 quiet polls at 40 ms each make 200 ms of quiet. Any busy poll sets quiet back
        // to 0, and i stops the loop after 250 passes, which is about 10 s.
        for (int quiet = 0, i = 0; quiet < 5 && i < 250; quiet = server.busy() ? 0 : quiet + 1, i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    /** Idles the main looper (where Retrofit and AsyncTask results arrive) until cond holds; fails after 10 s. */
    protected void waitFor(BooleanSupplier cond) {
        // The condition is tested before the deadline, so a condition that turns true on the last
        // pass still passes; fail throws AssertionError, which ends the loop.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before the error, so code further up the stack
                // can still see it.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs phone in through the app's own login chain: LoginHandler.signUp (the server sends the PIN
     * by SMS to its outbox), then LoginHandler.verifyPhone with that PIN (key and secret, bearer token,
     * user stored); a number the server already knows as verified gets its key and secret from
     * signUp directly. Then ServiceLocator.initialize(), as the start screen does after login.
     */
    protected NAUser signIn(String phone) {
        // One-element array, because the anonymous callbacks can only write to a final variable;
        // null means no answer yet.
        final String[] outcome = new String[1];
        NAUser user = new NAUser();
        user.setPhoneNumber(phone);
        user.setCountry("United States");
        user.setName("Test User");
        // A copy of the user's map with the phone format added, because signUp takes a map, not an
        // NAUser.
        HashMap<String, Object> signUp = new HashMap<>(user.toMap());
        signUp.put("format", RuntimeEnvironment.getApplication().getString(R.string.login_phone_number_format));
        LoginHandler.signUp(signUp, new DataListener() {
            @Override
            public Object onData(Object data) {
                outcome[0] = "signed in";
                return null;
            }

            @Override
            public Object onNetworkRequestCompleted() {
                outcome[0] = "sms sent";
                return null;
            }

            @Override
            public Object onNetworkRequestFailed() {
                outcome[0] = "sign-up failed";
                return null;
            }

            @Override
            public Object onNetworkRequestError() {
                outcome[0] = "sign-up error";
                return null;
            }
        });
        waitFor(() -> outcome[0] != null);
        // Only "sms sent" leads to verification; "signed in" comes from onData for a number
        // already verified, and any failure falls through to the assertEquals below, which shows
        // its text.
        if (outcome[0].equals("sms sent")) {
            String sms = server.lastSms(phone);
            assertNotNull("no SMS for " + phone, sms);
            HashMap<String, Object> verify = new HashMap<>();
            verify.put("phone_number", phone);
            // split(":")[1] is the text between the first and second colon, trimmed; an SMS
            // reading "prefix: 4821" gives "4821".
            verify.put(LoginHandler.otpType, sms.split(":")[1].trim());
            // Cleared so the next waitFor waits for verifyPhone's answer, not the one from signUp.
            outcome[0] = null;
            LoginHandler.verifyPhone(verify, new NetworkRequestCallback() {
                @Override
                public Object onNetworkRequestCompleted() {
                    outcome[0] = "signed in";
                    return null;
                }

                @Override
                public Object onNetworkRequestFailed() {
                    outcome[0] = "verify failed";
                    return null;
                }

                @Override
                public Object onNetworkRequestError() {
                    outcome[0] = "verify error";
                    return null;
                }
            });
            waitFor(() -> outcome[0] != null);
        }
        assertEquals("signed in", outcome[0]);
        // Called after the login answer has arrived, so getCurrentUser below returns the user it
        // stored.
        ServiceLocator.getInstance().initialize();
        return ServiceLocator.getInstance().getCurrentUser();
    }

    /** SMS_RECEIVED as the OS sends it: "pdus" holding one GSM SMS-DELIVER PDU (UCS-2 text). */
    protected static void deliverSms(String text) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        // UTF-16BE gives two octets per character, and under UCS-2 the length byte counts octets;
        // a 7-character text gives 14.
        byte[] ud = text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        // no SMSC; SMS-DELIVER; sender "12345" (unknown type); PID 0; DCS UCS-2; time stamp; UDL
        pdu.write(new byte[]{0x00, 0x04, 0x05, (byte) 0x81, 0x21, 0x43, (byte) 0xF5, 0x00, 0x08,
                0x52, 0x10, 0x21, 0x21, 0x43, 0x65, 0x00, (byte) ud.length}, 0, 17);
        // The text follows the 17 header octets, the last of which is its length.
        pdu.write(ud, 0, ud.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The pdus extra is an Object[] holding one byte[] per message part; here there is one
        // part.
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        // Sent as an ordered broadcast and followed by an idle, so the app's receivers run before
        // this method returns.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object get(Object target, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the object's runtime class, so the field must be declared
        // there and not in a superclass.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static Object getStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // A null target reads the static field.
        return f.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
