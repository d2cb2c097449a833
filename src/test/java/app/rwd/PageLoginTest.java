/*
 * Exercises the login dialog that a page opens through an AppAction link, and follows each server
 * answer to where it leads. Setup starts the main activity and reports the top tab's posted home
 * page as started. ask sends the AppAction link to the tab's WebViewClient and returns the newest
 * dialog, confirm fills that dialog and clicks confirm, and answer waits for the follow-up message
 * dialog. Results are read from the tab's last POST and its body fields, from the next started
 * activity, and from whether a login is stored.
 */
package app.rwd;

import static app.rwd.WebTab.click;
import static app.rwd.WebTab.field;
import static app.rwd.WebTab.noTx;
import static app.rwd.WebTab.page;
import static app.rwd.WebTab.top;
import static app.rwd.WebTab.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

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

import host.Host;

/** Login asked for by a page (AppAction?ACTION_LOGIN): the dialog, the server's answer, and where each answer leads. */
@RunWith(RobolectricTestRunner.class)
public class PageLoginTest {

    private MainActivity activity;
    private RwdFragment tab;
    /**
     * Back page passed as backurl; a successful login is expected to post here.
     */
    private final String back = page("/application/UTK02/UTK0222_05.aspx?PRODUCT_ID=P001");

    @Before
    public void start() {
        activity = Host.startMain();
        tab = top(activity);
        // Gives the client a current page before any AppAction link arrives.
        tab.webViewClient.onPageStarted(tab.webView, web(tab).getPostedUrl(), null);
    }

    /** The page asks for a login; returns the login dialog. */
    private Dialog ask(String action) {
        // The take-over flag is ignored here; the tests check only the dialog that appears.
        tab.webViewClient.shouldOverrideUrlLoading(tab.webView, page("/AppAction?" + action));
        Host.idle();
        return ShadowDialog.getLatestDialog();
    }

    private void confirm(Dialog login, String account, String password) {
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login, R.id.confirm);
    }

    /** Waits for the message dialog (alert_login_bu_l05) that follows the server's answer. */
    private Dialog answer() {
        // The wait holds until the newest dialog has a content_hr view, which marks the answer
        // dialog.
        Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content_hr) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String alertMessage() {
        // Throws if there is no alert or the alert has no message, and that makes the test fail.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void loginInThePageLoadsTheBackPageWithTheLogin() {
        Dialog login = ask("ACTION_LOGIN&backurl=" + back);
        assertTrue(login.isShowing());

        // Blank input counts as empty: a single space as the account gives the account prompt, a
        // space as the password gives the password prompt, and the dialog stays open for another
        // try.
        confirm(login, " ", "");
        assertEquals(activity.getString(R.string.pls_input_email), alertMessage());
        confirm(login, "alice", " ");
        assertEquals(activity.getString(R.string.pls_input_pwd), alertMessage());
        assertTrue(login.isShowing());

        // A valid login closes the dialog, stores the login, and posts the back page with u, t and
        // a 14-digit auth value.
        confirm(login, "alice", "alice-pass");
        assertFalse(login.isShowing());
        Host.waitFor(() -> back.equals(web(tab).getPostedUrl()));
        assertTrue(activity.hasLoginInfo());
        String body = web(tab).getPostedBody();
        assertEquals("alice", field(body, "u", true));
        assertEquals("alice-pass", field(body, "t", true));
        assertTrue(field(body, "auth", true).matches("\\d{14}"));
    }

    @Test
    public void loginWithoutABackPageLoadsTheHomePage() {
        // Loading the back page first shows that, without a backurl, the post goes to the home
        // page and not to the page currently shown.
        tab.webView.loadUrl(back);
        confirm(ask("ACTION_NEWLOGIN"), "bob", "bob-pass");
        // The wait ends once a posted body has a u field, meaning the logged-in post has been
        // made.
        Host.waitFor(() -> field(web(tab).getPostedBody(), "u", false) != null);
        assertEquals(noTx(Api.getUtk0101Url(activity)), noTx(web(tab).getPostedUrl()));
        assertEquals("bob", field(web(tab).getPostedBody(), "u", true));
    }

    @Test
    public void l05AccountIsSentToTheBrowserToConfirm() {
        Dialog login = ask("ACTION_LOGIN&backurl=" + back);
        confirm(login, "dave", "dave-pass");
        // This account's answer is a message dialog; confirming it starts an ACTION_VIEW intent
        // for the site page and stores no login.
        Dialog prompt = answer();
        assertEquals("請至網頁完成確認", WebTab.text(prompt, R.id.content));

        click(prompt, R.id.confirm);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page("/application/UTK13/UTK1300_000.aspx"), browser.getDataString());
        assertFalse(activity.hasLoginInfo());
    }

    @Test
    public void bu1AccountUpdatesItsDataInThePage() {
        Dialog login = ask("ACTION_LOGIN&backurl=" + back);
        confirm(login, "erin", "erin-pass");
        // This account's answer asks the user to update member data; confirming posts the update
        // page with the login in the body, not the back page.
        Dialog prompt = answer();
        assertEquals("請更新會員資料", WebTab.text(prompt, R.id.content));

        click(prompt, R.id.confirm);
        String update = page("/application/UTK13/UTK1301_.aspx");
        Host.waitFor(() -> update.equals(web(tab).getPostedUrl()));
        String body = web(tab).getPostedBody();
        assertEquals("erin", field(body, "u", true));
        assertEquals("erin-pass", field(body, "t", true));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndGoesHome() {
        // The back page is loaded first, so the wait can tell when the WebView has moved away from
        // it.
        tab.webView.loadUrl(back);
        Dialog login = ask("ACTION_LOGIN&backurl=" + back);
        confirm(login, "alice", "wrong");
        // Waits for both the server's alert and the WebView leaving the back page before the home
        // POST is checked.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !back.equals(tab.webView.getUrl()));
        assertEquals("帳號或密碼錯誤", alertMessage());
        assertEquals(noTx(Api.getUtk0101Url(activity)), noTx(web(tab).getPostedUrl()));
        assertFalse(activity.hasLoginInfo());
    }
}
