package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The searching animation of the add-device and search screens: rings that grow from a circle of
 * the minimum radius at the centre and fade out at the view's edge, while radiating.
 */
public class RadiationView extends View {
	/**
	 * 25 frames per second; at the default speed of 5 the ring grows 125 px per second.
	 */
	private static final long FRAME_MS = 40;

	private Paint m_paint;
	private float m_minRadius = 80;
	private float m_speed = 5;
	private float m_radius;
	private boolean m_bIsRadiating;

	public RadiationView(Context context) {
		this(context, null);
	}

	public RadiationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RadiationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_paint.setColor(Color.parseColor("#45BDE6"));
		m_radius = m_minRadius;
	}

	public void setMinRadius(float minRadius) {
		m_minRadius = minRadius;
		m_radius = minRadius;
		invalidate();
	}

	/** Growth of the ring in pixels per frame. */
	public void setSpeed(float speed) {
		m_speed = speed;
	}

	public void startRadiate() {
		if (!m_bIsRadiating) {
			m_bIsRadiating = true;
			// Only the first frame is posted here; while radiating, each onDraw schedules the next
			// one.
			postInvalidate();
		}
	}

	public void stopRadiate() {
		m_bIsRadiating = false;
		m_radius = m_minRadius;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the flag ends the self-scheduling redraws once the view has left the window.
		m_bIsRadiating = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The maximum radius is at least minRadius + 1, so the fade fraction never divides by
		// zero.
		float maxRadius = Math.max(Math.min(cx, cy), m_minRadius + 1);
		if (m_bIsRadiating) {
			// The ring fades as it grows from the minimum radius to the edge.
			float fraction = (m_radius - m_minRadius) / (maxRadius - m_minRadius);
			m_paint.setAlpha((int) (255 * (1 - Math.min(1f, Math.max(0f, fraction)))));
			canvas.drawCircle(cx, cy, m_radius, m_paint);
			m_radius += m_speed;
			if (m_radius > maxRadius) {
				m_radius = m_minRadius;
			}
			postInvalidateDelayed(FRAME_MS);
		}
		// The alpha is reset so the centre circle is always drawn opaque.
		m_paint.setAlpha(255);
		canvas.drawCircle(cx, cy, m_minRadius, m_paint);
	}
}
