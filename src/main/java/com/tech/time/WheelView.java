/*
 * Shows a vertical picker whose middle row holds the current adapter item and which turns under
 * drag, fling or tap. The motion model is a single pixel offset, m_s32ScrollingOffset. Touch
 * events feed the offset through doScroll while a finger is down. After release, a Scroller
 * animates it, and computeScroll turns the scroller's absolute Y into deltas for the same
 * doScroll. doScroll folds every whole item height of offset into a change of m_s32CurrentItem
 * through setCurrentItem, which notifies the changing listeners. justify ends each motion by
 * animating the leftover offset to a row edge, and finishScrolling then tells the scrolling
 * listeners.
 */
package com.tech.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件: a vertical wheel of adapter items; the item on the middle row is the current one.
 * Dragging or flinging turns it, and it settles on a whole item. A cyclic wheel wraps from the
 * last item to the first.
 */
public class WheelView extends View {

    /**
     * setMode value that turns the shadows off; every other value, not only 0, draws them.
     */
    private static final int MODE_NOSHADOW = 1;
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Text size in dp; init also makes each item row twice this tall.
     */
    private static final int TEXT_SIZE = 20;
    /**
     * Length in milliseconds of the settling and tap-to-row animations.
     */
    private static final int SCROLL_DURATION = 200;

    private WheelAdapter m_adapter;
    /**
     * Index of the middle row's item; setCurrentItem and setAdapter keep it within 0..count-1
     * while there are items.
     */
    private int m_s32CurrentItem;
    private int m_s32VisibleItems = DEF_VISIBLE_ITEMS;
    private boolean m_bIsCyclic;
    private String m_strLabel;
    private int m_s32Mode;

    private float m_fDensity;
    private int m_s32ItemHeight;
    // Pixels the items are moved down from their rest position, within one item height.
    private int m_s32ScrollingOffset;
    /**
     * True from the first drag move, tap step or fling until finishScrolling; it brackets the
     * onScrollingStarted/onScrollingFinished pair, so each start gets one finish.
     */
    private boolean m_bIsScrolling;
    /**
     * Marks a scroller run that is a settle or a tap step: hitting a non-cyclic end must not cut
     * it short, and its end is recognised in computeScroll.
     */
    private boolean m_bIsJustifying;
    private float m_fLastY;
    /**
     * Where the finger went down, used only to test the touch slop before a drag starts.
     */
    private float m_fDownY;
    private int m_s32TouchSlop;
    /**
     * Scroller Y already applied; reset to 0 before every startScroll or fling, because those all
     * begin at Y 0 and computeScroll works in differences.
     */
    private int m_s32LastScrollY;
    private Scroller m_scroller;
    private VelocityTracker m_velocityTracker;

    private Paint m_itemPaint;
    private Paint m_valuePaint;
    private Paint m_linePaint;
    private GradientDrawable m_topShadow;
    private GradientDrawable m_bottomShadow;

