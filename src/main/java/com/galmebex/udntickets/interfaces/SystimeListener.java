package com.galmebex.udntickets.interfaces;

import android.app.ProgressDialog;

/**
 * 系統時間的回傳 interface
 */
public interface SystimeListener  {
    /**
     * The progress dialog travels with the result: auth is the server time as yyyyMMddHHmmss and
     * cs its check code.
     */
    void onDwnSystimeCompleted(ProgressDialog progressDialog, String auth, String cs);
}
