/*
 * Shows a row of centered black TextViews as the pages of a ViewPager, so the user can swipe
 * sideways through numbers or given strings and read back which page is showing. setChannel and
 * setText each rebuild the shared view list. The inner adapter reads that list for its page count
 * and for the views it adds to and removes from the pager. getNum reports the current page as a
 * zero-based index into that list.
 */
package com.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class HorizontalNumPicker extends LinearLayout
{
	private Context  m_context;
	private ViewPager m_viewPager;
	private List<View> m_listViews;

	public HorizontalNumPicker(Context context)
	{
		super(context);
		InitWidge(context);
	}
	
	public HorizontalNumPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		InitWidge(context);
	}
	
	public HorizontalNumPicker(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		InitWidge(context);
	}
	
	/**
	 * Runs from every constructor: it builds the empty list and the pager, adds the pager at full
	 * width, attaches the adapter, then fills the list with one page labeled "1" so the picker
	 * starts with a page.
	 */
	private void InitWidge(Context context)
	{
		m_context = context;
		m_listViews = new ArrayList<View>();
		m_viewPager = new ViewPager(context);
		
		LinearLayout.LayoutParams params
		= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		m_viewPager.setLayoutParams(params);
		addView(m_viewPager, params);
		
		AdapterViewPager adapterViewPager = new AdapterViewPager();
		m_viewPager.setAdapter(adapterViewPager);
		setChannel(1);
		adapterViewPager.notifyDataSetChanged();
	}
	
    /**
     * Replaces every page with s32Total labels counting from 1; for example, 3 gives "1", "2",
     * "3". A total of zero or below leaves the list empty.
     */
    public void setChannel(int s32Total)
    {
    	LinearLayout.LayoutParams params
    	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	m_listViews.clear();
    	for(int s32Channel=0; s32Channel < s32Total; s32Channel++)
    	{
    		TextView tvWindow = new TextView(m_context);
    		tvWindow.setGravity(Gravity.CENTER);
    		tvWindow.setLayoutParams(params);
    		tvWindow.setText(""+ (s32Channel + 1));
    		tvWindow.setTextColor(Color.BLACK);
			
			m_listViews.add(tvWindow);
    	}
	}
    
    /**
     * Uses each string as a page label in array order; an empty array leaves no pages.
     */
    public void setText(String[] arrayStr)
    {
    	LinearLayout.LayoutParams params
    	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	m_listViews.clear();
    	for(int s32Indx = 0; s32Indx < arrayStr.length; s32Indx++)
    	{
    		TextView tvWindow = new TextView(m_context);
    		tvWindow.setGravity(Gravity.CENTER);
    		tvWindow.setLayoutParams(params);
    		tvWindow.setText(arrayStr[s32Indx]);
    		tvWindow.setTextColor(Color.BLACK);
			
			m_listViews.add(tvWindow);
    	}
    }
    
    /**
     * Returns the zero-based page index, not the label, so with setChannel labels the chosen
     * number is this value plus one; page "2" gives 1.
     */
    public int getNum()
    {
    	return m_viewPager.getCurrentItem();
    }
    
    private class AdapterViewPager extends PagerAdapter
    {
    	@Override
		public int getCount()
		{
    		return m_listViews.size();
		}
    	
    	@Override
    	public boolean isViewFromObject(View view, Object object)
    	{
    		// Identity comparison matches because instantiateItem returns the page view itself as
    		// its key.
    		return view == object;
    	}
    	
    	@Override
    	public Object instantiateItem(View container, int position)
    	{
    		((ViewPager)container).addView(m_listViews.get(position), 0);
    		// The position indexes m_listViews directly, so it must stay below getCount.
    		return m_listViews.get(position);
    	}
    	
    	@Override
    	public void destroyItem(View container, int position, Object object)
    	{
    		((ViewPager)container).removeView(m_listViews.get(position));
    	}
    	

		@Override
		public Parcelable saveState()
		{
			//nothing to save
			return null;
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
			//nothing to restore
		}
    	@Override
    	public void startUpdate(View container)
    	{}
    	
    	@Override
    	public void finishUpdate(View container)
    	{}

    }
}
