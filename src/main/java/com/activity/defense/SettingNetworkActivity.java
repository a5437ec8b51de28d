/*
 * Lists the network setting pages for a device and opens the chosen one. onCreate builds both the
 * rows and a position-to-class map from the device type. A tap looks up the class by the row's
 * position and starts it with the device id and this screen's title as the back label.
 */
package com.activity.defense;

import android.content.Context;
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

public class SettingNetworkActivity extends MaBaseActivity {

	private ListView m_lvSetting; // 列表显示
	private List<StructEditItem> m_listStructEditItem; // 用于显示的参数列表
	private AdapterSimpleEdit m_simpleTextAdapter;
	private TextView textView;

	/*
	 * 列表位置（字符串形式）对应要跳转的页面
	 */
	private HashMap<String, Class<?>> m_hmGoToClass; // 跳转到不同页面函数映射
	private String m_strDevId;
	private long m_s64DevType; // 定义设备类型

	private Context m_context;
	private TextView tv_title;
	private String tv_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_network);
		tv_title_text = tv_title.getText().toString();

		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		m_context = this;
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_s64DevType = getIntent().getLongExtra("IT_DEV_TYPE", 0);

		m_lvSetting = (ListView) findViewById(R.id.lv_setting_system);

		m_listStructEditItem = new ArrayList<StructEditItem>();
		m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_net_basic),
				StructXmlParam.TYPE_TEXT_RO));
		// The WiFi row appears only for IPC devices and the GSM row only for fish-eye devices, so
		// the list has two to four rows.
		if (DeviceUtil.checkIsIpc(m_s64DevType))
			m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_net_wifi),
					StructXmlParam.TYPE_TEXT_RO));
		m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_net_gprs),
				StructXmlParam.TYPE_TEXT_RO));

		if (DeviceUtil.checkIsFishEye(m_s64DevType)) {
			m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_net_gsm),
					StructXmlParam.TYPE_TEXT_RO));
		}

		m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructEditItem);
		m_lvSetting.setAdapter(m_simpleTextAdapter);
		m_lvSetting.setOnItemClickListener(m_onItemClickListener);

		// Keys are row positions written as strings. The counter i advances only when a row is
		// added, under the same conditions as above, so each key matches its row. For example, an
		// IPC device that is not fish-eye gets 0 basic, 1 WiFi and 2 GPRS, while a device that is
		// neither gets 0 basic and 1 GPRS.
		m_hmGoToClass = new HashMap<String, Class<?>>();
		m_hmGoToClass.put(String.valueOf(0), MaSettingNetActivity.class);
		int i = 1;
		if (DeviceUtil.checkIsIpc(m_s64DevType)) {
			m_hmGoToClass.put(String.valueOf(i++), SettingDeviceWifiActivity.class);
		}
		m_hmGoToClass.put(String.valueOf(i++), SettingGprsActivity.class);
		if (DeviceUtil.checkIsFishEye(m_s64DevType)) {
			m_hmGoToClass.put(String.valueOf(i++), SettingGsmActivity.class);
		}
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
			// Needs a map entry for every row position, so rows and map must always be changed
			// together.
			Intent intent = new Intent(m_context, m_hmGoToClass.get(String.valueOf(s32Position)));
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_NEXT_BACK",tv_title_text);
			startActivity(intent);
		}
	};
}
