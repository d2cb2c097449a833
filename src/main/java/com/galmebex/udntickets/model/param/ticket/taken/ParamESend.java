/*
 * Gathers ten string values for a ticket, including transfer phone, email and remark, and turns
 * them into request parameters. getHashMapParam adds one entry per field to the map from
 * BaseParam. Each value is passed through AesCipher.encrypt and then URL-encoded as UTF-8. The
 * fields are read only when getHashMapParam runs, so setters must be called first. Calling it
 * again after a setter yields a map with the new value. The getters return the unencoded values.
 */
package com.galmebex.udntickets.model.param.ticket.taken;

import app.util.AesCipher;

import com.galmebex.udntickets.base.intra.BaseParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamESend extends BaseParam {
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

    private String ticket_id = "";

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    /**
     * The transfer fields use camelCase keys (transferPhone, transferEmail, transferRemark), while
     * the rest use snake_case. Any reader of the map must expect both spellings.
     */
    private String transferPhone = "";

    public void setTransferPhone(String transferPhone) {
        this.transferPhone = transferPhone;
    }

    private String transferEmail = "";

    public void setTransferEmail(String transferEmail) {
        this.transferEmail = transferEmail;
    }

    /**
     * An unset remark stays an empty string, so the transferRemark key is still sent, carrying the
     * encrypted empty string.
     */
    private String transferRemark = "";

    public void setTransferRemark(String transferRemark) {
        this.transferRemark = transferRemark;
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
     * Puts ten keys, the most of these parameter classes. The key for any field whose name matches
     * an existing base-map key replaces that entry.
     */
    @Override
    public Map<String, String> getHashMapParam() {
        Map<String, String> params = super.getHashMapParam();

        try {
            // Encryption happens first and URL encoding second. Reversing the order would leave
            // '+', '/' and '=' from the encrypted text unescaped; for example "x/y=" becomes
            // "x%2Fy%3D" only in this order.
            params.put("bf_code", URLEncoder.encode(AesCipher.encrypt(bf_code), "UTF-8"));
            params.put("platform_code", URLEncoder.encode(AesCipher.encrypt(platform_code), "UTF-8"));
            params.put("account", URLEncoder.encode(AesCipher.encrypt(account), "UTF-8"));
            params.put("interface_token_id", URLEncoder.encode(AesCipher.encrypt(interface_token_id), "UTF-8"));
            params.put("ticket_id", URLEncoder.encode(AesCipher.encrypt(ticket_id), "UTF-8"));
            params.put("transferPhone", URLEncoder.encode(AesCipher.encrypt(transferPhone), "UTF-8"));
            params.put("transferEmail", URLEncoder.encode(AesCipher.encrypt(transferEmail), "UTF-8"));
            params.put("transferRemark", URLEncoder.encode(AesCipher.encrypt(transferRemark), "UTF-8"));
            params.put("auth", URLEncoder.encode(AesCipher.encrypt(auth), "UTF-8"));
            params.put("cs", URLEncoder.encode(AesCipher.encrypt(cs), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this catch is not taken in practice. Were it
            // taken, keys after the failing line would be missing from the returned map.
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

    public String getTransferPhone() {
        return transferPhone;
    }

    public String getTransferEmail() {
        return transferEmail;
    }

    public String getTransferRemark() {
        return transferRemark;
    }

    public String getAuth() {
        return auth;
    }

    public String getCs() {
        return cs;
    }
}
