/*
 * Fetches ticket order history for a date range and turns it into flat rows for a history
 * fragment. loadHistory reads the stored account and token, builds two date strings and sends a
 * HisRequest. Its callback stops the refresh spinner and passes the result to the fragment, held
 * as hisView. buildHisGroups takes such a result and appends one HisGroup per ticket to the
 * caller's list, sorted by order time. The lifecycle hooks and onViewClick have empty bodies, and
 * restoreState reads back a page number.
 */
package app.ticket.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.login.HisRequest;
import app.ticket2.HistoryFragment;
import app.util.CommonUtil;

import com.galmebex.udntickets.base.BaseActivity;
import com.galmebex.udntickets.interfaces.ticket_opt.HisListener;
import com.galmebex.udntickets.model.HisGroup;
import com.galmebex.udntickets.model.rtn.ticket.RtnHis;
import com.galmebex.udntickets.view.ticket.HisView;
import com.util.sys.SysPrefer;

import dialog.LoadingDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HisPresenter {

    /**
     * Same object as view, seen through its HisView interface; the listener reaches it through
     * getHisView.
     */
    private HisView hisView;

    private HistoryFragment view;

    private BaseActivity activity;

    public static final String CURRENT_PAGE_NUM = "current_page_num";
    private int currentPageNum;

    public HisPresenter(BaseActivity base, HistoryFragment view) {
        this.activity = base;
        this.view = view;
        hisView = view;
    }

    public void loadHistory(final SwipeRefreshLayout swl, int y1, int m1, int d1, int y2, int m2, int d2) {
        String username = SysPrefer.getAccount(activity);
        String token = SysPrefer.getInterfaceTokenId(activity);
        // Months are treated as zero-based: the date is the year followed by formatPadded(2, m1 +
        // 1) and formatPadded(2, d1), so m1 = 0 and d1 = 5 append formatPadded(2, 1) and
        // formatPadded(2, 5).
        String startDate = y1 + CommonUtil.formatPadded(2, m1 + 1) + CommonUtil.formatPadded(2, d1);
        String endDate = y2 + CommonUtil.formatPadded(2, m2 + 1) + CommonUtil.formatPadded(2, d2);
        // The request object is not stored; the listener below is the only path its result takes
        // back.
        new HisRequest(activity, username, token, startDate,
                endDate, new HisListener() {

            @Override
            public void onDwnHisCompleted(LoadingDialog loadingDialog, RtnHis rtnHis) {
                // swl may be null, and then only the view is notified.
                if (swl != null) swl.setRefreshing(false);
                getHisView(HisPresenter.this).onDwnHisCompleted(loadingDialog, rtnHis);
            }
        });
    }

    public static HisView getHisView(HisPresenter presenter) {
        return presenter.hisView;
    }

    /**
     * Appends to hisGroups without clearing it, so rows already in the list also take part in the
     * final sort. The performance and ticket lists of rtnHis are sorted in place, so the caller
     * sees them reordered.
     */
    public void buildHisGroups(RtnHis rtnHis, List<HisGroup> hisGroups) {
        // 1. 節目場次
        List<RtnHis.PerformanceBean> p_list = rtnHis.getPerformance();
        // A missing or empty performance list leaves hisGroups untouched and unsorted.
        if (p_list != null && p_list.size() != 0) {
            Collections.sort(p_list, new Comparator<RtnHis.PerformanceBean>() {
                @Override
                public int compare(RtnHis.PerformanceBean h1, RtnHis.PerformanceBean h2) {
                    // A null start time on the left side throws a NullPointerException here.
                    return h1.getStart_time().compareTo(h2.getStart_time());
                }
            });
            for (RtnHis.PerformanceBean pf : p_list) {
                // 2. 訂單編號
                List<RtnHis.PerformanceBean.TicketBean> t_list = pf.getTicket();
                // No null check here, so every performance must carry a non-null ticket list.
                Collections.sort(t_list, new Comparator<RtnHis.PerformanceBean.TicketBean>() {
                    @Override
                    public int compare(RtnHis.PerformanceBean.TicketBean ticketBean, RtnHis.PerformanceBean.TicketBean ticketBean2) {
                        return ticketBean.getOrder_number().compareTo(ticketBean2.getOrder_number());
                    }
                });
                for (RtnHis.PerformanceBean.TicketBean t : t_list) {
                    // Each ticket gets its own row copying the performance fields and the ticket
                    // fields; a performance with three tickets yields three rows with the same
                    // performance data.
                    HisGroup hisGroup = new HisGroup();
                    // 節目場次
                    hisGroup.setCategories_name(pf.getCategories_name());
                    hisGroup.setProduct_name(pf.getProduct_name());
                    hisGroup.setPerformance_name(pf.getPerformance_name());
                    hisGroup.setStart_time(pf.getStart_time());
                    hisGroup.setPlace_name(pf.getPlace_name());
                    // 訂單編號
                    hisGroup.setOrder_number(t.getOrder_number());
                    hisGroup.setOrder_time(t.getOrder_time());
                    hisGroup.setPay_method(t.getPay_method());
                    hisGroup.setGet_method(t.getGet_method());
                    hisGroup.setVerify_no(t.getVerify_no());
                    hisGroup.setVirtual_no(t.getVirtual_no());
                    hisGroup.setOrder_seat(t.getOrder_seat());
                    hisGroup.setPrice_type(t.getPrice_type());
                    hisGroup.setOrder_price(t.getOrder_price());
                    hisGroup.setTicket_status_name(t.getTicket_status_name());
                    hisGroup.setSend_name(t.getSend_name());
                    hisGroup.setTax_number(t.getTax_number());
                    hisGroup.setTax_info(t.getTax_info());

                    hisGroups.add(hisGroup);
                }
            }
            // Collections.sort is stable, so rows with equal order times keep the start-time and
            // order-number order set above.
            Collections.sort(hisGroups, new Comparator<HisGroup>() {
                @Override
                public int compare(HisGroup h1, HisGroup h2) {
                    return h1.getOrder_time().compareTo(h2.getOrder_time());
                }
            });
        }
    }

    public void onViewClick(View v) {
    }

    public void onResume() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void restoreState(Bundle savedInstanceState) {
        // savedInstanceState must be non-null; a missing key reads as 0.
        currentPageNum = savedInstanceState.getInt(CURRENT_PAGE_NUM);
    }
}
