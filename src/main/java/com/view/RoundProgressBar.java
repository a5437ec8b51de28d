package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a grey circle with a coloured arc from the top, clockwise, for the progress
 * (0..100); it draws no text.
 */
public class RoundProgressBar extends View
{
	private static final int MAX = 100;

	private int m_s32Progress;
	private Paint m_ringPaint;
	private Paint m_arcPaint;
	private RectF m_rectOval = new RectF();

	public RoundProgressBar(Context context)
	{
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float fDensity = getResources().getDisplayMetrics().density;
		m_ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_ringPaint.setStyle(Paint.Style.STROKE);
		m_ringPaint.setStrokeWidth(8 * fDensity);
		m_ringPaint.setColor(Color.parseColor("#DDDDDD"));
		// Copies the ring's stroke style and width; only the cap and colour differ.
		m_arcPaint = new Paint(m_ringPaint);
		m_arcPaint.setStrokeCap(Paint.Cap.ROUND);
		m_arcPaint.setColor(Color.parseColor("#00A2E8"));
	}

	/**
	 * Values outside 0..100 are held at the nearer end. Safe to call from any thread.
	 */
	public void setProgress(int s32Progress)
	{
		m_s32Progress = Math.max(0, Math.min(MAX, s32Progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float fCenterX = getWidth() / 2f;
		float fCenterY = getHeight() / 2f;
		// The radius is inset by a whole stroke width, so the stroke, centred on the radius, stays
		// inside the view.
		float fRadius = Math.min(fCenterX, fCenterY) - m_ringPaint.getStrokeWidth();
		// Nothing is drawn when the view is smaller than two stroke widths.
		if (fRadius <= 0)
		{
			return;
		}
		canvas.drawCircle(fCenterX, fCenterY, fRadius, m_ringPaint);
		m_rectOval.set(fCenterX - fRadius, fCenterY - fRadius, fCenterX + fRadius, fCenterY + fRadius);
		// -90 degrees is twelve o'clock. A progress of 25 sweeps 90 degrees clockwise.
		canvas.drawArc(m_rectOval, -90, 360f * m_s32Progress / MAX, false, m_arcPaint);
	}
}
