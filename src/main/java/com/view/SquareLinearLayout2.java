/*
 * Measures a LinearLayout as a square whenever it is offered more width than height, by passing
 * the width spec as the height spec to the normal measure; otherwise it measures as usual.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SquareLinearLayout2 extends LinearLayout {


    public SquareLinearLayout2(Context context) {
        super(context);
    }

    public SquareLinearLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 这里的俩参数其实就是 ---->  wrap_content fill_parent 这些参数的(MeasureSpec.EXACTLY、MeasureSpec.AT_MOST、MeasureSpec.UNSPECIFIED)
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if (widthSize > heightSize) { // 宽>高，宽正常，高=宽
            // The width spec carries its mode too, so an exact 400 width with a 300 height
            // measures as 400 by 400.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            // Equal sizes and taller space pass through unchanged, so a tall layout is not
            // squared.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
