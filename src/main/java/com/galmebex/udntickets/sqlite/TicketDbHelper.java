/*
 * Opens the encrypted ticket database under a fixed name and version through SQLCipher's open
 * helper, which calls onCreate for a new file and onUpgrade when the stored version is lower.
 * onCreate builds the four taken and untaken tables, and onUpgrade adds the columns that later
 * versions introduced to existing tables. deleteDatabase removes the file by name; TicketDatabase
 * calls it to recover after repeated open failures.
 */
package com.galmebex.udntickets.sqlite;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class TicketDbHelper extends SQLiteOpenHelper {

	private String TAG = "UdnDbhelper";

    // Database Version
    public static final int DATABASE_VERSION = 5;
    // Database Name
    public static final String DATABASE_NAME = "UdnDb_2019";

    /**
     * A null cursor factory selects the default cursor; DATABASE_VERSION compared with the stored
     * version decides whether onUpgrade runs on open.
     */
    public TicketDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Removes the named database file through the Context, whether or not this helper has opened
     * it.
     */
    public void deleteDatabase(Context context) {
        context.deleteDatabase(DATABASE_NAME);
    }

    /**
     * Runs for a new file while the helper opens it. A fresh file gets every column, including
     * add_samsung_wallet and is_light_code, so it needs no upgrade step. The schema must stay
     * identical to TicketDatabase.createTables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS TakenPerfor ( " +
                "_id integer NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "categories_name text NOT NULL, " +
                "product_name text NOT NULL, " +
                "performance_name text NOT NULL, " +
                "performance_no text NOT NULL, " +
                "start_time text NOT NULL, " +
                "end_time text NOT NULL, " +
                "place_name text NOT NULL, " +
                "image blob NOT NULL, " +
                "img_url text NOT NULL, " +
                "is_light_code text NOT NULL, " +
                "performance_id text NOT NULL, " +
                "account text NOT NULL " +
                "); ";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS TakenTicket ( " +
                "_id integer NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "performance_no text NOT NULL, " +
                "performance_id text NOT NULL, " +
                "ticket_type text NOT NULL, " +
                "order_number text NOT NULL, " +
                "order_time text NOT NULL, " +
                "pay_method text NOT NULL, " +
                "order_seat text NOT NULL, " +
                "price_type text NOT NULL, " +
                "order_price text NOT NULL, " +
                "get_method text NOT NULL, " +
                "verify_no text NOT NULL, " +
                "virtual_no text NOT NULL, " +
                "ticket_id text NOT NULL, " +
                "transfer_flag text NOT NULL, " +
                "buy_by_self text NOT NULL, " +
                "admission_status text NOT NULL, " +
                "tax_number text NOT NULL, " +
                "tax_info text NOT NULL, " +
                "send_name text NOT NULL, " +
                "receiver_name text NOT NULL, " +
                "send_msg text NOT NULL, " +
                "notice_msg text NOT NULL, " +
                "print_date text NOT NULL, " +
                "mail_date text NOT NULL, " +
                "mail_sn text NOT NULL, " +
                "RockNo text NOT NULL, " +
                "get_method_no text NOT NULL, " +
                "account text NOT NULL,  " +
                "add_samsung_wallet text NOT NULL  " +
                "); ";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS UnTakenPerfor ( " +
                "_id integer NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "categories_name text NOT NULL, " +
                "product_name text NOT NULL, " +
                "performance_name text NOT NULL, " +
                "performance_no text NOT NULL, " +
                "start_time text NOT NULL, " +
                "end_time text NOT NULL, " +
                "place_name text NOT NULL, " +
                "image blob NOT NULL,  " +
                "img_url text NOT NULL, " +
                "performance_id text NOT NULL, " +
                "account text NOT NULL  " +
                "); ";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS UnTakenTicket ( " +
                "_id integer NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "performance_no text NOT NULL, " +
                "order_number text NOT NULL, " +
                "order_time text NOT NULL, " +
                "pay_method text NOT NULL, " +
                "order_seat text NOT NULL, " +
                "price_type text NOT NULL, " +
                "order_price text NOT NULL, " +
                "ticket_type text NOT NULL, " +
                "get_method text NOT NULL, " +
                "verify_no text NOT NULL, " +
                "send_name text NOT NULL, " +
                "send_msg text NOT NULL, " +
                "ticket_id text NOT NULL, " +
                "tax_number text NOT NULL, " +
                "tax_info text NOT NULL, " +
                "performance_id text NOT NULL, " +
                "notice_msg text NOT NULL, " +
                "print_date text NOT NULL, " +
                "mail_date text NOT NULL, " +
                "mail_sn text NOT NULL, " +
                "RockNo text NOT NULL, " +
                "get_method_no text NOT NULL, " +
                "account text NOT NULL  " +
                "); ";
        db.execSQL(sql);
    }
	
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds add_samsung_wallet on any upgrade from a lower stored version, e.g. from 4 to 5 or
        // from 1 to 5. SQLite requires a default when a NOT NULL column is added, so existing rows
        // get the empty string.
        if ( oldVersion < newVersion ) {
            // add new columns
            try {
                // If the column already exists, for example after an earlier upgrade, execSQL
                // throws and the empty catch ignores it, so the remaining step still runs.
                String sql = "ALTER TABLE TakenTicket ADD COLUMN add_samsung_wallet text NOT NULL DEFAULT ''";
                db.execSQL(sql);
            } catch ( Exception exception ) {
            }
        }
        // Only databases created before version 2 lack is_light_code; coming from version 1, both
        // ALTER statements run.
        if ( oldVersion < 2 ) {
            try {
                String sql = "ALTER TABLE TakenPerfor ADD COLUMN is_light_code text NOT NULL DEFAULT ''";
                db.execSQL(sql);
            } catch ( Exception exception ) {
            }
        }
    }

    /**
     * Drops all four tables. No foreign keys link them, so the order does not matter, and onCreate
     * can rebuild them afterwards.
     */
    private void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + "TakenPerfor");
        db.execSQL("DROP TABLE IF EXISTS " + "TakenTicket");
        db.execSQL("DROP TABLE IF EXISTS " + "UnTakenPerfor");
        db.execSQL("DROP TABLE IF EXISTS " + "UnTakenTicket");
    }
}
