/*
 * Receives taken-ticket detail rows, typed as the nested RtnTaken.PerformanceBean.TicketBean, in a
 * GenericList.
 */
package com.galmebex.udntickets.interfaces;

import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.util.common.GenericList;

public interface LoadTicketTakenDetailListener {

    void onLoadTakenCompleted(GenericList<RtnTaken.PerformanceBean.TicketBean> ticketArrayList);
}
