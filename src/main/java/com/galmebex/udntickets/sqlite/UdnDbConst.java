/*
 * Defines SQLite table names, column-name constants and CREATE TABLE statements for four tables:
 * performances and tickets, each split into taken and untaken. Column constants sit in nested
 * interfaces, whose fields are implicitly public static final, so code refers to them as
 * UdnDbConst.TakenTicket.ORDER_NUMBER and so on. Each statement is concatenated from those
 * constants when the class is initialized, so changing a constant's value changes the schema and
 * any code reading the same constant together. Every statement uses IF NOT EXISTS, so running it
 * where the table already exists leaves that table's columns as they were.
 */
package com.galmebex.udntickets.sqlite;

public class UdnDbConst {

    public static final String TAG = "UdnDbConst";

    /**
     * These strings are placed unquoted into the statements below, so they must stay valid SQL
     * identifiers.
     */
    public interface Table {
        /**
         * Table.TakenTicket is this table-name string; a bare TakenTicket.X refers to the nested
         * column interface of the same name.
         */
        String TakenTicket = "TakenTicket";
        String TakenPerfor = "TakenPerfor";
        String UnTakenTicket = "UnTakenTicket";
        String UnTakenPerfor = "UnTakenPerfor";
    }


    /**
     * Same columns as UnTakenPerfor plus is_light_code.
     */
    public interface TakenPerfor {
        String _ID = "_id";
        String CATEGORIES_NAME = "categories_name";
        String PRODUCT_NAME = "product_name";
        String PERFORMANCE_NAME = "performance_name";
        String PERFORMANCE_NO = "performance_no";
        String START_TIME = "start_time";
        String END_TIME = "end_time";
        String PLACE_NAME = "place_name";
        String IMAGE = "image";
        String IMG_URL = "img_url";
        String IS_LIGHT_CODE = "is_light_code";
        String PERFORMANCE_ID = "performance_id";
        String ACCOUNT = "account";
    }

    public interface UnTakenPerfor {
        String _ID = "_id";
        String CATEGORIES_NAME = "categories_name";
        String PRODUCT_NAME = "product_name";
        String PERFORMANCE_NAME = "performance_name";
        String PERFORMANCE_NO = "performance_no";
        String START_TIME = "start_time";
        String END_TIME = "end_time";
        String PLACE_NAME = "place_name";
        String IMAGE = "image";
        String IMG_URL = "img_url";
        String PERFORMANCE_ID = "performance_id";
        String ACCOUNT = "account";
    }


    /**
     * Holds every UnTakenTicket column plus virtual_no, transfer_flag, buy_by_self,
     * admission_status, receiver_name and one final flag column.
     */
    public interface TakenTicket {
        String _ID = "_id";
        String PERFORMANCE_NO = "performance_no";
        String PERFORMANCE_ID = "performance_id";
        String TICKET_TYPE = "ticket_type";
        String ORDER_NUMBER = "order_number";
        String ORDER_TIME = "order_time";
        String PAY_METHOD = "pay_method";
        String ORDER_SEAT = "order_seat";
        String PRICE_TYPE = "price_type";
        String ORDER_PRICE = "order_price";
        String GET_METHOD = "get_method";
        String VERIFY_NO = "verify_no";
        String VIRTUAL_NO = "virtual_no";
        String TICKET_ID = "ticket_id";
        /**
         * The constant is spelled TRASFER_FLAG, but its value, and so the column, is
         * transfer_flag.
         */
        String TRASFER_FLAG = "transfer_flag";
        String BUYBYSELF = "buy_by_self";
        String ADMISSION_STATUS = "admission_status";

        String TAX_NUMBER = "tax_number";
        String TAX_INFO = "tax_info";

        String SEND_NAME = "send_name";
        String RECEIVER_NAME = "receiver_name";
        String SEND_MSG = "send_msg";
        String NOTICE_MSG = "notice_msg";

        //列印資料
        String PRINT_DATE = "print_date";
        String MAIL_DATE = "mail_date";
        String MAIL_SN = "mail_sn";
        /**
         * The value keeps the capitalized RockNo used as a JSON key in RtnUnTaken.TicketBean;
         * SQLite column names are case-insensitive, so rockno names the same column.
         */
        String ROCK_NO = "RockNo";
        String GET_METHOD_NO = "get_method_no";
        /**
         * All four tables have an account column, so rows for more than one account can sit in the
         * same table.
         */
        String ACCOUNT = "account";
        String ADD_SAMSUNG_WALLET = "add_samsung_wallet";
    }

