package com.view.calendarview;

import androidx.viewpager.widget.ViewPager;

/**
 * Moves the shown month one step forward or back when the calendar pager settles on the next or
 * previous page.
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener
{
	private static final int NO_SILDE = 0, RIGHT_SILDE = 1, LEFT_SILDE = 2;

	private int m_s32Direction = NO_SILDE;
	// CalendarDialog opens the pager on page 120 before this listener is set.
	private int m_s32CurrIndex = 120;
	private CalendarView[] m_views;

	public CalendarViewPagerLisenter(CustomViewPagerAdapter<CalendarView> viewAdapter)
	{
		super();
		this.m_views = viewAdapter.getAllItems();
	}

	@Override
	public void onPageSelected(int position)
	{
		// Order matters: measureDirection compares against the previous page before recording this
		// one.
		measureDirection(position);
		updateCalendarView(position);
	}

	private void updateCalendarView(int position)
	{
		if (m_s32Direction == RIGHT_SILDE)
		{
			// The view at position % length is the one the adapter shows on that page.
			m_views[position % m_views.length].rightSilde();
		}
		else if (m_s32Direction == LEFT_SILDE)
		{
			m_views[position % m_views.length].leftSilde();
		}
		// Reset so that a repeated selection of the same page moves nothing.
		m_s32Direction = NO_SILDE;
	}

	private void measureDirection(int position)
	{
		if (position > m_s32CurrIndex)
		{
			m_s32Direction = RIGHT_SILDE;
		}
		else if (position < m_s32CurrIndex)
		{
			m_s32Direction = LEFT_SILDE;
		}
		m_s32CurrIndex = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
}
