/*
 * Logs a test user in through Host, then drives ESendRequest directly with the stored account and
 * interface token, waiting for either its success callback or a new NetSupport alert. Afterwards
 * TakenTicketLoader reloads the taken list, the same way the app does, to check the ticket's
 * transfer state on the server.
 */
package esend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.util.sys.SysPrefer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.login.NetSupport;
import app.login.TakenTicketLoader;
import host.Host;

/** Transferring a taken ticket (DI0301N) to someone the server does not know: the ticket stays untransferred. */
@RunWith(RobolectricTestRunner.class)
public class ESendRequestTest {

    private MainActivity activity;
    private String account;
    private String token;

    @Before
    public void start() {
        activity = Host.startMain();
        Host.login(activity, "alice", "alice-pass");
        // Read back from SysPrefer after login: both the transfer and the reload need this account
        // and token.
        account = SysPrefer.getAccount(activity);
        token = SysPrefer.getInterfaceTokenId(activity);
    }

    /** Reloads the taken list as the app does after a transfer: ticket id to "transfer_flag receiver_name". */
    private Map<String, String> reloadTaken() {
        // One-element array so the lambda can hand back its result; null until the loader answers.
        RtnTaken[] taken = {null};
        // The callback dismisses the loader's dialog and stores the answer, which ends the wait
        // below.
        new TakenTicketLoader(activity, account, token, (dialog, rtn) -> { dialog.dismiss(); taken[0] = rtn; });
        Host.waitFor(() -> taken[0] != null);
        Map<String, String> out = new HashMap<>();
        for (RtnTaken.PerformanceBean p : taken[0].getPerformance()) {
            // The value joins flag and name with a space, so an untransferred ticket with an empty
            // receiver name reads "N ".
            for (RtnTaken.PerformanceBean.TicketBean t : p.getTicket()) out.put(t.getTicket_id(), t.getTransfer_flag() + " " + t.getReceiver_name());
        }
        return out;
    }

    /** The transfer's message on success, or null when it showed an alert instead. */
    private String transfer(String ticketId, String phone, String email) {
        String[] msg = {null};
        // Alerts are counted first so that only an alert raised by this transfer ends the wait;
        // msg stays null in that case.
        int alerts = NetSupport.alerts().size();
        new ESendRequest(activity, account, token, ticketId, phone, email, "Enjoy", rtn -> msg[0] = rtn.getMESSAGE());
        Host.waitFor(() -> msg[0] != null || NetSupport.alerts().size() > alerts);
        return msg[0];
    }

    @Test
    public void transferToAnUnknownReceiverShowsTheServersMessage() {
        // A phone number with an empty email; the server answers with a message shown as an alert
        // instead of success.
        assertNull(transfer("T1001", "0999999999", ""));
        assertEquals("查無受贈會員", NetSupport.lastAlert());
        // The loading indicator must be gone after the failed request.
        assertFalse(NetSupport.loading());
        // "N " means still untransferred with an empty receiver name.
        assertEquals("N ", reloadTaken().get("T1001"));
    }
}
