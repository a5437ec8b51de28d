package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravilia.R;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.ToastUtil;

import java.util.List;

/**
 * Replay time bar: a 24-hour ruler that scrolls under a fixed middle line, with the day's
 * recorded segments shaded. The time under the middle line is where replay starts; dragging the
 * ruler moves it (snapped into a recording, as in TimeBarScaleGlnkView) and, while playing,
 * restarts the replay there. During play the ruler advances one second per second.
 */
public class TimeBarScaleView extends View
{
	private static final int SECONDS_OF_DAY = 24 * 3600;
	private static final int HOUR_WIDTH = 60;		// dp per hour at scale 1
	private static final int TEXT_SIZE = 14;
	private static final String MIDDLE_LINE_COLOR = "#FA690C";

	private float m_fDensity;
	private float m_fScaleUnit;			// px per hour
	private int m_s32ScaleVal = 1;
	/**
	 * Kept within 0..SECONDS_OF_DAY by the drag and by the tick.
	 */
	private int m_s32SecondOfDay;		// time under the middle line
	private float m_fLastX;
	private boolean m_bIsMoving;
	private boolean m_bIsPlay;

	private List<StructReplayTimeLine.StructTime> m_listTime;
	private int m_s32Year, m_s32Mon, m_s32Day;
	private String m_strDevId;
	private int m_s32Ch, m_s32Type;
	private boolean m_bIsNewJson;
	private VideoBaseView m_videoView;

	private Paint m_linePaint, m_bgColorPaint, m_middlePaint, m_textPaint, m_timePaint;

