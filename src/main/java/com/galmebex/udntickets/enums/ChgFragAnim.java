package com.galmebex.udntickets.enums;

/**
 *  FrameLayout 切換 Fragment 的動畫,這裡只增加常用的
 */
public enum ChgFragAnim {
    /**
     * NONE switches fragments with no animation. The other values name the common transitions.
     */
    NONE,ENTER_EXIT_POP,FADE_IN_OUT,
}
