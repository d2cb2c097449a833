/*
 * Login screen for web accounts and Facebook. onCreateView builds the FbLoginPresenter, restores
 * it from the fragment arguments, binds the views and routes every tap to the presenter. The
 * presenter answers through the UnLoginView callbacks below, which validate input, show dialogs or
 * toasts, open URLs, push a member-edit page or switch tabs. Resume, stop, destroy and activity
 * results are also forwarded to the presenter, which therefore has to exist first.
 */
package app.login2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseFragment;
import com.galmebex.udntickets.config.TAB;
import com.galmebex.udntickets.enums.ChgFragAnim;
import com.galmebex.udntickets.enums.LoginType;
import com.galmebex.udntickets.enums.RwdAct;
import com.galmebex.udntickets.model.LoginItem;
import com.galmebex.udntickets.model.param.ParamFbUnregistered;
import com.galmebex.udntickets.model.rtn.RtnLogin;
import com.galmebex.udntickets.view.UnLoginView;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;

import app.presenter.FbLoginPresenter;
import app.rwd.RwdFragment;

public class LoginFragment extends BaseFragment implements
        UnLoginView,
        View.OnClickListener {

    /**
     * Assigned only in onCreateView. The lifecycle and click callbacks dereference it, so they
     * assume the view has already been created.
     */
    private FbLoginPresenter presenter;

    private ViewGroup headLayout;
    private EditText accountInput;
    private EditText passwordInput;
    private TextView forgotPwdText;
    private TextView resendMailText;
    private Button confirmButton;
    private TextView registMemText;
    private TextView fbLoginText;

    /**
     * Kept so onLoginClick can pass it to hideKeyboard after the view is built.
     */
    public View rootView;

    /**
     * Packs the originating page number and the back URL into the arguments Bundle, which
     * onCreateView later hands to presenter.onRestoreState.
     */
    public static LoginFragment newInstance(int fromPageNum, String backurl) {
        Bundle bundle = new Bundle();
        bundle.putInt("current_page_num", fromPageNum);
        bundle.putString("backurl", backurl);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Every view registered in onCreateView lands here, and the tap is passed to the presenter
        // unchanged.
        presenter.onClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_unlogin, container, false);

//--------------------Presenter

        presenter = new FbLoginPresenter(getBaseActivity(), this);
        // getArguments() is null if the fragment was not built through newInstance.
        presenter.onRestoreState(getArguments());
        // Runs before the fields are bound, so the presenter receives the whole inflated tree
        // rather than individual views.
        presenter.onFbLoginClicked(rootView);

//--------------------Initial Views

        headLayout = rootView.findViewById(R.id.layout_head);
        accountInput = rootView.findViewById(R.id.account);
        passwordInput = rootView.findViewById(R.id.password);
        forgotPwdText = rootView.findViewById(R.id.forgot_pwd);
        resendMailText = rootView.findViewById(R.id.resend_mail);
        confirmButton = rootView.findViewById(R.id.confirm);
        registMemText = rootView.findViewById(R.id.regist_mem);
        fbLoginText = rootView.findViewById(R.id.fb_login);

//--------------------Set Views' Event Handlers

        headLayout.setOnClickListener(this);
        accountInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        fbLoginText.setOnClickListener(this);
        registMemText.setOnClickListener(this);
        forgotPwdText.setOnClickListener(this);
        resendMailText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        showFragment(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onFbLoginonCancel() {

    }

    @Override
    public void onFbLoginClick() {
        presenter.onFbLoginRequested();
    }

    @Override
    public void onFbLoginError(FacebookException e) {
        // The exception message is appended in parentheses. For a message "x" the toast reads
        // "<fb_login_error text> (x)", and a null message shows "(null)".
        Toast.makeText(getBaseActivity(), getString(R.string.fb_login_error) + " (" + e.getMessage() + ")", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFbLoginSucc(String uid, String appId, String email) {
        // The Facebook uid is passed twice, as the gid on the LoginType and as the uid argument.
        // Account and password are empty strings.
        presenter.login(LoginType.Facebook.setGid(uid), "", "", uid, appId, email, false);
    }

    @Override
    public void onForgotClick() {
        presenter.onForgotPwdClicked();
    }

    @Override
    public void onForgotPwdCompleted(String message) {
        AlertUtil.showMessageDialog(getContext(), message);
    }

    @Override
    public void onHeadClick() {
        presenter.onHomeClicked();
    }

    /**
     * 登入: 比對會員帳號
     */
    @Override
    public void onLoginClick() {

        // Proceeds only while isNavigating() returns true; otherwise the tap is dropped silently.
        if (!isNavigating()) {
            return;
        }

        // Trimming makes whitespace-only input count as empty, so an account of "  " triggers the
        // pls_input_email prompt.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // The account is checked before the password, so at most one prompt appears per tap.
        if (account.isEmpty()) {
            AlertUtil.showMessageResDialog(getContext(), R.string.pls_input_email);
        } else if (password.isEmpty()) {
            AlertUtil.showMessageResDialog(getContext(), R.string.pls_input_pwd);
        } else {
            // The keyboard is hidden before the request. A web login sends empty uid, appId and
            // email.
            PageUtil.hideKeyboard(getBaseActivity(), rootView);
            presenter.login(LoginType.Web, account, password, "", "", "", false);
        }
    }

    @Override
    public void onLoginCompleted(LoginItem loginItem) {
        selectTab(TAB.LoginFrag);
    }

    @Override
    public void onModifyMem(RtnLogin result, String account, String password) {
        // Pushes an RwdFragment into tabContainer carrying the MODIFY_MEM action with the
        // server-supplied URL and the current page number.
        addFragment(R.id.tabContainer, RwdFragment.newInstance(R.id.tabContainer, presenter.getCurrentPageNum(), false, RwdAct.MODIFY_MEM.setDirectUrl(result.getUrl())), true, ChgFragAnim.NONE);
    }

    @Override
    public void onOpenBUFbBrowser(RtnLogin result, ParamFbUnregistered fbAuthResult) {
        String url = fbAuthResult.getUrl();
        PageUtil.openUrl(getBaseActivity(), url);
    }

    @Override
    public void onOpenBrowser(RtnLogin result) {
        final String url = result.getUrl();
        final String message = result.getMESSAGE();
        // The url and message are final so the anonymous listener can capture them. Confirm opens
        // the URL, and cancel only closes the dialog.
        AlertUtil.showTitledContentDialog(getBaseActivity(), null, message, R.string.confirm, R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageUtil.openUrl(getBaseActivity(), url);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    @Override
    public void onOpenFbBrowser(ParamFbUnregistered fbAuthResult) {
        // Same behaviour as onOpenBUFbBrowser, but without a login result.
        String url = fbAuthResult.getUrl();
        PageUtil.openUrl(getBaseActivity(), url);
    }

    @Override
    public void onRegistClick() {
        presenter.onRegistClicked();
    }

    @Override
    public void onResendClick() {
        presenter.onResendClicked();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded without filtering, so the presenter sees every request code after the base
        // class has handled it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

}
