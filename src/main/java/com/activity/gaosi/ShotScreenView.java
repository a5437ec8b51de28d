/*
 * A LinearLayout whose height is always 9/16 of the width it measures, whatever the height spec.
 */
package com.activity.gaosi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShotScreenView extends LinearLayout{

	public ShotScreenView(Context context) {
		super(context);
	}
	
	public ShotScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// keeps a 16:9 aspect ratio based on the measured width
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		// Integer division truncates, so a width of 1000 gives a height of 562.
		int height = width * 9 / 16;
		setMeasuredDimension(width, height);
	}
	
	private int measureWidth(int s32MeasureSpec) {
		int s32Size = 0;
		int s32Mode = MeasureSpec.getMode(s32MeasureSpec);
		int s32SpecSize = MeasureSpec.getSize(s32MeasureSpec);
		
		// Only an EXACTLY spec gives a nonzero width; AT_MOST takes the minimum of 0 and the spec
		// size, which is 0, and UNSPECIFIED also yields 0, so the height is 0 as well.
		if( s32Mode == MeasureSpec.EXACTLY) {
			s32Size = s32SpecSize;
		}  else {
			s32Size = 0;
			if( s32Mode == MeasureSpec.AT_MOST ) {
				s32Size = Math.min(s32Size, s32SpecSize);
			}
		}
		
		return s32Size;
	}

}
