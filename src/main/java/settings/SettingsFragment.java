/*
 * newInstance stores the page number in the arguments under "current_page_num"; the view is a bare
 * FrameLayout built in code, with no layout inflated.
 */
package settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galmebex.udntickets.base.BaseFragment;

/**
 * The empty page (RemFrag.EmptyFrag): it shows nothing.
 */
public class SettingsFragment extends BaseFragment {

    public static SettingsFragment newInstance(int pageNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("current_page_num", pageNum);
        SettingsFragment fragment = new SettingsFragment();
        // Arguments survive fragment recreation, so the page number is kept in a place where a
        // plain field would be lost.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
