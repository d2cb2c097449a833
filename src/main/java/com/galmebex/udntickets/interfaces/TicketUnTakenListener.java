/*
 * Delivers the parsed RtnUnTaken response together with the LoadingDialog and leaves handling of
 * the dialog to the receiver.
 */
package com.galmebex.udntickets.interfaces;

import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;

import dialog.LoadingDialog;

/**
 * 未取票券下載完成的 interface
 */
public interface TicketUnTakenListener  {
    void onDwnUnTakenCompleted(LoadingDialog loadingDialog, RtnUnTaken data);
}
