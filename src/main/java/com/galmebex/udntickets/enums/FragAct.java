package com.galmebex.udntickets.enums;

/**
 *  fragment 跨 fragment 共同操作
 *
 */
public enum FragAct {
    /**
     * Back-stack operations that a fragment asks the activity to perform.
     */
    LAST_FRAGMENT,CLEAR_ALL_FRAGMENT,REMOVE_ONE_FRAGMENT,CLEAR_ALL_FRAGMENT_KEEP_ONE,
    CLEAR_ALL_FRAGMENT_KEEP_YOU_WANT,//清除所有 fragment,並將指定的 fragment 加入 back stack
    ;
}
