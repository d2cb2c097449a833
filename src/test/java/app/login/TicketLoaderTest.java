package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.util.common.GenericList;
import com.util.common.PageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import dialog.LoadingDialog;
import host.Host;

/** Downloading my tickets (U0110N, U0201N, U0202N) into the local database and reading them back. */
@RunWith(RobolectricTestRunner.class)
public class TicketLoaderTest {

    private MainActivity activity;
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
        done[0].dismiss();
    }

    private void readGroups() {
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
        download();
        Host.login(activity, "bob", "bob-pass");
        download();

        List<TakenTicketGroup> bobTaken = new ArrayList<>();
        new TakenTicketLoader2(PageUtil.createLoadingDialog(activity), activity, bobTaken::addAll);
        List<UnTakenTicketGroup> bobUntaken = new ArrayList<>();
        new UnTakenTicketLoader2(PageUtil.createLoadingDialog(activity), activity, bobUntaken::addAll);
        Host.waitFor(() -> !bobTaken.isEmpty() && !bobUntaken.isEmpty());
        assertEquals(List.of("P002:1"), map(bobTaken, g -> g.getPerformance_no() + ":" + g.getGcount()));
        assertEquals(List.of("P001:1"), map(bobUntaken, g -> g.getPerformance_no() + ":" + g.getGcount()));

        GenericList<TakenTicketGroup> alice = new GenericList<>(TakenTicketGroup.class);
        BaseSqlActivity.loadTakenTicketGroups(activity, "alice", alice);
        assertEquals(4, alice.size());
    }

    @Test
    public void staleCheckCodeStopsTheChainAfterTheTakenTickets() {
        // U0202N reuses U0201N's auth/cs; when the server's clock has moved on by then, it refuses them
        Host.server.advanceClockAfter("U0201N", 11 * 60);
        new TicketLoader(activity, dialog -> result[0] = dialog);
        Host.waitFor(() -> !NetSupport.alerts().isEmpty());

        assertEquals("驗證逾時，請重新操作", NetSupport.lastAlert());
        assertNull(result[0]);
        assertFalse(NetSupport.loading());
        readGroups();
        assertEquals(4, taken().size());
        assertTrue(untaken().isEmpty());
    }
}
