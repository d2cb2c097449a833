/*
 * Response model with one string field, SystemTime, read from the JSON key SystemTime. It is left
 * as an empty string when that key is absent.
 */
package com.galmebex.udntickets.model.rtn;

import com.google.gson.annotations.SerializedName;
import com.galmebex.udntickets.base.intra.BaseRtn;

import java.io.Serializable;

public class RtnSysTime extends BaseRtn implements Serializable {

    @SerializedName("SystemTime")
    private String SystemTime = "";

    public String getSystemTime() {
        return SystemTime;
    }

    public void setSystemTime(String SystemTime) {
        this.SystemTime = SystemTime;
    }
}
