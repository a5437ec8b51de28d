/*
 * Offers the same alarm-report screen as the XML version, but exchanges JSON with the device
 * through the NetManage singleton. onCreate requests the device's CID list, and the reply fills
 * m_cid in alarm-spinner order. Choosing an alarm type queries the Tel, Voice and Sms flags for
 * that type's CID, and Save sends those three flags encoded from the mode spinner's position.
 * m_handler decodes every reply, and nums counts the type queries sent, which decides when a fixed
 * CID is used instead of a list lookup.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.AlarmUtil;
import com.util.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaSettingNvrAlarmInfoJsonActivity extends MaBaseActivity {
	private Button m_btnSave;

	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	private String m_strDevId;

	private Spinner m_spinnerAlarm;
	private Spinner m_spinnerMode;

	private TextView textView;

	private TextView tv_title;

	private String tv_title_text;

	/**
	 * Maps an alarm-spinner position to a CID string. It has 40 slots and is filled from the
	 * JSON_CMD_GET_CID reply.
	 */
	private String[] m_cid;

	/**
	 * Holds the alarm-spinner position last selected, which is used to index m_cid.
	 */
	private int m_alarmType;

	/**
	 * Counts the type queries sent by reqgetAlarmInfoType. It is 0 until the first one goes out.
	 */
	private int nums;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_setting_nvr_alarm_info);
		tv_title = ((TextView) findViewById(R.id.tv_title));
		tv_title.setText(R.string.alarm_system);
		tv_title_text=tv_title.getText().toString();
		final Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		m_cid=new String[40];
		NetManage.getSingleton().registerHandler(m_handler);
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_ivLoading = (ImageView)findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqsaveAlarmInfo();
			}
		});

		m_spinnerAlarm = (Spinner)findViewById(R.id.spinner_alarm);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, AlarmUtil.getAlarmInfoList());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinnerAlarm.setAdapter(adapter);

		m_spinnerAlarm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				m_alarmType=position;
				reqgetAlarmInfoType();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		m_spinnerAlarm.setSelection(0);
		m_spinnerMode = (Spinner)findViewById(R.id.spinner_mode);
		// The CID list is requested after the listeners are in place, and the reply is stored in
		// m_cid by m_handler.
		reqgetAlarmInfo();
	}

	/**
	 * Asks the device for its CID list with Offset 0 and count 0. The handler writes the returned
	 * array into m_cid.
	 */
	public void reqgetAlarmInfo(){
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_GET_CID);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_GET_CID");
			json.put("Offset", 0);
			json.put("count", 0);
			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void reqgetAlarmInfoType(){
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_GET_SEND_BY);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_GET_SEND_BY");
			// The first query uses a fixed CID, before the CID list is known
			if(nums==0){
				json.put("Cid", "1134");
			}else{
				json.put("Cid", m_cid[m_alarmType]);
			}
			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
			// The counter increases only when the request is built and sent, because an exception
			// skips this line.
			nums++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void reqsaveAlarmInfo(){
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_SET_SEND_BY);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_SET_SEND_BY");
			// A nums of 1 or less means only the first type query, which used the fixed CID, has
			// run, so Save uses that same CID. For example, saving right after the page opens
			// sends "1134".
			if(nums<=1){
				json.put("Cid", "1134");
			}else{
				json.put("Cid", m_cid[m_alarmType]);
			}
			// The mode position acts as a three-bit code: bit 0 is Tel, bit 1 is Voice and bit 2
			// is Sms. For example, position 5 (binary 101) sends Tel true, Voice false and Sms
			// true. A position outside 0 to 7 sends no flags.
			if(m_spinnerMode.getSelectedItemPosition()==0){
				json.put("Tel", false);
				json.put("Voice", false);
				json.put("Sms", false);
			}else if(m_spinnerMode.getSelectedItemPosition()==1){
				json.put("Tel", true);
				json.put("Voice", false);
				json.put("Sms", false);
			}else if(m_spinnerMode.getSelectedItemPosition()==2){
				json.put("Tel", false);
				json.put("Voice", true);
				json.put("Sms", false);
			}else if(m_spinnerMode.getSelectedItemPosition()==3){
				json.put("Tel", true);
				json.put("Voice", true);
				json.put("Sms", false);
			}else if(m_spinnerMode.getSelectedItemPosition()==4){
				json.put("Tel", false);
				json.put("Voice", false);
				json.put("Sms", true);
			}else if(m_spinnerMode.getSelectedItemPosition()==5){
				json.put("Tel", true);
				json.put("Voice", false);
				json.put("Sms", true);
			}else if(m_spinnerMode.getSelectedItemPosition()==6){
				json.put("Tel", false);
				json.put("Voice", true);
				json.put("Sms", true);
			}else if(m_spinnerMode.getSelectedItemPosition()==7){
				json.put("Tel", true);
				json.put("Voice", true);
				json.put("Sms", true);
			}
			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void changeState(int s32State) {
		switch (s32State) {
			case ConstantDefined.LOADING_ANIM_SHOW:
				m_ivLoading.setVisibility(View.VISIBLE);
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start();
				break;
			case ConstantDefined.LOADING_ANIM_DISMISS:
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Both message kinds carry the reply as a JSON string in msg.obj.
				case MsgDefined.CMD_ANDROID_HOST_JSON:
				case MsgDefined.CMD_DEVICE_BIN_NEW:
					LogUtil.d("CMD_JSON=" + msg.obj);
					// Loading is dismissed before parsing, so a malformed reply still leaves the
					// save button usable.
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					try {
						JSONObject o = new JSONObject((String) msg.obj);
						int nCommand = o.getInt("Cmd");
						// An Ack of 0 means success, and any other code is turned into tip text by
						// DeviceUtil.getCmdResultJson.
						int nAck = o.getInt("Ack");
						switch (nCommand) {
							case MsgDefined.JSON_CMD_GET_CID:
								if(nAck==0){
									JSONArray jsonArray = o.getJSONArray("Cid");
									// The j-th CID is stored at index j, which matches the order
									// of the alarm-spinner entries.
									for(int j=0;j<jsonArray.length();j++){
										m_cid[j]=String.valueOf(jsonArray.get(j));
									}
								}else{
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
								}
                                break;
							case MsgDefined.JSON_CMD_GET_SEND_BY:
                                if(nAck==0){
									Boolean Tel=o.getBoolean("Tel");
									Boolean Voice=o.getBoolean("Voice");
									Boolean Sms=o.getBoolean("Sms");
									// This reverses the save encoding: selection = Tel + 2×Voice +
									// 4×Sms. For example, Voice and Sms true with Tel false
									// selects 6.
									if(!Tel&&!Voice&&!Sms){
										m_spinnerMode.setSelection(0);
									}else if(Tel&&!Voice&&!Sms){
										m_spinnerMode.setSelection(1);
									}else if(!Tel&&Voice&&!Sms){
										m_spinnerMode.setSelection(2);
									}else if(Tel&&Voice&&!Sms){
										m_spinnerMode.setSelection(3);
									}else if(!Tel&&!Voice&&Sms){
										m_spinnerMode.setSelection(4);
									}else if(Tel&&!Voice&&Sms){
										m_spinnerMode.setSelection(5);
									}else if(!Tel&&Voice&&Sms){
										m_spinnerMode.setSelection(6);
									}else if(Tel&&Voice&&Sms){
										m_spinnerMode.setSelection(7);
									}
								}else{
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
								}
                                break;
							case MsgDefined.JSON_CMD_SET_SEND_BY:
								if(nAck == 0) {
									ToastUtil.showTips(R.string.all_ctrl_success);
								} else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
								}
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			// Always returns false, so the message is not marked as handled.
			return false;
		}
	});
}
