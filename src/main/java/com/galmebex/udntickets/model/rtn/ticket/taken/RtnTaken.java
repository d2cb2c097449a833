/*
 * Holds a parsed response listing performances, each with its own ticket list, which Gson maps
 * from JSON through the SerializedName keys. It follows the same two-level shape as RtnHis but
 * uses its own nested types, which add four fields to each performance and many more to each
 * ticket. Values pass through unchanged as Strings, lists default to null and Strings default to
 * empty. The only processing is Gson's field assignment, so every interpretation of the text
 * happens in callers.
 */
package com.galmebex.udntickets.model.rtn.ticket.taken;

import com.google.gson.annotations.SerializedName;
import com.galmebex.udntickets.base.intra.BaseRtn;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the fields. Changing any field
 * here or in the nested classes breaks reading of previously serialized instances.
 */
public class RtnTaken extends BaseRtn implements Serializable {

    /**
     * Null when the performance key is absent, so guard before looping over it.
     */
    @SerializedName("performance")
    private List<PerformanceBean> performance;

    /**
     * Hands back the same list object that is stored, not a copy.
     */
    public List<PerformanceBean> getPerformance() {
        return performance;
    }

    public void setPerformance(List<PerformanceBean> performance) {
        this.performance = performance;
    }

    /**
     * Distinct from RtnHis.PerformanceBean even though both share the name and five JSON keys.
     * Code that handles both must treat them as separate types.
     */
    public static class PerformanceBean implements Serializable {

        /**
         * Left null when the JSON omits ticket, unlike the String fields below, which fall back to
         * empty.
         */
        @SerializedName("ticket")
        private List<TicketBean> ticket;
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
        /**
         * image and img_url are separate JSON keys held independently. Nothing here picks one over
         * the other or checks that either holds a usable URL.
         */
        @SerializedName("image")
        private String image = "";
        @SerializedName("img_url")
        private String img_url = "";
        /**
         * performance_no and is_light_code are Strings too, so any number or flag comparison is
         * done by callers on the raw text. An absent key gives an empty string, which matches no
         * non-empty expected value.
         */
        @SerializedName("performance_no")
        private String performance_no = "";
        @SerializedName("is_light_code")
        private String is_light_code = "";

        public String getCategories_name() {
            return categories_name;
        }

