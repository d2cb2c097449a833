/*
 * Holds status and message for responses whose JSON keys are the uppercase "STATUS" and "MESSAGE".
 * Its accessor names match BaseRtn's, and both fields start as "", so an absent key reads back as
 * an empty string.
 */
package com.galmebex.udntickets.base.intra;

import com.google.gson.annotations.SerializedName;
import com.galmebex.udntickets.base.BaseModel;

import java.io.Serializable;

/**
 *  get,post (api 呼叫統一 Response 處理).
 */
public class BaseCapRtn extends BaseModel implements Serializable {
    @SerializedName("STATUS")
    private String STATUS = "" ;
    @SerializedName("MESSAGE")
    private String MESSAGE = "" ;

    public String getMESSAGE() {
        return MESSAGE;
    }
    public String getSTATUS() {
        return STATUS;
    }
    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }
    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }
}
