/*
 * Logs a user in by first fetching the server time and then posting a login request that carries
 * that time and a code computed from it. Building a LoginRequest starts the work at once: the
 * constructor calls fetchSystemTime. That method's reply handler picks requestFbLogin or
 * requestLogin from openSource, and passes on the loading dialog, the reformatted time and its
 * code. Each login handler reads the server status, saves a LoginItem through SysPrefer on
 * success, and reports every outcome through the optional LoginListener. The only state that
 * changes after construction is openidAuthStatus, which the reply handlers write.
 */
package app.login;

import android.os.Build;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.async.intra.ApiPostTask;
import com.galmebex.udntickets.base.BaseActivity;
import com.galmebex.udntickets.base.intra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.enums.LoginType;
import com.galmebex.udntickets.interfaces.LoginListener;
import com.galmebex.udntickets.model.LoginItem;
import com.galmebex.udntickets.model.param.ParamFbUnregistered;
import com.galmebex.udntickets.model.param.ParamLogin;
import com.galmebex.udntickets.model.param.ParamSysTime;
import com.galmebex.udntickets.model.rtn.RtnLogin;
import com.galmebex.udntickets.model.rtn.RtnSysTime;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;
import com.util.common.TimeUtil;
import com.util.sys.SysPrefer;

import dialog.LoadingDialog;
import app.util.ModuloCodeGenerator;

public class LoginRequest {

    /**
     * May be null; every callback is guarded, so a null listener still lets the requests run and
     * the login be saved.
     */
    private LoginListener listener;

    /**
     * Holds LoginType.getVal(). fetchSystemTime sends requestFbLogin for "F" and requestLogin for
     * "RWD", and sends no login request for any other value.
     */
    private String openSource;

    private String account;

    private String password;

    private String openId;

    private String openEmail;

    private String openAppId;

    /**
     * Assigned only inside the requestFbLogin reply handler. requestLogin sends whatever value the
     * field holds when it builds its parameters.
     */
    private String openidAuthStatus;

    private BaseActivity activity;

    /**
     * Returned unchanged through onLoginFailed, so the listener can tell which kind of attempt
     * failed.
     */
    private boolean reLogin;

    /**
     * All fields are assigned before fetchSystemTime runs because its callbacks read them.
     * loginType must be non-null, since getVal() is called on it.
     */
    public LoginRequest(BaseActivity activity, LoginType loginType, String account, String password, String openId, String openAppId, String openEmail, boolean reLogin, LoginListener listener) {
        this.activity = activity;
        this.openSource = loginType.getVal();
        this.account = account;
        this.password = password;
        this.openId = openId;
        this.openAppId = openAppId;
        this.openEmail = openEmail;
        this.listener = listener;
        this.reLogin = reLogin;
        fetchSystemTime();
    }

