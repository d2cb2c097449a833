/*
 * Replaces the WebView's JavaScript alert with an app dialog that carries the title given at
 * construction. When the dialog's click listener fires, the optional OnAlertListener is told that
 * the alert was confirmed.
 */
package com.util.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.util.common.AlertUtil;

public class AlertWebChromeClient extends WebChromeClient {

    private String title;
    private Activity activity;

    private OnAlertListener listener;
    private WebView webView;

    /**
     * Callback for the click on the replacement alert dialog; only the four-argument constructor
     * sets it, so clients built with the two-argument constructor report nothing.
     */
    public interface OnAlertListener {
        public void onAlertConfirmed();
    }

    public AlertWebChromeClient(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public AlertWebChromeClient(WebView webView, Activity activity, String title, OnAlertListener listener) {
        this.webView = webView;
        this.activity = activity;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertUtil.showWebDialog(activity, title, message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAlertConfirmed();
                }
            }
        }, null);

        // Cancelling right away releases the page's script without waiting for the dialog, and
        // returning true keeps the WebView from showing its own alert.
        result.cancel();
        return true;
    }

}
