/*
 * Holds the status and message fields that Gson reads from the lowercase "status" and "message"
 * JSON keys. Both fields start as "", so an absent key reads back as an empty string, not null.
 */
package com.galmebex.udntickets.base.extra;

import com.google.gson.annotations.SerializedName;
import com.galmebex.udntickets.base.BaseModel;

import java.io.Serializable;

/**
 *  get,post (api 呼叫統一 Response 處理).
 */
public class BaseRtn extends BaseModel implements Serializable {
    @SerializedName("status")
    private String status = "" ;
    @SerializedName("message")
    private String message = "" ;

    public String getMESSAGE() {
        return message;
    }
    public String getSTATUS() {
        return status;
    }
    public void setMESSAGE(String message) {
        this.message = message;
    }
    public void setSTATUS(String status) {
        this.status = status;
    }
}