        public String getImage() {
            return image;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getIs_light_code() {
            return is_light_code;
        }

        public String getPerformance_name() {
            return performance_name;
        }

        public String getPerformance_no() {
            return performance_no;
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

        /**
         * Returns the stored list or null, so code walking the tickets must handle the case where
         * the JSON left out ticket.
         */
        public List<TicketBean> getTicket() {
            return ticket;
        }

        public void setCategories_name(String categories_name) {
            this.categories_name = categories_name;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setIs_light_code(String is_light_code) {
            this.is_light_code = is_light_code;
        }

        public void setPerformance_name(String performance_name) {
            this.performance_name = performance_name;
        }

        public void setPerformance_no(String performance_no) {
            this.performance_no = performance_no;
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
         * Keeps the caller's list reference, so later edits to that list change this object.
         */
        public void setTicket(List<TicketBean> ticket) {
            this.ticket = ticket;
        }

        /**
         * Ticket row for this response type, holding twenty-six String fields. Each one defaults
         * to empty when its key is missing and becomes null on an explicit JSON null.
         */
        public static class TicketBean implements Serializable {

            @SerializedName("ticket_type")
            private String ticket_type = "";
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
            @SerializedName("order_price")
            private String order_price = "";
            /**
             * get_method and get_method_no arrive as separate keys and are never cross-checked
             * here, so they can disagree if the JSON does.
             */
            @SerializedName("get_method")
            private String get_method = "";
            @SerializedName("verify_no")
            private String verify_no = "";
            @SerializedName("virtual_no")
            private String virtual_no = "";
            @SerializedName("ticket_id")
            private String ticket_id = "";
            /**
             * transfer_flag, buybyself and admission_status hold raw text. Compare them with
             * equals, and expect an empty string when the key was missing.
             */
            @SerializedName("transfer_flag")
            private String transfer_flag = "";
            @SerializedName("buybyself")
            private String buybyself = "";
            @SerializedName("admission_status")
            private String admission_status = "";
            @SerializedName("tax_number")
            private String tax_number = "";
            @SerializedName("tax_info")
            private String tax_info = "";
            @SerializedName("send_name")
            private String send_name = "";
            @SerializedName("receiver_name")
            private String receiver_name = "";
            /**
             * send_msg and notice_msg are passed through untouched; no trimming or formatting
             * happens in this class.
             */
            @SerializedName("send_msg")
            private String send_msg = "";
            @SerializedName("notice_msg")
            private String notice_msg = "";
            /**
             * print_date and mail_date stay as text with no date parsing, so their format is
             * whatever the JSON carries.
             */
            @SerializedName("print_date")
            private String print_date = "";
            @SerializedName("mail_date")
            private String mail_date = "";
            @SerializedName("mail_sn")
            private String mail_sn = "";
            /**
             * Unlike the other snake_case keys, this one is capitalised. Gson matches names
             * case-sensitively, so the JSON key must be exactly RockNo for the value to land here.
             */
            @SerializedName("RockNo")
            private String RockNo = "";
            @SerializedName("get_method_no")
            private String get_method_no = "";
            /**
             * Read like any other String. An absent key leaves it empty, so check for emptiness
             * before using it as a link.
             */
            @SerializedName("samsung_wallet_url")
            private String samsung_wallet_url = "";

            public String getAdmission_status() {
                return admission_status;
            }

            public String getBuybyself() {
                return buybyself;
            }

            public String getGet_method() {
                return get_method;
            }

            public String getGet_method_no() {
                return get_method_no;
            }

            public String getMail_date() {
                return mail_date;
            }

            public String getMail_sn() {
                return mail_sn;
            }

            public String getNotice_msg() {
                return notice_msg;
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

            public String getPrint_date() {
                return print_date;
            }

            public String getReceiver_name() {
                return receiver_name;
            }

            public String getRockNo() {
                return RockNo;
            }

            public String getSamsung_wallet_url() {
                return samsung_wallet_url;
            }

            public String getSend_msg() {
                return send_msg;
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

            public String getTicket_id() {
                return ticket_id;
            }

            public String getTicket_type() {
                return ticket_type;
            }

            public String getTransfer_flag() {
                return transfer_flag;
            }

            public String getVerify_no() {
                return verify_no;
            }

            public String getVirtual_no() {
                return virtual_no;
            }

            public void setAdmission_status(String admission_status) {
                this.admission_status = admission_status;
            }

            public void setBuybyself(String buybyself) {
                this.buybyself = buybyself;
            }

            public void setGet_method(String get_method) {
                this.get_method = get_method;
            }

            public void setGet_method_no(String get_method_no) {
                this.get_method_no = get_method_no;
            }

            public void setMail_date(String mail_date) {
                this.mail_date = mail_date;
            }

            public void setMail_sn(String mail_sn) {
                this.mail_sn = mail_sn;
            }

            public void setNotice_msg(String notice_msg) {
                this.notice_msg = notice_msg;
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

            public void setPrint_date(String print_date) {
                this.print_date = print_date;
            }

            public void setReceiver_name(String receiver_name) {
                this.receiver_name = receiver_name;
            }

            /**
             * The parameter differs from the field only by case, so the bare assignment below
             * still targets the field. Renaming the parameter to RockNo would make it assign to
             * itself.
             */
            public void setRockNo(String rockNo) {
                RockNo = rockNo;
            }

            public void setSamsung_wallet_url(String samsung_wallet_url) {
                this.samsung_wallet_url = samsung_wallet_url;
            }

            public void setSend_msg(String send_msg) {
                this.send_msg = send_msg;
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

            public void setTicket_id(String ticket_id) {
                this.ticket_id = ticket_id;
            }

            public void setTicket_type(String ticket_type) {
                this.ticket_type = ticket_type;
            }

            public void setTransfer_flag(String transfer_flag) {
                this.transfer_flag = transfer_flag;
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
