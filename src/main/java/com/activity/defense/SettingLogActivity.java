/*
 * Shows a read-only list of three log categories and opens the matching log screen for the tapped
 * entry. The device id, the device type and this screen's title are forwarded, and the next screen
 * receives the title as its back-button text. Which of two sets of log screens opens depends on
 * the application's current controlled device type.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingLogActivity extends MaBaseActivity {
    private Context m_context;
    private TextView tv_title;
    private TextView textView;
    /**
     * The device id from the caller is only passed on to the chosen log screen.
     */
    private String m_strDevId;  //呼叫端帶進來的 DeviceId
    /**
     * Passed on unchanged as IT_DEV_TYPE, and 0 when the caller omits it.
     */
    private long m_s64DevType; //紀錄device type
    private String tv_title_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		m_context=this;
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_log);
		// Kept as plain text so it can be handed to the next screen as its back label.
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		textView = (TextView)findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

		ListView list = (ListView) findViewById(R.id.lv_setting_system);
		// The order of these items fixes the positions the click listener switches on: 0 alarm, 1
		// control, 2 system.
		List<StructEditItem> systemList = new ArrayList<StructEditItem>();
		systemList.add(new StructEditItem(getString(R.string.setting_dev_log_alarm),StructXmlParam.TYPE_TEXT_RO));
		systemList.add(new StructEditItem(getString(R.string.setting_dev_log_ctrl),StructXmlParam.TYPE_TEXT_RO));
		systemList.add(new StructEditItem(getString(R.string.setting_dev_log_sys),StructXmlParam.TYPE_TEXT_RO));
		AdapterSimpleEdit adapterSystem = new AdapterSimpleEdit(this,systemList);
		list.setAdapter(adapterSystem);
		list.setOnItemClickListener(mItemClickListener);
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
			Intent intent = new Intent();
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_DEV_TYPE", m_s64DevType);
			intent.putExtra("IT_NEXT_BACK", tv_title_text);
			// The test reads MaApplication.getCtrlDevType(), not m_s64DevType from the intent. If
			// either check matches, the JSON log screens open; otherwise the other three screens
			// open.
			if (DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType())||DeviceUtil.checkIsDvrJsonB2(MaApplication.getCtrlDevType())) { //判斷device type 然後傳入不同的log View中
				switch (s32Position) {
				case 0:
					intent.setClass(m_context, MaLogAlarmJsonActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(m_context, MaLogOperationJsonActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent.setClass(m_context, MaLogSystemJsonActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}

			}
			else
			{
				switch (s32Position) {
				case 0:
					intent.setClass(m_context, MaLogAlarmActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(m_context, MaLogOperationActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent.setClass(m_context, MaLogSystemActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		}
	};

}
