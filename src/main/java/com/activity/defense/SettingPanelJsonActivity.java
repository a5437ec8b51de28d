/*
 * Builds the device settings menu for devices that use JSON-based screens, choosing the rows from
 * the device type in the launching intent. A type accepted by checkIsGsm6C gets a fixed three-row
 * list of system, phone and alarm-info screens. Any other type gets system and time-defence rows,
 * an optional phone row and a one-key alarm row. Each row is added together with an m_hmGotoClass
 * entry keyed by its position. The click listener starts the mapped activity with the device id,
 * the device type and this screen's title as the back label.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SettingAlarmInfoJsonActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingPanelJsonActivity extends MaBaseActivity
{
	private TextView tv_title, textView;
	private String tv_title_text;

	private String m_strDevId;
	private long m_s64DevType;
	/**
	 * Rows shown by the list. Index i pairs with the m_hmGotoClass key String.valueOf(i).
	 */
	private List<StructEditItem> listStructEditItem;
	private HashMap<String, Class<?>> m_hmGotoClass;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		ListView lvPanel = (ListView) findViewById(R.id.lv_setting_system);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_panel);
		tv_title_text = tv_title.getText().toString();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_hmGotoClass = new HashMap<String, Class<?>>();
		// list position -> activity opened on click
		int s32GotoIndex = 0;
		listStructEditItem = new ArrayList<StructEditItem>();
		// GSM 6C types skip the time-defence and one-key alarm rows and use their own system
		// settings screen.
		if (DeviceUtil.checkIsGsm6C(m_s64DevType))
		{
			listStructEditItem.add(new StructEditItem(getString(R.string.setting_system), StructXmlParam.TYPE_TEXT_RO));
			m_hmGotoClass.put(String.valueOf(s32GotoIndex++), SettingSysJson6cActivity.class);

			listStructEditItem.add(new StructEditItem(getString(R.string.setting_phone), StructXmlParam.TYPE_TEXT_RO));
			m_hmGotoClass.put(String.valueOf(s32GotoIndex++), SettingAlarmPhoneJsonActivity.class);

			listStructEditItem.add(new StructEditItem(getString(R.string.alarm_system), StructXmlParam.TYPE_TEXT_RO));
			m_hmGotoClass.put(String.valueOf(s32GotoIndex++), SettingAlarmInfoJsonActivity.class);

		}
		else
		{
			listStructEditItem.add(new StructEditItem(getString(R.string.setting_system), StructXmlParam.TYPE_TEXT_RO));
			m_hmGotoClass.put(String.valueOf(s32GotoIndex++), SettingSysJsonActivity.class);
			// 自布防
			listStructEditItem.add(new StructEditItem(getString(R.string.time_defensing), StructXmlParam.TYPE_TEXT_RO));
			m_hmGotoClass.put(String.valueOf(s32GotoIndex++), DeviceUtil.checkIs3536d(m_s64DevType) ? SettingTimeDefense3536dActivity.class : SettingTimeDefenseEnActivity.class);
			// Uses the same rule as the non-JSON panel: fish-eye types and non-IPC types get the
			// phone row. Without that row the one-key alarm row moves up to position 2. Its map
			// key moves with it, because s32GotoIndex only grows when a row is added.
			if (DeviceUtil.checkIsFishEye(m_s64DevType) || !DeviceUtil.checkIsIpc(m_s64DevType))
			{
				listStructEditItem.add(new StructEditItem(getString(R.string.setting_phone), StructXmlParam.TYPE_TEXT_RO));
				m_hmGotoClass.put(String.valueOf(s32GotoIndex++), SettingAlarmPhoneActivity.class);
			}
			// This is the last row of the non-6C list, at position 2 or 3 depending on whether the
			// phone row is present.
			listStructEditItem.add(new StructEditItem(getString(R.string.setting_recorder_one_key_alarm), StructXmlParam.TYPE_TEXT_RO));
			m_hmGotoClass.put(String.valueOf(s32GotoIndex++), SettingKeyAlarmActivity.class);

		}

		lvPanel.setAdapter(new AdapterSimpleEdit(this, listStructEditItem));
		lvPanel.setOnItemClickListener(m_onItemClickListener);
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id)
		{
			// Looks up the class by the clicked position's string key. For example, position 1 on
			// a 6C device opens SettingAlarmPhoneJsonActivity.
			Intent intent = new Intent(SettingPanelJsonActivity.this, m_hmGotoClass.get(String.valueOf(s32Position)));
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_DEV_TYPE", m_s64DevType);
			intent.putExtra("IT_NEXT_BACK", tv_title_text);// 名称
			startActivity(intent);
		}

	};

}
