/*
 * Chains two requests through SystimeTask. The constructor starts the time request, whose loading
 * dialog stays open and is passed into the history request. One dialog therefore covers both calls
 * and reaches the listener together with the result. The dates, account and token are stored
 * first, because sendHis reads them only after the time reply arrives.
 */
package app.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import dialog.LoadingDialog;

import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.async.intra.ApiPostTask;
import com.galmebex.udntickets.base.intra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.interfaces.SystimeListener;
import com.galmebex.udntickets.interfaces.ticket_opt.HisListener;
import com.galmebex.udntickets.model.param.ticket.ParamHis;
import com.galmebex.udntickets.model.rtn.ticket.RtnHis;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;

/**
 * Downloads the account's order history between two dates (yyyyMMdd): U0110N gives the time for
 * auth/cs, then DI0204N lists the orders. The server's no-data answer ("查無符合資料") is handed on
 * too, since the history page shows its own message for it.
 */
public class HisRequest {

    private Context context;
    private String account = "";
    private String interfaceTokenId = "";
    private String startDate = "";
    private String endDate = "";
    private HisListener listener;

    public HisRequest(
            Context context,
            String account,
            String interfaceTokenId,
            String startDate,
            String endDate,
            HisListener listener) {
        this.context = context;
        this.account = account;
        this.interfaceTokenId = interfaceTokenId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.listener = listener;
        // Must stay last in the constructor, after every field is set, since the reply callback
        // reads those fields.
        fetchSystemTime();
    }

    private void sendHis(final LoadingDialog dialog, String systemTime, String validationTxt) {
        ParamHis param = new ParamHis();
        param.setMobile_type(PageUtil.getEncodedDeviceName());
        param.setOs_version(Build.VERSION.RELEASE);
        param.setApi_ver("1.0");
        param.setApp_version(PageUtil.getVersionName(context));
        param.setBf_code("02");
        param.setPlatform_code("02");
        param.setAccount(account);
        param.setInterface_token_id(interfaceTokenId);
        param.setOrder_sdate(startDate);
        param.setOrder_edate(endDate);
        param.setAuth(systemTime);
        param.setCs(validationTxt);

        ApiPostTask<?, ?> tasks = new ApiPostTask<>(
                dialog, context,
                Api.getDi0204Url(context), RtnHis.class,
                new ApiPostTask.ApiAsyncTaskListener() {
                    @Override
                    public void onApiAsyncTaskCompleted(String requestTag, String response, BaseRtn baseRtn) {
                        // Both a success status and a reply whose message contains the no-data
                        // text go to the listener. An empty history is thus handled as a normal
                        // result and gets no error dialog.
                        if (ResultStatusHelper.getStatus(baseRtn, " <<").equals(ApiStatus.Success.getVal())
                                || baseRtn.getMESSAGE().contains("查無符合資料")) {
                            RtnHis rtn = (RtnHis) baseRtn;

                            if (listener != null) {
                                listener.onDwnHisCompleted(dialog, rtn);
                            }
                        } else {
                            // Any other failure only shows the server's message. The listener is
                            // not called, so the caller receives no result for this request.
                            AlertUtil.showMessageDialog(context, baseRtn.getMESSAGE());
                        }
                    }
                });
        tasks.execute(param.getParam());
    }

    private void fetchSystemTime() {
        new SystimeTask(context, new SystimeListener() {
            @Override
            public void onDwnSystimeCompleted(ProgressDialog dialog, String auth, String cs) {
                // The cast holds because SystimeTask hands on the LoadingDialog it created; auth
                // and cs become the history request's auth and cs.
                sendHis((LoadingDialog) dialog, auth, cs);
            }
        });
    }

}
