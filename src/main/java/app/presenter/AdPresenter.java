/*
 * Drives an ad page built on a WebView: it shows a skip button after a delay, intercepts url
 * loads, and tears the WebView down on destroy. Each intercepted url is refused when offline,
 * passed to the view as an ad click when it parses to an action url, or recorded in the page
 * history and loaded in place. onCreate must run before onDestroy, since only onCreate creates the
 * handler that onDestroy clears.
 */
package app.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.galmebex.udntickets.AdActivity;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.view.AdView;
import com.util.common.ParserUtil;
import com.util.webview.CusWebViewClient;
import com.util.webview.WebViewHelper;

import app.ad.AdFragment;
import app.util.ValueHolder;

public class AdPresenter {
    public static final String URL_KEY = "url";

    private AdActivity activity;
    private AdFragment page;
    private AdView adView;
    private String url = "";

    /**
     * Delay in milliseconds before the skip button appears.
     */
    private int skipDelayMillis = 3000;
    private Handler skipHandler;



    public AdPresenter(AdActivity activity, AdFragment page) {
        this.activity = activity;
        this.page = page;
        this.adView = page;
    }

    private void clearWebView(){
        // Without an activity or a page there is no WebView to destroy.
        if (activity == null || page == null) return;
        if (page.webView != null) {
            page.webView.loadUrl("");
            page.webView.stopLoading();
            WebViewHelper.destroyWebView(activity, page.webView,false,true);

        }
    }

    public String getUrl(){
        return this.url;
    }

    public void reportNetworkError(CusWebViewClient webCli, WebView view, String failingUrl) {
        // Reports a fixed disconnected error through the client's listener as though the load had
        // failed.
        webCli.getScaleListener1().onReceivedError(view, -2, "net::ERR_INTERNET_DISCONNECTED", failingUrl);
    }

    public void onSkipClicked(View v) {
        switch (v.getId()) {
            case R.id.skip:
                adView.onSkipClick();
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(URL_KEY);
        }

        skipHandler = new Handler();
        skipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAdView(AdPresenter.this).showSkipBtn();
            }
        }, skipDelayMillis);
    }

    public void onDestroy() {
        // Removing every callback and message keeps the pending skip runnable from reaching the
        // view after destruction.
        skipHandler.removeCallbacksAndMessages(null);
        if (page == null) return;
        if (page.webViewClient != null) page.webViewClient.dismissProgressDialog();
        clearWebView();
    }

    public boolean shouldOverrideUrl(WebView view, String scheme, String host, String url, CusWebViewClient webCli, ValueHolder<Boolean> shouldCheckHistory) {

        if (!page.isNetworkConnected()) {
            view.stopLoading();
            reportNetworkError(webCli, view, url);
            return true;
        }

        ParserUtil.ActionResult actionResult = ParserUtil.parseAppAction(url);
        // Any parsed action other than ACTION_URL is consumed here: the method returns true and
        // nothing loads.
        if(ParserUtil.AppAct.ACTION_URL != actionResult.action)
            return true;

        String actUrl = actionResult.url;
        if (!actUrl.isEmpty()) {
            if (webCli != null) webCli.dismissProgressDialog();
            adView.onAdClick(actUrl);
            return true;
        }

        // When shouldCheckHistory is true and the back stack is non-empty, the url replaces the
        // current history entry; otherwise it is pushed as a new navigation, and the flag is then
        // set so a later load with a non-empty back stack replaces instead.
        if(shouldCheckHistory.getValue() && page.getPageHistory().getBackStack().size() > 0)
            page.getPageHistory().replaceCurrentUrl(url);
        else
            page.getPageHistory().navigateTo(url);

        shouldCheckHistory.setValue(true);
        view.loadUrl(url);
        return true;

    }

    public static AdView getAdView(AdPresenter adPresenter) {
        return adPresenter.adView;
    }




    public void onPause() {
        if (page == null) return;
        if (page.webViewClient != null) page.webViewClient.cancelTimeout();
    }

}
