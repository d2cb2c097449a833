/*
 * Holds one record of eighteen text fields, covering order, seat, payment, pickup, tax and status
 * data as named by their keys. Gson's @SerializedName binds each field to the snake_case JSON key
 * of the same name. The no-argument constructor sets every field to an empty string, and Gson
 * calls that constructor before copying values in. As a result, a key missing from the JSON reads
 * back as "" rather than null. Plain getters and setters expose each field unchanged, and nothing
 * is validated, parsed or converted along the way.
 */
package com.galmebex.udntickets.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String, so Java object serialization can write and restore all eighteen of
 * them.
 */
public class HisGroup implements Serializable {
    @SerializedName("categories_name")
    private String categories_name;
    @SerializedName("product_name")
    private String product_name;
    @SerializedName("performance_name")
    private String performance_name;
    /**
     * Times are kept as the raw strings from the JSON, and no date parsing happens here.
     */
    @SerializedName("start_time")
    private String start_time;
    @SerializedName("place_name")
    private String place_name;
    @SerializedName("order_number")
    private String order_number;
    @SerializedName("order_time")
    private String order_time;
    @SerializedName("pay_method")
    private String pay_method;
    @SerializedName("get_method")
    private String get_method;
    @SerializedName("verify_no")
    private String verify_no;
    @SerializedName("virtual_no")
    private String virtual_no;
    @SerializedName("order_seat")
    private String order_seat;
    @SerializedName("price_type")
    private String price_type;
    /**
     * The price is held as text, and Gson's String adapter also accepts a JSON number, so 1200
     * arrives as "1200" and callers must parse it before doing arithmetic.
     */
    @SerializedName("order_price")
    private String order_price;
    @SerializedName("ticket_status_name")
    private String ticket_status_name;
    @SerializedName("send_name")
    private String send_name;
    @SerializedName("tax_number")
    private String tax_number;
    @SerializedName("tax_info")
    private String tax_info;

    /**
     * The empty-string defaults last only until something assigns a value; a key sent as explicit
     * JSON null makes Gson overwrite the default with null.
     */
    public HisGroup() {
        categories_name = "";
        product_name = "";
        performance_name = "";
        start_time = "";
        place_name = "";
        order_number = "";
        order_time = "";
        pay_method = "";
        get_method = "";
        verify_no = "";
        virtual_no = "";
        order_seat = "";
        price_type = "";
        order_price = "";
        ticket_status_name = "";
        send_name = "";
        tax_number = "";
        tax_info = "";
    }

    /**
     * Getters return the stored reference as is, with no trimming or formatting.
     */
    public String getCategories_name() {
        return categories_name;
    }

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

    public String getPerformance_name() {
        return performance_name;
    }

    public String getPlace_name() {
        return place_name;
    }

    public String getPrice_type() {
        return price_type;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getSend_name() {
        return send_name;
    }

    public String getStart_time() {
        return start_time;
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

    /**
     * Setters store their argument directly, so passing null replaces the empty-string default and
     * later getters return null.
     */
    public void setCategories_name(String categories_name) {
        this.categories_name = categories_name;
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

    public void setPerformance_name(String performance_name) {
        this.performance_name = performance_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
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
