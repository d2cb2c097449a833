/*
 * Each constant carries one screen width in px, read through getWdith; the constants are declared
 * from narrowest to widest.
 */
package com.util.common.enums;

/**
 * Screen density levels with the widest screen width, in px, that each covers.
 */
public enum DpiLevel {
    MDpi(320),
    HDpi(480),
    XHDpi(720),
    XXHDpi(1080),
    XXXHDpi(1440),
    ;

    private int width;

    DpiLevel(int width) {
        this.width = width;
    }

    public int getWdith() {
        return width;
    }
}
