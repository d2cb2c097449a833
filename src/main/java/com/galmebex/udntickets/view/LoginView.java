package com.galmebex.udntickets.view;

public interface LoginView {


    /**
     * Callbacks for a logged-in screen: clicks on its controls and logout completion.
     */
    void onMemServCenterClick();

    void onLogoutCompleted();

    void onHeadClick();

    void onLogoutClick();
}
