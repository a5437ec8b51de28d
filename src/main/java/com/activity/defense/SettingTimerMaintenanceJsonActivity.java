/*
 * Loads and saves a device's scheduled maintenance time and weekdays through JSON commands.
 * onCreate binds the views, points the NetManage singleton at the device id from the intent and
 * calls reqGetData. The reply arrives on m_handler, which fills the 24-hour time picker and the
 * seven weekday boxes. Save is accepted only after a successful get has stored m_maintenanceInfo.
 * saveSetData then sends the picker and boxes back with the set command, and m_handler turns that
 * reply into a toast. changeState shows the loading animation and hides Save while a request is
 * out.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定时维护
 */
public class SettingTimerMaintenanceJsonActivity extends MaBaseActivity {

	/** UI */
	private TimePicker m_timePicker;
	/**
	 * Box n stands for weekday value n, from 0 to 6, both when a reply is shown and when the array
	 * is built for saving.
	 */
	private CheckBox m_checkBox0, m_checkBox1, m_checkBox2, m_checkBox3, m_checkBox4, m_checkBox5, m_checkBox6;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;

	/** Data */
	private String m_strDevId;
	/**
	 * Null until a get reply with Ack 0 is parsed; the Save click checks it, so nothing is saved
	 * before the current settings have loaded.
	 */
	private MaintenanceInfo m_maintenanceInfo;
	private boolean m_bIsEdit;

	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_maintenance);
		final Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_timer_maintenance);

		// Registered here and again in onResume, so replies from NetManage reach this screen's
		// m_handler.
		NetManage.getSingleton().registerHandler(m_handler);

		m_timePicker = (TimePicker) findViewById(R.id.time_picker);
		// 24-hour mode matches the HH:MM string sent and received, so hours 0 to 23 need no AM/PM
		// handling.
		m_timePicker.setIs24HourView(true);
		m_checkBox0 = (CheckBox) findViewById(R.id.cb_w0);
		m_checkBox1 = (CheckBox) findViewById(R.id.cb_w1);
		m_checkBox2 = (CheckBox) findViewById(R.id.cb_w2);
		m_checkBox3 = (CheckBox) findViewById(R.id.cb_w3);
		m_checkBox4 = (CheckBox) findViewById(R.id.cb_w4);
		m_checkBox5 = (CheckBox) findViewById(R.id.cb_w5);
		m_checkBox6 = (CheckBox) findViewById(R.id.cb_w6);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// The image is cleared so that the loading animation set as background shows; its
		// AnimationDrawable is kept in m_loadAnim for changeState.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_maintenanceInfo != null)
					saveSetData();
			}
		});


		// The device id is set on NetManage before the first request is sent.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		reqGetData();
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);

		super.onResume();
	}

	/**
	 * Sends the get-maintenance command for m_strDevId, with User 0 and the command name in Def;
	 * the result comes back later to m_handler. Errors while building the request are only
	 * printed.
	 */
	private void reqGetData(){
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("Cmd", MsgDefined.JSON_CMD_GET_MAINTENANCE);
			jsonRequest.put("Id", m_strDevId);
			jsonRequest.put("User", 0);
			jsonRequest.put("Def", "JSON_CMD_GET_MAINTENANCE");

			byte[] strXmlBuffer = jsonRequest.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(strXmlBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filled from the get reply by JsonUtil.stringToClass; Time and Week match the keys
	 * saveSetData sends, e.g. Time "08:30" and Week [1,5].
	 */
	class MaintenanceInfo {
		String Time;
		List<Integer> Week;
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MsgDefined.CMD_ANDROID_HOST_JSON:
				case MsgDefined.CMD_DEVICE_BIN_NEW:
					LogUtil.d("CMD_JSON = " + msg.obj);
					// Dismissed before parsing, so the animation stops and Save returns even when
					// the reply cannot be read.
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					try {
						// msg.obj is taken as the JSON text; a parse or cast failure is caught
						// below and only printed.
						JSONObject jObject = new JSONObject((String) msg.obj);
						int Cmd = jObject.getInt("Cmd");
						int Ack = jObject.getInt("Ack");

						switch (Cmd) {
							case MsgDefined.JSON_CMD_GET_MAINTENANCE:
								if (Ack == 0) {
									m_maintenanceInfo = JsonUtil.stringToClass((String)msg.obj, MaintenanceInfo.class);
									m_bIsEdit = true;

									// Time is expected as H:M, so "08:30" splits into 8 and 30; a
									// string of any other shape leaves the picker as it was.
									String[] strTime = m_maintenanceInfo.Time.split(":");
									if (strTime.length == 2) {
										int hour = Integer.parseInt(strTime[0]);
										int minute = Integer.parseInt(strTime[1]);
										m_timePicker.setCurrentHour(hour);
										m_timePicker.setCurrentMinute(minute);
									}

									// All boxes are cleared first so that days missing from Week
									// show unchecked; then each value in Week checks its box, e.g.
									// [0,6] checks only boxes 0 and 6. A value outside 0 to 6
									// matches no box.
									m_checkBox0.setChecked(false);
									m_checkBox1.setChecked(false);
									m_checkBox2.setChecked(false);
									m_checkBox3.setChecked(false);
									m_checkBox4.setChecked(false);
									m_checkBox5.setChecked(false);
									m_checkBox6.setChecked(false);
									for (int i = 0; i < m_maintenanceInfo.Week.size(); i++){
										if (m_maintenanceInfo.Week.get(i) == 0)
											m_checkBox0.setChecked(true);
										if (m_maintenanceInfo.Week.get(i) == 1)
											m_checkBox1.setChecked(true);
										if (m_maintenanceInfo.Week.get(i) == 2)
											m_checkBox2.setChecked(true);
										if (m_maintenanceInfo.Week.get(i) == 3)
											m_checkBox3.setChecked(true);
										if (m_maintenanceInfo.Week.get(i) == 4)
											m_checkBox4.setChecked(true);
										if (m_maintenanceInfo.Week.get(i) == 5)
											m_checkBox5.setChecked(true);
										if (m_maintenanceInfo.Week.get(i) == 6)
											m_checkBox6.setChecked(true);
									}
								} else {
									// A non-zero Ack is shown as the text
									// DeviceUtil.getCmdResultJson gives for it.
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
								}

								break;
							case MsgDefined.JSON_CMD_SET_MAINTENANCE:
								if (Ack == 0) {
									ToastUtil.showTips(R.string.all_ctrl_success);
								} else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
								}

								break;
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				break;
			}

			return false;
		}
	});



	/**
	 * Builds the set request from the picker and boxes. Week lists checked days in ascending
	 * order, e.g. boxes 1 and 5 give [1,5], and no boxes checked gives an empty array. The reply
	 * is handled by m_handler under JSON_CMD_SET_MAINTENANCE.
	 */
	private void saveSetData(){
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			int hour = m_timePicker.getCurrentHour();
			int minute = m_timePicker.getCurrentMinute();
			JSONArray jsonAry = new JSONArray();
			if (m_checkBox0.isChecked())
				jsonAry.put(0);
			if (m_checkBox1.isChecked())
				jsonAry.put(1);
			if (m_checkBox2.isChecked())
				jsonAry.put(2);
			if (m_checkBox3.isChecked())
				jsonAry.put(3);
			if (m_checkBox4.isChecked())
				jsonAry.put(4);
			if (m_checkBox5.isChecked())
				jsonAry.put(5);
			if (m_checkBox6.isChecked())
				jsonAry.put(6);

			// Zero-padded to two digits, so 7 and 5 become "07:05", the shape the handler splits
			// when a get reply comes back.
			String strTime = String.format("%02d:%02d", hour, minute);

			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("Cmd", MsgDefined.JSON_CMD_SET_MAINTENANCE);
			jsonRequest.put("Id", m_strDevId);
			jsonRequest.put("User", 0);
			jsonRequest.put("Def", "JSON_CMD_SET_MAINTENANCE");
			jsonRequest.put("Time", strTime);
			jsonRequest.put("Week", jsonAry);

			byte[] strXmlBuffer = jsonRequest.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(strXmlBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SHOW hides Save while a request is outstanding so it cannot be pressed again, and DISMISS
	 * reverses this; other values do nothing.
	 */
	private void changeState(int nState) {
		switch (nState) {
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
			default:
				break;
		}
	}
}
