/*
 * Asks for a transferred ticket back in two steps that begin on construction. SystimeTask gets the
 * server time, and its callback posts U0302N with the account, token, ticket id and that time's
 * auth and cs. A success status goes to the listener; otherwise only the server's message is
 * shown. Unlike the transfer request, it carries no receiver or remark.
 */
package esend;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import dialog.LoadingDialog;
import app.login.ResultStatusHelper;
import app.login.SystimeTask;

import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.async.intra.ApiPostTask;
import com.galmebex.udntickets.base.intra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.interfaces.SystimeListener;
import com.galmebex.udntickets.interfaces.ticket_opt.taken.ESendRtnListener;
import com.galmebex.udntickets.model.param.ticket.taken.ParamESendRtn;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnESendRtn;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;

/**
 * Takes back (e-send return) a transferred ticket: U0110N gives the time for auth/cs, then U0302N
 * returns the ticket to the sender.
 */
public class ESendRtnRequest {

    private Context context;
    private String account = "";
    private String interfaceTokenId = "";
    private String ticketId = "";
    private ESendRtnListener listener;

    public ESendRtnRequest(
            Context context,
            String account,
            String interfaceTokenId,
            String ticketId,
            ESendRtnListener listener) {
        this.context = context;
        this.account = account;
        this.interfaceTokenId = interfaceTokenId;
        this.ticketId = ticketId;
        this.listener = listener;
        // This call must stay last, because the callback reads the fields set above.
        fetchSystemTime();
    }

    /**
     * Called only by the time callback, with the auth and cs that callback delivered.
     */
    private void sendESendRtn(final LoadingDialog dialog, String systemTime, String validationTxt) {
        ParamESendRtn param = new ParamESendRtn();
        param.setMobile_type(PageUtil.getEncodedDeviceName());
        param.setOs_version(Build.VERSION.RELEASE);
        // These are fixed literals, the same values the transfer request sends.
        param.setApi_ver("1.0");
        param.setApp_version(PageUtil.getVersionName(context));
        param.setBf_code("02");
        param.setPlatform_code("02");
        param.setAccount(account);
        param.setInterface_token_id(interfaceTokenId);
        param.setTicket_id(ticketId);
        param.setAuth(systemTime);
        param.setCs(validationTxt);

        // The dialog from U0110N is reused, so the user sees one progress dialog for both calls.
        ApiPostTask<?, ?> tasks = new ApiPostTask<>(
                dialog, context,
                Api.getU0302Url(context), RtnESendRtn.class,
                new ApiPostTask.ApiAsyncTaskListener() {
                    @Override
                    public void onApiAsyncTaskCompleted(String requestTag, String response, BaseRtn baseRtn) {
                        // The cast relies on RtnESendRtn being the class given to the task.
                        if (ResultStatusHelper.getStatus(baseRtn, " <<").equals(ApiStatus.Success.getVal())) {
                            RtnESendRtn rtn = (RtnESendRtn) baseRtn;

                            // With a null listener the return still goes through, but silently.
                            if (listener != null) {
                                listener.onESendRtnCompleted(rtn);
                            }
                        } else {
                            // No listener call happens here; the error ends at the message dialog.
                            AlertUtil.showMessageDialog(context, baseRtn.getMESSAGE());
                        }
                    }
                });
        tasks.execute(param.getParam());
    }

    private void fetchSystemTime() {
        // The task begins as soon as it is constructed, and nothing keeps a reference to it.
        new SystimeTask(context, new SystimeListener() {
            @Override
            public void onDwnSystimeCompleted(ProgressDialog dialog, String auth, String cs) {
                // Requires the dialog handed on to be a LoadingDialog.
                sendESendRtn((LoadingDialog) dialog, auth, cs);
            }
        });
    }

}
