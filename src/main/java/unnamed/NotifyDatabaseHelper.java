package unnamed;

import android.content.Context;

// helper for the NotifyDB.sqlite database, schema version 8
public class NotifyDatabaseHelper extends SQLiteHelperBase {
    public NotifyDatabaseHelper(Context context) {
        // Every instance opens the same file name at schema version 8.
        super(context, "NotifyDB.sqlite", null, 8);
    }
}
