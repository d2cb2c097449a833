/*
 * Shared test host: setUp, called from the test application's onCreate, starts a server from the
 * default seed, puts the app's statics back to their starting values, fakes device settings and
 * binds LockService. startServer lets a test swap in a server with other data before opening
 * screens. waitFor, idle and idleFor drive the main looper while network work runs on real
 * threads, and texts and describe turn a screen into text for assertions and for AppRun.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galmebex.udntickets.service.LockService;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * What the device and the system give the app under Robolectric, for tests and the start command: a fresh
 * replacement server on this machine (the app.baseUrl setting points the app at it), an ANDROID_ID, a LockService
 * that starts and binds as on a device, and a database holder with no database left open by an earlier app.
 */
public final class Host {

    /**
     * The current replacement server; replaced by each startServer, and read by tests for its base
     * URL.
     */
    public static ReplacementServer server;

    private Host() {
    }

    public static void setUp(Application app) {
        try {
            // Every app start begins from the default seed, so each test sees the same server data
            // unless it reseeds.
            startServer(new File(ReplacementServer.DEFAULT_SEED));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // the app's statics start as in a new process
        com.galmebex.udntickets.api.Api.isProduction = true;
        com.galmebex.udntickets.base.CameraPreviewFragment.previewEnabled = true;
        com.galmebex.udntickets.base.BaseRecActivity.receivedData = "";
        // A fixed ANDROID_ID, so the value the app reads is the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Created and started once with start id 1; its binder is then registered so bindService
        // on the app connects to this same instance instead of creating another.
        LockService service = Robolectric.buildService(LockService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockService.class), service.onBind(null));
        try {
            // The holder is reached by reflection: its static users count is set to 0 before its
            // static close is called; any missing member fails setup with IllegalStateException.
            Class<?> holder = Class.forName("db.DatabaseManager");
            Field users = holder.getDeclaredField("users");
            users.setAccessible(true);
            users.set(null, 0);
            holder.getMethod("close").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Replaces the replacement server by a fresh one with the given seed and points the app at it. */
    public static void startServer(File seed) throws IOException {
        // The old server is stopped before its replacement starts.
        if (server != null) server.stop();
        // Port 0 lets the system choose a free port; baseUrl reports the one chosen.
        server = ReplacementServer.start(0, seed);
        System.setProperty("app.baseUrl", server.baseUrl());
    }

    /** The same, with a seed given as its text. */
    public static void startServer(String seed) throws IOException {
        // A temporary file removed when the JVM exits; its text is written as UTF-8 and then used
        // like any seed file.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        startServer(file);
    }

    /** The main screen, started as the launcher's next screen is. */
    public static com.galmebex.udntickets.MainActivity startMain() {
        com.galmebex.udntickets.MainActivity activity = Robolectric.buildActivity(com.galmebex.udntickets.MainActivity.class).setup().get();
        // Runs the work posted during start-up before the caller touches the screen.
        idle();
        return activity;
    }

    /** Logs a user in the app's own way (LoginRequest) and waits until its login is stored. */
    public static void login(com.galmebex.udntickets.MainActivity activity, String account, String password) {
        // Uses the app's LoginRequest; the wait below ends only once SysPrefer holds this account,
        // so a rejected password times out after 20 s.
        new app.login.LoginRequest(activity, com.galmebex.udntickets.enums.LoginType.Web, account, password, "", "", "", false, null);
        waitFor(() -> account.equals(com.util.sys.SysPrefer.getAccount(activity)));
    }

    /** Runs the main looper (and its clock, in small steps) until done, while requests run on their own threads. */
    public static void waitFor(BooleanSupplier done) {
        // 20 s of wall time; each round advances the looper clock 50 ms and sleeps 20 ms so
        // request threads can progress, e.g. a condition met after 30 rounds costs 1.5 s of looper
        // clock and at least 600 ms of real time.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the last step posted, so callers see the settled screen.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts a person sees in a view tree (visible TextViews, buttons included). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE (INVISIBLE or GONE) is skipped with its whole subtree.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            // Texts are trimmed and blank ones dropped, in depth-first view order.
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) out.add(t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** One screen: the activity, its shown fragments (nested) and their visible texts. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("[" + activity.getClass().getSimpleName() + "]");
        // Only FragmentActivity has fragments to list; other activities show just their name and
        // texts.
        if (activity instanceof FragmentActivity) fragments(((FragmentActivity) activity).getSupportFragmentManager(), sb, "  ");
        // Texts come from the window's decor view, so they cover the whole activity layout.
        sb.append("\n  texts: ").append(texts(activity.getWindow().getDecorView()));
        return sb.toString();
    }

    private static void fragments(FragmentManager fm, StringBuilder sb, String indent) {
        for (Fragment f : fm.getFragments()) {
            // Hidden or not-added fragments are skipped with their children; each nesting level
            // adds two spaces of indent.
            if (!f.isAdded() || f.isHidden()) continue;
            sb.append("\n").append(indent).append(f.getClass().getSimpleName());
            fragments(f.getChildFragmentManager(), sb, indent + "  ");
        }
    }
}
