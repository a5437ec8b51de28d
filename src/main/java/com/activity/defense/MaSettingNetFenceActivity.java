/*
 * Shows and edits a device's network settings (DHCP flag, IP, subnet mask, gateway, two DNS
 * servers, MAC) through JSON requests sent over the shared NetManage singleton. onCreate registers
 * m_handler and sends a get request. A successful reply is parsed into NetworkInfo and turned into
 * one list row per option name. Editing a text row opens MaEditParaActivity, and the result
 * updates both the row and the matching NetworkInfo field. Save sends every NetworkInfo field back
 * in a set request, asking for confirmation first when DHCP is on.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class MaSettingNetFenceActivity extends MaBaseActivity {

	/**
	 * Frame animation read from the loading image's background; it is started and stopped only
	 * through changeState.
	 */
	private AnimationDrawable m_loadAnim;
	private ImageView m_ivLoading;
	/** 按钮保存 **/
	private Button m_btnSave;

	/** 适配器 **/
	private AdapterXmlParam m_adapterXmlParam;
	/**
	 * Rows shown by the adapter; row position i matches option name i and case i in both switches,
	 * so a position also serves as the editor's request code.
	 */
	private List<StructXmlParam> m_listStructXmlParam;
	private String[] m_arrayOption;

	private String m_strDevId;
	/**
	 * CAN id from the launching intent, -1 when the extra is absent; it is sent with both the get
	 * and the set request.
	 */
	private int m_s32CanId;
	/**
	 * Settings parsed from the last successful get reply; null until then, which is why the Save
	 * click checks it first.
	 */
	private NetworkInfo m_networkInfo;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_module_list_para);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_net_basic);
		setBackButton();
		m_ivLoading = (ImageView)findViewById(R.id.iv_more);

		// The foreground is cleared so the animated background is visible; the cast below assumes
		// that background is an animation drawable.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);

		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
		// 初始化
		Intent it = getIntent();
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		m_s32CanId = it.getIntExtra("IT_DATA_KEY", -1);

		// Save button in the title bar; its clicks go to m_onClickListener.
		m_btnSave = ButtonUtil.setButtonListener(MaSettingNetFenceActivity.this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);

		ListView m_lvSetSystem = (ListView)findViewById(R.id.lv_setting_system);

		// 初始化数据
		m_arrayOption = getResources().getStringArray(R.array.GetNetParaOption);

		// The list starts empty and is filled only when a get reply arrives.
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(MaSettingNetFenceActivity.this, m_listStructXmlParam);
		m_lvSetSystem.setAdapter(m_adapterXmlParam);

		// Only TYPE_TEXT rows open the editor, and the row position is passed as the request code
		// so onActivityResult knows which field changed.
		m_lvSetSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long s64Id) {

				// type 1: editable text item
				if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {
					Intent it = new Intent(MaSettingNetFenceActivity.this, MaEditParaActivity.class);
					it.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
					it.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
					startActivityForResult(it, s32Position);
				}
			}
		});

		// Switch toggles (CMD_SLBUTTON) write the new DHCP state into NetworkInfo and into the row
		// in place, without calling notifyDataSetChanged.
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int s32What, int s32Position, String bEnable) {

				if (s32What == AdapterXmlParam.CMD_SLBUTTON) {
					// dhcp
					m_networkInfo.Dhcp = XmlDevice.getBolValue(bEnable);
					m_listStructXmlParam.get(s32Position).setXmlVal(bEnable);
				}
			}
		});

		// The device id is set on the shared NetManage before the handler is registered and the
		// first request is sent.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		reqGetData();
	}

	@Override
	protected void onResume() {
		// Registered again on each resume, for example after returning from the editor.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

				case R.id.btn_right: {
					// Clicks do nothing until the settings have loaded; with DHCP on, the user
					// must confirm in a dialog before saving.
					if (m_networkInfo != null) {
						if (!m_networkInfo.Dhcp) {
							saveSetData();
						}
						else {
							showDhcpTipsDialog();
						}
					}
				}
					break;

			}
		}
	};

	/**
	 * Shows the loading state, then sends the get request with user 0 and the CAN id; the reply
	 * comes back to m_handler as CMD_DEVICE_BIN_NEW. If building the JSON throws, only a stack
	 * trace is printed and the spinner keeps running.
	 */
	private void reqGetData() {

		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_CMD_DEV_GET_NETWORK);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_DEV_GET_NETWORK");
			jsonObject.put("CanId", m_s32CanId);

			byte[] pu8JsonStr = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(pu8JsonStr);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the whole NetworkInfo, including DhcpIp, which has no row here and so goes back with
	 * the value the device reported.
	 */
	private void saveSetData() {

		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_CMD_DEV_SET_NETWORK);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_DEV_SET_NETWORK");
			jsonObject.put("Ip", m_networkInfo.Ip);
			jsonObject.put("SubNetMask", m_networkInfo.SubNetMask);
			jsonObject.put("Gateway", m_networkInfo.Gateway);
			jsonObject.put("Dns1", m_networkInfo.Dns1);
			jsonObject.put("Dns2", m_networkInfo.Dns2);
			jsonObject.put("Mac", m_networkInfo.Mac);
			jsonObject.put("Dhcp", m_networkInfo.Dhcp);
			jsonObject.put("DhcpIp", m_networkInfo.DhcpIp);
			jsonObject.put("CanId", m_s32CanId);

			byte[] pu8JsonStr = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(pu8JsonStr);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled editor leaves both the row and NetworkInfo unchanged.
		if (resultCode == RESULT_OK) {
			String strValue = data.getExtras().getString("IT_PARA");
			// The request code is the row position; for example, editing row 3 stores the text in
			// row 3 and, through the switch, in Gateway.
			m_listStructXmlParam.get(requestCode).setXmlVal(strValue);
			m_adapterXmlParam.notifyDataSetChanged();

			// These cases must match the row order built in m_handler: 0 DHCP, 1 IP, 2 mask, 3
			// gateway, 4 and 5 DNS, 6 MAC.
			switch (requestCode) {
			case 0:
				m_networkInfo.Dhcp = XmlDevice.getBolValue(strValue);
				break;
			case 1:
				m_networkInfo.Ip = XmlDevice.getStrValue(strValue);
				break;
			case 2:
				m_networkInfo.SubNetMask = XmlDevice.getStrValue(strValue);
				break;
			case 3:
				m_networkInfo.Gateway = XmlDevice.getStrValue(strValue);
				break;
			case 4:
				m_networkInfo.Dns1 = XmlDevice.getStrValue(strValue);
				break;
			case 5:
				m_networkInfo.Dns2 = XmlDevice.getStrValue(strValue);
				break;
			case 6:
				m_networkInfo.Mac = XmlDevice.getStrValue(strValue);
				break;
			}
		}
	}

	/**
	 * Handles device replies on the UI thread and dispatches on the command id echoed in the
	 * reply.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			// JSON reply from the device
			case MsgDefined.CMD_DEVICE_BIN_NEW: {
				LogUtil.d("CMD_JSON=" + msg.obj);
				// The spinner is stopped for every reply before parsing, so a malformed reply does
				// not leave it running.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try {
					JSONObject jsonObject = new JSONObject((String)msg.obj);
					int s32Cmd = jsonObject.getInt("Cmd");
					int s32Ack = jsonObject.getInt("Ack");

					switch (s32Cmd) {

						case MsgDefined.JSON_CMD_DEV_GET_NETWORK: {

							if (s32Ack == 0) {
								// The reply JSON is mapped straight onto NetworkInfo, so its keys
								// must match the field names.
								m_networkInfo = JsonUtil.stringToClass((String)msg.obj, NetworkInfo.class);
								// The list is cleared before rebuilding so a repeated get reply
								// does not duplicate rows.
								m_listStructXmlParam.clear();

								for (int i = 0; i < m_arrayOption.length; i++) {
									String strXmlVal = "";
									StructXmlParam structXmlParam = new StructXmlParam();

									// Index i picks the field shown in row i; any index without a
									// case keeps an empty value.
									switch (i) {
									case 0:
										strXmlVal = XmlDevice.setBolValue(m_networkInfo.Dhcp);
										break;
									case 1:
										strXmlVal = XmlDevice.setStrValue(m_networkInfo.Ip, 16);
										break;
									case 2:
										strXmlVal = XmlDevice.setStrValue(m_networkInfo.SubNetMask, 16);
										break;
									case 3:
										strXmlVal = XmlDevice.setStrValue(m_networkInfo.Gateway, 16);
										break;
									case 4:
										strXmlVal = XmlDevice.setStrValue(m_networkInfo.Dns1, 16);
										break;
									case 5:
										strXmlVal = XmlDevice.setStrValue(m_networkInfo.Dns2, 16);
										break;
									case 6:
										strXmlVal = XmlDevice.setStrValue(m_networkInfo.Mac, 17);
										break;
									}

									structXmlParam.setXmlVal(strXmlVal);
									structXmlParam.setOptionName(m_arrayOption[i]);
									m_listStructXmlParam.add(structXmlParam);
								}

								m_adapterXmlParam.notifyDataSetChanged();
							}
							else {
								// A nonzero Ack shows the error text for that code and leaves the
								// list as it was.
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
							}
						}
							break;

						case MsgDefined.JSON_CMD_DEV_SET_NETWORK: {
							if (s32Ack == 0) {
								ToastUtil.showTips(R.string.all_ctrl_success);
							}
							else {
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
							}
						}
							break;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				// Returning false lets the Handler's own handleMessage run as well, which does
				// nothing for a plain Handler.
				return false;
			}

			default: {

				return false;
			}
			}

		}
	});

	/**
	 * The negative button, labelled "sure", closes the dialog and saves; the positive one,
	 * labelled "cancel", only closes it.
	 */
	private void showDhcpTipsDialog() {

		AlertDialog.Builder deleteDevDialog = new AlertDialog.Builder(MaSettingNetFenceActivity.this);
		deleteDevDialog.setTitle(R.string.all_tips);
		deleteDevDialog.setMessage(getString(R.string.setting_tips_reboot_after_set));
		deleteDevDialog.setNegativeButton(R.string.all_sure, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int s32WhichButton) {
				dialog.cancel();
				saveSetData();
			}
		});

		deleteDevDialog.setPositiveButton(R.string.all_cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int s32WhichButton) {
				dialog.cancel();
			}
		});
		deleteDevDialog.create().show();
	}

	/**
	 * While a request is pending, Save is hidden so it cannot be pressed again; the dismiss case
	 * restores it.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
			case ConstantDefined.LOADING_ANIM_SHOW: {
				m_ivLoading.setVisibility(View.VISIBLE);
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start();
				break;
			}

			case ConstantDefined.LOADING_ANIM_DISMISS: {
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Target of the JSON mapping; field names double as the JSON keys of the get reply.
	 */
	class NetworkInfo {
		boolean Dhcp;// 是否dhcp
		String DhcpIp;
		String Ip;
		String SubNetMask;
		String Gateway;
		String Dns1;
		String Dns2;
		String Mac;
	}

}
