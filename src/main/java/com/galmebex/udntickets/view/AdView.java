/*
 * Callbacks for an ad screen: URL detection, ad clicks and the skip button.
 */
package com.galmebex.udntickets.view;

public interface AdView {

    void onWebDetectUnknowUrl(String url);

    void onAdClick(String url);

    void showSkipBtn();

    void onSkipClick();


}
