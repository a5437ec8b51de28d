/*
 * A second screen for a device's network settings that shows DHCP, DHCP IP, IP, mask, gateway, MAC
 * and two DNS servers, each row with a label. It differs from the CAN variant in several ways. It
 * sends requests through reqDeviceJson without a CAN id, and it accepts replies of two message
 * types. It only allows edits after the first successful load. onCreate sends the get request;
 * m_handler fills NetworkInfo and the rows; editor results and DHCP toggles update both; Save
 * sends NetworkInfo back, confirming first when DHCP is on.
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

public class MaSettingNetJsonActivity extends MaBaseActivity {

	private AnimationDrawable m_loadAnim;
	private ImageView m_ivLoading;

	private Button m_btnSave;

	/**
	 * Set true only after a successful get reply; until then row clicks are ignored, so the editor
	 * never opens on an empty list.
	 */
	private boolean m_bIsEdit;
	/** 适配器 **/
	private AdapterXmlParam m_adapterXmlParam;
	private List<StructXmlParam> m_listStructXmlParam;
	private String[] m_arrayOption;
	/**
	 * Per-row labels; their count sets the number of rows, so GetNetParaOption must have at least
	 * as many entries.
	 */
	private String[] m_arrayLabel;

	private String m_strDevId;
	private NetworkInfo m_networkInfo;
	private TextView textView,tv_title;
	/**
	 * list holds the back-button text passed in as IT_NEXT_BACK; tv_title_text is this screen's
	 * title, forwarded to the editor in the same extra.
	 */
	private String list,tv_title_text;
	private List<String> list1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_module_list_para);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_net_basic);
		tv_title_text=tv_title.getText().toString();
		Intent intent =getIntent();
		list=intent.getStringExtra("IT_NEXT_BACK");
		textView= (TextView) findViewById(R.id.ib_left);
		// The back button shows the caller's title.
		textView.setText(list);
		setBackButton();
		m_ivLoading = (ImageView)findViewById(R.id.iv_more);

		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);

		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
		// 初始化
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		m_btnSave = ButtonUtil.setButtonListener(MaSettingNetJsonActivity.this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);

		ListView m_lvSetSystem = (ListView)findViewById(R.id.lv_setting_system);

		// 初始化数据
		m_arrayOption = getResources().getStringArray(R.array.GetNetParaOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetNetParaLabel);

		m_listStructXmlParam = new ArrayList<StructXmlParam>();

		m_adapterXmlParam = new AdapterXmlParam(MaSettingNetJsonActivity.this, m_listStructXmlParam);
		m_lvSetSystem.setAdapter(m_adapterXmlParam);


		m_lvSetSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterViewParent, View view, int s32Position, long s64Id) {
				if (m_bIsEdit) {

					// type 1: editable text item
					if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {
						Intent it = new Intent(MaSettingNetJsonActivity.this, MaEditParaActivity.class);
						it.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
						it.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
						// Passes this screen's title so the editor's back button can show it.
						it.putExtra("IT_NEXT_BACK",tv_title_text );
						startActivityForResult(it, s32Position);
					}
				}
			}
		});

		// A DHCP switch toggle updates NetworkInfo and the row's value in place; the list is not
		// redrawn here.
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int s32What, int s32Position, String strEnable) {

				if (s32What == AdapterXmlParam.CMD_SLBUTTON) {

					// dhcp
					m_networkInfo.Dhcp = XmlDevice.getBolValue(strEnable);
					m_listStructXmlParam.get(s32Position).setXmlVal(strEnable);
				}
			}
		});

		// The device id is set on NetManage before the handler is registered and the first request
		// goes out.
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
					// Save waits for loaded settings; with DHCP on, a confirmation dialog comes
					// first.
					if (m_networkInfo != null) {
						if (m_networkInfo.Dhcp) {
							showDhcpTipsDialog();
						}
						else {
							saveSetData();
						}
					}
				}
					break;

			}
		}
	};

	/**
	 * Shows the loading state and sends the get request (user 0, no CAN id); a JSON error only
	 * prints a stack trace and leaves the spinner running.
	 */
	private void reqGetData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_CMD_DEV_GET_NETWORK);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_DEV_GET_NETWORK");

			byte[] pu8JsonStr = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(pu8JsonStr);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Sends every NetworkInfo field, including edits already applied from rows and toggles.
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

			byte[] pu8JsonStr = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(pu8JsonStr);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent intent) {
		super.onActivityResult(s32RequestCode, s32ResultCode, intent);

		// Anything other than RESULT_OK leaves the row and NetworkInfo unchanged.
		if (s32ResultCode == RESULT_OK) {
			String strValue = intent.getExtras().getString("IT_PARA");
			// The request code is the row position; for example, editing row 5 stores the text in
			// row 5 and, through the switch, in Mac.
			m_listStructXmlParam.get(s32RequestCode).setXmlVal(strValue);
			m_adapterXmlParam.notifyDataSetChanged();

			// Row order here differs from the CAN screen: 0 DHCP, 1 DHCP IP, 2 IP, 3 mask, 4
			// gateway, 5 MAC, 6 and 7 DNS.
			switch (s32RequestCode) {
			case 0:
				m_networkInfo.Dhcp = XmlDevice.getBolValue(strValue);
				break;
			case 1:
				m_networkInfo.DhcpIp = XmlDevice.getStrValue(strValue);
				break;
			case 2:
				m_networkInfo.Ip = XmlDevice.getStrValue(strValue);
				break;
			case 3:
				m_networkInfo.SubNetMask = XmlDevice.getStrValue(strValue);
				break;
			case 4:
				m_networkInfo.Gateway = XmlDevice.getStrValue(strValue);
				break;
			case 5:
				m_networkInfo.Mac = XmlDevice.getStrValue(strValue);
				break;
			case 6:
				m_networkInfo.Dns1 = XmlDevice.getStrValue(strValue);
				break;
			case 7:
				m_networkInfo.Dns2 = XmlDevice.getStrValue(strValue);
				break;
			}
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			// JSON replies from the device
			case MsgDefined.CMD_DEVICE_BIN_NEW:
			// Either message type carries a JSON reply and goes through the same parsing.
			case MsgDefined.CMD_ANDROID_HOST_JSON: {
				LogUtil.d("CMD_JSON=" + msg.obj);
				// The spinner stops before parsing, so a malformed reply still restores the Save
				// button.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try {
					JSONObject jsonObject = new JSONObject((String)msg.obj);
					int s32Cmd = jsonObject.getInt("Cmd");
					int s32Ack = jsonObject.getInt("Ack");

					switch (s32Cmd) {

						case MsgDefined.JSON_CMD_DEV_GET_NETWORK: {

							if (s32Ack == 0) {
								// Maps the reply JSON onto NetworkInfo by field name; the list is
								// then cleared so repeated replies do not add duplicate rows.
								m_networkInfo = JsonUtil.stringToClass((String)msg.obj, NetworkInfo.class);
								m_listStructXmlParam.clear();

								for (int i = 0; i < m_arrayLabel.length; i++) {
									String strXmlVal = "";
									StructXmlParam structXmlParam = new StructXmlParam();

									// Case i must match case i in onActivityResult; any index
									// without a case keeps an empty value. DhcpIp uses the
									// single-argument setStrValue, the other text fields the
									// two-argument one.
									switch (i) {
									case 0:
										strXmlVal = XmlDevice.setBolValue(m_networkInfo.Dhcp);
										break;
									case 1:
										strXmlVal = XmlDevice.setStrValue(m_networkInfo.DhcpIp);
										break;
									case 2:
										strXmlVal = XmlDevice.setStrValue(m_networkInfo.Ip, 15);
										break;
									case 3:
										strXmlVal = XmlDevice.setStrValue(m_networkInfo.SubNetMask, 15);
										break;
									case 4:
										strXmlVal = XmlDevice.setStrValue(m_networkInfo.Gateway, 15);
										break;
									case 5:
										strXmlVal = XmlDevice.setStrValue(m_networkInfo.Mac, 17);
										break;
									case 6:
										strXmlVal = XmlDevice.setStrValue(m_networkInfo.Dns1, 15);
										break;
									case 7:
										strXmlVal = XmlDevice.setStrValue(m_networkInfo.Dns2, 15);
										break;
									}

									structXmlParam.setXmlVal(strXmlVal);
									structXmlParam.setOptionName(m_arrayOption[i]);
									// Each row gets both its option name and its label, taken from
									// the same index i.
									structXmlParam.setLabel(m_arrayLabel[i]);
									m_listStructXmlParam.add(structXmlParam);
								}

								m_adapterXmlParam.notifyDataSetChanged();
								// Editing is enabled only once rows exist.
								m_bIsEdit = true;
							}
							else {
								// A nonzero Ack shows the error text for that code; the rows and
								// the edit flag stay as they were.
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

				// Returning false also lets the Handler's own handleMessage run; a plain Handler
				// does nothing there.
				return false;
			}

			default: {

				return false;
			}
			}

		}
	});

	/**
	 * The negative "sure" button closes the dialog and saves; the positive "cancel" button only
	 * closes it.
	 */
	private void showDhcpTipsDialog() {

		AlertDialog.Builder deleteDevDialog = new AlertDialog.Builder(MaSettingNetJsonActivity.this);
		deleteDevDialog.setTitle(R.string.all_tips);
		deleteDevDialog.setMessage(getString(R.string.setting_tips_reboot_after_set));
		deleteDevDialog.setNegativeButton(R.string.all_sure, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialogInterface, int s32WhichButton) {
				dialogInterface.cancel();
				saveSetData();
			}
		});

		deleteDevDialog.setPositiveButton(R.string.all_cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialogInterface, int s32WhichButton) {
				dialogInterface.cancel();
			}
		});
		deleteDevDialog.create().show();
	}

	/**
	 * Hides Save while a request is in flight and restores it when any reply is handled.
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
	 * Filled by JSON mapping, so field names must match the reply keys; saveSetData sends them
	 * back under the same names.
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
