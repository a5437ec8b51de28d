/*
 * Draws a draggable 24-hour time scale whose centre line marks the selected time, shades recorded
 * segments, and reports the chosen time when a drag or fling ends. m_fMove holds the pixel
 * distance of the centre from 00:00, and m_fScaleUnit holds the pixels per hour. Each onDraw
 * clamps m_fMove and derives the hour, minute and second from it. Touch moves and Scroller flings
 * change m_fMove; when motion stops, FingerMoveTime snaps it onto a segment given by setVideoTime
 * and calls the listener. seekToTime positions the scale from outside but is ignored while a
 * gesture is unsettled.
 */
package com.zenratro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.dravilia.R;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.ToastUtil;

import java.util.List;

public class TimeBarScaleGlnkView extends View
{

    private float m_fHeight;
    private float m_fWidth;
    /**
     * Pixel distance from the 00:00 tick to the centre line, kept within 0..m_fMoveMaxRange by
     * drawScaleLine; at 120 px per hour a value of 150 means 01:15.
     */
    private float m_fMove;

    /**
     * Previous x of the finger or of the Scroller; countMoveEnd sets it to 0 so that a fling,
     * which starts at x = 0, yields correct deltas.
     */
    private float m_fLastX;

    /**
     * Zoom factor, toggled between 1 and 2 by setScaleUnit.
     */
    private int m_s32ScaleVal = 1;

    /**
     * Density-independent pixels per hour at zoom 1; the constructor multiplies it by the screen
     * density.
     */
    private static final int ITEM_HALF_DIVIDER = 60; // 全局的比例

    /**
     * Height of each hour tick in dp.
     */
    private static final int ITEM_MAX_HEIGHT = 20;
	private static final int INDEX_WIDTH = 4;

    private static final String MIDDLE_LINE_COLOR = "#FA690C"; //颜色

    private Paint m_middlePaint;
    // 滑动过程中不响应 seekToTime
    private boolean m_bIsMoving;

    private static final int TEXT_SIZE = 16;

    /**
     * The four row positions are recomputed in every onDraw from the view height and density:
     * m_fLineTop..m_fLineBottom is the lower tick row, and m_fLineAbove..m_fLineTopAbove is the
     * upper one.
     */
    private float m_fLineTop;

    private float m_fLineBottom;

    private float m_fTextWidth;

    private Paint m_bgColorPaint;

    /**
     * Pixels per hour at zoom 1; m_fScaleUnit is this value times m_s32ScaleVal.
     */
    private float m_fScaleDefaultUnit;

    private float m_fLineTopAbove;

    private float m_fLineAbove;

    private float m_fScaleUnit;

    /**
     * Largest allowed m_fMove, which is 24 hours at the current scale.
     */
    private float m_fMoveMaxRange;

    /**
     * Offset added by getPositionOffset; initOffSet derives it from minute and second, which are
     * zero at construction, so it starts at 0.
     */
    private float m_fMoveMin;

    private TextPaint m_dateAndTimePaint;

    private int m_s32Hour;

    private int m_s32Minute;

    private int m_s32Second;

    private TextPaint m_textPaint;

    private float m_fDensity;

    private OnValueChangeListener m_onValueChangeListener;

	private VelocityTracker m_velocityTracker;

	private int m_s32MinVelocity;

	private Paint m_linePaint;

	private Scroller m_scroller;

	/**
	 * Whole hour under the centre line; drawScaleLine clamps it to 0..24 and shows it as the hour.
	 */
	private int m_s32Value;

	private int m_s32Year;

	private int m_s32Mon;

	private int m_s32Day;

	/**
	 * Recorded segments whose getTimeS and getTimeE are used as seconds of the day; null or empty
	 * means nothing is shaded and every stop shows the no-replay tip.
	 */
	private List<StructReplayTimeLine.StructTime> m_listTime;

