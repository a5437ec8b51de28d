/*
 * Shows the wireless remotes, sensors or switches known to the host device and opens an edit
 * screen for the tapped entry. onCreate picks the device kind from the IT_DATA_KEY extra, sends
 * the matching JSON list request through the NetManage singleton, and also asks for the host's
 * zone types. Replies come back as messages on m_handler, which adds entries to m_arrayList and
 * asks for the next page until the reported Total is reached. The edit screen's result replaces
 * one list entry in onActivityResult.
 */
package com.activity.panel;

import android.app.Activity;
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
import com.adapter.AdapterWireless;
import com.bean.DevInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 无线设备列表
 */
public class SettingWirelessDeviceJsonActivity extends MaBaseActivity {
	private ListView m_lvList;//设备列表
	private String[] m_zoneType;
	private AdapterWireless m_adapter;
	private List<DevInfo> m_arrayList;
	private String m_strDevId;
	/**
	 * m_count holds the Total from the latest page reply; m_offset is sent as Offset in the next
	 * list request and starts at zero, so the first request asks from the start.
	 */
	private int m_count,m_offset;
	private String m_strPreTitle;
	private TextView textView,tv_title;
	private int m_s32DevType;//0:遥控,1:传感器,2:开关
	/**
	 * Zone type display names in the order the host returned them; the whole list is handed to the
	 * edit screen.
	 */
	private ArrayList m_alarmType;
	private long m_s64DevType;
	private String tv_title_text;

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Messages of any other kind are left alone; both accepted kinds carry a JSON string
			// in obj.
			if(msg.what != MsgDefined.CMD_ANDROID_HOST_JSON && msg.what != MsgDefined.CMD_DEVICE_BIN_NEW){
				return false;
			}
			LogUtil.d("CMD_JSON=" + msg.obj);
			try {
				// A malformed reply or a missing key throws into the catch below, so the list and
				// adapter stay as they were.
				JSONObject json = new JSONObject((String) msg.obj);
				int s32Cmd = json.getInt("Cmd");
				int s32Ack = json.getInt("Ack");
				switch (s32Cmd) {
					case MsgDefined.JSON_HOST_GET_REMOTE:
						// A nonzero Ack drops the reply without changing the list.
						if(s32Ack == 0){
							m_count = json.getInt("Total");
							JSONArray tmpArray = json.getJSONArray("L");
							for(int i = 0;i < tmpArray.length();i++){
								JSONObject obj = tmpArray.getJSONObject(i);
								DevInfo dev = new DevInfo();
								dev.setId(obj.getString("I"));
								dev.setName(obj.getString("N"));
								dev.setArea(obj.getString("M"));
								m_arrayList.add(dev);
							}
							// Paging is driven by list size: with Total 20 and pages of 8, 8 and 4
							// items, the offset goes 8 then 16, and the third reply brings the
							// size to 20, which stops further requests.
							if(m_arrayList.size() < m_count){
								m_offset = m_arrayList.size();
								reqGetRemoteInfo();
							}
							m_adapter.notifyDataSetChanged();
						}
						break;
					case MsgDefined.JSON_HOST_GET_SENSOR:
						if(s32Ack == 0){
							m_count = json.getInt("Total");
							JSONArray tmpArray = json.getJSONArray("L");
							for(int i = 0;i < tmpArray.length();i++){
								JSONObject obj = tmpArray.getJSONObject(i);
								DevInfo dev = new DevInfo();
								dev.setId(obj.getString("I"));
								dev.setName(obj.getString("N"));
								dev.setArea(obj.getString("M"));
								// Sensors also carry the X and K integers, which the edit screen
								// later returns at indexes 1 and 2 of its result list.
								dev.setAlarmType(obj.getInt("X"));
								dev.setVoice(obj.getInt("K"));
								m_arrayList.add(dev);
							}
							if(m_arrayList.size() < m_count){
								m_offset = m_arrayList.size();
								reqGetSensorInfo();
							}
							m_adapter.notifyDataSetChanged();
						}
						break;
					case MsgDefined.JSON_HOST_GET_SWITCH:
						if(s32Ack == 0){
							m_count = json.getInt("Total");
							// Switch entries get only an id and a name; no area is set.
							JSONArray tmpArray = json.getJSONArray("L");
							for(int i = 0;i < tmpArray.length();i++){
								JSONObject obj = tmpArray.getJSONObject(i);
								DevInfo dev = new DevInfo();
								dev.setId(obj.getString("I"));
								dev.setName(obj.getString("N"));
								m_arrayList.add(dev);
							}
							if(m_arrayList.size() < m_count){
								m_offset = m_arrayList.size();
								reqGetSwitchInfo();
							}
							m_adapter.notifyDataSetChanged();
						}
						break;
					case MsgDefined.JSON_HOST_GET_ZONE_TYPE:
						if(s32Ack == 0){			
							JSONArray tmpArray = json.getJSONArray("L");
							for(int i = 0;i < tmpArray.length();i++){
								// Each known code appends the name at a fixed index of the
								// ZoneTypeNew array, so that array needs at least twelve entries;
								// an unknown code adds nothing.
								if(tmpArray.get(i).equals("NO")){
									m_alarmType.add(m_zoneType[0]);
								}else if(tmpArray.get(i).equals("DE1")){
									m_alarmType.add(m_zoneType[1]);
								}else if(tmpArray.get(i).equals("DE2")){
									m_alarmType.add(m_zoneType[2]);
								}else if(tmpArray.get(i).equals("SI")){
									m_alarmType.add(m_zoneType[3]);
								}else if(tmpArray.get(i).equals("IN")){
									m_alarmType.add(m_zoneType[4]);
								}else if(tmpArray.get(i).equals("FO")){
									m_alarmType.add(m_zoneType[5]);
								}else if(tmpArray.get(i).equals("HO24")){
									m_alarmType.add(m_zoneType[6]);
								}else if(tmpArray.get(i).equals("FI")){
									m_alarmType.add(m_zoneType[7]);
								}else if(tmpArray.get(i).equals("KE")){
									m_alarmType.add(m_zoneType[8]);
								}else if(tmpArray.get(i).equals("GAS")){
									m_alarmType.add(m_zoneType[9]);
								}else if(tmpArray.get(i).equals("WT")){
									m_alarmType.add(m_zoneType[10]);
								}else if(tmpArray.get(i).equals("TAM")){
									m_alarmType.add(m_zoneType[11]);
								}
							}		
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		setBackButton();	
		setTitle(R.string.wireless_remote);
		m_arrayList = new ArrayList<DevInfo>();
		m_alarmType = new ArrayList();
		// The handler is registered before any request goes out, so replies can reach it.
		NetManage.getSingleton().registerHandler(m_handler);
		m_zoneType = getResources().getStringArray(R.array.ZoneTypeNew);


		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		// The caller's title becomes the text of the left back control.
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_lvList =(ListView)findViewById(R.id.lv_setting_system);
		m_s32DevType = intent.getIntExtra("IT_DATA_KEY", 0);//0:遥控,1:传感器,2:开关
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent();

				// The edit screen receives the device kind, this screen's title as its back label,
				// the row position, the tapped entry and the zone type names.
				intent.putExtra("IT_DATA_KEY", m_s32DevType);
				intent.putExtra("IT_NEXT_BACK", tv_title_text);
				intent.putExtra("IT_POSITION", position);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("IT_HMDATA", (Serializable) m_arrayList.get(position));
				mBundle.putSerializable("IT_RESULT_DATA_KEY", m_alarmType);
				intent.putExtras(mBundle);
				intent.setClass(MaApplication.getContext(),
						SettingWirelessEditParaJsonActivity.class);
				// 地址长度为8视为在线
				if (m_arrayList.get(position).getArea().toString().length() == 8) {
					intent.putExtra("IT_IS_ONLINE", true);
				} else {
					intent.putExtra("IT_IS_ONLINE", false);
				}
				// The row position is the request code; onActivityResult reads the position back
				// from the IT_POSITION extra instead.
				startActivityForResult(intent, position);

			}
		});

