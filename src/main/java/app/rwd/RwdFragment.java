/*
 * Hosts a web page inside a tab and connects WebView events, in-app navigation history and login
 * dialogs to a UrlPresenter. onCreateView builds the WebView, attaches the client from
 * WebViewHelper, a FileChooserChromeClient and a keyboard listener, then creates the presenter and
 * passes it the arguments built by newInstance. Each page start is recorded in BrowseHistory, a
 * back/forward stack of URLs kept apart from the WebView's own history, which handleBack and
 * loadCurrentUrl step through before asking the presenter or WebView to load the chosen URL. The
 * presenter calls back through the RwdView methods: onProcUrlCompleted performs the actual GET or
 * POST, and the login, Facebook and alert callbacks show dialogs, load a backUrl and reselect the
 * current tab.
 */
package app.rwd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.presenter.UrlPresenter;
import app.util.AesCipher;
import app.util.CommonUtil;
import app.util.ValueHolder;

import com.facebook.FacebookException;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.base.BaseFragment;
import com.galmebex.udntickets.config.TAB;
import com.galmebex.udntickets.enums.FragAct;
import com.galmebex.udntickets.enums.LoginType;
import com.galmebex.udntickets.enums.ReSendParamPage;
import com.galmebex.udntickets.enums.RwdAct;
import com.galmebex.udntickets.model.LoginItem;
import com.galmebex.udntickets.model.param.ParamFbUnregistered;
import com.galmebex.udntickets.model.rtn.RtnLogin;
import com.galmebex.udntickets.view.RwdView;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;
import com.util.sys.GlobalApplication;
import com.util.view.CustomWebView;
import com.util.view.KeyboardLayout;
import com.util.webview.AlertWebChromeClient;
import com.util.webview.CusWebViewClient;
import com.util.webview.WebViewHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;
import java.util.Stack;

/**
 * Receives its own clicks, WebView client events, alert confirmations, keyboard changes and
 * touches, so all of these reach the same fields and the same presenter.
 */
