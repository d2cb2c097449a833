/*
 * Tests Facebook sign-in end to end under Robolectric. A page's login action or the login tab's
 * button starts FacebookActivity, and signInAs hands back a token result built through the SDK's
 * own request object, after first setting the profile that ShadowGraphRequest gives for "/me". The
 * page path ends in a POST to the tab's web view, whose URL and form body are checked for the
 * open-id fields. The login-tab path ends in a started registration activity or in MemberFragment.
 * Each test gets a fresh MainActivity, and forget clears the shadow's static answers afterwards.
 */
package com.util.signin.facebook;

import static app.rwd.WebTab.field;
import static app.rwd.WebTab.page;
import static app.rwd.WebTab.top;
import static app.rwd.WebTab.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookRequestError;
import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;
import com.util.sys.SysPrefer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

import app.login2.LoginFragment;
import app.login2.MemberFragment;
import app.rwd.RwdFragment;
import app.rwd.WebTab;
import host.Host;

/**
 * Facebook sign-in in the page's login dialog and on the login tab. The sign-in runs as on a device: the Facebook
 * button starts FacebookActivity, whose result (an access token) comes back to the fragment; the Graph "/me"
 * request, which cannot reach Facebook here, is answered by ShadowGraphRequest.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

    /**
     * The main screen of the current test, rebuilt before every test by start.
     */
    private MainActivity activity;

    @Before
    public void start() {
        // startMain also idles the looper, so the screen's start-up work has run before a test
        // taps anything.
        activity = Host.startMain();
    }

    @After
    public void forget() {
        // These are statics on the shadow, so they would outlive the test; clearing both makes
        // "/me" run unchanged again for whatever runs next.
        ShadowGraphRequest.me = null;
        ShadowGraphRequest.meError = null;
    }

    /** Facebook's answer to the sign-in the button started: a token for the user, and the user's profile. */
    private void signInAs(String userId, String name, String email) throws Exception {
        // Must be set before receiveResult, because the fragment's "/me" request, made once the
        // token arrives, is answered from this profile during the Host.idle at the end.
        ShadowGraphRequest.me = new JSONObject().put("id", userId).put("name", name).put("email", email);
        // Consumes the intent the Facebook button started for a result; the assert pins it to
        // FacebookActivity.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), signIn.getComponent().getClassName());
        // The same intent also heads the plain started-activity list; taking it here means a later
        // peekNextStartedActivity (as in the login-tab test) only sees screens started after
        // sign-in.
        assertEquals(signIn, shadowOf(activity).getNextStartedActivity());

        // The LoginClient request the SDK packed into the intent; the result has to be built from
        // this same object so the SDK accepts it as the answer to its own request.
        Parcelable request = signIn.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The app id is read from the app's resources so it matches the one the app signs in with;
        // the token string is "token-" plus the user id, e.g. "token-fb-1001".
        AccessToken token = new AccessToken("token-" + userId, activity.getString(R.string.facebook_app_id), userId,
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult is looked up by reflection with the request's runtime class as its
        // parameter type, and is made accessible before it is invoked statically.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // The result goes under the extra key the SDK's LoginFragment reads; with RESULT_OK it
        // reads as a completed sign-in.
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, data);
        // Runs the fragment's result handling, including the shadowed "/me" callback, on the main
        // looper.
        Host.idle();
    }

    /** The page asks for a login and the user taps the dialog's Facebook button. */
    private RwdFragment facebookInThePage(String back) {
        // The tab on top of the main screen, whose web view client receives the page's navigation.
        RwdFragment tab = top(activity);
        // Feeds the tab's WebViewClient the AppAction login URL as if the page had navigated
        // there; back is the page the app is asked to return to afterwards.
        tab.webViewClient.shouldOverrideUrlLoading(tab.webView, page("/AppAction?ACTION_LOGIN&backurl=" + back));
        Host.idle();
        // The login dialog opened by that action; its fb_login button starts FacebookActivity,
        // which signInAs then consumes.
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.fb_login).performClick();
        Host.idle();
        return tab;
    }

    /**
     * Checks the fields every Facebook sign-in posts: the user id, the app's Facebook app id, the
     * email and source "F".
     */
    private void assertOpenIdFields(String body, String openId, String email) {
        assertEquals(openId, field(body, "openid", true));
        assertEquals(activity.getString(R.string.facebook_app_id), field(body, "openappid", true));
        assertEquals(email, field(body, "openemail", true));
        assertEquals("F", field(body, "opensour", true));
        // Only the shape of auth is checked (exactly fourteen digits), since its value changes
        // from run to run.
        assertTrue(field(body, "auth", true).matches("\\d{14}"));
    }

    @Test
    public void registeredFacebookUserIsLoggedInAndTheBackPageGetsTheOpenIdFields() throws Exception {
        // The page the app must post to after login, passed as backurl.
        String back = page("/application/UTK02/UTK0222_05.aspx?PRODUCT_ID=P001");
        RwdFragment tab = facebookInThePage(back);
        signInAs("fb-1001", "Alice Chen", "alice@example.com");

        // Waits because the post follows network calls that run on their own threads.
        Host.waitFor(() -> back.equals(web(tab).getPostedUrl()));
        String body = web(tab).getPostedBody();
        assertOpenIdFields(body, "fb-1001", "alice@example.com");
        // "Y" and a stored login mark the user as already known to the server.
        assertEquals("Y", field(body, "openid_auth_status", true));
        assertTrue(activity.hasLoginInfo());
    }

    @Test
    public void failedProfileRequestShowsTheFacebookError() throws Exception {
        facebookInThePage(page("/application/UTK02/UTK0222_01.aspx"));
        // Set after the dialog tap but before signInAs, so only the "/me" request fails; the
        // shadow checks meError before me, so this error wins over the profile signInAs sets.
        ShadowGraphRequest.meError = new FacebookRequestError(-1, "IOException", "no network");
        signInAs("fb-1001", "Alice Chen", "alice@example.com");

        // The toast is the fb_login_error text followed by " (" and the error's detail, so only
        // that prefix is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.fb_login_error) + " ("));
        assertFalse(activity.hasLoginInfo());
    }

    @Test
    public void unregisteredFacebookUserGetsTheRegistrationPage() throws Exception {
        RwdFragment tab = facebookInThePage(page("/application/UTK02/UTK0222_01.aspx"));
        // fb-9009 leads to the registration page with openid_auth_status "N" instead of the back
        // page.
        signInAs("fb-9009", "New Person", "new@example.com");

        String register = page("/application/UTK13/UTK1301_.aspx");
        Host.waitFor(() -> register.equals(web(tab).getPostedUrl()));
        String body = web(tab).getPostedBody();
        assertOpenIdFields(body, "fb-9009", "new@example.com");
        assertEquals("N", field(body, "openid_auth_status", true));
    }

    @Test
    public void bu1FacebookUserConfirmsAndUpdatesTheirDataInThePage() throws Exception {
        RwdFragment tab = facebookInThePage(page("/application/UTK02/UTK0222_01.aspx"));
        signInAs("fb-1005", "Erin Kao", "erin@example.com");
        // Waits until the newest dialog is one with a content_hr view, the prompt the app shows
        // after this user's sign-in.
        Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content_hr) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("請更新會員資料", WebTab.text(prompt, R.id.content));

        // Confirming the prompt posts the open-id fields to the same page the unregistered user is
        // sent to.
        WebTab.click(prompt, R.id.confirm);
        String update = page("/application/UTK13/UTK1301_.aspx");
        Host.waitFor(() -> update.equals(web(tab).getPostedUrl()));
        assertOpenIdFields(web(tab).getPostedBody(), "fb-1005", "erin@example.com");
    }

    @Test
    public void loginTabFacebookSignInShowsTheMemberPageOrTheRegistrationPage() throws Exception {
        // Switches to the login tab; 1.3 s of looper clock lets the tab's fragment settle before
        // its own fb_login button is looked up.
        activity.findViewById(R.id.tabLogin).performClick();
        Host.idleFor(1300);
        activity.findViewById(R.id.fb_login).performClick();
        Host.idle();
        signInAs("fb-9009", "New Person", "new@example.com");
        // On this tab the registration page opens as a started activity (its URL in the intent's
        // data) and LoginFragment stays on top.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(page("/application/UTK13/UTK1301_.aspx"), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.getTopBackStackFragment() instanceof LoginFragment);

        // A second sign-in on the same LoginFragment, now with fb-1001, which ends in
        // MemberFragment with the open id stored.
        activity.findViewById(R.id.fb_login).performClick();
        Host.idle();
        signInAs("fb-1001", "Alice Chen", "alice@example.com");
        Host.waitFor(() -> activity.getTopBackStackFragment() instanceof MemberFragment);
        assertEquals("fb-1001", SysPrefer.getLoginItem(activity).getOpenid());
    }
}
