/*
 * Starts the main activity, then drives LoginRequest against the test server. It records which
 * listener method fires, as text, alongside the alerts shown. Each test checks that call, the
 * alert or toast text, and what SysPrefer kept. An account login stores its data, a wrong password
 * stores nothing, and a Facebook account not yet enabled gets only a message.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.enums.LoginType;
import com.galmebex.udntickets.interfaces.LoginListener;
import com.galmebex.udntickets.model.LoginItem;
import com.galmebex.udntickets.model.param.ParamFbUnregistered;
import com.galmebex.udntickets.model.rtn.RtnLogin;
import com.util.sys.SysPrefer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** Logging in through LoginRequest (U0110N, then DI0101N or DI0104N) and each answer's branch. */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    private MainActivity activity;
    /** The listener calls, as "method:detail". */
    private final List<String> calls = new ArrayList<>();

    /**
     * Every callback appends one entry, so the first entry is the one that login() reports.
     */
    private final LoginListener listener = new LoginListener() {
        public void onLoginCompleted(LoginItem login) { calls.add("completed:" + login.getAccount() + "," + login.getInterface_token_id()); }
        public void onLoginFailed(boolean isLogined) { calls.add("failed:" + isLogined); }
        public void onOpenBrowser(RtnLogin rtn) { calls.add("browser:" + rtn.getUrl()); }
        public void onOpenBUFbBrowser(RtnLogin rtn, ParamFbUnregistered p) { calls.add("buFb:" + p.getOpenid() + "," + p.getUrl()); }
        public void onModifyMem(RtnLogin rtn, String memId, String memPwd) { calls.add("modify:" + memId + "," + memPwd + "," + rtn.getUrl()); }
        public void onOpenFbBrowser(ParamFbUnregistered p) { calls.add("fbBrowser:" + p.getOpenid() + "," + p.getOpenid_auth_status() + "," + p.getUrl()); }
        public void onFbLoginCompleted(LoginItem login) { calls.add("fbCompleted:" + login.getAccount() + "," + login.getOpenid()); }
    };

    @Before
    public void start() {
        activity = Host.startMain();
    }

    /** Logs in and waits for a listener call or an alert; returns the listener call ("" if none). */
    private String login(LoginType type, String account, String password, String openId) {
        calls.clear();
        // The count is taken before the request, so only an alert raised by this login ends the
        // wait.
        int alerts = NetSupport.alerts().size();
        new LoginRequest(activity, type, account, password, openId, "fb-app", "", true, listener);
        Host.waitFor(() -> !calls.isEmpty() || NetSupport.alerts().size() > alerts);
        // An empty result means the login ended with an alert and no listener call.
        return calls.isEmpty() ? "" : calls.get(0);
    }

    @Test
    public void accountLoginStoresTheLoginEncrypted() {
        String call = login(LoginType.Web, "alice", "alice-pass", "");

        // The part after the comma is the token, which the server starts with "tok-".
        assertTrue(call, call.startsWith("completed:alice,tok-"));
        assertEquals("歡迎 Alice Chen 登入成功", ShadowToast.getTextOfLatestToast());
        // The raw login data must not contain the account, while the getters below still return it
        // in clear.
        assertFalse(SysPrefer.getLoginData(activity).contains("alice"));
        assertEquals("alice", SysPrefer.getAccount(activity));
        // With the call "completed:alice,tok-X" the substring is "tok-X", so the stored token must
        // be the one handed to the listener.
        assertEquals(call.substring("completed:alice,".length()), SysPrefer.getInterfaceTokenId(activity));
        assertEquals("alice-pass", SysPrefer.getLoginToken(activity));
    }

    @Test
    public void wrongPasswordFailsTheLogin() {
        assertEquals("failed:true", login(LoginType.Web, "alice", "wrong", ""));
        assertEquals("帳號或密碼錯誤", NetSupport.lastAlert());
        // A failed login leaves the login data empty.
        assertEquals("", SysPrefer.getLoginData(activity));
    }

    @Test
    public void facebookLoginOfAnAccountNotYetEnabledOnlyShowsTheMessage() {
        // The empty call shows that no listener method fired; only the alert followed.
        assertEquals("", login(LoginType.Facebook, "", "", "fb-1003"));
        assertEquals("該帳號尚未啟用，請先完成 Email 認證", NetSupport.lastAlert());
    }
}
