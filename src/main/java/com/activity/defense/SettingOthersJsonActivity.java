/*
 * Shows a menu of other device settings and opens the chosen page. onCreate decides from the
 * intent whether settings may be shown. It then fills the row list and m_listClass in step, so a
 * row's position is also its index in m_listClass. A tap starts that class with the device id,
 * channel, type, DID, source type and this screen's title. finish always reports RESULT_OK to the
 * caller.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.MaSettingVolumeJsonActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingOthersJsonActivity extends MaBaseActivity {
	private TextView tv_title;
	private String tv_title_text;
	private TextView textView;
	/**
	 * Holds the target page for each row, in the same order as the row list.
	 */
	private List<Class<?>> m_listClass;
	private String m_strDevId;
	private String m_strDevDid;
	private int m_s32SourceType; // 类型
	private long m_s64DevType; // 定义设备类型
	private int m_s32DevCh; // 设备通道号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_dev);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_others);
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();

		ListView lv_setting = (ListView) findViewById(R.id.lv_setting);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_s64DevType = getIntent().getLongExtra("IT_DEV_TYPE", 0);
		m_s32DevCh = getIntent().getIntExtra("IT_DEV_CH", 0);

		// Source type and DID are not used here; they are only passed on to the page that opens.
		m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);
		m_strDevDid = intent.getStringExtra("IT_DEV_DID");

		// 是否显示设置项
		boolean bIsShare = intent.getBooleanExtra("IT_DEV_IS_SHARE", false);
		boolean bIsShowSet = false;
		// Settings are shown only for devices that are not shared and only when JurisdictionUtil
		// accepts code 66. Otherwise both lists stay empty and no row appears.
		if (!bIsShare && JurisdictionUtil.checkJurisdictionCode(66)) {
			bIsShowSet = true;
		}

		// 初始化界面布局
		List<StructEditItem> listStructEditItem = new ArrayList<StructEditItem>();
		m_listClass = new ArrayList<Class<?>>();

		if (bIsShowSet) {
			// GSM6C devices get four pages: time, time sync, center telephone and volume. Other
			// devices get seven: those four plus email, timer maintenance and main user password,
			// in the order added.
			if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
				listStructEditItem.add(new StructEditItem(getString(R.string.setting_time),
						StructXmlParam.TYPE_TEXT_RO));
				// Each row added must be followed by its matching class, so that positions stay
				// aligned.
				m_listClass.add(MaSettingFenceTimeActivity.class);

				listStructEditItem.add(new StructEditItem(getString(R.string.setting_time_sync),
						StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(MaSettingFenceTimeSyncActivity.class);

				listStructEditItem.add(new StructEditItem(getString(R.string.center_tel_platform),
						StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingCenterTelJsonActivity.class);

				listStructEditItem.add(new StructEditItem(getString(R.string.setting_volume),
						StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(MaSettingVolumeJsonActivity.class);
			} else {
				listStructEditItem.add(new StructEditItem(getString(R.string.setting_time),
						StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(MaSettingFenceTimeActivity.class);

				listStructEditItem.add(new StructEditItem(getString(R.string.setting_time_sync),
						StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(MaSettingFenceTimeSyncActivity.class);

				listStructEditItem.add(new StructEditItem(getString(R.string.setting_email),
						StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingEmailJsonActivity.class);

				listStructEditItem.add(new StructEditItem(getString(R.string.setting_timer_maintenance),
						StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingTimerMaintenanceJsonActivity.class);

				listStructEditItem.add(new StructEditItem(getString(R.string.center_tel_platform),
						StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingCenterTelJsonActivity.class);

				listStructEditItem.add(new StructEditItem(getString(R.string.setting_volume),
						StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(MaSettingVolumeJsonActivity.class);

				listStructEditItem.add(new StructEditItem(getString(R.string.setting_main_user_password),
						StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingMainUserPasswordJsonActivity.class);
			}
		}

		AdapterSimpleEdit adapterSimpleEdit = new AdapterSimpleEdit(this, listStructEditItem);
		lv_setting.setAdapter(adapterSimpleEdit);
		lv_setting.setOnItemClickListener(m_onItemClickListener);

	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
			// The position indexes m_listClass directly, which relies on the two lists being
			// filled in the same order.
			Intent i = new Intent(SettingOthersJsonActivity.this, m_listClass.get(s32Position));
			i.putExtra("IT_DEV_ID", m_strDevId);
			i.putExtra("IT_DEV_CH", m_s32DevCh);
			i.putExtra("IT_DEV_TYPE", m_s64DevType);
			i.putExtra("IT_NEXT_BACK",tv_title_text);
			i.putExtra("IT_DEV_DID", m_strDevDid);
			i.putExtra("IT_DEV_SOURCE", m_s32SourceType);
			startActivity(i);
		}
	};
	
	@Override
	public void finish() {
		// The result is set before super.finish, so RESULT_OK is delivered whenever this screen
		// closes through finish.
		setResult(RESULT_OK);
		super.finish();
	};
}
