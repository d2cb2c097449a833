/*
 * Compile-time switches grouped in nested interfaces. Interface fields are implicitly public
 * static final, so each one is read as a constant, such as Init.Ticket.Taken.isVertical, and
 * cannot change at run time.
 */
package com.galmebex.udntickets.config;

import com.galmebex.udntickets.R;

public class Init    {

    // ========================================================================================================
    // 常使用的參數
    // ========================================================================================================
    public interface Env {
        boolean isFastLogin = false;
        boolean isShowAD = true;
    }

    public interface Ticket {
        interface History {
            boolean isVertical = true;
        }

        interface Taken {
            boolean isShowStartTime = true;
            boolean isShowArrow = true;
            boolean isVertical = false;
            boolean isSupportLightCode = true;
            boolean isShowBigBarCode = true;
        }

        interface UnTaken {
            boolean isShowStartTime = true;
            boolean isShowArrow = true;
            boolean isVertical = false;
        }

        boolean isHeaderClickEnable = true;//是否開放「我的票券」Header 可點擊
        boolean isShowHis = false;//是否顯示歷史資料
        boolean isShowQrRunnable = false;//是否在顯示 QR code 之前先進行 runnable
        }

    public interface Alert {
        /**
         * This is a color resource ID from R, not a color value, so it must be resolved through
         * the app's Resources before it is drawn with.
         */
        int titleColor = R.color.colorOrange_4;
    }
}
