/*
 * Starts the main activity and runs SystimeTask against the test server, capturing what it hands
 * to its listener. One test moves the server's clock and checks that auth is that server time and
 * cs is its check code. The other test stops the server and checks the alert and the dialog.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import app.util.ModuloCodeGenerator;
import host.Host;

/** The server time for the web pages (U0110N): SystimeTask hands the open dialog, auth and cs on. */
@RunWith(RobolectricTestRunner.class)
public class SystimeTaskTest {

    private MainActivity activity;
    /**
     * Slots for the dialog, auth and cs, in the listener's order; all stay null until the listener
     * runs.
     */
    private final Object[] handed = new Object[3];

    @Before
    public void start() {
        activity = Host.startMain();
    }

    private void fetch() {
        new SystimeTask(activity, (dialog, auth, cs) -> {
            handed[0] = dialog;
            handed[1] = auth;
            handed[2] = cs;
        });
    }

    @Test
    public void handsTheServersTimeWithItsCheckCode() {
        // Moves the server two hours (7200 s) ahead of the device, so an auth taken from the local
        // clock would fail the check below.
        Host.server.advanceClock(2 * 3600);
        fetch();
        Host.waitFor(() -> handed[0] != null);

        // The dialog arrives still showing, so the caller can carry it into its next request.
        assertTrue(((ProgressDialog) handed[0]).isShowing());
        LocalDateTime auth = LocalDateTime.parse((String) handed[1], DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        LocalDateTime serverNow = LocalDateTime.now(ZoneId.of("Asia/Taipei")).plusHours(2);
        // Allows 60 s of difference, to cover the time the request takes.
        assertTrue(handed[1] + " vs " + serverNow, Duration.between(auth, serverNow).abs().getSeconds() < 60);
        assertEquals(new ModuloCodeGenerator().computeCode((String) handed[1]).getCode(), handed[2]);
    }

    @Test
    public void noNetworkShowsTheMessageAndClosesTheDialog() {
        Host.server.stop();
        fetch();
        Host.waitFor(() -> !NetSupport.alerts().isEmpty());

        assertEquals(activity.getString(R.string.no_network), NetSupport.lastAlert());
        // On failure the listener never runs, and the dialog is closed.
        assertNull(handed[0]);
        assertFalse(NetSupport.loading());
    }
}
