/*
 * Delivers the parsed RtnTaken response together with the LoadingDialog and leaves handling of the
 * dialog to the receiver.
 */
package com.galmebex.udntickets.interfaces;

import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;

import dialog.LoadingDialog;

/**
 * 已取票券下載完成的 interface
 */
public interface TicketTakenListener  {
    void onDwnTakenCompleted(LoadingDialog loadingDialog, RtnTaken data);
}