    public interface UnTakenTicket {
        String _ID = "_id";
        String PERFORMANCE_NO = "performance_no";
        String PERFORMANCE_ID = "performance_id";
        String TICKET_TYPE = "ticket_type";
        String ORDER_NUMBER = "order_number";
        String ORDER_TIME = "order_time";
        String PAY_METHOD = "pay_method";
        String ORDER_SEAT = "order_seat";
        String PRICE_TYPE = "price_type";
        String ORDER_PRICE = "order_price";
        String GET_METHOD = "get_method";
        String VERIFY_NO = "verify_no";
        String SEND_NAME = "send_name";
        String SEND_MSG = "send_msg";
        String TICKET_ID = "ticket_id";


        String TAX_NUMBER = "tax_number";
        String TAX_INFO = "tax_info";
        String NOTICE_MSG = "notice_msg";
        String PRINT_DATE = "print_date";
        String MAIL_DATE = "mail_date";
        String MAIL_SN = "mail_sn";
        String ROCK_NO = "RockNo";
        String GET_METHOD_NO = "get_method_no";
        String ACCOUNT = "account";
    }



    /**
     * Every column is NOT NULL with no DEFAULT, so an insert must give a value for each column
     * except _id or SQLite rejects the row. _id is integer PRIMARY KEY AUTOINCREMENT, so it
     * aliases the rowid and ids of deleted rows are not reused. Column order here differs from the
     * interface (performance_id comes after tax_info), so a positional insert must follow this
     * statement, not the interface.
     */
    public static final String CREATE_UNTAKEN_TICKET_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Table.UnTakenTicket
            + " ( "
            + UnTakenTicket._ID
            + " integer NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + UnTakenTicket.PERFORMANCE_NO
            + " text NOT NULL, "
            + UnTakenTicket.ORDER_NUMBER
            + " text NOT NULL, "
            + UnTakenTicket.ORDER_TIME + " text NOT NULL, "
            + UnTakenTicket.PAY_METHOD + " text NOT NULL, "
            + UnTakenTicket.ORDER_SEAT + " text NOT NULL, "
            + UnTakenTicket.PRICE_TYPE + " text NOT NULL, "
            + UnTakenTicket.ORDER_PRICE + " text NOT NULL, "
            + UnTakenTicket.TICKET_TYPE + " text NOT NULL, "
            + UnTakenTicket.GET_METHOD + " text NOT NULL, "
            + UnTakenTicket.VERIFY_NO + " text NOT NULL, "
            + UnTakenTicket.SEND_NAME + " text NOT NULL, "
            + UnTakenTicket.SEND_MSG + " text NOT NULL, "
            + UnTakenTicket.TICKET_ID + " text NOT NULL, "
            + UnTakenTicket.TAX_NUMBER + " text NOT NULL, "
            + UnTakenTicket.TAX_INFO + " text NOT NULL, "
            + UnTakenTicket.PERFORMANCE_ID + " text NOT NULL, "
            + UnTakenTicket.NOTICE_MSG + " text NOT NULL, "
            + UnTakenTicket.PRINT_DATE + " text NOT NULL, "
            + UnTakenTicket.MAIL_DATE + " text NOT NULL, "
            + UnTakenTicket.MAIL_SN + " text NOT NULL, "
            + UnTakenTicket.ROCK_NO + " text NOT NULL, "
            + UnTakenTicket.GET_METHOD_NO + " text NOT NULL, "
            + UnTakenTicket.ACCOUNT + " text NOT NULL "
            + " ); ";

    /**
     * Each fragment ends with ", " except the last, so adding a column means appending it and
     * giving the previous fragment a comma; ACCOUNT's fragment ends " text NOT NULL,  " because
     * the final flag column follows it.
     */
    public static final String CREATE_TAKEN_TICKET_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Table.TakenTicket + " ( "
            + TakenTicket._ID
            + " integer NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + TakenTicket.PERFORMANCE_NO
            + " text NOT NULL, "
            + TakenTicket.PERFORMANCE_ID
            + " text NOT NULL, "
            + TakenTicket.TICKET_TYPE
            + " text NOT NULL, "
            + TakenTicket.ORDER_NUMBER
            + " text NOT NULL, "
            + TakenTicket.ORDER_TIME
            + " text NOT NULL, "
            + TakenTicket.PAY_METHOD
            + " text NOT NULL, "
            + TakenTicket.ORDER_SEAT
            + " text NOT NULL, "
            + TakenTicket.PRICE_TYPE
            + " text NOT NULL, "
            + TakenTicket.ORDER_PRICE
            + " text NOT NULL, "

