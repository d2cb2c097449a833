/*
 * An empty subclass whose instances hold exactly the BaseRtn state.
 */
package com.galmebex.udntickets.model.rtn.ticket.taken;

import com.galmebex.udntickets.base.intra.BaseRtn;

import java.io.Serializable;

public class RtnESendRtn extends BaseRtn implements Serializable {
}
