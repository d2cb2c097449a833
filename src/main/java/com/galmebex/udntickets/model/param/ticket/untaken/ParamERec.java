/*
 * Collects the fields of one ticket request and turns them into request parameters. Callers fill
 * the fields through the setters. getHashMapParam then adds bf_code, platform_code, account,
 * ticket_id, auth and cs to the base-class map, each AES-encrypted with AesCipher and then
 * URL-encoded as UTF-8.
 */
package com.galmebex.udntickets.model.param.ticket.untaken;

import app.util.AesCipher;

import com.galmebex.udntickets.base.intra.BaseParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamERec extends BaseParam {

    /**代表業者**/
    private String bf_code = "";

    /**平台代碼**/
    private String platform_code = "";

    /**會員帳號**/
    private String account = "";

    private String ticket_id = "";

    /**認證碼**/
    private String auth = "";

    /**認證參數**/
    private String cs = "";

    public String getAccount() {
        return account;
    }

    public String getAuth() {
        return auth;
    }

    public String getBf_code() {
        return bf_code;
    }

    public String getCs() {
        return cs;
    }

    @Override
    public Map<String, String> getHashMapParam() {
        Map<String, String> param = super.getHashMapParam();
        try {
            // Encrypting before URL-encoding escapes any cipher-text characters that have meaning
            // in a URL, so "a+b/c=" would go out as "a%2Bb%2Fc%3D". Fields never set are still
            // encrypted from their empty-string start and sent.
            param.put("bf_code", URLEncoder.encode(AesCipher.encrypt(bf_code), "UTF-8"));
            param.put("platform_code", URLEncoder.encode(AesCipher.encrypt(platform_code), "UTF-8"));
            param.put("account", URLEncoder.encode(AesCipher.encrypt(account), "UTF-8"));
            param.put("ticket_id", URLEncoder.encode(AesCipher.encrypt(ticket_id), "UTF-8"));
            param.put("auth", URLEncoder.encode(AesCipher.encrypt(auth), "UTF-8"));
            param.put("cs", URLEncoder.encode(AesCipher.encrypt(cs), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return param;
    }

    public String getPlatform_code() {
        return platform_code;
    }

    public String getTicket_id() {
        return ticket_id;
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

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }
}
