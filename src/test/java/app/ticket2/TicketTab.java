/*
 * Navigation helpers for the ticket-screen tests. open taps the bottom tab and waits until the
 * TicketFragment shows its taken list. child, rows and tapRow read and drive whatever page sits in
 * the tab's child container, and message reads the newest non-progress alert. Each action ends
 * with Host.idle, so posted work has run before the test looks.
 */
package app.ticket2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/**
 * The tickets tab as a user reaches it, shared by the ticket-screen tests: the app started and logged in, the tickets
 * tab tapped; plus what the user then sees (the shown child page, list rows, dialogs).
 */
public final class TicketTab {

    private TicketTab() {
    }


    /** Taps the tickets tab and waits until a list page (or, offline, the database's list) is shown. */
    public static TicketFragment open(MainActivity activity) {
        activity.findViewById(R.id.tabTicket).performClick();
        // The taken page is the tab's default child, so its presence shows the tab has finished
        // opening.
        Host.waitFor(() -> ticketFragment(activity) != null && child(ticketFragment(activity)) instanceof TakenTicketFragment);
        return ticketFragment(activity);
    }

    public static TicketFragment ticketFragment(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only an added TicketFragment counts; the method returns null when there is none.
            if (f instanceof TicketFragment && f.isAdded()) return (TicketFragment) f;
        }
        return null;
    }

    /** The page shown in the tickets tab's child container. */
    public static Fragment child(TicketFragment tickets) {
        // Null until the child container holds a page.
        return tickets.getChildFragmentManager().findFragmentById(R.id.childContainer);
    }

    public static void selectTab(TicketFragment tickets, int position) {
        ((TabLayout) tickets.getView().findViewById(R.id.layout_head_tab)).getTabAt(position).select();
        Host.idle();
    }

    /** The visible texts of each row of a list page, row by row. */
    public static List<List<String>> rows(Fragment page) {
        ListView list = page.getView().findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        List<List<String>> rows = new ArrayList<>();
        // Each row is built from the adapter with a null convertView, so rows off screen are
        // included too.
        for (int i = 0; i < adapter.getCount(); i++) rows.add(Host.texts(adapter.getView(i, null, list)));
        return rows;
    }

    /** Taps row i of a list page. */
    public static void tapRow(Fragment page, int i) {
        ListView list = page.getView().findViewById(R.id.listview);
        // The position i is passed as the id as well.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Host.idle();
    }

    /** The message of the latest plain message dialog (AlertUtil.showMessageDialog), loading dialogs aside. */
    public static String message() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog. ProgressDialog is a subclass of AlertDialog, so loading
        // dialogs are excluded explicitly. Returns null when no plain alert has been shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) return shadowOf((AlertDialog) d).getMessage().toString();
        }
        return null;
    }

    public static void tap(Dialog dialog, int id) {
        View v = dialog.findViewById(id);
        v.performClick();
        Host.idle();
    }
}
