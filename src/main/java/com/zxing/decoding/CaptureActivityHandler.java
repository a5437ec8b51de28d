/*
 * Frames go from the camera to the decode thread and then, as a result or a failure, back to this
 * main-thread handler, which asks for the next frame only while the state is PREVIEW. Only one
 * frame request is outstanding at a time. The constructor starts the preview, so CameraManager
 * must already be set up and opened with openDriver; otherwise requestPreviewFrame returns at once
 * and the loop never runs. quitSynchronously ends the loop.
 */
package com.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.activity.defense.MaCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the scan loop of MaCaptureActivity: starts the preview, sends one preview frame at a time
 * to a decode thread and asks for the next frame until a code is read, which goes to
 * MaCaptureActivity.handleDecode. Null formats mean every format zxing reads; a null character set
 * leaves zxing's guess.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;

    /**
     * m_state starts as null, so the constructor's restartPreviewAndDecode always starts the loop.
     * SUCCESS stops frame requests after a read, and DONE stops them for good.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final MaCaptureActivity m_activity;
    private final HandlerThread m_decodeThread;
    private final Handler m_decodeHandler;
    private State m_state;

    public CaptureActivityHandler(MaCaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        m_activity = activity;
        // The reader is used only on the decode thread, one frame at a time.
        final MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        m_decodeThread = new HandlerThread("decode");
        m_decodeThread.start();
        m_decodeHandler = new Handler(m_decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != MSG_DECODE) {
                    return;
                }
                Result result = null;
                // The frame is treated as a width x height luminance plane with no crop; NV21
                // starts with exactly that Y plane, so the chroma bytes after it are ignored.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2,
                        0, 0, msg.arg1, msg.arg2, false);
                try {
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    // no code in this frame
                } finally {
                    // Reset after every frame, whether a code was read or not, so no state carries
                    // into the next frame.
                    reader.reset();
                }
                if (result != null) {
                    CaptureActivityHandler.this.obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
                } else {
                    CaptureActivityHandler.this.sendEmptyMessage(MSG_DECODE_FAILED);
                }
            }
        };
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DECODE_SUCCEEDED:
                // After a read, no more frames are requested until restartPreviewAndDecode is
                // called again.
                m_state = State.SUCCESS;
                m_activity.handleDecode((Result) msg.obj, null);
                break;
            case MSG_DECODE_FAILED:
                // A failed frame triggers the next request, which keeps the loop going one frame
                // at a time.
                if (m_state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(m_decodeHandler, MSG_DECODE);
                }
                break;
            default:
                break;
        }
    }

    public void restartPreviewAndDecode() {
        // The guard stops a second request chain from starting while one is already running.
        if (m_state != State.PREVIEW) {
            m_state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(m_decodeHandler, MSG_DECODE);
            m_activity.drawViewfinder();
        }
    }

    public void quitSynchronously() {
        // DONE is set first so that a failure arriving during shutdown requests no frame;
        // stopPreview also clears the pending one-shot callback.
        m_state = State.DONE;
        CameraManager.get().stopPreview();
        m_decodeThread.quit();
        try {
            // This waits at most 500 ms for the decode thread to finish. Results it posted before
            // then are dropped below.
            m_decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue shutting down
        }
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }
}
