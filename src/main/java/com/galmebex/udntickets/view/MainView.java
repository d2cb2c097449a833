/*
 * Callbacks for a main screen: onRecFCM, permission requests and deep-link data.
 */
package com.galmebex.udntickets.view;

public interface MainView {

    void onRecFCM();

    void requestPermission();

    void showDeepLink(String data);
}
