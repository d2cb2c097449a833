/*
 * Handles the member account menu: clicks on the head, service center and logout views are
 * forwarded to the fragment as a LoginView, while home and service center requests push
 * RwdFragment pages into the tab container. The fragment fills both the page and view roles, so
 * the presenter holds it twice under two types.
 */
package app.presenter;

import android.os.Bundle;
import android.view.View;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseActivity;
import com.galmebex.udntickets.enums.ChgFragAnim;
import com.galmebex.udntickets.enums.RwdAct;
import com.galmebex.udntickets.view.LoginView;

import app.login2.MemberFragment;
import app.rwd.RwdFragment;

public class AccountMenuPresenter {
    public static final String current_page_num_KEY = "current_page_num";
    private BaseActivity activity;
    private MemberFragment page;
    private LoginView view;
    private int currentPageNum;

    public AccountMenuPresenter(BaseActivity activity, MemberFragment page) {
        this.activity = activity;
        this.page = page;
        this.view = page;
    }

    public void onResume(){}
    public void onDestroy(){}
    public void onPause(){}
    public void onStop(){}

    public void onClick(View v) {
        // Ids other than the three matched here are ignored.
        switch (v.getId()) {

            case R.id.layout_head:
                view.onHeadClick();
                break;

            case R.id.mem_serv_center:
                view.onMemServCenterClick();
                break;

            case R.id.logout:
                view.onLogoutClick();
                break;
        }
    }

    public void onRestoreState(Bundle savedInstanceState) {
        // The bundle must be non-null; a missing key reads as 0.
        currentPageNum = savedInstanceState.getInt(current_page_num_KEY);
    }

    public void onHomeClicked() {
        // Opens the page over the current tab, passing that tab's index and no change animation.
        page.addFragment(R.id.tabContainer, RwdFragment
                        .newInstance(R.id.tabContainer, page.getCurrentTab().getIdx(), true, RwdAct.HOME),
                true, ChgFragAnim.NONE);
    }

    public void onLogoutSucceeded() {
        // The page context is reset before the view hears that logout is complete.
        page.initContext();
        view.onLogoutCompleted();
    }

    public void onMemServCenterClicked() {
        page.addFragment(R.id.tabContainer, RwdFragment
                        .newInstance(R.id.tabContainer, page.getCurrentTab().getIdx(), true, RwdAct.MEM_SERV_CENTER),
                true, ChgFragAnim.NONE);
    }
}
