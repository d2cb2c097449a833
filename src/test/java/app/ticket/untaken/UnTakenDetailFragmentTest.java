/*
 * Walks the untaken-ticket detail screen. openCupFinal logs in, opens the tickets tab, switches to
 * the untaken tab and taps its only row, landing on UnTakenDetailFragment, whose ViewPager holds
 * one page per ticket. Pages are reached through the pager's TicketPagerAdapter. confirm taps a
 * page's button, checks the dialog's question and confirms. The tests cover page contents, how
 * receiving and declining reload both lists, the back key, and pausing a controller before
 * anything has loaded.
 */
package app.ticket.untaken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.ui.myticket.untaken.horizontal.UnTakenPagerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import adapters.TicketPagerAdapter;
import app.ticket2.TakenTicketFragment;
import app.ticket2.TicketFragment;
import app.ticket2.TicketTab;
import app.ticket2.UnTakenTicketFragment;
import host.Host;
import settings.SettingsFragment;

/** The untaken ticket: one page per ticket, receive and decline, and the list emptied by them. */
@RunWith(RobolectricTestRunner.class)
public class UnTakenDetailFragmentTest {

    private MainActivity activity;
    private TicketFragment tickets;

    /** Logs alice in, opens the tickets tab, the untaken tab and its only row (Cup Final, T5001 and T5002). */
    private UnTakenDetailFragment openCupFinal() {
        activity = Host.startMain();
        Host.login(activity, "alice", "alice-pass");
        tickets = TicketTab.open(activity);
        TicketTab.selectTab(tickets, 1);
        TicketTab.tapRow(TicketTab.child(tickets), 0);
        // The second condition is evaluated only once the child is the detail fragment, whose view
        // holds the pager, because the adapter is set after the fragment appears.
        Host.waitFor(() -> TicketTab.child(tickets) instanceof UnTakenDetailFragment && pages() != null);
        return (UnTakenDetailFragment) TicketTab.child(tickets);
    }

    private ViewPager pager() {
        return TicketTab.child(tickets).getView().findViewById(R.id.viewPager);
    }

    private TicketPagerAdapter pages() {
        return (TicketPagerAdapter) pager().getAdapter();
    }

    private View page(int i) {
        // The page is the fragment the adapter returns for index i; its view holds that ticket's
        // texts and buttons.
        return pages().getItem(i).getView();
    }

    /** Taps a page's button, then confirm in the dialog it asks with. */
    private void confirm(int page, int button, String question) {
        page(page).findViewById(button).performClick();
        Host.idle();
        // The latest dialog is the one this click opened, because the preceding idle ran its show.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking the question first makes sure the wrong dialog is never confirmed.
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(question));
        TicketTab.tap(dialog, R.id.confirm);
    }

    @Test
    public void aRowOpensOnePagePerTicketWithItsSenderAndMessage() {
        openCupFinal();

        // The group holds two tickets, so there are two pages.
        assertEquals(2, pages().getCount());
        List<String> first = Host.texts(page(0));
        for (String s : new String[]{"Cup Final", "Carol Wu", "Happy birthday", "O5001-1", "North-3-9", "900", "Stadium"}) {
            assertTrue(s + " in " + first, first.contains(s));
        }
        assertTrue(Host.texts(page(1)).contains("See you there"));
        // an E ticket: no delivery rows, the receive and decline buttons
        assertTrue(page(0).findViewById(R.id.layout_type_e).getVisibility() == View.VISIBLE);
        assertTrue(page(0).findViewById(R.id.layout_print_date).getVisibility() != View.VISIBLE);
    }

    @Test
    public void receiveMovesTheTicketToTakenAndDeclineEmptiesTheList() {
        openCupFinal();

        confirm(0, R.id.btn_e_rec, "確定要領取這張票券嗎？");
        Host.waitFor(() -> "領取成功".equals(TicketTab.message()));
        // both lists downloaded again: one page left here, and the taken list now holds the performance
        Host.waitFor(() -> pages().getCount() == 1 && Host.texts(page(0)).contains("O5001-2"));

        confirm(0, R.id.btn_e_rtn, "確定要退回這張票券嗎？");
        Host.waitFor(() -> "已退回票券".equals(TicketTab.message()));
        // nothing left to take: the tab falls back to its empty placeholder
        Host.waitFor(() -> TicketTab.child(tickets) instanceof SettingsFragment);

        TicketTab.selectTab(tickets, 0);
        // Five taken rows means the four earlier performances plus the received one, which appears
        // last.
        Host.waitFor(() -> TicketTab.child(tickets) instanceof TakenTicketFragment && TicketTab.rows(TicketTab.child(tickets)).size() == 5);
        List<List<String>> taken = TicketTab.rows(TicketTab.child(tickets));
        assertEquals("Cup Final", taken.get(4).get(0));
        // Only one of the group's two tickets was received, so its row counts one.
        assertEquals("共 1 張", taken.get(4).get(3));
    }

    @Test
    public void pagesNotLoadedYetHaveNothingToPause() {
        // a parent paused before loadPages has run
        new UnTakenPagerController(null, null, null, null, null).onParentPause();
    }

    @Test
    public void backFromTheDetailReturnsToTheReloadedList() {
        openCupFinal();
        Fragment detail = TicketTab.child(tickets);

        // The back key goes through the activity, as a user's press would.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.waitFor(() -> TicketTab.child(tickets) instanceof UnTakenTicketFragment);

        // The detail fragment must have been removed, not merely hidden.
        assertTrue(!detail.isAdded());
        assertEquals("Cup Final", TicketTab.rows(TicketTab.child(tickets)).get(0).get(0));
    }
}
