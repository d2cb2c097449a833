/*
 * Static helpers for configuring, loading and tearing down WebViews. Most setup methods enable
 * JavaScript and the same settings, install an AlertWebChromeClient, enable a hardware layer, and
 * attach a CusWebViewClient built with one of its listener kinds; they return that client so
 * callers can reach its dialog and timeout methods. Some of them load the URL, while the defaults
 * and scale-listener-only variants leave loading to the caller. Other helpers keep a caller-owned
 * URL list as a back stack, clear cookies and cache, and build or load HTML strings with a
 * transparent background.
 */
package com.util.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galmebex.udntickets.R;
import com.util.common.PageUtil;

import java.util.List;

import org.apache.http.util.EncodingUtils;

public class WebViewHelper {

    /**
     * Treats the list as a stack whose last entry is the current page: it loads the second-to-last
     * entry and pops the last. Example: [A, B, C] loads B, leaves [A, B] and returns true. A null,
     * empty or one-entry list loads nothing and returns false. The list must be mutable, and the
     * loaded URL is not appended because it is already the new last entry.
     */
    public static boolean goBackInList(WebView webView, List<String> urls) {
        if (urls == null || urls.size() <= 0) {
            return false;
        }

        if (urls.size() == 1) {
            return false;
        }

        webView.loadUrl(urls.get(urls.size() - 2));
        urls.remove(urls.size() - 1);
        return true;
    }

    /**
     * Applies the same checks as goBackInList without changing anything; it returns true exactly
     * when the list holds at least two entries.
     */
    public static boolean canGoBackInList(WebView webView, List<String> urls) {

        if (urls == null || urls.size() <= 0) {
            return false;
        }

        if (urls.size() == 1) {
            return false;
        }

        return true;
    }

    /**
     * clearCache(true) also removes the disk cache files; a null WebView is ignored.
     */
    public static void clearCacheAndHistory(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.clearCache(true);
        webView.clearHistory();
    }

