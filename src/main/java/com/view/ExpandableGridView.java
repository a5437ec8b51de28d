package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that is as tall as all its rows, for use inside a scrolling list row, where a normal
 * grid would show one row and scroll.
 */
public class ExpandableGridView extends GridView
{
	public ExpandableGridView(Context context)
	{
		super(context);
	}

	public ExpandableGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// AT_MOST with a huge size lets the grid measure every row. The shift keeps the size clear
		// of the top two bits, which hold the mode.
		int s32ExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, s32ExpandSpec);
	}
}
