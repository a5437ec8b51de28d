/*
 * Shows and edits three alarm delivery flags of one device (telephone, voice and SMS) using JSON
 * commands. onCreate reads the device and CID extras, binds m_En to the list adapter, registers
 * m_handler with NetManage and sends the GET request. The reply fills m_En in the order Tel,
 * Voice, Sms, which is the same index order the save request reads back. Toggles from the adapter
 * write straight into m_En, and a successful SET reply closes the screen. changeState switches
 * between the loading animation and the save button.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterEnable;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class SettingSingleAlarmInfoJsonActivity extends MaBaseActivity {

	private Button m_btnSave;
	private String m_strTitle;
	private ListView m_lvAlarmType;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private String m_strCid;
	private String m_strDevId;
	/**
	 * Flags shared by the adapter and the save request: index 0 is Tel, 1 is Voice and 2 is Sms.
	 * They are filled only by a successful GET reply.
	 */
	private ArrayList<Boolean> m_En;
	private AdapterEnable m_adapter;

	/**
	 * Runs on the main thread, so it can touch views and m_En directly. It returns false in every
	 * branch, so this callback never marks a message as consumed.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				// Both message kinds carry the reply as a JSON string with integer Cmd and Ack
				// fields. A missing field or non-JSON text throws into the catch, which only
				// prints the stack trace.
				String strJson = (String) msg.obj;
				LogUtil.d("CMD_JSON=" + strJson);
				// The animation is dismissed before parsing, so it stops even when the reply is
				// malformed or belongs to another command.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				JSONObject receive;
				try {
					receive = new JSONObject(strJson);
					int nCmdType = receive.getInt("Cmd");
					int nAck = receive.getInt("Ack");
					switch (nCmdType) {
					case MsgDefined.JSON_CMD_GET_SEND_BY: {
						// Ack 0 means success; any other code is turned into tip text by
						// DeviceUtil.getCmdResultJson.
						if (nAck == 0) {
							Boolean blTel, blVoice, blSms;
							blTel = receive.getBoolean("Tel");
							blVoice = receive.getBoolean("Voice");
							blSms = receive.getBoolean("Sms");
							// Appended in this order so that the positions match the keys read
							// back in reqsaveAlarmInfo.
							m_En.add(blTel);
							m_En.add(blVoice);
							m_En.add(blSms);
							m_adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
						}
						break;
					}
					case MsgDefined.JSON_CMD_SET_SEND_BY: {
						if (nAck == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
							// After a confirmed save the activity closes without setting a result.
							finish();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
						}
						break;
					}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				return false;
			}
			return false;
		}

	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_alarm_info);

		Intent it = getIntent();
		m_strTitle = it.getStringExtra("IT_TITLE");
		m_strCid = it.getStringExtra("CID");
		m_strDevId = it.getStringExtra("IT_DEV_ID");

		setBackButton();
		setTitle(m_strTitle);

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqsaveAlarmInfo();
			}
		});

		m_lvAlarmType = (ListView) findViewById(R.id.lv_list);
		m_En = new ArrayList<Boolean>();
		m_adapter = new AdapterEnable(this, m_En);
		m_lvAlarmType.setAdapter(m_adapter);
		// The adapter reports a toggle as the row index plus a string value. Only the exact string
		// true sets the flag; anything else clears it.
		m_adapter.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int nIndex, int nMsg, String value) {
				if (value.equals("true")) {
					m_En.set(nIndex, true);
				} else
					m_En.set(nIndex, false);
			}
		});
		// Registered here, before the GET request goes out, and again in onResume.
		NetManage.getSingleton().registerHandler(m_handler);

		// 加载中动画
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqsaveAlarmInfo();
			}

		});
		// Runs last because the request starts the loading animation through changeState, which
		// needs m_ivLoading and m_loadAnim to exist already.
		reqgetAlarmInfoType();
	}

	public void reqgetAlarmInfoType() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);

		JSONObject send = new JSONObject();
		try {
			send.put("Cmd", MsgDefined.JSON_CMD_GET_SEND_BY);
			send.put("Id", m_strDevId);
			send.put("User", 0);
			send.put("Def", "JSON_CMD_GET_SEND_BY");
			send.put("Cid", m_strCid);
			byte[] sendJson = send.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(sendJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the SET request from the current m_En. If the GET reply has not filled three flags
	 * yet, m_En.get throws, the catch prints the trace and nothing is sent.
	 */
	public void reqsaveAlarmInfo() {
		JSONObject send = new JSONObject();
		try {
			send.put("Cmd", MsgDefined.JSON_CMD_SET_SEND_BY);
			send.put("Id", m_strDevId);
			send.put("User", 0);
			send.put("Def", "JSON_CMD_SET_SEND_BY");
			send.put("Cid", m_strCid);
			send.put("Tel", m_En.get(0));
			send.put("Voice", m_En.get(1));
			send.put("Sms", m_En.get(2));
			byte[] sendJson = send.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(sendJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * 改变界面状态
	 * 
	 * @param nState
	 *            1：读取中，2：读取成功
	 */
	private void changeState(int nState) {
		// Any value other than the two constants leaves the views unchanged.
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
		}
	}

}
