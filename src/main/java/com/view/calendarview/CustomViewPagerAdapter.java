/*
 * Gives a ViewPager a practically endless page count backed by a small array of views that are
 * moved from page to page as the pager asks for them.
 */
package com.view.calendarview;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager of (almost) endless pages over a few reused views: page p shows views[p % views.length].
 */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter
{
	private V[] m_views;
	/**
	 * For each view, the page that last took it; it stops an old page's destroy from removing the
	 * view from its new page.
	 */
	private int[] m_positions;

	public CustomViewPagerAdapter(V[] views)
	{
		super();
		this.m_views = views;
		this.m_positions = new int[views.length];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		V view = m_views[position % m_views.length];
		// A view still attached under another page moves to this one.
		if (view.getParent() != null)
		{
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view, 0);
		m_positions[position % m_views.length] = position;
		return view;
	}

	@Override
	public int getCount()
	{
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// With 3 views, page 4 takes views[1]; a later destroy of page 1 finds position 4 stored
		// there and leaves the view in place.
		if (m_positions[position % m_views.length] == position)
		{
			container.removeView((View) object);
		}
	}

	public V[] getAllItems()
	{
		return m_views;
	}
}
