/*
 * Shows a grid of setting entries and opens the matching settings screen when one is tapped,
 * passing the device id along. onCreate reads the device id and the back-label text from the
 * launching intent, installs the grid adapter and click listener, then fills a map from grid
 * position to activity class. A click looks up its position in that map and hands the class to the
 * private startActivity overload, which builds the intent with the "IT_DEV_ID" extra.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSettingGridView;
import com.dravilia.R;

import java.util.HashMap;

public class MaSettingPanelActivity extends MaBaseActivity {

	private TextView textView;
	/**
	 * Keys are grid positions turned into strings ("0" to "11"), and values are the activity
	 * classes opened for them.
	 */
	private HashMap<String, Class<?>> m_hmGoToClass;
	private String m_strDevId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_panel);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		setTitle(R.string.title_setting);
	    Intent it = getIntent();
	    textView = (TextView) findViewById(R.id.ib_left);
	    textView.setText(it.getStringExtra("IT_NEXT_BACK"));
	    setBackButton();
	    GridView gridView = (GridView)findViewById(R.id.gv_setting);
	    gridView.setAdapter(new AdapterSettingGridView(this));
		gridView.setSelector(new ColorDrawable(0x00000000));  //设置点击事件背景透明
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is turned into its string key, so tapping the fourth cell (position
				// 3) looks up "3" and opens SettingPhoneActivity.
				startActivity(m_hmGoToClass.get(String.valueOf(position)));
			}
		});
		// The map is filled after the listener is attached, but clicks are only delivered after
		// onCreate returns, so it is complete before any lookup.
		m_hmGoToClass = new HashMap<String, Class<?>>();
		m_hmGoToClass.put(String.valueOf(0), SettingCenterActivity.class);
		m_hmGoToClass.put(String.valueOf(1), SettingNetWorkActivity.class);
		m_hmGoToClass.put(String.valueOf(2), SettingSystemActivity.class);
		m_hmGoToClass.put(String.valueOf(3), SettingPhoneActivity.class);
		m_hmGoToClass.put(String.valueOf(4), SettingWirelessActivity.class);
		m_hmGoToClass.put(String.valueOf(5), SettingZoneActivity.class);
		m_hmGoToClass.put(String.valueOf(6), SettingRfidActivity.class);
		m_hmGoToClass.put(String.valueOf(7), SettingAlarmInfoActivity.class);
		m_hmGoToClass.put(String.valueOf(8), SettingAlarmGprsActivity.class);
		m_hmGoToClass.put(String.valueOf(9), SettingTimeDefenseActivity.class);
		m_hmGoToClass.put(String.valueOf(10), SettingEmailActivity.class);
		m_hmGoToClass.put(String.valueOf(11), SettingTimeServerActivity.class);
	}

	/**
	 * This overload takes a class instead of an Intent. It wraps the class in an intent carrying
	 * the stored device id and passes it to the framework's startActivity(Intent).
	 */
	private void startActivity(Class<?> clazz) {
		Intent it = new Intent(this, clazz);
		it.putExtra("IT_DEV_ID", m_strDevId);
		startActivity(it);
	}
	
}
