/*
 * Lists the start actions a RwdFragment can take, with a URL slot for the actions that open a
 * given page.
 */
package com.galmebex.udntickets.enums;

/**
 * What a RwdFragment opens when it starts (UrlPresenter.handleAct). DIRECT_URL and MODIFY_MEM
 * open the URL stored on the constant by setDirectUrl; being an enum constant, the URL is shared
 * and the next setDirectUrl overwrites it.
 */
public enum RwdAct {
    NONE,
    HOME,
    DIRECT_URL,
    NEWS,
    FBUY,
    FORGOT_PWD,
    RESEND_VERIFY,
    REGIST_MEM,
    MEM_SERV_CENTER,
    MODIFY_MEM,
    TAKEN_RTN,
    ;

    private String directUrl = "";

    /**
     * Returns the constant itself, so a caller can set the URL and pass the action in one
     * expression.
     */
    public RwdAct setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
        return this;
    }

    public String getDirectUrl() {
        return directUrl;
    }
}