            + TakenTicket.GET_METHOD
            + " text NOT NULL, "
            + TakenTicket.VERIFY_NO
            + " text NOT NULL, "
            + TakenTicket.VIRTUAL_NO
            + " text NOT NULL, "
            + TakenTicket.TICKET_ID
            + " text NOT NULL, "
            + TakenTicket.TRASFER_FLAG
            + " text NOT NULL, "
            + TakenTicket.BUYBYSELF
            + " text NOT NULL, "
            + TakenTicket.ADMISSION_STATUS
            + " text NOT NULL, "
            + TakenTicket.TAX_NUMBER
            + " text NOT NULL, "
            + TakenTicket.TAX_INFO
            + " text NOT NULL, "

            + TakenTicket.SEND_NAME
            + " text NOT NULL, "
            + TakenTicket.RECEIVER_NAME
            + " text NOT NULL, "
            + TakenTicket.SEND_MSG
            + " text NOT NULL, "
            + TakenTicket.NOTICE_MSG
            + " text NOT NULL, "

            + TakenTicket.PRINT_DATE
            + " text NOT NULL, "
            + TakenTicket.MAIL_DATE
            + " text NOT NULL, "
            + TakenTicket.MAIL_SN
            + " text NOT NULL, "
            + TakenTicket.ROCK_NO
            + " text NOT NULL, "
            + TakenTicket.GET_METHOD_NO
            + " text NOT NULL, "
            + TakenTicket.ACCOUNT
            + " text NOT NULL,  "
            + TakenTicket.ADD_SAMSUNG_WALLET
            + " text NOT NULL "
            + " ); ";


    /**
     * image is declared blob, which gives that column no type conversion, so SQLite stores
     * whatever type is bound there.
     */
    public static final String CREATE_UNTAKEN_PERFOR_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Table.UnTakenPerfor
            + " ( "
            + UnTakenPerfor._ID
            + " integer NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + UnTakenPerfor.CATEGORIES_NAME
            + " text NOT NULL, "
            + UnTakenPerfor.PRODUCT_NAME
            + " text NOT NULL, "
            + UnTakenPerfor.PERFORMANCE_NAME + " text NOT NULL, "
            + UnTakenPerfor.PERFORMANCE_NO + " text NOT NULL, "
            + UnTakenPerfor.START_TIME + " text NOT NULL, "
            + UnTakenPerfor.END_TIME + " text NOT NULL, "
            + UnTakenPerfor.PLACE_NAME + " text NOT NULL, "
            + UnTakenPerfor.IMAGE + " blob NOT NULL,  "
            + UnTakenPerfor.IMG_URL + " text NOT NULL, "
            + UnTakenPerfor.PERFORMANCE_ID + " text NOT NULL, "
            + UnTakenPerfor.ACCOUNT + " text NOT NULL "
            + " ); ";

    /**
     * Mirrors the untaken statement with is_light_code placed between img_url and performance_id;
     * the last fragment has no comma before " ); ".
     */
    public static final String CREATE_TAKEN_PERFOR_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Table.TakenPerfor
            + " ( "
            + TakenPerfor._ID
            + " integer NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + TakenPerfor.CATEGORIES_NAME
            + " text NOT NULL, "
            + TakenPerfor.PRODUCT_NAME
            + " text NOT NULL, "
            + TakenPerfor.PERFORMANCE_NAME + " text NOT NULL, "
            + TakenPerfor.PERFORMANCE_NO + " text NOT NULL, "
            + TakenPerfor.START_TIME + " text NOT NULL, "
            + TakenPerfor.END_TIME + " text NOT NULL, "
            + TakenPerfor.PLACE_NAME + " text NOT NULL, "
            + TakenPerfor.IMAGE + " blob NOT NULL, "
            + TakenPerfor.IMG_URL + " text NOT NULL, "
            + TakenPerfor.IS_LIGHT_CODE + " text NOT NULL, "
            + TakenPerfor.PERFORMANCE_ID + " text NOT NULL, "
            + TakenPerfor.ACCOUNT + " text NOT NULL"
            + " ); ";
}
