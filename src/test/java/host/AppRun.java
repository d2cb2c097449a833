/*
 * Launches the app from WelcomeActivity under Robolectric and follows it from screen to screen,
 * building each next activity from the intent the previous one started. It prints up to five
 * screens as text through Host.describe.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galmebex.udntickets.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the app launched from WelcomeActivity under Robolectric against the replacement
 * server, printing each screen it reaches. Run with: mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        System.out.println("replacement server on " + Host.server.baseUrl());
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Stops after five screens or as soon as next finds no started activity.
        for (int screens = 0; activity != null && screens < 5; screens++) {
            // Three seconds of looper clock let each screen's delayed work run before it is
            // described.
            Host.idleFor(3000);
            System.out.println(Host.describe(activity));
            activity = next();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity next() throws ClassNotFoundException {
        // Up to 10 s of wall time for the application to record a started activity, advancing the
        // looper 50 ms per round.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) return null;
            Host.idleFor(50);
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started activity's class is loaded by name from the intent's component, and the
        // activity is built with that intent so it sees its extras.
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
