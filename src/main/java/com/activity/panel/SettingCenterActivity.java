/*
 * Shows a three-row menu of center platform settings for one device and opens the matching
 * settings screen when a row is tapped. The device id and type come from the launching intent. The
 * type decides the label of the third row and which screen each row opens. Every screen started
 * here receives only the device id, under the same extra key.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSettingCenterNetActivity;
import com.activity.defense.MaSettingPlatformJson6CActivity;
import com.activity.defense.SettingCenterTelJsonActivity;
import com.activity.defense.SettingSiaJsonActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingCenterActivity extends MaBaseActivity{
	private AdapterSimpleEdit m_adapterSimpleEdit;
	private List<StructEditItem> m_listEditItem;
	private ListView m_lvList;

	private String m_strDevId;
	private long m_s64DevType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.setting_center);
		Intent intent = getIntent();
		m_s64DevType = MaApplication.getCtrlDevType();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		
		m_lvList = (ListView) findViewById(R.id.lv_setting_system);
		m_listEditItem = new ArrayList<StructEditItem>();
		m_listEditItem.add(new StructEditItem(getString(R.string.center_tel_platform), StructXmlParam.TYPE_TEXT_RO));
		m_listEditItem.add(new StructEditItem(getString(R.string.center_net_platform), StructXmlParam.TYPE_TEXT_RO));
		// The third row gets the focus label for GSM 4A to 4D, GSM 6D and 4G panels, and the relay
		// label for any other type. The click listener repeats matching checks to pick the screen
		// that row opens.
		if (DeviceUtil.checkIsGsm4A(m_s64DevType)
				||DeviceUtil.checkIsGsm4B(m_s64DevType)
				||DeviceUtil.checkIsGsm4C(m_s64DevType)
				||DeviceUtil.checkIsGsm4D(m_s64DevType)
				||DeviceUtil.checkIsGsm6DPanel(m_s64DevType)
				||DeviceUtil.checkIs4Gpanel(m_s64DevType)) {
			m_listEditItem.add(new StructEditItem(getString(R.string.center_net_focus), StructXmlParam.TYPE_TEXT_RO));
		} else {
			m_listEditItem.add(new StructEditItem(getString(R.string.center_net_relay_platform), StructXmlParam.TYPE_TEXT_RO));
		}

		m_adapterSimpleEdit = new AdapterSimpleEdit(this, m_listEditItem);
		m_lvList.setAdapter(m_adapterSimpleEdit);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a_parent, View a_view, int a_s32Position, long a_id) {
				// Positions follow the order in which rows were added. Example: for a GSM 6D
				// panel, row 0 opens SettingCenterTelJsonActivity, row 1 SettingSiaJsonActivity
				// and row 2 MaSettingPlatformJson6CActivity. Other types open the non-JSON screens
				// for rows 0 and 1.
				switch (a_s32Position) {
				case 0:
					if (DeviceUtil.checkIsGsm6DPanel(m_s64DevType)) {
						startActivity(SettingCenterTelJsonActivity.class);
					} else {
						startActivity(SettingCenterTelActivity.class);
					}
					break;
					
				case 1:
					if (DeviceUtil.checkIsGsm6DPanel(m_s64DevType)) {
						startActivity(SettingSiaJsonActivity.class);
					} else {
						startActivity(SettingCenterNetActivity.class);
					}
					break;
					
				case 2:
					// The GSM 4 and 4G checks run before the 6D check, so a type matching both
					// would open MaSettingCenterNetActivity.
					if (DeviceUtil.checkIsGsm4A(m_s64DevType)
							||DeviceUtil.checkIsGsm4B(m_s64DevType)
							||DeviceUtil.checkIsGsm4C(m_s64DevType)
							||DeviceUtil.checkIsGsm4D(m_s64DevType)
							||DeviceUtil.checkIs4Gpanel(m_s64DevType)) {
						startActivity(MaSettingCenterNetActivity.class);
					} else if (DeviceUtil.checkIsGsm6DPanel(m_s64DevType)) {
						startActivity(MaSettingPlatformJson6CActivity.class);
					} else {
						startActivity(SettingCenterNetRelayActivity.class);
					}
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Overload of startActivity that takes a class instead of an Intent. It wraps the class in an
	 * explicit intent carrying the device id but not the type, so the opened screen gets the id
	 * alone.
	 */
	private void startActivity(Class<?> a_class) {
		Intent intent = new Intent(this, a_class);
		intent.putExtra("IT_DEV_ID", m_strDevId);
		startActivity(intent);
	}
}
