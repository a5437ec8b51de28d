/*
 * Binds the wheel widgets found inside a supplied View to numeric ranges for picking a date (year,
 * month, day) and a time (hour, minute), then reads the selected values back. One of the init
 * methods must run before the getters, because it looks up and assigns the wheels. The year range
 * is static and shared by every instance. The year wheel's index 0 stands for that start year, so
 * each getter adds the offset back. Change listeners keep the day wheel's length matched to the
 * chosen month and year.
 */
package com.util;

import android.view.View;

import com.dravilia.R;
import com.tech.time.NumericWheelAdapter;
import com.tech.time.OnWheelChangedListener;
import com.tech.time.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelUtil {
	/**
	 * Any value passed to setMode other than MODE_NOSHADOW falls back to MODE_NORMAL.
	 */
	private final int MODE_NORMAL = 0, MODE_NOSHADOW = 1;
	private int m_s32DisplayMode = MODE_NORMAL;
	
	private View m_view;
	private WheelView m_wvYear;
	private WheelView m_wvMonth;
	private WheelView m_wvDay;
	private WheelView m_wvHours;
	private WheelView m_wvMins;
	private WheelView m_wvSeconds;
	/**
	 * Year index 0 maps to this start year, so getYear and getTime decode with whatever value
	 * these fields hold at the time of the call, not at init time.
	 */
	private static int m_s32StartYear = 1990;
	private static int m_s32EndYear = 2100;
	private int m_s32CurrentHour;
	private int m_s32CurrentMinute;
	
	public WheelUtil(View view){
		super();
		setView(view);
		m_s32CurrentHour = 0;
		m_s32CurrentMinute = 0;
	}
	
	/**
	 * The mode is pushed only to wheels already bound; initTime and initHourMinute do not apply
	 * it, so call this after them.
	 */
	public void setMode(int s32Mode){
		if(s32Mode == MODE_NOSHADOW){
			m_s32DisplayMode = MODE_NOSHADOW;
		}else{
			m_s32DisplayMode = MODE_NORMAL;
		}
		
		if(m_wvYear != null){
			m_wvYear.setMode(m_s32DisplayMode);
		}
		if(m_wvMonth != null){
			m_wvMonth.setMode(m_s32DisplayMode);
		}
		if(m_wvDay != null){
			m_wvDay.setMode(m_s32DisplayMode);
		}
		if(m_wvHours != null){
			m_wvHours.setMode(m_s32DisplayMode);
		}
		if(m_wvMins != null){
			m_wvMins.setMode(m_s32DisplayMode);
		}
		if(m_wvSeconds != null){
			m_wvSeconds.setMode(m_s32DisplayMode);
		}
	}
	
	/**
	 * Like setMode, this affects only wheels already looked up, so it must follow the init calls.
	 */
	public void setVisibleItems(int count){
		if(m_wvYear != null){
			m_wvYear.setVisibleItems(count);
		}
		if(m_wvMonth != null){
			m_wvMonth.setVisibleItems(count);
		}
		if(m_wvDay != null){
			m_wvDay.setVisibleItems(count);
		}
		if(m_wvHours != null){
			m_wvHours.setVisibleItems(count);
		}
		if(m_wvMins != null){
			m_wvMins.setVisibleItems(count);
		}
		if(m_wvSeconds != null){
			m_wvSeconds.setVisibleItems(count);
		}
	}
	
	public void setTimeLabel(final String strHour, final String strMin, final String strSec){
		if(m_wvHours != null){
			m_wvHours.setLabel(strHour);
		}
		if(m_wvMins != null){
			m_wvMins.setLabel(strMin);
		}
		if(m_wvSeconds != null){
			m_wvSeconds.setLabel(strSec);
		}
	}
	
	/**
	 * Out-of-range hours are ignored and the previous value kept; the stored hour is read only by
	 * initHourMinute, so set it before that call.
	 */
	public void setCurrentHour(int hour){
		if(hour >= 0 && hour < 24){
			m_s32CurrentHour = hour;
		}
	}
	
	public void setCurrentMinute(int minute){
		if(minute >= 0 && minute < 60){
			m_s32CurrentMinute = minute;
		}
	}
	
	public View getView() {
		return m_view;
	}

	public void setView(View view) {
		this.m_view = view;
	}

	public static int getStartYear() {
		return m_s32StartYear;
	}
	
	public static void setStartYear(int s32StartYear){
		m_s32StartYear = s32StartYear;
	}
	
	public static int getEndYear(){
		return m_s32EndYear;
	}

	public static void setEndYear(int s32EndYear){
		m_s32EndYear = s32EndYear;
	}
	
	/**
	 * The month is zero-based as in Calendar.MONTH, while the day is one-based; for example (2024,
	 * 1, 29) selects 29 February 2024.
	 */
	public void initDateTimePicker(int s32Year, int s32Month, int s32Day) {
        initTime(s32Year, s32Month, s32Day);
    }
	
	/**
	 * Uses today's date from the default Calendar, whose MONTH is already zero-based as initTime
	 * expects.
	 */
	public void initDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		initDateTimePicker(year, month, day);
    }
	
	/**
	 * Both adapters start at 0, so each wheel index equals the hour or minute itself.
	 */
	public void initHourMinute() {
		m_wvHours = (WheelView) m_view.findViewById(R.id.hour);
		NumericWheelAdapter hAdapter = new NumericWheelAdapter(0, 23);
		m_wvHours.setAdapter(hAdapter);
		m_wvHours.setCyclic(true);
		m_wvHours.setCurrentItem(m_s32CurrentHour);
		m_wvMins = (WheelView) m_view.findViewById(R.id.minute);
		NumericWheelAdapter mAdapter = new NumericWheelAdapter(0, 59);
		m_wvMins.setAdapter(mAdapter);
		m_wvMins.setCyclic(true);
		m_wvMins.setCurrentItem(m_s32CurrentMinute);
    }
	
	private void initTime(int s32Year, int s32Month, int s32Day){
		// Month numbers are held as strings because they are matched with String.valueOf; February
		// is in neither list and takes the leap-year branch.
		String bigMonths[] = {"1","3","5","7","8","10","12"};
		String littleMonths[] = {"4","6","9","11"};
		List<String> list_big = Arrays.asList(bigMonths);
		List<String> list_little = Arrays.asList(littleMonths);
		// 年
		m_wvYear = (WheelView) m_view.findViewById(R.id.year);
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(
				m_s32StartYear, m_s32EndYear);
		m_wvYear.setAdapter(yearAdapter);
		m_wvYear.setCyclic(true);
		// Index is the offset from the start year; with start 1990, the year 2024 gives item 34.
		m_wvYear.setCurrentItem(s32Year - m_s32StartYear);
		
		// 月
		m_wvMonth = (WheelView) m_view.findViewById(R.id.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1,
				12);
		m_wvMonth.setAdapter(monthAdapter);
		m_wvMonth.setCyclic(true);
		// The adapter starts at 1, so the zero-based month is already the right index; month 1
		// shows "2".
		m_wvMonth.setCurrentItem(s32Month);

		// 日
		m_wvDay = (WheelView) m_view.findViewById(R.id.day);
		m_wvDay.setCyclic(true);
		
		// Adding one turns the zero-based month into the calendar month number that the lists
		// hold.
		if (list_big.contains(String.valueOf(s32Month + 1))) {
			NumericWheelAdapter dayAdapter = new NumericWheelAdapter(
					1, 31);
			m_wvDay.setAdapter(dayAdapter);
		} else if (list_little.contains(String.valueOf(s32Month + 1))) {
			NumericWheelAdapter dayAdapter = new NumericWheelAdapter(
					1, 30);
			m_wvDay.setAdapter(dayAdapter);
		} else {
			// Gregorian leap rule: 2024 and 2000 give 29 days, while 1900 and 2023 give 28.
			if ((s32Year % 4 == 0 && s32Year % 100 != 0) || s32Year % 400 == 0){
				NumericWheelAdapter dayAdapter = new NumericWheelAdapter(
						1, 29);
				m_wvDay.setAdapter(dayAdapter);
			}else{
				NumericWheelAdapter dayAdapter = new NumericWheelAdapter(
						1, 28);
				m_wvDay.setAdapter(dayAdapter);
			}
		}
		
		// The day index is the day minus one; it is not clamped to the adapter length chosen
		// above.
		m_wvDay.setCurrentItem(s32Day - 1);		

		// Re-picks the day range when the year scrolls; only February's length can differ, so the
		// month is read from the month wheel to check that.
		OnWheelChangedListener yearChangedListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is a wheel index, so the start year is added to get the real year.
				int n_year = newValue + m_s32StartYear;// 年
				int n_month = m_wvMonth.getCurrentItem() + 1;// 月

				if (list_big.contains(String.valueOf(n_month))) {
					NumericWheelAdapter dayAdapter = new NumericWheelAdapter(
							1, 31);
					m_wvDay.setAdapter(dayAdapter);
				} else if (list_little.contains(String.valueOf(n_month))) {
					NumericWheelAdapter dayAdapter = new NumericWheelAdapter(
							1, 30);
					m_wvDay.setAdapter(dayAdapter);
				} else {
					if ((n_year % 4 == 0 && n_year % 100 != 0)
							|| n_year % 400 == 0){
						NumericWheelAdapter dayAdapter = new NumericWheelAdapter(
								1, 29);
						m_wvDay.setAdapter(dayAdapter);
					}else{
						NumericWheelAdapter dayAdapter = new NumericWheelAdapter(
								1, 28);
						m_wvDay.setAdapter(dayAdapter);
					}
				}
			}
		};
		// Re-picks the day range when the month scrolls, reading the year from the year wheel's
		// current index.
		OnWheelChangedListener monthChangedListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int n_month = newValue + 1;// 月
				if (list_big.contains(String.valueOf(n_month))) {
					NumericWheelAdapter dayAdapter = new NumericWheelAdapter(
							1, 31);
					m_wvDay.setAdapter(dayAdapter);
				} else if (list_little.contains(String.valueOf(n_month))) {
					NumericWheelAdapter dayAdapter = new NumericWheelAdapter(
							1, 30);
					m_wvDay.setAdapter(dayAdapter);
				} else {
					if (((m_wvYear.getCurrentItem() + m_s32StartYear) % 4 == 0
							&& (m_wvYear.getCurrentItem() + m_s32StartYear) % 100 != 0)
							|| (m_wvYear.getCurrentItem() + m_s32StartYear) % 400 == 0){
						NumericWheelAdapter dayAdapter = new NumericWheelAdapter(
								1, 29);
						m_wvDay.setAdapter(dayAdapter);
					}else {
						NumericWheelAdapter dayAdapter = new NumericWheelAdapter(
								1, 28);
						m_wvDay.setAdapter(dayAdapter);
					}
				}
			}
		};
		// These listeners rebuild the day adapter without resetting the day wheel's current item.
		m_wvYear.addChangingListener(yearChangedListener);
		m_wvMonth.addChangingListener(monthChangedListener);

	}
	
	/**
	 * Numbers are not zero-padded; 9 February 2024 reads "2024-2-9".
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		sb.append((m_wvYear.getCurrentItem() + m_s32StartYear)).append("-")
		.append((m_wvMonth.getCurrentItem() + 1)).append("-")
		.append((m_wvDay.getCurrentItem() + 1));
		return sb.toString();
	}
	
	public int getYear(){
		return m_wvYear.getCurrentItem() + m_s32StartYear;
	}
	
	public int getMonth(){
		return m_wvMonth.getCurrentItem() + 1;
	}
	
	public int getDay(){
		return m_wvDay.getCurrentItem() + 1;
	}
	
	/**
	 * Index equals the hour because the hour adapter starts at 0.
	 */
	public int gethours(){
		return m_wvHours.getCurrentItem();
	}
	public int getmins(){
		return m_wvMins.getCurrentItem();
	}
	public int getSeconds() {
		return m_wvSeconds.getCurrentItem();
	}
	
}
