/*
 * Sends WebView navigation and page-lifecycle callbacks to whichever listener kind was handed to
 * the constructor. When a page starts, it shows a progress dialog and posts a timeout runnable on
 * a static handler; if the page is still below 100 percent when the timeout runs, loading is
 * stopped and a toast is shown. When a page finishes, the page-finished listeners are notified,
 * the timeout is cancelled, the dialog is dismissed and the WebView's layer type is reset. The
 * dialog and the pending runnable are per-instance state, and each must be cleared by the matching
 * method so that later pages start fresh.
 */
package com.util.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galmebex.udntickets.R;
import com.util.common.HttpConnector;

public class CusWebViewClient extends WebViewClient {

    /**
     * Static, so every instance shares one handler; each keeps its own pending runnable. The
     * handler uses the looper of the thread that first initialises this class.
     */
    private static Handler handler = new Handler();
    /**
     * The runnable most recently posted by onPageStarted; keeping it lets cancelTimeout remove
     * exactly this client's pending timeout from the shared handler.
     */
    private Runnable timeoutRunnable = null;

    /**
     * Public and static, so a change affects every client; the value is read each time
     * onPageStarted posts, in milliseconds (30000 is 30 seconds).
     */
    public static int timeoutMillis = 30000;
    /**
     * Each constructor sets exactly one of the four listener fields and leaves the others null, so
     * the routing methods take whichever single branch matches.
     */
    private WebViewClientListener listener;

    private WebViewClientScaleListener scaleListener;

    private WebViewClientScaleListener1 scaleListener1;

    private WebView webView;

    private WebViewFinishListener finishListener;

    /**
     * Null means no dialog is being tracked; showProgressDialog creates one only while this is
     * null and dismissProgressDialog clears it, so a client tracks at most one dialog at a time.
     */
    private ProgressDialog progressDialog;
    /**
     * Used for the progress dialog, the loading and timeout strings, the toast, and SSL error
     * handling.
     */
    private Context context;

