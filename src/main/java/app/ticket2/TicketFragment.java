/*
 * Hosts the ticket screen: a three-tab strip for taken tickets, untaken tickets and history, with
 * each tab's page placed in childContainer. fragments holds one page per tab. It starts as two
 * SettingsFragment pages and a HistoryFragment, and slots 0 and 1 are replaced with list or detail
 * pages as data arrives. onCreateView creates the TicketPresenter, builds the tabs and starts a
 * load. The presenter answers through the onDwn callbacks, which pass the loading dialog on to the
 * matching load step, and through the onLoad callbacks, which pick new pages and show the selected
 * tab. Taps in the child lists switch slots 0 and 1 to detail pages.
 */
package app.ticket2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ticket.presenter.TicketPresenter;
import app.ticket.untaken.UnTakenDetailFragment;
import com.google.android.material.tabs.TabLayout;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseFragment;
import com.galmebex.udntickets.enums.ChgFragAnim;
import com.galmebex.udntickets.interfaces.TicketTakenFragListener_1;
import com.galmebex.udntickets.interfaces.TicketUnTakenFragListener_1;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.galmebex.udntickets.view.ticket.TicketView;
import com.util.common.AlertUtil;
import com.util.common.GenericList;
import com.util.common.PageUtil;
import dialog.LoadingDialog;
import settings.SettingsFragment;
import ticket.detail.TakenDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 票卷
 */
public class TicketFragment extends BaseFragment implements TicketView, View.OnClickListener, TicketTakenFragListener_1, TicketUnTakenFragListener_1 {

    // view & model
    private View rootView;

    // UI for Event
    private ViewGroup headLayout;

    // taken
    public Fragment untakenFragment;      // UnTakenDetailFragment, UnTakenTicketFragment, SettingsFragment
    /**
     * Together with untakenFragment, set only by the load callbacks and item-click handlers below.
     * onLoadTicketCompleted checks its type to keep a detail page showing when new data arrives.
     */
    public Fragment takenFragment;   // TakenDetailFragment, TakenTicketFragment, SettingsFragment
    /**
     * Indexed by tab position: 0 taken, 1 untaken, 2 history. Built in initTabs, so it is null
     * until onCreateView has run.
     */
    private List<Fragment> fragments;

    //----------------------------------------------------------------------------------------------
    // lifecycle
    //----------------------------------------------------------------------------------------------
    public static TicketFragment newInstance(int currentPageNum) {

        Bundle args = new Bundle();

        TicketFragment fragment = new TicketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //----------------------------------------------------------------------------------------------
    // tab data
    //----------------------------------------------------------------------------------------------
    public Fragment getFragment(int idx){
        // Throws for an index outside 0 to 2, and for any index before initTabs has built the
        // list.
        return fragments.get(idx);
    }
    public TicketPresenter getPresenter() {
        return presenter;
    }
    private TicketPresenter presenter;

    public int getSelectedTabPosition(){
        // TabLayout returns -1 when no tab is selected.
        return ((TabLayout)rootView.findViewById(R.id.layout_head_tab)).getSelectedTabPosition();
    }
    private void initTabs(){
        // fragment
        fragments = new ArrayList<Fragment>();
        fragments.add(SettingsFragment.newInstance(0));
        fragments.add(SettingsFragment.newInstance(1));
        fragments.add(HistoryFragment.newInstance(2));

        // Shows slot 0 at once, because the first tab is selected below before the listener is
        // registered.
        replaceFragment(this, R.id.childContainer, fragments.get(0), true, ChgFragAnim.NONE);

        // tab strip
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.taken_ticket));
        titles.add(getString(R.string.untaken_ticket));
        titles.add(getString(R.string.ticket_history));

        // setup tabs
        TabLayout tabLayout = rootView.findViewById(R.id.layout_head_tab);

