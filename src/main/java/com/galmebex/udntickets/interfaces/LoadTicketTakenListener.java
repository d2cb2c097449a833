/*
 * Receives only the taken ticket groups, unlike the combined listener, which delivers both kinds.
 */
package com.galmebex.udntickets.interfaces;

import com.galmebex.udntickets.model.TakenTicketGroup;
import com.util.common.GenericList;

public interface LoadTicketTakenListener {

    void onLoadTicketCompleted(GenericList<TakenTicketGroup> takenArrayList);
}
