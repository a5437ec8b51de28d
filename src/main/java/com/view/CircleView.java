/*
 * Draws a circle of radius 30, gray for type 0 or blue for type 1, with a white label centered on
 * it. init stores the label, the type and the divisor that sets the measured width as a share of
 * the screen width.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dravilia.R;

public class CircleView extends View
{
	private float radius;
	private Paint paint;
	private Paint textPaint;
	private Context m_cotext;	
	private String m_text = "";
	private int    m_size;
	private int    m_type = 0;
	
	public CircleView(Context context)
	{
		super(context);
		m_cotext = context;
	}
	public CircleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_cotext = context;
	}
	public CircleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_cotext = context;
	}

	public void init(String text, int type, int size)
	{
		m_text = text;
		m_type = type;
		m_size = size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// This is 5/6 of the screen width divided by m_size, in integer steps, so init must set a
		// nonzero size before layout. The height is fixed at 60, the circle's diameter.
		int widthSpecSize = m_cotext.getResources().getDisplayMetrics().widthPixels * 5 / 6 / m_size;
        setMeasuredDimension(widthSpecSize, 60);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		if(String.valueOf(m_type).equals("0"))
		{
			paint.setColor(getResources().getColor(R.color.transparent_gray)); 
		} else if(String.valueOf(m_type).equals("1"))
		{
			paint.setColor(getResources().getColor(R.color.blue));
		}
		
		// The radius is reset on every draw, so it is always 30.
		radius = 30;
		textPaint = new Paint();
		
		paint.setTextAlign(Paint.Align.CENTER); 
		paint.setStyle(Paint.Style.FILL);
		textPaint.setColor(getResources().getColor(R.color.white));
		paint.setStrokeWidth(1);
		canvas.drawCircle(radius, radius, radius, paint);

		Paint.FontMetrics fm = new Paint.FontMetrics();
		textPaint.getFontMetrics(fm);
		// x is the center minus half the measured text width, and the baseline is offset by half
		// of (ascent + descent), so the label is centered both ways on the circle.
		canvas.drawText(m_text,radius - (textPaint.measureText(m_text) / 2), radius - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
