/*
 * Connects the ticket tab fragment to the loaders that fetch taken, untaken and combined ticket
 * data. The download methods read the stored account and token where needed, and on completion
 * they stop the optional refresh spinner and notify the view. The group loaders take a caller's
 * LoadingDialog and forward the grouped lists. onViewClick sends two header clicks to the view,
 * and showHome replaces the current tab's content with a RwdFragment that wraps the old one.
 */
package app.ticket.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.login.TakenTicketLoader;
import app.login.TicketLoader;
import app.login.TicketLoader2;
import app.login.TakenTicketLoader2;
import app.login.UnTakenTicketLoader;
import app.login.UnTakenTicketLoader2;
import app.rwd.RwdFragment;
import app.ticket2.TicketFragment;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.enums.ChgFragAnim;
import com.galmebex.udntickets.enums.RwdAct;
import com.galmebex.udntickets.interfaces.LoadTicketListener;
import com.galmebex.udntickets.interfaces.LoadTicketTakenListener;
import com.galmebex.udntickets.interfaces.LoadTicketUnTakenListener;
import com.galmebex.udntickets.interfaces.TicketListener;
import com.galmebex.udntickets.interfaces.TicketTakenListener;
import com.galmebex.udntickets.interfaces.TicketUnTakenListener;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;
import com.galmebex.udntickets.view.ticket.TicketView;
import com.util.common.GenericList;
import com.util.sys.SysPrefer;

import dialog.LoadingDialog;

/**
 * The field named fragment is the TicketFragment, which also serves as ticketView. Calls to it go
 * to the fragment.
 */
public class TicketPresenter {

    private TicketView ticketView;

    private TicketFragment fragment;

    private Activity activity;
    public static final String KEY_CURRENT_PAGE_NUM = "current_page_num";
    private int currentPageNum;

    public TicketPresenter(Activity act, TicketFragment fragment) {
        this.activity = act;
        this.fragment = fragment;
        ticketView = fragment;
    }

    public void loadTakenTickets(final SwipeRefreshLayout swl) {
        String username = SysPrefer.getAccount(activity);
        String token = SysPrefer.getInterfaceTokenId(activity);
        new TakenTicketLoader(activity, username, token, new TicketTakenListener() {
            @Override
            public void onDwnTakenCompleted(LoadingDialog loadingDialog, RtnTaken rtnTaken) {
                if (swl != null) swl.setRefreshing(false);
                // Only the dialog reaches the view; rtnTaken is not passed on.
                getTicketView(TicketPresenter.this).onDwnTicketTakenCompleted(loadingDialog);
            }
        });
    }

    public void loadTickets() {
        // The loader gets only the activity: no account, token or spinner is involved.
        new TicketLoader(activity, new TicketListener() {
            @Override
            public void onDwnTicketCompleted(LoadingDialog loadingDialog) {
                getTicketView(TicketPresenter.this).onDwnTicketCompleted(loadingDialog);
            }
        });
    }

    public void loadUnTakenTickets(final SwipeRefreshLayout swl) {
        String username = SysPrefer.getAccount(activity);
        String token = SysPrefer.getInterfaceTokenId(activity);
        // swl is handed to the loader and is also stopped in the callback below.
        new UnTakenTicketLoader(swl, activity, username, token, new TicketUnTakenListener() {
            @Override
            public void onDwnUnTakenCompleted(LoadingDialog loadingDialog, RtnUnTaken rtnUnTaken) {
                if (swl != null) swl.setRefreshing(false);
                getTicketView(TicketPresenter.this).onDwnTicketUnTakenCompleted(loadingDialog);
            }
        });
    }

    public static TicketView getTicketView(TicketPresenter presenter) {
        return presenter.ticketView;
    }

    public void loadTakenTicketGroups(LoadingDialog ld) {
        // The caller's LoadingDialog goes to the loader; only the resulting list reaches the view.
        new TakenTicketLoader2(ld, activity, new LoadTicketTakenListener() {
            @Override
            public void onLoadTicketCompleted(GenericList<TakenTicketGroup> rtnList) {
                getTicketView(TicketPresenter.this).onLoadTicketTakenCompleted(rtnList);
            }
        });
    }

    public void loadTicketGroups(LoadingDialog ld) {
        // One callback carries both the taken and the untaken groups, so the view receives them
        // together.
        new TicketLoader2(ld, activity, new LoadTicketListener() {
            @Override
            public void onLoadTicketCompleted(GenericList<TakenTicketGroup> takenList,
                                              GenericList<UnTakenTicketGroup> untakenTicketGroup) {
                getTicketView(TicketPresenter.this).onLoadTicketCompleted(takenList, untakenTicketGroup);
            }
        });
    }

    public void loadUnTakenTicketGroups(LoadingDialog ld) {
        new UnTakenTicketLoader2(ld, activity, new LoadTicketUnTakenListener() {
            @Override
            public void onLoadTicketCompleted(GenericList<UnTakenTicketGroup> rtnList) {
                getTicketView(TicketPresenter.this).onLoadTicketUnTakenCompleted(rtnList);
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onViewClick(View v) {
        // Clicks on any other view id are ignored.
        int id = v.getId();
        if (id == R.id.layout_head) {
            ticketView.onHeadClick();
        } else if (id == R.id.left_icon) {
            ticketView.onLeftIconClick();
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        /*基本*/
        currentPageNum = savedInstanceState.getInt(KEY_CURRENT_PAGE_NUM);
    }

    /**
     * Order matters: the old tab fragment is looked up by the selected tab position before
     * swapFragment replaces what tabContainer shows, and it is attached to the new RwdFragment
     * before that swap. No animation is used.
     */
    public void showHome() {
        /*關閉loading*/
        fragment.getBaseTabActivity().hideLoading();
        /*取得原本的TicketFragment*/
        Fragment ticketFrag_OLD = fragment.getFragment(fragment.getSelectedTabPosition());
        /*產生RwdFragment並帶入TicketFragment*/
        RwdFragment rwdFrag_NEW = RwdFragment.newInstance(
                R.id.tabContainer,
                fragment.getCurrentTab().getIdx(),
                true,
                RwdAct.HOME);
        rwdFrag_NEW.setFragment(ticketFrag_OLD);
        /*更換Fragment*/
        fragment.swapFragment(R.id.tabContainer, fragment, rwdFrag_NEW, true, ChgFragAnim.NONE);
    }
}