	/**
	 * Ticks once a second while playing. During a drag the time stays under the finger, but the
	 * chain keeps rescheduling itself.
	 */
	private Runnable m_tickRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (!m_bIsPlay)
			{
				return;
			}
			if (!m_bIsMoving && m_s32SecondOfDay < SECONDS_OF_DAY)
			{
				m_s32SecondOfDay++;
				invalidate();
			}
			// The chain only ends through m_bIsPlay or removeCallbacks in play, stop and detach.
			postDelayed(this, 1000);
		}
	};

	public TimeBarScaleView(Context context)
	{
		this(context, null);
	}

	public TimeBarScaleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_fDensity = getResources().getDisplayMetrics().density;
		m_fScaleUnit = HOUR_WIDTH * m_fDensity;
		m_linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_linePaint.setStrokeWidth(2);
		m_linePaint.setColor(Color.parseColor("#464646"));
		m_bgColorPaint = new Paint();
		m_bgColorPaint.setColor(Color.parseColor("#AA00a3dd"));
		m_middlePaint = new Paint();
		m_middlePaint.setStrokeWidth(4);
		m_middlePaint.setColor(Color.parseColor(MIDDLE_LINE_COLOR));
		m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_textPaint.setTextSize(TEXT_SIZE * m_fDensity);
		m_textPaint.setColor(Color.parseColor("#464646"));
		m_textPaint.setTextAlign(Paint.Align.CENTER);
		m_timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_timePaint.setTextSize(16 * m_fDensity);
		m_timePaint.setColor(Color.parseColor(MIDDLE_LINE_COLOR));
		m_timePaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Device, channel and record type that play() asks the replay for.
	 */
	public void setInfo(String strDevId, int s32Ch, int s32Type)
	{
		m_strDevId = strDevId;
		m_s32Ch = s32Ch;
		m_s32Type = s32Type;
	}

	public void setIsNewJson(boolean bIsNewJson)
	{
		m_bIsNewJson = bIsNewJson;
	}

	public void setVideoView(VideoBaseView videoView)
	{
		m_videoView = videoView;
	}

	/**
	 * Date, segments and the time under the middle line all come from the timeline.
	 */
	public void setVideoTime(StructReplayTimeLine replayTimeLine)
	{
		m_listTime = replayTimeLine.getListTime();
		m_s32Year = replayTimeLine.getYear();
		m_s32Mon = replayTimeLine.getMon();
		m_s32Day = replayTimeLine.getDay();
		// 13:05:30 becomes 13 * 3600 + 5 * 60 + 30 = 47130.
		m_s32SecondOfDay = replayTimeLine.getHour() * 3600 + replayTimeLine.getMin() * 60 + replayTimeLine.getSecond();
		invalidate();
	}

	/**
	 * Forgets the segments; the ruler stays where it is.
	 */
	public void reset()
	{
		m_listTime = null;
		invalidate();
	}

	/**
	 * Toggles the hour width between one and two times the default; the pressed view is marked
	 * selected while zoomed in.
	 */
	public void setScaleUnit(View view)
	{
		m_s32ScaleVal = (m_s32ScaleVal == 1) ? 2 : 1;
		// At scale 2 an hour is 120 dp wide, so the visible span of the day halves.
		m_fScaleUnit = HOUR_WIDTH * m_fDensity * m_s32ScaleVal;
		if (view != null)
		{
			view.setSelected(m_s32ScaleVal == 2);
		}
		invalidate();
	}

	/**
	 * Starts replay at the recording under (or next after) the middle line.
	 */
	public void play()
	{
		if (!seekIntoRecord())
		{
			return;
		}
		m_bIsPlay = true;
		startReplay();
		// Removing the tick first keeps a second play() from running two tick chains.
		removeCallbacks(m_tickRunnable);
		postDelayed(m_tickRunnable, 1000);
	}

	public void stop()
	{
		m_bIsPlay = false;
		removeCallbacks(m_tickRunnable);
		if (m_videoView != null)
		{
			m_videoView.stopReplay();
		}
	}

	private void startReplay()
	{
		if (m_videoView != null)
		{
			// Year, month and day are narrowed to short and byte, and the time goes as seconds of
			// the day.
			m_videoView.setWaitReplayTime(m_strDevId, m_s32Ch, m_s32Type, (short) m_s32Year, (byte) m_s32Mon,
					(byte) m_s32Day, m_s32SecondOfDay, m_bIsNewJson ? 1 : 0);
		}
	}

	/**
	 * Segments are checked in order: a time before a segment jumps to its start, a time inside
	 * one stays. False (with a tip) when the time is past every segment or there are none.
	 */
	private boolean seekIntoRecord()
	{
		// With segments 3600..7200 and 10800..14400, a time of 4000 stays, 8000 jumps to 10800,
		// and 15000 fails.
		if (m_listTime != null)
		{
			for (StructReplayTimeLine.StructTime structTime : m_listTime)
			{
				if (m_s32SecondOfDay < structTime.getTimeS())
				{
					m_s32SecondOfDay = structTime.getTimeS();
					invalidate();
					return true;
				}
				else if (m_s32SecondOfDay < structTime.getTimeE())
				{
					return true;
				}
			}
		}
		ToastUtil.showTips(R.string.all_no_replay);
		return false;
	}

	/**
	 * x of a time of day (seconds) on the ruler; the time under the middle line is at width / 2.
	 */
	public float getPositionByTime(int s32SecondOfDay)
	{
		// With 120 px per hour, a time one hour after the middle line lies 120 px right of centre.
		return getWidth() / 2f + (s32SecondOfDay - m_s32SecondOfDay) * m_fScaleUnit / 3600f;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float fWidth = getWidth();
		float fHeight = getHeight();
		// Two text heights are left below the ruler for the hour labels.
		float fLineBottom = fHeight - getPaddingBottom() - TEXT_SIZE * 2 * m_fDensity;
		float fLineTop = fLineBottom - 12 * m_fDensity;

		if (m_listTime != null)
		{
			for (StructReplayTimeLine.StructTime structTime : m_listTime)
			{
				// Recorded segments are shaded from 20 dp above the ticks down to the base line.
				canvas.drawRect(getPositionByTime(structTime.getTimeS()), fLineTop - 20 * m_fDensity,
						getPositionByTime(structTime.getTimeE()), fLineBottom, m_bgColorPaint);
			}
		}
		// The base line runs only between 00:00 and 24:00, clipped to the view.
		canvas.drawLine(Math.max(0, getPositionByTime(0)), fLineBottom,
				Math.min(fWidth, getPositionByTime(SECONDS_OF_DAY)), fLineBottom, m_linePaint);
		for (int i = 0; i <= 24; i++)
		{
			float x = getPositionByTime(i * 3600);
			if (x < 0 || x > fWidth)
			{
				continue;
			}
			canvas.drawLine(x, fLineTop, x, fLineBottom, m_linePaint);
			canvas.drawText(String.format("%02d:00", i), x, fLineBottom + TEXT_SIZE * 1.5f * m_fDensity, m_textPaint);
		}
		canvas.drawLine(fWidth / 2, getPaddingTop() + 24 * m_fDensity, fWidth / 2, fLineBottom, m_middlePaint);
		canvas.drawText(String.format("%04d-%02d-%02d %02d:%02d:%02d", m_s32Year, m_s32Mon, m_s32Day,
				m_s32SecondOfDay / 3600, m_s32SecondOfDay % 3600 / 60, m_s32SecondOfDay % 60),
				fWidth / 2, getPaddingTop() + 18 * m_fDensity, m_timePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Stops the tick from moving the time while it is under the finger.
			m_bIsMoving = true;
			m_fLastX = event.getX();
			if (getParent() != null)
			{
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging left moves the ruler towards later times.
			int s32Delta = (int) ((m_fLastX - event.getX()) * 3600 / m_fScaleUnit);
			if (s32Delta != 0)
			{
				m_s32SecondOfDay = Math.max(0, Math.min(SECONDS_OF_DAY, m_s32SecondOfDay + s32Delta));
				m_fLastX = event.getX();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			m_bIsMoving = false;
			// On release the time snaps into a recording. Replay restarts only when already
			// playing, but the tip shows whenever no recording follows.
			if (seekIntoRecord() && m_bIsPlay)
			{
				startReplay();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Ends the tick chain so it does not keep posting after the view leaves the window.
		removeCallbacks(m_tickRunnable);
		super.onDetachedFromWindow();
	}
}
