/*
 * Routes navigation, tab and screen-state requests from a fragment to the activity that hosts it.
 * onAttach stores the host context and requires it to implement FragmentListener, and each helper
 * casts that stored context to BaseActivity, BaseTabActivity or MainActivity before delegating.
 * Most navigation helpers return early unless the fragment is added; the rest assume a host is
 * already attached. onDestroy, onPause and onLowMemory each request garbage collection.
 */
package com.galmebex.udntickets.base;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.config.TAB;
import com.galmebex.udntickets.enums.ChgFragAnim;
import com.galmebex.udntickets.interfaces.FragmentListener;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and never cleared, so every cast helper below, and getContext, keeps
     * returning this host even after onDetach.
     */
    private Context hostContext;
    private FragmentListener listener;

    /**
     * Skipped unless added; the host must be a BaseTabActivity or the cast throws
     * ClassCastException.
     */
    public void switchTabAnimated(boolean isTiming, boolean isSelected, int tabId, int strId, int resId, int textColorId, int bgColorId, BaseTabActivity.OnTabAnimListener onTabAnim) {
        if (!isAdded()) {
            return;
        }

        getBaseTabActivity().updateTabView(isTiming, isSelected, tabId, strId, resId, textColorId, bgColorId, onTabAnim);
    }

    public void replaceFragment(Fragment parent, int containerId, Fragment fragment, boolean addToStack, ChgFragAnim animation) {
        if (!isAdded()) {
            return;
        }

        getBaseActivity().replaceChildFragment(parent, containerId, fragment, addToStack, animation);
    }

    public void swapFragment(int containerId, Fragment replacedFragment, Fragment fragment, boolean addToStack, ChgFragAnim animation) {
        if (!isAdded()) {
            return;
        }

        getBaseActivity().replaceFragment(containerId, replacedFragment, fragment, addToStack, animation);
    }

    public void addFragment(int containerId, Fragment fragment, boolean addToStack, ChgFragAnim animation) {
        if (!isAdded())
            return;

        getBaseActivity().addFragment(containerId, fragment, addToStack, animation);
    }

    public void addFragmentWithManager(FragmentManager fragmentManager, int containerId, Fragment fragment, boolean addToStack, ChgFragAnim animation) {
        if (!isAdded()) {
            return;
        }

        getBaseActivity().addFragmentToManager(fragmentManager, containerId, fragment, addToStack, animation);
    }

    /**
     * Unlike the navigation helpers above, this has no isAdded guard; before the first onAttach
     * hostContext is null and the call throws NullPointerException.
     */
    public void clearStack() {
        getBaseActivity().clearAllFragments();
    }

    public void removeFragment(Fragment fragment) {
        getBaseActivity().clearChildFragments(fragment);
    }

    public void popFragment() {
        getBaseActivity().showQuitDialog();
    }

    /**
     * Returns the context captured at attach instead of the framework's value, so it stays
     * non-null after detach.
     */
    @Override
    public Context getContext() {
        return hostContext;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) hostContext;
    }

    public BaseTabActivity getBaseTabActivity() {
        return (BaseTabActivity) hostContext;
    }

    public TAB getCurrentTab() {
        return getBaseTabActivity().getCurrentTab();
    }

    public FragmentListener getListener() {
        return listener;
    }

    /**
     * Yields null when the fragment is not added; otherwise returns whatever the host's back-stack
     * lookup gives for this tag.
     */
    public Fragment findFragment(int tag) {
        if (!isAdded()) {
            return null;
        }

        return getBaseActivity().getBackStackFragment(tag);
    }

    /**
     * getView is null before the view is created, so that check comes before the visibility read.
     */
    public boolean isFragmentShown() {
        return isAdded() && !isHidden() && getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    public boolean isTabActive() {
        return getBaseActivity().isStartedOnly();
    }

    public boolean isNavigating() {
        return getBaseActivity().checkNetworkOrAlert();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostContext = context;

        // A host that does not implement FragmentListener fails attach here, so listener is
        // non-null for any attached fragment.
        try {
            listener = (FragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("MainActivity must implement FragmentListener");
        }

        // Runs after hostContext is assigned, because getBaseActivity casts that field; each
        // attach re-registers this fragment with the host.
        getBaseActivity().setCurrentFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc only asks the runtime to collect; it does not guarantee a collection.
        System.gc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((BaseActivity) getContext()).setSelectedFragment(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public boolean isFullscreen() {
        return getBaseActivity().hasLoginInfo();
    }

    public boolean isLocked() {
        return getBaseActivity().hasDeepBackStack();
    }

    public void initContext() {
        getBaseActivity().clearUserData(getContext());
    }

    public void resetTabs() {
        getBaseTabActivity().simulateBackPress();
    }

    public void selectTab(TAB tabToSelect) {
        getBaseTabActivity().selectTab(tabToSelect);
    }

    public void refresh() {
        getBaseActivity().popBackStack();
    }

    /**
     * Needs the host to be MainActivity specifically, not just a BaseActivity.
     */
    public void showFragment(Fragment fragment) {
        ((MainActivity) getContext()).updateTabForFragment(fragment);
    }

    public void setFooterVisible(boolean visible) {
        ((MainActivity) getContext()).showTabs(visible);
    }

    public void animateTabs(boolean visible, BaseTabActivity.OnTabAnimListener listener) {
        getBaseTabActivity().showBackTab(visible, listener);
    }

    public void selectTabAnimated(TAB currentTab, BaseTabActivity.OnTabAnimListener onTabAnim) {
        if (!isAdded()) {
            return;
        }

        getBaseTabActivity().setSelectedTab(currentTab, onTabAnim);
    }

    public void setToolbarVisible(boolean visible) {
        getBaseActivity().setRefreshOnBack(visible);
    }
}
