/*
 * Single-method callback that passes an RtnESendRtn result to its implementer.
 */
package com.galmebex.udntickets.interfaces.ticket_opt.taken;

import com.galmebex.udntickets.model.rtn.ticket.taken.RtnESendRtn;

public interface ESendRtnListener {
    void onESendRtnCompleted(RtnESendRtn rtnESendRtn);
}
