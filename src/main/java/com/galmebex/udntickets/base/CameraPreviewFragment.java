/*
 * Runs a camera2 preview that decodes every frame and turns recognised codes into UI callbacks for
 * subclasses. onResume starts a background handler thread and registers a surface callback;
 * surfaceCreated opens a camera on a new thread, onOpened builds a capture session targeting both
 * the SurfaceView and an ImageReader, and frames arrive on the background thread. The frame
 * listener tracks whether a ShowQR code is visible, arms on it, and fires one success or failure
 * callback per arming. surfaceDestroyed releases the camera and then stops the background thread.
 */
package com.galmebex.udntickets.base;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.enums.LightCode;

import camera.CameraController;
import androidx.core.content.PermissionChecker;

import java.util.Arrays;

public abstract class CameraPreviewFragment extends BaseFragment {

    public View rootView;
    private SurfaceView surfaceView;
    private ImageReader imageReader;
    private SurfaceHolder surfaceHolder;
    /**
     * Kept as the camera to open when no listed camera has the requested lens facing.
     */
    public String cameraId = "0";
    /**
     * Only assigned here, so openCamera searches for a front-facing camera.
     */
    private int lensFacing = CameraCharacteristics.LENS_FACING_FRONT;
    private CameraDevice cameraDevice;

    private Size previewSize;
    public static boolean previewEnabled = true;

    private CameraController imageAnalyzer = new CameraController();

    private Handler backgroundHandler;

    private volatile HandlerThread backgroundThread;
    private CameraCaptureSession captureSession;
    private CameraManager cameraManager;
    private CaptureRequest.Builder requestBuilder;

    abstract public int getLayoutId();

    abstract public void setPreviewActive(boolean active);

    abstract public void onScanSucceeded();
    abstract public void onScanFailed();
    abstract public void onQrShown();
    abstract public void onQrTimeout();
    /**
     * Both flags start false; qrDetected is assigned here before its own declaration and set to
     * false again by its initializer further down.
     */
    public Boolean qrVisible = qrDetected = false;

    public long lastQrTime = 0L;
    /**
     * Set by a ShowQR frame and cleared by the next ScanSucc or ScanFail frame, so each result
     * callback needs a ShowQR sighting before it.
     */
    public boolean scanArmed = false;

    /**
     * Milliseconds after the last ShowQR frame before the code counts as gone.
     */
    public int qrTimeoutMs = 500;

