/*
 * Callbacks through which web-page logic reports results to a hosting screen. They cover
 * navigation targets that carry a backUrl to return to, login and Facebook login outcomes, and
 * stop alerts with message, button text and URL. They also cover detection of home, bank or
 * unknown-domain pages. Several login callbacks hand over an RtnLogin or ParamFbUnregistered for
 * the screen to open in a browser.
 */
package com.galmebex.udntickets.view;

import android.app.ProgressDialog;

import com.facebook.FacebookException;
import com.galmebex.udntickets.enums.RwdAct;
import com.galmebex.udntickets.model.LoginItem;
import com.galmebex.udntickets.model.param.ParamFbUnregistered;
import com.galmebex.udntickets.model.rtn.RtnLogin;

import app.presenter.UrlPresenter;

public interface RwdView {

    void gotoRefreshTicket(String backUrl);

    void gotoHome();

    void gotoLogout(String backUrl);

    void onOpenBrowser(RtnLogin rtnLogin);

    void onOpenFbBrowser(ParamFbUnregistered paramFbUnregistered);

    void onOpenBUFbBrowser(RtnLogin rtnLogin, ParamFbUnregistered paramFbUnregistered);

    void onModifyMem(RtnLogin rtnLogin, String account, String password);

    void onLoginFailed(boolean toMainPage);

    void onLoginCompleted(LoginItem loginItem, String backUrl);

    void gotoStopAlertMsg(RwdAct act, String msg, String buttonMsg, String url);

    /**
     * Hands over the progress dialog together with the UrlPresenter request that finished.
     */
    void onProcUrlCompleted(ProgressDialog dialog, UrlPresenter.UrlRequest request);

    void showLoginAndDirect2BackUrl(String backUrl);

    void onFbLoginClick();

    void onFbLoginSucc(String backUrl, String fbId, String appId, String email);

    void onFbLoginCompleted(LoginItem loginItem, String backUrl);

    void onFbLoginCancel();

    void onFbLoginError(FacebookException error);

    void onWebDetectHome(String url);

    void onLeftIconClick();

    void onWebDetectUnknowDomain(String url);

    void onWebDetectBank(String url);
}
