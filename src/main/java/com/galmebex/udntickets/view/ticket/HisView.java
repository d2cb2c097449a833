/*
 * A single callback that delivers downloaded history data along with its loading dialog.
 */
package com.galmebex.udntickets.view.ticket;

import com.galmebex.udntickets.model.rtn.ticket.RtnHis;

import dialog.LoadingDialog;

public interface HisView {

    void onDwnHisCompleted(LoadingDialog dialog, RtnHis hisBean);
}
