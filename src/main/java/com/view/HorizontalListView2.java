package com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The room screens' sideways area list; it behaves as HorizontalListView.
 */
public class HorizontalListView2 extends HorizontalListView
{
	/**
	 * Only passes its constructor arguments to HorizontalListView and adds no behaviour of its
	 * own.
	 */
	public HorizontalListView2(Context context)
	{
		super(context);
	}

	public HorizontalListView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
