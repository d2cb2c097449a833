/*
 * Shows an advertisement page in a WebView that is built in code, with a skip button and an error
 * panel, and hands its decisions to an AdPresenter. onCreateView creates the presenter from the
 * fragment arguments, takes the URL from it and builds the WebView; onResume then posts form data
 * to that URL. WebView callbacks switch between the page and the error panel, and link decisions
 * go to the presenter together with a shared loading flag. A nested PageHistory keeps back and
 * forward stacks that goBack and goForward use to reload pages, while skip and ad clicks open
 * MainActivity and finish the host activity.
 */
package app.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.bundle.BundleFactory;
import app.util.ValueHolder;
import app.presenter.AdPresenter;
import app.util.CommonUtil;

import com.galmebex.udntickets.AdActivity;
import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseFragment;
import com.galmebex.udntickets.view.AdView;
import com.util.common.PageUtil;
import com.util.webview.AlertWebChromeClient;
import com.util.webview.CusWebViewClient;
import com.util.webview.WebViewHelper;

import java.util.Stack;

public class AdFragment extends BaseFragment implements AdView, View.OnClickListener, CusWebViewClient.WebViewClientScaleListener1, AlertWebChromeClient.OnAlertListener {

    public View rootView;
    public WebView webView;
    /**
     * Bundle key under which onAdClick passes the clicked URL to MainActivity.
     */
    public static String directUrlKey = "directUrl";
    public CusWebViewClient webViewClient;
    private AdPresenter controller;
    private Context context;
    private String url = "";
    //    true is currently loading page;
    private ValueHolder<Boolean> loadingFlag = new ValueHolder<>(false);
    private PageHistory pageHistory;
    /**
     * False until the first onPageStarted records that page as the base of the history; reset in
     * onCreateView.
     */
    private boolean initialLoadDone;
    private ViewGroup errorView;

    /**
     * Tracks visited URLs apart from the WebView's own history: currentUrl is the shown page,
     * backStack holds earlier pages and forwardStack holds pages left by going back.
     */
    public static class PageHistory {
        public String currentUrl = "";
        public Stack<String> backStack = new Stack<String>();
        public Stack<String> forwardStack = new Stack<String>();

        /**
         * Sets the current URL and also pushes it, so the base page sits at the bottom of the back
         * stack; the size > 1 test in backStep keeps that entry from being popped.
         */
        private void pushUrl(String url) {
            currentUrl = url;
            backStack.push(url);
        }

        private void setCurrentUrl(String url) {
            currentUrl = url;
        }

        public String getCurrentUrl() {
            return currentUrl;
        }

        /**
         * Example: after recordUrl(A) and navigateTo(B) the back stack is [A, A]; backStep pushes
         * B onto the forward stack, pops A as current and leaves [A], so a second call returns
         * false.
         */
        private boolean backStep() {
            if (!backStack.empty() && backStack.size() > 1) {
                forwardStack.push(currentUrl);
                setCurrentUrl(backStack.pop());
                return true;
            }
            return false;
        }

        /**
         * Mirror of backStep with no minimum size: the current URL goes onto the back stack and
         * the newest forward entry becomes current.
         */
        private boolean forwardStep() {
            if (!forwardStack.empty()) {
                backStack.push(currentUrl);
                setCurrentUrl(forwardStack.pop());
                return true;
            }
            return false;
        }

        public Stack<String> getBackStack() {
            return backStack;
        }

        /**
         * Case-insensitive comparison treats a URL differing only in letter case as the same page
         * and leaves history unchanged; a new page clears the forward stack.
         */
        public void navigateTo(String url) {
            if (!currentUrl.equalsIgnoreCase(url)) {
                backStack.push(currentUrl);
                forwardStack.clear();
                setCurrentUrl(url);
            }
        }

        /**
         * Changes only currentUrl; neither stack records the replaced value.
         */
        public void replaceCurrentUrl(String url) {
            if (!currentUrl.equalsIgnoreCase(url)) {
                setCurrentUrl(url);
            }
        }

        /**
         * Despite the name, this performs the back step when possible and reports whether it did.
         */
        public static boolean canGoBack(PageHistory history) {
            return history.backStep();
        }

        public static boolean canGoForward(PageHistory history) {
            return history.forwardStep();
        }

