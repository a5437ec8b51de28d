/*
 * Fetches the device's alarm event CIDs with one JSON request and lists their display names;
 * tapping a row opens the JSON detail screen for that CID. onCreate registers m_handler, passes
 * the device id to NetManage and calls reqgetAlarmInfo. The handler parses the reply, appends each
 * CID to m_cid and its name to m_listEvent at the same index, then refreshes the adapter; a
 * non-zero acknowledgement is shown as a toast instead.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterAlarmInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.AlarmUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingAlarmInfoJsonActivity extends MaBaseActivity {

	private String m_strDevId;
	private long m_s64DevType;
	private ListView m_lvAlarmEvents;
	private AdapterAlarmInfo m_adapterAlarmInfo;
	/**
	 * Display names, paired by index with the CIDs in m_cid.
	 */
	private ArrayList<String> m_listEvent;
	private ArrayList<String>m_En;
	private List<String> m_cid;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_alarm_info);
		setBackButton();
		setTitle(R.string.alarm_system);
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		Intent it = getIntent();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		NetManage.getSingleton().setDeviceId(m_strDevId);
		m_s64DevType = it.getLongExtra("IT_DEV_TYPE", 0);
		
		m_lvAlarmEvents = (ListView) findViewById(R.id.lv_list);
		m_listEvent = new ArrayList<String>();
		m_En = new ArrayList<String>();
		m_cid = new ArrayList<String>();
		
		m_adapterAlarmInfo = new AdapterAlarmInfo(this, m_listEvent);
		m_lvAlarmEvents.setAdapter(m_adapterAlarmInfo);
		m_lvAlarmEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent it = new Intent(SettingAlarmInfoJsonActivity.this, SettingSingleAlarmInfoJsonActivity.class);
				it.putExtra("IT_TITLE", m_listEvent.get(position));
				// The same position indexes m_listEvent and m_cid, since both are appended
				// together.
				it.putExtra("CID", m_cid.get(position));
				it.putExtra("IT_DEV_ID", m_strDevId);
				startActivityForResult(it, 1);
			}
		});
		reqgetAlarmInfo();
	}
	
	/**
	 * Sends a single request with offset 0 and count 0; any exception while building it is printed
	 * and swallowed, so no reply comes and the list stays empty.
	 */
	public void reqgetAlarmInfo(){
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_GET_CID);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_GET_CID");
			json.put("Offset", 0);
			json.put("count", 0);
			// getBytes uses the platform default charset.
			byte[] byJson = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(byJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			// Both message kinds carry the reply as a JSON string in msg.obj.
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON=" + msg.obj);
				// The spinner is dismissed before parsing, so it stops even when the reply cannot
				// be read.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					int iCmd = json.getInt("Cmd");
					int iResult = json.getInt("Ack");
					switch (iCmd) {
					case MsgDefined.JSON_CMD_GET_CID:
						// Ack 0 is the only value treated as success.
						if (iResult == 0) {
							JSONArray arrConfig = json.getJSONArray("Cid");
							// Entries are appended without clearing, so a second reply adds its
							// CIDs again.
							for (int i = 0; i < arrConfig.length(); ++i) {
								m_cid.add(arrConfig.get(i).toString());
								m_listEvent.add(AlarmUtil.getAlarmString(arrConfig.get(i).toString()));
							}
							m_adapterAlarmInfo.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(iResult));
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			return false;
		}
	});

	/**
	 * SHOW starts the spinner and DISMISS stops and hides it; any other value does nothing.
	 */
	private void changeState(int i) {
		switch (i) {
		case ConstantDefined.LOADING_ANIM_SHOW: // Start
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS: // Stop
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
