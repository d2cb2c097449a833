/*
 * A Robolectric shadow for the camera device that supplies a handler on the calling thread's
 * looper when a capture session is requested with none.
 */
package camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraDeviceImpl;

import java.util.List;

/**
 * Test host (registered in robolectric.properties): a capture session asked for with a null handler
 * reports to the calling thread's looper, as the framework does; Robolectric's camera device posts
 * to the handler as given and fails on null.
 */
@Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
public class ShadowCameraSession extends ShadowCameraDeviceImpl {

    @Implementation
    @Override
    protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
            throws CameraAccessException {
        // Only the null case changes. On a thread without a looper, Looper.myLooper() returns null
        // and the Handler constructor throws.
        super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
    }
}
