package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Layout whose height is always 9/16 of its measured width, for example 1920 gives 1080.
 */
public class SixteenNineLinearLayout extends LinearLayout {
	/* ************************************************************************************************
	 * Construct
	 */
	public SixteenNineLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SixteenNineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SixteenNineLinearLayout(Context context) {
		super(context);
	}
	
	/* ************************************************************************************************
	 * Measured
	 */
	@Override
	protected void onMeasure(int s32WidthMeasureSpec, int s32HeightMeasureSpec) {
		super.onMeasure(s32WidthMeasureSpec, s32HeightMeasureSpec);
		int s32Width = measureWidth(s32WidthMeasureSpec);
		int s32Height = s32Width * 9 / 16;
		int s32SpecHeight = MeasureSpec.makeMeasureSpec(s32Height, MeasureSpec.EXACTLY);
		super.onMeasure(MeasureSpec.makeMeasureSpec(s32Width, MeasureSpec.EXACTLY), s32SpecHeight);
	}
	
	private int measureWidth(int measureSpec) {
		int s32Result = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int s32Measured = MeasureSpec.getSize(measureSpec);
		if (mode== MeasureSpec.EXACTLY){
			s32Result= s32Measured;
		}else {
			int size = getMeasuredWidth();
			// Here size starts at the width measured from the children, so in any mode other than
			// EXACTLY the height follows that width.
			if (mode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				size = Math.min(size, s32Measured);
			}
			s32Result = size;
		}
		return s32Result;
	}
}
