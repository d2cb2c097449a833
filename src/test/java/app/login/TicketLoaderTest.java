/*
 * Each test starts the main activity and logs in as alice. It downloads her tickets with
 * TicketLoader, then reads them back from the database with TicketLoader2, the separate taken and
 * untaken group loaders, and the detail loaders. The tests cover per-account separation, a chain
 * broken by an expired check code, the order of undated groups and tickets, and a name containing
 * an apostrophe. startServer rewrites the default seed and restarts the server when a test needs
 * other data.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.util.common.GenericList;
import com.util.common.PageUtil;
import com.util.sys.SysPrefer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import dialog.LoadingDialog;
import host.Host;
import server.ReplacementServer;

/** Downloading my tickets (U0110N, U0201N, U0202N) into the local database and reading them back. */
@RunWith(RobolectricTestRunner.class)
public class TicketLoaderTest {

    private MainActivity activity;
    /**
     * Holds TicketLoader2's taken and untaken groups; one test stores TicketLoader's dialog in
     * slot 0 instead.
     */
    private final Object[] result = new Object[2];

    @Before
    public void start() {
        activity = Host.startMain();
        Host.login(activity, "alice", "alice-pass");
    }

    private void download() {
        LoadingDialog[] done = {null};
        new TicketLoader(activity, dialog -> done[0] = dialog);
        Host.waitFor(() -> done[0] != null);
        // Dismissed so it does not count as a loading dialog in later checks.
        done[0].dismiss();
    }

    private void readGroups() {
        // Cleared so the wait sees this read's answer and not the previous one.
        result[0] = null;
        new TicketLoader2(PageUtil.createLoadingDialog(activity), activity, (taken, untaken) -> {
            result[0] = taken;
            result[1] = untaken;
        });
        Host.waitFor(() -> result[0] != null);
    }

    private static <T> List<String> map(List<T> list, Function<T, String> f) {
        List<String> out = new ArrayList<>();
        for (T t : list) out.add(f.apply(t));
        return out;
    }

    /**
     * The cast holds because readGroups stores only TicketLoader2's taken list in slot 0.
     */
    @SuppressWarnings("unchecked")
    private GenericList<TakenTicketGroup> taken() {
        return (GenericList<TakenTicketGroup>) result[0];
    }

    @SuppressWarnings("unchecked")
    private GenericList<UnTakenTicketGroup> untaken() {
        return (GenericList<UnTakenTicketGroup>) result[1];
    }

    @Test
    public void eachAccountKeepsItsOwnTickets() {
        // alice downloads first, and bob's later download must leave her rows in the database.
        download();
        Host.login(activity, "bob", "bob-pass");
        download();

        List<TakenTicketGroup> bobTaken = new ArrayList<>();
        new TakenTicketLoader2(PageUtil.createLoadingDialog(activity), activity, bobTaken::addAll);
        List<UnTakenTicketGroup> bobUntaken = new ArrayList<>();
        new UnTakenTicketLoader2(PageUtil.createLoadingDialog(activity), activity, bobUntaken::addAll);
        Host.waitFor(() -> !bobTaken.isEmpty() && !bobUntaken.isEmpty());
        // Each entry reads "performance number:ticket count", so bob holds one taken ticket of
        // P002.
        assertEquals(List.of("P002:1"), map(bobTaken, g -> g.getPerformance_no() + ":" + g.getGcount()));
        assertEquals(List.of("P001:1"), map(bobUntaken, g -> g.getPerformance_no() + ":" + g.getGcount()));

        GenericList<TakenTicketGroup> alice = new GenericList<>(TakenTicketGroup.class);
        BaseSqlActivity.loadTakenTicketGroups(activity, "alice", alice);
        // Four taken groups must remain under alice after bob's download.
        assertEquals(4, alice.size());
    }

    @Test
    public void staleCheckCodeStopsTheChainAfterTheTakenTickets() {
        // U0202N reuses U0201N's auth/cs; when the server's clock has moved on by then, it refuses them
        Host.server.advanceClockAfter("U0201N", 11 * 60);
        // Slot 0 receives the dialog only if the whole chain succeeds, so here it must stay null.
        new TicketLoader(activity, dialog -> result[0] = dialog);
        Host.waitFor(() -> !NetSupport.alerts().isEmpty());

        // The alert carries the server's refusal of the expired check code.
        assertEquals("驗證逾時，請重新操作", NetSupport.lastAlert());
        assertNull(result[0]);
        // The failure also closes the progress dialog.
        assertFalse(NetSupport.loading());
        readGroups();
        // The taken tickets from U0201N were saved before U0202N failed; no untaken tickets were
        // saved.
        assertEquals(4, taken().size());
        assertTrue(untaken().isEmpty());
    }