    public TimeBarScaleGlnkView(Context context, AttributeSet attrs)
    {
		super(context, attrs);
		m_scroller = new Scroller(getContext());
        m_fDensity = getResources().getDisplayMetrics().density;
        // Minimum fling speed that countVelocityTracker uses to choose between flinging and
        // settling at once.
        m_s32MinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        m_linePaint = new Paint();
        m_linePaint.setStrokeWidth(2);
        m_linePaint.setColor(Color.parseColor("#464646"));

        m_bgColorPaint = new Paint();
        m_bgColorPaint.setStrokeWidth(2);
        m_bgColorPaint.setColor(Color.parseColor("#AA00a3dd"));

        m_textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        m_textPaint.setTextSize(TEXT_SIZE * m_fDensity);

        m_dateAndTimePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        m_dateAndTimePaint.setTextSize(18 * m_fDensity);
		m_dateAndTimePaint.setColor(getResources().getColor(R.color.theme));

        m_middlePaint = new Paint();
        // The scale starts at zoom 1; for example, 60 dp per hour is 120 px at density 2, so the
        // whole day spans 2880 px.
        m_fScaleUnit = m_fScaleDefaultUnit = ITEM_HALF_DIVIDER * m_fDensity;
        // Zeroes the time and sets m_fMove, m_fMoveMin and m_fMoveMaxRange, which needs
        // m_fScaleUnit to be assigned just before.
        initDateAndTime();
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener)
    {
        m_onValueChangeListener = onValueChangeListener;
    }

    private void initOffSet()
    {
        // Converts minute and second into a pixel offset inside the hour; 15:00 at 120 px per hour
        // gives 30.
        m_fMoveMin = m_fMove = (m_s32Minute * 60 + m_s32Second) * m_fScaleUnit / 3600F;
        m_fMoveMaxRange = m_fScaleUnit * 24;
    }

    private void initDateAndTime()
    {
        m_s32Hour = 0;
        m_s32Minute = 0;
        m_s32Second = 0;
		m_s32Value = 0;
        initOffSet();
    }

    /**
     * Toggles zoom between 1 and 2 and returns the new factor; scaling m_fMove by the same factor
     * keeps the time under the centre line, so 150 px at 01:15 becomes 300 px once an hour is 240
     * px wide.
     */
    public int setScaleUnit()
    {
        if (m_s32ScaleVal == 1)
        {
            m_s32ScaleVal = 2;
        }
        else if (m_s32ScaleVal == 2)
        {
            m_s32ScaleVal = 1;
        }
        else
        {
            m_s32ScaleVal = 1;
        }
        m_fScaleUnit = m_fScaleDefaultUnit * m_s32ScaleVal;
        m_fMoveMaxRange = 24 * m_fScaleUnit;
        // 由于之前的比例缩小了N倍，那么现在数值也要变化一下
        if (m_s32ScaleVal == 2)
        {
            m_fMove = m_fMove * 2;
        }
        else
        {
            m_fMove = m_fMove / 2;
        }
        postInvalidate();
        return m_s32ScaleVal;
    }

