/*
 * Measures like a FrameLayout but passes the width spec for both sides, so the height gets the
 * same limit as the width; when the width is exact, the view comes out square.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout2 extends FrameLayout {
	/* ************************************************************************************************
	 * Construct
	 */
	public SquareFrameLayout2(Context context) {
		super(context);
	}

	public SquareFrameLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/* ************************************************************************************************
	 * Measured
	 */
	@Override
	protected void onMeasure(int s32WidthMeasureSpec, int s32HeightMeasureSpec) {
		super.onMeasure(s32WidthMeasureSpec, s32WidthMeasureSpec);
	}
}