    /**
     * Posts to the Di0104 URL. timeBuff and modCode are the reformatted server time and its code,
     * placed in auth and cs. Every status check below ignores case.
     */
    private void requestFbLogin(final LoadingDialog loadingDialog, String timeBuff, String modCode, final String account, final String password, final String openId, final String openAppId, final String openEmail) {
        String baseUrl = Api.getDi0104Url(activity);

        ParamLogin p = new ParamLogin();
        p.setMobile_type(PageUtil.getEncodedDeviceName());
        p.setOs_version(Build.VERSION.RELEASE);
        p.setApi_ver("1.0");
        p.setApp_version(PageUtil.getVersionName(activity));
        p.setOpensour(openSource);
        p.setOpenid(openId);
        p.setOpenappid(openAppId);
        p.setOpenemail(openEmail);
        // This request always sends an empty auth status. The value that counts comes back in the
        // reply.
        p.setOpenid_auth_status("");
        p.setBf_code("02");
        p.setPlatform_code("02");
        p.setAccount(account);
        p.setPassword(password);
        // Concatenating with "" turns the version code into a String.
        p.setVersion(PageUtil.getVersionCode(activity) + "");
        p.setDevice("android");
        p.setAuth(timeBuff);
        p.setCs(modCode);

        new ApiPostTask<>(loadingDialog, activity, baseUrl, RtnLogin.class, new ApiPostTask.ApiAsyncTaskListener() {
            @Override
            public void onApiAsyncTaskCompleted(String logTag, String method, BaseRtn rtn) {
                RtnLogin rInf = (RtnLogin) rtn;
                String status = rInf.getSTATUS();

                if (!status.equalsIgnoreCase(ApiStatus.Success.getVal())) {
                    if (status.equalsIgnoreCase(ApiStatus.FACEBOOK_NOT_REGISTERED.getVal())) {

                        //facebook not registered: open browser
                        ParamFbUnregistered pFbUnreg = new ParamFbUnregistered();
                        // The auth status from the server is stored in the field before it is
                        // copied into the parameters, so it also stays on this object.
                        openidAuthStatus = rInf.getOpenid_auth_status();
                        pFbUnreg.setOpenid_auth_status(openidAuthStatus);
                        pFbUnreg.setOpenid(openId);
                        pFbUnreg.setOpensour(openSource);
                        pFbUnreg.setOpenappid(openAppId);
                        pFbUnreg.setOpenemail(openEmail);
                        pFbUnreg.setUrl(rInf.getUrl());
                        if (listener != null) {
                            listener.onOpenFbBrowser(pFbUnreg);
                        }
                    } else if (status.equalsIgnoreCase(ApiStatus.EMAIL_NOT_ENABLED.getVal())) {
                        // This outcome only shows the server message. No listener method is called
                        // for it.
                        AlertUtil.showMessageDialog(activity, rInf.getMESSAGE());
                    } else if (status.equalsIgnoreCase(ApiStatus.MODIFY_MEM.getVal())) {
                        // Builds the same parameters as the not-registered case. onOpenBUFbBrowser
                        // also gets the whole reply.
                        ParamFbUnregistered pFbUnreg = new ParamFbUnregistered();
                        openidAuthStatus = rInf.getOpenid_auth_status();
                        pFbUnreg.setOpenid_auth_status(openidAuthStatus);
                        pFbUnreg.setOpenid(openId);
                        pFbUnreg.setOpensour(openSource);
                        pFbUnreg.setOpenappid(openAppId);
                        pFbUnreg.setOpenemail(openEmail);
                        pFbUnreg.setUrl(rInf.getUrl());
                        if(listener != null) {
                            listener.onOpenBUFbBrowser(rInf, pFbUnreg);
                        }
                    } else {
                        // Any other failure shows the server message. On this path, unlike
                        // requestLogin, onLoginFailed is not called.
                        AlertUtil.showMessageDialog(activity, rInf.getMESSAGE());
                    }
                } else {
                    openidAuthStatus = rInf.getOpenid_auth_status();
                    // The toast reads the welcome string, the user's name and login_1, joined by
                    // single spaces.
                    String displayText = activity.getString(R.string.welcome) + " " + rInf.getName() + " " + activity.getString(R.string.login_1);
                    AlertUtil.showToastLong(activity, displayText);

                    LoginItem li = new LoginItem();
                    li.setOpenid_auth_status(openidAuthStatus);
                    li.setOpenid(openId);
                    li.setOpensour(openSource);
                    li.setOpenappid(openAppId);
                    li.setOpenemail(openEmail);
                    li.setAccount(rInf.getAccount());
                    li.setInterface_token_id(rInf.getInterface_token_id());
                    // The login is saved as JSON before onFbLoginCompleted runs, so the saved data
                    // already exists when the listener is called.
                    SysPrefer.saveLogin(activity, li.getJSON());
                    if(listener != null) {
                        listener.onFbLoginCompleted(li);
                    }
                }
            }
        }).execute(p.getParam());
    }

