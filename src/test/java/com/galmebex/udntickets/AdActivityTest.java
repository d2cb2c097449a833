/*
 * Tests the ad screen. The setup builds AdActivity and finds its AdFragment, whose WebView shadow
 * records the posted URL and body. nextScreen checks that the main screen was started and that the
 * ad screen is finishing. The tests reach it through the skip button (timed with the idle clock),
 * the back key, and an AppAction link whose target URL travels in the intent and becomes the main
 * screen's first page.
 */
package com.galmebex.udntickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.galmebex.udntickets.api.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import app.ad.AdFragment;
import app.rwd.RwdFragment;
import host.Host;
import host.PostingWebView;

/** The ad screen: the ad page, the skip button after 3 s, and the ways on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AdActivity activity;
    private AdFragment ad;

    @Before
    public void openAdScreen() {
        // setup() takes the activity through create, start and resume; the idle then runs posted
        // work such as the fragment transaction.
        activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        Host.idle();
        ad = (AdFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Intent nextScreen() {
        // The intent is consumed, so each test can check it only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The ad screen must finish, so that back from the main screen does not return to it.
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void showsTheAdPageThenTheSkipButtonWhichOpensTheMainScreen() {
        assertTrue(ad.isResumed());
        PostingWebView page = Shadow.extract(ad.getWebView());
        // Only the part before the query is compared, because the query carries per-request
        // values.
        assertEquals(Api.getRwdAppUrl(activity).split("\\?")[0], page.getPostedUrl().split("\\?")[0]);
        assertEquals("_DV=IAMAPP", page.getPostedBody());

        View skip = ad.rootView.findViewById(R.id.skip);
        // 2900 ms keeps the button hidden and 200 ms more makes it visible, bracketing the 3 s
        // delay.
        Host.idleFor(2900);
        assertEquals(View.GONE, skip.getVisibility());
        Host.idleFor(200);
        assertEquals(View.VISIBLE, skip.getVisibility());

        skip.performClick();
        nextScreen();
    }

    @Test
    public void backKeyOpensTheMainScreen() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        nextScreen();
    }

    @Test
    public void appActionLinkOpensTheMainScreenWithItsUrl() {
        String target = Host.server.baseUrl() + "/promo/P001.aspx";
        String link = Host.server.baseUrl() + "/AppAction?ACTION_URL&url=" + target;
        PostingWebView page = Shadow.extract(ad.getWebView());
        // True means the ad page handles the link itself instead of loading it.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(ad.getWebView(), link));

        Intent next = nextScreen();
        // The URL after "url=" is handed on unchanged as an extra.
        assertEquals(target, next.getStringExtra(AdFragment.directUrlKey));

        // The main screen opens that URL as its first page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.idle();
        RwdFragment first = (RwdFragment) main.getTopBackStackFragment();
        assertEquals(target, ((PostingWebView) Shadow.extract(first.webView)).getPostedUrl());
    }
}
