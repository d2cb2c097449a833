/*
 * Main screen that hands lifecycle, intent and screen-state events to a MainPresenter and picks
 * the first page to show. On create the presenter receives the data BaseRecActivity holds plus an
 * empty holder it may fill with a URL. That URL takes priority, then a URL forwarded by
 * LinePayCallbackActivity, then the empty string. Fragment listener actions map onto back-stack
 * operations, and updateTabForFragment shows or hides the back tab according to the active
 * fragment's class.
 */
package com.galmebex.udntickets;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.login2.LoginFragment;
import app.login2.MemberFragment;
import app.presenter.MainPresenter;
import app.rwd.RwdFragment;
import app.ticket.untaken.UnTakenDetailFragment;
import app.ticket2.HistoryFragment;
import app.ticket2.TakenTicketFragment;
import app.ticket2.UnTakenTicketFragment;
import app.util.ValueHolder;

import page.PagePresenter;

import settings.SettingsFragment;

import ticket.detail.TakenDetailFragment;

import com.galmebex.udntickets.base.BaseRecActivity;
import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.base.BaseTabActivity;
import com.galmebex.udntickets.enums.FragAct;
import com.galmebex.udntickets.interfaces.FragmentListener;
import com.galmebex.udntickets.view.MainView;

public class MainActivity extends BaseSqlActivity implements
        MainView,
        FragmentListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setContentView(R.layout.activity_main);
        ValueHolder<String> holder = new ValueHolder<>("");

        presenter = new MainPresenter(this);
        // The presenter must exist and run before the start page is chosen, because the holder it
        // fills decides that choice.
        presenter.onCreate(BaseRecActivity.receivedData, holder);

        String callback = getIntent().getStringExtra(DATA_LINEPAY_CALLBACK);
        // Example: holder filled with a URL shows that URL; holder empty with the extra present
        // shows the callback URL; both missing calls showHomeOrUrl with "".
        if (holder.getValue().isEmpty()) {
            if (callback != null) {
                showHomeOrUrl(callback);
            } else {
                showHomeOrUrl("");
            }
        } else {
            showHomeOrUrl(holder.getValue());
        }
        // The back tab starts hidden; updateTabForFragment shows it for the detail fragments.
        showTabs(false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later intents go to the presenter only; the start-page choice in onCreate is not
        // repeated for them.
        presenter.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded only for PagePresenter.REQUEST_CODE, and only when
        // permissionHelper is set.
        if (requestCode == PagePresenter.REQUEST_CODE) {
            if (permissionHelper != null) {
                permissionHelper.onPermissionsResult(permissions, grantResults);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The presenter hears of destruction before the base class tears down and is released only
        // after it, so this order should be kept.
        presenter.onDestroy();
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void onScreenOn() {
        super.onScreenOn();
        presenter.onScreenOn();
    }

    @Override
    public void onScreenOff() {
        super.onScreenOff();
        presenter.onScreenOff();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onRecFCM() {}

    @Override
    public void requestPermission() {

    }

    @Override
    public void onFragmentInteract(FragAct action) {
        // REMOVE_ONE_FRAGMENT pops one entry, CLEAR_ALL_FRAGMENT calls clearAllFragments, and
        // CLEAR_ALL_FRAGMENT_KEEP_ONE calls popToRoot; any other action is ignored.
        switch (action) {
            case REMOVE_ONE_FRAGMENT:
                popBackStack();
                break;
            case CLEAR_ALL_FRAGMENT:
                clearAllFragments();
                break;
            case CLEAR_ALL_FRAGMENT_KEEP_ONE:
                popToRoot();
                break;
        }
    }

    @Override
    public void onFragmentInteract(FragAct actions, ValueHolder holder) {

    }

    /**
     * Detail fragments show the back tab; member, login, history and settings fragments hide it.
     * For the taken and untaken ticket lists the tab is left unchanged when the top back-stack
     * fragment is an RwdFragment. A fragment of any other class changes nothing.
     */
    public void updateTabForFragment(Fragment f) {
        if (f instanceof MemberFragment) {
            showTabs(false);
        } else if (f instanceof LoginFragment) {
            showTabs(false);
        } else if (f instanceof TakenTicketFragment) {
            if (getTopBackStackFragment() instanceof RwdFragment) {

            } else {
                showTabs(false);
            }
        } else if (f instanceof TakenDetailFragment) {
            showTabs(true);
        } else if (f instanceof UnTakenTicketFragment) {
            if (getTopBackStackFragment() instanceof RwdFragment) {

            } else {
                showTabs(false);
            }
        } else if (f instanceof UnTakenDetailFragment) {
            showTabs(true);
        } else if (f instanceof HistoryFragment) {
            showTabs(false);
        } else if (f instanceof SettingsFragment) {
            showTabs(false);
        }
    }

    @Override
    public void showDeepLink(String url) {

    }

    /**
     * isSelected goes straight to showBackTab, and the listener ignores the end of the animation,
     * so nothing waits for it to finish.
     */
    public void showTabs(boolean isSelected) {
        showBackTab(isSelected, new BaseTabActivity.OnTabAnimListener() {

            @Override
            public void onAnimationFinish() {

            }
        });
    }

    /**
     * Created in onCreate; the other lifecycle methods call it without a null check, so they rely
     * on onCreate having run first.
     */
    private MainPresenter presenter;

    private static MainActivity instance;
    private PagePresenter permissionHelper;
    private static final String DATA_LINEPAY_CALLBACK = "linepaycallback";
}
