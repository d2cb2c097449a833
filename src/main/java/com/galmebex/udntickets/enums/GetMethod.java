/*
 * Ticket-delivery methods keyed by a code string. getMethod finds the constant by linear search;
 * for example, "64" gives Mart, and any unmatched value, null included, gives UnKnow.
 */
package com.galmebex.udntickets.enums;

// 取得票券的方式
public enum GetMethod {
    UnKnow("-1"),
    App("32"),
    DomesticMail("2"),
    Live("4"),
    Virtual("128"),//電子票券
    Mart("64"),
    UdnHQ("1"),
    ;

    private String val;

    GetMethod(String val){this.val = val;}

    public static GetMethod getMethod(String val){
        for(GetMethod aItem: GetMethod.values()){
            if (aItem.getVal().equals(val)) return aItem;
        }

        return UnKnow;
    }

    public String getVal() {
        return val;
    }
}
