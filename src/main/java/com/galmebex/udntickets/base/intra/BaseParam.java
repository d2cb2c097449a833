/*
 * Carries four values that describe the client app and turns them into request parameters.
 * getHashMapParam builds a map in which each value is first encrypted by AesCipher.encrypt and
 * then URL-encoded as UTF-8. getParam joins that map into a "key=value&key=value" string and does
 * not encode again. An unset field stays "" and is still put in the map.
 */
package com.galmebex.udntickets.base.intra;

import app.util.AesCipher;

import com.galmebex.udntickets.base.BaseModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * get,post 通用共同參數
 */
public class BaseParam extends BaseModel {

    private String mobile_type = "" ;
    /** 手機作業系統版本 */
    private String os_version = "" ;
    /** APP 版本號 */
    private String app_version = "" ;
    private String api_ver = "" ;

    public String getApi_ver() {
        return api_ver;
    }

    public String getApp_version() {
        return app_version;
    }

    /**
     * A new map is built on every call, so entries a caller adds to it never carry over into later
     * calls.
     */
    public Map<String, String> getHashMapParam() {
        Map<String, String> lmpRtn = new HashMap<String,String>();//key=欄位,value=欄位內容
        setEssentialParam(lmpRtn);
        return lmpRtn;
    }

    private void setEssentialParam(Map<String, String> lmpParam) {
        try {

            // Keys are written as plain text; only the values are encrypted and then URL-encoded.
            lmpParam.put("mobile_type" , URLEncoder.encode(AesCipher.encrypt(getMobile_type()),  "UTF-8"));
            lmpParam.put("os_version" , URLEncoder.encode(AesCipher.encrypt(getOs_version()),  "UTF-8"));
            lmpParam.put("app_version" , URLEncoder.encode(AesCipher.encrypt(getApp_version()),  "UTF-8"));
            lmpParam.put("api_ver" , URLEncoder.encode(AesCipher.encrypt(getApi_ver()),  "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getMobile_type() {
        return mobile_type;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getParam() {
        Map<String, String> map = getHashMapParam();

        StringBuffer sb = new StringBuffer();
        int idx = 0 ;
        // Pairs come out in HashMap iteration order, which is not the order of the put calls in
        // setEssentialParam.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // idx only marks the first pair, so that no leading "&" is written; for example, two
            // entries give "a=x&b=y".
            if(idx == 0) sb.append(String.format("%s=%s",entry.getKey(),entry.getValue()));
            else sb.append(String.format("&%s=%s",entry.getKey(),entry.getValue()));
            idx ++ ;
        }
        return sb.toString();
    }

    public void setApi_ver(String api_ver) {
        this.api_ver = api_ver;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setMobile_type(String mobile_type) {
        this.mobile_type = mobile_type;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }
}
