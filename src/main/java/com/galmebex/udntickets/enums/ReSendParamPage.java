/*
 * getPage returns the first constant whose page name appears anywhere in pageUrl, ignoring case;
 * for example, ".../utk0222_01.aspx?id=1" gives FBUY. No match gives HOME, and a null URL throws.
 */
package com.galmebex.udntickets.enums;

/**
 *  要進行 re-send 參數的 page
 */
public enum ReSendParamPage {
    HOME("UTK0101_.aspx"),
    NEWS("UTK0101_05.aspx"),
    FBUY("UTK0222_01.aspx"),
    ;

    private String val;
    ReSendParamPage(String val){this.val = val;}

    public static ReSendParamPage getPage(String pageUrl){
        for(ReSendParamPage aItem: ReSendParamPage.values()){
            if (pageUrl.toLowerCase().contains(aItem.getVal().toLowerCase())) return aItem;
        }
        return HOME;
    }

    public String getVal() {
        return val;
    }
}
