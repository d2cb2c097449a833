/*
 * Lists the untaken ticket groups and passes a tapped group up to its listener. newInstance stores
 * the page number and the groups in the arguments, the groups as a string from ObjectCodec.
 * onCreateView restores them into a list backed by a GroupAdapter. Listener and presenter come
 * afterwards through chained setters and are kept only in fields.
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
import com.galmebex.udntickets.interfaces.TicketUnTakenFragListener_1;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.util.common.GenericList;

public class UnTakenTicketFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    // view & model
    private View rootView;

    // page data
    private int pageNum;
    private GenericList<UnTakenTicketGroup> groups;

    // listener for TicketFragment
    private TicketUnTakenFragListener_1 listener;

    private static final String KEY_PAGE_NUM = "current_page_num";
    private static final String KEY_PAGE_LIST = "current_page_list";

    //----------------------------------------------------------------------------------------------
    // Method
    //----------------------------------------------------------------------------------------------
    public static UnTakenTicketFragment newInstance(int currentPageNum, GenericList<UnTakenTicketGroup> untakenGroups) {

        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_NUM, currentPageNum);
        // Encoded as a string so it fits in the Bundle; onCreateView decodes it from
        // KEY_PAGE_LIST.
        args.putString(KEY_PAGE_LIST, ObjectCodec.serialize(untakenGroups));

        UnTakenTicketFragment fragment = new UnTakenTicketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chained after newInstance by TicketFragment, which registers itself here to receive item
     * taps.
     */
    public UnTakenTicketFragment setListener(TicketUnTakenFragListener_1 listener) {
        this.listener = listener;
        return this;
    }

    public UnTakenTicketFragment setPresenter(TicketPresenter presenter) {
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
        // Returns the plain layout, without title or list, when there are no arguments or when the
        // groups decode to null.
        if(getArguments() == null) {
            return rootView;
        }

        // restore page data
        pageNum = getArguments().getInt(KEY_PAGE_NUM);
        // The cast relies on newInstance having encoded a GenericList of UnTakenTicketGroup under
        // this key.
        groups = (GenericList<UnTakenTicketGroup>) ObjectCodec.deserialize(getArguments().getString(KEY_PAGE_LIST));

        if(groups == null)
            return rootView;

        // init title
        TextView title = rootView.findViewById(R.id.ticket_hint);
        title.setText(R.string.ticket_hint_2);

        // init listview
        ListView listView = rootView.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setAdapter(new GroupAdapter<UnTakenTicketGroup>(getContext(), groups));

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()){
            case R.id.listview:
                // Ignored when no listener was set. The position maps straight into groups because
                // the adapter wraps that same list.
                if(listener != null) {
                    listener.onUnTakenFragItemClick(position, groups.get(position));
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
