/*
 * Shows a fixed ten-row settings menu that leads to the Json variants of the settings screens.
 * onCreate builds parallel title and target-class lists, and a row tap opens the class at the same
 * index. The tap forwards the device id and type and this screen's title, plus IT_DATA_KEY for the
 * first five rows.
 */
package com.activity.panel.b2c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaPeripheralDevNewJsonActivity;
import com.activity.defense.MaSettingNetJsonActivity;
import com.activity.defense.SettingAlarmPhoneNewJsonActivity;
import com.activity.defense.SettingTimeDefenseNewJsonActivity;
import com.activity.panel.SettingWirelessDeviceJsonActivity;
import com.activity.panel.SettingZoneAreaJsonActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;

import java.util.ArrayList;
import java.util.List;

public class MaB2cIndexSettingJsonActivity extends MaBaseActivity {
	private String m_strDevId;
	private long m_s64DevType;
	private TextView textView;
	private TextView tv_title;
	private String tv_title_text;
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
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.all_setting);
		// The title is read back after setText, so the string resource is already resolved to
		// plain text for passing on.
		tv_title_text = tv_title.getText().toString();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

		List<StructEditItem> arrlistTitle = new ArrayList<StructEditItem>();
		m_listClass = new ArrayList<Class<?>>();
		// 无线遥控器
		arrlistTitle.add(new StructEditItem(R.string.wireless_title_remote, R.drawable.setting_remote_green, 5));
		// Rows 0, 1 and 2 all open SettingWirelessDeviceJsonActivity. Only the IT_DATA_KEY of 0, 1
		// or 2 set on click tells them apart, so their order here must match the switch below.
		m_listClass.add(SettingWirelessDeviceJsonActivity.class);
		// 无线探测器
		arrlistTitle.add(new StructEditItem(R.string.wireless_title_sensor, R.drawable.setting_detector_green, 5));
		m_listClass.add(SettingWirelessDeviceJsonActivity.class);
		// 智能开关
		arrlistTitle.add(new StructEditItem(R.string.wireless_title_switch, R.drawable.setting_switch_green, 5));
		m_listClass.add(SettingWirelessDeviceJsonActivity.class);
		// 自动配码
		arrlistTitle.add(new StructEditItem(R.string.wireless_auto_code, R.drawable.setting_wireless_green, 5));
		// Row 3 opens MaPeripheralDevNewJsonActivity, which also receives IT_DATA_KEY 3 from the
		// switch.
		m_listClass.add(MaPeripheralDevNewJsonActivity.class);
		// 防区
		arrlistTitle.add(new StructEditItem(R.string.setting_zone, R.drawable.setting_zone_green, 5));
		m_listClass.add(SettingZoneAreaJsonActivity.class);
		// 报警
		arrlistTitle.add(new StructEditItem(R.string.setting_alarm_setting, R.drawable.setting_alarm_green, 5));
		m_listClass.add(MaAlarmSettingJsonActivity.class);
		// 电话
		arrlistTitle.add(new StructEditItem(R.string.setting_phone, R.drawable.setting_phone_green, 5));
		m_listClass.add(SettingAlarmPhoneNewJsonActivity.class);
		// 撤布防，防护时段
		arrlistTitle.add(new StructEditItem(R.string.time_defensing, R.drawable.setting_protection_green, 5));
		m_listClass.add(SettingTimeDefenseNewJsonActivity.class);
		// 设备网络
		arrlistTitle.add(new StructEditItem(R.string.setting_dev_network, R.drawable.setting_network_green, 5));
		m_listClass.add(MaSettingNetJsonActivity.class);
		// 系统
		arrlistTitle.add(new StructEditItem(R.string.setting_system, R.drawable.settings_index_green, 5));
		m_listClass.add(MaB2cSystemSettingActivity.class);
		// Titles and classes were added in the same order, ten entries each, so a row position
		// indexes m_listClass directly.
		lvModules.setAdapter(new AdapterSimpleEdit(this, arrlistTitle));
		lvModules.setOnItemClickListener(m_onItemClickListener);

	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(MaB2cIndexSettingJsonActivity.this, m_listClass.get(position));
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_DEV_TYPE", m_s64DevType);
			// Passes this screen's title under the same key this screen reads for its own ib_left
			// label.
			intent.putExtra("IT_NEXT_BACK", tv_title_text);
			// Only rows 0 to 4 get IT_DATA_KEY, equal to the row position. Rows 5 to 9 (alarm,
			// phone, timed defense, network, system) start without it. Example: tapping the zone
			// row at position 4 sends IT_DATA_KEY 4.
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
