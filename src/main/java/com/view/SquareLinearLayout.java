package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout as tall as it is wide (the fish-eye video is round, so its frame is square).
 */
public class SquareLinearLayout extends LinearLayout
{
	public SquareLinearLayout(Context context)
	{
		super(context);
	}

	public SquareLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * The width spec is also passed as the height spec, so the children and the layout get a
	 * height matching the width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
