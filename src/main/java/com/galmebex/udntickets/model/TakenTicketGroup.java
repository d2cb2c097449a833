/*
 * Holds one ticket-group record as fourteen strings, each bound by Gson's @SerializedName to the
 * JSON key of the same name. The constructor sets every field to "", and Gson keeps that value for
 * any key the JSON omits, so getters then return "" rather than null. Getters and setters read and
 * write the fields directly with no conversion. Because the fields are private, these accessors
 * are the only way to reach them from outside the class.
 */
package com.galmebex.udntickets.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String, so Java object serialization can write and restore all fourteen.
 */
public class TakenTicketGroup implements Serializable{
    @SerializedName("categories_name")
    private String categories_name;
    @SerializedName("product_name")
    private String product_name;
    @SerializedName("performance_name")
    private String performance_name;
    @SerializedName("start_time")
    private String start_time;
    @SerializedName("end_time")
    private String end_time;
    @SerializedName("order_time")
    private String order_time;
    @SerializedName("place_name")
    private String place_name;
    /**
     * Both image keys are stored separately, and the class never combines them or picks one over
     * the other.
     */
    @SerializedName("image")
    private String image;
    @SerializedName("img_url")
    private String img_url;
    @SerializedName("performance_no")
    private String performance_no;
    /**
     * This flag is kept as text, not as a boolean, and Gson's String adapter turns a JSON true
     * into "true", so callers must compare strings.
     */
    @SerializedName("is_light_code")
    private String is_light_code;
    @SerializedName("account")
    private String account;
    @SerializedName("performance_id")
    private String performance_id;
    /**
     * The count is held as a string, so a JSON number such as 3 is read as "3" and must be parsed
     * before arithmetic.
     */
    @SerializedName("gcount")
    private String gcount;

    /**
     * The empty defaults survive only for keys the JSON leaves out; a key sent as JSON null
     * overwrites its default with null.
     */
    public TakenTicketGroup() {
        categories_name = "";
        product_name = "";
        performance_name = "";
        start_time = "";
        end_time = "";
        order_time = "";
        place_name = "";
        image = "";
        img_url = "";
        performance_no = "";
        is_light_code = "";
        account = "";
        performance_id = "";
        gcount = "";
    }

    /**
     * Getters hand back the stored reference unchanged.
     */
    public String getAccount() {
        return account;
    }

    public String getCategories_name() {
        return categories_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getGcount() {
        return gcount;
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

    public String getOrder_time() {
        return order_time;
    }

    public String getPerformance_id() {
        return performance_id;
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
     * Setters accept null, which undoes the constructor's empty-string default.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setCategories_name(String categories_name) {
        this.categories_name = categories_name;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGcount(String gcount) {
        this.gcount = gcount;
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

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public void setPerformance_id(String performance_id) {
        this.performance_id = performance_id;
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
}
