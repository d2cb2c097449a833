package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.model.rtn.ticket.RtnHis;
import com.util.sys.SysPrefer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** The order history of an account in a date range (U0110N, then DI0204N). */
@RunWith(RobolectricTestRunner.class)
public class HisRequestTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = NetSupport.start();
        NetSupport.login(activity, "alice", "alice-pass");
    }

    private RtnHis history(String from, String to) {
        RtnHis[] rtn = {null};
        new HisRequest(activity, SysPrefer.getAccount(activity), SysPrefer.getInterfaceTokenId(activity), from, to, (dialog, r) -> rtn[0] = r);
        Host.waitFor(() -> rtn[0] != null);
        return rtn[0];
    }

    @Test
    public void listsTheOrdersInTheRange() {
        RtnHis his = history("20291101", "20300201");

        List<String> orders = new ArrayList<>();
        for (RtnHis.PerformanceBean p : his.getPerformance()) {
            for (RtnHis.PerformanceBean.TicketBean t : p.getTicket()) orders.add(p.getPerformance_name() + ":" + t.getOrder_number() + ":" + t.getTicket_status_name());
        }
        assertEquals(List.of("Spring Concert:O1001-1:Issued", "Spring Concert:O1001-2:Transferred", "Winter Play:O3001-1:Used"), orders);
        assertFalse(NetSupport.loading());
    }

    @Test
    public void noOrdersGiveTheNoDataAnswer() {
        RtnHis his = history("20200101", "20200131");

        assertTrue(his.getMESSAGE(), his.getMESSAGE().contains("查無符合資料"));
        assertNull(his.getPerformance());
        assertTrue(NetSupport.alerts().isEmpty());
    }
}
