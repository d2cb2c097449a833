/*
 * Collects eight string values through setters and turns them into request parameters.
 * getHashMapParam starts from the map BaseParam returns and adds one entry per field, keyed by the
 * field's name. Each value is first passed through AesCipher.encrypt, and the result is then
 * URL-encoded as UTF-8. The fields are read when getHashMapParam runs, so all setters must be
 * called before it. The getters return the plain values as set, not the encoded ones.
 */
package com.galmebex.udntickets.model.param.ticket;

import app.util.AesCipher;

import com.galmebex.udntickets.base.intra.BaseParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamHis extends BaseParam {
    /**
     * Every field starts as an empty string, not null, so a value never set is still encrypted and
     * put under its key.
     */
    private String bf_code = "";

    public void setBf_code(String bf_code) {
        this.bf_code = bf_code;
    }

    private String platform_code = "";

    public void setPlatform_code(String platform_code) {
        this.platform_code = platform_code;
    }

    private String account = "";

    public void setAccount(String account) {
        this.account = account;
    }

    private String interface_token_id = "";

    public void setInterface_token_id(String interface_token_id) {
        this.interface_token_id = interface_token_id;
    }


    private String order_sdate = "";

    public void setOrder_sdate(String order_sdate) {
        this.order_sdate = order_sdate;
    }

    private String order_edate = "";

    public void setOrder_edate(String order_edate) {
        this.order_edate = order_edate;
    }

    private String auth = "";

    public void setAuth(String auth) {
        this.auth = auth;
    }

    private String cs = "";

    public void setCs(String cs) {
        this.cs = cs;
    }

    /**
     * Adds bf_code, platform_code, account, interface_token_id, order_sdate, order_edate, auth and
     * cs; Map.put overwrites any entry the base map already holds under one of these keys.
     */
    @Override
    public Map<String, String> getHashMapParam() {
        Map<String, String> params = super.getHashMapParam();

        try {
            // Encoding comes after encryption so that '+', '/' or '=' in the encrypted text
            // survive a form body or query string; for example "a+b=" becomes "a%2Bb%3D".
            params.put("bf_code", URLEncoder.encode(AesCipher.encrypt(bf_code), "UTF-8"));
            params.put("platform_code", URLEncoder.encode(AesCipher.encrypt(platform_code), "UTF-8"));
            params.put("account", URLEncoder.encode(AesCipher.encrypt(account), "UTF-8"));
            params.put("interface_token_id", URLEncoder.encode(AesCipher.encrypt(interface_token_id), "UTF-8"));
            params.put("order_sdate", URLEncoder.encode(AesCipher.encrypt(order_sdate), "UTF-8"));
            params.put("order_edate", URLEncoder.encode(AesCipher.encrypt(order_edate), "UTF-8"));
            params.put("auth", URLEncoder.encode(AesCipher.encrypt(auth), "UTF-8"));
            params.put("cs", URLEncoder.encode(AesCipher.encrypt(cs), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch does not run in practice. If it
            // did, keys put before the failing line would remain, later keys would be absent, and
            // the map would still be returned.
            e.printStackTrace();
        }
        return params;
    }

    public String getBf_code() {
        return bf_code;
    }

    public String getPlatform_code() {
        return platform_code;
    }

    public String getAccount() {
        return account;
    }

    public String getInterface_token_id() {
        return interface_token_id;
    }

    public String getOrder_sdate() {
        return order_sdate;
    }

    public String getOrder_edate() {
        return order_edate;
    }

    public String getAuth() {
        return auth;
    }

    public String getCs() {
        return cs;
    }
}
