/*
 * Draws a red circle with a white 30-pixel label centered on it. init sets the label, type and
 * radius; setText swaps the label and redraws. The view takes whatever size its parent's specs
 * carry.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dravilia.R;

public class CircleViewFloat extends View
{
	private float m_radius;
	private Paint paint;
	private Paint textPaint;
	private Context m_cotext;	
	private String m_text = "";
	private int    m_type = 0;
	
	public CircleViewFloat(Context context)
	{
		super(context);
		m_cotext = context;
	}
	public CircleViewFloat(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_cotext = context;
	}
	public CircleViewFloat(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void init(String text, int type, int size)
	{
		m_text = text;
		m_type = type;
		// The size argument becomes the radius, so the circle spans 2 * size pixels from the
		// top-left corner.
		m_radius = size;
	}
	
	public void setText(String text)
	{
		m_text = text;
		// invalidate schedules onDraw so the new text appears; init does not, so it should come
		// before the first draw.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Only the sizes of the specs are used; their modes are ignored.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		// Only type 0 gets the red fill and white text; any other type keeps the default Paint
		// colors.
		if(String.valueOf(m_type).equals("0"))
		{
			paint.setColor(m_cotext.getResources().getColor(R.color.red));
		}

		textPaint = new Paint();
		
		paint.setTextAlign(Paint.Align.CENTER); 
		paint.setStyle(Paint.Style.FILL);
		if(String.valueOf(m_type).equals("0"))
		{
			textPaint.setColor(getResources().getColor(R.color.white));
		}
		
		textPaint.setTextSize(30);
		paint.setStrokeWidth(1);
		canvas.drawCircle(m_radius, m_radius, m_radius, paint);

		Paint.FontMetrics fm = new Paint.FontMetrics();
		textPaint.getFontMetrics(fm);
		canvas.drawText(m_text, m_radius - (textPaint.measureText(m_text) / 2), m_radius - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
