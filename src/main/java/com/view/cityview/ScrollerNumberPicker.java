package com.view.cityview;

import android.content.Context;
import android.util.AttributeSet;

import com.view.PickerView;

/**
 * One column (province, city or county) of the address picker: a scrolling text picker that
 * reports the text it shows.
 */
public class ScrollerNumberPicker extends PickerView
{
	public ScrollerNumberPicker(Context context)
	{
		super(context);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * The text on the middle row, "" while the column has no entries.
	 */
	public String getSelectedText()
	{
		// This only renames the accessor; the selection itself is kept by PickerView.
		return getSelectedItem();
	}
}
