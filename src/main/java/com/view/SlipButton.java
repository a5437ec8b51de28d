/*
 * A two-state slide switch drawn from three bitmaps: an off background, an on background and a
 * thumb. Touches drag the thumb across the background. On release the switch is on if the finger
 * is in the right half, and the listener is told only when the state changes. When the width or
 * height is not exact, the on background's size sets the view's size.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravilia.R;

/**
 * 滑动开关控件
 */
public class SlipButton extends View implements View.OnTouchListener {

	private OnChangedListener m_onChangedListener;
	private boolean m_bIsListener;
	/**
	 * True only while a finger drags the thumb; while true, onDraw places the thumb by finger
	 * position instead of by state.
	 */
	private boolean m_bIsSlip;

	/**
	 * Last finger x in view coordinates; it picks the background while sliding.
	 */
	private float m_localNowX;
	/**
	 * Half the on background's width; positions at or past it count as on.
	 */
	private int m_s32OnBg;
	private int m_s32SlipBg;
	private Bitmap m_bmpOnBg,m_bmpOffBg, m_bmpSlipBg;

	private Rect m_rectThumbOn,m_rectThumbOff;
	private boolean m_bIsSelect = false;

	public SlipButton(Context context) {
		super(context);
		// The layout editor skips loading the bitmaps, so the measure and draw code that depend on
		// them are not used in edit mode.
		if (isInEditMode()) {
			return;
		}
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		init();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
		init();
	}

