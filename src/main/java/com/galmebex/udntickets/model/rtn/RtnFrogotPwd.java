/*
 * Response model adding no fields; it carries only what BaseRtn declares.
 */
package com.galmebex.udntickets.model.rtn;

import com.galmebex.udntickets.base.intra.BaseRtn;

import java.io.Serializable;

public class RtnFrogotPwd extends BaseRtn implements Serializable {
}
