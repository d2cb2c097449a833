/*
 * Downloads both taken and untaken tickets for the account saved in SysPrefer, using three chained
 * POST requests started from the constructor. fetchSysTime gets the server time, from which the
 * auth value is built, and ModuloCodeGenerator derives the cs value from it. sendTakenRequest
 * posts these. TicketResultListener then saves the taken tickets on a background thread, and back
 * on the UI thread TicketNotifier calls requestUnTaken with the same auth, cs, account and token.
 * sendUnTakenRequest saves the untaken tickets on its own thread and only then calls
 * onDwnTicketCompleted. One loading dialog carries through all three requests.
 */
package app.login;

import android.app.Activity;
import android.os.Build;

import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.async.intra.ApiPostTask;
import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.base.intra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.interfaces.TicketListener;
import com.galmebex.udntickets.model.param.ParamSysTime;
import com.galmebex.udntickets.model.param.ticket.taken.ParamTaken;
import com.galmebex.udntickets.model.param.ticket.untaken.ParamUnTaken;
import com.galmebex.udntickets.model.rtn.RtnSysTime;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;
import com.util.common.TimeUtil;
import com.util.sys.SysPrefer;

import app.util.ModuloCodeGenerator;
import dialog.LoadingDialog;

public class TicketLoader {

    private Activity activity;
    private TicketListener listener;
    /**
     * These start empty and are replaced in the constructor with the values stored in SysPrefer.
     */
    private String account = "";
    private String interfaceTokenId = "";

    /**
     * The account and token are read from SysPrefer, not from the caller. They must be loaded
     * before fetchSysTime, whose callback passes them on.
     */
    public TicketLoader(Activity argActivity, TicketListener argListener) {
        activity = argActivity;
        listener = argListener;
        account = SysPrefer.getAccount(activity);
        interfaceTokenId = SysPrefer.getInterfaceTokenId(activity);
        // 流程: [取得系統時間]
        fetchSysTime();
    }

    /**
     * fetch sys time
     */
    private void fetchSysTime() {
        ParamSysTime param = new ParamSysTime();
        param.setMobile_type(PageUtil.getEncodedDeviceName());
        param.setOs_version(Build.VERSION.RELEASE);
        param.setApi_ver("1.0");
        param.setApp_version(PageUtil.getVersionName(activity));
        param.setBf_code("02");
        param.setPlatform_code("02");

        // The loading dialog created here is the one later handed to both the taken and the
        // untaken task.
        ApiPostTask loadTask = new ApiPostTask<>(PageUtil.createLoadingDialog(activity),
                activity, Api.getU0110Url(activity), RtnSysTime.class, new ApiPostTask.ApiAsyncProgTaskListener() {
            @Override
            public void onApiAsyncTaskCompleted(LoadingDialog progressDialog, String requestTag, String response, BaseRtn rtn) {
                if (ResultStatusHelper.getStatus(rtn," <<").equals(ApiStatus.Success.getVal())) {
                    RtnSysTime rtnSysTime = (RtnSysTime)rtn;
                    // For example, a time in yyyy/MM/dd HH:mm:ss form becomes the 14-digit
                    // yyyyMMddHHmmss string used as auth. ModuloCodeGenerator derives cs from that
                    // same string.
                    String systemTimeStr = TimeUtil.reformatDate("yyyy/MM/dd HH:mm:ss", "yyyyMMddHHmmss", rtnSysTime.getSystemTime());
                    ModuloCodeGenerator moduloCodeGenerator = new ModuloCodeGenerator();
                    sendTakenRequest(progressDialog, systemTimeStr, moduloCodeGenerator.computeCode(systemTimeStr).getCode(), account, interfaceTokenId);
                } else {
                    // A failure here ends the whole flow before any tickets are requested or
                    // saved.
                    AlertUtil.showMessageDialog(activity, rtn.getMESSAGE());
                    PageUtil.dismissDialog(progressDialog);
                    return;
                }
            }
        });
        loadTask.execute(new String[]{param.getParam()});
    }

