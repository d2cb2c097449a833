/*
 * Runs AdChecker against a stopped server and checks that it still answers, with false and with no
 * alert shown.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

/** The ad check at start (U0110N, then DI0701): it always answers, false on any failure. */
@RunWith(RobolectricTestRunner.class)
public class AdCheckerTest {

    private Boolean check() {
        // The one-slot array lets the lambda record the answer; null means no answer has arrived
        // yet.
        Boolean[] showAd = {null};
        new AdChecker(RuntimeEnvironment.getApplication(), "", "", isShowAd -> showAd[0] = isShowAd);
        Host.waitFor(() -> showAd[0] != null);
        return showAd[0];
    }

    @Test
    public void answersFalseWithoutAServer() {
        // The server is told to have an ad and is then stopped, so a false answer can only come
        // from the failure.
        Host.server.setHaveAd(true);
        Host.server.stop();
        assertEquals(false, check());
        assertTrue(NetSupport.alerts().isEmpty());
    }
}
