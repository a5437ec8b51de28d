/*
 * Frame layout whose height always follows its width: during measuring it sets an exact height of
 * width times 9/16 plus 35dp and ignores the height spec it was given.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tech.util.ViewUtil;

// 本地直播布局控件，提示信息限制
public class LocalVideoFrameLayout extends FrameLayout
{
	public LocalVideoFrameLayout(Context p_context)
	{
		super(p_context);
	}

	public LocalVideoFrameLayout(Context p_context, AttributeSet p_attrs)
	{
		super(p_context, p_attrs);
	}

	public LocalVideoFrameLayout(Context p_context, AttributeSet p_attrs, int p_s32DefStyle)
	{
		super(p_context, p_attrs, p_s32DefStyle);
	}

	/**
	 * 重载，高度为宽度的9/16再加35dp
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The multiply comes before the divide, so integer truncation happens once. A 1080 px
		// width gives 1080 * 9 / 16 = 607 (607.5 truncated), plus 35dp in pixels.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureWidth(widthMeasureSpec) * 9 / 16 + ViewUtil.dp2px(35), MeasureSpec.EXACTLY));
	}

	/**
	 * 根据测量规格计算宽度
	 */
	private int measureWidth(int p_s32MeasureSpec)
	{
		// An UNSPECIFIED width mode falls through both branches and keeps 0, so the height is only
		// the 35dp offset.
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
