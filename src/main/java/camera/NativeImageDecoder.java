/*
 * Loads the native library when the class initializes. For each camera Image it copies the first
 * plane into a byte array and passes it to a native decode call that returns a string. All fields
 * are static, so every instance shares them.
 */
package camera;

import android.media.Image;

import java.nio.ByteBuffer;

import sdk.itri.com.itrisdklibrary.OpencvNativeClass;

// .so並呼叫oepncv
public final class NativeImageDecoder {
    private static double scale = 1.0;
    private static long time = 0;
    private static int frameCount = -1;
    private static int w = 0;
    private static int h = 0;

    static {
        System.loadLibrary("MyOpencvLibs");
    }

    // Decodes the first plane of the image with the native library
    public static String decode(Image image)  {
        frameCount++;
        // Only the first call records width and height, and every later frame is passed with those
        // sizes.
        if(frameCount == 0) {
            w = image.getWidth();
            h = image.getHeight();
            scale =  1080/h ;
            time = System.currentTimeMillis();
        }

        ByteBuffer imagebuffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[imagebuffer.remaining()];
        imagebuffer.get(bytes);
        return OpencvNativeClass.imageDecode(h,w,bytes);
    }

}