    /**
     * The context itself must implement WebViewClientListener; otherwise the cast fails and a
     * ClassCastException with its own message is thrown after the two fields have already been
     * assigned.
     */
    public CusWebViewClient(Context context, WebView webView) {
        this.webView = webView;
        this.context = context;
        try {
            listener = (WebViewClientListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException("MainActivity must implement WebViewClientListener");
        }
    }

    /**
     * Passing a null listener leaves all three URL-routing fields null, so
     * shouldOverrideUrlLoading returns true for every URL.
     */
    public CusWebViewClient(Activity activity, WebView webView, WebViewClientListener listener) {
        this.webView = webView;
        this.context = activity;
        try {
            this.listener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException("MainActivity must implement FragmentListener");
        }
    }

    public CusWebViewClient(Activity activity, WebView webView, WebViewClientScaleListener listener) {
        this.webView = webView;
        this.context = activity;
        try {
            this.scaleListener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException("MainActivity must implement FragmentListener");
        }
    }

    public CusWebViewClient(Activity activity, WebView webView, WebViewClientScaleListener1 listener) {
        this.webView = webView;
        this.context = activity;
        try {
            this.scaleListener1 = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException("MainActivity must implement FragmentListener");
        }
    }

    /**
     * Only page-finished events are forwarded; with no URL listener set, every navigation is
     * answered with true.
     */
    public CusWebViewClient(Activity activity, WebView webView, WebViewFinishListener listener) {
        this.webView = webView;
        this.context = activity;
        try {
            this.finishListener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException("MainActivity must implement FragmentListener");
        }
    }

    /**
     * Gets the parsed scheme and host plus the full URL; its return value is passed back to the
     * WebView unchanged, and true means the WebView does not load the URL itself.
     */
    public interface WebViewClientListener {
        public boolean onShouldOverrideUrlLoading(WebView webView, String scheme, String host, String url);
    }

    public interface WebViewClientScaleListener {
        public boolean onShouldOverrideUrlLoading(WebView webView, String scheme, String host, String url);
        public void onPageFinished(WebView view, String url);
    }

    /**
     * The only listener kind that also receives page-start and load-error callbacks.
     */
    public interface WebViewClientScaleListener1 {
        public boolean onShouldOverrideUrlLoading(WebView webView, String scheme, String host, String url);
        void onPageFinished(WebView view, String url);
        void onPageStarted(WebView view, String url, Bitmap favicon);
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    /**
     * Injects two javascript: URLs that rewrite the head element's innerHTML, first replacing
     * every occurrence of the initial-scale text and then every occurrence of the maximum-scale
     * text. Example: oldScale 1.0 and newScale 0.8 turn initial-scale=1.0 into initial-scale=0.8
     * and maximum-scale=1.0 into maximum-scale=0.8. The search text is built from Double.toString,
     * so the page must spell the old scale in that same form.
     */
    public static void replaceViewportScale(WebView webView, double oldScale, double newScale) {
        String oldInitial = "initial-scale=" + oldScale;
        String newInitial = "initial-scale=" + newScale;
        webView.loadUrl(
                "javascript:(function(){" +
                        "document.getElementsByTagName(\"head\")[0].innerHTML = " +
                        "document.getElementsByTagName(\"head\")[0].innerHTML.replace(/" + oldInitial + "/g, \"" + newInitial + "\")" +
                        "})()");

        String oldMaximum = "maximum-scale=" + oldScale;
        String newMaximum = "maximum-scale=" + newScale;
        webView.loadUrl(
                "javascript:(function(){" +
                        "document.getElementsByTagName(\"head\")[0].innerHTML = " +
                        "document.getElementsByTagName(\"head\")[0].innerHTML.replace(/" + oldMaximum + "/g, \"" + newMaximum + "\")" +
                        "})()");
    }

    public interface WebViewFinishListener {
        void onPageFinished(WebView view, String url);
    }

    /**
     * String overload: parses the URL with Uri.parse, where scheme or host may be null for URLs
     * that lack them, and consults the listeners in a fixed order: plain listener, then
     * scaleListener, then scaleListener1.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();

        if (listener != null) {
            return listener.onShouldOverrideUrlLoading(webView, scheme, host, url);
        } else if (scaleListener != null) {
            return scaleListener.onShouldOverrideUrlLoading(webView, scheme, host, url);
        } else if (scaleListener1 != null) {
            return scaleListener1.onShouldOverrideUrlLoading(webView, scheme, host, url);
        }


        // With no URL listener set, true is returned, so the WebView itself loads nothing for
        // in-page navigations.
        return true;
    }

    /**
     * Request-based overload for API 24 and up; it takes the Uri from the request and routes in
     * the same order as the string overload.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String url = uri.toString();

        if (listener != null) {
            return listener.onShouldOverrideUrlLoading(view, scheme, host, url);
        } else if (scaleListener != null) {
            return scaleListener.onShouldOverrideUrlLoading(view, scheme, host, url);
        } else if (scaleListener1 != null) {
            return scaleListener1.onShouldOverrideUrlLoading(view, scheme, host, url);
        }

        return true;
    }

    /**
     * Unlike URL routing, all three page-finished listeners are checked independently, although a
     * single constructor only ever sets one of them.
     */
    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);

        if (scaleListener != null) {
            scaleListener.onPageFinished(view, url);
        }

        if (scaleListener1 != null) {
            scaleListener1.onPageFinished(view, url);
        }

        if (finishListener != null) {
            finishListener.onPageFinished(view, url);
        }

        // Drops the hardware layer that the WebViewHelper setup methods enable, so that layer
        // lasts only while a page is loading; it acts on the WebView given at construction rather
        // than on the callback's view.
        webView.setLayerType(View.LAYER_TYPE_NONE, null);

        cancelTimeout();
        dismissProgressDialog();
    }

    @Override
    public void onPageStarted(final WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);

        if (scaleListener1 != null) {
            scaleListener1.onPageStarted(webView, url, favicon);
        }

        showProgressDialog(context, context.getString(R.string.data_loading));

        // Stop loading and notify the user if the page is still incomplete after the timeout
        cancelTimeout();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Acts only on a load that is still incomplete when the runnable runs; a page that
                // reached 100 percent without a cancel is left alone.
                if (webView.getProgress() < 100) {
                    webView.stopLoading();
                    dismissProgressDialog();
                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
                }
            }
        };
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    /**
     * Only scaleListener1 hears about errors; the dialog and the timeout stay as they are until
     * onPageFinished or the timeout handles them.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (scaleListener1 != null) {
            scaleListener1.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Removes only this instance's runnable from the shared handler and does nothing if no timeout
     * was ever posted.
     */
    public void cancelTimeout() {
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * A dialog set here is treated like one this client created: it stops showProgressDialog from
     * creating another and is dismissed and cleared by the next dismissProgressDialog.
     */
    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * The field is assigned before show(), so if setMessage or show throws, the exception is
     * swallowed but the field stays non-null; no new dialog is created until dismissProgressDialog
     * clears it.
     */
    public void showProgressDialog(Context context, String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The field is cleared only after dismiss() returns, so if dismiss throws, the stale reference
     * remains and blocks new dialogs.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    public WebViewClientScaleListener1 getScaleListener1() {

        return scaleListener1;
    }

    /**
     * The handler parameter hides the static handler field here; the decision to proceed or cancel
     * is left to HttpConnector.handleSslError with this client's context.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        HttpConnector.handleSslError(context, handler, error);
    }

    /**
     * Both shouldInterceptRequest overloads simply defer to the base class, so no request is
     * intercepted.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        return super.shouldInterceptRequest(view, url);
    }
}
