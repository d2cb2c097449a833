/*
 * Ties each fragment kind to its class and a full-screen-container flag, which is false for all
 * three. getVal returns Class.toString(), for example "class app.ticket2.TicketFragment".
 */
package com.galmebex.udntickets.enums;

import app.rwd.RwdFragment;

import settings.SettingsFragment;

import app.ticket2.TicketFragment;

/**
 *  記錄 fragment 的類別,以及是否放在全螢幕容器中
 */
public enum RemFrag {
    RwdFrag(RwdFragment.class,false),
    TicketFrag(TicketFragment.class,false),
    EmptyFrag(SettingsFragment.class,false),
    ;

    private Class<?> cls;
    private boolean isInFullScreenContainer;
    RemFrag(Class<?> cls,boolean isInFullScreenContainer){
        this.cls = cls;
        this.isInFullScreenContainer = isInFullScreenContainer;
    }

    public String getVal() {
        return cls.toString();
    }

    public boolean isInFullScreenContainer() {
        return isInFullScreenContainer;
    }
}
