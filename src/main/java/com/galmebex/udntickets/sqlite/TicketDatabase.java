/*
 * Stores ticket and performance records in an SQLCipher database, keeping taken and untaken
 * tickets in two separate pairs of tables, each pair a performance table and a ticket table. The
 * constructor loads the native libraries and opens the file with a passphrase derived from an AES
 * key, deleting and recreating the file after repeated open failures. Every inserted column value,
 * and every key that a delete or query binds, passes through AesCipher.encrypt, so lookups and
 * joins compare ciphertext and depend on encryption giving the same text for the same input.
 * Callers insert a performance row, then its tickets under the generated performance_id. They read
 * these back with the grouped and per-performance queries and close the cursors through
 * closeCursor.
 */
package com.galmebex.udntickets.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import app.util.AesCipher;
import app.util.CommonUtil;

import posix.FileStat;

import com.seldeto.util.AES;
import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;

import java.io.IOException;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class TicketDatabase {

	/**
	 * The single handle opened in the constructor; every instance method works on it, so calls
	 * made after close() act on a closed database.
	 */
	private SQLiteDatabase database;

	public TicketDatabase(Context context) {
		// The native SQLCipher libraries must be loaded before any database is opened, which is
		// why this call precedes openEncryptedDatabase.
		SQLiteDatabase.loadLibs(context);
		database = openEncryptedDatabase(context);
	}

	public boolean isOpen() {
		return database.isOpen();
	}

	public void close() {
		database.close();
	}

	/**
	 * Creates the four tables with the same schema as TicketDbHelper.onCreate, so both definitions
	 * must change together. IF NOT EXISTS makes a repeat call a no-op for tables already present,
	 * and it never adds columns missing from older tables.
	 */
	public void createTables() {

		// TakenPerfor differs from UnTakenPerfor only by is_light_code; image is declared blob but
		// receives encrypted text from the inserts.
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
		database.execSQL(sql);

		// Each ticket row carries its performance's generated performance_id and the account, the
		// two keys the queries filter and join on.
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
		database.execSQL(sql);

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
		database.execSQL(sql);

		// UnTakenTicket has no virtual_no, transfer_flag, buy_by_self, admission_status,
		// receiver_name or add_samsung_wallet, matching the fields insertUnTakenTicket reads.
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
		database.execSQL(sql);
	}

	/**
	 * Values are encrypted only when Api.isProduction is set. Otherwise they are returned
	 * unchanged.
	 */
	private String encryptIfEnabled(String value) {
		if (Api.isProduction) {
			return AesCipher.encrypt(value);
		} else
			return value;
	}

	/**
	 * Queries return stored ciphertext, so callers decrypt each column value they read with this.
	 */
	public static String decryptValue(String value) {
		return AesCipher.decrypt(value);
	}
	/**
	 * This encrypts the value as is, the same form the delete and query conditions bind for their
	 * keys.
	 */
	public static String encryptValue(String value) {
		return AesCipher.encrypt(value);
	}
	/**
	 * Builds a diagnostic report with one line per path, covering the app data directory, the
	 * database directory and the database file. Each line holds this process's UID, the owner's
	 * name and the stat result. A failed stat adds an error line for that path and the loop moves
	 * on to the next path.
	 */
	private String getDirectoryStats(Context context) {
		String[] directories = new String[]{
				context.getApplicationInfo().dataDir, context.getDatabasePath(TicketDbHelper.DATABASE_NAME).getParent(), context.getDatabasePath(TicketDbHelper.DATABASE_NAME).getAbsolutePath()
		};
		int myUid = Process.myUid();
		StringBuilder errorInfo = new StringBuilder();

		for (String directory : directories) {
			try {
				FileStat.Result stat = FileStat.stat(directory);
				String dirOwnerUidString = null;

				try {
					// UID 0 is labelled root without a package manager lookup; for other UIDs
					// getNameForUid may return null, which leaves the owner part out of the line.
					if (stat.uid == 0) {
						dirOwnerUidString = "root";
					} else {
						PackageManager pm = context.getPackageManager();
						if (pm != null) {
							dirOwnerUidString = pm.getNameForUid(stat.uid);
						}
					}
				} catch (Exception e) {
					// A lookup error is written as the owner text, so the stat result for that
					// path is still reported.
					dirOwnerUidString = e.toString();
				}

				errorInfo.append(directory + " directory stat (my UID: " + myUid);
				if (dirOwnerUidString == null) {
					errorInfo.append("): ");
				} else {
					errorInfo.append(", dir owner UID name: " + dirOwnerUidString + "): ");
				}
				errorInfo.append(stat.toString() + "\n");

			} catch (IOException e2) {
				errorInfo.append(directory + " directory stat threw an exception: " + e2 + "\n");
			}
		}

		return errorInfo.toString();
	}

	/**
	 * Treats a null cursor the same as one with no rows.
	 */
	private static boolean isEmpty(Cursor cursor) {
		return cursor == null || cursor.getCount() == 0;
	}

	public void deleteTakenByAccount(String account) {
		// Stored values are encrypted, so the account is encrypted before comparison. A row is
		// found only if this produces the same text that was stored at insert.
		String[] args = {AesCipher.encrypt(account)};
		database.delete("TakenPerfor", "account = ?", args);                   //已撕票節目表
		database.delete("TakenTicket", "account = ?", args);                   //已撕票票券表
	}

	/**
	 * Same encrypted-key matching as deleteTakenByAccount, applied to the untaken pair; rows of
	 * other accounts stay in place.
	 */
	public void deleteUnTakenByAccount(String account) {
		String[] args = {AesCipher.encrypt(account)};
		database.delete("UnTakenPerfor", "account = ?", args);                 //未撕票節目表
		database.delete("UnTakenTicket", "account = ?", args);                 //未撕票票券表
	}

	/**
	 * Returns one account's ticket rows for one performance, still encrypted. performanceId must
	 * be the plaintext id that insertTakenPerfor built, because it is encrypted here before
	 * matching.
	 */
	public Cursor queryTakenTickets(String performanceId, String account) {
		String query = "select * from TakenTicket where performance_id = ? and account = ?";

		return database.rawQuery(query, new String[]{AesCipher.encrypt(performanceId), AesCipher.encrypt(account)});
	}

	public Cursor queryTakenPerfors(String account) {
		// Groups on the encrypted performance_id, so each performance appears once, with gcount
		// set to its number of joined tickets and order_time taken from one of those tickets. The
		// inner join drops performances that have no tickets. A performance inserted twice with
		// the same id joins each ticket twice, so 2 such rows with 3 tickets give gcount 6.
		String query = "select a.*, b.order_time, count(b.performance_id) as gcount from TakenPerfor a inner join TakenTicket b on a.performance_id = b.performance_id and a.account = b.account where a.account = ?" +
				" group by a.performance_id";

		return database.rawQuery(query, new String[]{AesCipher.encrypt(account)});
	}

	/**
	 * Untaken counterpart of queryTakenTickets, with the same encrypted key matching.
	 */
	public Cursor queryUnTakenTickets(String performanceId, String account) {
		String query = "select * from UnTakenTicket where performance_id = ? and account = ?";

		return database.rawQuery(query, new String[]{AesCipher.encrypt(performanceId), AesCipher.encrypt(account)});
	}

	public Cursor queryUnTakenPerfors(String account) {
		// Same join and grouping rules as queryTakenPerfors, applied to the untaken tables.
		String query = "select a.*, b.order_time, count(b.performance_id) as gcount from UnTakenPerfor a inner join UnTakenTicket b on a.performance_id = b.performance_id and a.account = b.account where a.account = ?" +
				" group by a.performance_id";

		return database.rawQuery(query, new String[]{AesCipher.encrypt(account)});
	}

	/**
	 * Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert reports.
	 */
	public long insertTakenPerfor(String account, RtnTaken.PerformanceBean taken) {
		// 設定欄位資料
		String categoriesName = taken.getCategories_name();
		String productName = taken.getProduct_name();
		String performanceName = taken.getPerformance_name();
		String performanchStartTime = taken.getStart_time();
		// A "start ~ end" value is split into separate start and end times
		String startTime = performanchStartTime;
		String endTime = "";
		// The start time must not be null. Without a tilde the end stays empty. 19:30~ splits into
		// one element because split drops trailing empty strings, giving start 19:30 and an empty
		// end. ~21:30 gives an empty start and end 21:30. For a ~ b ~ c only b becomes the end.
		if (performanchStartTime.contains("~")) {
			String[] array_time = performanchStartTime.split("~");
			if (array_time.length > 1) {
				startTime = array_time[0].trim();
				endTime = array_time[1].trim();
			} else {
				startTime = array_time[0].trim();
			}
		}
		String placeName = taken.getPlace_name();
		String image = taken.getImage();
		String imgUrl = taken.getImg_url();
		String performanceNo = taken.getPerformance_no();
		String isLightCode = taken.getIs_light_code();

		ContentValues values = new ContentValues();
		values.put("categories_name", encryptValue(categoriesName));
		values.put("product_name", encryptValue(productName));
		values.put("performance_name", encryptValue(performanceName));
		values.put("start_time", encryptValue(startTime));
		values.put("end_time", encryptValue(endTime));
		values.put("place_name", encryptValue(placeName));
		values.put("image", encryptValue(image));
		values.put("img_url", encryptValue(imgUrl));
		values.put("performance_no", encryptValue(performanceNo));
		values.put("is_light_code", encryptValue(isLightCode));
		// The id joins the name, the unsplit start text and the number with no separator; Show,
		// 19:30 ~ 21:30 and A1 give Show19:30 ~ 21:30A1. Callers must pass this same plaintext as
		// performanceId to the ticket insert and the queries.
		values.put("performance_id", encryptValue(performanceName + performanchStartTime + performanceNo));
		values.put("account", encryptValue(account));
		return database.insert("TakenPerfor", null, values);
	}

	/**
	 * In both ticket inserts the first string argument is stored as performance_no and the second
	 * as performance_id. The value stored as performance_id must equal the generated id of the
	 * matching performance row for the join queries to find the ticket.
	 */
	public long insertTakenTicket(String performanceNo, String performanceId, String account, RtnTaken.PerformanceBean.TicketBean ticket) {
		// 設定欄位資料
		String ticket_type = ticket.getTicket_type();
		String order_number = ticket.getOrder_number();
		String order_time = ticket.getOrder_time();
		String pay_method = ticket.getPay_method();
		String order_seat = ticket.getOrder_seat();
		String price_type = ticket.getPrice_type();
		String order_price = ticket.getOrder_price();
		String get_method = ticket.getGet_method();
		String verify_no = ticket.getVerify_no();
		String virtual_no = ticket.getVirtual_no();
		String ticket_id = ticket.getTicket_id();
		String transfer_flag = ticket.getTransfer_flag();
		String buy_by_self = ticket.getBuybyself();
		String admission_status = ticket.getAdmission_status();
		String tax_number = ticket.getTax_number();
		String tax_info = ticket.getTax_info();
		String send_name = ticket.getSend_name();
		String receiver_name = ticket.getReceiver_name();
		String send_msg = ticket.getSend_msg();
		String notice_msg = ticket.getNotice_msg();
		String print_date = ticket.getPrint_date();
		String mail_sn = ticket.getMail_sn();
		String mail_date = ticket.getMail_date();
		String rock_no = ticket.getRockNo();
		String get_method_no = ticket.getGet_method_no();
		// The wallet URL is stored under add_samsung_wallet, the column that onUpgrade adds to
		// older databases.
		String add_samsung_wallet = ticket.getSamsung_wallet_url();

		ContentValues values = new ContentValues();
		// Both keys are stored encrypted as given; nothing here checks that a matching performance
		// row exists.
		values.put("performance_no", encryptValue(performanceNo));
		values.put("performance_id", encryptValue(performanceId));
		values.put("ticket_type", encryptValue(ticket_type));
		values.put("order_number", encryptValue(order_number));
		values.put("order_time", encryptValue(order_time));
		values.put("pay_method", encryptValue(pay_method));
		values.put("order_seat", encryptValue(order_seat));
		values.put("price_type", encryptValue(price_type));
		values.put("order_price", encryptValue(order_price));
		values.put("get_method", encryptValue(get_method));
		values.put("verify_no", encryptValue(verify_no));
		values.put("virtual_no", encryptValue(virtual_no));
		values.put("ticket_id", encryptValue(ticket_id));
		values.put("transfer_flag", encryptValue(transfer_flag));
		values.put("buy_by_self", encryptValue(buy_by_self));
		values.put("admission_status", encryptValue(admission_status));
		values.put("tax_number", encryptValue(tax_number));
		values.put("tax_info", encryptValue(tax_info));
		values.put("send_name", encryptValue(send_name));
		values.put("receiver_name", encryptValue(receiver_name));
		values.put("send_msg", encryptValue(send_msg));
		values.put("notice_msg", encryptValue(notice_msg));
		values.put("print_date", encryptValue(print_date));
		values.put("mail_sn", encryptValue(mail_sn));
		values.put("mail_date", encryptValue(mail_date));
		values.put("RockNo", encryptValue(rock_no));
		values.put("get_method_no", encryptValue(get_method_no));
		values.put("account", encryptValue(account));
		values.put("add_samsung_wallet", encryptValue(add_samsung_wallet));
		return database.insert("TakenTicket", null, values);
	}

	/**
	 * Untaken counterpart of insertTakenPerfor, with the same time splitting and id rule; it
	 * stores no is_light_code because UnTakenPerfor has no such column.
	 */
	public long insertUnTakenPerfor(String account, RtnUnTaken.PerformanceBean un_taken) {
		// 設定欄位資料
		String categoriesName = un_taken.getCategories_name();
		String productName = un_taken.getProduct_name();
		String performanceName = un_taken.getPerformance_name();
		String performanceNo = un_taken.getPerformance_no();
		String performanchStartTime = un_taken.getStart_time();
		// A "start ~ end" value is split into separate start and end times
		String startTime = performanchStartTime;
		String endTime = "";
		if (performanchStartTime.contains("~")) {
			String[] array_time = performanchStartTime.split("~");
			if (array_time.length > 1) {
				startTime = array_time[0].trim();
				endTime = array_time[1].trim();
			} else {
				startTime = array_time[0].trim();
			}
		}
		String placeName = un_taken.getPlace_name();
		String image = un_taken.getImage();
		String imgUrl = un_taken.getImg_url();

		ContentValues values = new ContentValues();
		values.put("categories_name", AesCipher.encrypt(categoriesName));
		values.put("product_name", AesCipher.encrypt(productName));
		values.put("performance_name", AesCipher.encrypt(performanceName));
		values.put("performance_no", AesCipher.encrypt(performanceNo));
		values.put("start_time", AesCipher.encrypt(startTime));
		values.put("end_time", AesCipher.encrypt(endTime));
		values.put("place_name", AesCipher.encrypt(placeName));
		values.put("image", AesCipher.encrypt(image));
		values.put("img_url", AesCipher.encrypt(imgUrl));
		// Built the same way as in insertTakenPerfor, so identical inputs produce the same id in
		// both pairs of tables.
		values.put("performance_id", AesCipher.encrypt(performanceName + performanchStartTime + performanceNo));
		values.put("account", AesCipher.encrypt(account));
		return database.insert("UnTakenPerfor", null, values);
	}

	/**
	 * This function inserts a record which containing the details of a ticket that has not yet been taken, into the database.
	 *
	 * @param performanceNo The performance number stored with the ticket.
	 * @param performanceId The performance id stored with the ticket.
	 * @param account     The user account associated with the ticket.
	 * @param unTakenTicket The ticket details.
	 * @return The ID of the newly inserted row, or -1 if an error occurred.
	 */
	public long insertUnTakenTicket(String performanceNo, String performanceId, String account, RtnUnTaken.PerformanceBean.TicketBean unTakenTicket) {
		// Retrieve ticket details from the TicketBean.
		String order_number = unTakenTicket.getOrder_number();
		String order_time = unTakenTicket.getOrder_time();
		String pay_method = unTakenTicket.getPay_method();
		String order_seat = unTakenTicket.getOrder_seat();
		String price_type = unTakenTicket.getPrice_type();
		String order_price = unTakenTicket.getOrder_price();
		String ticket_type = unTakenTicket.getTicket_type();
		String get_method =  unTakenTicket.getGet_method();
		String verify_no =  unTakenTicket.getVerify_no();
		String send_name =  unTakenTicket.getSend_name();
		String send_msg = unTakenTicket.getSend_msg();
		String ticket_id = unTakenTicket.getTicket_id();
		String tax_number = unTakenTicket.getTax_number();
		String tax_info = unTakenTicket.getTax_info();
		String notice_msg = unTakenTicket.getNotice_msg();
		String print_date = unTakenTicket.getPrint_date();
		String mail_date = unTakenTicket.getMail_date();
		String mail_sn = unTakenTicket.getMail_sn();
		String rock_no =  unTakenTicket.getRockNo();
		String get_method_no = unTakenTicket.getGet_method_no();

		// Create a ContentValues object and populate it with ticket details.
		ContentValues values = new ContentValues();
		// performanceNo and performanceId are stored as in insertTakenTicket.
		values.put("performance_no", AesCipher.encrypt(performanceNo));
		values.put("performance_id", AesCipher.encrypt(performanceId));
		values.put("order_number", AesCipher.encrypt(order_number));
		values.put("order_time", AesCipher.encrypt(order_time));
		values.put("pay_method", AesCipher.encrypt(pay_method));
		values.put("order_seat", AesCipher.encrypt(order_seat));
		values.put("price_type", AesCipher.encrypt(price_type));
		values.put("order_price", AesCipher.encrypt(order_price));
		values.put("ticket_type", AesCipher.encrypt(ticket_type));
		values.put("get_method", AesCipher.encrypt(get_method));
		values.put("verify_no", AesCipher.encrypt(verify_no));
		values.put("send_name", AesCipher.encrypt(send_name));
		values.put("send_msg", AesCipher.encrypt(send_msg));
		values.put("ticket_id", AesCipher.encrypt(ticket_id));
		values.put("tax_number", AesCipher.encrypt(tax_number));
		values.put("tax_info", AesCipher.encrypt(tax_info));
		// encryptValue applies the same encryption as the lines above.
		values.put("notice_msg", encryptValue(notice_msg));
		values.put("print_date", encryptValue(print_date));
		values.put("mail_date", encryptValue(mail_date));
		values.put("mail_sn", encryptValue(mail_sn));
		values.put("RockNo", encryptValue(rock_no));
		values.put("get_method_no", encryptValue(get_method_no));
		values.put("account", AesCipher.encrypt(account));

		// Insert the ContentValues into the "UnTakenTicket" table.
		return database.insert("UnTakenTicket", null, values);
	}

	/**
	 * Looks the index up by name on every call and returns the stored text, which is still
	 * encrypted and needs decryptValue.
	 */
	public static String getColumnString (Cursor cursor, String columnName){
		int index = cursor.getColumnIndex(columnName);
		return cursor.getString(index);
	}

	/**
	 * Does nothing for a null or already closed cursor, so it can be called from cleanup paths
	 * without checks.
	 */
	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Retries opening until it succeeds. The first two SQLiteExceptions only raise the counter.
	 * From the third failure on, each one deletes the file, creates an empty database and closes
	 * it before the next attempt. So after three failures the fourth attempt opens a fresh
	 * database and every stored ticket is gone. An exception thrown while recreating is not caught
	 * and leaves the constructor.
	 */
	private SQLiteDatabase openEncryptedDatabase(Context context) {
		int retries = 0;

		while (true) {
			try {
				// The passphrase is the SHA-1 hex digest of the AES secret key, so the same key
				// must be produced on every run to reopen an existing file.
				return new TicketDbHelper(context).getWritableDatabase(CommonUtil.sha1Hex(new AES().getSecretKey()));
			} catch (SQLiteException e) {
				// After repeated failures, delete the database file and create it again
				if (retries >= 2) {
					TicketDbHelper dbHelper = new TicketDbHelper(context);
					dbHelper.deleteDatabase(context);
					// Opening through the helper runs onCreate, so the recreated file already has
					// all four tables when the next attempt opens it.
					dbHelper.getWritableDatabase(CommonUtil.sha1Hex(new AES().getSecretKey())).close();
				}
				retries++;
			}
		}
	}
}
