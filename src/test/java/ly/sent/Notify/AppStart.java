/*
 * Robolectric test that drives the app from its first screen by a script read from the start
 * system property, and prints each screen as text. It keeps its own stack of launched activity
 * controllers, with a parallel stack of request codes. settle advances the main looper, follows
 * the activities the app starts or finishes, and delivers results. show, print, find, click and
 * first walk the view tree and count a view only while it is visible on screen. server and
 * deliverSms are inherited from AppTest.
 */
package ly.sent.Notify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

import ly.sent.Notify.activities.NAStartActivity;

/**
 * The program's start (README): the stand-in server runs on a loopback port, the app's server
 * settings point at it, and NAStartActivity is launched under Robolectric. The screen is printed
 * after each step of -Dstart="step; step; ...":
 *   show | tap TEXT | type ID_NAME TEXT | row N | back | sms | captcha | subscribe | wait | channel TYPE NAME | publish ID SUBJECT|MESSAGE
 * "sms" delivers the server's last SMS to the phone as the system would, "captcha" types the code of
 * the captcha the server drew, as a person reading the picture would; "subscribe" taps the channel
 * page's Subscribe button, which is drawn by the page's script (Robolectric runs none), as the script
 * does: through the page's bridge; "channel" and "publish" are the server's operator side.
 */
@Config(qualifiers = "w411dp-h891dp")
public class AppStart extends AppTest {
    /**
     * The top entry is the screen that steps act on; an entry is pushed when the app starts one of
     * its own activities and popped when that activity finishes.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Kept in step with screens: each entry is the request code its screen was started with, or -1
     * if no result was asked for.
     */
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    /**
     * An index into server.outbox(); show prints from here to the end, so the outbox must only
     * grow.
     */
    private int sent; // outbox lines (SMS, captcha codes) already shown