    private final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // acquireLatestImage drops older queued frames, so decoding keeps up with the camera
            // even when it is slow.
            Image image = reader.acquireLatestImage();
            if (image != null) {
                // The timeout is checked before decoding; e.g. last seen at 1000 ms and a frame at
                // 1600 ms gives 600 > 500, so onQrTimeout fires, and a ShowQR in that same frame
                // then sets qrVisible true again.
                if (qrVisible) {
                    long now = System.currentTimeMillis();
                    if (now - lastQrTime > qrTimeoutMs) {
                        qrVisible = false;
                        // This listener runs on the background handler thread, so UI-facing
                        // callbacks are posted to the main thread.
                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onQrTimeout();
                            }
                        });
                    }
                }

                String qrResultText = getImageAnalyzer(CameraPreviewFragment.this).decodeFrame(image);
                // An empty decode result skips all code matching, and the image is still closed
                // below.
                if (!qrResultText.isEmpty()) {
                    // ShowQR posts onQrShown on every frame that carries it and refreshes
                    // lastQrTime, which keeps the timeout from firing while the code stays in
                    // view.
                    if (qrResultText.equals(LightCode.ShowQR.getVal())) {
                        if (!qrDetected) {
                            qrDetected = true;
                        }
                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onQrShown();
                            }
                        });
                        qrVisible = true;
                        lastQrTime = System.currentTimeMillis();
                        scanArmed = true;
                    }
                    if (qrResultText.equals(LightCode.ScanSucc.getVal()) && scanArmed) {
                        scanArmed = false;
                        // MAX_VOLUME is the top of the 0–100 volume range; the tone plays for
                        // 200 ms.
                        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                        toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
                        // Release is posted to the main looper after the tone's own duration so
                        // the generator is not freed mid-tone.
                        new Handler(Looper.getMainLooper()).postDelayed(toneG::release, 200);
                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onScanSucceeded();
                            }
                        });
                    }
                    if (qrResultText.equals(LightCode.ScanFail.getVal()) && scanArmed) {
                        scanArmed = false;
                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onScanFailed();
                            }
                        });
                    }
                }
                // The reader holds at most two images; unclosed images would exhaust it and later
                // acquires would fail.
                image.close();
            }
        }
    };

    public Boolean qrDetected = false;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // Stores the device before starting the session, because createPreviewSession reads
            // cameraDevice.
            cameraDevice = camera;
            startPreview(CameraPreviewFragment.this);
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
        }

        @Override
        public void onError(CameraDevice camera, int error) {
        }
    };

    /**
     * Registered in onResume after the background thread starts, so backgroundHandler is set by
     * the time the surface exists. Opening the camera runs on a new thread so surfaceCreated
     * returns without waiting on it.
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void surfaceCreated(SurfaceHolder holder) {
            new Thread(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void run() {
                    // openCamera passes backgroundHandler to the reader and camera callbacks, so
                    // onResume must have started the thread before this runs.
                    openCamera();
                }
            }).start();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void surfaceDestroyed(SurfaceHolder holder) {
                    // Closes the camera before quitting the thread whose handler delivers its
                    // callbacks, and both before returning, since the surface is gone afterwards.
                    releaseCamera();
                    stopBackgroundThread();
        }
    };


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void releaseCamera() {
        // Both fields are nulled after closing, so a repeated call does nothing, and onConfigured
        // sees a null device and stops.
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void openCamera() {
        try {
            cameraManager = (CameraManager) getBaseActivity().getSystemService(Context.CAMERA_SERVICE);
            String[] cameraIds = cameraManager.getCameraIdList();

            // pick the first camera whose lens faces the requested direction
            for (int i = 0; i < cameraIds.length; i++) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraIds[i]);
                if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
                        cameraId = cameraIds[i];
                        break;
                    }
                } else if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                        cameraId = cameraIds[i];
                        break;
                    }
                }
            }

            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
            boolean valideSize = false;
            for (int idx = 0; idx < sizes.length; idx++) {
                // One device model is given 3840x2160 and every other device 1920x1080; the first
                // exact match wins.
                if (Build.MODEL.equals("ASUS_X00QD")) {
                    if (sizes[idx].getHeight() == 2160 && sizes[idx].getWidth() == 3840) {
                        previewSize = sizes[idx];
                        valideSize = true;
                        break;
                    }
                } else {
                    if (sizes[idx].getHeight() == 1080 && sizes[idx].getWidth() == 1920) {
                        previewSize = sizes[idx];
                        valideSize = true;
                        break;
                    }
                }
            }
            // Falls back to the first size the map lists for SurfaceTexture output.
            if (!valideSize) {
                // if no matching size is found, use the first one
                previewSize = map.getOutputSizes(SurfaceTexture.class)[0];
            }
            // set ImageReader format
            int format = ImageFormat.YUV_420_888;
            // YUV_420_888 frames at the preview size, with room for two images at a time, which is
            // why the listener closes each one.
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), format, 2);
            // Frame callbacks run on the background thread, keeping decoding off the main thread.
            imageReader.setOnImageAvailableListener(imageListener, backgroundHandler);

            cameraManager = (CameraManager) getBaseActivity().getSystemService(Context.CAMERA_SERVICE);
            // Permission is rechecked here because onResume's check can be out of date by the time
            // the surface exists.
            int checkPermission = PermissionChecker.checkSelfPermission(getBaseActivity(), permission.CAMERA);
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                // Device state callbacks are delivered on backgroundHandler, so onOpened and
                // session creation happen on the background thread.
                cameraManager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
            } else {
                setPreviewActive(false);
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();
            setPreviewActive(false);
        }
    }

    /**
     * Called on every onResume; the handler is tied to this thread's looper, so both are replaced
     * together.
     */
    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        try {
            if (backgroundThread != null) {
                // quitSafely lets already-due messages finish, and join waits for the thread to
                // end before both fields are cleared for the next onResume.
                backgroundThread.quitSafely();
                backgroundThread.join();
                backgroundThread = null;
                backgroundHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void createPreviewSession() {
        try {
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // Every repeating frame goes to both the decoder and the on-screen preview.
            requestBuilder.addTarget(imageReader.getSurface());
            requestBuilder.addTarget(surfaceHolder.getSurface());

            // The session is given the same two surfaces the request targets; a null handler makes
            // session callbacks use the calling thread's looper, here the background thread.
            cameraDevice.createCaptureSession(Arrays.asList(surfaceHolder.getSurface(), imageReader.getSurface()),  new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // Guards against a device released between requesting the session and its
                    // configuration.
                    if (cameraDevice == null) {
                        return;
                    }

                    captureSession = session;

                    try {
                        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                        // configureCapture may return a changed builder or null; null is taken as
                        // a failed configuration and the preview is reported inactive.
                        requestBuilder = getImageAnalyzer(CameraPreviewFragment.this).configureCapture(requestBuilder, characteristics, getLensFacing(CameraPreviewFragment.this));

                        if (requestBuilder == null) {
                            getBaseActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setPreviewActive(false);
                                }
                            });
                        } else {
                            CaptureRequest previewRequest = requestBuilder.build();
                            CameraCaptureSession captureSession = getCaptureSession(CameraPreviewFragment.this);
                            // Repeats the preview request on the background handler with no
                            // per-capture listener, so the only frame output goes to the surfaces.
                            captureSession.setRepeatingRequest(previewRequest, null, getBackgroundHandler(CameraPreviewFragment.this));
                            setPreviewActive(true);
                        }
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setPreviewActive(false);
                            }
                        });
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPreviewActive(false);
                        }
                    });
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setPreviewActive(false);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain R.id.surfaceView, since onResume looks it up through rootView.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the thread before the surface callback is added, so backgroundHandler exists when
        // surfaceCreated opens the camera.
        startBackgroundThread();

        int checkPermission = PermissionChecker.checkSelfPermission(getBaseActivity(), permission.CAMERA);
        if (checkPermission == PackageManager.PERMISSION_GRANTED) {
            surfaceView = rootView.findViewById(R.id.surfaceView);
            surfaceHolder = surfaceView.getHolder();
            // Keeps the screen on while this surface is shown.
            surfaceHolder.setKeepScreenOn(true);
            surfaceHolder.addCallback(surfaceCallback);
        } else {
            // Without camera permission no surface callback is added, so no camera is opened; the
            // background thread is still started.
            setPreviewActive(false);
        }
    }

    // static accessors used by the camera and surface callbacks
    public static void openCameraFromThread(CameraPreviewFragment that) {
            that.openCamera();
    }

    public static void releaseCameraFromThread(CameraPreviewFragment that) {
            that.releaseCamera();
    }

    public static int getLensFacing(CameraPreviewFragment that) {
            return that.lensFacing;
    }

    public static Handler getBackgroundHandler(CameraPreviewFragment that) {
            return that.backgroundHandler;
    }

    public static void stopBackgroundFromThread(CameraPreviewFragment that) {
            that.stopBackgroundThread();
    }

    public static CameraController getImageAnalyzer(CameraPreviewFragment that) {
        return that.imageAnalyzer;
    }

    public static CameraDevice getCameraDevice(CameraPreviewFragment that) {
        return that.cameraDevice;
    }

    /**
     * Returns the stored value so a caller can assign and use it in one expression.
     */
    public static CameraDevice setCameraDevice(CameraPreviewFragment that, CameraDevice camera) {
        that.cameraDevice = camera;
            return camera;
    }

    public static void startPreview(CameraPreviewFragment that) {
        that.createPreviewSession();
    }

    public static CameraCaptureSession getCaptureSession(CameraPreviewFragment that) {
        return that.captureSession;
    }

    public static CameraCaptureSession setCaptureSession(CameraPreviewFragment that, CameraCaptureSession session) {
        that.captureSession = session;
        return session;
    }

    public static CameraManager getCameraManager(CameraPreviewFragment that) {
        return that.cameraManager;
    }

    public static CaptureRequest.Builder getRequestBuilder(CameraPreviewFragment that) {
        return that.requestBuilder;
    }

    public static CaptureRequest.Builder setRequestBuilder(CameraPreviewFragment that, CaptureRequest.Builder builder) {
        that.requestBuilder = builder;
        return builder;
    }
}
