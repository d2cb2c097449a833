/*
 * Sends a request about one ticket as two chained server calls, started directly by the
 * constructor. A loading dialog opens while the server time is fetched. On success that time is
 * reformatted, a check code is computed from it, and both are posted with the account, interface
 * token and ticket id to a second endpoint under the same dialog. A successful reply is cast to
 * RtnERtn and passed to the listener; a failure at either step shows the server's message in an
 * alert.
 */
package app.ticket;

import android.content.Context;
import android.os.Build;

import dialog.LoadingDialog;
import app.login.ResultStatusHelper;
import app.util.ModuloCodeGenerator;

import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.async.intra.ApiPostTask;
import com.galmebex.udntickets.base.intra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.interfaces.ticket_opt.untaken.ERtnListener;
import com.galmebex.udntickets.model.param.ParamSysTime;
import com.galmebex.udntickets.model.param.ticket.untaken.ParamERtn;
import com.galmebex.udntickets.model.rtn.RtnSysTime;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnERtn;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;
import com.util.common.TimeUtil;

public class ERtnRequester {

    private Context context;
    private String account = "";
    private String interfaceTokenId = "";
    private String ticketId = "";
    private ERtnListener listener;

    public ERtnRequester(
            Context context,
            String account,
            String interfaceTokenId,
            String ticketId,
            ERtnListener listener) {
        this.context = context;
        this.account = account;
        this.interfaceTokenId = interfaceTokenId;
        this.ticketId = ticketId;
        this.listener = listener;
        // The constructor starts the network sequence itself, so all fields are set before this
        // call and no separate trigger is needed.
        fetchSystemTime();
    }

    /**
     * Runs only from the time-lookup callback. The dialog parameter is the one created for that
     * first call, so a single dialog spans both requests. The account and token arguments equal
     * the fields.
     */
    private void sendERtn(final LoadingDialog dialog, String systemTime, String validationTxt,
                          String account, String interfaceTokenId) {
        ParamERtn param = new ParamERtn();
        param.setMobile_type(PageUtil.getEncodedDeviceName());
        param.setOs_version(Build.VERSION.RELEASE);
        param.setApi_ver("1.0");
        param.setApp_version(PageUtil.getVersionName(context));
        param.setBf_code("02");
        param.setPlatform_code("02");
        param.setAccount(account);
        param.setInterface_token_id(interfaceTokenId);
        param.setTicket_id(ticketId);
        // auth holds the reformatted server time and cs the code computed from that same string;
        // the two are sent together.
        param.setAuth(systemTime);
        param.setCs(validationTxt);

        ApiPostTask<?, ?> tasks = new ApiPostTask<>(
                dialog, context,
                Api.getU0304Url(context), RtnERtn.class,
                new ApiPostTask.ApiAsyncTaskListener() {
                    @Override
                    public void onApiAsyncTaskCompleted(String requestTag, String response, BaseRtn baseRtn) {
                        // Success means the status equals ApiStatus.Success. The cast to RtnERtn
                        // is valid because that class was given to ApiPostTask as the reply type.
                        if (ResultStatusHelper.getStatus(baseRtn, " <<").equals(ApiStatus.Success.getVal())) {
                            RtnERtn rtn = (RtnERtn) baseRtn;

                            // With no listener set, a successful reply is simply ignored.
                            if (listener != null) {
                                listener.onERtnCompleted(rtn);
                            }
                        } else {
                            AlertUtil.showMessageDialog(context, baseRtn.getMESSAGE());
                        }
                    }
                });
        tasks.execute(param.getParam());
    }

    private void fetchSystemTime() {
        ParamSysTime param = new ParamSysTime();
        param.setMobile_type(PageUtil.getEncodedDeviceName());
        param.setOs_version(Build.VERSION.RELEASE);
        param.setApi_ver("1.0");
        param.setApp_version(PageUtil.getVersionName(context));
        param.setBf_code("02");
        param.setPlatform_code("02");

        // The loading dialog made here comes back through the progress-listener callback and is
        // then passed to sendERtn.
        ApiPostTask<?, ?> tasks = new ApiPostTask<>(
                PageUtil.createLoadingDialog(context), context,
                Api.getU0110Url(context), RtnSysTime.class,
                new ApiPostTask.ApiAsyncProgTaskListener() {
                    @Override
                    public void onApiAsyncTaskCompleted(LoadingDialog dialog, String requestTag, String response,
                                                        BaseRtn baseRtn) {
                        if (ResultStatusHelper.getStatus(baseRtn, " <<").equals(ApiStatus.Success.getVal())) {
                            RtnSysTime rtn = (RtnSysTime) baseRtn;

                            String systemTime = rtn.getSystemTime();
                            // Strips the separators from the server's yyyy/MM/dd HH:mm:ss text,
                            // leaving a 14-digit yyyyMMddHHmmss string.
                            systemTime = TimeUtil.reformatDate("yyyy/MM/dd HH:mm:ss", "yyyyMMddHHmmss", systemTime);

                            ModuloCodeGenerator generator = new ModuloCodeGenerator();
                            // The code is derived from the reformatted time, so the auth and cs
                            // values sent next belong to the same instant.
                            String authTxt = generator.computeCode(systemTime).getCode();

                            sendERtn(dialog, systemTime, authTxt, account, interfaceTokenId);
                        } else {
                            AlertUtil.showMessageDialog(context, baseRtn.getMESSAGE());
                            // Only this failure branch closes the dialog; after success it stays
                            // visible for the follow-up request.
                            PageUtil.dismissDialog(dialog);
                        }
                    }
                });
        tasks.execute(param.getParam());
    }

}
