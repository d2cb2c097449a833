/*
 * Shows the taken ticket groups as a list and reports which one the user taps. newInstance stores
 * the page number and the groups in the arguments, the groups serialized to a string by
 * ObjectCodec. onCreateView decodes them and fills a GroupAdapter over that same list. The creator
 * chains setListener and setPresenter, whose values live only in fields, so an instance rebuilt
 * from its arguments alone has neither.
 */
package app.ticket2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.GroupAdapter;
import app.ticket.presenter.TicketPresenter;
import app.util.ObjectCodec;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseFragment;
import com.galmebex.udntickets.interfaces.TicketTakenFragListener_1;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.util.common.GenericList;

//--------------------------------------------------------------------------------------------------
// Class
//--------------------------------------------------------------------------------------------------
public class TakenTicketFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    // view & model
    private View rootView ;

    // page data
    private int pageNum;
    private GenericList<TakenTicketGroup> groups;

    // listener for TicketFragment
    private TicketTakenFragListener_1 listener ;

    private static final String KEY_PAGE_NUM = "current_page_num";
    private static final String KEY_PAGE_LIST = "current_page_list";

    //----------------------------------------------------------------------------------------------
    // Method
    //----------------------------------------------------------------------------------------------
    public static TakenTicketFragment newInstance(int currentPageNum, GenericList<TakenTicketGroup> takenGroups) {

        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_NUM, currentPageNum);
        // The groups travel as a string so they fit in the Bundle; onCreateView reads them back
        // under the same key.
        args.putString(KEY_PAGE_LIST, ObjectCodec.serialize(takenGroups));

        TakenTicketFragment fragment = new TakenTicketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so TicketFragment can chain it with setPresenter right after newInstance.
     */
    public TakenTicketFragment setListener(TicketTakenFragListener_1 listener) {
        this.listener = listener;
        return this;
    }

    public TakenTicketFragment setPresenter(TicketPresenter presenter) {
        this.presenter = presenter;
        return this;
    }
    private TicketPresenter presenter;

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_ticket_viewpager, container, false);
        // Without arguments the bare layout comes back with no title or list; the same happens
        // when the groups decode to null.
        if(getArguments() == null) {
            return rootView;
        }

        // restore page data
        pageNum = getArguments().getInt(KEY_PAGE_NUM);
        // Unchecked cast: the string must have been written by newInstance from a GenericList of
        // TakenTicketGroup.
        groups = (GenericList<TakenTicketGroup>) ObjectCodec.deserialize(getArguments().getString(KEY_PAGE_LIST));

        if(groups == null)
            return rootView;

        // init title
        TextView title = rootView.findViewById(R.id.ticket_hint);
        title.setText(R.string.ticket_hint_1);

        // init listview
        GroupAdapter adapter = new GroupAdapter<TakenTicketGroup>(getContext(), groups);
        ListView listView = rootView.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        adapter.notifyDataSetChanged();

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()){
            case R.id.listview:
                // A tap with no listener set is ignored. The position indexes groups directly
                // because the adapter wraps that same list, so position 0 is the first group.
                if(listener != null) {
                    listener.onTakenFragItemClick(position, groups.get(position));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
