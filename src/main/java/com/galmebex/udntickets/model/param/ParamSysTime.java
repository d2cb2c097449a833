/*
 * Sends only two values, bf_code and platform_code. getHashMapParam adds each one to the
 * superclass map under its field name after AesCipher.encrypt and UTF-8 URL encoding.
 */
package com.galmebex.udntickets.model.param;

import app.util.AesCipher;

import com.galmebex.udntickets.base.intra.BaseParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamSysTime extends BaseParam {
    private String bf_code = "";
    private String platform_code = "";

    @Override
    public Map<String, String> getHashMapParam() {

        Map<String, String> hashMapParam = super.getHashMapParam();

        try {
            // If the setters were never called, both entries are still sent, built from empty
            // strings.
            hashMapParam.put("bf_code", URLEncoder.encode(AesCipher.encrypt(bf_code), "UTF-8"));
            hashMapParam.put("platform_code", URLEncoder.encode(AesCipher.encrypt(platform_code), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // On an encoding exception the stack trace is printed, and whatever was already added
            // is returned.
            e.printStackTrace();
        }

        return hashMapParam;
    }

    public String getBf_code() {
        return this.bf_code;
    }

    public String getPlatform_code() {
        return this.platform_code;
    }

    public void setBf_code(String bf_code) {
        this.bf_code = bf_code;
    }

    public void setPlatform_code(String platform_code) {
        this.platform_code = platform_code;
    }
}