    @Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Size cached for drawing and for getPositionByTime.
        m_fWidth = getWidth();
        m_fHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
	protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Tick rows sit about 140 px on either side of a point 20 dp below the middle, shifted by
        // padding.
        m_fLineBottom = m_fHeight / 2 + 20 * m_fDensity + 140 - getPaddingBottom();
        m_fLineAbove = m_fHeight / 2 + 20 * m_fDensity - 140 - getPaddingTop();
        m_fLineTop = m_fLineBottom - ITEM_MAX_HEIGHT * m_fDensity;
        m_fLineTopAbove = m_fLineAbove + ITEM_MAX_HEIGHT * m_fDensity;
        // The scale is drawn first so the centre line is painted over it.
        drawScaleLine(canvas);
        drawMiddleLine(canvas);
    }

    /**
     * Clamps state, derives the hour, minute and second from m_fMove, and draws the time text. It
     * then walks outward from the current hour tick, one hour per step on both sides, until both
     * sides pass the view edges, and finally shades the recorded segments.
     */
    private void drawScaleLine(Canvas canvas)
    {
        canvas.save();
        float width = m_fWidth;
        if (m_s32Value > 24)
        {
            m_s32Value = 24;
        }
        else if(m_s32Value < 0 )
        {
            m_s32Value = 0;
        }
        if(m_fMove < 0)
        {
        	m_fMove = 0;
        }
        else if(m_fMove > m_fMoveMaxRange)
        {
        	m_fMove = m_fMoveMaxRange;
        }
        m_s32Hour = m_s32Value;
        // The fractional part of the hour becomes minutes and seconds; for example, (150 - 120) /
        // 120 = 0.25 at 01:15.
        countMinAndSecond((m_fMove - (m_s32Value * m_fScaleUnit)) / m_fScaleUnit);
        boolean hasRightFlag = true;
        boolean hasLeftFlag = true;
        drawTimeText(canvas);
        for (int i = 0;; i++)
        {
            // Tick for hour m_s32Value + i: the centre, minus the distance already moved into the
            // current hour, plus i hours.
            float x = width / 2 - (m_fMove - (m_s32Hour * m_fScaleUnit)) + i * m_fScaleUnit;
            
            //绘制刻度尺右方向的竖线 
            if (hasRightFlag && x + getPaddingRight() < m_fWidth)
            {
                // Only hours 0 to 24 get ticks and labels; the baseline piece to the left is
                // skipped at hour 0, so nothing extends before midnight.
                if (((m_s32Value + i) >= 0) && (m_s32Value + i) < 25)
                {
                    if (m_s32Value + i > 0)
                    {
                        canvas.drawLine(x - m_fScaleUnit, m_fLineBottom, x + m_fScaleUnit, m_fLineBottom, m_linePaint);
                        canvas.drawLine(x - m_fScaleUnit, m_fLineAbove, x + m_fScaleUnit, m_fLineAbove, m_linePaint);
                    }
                    canvas.drawLine(x, m_fLineTop, x, m_fLineBottom, m_linePaint);
                    canvas.drawLine(x, m_fLineTopAbove, x, m_fLineAbove, m_linePaint);
                

                    m_fTextWidth = Layout.getDesiredWidth(int2Str(m_s32Value + i), m_textPaint);
                    canvas.drawText(int2Str(m_s32Value + i), x - m_fTextWidth / 2, m_fHeight - m_fLineAbove, m_textPaint);
                }
            }
            else
            {
                // Once a tick passes the right edge, this side stays finished for the rest of the
                // loop.
                hasRightFlag = false;
                if ((m_s32Value + i) >= 0 && (m_s32Value + i) < 25 && m_s32Value + i > 0)
                {
                    canvas.drawLine(x - m_fScaleUnit, m_fLineBottom, x, m_fLineBottom, m_linePaint);
                }
            }

            if (i > 0 )
            {
                // Mirror tick for hour m_s32Value - i; i = 0 is skipped because that tick was
                // drawn above.
                x = width / 2 - (m_fMove - (m_s32Hour * m_fScaleUnit)) - i * m_fScaleUnit;
                
				//绘制刻度尺左方向的竖线                
                if (hasLeftFlag && x > getPaddingLeft())
                {
                    if ((m_s32Value - i) >= 0)
                    {
                        if (m_s32Value - i > 0)
                        {
                            canvas.drawLine(x - m_fScaleUnit, m_fLineBottom, x, m_fLineBottom, m_linePaint);
                            canvas.drawLine(x - m_fScaleUnit, m_fLineAbove, x, m_fLineAbove, m_linePaint);
                        }
                        canvas.drawLine(x, m_fLineTop, x, m_fLineBottom, m_linePaint);
                        canvas.drawLine(x, m_fLineTopAbove, x, m_fLineAbove, m_linePaint);

                        m_fTextWidth = Layout.getDesiredWidth(int2Str(m_s32Value - i), m_textPaint);
                        canvas.drawText(int2Str(m_s32Value - i), x - m_fTextWidth / 2, m_fHeight - m_fLineAbove, m_textPaint);
                    }
                }
                else
                {
                    hasLeftFlag = false;
                }
            }

            // Both sides are off-screen, so the loop ends here, after the segments are shaded on
            // top of the ticks; this is the loop's only exit.
            if (!hasLeftFlag && !hasRightFlag)
            {
            	if(null != m_listTime && m_listTime.size()>0)
            	{
            		calculateDrawPosition(canvas);
            	}
				canvas.restore();
				return;
            }
        }
    }

	/**
	 * Screen x of a second of the day relative to the time under the centre line; at 01:15:00
	 * (4500 s) and 120 px per hour, 3600 s lies 900 s earlier, so x = width/2 - 30.
	 */
	private float getPositionByTime(int s32SecondOfDay)
	{
		long alreadySelectSecond = m_s32Hour * 3600 + m_s32Minute * 60 + m_s32Second - s32SecondOfDay;
		if (alreadySelectSecond >= 0)
		{
			return (float) (m_fWidth / 2 - alreadySelectSecond * 1.0 * m_fScaleUnit / 3600);
		}
		else
		{
			return (float) (m_fWidth / 2 - alreadySelectSecond * 1.0 * m_fScaleUnit / 3600);
		}
	}

	/**
	 * Maps a second of the day onto the m_fMove scale so the two can be compared; 3600 s with a
	 * 2880 px range gives 120 plus m_fMoveMin.
	 */
	private float getPositionOffset(int s32SecondOfDay)
	{
		// 当前时间距离起始点的距离
		float distanceOfSelect = m_fMoveMaxRange * s32SecondOfDay /86400f;
		return m_fMoveMin + distanceOfSelect ;
	}

    /**
     * Draws the centre time as zero-padded HH:MM:SS, then the date.
     */
    private void drawTimeText(Canvas canvas)
    {
        StringBuilder sb = new StringBuilder();
        if (m_s32Hour < 10)
        {
            sb.append("0");
        }
        sb.append(m_s32Hour);
        sb.append(":");
        if (m_s32Minute < 10)
        {
            sb.append("0");
        }
        sb.append(m_s32Minute);
        sb.append(":");
        if (m_s32Second < 10)
        {
            sb.append("0");
        }
        sb.append(m_s32Second);
        String strPaintTime = sb.toString();
        m_fTextWidth = Layout.getDesiredWidth(strPaintTime, m_textPaint);
        canvas.drawText(strPaintTime, m_fWidth / 2 - 35 * m_fDensity, m_fHeight - 2 * m_fLineAbove - 5, m_dateAndTimePaint);
        drawDateText(canvas);
    }

    private void drawDateText(Canvas canvas)
    {
        // Zero-padded yyyy-MM-dd built from the date stored by setVideoTime.
        String strPaintDate = String.format("%04d-%02d-%02d", m_s32Year, m_s32Mon, m_s32Day);
        m_fTextWidth = Layout.getDesiredWidth(strPaintDate, m_textPaint);
        canvas.drawText(strPaintDate, m_fWidth / 2 - m_fTextWidth + 35 * m_fDensity, 100, m_dateAndTimePaint);
    }

    /**
     * Splits a fraction of an hour into truncated minutes and seconds; 0.2575 gives 15.45 min, so
     * 15 min and 27 s.
     */
    private void countMinAndSecond(float moveMinAndSecond)
    {
        float fMinutes = moveMinAndSecond * 60;
        m_s32Minute = (int) fMinutes;
        m_s32Second = (int) ((fMinutes - m_s32Minute) * 60);
    }

    // 绘制中间的时间指示线
    private void drawMiddleLine(Canvas canvas)
    {
        canvas.save();
        m_middlePaint.setStrokeWidth(4);
        m_middlePaint.setColor(Color.parseColor(MIDDLE_LINE_COLOR));
        // Vertical line at the horizontal centre, the point that m_fMove refers to.
        canvas.drawLine(m_fWidth / 2, m_fLineTop - 220, m_fWidth / 2, m_fLineBottom, m_middlePaint);
        canvas.restore();
    }

    @Override
	public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
		int currentX = (int) event.getX();
		// One tracker is obtained and then reused for every later gesture.
		if(null == m_velocityTracker)
		{
			m_velocityTracker = VelocityTracker.obtain();
		}
		m_velocityTracker.addMovement(event);
        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
		    m_bIsMoving = true;  
            // Stopping a running fling lets the finger take over at once.
            m_scroller.forceFinished(true);
            m_fLastX = currentX;
            break;
        case MotionEvent.ACTION_MOVE:
		    m_bIsMoving = true;
            // Dragging right (x grows) lowers m_fMove, which moves toward earlier times.
            m_fMove += (m_fLastX - currentX);
			changeMoveAndValue();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
			// countMoveEnd resets m_fLastX to 0 before any fling starts from x = 0, so
			// computeScroll's first delta uses the same origin.
			countMoveEnd();  
			countVelocityTracker();
        	// Returns early, so m_fLastX keeps the 0 that countMoveEnd just set.
        	return false;
		}
		m_fLastX = currentX;
        return true;
    }

	/**
	 * Sets m_s32Value to the truncated hour of m_fMove (150 / 120 gives 1) and requests a redraw;
	 * a quotient of exactly 0 leaves m_s32Value as it was.
	 */
	private void changeMoveAndValue()
	{
		float fHours = m_fMove/m_fScaleUnit;
		if(Math.abs(fHours) > 0)
		{
			m_s32Value = (int)fHours;
			postInvalidate();
		}
	}
	
    private void countVelocityTracker()
	{
		// Velocity is in px per second, capped at 1500; anything faster than the system minimum
		// starts an unbounded horizontal fling from x = 0, otherwise the position is settled
		// immediately.
		m_velocityTracker.computeCurrentVelocity(1000, 1500);
		float xVelocity = m_velocityTracker.getXVelocity();
		if (Math.abs(xVelocity) > m_s32MinVelocity)
		{
			m_scroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
		}
		else
		{
			FingerMoveTime();
		}
	}

	private void countMoveEnd()
    {
        m_fLastX = 0;
		postInvalidate();
    }

	@Override
	public void computeScroll()
	{
		super.computeScroll();
		// Each fling frame feeds the Scroller's x change into m_fMove the same way a drag does; at
		// the final x the position is settled and m_fLastX is reset.
		if (m_scroller.computeScrollOffset())
		{
			if (m_scroller.getCurrX() == m_scroller.getFinalX())
			{
				FingerMoveTime(); // 惯性滑动停止后校正位置
				countMoveEnd();
			}
			else
			{
				int currX = m_scroller.getCurrX();
				m_fMove += (m_fLastX - currX);
				changeMoveAndValue();
				m_fLastX = currX;
			}
		}
	}
	/**
	 * Settles the position against the segments in list order. If m_fMove lies before a segment's
	 * start it jumps to that start (state 2), and if it is inside the segment it stays (state 1).
	 * With no match or no segments, a tip is shown instead of notifying the listener. Clearing
	 * m_bIsMoving lets seekToTime act again.
	 */
	private void FingerMoveTime()
	{
		if(null != m_listTime && m_listTime.size()>0)
		{
			float fingerPosition = m_fMove;
			int s32ReplayState = 0;
			for(StructReplayTimeLine.StructTime structTime:m_listTime)
			{
				float positionS = getPositionOffset(structTime.getTimeS());
				float positionE = getPositionOffset(structTime.getTimeE());
				if(fingerPosition>= 0 && fingerPosition < positionS)
				{
					// 落在录像段之前，跳到该段起点
					m_fMove = positionS;
					// The time fields are recomputed here so the listener gets the snapped time
					// rather than the last drawn one.
					m_s32Value = (int) (m_fMove / m_fScaleUnit);
					m_s32Hour = m_s32Value;
					countMinAndSecond((m_fMove - (m_s32Value * m_fScaleUnit)) / m_fScaleUnit);
					s32ReplayState = 2;
					invalidate();
					break;
				}
				else if(fingerPosition >= positionS && fingerPosition < positionE)
				{
					s32ReplayState = 1;
					break;
				}
			}
			if(0 == s32ReplayState)//无回放录像
			{
				ToastUtil.showTips(R.string.all_no_replay);
			}
			else
			{
				 if(null!= m_onValueChangeListener)
		         {
		             // The hour, minute and second come from the fields last set by drawScaleLine
		             // or by the snap above.
		             m_onValueChangeListener.onValueChange(m_s32Year,m_s32Mon,m_s32Day,m_s32Hour,m_s32Minute,m_s32Second);
		         }
			}
		}
		else
		{
			ToastUtil.showTips(R.string.all_no_replay);
		}
		m_bIsMoving = false;
	}
    //01:00
    private String int2Str(int vaule)
    {
        // Clamps the value to 0..24 and formats it as a whole hour in HH:00 form; 7 gives 07:00.
        if (vaule > 24)
        {
            vaule = 24;
        }
        else if (vaule < 0)
        {
            vaule = 0;
        }
        StringBuilder sb = new StringBuilder();
        if (vaule < 10)
        {
            sb.append("0");
        }
        sb.append(vaule);
        sb.append(":00");
        return sb.toString();
    }
    
    /**
     * Keeps the caller's segment list and date; the hour, minute and second set here are replaced
     * on the next draw by values derived from m_fMove.
     */
    public void setVideoTime(StructReplayTimeLine replayTimeLine)
    {
        m_listTime = replayTimeLine.getListTime(); 
        m_s32Year  = replayTimeLine.getYear();
        m_s32Mon = replayTimeLine.getMon();
        m_s32Day  = replayTimeLine.getDay();
        m_s32Hour  = replayTimeLine.getHour();
        m_s32Minute = replayTimeLine.getMin();
        m_s32Second = replayTimeLine.getSecond();
        invalidate();
    }
    
    /**
     * Shades every segment; it is called only when the list is non-empty.
     */
    private void calculateDrawPosition(Canvas canvas)
    {
        int i = 0;
        while(i < m_listTime.size())
        {
            StructReplayTimeLine.StructTime structTime = m_listTime.get(i);
            drawBgColor(canvas,structTime.getTimeS(),structTime.getTimeE());
            i++;
        }
    }
    
    private void drawBgColor(Canvas canvas,int beginPosition,int endPosition)
    {
        float beginX  = getPositionByTime(beginPosition);
        float endX =  getPositionByTime(endPosition);
        // The band spans from above the upper row down to the lower baseline, between the
        // segment's start x and end x.
        canvas.drawRect(beginX, m_fHeight - 2 * m_fLineAbove, endX, m_fLineBottom, m_bgColorPaint);
    }

    /**
     * Dropping the segments removes the shading and makes any later stop show the no-replay tip.
     */
    public void reset()
    {
        m_listTime = null;
        invalidate();
    }
	public void seekToTime(StructReplayTimeLine replayTimeLine)
	{
		if (m_bIsMoving)
		{
			return;
		}
		int hour = replayTimeLine.getHour();
		int minite = replayTimeLine.getMin();
		int second = replayTimeLine.getSecond();
		m_s32Value = hour; 
		// Converts the time to pixels; 01:15:00 at 120 px per hour gives 1.25 * 120 = 150.
		m_fMove = (hour + minite / 60f + second / 3600f) * m_fScaleUnit;
		invalidate();
	}

    public interface OnValueChangeListener
    {
        void onValueChange(int year, int month,
				int day,int hour,int minute,int second);
    }
}
