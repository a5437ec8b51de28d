/*
 * Scrolls sideways by layout: gestures and the scroller only change the target position m_s32NextX
 * and request a layout. onLayout then works out the shift from the current position, drops
 * children that leave the view into a recycle queue, fills both ends from the adapter by reusing
 * those views, and lays out the children from a running left offset. During a fling it posts
 * another layout for each frame. Item taps are mapped back to adapter positions through the left
 * index.
 */
package com.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list laid out left to right that scrolls and flings sideways. Only the items in view are
 * children; items scrolled out are handed back to the adapter as convert views. Taps and long
 * presses on an item go to the item click and item long click listeners.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
	private ListAdapter m_adapter;
	// Adapter positions just left and just right of the children shown.
	private int m_s32LeftViewIndex = -1;
	/**
	 * The next adapter position to add on the right; a left index of -1 means item 0 is shown.
	 * Child i is therefore adapter position m_s32LeftViewIndex + 1 + i.
	 */
	private int m_s32RightViewIndex = 0;
	// Scroll position in pixels: the current one and the one the next layout moves to.
	private int m_s32CurrentX;
	private int m_s32NextX;
	/**
	 * Stays unbounded until the last item has been added, and then fillListRight sets it.
	 */
	private int m_s32MaxX = Integer.MAX_VALUE;
	// x of the first child relative to the view's left edge.
	private int m_s32DisplayOffset;
	private boolean m_bDataChanged;
	private Scroller m_scroller;
	private GestureDetector m_gesture;
	/**
	 * Views taken out of layout are passed to getView as convertView; poll gives null when the
	 * queue is empty, so the adapter makes a new view.
	 */
	private Queue<View> m_removedViewQueue = new LinkedList<View>();

	private DataSetObserver m_dataObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			// A change only raises the flag, and onLayout rebuilds the children and keeps the
			// scroll position; onInvalidated instead goes back to the start.
			m_bDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated()
		{
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context)
	{
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_scroller = new Scroller(context);
		m_gesture = new GestureDetector(context, m_onGesture);
	}

	private void reset()
	{
		m_s32LeftViewIndex = -1;
		m_s32RightViewIndex = 0;
		m_s32DisplayOffset = 0;
		m_s32CurrentX = 0;
		m_s32NextX = 0;
		m_s32MaxX = Integer.MAX_VALUE;
		m_scroller.forceFinished(true);
		removeAllViewsInLayout();
	}

	@Override
	public ListAdapter getAdapter()
	{
		return m_adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// Unregisters from the old adapter so that its changes no longer relayout this view.
		if (m_adapter != null)
		{
			m_adapter.unregisterDataSetObserver(m_dataObserver);
		}
		m_adapter = adapter;
		if (m_adapter != null)
		{
			m_adapter.registerDataSetObserver(m_dataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView()
	{
		// No selection is kept, so there is no selected view and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position)
	{
	}

	/**
	 * A height that is not fixed by the layout is the first item's height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int s32HeightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (s32HeightMode != MeasureSpec.EXACTLY && m_adapter != null && m_adapter.getCount() > 0)
		{
			// Item 0 is built through the recycle queue and then offered back, so fillListRight
			// can reuse it later.
			View child = m_adapter.getView(0, m_removedViewQueue.poll(), this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			int s32ChildHeight = params == null ? LayoutParams.WRAP_CONTENT : params.height;
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, s32ChildHeight));
			m_removedViewQueue.offer(child);
			int s32Height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (s32HeightMode == MeasureSpec.AT_MOST)
			{
				// For example, a 120-pixel item with 10 pixels of padding under AT_MOST 100 is
				// held to 100.
				s32Height = Math.min(s32Height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), s32Height);
		}
	}

	private void addAndMeasureChild(final View child, int viewPos)
	{
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
		{
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// Position -1 appends on the right and 0 inserts on the left; passing true avoids
		// requesting another layout from inside onLayout.
		addViewInLayout(child, viewPos, params, true);
		// An item's own width and height are kept; wrap_content is bounded by this view.
		int s32InnerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// The spec is built from this view's current size, so a child added during layout is
		// measured against the size it has now.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 0, params.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(s32InnerHeight, MeasureSpec.EXACTLY), 0, params.height));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (m_adapter == null)
		{
			return;
		}
		if (m_bDataChanged)
		{
			// The items are rebuilt from the start and the list scrolls back to where it was.
			int s32OldCurrentX = m_s32CurrentX;
			reset();
			m_s32NextX = s32OldCurrentX;
			m_bDataChanged = false;
		}
		if (m_scroller.computeScrollOffset())
		{
			// During a fling the scroller's position replaces the target position.
			m_s32NextX = m_scroller.getCurrX();
		}
		// The target is held to 0..m_s32MaxX, and reaching either end stops a fling.
		if (m_s32NextX <= 0)
		{
			m_s32NextX = 0;
			m_scroller.forceFinished(true);
		}
		if (m_s32NextX >= m_s32MaxX)
		{
			m_s32NextX = m_s32MaxX;
			m_scroller.forceFinished(true);
		}

		// A positive dx moves the children right, toward the start; for example, current 100 and
		// next 70 give dx 30.
		int s32Dx = m_s32CurrentX - m_s32NextX;
		// Removing first puts freed views in the queue for fillList to reuse; every step checks
		// edges with dx added, because the children have not moved yet.
		removeNonVisibleItems(s32Dx);
		fillList(s32Dx);
		positionItems(s32Dx);
		m_s32CurrentX = m_s32NextX;

		if (!m_scroller.isFinished())
		{
			// Each posted layout moves the fling forward by one computeScrollOffset step until it
			// finishes or hits an end.
			post(new Runnable()
			{
				@Override
				public void run()
				{
					requestLayout();
				}
			});
		}
	}

	private void fillList(final int dx)
	{
		int s32Edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null)
		{
			s32Edge = child.getRight();
		}
		fillListRight(s32Edge, dx);

		s32Edge = 0;
		child = getChildAt(0);
		if (child != null)
		{
			s32Edge = child.getLeft();
		}
		fillListLeft(s32Edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx)
	{
		while (rightEdge + dx < getWidth() && m_s32RightViewIndex < m_adapter.getCount())
		{
			View child = m_adapter.getView(m_s32RightViewIndex, m_removedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			// Once the last item is placed the furthest scroll position is known.
			if (m_s32RightViewIndex == m_adapter.getCount() - 1)
			{
				// This is the scroll position at which the last item's right edge meets the view's
				// right edge; for example, current 0, an edge at 1500 and a width of 1080 give
				// 420. It is 0 when all items fit.
				m_s32MaxX = Math.max(0, m_s32CurrentX + rightEdge - getWidth());
			}
			m_s32RightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx)
	{
		while (leftEdge + dx > 0 && m_s32LeftViewIndex >= 0)
		{
			View child = m_adapter.getView(m_s32LeftViewIndex, m_removedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			m_s32LeftViewIndex--;
			// Moving the offset left by the new child's width makes positionItems start from that
			// new first child.
			m_s32DisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(final int dx)
	{
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0)
		{
			// Moving the offset right by the removed width keeps the remaining children in place.
			m_s32DisplayOffset += child.getMeasuredWidth();
			m_removedViewQueue.offer(child);
			removeViewInLayout(child);
			m_s32LeftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth())
		{
			m_removedViewQueue.offer(child);
			removeViewInLayout(child);
			// Stepping back means this item is fetched again when it scrolls back into view.
			m_s32RightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx)
	{
		if (getChildCount() > 0)
		{
			// dx is applied to the offset once per layout; children are then placed edge to edge
			// from it, top-aligned at the padding.
			m_s32DisplayOffset += dx;
			int s32Left = m_s32DisplayOffset;
			for (int i = 0; i < getChildCount(); i++)
			{
				View child = getChildAt(i);
				int s32Width = child.getMeasuredWidth();
				child.layout(s32Left, getPaddingTop(), s32Left + s32Width, getPaddingTop() + child.getMeasuredHeight());
				s32Left += s32Width;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean bHandled = super.dispatchTouchEvent(ev);
		// The detector sees every event even when a child consumed it, so dragging over a
		// clickable item still scrolls.
		bHandled |= m_gesture.onTouchEvent(ev);
		return bHandled;
	}

	/**
	 * The child under (x, y), or -1.
	 */
	private int getChildIndexAt(float x, float y)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom())
			{
				return i;
			}
		}
		return -1;
	}

	private GestureDetector.OnGestureListener m_onGesture = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			m_scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			synchronized (HorizontalListView.this)
			{
				// The velocity is negated because a finger moving right scrolls toward the start;
				// the fling is bounded to 0..m_s32MaxX.
				m_scroller.fling(m_s32NextX, 0, (int) -velocityX, 0, 0, m_s32MaxX, 0, 0);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			// Locks the same monitor as the synchronized onLayout; distanceX is the previous x
			// minus the new one, so dragging left increases the position.
			synchronized (HorizontalListView.this)
			{
				m_s32NextX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			int i = getChildIndexAt(e.getX(), e.getY());
			if (i >= 0 && getOnItemClickListener() != null)
			{
				int s32Position = m_s32LeftViewIndex + 1 + i;
				getOnItemClickListener().onItemClick(HorizontalListView.this, getChildAt(i), s32Position,
						m_adapter.getItemId(s32Position));
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
			int i = getChildIndexAt(e.getX(), e.getY());
			if (i >= 0 && getOnItemLongClickListener() != null)
			{
				int s32Position = m_s32LeftViewIndex + 1 + i;
				getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(i), s32Position,
						m_adapter.getItemId(s32Position));
			}
		}
	};
}
