/*
 * Robolectric WebView shadow that records the URL and body of the last postUrl, so tests can check
 * what a page was sent.
 */
package host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView fetches nothing and forgets postUrl: this one keeps the last POST, as a page load. */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {

    private String postedUrl;
    private String postedBody;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        // The body is decoded with the platform charset; a null body stays null.
        postedBody = postData == null ? null : new String(postData);
        // Also loads the URL, so ShadowWebView records it as the last loaded URL.
        loadUrl(url);
    }

    public String getPostedUrl() {
        return postedUrl;
    }

    public String getPostedBody() {
        return postedBody;
    }
}
