/*
 * Checks the settings screen reached from the main screen's drawer. openSettings signs in, clicks
 * the Settings row in the drawer list and then builds NASettingsActivity from the intent the main
 * activity recorded, because Robolectric only records startActivity. Tests reach the preferences
 * through the SettingsFragment in android.R.id.content and click rows of its ListView the way a
 * user would, so the preference click handling runs. They cover the version summary and row count,
 * the improve checkbox that toggles AnalyticsTracker opt-out and survives a new activity, and the
 * licences row that opens a web page activity on a bundled asset.
 */
package ly.sent.Notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.activities.NASettingsActivity;
import ly.sent.Notify.activities.NAWebViewActivity;
import unnamed.AnalyticsTracker;
import unnamed.NamedCounter;
import unnamed.SettingsFragment;

/** The settings screen from the drawer. */
public class SettingsTest extends AppTest {

    /** Clicks the row of the list whose item is (or is named) item. */
    private static void click(ListView list, Object item) {
        // Matches a Preference row by identity or a NamedCounter row (a drawer item) by name; only
        // the first match is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row == item || (row instanceof NamedCounter && ((NamedCounter) row).getName().equals(item))) {
                // performItemClick with a null view still calls the list's item-click listener
                // with the position and id, and that listener is what reacts in both the drawer
                // and the preference list.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // If no row matches, the test fails and the message names the item it looked for.
        throw new AssertionError("no row " + item);
    }

    /** Signs in, opens the main screen and picks Settings in its drawer. */
    private ActivityController<NASettingsActivity> openSettings() {
        signIn("+12025550151");
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        // The list is looked up inside drawer_frame, so another android.R.id.list elsewhere on the
        // screen cannot be picked by mistake.
        ListView drawer = (ListView) main.findViewById(R.id.drawer_frame).findViewById(android.R.id.list);
        click(drawer, main.getString(R.string.menu_settings));
        // The started activity is only recorded, so its intent is built into a controller of its
        // own.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NASettingsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NASettingsActivity.class, started).setup();
    }

    private static SettingsFragment fragment(NASettingsActivity activity) {
        // The cast fails if some other fragment occupies android.R.id.content.
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void settingsFromTheDrawerShowVersionAndImproveCheckbox() {
        SettingsFragment settings = fragment(openSettings().get());
        assertEquals("1.0", String.valueOf(settings.findPreference("prefs_version_key").getSummary()));
        CheckBoxPreference improve = (CheckBoxPreference) settings.findPreference("pref_improve_notify");
        // The checkbox is ticked on a fresh install.
        assertTrue(improve.isChecked());
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        // The preference list adapter holds exactly five rows.
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void improveCheckboxSetsAnalyticsOptOutAndPersists() {
        ActivityController<NASettingsActivity> controller = openSettings();
        SettingsFragment settings = fragment(controller.get());
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        // Clicking the ticked row unticks it, which turns analytics opt-out on.
        click(list, settings.findPreference("pref_improve_notify"));
        assertTrue(AnalyticsTracker.getInstance().isOptOut());
        // While opted out, a tracked event is dropped, so the event list stays empty.
        AnalyticsTracker.getInstance().trackEvent("NOTIFICATION", "OPEN", "1");
        assertTrue(AnalyticsTracker.getInstance().getEvents().isEmpty());

        // Destroying the first activity before building a new one shows that the unticked state is
        // stored, not just held by the old fragment.
        controller.pause().stop().destroy();
        settings = fragment(Robolectric.buildActivity(NASettingsActivity.class).setup().get());
        assertFalse(((CheckBoxPreference) settings.findPreference("pref_improve_notify")).isChecked());
        // Clicking again ticks the box and turns opt-out back off.
        click((ListView) settings.getView().findViewById(android.R.id.list), settings.findPreference("pref_improve_notify"));
        assertFalse(AnalyticsTracker.getInstance().isOptOut());
    }

    @Test
    public void openSourceLicensesOpenTheLicencePage() throws Exception {
        NASettingsActivity activity = openSettings().get();
        SettingsFragment settings = fragment(activity);
        Preference licenses = settings.findPreference("prefs_open_source_licenses");
        click((ListView) settings.getView().findViewById(android.R.id.list), licenses);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NAWebViewActivity.class.getName(), started.getComponent().getClassName());

        NAWebViewActivity page = Robolectric.buildActivity(NAWebViewActivity.class, started).setup().get();
        assertEquals("Open Source Licenses", String.valueOf(page.getSupportActionBar().getTitle()));
        // findWebView searches the whole decor view for the page's WebView, whose shadow records
        // the last URL loaded.
        assertEquals("file:///android_asset/file.html", shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
        // The asset is read directly to check its content, because the shadow WebView does not
        // render the page.
        String html = new String(page.getAssets().open("file.html").readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("Retrofit"));
    }

    /**
     * Searches depth-first and returns the first WebView found, or null when the tree has none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
