/*
 * Calls the receive and decline requesters directly, with no screen in between, after a login
 * against the replacement server. It declines a ticket and then tries to receive the same one,
 * expecting the server's refusal alert. The setup reads the account and interface token that the
 * login stored; both requesters need them.
 */
package app.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.galmebex.udntickets.MainActivity;
import com.util.sys.SysPrefer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.login.NetSupport;
import host.Host;

/** Declining (U0304N) an untaken ticket, after which receiving it (U0303N) is refused. */
@RunWith(RobolectricTestRunner.class)
public class UntakenTicketRequestsTest {

    private MainActivity activity;
    private String account;
    private String token;

    @Before
    public void start() {
        activity = Host.startMain();
        Host.login(activity, "alice", "alice-pass");
        // These reads only work after the login, which is what saves the values.
        account = SysPrefer.getAccount(activity);
        token = SysPrefer.getInterfaceTokenId(activity);
    }

    /** The requester's message on success, or null when it showed an alert instead. */
    private String receive(String ticketId) {
        String[] msg = {null};
        // The alert count from before the request lets the wait end on either the success callback
        // or a new alert; without this baseline, an alert left over from earlier would end the
        // wait at once.
        int alerts = NetSupport.alerts().size();
        new ERecRequester(activity, account, token, ticketId, rtn -> msg[0] = rtn.getMESSAGE());
        Host.waitFor(() -> msg[0] != null || NetSupport.alerts().size() > alerts);
        return msg[0];
    }

    private String decline(String ticketId) {
        String[] msg = {null};
        new ERtnRequester(activity, account, token, ticketId, rtn -> msg[0] = rtn.getMESSAGE());
        Host.waitFor(() -> msg[0] != null);
        return msg[0];
    }

    @Test
    public void declinedTicketIsGoneAndCannotBeReceived() {
        assertEquals("已退回票券", decline("T5002"));

        assertNull(receive("T5002"));
        assertEquals("查無此待領取票券", NetSupport.lastAlert());
        // After the refusal, the loading indicator must be gone as well.
        assertFalse(NetSupport.loading());
    }
}
