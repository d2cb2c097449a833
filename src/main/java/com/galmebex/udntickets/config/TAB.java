/*
 * Maps each tab to its position, view id, title and four icons, and looks a tab up by position or
 * by view id with a linear search over the four constants. Icons depend on both selection and
 * login state, while text colour depends on selection only.
 */
package com.galmebex.udntickets.config;

import android.content.Context;

import com.galmebex.udntickets.R;
import com.util.common.PageUtil;

/**
 * The four tabs of the tab bar in MainActivity's layout, in their order (idx). The home page is
 * shown under index -1, which belongs to no tab; getCurrentTab and getCurrentTabId never return
 * null and fall back to NewsFrag for an index or view id that no tab has.
 */
public enum TAB {
    /**
     * Only LoginFrag has different icons when logged in; the other tabs repeat their plain pair in
     * the logged-in slots.
     */
    NewsFrag(0, R.id.tabNews, R.string.tab2, R.drawable.tab_news, R.drawable.tab_news_sel, R.drawable.tab_news, R.drawable.tab_news_sel),
    FBuyFrag(1, R.id.tabFBuy, R.string.tab3, R.drawable.tab_fbuy, R.drawable.tab_fbuy_sel, R.drawable.tab_fbuy, R.drawable.tab_fbuy_sel),
    TicketFrag(2, R.id.tabTicket, R.string.tab4, R.drawable.tab_ticket, R.drawable.tab_ticket_sel, R.drawable.tab_ticket, R.drawable.tab_ticket_sel),
    LoginFrag(3, R.id.tabLogin, R.string.tab5, R.drawable.tab_login, R.drawable.tab_login_sel, R.drawable.tab_member, R.drawable.tab_member_sel),
    ;

    private int idx;
    private int tabId;
    private int tabTitle;
    private int drawable;
    private int drawableSelected;
    private int drawableLoggedIn;
    private int drawableLoggedInSelected;

    TAB(int idx, int tabId, int tabTitle, int drawable, int drawableSelected, int drawableLoggedIn, int drawableLoggedInSelected) {
        this.idx = idx;
        this.tabId = tabId;
        this.tabTitle = tabTitle;
        this.drawable = drawable;
        this.drawableSelected = drawableSelected;
        this.drawableLoggedIn = drawableLoggedIn;
        this.drawableLoggedInSelected = drawableLoggedInSelected;
    }

    /**
     * Example: getCurrentTab(2) gives TicketFrag, and the home page's -1 gives NewsFrag.
     */
    public static TAB getCurrentTab(int idx) {
        for (TAB tab : TAB.values()) {
            if (tab.idx == idx) return tab;
        }
        return NewsFrag;
    }

    /**
     * Example: R.id.tabTicket gives TicketFrag; any id outside the four tab views gives NewsFrag.
     */
    public static TAB getCurrentTabId(int viewId) {
        for (TAB tab : TAB.values()) {
            if (tab.tabId == viewId) return tab;
        }
        return NewsFrag;
    }

    public int getIdx() {
        return idx;
    }

    public int getTabId() {
        return tabId;
    }

    public int getTabTitle() {
        return tabTitle;
    }

    /**
     * The page a login started from this tab returns to; "" for none.
     */
    public String getBackUrl() {
        // Same for every constant, so no tab carries a back page.
        return "";
    }

    /**
     * Example: LoginFrag selected while logged in gives tab_member_sel; the same tab logged out
     * gives tab_login_sel.
     */
    public int getTabDrawable(Context context, boolean isSelected, boolean isLoggedIn) {
        if (isLoggedIn) return isSelected ? drawableLoggedInSelected : drawableLoggedIn;
        return isSelected ? drawableSelected : drawable;
    }

    /**
     * A colour value, not a resource id: selected tabs as the highlighted back tab, others plain.
     */
    public int getTextColor(Context context, boolean isSelected) {
        return PageUtil.getColorCompat(context, isSelected ? R.color.colorBrown_1 : R.color.m_black);
    }

    /**
     * Always white, whether or not the tab is selected.
     */
    public int getBgColor(Context context, boolean isSelected) {
        return PageUtil.getColorCompat(context, R.color.colorWhite);
    }
}
