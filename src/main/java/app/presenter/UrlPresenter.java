/*
 * Drives an in-app WebView for the ticket sites: it builds form bodies for page loads, decides
 * what happens to each navigation the WebView tries, and passes login and Facebook sign-in results
 * to the RwdView, which is the same RwdFragment it was built with. Page loads take one of two
 * paths: loadPostUrl and loadDirectUrl hand a body straight to onProcUrlCompleted, while
 * loadUrlWithParams and loadUrlWithAuth first run a SystimeTask and add its encrypted auth and cs
 * values before handing over. handleAct maps an RwdAct to one of the private load methods, and
 * restoreState replays the saved act through it. shouldOverrideUrl filters navigation; it shares
 * the bankPending flag with setBankPending and reads and updates the host's history.
 * initFacebookSignIn must run before initFacebookLogin or logInWithFacebook, because both use the
 * FacebookSignIn it creates.
 */
package app.presenter;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import app.facebook.FbProfileHandler;
import app.login.LoginRequest;
import app.login.SystimeTask;
import app.rwd.RwdFragment;
import app.util.AesCipher;
import app.util.CommonUtil;
import app.util.ValueHolder;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.base.BaseActivity;
import com.galmebex.udntickets.enums.LoginType;
import com.galmebex.udntickets.enums.RwdAct;
import com.galmebex.udntickets.interfaces.LoginListener;
import com.galmebex.udntickets.interfaces.SystimeListener;
import com.galmebex.udntickets.model.LoginItem;
import com.galmebex.udntickets.model.param.ParamFbUnregistered;
import com.galmebex.udntickets.model.rtn.RtnLogin;
import com.galmebex.udntickets.view.RwdView;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;
import com.util.common.ParserUtil;
import com.util.signin.facebook.FacebookSignIn;
import com.util.sys.SysPrefer;
import com.util.webview.CusWebViewClient;
import com.util.webview.WebViewHelper;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class UrlPresenter extends Application {
    /**
     * Bundle keys for the restored state. restoreState reads the same keys as string literals, so
     * changing a value here without changing restoreState breaks restoring.
     */
    public static final String KEY_CONTAINER_ID = "container_id";
    public static final String KEY_CURRENT_PAGE_IDX = "current_page_idx";
    public static final String KEY_CAN_BACK = "can_back";
    public static final String KEY_RWD_ACT = "rwd_act";
    public static final String KEY_ORDER_NUMBER_FOR_RTN = "order_number_for_rtn";
    /**
     * containerId, currentPageIdx and canBack are set only by restoreState and are only read back
     * through their getters.
     */
    private int containerId;
    private int currentPageIdx;
    private boolean canBack;
    /**
     * The act that restoreState replays through handleAct. It starts as NONE, which handleAct
     * sends to its default branch and so loads nothing.
     */
    private RwdAct rwdAct;
    /**
     * Starts as "" so that loadTakenRtn can call contains and substring on it when the bundle had
     * no order number.
     */
    private String orderNumberForRtn;
    /**
     * Set by initFacebookLogin. It stays null until then, which is why onActivityResult checks it
     * before forwarding.
     */
    private CallbackManager callbackManager;
    /**
     * While true, shouldOverrideUrl sends every navigation to onWebDetectBank. It is cleared only
     * when a navigation reaches one of the five ticket hosts checked there, or when
     * setBankPending(false) is called.
     */
    private boolean bankPending;
    /**
     * Null until initFacebookSignIn runs. initFacebookLogin and logInWithFacebook dereference it
     * without a check.
     */
    private FacebookSignIn facebookSignIn;
    private BaseActivity activity;
    private RwdView rwdView;
    private RwdFragment host;

    /**
     * Keeps the activity for preferences, network checks and dialogs. It also stores the fragment
     * twice, as the host for its WebView, client and history, and as the RwdView that receives
     * every callback.
     */
    public UrlPresenter(BaseActivity activity, RwdFragment host) {
        rwdAct = RwdAct.NONE;
        orderNumberForRtn = "";
        bankPending = false;
        this.activity = activity;
        this.host = host;
        rwdView = host;
    }

    /**
     * The forgot-password page needs no credentials, so it goes through loadPostUrl: there is no
     * network check and no SystimeTask round trip.
     */
    private void loadForgotPassword() {
        loadPostUrl(Api.getUtk010121Url(activity), "");
    }


    /**
     * The branch is chosen by host.isFullscreen(). When it is true, the stored account and token
     * go to loadUrlWithParams, which adds auth and cs. When it is false, the same page is posted
     * bare through loadPostUrl.
     */
    private void loadHome() {
        String params = "";
        boolean isLogin = host.isFullscreen();
        if (isLogin) {
            String acct = SysPrefer.getAccount(activity);
            String token = SysPrefer.getLoginToken(activity);
            try {
                // An empty stored value stays empty rather than being encrypted, so with no saved
                // account the params still hold "&u=" and "&t=" with nothing after them. If
                // encoding throws, params keeps whatever was appended before the throw and the
                // page still loads.
                acct = acct.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(acct), "UTF-8");
                token = token.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(token), "UTF-8");
                // Each fragment starts with "&" because loadUrlWithParams appends params verbatim
                // after its own fields.
                params += "&u=" + acct;
                params += "&t=" + token;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url_0101 = Api.getUtk0101Url(activity);
            loadUrlWithParams(url_0101, params);
        } else {
            loadPostUrl(Api.getUtk0101Url(activity), "");
        }
    }

    /**
     * Same shape as loadHome, aimed at the member service page: fullscreen loads get encrypted u
     * and t fields through loadUrlWithParams, and other loads go through loadPostUrl with no
     * credentials.
     */
    private void loadMemServCenter() {
        String params = "";
        boolean isLogin = host.isFullscreen();
        if (isLogin) {
            String acct = SysPrefer.getAccount(activity);
            String token = SysPrefer.getLoginToken(activity);
            try {
                acct = acct.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(acct), "UTF-8");
                token = token.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(token), "UTF-8");
                params += "&u=" + acct;
                params += "&t=" + token;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url_m = Api.getUtk1300Url(activity);
            loadUrlWithParams(url_m, params);
        } else {
            loadPostUrl(Api.getUtk1300Url(activity), "");
        }

    }

    /**
     * Same shape as loadHome, for the news page: encrypted u and t through loadUrlWithParams when
     * the host is fullscreen, a bare post otherwise.
     */
    private void loadNews() {
        String params = "";
        boolean isLogin = host.isFullscreen();
        if (isLogin) {
            String acct = SysPrefer.getAccount(activity);
            String token = SysPrefer.getLoginToken(activity);
            try {
                acct = acct.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(acct), "UTF-8");
                token = token.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(token), "UTF-8");
                params += "&u=" + acct;
                params += "&t=" + token;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url_news = Api.getUtk010105Url(activity);
            loadUrlWithParams(url_news, params);
        } else {
            loadPostUrl(Api.getUtk010105Url(activity), "");
        }

    }

    /**
     * Posts the registration page with no credentials and no network check.
     */
    private void loadRegisterMember() {
        loadPostUrl(Api.getUtk1301AltUrl(activity), "");
    }

    /**
     * Posts the resend-verification page with no credentials and no network check.
     */
    private void loadResendVerify() {
        loadPostUrl(Api.getUtk010122Url(activity), "");
    }

    /**
     * Opens the return page for orderNumberForRtn. The plain ORDER_NUMBER query value drops any
     * suffix after the first dash, while the encrypted oi field carries the full number.
     */
    private void loadTakenRtn() {
        String params = "";
        boolean isLogin = host.isFullscreen();
        if (isLogin) {
            String onum = orderNumberForRtn;
            // Example: "A123-2" gives onum "A123", so the URL ends "&ORDER_NUMBER=A123", while oi
            // encrypts "A123-2". A value without a dash is used unchanged.
            if (onum.contains("-")) {
                int idx = onum.indexOf("-");
                onum = onum.substring(0, idx);
            }
            String loadUrl = Api.getReturnTicketUrl(activity) + "&ORDER_NUMBER=" + onum;
            String acct = SysPrefer.getAccount(activity);
            String token = SysPrefer.getLoginToken(activity);
            String authtype = "web";

            try {
                acct = acct.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(acct), "UTF-8");
                token = token.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(token), "UTF-8");
                // authtype is always encrypted, even when account and token are empty, so the body
                // always carries u, t, authtype and oi in that order.
                authtype = URLEncoder.encode(AesCipher.encrypt(authtype), "UTF-8");
                params += "&u=" + acct;
                params += "&t=" + token;
                params += "&authtype=" + authtype;
                params += "&oi=" + URLEncoder.encode(AesCipher.encrypt(orderNumberForRtn), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            loadUrlWithParams(loadUrl, params);
        } else {
            // When the host is not fullscreen, the return page is posted without ORDER_NUMBER or
            // any credentials.
            loadPostUrl(Api.getReturnTicketUrl(activity), "");
        }

    }

    /**
     * Matches "mailto:" anywhere in the URL, ignoring case, not only as a prefix. It hands the URL
     * to PageUtil.openEmailUri and stops the WebView, so the page does not try to load it.
     */
    private boolean handleMailto(WebView webView, String url) {
        if (!CommonUtil.containsIgnoreCase(url, "mailto:")) {
            return false;
        }

        Context mContext = webView.getContext();
        PageUtil.openEmailUri(mContext, url);
        webView.stopLoading();
        return true;
    }

    private boolean handleIntentUrl(WebView webView, String url) {
        if (!url.startsWith("intent://")) {
            return false;
        }

        try {
            Context mContext = webView.getContext();

            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (intent == null) {
                return false;

            }
            // The BROWSABLE category, together with the cleared component and selector, means only
            // activities that accept browsable intents can match, whatever component the URL
            // names.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);

            webView.stopLoading();
            PackageManager packageManager = mContext.getPackageManager();
            // Checking resolveActivity first avoids the ActivityNotFoundException that
            // startActivity would throw when nothing matches.
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                mContext.startActivity(intent);
            } else {
                // no application can open intent, show message to user
                Toast.makeText(mContext, R.string.app_not_found, Toast.LENGTH_SHORT).show();
            }
            return true;

        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * Stops the fragment's WebView and hands it to WebViewHelper.destroyWebView with the activity.
     * It does nothing when the activity, host or WebView is missing, because each is needed for
     * the teardown.
     */
    private void clearWebView() {
        if (activity == null) {
            return;
        }

        if (host == null) {
            return;
        }

        if (host.webView != null) {
            host.webView.loadUrl("");
            host.webView.stopLoading();
            WebViewHelper.destroyWebView(activity, host.webView, false, true);
        }

    }

    /**
     * Static accessors the anonymous listeners below use to read this instance's private fields
     * through UrlPresenter.this.
     */
    public static RwdFragment getHost(UrlPresenter urlPresenter) {
        return urlPresenter.host;
    }

    public static BaseActivity getActivity(UrlPresenter urlPresenter) {
        return urlPresenter.activity;
    }

    public static RwdView getRwdView(UrlPresenter urlPresenter) {
        return urlPresenter.rwdView;
    }

    public static FacebookSignIn getFacebookSignIn(UrlPresenter urlPresenter) {
        return urlPresenter.facebookSignIn;
    }

    /**
     * Reports whether the package named in the call is installed. getPackageInfo throws
     * NameNotFoundException when it is not, and that exception becomes false.
     */
    private boolean isLineInstalled(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo("jp.naver.line.android", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Posts a URL given by the RwdAct with no credentials and no network check. The body is
     * "_DV=IAMAPP&av=<version>&mtp=android". The null dialog tells onProcUrlCompleted that there
     * is no progress dialog to dismiss.
     */
    private void loadDirectUrl(String url) {
        UrlPresenter.UrlRequest re = new UrlPresenter.UrlRequest();
        re.url = url;
        re.body = "_DV=IAMAPP";
        String strAv = PageUtil.getVersionName(this.activity);
        re.body = re.body + "&av=" + strAv;
        re.body = re.body + "&mtp=android";
        this.rwdView.onProcUrlCompleted(null, re);
    }

    /**
     * Same shape as loadHome, for the page Api.getUtk0222Url returns: encrypted u and t through
     * loadUrlWithParams when fullscreen, a bare post otherwise.
     */
    private void loadFbuy() {
        String params = "";
        boolean isLogin = host.isFullscreen();
        if (isLogin) {
            String acct = SysPrefer.getAccount(activity);
            String token = SysPrefer.getLoginToken(activity);
            try {
                acct = acct.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(acct), "UTF-8");
                token = token.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(token), "UTF-8");
                params += "&u=" + acct;
                params += "&t=" + token;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url_0222 = Api.getUtk0222Url(activity);
            loadUrlWithParams(url_0222, params);
        } else {
            loadPostUrl(Api.getUtk0222Url(activity), "");
        }
    }

    /**
     * Posts the Facebook-unregistered page. When offline, it reports a network error to the host's
     * WebView client instead. When online, the SystimeTask supplies auth and cs, and each open*
     * field of pr, plus auth and cs, is AES-encrypted and URL-encoded into the body.
     */
    public void loadFbUnregisteredUrl(ParamFbUnregistered pr) {
        final String loadUrl = pr.getUrl();
        if (!CommonUtil.isNetworkConnected(this.activity)) {
            this.sendNetworkError(this.host.webViewClient, this.host.webView, loadUrl);
        } else {
            new SystimeTask(this.activity, new SystimeListener() {
                @Override
                public void onDwnSystimeCompleted(final ProgressDialog dlg, String auth, String cs) {
                    // The task finishes asynchronously. If the fragment has gone or is detached by
                    // then, the result is dropped and nothing is loaded.
                    if (UrlPresenter.getHost(UrlPresenter.this) == null) {
                        return;
                    }

                    if (!UrlPresenter.getHost(UrlPresenter.this).isAdded()) {
                        return;
                    }

                    final UrlPresenter.UrlRequest resp = new UrlPresenter.UrlRequest();
                    resp.url = loadUrl;
                    resp.body = "_DV=IAMAPP";

                    try {
                        // Unlike the account and token elsewhere, these values are encrypted
                        // without an empty check. If encoding fails, the body keeps only what was
                        // appended before the failure and is still sent, without av and mtp if the
                        // failure came early.
                        String openid = URLEncoder.encode(AesCipher.encrypt(pr.getOpenid()), "UTF-8");
                        String opensour = URLEncoder.encode(AesCipher.encrypt(pr.getOpensour()), "UTF-8");
                        String openemail = URLEncoder.encode(AesCipher.encrypt(pr.getOpenemail()), "UTF-8");
                        String openappid = URLEncoder.encode(AesCipher.encrypt(pr.getOpenappid()), "UTF-8");
                        String openidAuthStatus = URLEncoder.encode(AesCipher.encrypt(pr.getOpenid_auth_status()), "UTF-8");
                        String auth64 = URLEncoder.encode(AesCipher.encrypt(auth), "UTF-8");
                        String cs64 = URLEncoder.encode(AesCipher.encrypt(cs), "UTF-8");
                        resp.body = resp.body + "&openid=" + openid;
                        resp.body = resp.body + "&opensour=" + opensour;
                        resp.body = resp.body + "&openemail=" + openemail;
                        resp.body = resp.body + "&openappid=" + openappid;
                        resp.body = resp.body + "&openid_auth_status=" + openidAuthStatus;
                        resp.body = resp.body + "&auth=" + auth64;
                        resp.body = resp.body + "&cs=" + cs64;
                        String strAv = PageUtil.getVersionName(UrlPresenter.getActivity(UrlPresenter.this));
                        resp.body = resp.body + "&av=" + strAv;
                        resp.body = resp.body + "&mtp=android";
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The progress dialog from the SystimeTask is passed on, so the view can
                    // dismiss it when it handles the request.
                    if (UrlPresenter.getRwdView(UrlPresenter.this) != null) {
                        UrlPresenter.getRwdView(UrlPresenter.this).onProcUrlCompleted(dlg, resp);
                    }

                }
            });
        }
    }

    /**
     * Loads a URL with the stored account and token plus the SystimeTask's auth and cs, all
     * encrypted. The body order is _DV, av, mtp, u, t, cs, auth. Offline, it reports a network
     * error instead and starts no task.
     */
    public void loadUrlWithAuth(final String loadUrl) {
        if (!CommonUtil.isNetworkConnected(this.activity)) {
            this.sendNetworkError(this.host.webViewClient, this.host.webView, loadUrl);
        } else {
            new SystimeTask(this.activity, new SystimeListener() {
                @Override
                public void onDwnSystimeCompleted(final ProgressDialog dlg, String auth, String cs) {
                    if (UrlPresenter.getHost(UrlPresenter.this) == null) {
                        return;
                    }

                    if (!UrlPresenter.getHost(UrlPresenter.this).isAdded()) {
                        return;
                    }

                    final UrlPresenter.UrlRequest resp = new UrlPresenter.UrlRequest();
                    resp.url = loadUrl;
                    resp.body = "_DV=IAMAPP";
                    String strAv = PageUtil.getVersionName(UrlPresenter.getActivity(UrlPresenter.this));
                    resp.body = resp.body + "&av=" + strAv;
                    resp.body = resp.body + "&mtp=android";

                    try {
                        String acct = SysPrefer.getAccount(UrlPresenter.getActivity(UrlPresenter.this));
                        String token = SysPrefer.getLoginToken(UrlPresenter.getActivity(UrlPresenter.this));
                        // An empty stored account or token is sent as an empty value, not
                        // encrypted, so a signed-out session still posts "&u=&t=".
                        acct = acct.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(acct), "UTF-8");
                        token = token.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(token), "UTF-8");
                        auth = URLEncoder.encode(AesCipher.encrypt(auth), "UTF-8");
                        cs = URLEncoder.encode(AesCipher.encrypt(cs), "UTF-8");
                        resp.body = resp.body + "&u=" + acct;
                        resp.body = resp.body + "&t=" + token;
                        resp.body = resp.body + "&cs=" + cs;
                        resp.body = resp.body + "&auth=" + auth;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (UrlPresenter.getRwdView(UrlPresenter.this) != null) {
                        UrlPresenter.getRwdView(UrlPresenter.this).onProcUrlCompleted(dlg, resp);
                    }

                }
            });
        }
    }

    /**
     * The shared loader for authenticated pages. After a network check, it runs a SystimeTask and
     * builds "_DV=IAMAPP&cs=..&auth=..&av=..&mtp=android" followed by param verbatim. Callers must
     * therefore start param with "&".
     */
    public void loadUrlWithParams(final String loadUrl, final String param) {
        if (!CommonUtil.isNetworkConnected(this.activity)) {
            this.sendNetworkError(this.host.webViewClient, this.host.webView, loadUrl);
        } else {
            new SystimeTask(this.activity, new SystimeListener() {
                @Override
                public void onDwnSystimeCompleted(final ProgressDialog dlg, String auth, String cs) {
                    if (UrlPresenter.getHost(UrlPresenter.this) == null) {
                        return;
                    }

                    // isAdded guards against building a request for a fragment that is no longer
                    // attached to its activity.
                    if (!UrlPresenter.getHost(UrlPresenter.this).isAdded()) {
                        return;
                    }

                    final UrlPresenter.UrlRequest resp = new UrlPresenter.UrlRequest();
                    resp.url = loadUrl;

                    try {
                        resp.body = "_DV=IAMAPP";
                        resp.body = resp.body + "&cs=" + URLEncoder.encode(AesCipher.encrypt(cs), "UTF-8");
                        resp.body = resp.body + "&auth=" + URLEncoder.encode(AesCipher.encrypt(auth), "UTF-8");
                        String strAv = PageUtil.getVersionName(UrlPresenter.getActivity(UrlPresenter.this));
                        resp.body = resp.body + "&av=" + strAv;
                        resp.body = resp.body + "&mtp=android";
                        // param is appended after av and mtp. Example: param "&u=X&t=Y" makes the
                        // body end "&mtp=android&u=X&t=Y".
                        resp.body = resp.body + param;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (UrlPresenter.getRwdView(UrlPresenter.this) != null) {
                        UrlPresenter.getRwdView(UrlPresenter.this).onProcUrlCompleted(dlg, resp);
                    }

                }
            });
        }

    }

    /**
     * Builds the body synchronously, as "_DV=IAMAPP" + param + "&av=<version>&mtp=android", and
     * hands it to the view with no dialog. Unlike loadUrlWithParams, it does no network check and
     * adds no auth or cs.
     */
    public void loadPostUrl(String url, String param) {
        UrlPresenter.UrlRequest re = new UrlPresenter.UrlRequest();
        re.url = url;
        re.body = "_DV=IAMAPP";
        re.body = re.body + param;
        String strAv = PageUtil.getVersionName(activity);
        re.body = re.body + "&av=" + strAv;
        re.body = re.body + "&mtp=android";
        rwdView.onProcUrlCompleted(null, re);
    }

    /**
     * Maps an act to a loader. MODIFY_MEM and DIRECT_URL both load act.getDirectUrl() and then
     * fall through into default, whose break ends the switch. NONE and any other act without a
     * case do nothing. TAKEN_RTN is last, so it needs no break.
     */
    public void handleAct(RwdAct act) {
        switch (act) {
            case MODIFY_MEM:
            case DIRECT_URL:
                loadDirectUrl(act.getDirectUrl());
            default:
                break;
            case HOME:
                loadHome();
                break;
            case FORGOT_PWD:
                loadForgotPassword();
                break;
            case RESEND_VERIFY:
                loadResendVerify();
                break;
            case REGIST_MEM:
                loadRegisterMember();
                break;
            case MEM_SERV_CENTER:
                loadMemServCenter();
                break;
            case NEWS:
                loadNews();
                break;
            case FBUY:
                loadFbuy();
                break;
            case TAKEN_RTN:
                loadTakenRtn();
        }

    }

    /**
     * Called from outside to start bank mode. shouldOverrideUrl clears the flag once navigation is
     * back on a ticket host.
     */
    public void setBankPending(boolean b) {
        this.bankPending = b;
    }

    /**
     * Registers the Facebook login callbacks on the given button and keeps the returned
     * CallbackManager for onActivityResult. srcUrl is carried to onFbLoginSucc so the view knows
     * where the login started.
     */
    public void initFacebookLogin(View loginButton, final String srcUrl) {
        callbackManager = facebookSignIn.setupLoginButton(loginButton, new FacebookSignIn.OnFacebookListener() {
            @Override
            public void onCancel() {
                UrlPresenter.getRwdView(UrlPresenter.this).onFbLoginCancel();
            }

            @Override
            public void onError(FacebookException e) {
                UrlPresenter.getRwdView(UrlPresenter.this).onFbLoginError(e);
            }

            @Override
            public void onSuccess(FbProfileHandler fbProfileHandler, LoginResult loginResult) {
                // A missing email only triggers the message dialog. The flow still continues and
                // passes an empty email to onFbLoginSucc.
                if (fbProfileHandler.getEmail().length() == 0) {
                    AlertUtil.showMessageDialog(UrlPresenter.getActivity(UrlPresenter.this), "請提供Ｅmail資訊，以便進行帳號綁定。");
                }

                String appId = loginResult.getAccessToken().getApplicationId();
                UrlPresenter.getRwdView(UrlPresenter.this).onFbLoginSucc(srcUrl, fbProfileHandler.getId(), appId, fbProfileHandler.getEmail());
                // The Facebook session is logged out right after its id, app id and email have
                // been handed to the view, so the next tap starts a fresh login.
                UrlPresenter.getFacebookSignIn(UrlPresenter.this).logOut();
            }

            @Override
            public void onSuccess(Profile profile) {
                UrlPresenter.getFacebookSignIn(UrlPresenter.this).logOut();
            }
        });
    }

    public boolean isCanBack() {
        return this.canBack;
    }

    /**
     * Builds a LoginRequest for the given login type and credentials. Its listener relays each
     * outcome to the RwdView, and url is attached only to the two completion callbacks.
     */
    public void startLogin(LoginType loginType, String acct, String pwd, String id, String appId, String email, final String url, boolean goHome) {
        new LoginRequest(this.activity, loginType, acct, pwd, id, appId, email, goHome, new LoginListener() {
            @Override
            public void onFbLoginCompleted(LoginItem logItem) {
                UrlPresenter.getRwdView(UrlPresenter.this).onFbLoginCompleted(logItem, url);
            }

            @Override
            public void onLoginCompleted(LoginItem logItem) {
                UrlPresenter.getRwdView(UrlPresenter.this).onLoginCompleted(logItem, url);
            }

            @Override
            public void onLoginFailed(boolean includeLogout) {
                UrlPresenter.getRwdView(UrlPresenter.this).onLoginFailed(includeLogout);
            }

            @Override
            public void onModifyMem(RtnLogin rtnLogin, String acct, String newPwd) {
                UrlPresenter.getRwdView(UrlPresenter.this).onModifyMem(rtnLogin, acct, newPwd);
            }

            @Override
            public void onOpenBUFbBrowser(RtnLogin rtnLogin, ParamFbUnregistered pr) {
                UrlPresenter.getRwdView(UrlPresenter.this).onOpenBUFbBrowser(rtnLogin, pr);
            }

            @Override
            public void onOpenBrowser(RtnLogin rtnLogin) {
                UrlPresenter.getRwdView(UrlPresenter.this).onOpenBrowser(rtnLogin);
            }

            @Override
            public void onOpenFbBrowser(ParamFbUnregistered pr) {
                UrlPresenter.getRwdView(UrlPresenter.this).onOpenFbBrowser(pr);
            }
        });
    }

    public int getContainerId() {
        return this.containerId;
    }

    public int getCurrentPageIdx() {
        return this.currentPageIdx;
    }

    public RwdAct getRwdAct() {
        return this.rwdAct;
    }

    /**
     * Reports "no connection" through the client's scale listener as a failed load of url, so the
     * offline case is shown through the same error path as other WebView load errors.
     */
    public void sendNetworkError(CusWebViewClient cusWebViewClient, WebView wv, String url) {
        cusWebViewClient.getScaleListener1().onReceivedError(wv, -2, "net::ERR_INTERNET_DISCONNECTED", url);
    }

    /**
     * Forwards results to the Facebook CallbackManager. Before initFacebookLogin has run, the
     * forwarding is skipped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.callbackManager != null) {
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void onViewClick(View v) {
        // btn_home loads home only while the fragment still has a WebView. The Facebook and
        // left-icon buttons are passed straight to the view. Other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_home:
                if (this.host != null && this.host.webView != null) {
                    this.handleAct(RwdAct.HOME);
                }
                break;
            case R.id.fb_login:
                this.rwdView.onFbLoginClick();
                break;
            case R.id.left_icon:
                this.rwdView.onLeftIconClick();
        }

    }

    /**
     * Creates and initializes the FacebookSignIn that initFacebookLogin, logInWithFacebook and the
     * login callbacks dereference, so it must be called before any of them.
     */
    public void initFacebookSignIn() {
        this.facebookSignIn = new FacebookSignIn(false, this.activity, this.host);
        this.facebookSignIn.initialize();
    }

    /**
     * Restores the fields from the bundle, then replays the restored act so the page for that act
     * loads again. The order number is replaced only when its key is present; otherwise the
     * earlier value, "" by default, stays.
     */
    public void restoreState(Bundle savedInstanceState) {
        this.containerId = savedInstanceState.getInt("container_id");
        this.currentPageIdx = savedInstanceState.getInt("current_page_idx");
        this.canBack = savedInstanceState.getBoolean("can_back");
        this.rwdAct = (RwdAct)savedInstanceState.get("rwd_act");
        if (savedInstanceState.containsKey("order_number_for_rtn")) {
            this.orderNumberForRtn = savedInstanceState.getString("order_number_for_rtn");
        }

        this.handleAct(this.rwdAct);
    }

    /**
     * Dismisses the client's progress dialog before the WebView is destroyed. Any Exception thrown
     * during this teardown is swallowed.
     */
    public void onClose() {
        try {
            if (this.host == null) {
                return;
            }
            if (this.host.webViewClient != null) {
                this.host.webViewClient.dismissProgressDialog();
            }

            this.clearWebView();
        } catch (Exception e) {
        }

    }

    public void logInWithFacebook() {
        this.facebookSignIn.logIn(this.host);
    }

    /**
     * Whether a link stays in the app: its host is one of the ticket sites (the app's own server
     * included) or a subdomain of one, or it is one of the recommendation pages.
     */
    public static boolean isAppUrl(Context context, String domain, String url) {
        // The ticket sites and the third recommendation entry are matched by host. The other four
        // recommendation entries are compared with the whole URL, ignoring case, so any extra path
        // or query string makes them fail.
        return isHostOf(domain, Api.Domain.prod) || isHostOf(domain, Uri.parse(Api.getUtk0101Url(context)).getHost()) || isHostOf(domain, Api.Domain.test_shadow) || isHostOf(domain, Api.Domain.test_shadow2) || isHostOf(domain, Api.Domain.test_prod) || isHostOf(domain, Api.Domain.prod_recmd_3) || isHostOf(domain, Api.Domain.queue_url) || url.equalsIgnoreCase(Api.Domain.prod_recmd_1) || url.equalsIgnoreCase(Api.Domain.prod_recmd_2) || url.equalsIgnoreCase(Api.Domain.test_recmd_1) || url.equalsIgnoreCase(Api.Domain.test_recmd_2);
    }

    /**
     * The host is the site itself or a subdomain of it; a null host is neither.
     */
    private static boolean isHostOf(String domain, String site) {
        // Requiring a dot before the suffix keeps look-alike hosts out. With site "example.com",
        // "m.example.com" matches but "badexample.com" does not.
        return domain != null && (domain.equalsIgnoreCase(site) || domain.toLowerCase().endsWith("." + site.toLowerCase()));
    }

    public boolean shouldOverrideUrl(WebView webView, String scheme, String domain, String url, CusWebViewClient cusWebViewClient, ValueHolder<Boolean> historyUpdateCompleted) {
        if (!CommonUtil.isNetworkConnected(this.activity)) {
            webView.stopLoading();
            this.sendNetworkError(cusWebViewClient, webView, url);
            return true;
        } else if (this.handleIntentUrl(webView, url)) {
            return true;
        } else if (this.handleMailto(webView, url)) {
            return true;
        } else {
            // Any of the five ticket hosts ends bank mode, so the navigation that returns from the
            // bank is handled normally below.
            if (this.bankPending && isHostOf(domain, Api.Domain.prod)) {
                this.bankPending = false;
            }

            if (this.bankPending && isHostOf(domain, Api.Domain.test_shadow)) {
                this.bankPending = false;
            }

            if (this.bankPending && isHostOf(domain, Api.Domain.test_shadow2)) {
                this.bankPending = false;
            }

            if (this.bankPending && isHostOf(domain, Api.Domain.test_prod)) {
                this.bankPending = false;
            }

            if (this.bankPending && isHostOf(domain, Uri.parse(Api.getUtk0101Url(this.activity)).getHost())) {
                this.bankPending = false;
            }

            if (this.bankPending) {
                this.rwdView.onWebDetectBank(url);
                return true;
            } else {
                // When the required app is missing, a dialog is shown, and its button reloads the
                // history's current URL so the WebView leaves the payment link. When the app is
                // installed, the URL continues to the domain checks.
                if (url.contains("line://pay/payment/")) {
                    final Context mContext = webView.getContext();
                    if (!this.isLineInstalled(mContext)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("未成功");
                        builder.setMessage("請先安裝LINE應用程式");
                        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                webView.loadUrl(UrlPresenter.getHost(UrlPresenter.this).getHistory().getCurrentUrl());
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        return true;
                    }
                }

                // Off-site links are never loaded here; onWebDetectUnknowDomain decides what to do
                // with them.
                if (!isAppUrl(this.activity, domain, url)) {
                    this.rwdView.onWebDetectUnknowDomain(url);
                    return true;
                } else {
                    // Reaching the home page is only reported to the view; the URL still goes on
                    // to action parsing.
                    if (CommonUtil.containsIgnoreCase(url, "UTK0101_.aspx")) {
                        this.rwdView.onWebDetectHome(url);
                    }

                    ParserUtil.ActionResult actionResult = ParserUtil.parseAppAction(url);
                    // whether the action's back page, where a login may be sent, is on a ticket site
                    boolean appBackUrl = isAppUrl(this.activity, Uri.parse(actionResult.backUrl).getHost(), actionResult.backUrl);
                    switch (actionResult.action) {
                        // These actions stop the load without any further handling.
                        case ACTION_URL:
                        case NONE_ACT:
                        case NO_ACTION:
                            return true;
                        case ACTION_LOGIN:
                            if (cusWebViewClient != null) {
                                cusWebViewClient.dismissProgressDialog();
                            }

                            // A login prompt only returns to back URLs on a ticket site. Example:
                            // an empty or off-site back URL sends the login to Api.getUtk0101Url
                            // instead.
                            if (actionResult.backUrl.isEmpty() || !appBackUrl) {
                                this.rwdView.showLoginAndDirect2BackUrl(Api.getUtk0101Url(this.activity));
                            } else {
                                this.rwdView.showLoginAndDirect2BackUrl(actionResult.backUrl);
                            }

                            return true;
                        case ACTION_NEWLOGIN:
                            if (cusWebViewClient != null) {
                                cusWebViewClient.dismissProgressDialog();
                            }

                            // Same fallback as ACTION_LOGIN: an empty or off-site back URL is
                            // replaced with the home URL.
                            if (actionResult.backUrl.isEmpty() || !appBackUrl) {
                                this.rwdView.showLoginAndDirect2BackUrl(Api.getUtk0101Url(this.activity));
                            } else {
                                this.rwdView.showLoginAndDirect2BackUrl(actionResult.backUrl);
                            }

                            return true;
                        case RENEWTICKET:
                            if (cusWebViewClient != null) {
                                cusWebViewClient.dismissProgressDialog();
                            }

                            // The check differs from the login cases. Only a non-empty, off-site
                            // back URL goes home; an empty back URL is passed as is to
                            // gotoRefreshTicket.
                            if (!actionResult.backUrl.isEmpty() && !appBackUrl) {
                                this.rwdView.gotoHome();
                            } else {
                                this.rwdView.gotoRefreshTicket(actionResult.backUrl);
                            }
                            return true;
                        case STOP_ALERT_MSG:
                            if (cusWebViewClient != null) {
                                cusWebViewClient.dismissProgressDialog();
                            }

                            // Passes the current rwdAct along with the parsed message, button text
                            // and URL, so the view can decide what follows the alert.
                            this.rwdView.gotoStopAlertMsg(this.rwdAct, actionResult.msg, actionResult.buttonMsg, actionResult.url);
                            return true;
                        case LOGOUT:
                            if (cusWebViewClient != null) {
                                cusWebViewClient.dismissProgressDialog();
                            }

                            this.rwdView.gotoLogout(actionResult.backUrl);
                            return true;
                        case AUTO_LOGIN:
                            if (cusWebViewClient != null) {
                                cusWebViewClient.dismissProgressDialog();
                            }

                            // An empty or off-site back URL goes home. A fullscreen host reloads
                            // the back URL with the encrypted account, token and fixed authtype
                            // and _type values. Otherwise the user is asked to log in first and is
                            // then sent to the back URL.
                            if (actionResult.backUrl.isEmpty() || !appBackUrl) {
                                this.rwdView.gotoHome();
                            } else if (this.host.isFullscreen()) {
                                String param = "";

                                try {
                                    String acct = SysPrefer.getAccount(this.activity);
                                    String token = SysPrefer.getLoginToken(this.activity);
                                    acct = acct.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(acct), "UTF-8");
                                    token = token.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(token), "UTF-8");
                                    param = param + "&u=" + acct;
                                    param = param + "&t=" + token;
                                    param = param + "&authtype=" + URLEncoder.encode(AesCipher.encrypt("web"), "UTF-8");
                                    param = param + "&_type=" + URLEncoder.encode(AesCipher.encrypt("auto"), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                this.loadUrlWithParams(actionResult.backUrl, param);
                            } else {
                                this.rwdView.showLoginAndDirect2BackUrl(actionResult.backUrl);
                            }

                            return true;
                        default:
                            // Before the first update of a navigation, or while the back stack is
                            // empty, the URL is pushed as a new history entry. Later updates
                            // replace the current entry instead, so one navigation adds at most
                            // one entry.
                            if (!historyUpdateCompleted.getValue() || this.host.getHistory().getBackStack().size() <= 0) {
                                this.host.getHistory().onUrlLoaded(url);
                            } else {
                                this.host.getHistory().updateCurrentUrl(url);
                            }

                            historyUpdateCompleted.setValue(true);
                            // The load is started here and true is returned, so the WebView does
                            // not load the same URL a second time.
                            webView.loadUrl(url);
                            return true;
                    }
                }
            }
        }
    }

    /**
     * Cancels the client's load timeout so that a refresh started by the user is not reported as a
     * timeout.
     */
    public void onPageRefresh() {
        if (this.host == null) {
            return;
        }

        if (this.host.webViewClient != null) {
            this.host.webViewClient.cancelTimeout();
        }

    }

    /**
     * The account and password from the login result are sent as u and t in the same encrypted
     * form as the stored account and token elsewhere, and the login response's URL is loaded
     * through loadUrlWithParams.
     */
    public void loadRtnLoginUrl(RtnLogin rl, String acct, String pw) {
        String param = "";
        try {
            acct = acct.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(acct), "UTF-8");
            pw = pw.isEmpty() ? "" : URLEncoder.encode(AesCipher.encrypt(pw), "UTF-8");
            param = param + "&u=" + acct;
            param = param + "&t=" + pw;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.loadUrlWithParams(rl.getUrl(), param);
    }

    public void onPageLoaded(String url) {
    }

    /**
     * The request handed to RwdView.onProcUrlCompleted: the target URL and a form body of
     * "&"-joined fields. Both start as "", never null.
     */
    public static class UrlRequest {
        public String url = "";
        public String body = "";

        public UrlRequest() {
        }
    }
}
