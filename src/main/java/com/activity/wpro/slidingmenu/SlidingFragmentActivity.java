package com.activity.wpro.slidingmenu;

import android.os.Bundle;

import com.activity.defense.MaBaseFragmentActivity;

import java.util.HashMap;

/**
 * Device screen of the Wp line with a device list in its side menu. ACTIVITY_TYPE tells the list
 * which devices to show (1 panels, 0 video devices); picking one calls updateDevData.
 */
public abstract class SlidingFragmentActivity extends MaBaseFragmentActivity
{
	public int ACTIVITY_TYPE;
	private SlidingMenu m_slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_slidingMenu = new SlidingMenu(this);
		// super.setContentView is needed here, because this class's override would place the menu
		// inside its own content.
		super.setContentView(m_slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID)
	{
		// m_slidingMenu is null before onCreate here runs, so subclasses call super.onCreate
		// first.
		m_slidingMenu.setContent(layoutResID);
	}

	public void setBehindContentView(int layoutResID)
	{
		m_slidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu()
	{
		return m_slidingMenu;
	}

	public void toggle()
	{
		// This opens the menu when it is closed and closes it when it is open.
		m_slidingMenu.toggle();
	}

	public abstract String getDevId();

	public abstract void initDevDate();

	public abstract void updateDevData(HashMap<String, Object> hmDevData);
}
