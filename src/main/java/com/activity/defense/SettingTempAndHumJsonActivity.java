/*
 * Fetches one device's temperature and humidity alarm settings as JSON, shows them as rows, lets
 * the user edit them and sends them back. onCreate builds the empty list, registers m_handler with
 * NetManage and sends the GET request. The handler parses the reply into m_dataInfo and rebuilds
 * m_listStructXmlParam from it. Edits come back through the adapter callback or onActivityResult,
 * and each one updates both the row string and m_dataInfo. Save sends the whole m_dataInfo and is
 * ignored while m_dataInfo is still null, before the first successful reply.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SimpleListActivity;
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
import java.util.List;

import org.json.JSONObject;

public class SettingTempAndHumJsonActivity extends MaBaseActivity {
	private TextView tv_title;
	private AnimationDrawable m_loadAnim;
	private ImageView m_ivLoading;
	private Button m_btnSave;
	private String m_strDevId, tv_title_text;
	/**
	 * Shared model: it stays null until a GET reply with Ack 0 arrives, edits write into it, and
	 * saveSetData reads from it.
	 */
	private TemAndHumInfo m_dataInfo;
	/**
	 * Row index equals option index, so callbacks and onActivityResult use the list position as
	 * the key for which setting changed.
	 */
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	/**
	 * Labels from resources; their count sets how many rows are built, and indices beyond 7 get an
	 * empty value string in the handler.
	 */
	private String[] m_arrayOption;
	private TextView textView;

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_right:
				// Without this guard saveSetData would dereference a null model when Save is
				// tapped before the settings have loaded.
				if (m_dataInfo != null)
					saveSetData();// 保存设置内容
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_module_list_para);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_platform);
		// The resolved title is kept so the child screens can show it as their back label.
		tv_title_text = tv_title.getText().toString();

		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();

		m_ivLoading = (ImageView) this.findViewById(R.id.iv_more);
		// Clearing the foreground image lets the animated background show; the cast below relies
		// on loading_anim inflating to an AnimationDrawable.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);

		ListView lv_setting_system = (ListView) findViewById(R.id.lv_setting_system);

		m_arrayOption = getResources().getStringArray(R.array.SettingTemHumOption);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lv_setting_system.setAdapter(m_adapterXmlParam);

		lv_setting_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
				// 类型 1: 编辑框, 类型 3: 选择列表
				if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {
					Intent intent = new Intent(SettingTempAndHumJsonActivity.this, MaEditParaActivity.class);
					String optionName = m_listStructXmlParam.get(s32Position).getOptionName();
					// The edit screen's title is the text before the first colon, e.g.
					// "Name:range" gives "Name"; a name without a colon is used whole.
					String[] option = optionName.split(":");
					intent.putExtra("IT_TITLE", option[0]);
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					startActivityForResult(intent, s32Position);
				} else if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_SELECTOR) {
					Intent intent = new Intent(SettingTempAndHumJsonActivity.this,
							SimpleListActivity.class);
					intent.putExtra("POSITION", s32Position);
					intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
					intent.putExtra("STRING_LIST", m_listStructXmlParam.get(s32Position).getSelectorNames());
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
					startActivityForResult(intent, s32Position);
				}
			}
		});

		// 带取值回调的控件
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int nWhat, int s32Position, String bEnable) {
				// Only positions 0, 1, 4 and 5 are handled here; the row string and the model
				// field are both set so the redraw and the next save agree.
				switch (s32Position) {
				case 0:
					m_dataInfo.LowTemperatureEnable = XmlDevice.getBolValue(bEnable);
					m_listStructXmlParam.get(s32Position).setXmlVal(bEnable);
					break;
				case 1:
					m_dataInfo.HighTemperatureEnable = XmlDevice.getBolValue(bEnable);
					m_listStructXmlParam.get(s32Position).setXmlVal(bEnable);
					break;
				case 4:
					m_dataInfo.LowHumidityEnable = XmlDevice.getBolValue(bEnable);
					m_listStructXmlParam.get(s32Position).setXmlVal(bEnable);
					break;
				case 5:
					m_dataInfo.HighHumidityEnable = XmlDevice.getBolValue(bEnable);
					m_listStructXmlParam.get(s32Position).setXmlVal(bEnable);
					break;
				default:
					break;
				}
			}
		});

		// The device id and the handler are set before the request, so the reply reaches
		// m_handler.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);

		reqGetTemAndHum();
	}

	@Override
	protected void onResume() {
		// Registering again on every resume keeps m_handler as the reply target when the activity
		// returns to the front, e.g. after an edit screen.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void reqGetTemAndHum() {
		// The spinner is shown and Save is hidden until the handler receives the matching reply
		// and dismisses it.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_SERVER_GET_TEMPERATURE_HUMIDITY);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_SERVER_GET_TEMPERATURE_HUMIDITY");
			json.put("UserId", m_strDevId);
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All eight values are sent together from m_dataInfo, not only the changed ones; the caller
	 * guarantees m_dataInfo is non-null.
	 */
	private void saveSetData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_SERVER_SET_TEMPERATURE_HUMIDITY);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_SERVER_SET_TEMPERATURE_HUMIDITY");
			json.put("LowTemperatureEnable", m_dataInfo.LowTemperatureEnable);
			json.put("HighTemperatureEnable", m_dataInfo.HighTemperatureEnable);
			json.put("LowTemperatureValue", m_dataInfo.LowTemperatureValue);
			json.put("HighTemperatureValue", m_dataInfo.HighTemperatureValue);
			json.put("LowHumidityEnable", m_dataInfo.LowHumidityEnable);
			json.put("HighHumidityEnable", m_dataInfo.HighHumidityEnable);
			json.put("LowHumidityValue", m_dataInfo.LowHumidityValue);
			json.put("HighHumidityValue", m_dataInfo.HighHumidityValue);

			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both message kinds carry the JSON reply as a String in msg.obj; Cmd selects the branch and
	 * an Ack of 0 means success, while any other Ack is shown as a toast via DeviceUtil.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON=" + msg.obj);
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int Cmd = jsonObject.getInt("Cmd");
					int Ack = jsonObject.getInt("Ack");
					// Replies with other Cmd values fall through untouched, leaving the spinner as
					// it is.
					switch (Cmd) {
					case MsgDefined.JSON_SERVER_GET_TEMPERATURE_HUMIDITY:
						changeState(ConstantDefined.LOADING_ANIM_DISMISS);
						if (Ack == 0) {
							// The reply keys match the TemAndHumInfo field names, the same names
							// saveSetData writes.
							m_dataInfo = JsonUtil.stringToClass((String) msg.obj,
									TemAndHumInfo.class);
							// Clearing first means a repeated GET reply replaces the rows instead
							// of appending duplicates.
							m_listStructXmlParam.clear();
							for (int i = 0; i < m_arrayOption.length; i++) {
								StructXmlParam structXmlParam = new StructXmlParam();
								String strXMlVal = "";
								switch (i) {
								// 低温报警开关
								case 0:
									strXMlVal = XmlDevice.setBolValue(m_dataInfo.LowTemperatureEnable);
									break;
								// 高温报警开关
								case 1:
									strXMlVal = XmlDevice.setBolValue(m_dataInfo.HighTemperatureEnable);
									break;
								// 低温报警阈值
								case 2:
									// Threshold rows become strings through setS32Value, and
									// onActivityResult reads them back with getS32Value; the
									// switch rows use setBolValue and getBolValue instead.
									strXMlVal = XmlDevice.setS32Value(m_dataInfo.LowTemperatureValue, 0, 100);
									break;
								// 高温报警阈值
								case 3:
									strXMlVal = XmlDevice.setS32Value(m_dataInfo.HighTemperatureValue, 0, 100);
									break;
								// 低湿报警开关
								case 4:
									strXMlVal = XmlDevice.setBolValue(m_dataInfo.LowHumidityEnable);
									break;
								// 高湿报警开关
								case 5:
									strXMlVal = XmlDevice.setBolValue(m_dataInfo.HighHumidityEnable);
									break;
								// 低湿报警阈值
								case 6:
									strXMlVal = XmlDevice.setS32Value(m_dataInfo.LowHumidityValue, 0, 100);
									break;
								// 高湿报警阈值
								case 7:
									strXMlVal = XmlDevice.setS32Value(m_dataInfo.HighHumidityValue, 0, 100);
									break;
								default:
									break;
								}
								// The label and the value both come from index i, which keeps the
								// row positions aligned with the switch cases in the callbacks.
								structXmlParam.setXmlVal(strXMlVal);
								structXmlParam.setOptionName(m_arrayOption[i]);
								m_listStructXmlParam.add(structXmlParam);
							}
							m_adapterXmlParam.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
						}
						break;
					case MsgDefined.JSON_SERVER_SET_TEMPERATURE_HUMIDITY:
						changeState(ConstantDefined.LOADING_ANIM_DISMISS);
						if (Ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Returning false tells Handler that the callback did not consume the message, so
			// Handler's own handleMessage also runs.
			return false;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen changes nothing; on RESULT_OK the data intent is expected to
		// carry IT_PARA.
		if (resultCode == RESULT_OK) {
			Bundle budle = data.getExtras();
			String strPara = budle.getString("IT_PARA");
			// The request code is the row position, e.g. request code 3 updates
			// HighTemperatureValue through getS32Value.
			int nPosition = requestCode;
			// The row string is stored first and then parsed into the model: rows 0, 1, 4 and 5
			// are parsed as booleans, and rows 2, 3, 6 and 7 as ints.
			m_listStructXmlParam.get(nPosition).setXmlVal(strPara);
			m_adapterXmlParam.notifyDataSetChanged();
			switch (nPosition) {
			case 0:
				m_dataInfo.LowTemperatureEnable = XmlDevice.getBolValue(strPara);
				break;
			case 1:
				m_dataInfo.HighTemperatureEnable = XmlDevice.getBolValue(strPara);
				break;
			case 2:
				m_dataInfo.LowTemperatureValue = XmlDevice.getS32Value(strPara);
				break;
			case 3:
				m_dataInfo.HighTemperatureValue = XmlDevice.getS32Value(strPara);
				break;
			case 4:
				m_dataInfo.LowHumidityEnable = XmlDevice.getBolValue(strPara);
				break;
			case 5:
				m_dataInfo.HighHumidityEnable = XmlDevice.getBolValue(strPara);
				break;
			case 6:
				m_dataInfo.LowHumidityValue = XmlDevice.getS32Value(strPara);
				break;
			case 7:
				m_dataInfo.HighHumidityValue = XmlDevice.getS32Value(strPara);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The spinner and the Save button are shown alternately, so Save cannot be tapped while a
	 * request is pending; any other state value does nothing.
	 */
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
		default:
			break;
		}
	}

	/**
	 * A plain holder filled from the GET reply and serialized field by field in saveSetData; its
	 * field names double as the JSON keys.
	 */
	class TemAndHumInfo {
		boolean LowTemperatureEnable;
		boolean HighTemperatureEnable;
		boolean LowHumidityEnable;
		boolean HighHumidityEnable;
		int LowTemperatureValue;
		int HighTemperatureValue;
		int LowHumidityValue;
		int HighHumidityValue;
	}
}