    /** Restarts the server with the default seed, a performance's field set and untaken copies of T5001 added; logs in again. */
    private void startServer(String performanceNo, String key, String value, String... untaken) throws Exception {
        JsonObject seed;
        // The default seed is read fresh each time, so one test's edits never reach another test.
        try (FileReader r = new FileReader(ReplacementServer.DEFAULT_SEED)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement p : seed.getAsJsonArray("performances")) {
            if (p.getAsJsonObject().get("performance_no").getAsString().equals(performanceNo)) p.getAsJsonObject().addProperty(key, value);
        }
        JsonArray tickets = seed.getAsJsonArray("tickets");
        JsonObject t5001 = null;
        // The seed must contain T5001, because every copy is built from it.
        for (JsonElement t : tickets) {
            if (t.getAsJsonObject().get("ticket_id").getAsString().equals("T5001")) t5001 = t.getAsJsonObject();
        }
        // each copy is "ticket_id performance_no order_time"
        for (String copy : untaken) {
            // A limit of 3 keeps the space inside the order time within the last field, and "T5003
            // P005 " splits into T5003, P005 and an empty order time.
            String[] f = copy.split(" ", 3);
            // A deep copy, so each edit changes only the new ticket and never T5001 itself.
            JsonObject t = t5001.deepCopy();
            t.addProperty("ticket_id", f[0]);
            t.addProperty("performance_no", f[1]);
            t.addProperty("order_time", f[2]);
            tickets.add(t);
        }
        Host.startServer(seed.toString());
        // Drops the stored login and logs alice in again against the restarted server.
        SysPrefer.clearLogin(activity, "");
        Host.login(activity, "alice", "alice-pass");
    }

    @Test
    public void undatedGroupsAndTicketsComeAfterTheDatedOnesInTimeOrder() throws Exception {
        // Light Show has no start time; alice has untaken tickets of four performances, two of Cup Final
        // added with no order time and an earlier one
        startServer("P004", "start_time", "", "T7001 P001 2030/03/15 08:00", "T7003 P003 2030/03/15 08:00",
                "T7004 P004 2030/03/15 08:00", "T5003 P005 ", "T5004 P005 2030/03/10 08:00");
        download();
        readGroups();
        // P004, whose start time was emptied, ends both lists; P005 appears only among the untaken
        // tickets.
        List<String> takenOrder = List.of("P003", "P001", "P002", "P004"), untakenOrder = List.of("P003", "P001", "P005", "P004");
        assertEquals(takenOrder, map(taken(), TakenTicketGroup::getPerformance_no));
        assertEquals(untakenOrder, map(untaken(), UnTakenTicketGroup::getPerformance_no));

        List<TakenTicketGroup> takenGroups = new ArrayList<>();
        // The single-list loaders must give the same order that TicketLoader2 gave.
        new TakenTicketLoader2(PageUtil.createLoadingDialog(activity), activity, takenGroups::addAll);
        List<UnTakenTicketGroup> untakenGroups = new ArrayList<>();
        new UnTakenTicketLoader2(PageUtil.createLoadingDialog(activity), activity, untakenGroups::addAll);
        List<RtnUnTaken.PerformanceBean.TicketBean> cupFinal = new ArrayList<>();
        // Index 2 of the untaken order is P005, the Cup Final group.
        new UnTakenTicketDetailLoader(PageUtil.createLoadingDialog(activity), activity, untaken().get(2).getPerformance_id(), cupFinal::addAll);
        Host.waitFor(() -> !takenGroups.isEmpty() && !untakenGroups.isEmpty() && !cupFinal.isEmpty());
        assertEquals(takenOrder, map(takenGroups, TakenTicketGroup::getPerformance_no));
        assertEquals(untakenOrder, map(untakenGroups, UnTakenTicketGroup::getPerformance_no));
        // T5004, with the earlier order time, comes first; T5003, added with no order time, comes
        // last.
        assertEquals(List.of("T5004", "T5001", "T5002", "T5003"), map(cupFinal, RtnUnTaken.PerformanceBean.TicketBean::getTicket_id));
    }

    @Test
    public void aNameWithAnApostropheKeepsItsTextAndItsTickets() throws Exception {
        startServer("P002", "performance_name", "Rock 'n' Roll");
        download();
        readGroups();
        // Index 2 of the taken order is P002, the renamed performance.
        TakenTicketGroup rock = taken().get(2);
        assertEquals("Rock 'n' Roll", rock.getPerformance_name());

        List<List<RtnTaken.PerformanceBean.TicketBean>> tickets = new ArrayList<>();
        new TakenTicketDetailLoader(PageUtil.createLoadingDialog(activity), activity, rock.getPerformance_id(), tickets::add);
        Host.waitFor(() -> !tickets.isEmpty());
        // The detail load for that group must still return its single ticket.
        assertEquals(List.of("T2001"), map(tickets.get(0), RtnTaken.PerformanceBean.TicketBean::getTicket_id));
    }
}
