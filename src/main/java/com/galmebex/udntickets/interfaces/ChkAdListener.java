/*
 * Callback that reports, once the check completes, whether an ad should be shown.
 */
package com.galmebex.udntickets.interfaces;

//廣告情況的回傳 interface
public interface ChkAdListener {

    void onCompleted(boolean isShowAd);
}
