/*
 * Reference-counts the users of one lazily created TicketDatabase; every method is synchronized on
 * the class.
 */
package db;

import android.content.Context;

import com.galmebex.udntickets.sqlite.TicketDatabase;

/**
 * The one holder of the app's TicketDatabase. Each BaseSqlActivity calls init() on create and
 * close() on destroy; the database is opened on first use and closed when the last user leaves.
 */
public class DatabaseManager {

    private static TicketDatabase database;
    private static int users;

    public static synchronized void init() {
        users++;
    }

    public static synchronized void close() {
        // The count is clamped at zero. For example, two init() calls give a count of 2; the first
        // close() leaves the database open, and the second closes it and drops it.
        if (users > 0) users--;
        if (users == 0 && database != null) {
            database.close();
            database = null;
        }
    }

    public static synchronized boolean isOpen() {
        return database != null && database.isOpen();
    }

    public static synchronized TicketDatabase getDatabase(Context context) {
        if (database == null) {
            // Using the application context keeps the static field from holding an Activity; after
            // a close(), a new instance is built here on the next call.
            database = new TicketDatabase(context.getApplicationContext());
        }
        return database;
    }
}
