/*
 * Shows the face settings menu. onCreate reads the device extras and fills four labels with four
 * matching target classes in the same order. Each click launches the class at the clicked position
 * and passes those extras on, including the DID password.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MaSettingFaceActivity extends MaBaseActivity{

	private int m_s32DevCh;
	private int m_s32SourceType;
	private String m_strDevId;
	private String m_strDevDid;
	private String m_strDevDidPwd;
	private long m_s64DevType;
	/**
	 * Index-aligned with the label list, so row n of the ListView opens entry n.
	 */
	private List<Class<?>> m_listClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_dev);
		setTitle(R.string.setting_face);
		setBackButton();

		ListView lv = (ListView) findViewById(R.id.lv_setting);

		Intent intent = this.getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_s32DevCh = intent.getIntExtra("IT_DEV_CH", 0);
		m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);
		m_strDevDid = intent.getStringExtra("IT_DEV_DID");
		// Read only so it can be forwarded to the child screens; it is null if the caller did not
		// supply it.
		m_strDevDidPwd = intent.getStringExtra("IT_DEV_DID_PWD");
		// 初始化
		List<StructEditItem> list = new ArrayList<StructEditItem>();
		m_listClass = new ArrayList<Class<?>>();

		list.add(new StructEditItem(this.getString(R.string.face_data), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(MaAiFaceDataActivity.class);

		list.add(new StructEditItem(this.getString(R.string.setting_face_add), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(MaAiAddFaceActivity.class);

		list.add(new StructEditItem(this.getString(R.string.setting_face_add_senior), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(MaAiAddFaceSeniorActivity.class);

		list.add(new StructEditItem(this.getString(R.string.all_setting), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(MaAiSettingAiActivity.class);


		// 适配器
		AdapterSimpleEdit adapter;
		adapter = new AdapterSimpleEdit(this, list);
		lv.setAdapter(adapter);

		// The listener field is initialised during construction, before onCreate runs, so it is
		// already set here even though it is declared below.
		lv.setOnItemClickListener(m_onItemClickListener);

	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
			// Forwards the same device extras this screen received, so each face screen targets
			// the same device, channel and source.
			Intent intent = new Intent(MaSettingFaceActivity.this, m_listClass.get(s32Position));
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_DEV_CH", m_s32DevCh);
			intent.putExtra("IT_DEV_TYPE", m_s64DevType);
			intent.putExtra("IT_DEV_DID", m_strDevDid);
			intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
			intent.putExtra("IT_DEV_DID_PWD", m_strDevDidPwd);
			MaSettingFaceActivity.this.startActivity(intent);
		}
	};
}
