/*
 * Empty subclass of BaseRtn, kept Serializable, with no fields or behavior of its own.
 */
package com.galmebex.udntickets.model.rtn.ticket.untaken;

import com.galmebex.udntickets.base.intra.BaseRtn;

import java.io.Serializable;

public class RtnERtn extends BaseRtn implements Serializable {

}
