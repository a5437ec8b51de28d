package com.util;

import android.widget.DatePicker;

import com.view.calendarview.doim.CustomDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. Times travel as "yyyy-MM-dd HH:mm:ss" strings, in local time on screen and in UTC
 * towards the servers that keep UTC dates. Months are 1..12 here, as in CustomDate.
 */
public class DateUtil {
	private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String FORMAT_DATE = "yyyy-MM-dd";

	private static String format(Date date, String strFormat, TimeZone timeZone) {
		// SimpleDateFormat is not thread-safe, so a new one is made for each call. Locale.US keeps
		// ASCII digits whatever the device language is.
		SimpleDateFormat sdf = new SimpleDateFormat(strFormat, Locale.US);
		sdf.setTimeZone(timeZone);
		return sdf.format(date);
	}

	/** Converts a time string between zones; a string that does not parse is returned as it is. */
	private static String convert(String strTime, TimeZone from, TimeZone to) {
		if (strTime == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIME, Locale.US);
		sdf.setTimeZone(from);
		try {
			// At UTC+8, 08:00:00 local becomes 00:00:00 UTC the same day, and 07:00:00 becomes
			// 23:00:00 of the day before.
			return format(sdf.parse(strTime), FORMAT_TIME, to);
		} catch (ParseException e) {
			// The caller gets the input back and cannot tell this apart from a conversion that
			// happened.
			return strTime;
		}
	}

	/** Local time string to UTC. */
	public static String local2UTC(String strTime) {
		return convert(strTime, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
	}

	/** The current time in UTC. */
	public static String local2UTC() {
		return format(new Date(), FORMAT_TIME, TimeZone.getTimeZone("UTC"));
	}

	/** UTC time string to local time. */
	public static String utc2Local(String strTime) {
		return convert(strTime, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
	}

	private static String formatLocal(Calendar calendar) {
		return format(calendar.getTime(), FORMAT_TIME, TimeZone.getDefault());
	}

	public static String getCurrentTime() {
		return formatLocal(Calendar.getInstance());
	}

	public static String getCurrentDate() {
		return format(new Date(), FORMAT_DATE, TimeZone.getDefault());
	}

	/** Today 00:00:00. */
	public static String getTodayStartTime() {
		// Built from the local date, so the result is local time, not UTC.
		return getCurrentDate() + " 00:00:00";
	}

	/** Today 23:59:59, the end of today. */
	public static String getTodayEndTime() {
		return getCurrentDate() + " 23:59:59";
	}

	/** This time yesterday. */
	public static String getYesterdayTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return formatLocal(calendar);
	}

	/** This time a month ago. */
	public static String getLastMonthTime() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add clamps the day. On the 31st, when the month before has 30 days, the result
		// is its 30th.
		calendar.add(Calendar.MONTH, -1);
		return formatLocal(calendar);
	}

	/** This time s32Years years from now. */
	public static String getCurrentTimeYear(int s32Years) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, s32Years);
		return formatLocal(calendar);
	}

	/** This time s32Days days from now. */
	public static String getCurrentTimeDay(int s32Days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, s32Days);
		return formatLocal(calendar);
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** The current month, 1..12. */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** Days in month (1..12) of year; 0 means December of the year before, 13 January after. */
	public static int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Calendar months are 0-based. clear() drops the current time fields, and the lenient
		// calendar rolls month 0 and 13 into the neighbouring years.
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Week day (0 = Sunday) of the first day of month (1..12) of year. */
	public static int getWeekDayFromDate(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// DAY_OF_WEEK runs 1 (Sunday) to 7.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** The Sunday after the current week (which runs Sunday to Saturday). */
	public static CustomDate getNextSunday() {
		Calendar calendar = Calendar.getInstance();
		// Wednesday (4) adds 4 days, Saturday (7) adds 1, and Sunday (1) adds 7, so the result is
		// never today.
		calendar.add(Calendar.DAY_OF_MONTH, 8 - calendar.get(Calendar.DAY_OF_WEEK));
		return new CustomDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	public static boolean isToday(CustomDate date) {
		// Each getter reads the clock again, so across midnight the parts can come from different
		// days.
		return date.year == getYear() && date.month == getMonth() && date.day == getCurrentMonthDay();
	}

	public static boolean isCurrentMonth(CustomDate date) {
		return date.year == getYear() && date.month == getMonth();
	}

	/** A log date picker: it offers no day after today. */
	public static void setDatePicker(DatePicker datePicker) {
		// Set to the current moment, so today itself stays selectable.
		datePicker.setMaxDate(System.currentTimeMillis());
	}
}
