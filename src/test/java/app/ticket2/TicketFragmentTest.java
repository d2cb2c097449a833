/*
 * Checks the tickets tab's two lists online and offline, and that a reload keeps open detail
 * pages. TAKEN and UNTAKEN hold the expected row texts: title, time, venue and count per
 * performance. assertLists checks the taken page, then switches to the untaken tab and leaves it
 * selected. The offline test stops the server and removes the network, so the tab's second opening
 * must read what the first one stored. The last test edits the server seed to get two untaken
 * rows.
 */
package app.ticket2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.util.common.GenericList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import app.ticket.untaken.UnTakenDetailFragment;
import host.Host;
import server.ReplacementServer;
import ticket.detail.TakenDetailFragment;

/** My tickets: the tickets tab downloads both lists into the database and shows them; offline from the database. */
@RunWith(RobolectricTestRunner.class)
public class TicketFragmentTest {

    /**
     * A time range shows when start and end differ, and the count sums the tickets of one
     * performance.
     */
    private static final List<List<String>> TAKEN = Arrays.asList(
            Arrays.asList("Winter Play", "2029/12/20 14:00", "Small Theatre", "共 1 張"),
            Arrays.asList("Spring Concert", "2030/04/01 19:30 ~ 2030/04/01 21:30", "City Hall", "共 2 張"),
            Arrays.asList("Art Expo", "2030/05/10 10:00", "Expo Hall", "共 1 張"),
            Arrays.asList("Light Show", "2030/06/01 20:00", "Arena", "共 2 張"));
    private static final List<List<String>> UNTAKEN = Arrays.asList(
            Arrays.asList("Cup Final", "2030/07/01 18:00", "Stadium", "共 2 張"));

    private static String hint(TicketFragment tickets) {
        return ((TextView) TicketTab.child(tickets).getView().findViewById(R.id.ticket_hint)).getText().toString();
    }

    /** Checks both list pages of the tab: taken shown first, untaken after switching tabs. */
    private static void assertLists(TicketFragment tickets) {
        assertEquals(TAKEN, TicketTab.rows(TicketTab.child(tickets)));
        assertEquals("請於入場時出示票券條碼", hint(tickets));
        // This leaves the untaken tab selected for whatever runs after it.
        TicketTab.selectTab(tickets, 1);
        assertTrue(TicketTab.child(tickets) instanceof UnTakenTicketFragment);
        assertEquals(UNTAKEN, TicketTab.rows(TicketTab.child(tickets)));
        assertEquals("以下為尚未領取的票券", hint(tickets));
    }

    @Test
    public void onlineTheTabDownloadsBothListsAndShowsOneRowPerPerformance() {
        MainActivity activity = Host.startMain();
        Host.login(activity, "alice", "alice-pass");
        TicketFragment tickets = TicketTab.open(activity);

        assertLists(tickets);
        // Online, no message dialog may have appeared.
        assertNull(TicketTab.message());
    }

    @Test
    public void offlineBothListsComeFromTheDatabase() {
        MainActivity activity = Host.startMain();
        Host.login(activity, "alice", "alice-pass");
        // This first opening downloads both lists and stores them, which the offline opening later
        // relies on.
        TicketTab.open(activity);

        Host.server.stop();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the server stopped and no active network, the app must detect that it is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Host.idleFor(1300);
        // Switching to another tab and back makes TicketTab.open load the tickets tab afresh, so
        // the load runs without a connection.
        activity.findViewById(R.id.tabNews).performClick();
        Host.idleFor(1300);
        TicketFragment tickets = TicketTab.open(activity);

        // The no-network message appears, yet both lists are still complete.
        assertEquals(activity.getString(R.string.no_network), TicketTab.message());
        assertLists(tickets);
    }

    @SuppressWarnings("unchecked")
    private static <T> T item(Fragment page, int row) {
        return (T) ((ListView) page.getView().findViewById(R.id.listview)).getItemAtPosition(row);
    }

    @Test
    public void aReloadWithFewerGroupsKeepsTheOpenDetails() throws Exception {
        // alice also has bob's Art Expo ticket untaken: two untaken rows
        String seed = new String(Files.readAllBytes(Paths.get(ReplacementServer.DEFAULT_SEED)), StandardCharsets.UTF_8)
                .replace("\"owner\": \"bob\", \"list\": \"taken\"", "\"owner\": \"alice\", \"list\": \"untaken\"");
        Host.startServer(seed);
        MainActivity activity = Host.startMain();
        Host.login(activity, "alice", "alice-pass");
        TicketFragment tickets = TicketTab.open(activity);

        // the last row of each list opened
        TakenTicketGroup firstTaken = item(TicketTab.child(tickets), 0);
        // Row 3 is the last of the four taken rows.
        TicketTab.tapRow(TicketTab.child(tickets), 3);
        Host.waitFor(() -> TicketTab.child(tickets) instanceof TakenDetailFragment && ((TakenDetailFragment) TicketTab.child(tickets)).getPageIdx() == 3);
        Fragment taken = TicketTab.child(tickets);
        TicketTab.selectTab(tickets, 1);
        UnTakenTicketGroup firstUntaken = item(TicketTab.child(tickets), 0);
        TicketTab.tapRow(TicketTab.child(tickets), 1);
        Host.waitFor(() -> TicketTab.child(tickets) instanceof UnTakenDetailFragment && ((UnTakenDetailFragment) TicketTab.child(tickets)).getPageNum() == 1);
        Fragment untaken = TicketTab.child(tickets);

        // a reload left with one group in each list
        GenericList<TakenTicketGroup> takenLeft = new GenericList<>();
        takenLeft.add(firstTaken);
        GenericList<UnTakenTicketGroup> untakenLeft = new GenericList<>();
        untakenLeft.add(firstUntaken);
        // Calling the load callback directly with one-group lists stands in for a reload that
        // returns fewer groups.
        tickets.onLoadTicketCompleted(takenLeft, untakenLeft);
        Host.idle();

        // The same detail instances must survive, even though their page indexes now exceed the
        // shorter lists.
        assertSame(taken, tickets.getFragment(0));
        assertSame(untaken, TicketTab.child(tickets));
    }
}
