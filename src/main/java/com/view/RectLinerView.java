/*
 * Draws a divider across the top of the view in the new_input_edit color: two 2-pixel bars cover
 * the left and right 3/8 of the width, and a downward arc is stroked between them.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.dravilia.R;

public class RectLinerView extends View {
    public RectLinerView(Context context) {
        super(context);
    }

    public RectLinerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectLinerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RectLinerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int c_width = getWidth();
        int c_height = getHeight();
        Paint rectPaint = new Paint();

        rectPaint.setColor(getResources().getColor(R.color.new_input_edit));
        float left;
        // The width is divided in integer arithmetic before conversion; for a width of 800 the
        // bars run from 0 to 300 and from 500 to 800.
        canvas.drawRect(0, 0, left = c_width * 3 / 8, 2, rectPaint);
        float right;
        canvas.drawRect(right = c_width * 5 / 8, 0, c_width, 2, rectPaint);
        RectF rectF;
        Path path = new Path();
        // The oval spans the gap and runs from -height to height-4, so its lower half, swept
        // clockwise from 0 to 180 degrees, dips to 4 pixels above the bottom edge.
        rectF = new RectF(left, -c_height, right, c_height - 4);
        path.arcTo(rectF, 0, 180);
        // Clipping out the area inside the arc stops the 4-pixel stroke from drawing inward, so
        // only its outer half shows.
        canvas.clipPath(path, Region.Op.DIFFERENCE);

        Path arcPath = new Path();
        arcPath.arcTo(rectF, 0, 180);
        Paint arcPaint = new Paint();
        arcPaint.setColor(getResources().getColor(R.color.new_input_edit));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4);//线条宽度
        canvas.drawPath(arcPath, arcPaint);
    }
}
