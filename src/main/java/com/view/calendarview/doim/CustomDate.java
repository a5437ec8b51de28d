package com.view.calendarview.doim;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One calendar day as the calendar views use it: month is 1..12, day 1..31, week the column
 * (0 = Sunday) of the cell picked last.
 */
public class CustomDate implements Serializable
{
	public int year;
	public int month;
	public int day;
	/**
	 * Neither constructor sets week, so it stays 0 until a caller assigns it.
	 */
	public int week;

	public CustomDate(int year, int month, int day)
	{
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Today, from the default calendar.
	 */
	public CustomDate()
	{
		Calendar calendar = Calendar.getInstance();
		this.year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0 (January is 0), so adding 1 keeps month in 1..12, as the
		// other constructor expects.
		this.month = calendar.get(Calendar.MONTH) + 1;
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * A new date in the same year and month as date, on the given day.
	 */
	public static CustomDate modifiDayForObject(CustomDate date, int day)
	{
		// week is not carried over, so the new date's week is 0.
		return new CustomDate(date.year, date.month, day);
	}

	@Override
	public String toString()
	{
		return year + "-" + month + "-" + day;
	}

	public int getYear()
	{
		return year;
	}

	public int getMonth()
	{
		return month;
	}

	public int getDay()
	{
		return day;
	}
}
