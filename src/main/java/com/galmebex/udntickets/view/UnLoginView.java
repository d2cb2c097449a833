package com.galmebex.udntickets.view;

import com.facebook.FacebookException;
import com.galmebex.udntickets.model.LoginItem;
import com.galmebex.udntickets.model.param.ParamFbUnregistered;
import com.galmebex.udntickets.model.rtn.RtnLogin;

/**
 * Callbacks for the login form. The Facebook hooks differ from RwdView: onFbLoginSucc takes id,
 * app id and email here, and the cancel callback has its own name.
 */
public interface UnLoginView {

    void onRegistClick();

    void onForgotClick();

    void onLoginCompleted(LoginItem result);

    void onLoginClick();

    void onFbLoginClick();

    void onFbLoginError(FacebookException error);

    void onFbLoginonCancel();

    void onFbLoginSucc(String id, String appId, String email);

    void onResendClick();

    void onOpenBrowser(RtnLogin rtnLogin);

    void onOpenFbBrowser(ParamFbUnregistered paramFbUnregistered);

    void onOpenBUFbBrowser(RtnLogin rtnLogin, ParamFbUnregistered paramFbUnregistered);

    void onModifyMem(RtnLogin rtnLogin, String account, String password);

    void onForgotPwdCompleted(String msg);

    void onHeadClick();
}
