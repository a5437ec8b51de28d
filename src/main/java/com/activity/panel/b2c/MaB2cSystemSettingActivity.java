/*
 * Lists the system setting pages of one panel and opens the chosen page with the panel's id and
 * type. Two lists are filled in step: listData gives the rows the adapter shows, and m_listClass
 * gives the activity each row opens. A click at position i opens m_listClass.get(i), so both lists
 * must get the same number of entries in the same order. The panel type read from the intent picks
 * which pages appear.
 */
package com.activity.panel.b2c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingAlarmInfoActivity;
import com.activity.panel.SettingAlarmInfoJsonActivity;
import com.activity.panel.SettingCenterActivity;
import com.activity.panel.SettingFaultDisplayActivity;
import com.activity.panel.SettingFaultDisplayJsonActivity;
import com.activity.panel.SettingSystemActivity;
import com.activity.panel.SettingSystemJsonActivity;
import com.activity.panel.SettingTimeServerActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统设置 of a B2C panel (com.activity.gaosi.MaB2cSystemSettingS5Activity is the S5 one): time,
 * alarm and host system pages, plus fault display and centre for a Max panel; the JSON 6D panel
 * gets the JSON pages of alarm, host system and fault display.
 */
public class MaB2cSystemSettingActivity extends MaBaseActivity {
	private String m_strDevId;
	private long m_s64DevType;
	/**
	 * Index i matches row i of the list view, and the item click looks up the page class by row
	 * position.
	 */
	private List<Class<?>> m_listClass = new ArrayList<Class<?>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_index_setting);
		setTitle(R.string.setting_system);
		setBackButton();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		// The type is 0 when the extra is missing. It is passed on unchanged to the opened page.
		m_s64DevType = getIntent().getLongExtra("IT_DEV_TYPE", 0);

		List<StructEditItem> listData = new ArrayList<StructEditItem>();
		// The 6D check comes first. A type that would pass both the 6D and the Max check gets only
		// the three JSON pages.
		if (DeviceUtil.checkIsGsm6DPanel(m_s64DevType)) {
			listData.add(new StructEditItem(R.string.alarm_system, R.drawable.setting_alarm, 5));
			m_listClass.add(SettingAlarmInfoJsonActivity.class);
			listData.add(new StructEditItem(R.string.setting_host_system, R.drawable.setting_system, 5));
			m_listClass.add(SettingSystemJsonActivity.class);
			listData.add(new StructEditItem(R.string.setting_fault_display, R.drawable.setting_alarm, 5));
			m_listClass.add(SettingFaultDisplayJsonActivity.class);
		} else {
			listData.add(new StructEditItem(R.string.setting_time, R.drawable.setting_time, 5));
			m_listClass.add(SettingTimeServerActivity.class);
			listData.add(new StructEditItem(R.string.alarm_system, R.drawable.setting_alarm, 5));
			m_listClass.add(SettingAlarmInfoActivity.class);
			listData.add(new StructEditItem(R.string.setting_host_system, R.drawable.setting_system, 5));
			m_listClass.add(SettingSystemActivity.class);
			// The Max rows come after the three common rows, so positions 3 and 4 exist only for a
			// Max panel. That gives five rows for a Max panel and three rows in every other case.
			if (DeviceUtil.checkIsMaxPanel(m_s64DevType)) {
				listData.add(new StructEditItem(R.string.setting_fault_display, R.drawable.setting_alarm, 5));
				m_listClass.add(SettingFaultDisplayActivity.class);
				listData.add(new StructEditItem(R.string.setting_center, R.drawable.setting_center, 5));
				m_listClass.add(SettingCenterActivity.class);
			}
		}

		ListView lvModule = (ListView) findViewById(R.id.lv_module);
		lvModule.setAdapter(new AdapterSimpleEdit(this, listData));
		lvModule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
				// A row added to listData without a matching class makes this lookup open the
				// wrong page or throw IndexOutOfBoundsException.
				Intent it = new Intent(MaB2cSystemSettingActivity.this, m_listClass.get(s32Position));
				it.putExtra("IT_DEV_ID", m_strDevId);
				// The type goes out as a long, so the opened page has to read it as a long.
				it.putExtra("IT_DEV_TYPE", m_s64DevType);
				startActivity(it);
			}
		});
	}
}
