/*
 * Callbacks for a ticket list screen. Download callbacks carry their LoadingDialog. Load callbacks
 * deliver taken and untaken groups, either both at once or one kind at a time, and two further
 * callbacks report head and left-icon clicks.
 */
package com.galmebex.udntickets.view.ticket;

import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.util.common.GenericList;

import dialog.LoadingDialog;

public interface TicketView {

    void onDwnTicketCompleted(LoadingDialog dialog);

    void onLoadTicketCompleted(GenericList<TakenTicketGroup> takenList, GenericList<UnTakenTicketGroup> unTakenList);

    void onDwnTicketTakenCompleted(LoadingDialog dialog);

    void onLoadTicketTakenCompleted(GenericList<TakenTicketGroup> takenList);

    void onDwnTicketUnTakenCompleted(LoadingDialog dialog);

    void onLoadTicketUnTakenCompleted(GenericList<UnTakenTicketGroup> unTakenList);

    void onHeadClick();

    void onLeftIconClick();

}
