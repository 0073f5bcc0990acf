/*
 * Shares one writable SQLite database among callers through a single process-wide instance, which
 * initialize must create before getInstance is called. Opens are reference counted: the first
 * openDatabase call gets the database from the helper, and the close that brings the count back to
 * zero closes it.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

// DatabaseManager
// manages database references
public class DatabaseManager {
    //Singleton pattern
    private static DatabaseManager instance;

    private static NotifyDatabaseHelper helper;

    private AtomicInteger openCounter = new AtomicInteger();

    private SQLiteDatabase database;

    /**
     * Only the first call stores its helper; later calls keep the earlier instance and helper.
     */
    public static synchronized void initialize(NotifyDatabaseHelper openHelper ) {
        if (instance == null)
        {
            instance = new DatabaseManager();
            helper = openHelper;
        }

    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    DatabaseManager.class.getSimpleName() +
                            " is not initialized, call initialize(..) method first.");
        }

        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Two opens followed by one close leave the database open; the second close shuts it.
        if(openCounter.incrementAndGet() == 1) {
            // Opening new database
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if(openCounter.decrementAndGet() == 0) {
            // Closing database
            database.close();
        }
    }
}
