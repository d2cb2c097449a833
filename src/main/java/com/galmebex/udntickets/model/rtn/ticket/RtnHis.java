/*
 * Holds a parsed response in which a performance list nests one ticket list per entry. Gson builds
 * it from JSON through the SerializedName keys, and callers read it back through plain getters.
 * Data flows one way: the JSON array under performance becomes PerformanceBean objects, and each
 * ticket array inside becomes TicketBean objects. Nothing here checks or converts values, so every
 * scalar stays a String and callers parse prices or times themselves. String fields start as empty
 * strings while both lists start as null, which decides what a caller sees when a key is missing.
 */
package com.galmebex.udntickets.model.rtn.ticket;

import com.google.gson.annotations.SerializedName;
import com.galmebex.udntickets.base.intra.BaseRtn;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or retyping fields here or in the nested classes makes earlier serialized forms
 * unreadable.
 */
public class RtnHis extends BaseRtn implements Serializable {

    /**
     * Stays null until set or until the JSON has a performance key, so check for null before
     * iterating. An empty JSON array yields an empty list, not null.
     */
    @SerializedName("performance")
    private List<PerformanceBean> performance;

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this response.
     */
    public List<PerformanceBean> getPerformance() {
        return performance;
    }

    public void setPerformance(List<PerformanceBean> performance) {
        this.performance = performance;
    }

    /**
     * Static, so instances exist without an enclosing RtnHis. It is a separate type from
     * RtnTaken.PerformanceBean despite the shared name, so instances of the two cannot be swapped.
     */
    public static class PerformanceBean implements Serializable{

        /**
         * Like the outer performance list, this stays null when the key is absent.
         */
        @SerializedName("ticket")
        private List<TicketBean> ticket;
        /**
         * The empty-string defaults survive only when a key is missing from the JSON. Gson runs
         * the implicit no-arg constructor and then overwrites each field it finds, so an explicit
         * JSON null still leaves the field null.
         */
        @SerializedName("categories_name")
        private String categories_name = "";
        @SerializedName("product_name")
        private String product_name = "";
        @SerializedName("performance_name")
        private String performance_name = "";
        @SerializedName("start_time")
        private String start_time = "";
        @SerializedName("place_name")
        private String place_name = "";

        public String getCategories_name() {
            return categories_name;
        }

        public String getPerformance_name() {
            return performance_name;
        }

        public String getPlace_name() {
            return place_name;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getStart_time() {
            return start_time;
        }

        public List<TicketBean> getTicket() {
            return ticket;
        }

        public void setCategories_name(String categories_name) {
            this.categories_name = categories_name;
        }

        public void setPerformance_name(String performance_name) {
            this.performance_name = performance_name;
        }

        public void setPlace_name(String place_name) {
            this.place_name = place_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        /**
         * Stores the caller's list directly, so later edits to that list show up here.
         */
        public void setTicket(List<TicketBean> ticket) {
            this.ticket = ticket;
        }

        /**
         * One ticket row inside a performance. Every field is a String defaulting to empty, with
         * the same missing-key and explicit-null rules as PerformanceBean.
         */
        public static class TicketBean implements Serializable {

            @SerializedName("order_number")
            private String order_number = "";
            @SerializedName("order_time")
            private String order_time = "";
            @SerializedName("pay_method")
            private String pay_method = "";
            @SerializedName("get_method")
            private String get_method = "";
            @SerializedName("verify_no")
            private String verify_no = "";
            @SerializedName("virtual_no")
            private String virtual_no = "";
            @SerializedName("order_seat")
            private String order_seat = "";
            @SerializedName("price_type")
            private String price_type = "";
            /**
             * Kept as text as received, with no numeric parsing or range check in this class.
             */
            @SerializedName("order_price")
            private String order_price = "";
            @SerializedName("ticket_status_name")
            private String ticket_status_name = "";
            @SerializedName("send_name")
            private String send_name = "";
            @SerializedName("tax_number")
            private String tax_number = "";
            @SerializedName("tax_info")
            private String tax_info = "";

            public String getGet_method() {
                return get_method;
            }

            public String getOrder_number() {
                return order_number;
            }

            public String getOrder_price() {
                return order_price;
            }

            public String getOrder_seat() {
                return order_seat;
            }

            public String getOrder_time() {
                return order_time;
            }

            public String getPay_method() {
                return pay_method;
            }

            public String getPrice_type() {
                return price_type;
            }

            public String getSend_name() {
                return send_name;
            }

            public String getTax_info() {
                return tax_info;
            }

            public String getTax_number() {
                return tax_number;
            }

            public String getTicket_status_name() {
                return ticket_status_name;
            }

            public String getVerify_no() {
                return verify_no;
            }

            public String getVirtual_no() {
                return virtual_no;
            }

            public void setGet_method(String get_method) {
                this.get_method = get_method;
            }

            public void setOrder_number(String order_number) {
                this.order_number = order_number;
            }

            public void setOrder_price(String order_price) {
                this.order_price = order_price;
            }

            public void setOrder_seat(String order_seat) {
                this.order_seat = order_seat;
            }

            public void setOrder_time(String order_time) {
                this.order_time = order_time;
            }

            public void setPay_method(String pay_method) {
                this.pay_method = pay_method;
            }

            public void setPrice_type(String price_type) {
                this.price_type = price_type;
            }

            public void setSend_name(String send_name) {
                this.send_name = send_name;
            }

            public void setTax_info(String tax_info) {
                this.tax_info = tax_info;
            }

            public void setTax_number(String tax_number) {
                this.tax_number = tax_number;
            }

            public void setTicket_status_name(String ticket_status_name) {
                this.ticket_status_name = ticket_status_name;
            }

            public void setVerify_no(String verify_no) {
                this.verify_no = verify_no;
            }

            public void setVirtual_no(String virtual_no) {
                this.virtual_no = virtual_no;
            }
        }
    }
}
