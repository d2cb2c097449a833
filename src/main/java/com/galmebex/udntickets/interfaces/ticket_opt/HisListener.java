/*
 * Callback interface that passes an RtnHis result, together with a LoadingDialog, to its
 * implementer.
 */
package com.galmebex.udntickets.interfaces.ticket_opt;

import com.galmebex.udntickets.model.rtn.ticket.RtnHis;

import dialog.LoadingDialog;

public interface HisListener {
    void onDwnHisCompleted(LoadingDialog loadingDialog, RtnHis rtnHis);
}