    /**
     * CookieManager is a process-wide singleton, so this clears cookies for every WebView in the
     * app. API 22 and up uses removeAllCookies with no callback, followed by flush to persist the
     * change; older versions go through CookieSyncManager and call sync at the end to write the
     * removal out.
     */
    public static void clearCookies(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(c);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    /**
     * The view is detached from its parent before destroy(), and cookies and cache are cleared
     * while the WebView is still alive, because clearCacheAndHistory needs a usable instance. Any
     * exception is swallowed, so a failure partway skips the remaining steps, including destroy().
     */
    public static void destroyWebView(Context context, WebView webView, boolean clearCookies, boolean clearCache) {
        if (webView != null) {
            try {
                webView.removeAllViews();
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.setTag(null);
                if (clearCookies) clearCookies(context);
                if (clearCache) clearCacheAndHistory(webView);
                webView.destroy();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The comparison is an exact string match, so a URL differing only in a trailing slash or
     * fragment triggers a fresh load; a null current URL also loads.
     */
    public static void reloadOrLoadUrl(WebView webView, String url) {
        if (webView.getUrl() != null && webView.getUrl().equals(url)) {
            webView.reload();
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * lineHeight is a percentage, so 150 yields line-height:150%. Without the default margin, the
     * body's margin and padding are zeroed. htmlColor and html are inserted exactly as given, with
     * no escaping.
     */
    public static String buildHtmlPage(boolean useDefaultMargin, String html, int lineHeight, String htmlColor) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html>");
        buffer.append("<head>");
        buffer.append("</head>");
        if (useDefaultMargin) {
            buffer.append("<body style=\"line-height:" + lineHeight + "%\">");
        } else {
            buffer.append("<body style=\"margin: 0; padding: 0; line-height:" + lineHeight + "%\">");
        }
        buffer.append("<font color=\"" + htmlColor + "\">");

        buffer.append(html);

        buffer.append("</font>");

        buffer.append("</body>");
        buffer.append("</html>");
        String html_string = buffer.toString();

        return html_string;
    }

    /**
     * Uses the same shell as buildHtmlPage, but the body holds a fixed embedded-player iframe with
     * autoplay in its query, capped at the container width by max-width:100%.
     */
    public static String buildVideoHtmlPage(boolean useDefaultMargin, String html, int lineHeight, String htmlColor) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html>");
        buffer.append("<head>");
        buffer.append("</head>");
        if (useDefaultMargin) {
            buffer.append("<body style=\"line-height:" + lineHeight + "%\">");
        } else {
            buffer.append("<body style=\"margin: 0; padding: 0; line-height:" + lineHeight + "%\">");
        }
        buffer.append("<font color=\"" + htmlColor + "\">");
        buffer.append("<iframe style='max-width:100%;height: auto;' width='683' height='319' src='https://www.youtube.com/embed/hLBLsYYJjM4?theme=dark&autohide=1&modestbranding=1&showinfo=0&autoplay=1' frameborder='0' gesture='media' allowfullscreen></iframe>");
        buffer.append("</font>");

        buffer.append("</body>");
        buffer.append("</html>");
        String html_string = buffer.toString();

        return html_string;
    }

    /**
     * Sends the bytes that EncodingUtils.getBytes returns for the given charset name as the POST
     * body of a navigation to url.
     */
    public static void postDataToUrl(WebView webView, String url, String postData) {
        webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
    }

    /**
     * The CusWebViewClient is built from the activity alone, so the activity must implement
     * WebViewClientListener; if it does not, the ClassCastException arrives after loadUrl has
     * already been called.
     */
    public static CusWebViewClient setupWebView(Activity activity, WebView webView, boolean useWideViewPort, String url) {
        webView.setWebChromeClient(new AlertWebChromeClient(activity, activity.getString(R.string.app_name)));
        webView.getSettings().setJavaScriptEnabled(true);
        // Stops the WebView from offering to save passwords entered in forms.
        webView.getSettings().setSavePassword(false);
        if (useWideViewPort) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        webView.loadUrl(url);

        // Compatibility mode lets an HTTPS page load some insecure subresources, such as images,
        // under the WebView's own policy instead of blocking all of them.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // CusWebViewClient.onPageFinished resets this to LAYER_TYPE_NONE, so the hardware layer
        // lasts only until the first page finishes.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        CusWebViewClient client = new CusWebViewClient(activity, webView);
        webView.setWebViewClient(client);
        return client;
    }

    /**
     * Same as setupWebView, except the URL listener is passed explicitly, so the activity does not
     * have to implement it; alert confirmations are not reported.
     */
    public static CusWebViewClient setupWebViewWithListener(Activity activity, WebView webView, boolean useWideViewPort, String url, CusWebViewClient.WebViewClientListener listener) {
        webView.setWebChromeClient(new AlertWebChromeClient(activity, activity.getString(R.string.app_name)));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        if (useWideViewPort) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        webView.loadUrl(url);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        CusWebViewClient client = new CusWebViewClient(activity, webView, listener);
        webView.setWebViewClient(client);
        return client;
    }

    /**
     * Like setupWebViewWithListener, but the chrome client also receives alertListener, so
     * confirmations of JavaScript alerts reach the caller.
     */
    public static CusWebViewClient setupWebViewWithListeners(Activity activity, WebView webView, boolean useWideViewPort, String url, final CusWebViewClient.WebViewClientListener listener, final AlertWebChromeClient.OnAlertListener alertListener) {
        webView.setWebChromeClient(new AlertWebChromeClient(webView, activity, activity.getString(R.string.app_name), alertListener));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        if (useWideViewPort) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        webView.loadUrl(url);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        CusWebViewClient client = new CusWebViewClient(activity, webView, listener);
        webView.setWebViewClient(client);
        return client;
    }


    /**
     * 0x00000000 is fully transparent ARGB, so the views behind the WebView show through;
     * JavaScript is enabled after loadData has been called.
     */
    public static void loadHtmlContent(WebView webView, String htmlContent) {
        webView.loadData(htmlContent, "text/html; charset=utf-8", "utf-8");
        webView.setBackgroundColor(0x00000000);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Wraps the content in a body with zero margin and padding so it sits flush with the view
     * edges, then loads it like loadHtmlContent.
     */
    public static void loadWrappedHtmlContent(WebView webView, String htmlContent) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html>");
        buffer.append("<head>");
        buffer.append("</head>");
        buffer.append("<body style=\"margin: 0; padding: 0\">");
        buffer.append(htmlContent);

        buffer.append("</body>");
        buffer.append("</html>");
        String html = buffer.toString();
        webView.loadData(html, "text/html; charset=utf-8", "utf-8");
        webView.setBackgroundColor(0x00000000);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Builds the same shell as buildHtmlPage without the font color and loads the result directly,
     * with a transparent background and JavaScript enabled.
     */
    public static void loadHtmlWithLineHeight(WebView webView, boolean useDefaultMargin, String htmlContent, int lineHeight) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html>");
        buffer.append("<head>");
        buffer.append("</head>");
        if (useDefaultMargin) {
            buffer.append("<body style=\"line-height:" + lineHeight + "%\">");
        } else {
            buffer.append("<body style=\"margin: 0; padding: 0; line-height:" + lineHeight + "%\">");
        }

        buffer.append(htmlContent);

        buffer.append("</body>");
        buffer.append("</html>");
        String html = buffer.toString();
        webView.loadData(html, "text/html; charset=utf-8", "utf-8");
        webView.setBackgroundColor(0x00000000);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Repeats the steps of loadHtmlContent: load as UTF-8 HTML, make the background transparent,
     * enable JavaScript.
     */
    public static void loadHtmlData(WebView webView, String html) {
        webView.loadData(html, "text/html; charset=utf-8", "utf-8");
        webView.setBackgroundColor(0x00000000);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * An initial scale of 80 means the page first appears at 80 percent.
     */
    public static void setDefaultScale(
            Activity activity,
            WebView webView) {
        webView.setInitialScale(80);
    }

    /**
     * The scale listener receives both the URL routing and the page-finished callbacks from the
     * returned client; the URL is loaded before that client is attached.
     */
    public static CusWebViewClient setupScaleListenerWebViewAndLoad(
            Activity activity,
            WebView webView,
            boolean useWideViewPort,
            String url,
            CusWebViewClient.WebViewClientScaleListener listener,
            AlertWebChromeClient.OnAlertListener alertListener) {
        webView.setWebChromeClient(new AlertWebChromeClient(webView, activity, activity.getString(R.string.app_name), alertListener));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        if (useWideViewPort) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        webView.loadUrl(url);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        CusWebViewClient client = new CusWebViewClient(activity, webView, listener);
        webView.setWebViewClient(client);
        return client;
    }

    /**
     * Loads nothing, so the caller must call loadUrl afterwards; the activity itself must
     * implement WebViewClientListener. It also turns on zoom, DOM storage and the focus requests
     * that let page inputs take focus.
     */
    public static CusWebViewClient setupWebViewDefaults(Activity activity, WebView webView, boolean useWideViewPort) {
        webView.setWebChromeClient(new AlertWebChromeClient(activity, activity.getString(R.string.app_name)));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setUserAgentString(null); // null restores the default user agent
        webView.requestFocusFromTouch();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setFocusable(true);
        webView.requestFocus(View.FOCUS_DOWN);

        if (useWideViewPort) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        CusWebViewClient client = new CusWebViewClient(activity, webView);
        webView.setWebViewClient(client);
        return client;
    }

    /**
     * Same configuration as setupWebViewDefaults, but the URL listener is passed explicitly
     * instead of being cast from the activity.
     */
    public static CusWebViewClient setupWebViewDefaultsWithListener(Activity activity, WebView webView, boolean useWideViewPort, CusWebViewClient.WebViewClientListener listener) {
        webView.setWebChromeClient(new AlertWebChromeClient(activity, activity.getString(R.string.app_name)));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setUserAgentString(null); // null restores the default user agent
        webView.requestFocusFromTouch();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setFocusable(true);
        webView.requestFocus(View.FOCUS_DOWN);

        if (useWideViewPort) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        CusWebViewClient client = new CusWebViewClient(activity, webView, listener);
        webView.setWebViewClient(client);
        return client;
    }

    /**
     * Loads nothing here; the URL listener also receives page-start and load-error callbacks.
     * LOAD_DEFAULT uses cached responses when they are valid and the network otherwise.
     */
    public static CusWebViewClient setupDownloadWebView(
            final Activity activity,
            WebView webView,
            boolean useWideViewPort,
            String url,
            final CusWebViewClient.WebViewClientScaleListener1 scaleListener1,
            AlertWebChromeClient.OnAlertListener alertListener) {
        webView.setWebChromeClient(new AlertWebChromeClient(webView, activity, activity.getString(R.string.app_name), alertListener));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        if (useWideViewPort) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        final CusWebViewClient client = new CusWebViewClient(activity, webView, scaleListener1);
        webView.setWebViewClient(client);

        // When the WebView gets a download, the client's dialog is closed and the URL is handed to
        // PageUtil.openUrl. Any pending timeout stays posted, but it acts only if progress is
        // below 100.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                client.dismissProgressDialog();
                PageUtil.openUrl(activity, url);

            }
        });

        return client;
    }

    /**
     * Same setup as setupScaleListenerWebViewAndLoad, except that no URL is loaded, so the caller
     * must call loadUrl afterwards.
     */
    public static CusWebViewClient setupScaleListenerWebView(Activity activity, WebView webView, boolean useWideViewPort, String url, CusWebViewClient.WebViewClientScaleListener listener, AlertWebChromeClient.OnAlertListener alertListener) {
        webView.setWebChromeClient(new AlertWebChromeClient(webView, activity, activity.getString(R.string.app_name), alertListener));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        if (useWideViewPort) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        CusWebViewClient client = new CusWebViewClient(activity, webView, listener);
        webView.setWebViewClient(client);
        return client;
    }

    /**
     * Fits the page to the screen width through the overview mode and wide viewport and turns on
     * the built-in pinch zoom; it loads nothing and changes no other settings.
     */
    public static void enableZoomControls(WebView webView) {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
    }
}
