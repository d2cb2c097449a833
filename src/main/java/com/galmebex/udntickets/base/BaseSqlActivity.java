/*
 * Opens the shared ticket database when a screen is created, closes it when the screen is
 * destroyed, and offers static helpers that move one account's ticket data between that database
 * and in-memory lists. Each loader runs a query, walks the cursor row by row, decrypts each column
 * into a model bean, appends the bean to the caller's list and closes the cursor. Each saver
 * replaces an account's data: it deletes what is stored for that account first, then inserts each
 * performance and, when that insert does not return -1, each of its tickets. Taken and untaken
 * tickets are stored separately, each at a group level and a ticket level.
 */
package com.galmebex.udntickets.base;

import android.content.Context;
import android.os.Bundle;

import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;
import com.galmebex.udntickets.sqlite.TicketDatabase;
import com.util.common.GenericList;

import java.util.List;

import net.sqlcipher.Cursor;

import db.DatabaseManager;
import app.util.AesCipher;

/**
 * Sits under concrete screens so that every subclass gets the database open and close steps tied
 * to its own lifecycle.
 */
public abstract class BaseSqlActivity extends BaseTabActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent's onCreate, so a subclass that calls super.onCreate first finds
        // the database initialised when its own body continues.
        DatabaseManager.init();
    }

    @Override
    public void onDestroy() {
        // Any exception from the parent's teardown is swallowed so that DatabaseManager.close() on
        // the next line still runs.
        try { super.onDestroy(); } catch (Exception e) { }
        DatabaseManager.close();
    }

    // util - cursor & data

    public static void closeCursor(Cursor c) {
        // Cursors in this class are closed through this one wrapper.
        TicketDatabase.closeCursor(c);
    }

    public static boolean isDatabaseOpen() {
        return DatabaseManager.isOpen();
    }

    // ticket - clear
    public static void clearTicketData(Context context, String account) {
        // Clears both kinds of ticket data by calling the taken delete and then the untaken delete
        // with the same account.
        TicketDatabase sql = DatabaseManager.getDatabase(context);

        sql.deleteTakenByAccount(account);
        sql.deleteUnTakenByAccount(account);
    }

    // ticket - load
    public static void loadTakenTicketGroups(Context context, String account, GenericList<TakenTicketGroup> target) {
        // Builds one TakenTicketGroup per row returned for the account.
        TicketDatabase sql = DatabaseManager.getDatabase(context);
        Cursor c = sql.queryTakenPerfors(account);
        // A null cursor skips the loop and nothing is added; rows are appended to whatever target
        // already holds, since the list is not cleared here.
        if (c != null) while (c.moveToNext()) {
            TakenTicketGroup g = new TakenTicketGroup();
            // Each text column here goes through TicketDatabase.decryptValue, while the other
            // three loaders call AesCipher.decrypt directly.
            g.setCategories_name(TicketDatabase.decryptValue(c.getString(c.getColumnIndex("categories_name"))));
            g.setProduct_name(TicketDatabase.decryptValue(c.getString(c.getColumnIndex("product_name"))));
            g.setPerformance_name(TicketDatabase.decryptValue(c.getString(c.getColumnIndex("performance_name"))));
            g.setStart_time(TicketDatabase.decryptValue(c.getString(c.getColumnIndex("start_time"))));
            g.setEnd_time(TicketDatabase.decryptValue(c.getString(c.getColumnIndex("end_time"))));
            g.setOrder_time(TicketDatabase.decryptValue(c.getString(c.getColumnIndex("order_time"))));
            g.setPlace_name(TicketDatabase.decryptValue(c.getString(c.getColumnIndex("place_name"))));
            g.setImage(TicketDatabase.decryptValue(c.getString(c.getColumnIndex("image"))));
            g.setImg_url(TicketDatabase.decryptValue(c.getString(c.getColumnIndex("img_url"))));
            g.setPerformance_no(TicketDatabase.decryptValue(c.getString(c.getColumnIndex("performance_no"))));
            // is_light_code is read only in this loader; the untaken group loader reads no such
            // column.
            g.setIs_light_code(TicketDatabase.decryptValue(c.getString(c.getColumnIndex("is_light_code"))));
            g.setAccount(TicketDatabase.decryptValue(c.getString(c.getColumnIndex("account"))));
            g.setPerformance_id(TicketDatabase.decryptValue(c.getString(c.getColumnIndex("performance_id"))));
            // gcount is stored as is and skips the decryption applied to the other columns.
            g.setGcount(c.getString(c.getColumnIndex("gcount")));
            target.add(g);
        }
        // Closed once every row has been turned into a bean.
        closeCursor(c);
    }

    /**
     * Fills target with one TicketBean per taken ticket row that the query matches on
     * performanceId and account.
     */
    public static void loadTakenTickets(Context context, String performanceId, String account, GenericList<RtnTaken.PerformanceBean.TicketBean> target) {
        TicketDatabase sql = DatabaseManager.getDatabase(context);
        Cursor c = sql.queryTakenTickets(performanceId, account);
        if (c != null) while (c.moveToNext()) {
            RtnTaken.PerformanceBean.TicketBean b = new RtnTaken.PerformanceBean.TicketBean();
            // All 26 columns at this level are decrypted with AesCipher.decrypt; unlike the group
            // loaders, no column is read raw.
            b.setTicket_type(AesCipher.decrypt(c.getString(c.getColumnIndex("ticket_type"))));
            b.setOrder_number(AesCipher.decrypt(c.getString(c.getColumnIndex("order_number"))));
            b.setOrder_time(AesCipher.decrypt(c.getString(c.getColumnIndex("order_time"))));
            b.setPay_method(AesCipher.decrypt(c.getString(c.getColumnIndex("pay_method"))));
            b.setOrder_seat(AesCipher.decrypt(c.getString(c.getColumnIndex("order_seat"))));
            b.setPrice_type(AesCipher.decrypt(c.getString(c.getColumnIndex("price_type"))));
            b.setOrder_price(AesCipher.decrypt(c.getString(c.getColumnIndex("order_price"))));
            b.setGet_method(AesCipher.decrypt(c.getString(c.getColumnIndex("get_method"))));
            b.setVerify_no(AesCipher.decrypt(c.getString(c.getColumnIndex("verify_no"))));
            b.setVirtual_no(AesCipher.decrypt(c.getString(c.getColumnIndex("virtual_no"))));
            b.setTicket_id(AesCipher.decrypt(c.getString(c.getColumnIndex("ticket_id"))));
            b.setTransfer_flag(AesCipher.decrypt(c.getString(c.getColumnIndex("transfer_flag"))));
            // The column name buy_by_self and the setter setBuybyself differ in form, so a rename
            // on either side must be matched by hand.
            b.setBuybyself(AesCipher.decrypt(c.getString(c.getColumnIndex("buy_by_self"))));
            b.setAdmission_status(AesCipher.decrypt(c.getString(c.getColumnIndex("admission_status"))));
            b.setTax_number(AesCipher.decrypt(c.getString(c.getColumnIndex("tax_number"))));
            b.setTax_info(AesCipher.decrypt(c.getString(c.getColumnIndex("tax_info"))));
            b.setSend_name(AesCipher.decrypt(c.getString(c.getColumnIndex("send_name"))));
            b.setReceiver_name(AesCipher.decrypt(c.getString(c.getColumnIndex("receiver_name"))));
            b.setSend_msg(AesCipher.decrypt(c.getString(c.getColumnIndex("send_msg"))));
            b.setNotice_msg(AesCipher.decrypt(c.getString(c.getColumnIndex("notice_msg"))));
            b.setPrint_date(AesCipher.decrypt(c.getString(c.getColumnIndex("print_date"))));
            b.setMail_date(AesCipher.decrypt(c.getString(c.getColumnIndex("mail_date"))));
            b.setMail_sn(AesCipher.decrypt(c.getString(c.getColumnIndex("mail_sn"))));
            // RockNo keeps its mixed-case column name, which must match the stored column exactly.
            b.setRockNo(AesCipher.decrypt(c.getString(c.getColumnIndex("RockNo"))));
            b.setGet_method_no(AesCipher.decrypt(c.getString(c.getColumnIndex("get_method_no"))));
            // The add_samsung_wallet column fills the Samsung wallet URL field; of the four
            // loaders, only this one reads it.
            b.setSamsung_wallet_url(AesCipher.decrypt(c.getString(c.getColumnIndex("add_samsung_wallet"))));
            target.add(b);
        }
        closeCursor(c);
    }



    /**
     * Same walk as loadTakenTicketGroups but for untaken groups: there is no is_light_code column,
     * and every column except gcount is decoded with AesCipher.decrypt.
     */
    public static void loadUnTakenTicketGroups(Context context, String account, GenericList<UnTakenTicketGroup> target) {
        TicketDatabase sql = DatabaseManager.getDatabase(context);
        Cursor c = sql.queryUnTakenPerfors(account);
        if (c != null) while (c.moveToNext()) {
            UnTakenTicketGroup g = new UnTakenTicketGroup();
            g.setCategories_name(AesCipher.decrypt(c.getString(c.getColumnIndex("categories_name"))));
            g.setProduct_name(AesCipher.decrypt(c.getString(c.getColumnIndex("product_name"))));
            g.setPerformance_name(AesCipher.decrypt(c.getString(c.getColumnIndex("performance_name"))));
            g.setStart_time(AesCipher.decrypt(c.getString(c.getColumnIndex("start_time"))));
            g.setEnd_time(AesCipher.decrypt(c.getString(c.getColumnIndex("end_time"))));
            g.setOrder_time(AesCipher.decrypt(c.getString(c.getColumnIndex("order_time"))));
            g.setPlace_name(AesCipher.decrypt(c.getString(c.getColumnIndex("place_name"))));
            g.setImage(AesCipher.decrypt(c.getString(c.getColumnIndex("image"))));
            g.setImg_url(AesCipher.decrypt(c.getString(c.getColumnIndex("img_url"))));
            g.setPerformance_no(AesCipher.decrypt(c.getString(c.getColumnIndex("performance_no"))));
            g.setAccount(AesCipher.decrypt(c.getString(c.getColumnIndex("account"))));
            g.setPerformance_id(AesCipher.decrypt(c.getString(c.getColumnIndex("performance_id"))));
            // Read raw, as in the taken group loader.
            g.setGcount(c.getString(c.getColumnIndex("gcount")));
            target.add(g);
        }
        closeCursor(c);
    }

    /**
     * Reads 20 columns, a subset of the taken ticket columns; virtual_no, transfer_flag,
     * buy_by_self, admission_status, receiver_name and add_samsung_wallet are not read here.
     */
    public static void loadUnTakenTickets(Context context, String performanceId, String account, GenericList<RtnUnTaken.PerformanceBean.TicketBean> target) {
        TicketDatabase sql = DatabaseManager.getDatabase(context);
        Cursor c = sql.queryUnTakenTickets(performanceId, account);
        if (c != null) while (c.moveToNext()) {
            RtnUnTaken.PerformanceBean.TicketBean b = new RtnUnTaken.PerformanceBean.TicketBean();
            b.setTicket_type(AesCipher.decrypt(c.getString(c.getColumnIndex("ticket_type"))));
            b.setOrder_number(AesCipher.decrypt(c.getString(c.getColumnIndex("order_number"))));
            b.setOrder_time(AesCipher.decrypt(c.getString(c.getColumnIndex("order_time"))));
            b.setPay_method(AesCipher.decrypt(c.getString(c.getColumnIndex("pay_method"))));
            b.setOrder_seat(AesCipher.decrypt(c.getString(c.getColumnIndex("order_seat"))));
            b.setPrice_type(AesCipher.decrypt(c.getString(c.getColumnIndex("price_type"))));
            b.setOrder_price(AesCipher.decrypt(c.getString(c.getColumnIndex("order_price"))));
            b.setGet_method(AesCipher.decrypt(c.getString(c.getColumnIndex("get_method"))));
            b.setVerify_no(AesCipher.decrypt(c.getString(c.getColumnIndex("verify_no"))));
            b.setSend_name(AesCipher.decrypt(c.getString(c.getColumnIndex("send_name"))));
            b.setSend_msg(AesCipher.decrypt(c.getString(c.getColumnIndex("send_msg"))));
            b.setTicket_id(AesCipher.decrypt(c.getString(c.getColumnIndex("ticket_id"))));
            b.setTax_number(AesCipher.decrypt(c.getString(c.getColumnIndex("tax_number"))));
            b.setTax_info(AesCipher.decrypt(c.getString(c.getColumnIndex("tax_info"))));
            b.setNotice_msg(AesCipher.decrypt(c.getString(c.getColumnIndex("notice_msg"))));
            b.setPrint_date(AesCipher.decrypt(c.getString(c.getColumnIndex("print_date"))));
            b.setMail_date(AesCipher.decrypt(c.getString(c.getColumnIndex("mail_date"))));
            b.setMail_sn(AesCipher.decrypt(c.getString(c.getColumnIndex("mail_sn"))));
            b.setRockNo(AesCipher.decrypt(c.getString(c.getColumnIndex("RockNo"))));
            b.setGet_method_no(AesCipher.decrypt(c.getString(c.getColumnIndex("get_method_no"))));
            target.add(b);
        }
        closeCursor(c);
    }

    // ticket - save
    public static void saveTakenTickets(Context context, String account, List<RtnTaken.PerformanceBean> data) {
        // Replaces rather than merges: the account's stored taken data is deleted before anything
        // is inserted.
        TicketDatabase sql = DatabaseManager.getDatabase(context);

        // ticket - del
        sql.deleteTakenByAccount(account);

        // ticket - ins
        if (data == null) return;
        // A null data list returns right after the delete, so the account is left with no taken
        // data; an empty list ends the same way.
        for (RtnTaken.PerformanceBean p : data) {
            long rowId = sql.insertTakenPerfor(account, p);
            // A result of -1 is treated as a failed performance insert, and that performance's
            // tickets are then skipped so no ticket row is written without its performance row.
            if (rowId == -1) continue;
            List<RtnTaken.PerformanceBean.TicketBean> tBeans = p.getTicket();
            for (RtnTaken.PerformanceBean.TicketBean t : tBeans) {
                // Each ticket is stored with the performance number and a key built by plain
                // string concatenation of name, start time and number, so "Gala" + "19:30" + "P01"
                // gives "Gala19:30P01"; a null part becomes the text "null" in the key.
                sql.insertTakenTicket(p.getPerformance_no(), p.getPerformance_name()+p.getStart_time()+p.getPerformance_no(), account, t);
            }
        }
    }

    // ticket - save
    public static void saveUnTakenTickets(Context context, String account, List<RtnUnTaken.PerformanceBean> data) {
        // Mirrors saveTakenTickets for untaken data: the account's untaken rows are deleted first,
        // so a null or empty list leaves none stored.
        TicketDatabase sql = DatabaseManager.getDatabase(context);

        // ticket - del
        sql.deleteUnTakenByAccount(account);

        // ticket - ins
        if (data == null) return;
        for (RtnUnTaken.PerformanceBean p : data) {
            long rowId = sql.insertUnTakenPerfor(account, p);
            // A -1 insert result skips that performance's tickets.
            if (rowId == -1) continue;
            for (RtnUnTaken.PerformanceBean.TicketBean t : p.getTicket()) {
                // Uses the same name + start time + number key as the taken save.
                sql.insertUnTakenTicket(p.getPerformance_no(), p.getPerformance_name()+p.getStart_time()+p.getPerformance_no(), account, t);
            }
        }
    }
}
