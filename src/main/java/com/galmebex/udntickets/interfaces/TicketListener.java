/*
 * Completion callback that passes the LoadingDialog on to the receiver.
 */
package com.galmebex.udntickets.interfaces;

import dialog.LoadingDialog;

public interface TicketListener {
    void onDwnTicketCompleted(LoadingDialog loadingDialog);
}
