/*
 * onCreateDialog puts a framework DatePicker into an AlertDialog, limits it to 1 January of the
 * min year through 31 December of the max year, and starts it on the date given to newInstance.
 * onDoneButtonClick, run from the OK button or from the change listener, copies the picker's date
 * back into the fields and reports it. The setters take effect only when called before the dialog
 * is created.
 */
package com.tech.custom.DateTimePicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picking dialog. The month is zero-based (0 = January), as Calendar gives it, both in
 * newInstance and in onDateSet. The listener hears the date when OK is pressed, or as soon as
 * a day is tapped when close-on-single-tap is set.
 */
public class DatePickerDialog extends DialogFragment
{
	private OnDateSetListener m_onDateSetListener;
	private int m_s32Year;
	private int m_s32Month;
	private int m_s32Day;
	/**
	 * Range used when setYearRange is never called.
	 */
	private int m_s32MinYear = 1900;
	private int m_s32MaxYear = 2100;
	private boolean m_bVibrate = true;
	private boolean m_bCloseOnSingleTapDay;
	/**
	 * Exists only once onCreateDialog has run, which onDoneButtonClick relies on.
	 */
	private DatePicker m_datePicker;

	public static DatePickerDialog newInstance(OnDateSetListener onDateSetListener, int year, int month, int day,
			boolean vibrate)
	{
		DatePickerDialog datePickerDialog = new DatePickerDialog();
		datePickerDialog.m_onDateSetListener = onDateSetListener;
		datePickerDialog.m_s32Year = year;
		datePickerDialog.m_s32Month = month;
		datePickerDialog.m_s32Day = day;
		datePickerDialog.m_bVibrate = vibrate;
		return datePickerDialog;
	}

	public void setVibrate(boolean vibrate)
	{
		m_bVibrate = vibrate;
	}

	/**
	 * Limits the years that can be picked, both ends included.
	 */
	public void setYearRange(int minYear, int maxYear)
	{
		// Equal years are allowed: setYearRange(2020, 2020) limits picking to that one year.
		if (maxYear < minYear)
		{
			throw new IllegalArgumentException("Year end must be larger than year start");
		}
		m_s32MinYear = minYear;
		m_s32MaxYear = maxYear;
	}

	public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay)
	{
		m_bCloseOnSingleTapDay = closeOnSingleTapDay;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		m_datePicker = new DatePicker(getActivity());
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the time fields, so the min date is exactly midnight of 1 January;
		// otherwise the current time of day would carry over.
		calendar.clear();
		calendar.set(m_s32MinYear, Calendar.JANUARY, 1);
		m_datePicker.setMinDate(calendar.getTimeInMillis());
		// Reuses the cleared calendar, so only the date changes and the time stays at midnight.
		calendar.set(m_s32MaxYear, Calendar.DECEMBER, 31);
		m_datePicker.setMaxDate(calendar.getTimeInMillis());
		// init sets the start date and the listener in one call; the listener runs on each date
		// the user picks.
		m_datePicker.init(m_s32Year, m_s32Month, m_s32Day, new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				if (m_bVibrate)
				{
					view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
				// One tap then reports the date and closes without OK; the report comes before
				// dismiss so the listener gets the date while the dialog is still up.
				if (m_bCloseOnSingleTapDay)
				{
					onDoneButtonClick();
					dismiss();
				}
			}
		});
		// Cancel only closes the dialog, so the fields keep the date they had.
		return new AlertDialog.Builder(getActivity())
				.setView(m_datePicker)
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
		// Stored back so that if this instance creates its dialog again it starts on the last
		// reported date.
		m_s32Year = m_datePicker.getYear();
		m_s32Month = m_datePicker.getMonth();
		m_s32Day = m_datePicker.getDayOfMonth();
		// A null listener is allowed; the date is still stored.
		if (m_onDateSetListener != null)
		{
			m_onDateSetListener.onDateSet(this, m_s32Year, m_s32Month, m_s32Day);
		}
	}

	public interface OnDateSetListener
	{
		void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day);
	}
}
