/*
 * Shows a drawable as a square picker and maps a horizontal touch to a value from 0 to 100,
 * reported through OnColorSelectedListener. onMeasure forces the view square. onSizeChanged builds
 * the inset drawing rectangle, loads the image and puts the crosshair at its center. onTouchEvent
 * records the touch point, reports the value and requests a redraw. onDraw then stretches the
 * image into the rectangle and draws a crosshair at the last recorded point.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravilia.R;

// custom view to select color
public class ColorWarmView extends View {
    private static final int POINTER_LENGTH_DP = 10;
    private static final int POINTER_LINE_WIDTH_DP = 2;

    private Bitmap bitmap;
    private Rect rect;
    private Paint pointerPaint = new Paint();
    // selected point
    private Point selectedPoint;

    /**
     * pointerLength is the crosshair's half-length in pixels; innerPadding, half of it, insets the
     * image rectangle on every side.
     */
    private int pointerLength;
    private int innerPadding;

    private float mTouchPosX;
    private float mTouchPosY;

    // color HSV value
    // the hue channel of color hsv
    // the saturation channel of color hsv
    // the value channel of color hsv
    float[] colorHsv = {0, 0, 1};

    private OnColorSelectedListener listener;
    
    private final Context context;

    public interface OnColorSelectedListener {
        /**
         * Called when selected color changed (from this color picker).
         *
         * @param color Selected horizontal position, 0-100.
         */
        void colorSelected(Integer color);
    }

    public ColorWarmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();
    }

    public ColorWarmView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    public ColorWarmView(Context context) {
        super(context);

        this.context = context;
        init();
    }

    private void init() {
        selectedPoint = new Point();
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3, pointerLength is 30 pixels, the stroke is 6 pixels and innerPadding is 15.
        pointerLength = (int) (POINTER_LENGTH_DP * density);
        pointerPaint.setStrokeWidth((int) (POINTER_LINE_WIDTH_DP * density));
        innerPadding = pointerLength / 2;
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * set current color by RGB value
     *
     */
    public void setColor(int color) {
        Color.colorToHSV(color, colorHsv);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, null);
            // draw the selected point
            selectedPoint.x = rect.left + (int) mTouchPosX - innerPadding;
            // The y value is clamped: a touch above the view pins the crosshair to rect.top, and
            // one below rect.bottom pins it to rect.bottom.
            if ((int) mTouchPosY < 0) {
                selectedPoint.y = rect.top;
            } else if ((int) mTouchPosY > rect.bottom) {
                selectedPoint.y = rect.bottom;
            } else {
                selectedPoint.y = rect.top + (int) mTouchPosY - innerPadding;
            }
            canvas.drawLine(selectedPoint.x - pointerLength , selectedPoint.y, selectedPoint.x + pointerLength, selectedPoint.y, pointerPaint);
            canvas.drawLine(selectedPoint.x , selectedPoint.y - pointerLength, selectedPoint.x, selectedPoint.y + pointerLength, pointerPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A 300-pixel square with innerPadding 15 gives rect (15, 15, 285, 285); the starting
        // touch point is its center, 150 on both axes.
        rect = new Rect(innerPadding, innerPadding, w - innerPadding, h - innerPadding);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dev_temp_lamp_bg);

        mTouchPosX = (rect.top + (rect.bottom - rect.top) / 2);
        mTouchPosY = (rect.left + (rect.right - rect.left) / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Both sides take the smaller spec size and ignore the spec modes, so the view is square.
        int chosenDimension = Math.min(widthSize, heightSize);

        setMeasuredDimension(chosenDimension, chosenDimension);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            // User first touches the screen or re-touches the screen after
            // lifting all fingers
            case MotionEvent.ACTION_DOWN:
            // DOWN and MOVE share this branch, so dragging reports values continuously, and
            // returning true keeps the rest of the gesture coming to this view.
            case MotionEvent.ACTION_MOVE:
                mTouchPosX = ev.getX();
                mTouchPosY = ev.getY();
                if (listener != null) {
                    // x - left / width
                    int position = (int)mTouchPosX - innerPadding;
                    // The value is the touch's offset from the image's left edge as an integer
                    // percentage of its width: with a rect width of 270 and touch x 150, (150 -
                    // 15) * 100 / 270 = 50.
                    int color = position * 100 / rect.width();
                    // make sure the color is 0-100
                    if (color > 100) {
                        color = 100;
                    }
                    if (color < 0) {
                        color = 0;
                    }
                    listener.colorSelected(color);
                }
                invalidate();
                break;
            default:
                // Other actions, such as ACTION_UP, go to the default handling, and its result is
                // returned.
                return super.onTouchEvent(ev);
        }
        return true;
    }
}
