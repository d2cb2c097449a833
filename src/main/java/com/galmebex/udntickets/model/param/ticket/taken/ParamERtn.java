/*
 * Builds seven request parameters that identify a ticket by ticket_id along with the account
 * values. getHashMapParam extends BaseParam's map with one entry per field, each value encrypted
 * with AesCipher.encrypt and then URL-encoded as UTF-8. Setters must run before getHashMapParam
 * because it reads the fields at call time. The getters return the values as set.
 */
package com.galmebex.udntickets.model.param.ticket.taken;

import app.util.AesCipher;

import com.galmebex.udntickets.base.intra.BaseParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamERtn extends BaseParam {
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

    /**
     * Starts empty like the other fields, so leaving it unset still produces a ticket_id entry,
     * built from the encrypted empty string.
     */
    private String ticket_id = "";

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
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
     * Each key is spelled exactly as its field. A base-map entry with the same name is replaced.
     */
    @Override
    public Map<String, String> getHashMapParam() {
        Map<String, String> params = super.getHashMapParam();

        try {
            // Values are URL-encoded after encryption. A '+' in the encrypted output, for example,
            // becomes "%2B" instead of being read back as a space.
            params.put("bf_code", URLEncoder.encode(AesCipher.encrypt(bf_code), "UTF-8"));
            params.put("platform_code", URLEncoder.encode(AesCipher.encrypt(platform_code), "UTF-8"));
            params.put("account", URLEncoder.encode(AesCipher.encrypt(account), "UTF-8"));
            params.put("interface_token_id", URLEncoder.encode(AesCipher.encrypt(interface_token_id), "UTF-8"));
            params.put("ticket_id", URLEncoder.encode(AesCipher.encrypt(ticket_id), "UTF-8"));
            params.put("auth", URLEncoder.encode(AesCipher.encrypt(auth), "UTF-8"));
            params.put("cs", URLEncoder.encode(AesCipher.encrypt(cs), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this is not reached in practice. If it were,
            // the map would still be returned with only the entries put before the failure.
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

    public String getTicket_id() {
        return ticket_id;
    }

    public String getAuth() {
        return auth;
    }

    public String getCs() {
        return cs;
    }
}
