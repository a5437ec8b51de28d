/*
 * Builds the device's settings menu. onCreate reads the device id and type from the launching
 * intent and fills a list of five read-only text rows. In step with it, onCreate fills a second
 * list with the screen each row opens, then binds the rows to the ListView. Tapping a row starts
 * the screen stored at the same index and passes on the same device id and type, so each
 * sub-screen works on the device this menu was opened for.
 */
package com.activity.panel.b2c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaPeripheralDevActivity;
import com.activity.panel.SettingNetConfigHiFiActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingTimeDefenseActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;

import java.util.ArrayList;
import java.util.List;

public class MaWiFiGsm65SettingActivity extends MaBaseActivity
{
	private String m_strDevId;
	private long m_s64DevType;
	/**
	 * Target screen for each row. Entries are added in the same order as the row items, so index N
	 * here belongs to row N.
	 */
	private List<Class<?>> m_listClass;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_index_setting);
		ListView lv_module = (ListView) findViewById(R.id.lv_module);
		setBackButton();
		setTitle(R.string.all_setting);

		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// A missing type extra reads as 0 and is passed on unchanged.
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

		List<StructEditItem> listEditItem = new ArrayList<StructEditItem>();
		m_listClass = new ArrayList<Class<?>>();

		listEditItem.add(new StructEditItem(getString(R.string.peripheral_dev), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(MaPeripheralDevActivity.class);

		listEditItem.add(new StructEditItem(getString(R.string.time_defensing), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingTimeDefenseActivity.class);

		listEditItem.add(new StructEditItem(getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingNetConfigHiFiActivity.class);

		listEditItem.add(new StructEditItem(getString(R.string.setting_dev_log_sys), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingPanelLogActivity.class);

		listEditItem.add(new StructEditItem(getString(R.string.setting_system), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(MaHiFiHostSystemSettingActivity.class);

		lv_module.setAdapter(new AdapterSimpleEdit(this, listEditItem));
		lv_module.setOnItemClickListener(m_onItemClickListener);
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The clicked position indexes m_listClass directly. Adding a row without adding its
			// class at the same place would open the wrong screen or go past the end of the list.
			Intent intent = new Intent(MaWiFiGsm65SettingActivity.this, m_listClass.get(position));
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_DEV_TYPE", m_s64DevType);
			startActivity(intent);
		}
	};
}
