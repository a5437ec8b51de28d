/*
 * Stacks two full-size FrameLayouts: the menu behind and the content above. The menu opens when
 * the content is translated right by the menu width, which is this view's width minus the behind
 * layer's right margin. slide animates the content over 250 ms and records the open state. The
 * touch handlers take over rightward drags and snap the menu open or shut on release. While the
 * content moves, moved() sets the menu's alpha from how far it is open, and dispatchDraw paints
 * the shadow at the content's left edge.
 */
package com.activity.wpro.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side menu of the Wp screens: the screen's content lies above a menu view and slides to the
 * right to uncover it. Written from what the Wp activities use; not the SlidingMenu library.
 * Touch mode above: 0 a drag from the left margin opens it, 1 a drag from anywhere, 2 none.
 */
public class SlidingMenu extends FrameLayout
{
	private final FrameLayout m_flBehind, m_flAbove;
	private Drawable m_drawableShadow;
	private int m_s32ShadowWidth, m_s32TouchModeAbove;
	private float m_fFadeDegree, m_fDownX;
	private boolean m_bIsMenuShowing, m_bIsDragging;

	public SlidingMenu(Context context)
	{
		super(context);
		m_flBehind = new FrameLayout(context);
		m_flAbove = new FrameLayout(context);
		addView(m_flBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added second, so the content draws above the menu and gets touches first.
		addView(m_flAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Stays hidden until a slide or drag starts, so a closed menu never shows.
		m_flBehind.setVisibility(INVISIBLE);
	}

	void setContent(int layoutResID)
	{
		m_flAbove.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, m_flAbove, true);
	}

	void setMenu(int layoutResID)
	{
		m_flBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, m_flBehind, true);
	}

	public void setTouchModeAbove(int s32Mode)
	{
		m_s32TouchModeAbove = s32Mode;
	}

	public void setShadowWidthRes(int resId)
	{
		// The shadow strip is this many pixels wide and ends at the content's left edge.
		m_s32ShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId)
	{
		m_drawableShadow = getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	/** The content keeps this much of its width on screen while the menu is open. */
	public void setBehindOffsetRes(int resId)
	{
		((LayoutParams) m_flBehind.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(resId);
		// getMenuWidth reads this margin back on every slide and drag.
		m_flBehind.requestLayout();
	}

	public void setFadeDegree(float fDegree)
	{
		m_fFadeDegree = fDegree;
	}

	public boolean isMenuShowing()
	{
		return m_bIsMenuShowing;
	}

	public void showMenu()
	{
		slide(true);
	}

	public void showContent()
	{
		slide(false);
	}

	public void toggle()
	{
		slide(!m_bIsMenuShowing);
	}

	private int getMenuWidth()
	{
		// Example: a width of 1080 with a margin of 240 gives a menu width of 840, so an open menu
		// leaves 240 pixels of content on screen.
		return getWidth() - ((LayoutParams) m_flBehind.getLayoutParams()).rightMargin;
	}

	private void slide(final boolean bShowMenu)
	{
		m_bIsMenuShowing = bShowMenu;
		// The menu is shown before either slide starts. The end action hides it only if the state
		// is still closed when the animation ends, so a toggle made mid-animation wins.
		m_flBehind.setVisibility(VISIBLE);
		m_flAbove.animate().translationX(bShowMenu ? getMenuWidth() : 0).setDuration(250)
			.setUpdateListener(animation -> moved())
			.withEndAction(() -> m_flBehind.setVisibility(m_bIsMenuShowing ? VISIBLE : INVISIBLE)).start();
	}

	/** The menu fades in as it is uncovered. */
	private void moved()
	{
		int s32MenuWidth = getMenuWidth();
		// fOpen runs from 0 when closed to 1 when open, and a zero width before layout gives 0.
		// Example: a fade degree of 0.35 at half open gives alpha 1 - 0.35 * 0.5 = 0.825.
		float fOpen = s32MenuWidth > 0 ? m_flAbove.getTranslationX() / s32MenuWidth : 0;
		m_flBehind.setAlpha(1 - m_fFadeDegree * (1 - fOpen));
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		float fContentLeft = m_flAbove.getTranslationX();
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// The down position is the origin for both the slop test below and the drag offset
				// in onTouchEvent.
				m_fDownX = event.getX();
				m_bIsDragging = false;
				// A touch on the uncovered part of the content closes the menu.
				return m_bIsMenuShowing && m_fDownX >= fContentLeft;
			case MotionEvent.ACTION_MOVE:
				// In mode 0 the edge is 48 dp, for example 144 pixels at density 3. Mode 2, and
				// any other value, never starts a drag.
				boolean bCanOpen = m_s32TouchModeAbove == 1
					|| (m_s32TouchModeAbove == 0 && m_fDownX < getResources().getDisplayMetrics().density * 48);
				// Only a rightward move past the touch slop, while the menu is closed, starts a
				// drag. An open menu closes by a tap, not by dragging.
				if (!m_bIsMenuShowing && bCanOpen && event.getX() - m_fDownX > ViewConfiguration.get(getContext()).getScaledTouchSlop())
				{
					m_bIsDragging = true;
					m_flBehind.setVisibility(VISIBLE);
				}
				return m_bIsDragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_MOVE:
				if (m_bIsDragging)
				{
					// The offset is clamped so the content never goes left of 0 or past the menu
					// width.
					m_flAbove.setTranslationX(Math.max(0, Math.min(getMenuWidth(), event.getX() - m_fDownX)));
					moved();
				}
				// Returning true for every event keeps the rest of the gesture in this view.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A drag released past half the menu width stays open, for example more than 420
				// of 840. An intercepted tap on the uncovered content has no drag, so it slides
				// the menu shut.
				slide(m_bIsDragging && m_flAbove.getTranslationX() > getMenuWidth() / 2);
				m_bIsDragging = false;
				return true;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		// The shadow is drawn after the children so it lies on top. It is drawn only while the
		// content is moved right.
		int s32Left = (int) m_flAbove.getTranslationX();
		if (m_drawableShadow != null && s32Left > 0)
		{
			m_drawableShadow.setBounds(s32Left - m_s32ShadowWidth, 0, s32Left, getHeight());
			m_drawableShadow.draw(canvas);
		}
	}
}
