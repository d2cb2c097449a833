/*
 * Response model whose only own field, HaveAD, is read as a string from the JSON key HaveAD, on
 * top of whatever BaseRtn declares.
 */
package com.galmebex.udntickets.model.rtn;

import com.google.gson.annotations.SerializedName;
import com.galmebex.udntickets.base.intra.BaseRtn;

import java.io.Serializable;

public class RtnChkAd extends BaseRtn implements Serializable {

    @SerializedName("HaveAD")
    private String HaveAD;

    public String getHaveAD() {
        return HaveAD;
    }

    public void setHaveAD(String HaveAD) {
        this.HaveAD = HaveAD;
    }
}
