/*
 * Single-method callback that passes an RtnESend result to its implementer.
 */
package com.galmebex.udntickets.interfaces.ticket_opt.taken;

import com.galmebex.udntickets.model.rtn.ticket.taken.RtnESend;

public interface ESendListener {
    void onESendCompleted(RtnESend rtnESend);
}
