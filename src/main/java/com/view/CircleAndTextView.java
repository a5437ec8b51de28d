/*
 * Draws a filled circle in one of four palette colors with a text label to its right, its width
 * set as a share of the screen width. Callers set the label, color type and width divisor through
 * init, and optionally the radius and text size through setradius. onMeasure and onDraw read those
 * fields. A press on a type 0 or 1 circle switches it to type 1 and reports the label through the
 * callback.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravilia.R;
import com.tech.custom.CallBackListener;

public class CircleAndTextView extends View
{
	private float m_radius = 30;
	private int  m_textSize = 40;
	private Paint paint;
	private Paint textPaint;
	private Context m_cotext;	
	private View.OnClickListener onClickListener;
	private String m_text = "";
	private int    m_size;
	private int    m_type = 0;
	private CallBackListener m_callBackListener;
	
	public CircleAndTextView(Context context)
	{
		super(context);
		m_cotext = context;
	}
	public CircleAndTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_cotext = context;
	}
	public CircleAndTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_cotext = context;
	}

	/**
	 * Must run with a nonzero size before the first measure, since onMeasure divides by m_size; it
	 * only stores fields and does not request a redraw.
	 */
	public void init(String text, int type, int size)
	{
		m_text = text;
		m_type = type;
		m_size = size;		
	}
	
	public void setradius(int radius, int size)
	{
		m_radius = radius;
		m_textSize = size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Integer math truncates at each step: a screen 1080 pixels wide with m_size 3 gives 900,
		// then 300 pixels. The height is fixed at 60, the diameter at the default radius.
		int widthSpecSize = m_cotext.getResources().getDisplayMetrics().widthPixels * 5 /6 / m_size;
        setMeasuredDimension(widthSpecSize, 60);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		if(String.valueOf(m_type).equals("0"))
		{
			paint.setColor(m_cotext.getResources().getColor(R.color.transparent_gray)); 
		} else if(String.valueOf(m_type).equals("1"))
		{
			paint.setColor(m_cotext.getResources().getColor(R.color.blue));
		} else if(String.valueOf(m_type).equals("2"))
		{
			paint.setColor(m_cotext.getResources().getColor(R.color.new_nb_back));
		} else if(String.valueOf(m_type).equals("3"))
		{
			paint.setColor(m_cotext.getResources().getColor(R.color.new_register_bg));
		}

		textPaint = new Paint();
		
		paint.setTextAlign(Paint.Align.CENTER); 
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		textPaint.setTextSize(m_textSize);
		
		if (m_type == 2 || m_type == 3)
		{
			textPaint.setColor(m_cotext.getResources().getColor(R.color.new_zone_text));
		} else
		{
			textPaint.setColor(m_cotext.getResources().getColor(R.color.index_title_text));
			//设置加粗
			Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
			textPaint.setTypeface(font);
		}	
		// The circle touches the left and top edges; the label starts 30 pixels past its right
		// edge, at x = 2r + 30.
		canvas.drawCircle(m_radius, m_radius, m_radius, paint);
		
		Paint.FontMetrics fm = new Paint.FontMetrics();
		textPaint.getFontMetrics(fm);
		// This baseline centers the glyphs on the circle's center: with r 30, ascent -37 and
		// descent 10 it is 30 + 13.5 = 43.5.
		canvas.drawText(m_text,(m_radius * 2 + 30), m_radius - (fm.ascent + fm.descent) / 2, textPaint);
	}
	
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        onClickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){    
        	// A type 0 circle becomes type 1 here, so the callback below reports type 1 in both
        	// cases; types 2 and 3 take the touch without a callback. setCallBackListener must
        	// have run before the first press.
        	if (m_type == 0)
        	{
        		init(m_text, 1, m_size);
        	}			
        	
        	if (m_type == 0 || m_type == 1)
        	{
        		m_callBackListener.onVideoCallBack(0, m_type, m_text);
        	}
        }    
        // Every event is consumed, so this view receives the whole gesture.
        return true;    
    }

    public void setCallBackListener(CallBackListener l)
    {
    	m_callBackListener = l;
    }
}
