/*
 * Shows and edits which keyboard faults the device host displays, using JSON commands instead of
 * XML. Creation hands the device id to NetManage, and reqGetData then sends the Get command. The
 * handler parses Cmd and Ack from each JSON reply and, on a successful Get, maps the boolean
 * fields of FaultDisplay onto rows in a fixed order. m_mapLabel, keyed by row index, holds each
 * row's value: the Get reply fills it and adapter callbacks overwrite it. saveSetData sends every
 * entry back under the matching key from m_arrayDisplayLabel, and the Set reply ends in a toast.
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

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 故障显示报警方式配置页
 */
public class SettingFaultDisplayJsonActivity extends MaBaseActivity {
	/**
	 * Row index to value string; a successful Get reply fills it for every row and saving reads it
	 * by index, so indices must line up with m_arrayDisplayLabel.
	 */
	private HashMap<Integer, String> m_mapLabel;
	private ListView m_lvSendby;
	private AdapterXmlParam m_adapterSetting;
	private String[] m_arrayOption;
	private List<StructXmlParam> m_list;
	/**
	 * JSON keys written on save, one per row index; index i must name the same flag that the
	 * handler's switch reads for row i.
	 */
	private String[] m_arrayDisplayLabel;
	private String m_strDevId;
	private long m_s64DevType;
	private Button m_btnSave;
	private AnimationDrawable m_loadAnim;
	private ImageView m_loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setTitle(R.string.setting_fault_display);
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);
		m_mapLabel = new HashMap<Integer, String>();
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// Passes the device id to NetManage before reqGetData sends the first request.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setImageResource(android.R.color.transparent);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		m_arrayOption = getResources().getStringArray(R.array.SingleFaultDiplayNewOption);
		m_arrayDisplayLabel = getResources().getStringArray(R.array.GetFaultDisplayNewLabel);
		m_list = new ArrayList<StructXmlParam>();
		m_lvSendby = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterXmlParam(this, m_list);
		m_lvSendby.setAdapter(m_adapterSetting);
		m_adapterSetting.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int nWhat, int position, String strVal) {
				// Any callback from the adapter stores the value under the row position, whatever
				// nWhat is.
				m_mapLabel.put(position, strVal);
			}
		});
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSetData();
			}
		});
		m_btnSave.setText(R.string.all_save);
		reqGetData();
	}

	/**
	 * Receives the reply's flags once JsonUtil.stringToClass parses it; the handler copies each
	 * field into the row whose case number matches it in the switch below.
	 */
	class FaultDisplay {
		boolean Cid;
		boolean Ac;
		boolean Battary;
		boolean Bell;
		boolean Cms;
		boolean Gsm;
		boolean Line;
		boolean Net;
		boolean Sia;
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
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON = " + msg.obj);
				// Loading is dismissed before parsing, so a reply that fails to parse still ends
				// the loading state.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try {
					JSONObject jsonResult = new JSONObject((String) msg.obj);
					int nCmd = jsonResult.getInt("Cmd");
					// An Ack of 0 means success; any other value is turned into a message by
					// DeviceUtil.getCmdResultJson.
					int nAck = jsonResult.getInt("Ack");
					switch (nCmd) {
					case MsgDefined.JSON_HOST_GET_KEYBOARD_FAULT:
						if (nAck == 0) {
							FaultDisplay faultDisplay = JsonUtil.stringToClass((String) msg.obj,
									FaultDisplay.class);
							m_list.clear();
							// The loop runs over m_arrayOption, so m_arrayDisplayLabel must be at
							// least as long; a row index above 8 matches no case and keeps an
							// empty value.
							for (int i = 0; i < m_arrayOption.length; i++) {
								String strValue = "";
								// Fixed row order: 0 Ac, 1 Battary, 2 Net, 3 Gsm, 4 Line, 5 Cms, 6
								// Cid, 7 Sia, 8 Bell. For example, row 2 is loaded from Net, and
								// toggling it changes the value saved under
								// m_arrayDisplayLabel[2].
								switch (i) {
								case 0:
									strValue = XmlDevice.setBolValue(faultDisplay.Ac);
									break;
								case 1:
									strValue = XmlDevice.setBolValue(faultDisplay.Battary);
									break;
								case 2:
									strValue = XmlDevice.setBolValue(faultDisplay.Net);
									break;
								case 3:
									strValue = XmlDevice.setBolValue(faultDisplay.Gsm);
									break;
								case 4:
									strValue = XmlDevice.setBolValue(faultDisplay.Line);
									break;
								case 5:
									strValue = XmlDevice.setBolValue(faultDisplay.Cms);
									break;
								case 6:
									strValue = XmlDevice.setBolValue(faultDisplay.Cid);
									break;
								case 7:
									strValue = XmlDevice.setBolValue(faultDisplay.Sia);
									break;
								case 8:
									strValue = XmlDevice.setBolValue(faultDisplay.Bell);
									break;
								}
								// The map is filled here as well, so saving without any toggle
								// still has a value for every row.
								m_mapLabel.put(i, strValue);
								StructXmlParam structXmlParam = new StructXmlParam();
								structXmlParam.setXmlVal(strValue);
								structXmlParam.setOptionName(m_arrayOption[i]);
								structXmlParam.setLabel(m_arrayDisplayLabel[i]);
								m_list.add(structXmlParam);
							}
							m_adapterSetting.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
						}
						break;
					case MsgDefined.JSON_HOST_SET_KEYBOARD_FAULT:
						if (nAck == 0) {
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
			return false;
		}
	});

	/**
	 * Requests the current flags; the reply comes back to m_handler, which matches it by Cmd.
	 */
	private void reqGetData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonGetFault = new JSONObject();
			jsonGetFault.put("Cmd", MsgDefined.JSON_HOST_GET_KEYBOARD_FAULT);
			jsonGetFault.put("Id", m_strDevId);
			jsonGetFault.put("User", MaApplication.getAccount());
			jsonGetFault.put("Def", "JSON_HOST_GET_KEYBOARD_FAULT");
			byte[] byteXml = jsonGetFault.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(byteXml);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveSetData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonSetFault = new JSONObject();
			jsonSetFault.put("Cmd", MsgDefined.JSON_HOST_SET_KEYBOARD_FAULT);
			jsonSetFault.put("Id", m_strDevId);
			jsonSetFault.put("User", MaApplication.getAccount());
			jsonSetFault.put("Def", "JSON_CMD_SET_SIA");
			// Each row's value string goes through XmlDevice.getBolValue before it is written
			// under that row's label key.
			for (int i = 0; i < m_arrayDisplayLabel.length; i++) {
				jsonSetFault.put(m_arrayDisplayLabel[i], XmlDevice.getBolValue(m_mapLabel.get(i)));
			}

			byte[] byteXml = jsonSetFault.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(byteXml);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides save while a request is pending and shows it again when loading ends; any other state
	 * value is ignored.
	 */
	private void changeState(int nState) {
		switch (nState) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
}