    /**
     * Notified from setCurrentItem only when the index really changes.
     */
    private List<OnWheelChangedListener> m_changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> m_scrollingListeners = new LinkedList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        m_fDensity = context.getResources().getDisplayMetrics().density;
        m_scroller = new Scroller(context);
        m_s32TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        m_itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_itemPaint.setTextSize(TEXT_SIZE * m_fDensity);
        m_itemPaint.setColor(Color.parseColor("#888888"));
        m_itemPaint.setTextAlign(Paint.Align.CENTER);
        m_valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_valuePaint.setTextSize(TEXT_SIZE * m_fDensity);
        m_valuePaint.setColor(Color.BLACK);
        m_valuePaint.setFakeBoldText(true);
        m_valuePaint.setTextAlign(Paint.Align.CENTER);
        m_linePaint = new Paint();
        m_linePaint.setColor(Color.parseColor("#CCCCCC"));
        m_linePaint.setStrokeWidth(m_fDensity);
        int[] shadowColors = new int[] { 0xEEFFFFFF, 0x00FFFFFF };
        m_topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        m_bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        // For example, with density 2 an item row is 20 * 2 * 2 = 80 px tall.
        m_s32ItemHeight = (int) (TEXT_SIZE * 2 * m_fDensity);
    }

    public WheelAdapter getAdapter() {
        return m_adapter;
    }

    /**
     * A new adapter with fewer items pulls the current item back to its last one, so a day
     * wheel going from 31 to 30 days shows day 30.
     */
    public void setAdapter(WheelAdapter adapter) {
        m_adapter = adapter;
        int s32Count = getItemsCount();
        if (m_s32CurrentItem >= s32Count) {
            m_s32CurrentItem = Math.max(0, s32Count - 1);
        }
        m_s32ScrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        m_s32VisibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        m_bIsCyclic = isCyclic;
        invalidate();
    }

    public void setLabel(String newLabel) {
        m_strLabel = newLabel;
        requestLayout();
        invalidate();
    }

    /**
     * 0 draws the fading shadows over the top and bottom rows, 1 draws the items without them.
     */
    public void setMode(int s32Mode) {
        m_s32Mode = s32Mode;
        invalidate();
    }

    public int getCurrentItem() {
        return m_s32CurrentItem;
    }

    /**
     * An index outside the items wraps on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int s32Count = getItemsCount();
        if (s32Count == 0) {
            return;
        }
        if (index < 0 || index >= s32Count) {
            if (!m_bIsCyclic) {
                return;
            }
            // Brings any index into 0..count-1, also for negatives: with 12 items, -1 gives ((-1 %
            // 12) + 12) % 12 = 11, and 13 gives 1.
            index = ((index % s32Count) + s32Count) % s32Count;
        }
        // Listeners hear only real changes, but the view is redrawn either way, because doScroll
        // relies on this call to show its new offset.
        if (index != m_s32CurrentItem) {
            int s32Old = m_s32CurrentItem;
            m_s32CurrentItem = index;
            for (OnWheelChangedListener listener : m_changingListeners) {
                listener.onChanged(this, s32Old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        m_changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        m_scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return m_adapter == null ? 0 : m_adapter.getItemsCount();
    }

    /**
     * The text of the item at index, wrapped on a cyclic wheel; null where there is none.
     */
    private String getTextItem(int index) {
        int s32Count = getItemsCount();
        if (s32Count == 0) {
            return null;
        }
        if (index < 0 || index >= s32Count) {
            if (!m_bIsCyclic) {
                return null;
            }
            index = ((index % s32Count) + s32Count) % s32Count;
        }
        return m_adapter.getItem(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no adapter, or one that reports no length, the width is planned for two characters.
        int s32MaxLen = m_adapter == null ? 2 : m_adapter.getMaximumLength();
        if (s32MaxLen <= 0) {
            s32MaxLen = 2;
        }
        // Two spare digit widths of room: a maximum length of 2 reserves the width of four "0"s in
        // the bold value paint.
        float fWidth = m_valuePaint.measureText("0") * (s32MaxLen + 2);
        if (m_strLabel != null) {
            fWidth += m_itemPaint.measureText(m_strLabel) + 4 * m_fDensity;
        }
        int s32Width = resolveSize((int) fWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Tall enough for the visible item count, e.g. 5 rows of 80 px is 400 px plus padding.
        int s32Height = resolveSize(m_s32ItemHeight * m_s32VisibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(s32Width, s32Height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int s32Width = getWidth();
        float fCenterY = getHeight() / 2f;
        float fCenterX = s32Width / 2f;
        float fHalf = m_s32ItemHeight / 2f;

        // The current item on the middle row, and as many rows above and below as fit.
        int s32Rows = getHeight() / m_s32ItemHeight / 2 + 1;
        for (int i = -s32Rows; i <= s32Rows; i++) {
            String strText = getTextItem(m_s32CurrentItem + i);
            if (strText == null) {
                continue;
            }
            // Row i is centred i item heights from the middle, shifted by the drag offset;
            // getTextItem gives null past the ends of a non-cyclic wheel, so those rows stay
            // blank.
            float fY = fCenterY + i * m_s32ItemHeight + m_s32ScrollingOffset;
            Paint paint = (i == 0) ? m_valuePaint : m_itemPaint;
            // Drawing the baseline half of (ascent + descent) below the row centre puts the text's
            // middle on the centre, since ascent is negative.
            canvas.drawText(strText, fCenterX, fY - (paint.ascent() + paint.descent()) / 2, paint);
        }
        // The label sits beside the current item's text, 4 dp to its right, and follows that
        // text's width rather than the view's width.
        if (m_strLabel != null && getTextItem(m_s32CurrentItem) != null) {
            float fX = fCenterX + m_valuePaint.measureText(getTextItem(m_s32CurrentItem)) / 2 + 4 * m_fDensity;
            canvas.drawText(m_strLabel, fX + m_itemPaint.measureText(m_strLabel) / 2,
                    fCenterY - (m_itemPaint.ascent() + m_itemPaint.descent()) / 2, m_itemPaint);
        }
        canvas.drawLine(0, fCenterY - fHalf, s32Width, fCenterY - fHalf, m_linePaint);
        canvas.drawLine(0, fCenterY + fHalf, s32Width, fCenterY + fHalf, m_linePaint);

        if (m_s32Mode != MODE_NOSHADOW) {
            // Each shadow covers everything above the upper line or below the lower one, leaving
            // only the middle row unshaded.
            int s32ShadowHeight = (int) (fCenterY - fHalf);
            m_topShadow.setBounds(0, 0, s32Width, s32ShadowHeight);
            m_topShadow.draw(canvas);
            m_bottomShadow.setBounds(0, getHeight() - s32ShadowHeight, s32Width, getHeight());
            m_bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items every touch is consumed and ignored, so the parent never gets it either.
        if (getItemsCount() == 0) {
            return true;
        }
        if (m_velocityTracker == null) {
            m_velocityTracker = VelocityTracker.obtain();
        }
        m_velocityTracker.addMovement(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A finger on a moving wheel stops it at once. m_bIsScrolling stays set, so the later
            // up settles the wheel instead of counting as a tap.
            m_scroller.forceFinished(true);
            m_bIsJustifying = false;
            m_fLastY = m_fDownY = event.getY();
            if (getParent() != null) {
                // Keeps an enclosing scroll container from taking the vertical drag away from the
                // wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Until the finger has moved the touch slop from where it went down, moves are
            // ignored, so a small jitter is still a tap.
            if (!m_bIsScrolling && Math.abs(event.getY() - m_fDownY) < m_s32TouchSlop) {
                break;
            }
            startScrolling();
            // The delta is truncated to whole pixels and m_fLastY moves only when it is non-zero,
            // so slow sub-pixel moves add up instead of being lost.
            int s32Delta = (int) (event.getY() - m_fLastY);
            if (s32Delta != 0) {
                doScroll(s32Delta);
                m_fLastY = event.getY();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            m_velocityTracker.computeCurrentVelocity(1000);
            int s32Velocity = (int) m_velocityTracker.getYVelocity();
            // The tracker is released on every up or cancel; its being null is what lets
            // computeScroll drive the wheel again.
            m_velocityTracker.recycle();
            m_velocityTracker = null;
            if (event.getAction() == MotionEvent.ACTION_UP && !m_bIsScrolling) {
                // A tap on a row above or below the middle turns the wheel to that row.
                int s32Rows = (int) Math.floor((event.getY() - getHeight() / 2f + m_s32ItemHeight / 2f) / m_s32ItemHeight);
                if (s32Rows != 0) {
                    startScrolling();
                    m_s32LastScrollY = 0;
                    m_bIsJustifying = true;
                    // Moving the items by -rows item heights brings the tapped row to the middle:
                    // for -2 the scroll is +160 px, and doScroll then steps the current item two
                    // back.
                    m_scroller.startScroll(0, 0, 0, -s32Rows * m_s32ItemHeight, SCROLL_DURATION);
                    invalidate();
                }
                break;
            }
            startScrolling();
            m_s32LastScrollY = 0;
            // Velocity is in pixels per second after computeCurrentVelocity(1000); a slow release
            // only settles on the nearest row.
            if (Math.abs(s32Velocity) > 300) {
                m_bIsJustifying = false;
                // The bounds are the full int range, so the fling is limited only by the wheel's
                // own ends, which computeScroll handles.
                m_scroller.fling(0, 0, 0, s32Velocity, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                invalidate();
            } else {
                justify();
            }
            break;
        }
        return true;
    }

    private void startScrolling() {
        if (!m_bIsScrolling) {
            m_bIsScrolling = true;
            for (OnWheelScrollListener listener : m_scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (m_bIsScrolling) {
            m_bIsScrolling = false;
            for (OnWheelScrollListener listener : m_scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the items by delta pixels (down is positive); each whole item passed moves the
     * current item one back or forward. A non-cyclic wheel stops at its first and last item;
     * true when it was stopped there.
     */
    private boolean doScroll(int delta) {
        m_s32ScrollingOffset += delta;
        // Integer division truncates toward zero, so only whole items move the index. With 80 px
        // rows, an offset of -90 gives count -1: the current item goes one forward and -10 px
        // stays as offset.
        int s32Count = m_s32ScrollingOffset / m_s32ItemHeight;
        int s32Pos = m_s32CurrentItem - s32Count;
        int s32Items = getItemsCount();
        if (m_bIsCyclic && s32Items > 0) {
            // A cyclic wheel wraps, e.g. from the last item forward to 0.
            s32Pos = ((s32Pos % s32Items) + s32Items) % s32Items;
        } else if (s32Pos < 0) {
            // A non-cyclic wheel passing an end moves only as far as the first or last item, and
            // count is cut to the items actually passed.
            s32Count = m_s32CurrentItem;
            s32Pos = 0;
        } else if (s32Pos >= s32Items) {
            s32Count = m_s32CurrentItem - s32Items + 1;
            s32Pos = s32Items - 1;
        }
        // Takes the items passed out of the offset, leaving less than one item height in it.
        m_s32ScrollingOffset -= s32Count * m_s32ItemHeight;
        boolean bIsAtEnd = false;
        // Pulling past the first item downward, or past the last upward, is held at offset 0; the
        // true result tells computeScroll to stop a fling there.
        if (!m_bIsCyclic && ((s32Pos == 0 && m_s32ScrollingOffset > 0)
                || (s32Pos == s32Items - 1 && m_s32ScrollingOffset < 0))) {
            m_s32ScrollingOffset = 0;
            bIsAtEnd = true;
        }
        if (s32Pos != m_s32CurrentItem) {
            // setCurrentItem both notifies the listeners and redraws; the else branch only needs
            // the redraw for the new offset.
            setCurrentItem(s32Pos);
        } else {
            invalidate();
        }
        return bIsAtEnd;
    }

    /**
     * Settles on the nearest whole item.
     */
    private void justify() {
        int s32Offset = m_s32ScrollingOffset;
        int s32Half = m_s32ItemHeight / 2;
        int s32Delta;
        // Rounds to the nearer row edge. With 80 px rows, an offset of 50 gives +30 (the previous
        // item comes to the middle), -50 gives -30, and 30 gives -30 back to rest.
        if (s32Offset > s32Half) {
            s32Delta = m_s32ItemHeight - s32Offset;
        } else if (s32Offset < -s32Half) {
            s32Delta = -m_s32ItemHeight - s32Offset;
        } else {
            s32Delta = -s32Offset;
        }
        // Already on a row, so the motion ends here with no animation.
        if (s32Delta == 0) {
            m_bIsJustifying = false;
            finishScrolling();
            return;
        }
        m_s32LastScrollY = 0;
        m_bIsJustifying = true;
        m_scroller.startScroll(0, 0, 0, s32Delta, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While a finger is down the touch events move the items, not the scroller.
        if (!m_bIsScrolling || m_velocityTracker != null) {
            return;
        }
        // The scroller's absolute Y becomes a delta against the last applied Y and goes through
        // doScroll, the same path as a finger drag.
        if (m_scroller.computeScrollOffset()) {
            int s32CurrY = m_scroller.getCurrY();
            int s32Delta = s32CurrY - m_s32LastScrollY;
            m_s32LastScrollY = s32CurrY;
            // A non-cyclic wheel that hits its end stops the fling there.
            if (s32Delta != 0 && doScroll(s32Delta) && !m_bIsJustifying) {
                m_scroller.forceFinished(true);
            }
            postInvalidate();
        } else if (m_bIsJustifying && m_s32ScrollingOffset % m_s32ItemHeight == 0) {
            m_bIsJustifying = false;
            m_s32ScrollingOffset = 0;
            finishScrolling();
        } else {
            // A fling, or a stopped fling, has ended between rows, and justify starts the settle;
            // it finishes the motion at once if nothing is left over.
            justify();
        }
    }
}
