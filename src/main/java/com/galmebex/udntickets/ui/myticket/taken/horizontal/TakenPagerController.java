/*
 * Drives the horizontal pager of taken tickets. createFragments turns each ticket into a page
 * fragment that shares the data source's taken group. setupPager installs those pages in the view
 * pager found under rootView and registers this object for page changes. bindPageButtons keeps the
 * previous/next buttons in step with the current page. setupPager must run before reloadFragments
 * and before the page-change callbacks, because it fills fragments, prevButton and nextButton; the
 * other methods look the pager up again by ID on each call and act on the fragments its adapter
 * returns.
 */
package com.galmebex.udntickets.ui.myticket.taken.horizontal;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.ChecksumCodeGenerator;

import dialog.LoadingDialog;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseActivity;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.util.common.GenericList;
import com.util.view.LockableViewPager;

import java.util.ArrayList;
import java.util.List;

import app.ticket.presenter.TakenPresenter;
import ticket.detail.TakenDetailFragment;
import adapters.TicketPagerAdapter;

public class TakenPagerController implements
        ViewPager.OnPageChangeListener {
    private Button nextButton;
    private Button prevButton;

    /**
     * Tickets in page order: ticket i becomes page i.
     */
    public GenericList<RtnTaken.PerformanceBean.TicketBean> tickets;
    public TakenPresenter dataSource;

    private BaseActivity activity;
    private TakenDetailFragment fragment;
    private View rootView;

    /**
     * Page fragments built by the last setupPager call; null until then.
     */
    private List<TakenFrag_2_H_ChildFrag> fragments;

    public TakenPagerController(BaseActivity activity, TakenDetailFragment fragment, View rootView, TakenPresenter dataSource, GenericList<RtnTaken.PerformanceBean.TicketBean> tickets) {
        this.activity = activity;
        this.fragment = fragment;
        this.rootView = rootView;
        this.dataSource = dataSource;
        this.tickets = tickets;
    }

    // Wires the previous/next buttons to the pager and shows only the ones that can still move.
    public static void bindPageButtons(Activity activity,  ViewPager viewPager, Button prevButton, Button nextButton) {
        // Returns without setting listeners or visibility if any view or the adapter is missing.
        if (viewPager == null) {
            return;
        }
        if (prevButton == null) {
            return;
        }
        if (nextButton == null) {
            return;
        }

        PagerAdapter adapter = viewPager.getAdapter();
        if(adapter==null){
            return;
        }

        int pagesCount = adapter.getCount();
        // Each click reads the page index at click time rather than a captured value, so one
        // binding serves every page.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        // The listeners are already set above, but with no pages both buttons are removed from
        // layout (GONE) instead of only being hidden.
        if (pagesCount < 1) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            return;
        }

        // Example with 3 pages: on page 0 only next shows, on page 1 both show, and on page 2 only
        // prev shows. With a single page both buttons are INVISIBLE and keep their space.
        if (viewPager.getCurrentItem() == 0) {
            if (pagesCount == 1) {
                nextButton.setVisibility(View.INVISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
            prevButton.setVisibility(View.INVISIBLE);
        } else if (viewPager.getCurrentItem() == pagesCount - 1) {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the order number of the ticket on the visible page, or an empty string when the
     * pager or its adapter is missing. Expects the adapter to be a TicketPagerAdapter whose items
     * are TakenFrag_2_H_ChildFrag pages, as setupPager installs.
     */
    public String getCurrentOrderNumber(){
        LockableViewPager pager = rootView.findViewById(R.id.viewPager);
        if(pager==null){
            return "";
        }

        if(pager.getAdapter()==null){
            return "";
        }
        int selectedIndex = pager.getCurrentItem();
        TicketPagerAdapter adapter = (TicketPagerAdapter) pager.getAdapter();
        Fragment fragment = adapter.getItem(selectedIndex);
        TakenFrag_2_H_ChildFrag takenFrag_2_h = (TakenFrag_2_H_ChildFrag) fragment;
        return takenFrag_2_h.getTicketBean().getOrder_number();
    }

    /**
     * Builds one page per ticket and passes each page its index, the total count and the data
     * source's taken group; an empty ticket list gives an empty list. Each page reports to the
     * detail fragment and gets a seed key from the current timestamp.
     */
    public List<TakenFrag_2_H_ChildFrag> createFragments() {
        int n = tickets.size();
        List<TakenFrag_2_H_ChildFrag> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            TakenFrag_2_H_ChildFrag part = TakenFrag_2_H_ChildFrag.newInstance(i, n, dataSource.getTakenGroup(), tickets.get(i));
            part.setListener(fragment).setSeedKey(ChecksumCodeGenerator.currentTimeStamp());
            list.add(part);
        }
        return list;
    }

    /**
     * Hands the parent's arguments and the loading dialog to the data source, which restores from
     * them.
     */
    public void restoreState(LoadingDialog loadingDialog, TakenDetailFragment parent) {
        dataSource.restoreState(loadingDialog, parent.getArguments());
    }

    public void setupPager() {
        fragments = createFragments();
        TicketPagerAdapter adapter = new TicketPagerAdapter(fragment.fragmentManager, fragments);

        LockableViewPager pager = rootView.findViewById(R.id.viewPager);
        // Read before setAdapter and applied after it, so rebuilding the pages keeps the user on
        // the same page index.
        int preIndex = pager.getCurrentItem();

        pager.setAdapter(adapter);
        pager.setCurrentItem(preIndex);
        pager.setScrollDurationFactor(1);
        pager.addOnPageChangeListener(this);

        // The buttons are stored so that onPageSelected can rebind them whenever the page changes.
        prevButton = rootView.findViewById(R.id.page_left);
        nextButton = rootView.findViewById(R.id.page_right);
        bindPageButtons(activity, pager, prevButton, nextButton);
    }


    /**
     * Calls startRefresh on every page the adapter returns and skips null items. Does nothing when
     * there is no pager, no adapter or no pages.
     */
    public void refreshFragments(String orderNumber) {
        LockableViewPager pager = rootView.findViewById(R.id.viewPager);
        if (pager == null) {
            return;
        }

        if (pager.getAdapter() == null) {
            return;
        }

        int n2 = pager.getAdapter().getCount();
        if (n2 == 0) {
            return;
        }

        for (int i = 0; i < n2; i++) {
            final TicketPagerAdapter adapter = (TicketPagerAdapter) pager.getAdapter();
            final Fragment fragment = adapter.getItem(i);
            if (fragment == null) {
                continue;
            }
            ((TakenFrag_2_H_ChildFrag) fragment).startRefresh();

        }
    }

    /**
     * Calls stopRefresh on every page the adapter returns and skips null items. It reads fragments
     * before checking the pager, so setupPager must have run first.
     */
    public void reloadFragments(){
        int n = fragments.size();

        LockableViewPager pager = rootView.findViewById(R.id.viewPager);
        if (pager == null) {
            return;
        }

        if (pager.getAdapter() == null) {
            return;
        }

        int n2 = pager.getAdapter().getCount();
        if (n2 == 0) {
            return;
        }

        for (int i = 0; i < n2; i++) {
            final TicketPagerAdapter adapter = (TicketPagerAdapter) pager.getAdapter();
            final Fragment fragment = adapter.getItem(i);
            if (fragment == null) {
                continue;
            }
            ((TakenFrag_2_H_ChildFrag) fragment).stopRefresh();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        LockableViewPager viewPager = rootView.findViewById(R.id.viewPager);
        bindPageButtons(activity,viewPager,prevButton,nextButton);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
