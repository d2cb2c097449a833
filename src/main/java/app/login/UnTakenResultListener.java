/*
 * Handles the response to the untaken-tickets POST sent by UnTakenTicketLoader. On a non-success
 * status it shows the server message, stops the loader's refresh spinner if one exists and
 * dismisses the loading dialog. On success it casts the response to RtnUnTaken and starts a new
 * thread running UnTakenPerformanceSaver, which saves the tickets and then notifies the listener.
 */
package app.login;

import com.galmebex.udntickets.async.intra.ApiPostTask;
import com.galmebex.udntickets.base.intra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;

import dialog.LoadingDialog;

public class UnTakenResultListener implements ApiPostTask.ApiAsyncProgTaskListener {
    public final UnTakenTicketLoader loader;
    public final String account;
    public final LoadingDialog progressDialog;

    public UnTakenResultListener(UnTakenTicketLoader loader, LoadingDialog progressDialog, String account) {
        this.loader = loader;
        this.progressDialog = progressDialog;
        this.account = account;
    }

    @Override
    public void onApiAsyncTaskCompleted(LoadingDialog loadingDialog, String requestTag, String response, BaseRtn baseRtn) {
        // The status comes from ResultStatusHelper, and anything other than the Success value is
        // treated as a failure.
        boolean success = ResultStatusHelper.getStatus(baseRtn, " <<").equals(ApiStatus.Success.getVal());
        if (!success) {
            AlertUtil.showMessageDialog(UnTakenTicketLoader.getActivity(this.loader), baseRtn.getMESSAGE());
            if (UnTakenTicketLoader.getRefreshLayout(this.loader) != null) {
                UnTakenTicketLoader.getRefreshLayout(this.loader).setRefreshing(false);
            }
            PageUtil.dismissDialog(this.progressDialog);
            return;
        }
        // The cast holds because UnTakenTicketLoader registers RtnUnTaken.class as the response
        // type for this listener's task.
        RtnUnTaken rtnUnTaken = (RtnUnTaken) baseRtn;
        // The dialog is left open on this path and reaches the TicketUnTakenListener through the
        // saver and the notifier.
        new Thread(new UnTakenPerformanceSaver(this, rtnUnTaken)).start();
    }
}
