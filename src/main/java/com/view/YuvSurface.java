/*
 * The surface callbacks and refresh() share one lock, so the created flag cannot flip while a
 * frame is being drawn. Each refresh() converts a frame into a pixel array, copies it into a
 * bitmap and posts that bitmap to the surface in one pass. The pixel array and bitmap are kept and
 * reused until a frame of another size arrives.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows raw video frames: each refresh() converts one YUV 4:2:0 planar frame (Y plane, then
 * the quarter-size U and V planes) to RGB and draws it stretched over the surface. Frames that
 * arrive while the surface does not exist are dropped. May be called from any thread.
 */
public class YuvSurface extends SurfaceView implements SurfaceHolder.Callback
{
	private boolean m_bIsSurfaceCreated;
	private Bitmap m_bitmap;
	private int[] m_pixels;
	private Rect m_rectDst = new Rect();

	public YuvSurface(Context context)
	{
		super(context);
		getHolder().addCallback(this);
	}

	public YuvSurface(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public synchronized void refresh(byte[] yuvData, int s32Width, int s32Height)
	{
		// A 4:2:0 frame holds width * height * 3 / 2 bytes; a 640x480 frame needs 460800, and
		// shorter buffers are skipped whole.
		if (!m_bIsSurfaceCreated || yuvData == null || yuvData.length < s32Width * s32Height * 3 / 2)
		{
			return;
		}
		if (m_bitmap == null || m_bitmap.getWidth() != s32Width || m_bitmap.getHeight() != s32Height)
		{
			m_bitmap = Bitmap.createBitmap(s32Width, s32Height, Bitmap.Config.ARGB_8888);
			m_pixels = new int[s32Width * s32Height];
		}
		int s32FrameSize = s32Width * s32Height;
		// V follows the Y plane and the quarter-size U plane; for 640x480, U starts at 307200 and
		// V at 384000.
		int s32OffsetV = s32FrameSize + s32FrameSize / 4;
		for (int y = 0; y < s32Height; y++)
		{
			for (int x = 0; x < s32Width; x++)
			{
				// Each chroma sample covers a 2x2 block of pixels; pixel (3, 5) of a 640-wide
				// frame reads sample 2 * 320 + 1 = 641.
				int s32Uv = (y / 2) * (s32Width / 2) + x / 2;
				int Y = yuvData[y * s32Width + x] & 0xFF;
				int U = (yuvData[s32FrameSize + s32Uv] & 0xFF) - 128;
				int V = (yuvData[s32OffsetV + s32Uv] & 0xFF) - 128;
				// Full-range BT.601 coefficients; the sums can fall outside 0..255, hence clamp().
				int R = clamp(Y + (int) (1.402f * V));
				int G = clamp(Y - (int) (0.344f * U + 0.714f * V));
				int B = clamp(Y + (int) (1.772f * U));
				m_pixels[y * s32Width + x] = Color.rgb(R, G, B);
			}
		}
		m_bitmap.setPixels(m_pixels, 0, s32Width, 0, 0, s32Width, s32Height);

		SurfaceHolder holder = getHolder();
		// lockCanvas gives null when the surface cannot be drawn on, and the frame is then
		// dropped.
		Canvas canvas = holder.lockCanvas();
		if (canvas == null)
		{
			return;
		}
		// The aspect ratio is not kept; the frame fills the whole canvas.
		m_rectDst.set(0, 0, canvas.getWidth(), canvas.getHeight());
		canvas.drawBitmap(m_bitmap, null, m_rectDst, null);
		holder.unlockCanvasAndPost(canvas);
	}

	private static int clamp(int s32Value)
	{
		return s32Value < 0 ? 0 : (s32Value > 255 ? 255 : s32Value);
	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder)
	{
		m_bIsSurfaceCreated = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder)
	{
		m_bIsSurfaceCreated = false;
	}
}
