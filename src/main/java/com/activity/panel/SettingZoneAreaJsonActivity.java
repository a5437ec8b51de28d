/*
 * Loads the zone list and the supported alarm types from the device over JSON commands sent
 * through NetManage. onCreate sends both requests, and replies arrive at m_handler as
 * CMD_DEVICE_BIN_NEW strings keyed by Cmd and Ack. Zone-list replies are appended as ZoneInfo
 * entries and followed by another request until Total is reached. The type reply fills m_alarmType
 * from a fixed code-to-label table. Tapping a zone opens SettingZoneEditParaJsonActivity with that
 * ZoneInfo and the type list, and the list it returns replaces the entry at that position.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterZone;
import com.bean.ZoneInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 区域设置
 * 
 */
public class SettingZoneAreaJsonActivity extends MaBaseActivity {

	private String m_strDevId;
	/**
	 * Holds Total from the latest zone-list reply and is compared with the cached count to decide
	 * whether to request again.
	 */
	private int m_count;
	/**
	 * Offset sent with the next zone-list request; it starts at 0 and then becomes the number of
	 * entries cached.
	 */
	private int m_offset;
	/**
	 * Local labels in the order the device reported the type codes; the editor receives it as a
	 * serializable extra.
	 */
	private ArrayList m_alarmType;
	private String[] m_zoneType;
	private TextView tv_title;
	private String tv_title_text;
	private AdapterZone m_adapter;
	private List<ZoneInfo> m_arrayList;
	private String m_strPreTitle;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setBackButton();

