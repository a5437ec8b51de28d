/*
 * Image view that reports a press held for a set time. A touch down posts a delayed runnable. A
 * release before the delay runs out, or a cancelled gesture, removes it, so the listener hears
 * only of presses held the full time. The delay, the start time and the runnable are shared
 * between the touch handler and the init step run by every constructor.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Calendar;

// 用于长按的ImageView
public class LongTouchImageView extends AppCompatImageView
{
	// 长按监听器，接口
	public interface OnMyLongTouchListener
	{
		void onMyLongTouch();
	}

	// 长按监听器
	private OnMyLongTouchListener					m_onMyLongTouchListener;

	// 长按触发时间
	private int										m_s32ClickTime		= 5000;
	// 长按开始时间
	private long									m_s64StartClickTime	= 0;
	// 长按结束时间
	private long									m_s64LastClickTime	= 0;
	// 长按回调
	private Runnable								m_longPressRunnable;

	public LongTouchImageView(Context p_context, AttributeSet p_attrs, int p_s32DefStyle)
	{
		super(p_context, p_attrs, p_s32DefStyle);
		init();
	}

	public LongTouchImageView(Context p_context, AttributeSet p_attrs)
	{
		super(p_context, p_attrs);
		init();
	}

	public LongTouchImageView(Context p_context)
	{
		super(p_context);
		init();
	}

	/**
	 * 初始化长按回调，回调时通知监听器
	 */
	private void init()
	{
		// The listener is read when the runnable runs, so a listener set after the press still
		// fires. A null listener makes it do nothing.
		m_longPressRunnable = new Runnable()
		{

			@Override
			public void run()
			{
				if(m_onMyLongTouchListener != null)
				{
					m_onMyLongTouchListener.onMyLongTouch();
				}
			}
		};
	}

	/**
	 * 设置长按触发时间
	 */
	public void setClickTime(int p_s32ClickTime)
	{
		m_s32ClickTime = p_s32ClickTime;
	}

	/**
	 * 重载，触控事件，主要是长按时间处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				m_s64StartClickTime = Calendar.getInstance().getTimeInMillis();
				// Every DOWN posts another callback; a cancelled gesture removes it again
				// in the CANCEL case.
				this.postDelayed(m_longPressRunnable, m_s32ClickTime);
				// Returning true consumes the press so that the later UP and CANCEL events reach
				// this view. DOWN is never passed to the superclass.
				return true;

			case MotionEvent.ACTION_UP:
				m_s64LastClickTime = Calendar.getInstance().getTimeInMillis();
				// With the default 5000 ms, a release after 1200 ms removes the pending runnable.
				// After 5300 ms the runnable has already run.
				if((m_s64LastClickTime - m_s64StartClickTime) < m_s32ClickTime)
				{
					removeCallbacks(m_longPressRunnable);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(m_longPressRunnable);
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置长按监听
	 */
	public void setMyLongTouchListener(OnMyLongTouchListener p_onLongTouchListener)
	{
		m_onMyLongTouchListener = p_onLongTouchListener;
	}
}
