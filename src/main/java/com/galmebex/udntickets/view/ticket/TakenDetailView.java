/*
 * Callbacks for a taken-ticket detail screen: the loaded list of ticket beans, download completion
 * with its loading dialog, and the results of the ESend and ESendRtn requests.
 */
package com.galmebex.udntickets.view.ticket;

import com.galmebex.udntickets.model.rtn.ticket.taken.RtnESend;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnESendRtn;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.util.common.GenericList;

import dialog.LoadingDialog;

public interface TakenDetailView {

    void onLoadTakenDetailCompleted(GenericList<RtnTaken.PerformanceBean.TicketBean> list);

    void onDwnTakenCompleted(LoadingDialog dialog);

    void onESendRtnCompleted(RtnESendRtn rtnESendRtn);

    void onESendCompleted(RtnESend rtnESend);
}
