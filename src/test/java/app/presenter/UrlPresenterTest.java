/*
 * Feeds URLs to the top web tab's WebViewClient exactly as a page link would, then checks what the
 * app does with each one. The app may show the error view, start another app, show a dialog, post
 * a page into the tab, or load the link in the WebView. Setup starts the main activity, keeps its
 * top RwdFragment and home URL, and reports the home page as started, so the client has a current
 * page. go returns the client's take-over flag after idling the looper. Effects are read from the
 * WebView's URL, its last POST, the next started intent, and the latest dialog or toast.
 */
package app.presenter;

import static app.rwd.WebTab.field;
import static app.rwd.WebTab.noTx;
import static app.rwd.WebTab.page;
import static app.rwd.WebTab.top;
import static app.rwd.WebTab.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.api.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.rwd.RwdFragment;
import app.rwd.WebTab;
import host.Host;

/**
 * What a page asks of the app: each link the page opens goes through the app's WebViewClient
 * (CusWebViewClient.shouldOverrideUrlLoading) to UrlPresenter.shouldOverrideUrl, one test per row group.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlPresenterTest {

    /**
     * Form body expected on posts made without a stored login; with a login the body carries more
     * fields, as the login tests check.
     */
    private static final String APP_BODY = "_DV=IAMAPP&av=1.0&mtp=android";

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private RwdFragment tab;
    /**
     * URL the home tab posted at start; a WebView still showing it proves that a handled link was
     * not loaded.
     */
    private String home;

    /** The home page is shown, and has started in the WebView as a device reports it. */
    @Before
    public void start() {
        activity = Host.startMain();
        tab = top(activity);
        home = web(tab).getPostedUrl();
        // Reports the home page as started, so the client has a current page before any link is
        // tested.
        tab.webViewClient.onPageStarted(tab.webView, home, null);
    }

    /** The page opens a link; returns whether the app took it over. */
    private boolean go(String url) {
        // true means the app handled the link itself and the WebView must not load it.
        boolean taken = tab.webViewClient.shouldOverrideUrlLoading(tab.webView, url);
        Host.idle();
        return taken;
    }

    /**
     * AppAction links carry the action name and its fields in the query after the question mark.
     */
    private String appAction(String action) {
        return page("/AppAction?" + action);
    }

    private Intent started() {
        // Returns the next activity started through the application, or null if none was started;
        // each call consumes one intent.
        return shadowOf(app).getNextStartedActivity();
    }

    private void waitForPost(String url) {
        // Waits until the top tab's last POST targets url, with both sides passed through noTx
        // before they are compared.
        Host.waitFor(() -> noTx(url).equals(noTx(web(top(activity)).getPostedUrl())));
    }

    @Test
    public void withoutNetworkTheErrorViewReplacesThePage() {
        // With no active network the link is taken over and the error view replaces the WebView,
        // which keeps the home URL.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertTrue(go(page("/application/UTK02/UTK0222_01.aspx")));
        assertEquals(View.GONE, tab.webView.getVisibility());
        assertEquals(View.VISIBLE, tab.errorView.getVisibility());
        assertEquals(home, tab.webView.getUrl());
    }

    @Test
    public void intentMailAndForeignLinksLeaveForOtherApps() {
        // An intent:// link some app handles (here the app's own return link) is started as a browsable intent.
        assertTrue(go("intent://pay/return?order=O1#Intent;scheme=udnticketing;end"));
        Intent intent = started();
        assertEquals("udnticketing://pay/return?order=O1", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // One no app handles only says so.
        assertTrue(go("intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end"));
        // The unhandled intent is not launched at all, so started() finds nothing.
        assertNull(started());
        assertEquals(activity.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());

        // A mailto link is handed over as an ACTION_VIEW intent with the URI unchanged.
        assertTrue(go("mailto:service@example.com"));
        intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mailto:service@example.com", intent.getDataString());

        // A host outside the ticket sites opens in the external browser.
        assertTrue(go("https://www.example.org/event?id=1"));
        assertEquals("https://www.example.org/event?id=1", started().getDataString());
        // The WebView stays on the home page because the foreign link was never loaded in it.
        assertEquals(home, tab.webView.getUrl());
    }

    @Test
    public void linePayLinkNeedsLineInstalled() {
        // A pay link first checks that the package it needs is installed; without that package a
        // failure dialog shows and nothing starts.
        String pay = "line://pay/payment/P12345";
        assertTrue(go(pay));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("未成功", shadowOf(dialog).getTitle().toString());
        assertEquals("請先安裝LINE應用程式", shadowOf(dialog).getMessage().toString());
        // The positive button only dismisses the dialog, and the page stays where it was.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        assertEquals(home, tab.webView.getUrl());
        assertNull(started());

        // Registering the package with Robolectric's PackageManager makes the same link start an
        // activity that carries the link as its data.
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(app.getPackageManager()).installPackage(line);
        assertTrue(go(pay));
        assertEquals(pay, started().getDataString());
    }

    @Test
    public void paymentPagesAreRepostedUntilTheTicketSiteIsBack() {
        // The form post to the payment provider starts its page.
        tab.webViewClient.onPageStarted(tab.webView, "https://core." + Api.getPaymentDomain() + "/MPG/mpg_gateway", null);

        // While the current page is on the payment domain, a foreign host such as this bank page
        // is posted into the tab with the app body instead of going to the browser.
        String bank = "https://acs.bank.example/3ds?tx=1";
        assertTrue(go(bank));
        assertEquals(bank, web(tab).getPostedUrl());
        assertEquals(APP_BODY, web(tab).getPostedBody());
        assertNull(started());

        // A ticket-site page ends the payment flow: it loads in the WebView, and after that
        // foreign hosts leave for the browser again.
        String result = page("/application/UTK02/UTK0222_09.aspx?result=ok");
        assertTrue(go(result));
        assertEquals(result, tab.webView.getUrl());
        // Back on the ticket site, other hosts go to the browser again.
        assertTrue(go(bank));
        assertEquals(bank, started().getDataString());
    }

    @Test
    public void homePageLinkReturnsToTheHomeTab() {
        // The home page link is taken over and a new home tab opens on top, posting the home URL
        // instead of loading in this tab.
        assertTrue(go(page("/application/UTK01/UTK0101_.aspx")));
        RwdFragment homeTab = top(activity);
        assertNotSame(tab, homeTab);
        assertEquals(noTx(Api.getUtk0101Url(activity)), noTx(web(homeTab).getPostedUrl()));
    }

    @Test
    public void noActionAndUnknownActionsAreSwallowed() {
        // The newest dialog before the actions; finding the same dialog afterwards shows that
        // neither action opened one.
        Dialog before = ShadowDialog.getLatestDialog();
        // NO_ACTION with a message and an unknown action name are both taken over, without
        // loading, starting or showing anything.
        for (String action : new String[]{"NO_ACTION&msg=hello", "SOMETHING_NEW"}) {
            assertTrue(action, go(appAction(action)));
        }
        assertEquals(home, tab.webView.getUrl());
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(started());
    }

    @Test
    public void loginActionsAskForTheLoginWhenLoggedOut() {
        String back = page("/application/UTK02/UTK0222_01.aspx");
        // When logged out, each of the three login actions opens the login dialog; the dialog is
        // dismissed so the next action starts clean.
        for (String action : new String[]{"ACTION_LOGIN&backurl=" + back, "ACTION_NEWLOGIN&backurl=" + back, "AUTO_LOGIN&backurl=" + back}) {
            Dialog before = ShadowDialog.getLatestDialog();
            assertTrue(action, go(appAction(action)));
            Dialog login = ShadowDialog.getLatestDialog();
            // Each action must show a new dialog object, not the one left over from before.
            assertNotSame(action, before, login);
            assertTrue(action, login.isShowing());
            assertEquals(activity.getString(R.string.login), WebTab.text(login, R.id.title));
            login.dismiss();
        }
        // AUTO_LOGIN without a back page goes home.
        tab.webView.loadUrl(back);
        // With the back page loaded, AUTO_LOGIN without a backurl still ends on the home URL,
        // posted with the app body alone.
        assertTrue(go(appAction("AUTO_LOGIN")));
        assertEquals(noTx(home), noTx(tab.webView.getUrl()));
        assertEquals(APP_BODY, web(tab).getPostedBody());
    }

    @Test
    public void autoLoginWhenLoggedInPostsTheBackPageWithTheLogin() {
        // Storing a login first makes AUTO_LOGIN post the back page at once instead of asking for
        // a login.
        Host.login(activity, "alice", "alice-pass");
        String back = page("/application/UTK02/UTK0222_05.aspx?PRODUCT_ID=P001");

        assertTrue(go(appAction("AUTO_LOGIN&backurl=" + back)));
        waitForPost(back);
        // The posted body carries the stored account and password, the web and auto type fields,
        // and an auth value that is checked only for being 14 digits.
        String body = web(tab).getPostedBody();
        assertEquals("alice", field(body, "u", true));
        assertEquals("alice-pass", field(body, "t", true));
        assertEquals("web", field(body, "authtype", true));
        assertEquals("auto", field(body, "_type", true));
        assertTrue(field(body, "auth", true).matches("\\d{14}"));
    }

    @Test
    public void renewTicketReloadsTheBackPage() {
        String back = page("/application/UTK03/UTK0301_.aspx");
        // When logged out, RENEWTICKET posts the back page at once with the app body alone.
        assertTrue(go(appAction("RENEWTICKET&backurl=" + back)));
        assertEquals(back, web(tab).getPostedUrl());
        assertEquals(APP_BODY, web(tab).getPostedBody());

        // Logged in, the page gets the login with it.
        Host.login(activity, "alice", "alice-pass");
        String next = page("/application/UTK03/UTK0302_.aspx");
        assertTrue(go(appAction("RENEWTICKET&backurl=" + next)));
        // When logged in, the post arrives later, so the test waits for it instead of checking
        // right away.
        waitForPost(next);
        assertEquals("alice", field(web(tab).getPostedBody(), "u", true));
    }

    @Test
    public void stopAlertShowsTheMessageWithAButtonToItsPage() {
        String url = page("/application/UTK01/UTK0101_05.aspx");
        // STOP_ALERT_MSG hides the WebView and fills the error view, using msg as its text and
        // button_msg as its button label.
        assertTrue(go(appAction("STOP_ALERT_MSG&msg=Maintenance&button_msg=Retry&url=" + url)));
        assertEquals(View.GONE, tab.webView.getVisibility());
        assertEquals(View.VISIBLE, tab.errorView.getVisibility());
        assertEquals("Maintenance", ((TextView) tab.errorView.findViewById(R.id.msg)).getText().toString());
        TextView button = tab.errorView.findViewById(R.id.btn_home);
        assertEquals("Retry", button.getText().toString());

        // The button posts the url field into the tab.
        button.performClick();
        Host.idle();
        assertEquals(url, web(tab).getPostedUrl());
    }

    @Test
    public void stopAlertWithoutAButtonOrWithAPercentSignStillShows() {
        // Without button_msg or url, the error view still shows.
        assertTrue(go(appAction("STOP_ALERT_MSG&msg=Maintenance")));
        assertEquals(View.VISIBLE, tab.errorView.getVisibility());

        String url = page("/application/UTK01/UTK0101_05.aspx");
        // The msg field is URL-decoded: %25 becomes % and + becomes a space, so 100%25+off shows
        // as 100% off.
        assertTrue(go(appAction("STOP_ALERT_MSG&msg=100%25+off&button_msg=Retry&url=" + url)));
        assertEquals("100% off", ((TextView) tab.errorView.findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void logoutClearsTheLoginAndLoadsTheBackPage() {
        Host.login(activity, "alice", "alice-pass");
        // LOGOUT clears the stored login before it posts the back page with only the app body.
        assertTrue(go(appAction("LOGOUT&backurl=" + home)));
        assertFalse(activity.hasLoginInfo());
        assertEquals(home, web(tab).getPostedUrl());
        assertEquals(APP_BODY, web(tab).getPostedBody());
    }

    @Test
    public void otherLinksLoadInThePage() {
        // This link is still reported as taken, but the app loads it into the WebView itself: the
        // last POST stays the home page, and the WebView now has history to go back to.
        String news = page("/application/UTK01/UTK0101_05.aspx");
        assertTrue(go(news));
        assertEquals(news, tab.webView.getUrl());
        assertEquals(home, web(tab).getPostedUrl());
        assertTrue(tab.canGoBackInHistory());
    }
}
