package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.List;

/**
 * Line chart of one or more series over the x labels. The y labels are evenly spaced, label i
 * standing for i * yStep; a value above the last label is drawn on it (so ">20000" holds all
 * larger step counts). Each series is drawn in the colour (a colour resource id) at the same
 * index. The data list is read at every draw, so the owner changes it in place and calls
 * invalidate().
 */
public class CustomCurveChart extends View
{
	private String[] m_xLabel;
	private String[] m_yLabel;
	private List<int[]> m_listData;
	private List<Integer> m_listColor;
	private int m_s32YStep;
	private boolean m_bIsCurve;

	private float m_fDensity;
	private Paint m_axisPaint;
	private Paint m_textPaint;
	private Paint m_linePaint;
	private Paint m_pointPaint;

	/**
	 * bIsCurve draws smooth curves through the points instead of straight segments.
	 */
	public CustomCurveChart(Context context, String[] xLabel, String[] yLabel, List<int[]> listData,
			List<Integer> listColor, int s32YStep, boolean bIsCurve)
	{
		super(context);
		m_xLabel = xLabel;
		m_yLabel = yLabel;
		m_listData = listData;
		m_listColor = listColor;
		m_s32YStep = s32YStep;
		m_bIsCurve = bIsCurve;
		m_fDensity = getResources().getDisplayMetrics().density;
		m_axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_axisPaint.setColor(Color.parseColor("#CCCCCC"));
		m_axisPaint.setStrokeWidth(m_fDensity);
		m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_textPaint.setColor(Color.parseColor("#666666"));
		m_textPaint.setTextSize(11 * m_fDensity);
		m_linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_linePaint.setStyle(Paint.Style.STROKE);
		m_linePaint.setStrokeWidth(2 * m_fDensity);
		m_pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int s32Width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Height defaults to 260 dp unless the parent fixes it.
		int s32Height = resolveSize((int) (260 * m_fDensity), heightMeasureSpec);
		setMeasuredDimension(s32Width, s32Height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Two y labels are needed for a row height, and a positive step is needed to scale values;
		// otherwise nothing is drawn.
		if (m_xLabel.length == 0 || m_yLabel.length < 2 || m_s32YStep <= 0)
		{
			return;
		}
		float fLabelWidth = 0;
		for (String strLabel : m_yLabel)
		{
			fLabelWidth = Math.max(fLabelWidth, m_textPaint.measureText(strLabel));
		}
		float fLeft = getPaddingLeft() + fLabelWidth + 8 * m_fDensity;
		float fRight = getWidth() - getPaddingRight() - 16 * m_fDensity;
		float fTop = getPaddingTop() + 12 * m_fDensity;
		float fBottom = getHeight() - getPaddingBottom() - 20 * m_fDensity;
		// Five y labels give four rows between the bottom and top lines.
		float fRowHeight = (fBottom - fTop) / (m_yLabel.length - 1);
		// Each x label owns a column, and points sit in the middle of it.
		float fColWidth = (fRight - fLeft) / m_xLabel.length;

		// y labels with a grid line each, x labels under the middle of their columns
		for (int i = 0; i < m_yLabel.length; i++)
		{
			float fY = fBottom - i * fRowHeight;
			canvas.drawLine(fLeft, fY, fRight, fY, m_axisPaint);
			canvas.drawText(m_yLabel[i], getPaddingLeft(), fY + m_textPaint.getTextSize() / 3, m_textPaint);
		}
		canvas.drawLine(fLeft, fTop, fLeft, fBottom, m_axisPaint);
		for (int i = 0; i < m_xLabel.length; i++)
		{
			float fX = fLeft + (i + 0.5f) * fColWidth;
			canvas.drawText(m_xLabel[i], fX - m_textPaint.measureText(m_xLabel[i]) / 2,
					fBottom + m_textPaint.getTextSize() * 1.5f, m_textPaint);
		}

		// Five labels with a step of 5000 give a top value of 4 * 5000 = 20000.
		float fMaxValue = (float) (m_yLabel.length - 1) * m_s32YStep;
		for (int s = 0; s < m_listData.size(); s++)
		{
			int[] values = m_listData.get(s);
			int s32Color = Color.BLACK;
			if (m_listColor != null && s < m_listColor.size())
			{
				// The colour list holds resource ids, not colours. A series without an entry is
				// drawn black.
				s32Color = getResources().getColor(m_listColor.get(s));
			}
			m_linePaint.setColor(s32Color);
			m_pointPaint.setColor(s32Color);
			Path path = new Path();
			float fLastX = 0, fLastY = 0;
			// Values beyond the last x label are not drawn; a shorter series simply stops early.
			int s32Count = Math.min(values.length, m_xLabel.length);
			for (int i = 0; i < s32Count; i++)
			{
				float fX = fLeft + (i + 0.5f) * fColWidth;
				// Negative values are drawn at 0. With step 5000 and 40 px rows, 7500 is 1.5 rows,
				// 60 px above the bottom.
				float fY = fBottom - Math.min(fMaxValue, Math.max(0, values[i])) / m_s32YStep * fRowHeight;
				if (i == 0)
				{
					path.moveTo(fX, fY);
				}
				else if (m_bIsCurve)
				{
					float fMidX = (fLastX + fX) / 2;
					// Both control points lie at the middle x and at the end heights, so the curve
					// never rises above or dips below its two points.
					path.cubicTo(fMidX, fLastY, fMidX, fY, fX, fY);
				}
				else
				{
					path.lineTo(fX, fY);
				}
				canvas.drawCircle(fX, fY, 3 * m_fDensity, m_pointPaint);
				fLastX = fX;
				fLastY = fY;
			}
			canvas.drawPath(path, m_linePaint);
		}
	}
}
