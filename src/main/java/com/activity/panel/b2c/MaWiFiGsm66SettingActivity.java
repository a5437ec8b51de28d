/*
 * Builds a five-row settings menu for a device whose id and type come from the launching intent.
 * Each row is a read-only text item, paired by insertion order with the screen it opens. Unlike
 * the sibling menu, this one includes the phone settings screen and uses SettingNetConfigActivity
 * for the network row. A tap opens the paired screen and passes the device id and type along.
 */
package com.activity.panel.b2c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaPeripheralDevActivity;
import com.activity.panel.SettingNetConfigActivity;
import com.activity.panel.SettingPhoneActivity;
import com.activity.panel.SettingTimeDefenseActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;

import java.util.ArrayList;
import java.util.List;

public class MaWiFiGsm66SettingActivity extends MaBaseActivity
{
	private String m_strDevId;
	private long m_s64DevType;
	/**
	 * Parallel to listSetting. Both lists grow together in onCreate, and a click position is used
	 * as the index into this one.
	 */
	private List<Class<?>> m_listClass;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_dev);
		setTitle(R.string.title_setting);
		setBackButton();
		ListView lvSetting = (ListView) findViewById(R.id.lv_setting);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

		List<StructEditItem> listSetting = new ArrayList<StructEditItem>();
		m_listClass = new ArrayList<Class<?>>();

		listSetting.add(new StructEditItem(getString(R.string.peripheral_dev), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(MaPeripheralDevActivity.class);

		listSetting.add(new StructEditItem(getString(R.string.setting_phone), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingPhoneActivity.class);

		listSetting.add(new StructEditItem(getString(R.string.time_defensing), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingTimeDefenseActivity.class);

		listSetting.add(new StructEditItem(getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingNetConfigActivity.class);

		listSetting.add(new StructEditItem(getString(R.string.setting_others), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(Ma66HostSystemSettingActivity.class);

		lvSetting.setAdapter(new AdapterSimpleEdit(this, listSetting));
		lvSetting.setOnItemClickListener(m_onItemClickListener);
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Relies on that pairing. A row added without its class shifts every later row to the
			// wrong screen.
			Intent intent = new Intent(MaWiFiGsm66SettingActivity.this, m_listClass.get(position));
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_DEV_TYPE", m_s64DevType);
			startActivity(intent);
		}
	};
}
