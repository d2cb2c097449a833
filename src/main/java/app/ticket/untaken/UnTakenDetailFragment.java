/*
 * Shows the untaken-ticket detail for one group and lets the user request the ERec and ERtn
 * actions on an order. newInstance packs the page number, list position and group JSON into the
 * arguments. Each onResume builds a fresh UnTakenTicketPresenter and hands it those arguments. The
 * presenter reports back through the UnTakenDetailView callbacks, where a non-empty list creates
 * an UnTakenPagerController over rootView, and ERec and ERtn completions trigger a presenter
 * refresh plus a message dialog. Every callback returns early once the fragment is no longer
 * added.
 */
package app.ticket.untaken;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.adapter.myticket.untaken.vertical.UnTakenFrag_2_V_Adpt;
import com.galmebex.udntickets.base.BaseFragment;
import com.galmebex.udntickets.interfaces.TicketUnTakenFragListener_1;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnERec;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnERtn;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;
import com.galmebex.udntickets.ui.myticket.untaken.horizontal.UnTakenFrag_2_H_ChildFrag;
import com.galmebex.udntickets.ui.myticket.untaken.horizontal.UnTakenPagerController;
import com.galmebex.udntickets.view.ticket.UnTakenDetailView;
import com.util.common.AlertUtil;
import com.util.common.GenericList;
import com.util.common.PageUtil;

import app.ticket.presenter.UnTakenTicketPresenter;
import dialog.LoadingDialog;
import model.UnTakenTicketModel;

public class UnTakenDetailFragment extends BaseFragment implements UnTakenDetailView, View.OnClickListener, AdapterView.OnItemClickListener, UnTakenFrag_2_V_Adpt.OnAdapterLister, UnTakenFrag_2_H_ChildFrag.OnAdapterLister {

    public FragmentManager fragmentManager;

    private UnTakenPagerController pagerController;

    private View rootView;

    private UnTakenTicketPresenter presenter;

    private TicketUnTakenFragListener_1 listener;

    private UnTakenTicketModel detailModel;

    /**
     * Starts false, so the first press of the expand button expands every item.
     */
    private boolean allExpanded;


    /**
     * Returns null until startLoading has run. The dialog listeners use this accessor, so they
     * read whichever presenter exists at click time.
     */
    public static UnTakenTicketPresenter getPresenter(UnTakenDetailFragment fragment) {
        return fragment.presenter;
    }

    /**
     * The whole Bundle is later passed to loadUnTakenDetail through getArguments(), so the three
     * keys written here are what it receives.
     */
    public static UnTakenDetailFragment newInstance(int pageNum, int listPos, UnTakenTicketGroup group) {

        Bundle bundle = new Bundle();
        bundle.putInt("current_page_num", pageNum);
        bundle.putInt("current_list_pos", listPos);
        // The group is stored as a JSON string because a Bundle cannot hold the object directly.
        bundle.putString("untaken_group", new Gson().toJson(group));

        UnTakenDetailFragment newFragment = new UnTakenDetailFragment();
        newFragment.setArguments(bundle);

        return newFragment;
    }

    /**
     * Flips allExpanded, writes the new value into every slot of the adapter's checked array and
     * asks the list to redraw. The button label then switches. For example, the first press sets
     * all slots to true and the label to all_close, and the second press sets them to false and
     * the label back to all_expand.
     */
    private void toggleAllItems() {
        ListView listView = rootView.findViewById(R.id.listview);
        // Returns before flipping allExpanded, so pressing the button before data arrives leaves
        // the stored state unchanged.
        if (listView.getAdapter() == null) return;
        UnTakenFrag_2_V_Adpt adpt = (UnTakenFrag_2_V_Adpt) listView.getAdapter();

        boolean[] checked = adpt.getChecked();

        allExpanded = !allExpanded;

        for (int i = 0; i < checked.length; i++) checked[i] = allExpanded;
        adpt.notifyDataSetChanged();

        TextView btnExpand = rootView.findViewById(R.id.btn_expand);

        if (allExpanded)
            btnExpand.setText(R.string.all_close);
        else
            btnExpand.setText(R.string.all_expand);

    }

