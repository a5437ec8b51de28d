/*
 * Draws a ring-shaped progress indicator whose arc starts at the top and sweeps clockwise through
 * a multicolor gradient. Progress and angle are kept in step: setProgress derives the angle from
 * the progress and the maximum. setAngle derives the progress and a percentage from an angle, then
 * goes through setProgress. onMeasure fits the ring into the smaller side of the view and computes
 * its center. onDraw rebuilds the gradient around that center, so a measure pass must come before
 * drawing.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条控制类
 */
public class CircularSeekBar extends View
{
    
    private Paint      baseRing;                         // 背景
    private Paint      colorfulRing;                     // 前景
    /**
     * Stroke width in pixels. init applies it to both paints and onMeasure uses it to place the
     * ring. Because the stroke is centered on its path, the ring path lies half this width inside
     * the outer edge.
     */
    private float      ringWidth = 170;
    private int m_s32Angle = 0;            // 角度
    private int m_s32MaxProgress = 100;    // 默认最大进度为100
    private int m_s32Progress = 0;         // 当前进度
    private boolean   m_bIsFromAngle = false;           // 是否由角度引起的设置进度值
    private int       m_s32ProgressPercent;             // 进度百分比

    /**
     * The gradient spreads these colors evenly around the circle. The first and last entries
     * match, so the colors meet without a seam where the arc starts.
     */
    private static final int[] SECTION_COLORS = {0xFFFFD300, 0xFF00FF00, 0xFF319ED4, 0xFFFFD300};

    public CircularSeekBar(Context context)
    {
        super(context);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        baseRing = new Paint();
        rect = new RectF();
        colorfulRing = new Paint();
        
        baseRing.setColor(Color.TRANSPARENT);
        colorfulRing.setColor(Color.parseColor("#ff33b5e5"));
        baseRing.setAntiAlias(true);
        colorfulRing.setAntiAlias(true);
        
        baseRing.setStrokeWidth(ringWidth);
        colorfulRing.setStrokeWidth(ringWidth);
        
        baseRing.setStyle(Paint.Style.STROKE);
        colorfulRing.setStyle(Paint.Style.STROKE);
    }

    // 根据View的实际大小设置相应的圆环半径
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is read here, since getWidth and getHeight still hold the previous
        // layout's size during measure.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int size = (width > height) ? height : width;
        cx = width / 2;
        cy = height / 2;
        outerRadius = size / 2;

        // For a 400 x 300 view: size 300, center (200, 150), outer radius 150. The ring path
        // radius is 150 - 85 = 65 and the inner radius 150 - 170 = -20 at the default width.
        ringRadius = outerRadius - ringWidth / 2;
        innerRadius = outerRadius - ringWidth;

        rect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
    }
        
    private float cx;           // 圆心的x坐标
    private float cy;           // 圆心的y坐标
    private float outerRadius;  // 外圆半径
    private float innerRadius;  // 内圆半径
    private float ringRadius;   // 圆环的半径
    private RectF rect; // 圆弧所在的矩形区域
    // 绘制
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        SweepGradient shader = new SweepGradient(cx, cy, SECTION_COLORS, null);
        Matrix m = new Matrix();
        // A SweepGradient starts at the 3 o'clock direction. Rotating it -90 degrees about the
        // center moves its start to 12 o'clock, matching the arc's start angle of 270.
        m.setRotate(-90, cx, cy);
        shader.setLocalMatrix(m);
        colorfulRing.setShader(shader);

        // The base ring is transparent until setRingBackgroundColor is called.
        canvas.drawCircle(cx, cy, ringRadius, baseRing);
        canvas.drawArc(rect, 270, m_s32Angle, false, colorfulRing);
    }
    
    // 获取角度
    public int getAngle()
    {
        return m_s32Angle;
    }

    // 设置角度
    public void setAngle(int nAngle)
    {
        m_s32Angle = nAngle;
        // With max 100, angle 91 gives a percent of 25.28 and a progress of 25.28, rounded to 25.
        // setProgress then recomputes the angle as 90, so the stored angle snaps to a value the
        // progress can express.
        float percent = nAngle / 360.0f * 100;
        float progressOri = percent / 100 * getMaxProgress();
        setProgressPercent(Math.round(percent));
        m_bIsFromAngle = true;
        setProgress(Math.round(progressOri));
    }

    private OnSeekChangeListener mListener;

    // 提供滑动完成后回调的接口调用
    public void setSeekBarChangeListener(OnSeekChangeListener listener)
    {
        mListener = listener;
    }

    public OnSeekChangeListener getSeekBarChangeListener()
    {
        return mListener;
    }

    // 提供滑动完成后回调的接口原型
    public interface OnSeekChangeListener
    {
        void onProgressChange(CircularSeekBar view, int newProgress);
    }

    public float getRingWidth()
    {
        return ringWidth;
    }

    // 设置圆环的宽度
    public void setRingWidth(float ringWidth)
    {
        this.ringWidth = ringWidth;
    }

    public int getMaxProgress()
    {
        return m_s32MaxProgress;
    }

    public void setMaxProgress(int max)
    {
        m_s32MaxProgress = max;
    }

    public int getProgress()
    {
        return m_s32Progress;
    }

    // 设置当前进度
    public void setProgress(int progress)
    {
    	m_s32Progress = progress;
        // Integer arithmetic truncates twice: progress 50 of 100 gives 50, then 180 degrees, and
        // progress 100 of 300 gives 33, then 118. This divides by the maximum, so setMaxProgress
        // must never set 0.
        m_s32Angle = (progress * 100/ m_s32MaxProgress) * 360/ 100;
        invalidate();
    }

    public int getProgressPercent()
    {
        return m_s32ProgressPercent;
    }

    // 设置当前进度的百分比
    public void setProgressPercent(int progressPer)
    {
    	m_s32ProgressPercent = progressPer;
    }

    // 设置圆环的背景颜色
    public void setRingBackgroundColor(int color)
    {
        baseRing.setColor(color);
    }

    // 设置圆环动态变化的颜色
    public void setProgressColor(int color)
    {
        colorfulRing.setColor(color);
    }
}
