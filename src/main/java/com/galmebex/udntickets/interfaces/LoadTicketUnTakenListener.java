/*
 * Receives only the un-taken ticket groups, unlike the combined listener, which delivers both
 * kinds.
 */
package com.galmebex.udntickets.interfaces;

import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.util.common.GenericList;

public interface LoadTicketUnTakenListener {

    void onLoadTicketCompleted(GenericList<UnTakenTicketGroup> unTakenGenericList);
}
