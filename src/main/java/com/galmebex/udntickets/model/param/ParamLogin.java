/*
 * Holds login data as plain strings set one by one: account, password, version, device and open-id
 * details, plus auth and cs. getHashMapParam converts them to request parameters. Each of the
 * thirteen fields is passed to AesCipher.encrypt, the result is URL-encoded as UTF-8, and the text
 * is put into the superclass's map under the field's name. The conversion runs on every call, so
 * the map reflects the field values at the time of that call; the setters do no checking or
 * encoding.
 */
package com.galmebex.udntickets.model.param;

import app.util.AesCipher;

import com.galmebex.udntickets.base.intra.BaseParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamLogin extends BaseParam {
    /**
     * Because the defaults are empty strings, an unset field is still encrypted and sent rather
     * than left out.
     */
    private String bf_code = "";
    private String platform_code = "";
    private String account = "";
    private String password = "";
    private String version = "";
    private String device = "";
    private String openid = "";
    private String opensour = "";
    private String openemail = "";
    private String openappid = "";
    private String openid_auth_status = "";
    private String auth = "";
    private String cs = "";

    @Override
    public Map<String, String> getHashMapParam() {

        // The base map comes first; if it already holds a key with one of the names below, the put
        // for that name overwrites it.
        Map<String, String> hashMapParam = super.getHashMapParam();
        try {
            // Order matters: the cipher output is escaped, not the plain value. Any + or = in that
            // output therefore travels as %2B or %3D instead of being read as query syntax.
            hashMapParam.put("bf_code", URLEncoder.encode(AesCipher.encrypt(bf_code), "UTF-8"));
            hashMapParam.put("platform_code", URLEncoder.encode(AesCipher.encrypt(platform_code), "UTF-8"));
            hashMapParam.put("account", URLEncoder.encode(AesCipher.encrypt(account), "UTF-8"));
            hashMapParam.put("password", URLEncoder.encode(AesCipher.encrypt(password), "UTF-8"));
            hashMapParam.put("version", URLEncoder.encode(AesCipher.encrypt(version), "UTF-8"));
            hashMapParam.put("device", URLEncoder.encode(AesCipher.encrypt(device), "UTF-8"));
            hashMapParam.put("openid", URLEncoder.encode(AesCipher.encrypt(openid), "UTF-8"));
            hashMapParam.put("opensour", URLEncoder.encode(AesCipher.encrypt(opensour), "UTF-8"));
            hashMapParam.put("openemail", URLEncoder.encode(AesCipher.encrypt(openemail), "UTF-8"));
            hashMapParam.put("openappid", URLEncoder.encode(AesCipher.encrypt(openappid), "UTF-8"));
            hashMapParam.put("openid_auth_status", URLEncoder.encode(AesCipher.encrypt(openid_auth_status), "UTF-8"));
            hashMapParam.put("auth", URLEncoder.encode(AesCipher.encrypt(auth), "UTF-8"));
            hashMapParam.put("cs", URLEncoder.encode(AesCipher.encrypt(cs), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // The catch only prints the stack trace. A failure partway leaves the earlier keys in
            // place, skips the rest, and still returns the map.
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

    public String getDevice() {
        return this.device;
    }

    public String getOpenappid() {
        return this.openappid;
    }

    public String getOpenemail() {
        return this.openemail;
    }

    public String getOpenid() {
        return this.openid;
    }

    public String getOpenid_auth_status() {
        return this.openid_auth_status;
    }

    public String getOpensour() {
        return this.opensour;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPlatform_code() {
        return this.platform_code;
    }

    public String getVersion() {
        return this.version;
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

    public void setDevice(String device) {
        this.device = device;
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

    /**
     * The value stays in plain text in this field; getHashMapParam encrypts it for the map but
     * never changes the field itself.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlatform_code(String platform_code) {
        this.platform_code = platform_code;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
