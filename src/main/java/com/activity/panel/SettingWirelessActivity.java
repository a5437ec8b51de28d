/*
 * Builds the wireless-settings menu for one device. The rows depend on whether the device type
 * passes the WiFi-panel check, and each row's list position is the key into a map of target
 * screens. Tapping a row opens its mapped screen with the device id and type from the launching
 * intent, plus the position as IT_DATA_KEY.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingWirelessActivity extends MaBaseActivity {
	private String m_strDevId;
	private long m_s64DevType;

	private AdapterSimpleEdit m_adapterSimpleEdit;
	private List<StructEditItem> m_listStructEditItem;
	/**
	 * Keys are list positions as strings, filled in the same order the rows are added, so row n
	 * must be the nth add and map to String.valueOf(n); reordering one without the other opens the
	 * wrong screen.
	 */
	private HashMap<String, Class<?>> m_hmGoToClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);

		setBackButton();
		setTitle(R.string.setting_wireless);

		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra(
				"IT_DEV_TYPE", 0);

		ListView listView = (ListView) findViewById(R.id.lv_setting_system);

		m_listStructEditItem = new ArrayList<StructEditItem>();
		m_hmGoToClass = new HashMap<String, Class<?>>();

		// WiFi panels get two rows (positions 0 and 1) and other panels get four (0 to 3). Three
		// of those four open the same device-list screen and differ only in the IT_DATA_KEY they
		// pass.
		if (DeviceUtil.checkIsWiFiPanel(m_s64DevType)) {
			m_listStructEditItem.add(new StructEditItem(
					getString(R.string.wireless_scan_switch),
					StructXmlParam.TYPE_TEXT_RO));
			m_hmGoToClass.put(String.valueOf(0),
					SettingWirelessSwitchScanActivity.class);

			m_listStructEditItem.add(new StructEditItem(
					getString(R.string.wireless_auto_code),
					StructXmlParam.TYPE_TEXT_RO));
			m_hmGoToClass.put(String.valueOf(1),
					SettingFskWirelessConfigActivity.class);
		} else {
			m_listStructEditItem.add(new StructEditItem(
					getString(R.string.wireless_remote),
					StructXmlParam.TYPE_TEXT_RO));
			m_hmGoToClass.put(String.valueOf(0),
					SettingWirelessDeviceActivity.class);

			m_listStructEditItem.add(new StructEditItem(
					getString(R.string.wireless_sensor),
					StructXmlParam.TYPE_TEXT_RO));
			m_hmGoToClass.put(String.valueOf(1),
					SettingWirelessDeviceActivity.class);

			m_listStructEditItem.add(new StructEditItem(
					getString(R.string.wireless_switch),
					StructXmlParam.TYPE_TEXT_RO));
			m_hmGoToClass.put(String.valueOf(2),
					SettingWirelessDeviceActivity.class);

			m_listStructEditItem.add(new StructEditItem(
					getString(R.string.wireless_auto_code),
					StructXmlParam.TYPE_TEXT_RO));
			m_hmGoToClass
					.put(String.valueOf(3), SettingAlarmDevConfigActivity.class);
		}

		listView.setAdapter(m_adapterSimpleEdit = new AdapterSimpleEdit(this,
				m_listStructEditItem));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int s32Position, long id) {
				Intent intent = new Intent(SettingWirelessActivity.this,
						m_hmGoToClass.get(String.valueOf(s32Position)));
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				// The position is forwarded unchanged, e.g. tapping the third row sends
				// IT_DATA_KEY 2, which SettingWirelessDeviceActivity reads as the device kind to
				// list; no position above 3 occurs since at most four rows are added.
				switch (s32Position) {
				case 0:
					intent.putExtra("IT_DATA_KEY", 0);
					break;
				case 1:
					intent.putExtra("IT_DATA_KEY", 1);
					break;
				case 2:
					intent.putExtra("IT_DATA_KEY", 2);
					break;
				case 3:
					intent.putExtra("IT_DATA_KEY", 3);
					break;
				}
				startActivity(intent);
			}
		});
	}
}
