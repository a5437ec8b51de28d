/*
 * Shows a time picker dialog whose content is a RadialPickerLayout dial, seeded from the hour,
 * minute and mode given to newInstance. Each dial change updates the stored hour and minute and
 * can vibrate. The listener hears the time read back from the dial, either when OK is pressed or,
 * with close-on-single-tap set, on a minute change, after which the dialog closes. Cancel closes
 * it without a report.
 */
package com.tech.custom.DateTimePicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

/**
 * Time picking dialog on a clock dial. The listener hears the hour (0..23) and minute when OK
 * is pressed, or as soon as a minute is picked when close-on-single-tap is set.
 */
public class TimePickerDialog extends DialogFragment
{
	/**
	 * Can be null, in which case no time is reported.
	 */
	private OnTimeSetListener m_onTimeSetListener;
	/**
	 * Hold the last time seen; they seed the dial and give the baseline for spotting a minute
	 * change.
	 */
	private int m_s32Hour;
	private int m_s32Minute;
	private boolean m_bIs24HourMode;
	private boolean m_bVibrate = true;
	private boolean m_bCloseOnSingleTapMinute;
	private RadialPickerLayout m_timePicker;

	public static TimePickerDialog newInstance(OnTimeSetListener onTimeSetListener, int hourOfDay, int minute,
			boolean is24HourMode, boolean vibrate)
	{
		TimePickerDialog timePickerDialog = new TimePickerDialog();
		timePickerDialog.m_onTimeSetListener = onTimeSetListener;
		timePickerDialog.m_s32Hour = hourOfDay;
		timePickerDialog.m_s32Minute = minute;
		timePickerDialog.m_bIs24HourMode = is24HourMode;
		timePickerDialog.m_bVibrate = vibrate;
		return timePickerDialog;
	}

	public void setVibrate(boolean vibrate)
	{
		m_bVibrate = vibrate;
	}

	public void setCloseOnSingleTapMinute(boolean closeOnSingleTapMinute)
	{
		m_bCloseOnSingleTapMinute = closeOnSingleTapMinute;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		m_timePicker = new RadialPickerLayout(getActivity());
		m_timePicker.initialize(m_s32Hour, m_s32Minute, m_bIs24HourMode, new TimePicker.OnTimeChangedListener()
		{
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
			{
				if (m_bVibrate)
				{
					view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
				// Must be computed before the stored minute is overwritten: with 30 stored, a move
				// to 9:30 counts as an hour change only, while a move to 9:45 counts as a picked
				// minute.
				boolean bIsMinutePicked = minute != m_s32Minute;
				m_s32Hour = hourOfDay;
				m_s32Minute = minute;
				if (m_bCloseOnSingleTapMinute && bIsMinutePicked)
				{
					// Reports first, so the listener gets the dial's values before the dialog goes
					// away.
					onDoneButtonClick();
					dismiss();
				}
			}
		});
		return new AlertDialog.Builder(getActivity())
				.setView(m_timePicker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						onDoneButtonClick();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	private void onDoneButtonClick()
	{
		if (m_onTimeSetListener != null)
		{
			// Reads the dial itself rather than the stored fields, so the hour is always given as
			// 0..23.
			m_onTimeSetListener.onTimeSet(m_timePicker, m_timePicker.getHours(), m_timePicker.getMinutes());
		}
	}

	public interface OnTimeSetListener
	{
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}
}
