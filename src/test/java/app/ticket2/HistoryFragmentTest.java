/*
 * Drives the history tab. The system clock is pinned first, so the default date range is known
 * when the tab downloads on its own. pick opens a date field's DatePicker dialog, sets a date and
 * presses the positive button, which may start a new download. Rows are built straight from the
 * adapter's getView, so they reflect the adapter's current data and expanded state rather than
 * what is on screen.
 */
package app.ticket2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.adapter.myticket.HisAdpt;
import com.galmebex.udntickets.model.HisGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

/** History: the third tab downloads the orders of a picked date range, one row per ticket. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private HistoryFragment history;

    /** Whether a shown dialog holds the text. */
    private static boolean dialogShows(String text) {
        // Only dialogs still showing count, so an earlier dismissed dialog with the same text does
        // not match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text)) return true;
        }
        return false;
    }

    /** Taps a date field, picks the date in its picker and confirms. */
    private void pick(int field, int year, int month0, int day) {
        history.getView().findViewById(field).performClick();
        Host.idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month0, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    private String text(int id) {
        return ((TextView) history.getView().findViewById(id)).getText().toString();
    }

    private ListAdapter rows() {
        return ((ListView) history.getView().findViewById(R.id.listView)).getAdapter();
    }

    private List<String> row(int i) {
        ListView list = history.getView().findViewById(R.id.listView);
        // A null convertView makes the adapter build a fresh row, even for rows off screen.
        return Host.texts(list.getAdapter().getView(i, null, list));
    }

    @Test
    public void theOrdersOfTheRangeShowOneRowPerTicketThatExpands() {
        // today is 31 March, a day February lacks
        SystemClock.setCurrentTimeMillis(Instant.parse("2025-03-31T12:00:00Z").toEpochMilli());
        MainActivity activity = Host.startMain();
        Host.login(activity, "alice", "alice-pass");
        TicketFragment tickets = TicketTab.open(activity);
        TicketTab.selectTab(tickets, 2);
        history = (HistoryFragment) TicketTab.child(tickets);

        // the default range (the last month) holds no order
        Host.waitFor(() -> dialogShows("查無購票紀錄"));
        assertTrue(dialogShows("購票紀錄"));
        // The default start is one month back; counting back from a 31st lands on the last day of
        // the shorter month.
        assertEquals("2025/2/28", text(R.id.txt_start));
        assertEquals("2025/3/31", text(R.id.txt_end));

        // a start after the end is refused
        pick(R.id.layout_start, 2029, 10, 1);
        // The refused start still shows in its field; the message is the only sign of the refusal.
        assertEquals("2029/11/1", text(R.id.txt_start));
        assertEquals("開始日期不可晚於結束日期", TicketTab.message());

        // Moving the end past the start makes the range valid again, so a download runs.
        pick(R.id.layout_end, 2030, 2, 1);
        assertEquals("2030/3/1", text(R.id.txt_end));
        Host.waitFor(() -> rows() != null);
        // Five rows for fewer orders, because each ticket gets its own row.
        assertEquals(5, rows().getCount());
        assertEquals(Arrays.asList("Theatre", "Winter Play"), row(0));
        assertEquals(Arrays.asList("Concert", "Spring Concert"), row(1));
        assertEquals(Arrays.asList("Concert", "Light Show"), row(4));

        ListView list = history.getView().findViewById(R.id.listView);
        // The click toggles row 0's expanded state inside the adapter. That is why a freshly built
        // row 0 shows the details, not just the clicked view.
        list.getAdapter().getView(0, null, list).performClick();
        List<String> open = row(0);
        for (String s : new String[]{"O3001-1", "2029/11/01 12:00", "Used", "R3001", "C-5-7", "800", "Small Theatre"}) {
            assertTrue(s + " in " + open, open.contains(s));
        }
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.layout_detail).getVisibility());

        // a longer list given to the adapter shows its added row
        List<HisGroup> more = new ArrayList<>(((HisAdpt) rows()).getGroups());
        // Group 1 is duplicated at the end, so row 5 must repeat row 1's texts; this shows that
        // setGroups replaces the adapter's data.
        more.add(more.get(1));
        ((HisAdpt) rows()).setGroups(more);
        assertEquals(Arrays.asList("Concert", "Spring Concert"), row(5));
    }
}
