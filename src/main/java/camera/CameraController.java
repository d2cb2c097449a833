/*
 * Builds camera2 capture settings and turns camera frames into decoded text. configureCapture
 * hands manual exposure, ISO and frame-rate setup to CaptureConfigurator, and setAutoModes
 * switches a builder back to automatic exposure and white balance. decodeFrame passes frames to
 * NativeImageDecoder, throttling some models.
 */
package camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.os.Build;

public class CameraController {
    private CaptureConfigurator configurator = new CaptureConfigurator();
    private NativeImageDecoder decoder = new NativeImageDecoder();

    private String model = android.os.Build.MODEL;
    private int sdkVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Counts skipped frames on throttled models; it runs from 0 to 5 and goes back to 0 after each
     * decode.
     */
    private int frameCount = 0;
    private String log = "";
    private long time = 0;

    // 設定曝光與ISO
    public CaptureRequest.Builder configureCapture(CaptureRequest.Builder builder, CameraCharacteristics cameraCharacteristics, int scanerType) {
        // May return null, because the configurator returns null for blocked devices or when setup
        // fails.
        return configurator.applyManualSettings(builder, cameraCharacteristics, scanerType);
    }

    public CaptureRequest.Builder setAutoModes(CaptureRequest.Builder mPreviewRequestBuilder) {
        // Auto exposure and auto white balance
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);

        return mPreviewRequestBuilder;
    }


    public String decodeFrame(Image image) {
        String msg = "0";

        // On Android 8.0 or later with a model containing SM-G95 or SM-N95, the calls with
        // frameCount 0 through 4 return an empty string, and the call at 5 decodes and resets the
        // counter.
        if(sdkVersion >= android.os.Build.VERSION_CODES.O && (model.contains("SM-G95") || model.contains("SM-N95"))){
            // decode only every sixth frame
            if(frameCount == 5) {
                msg = decoder.decode(image);
                frameCount = 0;
            } else {
                frameCount = frameCount + 1;
                msg = "";
            }
        } else {
            msg = decoder.decode(image);
        }

        // treat "0" as an empty result
        if(msg.equals("0")) msg = "";

        return msg;
    }
}
