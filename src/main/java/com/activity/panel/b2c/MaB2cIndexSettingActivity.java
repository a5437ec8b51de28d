/*
 * Builds the settings menu for one panel. onCreate reads the device id and type from the launching
 * intent and picks a row set by type. It fills two parallel lists: titles for the adapter and
 * target activity classes. A tapped row's position indexes the class list, and the listener
 * forwards the id and type, plus IT_DATA_KEY for the first five rows.
 */
package com.activity.panel.b2c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingNetConfigActivity;
import com.activity.panel.SettingNetWorkActivity;
import com.activity.panel.SettingPhoneActivity;
import com.activity.panel.SettingTimeDefenseActivity;
import com.activity.panel.SettingWirelessDeviceActivity;
import com.activity.panel.SettingZoneAreaActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class MaB2cIndexSettingActivity extends MaBaseActivity {
	/**
	 * Device id and type come from the extras IT_DEV_ID and IT_DEV_TYPE and are passed on
	 * unchanged to every screen opened from the menu.
	 */
	private String m_strDevId;
	private long m_s64DevType;
	private TextView textView;
	/**
	 * Target screen per row: entry i belongs to adapter row i, so every add here must be paired
	 * with a title add in the same order.
	 */
	private List<Class<?>> m_listClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_index_setting);

		ListView lvModules = (ListView) findViewById(R.id.lv_module);
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.all_setting);
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// A missing type defaults to 0, which then goes through the DeviceUtil checks below like
		// any other type.
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

		List<StructEditItem> arrlistTitle = new ArrayList<StructEditItem>();
		m_listClass = new ArrayList<Class<?>>();
		// WiFi panels other than the single-WiFi kind get a fixed list of nine rows; every other
		// type takes the else branch, whose targets vary by type.
		if (DeviceUtil.checkIsWiFiPanel(m_s64DevType) && !DeviceUtil.checkIsOneWiFiPanel(m_s64DevType)) {
			// 无线设备
			arrlistTitle.add(new StructEditItem(R.string.wireless_title_remote, R.drawable.setting_wireless, 5));
			m_listClass.add(SettingWirelessDeviceActivity.class);
			// 无线探测器
			arrlistTitle.add(new StructEditItem(R.string.wireless_title_sensor, R.drawable.setting_detector, 5));
			m_listClass.add(MaB2cSensorExActivity.class);
			// 无线开关
			arrlistTitle.add(new StructEditItem(R.string.wireless_title_switch, R.drawable.setting_switch, 5));
			m_listClass.add(SettingWirelessDeviceActivity.class);
			// 防区设置
			arrlistTitle.add(new StructEditItem(R.string.setting_zone, R.drawable.setting_zone, 5));
			m_listClass.add(SettingZoneAreaActivity.class);
			// 报警设置
			arrlistTitle.add(new StructEditItem(R.string.setting_alarm_setting, R.drawable.setting_alarm, 5));
			m_listClass.add(MaAlarmSettingActivity.class);

			// 报警电话
			arrlistTitle.add(new StructEditItem(R.string.setting_phone, R.drawable.setting_phone, 5));
			m_listClass.add(SettingPhoneActivity.class);
			// 防护布撤防
			arrlistTitle.add(new StructEditItem(R.string.time_defensing, R.drawable.setting_protection, 5));
			m_listClass.add(SettingTimeDefenseActivity.class);
			// 设备网络
			arrlistTitle.add(new StructEditItem(R.string.setting_dev_network, R.drawable.setting_network, 5));
			m_listClass.add(SettingNetConfigActivity.class);
			// 系统设置
			arrlistTitle.add(new StructEditItem(R.string.setting_system, R.drawable.setting_system, 5));
			m_listClass.add(MaB2cSystemSettingActivity.class);
		} else {
			// 无线设备
			arrlistTitle.add(new StructEditItem(R.string.wireless_title_remote, R.drawable.setting_wireless, 5));
			m_listClass.add(SettingWirelessDeviceActivity.class);
			// 无线探测器
			arrlistTitle.add(new StructEditItem(R.string.wireless_title_sensor, R.drawable.setting_detector, 5));
			// Max, Gsm4A and Gsm4B panels open the generic wireless device screen from the sensor
			// row instead of the sensor list screen.
			m_listClass.add(((DeviceUtil.checkIsMaxPanel(m_s64DevType)) || (DeviceUtil.checkIsGsm4A(m_s64DevType)) || (DeviceUtil
					.checkIsGsm4B(m_s64DevType))) ? SettingWirelessDeviceActivity.class : MaB2cSensorExActivity.class);
			// 无线开关
			arrlistTitle.add(new StructEditItem(R.string.wireless_title_switch, R.drawable.setting_switch, 5));
			m_listClass.add(SettingWirelessDeviceActivity.class);
			// 防区设置
			arrlistTitle.add(new StructEditItem(R.string.setting_zone, R.drawable.setting_zone, 5));
			m_listClass.add(SettingZoneAreaActivity.class);
			// 报警设置
			arrlistTitle.add(new StructEditItem(R.string.setting_alarm_setting, R.drawable.setting_alarm, 5));
			// Gsm4A and Gsm4B panels also reach the wireless device screen from the alarm row.
			m_listClass
					.add((DeviceUtil.checkIsGsm4B(m_s64DevType) || DeviceUtil.checkIsGsm4A(m_s64DevType)) ? SettingWirelessDeviceActivity.class
							: MaAlarmSettingActivity.class);
			// 门铃设置
			if (DeviceUtil.checkIsTwoPanel(m_s64DevType)) {
				arrlistTitle.add(new StructEditItem(R.string.setting_doorbell_setting, R.drawable.setting_doorbell, 5));
				m_listClass.add(MaDoorbellSettingActivity.class);
			}

			// 报警电话
			arrlistTitle.add(new StructEditItem(R.string.setting_phone, R.drawable.setting_phone, 5));
			m_listClass.add(SettingPhoneActivity.class);
			// 防护布撤防
			arrlistTitle.add(new StructEditItem(R.string.time_defensing, R.drawable.setting_protection, 5));
			m_listClass.add(SettingTimeDefenseActivity.class);
			// 设备网络
			arrlistTitle.add(new StructEditItem(R.string.setting_dev_network, R.drawable.setting_network, 5));
			// Inside this branch a WiFi panel can only be the single-WiFi kind, because other WiFi
			// panels took the first branch; non-WiFi panels get SettingNetWorkActivity.
			m_listClass.add(
					DeviceUtil.checkIsWiFiPanel(m_s64DevType) ? SettingNetConfigActivity.class : SettingNetWorkActivity.class);
			// 系统设置
			arrlistTitle.add(new StructEditItem(R.string.setting_system, R.drawable.setting_system, 5));
			m_listClass.add(MaB2cSystemSettingActivity.class);
		}

		lvModules.setAdapter(new AdapterSimpleEdit(this, arrlistTitle));
		lvModules.setOnItemClickListener(m_onItemClickListener);

	}

	/**
	 * Several rows can open SettingWirelessDeviceActivity (always rows 0 and 2, and for some types
	 * rows 1 or 4), so IT_DATA_KEY is the only value that tells the opened screen which row was
	 * tapped.
	 */
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(MaB2cIndexSettingActivity.this, m_listClass.get(position));
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_DEV_TYPE", m_s64DevType);
			// Only positions 0 to 4 get IT_DATA_KEY, set equal to the position; rows from 5 on
			// start without it. Example: tapping the alarm row at position 4 sends IT_DATA_KEY 4.
			switch (position) {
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
			case 4:
				intent.putExtra("IT_DATA_KEY", 4);
				break;
			default:
				break;
			}
			startActivity(intent);
		}
	};

}
