package com.tech.custom.DateTimePicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TimePicker;

/**
 * The clock face of the time picking dialog: hours and minutes are picked on a dial.
 */
public class RadialPickerLayout extends FrameLayout
{
	private TimePicker m_timePicker;

	public RadialPickerLayout(Context context)
	{
		this(context, null);
	}

	public RadialPickerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_timePicker = new TimePicker(context);
		addView(m_timePicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	/**
	 * Shows hour (0..23) and minute, on a 24-hour or an AM/PM dial; listener hears each change.
	 */
	public void initialize(int hour, int minute, boolean is24HourMode, TimePicker.OnTimeChangedListener listener)
	{
		m_timePicker.setIs24HourView(is24HourMode);
		// setHour and setMinute need API level 23 or later.
		m_timePicker.setHour(hour);
		m_timePicker.setMinute(minute);
		// Listener is set last, so the initial hour and minute do not fire it.
		m_timePicker.setOnTimeChangedListener(listener);
	}

	/**
	 * 0..23 whichever dial is shown.
	 */
	public int getHours()
	{
		return m_timePicker.getHour();
	}

	public int getMinutes()
	{
		return m_timePicker.getMinute();
	}
}