		m_arrayList = new ArrayList();
		m_alarmType = new ArrayList();
		// The type-code table in the handler picks fixed indexes 0 to 11 from this array.
		m_zoneType = getResources().getStringArray(R.array.ZoneTypeNew);
		m_strPreTitle = getString(R.string.all_zone);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_zone);
		tv_title_text = tv_title.getText().toString();
		Intent intent = this.getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		textView = (TextView) findViewById(R.id.ib_left);
		// The back button shows text supplied by the caller, and this screen passes its own title
		// onward the same way.
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		ListView lvSettingSystem = (ListView) this
				.findViewById(R.id.lv_setting_system);
		m_adapter = new AdapterZone(MaApplication.getContext(), m_arrayList, m_strPreTitle);
		lvSettingSystem.setAdapter(m_adapter);
		lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("IT_NEXT_BACK", tv_title_text);
				intent.putExtra("IT_POSITION", position);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				Bundle bundle = new Bundle();
				bundle.putSerializable("IT_HMDATA", (Serializable) m_arrayList.get(position));
				bundle.putSerializable("IT_RESULT_DATA_KEY", m_alarmType);
				intent.putExtras(bundle);
				intent.setClass(MaApplication.getContext(),
						SettingZoneEditParaJsonActivity.class);
				startActivityForResult(intent, position);
			}
		});
		// The device id and handler are set before the requests go out so that replies reach this
		// activity; onResume repeats both steps.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		// The two requests are sent back to back. Their replies may arrive in either order, since
		// the handler dispatches by Cmd.
		reqGetZoneList();
		reqGetSensorAlarmType();
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/***
	 * 请求设备告警类型
	 ***/
	public void reqGetSensorAlarmType() {

		try {
			JSONObject jJson = new JSONObject();
			jJson.put("Cmd", MsgDefined.JSON_HOST_GET_ZONE_TYPE);
			// The request is addressed to the id returned by MaApplication.getCtrlDevId().
			jJson.put("Id", MaApplication.getCtrlDevId());
			jJson.put("User", 0);
			jJson.put("Def", "JSON_HOST_GET_ZONE_TYPE");
			byte[] buf = jJson.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(buf);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_DEVICE_BIN_NEW: {
				LogUtil.d("CMD_JSON" + "=" + msg.obj);
				try {
					// Any parse error, such as a missing key or a wrong type, jumps to the catch
					// below and is only logged; entries added before the error stay in the list.
					JSONObject jbJsonObject = new JSONObject((String) msg.obj);
					int cmd = jbJsonObject.getInt("Cmd");
					int ack = jbJsonObject.getInt("Ack");
					switch (cmd) {
					case MsgDefined.JSON_HOST_GET_ZONE:
						if (ack == 0) {
							m_count = jbJsonObject.getInt("Total");
							JSONArray arrayZone = jbJsonObject.getJSONArray("L");
							for (int i = 0; i < arrayZone.length(); i++) {
								JSONObject jbZone = arrayZone.getJSONObject(i);
								ZoneInfo zoneInfo = new ZoneInfo();
								// Short keys N, X, K, M, H and W fill name, alarm type, voice,
								// area, door and access type. A missing key throws and skips the
								// rest of that reply.
								zoneInfo.setName(jbZone.getString("N"));
								zoneInfo.setAlarmType(jbZone.getInt("X"));
								zoneInfo.setVoice(jbZone.getInt("K"));
								zoneInfo.setArea(jbZone.getString("M"));
								zoneInfo.setDoor(jbZone.getBoolean("H"));
								zoneInfo.setAccessType(jbZone.getInt("W"));
								m_arrayList.add(zoneInfo);
							}
							// Example: with a Total of 25 and a first reply of 16 entries, the
							// next request asks from offset 16, and a reply of 9 reaches 25 and
							// stops paging.
							if (m_arrayList.size() < m_count) {
								m_offset = m_arrayList.size();
								reqGetZoneList();
							}
							m_adapter.notifyDataSetChanged();
						} else {
							// A non-zero Ack shows the text from DeviceUtil.getCmdResultJson and
							// leaves the list unchanged.
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
						}
						break;

					case MsgDefined.JSON_CMD_FENCE_SET_ZONE_SETTING:
						if (ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
						}
						break;
					case MsgDefined.JSON_HOST_GET_ZONE_TYPE:
						if (ack == 0) {
							JSONArray arrayType = jbJsonObject.getJSONArray("L");
							for (int i = 0; i < arrayType.length(); i++) {
								// Each known code appends the ZoneTypeNew label at its fixed
								// index, and unknown codes are skipped, so m_alarmType can be
								// shorter than L.
								if (arrayType.get(i).equals("NO")) {
									m_alarmType.add(m_zoneType[0]);
								} else if (arrayType.get(i).equals("DE1")) {
									m_alarmType.add(m_zoneType[1]);
								} else if (arrayType.get(i).equals("DE2")) {
									m_alarmType.add(m_zoneType[2]);
								} else if (arrayType.get(i).equals("SI")) {
									m_alarmType.add(m_zoneType[3]);
								} else if (arrayType.get(i).equals("IN")) {
									m_alarmType.add(m_zoneType[4]);
								} else if (arrayType.get(i).equals("FO")) {
									m_alarmType.add(m_zoneType[5]);
								} else if (arrayType.get(i).equals("HO24")) {
									m_alarmType.add(m_zoneType[6]);
								} else if (arrayType.get(i).equals("FI")) {
									m_alarmType.add(m_zoneType[7]);
								} else if (arrayType.get(i).equals("KE")) {
									m_alarmType.add(m_zoneType[8]);
								} else if (arrayType.get(i).equals("GAS")) {
									m_alarmType.add(m_zoneType[9]);
								} else if (arrayType.get(i).equals("WT")) {
									m_alarmType.add(m_zoneType[10]);
								} else if (arrayType.get(i).equals("TAM")) {
									m_alarmType.add(m_zoneType[11]);
								}
							}

						}
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	private void reqGetZoneList() {

		try {
			JSONObject jJson = new JSONObject();
			jJson.put("Cmd", MsgDefined.JSON_HOST_GET_ZONE);
			jJson.put("Id", m_strDevId);
			jJson.put("User", 0);
			jJson.put("Def", "JSON_HOST_GET_ZONE");
			// Offset picks where the page starts: 0 on the first call, then the cached count set
			// by the reply handler.
			jJson.put("Offset", m_offset);
			jJson.put("Count", 0);
			byte[] buf = jJson.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(buf);
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			int position = data.getIntExtra("IT_POSITION", -1);
			// The returned list is positional: name, alarm type, voice, area, door, access type,
			// then IPC. The casts below depend on that order and those element types.
			ArrayList hashMap = (ArrayList) data
					.getSerializableExtra("IT_HMDATA");
			ZoneInfo zInfo = new ZoneInfo();
			zInfo.setName(hashMap.get(0).toString());
			zInfo.setAlarmType((Integer) hashMap.get(1));
			zInfo.setVoice((Integer) hashMap.get(2));
			zInfo.setArea(hashMap.get(3).toString());
			zInfo.setDoor((Boolean) hashMap.get(4));
			zInfo.setAccessType((Integer) hashMap.get(5));
			zInfo.setIPC(hashMap.get(6).toString());
			// A new ZoneInfo replaces the old entry instead of updating it, so every field comes
			// from the returned list.
			m_arrayList.set(position, zInfo);
			m_adapter.notifyDataSetChanged();
		}
	}

}
