/*
 * Sits between UnTakenDetailFragment and the request classes. Each public method starts a loader
 * or requester built from the activity and the stored account and token, and each anonymous
 * listener forwards the result to the view. The group shown and its list position come only from
 * the bundle given to loadUnTakenDetail, so getPageNum and getUnTakenGroup return 0 and null until
 * that call. Receive and decline results and the two refresh methods are separate calls; this
 * class does not chain them.
 */
package app.ticket.presenter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.os.Bundle;

import com.google.gson.Gson;
import com.galmebex.udntickets.base.BaseActivity;
import com.galmebex.udntickets.interfaces.LoadTicketUnTakenDetailListener;
import com.galmebex.udntickets.interfaces.TicketListener;
import com.galmebex.udntickets.interfaces.TicketUnTakenListener;
import com.galmebex.udntickets.interfaces.ticket_opt.untaken.ERecListener;
import com.galmebex.udntickets.interfaces.ticket_opt.untaken.ERtnListener;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnERec;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnERtn;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;
import com.galmebex.udntickets.view.ticket.UnTakenDetailView;
import com.util.common.GenericList;
import com.util.sys.SysPrefer;

import app.login.TicketLoader;
import app.login.UnTakenTicketDetailLoader;
import app.login.UnTakenTicketLoader;
import app.ticket.ERecRequester;
import app.ticket.ERtnRequester;
import app.ticket.untaken.UnTakenDetailFragment;

import dialog.LoadingDialog;

/**
 * Presenter for the untaken-ticket detail screen, the counterpart of TakenPresenter. It loads the
 * group's tickets, sends the receive (ERec) and decline (ERtn) requests, and downloads the lists
 * again afterwards.
 */
public class UnTakenTicketPresenter {

    private UnTakenDetailView unTakenDetailView;
    private BaseActivity activity;
    /**
     * These are the bundle keys the caller must fill: the list position as an int and the group as
     * Gson JSON text.
     */
    public final static String             KEY_CURRENT_LIST_POS = "current_list_pos";
    private             int                currentListPos;
    public final static String             KEY_UNTAKEN_GROUP    = "untaken_group";
    private             UnTakenTicketGroup unTakenGroup;

    public UnTakenTicketPresenter(BaseActivity base, UnTakenDetailFragment view) {
        this.activity = base;
        unTakenDetailView = view;
    }

    /**
     * Static accessor so anonymous listeners can reach this presenter's view.
     */
    public static UnTakenDetailView getUnTakenDetailView(UnTakenTicketPresenter presenter) {
        return presenter.unTakenDetailView;
    }

    /**
     * The list position of the group in TicketFragment's untaken list.
     */
    public int getPageNum() {
        return currentListPos;
    }

    public UnTakenTicketGroup getUnTakenGroup() {
        return unTakenGroup;
    }

    /**
     * The bundle must be non-null. The group's tickets are read from the database.
     */
    public void loadUnTakenDetail(LoadingDialog dialog, Bundle savedInstanceState) {
        // getInt returns 0 when the key is missing, so a bundle without the position maps to the
        // first list row.
        currentListPos = savedInstanceState.getInt(KEY_CURRENT_LIST_POS);
        // The group text must be present: Gson returns null for a null string, and the next line
        // reads the group's performance id.
        unTakenGroup = new Gson().fromJson(savedInstanceState.getString(KEY_UNTAKEN_GROUP), UnTakenTicketGroup.class);
        // Tickets are looked up by performance id alone, and the loaded list goes straight to the
        // view.
        new UnTakenTicketDetailLoader(dialog, activity, unTakenGroup.getPerformance_id(), new LoadTicketUnTakenDetailListener() {
            @Override
            public void onLoadUnTakenCompleted(GenericList<RtnUnTaken.PerformanceBean.TicketBean> rtnList) {
                getUnTakenDetailView(UnTakenTicketPresenter.this).onLoadUnTakenDetailCompleted(rtnList);
            }
        });
    }

    public void restoreState(LoadingDialog dialog, Bundle savedInstanceState) {
        // Restoring repeats the full load, so it reads the same two keys and queries the tickets
        // again instead of using any kept list.
        loadUnTakenDetail(dialog, savedInstanceState);
    }

    public void requestERec(String ticketId) {
        // Account and token are read from preferences at call time, so a login change between
        // calls is picked up.
        String username = SysPrefer.getAccount(activity);
        String token = SysPrefer.getInterfaceTokenId(activity);
        new ERecRequester(activity, username, token, ticketId, new ERecListener() {
            @Override
            public void onERecCompleted(RtnERec rtnERec) {
                getUnTakenDetailView(UnTakenTicketPresenter.this).onERecCompleted(rtnERec);
            }
        });
    }

    /**
     * Same flow as requestERec but for declining, with its own requester and result callback.
     */
    public void requestERtn(String ticketId) {
        String username = SysPrefer.getAccount(activity);
        String token = SysPrefer.getInterfaceTokenId(activity);
        new ERtnRequester(activity, username, token, ticketId, new ERtnListener() {
            @Override
            public void onERtnCompleted(RtnERtn rtnERtn) {
                getUnTakenDetailView(UnTakenTicketPresenter.this).onERtnCompleted(rtnERtn);
            }
        });
    }

    /**
     * A received ticket moves to the taken list, so both lists are downloaded.
     */
    public void refreshAfterERec() {
        new TicketLoader(activity, new TicketListener() {
            @Override
            public void onDwnTicketCompleted(LoadingDialog loadingDialog) {
                getUnTakenDetailView(UnTakenTicketPresenter.this).onDwnTicketCompleted(loadingDialog);
            }
        });
    }

    /**
     * swl may be null; when present, its spinner stops before the view is told.
     */
    public void refreshAfterERtn(final SwipeRefreshLayout swl) {
        String username = SysPrefer.getAccount(activity);
        String token = SysPrefer.getInterfaceTokenId(activity);
        // Unlike refreshAfterERec, only the untaken list is downloaded, and swl is also handed to
        // the loader.
        new UnTakenTicketLoader(swl, activity, username, token, new TicketUnTakenListener() {
            @Override
            public void onDwnUnTakenCompleted(LoadingDialog loadingDialog, RtnUnTaken rtnUnTaken) {
                if (swl != null) swl.setRefreshing(false);
                getUnTakenDetailView(UnTakenTicketPresenter.this).onDwnUnTakenCompleted(loadingDialog);
            }
        });
    }
}
