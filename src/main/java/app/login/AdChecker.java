/*
 * Runs two requests in a fixed order. The constructor starts the server time request, and only its
 * success starts the ad check, because the ad check must carry that time and a code computed from
 * it. Both replies come back through ApiPostTask listeners with no loading dialog, since the first
 * argument is null. The result is true only when the ad check succeeds and its HaveAD is "Y" in
 * any case.
 */
package app.login;

import android.content.Context;
import android.os.Build;

import app.util.ModuloCodeGenerator;

import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.async.intra.ApiPostTask;
import com.galmebex.udntickets.base.intra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.interfaces.ChkAdListener;
import com.galmebex.udntickets.model.param.ParamChkAd;
import com.galmebex.udntickets.model.param.ParamSysTime;
import com.galmebex.udntickets.model.rtn.RtnChkAd;
import com.galmebex.udntickets.model.rtn.RtnSysTime;
import com.util.common.PageUtil;
import com.util.common.TimeUtil;

/**
 * Asks the server at start-up whether an ad is to be shown: U0110N gives the time for auth/cs,
 * then DI0701 answers HaveAD ("Y" shows the ad). The splash screen waits for the answer, so the
 * listener is called on every path, with false on any failure. No dialog is shown.
 */
public class AdChecker {

    private Context context;
    private ChkAdListener listener;

    /**
     * Creating the object is what starts the check; there is no separate start call.
     */
    public AdChecker(Context context, String account, String interfaceTokenId, ChkAdListener listener) {
        this.context = context;
        this.listener = listener;
        fetchSystemTime();
    }

    /**
     * systemTime is sent as auth and validationTxt as cs; both come from the success branch of
     * fetchSystemTime.
     */
    private void sendChkAd(String systemTime, String validationTxt) {
        ParamChkAd param = new ParamChkAd();
        param.setMobile_type(PageUtil.getEncodedDeviceName());
        param.setOs_version(Build.VERSION.RELEASE);
        param.setApi_ver("1.0");
        param.setApp_version(PageUtil.getVersionName(context));
        param.setBf_code("02");
        param.setPlatform_code("02");
        param.setAuth(systemTime);
        param.setCs(validationTxt);

        ApiPostTask<?, ?> tasks = new ApiPostTask<>(
                null, context,
                Api.getDi0701Url(context), RtnChkAd.class,
                new ApiPostTask.ApiAsyncTaskListener() {
                    @Override
                    public void onApiAsyncTaskCompleted(String requestTag, String response, BaseRtn baseRtn) {
                        boolean isShowAd = false;
                        // ResultStatusHelper maps a missing reply to "", so a null reply fails
                        // this status test and leaves isShowAd false instead of throwing.
                        if (ResultStatusHelper.getStatus(baseRtn, " <<").equals(ApiStatus.Success.getVal())) {
                            // Calling equalsIgnoreCase on the literal tolerates a null HaveAD and
                            // accepts "y" as well.
                            isShowAd = "Y".equalsIgnoreCase(((RtnChkAd) baseRtn).getHaveAD());
                        }
                        if (listener != null) {
                            listener.onCompleted(isShowAd);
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

        ApiPostTask<?, ?> tasks = new ApiPostTask<>(
                null, context,
                Api.getU0110Url(context), RtnSysTime.class,
                new ApiPostTask.ApiAsyncTaskListener() {
                    @Override
                    public void onApiAsyncTaskCompleted(String requestTag, String response, BaseRtn baseRtn) {
                        if (ResultStatusHelper.getStatus(baseRtn, " <<").equals(ApiStatus.Success.getVal())) {
                            RtnSysTime rtn = (RtnSysTime) baseRtn;

                            String systemTime = rtn.getSystemTime();
                            // The server's yyyy/MM/dd HH:mm:ss text becomes the separator-free
                            // yyyyMMddHHmmss form, which serves both as auth and as the code
                            // generator's input.
                            systemTime = TimeUtil.reformatDate("yyyy/MM/dd HH:mm:ss", "yyyyMMddHHmmss", systemTime);

                            ModuloCodeGenerator generator = new ModuloCodeGenerator();
                            String authTxt = generator.computeCode(systemTime).getCode();

                            sendChkAd(systemTime, authTxt);
                        } else if (listener != null) {
                            listener.onCompleted(false);
                        }
                    }
                });
        tasks.execute(param.getParam());
    }
}
