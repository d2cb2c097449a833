/*
 * Runs WelcomeActivity against the test server and checks which activity it starts. AdActivity is
 * expected when the server reports an ad, and MainActivity when the server reports none or when
 * there is no active network even though an ad is set. launch() checks the splash text, waits
 * until a start is queued, asserts that the splash is finishing and returns the started class
 * name.
 */
package com.galmebex.udntickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

/** Start: the splash screen asks the server whether to show the ad, and opens the ad or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the splash screen; returns the screen it opens once it is done. */
    private String launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("[歡迎使用]", Host.texts(welcome.getWindow().getDecorView()).toString());
        // Polls instead of idling once, since the start follows the server's answer.
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void serverWithAnAdOpensTheAdScreen() {
        Host.server.setHaveAd(true);
        assertEquals(AdActivity.class.getName(), launch());
    }

    @Test
    public void serverWithoutAnAdOpensTheMainScreen() {
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void offlineStartOpensTheMainScreen() {
        Host.server.setHaveAd(true);
        // A null active network leaves the device offline; the splash must then open the main
        // screen despite the ad setting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(MainActivity.class.getName(), launch());
    }
}
