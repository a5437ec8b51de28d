/*
 * Image view that paints a count badge over its image. After the normal draw, a positive count
 * adds a filled circle near the top-right corner with white text inside. The radius and the text
 * size are each an eighth of the width, using integer division. The padding fields are recomputed
 * on every draw. A count of 0 or less shows no badge.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dravilia.R;

// 单位图片类，基于AppCompatImageView
public class NumImageView extends AppCompatImageView
{
	// 拥有一个num数字
	private int					m_s32Num	= 0;

	// 圆半径
	private float				m_fRadius;
	// 字体大小
	private float				m_fTextSize;
	
	/**
	 * These hold the view padding plus 24 px, refreshed in each draw. Only half of the value
	 * offsets the badge from the edge.
	 */
	private int					m_s32PaddingRight;
	private int					m_s32PaddingTop;

	public NumImageView(Context p_context)
	{
		super(p_context);
	}

	public NumImageView(Context p_context, AttributeSet p_attributeSet)
	{
		super(p_context, p_attributeSet);
	}

	public NumImageView(Context p_context, AttributeSet p_attributeSet, int p_s32DefStyleAttr)
	{
		super(p_context, p_attributeSet, p_s32DefStyleAttr);
	}

	/**
	 * 设置数量
	 * */
	public void setNum(int p_s32Num)
	{
		// set num value
		m_s32Num = p_s32Num;
		// redraw
		invalidate();
	}

	/**
	 * 重载，绘制图片
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		// draw source image first
		super.onDraw(canvas);

		// draw num on the upper right corner
		if(this.m_s32Num > 0)
		{
			// calculate suitable radius
			m_fRadius = m_fTextSize = getWidth() / 8;
			
			m_s32PaddingRight = getPaddingRight() + 24;
			
			m_s32PaddingTop = getPaddingTop() + 24;

			// draw circle
			Paint l_paint = new Paint();
			l_paint.setAntiAlias(true);
			l_paint.setColor(getResources().getColor(R.color.st_green));
			l_paint.setStyle(Paint.Style.FILL);
			// For a 200 px wide view with no padding, the radius is 25 and both paddings are 24.
			// The circle is centred at x = 200 - 25 - 12 = 163 and y = 25 + 12 = 37.
			canvas.drawCircle(getWidth() - m_fRadius - m_s32PaddingRight / 2, m_fRadius + m_s32PaddingTop / 2, m_fRadius, l_paint);

			// draw num
			l_paint.setColor(Color.WHITE);
			l_paint.setTextSize(m_fTextSize);

			String l_strImgText;
			// Counts 1 to 8 are drawn as digits. A count of 9 or above is drawn as the letter N.
			if(this.m_s32Num < 9)
			{
				l_strImgText = "" + this.m_s32Num;
				
				// The baseline sits a third of the text size below the circle centre. In the 200
				// px case that is 25 + 8.33 + 12 ≈ 45.3.
				float baseline = m_fRadius + (m_fTextSize / 3) + m_s32PaddingTop / 2;
				float pos;
				
				// Inside this branch the count is always below 10, so the text is shifted left by
				// a quarter of the text size.
				if(this.m_s32Num < 10)
				{
					pos = getWidth() - m_fRadius - (m_fTextSize / 4) - m_s32PaddingRight / 2;
				}
				else
				{
					pos = getWidth() - m_fRadius - (m_fTextSize / 2) - m_s32PaddingRight / 2;
				}
				
				canvas.drawText(l_strImgText, pos, baseline, l_paint);
			}
			else
			{
				l_strImgText = "N";
				
				float baseline = m_fRadius + (m_fTextSize / 3) + m_s32PaddingTop / 2;
				float pos;
				
				if(this.m_s32Num < 10)
				{
					pos = getWidth() - m_fRadius - (m_fTextSize / 4) - m_s32PaddingRight / 2;
				}
				else
				{
					pos = getWidth() - m_fRadius - (m_fTextSize / 2) - m_s32PaddingRight / 2;
				}
				
				canvas.drawText(l_strImgText, pos, baseline, l_paint);
			}
		}
	}
}
