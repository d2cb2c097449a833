/*
 * Downloads the taken tickets for a given account with two chained POST requests, started by
 * either constructor. fetchSysTime asks the server for its current time. On success, the
 * reformatted time becomes the auth value, ModuloCodeGenerator derives the cs value from it, and
 * sendTakenRequest posts both with the account and interface token. The loading dialog created for
 * the first request is carried into the second. TakenResultListener then takes over, saving the
 * results off the UI thread and notifying the listener. The static accessors let those helper
 * classes read this loader's private fields.
 */
package app.login;

import android.app.Activity;
import android.os.Build;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.async.intra.ApiPostTask;
import com.galmebex.udntickets.base.intra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.interfaces.TicketTakenListener;
import com.galmebex.udntickets.model.param.ParamSysTime;
import com.galmebex.udntickets.model.param.ticket.taken.ParamTaken;
import com.galmebex.udntickets.model.rtn.RtnSysTime;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;
import com.util.common.TimeUtil;

import app.util.ModuloCodeGenerator;
import dialog.LoadingDialog;

/**
 * 使用ApiPostTask實作
 */
public class TakenTicketLoader {

    private Activity activity;
    private String account;
    private String interfaceTokenId;
    private TicketTakenListener listener;
    /**
     * This is null when the four-argument constructor is used, so every use of it checks for null
     * first.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * The fields are set before fetchSysTime because it reads activity while building the request,
     * and the callback reads account, interfaceTokenId and refreshLayout.
     */
    public TakenTicketLoader(Activity argActivity, String argAccount, String argInterfaceTokenId, TicketTakenListener argListener) {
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
        ParamSysTime paramSysTime = new ParamSysTime();
        paramSysTime.setMobile_type(PageUtil.getEncodedDeviceName());
        paramSysTime.setOs_version(Build.VERSION.RELEASE);
        paramSysTime.setApi_ver("1.0");
        paramSysTime.setApp_version(PageUtil.getVersionName(activity));
        paramSysTime.setBf_code("02");
        paramSysTime.setPlatform_code("02");

        // The loading dialog created here comes back to the callback as progressDialog. It is
        // reused for the taken request rather than a second dialog being opened.
        ApiPostTask apiSysTimeTask = new ApiPostTask<>(PageUtil.createLoadingDialog(activity),
                activity, Api.getU0110Url(activity), RtnSysTime.class, new ApiPostTask.ApiAsyncProgTaskListener() {
            @Override
            public void onApiAsyncTaskCompleted(LoadingDialog progressDialog, String requestTag, String response, BaseRtn rtn) {
                if (ResultStatusHelper.getStatus(rtn," <<").equals(ApiStatus.Success.getVal())) {
                    RtnSysTime rtnSysTime = (RtnSysTime)rtn;
                    // The server time, given as yyyy/MM/dd HH:mm:ss, is rewritten as a 14-digit
                    // yyyyMMddHHmmss string, which is sent as the auth value.
                    String systemTimeStr = TimeUtil.reformatDate("yyyy/MM/dd HH:mm:ss", "yyyyMMddHHmmss", rtnSysTime.getSystemTime());
                    ModuloCodeGenerator moduloCodeGenerator = new ModuloCodeGenerator();
                    // The auth and cs values both come from this one time string, so they always
                    // form a matching pair. The loader's own account and token are passed
                    // explicitly.
                    sendTakenRequest(progressDialog, systemTimeStr, moduloCodeGenerator.computeCode(systemTimeStr).getCode(), account, interfaceTokenId);
                } else {
                    // On failure the chain stops here: the message is shown, the dialog is
                    // dismissed, any refresh spinner is stopped, and no taken request is sent.
                    AlertUtil.showMessageDialog(activity, rtn.getMESSAGE());
                    PageUtil.dismissDialog(progressDialog);
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        apiSysTimeTask.execute(new String[]{paramSysTime.getParam()});
    }

    /**
     * The parameters shadow the fields of the same names, so the values sent are exactly the ones
     * passed in, including those given through doTaken.
     */
    private void sendTakenRequest(final LoadingDialog progressDialog, final String auth, final String cs, final String account, final String interfaceTokenId) {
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

        // TakenResultListener receives this loader so it can reach the activity, refresh layout
        // and listener through the static accessors.
        ApiPostTask takenTask = new ApiPostTask<>(progressDialog, activity, Api.getU0201Url(activity), RtnTaken.class, new TakenResultListener(this, progressDialog, account));
        takenTask.execute(new String[]{param.getParam()});
    }

    public static Activity getActivity(TakenTicketLoader loader) {
        return loader.activity;
    }

    public static SwipeRefreshLayout getRefreshLayout(TakenTicketLoader loader) {
        return loader.refreshLayout;
    }

    public static String getAccount(TakenTicketLoader loader) {
        return loader.account;
    }

    public static String getInterfaceTokenId(TakenTicketLoader loader) {
        return loader.interfaceTokenId;
    }

    /**
     * Sends the taken request directly with a caller-supplied auth and cs pair, without first
     * fetching the system time.
     */
    public static void doTaken(TakenTicketLoader loader, LoadingDialog progressDialog, String auth, String cs, String account, String interfaceTokenId) {
        loader.sendTakenRequest(progressDialog, auth, cs, account, interfaceTokenId);
    }

    public static TicketTakenListener getListener(TakenTicketLoader loader) {
        return loader.listener;
    }

    /**
     * Runs the same flow as the other constructor but also keeps a SwipeRefreshLayout, whose
     * spinner is stopped when either request fails.
     */
    public TakenTicketLoader(SwipeRefreshLayout argRefreshLayout, Activity argActivity, String argAccount, String argInterfaceTokenId, TicketTakenListener argListener) {
        refreshLayout = argRefreshLayout;
        activity = argActivity;
        account = argAccount;
        interfaceTokenId = argInterfaceTokenId;
        listener = argListener;
        fetchSysTime();
    }
}