        // addTab() switches tab
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.taken_ticket)), true);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.untaken_ticket)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));

        // tab lister
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // switch between fragments
                int idx = tab.getPosition();
                // The old child is removed first, then the slot's current page is shown and placed
                // in childContainer. That page may be a list, a detail page or a SettingsFragment,
                // depending on the last load.
                removeFragment(TicketFragment.this);
                Fragment f = fragments.get(idx);
                showFragment(f);
                replaceFragment(TicketFragment.this, R.id.childContainer, f, true, ChgFragAnim.NONE);
                switch(tab.getPosition()){
                    case 0: {
                        // Except when slot 0 holds a detail page, taken groups are requested again
                        // each time this tab is selected.
                        Fragment frag = fragments.get(tab.getPosition());
                        if (frag instanceof TakenTicketFragment) {
                            presenter.loadTakenTicketGroups(PageUtil.createLoadingDialog(TicketFragment.this.getContext()));
                        }
                        // 明細則不需要重新下載
                        if (!(frag instanceof TakenDetailFragment)) {
                            presenter.loadTakenTicketGroups(PageUtil.createLoadingDialog(TicketFragment.this.getContext()));
                        }
                        break;
                    }
                    case 1: {
                        break;
                    }
                    case 2: {
                        replaceFragment(TicketFragment.this, R.id.childContainer, fragments.get(idx), true, ChgFragAnim.NONE);
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    //--------------------------------------------------------------------------------------------------------
    // view.OnClick
    //--------------------------------------------------------------------------------------------------------
    @Override
    public void onHeadClick() {
        presenter.showHome();
    }

    @Override
    public void onClick(View v) {
        // The header layout is the only view registered with this listener, so its clicks all go
        // to the presenter.
        presenter.onViewClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ticket, container, false);
        // Created before initTabs and the loads below, since the tab listener and every load path
        // call it.
        presenter = new TicketPresenter(getBaseActivity(), this); presenter.restoreState(getArguments());

        headLayout = rootView.findViewById(R.id.layout_head);
        headLayout.setOnClickListener(this);
        // Tabs and slots must exist before any load starts, because the load callbacks write into
        // fragments and read the selected tab.
        initTabs();

        // When isFullscreen is false only the login prompt appears and no tickets are requested,
        // so the first two tabs keep their SettingsFragment pages.
        if(!isFullscreen()) {
            AlertUtil.showMessageResDialog(getContext(), R.string.login_first_please);
        }
        else {
            // isNavigating chooses loadTickets; otherwise the groups are loaded at once with a new
            // loading dialog.
            if (isNavigating()){
                presenter.loadTickets();
            }
            else {
                presenter.loadTicketGroups(PageUtil.createLoadingDialog(getContext()));
            }
        }

        return rootView;
    }

    //--------------------------------------------------------------------------------------------------------
    // callback from async downloader
    // [in]  ticket download complete!
    // [out] update views & switch view based on above
    //--------------------------------------------------------------------------------------------------------
    @Override
    public void onDwnTicketCompleted(LoadingDialog handle) {
        if(!isAdded()){
            return;
        }

        // Passes the dialog handle from the download step on to the group load.
        presenter.loadTicketGroups(handle);
    }
    @Override
    public void onLoadTicketCompleted(GenericList<TakenTicketGroup> takenGroups, GenericList<UnTakenTicketGroup> untakenGroups){
        if(!isAdded()){
            return;
        }

        // An empty list leaves slot 0 as it was. A showing detail page is rebuilt on the same page
        // index from the new data, e.g. page 3 with 5 new groups uses takenGroups.get(3). With no
        // page yet, or a list page, a fresh list page is built.
        if(takenGroups.size() != 0) {
            if(takenFragment != null && !(takenFragment instanceof TakenTicketFragment)) {
                if(takenFragment instanceof TakenDetailFragment){
                    // create list for detail fragment
                    TakenDetailFragment detailFragment = (TakenDetailFragment) takenFragment;
                    int pageNum = detailFragment.getPageIdx();
                    // -1 means the detail has no page, and the existing detail is then kept, as it
                    // is when the new list no longer reaches that page.
                    if(pageNum != -1 && pageNum < takenGroups.size()) {
                        // Detail pages need this fragment and its child manager through setListener.
                        takenFragment = TakenDetailFragment.newInstance(getCurrentTab().getIdx(), 0, pageNum, takenGroups.get(pageNum)).setListener(this, getChildFragmentManager());
                        fragments.set(0, takenFragment);
                    }
                }
            }
            else{
                takenFragment = TakenTicketFragment.newInstance(0, takenGroups).setListener(this).setPresenter(presenter);
                fragments.set(0, takenFragment);
            }
        }

        // Untaken data follows the same rules, using slot 1 and getPageNum.
        if(untakenGroups.size() != 0) {
            // fragment
            if(untakenFragment != null && !(untakenFragment instanceof UnTakenTicketFragment)) {
                if(untakenFragment instanceof UnTakenDetailFragment){
                    // create list for detail fragment
                    UnTakenDetailFragment detailFragment = (UnTakenDetailFragment) untakenFragment;
                    int pageNum = detailFragment.getPageNum();
                    // Likewise the existing detail is kept when the new untaken list is shorter.
                    if(pageNum != -1 && pageNum < untakenGroups.size()) {
                        UnTakenTicketGroup group = untakenGroups.get(pageNum);
                        untakenFragment = UnTakenDetailFragment.newInstance(1, pageNum, group).setListeners(this, getChildFragmentManager());
                        fragments.set(1, untakenFragment);
                    }
                }
            }
            else{
                untakenFragment = UnTakenTicketFragment.newInstance(1, untakenGroups).setListener(this).setPresenter(presenter);
                fragments.set(1, untakenFragment);
            }
        }

        TabLayout layout = rootView.findViewById(R.id.layout_head_tab);
        int tab = layout.getSelectedTabPosition();
        // Only tabs 0 and 1 are redrawn; on the history tab the new pages wait in their slots
        // until their tab is selected.
        switch (tab) {
            case 0: {
                showFragment(takenFragment);
                replaceFragment(this, R.id.childContainer, fragments.get(0), true, ChgFragAnim.NONE);
                break;
            }
            case 1: {
                showFragment(untakenFragment);
                replaceFragment(this, R.id.childContainer, fragments.get(1), true, ChgFragAnim.NONE);
                break;
            }
        }

        // Selecting the tab that is already selected reaches onTabReselected, which is empty, so
        // the tab switch in initTabs does not run again.
        layout.getTabAt(tab).select();
    }
    @Override
    public void onDwnTicketTakenCompleted(LoadingDialog handle){
        if(!isAdded()){
            return;
        }
        // Passes the same dialog handle on to the taken-only group load.
        presenter.loadTakenTicketGroups(handle);
    }
    @Override
    public void onLoadTicketTakenCompleted(GenericList<TakenTicketGroup> takenGroups){
        if(!isAdded()){
            return;
        }

        // With no taken groups, slot 0 gets a new SettingsFragment and the footer is hidden, while
        // takenFragment keeps its previous value.
        if(takenGroups.size() == 0) {
            fragments.set(0, SettingsFragment.newInstance(0));
            replaceFragment(this, R.id.childContainer, fragments.get(0), true, ChgFragAnim.NONE);
            setFooterVisible(false);
        }
        else {
            // A new list page replaces whatever slot 0 held, a detail page included.
            takenFragment = TakenTicketFragment.newInstance(0, takenGroups).setListener(this).setPresenter(presenter);
            fragments.set(0, takenFragment);

            replaceFragment(this, R.id.childContainer, fragments.get(0), true, ChgFragAnim.NONE);
            showFragment(takenFragment);
        }
    }

    @Override
    public void onDwnTicketUnTakenCompleted(LoadingDialog handle){
        if(!isAdded()){
            return;
        }
        // Passes the dialog handle on to the untaken-only group load.
        presenter.loadUnTakenTicketGroups(handle);

    }
    @Override
    public void onLoadTicketUnTakenCompleted(GenericList<UnTakenTicketGroup> untakenGroups){
        if(!isAdded()){
            return;
        }

        // finish selection, load into listview
        if(untakenGroups.size() == 0) {
            fragments.set(1, SettingsFragment.newInstance(1));
            replaceFragment(this, R.id.childContainer, fragments.get(1), true, ChgFragAnim.NONE);
            setFooterVisible(false);
        }
        else {
            untakenFragment = UnTakenTicketFragment.newInstance(1, untakenGroups).setListener(this).setPresenter(presenter);
            fragments.set(1, untakenFragment);

            replaceFragment(this, R.id.childContainer, fragments.get(1), true, ChgFragAnim.NONE);
            showFragment(untakenFragment);
        }
    }

    //--------------------------------------------------------------------------------------------------------
    // callback from TicketTakenFragListener
    // display TakenDetailFragment (@currentTab = 0) when the user clicks one of the list items.
    //--------------------------------------------------------------------------------------------------------
    @Override
    public void onLeftIconClick() {
    }

    @Override
    public void onTakenFragItemClick(int pageNum, TakenTicketGroup group) {
        // fragment
        takenFragment = TakenDetailFragment.newInstance(getCurrentTab().getIdx(), 0, pageNum, group).setListener(this, getChildFragmentManager());
        // The tapped list position becomes the detail's page index, which onLoadTicketCompleted
        // reads back through getPageIdx to rebuild that same page after a reload.
        fragments.set(0, takenFragment);

        // display first page
        replaceFragment(this, R.id.childContainer, fragments.get(0), true, ChgFragAnim.NONE);
        showFragment(takenFragment);
    }

    //--------------------------------------------------------------------------------------------------------
    // callback from TicketUnTakenFragListener
    // display UnTakenDetailFragment (@currentTab = 1) when the user clicks one of the list items.
    //--------------------------------------------------------------------------------------------------------
    @Override
    public void onUnTakenFragItemClick(int pageNum, UnTakenTicketGroup group) {

        // fragment
        untakenFragment = UnTakenDetailFragment.newInstance(1, pageNum, group).setListeners(this, getChildFragmentManager());
        // Same as onTakenFragItemClick for slot 1, except the tab index 1 is passed directly
        // instead of read from getCurrentTab.
        fragments.set(1, untakenFragment);

        // display first page
        replaceFragment(this, R.id.childContainer, fragments.get(1), true, ChgFragAnim.NONE);
        showFragment(untakenFragment);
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
