/*
 * Feeds a ListView with one row per ticket group, keeping the caller's list by reference, so
 * changes to that list need notifyDataSetChanged. getView reuses a recycled row when it gets one.
 * It copies the five shown values out of whichever of the two group types the element is, then
 * writes them into the row. The time shows the start alone when the end is null or empty, e.g.
 * "19:30"; otherwise it shows both, e.g. "19:30 ~ 21:30".
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.UnTakenTicketGroup;

import java.util.List;

/**
 * List adapter of the ticket tab: one row per performance group (TakenTicketGroup or
 * UnTakenTicketGroup), showing its name, time, place and ticket count. Row clicks are left to the
 * ListView's item click listener.
 */
public class GroupAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    private List<T> groups;

    public GroupAdapter(Context context, List<T> groups) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, because rows carry no stable id of their own.
        return i;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        if (rowView == null) {
            // Inflating with the parent but attachToRoot false takes layout params from the parent
            // and leaves adding the row to the ListView.
            rowView = inflater.inflate(R.layout.adpt_ticket_group, parent, false);
        }

        // These stay "" for an element of any other type, so such a row shows blank texts instead
        // of failing a cast.
        String performanceName = "";
        String startTime = "";
        String endTime = "";
        String placeName = "";
        String gcount = "";
        T group = groups.get(position);
        if (group instanceof TakenTicketGroup) {
            TakenTicketGroup taken = (TakenTicketGroup) group;
            performanceName = taken.getPerformance_name();
            startTime = taken.getStart_time();
            endTime = taken.getEnd_time();
            placeName = taken.getPlace_name();
            gcount = taken.getGcount();
        } else if (group instanceof UnTakenTicketGroup) {
            UnTakenTicketGroup untaken = (UnTakenTicketGroup) group;
            performanceName = untaken.getPerformance_name();
            startTime = untaken.getStart_time();
            endTime = untaken.getEnd_time();
            placeName = untaken.getPlace_name();
            gcount = untaken.getGcount();
        }

        ((TextView) rowView.findViewById(R.id.performance_name)).setText(performanceName);
        ((TextView) rowView.findViewById(R.id.start_time_data)).setText(
                endTime == null || endTime.isEmpty() ? startTime : startTime + " ~ " + endTime);
        ((TextView) rowView.findViewById(R.id.place_name_data)).setText(placeName);
        ((TextView) rowView.findViewById(R.id.gcount_data)).setText(
                rowView.getContext().getString(R.string.tk_group_count, gcount));

        return rowView;
    }
}
