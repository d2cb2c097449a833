/*
 * Static helpers shared by the web-view tests. They find the fragment on top of the main screen
 * and reach the PostingWebView shadow behind a tab's WebView, which records what the tab posted.
 * They also build replacement-server URLs and read single form fields out of a posted body. noTx
 * lets a posted URL be compared with an expected one even though its transaction number changes
 * per request. The dialog helpers idle the host after a click so the click's effects are visible
 * to the test.
 */
package app.rwd;

import android.app.Dialog;
import android.widget.TextView;

import com.galmebex.udntickets.MainActivity;

import org.robolectric.shadow.api.Shadow;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.util.AesCipher;
import host.Host;
import host.PostingWebView;

/** What the web, sign-in and push tests share: the main screen, the page a web tab asked for, its form fields. */
public final class WebTab {

    private WebTab() {
    }


    /** The fragment on top of the screen's stack, a web tab here. */
    public static RwdFragment top(MainActivity activity) {
        // The cast throws ClassCastException when the top fragment is not an RwdFragment, so a
        // test fails loudly on the wrong screen.
        return (RwdFragment) activity.getTopBackStackFragment();
    }

    public static PostingWebView web(RwdFragment tab) {
        return Shadow.extract(tab.webView);
    }

    /** A page of the replacement server. */
    public static String page(String path) {
        return Host.server.baseUrl() + path;
    }

    /** A URL without its transaction number (Api's "?txno=", which follows the clock). */
    public static String noTx(String url) {
        // Only the value up to the next '&' is blanked, e.g. "a?txno=123&b=1" becomes
        // "a?txno=&b=1"; a null URL stays null.
        return url == null ? null : url.replaceAll("txno=[^&]*", "txno=");
    }

    /** A form field of a posted body, URL-decoded; encrypted fields are decrypted with the app's AesCipher. */
    public static String field(String body, String name, boolean encrypted) {
        // Returns the first pair whose name matches exactly, or null when the body lacks the
        // field.
        for (String pair : body.split("&")) {
            // Matching on name + "=" keeps a field named "id" from matching a pair such as
            // "idx=5".
            if (pair.startsWith(name + "=")) {
                try {
                    String value = URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                    return encrypted ? AesCipher.decrypt(value) : value;
                } catch (UnsupportedEncodingException e) {
                    // Java guarantees UTF-8 support, so this branch only turns the checked
                    // exception into an unchecked one.
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    /** The text of a dialog's view, e.g. R.id.content. */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs the work the click posted before the test inspects the result.
        Host.idle();
    }
}
