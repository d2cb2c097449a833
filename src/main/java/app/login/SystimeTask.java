/*
 * Posts the same device and app fields as the other requests to U0110N under a newly created
 * loading dialog. On success it turns the server time into auth and a derived code. Instantiation
 * alone sends the request. On success the dialog is left open for the listener, which lets callers
 * run a second request under the same dialog. On failure this class shows the server's message and
 * closes the dialog itself.
 */
package app.login;

import android.content.Context;
import android.os.Build;

import dialog.LoadingDialog;
import app.util.ModuloCodeGenerator;

import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.async.intra.ApiPostTask;
import com.galmebex.udntickets.base.intra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.interfaces.SystimeListener;
import com.galmebex.udntickets.model.param.ParamSysTime;
import com.galmebex.udntickets.model.rtn.RtnSysTime;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;
import com.util.common.TimeUtil;

/**
 * Fetches the server time (U0110N) for the web pages and hands its auth (yyyyMMddHHmmss) and cs
 * to the listener together with the still open loading dialog.
 */
public class SystimeTask {

    private Context context;
    private SystimeListener listener;

    public SystimeTask(Context context, SystimeListener listener) {
        this.context = context;
        this.listener = listener;
        fetchSystemTime();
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
                PageUtil.createLoadingDialog(context), context,
                Api.getU0110Url(context), RtnSysTime.class,
                new ApiPostTask.ApiAsyncProgTaskListener() {
                    @Override
                    public void onApiAsyncTaskCompleted(LoadingDialog dialog, String requestTag,
                                                        String response, BaseRtn baseRtn) {
                        if (ResultStatusHelper.getStatus(baseRtn, " <<").equals(ApiStatus.Success.getVal())) {
                            RtnSysTime rtn = (RtnSysTime) baseRtn;

                            String systemTime = rtn.getSystemTime();
                            // Only the separators are dropped, turning the yyyy/MM/dd HH:mm:ss
                            // pattern into yyyyMMddHHmmss; the result is both auth and the code
                            // generator's input.
                            systemTime = TimeUtil.reformatDate("yyyy/MM/dd HH:mm:ss", "yyyyMMddHHmmss", systemTime);

                            ModuloCodeGenerator generator = new ModuloCodeGenerator();
                            String authTxt = generator.computeCode(systemTime).getCode();

                            // From here on the listener owns the open dialog and must dismiss it.
                            if (listener != null) {
                                listener.onDwnSystimeCompleted(dialog, systemTime, authTxt);
                            }
                        } else {
                            AlertUtil.showMessageDialog(context, baseRtn.getMESSAGE());
                            PageUtil.dismissDialog(dialog);
                        }
                    }
                });
        tasks.execute(param.getParam());
    }
}
