/*
 * Shows one device's screens as four bottom tabs inside an ActivityGroup, and each tab is a child
 * activity that gets the same device data map from the launching intent. onCreate reads that map,
 * using its alias for the title and keeping its DevId, then calls createTabs. createTabs adds the
 * tabs through the group's local activity manager, colours them, and installs a tab-change
 * listener. That listener swaps icons and text colours and reconfigures the top-right image button
 * that all tabs share. Touches the views do not consume hide the soft keyboard, and finish and
 * startActivity add slide animations.
 */
package com.activity.defense;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;

import java.util.HashMap;

public class MaAndroidHostMainActivity extends ActivityGroup {
	/**
	 * Hosts the child activities; it only accepts intent-backed tabs after setup in createTabs.
	 */
	private TabHost m_tabHost;
	private TabWidget m_tabWidget;
	/**
	 * Top-right button shared by all tabs; its icon, visibility and click listener are replaced
	 * whenever the selected tab changes.
	 */
	private ImageView m_ivMore;
	
	/**
	 * Taken from the "DevId" entry and handed to the video setting screen as IT_DEV_ID.
	 */
	private String m_strDevId;
	/**
	 * Device attributes from the IT_HMDATA extra, forwarded unchanged to all four tab activities;
	 * onCreate reads from it directly, so the launching intent must supply it.
	 */
	private HashMap<String, Object> m_hmData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_ma_android_host_main);
		
		m_hmData = (HashMap<String, Object>)getIntent().getSerializableExtra("IT_HMDATA"); 
		m_ivMore = (ImageView)findViewById(R.id.iv_more);
		((TextView)findViewById(R.id.tv_title)).setText((String)m_hmData.get("DevAlias"));
		m_strDevId = (String)m_hmData.get("DevId");
		// Closing goes through the overridden finish, so the back button also plays the slide-out
		// animation.
		ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		createTabs();
	}
	
	private void createTabs() {
		m_tabHost = (TabHost)findViewById(R.id.tabhost);
		m_tabWidget = (TabWidget)findViewById(android.R.id.tabs);
		m_tabWidget.setStripEnabled(false);
		// Passing the LocalActivityManager is what lets addTab take Intent content; the platform
		// rejects intent-backed tabs after a plain setup().
		m_tabHost.setup(getLocalActivityManager());
		
		//Home
		Intent intent_home = new Intent(m_tabHost.getContext(), MaAndroidHostHomeActivity.class);
		intent_home.putExtra("IT_HMDATA", m_hmData);
		// Tags "Home", "Smart", "Scenes" and "Multimedia" are compared as strings in the change
		// listener, and the order of addTab gives the child indices 0 to 3 that the listener
		// reads.
		m_tabHost.addTab(m_tabHost.newTabSpec("Home").setIndicator(getString(R.string.android_host_home), getResources().getDrawable(R.drawable.tab_function)).setContent(intent_home));
		
		//smart
		Intent intent_smart = new Intent(m_tabHost.getContext(), MaAndroidHostSmartHomeActivity.class);
		intent_smart.putExtra("IT_HMDATA", m_hmData);
		m_tabHost.addTab(m_tabHost.newTabSpec("Smart").setIndicator(getString(R.string.android_host_smart), getResources().getDrawable(R.drawable.alarm_info)).setContent(intent_smart));
		
		//Scenes
		Intent intent_scenes = new Intent(m_tabHost.getContext(), MaAndroidHostScenesActivity.class);
		intent_scenes.putExtra("IT_HMDATA", m_hmData);
		m_tabHost.addTab(m_tabHost.newTabSpec("Scenes").setIndicator(getString(R.string.android_host_scenes), getResources().getDrawable(R.drawable.tab_area_dark)).setContent(intent_scenes));
		
		//Multimedia
		Intent intent_multimedia = new Intent(m_tabHost.getContext(), MaAndroidHostVideoActivity.class);
		intent_multimedia.putExtra("IT_HMDATA", m_hmData);
		m_tabHost.addTab(m_tabHost.newTabSpec("Multimedia").setIndicator(getString(R.string.android_host_multimedia), getResources().getDrawable(R.drawable.tab_setting_dark)).setContent(intent_multimedia));

		//init
		m_tabHost.setCurrentTab(0);
		initAreaTab();
		
		// Initial styling: every indicator gets the bottom background, and only the current tab,
		// index 0, gets the selected text colour.
		for (int i = 0; i < m_tabWidget.getChildCount(); i ++) {
			m_tabWidget.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.bottom_bg));
			TextView tv = (TextView)m_tabWidget.getChildAt(i).findViewById(android.R.id.title);
			if (m_tabHost.getCurrentTab() == i) {
				tv.setTextColor(getResources().getColor(R.color.bottom_text_sel));
			} else {
				tv.setTextColor(getResources().getColor(R.color.body_text));
			}
		}
		m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String strTabId) {
				// First resets all four icons and titles to their unselected look, then highlights
				// only the tab whose tag matches strTabId.
				ImageView iv_home = (ImageView)m_tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
				iv_home.setImageResource(R.drawable.tab_function_dark);
				ImageView iv_smart = (ImageView)m_tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
				iv_smart.setImageResource(R.drawable.alarm_info);
				ImageView iv_scenes = (ImageView)m_tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
				iv_scenes.setImageResource(R.drawable.tab_area_dark);
				ImageView iv_multimedia = (ImageView)m_tabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.icon);
				iv_multimedia.setImageResource(R.drawable.tab_setting_dark);
				
				TextView tv_home = (TextView)m_tabWidget.getChildAt(0).findViewById(android.R.id.title);
				TextView tv_smart = (TextView)m_tabWidget.getChildAt(1).findViewById(android.R.id.title);
				TextView tv_scenes = (TextView)m_tabWidget.getChildAt(2).findViewById(android.R.id.title);
				TextView tv_multimedia = (TextView)m_tabWidget.getChildAt(3).findViewById(android.R.id.title);
				tv_home.setTextColor(getResources().getColor(R.color.body_text));
				tv_smart.setTextColor(getResources().getColor(R.color.body_text));
				tv_scenes.setTextColor(getResources().getColor(R.color.body_text));
				tv_multimedia.setTextColor(getResources().getColor(R.color.body_text));
				
				if (strTabId.equals("Home")) {
					iv_home.setImageResource(R.drawable.tab_function);
					tv_home.setTextColor(getResources().getColor(R.color.bottom_text_sel));
					initAreaTab();
				} else if (strTabId.equals("Smart")) {
					iv_smart.setImageResource(R.drawable.alarm_info_sel);
					tv_smart.setTextColor(getResources().getColor(R.color.bottom_text_sel));
					m_ivMore.setVisibility(View.VISIBLE);
					m_ivMore.setImageResource(R.drawable.all_search);
					m_ivMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				} else if (strTabId.equals("Scenes")) {
					iv_scenes.setImageResource(R.drawable.tab_area);
					tv_scenes.setTextColor(getResources().getColor(R.color.bottom_text_sel));
					// INVISIBLE rather than GONE keeps the button's space, so the title bar layout
					// does not shift on this tab.
					m_ivMore.setVisibility(View.INVISIBLE);
				} else if (strTabId.equals("Multimedia")) {
					iv_multimedia.setImageResource(R.drawable.tab_setting);
					tv_multimedia.setTextColor(getResources().getColor(R.color.bottom_text_sel));
					m_ivMore.setVisibility(View.VISIBLE);
					m_ivMore.setImageResource(R.drawable.index_setting);
					m_ivMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Goes through the overridden startActivity, so the setting screen
							// opens with the slide-in animation.
							Intent intent = new Intent(MaAndroidHostMainActivity.this, MaAndroidHostVideoSettingActivity.class);
							intent.putExtra("IT_DEV_ID", m_strDevId);
							startActivity(intent);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Shows the shared button with the add icon and replaces its listener, discarding whatever
	 * another tab installed.
	 */
	private void initAreaTab() {
		m_ivMore.setVisibility(View.VISIBLE);
		m_ivMore.setImageResource(R.drawable.all_add_black);
		m_ivMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed arrive here; with a focused view, the keyboard
        // is hidden and the result of that call is returned instead of the default handling.
        if (MaAndroidHostMainActivity.this.getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);  
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
	
	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition has to follow finish to replace the default exit animation.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Called after launching so that the slide animation applies to this transition.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
