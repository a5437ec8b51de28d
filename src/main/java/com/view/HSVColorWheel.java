/*
 * Draws a hue/saturation wheel and lets the user pick from it. onSizeChanged renders the wheel
 * once into a square bitmap on the smaller side of the view, and onDraw centres that bitmap and
 * places a mark. setColor, onTouchEvent and onDraw all share one HSV array: the first two write it
 * and onDraw reads it to place the mark. Touches turn the finger position into hue and saturation
 * with the same geometry used to build the bitmap, then report the result to the listener.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue/saturation colour wheel: the angle is the hue (0 = red at the right, counter-clockwise),
 * the distance from the centre the saturation (0 in the middle, 1 at the rim), the value is
 * always 1. Touching picks the colour under the finger and tells the listener while moving and
 * once more when the finger lifts.
 */
public class HSVColorWheel extends View
{
	private OnColorSelectedListener m_listener;
	private Bitmap m_bitmapWheel;
	/**
	 * Hue in degrees 0..360, saturation 0..1 and value kept at 1; this holds both the mark's
	 * position and the colour reported to the listener.
	 */
	private float[] m_fSelectedHsv = new float[] { 0, 0, 1 };
	private Paint m_markPaint;
	private float m_fDensity;

	public HSVColorWheel(Context context)
	{
		this(context, null);
	}

	public HSVColorWheel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_fDensity = getResources().getDisplayMetrics().density;
		m_markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_markPaint.setStyle(Paint.Style.STROKE);
		m_markPaint.setStrokeWidth(2 * m_fDensity);
	}

	public void setListener(OnColorSelectedListener listener)
	{
		m_listener = listener;
	}

	/**
	 * Moves the mark to the hue and saturation of color; the listener is not told.
	 */
	public void setColor(int color)
	{
		Color.colorToHSV(color, m_fSelectedHsv);
		// The wheel only shows full-brightness colours, so the value is forced to 1; for example,
		// a dark grey has saturation 0 and puts the mark in the centre.
		m_fSelectedHsv[2] = 1;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero size, as before the first layout, leaves the old bitmap, or none, in place.
		int s32Size = Math.min(w, h);
		if (s32Size <= 0)
		{
			return;
		}
		float fRadius = s32Size / 2f;
		int[] pixels = new int[s32Size * s32Size];
		float[] hsv = new float[] { 0, 0, 1 };
		for (int y = 0; y < s32Size; y++)
		{
			for (int x = 0; x < s32Size; x++)
			{
				float dx = x - fRadius;
				// y is flipped so that angles from atan2 run counter-clockwise on screen, as they
				// do in onDraw and onTouchEvent.
				float dy = fRadius - y;
				float fDistance = (float) Math.sqrt(dx * dx + dy * dy);
				if (fDistance > fRadius)
				{
					// Pixels outside the circle stay 0, which is transparent in ARGB_8888.
					continue;
				}
				// atan2 gives -180..180 degrees; adding 360 and taking the remainder maps that to
				// 0..360. For example, straight down gives -90, which becomes 270.
				hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
				hsv[1] = fDistance / fRadius;
				pixels[y * s32Size + x] = Color.HSVToColor(hsv);
			}
		}
		m_bitmapWheel = Bitmap.createBitmap(pixels, s32Size, s32Size, Bitmap.Config.ARGB_8888);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (m_bitmapWheel == null)
		{
			return;
		}
		float fCenterX = getWidth() / 2f;
		float fCenterY = getHeight() / 2f;
		canvas.drawBitmap(m_bitmapWheel, fCenterX - m_bitmapWheel.getWidth() / 2f,
				fCenterY - m_bitmapWheel.getHeight() / 2f, null);
		double dAngle = Math.toRadians(m_fSelectedHsv[0]);
		// Turns saturation back into pixels using the bitmap's radius, the inverse of the step in
		// onTouchEvent.
		float fDistance = m_fSelectedHsv[1] * m_bitmapWheel.getWidth() / 2f;
		float fX = fCenterX + (float) (fDistance * Math.cos(dAngle));
		float fY = fCenterY - (float) (fDistance * Math.sin(dAngle));
		// A white inner ring and a black outer ring keep the mark visible on both light and dark
		// hues.
		m_markPaint.setColor(Color.WHITE);
		canvas.drawCircle(fX, fY, 8 * m_fDensity, m_markPaint);
		m_markPaint.setColor(Color.BLACK);
		canvas.drawCircle(fX, fY, 10 * m_fDensity, m_markPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (m_bitmapWheel == null)
		{
			return true;
		}
		float fRadius = m_bitmapWheel.getWidth() / 2f;
		// The offset is measured from the view's centre, where onDraw placed the bitmap, so touch
		// and drawing agree even in a view that is not square.
		float dx = event.getX() - getWidth() / 2f;
		float dy = getHeight() / 2f - event.getY();
		// A touch outside the wheel picks the colour on the rim in that direction.
		float fDistance = Math.min(fRadius, (float) Math.sqrt(dx * dx + dy * dy));
		m_fSelectedHsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
		m_fSelectedHsv[1] = fDistance / fRadius;
		m_fSelectedHsv[2] = 1;
		invalidate();
		if (getParent() != null)
		{
			// Stops a scrolling parent from taking over the drag partway through.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (m_listener == null)
		{
			return true;
		}
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			m_listener.colorSelected(Color.HSVToColor(m_fSelectedHsv));
			// Copies are sent so a listener that keeps the array is not changed by later touches.
			m_listener.colorSelectedHSV(m_fSelectedHsv.clone());
			break;
		// Only down, move and up notify the listener; ACTION_CANCEL moves the mark but reports
		// nothing.
		case MotionEvent.ACTION_UP:
			m_listener.colorSelected(Color.HSVToColor(m_fSelectedHsv));
			m_listener.colorSelectedEndHSV(m_fSelectedHsv.clone());
			break;
		}
		return true;
	}

	public interface OnColorSelectedListener
	{
		void colorSelected(Integer color);

		void colorSelectedHSV(float[] hsv);

		void colorSelectedEndHSV(float[] hsv);
	}
}