	private void init() {

		m_bmpOnBg = BitmapFactory.decodeResource(getResources(), R.drawable.skin_slip_on_bg);//开关背景
		m_bmpOffBg = BitmapFactory.decodeResource(getResources(), R.drawable.skin_slip_off_bg);//开关背景
		m_bmpSlipBg = BitmapFactory.decodeResource(getResources(), R.drawable.skin_slib_thumb);//滑块

		m_rectThumbOn = new Rect(0, 0, m_bmpSlipBg.getWidth(), m_bmpSlipBg.getHeight());
		// The off position sits flush right: its left edge is the background width minus the thumb
		// width.
		m_rectThumbOff = new Rect(m_bmpOffBg.getWidth()-m_bmpSlipBg.getWidth(), 0, m_bmpOffBg.getWidth(), m_bmpSlipBg.getHeight());
		m_s32OnBg = m_bmpOnBg.getWidth() / 2;//开关背景横坐标中点位置
		m_s32SlipBg = m_bmpSlipBg.getWidth() / 2;//滑块图片半宽

		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float s32SlipBgLeft = 0;
		// Picks the background by which half the finger is in. When not sliding, the branch below
		// draws the state's background on top of it.
		if (this.m_localNowX < m_s32OnBg) {
			canvas.drawBitmap(m_bmpOffBg, 0, 0, null);
		} else {
			canvas.drawBitmap(m_bmpOnBg, 0, 0, null);
		}

		if (m_bIsSlip) {
			if (this.m_localNowX >= m_bmpOnBg.getWidth()) {
				s32SlipBgLeft = m_bmpOnBg.getWidth() - m_s32SlipBg;
			} else {
				if (this.m_localNowX < 0) {
					s32SlipBgLeft = 0;
				} else {
					// Centres the thumb under the finger. Example: background 100, thumb 40, x 70
					// gives left 50.
					s32SlipBgLeft = this.m_localNowX - m_s32SlipBg;
				}
			}
		} else {
			if (m_bIsSelect) {
				s32SlipBgLeft = m_rectThumbOff.left;
				canvas.drawBitmap(m_bmpOnBg, 0, 0, null);
			} else {
				s32SlipBgLeft = m_rectThumbOn.left;
				canvas.drawBitmap(m_bmpOffBg, 0, 0, null);
			}
		}

		// Keeps the thumb inside the background; in the example above, a finger at 95 would give
		// 75, which is clamped to 60.
		if (s32SlipBgLeft < 0) {
			s32SlipBgLeft = 0;
		} else {
			if ((s32SlipBgLeft > m_bmpOnBg.getWidth() - m_bmpSlipBg.getWidth())) {
				s32SlipBgLeft = m_bmpOnBg.getWidth() - m_bmpSlipBg.getWidth();
			}
		}
		canvas.drawBitmap(m_bmpSlipBg, s32SlipBgLeft, 0, null);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_MOVE:
			m_localNowX = event.getX();//当前横坐标；
			break;
			
		case MotionEvent.ACTION_DOWN:
			// A touch outside the background returns false on DOWN, so this gesture gets no
			// further events.
			if (event.getX() > m_bmpOnBg.getWidth() || event.getY() > m_bmpOnBg.getHeight()) {
				return false;
			}
			m_bIsSlip = true;
			m_localNowX = event.getX();//获取x坐标
			break;
			
		case MotionEvent.ACTION_CANCEL:
			m_bIsSlip = false;
			boolean lastStatus = m_bIsSelect;
			// Cancel decides by the last tracked x, while UP decides by the release x.
			if (m_localNowX >= m_s32OnBg) {
				m_localNowX = m_bmpOnBg.getWidth() - m_s32SlipBg;
				m_bIsSelect = true;
			} else {
				m_localNowX = m_localNowX - m_s32SlipBg;//当前横坐标减去滑块图片半宽
				m_bIsSelect = false;
			}
			// Fires only after a listener has been set, and only when the state has changed.
			if (m_bIsListener) {
				if (lastStatus != m_bIsSelect) {
					m_onChangedListener.OnChanged(this, m_bIsSelect);
				}
			}
			break;
			
		case MotionEvent.ACTION_UP:
			m_bIsSlip = false;
			boolean lastStatus1 = m_bIsSelect;
			// Example: background 100, so the midpoint is 50; release at 60 turns the switch on
			// and stores x 80, the background width minus the thumb's half-width.
			if (event.getX() >= m_s32OnBg) {
				m_localNowX = m_bmpOnBg.getWidth() - m_s32SlipBg;
				m_bIsSelect = true;
			} else {
				m_localNowX = m_localNowX - m_s32SlipBg;
				m_bIsSelect = false;
			}
			if (m_bIsListener) {
				if (lastStatus1 != m_bIsSelect) {
					m_onChangedListener.OnChanged(this, m_bIsSelect);
				}
			}
			break;
		default:
			break;
		}
		// Every event handled here redraws the switch and is consumed.
		invalidate();
		return true;
	}

	public void setOnChangedListener(OnChangedListener l) {
		m_bIsListener = true;
		m_onChangedListener = l;
	}

	/**
	 * Changes the state without telling the listener.
	 */
	public void setSelect(boolean bIsChecked) {
		m_bIsSelect = bIsChecked;
		invalidate();
	}

	public boolean isSelect() {
		return m_bIsSelect;
	}

	public interface OnChangedListener {
		public void OnChanged(View v, boolean bIsChecked);
	}

	/* ************************************************************************************************
	 * Measured
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int s32Width = measureWidth(widthMeasureSpec);
		int s32Height = measureHeight(heightMeasureSpec);

		setMeasuredDimension(s32Width, s32Height);
	}

	private int measureWidth(int measureSpec) {
		int s32Result = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int s32Measured = MeasureSpec.getSize(measureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			s32Result = s32Measured;
		} else {
			// When the width is not exact, the on background's width is used, capped by any
			// AT_MOST limit.
			int size = m_bmpOnBg.getWidth();
			if (mode == MeasureSpec.AT_MOST) {
				size = Math.min(size, s32Measured);
			}
			s32Result = size;
		}
		return s32Result;
	}

	private int measureHeight(int measureSpec) {
		int s32Result = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int s32Measured = MeasureSpec.getSize(measureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			s32Result = s32Measured;
		} else {
			// The height works the same way, using the on background's height.
			int size = m_bmpOnBg.getHeight();
			if (mode == MeasureSpec.AT_MOST) {
				size = Math.min(size, s32Measured);
			}
			s32Result = size;
		}
		return s32Result;
	}
}
