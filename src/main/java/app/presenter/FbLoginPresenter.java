/*
 * Runs the login page: view clicks are routed to the fragment as an UnLoginView, navigation
 * requests push RwdFragment pages into the tab container, account logins go through LoginRequest,
 * and Facebook sign-in goes through FacebookSignIn and the Facebook LoginManager. onRestoreState
 * must run before onFbLoginClicked, because only it creates fbSignIn, and onFbLoginClicked must
 * run before onActivityResult for results to reach a registered callback manager. A successful
 * Facebook sign-in hands the user id, application id and email to the view.
 */
package app.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseActivity;
import com.galmebex.udntickets.enums.ChgFragAnim;
import com.galmebex.udntickets.enums.LoginType;
import com.galmebex.udntickets.enums.RwdAct;
import com.galmebex.udntickets.interfaces.LoginListener;
import com.galmebex.udntickets.model.LoginItem;
import com.galmebex.udntickets.model.param.ParamFbUnregistered;
import com.galmebex.udntickets.model.rtn.RtnLogin;
import com.galmebex.udntickets.view.UnLoginView;
import com.util.signin.facebook.FacebookSignIn;

import java.util.Arrays;

import app.facebook.FbProfileHandler;
import app.login.LoginRequest;
import app.login2.LoginFragment;
import app.rwd.RwdFragment;

public class FbLoginPresenter {
    public static final String current_page_num_KEY = "current_page_num";
    public static final String backurl_KEY = "backurl";
    private BaseActivity activity;
    private LoginFragment page;
    private UnLoginView view;
    /**
     * Read back from the saved bundle and exposed through getCurrentPageNum; nothing else here
     * changes it.
     */
    private int currentPageNum;
    /**
     * Starts empty and is replaced in onRestoreState, where it becomes null if the bundle lacks
     * the key.
     */
    private String backUrl = "";

    private FacebookSignIn fbSignIn;
    private CallbackManager callbackManager;
    private String fbProvider = "fb";

    /**
     * The fragment serves as both the page and the view.
     */
    public FbLoginPresenter(BaseActivity activity, LoginFragment page) {
        this.activity = activity;
        this.page = page;
        this.view = page;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public void onClick(View v) {
        // Ids outside the six matched here are ignored.
        switch (v.getId()) {
            case R.id.layout_head:
                view.onHeadClick();
                break;
            case R.id.regist_mem:
                view.onRegistClick();
                break;
            case R.id.confirm:
                view.onLoginClick();
                break;
            case R.id.resend_mail:
                view.onResendClick();
                break;
            case R.id.forgot_pwd:
                view.onForgotClick();
                break;
            case R.id.fb_login:
                view.onFbLoginClick();
                break;

        }
    }

    public void onRestoreState(Bundle savedInstanceState) {
        // The bundle must be non-null; a missing page number reads as 0.
        currentPageNum = savedInstanceState.getInt(current_page_num_KEY);
        backUrl = savedInstanceState.getString(backurl_KEY);

        // The sign-in helper is built and initialized here, so it exists only after state has been
        // restored.
        fbSignIn = new FacebookSignIn(false, activity, page);
        fbSignIn.initialize();
    }

    public void onFbLoginRequested() {
        // Requests only the public_profile read permission, with the fragment hosting the login.
        LoginManager.getInstance().logInWithReadPermissions(page, Arrays.asList("public_profile"));
    }

    public void onForgotPwdClicked() {
        // Each navigation method pushes an RwdFragment into the tab container for the current
        // tab's index, differing only in the action, with no change animation.
        page.addFragment(R.id.tabContainer, RwdFragment
                        .newInstance(R.id.tabContainer, page.getCurrentTab().getIdx(), true, RwdAct.FORGOT_PWD),
                true, ChgFragAnim.NONE);
    }

    public void onHomeClicked() {
        page.addFragment(R.id.tabContainer, RwdFragment
                        .newInstance(R.id.tabContainer, page.getCurrentTab().getIdx(), true, RwdAct.HOME),
                true, ChgFragAnim.NONE);
    }

    public void onRegistClicked() {
        page.addFragment(R.id.tabContainer, RwdFragment
                        .newInstance(R.id.tabContainer, page.getCurrentTab().getIdx(), true, RwdAct.REGIST_MEM),
                true, ChgFragAnim.NONE);
    }

    public void onResendClicked() {
        page.addFragment(R.id.tabContainer, RwdFragment
                        .newInstance(R.id.tabContainer, page.getCurrentTab().getIdx(), true, RwdAct.RESEND_VERIFY),
                true, ChgFragAnim.NONE);
    }

    /**
     * Results from LoginRequest arrive here. A Facebook login completes like an account login;
     * failure produces no view callback.
     */
    LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginCompleted(LoginItem item) {
            view.onLoginCompleted(item);
        }

        @Override
        public void onFbLoginCompleted(LoginItem item) {
            view.onLoginCompleted(item);
        }

        @Override
        public void onModifyMem(RtnLogin rtnLogin, String account, String password) {
            view.onModifyMem(rtnLogin, account, password);
        }

        @Override
        public void onOpenFbBrowser(ParamFbUnregistered paramFbUnregistered) {
            view.onOpenFbBrowser(paramFbUnregistered);
        }

        @Override
        public void onOpenBUFbBrowser(RtnLogin rtnLogin, ParamFbUnregistered paramFbUnregistered) {
            // The RtnLogin argument is dropped; only the unregistered-account parameters reach the
            // view.
            view.onOpenFbBrowser(paramFbUnregistered);
        }

        @Override
        public void onOpenBrowser(RtnLogin rtnLogin) {
            view.onOpenBrowser(rtnLogin);
        }

        @Override
        public void onLoginFailed(boolean passiveLogin) {

        }

    };

    public void login(LoginType loginType, String account, String pwd, String fbUserId, String fbAppId, String email, boolean passiveLogin) {
        // The request object is not kept; its results arrive only through loginListener.
        new LoginRequest(activity, loginType, account, pwd, fbUserId, fbAppId, email,
                passiveLogin, loginListener);
    }


    public void onFbLoginClicked(View v) {
        // Each call registers a fresh callback and replaces the stored callback manager that
        // onActivityResult forwards to.
        callbackManager = fbSignIn.registerLoginManagerCallback(new FacebookSignIn.OnFacebookListener() {
            @Override
            public void onSuccess(Profile profile) {
                // fbSignIn.logOut runs in both success paths.
                fbSignIn.logOut();
            }

            @Override
            public void onSuccess(FbProfileHandler fbProfileHandler, LoginResult loginResult) {
                // The view gets the access token's user id and application id, then the email.
                view.onFbLoginSucc(loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getApplicationId(), fbProfileHandler.getEmailStr());
                fbSignIn.logOut();
            }

            @Override
            public void onCancel() {
                // Cancellation and errors reach the view without fbSignIn.logOut being called.
                view.onFbLoginonCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                view.onFbLoginError(exception);
            }
        });
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving before any Facebook callback was registered are dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {

    }
}
