/*
 * Downloads the untaken tickets for a given account with two chained POST requests, started by
 * either constructor. fetchSysTime asks the server for its current time. On success, that time,
 * reformatted, becomes the auth value, ModuloCodeGenerator derives cs from it, and
 * sendUnTakenRequest posts both with the account and interface token. The first request's loading
 * dialog is reused for the second. UnTakenResultListener then saves the results on a background
 * thread and notifies the listener. The static accessors give those helper classes access to this
 * loader's private fields.
 */
package app.login;

import android.app.Activity;
import android.os.Build;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.async.intra.ApiPostTask;
import com.galmebex.udntickets.base.intra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.interfaces.TicketUnTakenListener;
import com.galmebex.udntickets.model.param.ParamSysTime;
import com.galmebex.udntickets.model.param.ticket.untaken.ParamUnTaken;
import com.galmebex.udntickets.model.rtn.RtnSysTime;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;
import com.util.common.TimeUtil;

import app.util.ModuloCodeGenerator;
import dialog.LoadingDialog;

/**
 * 使用ApiPostTask實作
 */
public class UnTakenTicketLoader {

    private Activity activity;
    private String account;
    private String interfaceTokenId;
    private TicketUnTakenListener listener;
    /**
     * This stays null under the four-argument constructor, which is why each use of it is guarded
     * by a null check.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * All fields are assigned before fetchSysTime, which reads activity immediately and the other
     * fields in its callback.
     */
    public UnTakenTicketLoader(Activity argActivity, String argAccount, String argInterfaceTokenId, TicketUnTakenListener argListener) {
        activity = argActivity;
        account = argAccount;
        interfaceTokenId = argInterfaceTokenId;
        listener = argListener;
        // 流程: [取得系統時間]
        fetchSysTime();
    }

    /**
     * [取得系統時間]
     */
    private void fetchSysTime() {
        ParamSysTime param = new ParamSysTime();
        param.setMobile_type(PageUtil.getEncodedDeviceName());
        param.setOs_version(Build.VERSION.RELEASE);
        param.setApi_ver("1.0");
        param.setApp_version(PageUtil.getVersionName(activity));
        param.setBf_code("02");
        param.setPlatform_code("02");

        // The dialog made here is delivered to the callback as progressDialog and carried into the
        // untaken request.
        ApiPostTask loadTask = new ApiPostTask<>(PageUtil.createLoadingDialog(activity),
                activity, Api.getU0110Url(activity), RtnSysTime.class, new ApiPostTask.ApiAsyncProgTaskListener() {
            @Override
            public void onApiAsyncTaskCompleted(LoadingDialog progressDialog, String requestTag, String response, BaseRtn rtn) {
                if (ResultStatusHelper.getStatus(rtn," <<").equals(ApiStatus.Success.getVal())) {
                    RtnSysTime rtnSysTime = (RtnSysTime)rtn;
                    // The server's yyyy/MM/dd HH:mm:ss time is turned into a 14-digit
                    // yyyyMMddHHmmss string, which is sent as auth.
                    String systemTimeStr = TimeUtil.reformatDate("yyyy/MM/dd HH:mm:ss", "yyyyMMddHHmmss", rtnSysTime.getSystemTime());
                    ModuloCodeGenerator moduloCodeGenerator = new ModuloCodeGenerator();
                    // The cs value is computed from the same time string as auth, so the two
                    // values always match each other.
                    sendUnTakenRequest(progressDialog, systemTimeStr, moduloCodeGenerator.computeCode(systemTimeStr).getCode(), account, interfaceTokenId);
                } else {
                    // On failure the flow ends without an untaken request: the message is shown,
                    // the dialog is dismissed and any refresh spinner is stopped.
                    AlertUtil.showMessageDialog(activity, rtn.getMESSAGE());
                    PageUtil.dismissDialog(progressDialog);
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        loadTask.execute(new String[]{param.getParam()});
    }

    /**
     * The parameters shadow the fields, so the request carries exactly the values passed in,
     * whether they come from fetchSysTime or from doUnTaken.
     */
    private void sendUnTakenRequest(final LoadingDialog progressDialog, String auth, String cs, String account, String interfaceTokenId) {
        ParamUnTaken unTaken = new ParamUnTaken();
        unTaken.setMobile_type(PageUtil.getEncodedDeviceName());
        unTaken.setOs_version(Build.VERSION.RELEASE);
        unTaken.setApi_ver("1.0");
        unTaken.setApp_version(PageUtil.getVersionName(activity));
        unTaken.setBf_code("02");
        unTaken.setPlatform_code("02");
        unTaken.setAccount(account);
        unTaken.setInterface_token_id(interfaceTokenId);
        unTaken.setAuth(auth);
        unTaken.setCs(cs);

        // UnTakenResultListener gets this loader so it can reach the activity, refresh layout and
        // listener through the static accessors.
        ApiPostTask apiUnTakenTask = new ApiPostTask<>(progressDialog, activity, Api.getU0202Url(activity), RtnUnTaken.class, new UnTakenResultListener(this, progressDialog, account));
        apiUnTakenTask.execute(new String[]{unTaken.getParam()});
    }

    public static Activity getActivity(UnTakenTicketLoader loader) {
        return loader.activity;
    }

    public static SwipeRefreshLayout getRefreshLayout(UnTakenTicketLoader loader) {
        return loader.refreshLayout;
    }

    public static String getAccount(UnTakenTicketLoader loader) {
        return loader.account;
    }

    public static String getInterfaceTokenId(UnTakenTicketLoader loader) {
        return loader.interfaceTokenId;
    }

    /**
     * Sends the untaken request directly with a caller-supplied auth and cs pair, skipping the
     * system-time step.
     */
    public static void doUnTaken(UnTakenTicketLoader loader, LoadingDialog progressDialog, String auth, String cs, String account, String interfaceTokenId) {
        loader.sendUnTakenRequest(progressDialog, auth, cs, account, interfaceTokenId);
    }

    public static TicketUnTakenListener getListener(UnTakenTicketLoader loader) {
        return loader.listener;
    }

    /**
     * Runs the same flow as the other constructor, plus a SwipeRefreshLayout whose spinner is
     * stopped if either request fails.
     */
    public UnTakenTicketLoader(SwipeRefreshLayout argRefreshLayout, Activity argActivity, String argAccount, String argInterfaceTokenId, TicketUnTakenListener argListener) {
        refreshLayout = argRefreshLayout;
        activity = argActivity;
        account = argAccount;
        interfaceTokenId = argInterfaceTokenId;
        listener = argListener;
        fetchSysTime();
    }
}