    @Test
    public void run() throws Exception {
        screens.push(Robolectric.buildActivity(NAStartActivity.class).setup());
        // -1 because the first screen returns no result to anyone.
        requestCodes.push(-1);
        settle();
        show();
        // An empty property means no steps, so only the first screen is printed. Steps are split
        // on ';', so a step cannot contain one.
        for (String step : System.getProperty("start", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("\n> " + step);
            // The limit of 3 keeps the rest of the step, spaces included, in words[2]. For
            // "publish 7 A subject|Some text", words[1] is "7" and words[2] is "A subject|Some
            // text", which the publish step later splits into "A subject" and "Some text".
            String[] words = step.split(" ", 3);
            Activity top = screens.peek().get();
            switch (words[0]) {
                // Takes everything after "tap", so labels with spaces work; matching ignores case.
                case "tap": click(find(top, step.substring(4).trim())); break;
                // ID_NAME is a resource entry name looked up in the app's package; with no TEXT,
                // the field is cleared.
                case "type": ((EditText) top.findViewById(top.getResources().getIdentifier(words[1], "id", top.getPackageName()))).setText(words.length > 2 ? words[2] : ""); break;
                // N is an adapter position; subtracting the first visible position turns it into a
                // child index, so row N must be on screen.
                case "row": AbsListView list = (AbsListView) first(top.getWindow().getDecorView(), v -> v instanceof AbsListView); int n = Integer.parseInt(words[1]); list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n)); break;
                case "back": top.onBackPressed(); break;
                // Keeps the last line that starts with "sms " and delivers its text after the
                // second space; if there is none yet, null is delivered.
                case "sms": String sms = null; for (String line : server.outbox()) if (line.startsWith("sms ")) sms = line.split(" ", 3)[2]; deliverSms(sms); break;
                case "captcha": ((EditText) top.findViewById(R.id.captcha_input)).setText(server.lastCaptcha()); break;
                // The call goes by reflection because the bridge object's class is not known here;
                // toggleSubscribed must be public and take no arguments.
                case "subscribe": Object page = shadowOf((WebView) first(top.getWindow().getDecorView(), v -> v instanceof WebView)).getJavascriptInterface("Android"); page.getClass().getMethod("toggleSubscribed").invoke(page); break;
                // The argument order is swapped: NAME, the rest of the step, goes first and TYPE
                // second.
                case "channel": System.out.println("channel " + server.createChannel(words[2], words[1])); break;
                case "publish": String[] text = words[2].split("\\|", 2); System.out.println("notification " + server.publish(words[1], text[0], text[1])); break;
                case "wait": case "show": break;
                default: System.out.println("unknown step: " + step);
            }
            // Settling after every step lets the app's reactions, server answers and new screens
            // included, take place before the screen is printed.
            settle();
            show();
            // Once the last screen has closed, the remaining steps are skipped.
            if (screens.isEmpty()) break;
        }
    }

    /** Lets the server's answers arrive and follows the screens that the app opens and closes. */
    private void settle() throws Exception {
        // 30 rounds give 3 s of looper time and at least 1.5 s of real time. The real sleep lets
        // other threads post their answers to the main looper. The loop ends early only when no
        // screen is left.
        for (int i = 0; i < 30 && !screens.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            Activity top = screens.peek().get();
            scroll(top.getWindow().getDecorView());
            // each start stands in two lists: one with its request code
            ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A start of the top screen's own class is not pushed; it goes to the existing screen.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(top.getClass().getName())) {
                screens.peek().newIntent(next); // the screens are singleTop
            } else if (next != null && next.getComponent() != null && next.getComponent().getClassName().startsWith("ly.sent.Notify")) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Built with the started intent, so its extras reach the new screen. Only one
                // start is handled per round.
                screens.push(Robolectric.buildActivity(type, next).setup());
                // -1 when the screen was started with startActivity, so no result is delivered
                // back.
                requestCodes.push(forResult != null ? forResult.requestCode : -1);
            } else if (next != null) {
                System.out.println("(opens outside the app: " + next + ")");
            } else if (top.isFinishing()) {
                int requestCode = requestCodes.pop();
                screens.pop();
                // screens that finished when they opened another are gone too
                while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                    screens.pop();
                    requestCodes.pop();
                    // The screen that asked for the result has gone, so -1 stops the result from
                    // reaching a screen that never asked for it.
                    requestCode = -1;
                }
                // Only a screen started for a result passes its result code and intent to the
                // screen now on top.
                if (requestCode >= 0 && !screens.isEmpty()) {
                    shadowOf(screens.peek().get()).callOnActivityResult(requestCode, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
            }
        }
    }

    /** Lets pagers finish their scroll, as drawing frames would. */
    private static void scroll(View view) {
        // computeScroll moves a view with a running scroll to its position at the current clock
        // time; the recursion does this for every view in the tree.
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void show() {
        if (screens.isEmpty()) {
            System.out.println("== the app has closed");
            return;
        }
        Activity top = screens.peek().get();
        System.out.println("== " + top.getClass().getSimpleName() + " \"" + top.getTitle() + "\"");
        print(top.getWindow().getDecorView(), "  ");
        // The latest dialog may be an old one; isShowing skips dialogs that were already
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  -- dialog --");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        java.util.List<String> outbox = server.outbox();
        for (; sent < outbox.size(); sent++) {
            System.out.println("  (server sent: " + outbox.get(sent) + ")");
        }
        // The latest toast stays latest, so it is printed again after later steps until another
        // toast replaces it.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  (toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
    }

    /**
     * Prints every shown TextView that has text, an EditText even when empty, and the hint of an
     * empty field, all at one indent. The recursion stops at the first view that is not shown.
     */
    private static void print(View view, String indent) {
        if (!shown(view)) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Only positive ids whose top byte is 0x7f, the package byte aapt gives the app's own
            // resources, are named; any other id prints without one, so getResourceEntryName is
            // never asked about it.
            String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
            String hint = text.getHint() != null && text.length() == 0 ? " (" + text.getHint() + ")" : "";
            if (text.length() > 0 || hint.length() > 0 || view instanceof EditText) {
                System.out.println(indent + "[" + view.getClass().getSimpleName() + id + "] " + text.getText() + hint);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static View find(Activity top, String text) {
        Predicate<View> withText = v -> v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog sits over the screen, so it is searched first, and the screen is
        // searched only when the dialog has no match.
        View found = dialog != null && dialog.isShowing() ? first(dialog.getWindow().getDecorView(), withText) : null;
        return found != null ? found : first(top.getWindow().getDecorView(), withText);
    }

    /**
     * Pages a pager holds off screen are not shown, and cannot be tapped. Robolectric gives a WebView
     * no size: it is shown where its parent is.
     */
    private static boolean shown(View view) {
        // The view itself must be VISIBLE; its ancestors are checked by the recursions in print
        // and first, which stop at the first view that is not shown.
        return view.getVisibility() == View.VISIBLE && (view.getGlobalVisibleRect(new android.graphics.Rect())
                || view instanceof WebView && shown((View) view.getParent()));
    }

    private static void click(View view) {
        // a label inside a list row clicks the row, inside a clickable view that view
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) v.getParent();
                int n = list.getPositionForView(v);
                // The row is clicked through its list with its adapter position, so the list's
                // item click listener runs just as it does for a tap.
                list.performItemClick(v, n, list.getItemIdAtPosition(n));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        System.out.println("nothing to tap with that text");
    }

    /** The first view on screen that matches. */
    private static View first(View view, Predicate<View> match) {
        // Returns null right away for a view that is not shown, so nothing inside a hidden group
        // is searched.
        if (!shown(view)) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), match);
                // Depth-first, with children in index order, so the earliest matching view in tree
                // order wins.
                if (found != null) return found;
            }
        }
        return null;
    }
}