		// Each kind sends its first page request and sets the title and the row prefix; any other
		// value sends no list request and leaves m_strPreTitle null.
		if(m_s32DevType == ConstantDefined.DEV_TYPE_REMOTE){
			reqGetRemoteInfo();
			setTitle(R.string.wireless_title_remote);
			m_strPreTitle = getString(R.string.wireless_remote);
		}else if(m_s32DevType == ConstantDefined.DEV_TYPE_SENSOR){
			reqGetSensorInfo();
			setTitle(R.string.wireless_title_sensor);
			m_strPreTitle = getString(R.string.wireless_sensor);
		}else if(m_s32DevType == ConstantDefined.DEV_TYPE_SWITCH){
			reqGetSwitchInfo();
			setTitle(R.string.wireless_title_switch);
			m_strPreTitle = getString(R.string.wireless_switch);
		}
		// The adapter shares m_arrayList, so the handler's additions appear after
		// notifyDataSetChanged.
		m_adapter = new AdapterWireless(MaApplication.getContext(),m_arrayList,m_strPreTitle);
		m_lvList.setAdapter(m_adapter);

		// Zone types are requested for every device kind, not only for sensors.
		reqGetSensorAlarmType();
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The title text is read after the setTitle calls above and used as the back label for the
		// edit screen.
		tv_title_text = tv_title.getText().toString();

	}

	//请求发送JSON
	public void reqGetRemoteInfo(){
		// Builds the remote list request; Count is always 0 and Offset comes from m_offset, which
		// the handler advances between pages.
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_HOST_GET_REMOTE);
			json.put("Id", MaApplication.getCtrlDevId());
			json.put("User",0);
			json.put("Def","JSON_HOST_GET_REMOTE");
			json.put("Offset", m_offset);
			json.put("Count", 0);
			// getBytes uses the platform default charset.
			byte[] tmpBuf = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(tmpBuf);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request shape as the remote request, with the sensor command and Def name.
	 */
	public void reqGetSensorInfo(){
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_HOST_GET_SENSOR);
			json.put("Id", MaApplication.getCtrlDevId());
			json.put("User",0);
			json.put("Def","JSON_HOST_GET_SENSOR");
			json.put("Offset", m_offset);
			json.put("Count", 0);
			byte[] tmpBuf = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(tmpBuf);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends no Offset or Count, so the handler reads the whole zone type list from a single reply.
	 */
	public void reqGetSensorAlarmType(){
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_HOST_GET_ZONE_TYPE);
			json.put("Id", MaApplication.getCtrlDevId());
			json.put("User",0);
			json.put("Def","JSON_HOST_GET_ZONE_TYPE");
			byte[] tmpBuf = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(tmpBuf);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request shape as the remote request, with the switch command and Def name.
	 */
	public void reqGetSwitchInfo(){
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_HOST_GET_SWITCH);
			json.put("Id", MaApplication.getCtrlDevId());
			json.put("User",0);
			json.put("Def","JSON_HOST_GET_SWITCH");
			json.put("Offset", m_offset);
			json.put("Count", 0);
			byte[] tmpBuf = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(tmpBuf);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onResume() {
		// Registered again on each resume, in addition to the registration in onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The edit screen returns the row position together with a positional list of the
			// edited values.
			int position = data.getIntExtra("IT_POSITION", -1);
			ArrayList hmDataResult = (ArrayList) data.getSerializableExtra("IT_HMDATA");
			DevInfo mDevInfo = new DevInfo();
			// Index layout by kind: remotes give id, name, area; sensors give id, alarm type,
			// voice, area, name; switches give id and name.
			if(m_s32DevType == ConstantDefined.DEV_TYPE_REMOTE){
				mDevInfo.setId(hmDataResult.get(0).toString());
				mDevInfo.setArea(hmDataResult.get(2).toString());
				mDevInfo.setName(hmDataResult.get(1).toString());
				// The rebuilt entry replaces the old one at the same position rather than editing
				// it in place.
				m_arrayList.set(position, mDevInfo);
			}else if(m_s32DevType == ConstantDefined.DEV_TYPE_SENSOR){
				mDevInfo.setId(hmDataResult.get(0).toString());
				mDevInfo.setArea(hmDataResult.get(3).toString());
				mDevInfo.setAlarmType((Integer)hmDataResult.get(1));
				mDevInfo.setVoice((Integer)hmDataResult.get(2));
				mDevInfo.setName(hmDataResult.get(4).toString());
				m_arrayList.set(position, mDevInfo);
			}else{
				mDevInfo.setId(hmDataResult.get(0).toString());
				mDevInfo.setName(hmDataResult.get(1).toString());
				m_arrayList.set(position, mDevInfo);
			}
			// Redraws the list so the edited row shows its new values.
			m_adapter.notifyDataSetChanged();

		}
	}
}
