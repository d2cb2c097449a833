/*
 * A Robolectric shadow for ImageReader's surface image that supplies a single luminance plane
 * sized from the real image. Frame-reading code then has bytes to read.
 */
package camera;

import android.media.Image;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;

import java.nio.ByteBuffer;

/**
 * Test host (registered in robolectric.properties): Robolectric's ImageReader hands out images
 * without pixel planes; a camera frame in YUV_420_888 has a Y plane of width x height bytes, which
 * this gives (a grey frame).
 */
@Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
public class ShadowCameraFrame extends ShadowImageReader.ShadowSurfaceImage {

    @RealObject
    private Image frame;

    @Implementation
    protected Image.Plane[] getPlanes() {
        int width = frame.getWidth();
        // A new zero-filled buffer is allocated on every call, e.g. 640x480 gives 307200 bytes.
        ByteBuffer y = ByteBuffer.allocate(width * frame.getHeight());
        return new Image.Plane[]{new Image.Plane() {
            @Override
            public int getRowStride() {
                // A row stride equal to the width means rows are packed with no padding.
                return width;
            }

            @Override
            public int getPixelStride() {
                return 1;
            }

            @Override
            public ByteBuffer getBuffer() {
                return y;
            }
        }};
    }
}
