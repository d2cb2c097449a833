/*
 * Takes a logged-in user through the tickets tab to the taken group P004, then checks the
 * light-code page. It covers the picture Glide loads from the group's img_url, the placeholder
 * shown when that image is missing, the front-camera preview, and how decoded frames switch the
 * page's views. openLightCodeTickets() grants camera permission and registers two cameras before
 * the main screen starts, taps the row, and fires surfaceCreated so that the preview starts.
 * detail() and page() find the fragment and the current pager page for each check.
 * OpencvNativeClass.setAnswer chooses what every frame decodes to, and tearDown resets it.
 */
package com.galmebex.udntickets.ui.myticket.taken.horizontal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.CameraPreviewFragment;
import com.galmebex.udntickets.model.TakenTicketGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.ticket2.TicketTab;
import host.Host;
import server.ReplacementServer;
import sdk.itri.com.itrisdklibrary.OpencvNativeClass;
import ticket.detail.TakenDetailFragment;

/**
 * The light code on a taken E ticket of alice's light-code group P004 (T4001/T4002): the group's
 * picture loaded by Glide from the server's img_url, and the front camera's frames decoded into
 * "show QR", "scanned" and the time-out, as the ticket page shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class LightCodeTest {

    private MainActivity activity;
    /**
     * The fps ranges that the registered cameras advertise. camera() reads this field, so a test
     * must replace it before calling openLightCodeTickets.
     */
    private Range<?>[] frameRates = {new Range<>(15, 30), new Range<>(30, 30)};

    @After
    public void tearDown() {
        // The answer is static, so it is cleared after each test; otherwise the next test's frames
        // would decode to the last value set.
        OpencvNativeClass.setAnswer(null);
    }

    // ------------------------------------------------------------------ the way there

    /**
     * Logs in as alice on the login tab, opens the tickets tab and taps the P004 row. With a camera,
     * CAMERA is granted, the device has a back ("0") and a front ("1") camera, and the system creates
     * the page's preview surface.
     */
    private TakenDetailFragment openLightCodeTickets(boolean camera) {
        // Permission and both cameras are set up before the main screen starts, so they already
        // exist when the ticket page looks for a camera.
        if (camera) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
            shadowOf(cameras).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK));
            shadowOf(cameras).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT));
        }
        activity = Host.startMain();
        Host.login(activity, "alice", "alice-pass");
        Fragment taken = TicketTab.child(TicketTab.open(activity));
        ListView list = taken.getView().findViewById(R.id.listview);
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // There is no break, so if several rows are P004 the last one wins; row stays -1 when
            // none matches.
            if ("P004".equals(((TakenTicketGroup) list.getItemAtPosition(i)).getPerformance_no())) row = i;
        }
        assertTrue("P004 row in " + Host.describe(activity), row >= 0);
        TicketTab.tapRow(taken, row);
        if (camera) {
            // Waits for a resumed detail page so its surface view and holder callbacks exist.
            Host.waitFor(() -> detail() != null && detail().isResumed());
            SurfaceView surfaceView = detail().rootView.findViewById(R.id.surfaceView);
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surfaceView)).getFakeSurfaceHolder();
            // Each registered callback is told the surface exists, as the system would tell it on
            // a device; the preview setup checked later starts here.
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        }
        Host.waitFor(() -> page() != null);
        return detail();
    }

    private TakenDetailFragment detail() {
        return find(activity.getSupportFragmentManager());
    }

    private static TakenDetailFragment find(FragmentManager fm) {
        // Searches depth-first through child fragment managers and skips fragments that are not
        // added; the first added TakenDetailFragment found is returned.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof TakenDetailFragment && f.isAdded()) return (TakenDetailFragment) f;
            TakenDetailFragment inner = f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The ticket page shown in the pager (the current one), once its views exist. */
    private View page() {
        TakenDetailFragment detail = detail();
        // Returns null at every step that is not ready yet, so Host.waitFor can poll it.
        if (detail == null || detail.getPagerController() == null) return null;
        ViewPager pager = detail.rootView.findViewById(R.id.viewPager);
        if (pager == null || pager.getAdapter() == null) return null;
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private boolean shown(int id) {
        View page = page();
        // False while no page exists, so it is safe to poll before the page is built.
        return page != null && page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // ------------------------------------------------------------------ the picture

    @Test
    public void lightCodeGroupShowsItsPictureFromTheServersUrl() throws Exception {
        openLightCodeTickets(true);
        // getCurrent() unwraps a wrapping drawable, so the check waits for the loaded bitmap
        // rather than any drawable.
        Host.waitFor(() -> {
            ImageView img = page().findViewById(R.id.img_lightcode);
            return img.getDrawable() != null && img.getDrawable().getCurrent() instanceof GlideBitmapDrawable;
        });
        assertTrue(shown(R.id.switch_qr));
        assertTrue(shown(R.id.frame_lightcode));
        // Glide's view target wraps the picture for the square view; the picture is the served one
        // (32 px) scaled by the view's centerCrop to its 240 px (Robolectric records the scaling)
        ImageView img = page().findViewById(R.id.img_lightcode);
        Bitmap shown = ((GlideBitmapDrawable) img.getDrawable().getCurrent()).getBitmap();
        Bitmap served;
        try (InputStream in = new URL(Host.server.baseUrl() + "/images/p004.png").openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        // Worked example: a 32 px image in a 240 px view gives scale 7.5, so the description must
        // contain "scale=7.5 "; the trailing space stops a longer number such as 7.55 from
        // matching.
        assertEquals(img.getWidth(), shown.getWidth());
        assertTrue(shadowOf(shown).getDescription(),
                shadowOf(shown).getDescription().contains("scale=" + img.getWidth() / (float) served.getWidth() + " "));
    }

    @Test
    public void missingPictureShowsThePlaceholder() throws Exception {
        // a server whose P004 img_url names an image it does not have (answered 404)
        String seed = new String(Files.readAllBytes(Paths.get(ReplacementServer.DEFAULT_SEED)), StandardCharsets.UTF_8)
                .replace("\"img_url\": \"/images/p004.png\"", "\"img_url\": \"/images/missing/p004.jpg\"");
        // The edited server must start before openLightCodeTickets, which logs in and loads the
        // group from it.
        Host.startServer(seed);
        openLightCodeTickets(true);
        Drawable placeholder = RuntimeEnvironment.getApplication().getDrawable(android.R.drawable.ic_menu_gallery);
        Host.waitFor(() -> {
            Drawable d = ((ImageView) page().findViewById(R.id.img_lightcode)).getDrawable();
            // Compared by constant state, because every getDrawable call returns a new Drawable
            // object for the same resource.
            return d != null && d.getConstantState() == placeholder.getConstantState();
        });
        assertTrue(shown(R.id.frame_lightcode));
    }

    // ------------------------------------------------------------------ the scan

    @Test
    public void frontCameraFramesShowTheQrMarkTheTicketUsedAndTimeOut() {
        TakenDetailFragment detail = openLightCodeTickets(true);
        // Preview is up: a capture session exists, camera "1" (the front one registered above) is
        // in use, and previewEnabled is set.
        assertNotNull(CameraPreviewFragment.getCaptureSession(detail));
        assertEquals("1", detail.cameraId);
        assertTrue(CameraPreviewFragment.previewEnabled);
        assertTrue(shown(R.id.switch_qr));
        assertTrue(shown(R.id.frame_lightcode));

        // After a frame with answer 255, the light-code frame must hide and the QR image show.
        OpencvNativeClass.setAnswer("255");
        frame(detail);
        Host.waitFor(() -> !shown(R.id.frame_lightcode));
        assertTrue(shown(R.id.img_qrcode));

        OpencvNativeClass.setAnswer("0");
        // Both the looper clock and real time move on 600 ms, so any timing based on either has
        // passed before the next frame.
        Host.idleFor(600);
        sleep(600);
        frame(detail);
        Host.waitFor(() -> shown(R.id.frame_lightcode));
        assertTrue(!shown(R.id.img_ticket_pass));

        OpencvNativeClass.setAnswer("255");
        frame(detail);
        Host.waitFor(() -> !shown(R.id.frame_lightcode));
        // 254 straight after 255 must show the pass image, bring the light-code frame back and
        // hide the QR switch.
        OpencvNativeClass.setAnswer("254");
        frame(detail);
        Host.waitFor(() -> shown(R.id.img_ticket_pass));
        assertTrue(shown(R.id.frame_lightcode));
        assertTrue(!shown(R.id.switch_qr));
    }

    @Test
    public void withoutAnExact30FpsRangeThePreviewTakesTheFastestUpTo30() {
        // Neither range is exactly 30 to 30; (30, 60) is passed over for going above 30, and (15,
        // 30), which has the highest upper end not above 30, must be chosen.
        frameRates = new Range<?>[]{new Range<>(30, 60), new Range<>(15, 30)};
        TakenDetailFragment detail = openLightCodeTickets(true);
        assertEquals(new Range<>(15, 30), CameraPreviewFragment.getRequestBuilder(detail).get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE));
    }

    @Test
    public void destroyedSurfaceHasTheCameraClosedWhenItsCallbackReturns() {
        TakenDetailFragment detail = openLightCodeTickets(true);
        SurfaceHolder holder = ((SurfaceView) detail.rootView.findViewById(R.id.surfaceView)).getHolder();
        // Calls the fragment's own callback directly; by the time it returns, the camera device
        // and background handler must already be null.
        detail.surfaceCallback.surfaceDestroyed(holder);
        assertNull(CameraPreviewFragment.getCameraDevice(detail));
        assertNull(CameraPreviewFragment.getBackgroundHandler(detail));
    }

    @Test
    public void withoutCameraPermissionThePreviewIsOffAndThePageHasNoLightCode() {
        openLightCodeTickets(false);
        // Without permission previewEnabled must become false, and the page then shows only the QR
        // image.
        Host.waitFor(() -> !CameraPreviewFragment.previewEnabled && page() != null);
        assertTrue(!shown(R.id.switch_qr));
        assertTrue(!shown(R.id.frame_lightcode));
        assertTrue(shown(R.id.img_qrcode));
    }

    private CameraCharacteristics camera(int lensFacing) {
        // Every camera gets one 1920x1080 output size, exposure and sensitivity ranges, the given
        // lens facing, and frameRates as its fps ranges.
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = Shadow.extract(c);
        s.set(CameraCharacteristics.LENS_FACING, lensFacing);
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1920, 1080)).build());
        s.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, new Range<>(10_000L, 500_000_000L));
        s.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, new Range<>(100, 3200));
        s.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, (Range<Integer>[]) frameRates);
        return c;
    }

    /** One camera frame into each surface the preview request targets (the image reader's among them). */
    private static void frame(TakenDetailFragment detail) {
        // Null targets are skipped; locking and posting an empty canvas on each target counts as
        // one delivered frame.
        for (Surface target : CameraPreviewFragment.getRequestBuilder(detail).build().getTargets()) {
            if (target == null) continue;
            Canvas canvas = target.lockCanvas(null);
            target.unlockCanvasAndPost(canvas);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interruption fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
