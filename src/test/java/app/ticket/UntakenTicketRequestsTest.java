package app.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;
import com.util.common.GenericList;
import com.util.sys.SysPrefer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.login.NetSupport;
import app.login.TakenTicketLoader;
import app.login.TicketLoader;
import app.login.UnTakenTicketLoader;
import host.Host;

/** Receiving (U0303N) and declining (U0304N) an untaken ticket, then refreshing only the taken or the untaken list. */
@RunWith(RobolectricTestRunner.class)
public class UntakenTicketRequestsTest {

    private MainActivity activity;
    private String account;
    private String token;

    @Before
    public void start() {
        activity = NetSupport.start();
        NetSupport.login(activity, "alice", "alice-pass");
        account = SysPrefer.getAccount(activity);
        token = SysPrefer.getInterfaceTokenId(activity);
        boolean[] done = {false};
        new TicketLoader(activity, dialog -> { dialog.dismiss(); done[0] = true; });
        Host.waitFor(() -> done[0]);
    }

    /** The requester's message on success, or null when it showed an alert instead. */
    private String receive(String ticketId) {
        String[] msg = {null};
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

    private List<String> savedGroups(boolean taken) {
        List<String> out = new ArrayList<>();
        if (taken) {
            GenericList<TakenTicketGroup> groups = new GenericList<>(TakenTicketGroup.class);
            BaseSqlActivity.loadTakenTicketGroups(activity, account, groups);
            for (TakenTicketGroup g : groups) out.add(g.getPerformance_no() + ":" + g.getGcount());
        } else {
            GenericList<UnTakenTicketGroup> groups = new GenericList<>(UnTakenTicketGroup.class);
            BaseSqlActivity.loadUnTakenTicketGroups(activity, account, groups);
            for (UnTakenTicketGroup g : groups) out.add(g.getPerformance_no() + ":" + g.getGcount());
        }
        Collections.sort(out);
        return out;
    }

    @Test
    public void receivedTicketMovesToTakenOnEachListsOwnRefresh() {
        assertEquals("領取成功", receive("T5001"));
        assertFalse(NetSupport.loading());

        RtnTaken[] taken = {null};
        new TakenTicketLoader(activity, account, token, (dialog, rtn) -> { dialog.dismiss(); taken[0] = rtn; });
        Host.waitFor(() -> taken[0] != null);
        assertEquals(List.of("P001:2", "P002:1", "P003:1", "P004:2", "P005:1"), savedGroups(true));
        assertEquals(List.of("P005:2"), savedGroups(false));   // not refreshed yet

        RtnUnTaken[] untaken = {null};
        new UnTakenTicketLoader(activity, account, token, (dialog, rtn) -> { dialog.dismiss(); untaken[0] = rtn; });
        Host.waitFor(() -> untaken[0] != null);
        assertEquals(List.of("P005:1"), savedGroups(false));
        assertEquals("T5002", untaken[0].getPerformance().get(0).getTicket().get(0).getTicket_id());
    }

    @Test
    public void declinedTicketIsGoneAndCannotBeReceived() {
        assertEquals("已退回票券", decline("T5002"));

        assertNull(receive("T5002"));
        assertEquals("查無此待領取票券", NetSupport.lastAlert());
        assertFalse(NetSupport.loading());
    }
}
