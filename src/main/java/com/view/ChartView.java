/*
 * Draws a seven-day line chart of two series, alarm and fault counts. The x axis is labelled with
 * dates ending today and the y axis with three value ticks. onMeasure records the view size, works
 * out the plot area inside fixed margins and creates the paints, so drawing depends on a measure
 * pass having run first. onDraw paints the axes and labels, then both polylines, then the point
 * markers with their values. setData and setDataNew fill the seven-slot arrays, set the y maximum
 * and tick labels, and invalidate. getPoints turns values into the pixel positions that both the
 * lines and the markers use.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 动态绘图
 * 
 */
public class ChartView extends View {
	private static final String TAG = "BrokenLineChart";

	private float radius = 5;

	private int mViewHeight;
	private int mViewWidth;

	private Paint mCirclePaint, mTextPaint, mBorderLinePaint;
	private Paint m_paintBrokenLine, n_paintBrokenLine,nCirclePaint;
	private float mNeedDrawWidth, mNeedDrawHeight;

	public ChartView(Context context) {
		super(context);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Pixel margins around the plot area, leaving room for the tick and date labels.
	 */
	private float mBrokenLineLeft = 60;
	private float mBrokenLineTop = 40;
	private float mBrokenLineBottom = 30;
	private float mBrokenLinerRight = 80;

	/**
	 * Y tick labels from top to bottom: maximum, half, zero.
	 */
	private int[] m_arrayValueText = { 100, 50, 0 };
	private String[] m_arrayTextTime = new String[7];
	private Calendar m_calendar;

	/**
	 * One slot per day; index 6 is today and index 0 is six days earlier, matching the date
	 * labels.
	 */
	private int[] m_arrayAlarmValue = new int[7];
	private int[] m_arrayFaultValue = new int[7]; // 故障

	/**
	 * The value that maps to the top of the plot area in getPoints.
	 */
	private int m_s32MaxValue = 100;

	/**
	 * 设置日期,横坐标显示
	 */
	public String[] setDaytTime(String[] pTime) {
		m_calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.CHINESE);
		m_calendar.setTime(new Date());
		for (int i = 6; i >= 0; i--) {
			pTime[i] = m_calendar.get(Calendar.MONTH) + 1 + "-" + m_calendar.get(Calendar.DATE);;
			// True when the day i points at lies in the previous month.
			if (m_calendar.get(Calendar.DATE) <= (6 - i)) {
				Calendar calendarCur = Calendar.getInstance(TimeZone.getDefault(), Locale.CHINESE);
				calendarCur.add(Calendar.MONTH, -1);
				calendarCur.set(Calendar.DATE, calendarCur.getActualMaximum(Calendar.DAY_OF_MONTH));
				// Counts back from the last day of the previous month. On day 3, after a 31-day
				// month, slot 3 gives 31 and slot 2 gives 30.
				pTime[i] = calendarCur.get(Calendar.MONTH) + 1 + "-" + (calendarCur.get(Calendar.DATE) - (6 - m_calendar.get(Calendar.DATE) -i));
			} else {
				// Same month: slot i is 6 - i days back, e.g. on day 20, slot 0 is 14. The +1
				// turns Calendar's 0-based month into a 1-based one.
				pTime[i] = m_calendar.get(Calendar.MONTH) + 1 + "-" + (m_calendar.get(Calendar.DATE) - (6 -i));
			}
		}
		return pTime;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewHeight = getMeasuredHeight();// 获取控件的高度
		mViewWidth = getMeasuredWidth();// 获取控件的宽度

		// Must follow the size capture above, since the plot area is derived from mViewWidth and
		// mViewHeight.
		initNeedDrawWidthAndHeight();
		initPaint();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制一些背景，辅助线等
		LogUtil.d("onDraw()");
		// Axes go first so the lines and markers paint over them, and markers go last so they
		// cover the line joints.
		DrawBorderLineAndText(canvas);
		// 绘制曲线
		DrawBrokenLine(canvas);
		DrawBrokenLine2(canvas);
		// 画点
		DrawLineCircle(canvas);
		DrawLineCircle2(canvas);
	}

