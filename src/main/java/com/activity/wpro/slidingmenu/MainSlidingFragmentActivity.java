package com.activity.wpro.slidingmenu;

import android.os.Bundle;

import com.activity.defense.MaMainBaseActivity;

/**
 * Main screen of the Wp line: a main screen (MaMainBaseActivity, which the settings menu
 * fragment expects as its host) whose settings open in a side menu.
 */
public abstract class MainSlidingFragmentActivity extends MaMainBaseActivity
{
	private SlidingMenu m_slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_slidingMenu = new SlidingMenu(this);
		// super.setContentView is needed here, because the override below would put the menu
		// inside its own content.
		super.setContentView(m_slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID)
	{
		// Subclass layouts go into the sliding content. m_slidingMenu is null until onCreate here
		// has run, so subclasses must call super.onCreate before setContentView.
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
}