    /**
     * Posts to the Di0101n URL with the same parameters as requestFbLogin. The auth status here
     * comes from the openidAuthStatus field instead of an empty string.
     */
    private void requestLogin(final LoadingDialog loadingDialog, String timeBuff, String modCode, final String account, final String password, final String openId, final String openAppId, final String openEmail) {
        String baseUrl = Api.getDi0101nUrl(activity);

        ParamLogin p = new ParamLogin();
        p.setMobile_type(PageUtil.getEncodedDeviceName());
        p.setOs_version(Build.VERSION.RELEASE);
        p.setApi_ver("1.0");
        p.setApp_version(PageUtil.getVersionName(activity));
        p.setOpensour(openSource);
        p.setOpenid(openId);
        p.setOpenappid(openAppId);
        p.setOpenemail(openEmail);
        p.setOpenid_auth_status(openidAuthStatus);
        p.setBf_code("02");
        p.setPlatform_code("02");
        p.setAccount(account);
        p.setPassword(password);
        p.setVersion(PageUtil.getVersionCode(activity) + "");
        p.setDevice("android");
        p.setAuth(timeBuff);
        p.setCs(modCode);

        new ApiPostTask<>(loadingDialog, activity, baseUrl, RtnLogin.class, new ApiPostTask.ApiAsyncTaskListener() {
            @Override
            public void onApiAsyncTaskCompleted(String logTag, String method, BaseRtn rtn) {
                RtnLogin rInf = (RtnLogin) rtn;
                String status = rInf.getSTATUS();

                if (!status.equalsIgnoreCase(ApiStatus.Success.getVal())) {

                    // OPEN_BROWERSER and MODIFY_MEM go only to the listener. Neither shows a
                    // dialog here.
                    if (status.equalsIgnoreCase(ApiStatus.OPEN_BROWERSER.getVal())) {
                        if(listener != null) {
                            listener.onOpenBrowser(rInf);
                        }
                    } else if (status.equalsIgnoreCase(ApiStatus.MODIFY_MEM.getVal())) {
                        if(listener != null) {
                            // The account and password from the caller are passed along with the
                            // reply.
                            listener.onModifyMem(rInf, account, password);
                        }
                    } else {
                        // Only this catch-all branch reports onLoginFailed. It uses the reLogin
                        // flag given to the constructor.
                        AlertUtil.showMessageDialog(activity, rtn.getMESSAGE());
                        if(listener != null) {
                            listener.onLoginFailed(reLogin);
                        }
                    }
                } else {
                    String displayText = activity.getString(R.string.welcome) + " " + rInf.getName() + " " + activity.getString(R.string.login_1);
                    AlertUtil.showToastLong(activity, displayText);

                    // This LoginItem holds name, token, url and account from the reply. The "F"
                    // path instead stores the open-login fields.
                    LoginItem li = new LoginItem();
                    li.setName(rInf.getName());
                    li.setInterface_token_id(rInf.getInterface_token_id());
                    li.setUrl(rInf.getUrl());
                    li.setAccount(rInf.getAccount());
                    li.setT(password);
                    SysPrefer.saveLogin(activity, li.getJSON());
                    if(listener != null) {
                        listener.onLoginCompleted(li);
                    }
                }
            }
        }).execute(p.getParam());
    }

    // Fetches the server time, then logs in with it and its check code
    private void fetchSystemTime() {
        String baseUrl = Api.getU0110Url(activity);

        ParamSysTime p = new ParamSysTime();
        p.setMobile_type(PageUtil.getEncodedDeviceName());
        p.setOs_version(Build.VERSION.RELEASE);
        p.setApi_ver("1.0");
        p.setApp_version(PageUtil.getVersionName(activity));
        p.setBf_code("02");
        p.setPlatform_code("02");

        // One loading dialog is created here and handed to the login request, so it covers both
        // calls. It is dismissed here only when fetching the time fails.
        new ApiPostTask<>(PageUtil.createLoadingDialog(activity), activity, baseUrl, RtnSysTime.class, new ApiPostTask.ApiAsyncProgTaskListener() {
            @Override
            public void onApiAsyncTaskCompleted(LoadingDialog loadingDialog, String logTag, String method, BaseRtn rtn) {
                // The status comes from ResultStatusHelper.getStatus and is compared with
                // case-sensitive equals, unlike the login handlers.
                String status = ResultStatusHelper.getStatus(rtn, " <<");

                if (!status.equals(ApiStatus.Success.getVal())) {
                    AlertUtil.showMessageDialog(activity, rtn.getMESSAGE());
                    loadingDialog.dismiss();
                    if(listener != null) {
                        listener.onLoginFailed(reLogin);
                    }
                } else {
                    RtnSysTime rInf = (RtnSysTime) rtn;
                    String tempDateTime = rInf.getSystemTime();
                    // Drops the slashes, spaces and colons, turning the yyyy/MM/dd HH:mm:ss form
                    // into a 14-digit yyyyMMddHHmmss string.
                    String dateTime = TimeUtil.reformatDate("yyyy/MM/dd HH:mm:ss", "yyyyMMddHHmmss", tempDateTime);
                    if (openSource.equals("F")) {
                        // The same dateTime string is sent as auth and fed to a new
                        // ModuloCodeGenerator to produce cs, so both fields come from one
                        // timestamp.
                        requestFbLogin(loadingDialog, dateTime, new ModuloCodeGenerator().computeCode(dateTime).getCode(), account, password, openId, openAppId, openEmail);
                    } else if (openSource.equals("RWD")) {
                        requestLogin(loadingDialog, dateTime, new ModuloCodeGenerator().computeCode(dateTime).getCode(), account, password, openId, openAppId, openEmail);
                    }
                }
            }
        }).execute(p.getParam());
    }
}
