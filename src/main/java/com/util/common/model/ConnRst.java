/*
 * Holds the result of an HTTP request: a response code that starts at 0 and a response body as
 * text that starts as an empty string, each exposed as a public field and through a getter and
 * setter.
 */
package com.util.common.model;

import com.galmebex.udntickets.base.BaseModel;

/**
 * function: http 請求返回
 */
public class ConnRst extends BaseModel {

    public int responseCode = 0;

    public String strInputStream = "";

    public int getResponseCode() {
        return responseCode;
    }

    public String getStrInputStream() {
        return strInputStream;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setStrInputStream(String strInputStream) {
        this.strInputStream = strInputStream;
    }
}
