/*
 * Checks a fresh start of the app under Robolectric: the application object is the app's
 * NAApplication, its database holds the five tables the app uses, and the start screen of a user
 * who has not signed in shows the login button.
 */
package ly.sent.Notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import ly.sent.Notify.activities.NAStartActivity;
import ly.sent.Notify.application.NAApplication;
import unnamed.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void newUserSeesTheLoginButtonAndTheDatabaseHasItsTables() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NAApplication);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Set<String> tables = new HashSet<>();
        // sqlite_master also lists tables SQLite creates for itself, so the check below uses
        // containsAll and allows extra names.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        // Pairs the openDatabase call above, so this handle is released before the activity
        // starts.
        DatabaseManager.getInstance().closeDatabase();
        // The set's text is the failure message, so a missing table shows next to the names that
        // did exist.
        assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList(
                "user", "channels", "messages", "user_notifications", "user_channels")));

        NAStartActivity start = Robolectric.setupActivity(NAStartActivity.class);
        Button login = (Button) start.findViewById(R.id.start_login_button);
        assertEquals(View.VISIBLE, login.getVisibility());
    }
}
