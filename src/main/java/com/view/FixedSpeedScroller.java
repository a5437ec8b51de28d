package com.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A scroller whose every scroll takes the same time, whatever the distance; set into a
 * ViewPager so that page changes run at one speed.
 */
public class FixedSpeedScroller extends Scroller
{
	/**
	 * Every scroll takes this many milliseconds.
	 */
	private int m_s32Duration = 500;

	public FixedSpeedScroller(Context context, Interpolator interpolator)
	{
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration)
	{
		// The duration the caller asks for is ignored, so a long or short page change lasts the
		// same time.
		super.startScroll(startX, startY, dx, dy, m_s32Duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy)
	{
		super.startScroll(startX, startY, dx, dy, m_s32Duration);
	}
}
