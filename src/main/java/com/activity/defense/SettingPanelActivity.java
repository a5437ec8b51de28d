/*
 * Builds the device settings menu for one device. onCreate reads the device id, device type and
 * back-button label from the launching intent, fills a list of read-only rows and records in
 * m_hmGotoClass which activity each row position opens. The click listener looks up the clicked
 * position in that map and starts the matching activity, passing on the device id, the device type
 * and this screen's title as the next back label. Each row and its map entry are added together,
 * so the map keys stay equal to list positions.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingPanelActivity extends MaBaseActivity
{
	private TextView tv_title, textView;

	private String m_strDevId, tv_title_text;
	private long m_s64DevType;

	/**
	 * Keyed by the decimal string of a list position, such as "0", "1" or "2", and filled in the
	 * same order as the rows given to the adapter.
	 */
	private HashMap<String, Class<?>> m_hmGotoClass;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_panel);
		// Kept as plain text so it can be handed to child screens as their back-button label.
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		ListView lvPanel = (ListView) findViewById(R.id.lv_setting_system);
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// Defaults to 0 when the extra is absent, and the DeviceUtil checks below then work on
		// that value.
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		List<StructEditItem> listEdit = new ArrayList<StructEditItem>();
		m_hmGotoClass = new HashMap<String, Class<?>>();

		// list position -> activity opened on click
		int s32GotoIndex = 0;
		listEdit.add(new StructEditItem(getString(R.string.setting_system), StructXmlParam.TYPE_TEXT_RO));
		m_hmGotoClass.put(String.valueOf(s32GotoIndex++), SettingSysActivity.class);
		listEdit.add(new StructEditItem(getString(R.string.time_defensing), StructXmlParam.TYPE_TEXT_RO));
		// The second row opens one of two time-defence screens, chosen by whether the type passes
		// checkIs3536d.
		m_hmGotoClass.put(String.valueOf(s32GotoIndex++), DeviceUtil.checkIs3536d(m_s64DevType) ? SettingTimeDefense3536dActivity.class : SettingTimeDefenseEnActivity.class);
		// The phone row appears for fish-eye types or for any type not reported as IPC. For a
		// plain IPC the list has two rows, and the map holds only "0" and "1".
		if (DeviceUtil.checkIsFishEye(m_s64DevType) || !DeviceUtil.checkIsIpc(m_s64DevType))
		{
			listEdit.add(new StructEditItem(getString(R.string.setting_phone), StructXmlParam.TYPE_TEXT_RO));
			m_hmGotoClass.put(String.valueOf(s32GotoIndex++), SettingAlarmPhoneActivity.class);
		}
		lvPanel.setAdapter(new AdapterSimpleEdit(this, listEdit));
		lvPanel.setOnItemClickListener(m_onItemClickListener);
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id)
		{
			// The clicked position is turned into the same string key that was used when the map
			// was built.
			Intent intent = new Intent(SettingPanelActivity.this, m_hmGotoClass.get(String.valueOf(s32Position)));
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_NEXT_BACK", tv_title_text);
			intent.putExtra("IT_DEV_TYPE", m_s64DevType);
			startActivity(intent);
		}

	};

}
