/*
 * Holds one record of thirteen public string fields, each bound by Gson's @SerializedName to the
 * JSON key of the same name. Unlike the empty-string defaults in the other model classes, each
 * field starts out holding its own key name. Field initializers set these values, and they run in
 * the implicit no-argument constructor that Gson uses. An omitted key therefore reads back as that
 * literal name. Getters and setters are plain pass-throughs, and the public fields can also be
 * read or written directly.
 */
package com.galmebex.udntickets.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class has no is_light_code field, unlike TakenTicketGroup, so Gson skips such a key when
 * filling it. All fields are Strings and thus serializable.
 */
public class UnTakenTicketGroup implements Serializable{
    @SerializedName("categories_name")
    public String categories_name = "categories_name";
    @SerializedName("product_name")
    public String product_name = "product_name";
    @SerializedName("performance_name")
    public String performance_name = "performance_name";
    @SerializedName("start_time")
    public String start_time = "start_time";
    @SerializedName("end_time")
    public String end_time = "end_time";
    @SerializedName("order_time")
    public String order_time = "order_time";
    @SerializedName("place_name")
    public String place_name = "place_name";
    @SerializedName("image")
    public String image =  "image";
    @SerializedName("img_url")
    public String img_url =  "img_url";
    @SerializedName("performance_no")
    public String performance_no =  "performance_no";
    @SerializedName("account")
    public String account =  "account";
    @SerializedName("performance_id")
    public String performance_id =  "performance_id";
    /**
     * The count is stored as text, so a JSON number such as 2 arrives as "2" through Gson's String
     * adapter.
     */
    @SerializedName("gcount")
    public String gcount =  "gcount";

    /**
     * The fields are public, so a value read here may have been set directly rather than through
     * its setter.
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
     * Setting null replaces the key-name default, and later getters then return null.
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
