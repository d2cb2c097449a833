/*
 * Handles the response to the taken-tickets POST sent by TakenTicketLoader. On a non-success
 * status it shows the server message, stops the loader's refresh spinner if there is one and
 * dismisses the loading dialog, which ends the flow. On success it casts the response to RtnTaken
 * and starts a new thread running PerformanceSaver, which stores the tickets and then notifies the
 * listener.
 */
package app.login;

import com.galmebex.udntickets.async.intra.ApiPostTask;
import com.galmebex.udntickets.base.intra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;

import dialog.LoadingDialog;

public class TakenResultListener implements ApiPostTask.ApiAsyncProgTaskListener {
    public final TakenTicketLoader loader;
    public final String account;
    public final LoadingDialog progressDialog;

    public TakenResultListener(TakenTicketLoader loader, LoadingDialog progressDialog, String account) {
        this.loader = loader;
        this.progressDialog = progressDialog;
        this.account = account;
    }

    @Override
    public void onApiAsyncTaskCompleted(LoadingDialog loadingDialog, String requestTag, String response, BaseRtn baseRtn) {
        // The status is read through ResultStatusHelper and compared with the Success value, and
        // any other value takes the failure path.
        boolean success = ResultStatusHelper.getStatus(baseRtn, " <<").equals(ApiStatus.Success.getVal());
        if (!success) {
            AlertUtil.showMessageDialog(TakenTicketLoader.getActivity(this.loader), baseRtn.getMESSAGE());
            if (TakenTicketLoader.getRefreshLayout(this.loader) != null) {
                TakenTicketLoader.getRefreshLayout(this.loader).setRefreshing(false);
            }
            PageUtil.dismissDialog(this.progressDialog);
            return;
        }
        // The cast holds because TakenTicketLoader registers RtnTaken.class as the response type
        // for the task this listener serves.
        RtnTaken rtnTaken = (RtnTaken) baseRtn;
        // The dialog is not dismissed on this path. It stays open and is passed on to the
        // TicketTakenListener through the saver and the notifier.
        new Thread(new PerformanceSaver(this, rtnTaken)).start();
    }
}
