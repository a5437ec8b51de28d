/*
 * Shows and edits the advanced settings of one peripheral (sub-device) of a host device,
 * exchanging JSON commands with it. onCreate reads the host and sub-device ids, wires the widgets,
 * registers m_handler with the NetManage singleton and sends the read request. The reply to the
 * read fills m_devInfo and the widgets. The commit button sends the write request built from the
 * widgets, and its reply only produces a toast. Both requests show m_dialogWait, and m_handler
 * dismisses it when a reply arrives.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.view.LoadingDialog;
import com.view.SlipButton;

import org.json.JSONObject;

public class MaEditPeripheralDevInfoJsonActivity extends MaBaseActivity
{
	/**
	 * Each spinner's selected position is the value sent and received, so the order of items in
	 * each spinner must match the numbering the device uses.
	 */
	private Spinner m_spinnerSms, m_spinnerTel, m_spinnerAlarmType,  m_spinnerSirenTone, m_spinnerWelcome;
	private SlipButton m_sbKeyTone, m_sbArmReport;
	/**
	 * Filled from the read reply and from the two switch listeners. The write request does not
	 * read it; it reads the widgets directly.
	 */
	private DevInfo m_devInfo;
	private String m_strDevId, m_strSubDevId;
	private LoadingDialog m_dialogWait;
	private LinearLayout m_alarmType;
	private LinearLayout m_alarmSound;
	private LinearLayout m_alarmKey;
	private LinearLayout m_alarmSms;
	private LinearLayout m_alarmTel;
	private LinearLayout m_alarmWel;
	private LinearLayout m_alarmTip;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_edit_add_peripheral_dev_info_json);
		setTitle(R.string.setting_ex);
		setBackButton();
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_strSubDevId = intent.getStringExtra("IT_WL_ID");
		m_dialogWait = new LoadingDialog(this);

		m_spinnerSms = (Spinner)findViewById(R.id.spinner_sms);
		m_spinnerTel = (Spinner)findViewById(R.id.spinner_tel);
		m_spinnerAlarmType = (Spinner)findViewById(R.id.spinner_alarm_type);
		m_spinnerSirenTone = (Spinner)findViewById(R.id.spinner_siren_tone);
		m_spinnerWelcome = (Spinner)findViewById(R.id.spinner_welcome);
		m_sbKeyTone = (SlipButton)findViewById(R.id.sb_key_tone);
		m_sbArmReport = (SlipButton)findViewById(R.id.sb_arm_report);
		m_alarmType = (LinearLayout) findViewById(R.id.ll_alarm_type);
		m_alarmSound = (LinearLayout)findViewById(R.id.ll_alarm_sound);
		m_alarmKey = (LinearLayout) findViewById(R.id.ll_alarm_key);
		m_alarmSms = (LinearLayout)findViewById(R.id.ll_mode_sms);
		m_alarmTel = (LinearLayout)findViewById(R.id.ll_mode_tel);
		m_alarmWel = (LinearLayout)findViewById(R.id.ll_welcome);
		m_alarmTip = (LinearLayout)findViewById(R.id.ll_arm_report);

		// On devices that pass the GSM 6C check but not the DVR JSON B2 check, the welcome spinner
		// gets the StWelcomeNew entries. On every other device, the key tone, SMS, phone and
		// arm-report rows are made visible.
		if(DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType()) && !DeviceUtil.checkIsDvrJsonB2(MaApplication.getCtrlDevType()))
		{
			String[] strWelcome = getResources().getStringArray(R.array.StWelcomeNew);
			ArrayAdapter<String> spinnerAdapterWelcome = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, strWelcome);
			m_spinnerWelcome.setAdapter(spinnerAdapterWelcome);
		}
		else
		{
			m_alarmKey.setVisibility(View.VISIBLE);
			m_alarmSms.setVisibility(View.VISIBLE);
			m_alarmTel.setVisibility(View.VISIBLE);
			m_alarmTip.setVisibility(View.VISIBLE);
		}

		m_devInfo = new DevInfo();
		// Keeps m_devInfo in step with the switch. The write request takes its values from the
		// switches themselves.
		m_sbKeyTone.setOnChangedListener(new SlipButton.OnChangedListener()
		{
			@Override
			public void OnChanged(View v, boolean bIsChecked)
			{
				m_devInfo.keyTone = bIsChecked;
			}
		});
		m_sbArmReport.setOnChangedListener(new SlipButton.OnChangedListener()
		{
			@Override
			public void OnChanged(View v, boolean bIsChecked)
			{
				m_devInfo.armReport = bIsChecked;
			}
		});

		Button btn = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reqSetAreaDevEx();
			}
		});
		btn.setVisibility(View.VISIBLE);
		btn.setText(R.string.all_commit);

		// Registered before the read is sent so the reply is caught. onResume registers again
		// after the screen returns to the front.
		NetManage.getSingleton().registerHandler(m_handler);
		reqAreaDevEx(m_strSubDevId);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}

	/**
	 * Sends the read of advanced settings for sub-device sId under host m_strDevId with user 0.
	 * The reply comes back through m_handler as a JSON_CMD_DEV_GET_ADVANCED message.
	 */
	private void reqAreaDevEx(String sId)
	{
		m_dialogWait.show();
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_CMD_DEV_GET_ADVANCED);  //CMD_DEV_GET_ADVANCED
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_CMD_DEV_GET_ADVANCED");
			jsonObject.put("I", sId);

			// getBytes() with no argument uses the platform default charset.
			byte[] bytes = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(bytes);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends the current screen state as a write. A and K are booleans from the switches, and M, S,
	 * T, V and W are spinner positions. For example, SMS on its third item is sent as "S":2.
	 */
	private void reqSetAreaDevEx()
	{
		m_dialogWait.show();
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_CMD_DEV_SET_ADVANCED);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_CMD_DEV_SET_ADVANCED");
			jsonObject.put("I", m_strSubDevId);
			jsonObject.put("A", m_sbArmReport.isSelect());
			jsonObject.put("K", m_sbKeyTone.isSelect());
			jsonObject.put("M", m_spinnerAlarmType.getSelectedItemPosition());
			jsonObject.put("S", m_spinnerSms.getSelectedItemPosition());
			jsonObject.put("T", m_spinnerTel.getSelectedItemPosition());
			jsonObject.put("V", m_spinnerSirenTone.getSelectedItemPosition());
			jsonObject.put("W", m_spinnerWelcome.getSelectedItemPosition());

			byte[] bytes = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(bytes);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Handles JSON replies from NetManage. The reply's "Cmd" picks the case and "Ack" gives the
	 * result, where 0 means success and any other code is turned into a message by
	 * DeviceUtil.getCmdResultJson. Parse errors are printed and skipped.
	 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if (msg.what == MsgDefined.CMD_ANDROID_HOST_JSON
				|| msg.what == MsgDefined.CMD_DEVICE_BIN_NEW)
			{
				LogUtil.d("CMD_JSON=" + msg.obj);
				// Dismissed for every message of these two kinds, even when its Cmd matches
				// neither case below.
				m_dialogWait.dismiss();
				try
				{
					JSONObject itemObject = new JSONObject((String)msg.obj);
					int u32JsonCmd = itemObject.getInt("Cmd");
					int s32Result = itemObject.getInt("Ack");
					switch (u32JsonCmd)
					{
						case MsgDefined.JSON_CMD_DEV_GET_ADVANCED://获取高级设置
							if(s32Result == 0)
							{
								// On GSM 6C devices A and K are not read, so both switches keep
								// the values m_devInfo already holds.
								if(!DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType()))
								{
									m_devInfo.armReport = itemObject.getBoolean("A");
									m_devInfo.keyTone = itemObject.getBoolean("K");
								}
								m_devInfo.smsMode = itemObject.getInt("S");
								m_devInfo.alarmType = itemObject.getInt("M");
								m_devInfo.telMode = itemObject.getInt("T");
								m_devInfo.sirenTone = itemObject.getInt("V");
								m_devInfo.welcomeMode = itemObject.getInt("W");

								m_sbKeyTone.setSelect(m_devInfo.keyTone);
								m_sbArmReport.setSelect(m_devInfo.armReport);
								// The SMS and phone modes are applied only in the range 0 to 3.
								// For example, 4 leaves the spinner where it was. The alarm type,
								// siren tone and welcome mode are applied with no range check.
								if(m_devInfo.smsMode > -1 && m_devInfo.smsMode < 4)
								{
									m_spinnerSms.setSelection(m_devInfo.smsMode, false);
								}
								if(m_devInfo.telMode > -1 && m_devInfo.telMode < 4)
								{
									m_spinnerTel.setSelection(m_devInfo.telMode, false);
								}
								m_spinnerAlarmType.setSelection(m_devInfo.alarmType, false);
								m_spinnerSirenTone.setSelection(m_devInfo.sirenTone, false);
								m_spinnerWelcome.setSelection(m_devInfo.welcomeMode, false);
							}
							else
							{
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Result));
							}

							break;
						case MsgDefined.JSON_CMD_DEV_SET_ADVANCED://设置高级设置
							if(s32Result == 0)
							{
								ToastUtil.showTips(R.string.all_ctrl_success);
							}
							else
							{
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Result));
							}
							break;
						default: break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// Returning false means the message is not marked as consumed by this callback.
			return false;
		}
	});

	/**
	 * Holds the values last read from the device. The booleans map to A and K, and the ints map to
	 * S, T, V, M and W.
	 */
	class DevInfo
	{
		boolean armReport;//报警回传
		boolean keyTone;//按键提示音

		int smsMode;//短信通知
		int telMode;//电话通知
		int sirenTone;//警笛音
		int alarmType;//报警频可选
		int welcomeMode;//欢迎词播放方式
	}
}
