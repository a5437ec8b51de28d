/*
 * Each draw reads the scan box from CameraManager, moves it into view coordinates, masks around
 * it, outlines it and advances the scan line, then schedules the next redraw of the box area. The
 * animation keeps itself going this way.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: it darkens everything outside the scan box, outlines the box and
 * moves a scan line down it while scanning.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY_MS = 30L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF00FF00;

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] m_aryLocation = new int[2];
    private int m_s32LineOffset;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        Rect frame = (cameraManager == null) ? null : cameraManager.getFramingRect();
        // With no CameraManager or no box, nothing is drawn and no later redraw is scheduled, so
        // the animation stops.
        if (frame == null) {
            return;
        }
        // The box is in window coordinates; move it into this view's own.
        getLocationInWindow(m_aryLocation);
        frame.offset(-m_aryLocation[0], -m_aryLocation[1]);
        int width = getWidth();
        int height = getHeight();

        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setColor(MASK_COLOR);
        // Four bands (top and bottom full width, left and right beside the box) darken everything
        // but the box without overlapping.
        canvas.drawRect(0, 0, width, frame.top, m_paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, m_paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, m_paint);
        canvas.drawRect(0, frame.bottom, width, height, m_paint);

        m_paint.setColor(FRAME_COLOR);
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeWidth(4);
        canvas.drawRect(frame, m_paint);

        m_paint.setStyle(Paint.Style.FILL);
        // The line moves 5 pixels per frame and wraps at the box height. With a height of 300, an
        // offset of 295 becomes 0. Math.max keeps an empty box from dividing by zero.
        m_s32LineOffset = (m_s32LineOffset + 5) % Math.max(1, frame.height());
        canvas.drawRect(frame.left + 4, frame.top + m_s32LineOffset, frame.right - 4, frame.top + m_s32LineOffset + 3, m_paint);

        // Only the box area is redrawn, about every 30 ms.
        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
