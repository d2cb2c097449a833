package com.galmebex.udntickets.interfaces;

import android.app.ProgressDialog;

/**
 * 系統時間的回傳 interface
 */
public interface SystimeListener  {
    /**
     * The progress dialog travels with the result; start and end times arrive as strings.
     */
    void onDwnSystimeCompleted(ProgressDialog progressDialog, String startTime, String endTime);
}
