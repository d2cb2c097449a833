/*
 * Drives the horizontal pager of untaken tickets the same way as the taken controller.
 * createFragments makes one UnTakenFrag_2_H_ChildFrag per ticket using the data source's untaken
 * group, and loadPages installs those pages in the view pager under rootView. The page buttons are
 * kept in step through TakenPagerController.bindPageButtons, both on load and on every page
 * change. It also forwards parent resume and pause to each page it built, and loadPages must run
 * first because it fills fragments and the button fields.
 */
package com.galmebex.udntickets.ui.myticket.untaken.horizontal;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import app.ticket.presenter.UnTakenTicketPresenter;
import app.ticket.untaken.UnTakenDetailFragment;
import app.util.ChecksumCodeGenerator;

import dialog.LoadingDialog;

import adapters.TicketPagerAdapter;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseActivity;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;
import com.galmebex.udntickets.ui.myticket.taken.horizontal.TakenPagerController;
import com.util.common.GenericList;
import com.util.view.LockableViewPager;

import java.util.ArrayList;
import java.util.List;

public class UnTakenPagerController implements
        ViewPager.OnPageChangeListener {
    private Button nextButton;
    private Button prevButton;

    private GenericList<RtnUnTaken.PerformanceBean.TicketBean> tickets;
    private UnTakenTicketPresenter dataSource;
    private BaseActivity activity;
    private UnTakenDetailFragment fragment;
    private View rootView;

    private List<UnTakenFrag_2_H_ChildFrag> fragments;

    public UnTakenPagerController(BaseActivity activity, UnTakenDetailFragment fragment, View rootView, UnTakenTicketPresenter dataSource, GenericList<RtnUnTaken.PerformanceBean.TicketBean> tickets) {
        this.activity = activity;
        this.fragment = fragment;
        this.rootView = rootView;
        this.dataSource = dataSource;
        this.tickets = tickets;
    }

    /**
     * Page i gets index i, the total count, the shared group and ticket i. Each page reports
     * clicks to the detail fragment and gets a timestamp seed key.
     */
    public List<UnTakenFrag_2_H_ChildFrag> createFragments() {
        int n = tickets.size();
        List<UnTakenFrag_2_H_ChildFrag> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            UnTakenFrag_2_H_ChildFrag part = UnTakenFrag_2_H_ChildFrag.newInstance(i, n, dataSource.getUnTakenGroup(), tickets.get(i));
            part.setListener(fragment)
                    .setSeedKey(ChecksumCodeGenerator.currentTimeStamp());
            list.add(part);
        }
        return list;
    }

    /**
     * Both restore methods pass the parent's arguments and the loading dialog to the data source
     * in the same way.
     */
    public void restoreState(LoadingDialog loadingDialog, UnTakenDetailFragment parent) {
        dataSource.restoreState(loadingDialog, parent.getArguments());
    }

    public void restoreStateFromView(LoadingDialog loadingDialog, UnTakenDetailFragment parent) {
        dataSource.restoreState(loadingDialog, parent.getArguments());
    }

    public void loadPages() {
        fragments = createFragments();
        TicketPagerAdapter adapter = new TicketPagerAdapter(fragment.fragmentManager, fragments);

        LockableViewPager pager = rootView.findViewById(R.id.viewPager);
        // Read before setAdapter and reapplied after it, so reloading keeps the current page
        // index.
        int preIndex = pager.getCurrentItem();

        pager.setAdapter(adapter);
        pager.setCurrentItem(preIndex);
        pager.setScrollDurationFactor(1);
        pager.addOnPageChangeListener(this);

        prevButton = rootView.findViewById(R.id.page_left);
        nextButton = rootView.findViewById(R.id.page_right);
        TakenPagerController.bindPageButtons(activity, pager, prevButton, nextButton);
    }


    /**
     * Works on the list built by loadPages rather than on the adapter, returns if loadPages has
     * not run, and skips null entries.
     */
    public void onParentResume(String orderNumber) {
        if (fragments == null) {
            return;
        }

        int n2 = fragments.size();
        if (n2 == 0) {
            return;
        }

        for (int i = 0; i < n2; i++) {
            final UnTakenFrag_2_H_ChildFrag fragment = fragments.get(i);
            if (fragment == null) {
                continue;
            }
            fragment.onParentResume();
        }
    }

    /**
     * Walks the pages the same way as onParentResume and forwards the pause to each page it built.
     */
    public void onParentPause() {
        if (fragments == null) {
            return;
        }

        int n2 = fragments.size();
        if (n2 == 0) {
            return;
        }

        for (int i = 0; i < n2; i++) {
            final UnTakenFrag_2_H_ChildFrag fragment = fragments.get(i);
            if (fragment == null) {
                continue;
            }
            fragment.onParentPause();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LockableViewPager viewPager = rootView.findViewById(R.id.viewPager);
        TakenPagerController.bindPageButtons(activity, viewPager, prevButton, nextButton);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
