package com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The replay time bar of the fish-eye replay screen; it drives a FishView the same way
 * TimeBarScaleView drives the other video views.
 */
public class FishEyeTimeBarScaleView extends TimeBarScaleView
{
	/**
	 * Both constructors only pass through, so the view can be built from code or from layout XML.
	 */
	public FishEyeTimeBarScaleView(Context context)
	{
		super(context);
	}

	public FishEyeTimeBarScaleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
