package app.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.util.common.GenericList;
import com.util.sys.SysPrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import app.rwd.RwdFragment;
import host.Host;
import host.PostingWebView;

/** The member page of a logged-in user: name and account, the service centre, and logout. */
@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {

    private MainActivity activity;

    private int takenGroups() {
        GenericList<TakenTicketGroup> groups = new GenericList<>(TakenTicketGroup.class);
        BaseSqlActivity.loadTakenTicketGroups(activity, "alice", groups);
        return groups.size();
    }

    /** A page's address without its query (the query carries a per-request number). */
    private static String page(String url) {
        return url == null ? null : url.split("\\?")[0];
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    @Test
    public void loggedInLoginTabShowsTheMemberPageAndLogoutClearsTheAccount() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();

        // Log in on the login tab.
        tap(R.id.tabLogin);
        Host.idleFor(1300);
        ((EditText) activity.findViewById(R.id.account)).setText("alice");
        ((EditText) activity.findViewById(R.id.password)).setText("alice-pass");
        tap(R.id.confirm);
        Host.waitFor(() -> activity.getTopBackStackFragment() instanceof MemberFragment);
        MemberFragment member = (MemberFragment) activity.getTopBackStackFragment();
        assertEquals("A*ice Chen", ((TextView) member.rootView.findViewById(R.id.name)).getText().toString());
        assertEquals("a**ce", ((TextView) member.rootView.findViewById(R.id.account)).getText().toString());

        // The service centre opens as a page over the member page; the back tab returns.
        member.rootView.findViewById(R.id.mem_serv_center).performClick();
        Host.waitFor(() -> activity.getTopBackStackFragment() instanceof RwdFragment
                && page(Api.getUtk1300Url(activity)).equals(page(((PostingWebView) Shadow.extract(((RwdFragment) activity.getTopBackStackFragment()).webView)).getPostedUrl())));
        tap(R.id.tabBack);
        assertTrue(activity.getTopBackStackFragment() instanceof MemberFragment);

        // The account's tickets reach the database through the tickets tab.
        Host.idleFor(1300);
        tap(R.id.tabTicket);
        Host.waitFor(() -> takenGroups() > 0);
        Host.idleFor(1300);
        tap(R.id.tabLogin);
        Host.idleFor(1300);
        member = (MemberFragment) activity.getTopBackStackFragment();
        CookieManager.getInstance().setCookie(Host.server.baseUrl(), "ASP.NET_SessionId=alice-session");

        // Logout asks first, then clears the account's tickets, the stored login and the cookies.
        member.rootView.findViewById(R.id.logout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.is_logout), ((TextView) ask.findViewById(R.id.content)).getText().toString());
        ask.findViewById(R.id.confirm).performClick();
        Host.idle();

        assertEquals(0, takenGroups());
        assertFalse(activity.hasLoginInfo());
        assertEquals("", SysPrefer.getAccount(activity));
        assertNull(CookieManager.getInstance().getCookie(Host.server.baseUrl()));
        assertTrue(activity.getTopBackStackFragment() instanceof LoginFragment);
    }
}
