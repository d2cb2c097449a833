/*
 * Receives both kinds of ticket groups in one call: taken groups first, then un-taken groups, each
 * in a GenericList.
 */
package com.galmebex.udntickets.interfaces;

import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.util.common.GenericList;

public interface LoadTicketListener {

    void onLoadTicketCompleted(GenericList<TakenTicketGroup> takenArrayList, GenericList<UnTakenTicketGroup> unTakenGenericList);
}
