/*
 * Draws a 6-by-7 grid of day numbers for one month, or a single week row, colouring each cell by
 * its State and reporting taps and refills through CallBack. The shown date and the style live in
 * static fields, so every CalendarView instance shares them. Constructing one, sliding one or
 * switching style changes what every instance draws on its next fill. Each fill rebuilds rows from
 * mShowDate and then calls changeDate. A tap marks one cell CLICK_DAY, restores the previously
 * tapped cell, and calls clickDate.
 */
package com.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.util.DateUtil;
import com.view.calendarview.doim.CustomDate;

public class CalendarView extends View
{

	public static final int MONTH_STYLE = 0;
	public static final int WEEK_STYLE = 1;

	/**
	 * Shared by all instances. initDate replaces it, and the slide methods change its fields in
	 * place before each refill.
	 */
	private static CustomDate mShowDate;
	/**
	 * Static and public, so the style passed to one constructor or to switchStyle applies to every
	 * instance.
	 */
	public static int style = MONTH_STYLE;
	private static final int TOTAL_ROW = 6;
	private static final int TOTAL_COL = 7;
	private int mViewWidth, mViewHight;
	/**
	 * Per-day counts indexed by day-1. They are read only for current-month days before today, so
	 * the array must then hold at least today-1 entries.
	 */
	private int[] m_dayNum;

	private Paint mTextPaint;
	private Paint mCirclePaint;
	private int mCellWidth, mCellHight;
	private Row[] rows = new Row[TOTAL_ROW];
	/**
	 * Copy of the tapped cell, taken before the cell was set to CLICK_DAY, so the next tap can put
	 * the original state back.
	 */
	private Cell mClickCell;
	private CallBack mCallBack;

	private int WEEK = TOTAL_COL;

	/**
	 * Platform distance below which a down-up pair counts as a tap rather than a swipe.
	 */
	private int touchSlop;
	private float mDownX, mDownY;

	public CalendarView(Context context)
	{
		super(context);
		init(context);
	}

	public CalendarView(Context context, int style,CallBack callBack, int[] dayNum)
	{
		super(context);
		// Assigned before init because initDate and fillDate read the style and call mCallBack
		// during construction.
		CalendarView.style = style;
		this.mCallBack = callBack;
		this.m_dayNum = dayNum;
		init(context);
	}

	public CalendarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOnCallBackListener(CallBack listener)
	{
		this.mCallBack = listener;
	}

	private void init(Context context)
	{
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setColor(Color.parseColor("#45BDE6"));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initDate();
	}

	private void initDate()
	{

		if (style == MONTH_STYLE)
		{
			mShowDate = new CustomDate();
		} else if (style == WEEK_STYLE)
		{
			mShowDate = DateUtil.getNextSunday();
		}
		fillDate();
	}