	private void DrawLineCircle(Canvas canvas) {

		Point[] points = getPoints(0, m_arrayAlarmValue, mNeedDrawHeight, mNeedDrawWidth, m_s32MaxValue, mBrokenLineLeft, mBrokenLineTop);

		for (int i = 0; i < points.length; i++) {
			Point point = points[i];

			// The white fill blanks the line under the marker before the red ring is stroked over
			// it.
			mCirclePaint.setColor(Color.WHITE);
			mCirclePaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(point.x, point.y, radius, mCirclePaint);

			mCirclePaint.setColor(Color.RED);
			mCirclePaint.setStyle(Paint.Style.STROKE);
			mCirclePaint.setStrokeWidth(5);

			// Sets mTextPaint for this pass; DrawLineCircle2 runs after it and reuses the same red
			// 18 px text for fault values.
			mTextPaint.setColor(Color.RED);
			mTextPaint.setTextSize(18);

			canvas.drawCircle(point.x, point.y, radius, mCirclePaint);
			// Places the value label two radii left of and 15 px above the point.
			canvas.drawText(String.valueOf(m_arrayAlarmValue[i]), point.x - radius * 2, point.y - 15, mTextPaint);
		}
	}
	
	   private void DrawLineCircle2(Canvas canvas) {

			Point[] points = getPoints(1, m_arrayFaultValue, mNeedDrawHeight, mNeedDrawWidth, m_s32MaxValue, mBrokenLineLeft, mBrokenLineTop);

			for (int i = 0; i < points.length; i++) {
				Point point = points[i];

				nCirclePaint.setColor(Color.WHITE);
				nCirclePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(point.x, point.y, radius, nCirclePaint);

				nCirclePaint.setColor(Color.RED);
				nCirclePaint.setStyle(Paint.Style.STROKE);
				nCirclePaint.setStrokeWidth(5);

				canvas.drawCircle(point.x, point.y, radius, nCirclePaint);
				canvas.drawText(String.valueOf(m_arrayFaultValue[i]), point.x - radius * 2, point.y - 15, mTextPaint);
			}
		}


	/**
	 * 画告警曲线
	 * 
	 * @param canvas
	 */
	private void DrawBrokenLine(Canvas canvas) {
		Point point;
		Path mPath = new Path();
		m_paintBrokenLine.setColor(Color.BLUE);
		m_paintBrokenLine.setStrokeWidth(5);
		// The series is chosen by type 0 inside getPoints.
		Point[] points = getPoints(0, m_arrayAlarmValue, mNeedDrawHeight, mNeedDrawWidth, m_s32MaxValue, mBrokenLineLeft, mBrokenLineTop);

		for (int i = 0; i < points.length; i++) {
			point = points[i];
			if (i == 0) {
				mPath.moveTo(point.x, point.y);
			} else {
				mPath.lineTo(point.x, point.y);
			}

			canvas.drawPath(mPath, m_paintBrokenLine);
		}
	}
	
	 /**
     * 画故障曲线
     * 
     * @param canvas
     */
    private void DrawBrokenLine2(Canvas canvas) {
        Point point;
        Path mPath = new Path();
        n_paintBrokenLine.setColor(Color.GREEN);
        n_paintBrokenLine.setStrokeWidth(5);
        Point[] points = getPoints(1, m_arrayFaultValue, mNeedDrawHeight, mNeedDrawWidth, m_s32MaxValue, mBrokenLineLeft, mBrokenLineTop);

        for (int i = 0; i < points.length; i++) {
            point = points[i];
            if (i == 0) {
                mPath.moveTo(point.x, point.y);
            } else {
                mPath.lineTo(point.x, point.y);
            }

            canvas.drawPath(mPath, n_paintBrokenLine);
        }
    }

