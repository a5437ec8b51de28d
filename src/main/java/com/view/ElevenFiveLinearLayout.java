/*
 * A LinearLayout whose height is always forced to 5/11 of its measured width.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ElevenFiveLinearLayout extends LinearLayout {

	public ElevenFiveLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ElevenFiveLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElevenFiveLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度固定为宽度的 5/11
		int dynamicHeight = measureWidth(widthMeasureSpec) * 5 / 11;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dynamicHeight, MeasureSpec.EXACTLY));
	}

	/**
	 * EXACTLY and AT_MOST give the spec size, so a width of 1100 gives a height of 500;
	 * UNSPECIFIED gives 0, which collapses the height.
	 */
	private int measureWidth(int widthMeasureSpec) {
		int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int result = 0;
		if (specModeWidth == MeasureSpec.EXACTLY) {
			result = specSizeWidth;
		}else if(specModeWidth == MeasureSpec.AT_MOST) {
			result = specSizeWidth;
		}else{
			result = 0;

		}
		return result;
	}
}