public class RwdFragment extends BaseFragment implements
        RwdView,
        View.OnClickListener,
        CusWebViewClient.WebViewClientScaleListener1,
        AlertWebChromeClient.OnAlertListener,
        KeyboardLayout.KeyboardLayoutListener,
        View.OnTouchListener {
    /**
     * Request code for the read-storage permission requested in requestStoragePermission.
     */
    private static final int REQ_READ_STORAGE = 123;
    /**
     * Request code for the chooser started in openFileChooser. onActivityResult matches it to
     * answer filePathCallback.
     */
    private static final int REQ_FILE_CHOOSER = 1;

    /**
     * Created in onCreateView. Most methods here dereference it without a null check, so they rely
     * on onCreateView having run first.
     */
    private UrlPresenter presenter;
    /**
     * Holds the dialog made in onCreateWindow so that onDialogKey and onCloseWindow can cancel it.
     * Each new window replaces the previous reference.
     */
    public AlertDialog alertDialog;
    public CustomWebView webView;
    public CusWebViewClient webViewClient;
    public View rootView;
    public ViewGroup errorView;
    /**
     * Pending WebView callback from onShowFileChooser. onActivityResult answers it once and then
     * sets it back to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private BrowseHistory history;
    /**
     * Start as empty strings so the isEmpty checks in the login dialog never meet null. They are
     * overwritten with the trimmed dialog entries on each confirm.
     */
    private String account = "", password = "";
    /**
     * The login dialog from showLoginAndDirect2BackUrl. Login completion and the Facebook
     * callbacks cancel it when it is non-null.
     */
    private Dialog dialog;
    /**
     * Makes sure only the very first page start seeds the history through pushUrl. Later starts go
     * through onUrlLoaded, even after the history is cleared.
     */
    private boolean firstPageStarted;
    private Fragment fragment;
    private GlobalApplication app;
    /**
     * Y of the last finger lift, in WebView coordinates. onKeyboardStateChanged reads it to choose
     * how far to shift the WebView.
     */
    private int lastTouchY;
    /**
     * Mutable holder passed to the presenter in onShouldOverrideUrlLoading so that it can mark a
     * redirect. onPageFinished always leaves it false.
     */
    private ValueHolder<Boolean> redirecting = new ValueHolder<>(false);

    /**
     * These static accessors expose private fields to the inner and anonymous classes below. Each
     * setter returns the value it has just stored.
     */
    public static UrlPresenter getPresenter(RwdFragment rwdFragment) {
        return rwdFragment.presenter;
    }

    public static String getAccount(RwdFragment rwdFragment) {
        return rwdFragment.account;
    }

    public static String setAccount(RwdFragment rwdFragment, String account) {
        rwdFragment.account = account;
        return account;
    }

    public static String getPassword(RwdFragment rwdFragment) {
        return rwdFragment.password;
    }

    public static String setPassword(RwdFragment rwdFragment, String password) {
        rwdFragment.password = password;
        return password;
    }

    public static ValueCallback setFilePathCallback(RwdFragment rwdFragment, ValueCallback valueCallback) {
        rwdFragment.filePathCallback = valueCallback;
        return valueCallback;
    }

    /**
     * Returns true only when permission was already granted and the chooser has been launched.
     */
    public static boolean openFileChooserIfPermitted(RwdFragment rwdFragment) {
        return rwdFragment.requestStoragePermission();
    }

    /**
     * The Bundle keys written here are handed unchanged to presenter.restoreState in onCreateView.
     */
    public static RwdFragment newInstance(int containerId, int currentPageIdx, boolean canBack, RwdAct rwdAct) {
        Bundle args = new Bundle();
        args.putInt("container_id", containerId);
        args.putInt("current_page_idx", currentPageIdx);
        args.putBoolean("can_back", canBack);
        args.putSerializable("rwd_act", rwdAct);
        RwdFragment rwdFragment = new RwdFragment();
        rwdFragment.setArguments(args);
        return rwdFragment;
    }

    /**
     * Writes the same keys as newInstance plus order_number_for_rtn, so both forms reach
     * restoreState with the same layout.
     */
    public static RwdFragment newInstanceWithOrder(int containerId, int currentPageIdx, boolean canBack, RwdAct rwdAct, String orderNumberForRtn) {
        Bundle args = new Bundle();
        args.putInt("container_id", containerId);
        args.putInt("current_page_idx", currentPageIdx);
        args.putBoolean("can_back", canBack);
        args.putSerializable("rwd_act", rwdAct);
        args.putString("order_number_for_rtn", orderNumberForRtn);
        RwdFragment rwdFragment = new RwdFragment();
        rwdFragment.setArguments(args);
        return rwdFragment;
    }

    public class FileChooserChromeClient extends WebChromeClient {
        public Context context;

        public FileChooserChromeClient(Context context) {
            this.context = context;
        }

        /**
         * Shows the popup in a non-cancelable dialog and loads the "url" entry read from the
         * message passed to requestFocusNodeHref; with no url there (no link under the last touch)
         * it opens no window. SOFT_INPUT_ADJUST_RESIZE makes the dialog resize for the keyboard.
         */
        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            // The dialog wraps the same WebView that asked for the new window. The url found below
            // is loaded into that WebView, not into a new one.
            builder.setView(webView);
            builder.setCancelable(false);
            // Stored in the outer field because the key listener and onCloseWindow look it up from
            // there.
            RwdFragment.this.alertDialog = builder.create();
            RwdFragment.this.alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            RwdFragment.this.alertDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> FileChooserChromeClient.this.onDialogKey(dialogInterface, keyCode, keyEvent));
            Message obtainMessage = webView.getHandler().obtainMessage();
            webView.requestFocusNodeHref(obtainMessage);
            String url = obtainMessage.getData().getString("url");
            if (url == null) {
                return false;
            }
            webView.loadUrl(url);
            return true;
        }

        /**
         * Every key but KEYCODE_BACK is consumed. Back cancels the popup dialog and returns false;
         * with no dialog, back is consumed as well.
         */
        private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return true;
            }
            if (RwdFragment.this.alertDialog == null) {
                return true;
            }
            RwdFragment.this.alertDialog.cancel();
            return false;
        }

        @Override
        public void onCloseWindow(WebView webView) {
            // A null field means onCreateWindow has not run yet, so there is nothing to cancel.
            if (RwdFragment.this.alertDialog != null) {
                RwdFragment.this.alertDialog.cancel();
            }
            super.onCloseWindow(webView);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
            // The callback is stored before permission is checked, so that a chooser opened now,
            // or later after a grant, can answer it in onActivityResult.
            setFilePathCallback(RwdFragment.this, callback);
            // The WebView takes this as whether the chooser is being handled. It is true only when
            // permission was already granted.
            return openFileChooserIfPermitted(RwdFragment.this);
        }
    }

    /**
     * Keeps the URLs of back and forward steps in two stacks, with currentUrl held apart from
     * them. The bottom entry pushed by pushUrl at seeding stays behind as a floor that moveBack
     * never pops.
     */
    public class BrowseHistory {
        public Stack<String> backStack;
        public String currentUrl = "";
        public Stack<String> forwardStack;

        public static boolean canGoBack(BrowseHistory browseHistory) {
            return browseHistory.hasBack();
        }

        public static boolean goBack(BrowseHistory browseHistory) {
            return browseHistory.moveBack();
        }

        public static boolean goForward(BrowseHistory browseHistory) {
            return browseHistory.moveForward();
        }

        public static void pushUrl(BrowseHistory browseHistory, String url) {
            browseHistory.pushUrlInternal(url);
        }

        public BrowseHistory() {
            this.forwardStack = new Stack<>();
            this.backStack = new Stack<>();
        }

        /**
         * Replaces currentUrl without touching either stack. A case-insensitive match leaves it as
         * it is.
         */
        public void updateCurrentUrl(String url) {
            if (!this.currentUrl.equalsIgnoreCase(url)) {
                setCurrentUrl(url);
            }
        }

        /**
         * Records a navigation to url. The same URL in different letter case is ignored. If the
         * page being left has no host (for example currentUrl is still "" before seeding), nothing
         * is recorded, not even the new URL. A page on another host is not pushed when left, but
         * url still becomes current and the forward stack is still cleared, so that page cannot be
         * returned to.
         */
        public void onUrlLoaded(String url) {
            // The payment check runs first and also fires when url equals currentUrl, so a reload
            // of a payment page still sets the bank-pending flag.
            if (CommonUtil.containsIgnoreCase(url, Api.getPaymentDomain())) {
                RwdFragment.getPresenter(RwdFragment.this).setBankPending(true);
            }
            if (!this.currentUrl.equalsIgnoreCase(url)) {
                // Host of the page being left, not of url. The back-stack filter below decides by
                // this host.
                String host = Uri.parse(this.currentUrl).getHost();
                if (host == null) {
                    return;
                }
                // Only pages of the ticket sites are kept in the back stack
                if (CommonUtil.containsIgnoreCase(host, Api.Domain.prod)
                        || CommonUtil.containsIgnoreCase(host, Uri.parse(Api.getUtk0101Url(getContext())).getHost())
                        || CommonUtil.containsIgnoreCase(host, Api.Domain.test_shadow)
                        || CommonUtil.containsIgnoreCase(host, Api.Domain.test_prod)
                        || CommonUtil.containsIgnoreCase(host, Api.Domain.prod_recmd_3)
                        || CommonUtil.containsIgnoreCase(host, Api.Domain.queue_url)
                        || url.equalsIgnoreCase(Api.Domain.prod_recmd_1)
                        || url.equalsIgnoreCase(Api.Domain.prod_recmd_2)
                        || url.equalsIgnoreCase(Api.Domain.test_recmd_1)
                        || url.equalsIgnoreCase(Api.Domain.test_recmd_2)) {
                    this.backStack.push(this.currentUrl);
                }
                // Any new navigation clears the forward steps, as a browser does.
                this.forwardStack.clear();
                setCurrentUrl(url);
                // The footer is shown only while hasBack holds after this navigation.
                RwdFragment.this.setFooterVisible(hasBack());
            }
        }

        /**
         * Needs at least two entries. Example: seed "A" with pushUrl (backStack [A], current A),
         * then load B from a ticket host (backStack [A, A], current B). hasBack is now true.
         * moveBack makes A current, leaving backStack [A] and forwardStack [B], and hasBack turns
         * false.
         */
        private boolean hasBack() {
            return !this.backStack.empty() && this.backStack.size() > 1;
        }

        /**
         * Pushes the current page onto the back stack whatever its host, unlike onUrlLoaded.
         */
        private boolean moveForward() {
            if (this.forwardStack.empty()) {
                return false;
            }
            this.backStack.push(this.currentUrl);
            setCurrentUrl(this.forwardStack.pop());
            return true;
        }

        private boolean moveBack() {
            // Same size rule as hasBack, so the seeded bottom entry is never popped.
            if (this.backStack.empty() || this.backStack.size() <= 1) {
                return false;
            }
            this.forwardStack.push(this.currentUrl);
            setCurrentUrl(this.backStack.pop());
            return true;
        }

        /**
         * Seeds the history. The URL becomes both current and the bottom back entry, and neither
         * stack is cleared first.
         */
        private void pushUrlInternal(String url) {
            this.currentUrl = url;
            this.backStack.push(url);
        }

        private void setCurrentUrl(String url) {
            this.currentUrl = url;
        }

        /**
         * currentUrl is left as it was. The next onUrlLoaded therefore still judges the page being
         * left by that URL, and a ticket-host page is pushed as the new bottom entry.
         */
        public void clear() {
            this.forwardStack.clear();
            this.backStack.clear();
            RwdFragment.this.setFooterVisible(false);
        }

        public String getCurrentUrl() {
            return this.currentUrl;
        }

        /**
         * Returns the live stack, so changes made by a caller change this history.
         */
        public Stack<String> getBackStack() {
            return this.backStack;
        }
    }

    /**
     * When permission is granted, the chooser opens at once and true is returned. Otherwise read
     * permission is requested under REQ_READ_STORAGE and false is returned, with filePathCallback
     * still held.
     */
    private boolean requestStoragePermission() {
        // Checks the permission against the fragment's context. When it is granted, the chooser
        // opens with no request.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            openFileChooser();
            return true;
        }
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.READ_EXTERNAL_STORAGE");
        // Requested through the activity, so the grant result goes to the activity's
        // onRequestPermissionsResult, not to this fragment.
        ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, REQ_READ_STORAGE);
        return false;
    }

    /**
     * Asks for one openable image through a system chooser. It is started from the fragment, so
     * the result comes back to onActivityResult here under REQ_FILE_CHOOSER.
     */
    private void openFileChooser() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQ_FILE_CHOOSER);
    }

    /**
     * A cancelled or empty pick delivers an empty array, and the callback is then
     * dropped so it is answered only once. Every result, the chooser's included, is forwarded to
     * the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQ_FILE_CHOOSER) {
            if (this.filePathCallback == null) {
                return;
            }
            Uri data;
            // Only getData is read, so at most one image is passed on. Any result other than
            // RESULT_OK counts as no pick.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                data = intent.getData();
            } else {
                data = null;
            }
            if (data == null) {
                this.filePathCallback.onReceiveValue(new Uri[0]);
            } else {
                this.filePathCallback.onReceiveValue(new Uri[]{data});
            }
            this.filePathCallback = null;
        }
        // Reached for every request code, REQ_FILE_CHOOSER included, after the file callback has
        // been answered.
        this.presenter.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.frag_rwd, viewGroup, false);
        errorView = rootView.findViewById(R.id.errView);
        LinearLayout linearLayout = rootView.findViewById(R.id.layout_webView);
        // Empties the container so the WebView created below is its only child.
        linearLayout.removeAllViews();
        webView = new CustomWebView(getContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Only records lift positions. onTouch returns false, so the WebView still handles every
        // touch.
        webView.setOnTouchListener(this);
        // This fragment is passed as both listener arguments, so URL overrides, page start and
        // finish, errors and alerts all come back to the methods below.
        webViewClient = WebViewHelper.setupDownloadWebView(getBaseActivity(), webView, true, "", this, this);
        linearLayout.addView(webView);
        // Set after setupDownloadWebView, so this chrome client is the one in effect whatever that
        // call installed.
        webView.setWebChromeClient(new FileChooserChromeClient(getContext()));
        // Together with multiple-window support, this lets script calls that open windows reach
        // onCreateWindow.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        KeyboardLayout keyboardLayout = rootView.findViewById(R.id.layout_keyboard);
        keyboardLayout.setKeyboardListener(this);
        // The history must exist before any page starts, because onPageStarted writes into it
        // without a null check.
        this.history = new BrowseHistory();
        this.presenter = new UrlPresenter(getBaseActivity(), this);
        this.presenter.initFacebookSignIn();
        this.presenter.restoreState(getArguments());
        // Sends the error view's button to presenter.onViewClick. showErrorMessage later replaces
        // this listener.
        rootView.findViewById(R.id.btn_home).setOnClickListener(this);
        // The toolbar starts hidden. Only gotoRefreshTicket shows it again.
        setToolbarVisible(false);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        this.presenter.onViewClick(view);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is told to refresh each time the fragment stops.
        this.presenter.onPageRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ticket and login tabs always show the footer. News and FBuy show it only when the
        // history has a back step. Other tabs leave it unchanged.
        switch (TAB.getCurrentTab(getTabIndex())) {
            case TicketFrag:
            case LoginFrag:
                setFooterVisible(true);
                return;
            case NewsFrag:
            case FBuyFrag:
                setFooterVisible(BrowseHistory.canGoBack(this.history));
                return;
            default:
                return;
        }
    }

    /**
     * Read from the presenter, so it is only valid after onCreateView.
     */
    public int getTabIndex() {
        return this.presenter.getCurrentPageIdx();
    }

    @Override
    public void gotoHome() {
        this.presenter.handleAct(RwdAct.HOME);
    }

    public Fragment getFragment() {
        return this.fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public BrowseHistory getHistory() {
        return this.history;
    }

    /**
     * Null-checked, unlike most members, so it answers false before onCreateView has created the
     * history.
     */
    public boolean canGoBackInHistory() {
        return this.history != null && BrowseHistory.canGoBack(this.history);
    }

    /**
     * Steps the history forward one entry and loads it straight into the WebView. It does nothing
     * when there is no forward entry. The page start that follows matches currentUrl, so nothing
     * new is pushed.
     */
    public void loadCurrentUrl() {
        if (this.webView != null && BrowseHistory.goForward(this.history)) {
            this.webView.loadUrl(this.history.getCurrentUrl());
        }
    }

    /**
     * Returns false when there is no back step, leaving the back press to the caller. Otherwise
     * the history has already moved, and the page load it triggers matches currentUrl in
     * onUrlLoaded, so the same page is not pushed twice.
     */
    public boolean handleBack() {
        if (this.webView != null && BrowseHistory.goBack(this.history)) {
            String currentUrl = this.history.getCurrentUrl();
            // Outside fullscreen every page is reloaded by POST with an empty body. In fullscreen,
            // pages that ReSendParamPage classes as HOME, NEWS or FBUY are reloaded with
            // authentication instead.
            if (!isFullscreen()) {
                this.presenter.loadPostUrl(currentUrl, "");
                return true;
            }
            switch (ReSendParamPage.getPage(currentUrl)) {
                case HOME:
                case NEWS:
                case FBUY:
                    this.presenter.loadUrlWithAuth(currentUrl);
                    return true;
                default:
                    this.presenter.loadPostUrl(currentUrl, "");
                    return true;
            }
        }
        return false;
    }

    public void clearHistory() {
        if (this.history != null) {
            this.history.clear();
        }
    }

    @Override
    public void showLoginAndDirect2BackUrl(String backUrl) {
        RwdAct rwdAct = this.presenter.getRwdAct();
        // The dialog is built only for the listed actions. Any other action returns without
        // showing a login.
        switch (rwdAct) {
            case NONE:
            case DIRECT_URL:
            case HOME:
            case FORGOT_PWD:
            case RESEND_VERIFY:
            case REGIST_MEM:
            case MEM_SERV_CENTER:
            case NEWS:
            case FBUY:
            case TAKEN_RTN:
                break;
            default:
                return;
        }
        // Inflated with no parent because the layout becomes the dialog's content.
        View inflate = LayoutInflater.from(getBaseActivity()).inflate(R.layout.alert_login, null);
        this.dialog = AlertUtil.createLoginDialog(getBaseActivity(), inflate, R.string.login, null, R.string.confirm, R.string.cancel, new AlertUtil.OnCusAlertConfirmListener() {
            @Override
            public void onConfirmClick(Dialog dialog, View view) {
                EditText accountInput = view.findViewById(R.id.account);
                EditText passwordInput = view.findViewById(R.id.password);
                RwdFragment.setAccount(RwdFragment.this, accountInput.getText().toString().trim());
                RwdFragment.setPassword(RwdFragment.this, passwordInput.getText().toString().trim());
                // When isNavigating() is false, the presenter's sendNetworkError is called and the
                // entries are not checked.
                if (!RwdFragment.this.isNavigating()) {
                    RwdFragment.getPresenter(RwdFragment.this).sendNetworkError(RwdFragment.this.webViewClient, RwdFragment.this.webView, "");
                } else if (RwdFragment.getAccount(RwdFragment.this).isEmpty()) {
                    AlertUtil.showMessageResDialog(RwdFragment.this.getContext(), R.string.pls_input_email);
                } else if (RwdFragment.getPassword(RwdFragment.this).isEmpty()) {
                    AlertUtil.showMessageResDialog(RwdFragment.this.getContext(), R.string.pls_input_pwd);
                } else {
                    PageUtil.hideKeyboard(RwdFragment.this.getBaseActivity(), view);
                    // A web login passes empty strings for the three Facebook values, backUrl in
                    // the last value position, and true.
                    RwdFragment.getPresenter(RwdFragment.this).startLogin(LoginType.Web, RwdFragment.getAccount(RwdFragment.this), RwdFragment.getPassword(RwdFragment.this), "", "", "", backUrl, true);
                    // The dialog is closed only once a login has actually started.
                    dialog.cancel();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Wires the Facebook login into the same inflated layout, with the same backUrl.
        this.presenter.initFacebookLogin(inflate, backUrl);
    }

    @Override
    public void onFbLoginClick() {
        this.presenter.logInWithFacebook();
    }

    @Override
    public void onFbLoginCompleted(LoginItem loginItem, String backUrl) {
        if (this.dialog != null) {
            this.dialog.cancel();
        }
        try {
            // Each value is AES-encrypted, then URL-encoded, and appended as "&name=value". The
            // source marker is the encrypted constant "F". The whole string is handed to
            // loadUrlWithParams as extra parameters for backUrl.
            StringBuilder sb = new StringBuilder();
            sb.append("&openid=");
            sb.append(URLEncoder.encode(AesCipher.encrypt(loginItem.getOpenid()), "UTF-8"));
            sb.append("&openappid=");
            sb.append(URLEncoder.encode(AesCipher.encrypt(loginItem.getOpenappid()), "UTF-8"));
            sb.append("&openemail=");
            sb.append(URLEncoder.encode(AesCipher.encrypt(loginItem.getOpenemail()), "UTF-8"));
            sb.append("&openid_auth_status=");
            sb.append(URLEncoder.encode(AesCipher.encrypt(loginItem.getOpenid_auth_status()), "UTF-8"));
            sb.append("&opensour=");
            sb.append(URLEncoder.encode(AesCipher.encrypt("F"), "UTF-8"));
            this.presenter.loadUrlWithParams(backUrl, sb.toString());
            // The history is told of backUrl directly only when the WebView is not already showing
            // it.
            if (!this.webView.getUrl().equals(backUrl)) {
                getHistory().onUrlLoaded(backUrl);
            }
            // Reselects the current tab after the load has been requested.
            selectTabAnimated(getCurrentTab(), null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same order as onFbLoginCompleted, except that backUrl is loaded with authentication instead
     * of encrypted parameters.
     */
    @Override
    public void onLoginCompleted(LoginItem loginItem, String backUrl) {
        if (this.dialog != null) {
            this.dialog.cancel();
        }
        this.presenter.loadUrlWithAuth(backUrl);
        // getUrl() must be non-null here, since equals is called on it.
        if (!this.webView.getUrl().equals(backUrl)) {
            getHistory().onUrlLoaded(backUrl);
        }
        selectTabAnimated(getCurrentTab(), null);
    }

    @Override
    public void onFbLoginError(FacebookException facebookException) {
        // Builds a toast of the form "<fb_login_error text> (<exception message>)".
        String string = getString(R.string.fb_login_error);
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        sb.append(" (");
        sb.append(facebookException.getMessage());
        sb.append(")");
        Toast.makeText(getBaseActivity(), sb.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is closed after the superclass has torn down, and the toolbar is hidden
        // again.
        this.presenter.onClose();
        setToolbarVisible(false);
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, String scheme, String host, String url) {
        // Passes the redirecting holder so the presenter can set it while deciding whether this
        // fragment handles the URL.
        return this.presenter.shouldOverrideUrl(view, scheme, host, url, this.webViewClient, this.redirecting);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Dismisses the progress dialog that onProcUrlCompleted may have handed to the client,
        // then swaps the WebView for the error view. onPageStarted swaps them back on the next
        // load.
        this.webViewClient.dismissProgressDialog();
        this.webView.stopLoading();
        this.webView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.webView.setVisibility(View.VISIBLE);
        this.errorView.setVisibility(View.GONE);
        // The first and third branches do the same thing. Only a start with no back step and no
        // earlier start seeds the history. After clearHistory, firstPageStarted stays true, so the
        // next page goes through onUrlLoaded.
        if (BrowseHistory.canGoBack(this.history)) {
            this.history.onUrlLoaded(url);
        } else if (!this.firstPageStarted) {
            this.firstPageStarted = true;
            BrowseHistory.pushUrl(this.history, url);
        } else {
            this.history.onUrlLoaded(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        CookieManager.getInstance().getCookie(url);
        // Leaves redirecting false once any page finishes, whether or not it was set.
        if (this.redirecting.getValue() || url.startsWith("about:")) {
            this.redirecting.setValue(false);
        }
    }

    @Override
    public void onWebDetectHome(String url) {
        // The detected URL is ignored. The tab activity is asked to show home with an empty
        // string.
        getBaseTabActivity().showHomeOrUrl("");
    }

    @Override
    public void onWebDetectUnknowDomain(String url) {
        // A URL on an unknown domain is opened outside this WebView through PageUtil.
        PageUtil.openUrl(getBaseActivity(), url);
    }

    @Override
    public void onWebDetectBank(String url) {
        // DIRECT_URL is a shared enum constant, so setDirectUrl changes the URL seen by every
        // later reader of that constant.
        RwdAct rwdAct = RwdAct.DIRECT_URL;
        rwdAct.setDirectUrl(url);
        this.presenter.handleAct(rwdAct);
    }

    /**
     * Only the lift position (ACTION_UP) is kept for the keyboard offset. Returning false lets the
     * WebView still receive every touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int y = (int) motionEvent.getY();
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.lastTouchY = y;
        }
        return false;
    }

    /**
     * Shifts the WebView up by a share of keyboardHeight, depending on where within
     * displayHeight the last finger lift was. Example with displayHeight=2000 and
     * keyboardHeight=800: lastTouchY 900 (under half) leaves it in place, 1200
     * (under three quarters) gives setY(-400), and 1600 gives setY(-615.4). Hiding the keyboard
     * restores 0.
     */
    @Override
    public void onKeyboardStateChanged(boolean visible, int displayHeight, int keyboardHeight) {
        if (!visible) {
            this.webView.setY(0.0f);
        } else if (((float) this.lastTouchY) < displayHeight * 0.5f) {
            this.webView.getContentHeight();
        } else if (((float) this.lastTouchY) < displayHeight * 0.75f) {
            this.webView.getContentHeight();
            this.webView.setY(0.0f - keyboardHeight / 2.0f);
        } else {
            this.webView.getContentHeight();
            this.webView.setY(0.0f - keyboardHeight / 1.3f);
        }
    }

    @Override
    public void gotoLogout(String backUrl) {
        // Order matters. The WebView cache and history are cleared and the in-app history emptied
        // (which also hides the footer) before backUrl loads, so that page starts a fresh back
        // stack.
        WebViewHelper.clearCacheAndHistory(this.webView);
        initContext();
        clearHistory();
        this.presenter.loadPostUrl(backUrl, "");
        selectTabAnimated(getCurrentTab(), null);
    }

    @Override
    public void gotoRefreshTicket(String backUrl) {
        setToolbarVisible(true);
        // Fullscreen reloads with authentication. Otherwise backUrl is posted with an empty body,
        // the same split used by handleBack and showErrorMessage.
        if (isFullscreen()) {
            this.presenter.loadUrlWithAuth(backUrl);
        } else {
            this.presenter.loadPostUrl(backUrl, "");
        }
    }

    @Override
    public void gotoStopAlertMsg(RwdAct rwdAct, String msg, String buttonMsg, String url) {
        // The listed actions are the login ones plus MODIFY_MEM. For any other action nothing
        // changes on screen.
        switch (rwdAct) {
            case NONE:
            case DIRECT_URL:
            case HOME:
            case FORGOT_PWD:
            case RESEND_VERIFY:
            case REGIST_MEM:
            case MEM_SERV_CENTER:
            case NEWS:
            case FBUY:
            case TAKEN_RTN:
            case MODIFY_MEM:
                this.webView.setVisibility(View.GONE);
                this.errorView.setVisibility(View.VISIBLE);
                // The text and button are replaced only when all three strings are non-empty.
                // Otherwise the error view keeps what it showed before. The strings must be
                // non-null, since isEmpty is called on them.
                if (!msg.isEmpty() && !buttonMsg.isEmpty() && !url.isEmpty()) {
                    showErrorMessage(msg, buttonMsg, url);
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void showErrorMessage(String msg, String buttonMsg, final String url) {
        TextView textView = this.rootView.findViewById(R.id.msg);
        Button button = this.rootView.findViewById(R.id.btn_home);
        textView.setText(msg);
        button.setText(buttonMsg);
        // Replaces the presenter click listener set in onCreateView, so from now on this button
        // loads url instead.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RwdFragment.this.isFullscreen()) {
                    RwdFragment.getPresenter(RwdFragment.this).loadUrlWithAuth(url);
                } else {
                    RwdFragment.getPresenter(RwdFragment.this).loadPostUrl(url, "");
                }
            }
        });
    }

    @Override
    public void onProcUrlCompleted(ProgressDialog progressDialog, UrlPresenter.UrlRequest urlRequest) {
        // Skipped when the fragment is detached or the WebView is gone. An empty body means a GET
        // through reloadOrLoadUrl, and progressDialog is then not passed on.
        if (isAdded() && this.webView != null) {
            if (urlRequest.body.isEmpty()) {
                WebViewHelper.reloadOrLoadUrl(this.webView, urlRequest.url);
                return;
            }
            if (this.webViewClient != null) {
                // Handing the dialog to the client lets onReceivedError dismiss it if the POST
                // fails.
                this.webViewClient.setProgressDialog(progressDialog);
            }
            WebViewHelper.postDataToUrl(this.webView, urlRequest.url, urlRequest.body);
        }
    }

    @Override
    public void onAlertConfirmed() {
    }

    @Override
    public void onLoginFailed(boolean toMainPage) {
        if (toMainPage) {
            // When toMainPage is false, a failed login changes nothing here.
            this.presenter.handleAct(RwdAct.HOME);
        }
    }

    @Override
    public void onLeftIconClick() {
        // Requires the WebView to have a URL, since getUrl() is dereferenced before the fragment
        // is removed.
        Objects.requireNonNull(this.webView.getUrl().toUpperCase());
        getListener().onFragmentInteract(FragAct.REMOVE_ONE_FRAGMENT);
    }

    @Override
    public void onOpenBUFbBrowser(RtnLogin rtnLogin, ParamFbUnregistered paramFbUnregistered) {
        // Closes any login dialog first, then asks for confirmation with the server message from
        // rtnLogin. Confirm loads the Facebook-unregistered URL. Cancel does nothing.
        if (this.dialog != null) {
            this.dialog.cancel();
        }
        View inflate = LayoutInflater.from(getBaseActivity()).inflate(R.layout.alert_login_bu_l05, null);
        AlertUtil.showTitledContentDialog(getBaseActivity(), inflate, rtnLogin.getMESSAGE(), R.string.confirm, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RwdFragment.getPresenter(RwdFragment.this).loadFbUnregisteredUrl(paramFbUnregistered);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onOpenFbBrowser(ParamFbUnregistered paramFbUnregistered) {
        // Same as onOpenBUFbBrowser, but the URL is loaded at once with no confirmation.
        if (this.dialog != null) {
            this.dialog.cancel();
        }
        this.presenter.loadFbUnregisteredUrl(paramFbUnregistered);
    }

    @Override
    public void onModifyMem(RtnLogin rtnLogin, String account, String password) {
        // The login dialog is not cancelled here. Confirm passes the returned login data with the
        // account and password to loadRtnLoginUrl.
        View inflate = LayoutInflater.from(getBaseActivity()).inflate(R.layout.alert_login_bu_l05, null);
        AlertUtil.showTitledContentDialog(getBaseActivity(), inflate, rtnLogin.getMESSAGE(), R.string.confirm, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RwdFragment.getPresenter(RwdFragment.this).loadRtnLoginUrl(rtnLogin, account, password);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onOpenBrowser(final RtnLogin rtnLogin) {
        // The URL is read before the dialog is built. Confirm opens it outside the app through
        // PageUtil, and cancel does nothing.
        final String url = rtnLogin.getUrl();
        String message = rtnLogin.getMESSAGE();
        View inflate = LayoutInflater.from(getBaseActivity()).inflate(R.layout.alert_login_bu_l05, null);
        AlertUtil.showTitledContentDialog(getBaseActivity(), inflate, message, R.string.confirm, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageUtil.openUrl(RwdFragment.this.getBaseActivity(), url);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * setGid also changes the shared Facebook enum constant. fbId is passed both as the gid and as
     * the first of the three following values. backUrl takes the last position, the one
     * showLoginAndDirect2BackUrl fills with its URL.
     */
    @Override
    public void onFbLoginSucc(String backUrl, String fbId, String appId, String email) {
        this.presenter.startLogin(LoginType.Facebook.setGid(fbId), "", "", fbId, appId, email, backUrl, true);
    }

    @Override
    public void onFbLoginCancel() {
    }
}
