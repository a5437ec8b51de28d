package com.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text picker: the chosen text sits large in the middle, its neighbours smaller and
 * fainter above and below. Dragging turns the list, which wraps round at both ends; when the
 * finger lifts it settles on a whole row and the listener gets the chosen text.
 */
public class PickerView extends View
{
	/**
	 * Rows drawn on each side of the middle one, so the height is split into SHOW_ROWS * 2 + 1
	 * rows.
	 */
	private static final int SHOW_ROWS = 2;

	private List<String> m_listData = new ArrayList<String>();
	/**
	 * Index of the middle row; it stays within 0..size - 1 while the list is not empty.
	 */
	private int m_s32Selected;
	private onSelectListener m_selectListener;

	private Paint m_paint;
	private float m_fMaxTextSize;
	private float m_fMinTextSize;
	private float m_fRowHeight;
	// Pixels the rows are moved down from rest, within half a row.
	private float m_fMoveLen;
	private float m_fLastY;
	private ValueAnimator m_animator;

	public PickerView(Context context)
	{
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_paint.setTextAlign(Paint.Align.CENTER);
		m_paint.setColor(Color.parseColor("#333333"));
	}

	public void setOnSelectListener(onSelectListener listener)
	{
		m_selectListener = listener;
	}

	/**
	 * New choices; the first one is shown as chosen.
	 */
	public void setData(List<String> datas)
	{
		// The caller's list is kept as it is, not copied.
		m_listData = datas == null ? new ArrayList<String>() : datas;
		m_s32Selected = 0;
		m_fMoveLen = 0;
		invalidate();
	}

	/**
	 * The text on the middle row, or "" when there are no choices.
	 */
	protected String getSelectedItem()
	{
		if (m_listData.isEmpty())
		{
			return "";
		}
		return m_listData.get(m_s32Selected);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float fDensity = getResources().getDisplayMetrics().density;
		// The default is 160 dp tall and 120 dp wide, unless the measure spec fixes or caps the
		// size.
		int s32Height = resolveSize((int) (160 * fDensity), heightMeasureSpec);
		int s32Width = resolveSize((int) (120 * fDensity), widthMeasureSpec);
		setMeasuredDimension(s32Width, s32Height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Five rows fit: the middle one and two on each side.
		m_fRowHeight = h / (SHOW_ROWS * 2f + 1);
		// With h = 500 px a row is 100 px, the middle text is 60 px and the outer text is 30 px.
		m_fMaxTextSize = m_fRowHeight * 0.6f;
		m_fMinTextSize = m_fMaxTextSize / 2;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int s32Size = m_listData.size();
		// There is nothing to draw before onSizeChanged has given a row height.
		if (s32Size == 0 || m_fRowHeight == 0)
		{
			return;
		}
		float fCenterY = getHeight() / 2f;
		for (int i = -SHOW_ROWS; i <= SHOW_ROWS; i++)
		{
			// A list shorter than the rows shown is not repeated.
			if (i != 0 && Math.abs(i) * 2 >= s32Size)
			{
				continue;
			}
			// The index wraps both ways. With 5 items, selected 0 and i = -2 give 3.
			int s32Index = ((m_s32Selected + i) % s32Size + s32Size) % s32Size;
			float fY = fCenterY + i * m_fRowHeight + m_fMoveLen;
			// Size and opacity fall off with the distance from the middle row.
			float fScale = Math.max(0, 1 - Math.abs(fY - fCenterY) / (getHeight() / 2f));
			m_paint.setTextSize(m_fMinTextSize + (m_fMaxTextSize - m_fMinTextSize) * fScale);
			// Opacity runs from 80 at the edges to 255 in the middle.
			m_paint.setAlpha((int) (80 + 175 * fScale));
			Paint.FontMetrics fm = m_paint.getFontMetrics();
			// Subtracting the mean of ascent and descent centres the glyphs vertically on fY.
			canvas.drawText(m_listData.get(s32Index), getWidth() / 2f, fY - (fm.ascent + fm.descent) / 2, m_paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches are still consumed even when there is nothing to turn.
		if (m_listData.isEmpty() || m_fRowHeight == 0)
		{
			return true;
		}
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (m_animator != null)
			{
				// Grabbing the view while it settles stops the animation where it is, and the drag
				// goes on from that offset.
				m_animator.cancel();
			}
			m_fLastY = event.getY();
			if (getParent() != null)
			{
				// This keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			m_fMoveLen += event.getY() - m_fLastY;
			m_fLastY = event.getY();
			// Past half a row the next or previous text becomes the middle one.
			int s32Size = m_listData.size();
			// Dragging down brings earlier items to the middle. One event can pass several rows:
			// with 100 px rows, an offset of 170 takes two steps and leaves -30.
			while (m_fMoveLen > m_fRowHeight / 2)
			{
				m_s32Selected = (m_s32Selected - 1 + s32Size) % s32Size;
				m_fMoveLen -= m_fRowHeight;
			}
			while (m_fMoveLen < -m_fRowHeight / 2)
			{
				m_s32Selected = (m_s32Selected + 1) % s32Size;
				m_fMoveLen += m_fRowHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			settle();
			break;
		}
		return true;
	}

	private void settle()
	{
		// Eases the remaining offset, under half a row, back to 0 over 150 ms.
		m_animator = ValueAnimator.ofFloat(m_fMoveLen, 0);
		m_animator.setDuration(150);
		m_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				m_fMoveLen = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		m_animator.start();
		// The listener is told at once, before the animation ends. A tap with no drag also reports
		// the current item.
		if (m_selectListener != null)
		{
			m_selectListener.onSelect(getSelectedItem());
		}
	}

	public interface onSelectListener
	{
		void onSelect(String text);
	}
}
