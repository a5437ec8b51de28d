package com.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the QR scanner, shows its preview on a SurfaceHolder and hands single
 * preview frames to the decode thread. The scan box is the on-screen area of the view passed to
 * openDriver.
 */
public final class CameraManager {

    /**
     * There is one instance per process, holding the application context.
     */
    private static CameraManager s_cameraManager;

    private final Context m_context;
    private Camera m_camera;
    private View m_viewFrame;
    private boolean m_bIsPreviewing;

    private CameraManager(Context context) {
        m_context = context;
    }

    public static void init(Context context) {
        if (s_cameraManager == null) {
            // Later calls are ignored, so the first context given is kept.
            s_cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static CameraManager get() {
        return s_cameraManager;
    }

    public synchronized void openDriver(SurfaceHolder holder, View viewFrame) throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int s32CameraId = -1;
        // The loop stops at the first back camera, so info still holds that camera's data for the
        // orientation below.
        for (int i = 0; i < Camera.getNumberOfCameras() && s32CameraId < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                s32CameraId = i;
            }
        }
        if (s32CameraId < 0) {
            throw new IOException("No back camera");
        }
        // A camera that is already open is reused, so openDriver can be called again with a new
        // surface.
        if (m_camera == null) {
            m_camera = Camera.open(s32CameraId);
        }
        m_viewFrame = viewFrame;
        m_camera.setPreviewDisplay(holder);
        m_camera.setDisplayOrientation(getDisplayOrientation(info));
        Camera.Parameters parameters = m_camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // The focus mode is changed only when continuous picture focus is supported; otherwise the
        // default parameters stay.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            m_camera.setParameters(parameters);
        }
    }

    public synchronized void closeDriver() {
        if (m_camera != null) {
            // The preview is stopped before the camera is released.
            stopPreview();
            m_camera.release();
            m_camera = null;
        }
    }

    public synchronized void startPreview() {
        // Repeated calls do nothing while the preview is running.
        if (m_camera != null && !m_bIsPreviewing) {
            m_camera.startPreview();
            m_bIsPreviewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (m_camera != null && m_bIsPreviewing) {
            // Clears a pending frame request so no frame reaches a handler after the stop.
            m_camera.setOneShotPreviewCallback(null);
            m_camera.stopPreview();
            m_bIsPreviewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message what, with the frame width and height as
     * arg1 and arg2 and the NV21 bytes as obj.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (m_camera == null || !m_bIsPreviewing) {
            return;
        }
        // A one-shot callback gives at most one frame, so the decode loop must ask again for each
        // frame.
        m_camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                if (data != null && size != null) {
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            }
        });
    }

    /** The scan box in window coordinates, or null before the camera is opened. */
    public Rect getFramingRect() {
        View view = m_viewFrame;
        // The width is 0 until the view has been laid out.
        if (view == null || view.getWidth() == 0) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // For example, a view at (40, 200) that is 600 by 600 gives Rect(40, 200, 640, 800).
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /** Rotation that shows the back camera's picture upright on the current display. */
    private int getDisplayOrientation(Camera.CameraInfo info) {
        WindowManager windowManager = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        // Adding 360 keeps the result non-negative. For example, sensor 90 with display 270 gives
        // 180, and sensor 90 with display 0 gives 90.
        return (info.orientation - degrees + 360) % 360;
    }
}
