/*
 * Gson-mapped response model holding a list of performances, each with display fields and a nested
 * list of ticket records. Every field is bound to its JSON key by @SerializedName, so a Java field
 * can be renamed without changing what is parsed, but the annotation strings must match the keys
 * exactly. String fields start as empty strings, so a key missing from the JSON leaves "" rather
 * than null, although an explicit JSON null still overwrites the default with null. The two list
 * fields have no default and stay null when their keys are absent. All three classes implement
 * Serializable so a parsed tree can be passed through Java serialization as one object.
 */
package com.galmebex.udntickets.model.rtn.ticket.untaken;

import com.google.gson.annotations.SerializedName;
import com.galmebex.udntickets.base.intra.BaseRtn;

import java.io.Serializable;
import java.util.List;

public class RtnUnTaken extends BaseRtn implements Serializable {

    /**
     * Null until Gson fills it or setPerformance is called, so a response without a "performance"
     * key gives callers a null list, not an empty one.
     */
    @SerializedName("performance")
    private List<PerformanceBean> performance;

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by this
     * object.
     */
    public List<PerformanceBean> getPerformance() {
        return performance;
    }

    public void setPerformance(List<PerformanceBean> performance) {
        this.performance = performance;
    }

    /**
     * One performance entry. It has only the implicit no-arg constructor, which Gson uses, so the
     * empty-string initializers below apply to every parsed instance. Each string key here is also
     * a column of UdnDbConst.UnTakenPerfor; that table adds end_time, performance_id and account,
     * which this bean does not carry.
     */
    public static class PerformanceBean implements Serializable {
        @SerializedName("categories_name")
        private String categories_name = "";
        @SerializedName("product_name")
        private String product_name = "";
        @SerializedName("performance_name")
        private String performance_name = "";
        /**
         * Kept as a String like every other scalar here, so any comparison or sorting by number is
         * up to the caller.
         */
        @SerializedName("performance_no")
        private String performance_no = "";
        @SerializedName("start_time")
        private String start_time = "";
        @SerializedName("place_name")
        private String place_name = "";
        @SerializedName("image")
        private String image = "";
        @SerializedName("img_url")
        private String img_url = "";
        /**
         * Tickets for this performance; unlike the string fields it has no default and stays null
         * when the key is absent.
         */
        @SerializedName("ticket")
        private List<TicketBean> ticket;

        public String getCategories_name() {
            return categories_name;
        }

