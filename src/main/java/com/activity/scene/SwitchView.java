/*
 * Draws a row of square switch indicators and reports taps on them. setData sets the item count
 * and a status bitmask, then triggers a redraw. onDraw fills item i when bit i is set, outlines it
 * otherwise, and remembers item 0's rectangle. onTouchEvent uses that rectangle to map a finger-up
 * position to an item index for the listener; it never changes the bitmask, so the shown state
 * changes only through setData.
 */
package com.activity.scene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SwitchView extends View {
    public interface OnSwitchListener {
        public void onSwitch(int s32Status);
    }

    Paint m_paint;
    /**
     * Item side and gap in pixels; drawing and hit testing both derive positions from these.
     */
    int ITEM_SIZE = 60;
    int ITEM_SPACE = 20;
    int m_s32Count = 3;
    /**
     * Bit i set means item i is drawn filled; bits at or above m_s32Count are ignored.
     */
    int m_s32Status = 0x0;
    String m_strId = "";

    /**
     * Set during onDraw; until the first draw it is null and taps are ignored.
     */
    RectF m_firstRectF;

    boolean m_bIsCtrl;

    OnSwitchListener m_onSwitchListener;

    public SwitchView(Context context) {
        super(context);
        init();
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        m_onSwitchListener = onSwitchListener;
    }

    void init() {
        m_paint = new Paint();
        m_paint.setColor(Color.RED);
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setStrokeWidth(3);
    }

    public void setData(int s32Count, int s32Status) {
        m_s32Count = s32Count;
        m_s32Status = s32Status;
        invalidate();
    }

    public void setDev(String strId) {
        m_strId = strId;
    }

    public String getDev() {
        return m_strId;
    }

    public void setCtrlEnable(boolean bEnable) {
        m_bIsCtrl = bEnable;
    }

    public int getCount() {
        return m_s32Count;
    }

    public int getStatus() {
        return m_s32Status;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int s32Width = 0;
        if (m_s32Count > 0) {
            // Width of one centred row; for example, 3 items give 60 * 3 + 20 * 2 = 220.
            s32Width = ITEM_SIZE * m_s32Count + ITEM_SPACE * (m_s32Count -1);
        }

        for (int i = 0; i < m_s32Count; i++ ) {
            if (((m_s32Status >> i) & 0x1) > 0) {
                m_paint.setStyle(Paint.Style.FILL);
            } else {
                m_paint.setStyle(Paint.Style.STROKE);
            }
            // Computed in int before the float conversion. With width 400 and 3 items, item 0
            // starts at 200 - 110 + 0 + 10 = 100, item 1 at 180 and item 2 at 260. Items wrap to a
            // new row every four through i % 4 and i / 4.
            float fLeft = getWidth() / 2 - s32Width / 2 + (ITEM_SIZE + ITEM_SPACE) * (i % 4) + ITEM_SPACE / 2;
            float fTop = getHeight() / 2 + (ITEM_SIZE + ITEM_SPACE) * (i / 4) + ITEM_SPACE / 2;
            // Shifted up by (60 + 20) / 2 = 40 from fTop, so with height 200, row 0 spans 70 to
            // 130.
            RectF rectF = new RectF(fLeft, fTop - (ITEM_SIZE + ITEM_SPACE) / 2, fLeft + ITEM_SIZE, fTop - (ITEM_SPACE + ITEM_SIZE) / 2 + ITEM_SIZE);

            if (i == 0) {
                m_firstRectF = rectF;
            }
            canvas.drawRoundRect(rectF, 0, 0, m_paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When control is off, the base View also handles the event. The tap logic below runs
        // either way, and the event is reported as consumed.
        if (!m_bIsCtrl) {
            super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float fX = event.getX();
                float fY = event.getY();

                // The hit area is item 0's vertical band, stretched right by count - 1 steps. With
                // item 0 at 100..160 and 3 items it spans 100 to 320, so x = 200 reports index 1
                // and x = 150 reports index 0.
                if (null != m_firstRectF && fY < m_firstRectF.bottom && fY > m_firstRectF.top) {
                    float fLeft = m_firstRectF.left;
                    float fRight = m_firstRectF.right + (ITEM_SIZE + ITEM_SPACE) * (m_s32Count -1);

                    if (fX > fLeft && fX < fRight) {

                        // Scans from the right edge leftward and reports the index of the item
                        // whose area contains the touch, including the space to its left; a touch
                        // left of item 1 falls through to index 0. With one item the single pass
                        // reports index 0.
                        for (int i = 1; i <= m_s32Count; i++) {
                            if (fX > fRight - (i * ITEM_SIZE) - (i - 1) * ITEM_SPACE) {
                                if (null != m_onSwitchListener) {
                                    m_onSwitchListener.onSwitch(m_s32Count - i);
                                }
                                return true;
                            }

                            if (i == m_s32Count -1) {
                                if (null != m_onSwitchListener) {
                                    m_onSwitchListener.onSwitch(0);
                                }
                                break;
                            }
                        }
                    }
                }
                break;
        }

        return true;
    }
}
