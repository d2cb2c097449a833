/*
 * Drives the bottom tab bar: a tap maps the tapped view's id to a TAB, may refuse it, takes a
 * 1.2-second switching lock, redraws every tab with the chosen one highlighted and then replaces
 * the content of R.id.tabContainer with that tab's fragment. Redraw and fragment swap are chained
 * through OnTabAnimListener, which runs at once when a tab is drawn without animation or when the
 * icon's AnimationDrawable ends otherwise. currentTab and tabSwitching are the state this flow
 * shares, and a timer clears the lock. A separate back tab sends a synthetic back key press, and
 * showHomeOrUrl loads the home page or a given URL into the same container.
 */
package com.galmebex.udntickets.base;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.config.TAB;
import com.galmebex.udntickets.enums.ChgFragAnim;
import com.galmebex.udntickets.enums.RwdAct;
import com.util.common.PageUtil;

import anim.AnimationEndCallback;
import app.login2.LoginFragment;
import app.login2.MemberFragment;
import app.rwd.RwdFragment;
import app.ticket2.TicketFragment;

public abstract class BaseTabActivity extends BaseScreenActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // tab - vars
    private TAB currentTab = TAB.NewsFrag;
    /**
     * True while a switch is in progress; lockTabSwitching sets it and its timer resets it through
     * setTabSwitching.
     */
    private boolean tabSwitching = false;

    public TAB getCurrentTab(){
        return currentTab;
    }

    /**
     * All tabs are drawn unselected and currentTab is left unchanged; an empty url loads the home
     * page and any other url is opened directly, both with tab index -1. url must not be null,
     * since isEmpty is called on it.
     */
    public void showHomeOrUrl(String url) {
        // tab - home
        resetTabViews();
        if (url.isEmpty())
            addFragment(R.id.tabContainer, RwdFragment.newInstance(R.id.tabContainer, -1, false, RwdAct.HOME), true, ChgFragAnim.NONE);
        else addFragment(R.id.tabContainer, RwdFragment.newInstance(R.id.tabContainer, -1, false, RwdAct.DIRECT_URL.setDirectUrl(url)), true, ChgFragAnim.NONE);
        // tab - end
    }

    /**
     * No loading dialog is kept at activity level; each loader closes its own.
     */
    public void hideLoading() {
    }

    /**
     * Only an ACTION_DOWN event is built and passed to onKeyDown, so whatever back handling
     * onKeyDown performs for a key press runs from a tap.
     */
    public void simulateBackPress() {
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    // tab - switching
    public interface OnTabAnimListener {
        /**
         * Called once the selected tab has been drawn; the fragment swap is placed here.
         */
        void onAnimationFinish();
    }


    public void selectTab(final TAB tab) {
        // tab - switching
        if (tabSwitching) return;
        // The lock is taken before the switch, so taps within 1200 ms are dropped; a TAB value
        // with no case below still takes the lock but nothing is redrawn.
        lockTabSwitching();

        // tab - init
        switch (tab) {
            // For these three tabs, old fragments are cleared and the new one added only inside
            // the listener, which setSelectedTab calls while redrawing.
            case NewsFrag:
                setSelectedTab(tab, new OnTabAnimListener() {
                    @Override
                    public void onAnimationFinish() {
                        // tab - change
                        clearAllFragments();
                        addFragment(R.id.tabContainer, RwdFragment.newInstance(R.id.tabContainer, tab.getIdx(), false, RwdAct.NEWS), true, ChgFragAnim.NONE);
                    }
                });
                break;
            case FBuyFrag:
                setSelectedTab(tab, new OnTabAnimListener() {
                    @Override
                    public void onAnimationFinish() {
                        // tab - change
                        clearAllFragments();
                        addFragment(R.id.tabContainer, RwdFragment.newInstance(R.id.tabContainer, tab.getIdx(), false, RwdAct.FBUY), true, ChgFragAnim.NONE);
                    }
                });
                break;
            case TicketFrag:
                setSelectedTab(tab, new OnTabAnimListener() {
                    @Override
                    public void onAnimationFinish() {
                        clearAllFragments();
                        addFragment(R.id.tabContainer, TicketFragment.newInstance(tab.getIdx()), true, ChgFragAnim.NONE);
                    }
                });
                break;
            // Handled by showTabAfterAnim, which picks between the login and member fragments.
            case LoginFrag:
                showTabAfterAnim(tab);
                break;
        }
    }

    private void showTabAfterAnim(final TAB tab) {
        // Redraws with this tab selected; the listener below then fills the container.
        setSelectedTab(tab, new OnTabAnimListener() {
            @Override
            public void onAnimationFinish() {
                clearAllFragments();
                // Login or member fragment is chosen from hasLoginInfo() when the listener runs, not when the
                // tab was tapped.
                if (!hasLoginInfo()) addFragment(R.id.tabContainer, LoginFragment.newInstance(tab.getIdx(), tab.getBackUrl()), true, ChgFragAnim.NONE);
                else addFragment(R.id.tabContainer, MemberFragment.newInstance(tab.getIdx()), true, ChgFragAnim.NONE);
            }
        });
    }

    /**
     * The flag is cleared only by time, when the 1200 ms timer finishes, not when the fragment
     * swap completes; the 100 ms ticks do nothing.
     */
    private void lockTabSwitching() {
        tabSwitching = true;
        new CountDownTimer(1200, 100) {
            public void onTick(long millisUntilFinished) { }
            public void onFinish() {
                setTabSwitching(BaseTabActivity.this, false);
            }
        }.start();
    }

    /**
     * Set on the children of a tab layout: it reads the id of the clicked view's parent, so a tap
     * on a direct child resolves to the same tab id as a tap on the layout.
     */
    private View.OnClickListener tabParentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int laySel = ((View) view.getParent()).getId();
            BaseTabActivity.handleTabClick(BaseTabActivity.this, laySel);
        }
    };

    /**
     * Set on the tab layout itself, whose own id is the tab id.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int laySel = view.getId();
            BaseTabActivity.handleTabClick(BaseTabActivity.this, laySel);
        }
    };

    /**
     * Both back listeners ignore which view was tapped and send the same back press.
     */
    private View.OnClickListener backParentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseTabActivity.this.simulateBackPress();
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseTabActivity.this.simulateBackPress();
        }
    };

    /**
     * Static entry that selects a tab by layout id through the same login check as a tap.
     */
    public static void handleTabClick(BaseTabActivity a, int laySel) {
        a.selectTabById(laySel);
    }

    private void selectTabById(int laySel) {
        // Turns the tapped layout id into its TAB value.
        TAB tab = TAB.getCurrentTabId(laySel);
        // When hasLoginInfo() is false the ticket tab is refused with a toast before the lock is taken, so
        // the user can tap again at once.
        if (tab==TAB.TicketFrag && !hasLoginInfo()) {
            Toast.makeText(getActivityContext(), R.string.login_fst_1, Toast.LENGTH_SHORT).show();
            return;
        }
        // tab - select
        selectTab(tab);
    }

    // tab - items
    public void setSelectedTab(TAB selectedTab, OnTabAnimListener listener) {
        // currentTab changes at once, before any redraw or fragment swap.
        currentTab = selectedTab;
        // Every tab is redrawn and each receives the listener, but updateTabView runs it only for
        // the selected tab; with isTiming false the fragment swap happens inside this loop, before
        // tabs after the selected one are redrawn.
        for (TAB tab : TAB.values()) {
            if (tab==selectedTab) {
                updateTabView(false, true, tab.getTabId(),
                        tab.getTabTitle(), tab.getTabDrawable(getActivityContext(), true, hasLoginInfo()), tab.getTextColor(getActivityContext(), true), tab.getBgColor(getActivityContext(), true), listener);
            }
            else {
                updateTabView(false, false, tab.getTabId(),
                        tab.getTabTitle(), tab.getTabDrawable(getActivityContext(), false, hasLoginInfo()), tab.getTextColor(getActivityContext(), false), tab.getBgColor(getActivityContext(), false), listener);
            }
        }
    }

    /**
     * Draws every tab as unselected with no listener, so no fragment changes and currentTab keeps
     * its value.
     */
    public void resetTabViews() {
        for (TAB tab : TAB.values()) {
            updateTabView(false, false, tab.getTabId(),
                    tab.getTabTitle(), tab.getTabDrawable(getActivityContext(), false, hasLoginInfo()), tab.getTextColor(getActivityContext(), false), tab.getBgColor(getActivityContext(), false), null);
        }
    }

    /**
     * isTiming chooses between running the listener at once and running it when the icon's
     * animation ends; in the second case the background set from resId must be an
     * AnimationDrawable for the cast below to work.
     */
    public void updateTabView(boolean isTiming, boolean isSelected, int tabId, int strId, int resId, int textColorId, int bgColorId, final OnTabAnimListener listener) {
        LinearLayout tabLayout = (LinearLayout) findViewById(tabId);
        // bgColorId and textColorId are passed to setBackgroundColor and setTextColor, so they
        // must be resolved color values, not resource ids.
        tabLayout.setBackgroundColor(bgColorId);
        // Click listeners are attached again on every redraw, both on the layout and on its
        // children.
        tabLayout.setOnClickListener(tabClickListener);
        PageUtil.setClickListenerForChildren(tabLayout, tabParentClickListener, R.id.icon);

        ImageView icon = (ImageView) tabLayout.findViewById(R.id.icon);

        icon.setBackgroundResource(resId);

        // Unselected tabs trigger nothing in either branch.
        if (!isTiming) {
            if (isSelected && listener!=null) listener.onAnimationFinish();
        }
        else {
            if (isSelected) {
                AnimationDrawable ad = (AnimationDrawable) icon.getBackground();
                ad.setCallback(new AnimationEndCallback(ad, icon) {
                    @Override
                    public void onAnimationEnd() {
                        if (listener!=null) listener.onAnimationFinish();
                    }
                });
                ad.start();
            }
        }

        TextView text = (TextView) tabLayout.findViewById(R.id.text);
        text.setText(getResources().getString(strId));
        text.setTextColor(textColorId);
        // Opacity is reset to full on each redraw.
        text.setAlpha(1);
    }

    public void showBackTab(boolean isSelected, OnTabAnimListener listener) {
        // The back tab is drawn with isTiming false, so when isSelected here is true the listener
        // runs immediately.
        if (isSelected) updateBackTabView(false, true, R.id.tabBack,
                R.string.tab1, R.drawable.h_back, PageUtil.getColorCompat(getActivityContext(), R.color.colorBrown_1), PageUtil.getColorCompat(getActivityContext(), R.color.colorWhite), listener);
        else updateBackTabView(false, false, R.id.tabBack,
                R.string.tab1, R.drawable.back, PageUtil.getColorCompat(getActivityContext(), R.color.m_black), PageUtil.getColorCompat(getActivityContext(), R.color.colorWhite), listener);
    }

    /**
     * Same drawing steps as updateTabView but for the back tab's own view ids, with clicks routed
     * to the back listeners instead of tab selection.
     */
    private void updateBackTabView(boolean isTiming, boolean isSelected, int tabId, int strId, int resId, int textColorId, int bgColorId, final OnTabAnimListener listener) {
        LinearLayout tabLayout = (LinearLayout) findViewById(tabId);
        tabLayout.setBackgroundColor(bgColorId);
        tabLayout.setOnClickListener(backClickListener);
        PageUtil.setClickListenerForChildren(tabLayout, backParentClickListener, R.id.tabBack_icon);

        ImageView icon = (ImageView) tabLayout.findViewById(R.id.tabBack_icon);

        icon.setBackgroundResource(resId);

        if (!isTiming) {
            if (isSelected && listener!=null) listener.onAnimationFinish();
        }
        else {
            if (isSelected) {
                AnimationDrawable ad = (AnimationDrawable) icon.getBackground();
                ad.setCallback(new AnimationEndCallback(ad, icon) {
                    @Override
                    public void onAnimationEnd() {
                        if (listener!=null) listener.onAnimationFinish();
                    }
                });
                ad.start();
            }
        }

        TextView text = (TextView) tabLayout.findViewById(R.id.tabBack_text);
        text.setText(getResources().getString(strId));
        text.setTextColor(textColorId);
        text.setAlpha(1);
    }

    /**
     * Static setter used by the lock timer; it returns the flag it stored.
     */
    public static boolean setTabSwitching(BaseTabActivity a, boolean flag) {
        a.tabSwitching = flag;
        return flag;
    }
}
