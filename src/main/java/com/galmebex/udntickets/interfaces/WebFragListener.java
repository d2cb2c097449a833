package com.galmebex.udntickets.interfaces;

// activity 跟 web 溝通 interface
public interface WebFragListener {

    /**
     * Called when the web side asks the activity to refresh its UI.
     */
    void onUpdateUI_FromWeb();
}
