/*
 * Lets the user pan the image with one finger and pinch-zoom it with two, by handling the view's
 * own touch events. When a gesture starts, the current image matrix is saved in currentMatrix,
 * together with the start point or the finger spacing and midpoint. Each move rebuilds matrix from
 * that saved copy plus the total offset or scale ratio, so changes do not stack from one event to
 * the next. mode is set by a down or pointer-down and cleared on up, and it picks which transform
 * a move applies.
 */
package com.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片的放大、缩小、平移
 * 
 *
 */
public class BaseDragZoomImageView extends ImageView implements View.OnTouchListener {

	private PointF startPoint = new PointF();
	private Matrix matrix = new Matrix();
	private Matrix currentMatrix = new Matrix();

	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	private int mode = 0;// 用于标记模式
	private float startDis;
	private PointF midPoint;// 中心点

	public BaseDragZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnTouchListener(this);
	}

	public BaseDragZoomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.setOnTouchListener(this);
	}

	public BaseDragZoomImageView(Context context) {
		this(context, null);
		this.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Masking strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match whichever finger caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {// 与操作 提取事件类型
			case MotionEvent.ACTION_DOWN :// 单点触摸
				mode = MODE_DRAG;
				currentMatrix.set(this.getImageMatrix());// 记录ImageView当前的移动位置
				startPoint.set(event.getX(), event.getY());
				// 按下时不更新图片矩阵
				return true;
			case MotionEvent.ACTION_MOVE :// 移动
				if (mode == MODE_DRAG) {// 拖动
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					// Starting again from the saved copy makes dx and dy totals since the down. A
					// finger going from (100,100) to (130,90) translates by (30,-10), however many
					// move events arrive.
					matrix.set(currentMatrix);// 在当前的位置基础上移动
					matrix.postTranslate(dx, dy);
				} else if (mode == MODE_ZOOM) {
					float endDis = distance(event);// 结束距离
					if (endDis > 10f) {// 防止误操作
						// The ratio is taken against the spacing at pointer-down, e.g. 100 px
						// growing to 150 px gives 1.5, applied about the midpoint saved then.
						float scale = endDis / startDis;
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);// 放大缩小图片
					}
				}
				break;
			case MotionEvent.ACTION_UP :// 手指离开屏幕
			case MotionEvent.ACTION_POINTER_UP :// 手指离开屏幕重置
				// Lifting any finger ends the gesture; the finger still down does not drag until a
				// new ACTION_DOWN.
				mode = 0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN :// 双点触摸
				startDis = distance(event);
				// Spacing of 10 px or less leaves mode unchanged, which keeps a near-zero startDis
				// out of the scale ratio.
				if (startDis > 10f) {// 防止误操作
					mode = MODE_ZOOM;
					midPoint = mid(event);
					currentMatrix.set(this.getImageMatrix());
				}
				break;

		}
		// Runs for every action except ACTION_DOWN, which returns early.
		this.setImageMatrix(matrix);
		return true;
	}

	/**
	 * Reads pointers 0 and 1, so the event must carry at least two pointers.
	 */
	private float distance(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	private PointF mid(MotionEvent event) {
		float x = (event.getX(1) + event.getX(0)) / 2;
		float y = (event.getY(1) + event.getY(0)) / 2;
		return new PointF(x, y);
	}
}
