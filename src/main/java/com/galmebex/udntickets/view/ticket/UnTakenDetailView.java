/*
 * Callbacks for an untaken-ticket detail screen: its loaded ticket beans, download completion with
 * a LoadingDialog for untaken and for ticket data, and the results of the ERtn and ERec requests.
 */
package com.galmebex.udntickets.view.ticket;

import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnERec;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnERtn;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;
import com.util.common.GenericList;

import dialog.LoadingDialog;

public interface UnTakenDetailView {

    void onLoadUnTakenDetailCompleted(GenericList<RtnUnTaken.PerformanceBean.TicketBean> list);

    void onDwnUnTakenCompleted(LoadingDialog dialog);

    void onERtnCompleted(RtnERtn rtnERtn);

    void onERecCompleted(RtnERec rtnERec);

    void onDwnTicketCompleted(LoadingDialog dialog);
}
