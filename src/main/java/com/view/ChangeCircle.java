/*
 * Draws a ripple of rings spreading from the view centre, with an optional icon on top. onDraw
 * both paints the rings and moves them one step, then calls invalidate again while diffusing, so
 * each frame schedules the next. Two parallel lists hold each ring's alpha and added radius. start
 * and stop switch the loop, and the invalidate override pauses redraws while the window lacks
 * focus.
 */
package com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dravilia.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeCircle extends View {

	private Paint mPaint;

	// 核心颜色
    private int mCoreColor; 

	// 颜色值
	private int mColor;               

	// 核心半径
	private float mCoreRadius = 150f;

	// 扩散宽度(扩散多远)
	private int mDiffuseWidth = 3;

	// 最大的宽度(最大扩散宽度)
	private Integer mMaxWidth = 255;

	// 扩散的速度(间距宽度)
	private int mDiffuseSpeed = 5;

	/**
	 * Kept in step with mWidths: rings are added and removed from both lists together, so index i
	 * is the same ring in each.
	 */
	private List<Integer> mAlphas = new ArrayList<Integer>();
	private List<Integer> mWidths = new ArrayList<Integer>();

	private boolean mIsDiffuse = false;
	private Drawable mIcon;
	
	public ChangeCircle(Context context) {
		this(context, null);
	}

	public ChangeCircle(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ChangeCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		// Attributes are read by index, and each default is the field's current value, so an
		// attribute left out keeps the field initialiser.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ChangeCircle, defStyle, 0);
		mColor = array.getColor(0, mColor);
		mCoreRadius = array.getFloat(3, mCoreRadius);
		mDiffuseWidth = array.getInt(7, mDiffuseWidth);
		mMaxWidth = array.getInt(5, mMaxWidth);
		mIcon = array.getDrawable(2);
		mDiffuseSpeed = array.getInt(6, mDiffuseSpeed);
		mIsDiffuse = array.getBoolean(4, mIsDiffuse);
		array.recycle();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		mAlphas.add(255);
		mWidths.add(0);
	}

	@Override
	public void invalidate() {
		// onDraw re-arms itself through this method, so losing focus stops the animation loop.
		if (hasWindowFocus()) { // 只在窗口有焦点时刷新
			super.invalidate();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			// Restarts the frame loop that stopped when focus was lost.
			invalidate();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		mPaint.setColor(mColor);
		for (int i = 0; i < mAlphas.size(); i++) {
			Integer alpha = mAlphas.get(i);
			mPaint.setAlpha(alpha);
			Integer width = mWidths.get(i);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCoreRadius + width, mPaint);
			if (alpha > 0 && width < mMaxWidth) {
				// Alpha never drops below 1, so alpha > 0 stays true and a ring keeps growing
				// until it reaches mMaxWidth. With speed 5, a new ring goes from alpha 255 and
				// width 0 to 250 and 5.
				mAlphas.set(i, alpha - mDiffuseSpeed > 0 ? alpha - mDiffuseSpeed : 1);
				mWidths.set(i, width + mDiffuseSpeed);
			}
		}

		// 宽度超过最大宽度1/N的时候, 增加一个新的圆, N就是要扩散的次数
		if (mWidths.get(mWidths.size() - 1) >= mMaxWidth / mDiffuseWidth) {
			// With the defaults, 255 / 3 = 85, so at 5 px per frame a new ring starts every 17
			// frames. mDiffuseWidth must not be zero, since it divides here.
			mAlphas.add(255);
			mWidths.add(0);
		}
		// 达到10个扩散圆的时候删除最先增加的(最外层的)
		if (mWidths.size() >= 10) {
			// Index 0 is the oldest, outermost ring; removing it when the count reaches 10 keeps
			// nine rings after each frame.
			mWidths.remove(0);
			mAlphas.remove(0);
		}

		mPaint.setStyle(Paint.Style.FILL);
		if (mIcon != null) {
			// The drawable must be a BitmapDrawable for this cast. The fixed 75 and 30 px offsets
			// place the bitmap relative to the centre.
			canvas.drawBitmap(((BitmapDrawable) mIcon).getBitmap(), getWidth()/2-75, getHeight()/2-30, mPaint); // 画图标(核心圆中央)
		}

		if (mIsDiffuse) {
			invalidate();
		}
	}

	/**
	 * 开始动画
	 */
	public void start() {
		mIsDiffuse = true;
		invalidate();
	}

	/**
	 * 停止动画
	 */
	public void stop() {
		mIsDiffuse = false;
		// Resets to a single fresh ring, so a later start() begins the ripple from the centre.
		mWidths.clear();
		mAlphas.clear();

		mAlphas.add(255);
		mWidths.add(0);

		invalidate();
	}

	/**
	 * 是否正在扩散
	 */
	public boolean isDiffuse() {
		return mIsDiffuse;
	}

	/**
	 * 设置颜色值
	 */
	public void setColor(int colorId) {
		// The value is passed straight to Paint.setColor, so it must be a colour int, not a
		// resource id.
		this.mColor = colorId;
	}

	/**
	 * 设置核心颜色
	 */
	public void setCoreColor(int colorId) {
		this.mCoreColor = colorId;
	}

	/**
	 * 设置中心圆的半径
	 */
	public void setCoreRadius(int radius) {
		this.mCoreRadius = radius;
	}

	/**
	 * 设置扩散宽度
	 */
	public void setDiffuseWidth(int width) {
		this.mDiffuseWidth = width;
	}

	/**
	 * 设置最大宽度
	 */
	public void setMaxWidth(int maxWidth) {
		this.mMaxWidth = maxWidth;
	}

	/**
	 * 设置扩散速度
	 */
	public void setDiffuseSpeed(int speed) {
		this.mDiffuseSpeed = speed;
	}
}