        public static void recordUrl(PageHistory history, String url) {
            history.pushUrl(url);
        }

    }

    /**
     * Only the URL goes into the arguments, under the key url, which onCreateView hands to the
     * presenter.
     */
    public static AdFragment newInstance(int mPosition, String url) {
        Bundle args = BundleFactory.create("url", url);
        AdFragment mFragment = new AdFragment();
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ad, container, false);
        // The presenter must exist before url is read, since url comes from controller.getUrl
        // after onCreate has seen the arguments.
        controller = new AdPresenter(getHostActivity(), this);
        controller.onCreate(getArguments());
        url = controller.getUrl();
        errorView = (ViewGroup) rootView.findViewById(R.id.errView);
        ((ImageView) rootView.findViewById(R.id.skip)).setOnClickListener(this);
        setupWebView();
        // History and the first-load flag are reset each time the view is recreated.
        pageHistory = new PageHistory();
        initialLoadDone = false;
        return rootView;
    }

    private void setupWebView() {
        LinearLayout webViewContainer = (LinearLayout) rootView.findViewById(R.id.layout_webView);
        // Clearing the container first keeps a recreated view from holding two WebViews.
        webViewContainer.removeAllViews();
        webView = new WebView(getContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //初始化webview
        webViewClient = WebViewHelper.setupDownloadWebView(getHostActivity(), webView, true, "", this, this);
        webViewContainer.addView(webView);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (webView == null) {
            return;
        }
        // Runs on every resume, so the data is posted to the page again each time the fragment
        // returns to the front.
        WebViewHelper.postDataToUrl(webView, url, "_DV=IAMAPP");
    }

    @Override
    public void onStop() {
        super.onStop();
        controller.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
    }


    @Override
    public void showSkipBtn() {
        ((ImageView) rootView.findViewById(R.id.skip)).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        controller.onSkipClicked(v);
    }

    @Override
    public void onSkipClick() {
        // Finishing the host after starting MainActivity removes the ad screen from the back
        // stack.
        PageUtil.startActivityOfClass(getHostActivity(), MainActivity.class);
        getHostActivity().finish();
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, String scheme, String host, String url) {
        // The web client and loading flag are handed over so the presenter can use them while
        // deciding; its boolean goes back to the web client.
        return controller.shouldOverrideUrl(view, scheme, host, url, webViewClient, loadingFlag);
    }

    public PageHistory getPageHistory() {
        return pageHistory;
    }

    public AdActivity getHostActivity() {
        // The cast assumes the fragment is attached to an AdActivity; any other host throws
        // ClassCastException.
        return (AdActivity) getContext();
    }

    public boolean isNetworkConnected() {
        return CommonUtil.isNetworkConnected(getContext());
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // Only the first page start is recorded; later pages enter history only through the
        // PageHistory methods.
        if (!initialLoadDone) {
            initialLoadDone = true;
            PageHistory.recordUrl(pageHistory, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Any finished load clears the flag; about: pages also clear it.
        if (loadingFlag.getValue() || url.startsWith("about:")) {
            loadingFlag.setValue(false);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // onPageStarted reverses this on the next load.
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWebDetectUnknowUrl(String url) {
        PageUtil.openUrl(getHostActivity(), url);
    }

    public void goForward() {
        if (webView == null) return;
        // canGoForward has already moved the history, so getCurrentUrl returns the target page.
        if (PageHistory.canGoForward(pageHistory)) {
            String newUrl = pageHistory.getCurrentUrl();
            webView.loadUrl(newUrl);
        }
    }

    public void goBack() {
        if (webView == null) return;
        if (PageHistory.canGoBack(pageHistory)) {
            String newUrl = pageHistory.getCurrentUrl();
            webView.loadUrl(newUrl);
        }
    }

    @Override
    public void onAlertConfirmed() {

    }

    @Override
    public void onAdClick(String url) {
        Bundle mBundle = new Bundle();
        // The ad URL reaches MainActivity under directUrlKey, and the ad screen is then closed.
        mBundle.putString(directUrlKey, url);
        PageUtil.startActivityWithBundle(getHostActivity(), MainActivity.class, mBundle);
        getHostActivity().finish();
    }
}
