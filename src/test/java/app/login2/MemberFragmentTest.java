/*
 * Walks one logged-in session through the member page in a single ordered test. It logs in through
 * Host, opens the login tab, checks the masked name and account, and visits the service centre and
 * comes back. It then loads the account's tickets through the tickets tab, sets a session cookie,
 * and logs out. The order matters: logout is checked only after tickets and a cookie exist for it
 * to clear. takenGroups reads the database directly, so the test can see tickets arrive and then
 * disappear.
 */
package app.login2;

import static app.rwd.WebTab.noTx;
import static app.rwd.WebTab.top;
import static app.rwd.WebTab.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.CookieManager;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.rwd.RwdFragment;
import host.Host;

/** The member page of a logged-in user: name and account, the service centre, and logout. */
@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {

    private MainActivity activity;

    /**
     * Counts the ticket groups stored for the test account by loading them into a new list; 0
     * means none are stored.
     */
    private int takenGroups() {
        GenericList<TakenTicketGroup> groups = new GenericList<>(TakenTicketGroup.class);
        BaseSqlActivity.loadTakenTicketGroups(activity, "alice", groups);
        return groups.size();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    @Test
    public void loggedInLoginTabShowsTheMemberPageAndLogoutClearsTheAccount() {
        activity = Host.startMain();
        Host.login(activity, "alice", "alice-pass");
        tap(R.id.tabLogin);
        Host.waitFor(() -> activity.getTopBackStackFragment() instanceof MemberFragment);
        MemberFragment member = (MemberFragment) activity.getTopBackStackFragment();
        // Name and account appear masked, with some characters replaced by asterisks.
        assertEquals("A*ice Chen", ((TextView) member.rootView.findViewById(R.id.name)).getText().toString());
        assertEquals("a**ce", ((TextView) member.rootView.findViewById(R.id.account)).getText().toString());

        // The service centre opens as a page over the member page; the back tab returns.
        member.rootView.findViewById(R.id.mem_serv_center).performClick();
        // The wait needs both conditions: an RwdFragment on top, and a posted URL that matches the
        // service centre page once both sides pass through noTx.
        Host.waitFor(() -> activity.getTopBackStackFragment() instanceof RwdFragment
                && noTx(Api.getUtk1300Url(activity)).equals(noTx(web(top(activity)).getPostedUrl())));
        tap(R.id.tabBack);
        assertTrue(activity.getTopBackStackFragment() instanceof MemberFragment);

        // The account's tickets reach the database through the tickets tab.
        Host.idleFor(1300);
        tap(R.id.tabTicket);
        // Tickets arrive asynchronously, so the wait ends as soon as at least one group is saved
        // for the account.
        Host.waitFor(() -> takenGroups() > 0);
        Host.idleFor(1300);
        tap(R.id.tabLogin);
        Host.idleFor(1300);
        // The member fragment is read again after the tab switch, because the earlier reference
        // may not be the fragment now shown.
        member = (MemberFragment) activity.getTopBackStackFragment();
        // Gives the test server a session cookie, so that logout has a cookie to clear.
        CookieManager.getInstance().setCookie(Host.server.baseUrl(), "ASP.NET_SessionId=alice-session");

        // Logout asks first, then clears the account's tickets, the stored login and the cookies.
        member.rootView.findViewById(R.id.logout).performClick();
        // Logout first shows a confirm dialog; nothing is cleared until the dialog's confirm
        // button is clicked.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.is_logout), ((TextView) ask.findViewById(R.id.content)).getText().toString());
        ask.findViewById(R.id.confirm).performClick();
        Host.idle();

        // Each check matches one thing that logout clears: stored tickets, login info, the saved
        // account (now an empty string), and the server's cookies (getCookie returns null once
        // none remain).
        assertEquals(0, takenGroups());
        assertFalse(activity.hasLoginInfo());
        assertEquals("", SysPrefer.getAccount(activity));
        assertNull(CookieManager.getInstance().getCookie(Host.server.baseUrl()));
        assertTrue(activity.getTopBackStackFragment() instanceof LoginFragment);
    }
}
