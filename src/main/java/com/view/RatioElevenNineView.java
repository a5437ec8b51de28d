/*
 * Linear layout that sets its own height to exactly 9/11 of its measured width and ignores the
 * height spec it receives.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// 9：11视图容器类
public class RatioElevenNineView extends LinearLayout
{
	public RatioElevenNineView(Context p_context)
	{
		super(p_context);
	}

	public RatioElevenNineView(Context p_context, AttributeSet p_attrs)
	{
		super(p_context, p_attrs);
	}

	/**
	 * 重载，高度为宽度的9/11
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// A width of 1100 px gives 900 px. A width of 1000 px gives 9000 / 11 = 818 after
		// truncation.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureWidth(widthMeasureSpec) * 9 / 11, MeasureSpec.EXACTLY));
	}

	/**
	 * 根据测量规格计算宽度
	 */
	private int measureWidth(int p_s32MeasureSpec)
	{
		// An UNSPECIFIED width mode keeps 0, so the height also becomes 0.
		int l_s32PreferredWidth = 0;
		int l_s32WidthMode = MeasureSpec.getMode(p_s32MeasureSpec);
		int l_s32WidthSize = MeasureSpec.getSize(p_s32MeasureSpec);

		if(l_s32WidthMode == MeasureSpec.EXACTLY)
		{
			l_s32PreferredWidth = l_s32WidthSize;
		}
		else if(l_s32WidthMode == MeasureSpec.AT_MOST)
		{
			l_s32PreferredWidth = l_s32WidthSize;
		}

		return l_s32PreferredWidth;
	}
}