	private void fillDate()
	{
		// The old clicked copy belongs to the previous grid; clearing it stops measureClickCell
		// from writing it into the new rows.
		mClickCell = null;

		if (style == MONTH_STYLE)
		{
			fillMonthDate();
		} else if (style == WEEK_STYLE)
		{
			fillWeekDate();
		}
		if (mCallBack != null)
		{
			// Runs after the rows are filled, so listeners see the date the grid was built from.
			mCallBack.changeDate(mShowDate);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		for (int i = 0; i < TOTAL_ROW; i++)
		{
			// Rows that were never filled stay null and are skipped. Rows 1 to 5 stay null when
			// week style is used from the start, since fillWeekDate sets only row 0.
			if (rows[i] != null)
			{
				rows[i].drawCells(canvas);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		mViewWidth = w;
		mViewHight = h;
		// Cell sizes use integer division. A 700 by 600 view gives 100 by 100 cells and a text
		// size of 40; leftover pixels at the right and bottom stay unused.
		mCellHight = h / TOTAL_ROW;
		mCellWidth = w / TOTAL_COL;
		mTextPaint.setTextSize(mCellHight * 2 / 5);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float disX = event.getX() - mDownX;
			float disY = event.getY() - mDownY;
			// Movement on both axes must stay below touchSlop. The down position, not the up
			// position, picks the cell: with 100-pixel cells, a tap down at x 250, y 130 selects
			// column 2, row 1.
			if (Math.abs(disX) < touchSlop && Math.abs(disY) < touchSlop)
			{
				int col = (int) (mDownX / mCellWidth);
				int row = (int) (mDownY / mCellHight);
				measureClickCell(col, row);
			}
			break;
		}
		// Returning true for every event keeps the view receiving the gesture, which the ACTION_UP
		// branch relies on.
		return true;
	}

	/**
	 * 计算点击的单元格
	 */
	private void measureClickCell(int col, int row)
	{
		// Taps past the grid or on an empty cell, before day 1 or after the month's last day, are
		// ignored.
		if (col >= TOTAL_COL || row >= TOTAL_ROW
				|| rows[row] == null
				|| rows[row].cells[col] == null)
			return;
		if (mClickCell != null)
		{
			// Puts the saved copy back into its slot, which undoes the CLICK_DAY mark on the
			// previous cell.
			rows[mClickCell.y].cells[mClickCell.x] = mClickCell;
		}
		if (rows[row] != null)
		{
			mClickCell = new Cell(rows[row].cells[col].date,
					rows[row].cells[col].state,
					rows[row].cells[col].x,
					rows[row].cells[col].y);
			rows[row].cells[col].state = State.CLICK_DAY;

			// tmp is the cell's own date object, so setting week changes the date stored in the
			// grid as well as the one passed to clickDate.
			CustomDate tmp = rows[row].cells[col].date;
			//当前选中周几
			tmp.week = col;
			if (mCallBack != null)
			{
				mCallBack.clickDate(tmp);
			}
			invalidate();
		}
	}

	/**
	 * 填充周视图日期
	 */
	private void fillWeekDate()
	{
		// Wraps using the length of the month before mShowDate's month. Day is decremented before
		// each cell, so column 6 gets the day before mShowDate's day: day 10 fills columns 6 down
		// to 0 with 9 down to 3, while day 3 gives 2, 1, then monthDay, monthDay-1 and so on.
		int monthDay = DateUtil.getMonthDays(mShowDate.getYear(),
				mShowDate.getMonth() - 1);

		rows[0] = new Row(0);

		int day = mShowDate.getDay();
		for (int i = TOTAL_COL - 1; i >= 0; i--)
		{
			--day;
			if (day < 1)
			{
				day = monthDay;
			}
			CustomDate date = CustomDate.modifiDayForObject(mShowDate, day);
			// Today's cell starts as CLICK_DAY, so it is drawn with the highlight circle.
			if (DateUtil.isToday(date))
			{
				rows[0].cells[i] = new Cell(date, State.CLICK_DAY, i, 0);
			} else
				rows[0].cells[i] = new Cell(date, State.CURRENT_MONTH_DAY, i, 0);
		}
	}

	/**
	 * 填充月视图日期
	 */
	private void fillMonthDate()
	{
		int cur_month_day = DateUtil.getCurrentMonthDay();
		int monthDay = DateUtil.getMonthDays(mShowDate.getYear(),
				mShowDate.getMonth());// 当月天数
		int firstDayWeek = DateUtil.getWeekDayFromDate(mShowDate.getYear(),
				mShowDate.getMonth());
		int day = 0;
		boolean cur_month = DateUtil.isCurrentMonth(mShowDate);
		for (int j = 0; j < TOTAL_ROW; j++)
		{
			rows[j] = new Row(j);
			for (int i = 0; i < TOTAL_COL; i++)
			{
				// Positions count cells row by row; the first firstDayWeek cells and those past
				// the month's last day stay null. With firstDayWeek 3 and 30 days, positions 0-2
				// are empty, position 3 is day 1, position 32 is day 30, and positions 33-41 are
				// empty.
				int position = i + j * TOTAL_COL; // 单元格位置
				if (position < firstDayWeek || position >= monthDay+ firstDayWeek)
				{
					rows[j].cells[i] = null;
				} else
				{
					day = position - firstDayWeek + 1;
					// Every day of a month later than the current year and month is
					// NEXT_MONTH_DAY.
					if((mShowDate.year == DateUtil.getYear()
							&&
							mShowDate.month > DateUtil.getMonth()) || mShowDate.year > DateUtil.getYear())
					{
						rows[j].cells[i] = new Cell(
								CustomDate.modifiDayForObject(mShowDate, day),
								State.NEXT_MONTH_DAY, i, j);
					}
					else {
						// In the current month, days before today are PLAYBACK_DATA when m_dayNum
						// has a positive count for them, else PAST_MONTH_DAY. Later days are
						// NEXT_MONTH_DAY and today is TODAY.
						if(cur_month)
						{
							if(day < cur_month_day)
							{
								if(m_dayNum[day-1] > 0) {
									rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(mShowDate, day),
											State.PLAYBACK_DATA, i, j);
								}
								else {
									rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(mShowDate, day),
											State.PAST_MONTH_DAY, i, j);
								}
							}
							else if(day > cur_month_day)
							{
								rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(mShowDate, day),
										State.NEXT_MONTH_DAY, i, j);
							}
							else
							{
								rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(mShowDate, day),
										State.TODAY, i, j);
							}
						}
						else
						{
							// Months before the current one show every day as PAST_MONTH_DAY,
							// without checking m_dayNum.
							rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(mShowDate, day),
									State.PAST_MONTH_DAY, i, j);
						}
					}
				}
			}
		}
	}

	// ********************************************************************************
	// * update
	// ********************************************************************************
	public void update()
	{
		// Refills from the current mShowDate without resetting it, then redraws.
		fillDate();
		invalidate();
	}

	// ********************************************************************************
	// * backToday
	// ********************************************************************************
	public void backToday()
	{
		// Rebuilds mShowDate from the style, using a new CustomDate for month style or
		// DateUtil.getNextSunday() for week style, which drops any sliding.
		initDate();
		invalidate();
	}

	// ********************************************************************************
	// * switchStyle
	// ********************************************************************************
	public void switchStyle(int style)
	{
		CalendarView.style = style;
		if (style == MONTH_STYLE)
		{
			update();
		} else if (style == WEEK_STYLE)
		{
			// Sets day to 8 minus the leading blank count, which is the day in column 0 of the
			// month's second row. With 3 blanks, day 1 sits at position 3, so day 5 sits at
			// position 7.
			int firstDayWeek = DateUtil.getWeekDayFromDate(
					mShowDate.year, mShowDate.month);
			int firstDay = TOTAL_COL + 1 - firstDayWeek;
			mShowDate.day = firstDay;
			update();
		}
	}

	// ********************************************************************************
	// * rightSilde
	// ********************************************************************************
	public void rightSilde()
	{
		if (style == MONTH_STYLE)
		{
			// Month style moves one month, wrapping December to January of the next year; the day
			// field is left as is.
			if (CalendarView.mShowDate.month == 12)
			{
				CalendarView.mShowDate.month = 1;
				CalendarView.mShowDate.year++;
			} else
			{
				CalendarView.mShowDate.month++;
			}
		} else if (style == WEEK_STYLE)
		{
			int monthDay = DateUtil.getMonthDays(CalendarView.mShowDate.year, CalendarView.mShowDate.month);
			// Week style moves seven days and carries into the next month. Day 28 in a 30-day
			// month gives 35, so the month advances and day becomes 7 - 30 + 28 = 5.
			int nextday = CalendarView.mShowDate.day + TOTAL_COL;
			if (nextday <= monthDay)
			{
				CalendarView.mShowDate.day = CalendarView.mShowDate.day
						+ TOTAL_COL;
			} else if (nextday > monthDay)
			{
				if (CalendarView.mShowDate.month == 12)
				{
					CalendarView.mShowDate.month = 1;
					CalendarView.mShowDate.year++;
				} else
				{
					CalendarView.mShowDate.month++;
				}
				CalendarView.mShowDate.day = TOTAL_COL - monthDay
						+ CalendarView.mShowDate.day;
			}
		}
		update();
	}

	// ********************************************************************************
	// * leftSilde
	// ********************************************************************************
	public void leftSilde()
	{
		if (style == MONTH_STYLE)
		{
			// Month style wraps January to December of the previous year; the day field is left as
			// is.
			if (CalendarView.mShowDate.month == 1)
			{
				CalendarView.mShowDate.month = 12;
				CalendarView.mShowDate.year--;
			} else
			{
				CalendarView.mShowDate.month--;
			}
		} else if (style == WEEK_STYLE)
		{
			// monthDay is read after the month is decremented, so the carry below uses the
			// length of the month entered. For day 3 with monthDay 31, the day becomes 31-7+3 = 27.
			int lastDay = CalendarView.mShowDate.day - TOTAL_COL;
			if (lastDay >= 1)
			{
				CalendarView.mShowDate.day = CalendarView.mShowDate.day
						- TOTAL_COL;
			} else if (lastDay < 1)
			{
				if (CalendarView.mShowDate.month == 1)
				{
					CalendarView.mShowDate.month = 12;
					CalendarView.mShowDate.year--;

				} else
				{
					CalendarView.mShowDate.month--;
				}
				int monthDay = DateUtil.getMonthDays(CalendarView.mShowDate.year, CalendarView.mShowDate.month);
				CalendarView.mShowDate.day = monthDay - TOTAL_COL
						+ CalendarView.mShowDate.day;
			}

		}
		update();
	}

	/**
	 * Colours in drawSelf: the three month-day states share one dark colour, TODAY is red,
	 * PLAYBACK_DATA is green, and CLICK_DAY is white text over a filled circle.
	 */
	enum State
	{
		CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY,PLAYBACK_DATA, TODAY, CLICK_DAY
	}

	/**
	 * One grid slot, where x is the column and y the row. Both are used for the drawing position
	 * and for restoring the slot in measureClickCell.
	 */
	class Cell
	{
		public CustomDate date;
		public State state;
		public int x;
		public int y;

		public Cell(CustomDate date, State state, int x, int y)
		{
			super();
			this.date = date;
			this.state = state;
			this.x = x;
			this.y = y;
		}

		public void drawSelf(Canvas canvas)
		{
			String content = date.getDay() + "";
			// Text is centred horizontally in its column, and its baseline sits at 0.7 of the row
			// height, raised by half the width of the first character. Column 2 of 100-pixel cells
			// centres at 250.
			float textX = (float) ((x+0.5) * mCellWidth - mTextPaint.measureText(content) / 2);
			float textY = (float) ((y+0.7) * mCellHight - mTextPaint.measureText(content, 0, 1) / 2);
			switch (state)
			{
				case CURRENT_MONTH_DAY:
					mTextPaint.setColor(Color.parseColor("#111111"));
					canvas.drawText(content, textX, textY, mTextPaint);
					break;
				case NEXT_MONTH_DAY:
					mTextPaint.setColor(Color.parseColor("#111111"));
					canvas.drawText(content, textX, textY, mTextPaint);
					break;
				case PAST_MONTH_DAY:
					mTextPaint.setColor(Color.parseColor("#111111"));
					canvas.drawText(content, textX, textY, mTextPaint);
					break;
				case TODAY:
					mTextPaint.setColor(Color.parseColor("#FF0000"));
					canvas.drawText(content, textX, textY, mTextPaint);
					break;
				case PLAYBACK_DATA:
					mTextPaint.setColor(Color.parseColor("#1afa29"));
					canvas.drawText(content, textX, textY, mTextPaint);
					break;
				case CLICK_DAY:
					mTextPaint.setColor(Color.parseColor("#FFFFFF"));
					mCirclePaint.setColor(Color.parseColor("#00A2E8"));
					// The circle is centred in the cell with a radius of a third of the cell
					// width. It is drawn before the text so the number sits on top.
					canvas.drawCircle(
							(float) ((x+0.5) * mCellWidth),
							(float) ((y+0.5) * mCellHight),
							mCellWidth / 3, mCirclePaint);
					canvas.drawText(content, textX, textY, mTextPaint);
					break;
			}
		}
	}

	class Row
	{

		/**
		 * Null entries are empty slots, skipped by drawCells and by taps.
		 */
		public Cell[] cells = new Cell[TOTAL_COL];
		public int j;

		Row(int j)
		{
			super();
			this.j = j;
		}

		public void drawCells(Canvas canvas)
		{
			for (int i = 0; i < cells.length; i++)
			{
				if (cells[i] != null)
				{
					cells[i].drawSelf(canvas);
				}
			}

		}
	}

	public interface CallBack
	{
		/**
		 * clickDate gets the tapped cell's date with week set to its column. changeDate gets
		 * mShowDate after every fill, including fills during construction.
		 */
		void clickDate(CustomDate date);

		void changeDate(CustomDate date);
	}

}
