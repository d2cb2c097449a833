/*
 * Drives the login tab of a started main activity under Robolectric. Setup taps the login tab and
 * checks that a LoginFragment is on top. Each test then fills the account and password fields and
 * taps confirm through login, or taps one of the member links. Results are read from the latest
 * alert dialog, the next started activity, or the URL that the top RwdFragment's WebView posted,
 * which opened reads. Every helper runs pending main-looper work after a click, so dialogs and
 * fragment changes are already visible to the next assertion.
 */
package app.login2;

import static app.rwd.WebTab.click;
import static app.rwd.WebTab.noTx;
import static app.rwd.WebTab.page;
import static app.rwd.WebTab.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.api.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.rwd.RwdFragment;
import app.rwd.WebTab;
import host.Host;

/** The login tab: account login and each answer, and its links to the member pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * Set again in openLoginTab before every test, so no activity or fragment state carries from
     * one test to the next.
     */
    private MainActivity activity;

    @Before
    public void openLoginTab() {
        activity = Host.startMain();
        tap(R.id.tabLogin);
        Host.idleFor(1300);
        assertTrue(activity.getTopBackStackFragment() instanceof LoginFragment);
    }

    /**
     * Clicks the view with this id and then runs pending main-looper work, so the caller can
     * assert straight after the tap.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    private void login(String account, String password) {
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        tap(R.id.confirm);
    }

    /**
     * Message of the most recent alert dialog; an alert without a message gives an empty string
     * instead of null, so assertEquals always compares two strings.
     */
    private static String alertMessage() {
        CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        return message == null ? "" : message.toString();
    }

    /** The page a link opened in the tab. */
    private String opened() {
        // Works only while the top fragment is an RwdFragment, because the cast throws for any
        // other fragment; noTx is applied so the URL compares the same way as the expected pages.
        return noTx(web((RwdFragment) activity.getTopBackStackFragment()).getPostedUrl());
    }

    @Test
    public void accountLoginShowsTheMemberPage() {
        // Empty fields are rejected before any request is made: an empty account shows the account
        // prompt, and an account without a password shows the password prompt.
        login("", "");
        assertEquals(activity.getString(R.string.pls_input_email), alertMessage());
        login("alice", "");
        assertEquals(activity.getString(R.string.pls_input_pwd), alertMessage());

        login("alice", "alice-pass");
        // The accepted login completes asynchronously, so the test waits for the MemberFragment to
        // reach the top instead of idling once.
        Host.waitFor(() -> activity.getTopBackStackFragment() instanceof MemberFragment);
        assertTrue(activity.hasLoginInfo());
    }

    @Test
    public void otherAnswersShowTheirMessageOrPage() {
        // L05: a message whose confirm opens the page in the browser.
        login("dave", "dave-pass");
        // The wait holds until the newest dialog has a content_hr view, which is how the answer
        // dialog is recognised here.
        Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content_hr) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("請至網頁完成確認", WebTab.text(prompt, R.id.content));
        click(prompt, R.id.confirm);
        // Confirming hands the page to another activity, so the result shows up as the data of the
        // next started activity rather than in the tab.
        assertEquals(page("/application/UTK13/UTK1300_000.aspx"), shadowOf(activity).getNextStartedActivity().getDataString());

        // BU1: the member data page opens in the tab.
        login("erin", "erin-pass");
        Host.waitFor(() -> activity.getTopBackStackFragment() instanceof RwdFragment);
        assertEquals(page("/application/UTK13/UTK1301_.aspx"), opened());
        // The member data page opens in the tab, yet no login is stored for this account.
        assertFalse(activity.hasLoginInfo());
    }

    @Test
    public void linksOpenTheMemberPagesInTheTab() {
        // links and pages are parallel arrays: tapping links[i] must open pages[i], so both arrays
        // must change together.
        int[] links = {R.id.forgot_pwd, R.id.resend_mail, R.id.regist_mem, R.id.layout_head};
        String[] pages = {Api.getUtk010121Url(activity), Api.getUtk010122Url(activity), Api.getUtk1301AltUrl(activity), Api.getUtk0101Url(activity)};
        for (int i = 0; i < links.length; i++) {
            tap(links[i]);
            assertEquals(noTx(pages[i]), opened());
            // Back returns to the login form.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Host.idle();
            // Each pass must end back on the login form; otherwise the next tap would look for a
            // link id that is not on screen.
            assertTrue(activity.getTopBackStackFragment() instanceof LoginFragment);
        }
    }

}