	/**
	 * 绘制边界线和显示文字
	 * 
	 * @param canvas
	 */
	private void DrawBorderLineAndText(Canvas canvas) {

		// Rebuilt on every draw, so the date labels follow the current day.
		setDaytTime(m_arrayTextTime);

		mBorderLinePaint.setColor(Color.BLACK);
		// 左边的线
		canvas.drawLine(mBrokenLineLeft, mBrokenLineTop - 10, mBrokenLineLeft, mViewHeight - mBrokenLineBottom, mBorderLinePaint);
		// 底部的线
		canvas.drawLine(mBrokenLineLeft, mViewHeight - mBrokenLineBottom, mViewWidth, mViewHeight - mBrokenLineBottom, mBorderLinePaint);

		// Vertical spacing between the three y ticks: two intervals, e.g. a 330 px plot gives 165
		// px.
		float xItemLength = mNeedDrawHeight / (m_arrayValueText.length - 1);
		// Seven dates give six intervals across the plot width, matching the x spacing in
		// getPoints.
		float xTextItemLength = mNeedDrawWidth / (m_arrayTextTime.length - 1);

		mBorderLinePaint.setTextAlign(Paint.Align.CENTER);
		mBorderLinePaint.setTypeface(Typeface.DEFAULT_BOLD);
		mBorderLinePaint.setColor(Color.GRAY);

		// 画y轴对应的刻度
		for (int i = 0; i < m_arrayValueText.length; i++) {
			float y = xItemLength * i;
			if (i == 0) {
				// The top tick gets only its label. The lower ticks also get a grid line; the zero
				// line falls on the bottom axis.
				canvas.drawText(m_arrayValueText[i] + "", mBrokenLineLeft - 34, mBrokenLineTop + y, mBorderLinePaint);
			} else {
				// 横向刻度线，从左边线画到右侧留白处
				canvas.drawLine(mBrokenLineLeft, mBrokenLineTop + y, mViewWidth - mBrokenLinerRight, mBrokenLineTop + y, mBorderLinePaint);
				canvas.drawText(m_arrayValueText[i] + "", mBrokenLineLeft - 34, mBrokenLineTop + y, mBorderLinePaint);
			}

		}

		// 画x轴的日期
		for (int i = 0; i < m_arrayTextTime.length; i++) {
			// With the centre alignment set above, each date sits centred under its column of
			// points.
			canvas.drawText(m_arrayTextTime[i] + "", mBrokenLineLeft + xTextItemLength * i, mViewHeight - mBrokenLineBottom / 2.0f + 10, mBorderLinePaint);
		}

	}

	private void initPaint() {
		if (mTextPaint == null) {
			mTextPaint = new Paint();
		}
		initPaint(mTextPaint);

		if (mBorderLinePaint == null) {
			mBorderLinePaint = new Paint();
			// The text size is set only on creation; initPaint(Paint) leaves it alone.
			mBorderLinePaint.setTextSize(20);
		}
		initPaint(mBorderLinePaint);

		// 折线图
		if (m_paintBrokenLine == null) {
			m_paintBrokenLine = new Paint();
		}
		
		
		if (n_paintBrokenLine == null) {
			n_paintBrokenLine = new Paint();
		}
		initPaint(m_paintBrokenLine);
		initPaint(n_paintBrokenLine);
 
		// Both circle paints are created together, and only when neither exists yet.
		if (mCirclePaint == null && nCirclePaint == null) {
			mCirclePaint = new Paint();
			nCirclePaint = new Paint();
		}

		initPaint(mCirclePaint);
		initPaint(nCirclePaint);
	}

