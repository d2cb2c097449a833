/*
 * Single-method callback that passes an RtnERec result to its implementer.
 */
package com.galmebex.udntickets.interfaces.ticket_opt.untaken;

import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnERec;

public interface ERecListener {
    void onERecCompleted(RtnERec rtnERec);
}