        public void setCategories_name(String categories_name) {
            this.categories_name = categories_name;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getPerformance_name() {
            return performance_name;
        }

        public void setPerformance_name(String performance_name) {
            this.performance_name = performance_name;
        }

        public String getPerformance_no() {
            return performance_no;
        }

        public void setPerformance_no(String performance_no) {
            this.performance_no = performance_no;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getPlace_name() {
            return place_name;
        }

        public void setPlace_name(String place_name) {
            this.place_name = place_name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        /**
         * Returns the stored list, not a copy.
         */
        public List<TicketBean> getTicket() {
            return ticket;
        }

        public void setTicket(List<TicketBean> ticket) {
            this.ticket = ticket;
        }

        /**
         * One ticket inside a performance. Each of its twenty keys has a same-named column in
         * UdnDbConst.UnTakenTicket, which adds performance_no, performance_id and account that a
         * ticket does not hold itself. The empty-string defaults mean a missing key still yields a
         * non-null value for those NOT NULL text columns.
         */
        public static class TicketBean implements Serializable {
            @SerializedName("order_number")
            private String order_number = "";
            @SerializedName("order_time")
            private String order_time = "";
            @SerializedName("pay_method")
            private String pay_method = "";
            @SerializedName("order_seat")
            private String order_seat = "";
            @SerializedName("price_type")
            private String price_type = "";
            /**
             * Held as a String, so arithmetic on the price needs parsing first, and a "" default
             * would fail a numeric parse.
             */
            @SerializedName("order_price")
            private String order_price = "";
            @SerializedName("ticket_type")
            private String ticket_type = "";
            @SerializedName("get_method")
            private String get_method = "";
            @SerializedName("verify_no")
            private String verify_no = "";
            @SerializedName("send_name")
            private String send_name = "";
            @SerializedName("send_msg")
            private String send_msg = "";
            @SerializedName("ticket_id")
            private String ticket_id = "";
            @SerializedName("tax_number")
            private String tax_number = "";
            @SerializedName("tax_info")
            private String tax_info = "";
            @SerializedName("notice_msg")
            private String notice_msg = "";
            @SerializedName("print_date")
            private String print_date = "";
            @SerializedName("mail_date")
            private String mail_date = "";
            @SerializedName("mail_sn")
            private String mail_sn = "";
            /**
             * Both the field and its JSON key are capitalized RockNo, unlike the snake_case keys
             * around it; the annotation fixes the key, so renaming the field would not affect
             * parsing.
             */
            @SerializedName("RockNo")
            private String RockNo = "";
            @SerializedName("get_method_no")
            private String get_method_no = "";

            public String getOrder_number() {
                return order_number;
            }

            public void setOrder_number(String order_number) {
                this.order_number = order_number;
            }

            public String getOrder_time() {
                return order_time;
            }

            public void setOrder_time(String order_time) {
                this.order_time = order_time;
            }

            public String getPay_method() {
                return pay_method;
            }

            public void setPay_method(String pay_method) {
                this.pay_method = pay_method;
            }

            public String getOrder_seat() {
                return order_seat;
            }

            public void setOrder_seat(String order_seat) {
                this.order_seat = order_seat;
            }

            public String getPrice_type() {
                return price_type;
            }

            public void setPrice_type(String price_type) {
                this.price_type = price_type;
            }

            public String getOrder_price() {
                return order_price;
            }

            public void setOrder_price(String order_price) {
                this.order_price = order_price;
            }

            public String getTicket_type() {
                return ticket_type;
            }

            public void setTicket_type(String ticket_type) {
                this.ticket_type = ticket_type;
            }

            public String getGet_method() {
                return get_method;
            }

            public void setGet_method(String get_method) {
                this.get_method = get_method;
            }

            public String getVerify_no() {
                return verify_no;
            }

            public void setVerify_no(String verify_no) {
                this.verify_no = verify_no;
            }

            public String getSend_name() {
                return send_name;
            }

            public void setSend_name(String send_name) {
                this.send_name = send_name;
            }

            public String getSend_msg() {
                return send_msg;
            }

            public void setSend_msg(String send_msg) {
                this.send_msg = send_msg;
            }

            public String getTicket_id() {
                return ticket_id;
            }

            public void setTicket_id(String ticket_id) {
                this.ticket_id = ticket_id;
            }

            public String getTax_number() {
                return tax_number;
            }

            public void setTax_number(String tax_number) {
                this.tax_number = tax_number;
            }

            public String getTax_info() {
                return tax_info;
            }

            public void setTax_info(String tax_info) {
                this.tax_info = tax_info;
            }

            public String getNotice_msg() {
                return notice_msg;
            }

            public void setNotice_msg(String notice_msg) {
                this.notice_msg = notice_msg;
            }

            public String getPrint_date() {
                return print_date;
            }

            public void setPrint_date(String print_date) {
                this.print_date = print_date;
            }

            public String getMail_date() {
                return mail_date;
            }

            public void setMail_date(String mail_date) {
                this.mail_date = mail_date;
            }

            public String getMail_sn() {
                return mail_sn;
            }

            public void setMail_sn(String mail_sn) {
                this.mail_sn = mail_sn;
            }

            public String getRockNo() {
                return RockNo;
            }

            /**
             * The parameter is rockNo and the field RockNo differ only by case, so the assignment
             * needs no this. prefix to reach the field.
             */
            public void setRockNo(String rockNo) {
                RockNo = rockNo;
            }

            public String getGet_method_no() {
                return get_method_no;
            }

            public void setGet_method_no(String get_method_no) {
                this.get_method_no = get_method_no;
            }
        }
    }
}
