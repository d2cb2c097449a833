/*
 * Handles the taken-tickets response in TicketLoader's flow. It carries the request's auth, cs,
 * account and interface token so the untaken request can reuse them. On success it starts a new
 * thread running TicketPerformanceSaver. On a non-success status it shows the server message and
 * dismisses the loading dialog, which ends the flow with no untaken request.
 */
package app.login;

import com.galmebex.udntickets.async.intra.ApiPostTask;
import com.galmebex.udntickets.base.intra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;

import dialog.LoadingDialog;

public class TicketResultListener implements ApiPostTask.ApiAsyncProgTaskListener {
    public final TicketLoader loader;
    public final String account;
    public final String auth;
    public final String cs;
    public final String interfaceTokenId;
    public final LoadingDialog progressDialog;

    public TicketResultListener(TicketLoader loader, LoadingDialog progressDialog, String account, String auth, String cs, String interfaceTokenId) {
        this.loader = loader;
        this.progressDialog = progressDialog;
        this.account = account;
        this.auth = auth;
        this.cs = cs;
        this.interfaceTokenId = interfaceTokenId;
    }

    @Override
    public void onApiAsyncTaskCompleted(LoadingDialog dialog, String requestTag, String response, BaseRtn rtn) {
        // The dialog argument of the callback is not used. The stored progressDialog is the one
        // that travels on or gets dismissed.
        if (ResultStatusHelper.getStatus(rtn, " <<").equals(ApiStatus.Success.getVal())) {
            (new Thread(new TicketPerformanceSaver(this, rtn))).start();
        } else {
            AlertUtil.showMessageDialog(TicketLoader.getActivity(this.loader), rtn.getMESSAGE());
            PageUtil.dismissDialog(this.progressDialog);
        }

    }
}
