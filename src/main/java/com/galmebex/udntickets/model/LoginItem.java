/*
 * Carries login data as ten strings, each mapped by Gson's @SerializedName to its JSON key, on top
 * of whatever BaseModel contributes. The constructor empties every declared field, so a key absent
 * from the JSON reads back as "" instead of null. Getters and setters pass values through
 * unchanged.
 */
package com.galmebex.udntickets.model;

import com.google.gson.annotations.SerializedName;
import com.galmebex.udntickets.base.BaseModel;

import java.io.Serializable;

/**
 * All ten declared fields are Strings, so Java serialization can write each of them.
 */
public class LoginItem extends BaseModel implements Serializable {
    @SerializedName("openid")
    private String openid;
    @SerializedName("opensour")
    private String opensour;
    @SerializedName("openemail")
    private String openemail;
    @SerializedName("openappid")
    private String openappid;
    @SerializedName("openid_auth_status")
    private String openid_auth_status;
    @SerializedName("name")
    private String name;
    @SerializedName("interface_token_id")
    private String interface_token_id;
    @SerializedName("url")
    private String url;
    @SerializedName("account")
    private String account;
    /**
     * Key "t" maps straight to this field, which the class exposes only through getT and setT.
     */
    @SerializedName("t")
    private String t;

    /**
     * These defaults hold only until Gson or a setter assigns a value; a key sent as JSON null
     * replaces its default with null.
     */
    public LoginItem() {
        openid = "";
        opensour = "";
        openemail = "";
        openappid = "";
        openid_auth_status = "";
        name = "";
        interface_token_id = "";
        url = "";
        account = "";
        t = "";
    }

    public String getAccount() {
        return account;
    }

    public String getInterface_token_id() {
        return interface_token_id;
    }

    public String getName() {
        return name;
    }

    public String getOpenappid() {
        return openappid;
    }

    public String getOpenemail() {
        return openemail;
    }

    public String getOpenid() {
        return openid;
    }

    public String getOpenid_auth_status() {
        return openid_auth_status;
    }

    public String getOpensour() {
        return opensour;
    }

    public String getT() {
        return t;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Setters store their argument directly, null included, with no checks on format or length.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setInterface_token_id(String interface_token_id) {
        this.interface_token_id = interface_token_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenappid(String openappid) {
        this.openappid = openappid;
    }

    public void setOpenemail(String openemail) {
        this.openemail = openemail;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setOpenid_auth_status(String openid_auth_status) {
        this.openid_auth_status = openid_auth_status;
    }

    public void setOpensour(String opensour) {
        this.opensour = opensour;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
