package com.view.calendarview.doim;

import android.content.Context;

import com.view.calendarview.CalendarView;

/**
 * Makes the set of month views that the calendar pager cycles through.
 */
public class CalendarViewBuilder
{
	private CalendarView[] m_calendarViews;

	/**
	 * count month-style views, all reporting to callBack and marking days from dayNum.
	 */
	public CalendarView[] createMassCalendarViews(Context context, int count, CalendarView.CallBack callBack, int[] dayNum)
	{
		// Each call makes a new set of views. count must be at least 1 for the pager's page %
		// length, and every view gets the same dayNum array.
		m_calendarViews = new CalendarView[count];
		for (int i = 0; i < count; i++)
		{
			m_calendarViews[i] = new CalendarView(context, CalendarView.MONTH_STYLE, callBack, dayNum);
		}
		return m_calendarViews;
	}
}