	/**
	 * Baseline settings, reapplied on every measure; the draw methods then set colour, width and
	 * style again before drawing.
	 */
	private void initPaint(Paint paint) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
	}

	private void initNeedDrawWidthAndHeight() {
		// 需要绘制的宽度
		mNeedDrawWidth = mViewWidth - mBrokenLineLeft - mBrokenLinerRight;

		// 需要绘制的高度
		mNeedDrawHeight = mViewHeight - mBrokenLineTop - mBrokenLineBottom;
	}

	/**
	 * 计算每个点的位置
	 * 
	 * @param type 0 取告警数据, 其他取故障数据
	 * @param values
	 * @param need_height
	 * @param need_width
	 * @param max_count
	 * @param mPaddingLeft
	 * @param mPaddingTop
	 * @return
	 */
	public Point[] getPoints(int type, int[] values, float need_height, float need_width, int max_count, float mPaddingLeft, float mPaddingTop) {
		// 获取值,得出所占的百分比.高度的百分比.根据比例,算处y的位置
		
		if(type == 0){
			// type 0 selects the alarm array and any other value the fault array, replacing
			// whatever values argument was passed.
			values = m_arrayAlarmValue;
		}else{
			values = m_arrayFaultValue;
		}
		
		float xItemLength = need_width / (values.length - 1);
		Point[] points = new Point[values.length];
		
		for (int j = 0; j < values.length; j++) {
			// y = top + height - value * height / max. With height 330, top 40, max 150 and value
			// 75, that gives 40 + 330 - 165 = 205. A max of 0 puts every point on the bottom line.
			int y = (int) (need_height + mPaddingTop - (max_count == 0 ? 0 : (float) (values[j] / ((double) max_count / need_height))));
			// x = left + j * spacing, cut to int; with 460 px and 7 values the spacing is about
			// 76.7 px.
			points[j] = new Point((int) (j * xItemLength + mPaddingLeft), y);
		}

		return points;
	}

	public void setData(List<ArrayList> listDayCount) {
		m_s32MaxValue = 0;
	
		// Index 1 of the outer list holds alarm counts and index 0 holds fault counts.
		List<Integer> listAlarm = listDayCount.get(1);
		List<Integer> listFault = listDayCount.get(0);
		
		Arrays.fill(m_arrayAlarmValue, 0);
		Arrays.fill(m_arrayFaultValue, 0);
		
		// listFault must be at least as long as listAlarm, and neither may exceed the seven slots.
		// Slots left unfilled stay zero from the fills above.
		for (int i = 0; i < listAlarm.size(); i++) {
			m_arrayAlarmValue[i] = listAlarm.get(i);
			m_arrayFaultValue[i]= listFault.get(i); 
		}
		
		int maxAlarm = 0;
		int maxFault = 0;

		for (int i = 0; i < m_arrayAlarmValue.length; i++) {
			if (maxAlarm < m_arrayAlarmValue[i]) {
				maxAlarm = m_arrayAlarmValue[i];
			}
		}
		
		for (int i = 0; i < m_arrayFaultValue.length; i++) {
			if (maxFault < m_arrayFaultValue[i]) {
				maxFault = m_arrayFaultValue[i];
			}
		}
		
		if(maxAlarm < maxFault){
			m_s32MaxValue = maxFault;
		}else{
			m_s32MaxValue = maxAlarm;
		}

		// Adds 50% headroom, cut to int: a maximum of 10 becomes 15, and a maximum of 0 stays 0.
		m_s32MaxValue+=m_s32MaxValue*0.5;
		m_arrayValueText[0] = m_s32MaxValue;
		// Integer half of the top label, e.g. 15 gives 7.
		m_arrayValueText[1] = m_arrayValueText[0] / 2;
		m_arrayValueText[2] = 0;

		invalidate();
	}

	public void setDataNew(List<Integer> listDayCount) {
		m_s32MaxValue = 0;
		// Only the alarm series is replaced here; fault values from an earlier setData stay.
		Arrays.fill(m_arrayAlarmValue, 0);

		for (int i = 0; i < listDayCount.size(); i++) {
			m_arrayAlarmValue[i] = listDayCount.get(i);
			if (m_s32MaxValue < m_arrayAlarmValue[i]) {
				m_s32MaxValue = m_arrayAlarmValue[i];
			}

			LogUtil.d("Count: " + m_arrayAlarmValue[i]);
		}

		int maxCount = 100;
		// Adds a fixed 100 of headroom rather than a proportion: a maximum of 20 gives ticks 120,
		// 60, 0.
		m_s32MaxValue = m_s32MaxValue + maxCount;
		m_arrayValueText[0] = m_s32MaxValue;
		m_arrayValueText[1] = m_arrayValueText[0] / 2;
		m_arrayValueText[2] = 0;

		invalidate();
	}

}