    public int getPageNum() {
        // Returns -1 while no presenter exists, that is, before the first onResume.
        return presenter != null ? presenter.getPageNum() : -1;
    }

    public void startLoading() {
        // Each call replaces the presenter, so any state held by the previous one is dropped.
        this.presenter = new UnTakenTicketPresenter(getBaseActivity(), this);
        // Passes the whole arguments Bundle written by newInstance.
        presenter.loadUnTakenDetail(PageUtil.createLoadingDialog(getBaseActivity()), getArguments());
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public UnTakenDetailFragment setListeners(TicketUnTakenFragListener_1 listener, FragmentManager fragmentManager) {
        this.listener = listener;
        this.fragmentManager = fragmentManager;
        return this;
    }

    @Override
    public void onBtnERecClick(String orderNumber) {

        // Asks for confirmation before requesting ERec. The cancel listener does nothing, so
        // cancelling only closes the dialog.
        AlertUtil.showCustomButtonDialog(getBaseActivity(), null,
                R.string.ticket_untaken_rec, R.string.confirm, R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request is sent only when isNavigating() returns true.
                        if (!isNavigating()) return;
                        getPresenter(UnTakenDetailFragment.this).requestERec(orderNumber);

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

    }

    @Override
    public void onBtnERtnClick(String orderNumber) {
        AlertUtil.showCustomButtonDialog(getBaseActivity(), null,
                R.string.ticket_untaken_rtn, R.string.confirm, R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isNavigating()) return;
                        getPresenter(UnTakenDetailFragment.this).requestERtn(orderNumber);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_expand:

                toggleAllItems();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false and keeps rootView. toggleAllItems and the pager
        // controller look views up through it, so they depend on onCreateView having run.
        rootView = inflater.inflate(R.layout.layout_ticket_detail_h, container, false);

        ((TextView) rootView.findViewById(R.id.ticket_hint)).setText(R.string.ticket_hint_2);

        return rootView;
    }

    @Override
    public void onDwnTicketCompleted(LoadingDialog dialog) {
        // Guards against callbacks that arrive after the fragment has been detached.
        if (!isAdded()) return;
        // pagerController stays null until a non-empty list has loaded, so this call is skipped
        // before then.
        if (pagerController != null) pagerController.restoreState(dialog, this);
    }

    @Override
    public void onDwnUnTakenCompleted(LoadingDialog dialog) {
        if (!isAdded()) return;
        if (pagerController != null) pagerController.restoreStateFromView(dialog, this);
    }

    @Override
    public void onERecCompleted(RtnERec data) {
        if (!isAdded()) return;

        // Starts the presenter refresh before the server message is shown.
        presenter.refreshAfterERec();

        AlertUtil.showMessageDialog(getContext(), data.getMESSAGE());
    }

    @Override
    public void onERtnCompleted(RtnERtn data) {
        if (!isAdded()) return;

        presenter.refreshAfterERtn(null);

        AlertUtil.showMessageDialog(getContext(), data.getMESSAGE());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {

        }
    }

    @Override
    public void onLoadUnTakenDetailCompleted(GenericList<RtnUnTaken.PerformanceBean.TicketBean> list) {
        if (!isAdded()) return;

        // An empty list resets the tabs and keeps any existing controller. A non-empty list
        // replaces the controller, builds its pages, and then calls onParentResume with
        // "showLayout".
        if (list.size() == 0) {
            resetTabs();
        } else {
            pagerController = new UnTakenPagerController(getBaseActivity(), this, rootView, presenter, list);
            pagerController.loadPages();

            pagerController.onParentResume("showLayout");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from another screen, starts a fresh load with a new
        // presenter and loading dialog.
        startLoading();
    }
}
