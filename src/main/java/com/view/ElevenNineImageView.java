/*
 * An ImageView whose height is forced to 9/11 of its width, regardless of the drawable's own
 * aspect ratio.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ElevenNineImageView extends ImageView {

	public ElevenNineImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ElevenNineImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElevenNineImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度固定为宽度的 9/11
        int dynamicHeight = measureWidth(widthMeasureSpec) * 9 / 11;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dynamicHeight, MeasureSpec.EXACTLY));
	}

	/**
	 * EXACTLY and AT_MOST return the spec size, so a width of 1100 gives a height of 900;
	 * UNSPECIFIED returns 0, so the view gets no height.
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
