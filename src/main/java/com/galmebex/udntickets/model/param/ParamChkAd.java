/*
 * Holds four plain string values and, when getHashMapParam is called, adds each one to the
 * superclass's parameter map under a key equal to its field name. Each value is first passed
 * through AesCipher.encrypt and the result is then URL-encoded as UTF-8. The encryption is redone
 * on every call, so the map holds the field values as they are at that moment.
 */
package com.galmebex.udntickets.model.param;

import app.util.AesCipher;

import com.galmebex.udntickets.base.intra.BaseParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamChkAd extends BaseParam {
    /**
     * Fields start as empty strings rather than null, so a value whose setter was never called is
     * still sent under its key.
     */
    private String bf_code = "";
    private String platform_code = "";
    private String auth = "";
    private String cs = "";

    @Override
    public Map<String, String> getHashMapParam() {

        Map<String, String> hashMapParam = super.getHashMapParam();

        try {
            hashMapParam.put("bf_code", URLEncoder.encode(AesCipher.encrypt(bf_code), "UTF-8"));
            hashMapParam.put("platform_code", URLEncoder.encode(AesCipher.encrypt(platform_code), "UTF-8"));
            hashMapParam.put("auth", URLEncoder.encode(AesCipher.encrypt(auth), "UTF-8"));
            hashMapParam.put("cs", URLEncoder.encode(AesCipher.encrypt(cs), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return hashMapParam;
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
