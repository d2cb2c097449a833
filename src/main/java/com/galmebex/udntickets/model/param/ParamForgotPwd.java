/*
 * Collects an account value plus four other strings and produces request parameters from them.
 * getHashMapParam adds one entry per field to the superclass map, keyed by the field name, holding
 * AesCipher.encrypt of the value URL-encoded as UTF-8.
 */
package com.galmebex.udntickets.model.param;

import app.util.AesCipher;

import com.galmebex.udntickets.base.intra.BaseParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamForgotPwd extends BaseParam {
    /**
     * Unset fields stay as empty strings and are still sent.
     */
    private String bf_code = "";
    private String platform_code = "";
    private String account = "";
    private String auth = "";
    private String cs = "";

    @Override
    public Map<String, String> getHashMapParam() {

        Map<String, String> hashMapParam = super.getHashMapParam();

        try {
            hashMapParam.put("bf_code", URLEncoder.encode(AesCipher.encrypt(bf_code), "UTF-8"));
            hashMapParam.put("platform_code", URLEncoder.encode(AesCipher.encrypt(platform_code), "UTF-8"));
            hashMapParam.put("account", URLEncoder.encode(AesCipher.encrypt(account), "UTF-8"));
            hashMapParam.put("auth", URLEncoder.encode(AesCipher.encrypt(auth), "UTF-8"));
            hashMapParam.put("cs", URLEncoder.encode(AesCipher.encrypt(cs), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // If the encoder throws, only a stack trace is printed. The map still goes back to the
            // caller, holding just the entries put before the failure.
            e.printStackTrace();
        }

        return hashMapParam;
    }

    public String getAccount() {
        return this.account;
    }

    public String getAuth() {
        return this.auth;
    }

    public String getBf_code() {
        return this.bf_code;
    }

    public String getCs() {
        return this.cs;
    }

    public String getPlatform_code() {
        return this.platform_code;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setBf_code(String bf_code) {
        this.bf_code = bf_code;
    }

    public void setCs(String cs) {
        this.cs = cs;
    }

    public void setPlatform_code(String platform_code) {
        this.platform_code = platform_code;
    }
}
