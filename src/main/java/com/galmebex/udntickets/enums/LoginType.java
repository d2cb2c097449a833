/*
 * Pairs each login source with the text sent to the server, and can carry a login id.
 */
package com.galmebex.udntickets.enums;

/**
 * Login source sent to the server as opensour: "RWD" for an account and password, "F" for
 * Facebook (LoginRequest acts on these two values).
 */
public enum LoginType {

    Facebook("F"),
    Web("RWD");

    private String val;
    /**
     * Stored on the shared constant, so each setGid call overwrites the value for every user of
     * that type.
     */
    private String gid = "";

    LoginType(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

    /** Keeps the login's id (the Facebook user id) and returns this type. */
    public LoginType setGid(String gid) {
        this.gid = gid;
        return this;
    }
}
