/*
 * Integer codes for connection outcomes: Normal is 0, NoValidResponseCode is -1, and the failure
 * kinds take 901 to 904.
 */
package com.galmebex.udntickets.enums;

/**
 *  api connection status.
 *
 */
public enum ConnStatus {
    NoValidResponseCode(-1),
    Normal(0),
    Cancellation(901),
    Execution(902),
    Interrupted(903),
    Timeout(904),
    ;

    private int val;

    ConnStatus(int val){
        this.val = val ;
    }

    public int getVal() {
        return val;
    }
}
