/*
 * Sends one ticket-transfer request in two steps, both started by construction. First, SystimeTask
 * fetches the server time. Its callback then builds the DI0301N parameters from the stored fields
 * plus that time's auth and cs. The post reuses the dialog that SystimeTask hands on. A success
 * status reaches the listener; any other status shows the server's message instead. Once built,
 * the object needs no further calls.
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
import com.galmebex.udntickets.interfaces.ticket_opt.taken.ESendListener;
import com.galmebex.udntickets.model.param.ticket.taken.ParamESend;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnESend;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;

/**
 * Transfers (e-sends) a taken ticket to a receiver found by phone or e-mail, with a remark:
 * U0110N gives the time for auth/cs, then DI0301N makes the transfer.
 */
public class ESendRequest {

    private Context context;
    private String account = "";
    private String interfaceTokenId = "";
    private String ticketId = "";
    private String phone = "";
    private String email = "";
    private String remark = "";
    private ESendListener listener;

    public ESendRequest(
            Context context,
            String account,
            String interfaceTokenId,
            String ticketId,
            String phone,
            String email,
            String remark,
            ESendListener listener) {
        this.context = context;
        this.account = account;
        this.interfaceTokenId = interfaceTokenId;
        this.ticketId = ticketId;
        this.phone = phone;
        this.email = email;
        this.remark = remark;
        this.listener = listener;
        // This call must come last, because the callback reads every field assigned above.
        fetchSystemTime();
    }

    /**
     * Runs only from the SystimeTask callback; auth and cs must be the pair that callback
     * delivered.
     */
    private void sendESend(final LoadingDialog dialog, String systemTime, String validationTxt) {
        ParamESend param = new ParamESend();
        // Device, OS and app version describe the caller; api_ver, bf_code and platform_code are
        // fixed literals.
        param.setMobile_type(PageUtil.getEncodedDeviceName());
        param.setOs_version(Build.VERSION.RELEASE);
        param.setApi_ver("1.0");
        param.setApp_version(PageUtil.getVersionName(context));
        param.setBf_code("02");
        param.setPlatform_code("02");
        param.setAccount(account);
        param.setInterface_token_id(interfaceTokenId);
        param.setTicket_id(ticketId);
        param.setTransferPhone(phone);
        param.setTransferEmail(email);
        param.setTransferRemark(remark);
        param.setAuth(systemTime);
        param.setCs(validationTxt);

        // The dialog from the time request is passed on, so one dialog covers both steps.
        ApiPostTask<?, ?> tasks = new ApiPostTask<>(
                dialog, context,
                Api.getDi0301Url(context), RtnESend.class,
                new ApiPostTask.ApiAsyncTaskListener() {
                    @Override
                    public void onApiAsyncTaskCompleted(String requestTag, String response, BaseRtn baseRtn) {
                        // Only a Success status reaches the listener; the cast relies on RtnESend
                        // being the class given to the task above.
                        if (ResultStatusHelper.getStatus(baseRtn, " <<").equals(ApiStatus.Success.getVal())) {
                            RtnESend rtn = (RtnESend) baseRtn;

                            // A null listener is allowed: the transfer still happens, but nothing
                            // is told about it.
                            if (listener != null) {
                                listener.onESendCompleted(rtn);
                            }
                        } else {
                            // On failure the listener is never called; the user sees only the
                            // server's message.
                            AlertUtil.showMessageDialog(context, baseRtn.getMESSAGE());
                        }
                    }
                });
        tasks.execute(param.getParam());
    }

    private void fetchSystemTime() {
        // Constructing SystimeTask starts its request, and no reference to it is kept.
        new SystimeTask(context, new SystimeListener() {
            @Override
            public void onDwnSystimeCompleted(ProgressDialog dialog, String auth, String cs) {
                // The cast expects the dialog from SystimeTask to be a LoadingDialog.
                sendESend((LoadingDialog) dialog, auth, cs);
            }
        });
    }

}
