/*
 * Member screen for a logged-in user. It shows the stored name and account partly masked with
 * asterisks, and it routes taps on the header, service-center and logout views to an
 * AccountMenuPresenter. Logout asks for confirmation first. The presenter reports completion
 * through onLogoutCompleted, which switches to the login tab. Lifecycle events are forwarded to
 * the presenter.
 */
package app.login2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.presenter.AccountMenuPresenter;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseFragment;
import com.galmebex.udntickets.config.TAB;
import com.galmebex.udntickets.view.LoginView;
import com.util.common.AlertUtil;
import com.util.sys.SysPrefer;

public class MemberFragment extends BaseFragment implements
        LoginView,
        View.OnClickListener {

    private AccountMenuPresenter presenter;

    /**
     * Static accessor used by the anonymous logout-confirm listener to reach this fragment's
     * presenter.
     */
    public static AccountMenuPresenter getPresenter(MemberFragment fragment) {
        return fragment.presenter;
    }

    private ViewGroup headLayout;
    private TextView nameText;
    private TextView accountText;
    private Button memServCenterButton;
    private Button logoutButton;

    public View rootView;

    /**
     * Only the originating page number is stored; onCreateView passes it to the presenter.
     */
    public static MemberFragment newInstance(int fromPageNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("current_page_num", fromPageNum);
        MemberFragment fragment = new MemberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        presenter.onClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_login, container, false);

//--------------------Presenter

        presenter = new AccountMenuPresenter(getBaseActivity(), this);
        presenter.onRestoreState(getArguments());

//--------------------Initial Views

        headLayout = rootView.findViewById(R.id.layout_head);

        nameText = rootView.findViewById(R.id.name);
        accountText = rootView.findViewById(R.id.account);

        memServCenterButton = rootView.findViewById(R.id.mem_serv_center);
        logoutButton = rootView.findViewById(R.id.logout);

//--------------------Set Views' Data

        String name = SysPrefer.getUserName(getContext());
        String account = SysPrefer.getAccount(getContext());

        if (!name.isEmpty()) {
            // String.replace swaps every occurrence of the picked character, not just one
            // position. "Al" has fewer than 3 characters, so its last character "l" is replaced,
            // giving "A*". "Ann" picks "n" and gives "A**".
            if (name.length() < 3) {
                //不到3個就遮後面
                name = name.replace(name.substring(name.length() - 1), "*");
            } else {
                //3個以上就遮第2個字
                name = name.replace(name.substring(1, 2), "*");
            }
        }

        if (!account.isEmpty()) {
            // For more than two characters, the pair at index 1–2 becomes "**" wherever that pair
            // occurs: "abcdef" gives "a**def", and "abab" gives "a**b". Otherwise the last
            // character is masked, so "ab" becomes "a*" and "a" becomes "*".
            if (account.length() > 2) {
                account = account.replace(account.substring(1, 3), "**");
            } else {
                account = account.replace(account.substring(account.length() - 1), "*");
            }
        }

        nameText.setText(name);
        accountText.setText(account);

//--------------------Set Views' Event Handlers

        headLayout.setOnClickListener(this);
        memServCenterButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // Called after the views are filled, so the fragment is shown with masked data already
        // set.
        showFragment(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onHeadClick() {
        presenter.onHomeClicked();
    }

    @Override
    public void onLogoutClick() {
        // Confirm calls the presenter's onLogoutSucceeded, and cancel only closes the dialog.
        // Nothing is logged out until the user confirms.
        AlertUtil.showCustomButtonDialog(getBaseActivity(), null,
                R.string.is_logout,
                R.string.confirm,
                R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MemberFragment.getPresenter(MemberFragment.this).onLogoutSucceeded();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
    }

    @Override
    public void onLogoutCompleted() {
        // After logout the login tab is selected.
        selectTab(TAB.LoginFrag);
    }

    @Override
    public void onMemServCenterClick() {
        presenter.onMemServCenterClicked();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

}
