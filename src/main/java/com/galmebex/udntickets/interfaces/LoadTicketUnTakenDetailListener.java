/*
 * Receives un-taken ticket detail rows, typed as the nested RtnUnTaken.PerformanceBean.TicketBean,
 * in a GenericList.
 */
package com.galmebex.udntickets.interfaces;

import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;
import com.util.common.GenericList;

public interface LoadTicketUnTakenDetailListener {

    void onLoadUnTakenCompleted(GenericList<RtnUnTaken.PerformanceBean.TicketBean> ticketArrayList);
}
