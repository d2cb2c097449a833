/*
 * Pairs each light-code status string with an intent action name and converts in either direction.
 * A lookup with no match falls back to ShowQR when searching by status and to Timeout when
 * searching by action.
 */
package com.galmebex.udntickets.enums;

public enum LightCode {
    Timeout("-1","com.galmebex.udntickets.ACT_TIMEOUT"),
    ShowQR("255","com.galmebex.udntickets.ACT_SHOW_QR"),
    ScanSucc("254","com.galmebex.udntickets.ACT_SCAN_SUCC"),
    ScanFail("253","com.galmebex.udntickets.ACT_SCAN_FAIL"),
    ;
    private String val;
    private String intent_act;

    LightCode(String val, String intent_act){
        this.val = val;
        this.intent_act = intent_act;
    }

    /**
     * For example, "254" gives ScanSucc, while null or an unknown string gives ShowQR rather than
     * an error.
     */
    public static LightCode getAct(String val){
        for(LightCode aItem: LightCode.values()){
            if (aItem.getVal().equals(val)) return aItem;
        }

        return ShowQR;
    }

    /**
     * Returns true only for exactly "1", a value that no constant uses; a null val throws
     * NullPointerException.
     */
    public static boolean isLightCode(String val){
        return val.equals("1");
    }

    public String getIntentAct() {
        return intent_act;
    }

    public String getVal() {
        return val;
    }

    public static LightCode getIntentAct(String intent_act){
        for(LightCode aItem: LightCode.values()){
            if (aItem.getIntentAct().equals(intent_act)) return aItem;
        }

        return Timeout;
    }
}
