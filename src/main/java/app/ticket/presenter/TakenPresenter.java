/*
 * Connects the taken-ticket detail fragment, held as takenDetailView, to loaders and requests.
 * Each load or send method reads the stored account and token where needed, starts a request
 * object and relays its result to the view in a listener. restoreState brings back page indexes
 * and the selected TakenTicketGroup from a Bundle, parsing the group from JSON with Gson, and then
 * starts loading that group's performance details. startAutoRefresh and stopAutoRefresh post and
 * remove a TicketRefresher on a Handler bound to the thread that built the presenter.
 */
package app.ticket.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.galmebex.udntickets.adapter.myticket.taken.vertical.TakenFrag_2_V_Adpt;
import com.galmebex.udntickets.base.BaseActivity;
import com.galmebex.udntickets.interfaces.LoadTicketTakenDetailListener;
import com.galmebex.udntickets.interfaces.TicketTakenListener;
import com.galmebex.udntickets.interfaces.ticket_opt.taken.ESendListener;
import com.galmebex.udntickets.interfaces.ticket_opt.taken.ESendRtnListener;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnESend;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnESendRtn;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.galmebex.udntickets.view.ticket.TakenDetailView;
import com.util.common.GenericList;
import com.util.sys.SysPrefer;

import app.login.TakenTicketDetailLoader;
import app.login.TakenTicketLoader;
import app.login.TicketRefresher;

import dialog.LoadingDialog;

import esend.ESendRequest;
import esend.ESendRtnRequest;

import ticket.detail.TakenDetailFragment;

public class TakenPresenter {

    /**
     * Same object as view, seen through its TakenDetailView interface; the listeners reach it
     * through getTakenDetailView.
     */
    private TakenDetailView     takenDetailView;
    private TakenDetailFragment view;
    private BaseActivity activity;
    /**
     * Keys under which restoreState reads the saved page index, page number, list position and the
     * group's JSON.
     */
    public final static String             KEY_CURRENT_PAGE_IDX = "current_page_idx";
    private             int                currentPageIdx;
    public final static String             KEY_CURRENT_PAGE_NUM = "current_page_num";
    private             int                currentPageNum;
    public final static String             KEY_PAGE_TOTAL_NUM   = "page_total_num";
    public final static String             KEY_CURRENT_LIST_POS = "current_list_pos";
    private             int                currentListPos;
    public final static String             KEY_TAKEN_GROUP      = "taken_group";
    private             TakenTicketGroup   takenGroup;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * presenter, so that thread must have one.
     */
    public final        Handler            handler              = new Handler();
    /**
     * Last refresher posted by startAutoRefresh; stopAutoRefresh removes only this one.
     */
    private             TicketRefresher pendingRunnable;

    public TakenPresenter(BaseActivity base, TakenDetailFragment view) {
        this.activity = base;
        this.view = view;
        takenDetailView = view;
    }

    public static TakenDetailView getTakenDetailView(TakenPresenter presenter) {
        return presenter.takenDetailView;
    }

    public void loadTakenTickets(final SwipeRefreshLayout swl) {
        String username = SysPrefer.getAccount(activity);
        String token = SysPrefer.getInterfaceTokenId(activity);
        new TakenTicketLoader(activity, username, token, new TicketTakenListener() {
            @Override
            public void onDwnTakenCompleted(LoadingDialog loadingDialog, RtnTaken rtnTaken) {
                // Only the dialog reaches the view; rtnTaken is not passed on.
                if (swl != null) swl.setRefreshing(false);
                getTakenDetailView(TakenPresenter.this).onDwnTakenCompleted(loadingDialog);
            }
        });
    }

    public int getCurrentPageIdx() {
        return currentPageIdx;
    }

    public int getCurrentListPos() {
        return currentListPos;
    }

    public TakenTicketGroup getTakenGroup() {
        return takenGroup;
    }

    public void loadTakenDetail(LoadingDialog pd, String performanceId) {
        // Uses the caller's LoadingDialog; the ticket list for that performance goes straight to
        // the view.
        new TakenTicketDetailLoader(pd, activity, performanceId, new LoadTicketTakenDetailListener() {
            @Override
            public void onLoadTakenCompleted(GenericList<RtnTaken.PerformanceBean.TicketBean> rtnList) {
                getTakenDetailView(TakenPresenter.this).onLoadTakenDetailCompleted(rtnList);
            }
        });
    }

    /**
     * Forwards to sendESend in the same order.
     */
    public void sendTaken(String ticketId, String phone, String email, String remark) {
        sendESend(ticketId, phone, email, remark);
    }

    public void sendESend(String ticketId, String phone, String email, String remark) {
        String username = SysPrefer.getAccount(activity);
        String token = SysPrefer.getInterfaceTokenId(activity);
        new ESendRequest(activity, username, token, ticketId, phone,
                email, remark, new ESendListener() {
            @Override
            public void onESendCompleted(RtnESend rtnESend) {
                // The result is dropped when the presenter holds no view.
                if (getTakenDetailView(TakenPresenter.this) != null) {
                    getTakenDetailView(TakenPresenter.this).onESendCompleted(rtnESend);
                }
            }
        });
    }

    public void sendESendRtn(String ticketId) {
        String username = SysPrefer.getAccount(activity);
        String token = SysPrefer.getInterfaceTokenId(activity);
        new ESendRtnRequest(activity, username, token, ticketId,
                new ESendRtnListener() {
                    @Override
                    public void onESendRtnCompleted(RtnESendRtn rtnESendRtn) {
                        if (getTakenDetailView(TakenPresenter.this) != null) {
                            getTakenDetailView(TakenPresenter.this).onESendRtnCompleted(rtnESendRtn);
                        }
                    }
                });
    }

    public void onViewClick(View v) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void restoreState(LoadingDialog dialog, Bundle savedInstanceState) {
        /*基本*/
        currentPageIdx = savedInstanceState.getInt(KEY_CURRENT_PAGE_IDX);
        currentPageNum = savedInstanceState.getInt(KEY_CURRENT_PAGE_NUM);
        currentListPos = savedInstanceState.getInt(KEY_CURRENT_LIST_POS);
        /*重新取得TicketFragment的資料*/
        takenGroup = new Gson().fromJson(savedInstanceState.getString(KEY_TAKEN_GROUP), TakenTicketGroup.class);
        // Detail data is fetched again on every restore rather than read from the Bundle.
        loadTakenDetail(dialog, takenGroup.getPerformance_id());
    }

    /*自動更新*/
    public void startAutoRefresh(TakenFrag_2_V_Adpt adapter) {
        if (handler == null) return;
        // pendingRunnable is overwritten on each call, and stopAutoRefresh removes only the latest
        // one, so pair each start with a stop.
        pendingRunnable = new TicketRefresher(activity, handler, adapter);
        // A 0 ms delay still queues the refresher behind work already on the handler's queue
        // instead of running it inline.
        handler.postDelayed(pendingRunnable, 0);
    }

    public void stopAutoRefresh() {
        if (handler != null) {
            if (pendingRunnable != null) {
                // removeCallbacks drops queued posts of this runnable only; it does not stop one
                // that is already running.
                handler.removeCallbacks(pendingRunnable);
            }
        }
    }
}
