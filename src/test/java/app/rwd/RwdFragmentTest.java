/*
 * Opens RwdFragment tabs for given RwdAct values in the main activity's tab container and checks
 * the POST each one makes: its URL and form body, both without and with a stored login. Two more
 * tests drive the WebViewClient's page callbacks against the looper clock to check the page
 * timeout, and call the WebChromeClient's onCreateWindow with a WebView that has a handler. open
 * pushes a tab onto the back stack, idles, and returns whatever fragment is then on top.
 */
package app.rwd;

import static app.rwd.WebTab.field;
import static app.rwd.WebTab.noTx;
import static app.rwd.WebTab.page;
import static app.rwd.WebTab.top;
import static app.rwd.WebTab.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.enums.ChgFragAnim;
import com.galmebex.udntickets.enums.RwdAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.ModuloCodeGenerator;
import com.util.webview.CusWebViewClient;
import host.Host;

/** The web tab: each RwdAct opens its page as a POST of the form body the app builds; page timeouts and script windows. */
@RunWith(RobolectricTestRunner.class)
public class RwdFragmentTest {

    /**
     * Form body expected on posts made without a stored login.
     */
    private static final String APP_BODY = "_DV=IAMAPP&av=1.0&mtp=android";

    private MainActivity activity;

    @Before
    public void start() {
        activity = Host.startMain();
    }

    /**
     * Adds the tab to the back stack without animation and returns the top fragment after idling,
     * which these tests treat as the tab just added.
     */
    private RwdFragment open(RwdFragment tab) {
        activity.addFragment(R.id.tabContainer, tab, true, ChgFragAnim.NONE);
        Host.idle();
        return top(activity);
    }

    private RwdFragment open(RwdAct act) {
        return open(RwdFragment.newInstance(R.id.tabContainer, -1, true, act));
    }

    @Test
    public void actsOpenTheirPageAsAPostOfTheAppBody() {
        // the tab and link pages are checked where the user opens them; these three only open here
        RwdFragment tab = open(RwdAct.TAKEN_RTN);
        assertEquals(noTx(Api.getReturnTicketUrl(activity)), noTx(web(tab).getPostedUrl()));
        assertEquals(APP_BODY, web(tab).getPostedBody());
        String direct = page("/application/UTK02/UTK0222_05.aspx?PRODUCT_ID=P001");
        String modify = page("/application/UTK13/UTK1301_.aspx");
        // These URLs are compared without noTx, so the URL set on each act must be posted exactly
        // as given.
        assertEquals(direct, web(open(RwdAct.DIRECT_URL.setDirectUrl(direct))).getPostedUrl());
        assertEquals(modify, web(open(RwdAct.MODIFY_MEM.setDirectUrl(modify))).getPostedUrl());
        // Only the body of the last opened tab is checked here.
        assertEquals(APP_BODY, web(top(activity)).getPostedBody());
    }

    @Test
    public void loggedInPagesCarryTheEncryptedAccountTokenAndCheckCode() {
        Host.login(activity, "alice", "alice-pass");
        // LinkedHashMap keeps insertion order, so the tabs open in the same order on every run.
        Map<RwdAct, String> pages = new LinkedHashMap<>();
        pages.put(RwdAct.HOME, Api.getUtk0101Url(activity));
        pages.put(RwdAct.NEWS, Api.getUtk010105Url(activity));
        pages.put(RwdAct.FBUY, Api.getUtk0222Url(activity));
        pages.put(RwdAct.MEM_SERV_CENTER, Api.getUtk1300Url(activity));
        for (Map.Entry<RwdAct, String> e : pages.entrySet()) {
            RwdFragment tab = open(e.getKey());
            Host.waitFor(() -> noTx(e.getValue()).equals(noTx(web(tab).getPostedUrl())));
            String body = web(tab).getPostedBody();
            // The logged-in body starts with the app marker followed directly by cs, ahead of the
            // other fields.
            assertTrue(body, body.startsWith("_DV=IAMAPP&cs="));
            assertEquals("alice", field(body, "u", true));
            assertEquals("alice-pass", field(body, "t", true));
            String auth = field(body, "auth", true);
            assertTrue(auth, auth.matches("\\d{14}"));
            // cs must equal the code that ModuloCodeGenerator computes from the auth value in the
            // same body, so the two fields are tied within each post.
            assertEquals(new ModuloCodeGenerator().computeCode(auth).getCode(), field(body, "cs", true));
            assertEquals("android", field(body, "mtp", false));
        }

        // The return-ticket page also names the order (without its item suffix) and the login type.
        RwdFragment tab = open(RwdFragment.newInstanceWithOrder(R.id.tabContainer, -1, true, RwdAct.TAKEN_RTN, "O1001-1"));
        // From the order O1001-1, the URL gains ORDER_NUMBER=O1001, while the body's oi field
        // keeps the full O1001-1.
        String url = Api.getReturnTicketUrl(activity) + "&ORDER_NUMBER=O1001";
        Host.waitFor(() -> noTx(url).equals(noTx(web(tab).getPostedUrl())));
        String body = web(tab).getPostedBody();
        assertEquals("alice", field(body, "u", true));
        assertEquals("web", field(body, "authtype", true));
        assertEquals("O1001-1", field(body, "oi", true));
    }

    @Test
    public void aRedirectedPageLeavesNoTimeoutToTheNextPage() {
        RwdFragment tab = top(activity);
        String home = web(tab).getPostedUrl();
        // Start, start again, then finish for the home page models a redirect. Half a timeout
        // later the next page starts, and another half passes. The assertion checks that no
        // timeout toast appears after the full timeout span.
        tab.webViewClient.onPageStarted(tab.webView, home, null);
        tab.webViewClient.onPageStarted(tab.webView, home, null);
        tab.webViewClient.onPageFinished(tab.webView, home);
        Host.idleFor(CusWebViewClient.timeoutMillis / 2);
        tab.webViewClient.onPageStarted(tab.webView, page("/application/UTK01/UTK0101_05.aspx"), null);
        Host.idleFor(CusWebViewClient.timeoutMillis / 2);
        assertNotEquals(activity.getString(R.string.timeout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScriptWindowWithNoLinkTouchedOpensNothing() {
        // the page's WebView with its view's handler, as on a device (Robolectric's WebView gives none)
        WebView view = new WebView(activity) {
            @Override
            public Handler getHandler() {
                return new Handler(Looper.getMainLooper());
            }
        };
        // With no link touched, onCreateWindow returns false and no window is created.
        assertFalse(web(top(activity)).getWebChromeClient().onCreateWindow(view, false, false, Message.obtain()));
    }
}
