/*
 * Loads a device's SIA settings as JSON through the shared NetManage singleton, shows them as a
 * list of editable parameters, and sends the edited values back. onCreate registers m_handler,
 * sets the device id and calls reqGetData. Replies reach the handler, which on a successful get
 * fills m_siaInfo, rebuilds m_listXmlParam row by row and turns on editing. Tapping a text row
 * opens SettingEditParaActivity with the row position as request code, and onActivityResult writes
 * the returned value into both that row and the matching m_siaInfo field. Save serialises
 * m_siaInfo into a set command, and each request shows the loading animation until a reply hides
 * it.
 */
package com.activity.defense;

import android.app.Activity;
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

import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingSiaJsonActivity extends MaBaseActivity {
	private TextView tv_title, textView;
	private String tv_title_text;

	private Handler m_handler;
	private String m_strDevId;
	private AdapterXmlParam m_adapterXmlParam;
	private List<StructXmlParam> m_listXmlParam;
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	/**
	 * Set true only after a successful get reply, so row taps do nothing before the list holds
	 * real data.
	 */
	private boolean m_bIsEdit;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	private Button m_btnSave;

	/**
	 * Field names are the same keys saveSetData writes, and the get reply is mapped onto this
	 * class by JsonUtil.stringToClass.
	 */
	class SiaInfo {
		boolean Enable;
		int Port;
		String Domain;
		String Account;
		String Pwd;
		int Beat;
	}

	/**
	 * Stays null until the first successful get reply, which is why the save button checks it
	 * before sending.
	 */
	private SiaInfo m_siaInfo;

	public SettingSiaJsonActivity() {
		super();
		// Built in the constructor so the handler already exists when onCreate and onResume
		// register it with NetManage.
		m_handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Any message of these two types hides the loading animation first, so the spinner
				// stops even when the JSON below fails to parse.
				if (msg.what == MsgDefined.CMD_ANDROID_HOST_JSON || msg.what == MsgDefined.CMD_DEVICE_BIN_NEW) {
					LogUtil.d("CMD_JSON = " + msg.obj);
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					try {
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						int Cmd = jsonObject.getInt("Cmd");
						int Ack = jsonObject.getInt("Ack");
						switch (Cmd) {
							case MsgDefined.JSON_CMD_DEV_GET_SIA:
								if (Ack == 0) {
									m_siaInfo = JsonUtil.stringToClass((String) msg.obj, SiaInfo.class);

									m_listXmlParam.clear();
									if (m_arrayLabel.length == 0) {
										LogUtil.e("Wrong size");
									}
									// The row index fixes the field: 0 Enable, 1 Domain, 2 Port, 3
									// Account, 4 Pwd, 5 Beat; onActivityResult relies on the same
									// order. For example a Port of 8080 goes through setS32Value
									// with the range 0 to 65535, and any index above 5 gets an
									// empty value.
									for (int i = 0; i < m_arrayLabel.length; i++) {
										String strValue = "";
										switch (i) {
											case 0:
												strValue = XmlDevice.setBolValue(m_siaInfo.Enable);
												break;
											case 1:
												strValue = XmlDevice.setStrValue(m_siaInfo.Domain, 15);
												break;
											case 2:
												strValue = XmlDevice.setS32Value(m_siaInfo.Port, 0, 65535);
												break;
											case 3:
												strValue = XmlDevice.setStrValue(m_siaInfo.Account, 16);
												break;
											case 4:
												strValue = XmlDevice.setStrValue(m_siaInfo.Pwd, 16);
												break;
											case 5:
												strValue = XmlDevice.setS32Value(m_siaInfo.Beat, 0, 120);
												break;
											default:
												break;
										}
										// m_arrayOption is read with the label index, so both
										// resource arrays are used in step with each other.
										LogUtil.d("strValue = " + strValue + "m_arrayOption[i] = " + m_arrayOption[i] + " " + m_arrayLabel[i]);
										StructXmlParam param = new StructXmlParam();
										param.setXmlVal(strValue);
										param.setOptionName(m_arrayOption[i]);
										param.setLabel(m_arrayLabel[i]);
										m_listXmlParam.add(param);
									}
									m_adapterXmlParam.notifyDataSetChanged();
									// Editing is enabled only after the list and adapter are
									// refreshed, so a tap can never index an empty list.
									m_bIsEdit = true;
								} else {
									// A non-zero Ack is turned into a readable message by
									// DeviceUtil and the old list stays as it was.
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
								}
								break;
							case MsgDefined.JSON_CMD_DEV_SET_SIA:
								if (Ack == 0) {
									ToastUtil.showTips(R.string.all_ctrl_success);
								} else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
								}
								break;
							default:
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Both branches return false, so the message is never marked as consumed.
					return false;
				} else {
					return false;
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_setting_system);
		Intent intent = getIntent();

		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_sia);
		tv_title_text = tv_title.getText().toString();
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_arrayOption = getResources().getStringArray(R.array.GetSiaOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetSiaLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		ListView lv_reboot = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		lv_reboot.setAdapter(m_adapterXmlParam);
		// Each row's position is used as the request code, tying the editor's result back to that
		// row.
		lv_reboot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (m_bIsEdit) {
					// Only TYPE_TEXT rows open the editor; other row types are changed through the
					// adapter's callback below.
					switch (m_listXmlParam.get(position).getType()) {
						case StructXmlParam.TYPE_TEXT: {
							Intent intent = new Intent();
							intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
							intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
							intent.putExtra("IT_NEXT_BACK", tv_title_text);
							intent.setClass(SettingSiaJsonActivity.this, SettingEditParaActivity.class);
							startActivityForResult(intent, position);
						}
						break;
					}
				}
			}
		});

		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int type, int posInList, String pVal) {
				// Only CMD_SLBUTTON events are handled, and the value always goes into Enable
				// because row 0 is the only row built from a boolean.
				if (type != AdapterXmlParam.CMD_SLBUTTON) {
					return;
				}
				m_siaInfo.Enable = XmlDevice.getBolValue(pVal);
				m_listXmlParam.get(posInList).setXmlVal(pVal);
				m_adapterXmlParam.notifyDataSetChanged();
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_siaInfo != null) {
					saveSetData();
				}
			}
		});
		// The device id is set before the first request so the get command goes to the device
		// passed in the intent.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		reqGetData();
	}


	@Override
	protected void onResume() {
		// Registered again each time the screen comes back to the front, for example after the
		// editor returns.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void reqGetData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject obj = new JSONObject();
			// The get request carries only the command, device id, user 0 and a name; the answer
			// arrives later in m_handler.
			obj.put("Cmd", MsgDefined.JSON_CMD_DEV_GET_SIA);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_CMD_GET_SIA");
			// getBytes without a charset uses the platform default encoding.
			byte[] jsonVal = obj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(jsonVal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveSetData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject obj = new JSONObject();
			// The whole SiaInfo is sent, not just the fields that were edited, so values not
			// touched keep what the get reply held.
			obj.put("Cmd", MsgDefined.JSON_CMD_DEV_SET_SIA);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_CMD_SET_SIA");
			obj.put("Enable", m_siaInfo.Enable);
			obj.put("Domain", m_siaInfo.Domain);
			obj.put("Port", m_siaInfo.Port);
			obj.put("Account", m_siaInfo.Account);
			obj.put("Pwd", m_siaInfo.Pwd);
			obj.put("Beat", m_siaInfo.Beat);
			byte[] jsonVal = obj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(jsonVal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled edits are ignored; requestCode is the list position set in onItemClick.
		if (resultCode == Activity.RESULT_OK) {
			String pVal = data.getStringExtra("IT_PARA");
			m_listXmlParam.get(requestCode).setXmlVal(pVal);
			m_adapterXmlParam.notifyDataSetChanged();
			// Each returned string is parsed back with the XmlDevice getter that matches the
			// setter used for that row in the handler.
			switch (requestCode) {
				case 0:
					m_siaInfo.Enable = XmlDevice.getBolValue(pVal);
					break;
				case 1:
					m_siaInfo.Domain = XmlDevice.getStrValue(pVal);
					break;
				case 2:
					m_siaInfo.Port = XmlDevice.getS32Value(pVal);
					break;
				case 3:
					m_siaInfo.Account = XmlDevice.getStrValue(pVal);
					break;
				case 4:
					m_siaInfo.Pwd = XmlDevice.getStrValue(pVal);
					break;
				case 5:
					m_siaInfo.Beat = XmlDevice.getS32Value(pVal);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 改变状态，即显示加载
	 *
	 * @param stateType
	 *            状态类型 1=加载开始，2=结束加载
	 */
	private void changeState(int stateType) {
		// Show hides the save button while a request is pending so it cannot be sent twice, and
		// dismiss shows it again.
		switch (stateType) {
			case ConstantDefined.LOADING_ANIM_SHOW:// 开始加载
				m_ivLoading.setVisibility(View.VISIBLE);
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start();
				break;
			case ConstantDefined.LOADING_ANIM_DISMISS:// 加载完成
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}
}
