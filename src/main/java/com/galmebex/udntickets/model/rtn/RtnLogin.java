/*
 * Login response model with five string fields: openid_auth_status, name, interface_token_id, url
 * and account. Gson reads each from the JSON key of the same name. All start as empty strings, so
 * an absent key reads back as "" rather than null.
 */
package com.galmebex.udntickets.model.rtn;

import com.google.gson.annotations.SerializedName;
import com.galmebex.udntickets.base.intra.BaseRtn;

import java.io.Serializable;

public class RtnLogin extends BaseRtn implements Serializable {

    @SerializedName("openid_auth_status")
    private String openid_auth_status = "";

    @SerializedName("name")
    private String name= "";

    /**
     * Shares its name with the interface_token_id field that ParamERtn and ParamUnTaken encrypt
     * and send. Nothing in this class copies it there.
     */
    @SerializedName("interface_token_id")
    private String interface_token_id= "";

    @SerializedName("url")
    private String url= "";

    @SerializedName("account")
    private String account= "";

    public String getAccount() {
        return account;
    }

    public String getInterface_token_id() {
        return interface_token_id;
    }

    public String getName() {
        return name;
    }

    public String getOpenid_auth_status() {
        return openid_auth_status;
    }

    public String getUrl() {
        return url;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setInterface_token_id(String interface_token_id) {
        this.interface_token_id = interface_token_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenid_auth_status(String openid_auth_status) {
        this.openid_auth_status = openid_auth_status;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