    /**
     * request of TAKEN API
     */
    private void sendTakenRequest(final LoadingDialog progressDialog, String auth, String cs, final String account, String interfaceTokenId) {
        ParamTaken param = new ParamTaken();
        param.setMobile_type(PageUtil.getEncodedDeviceName());
        param.setOs_version(Build.VERSION.RELEASE);
        param.setApi_ver("1.0");
        param.setApp_version(PageUtil.getVersionName(activity));
        param.setBf_code("02");
        param.setPlatform_code("02");
        param.setAccount(account);
        param.setInterface_token_id(interfaceTokenId);
        param.setAuth(auth);
        param.setCs(cs);

        // TicketResultListener keeps the auth, cs, account and token, so the untaken request sent
        // after the save reuses the pair derived from the same server time.
        ApiPostTask takenTask = new ApiPostTask<>(progressDialog, activity, Api.getU0201Url(activity), RtnTaken.class, new TicketResultListener(this, progressDialog, account, auth, cs, interfaceTokenId));
        takenTask.execute(new String[]{param.getParam()});
    }

    /**
     * request of UNTAKEN API
     */
    private void sendUnTakenRequest(final LoadingDialog progressDialog, String auth, String cs, final String account, String interfaceTokenId) {
        ParamUnTaken param = new ParamUnTaken();
        param.setMobile_type(PageUtil.getEncodedDeviceName());
        param.setOs_version(Build.VERSION.RELEASE);
        param.setApi_ver("1.0");
        param.setApp_version(PageUtil.getVersionName(activity));
        param.setBf_code("02");
        param.setPlatform_code("02");
        param.setAccount(account);
        param.setInterface_token_id(interfaceTokenId);
        param.setAuth(auth);
        param.setCs(cs);

        // This is the last step of the chain. It is reached through requestUnTaken from
        // TicketNotifier once the taken tickets have been saved.
        ApiPostTask apiUntakenTask = new ApiPostTask<>(progressDialog, activity, Api.getU0202Url(activity), RtnUnTaken.class, new ApiPostTask.ApiAsyncProgTaskListener() {
            @Override
            public void onApiAsyncTaskCompleted(final LoadingDialog dialog, String requestTag, String response, final BaseRtn rtn) {
                if (ResultStatusHelper.getStatus(rtn," <<").equals(ApiStatus.Success.getVal())) {
                    // The database write runs on a new thread, and the listener call is posted
                    // back to the activity's UI thread with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The cast holds because RtnUnTaken.class is the response type given
                            // to this task.
                            RtnUnTaken rtnUnTaken = (RtnUnTaken)rtn;
                            BaseSqlActivity.saveUnTakenTickets(activity, account, rtnUnTaken.getPerformance());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        // The dialog passed on is the one the task callback
                                        // received, and it is still open when the listener gets
                                        // it.
                                        listener.onDwnTicketCompleted(dialog);
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    // On failure the untaken tickets are not saved and the listener is not called,
                    // although the taken tickets from the previous step are already stored.
                    AlertUtil.showMessageDialog(activity, rtn.getMESSAGE());
                    PageUtil.dismissDialog(progressDialog);
                }
            }
        });

        apiUntakenTask.execute(new String[]{param.getParam()});
    }

    public static Activity getActivity(TicketLoader loader) {
        return loader.activity;
    }

    public static String getInterfaceTokenId(TicketLoader loader) {
        return loader.interfaceTokenId;
    }

    public static void requestTaken(TicketLoader loader, LoadingDialog progressDialog, String auth, String cs, String account, String interfaceTokenId) {
        loader.sendTakenRequest(progressDialog, auth, cs, account, interfaceTokenId);
    }

    /**
     * TicketNotifier calls this on the UI thread to start the untaken step with the values that
     * TicketResultListener kept.
     */
    public static void requestUnTaken(TicketLoader loader, LoadingDialog progressDialog, String auth, String cs, String account, String interfaceTokenId) {
        loader.sendUnTakenRequest(progressDialog, auth, cs, account, interfaceTokenId);
    }

    public static TicketListener getListener(TicketLoader loader) {
        return loader.listener;
    }

    public static String getAccount(TicketLoader loader) {
        return loader.account;
    }
}
