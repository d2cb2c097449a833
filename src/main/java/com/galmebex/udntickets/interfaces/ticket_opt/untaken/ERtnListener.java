/*
 * Single-method callback that passes an RtnERtn result to its implementer.
 */
package com.galmebex.udntickets.interfaces.ticket_opt.untaken;

import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnERtn;

public interface ERtnListener {
    void onERtnCompleted(RtnERtn rtnERtn);
}
