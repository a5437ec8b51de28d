/*
 * Fetches a device's Wi-Fi access-point settings over NetManage, shows them as editable rows, and
 * sends the edited set back, then offers to reboot the host. onCreate sends a GetWifiAp request
 * and shows a spinner. m_handler receives the replies, tells them apart by the last label, fills
 * m_mapLabel and the row list, and unlocks editing. Tapping a row opens a child activity for the
 * security type, the SSID or the password, and onActivityResult writes the returned value into
 * both the row and m_mapLabel. Save sends the whole map as SetWifiAp, and a successful reply leads
 * to the reboot dialog.
 */
package com.activity.panel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * wifi设置页面
 */
public class SettingWifiActivity extends MaBaseActivity {
	/**
	 * Request codes for the three child editors. CODE_DIALOG_WIFI_PSW_NULL has the same value as
	 * REQUEST_CODE_PWD, but the two are only compared in different switches (showCodeDialog and
	 * onActivityResult), so they never meet.
	 */
	private final int REQUEST_CODE_SSID = 1;
	private final int REQUEST_CODE_SECURE = 2;
	private final int REQUEST_CODE_PWD = 3;
	private final int CODE_DIALOG_WIFI_PSW_NULL = 3;
	private final int CODE_DIALOG_REBOOT = 4;
	private String m_strDevId;
	/**
	 * Becomes true after the first successful GetWifiAp reply. Row taps are ignored until then,
	 * and later GetWifiAp replies no longer rebuild the list.
	 */
	private boolean m_bIsEdit;
	/**
	 * Row index of the last tapped row, used when a child result carries no POSITION.
	 */
	private int m_s32EditPos;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterSetting;
	private Button m_btnSave;
	/**
	 * Maps each label to the raw value from the device reply; edits overwrite entries and the
	 * whole map is sent on save. It stays null until a GetWifiAp reply succeeds, so save does
	 * nothing before that.
	 */
	private HashMap<String, String> m_mapLabel;
	private LoadingDialog m_dialogWait;
	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	private String[] m_wifiEncodeTypeArray;
	/**
	 * Plain password text; an empty value makes save ask for confirmation first.
	 */
	private String m_strPassword;
	private WifiManager m_wifiManager;
	/**
	 * SSIDs from the phone's latest scan, filled in onResume; null or empty means the SSID is
	 * typed as free text instead of picked from a list.
	 */
	private String[] m_ssidArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.setting_network_wifi);
		NetManage.getSingleton().registerHandler(m_handler);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setImageResource(android.R.color.transparent);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		// 初始化标签
		m_arrayOption = getResources().getStringArray(R.array.GetWifiSettingOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetWifiSettingLabel);
		m_wifiEncodeTypeArray = getResources().getStringArray(R.array.WifiEncodeType);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		ListView lvSettingSys = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
		lvSettingSys.setAdapter(m_adapterSetting);
		lvSettingSys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are editable only after the settings have loaded.
				if (m_bIsEdit) {
					StructXmlParam stParam = m_listXmlParam.get(position);
					String label = stParam.getLabel();
					m_s32EditPos = position;
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", stParam.getOptionName());
					intent.putExtra("POSITION", position);
					if ("Secure".equals(label)) {
						intent.setClass(SettingWifiActivity.this, SettingSimpleListActivity.class);
						intent.putExtra("STRING_LIST", m_wifiEncodeTypeArray);
						intent.putExtra("SEL_ITEM_POS", stParam.getSelPosition());
						startActivityForResult(intent, REQUEST_CODE_SECURE);
					} else if ("Ssid".equals(label)) {
						// With no scanned networks the SSID is edited as text starting from its
						// current raw value; otherwise a picker opens with the first network
						// preselected.
						if (m_ssidArray == null || m_ssidArray.length <= 0) {
							intent.setClass(SettingWifiActivity.this, SettingEditParaActivity.class);
							intent.putExtra("IT_PARA", stParam.getXmlVal());
							startActivityForResult(intent, REQUEST_CODE_SSID);
						} else {
							intent.setClass(SettingWifiActivity.this, SettingSimpleListActivity.class);
							intent.putExtra("STRING_LIST", m_ssidArray);
							intent.putExtra("SEL_ITEM_POS", 0);
							startActivityForResult(intent, REQUEST_CODE_SSID);
						}
					} else if ("Pwd".equals(label)) {
						intent.setClass(SettingWifiActivity.this, SettingEditParaActivity.class);
						intent.putExtra("IT_PARA", stParam.getXmlVal());
						startActivityForResult(intent, REQUEST_CODE_PWD);
					}
				}
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null map means the settings never loaded, so there is nothing to send.
				if (m_mapLabel != null) {
					// An empty password opens a confirmation dialog, and that dialog sends the
					// same SetWifiAp request if the user accepts.
					if(TextUtils.isEmpty(m_strPassword)){
						showCodeDialog(CODE_DIALOG_WIFI_PSW_NULL);
					}else{
						// Drops any Err entry that parseThird put in the map so that it is not
						// sent back to the device.
						if (m_mapLabel.containsKey("Err")) {
							m_mapLabel.remove("Err");
						}
						byte[] btReq = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetWifiAp", m_mapLabel, m_arrayLabel);
						NetManage.getSingleton().reqTap(btReq, MsgDefined.CMD_CMS_SMART_CMD);
						// The spinner stays up and save stays hidden until the handler gets a
						// reply and calls changeState(0).
						changeState(1);
					}
				}
			}
		});

		// Initial fetch; the handler builds the rows when the GetWifiAp reply arrives.
		byte[] btReq = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "GetWifiAp", R.array.GetWifiSettingLabel);
		NetManage.getSingleton().reqTap(btReq, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(1);
		// This must be set here because onResume, which runs right after onCreate, reads scan
		// results through it.
		m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		m_dialogWait = new LoadingDialog(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child leaves the row and the map unchanged.
		if (resultCode == RESULT_OK) {
			// SettingSimpleListActivity echoes POSITION; SettingEditParaActivity does not, so the
			// row last tapped stands in for it.
			int pos = data.getIntExtra("POSITION", m_s32EditPos);
			String label = m_listXmlParam.get(pos).getLabel();
			Bundle extras = data.getExtras();
			String strPara = extras.getString("IT_PARA");
			// Returned values have the form text|number. For example, "TYP,WEP|1" splits into two
			// parts and selPos becomes 1. A missing or non-numeric second part leaves selPos at
			// -1.
			String[] strsArg = strPara.split("\\|");
			int selPos = -1;
			if (strsArg.length == 2) {
				try {
					selPos = Integer.parseInt(strsArg[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			switch (requestCode) {
				case REQUEST_CODE_SSID:
					// In the free-text path only a two-part value is accepted, and it is stored
					// whole.
					if (m_ssidArray == null || m_ssidArray.length <= 0) {
						if (strsArg.length == 2) {
							m_listXmlParam.get(pos).setXmlVal(strPara);
							m_mapLabel.put(label, strPara);
						}
					} else {
						// In the picker path the index is checked against the scan list before the
						// chosen SSID is wrapped by setStrValue.
						if (selPos != -1 && selPos < m_ssidArray.length) {
							m_listXmlParam.get(pos).setXmlVal(XmlDevice.setStrValue(m_ssidArray[selPos]));
							m_mapLabel.put(label, XmlDevice.setStrValue(m_ssidArray[selPos]));
						}
					}
					break;
				case REQUEST_CODE_SECURE:
					// Indexes 0 to 2 map to fixed values. Any other index inside the array length
					// keeps the OPEN default.
					if (selPos != -1 && selPos < m_wifiEncodeTypeArray.length) {
						String strVal = "TYP,OPEN|0";
						switch (selPos) {
							case 0:
								strVal = "TYP,OPEN|0";
								break;
							case 1:
								strVal = "TYP,WEP|1";
								break;
							case 2:
								strVal = "TYP,WAP|2";
								break;
							default:
								break;
						}
						m_listXmlParam.get(pos).setXmlVal(strVal);
						m_mapLabel.put(label, strVal);
					}
					break;
				case REQUEST_CODE_PWD:
					// A single part means the password was cleared; the row and the map take the
					// editor's empty value of the same type and m_strPassword is emptied, which the
					// save check relies on.
					if (strsArg.length == 1) {
						m_strPassword = "";
						m_listXmlParam.get(pos).setXmlVal(strPara);
						m_mapLabel.put(label, strPara);
					} else if(strsArg.length == 2) {
						m_strPassword = strsArg[1];
						m_listXmlParam.get(pos).setXmlVal(strPara);
						m_mapLabel.put(label, strPara);
					}
					break;
			}
			// Redraws the rows once for whichever case changed its row.
			m_adapterSetting.notifyDataSetChanged();
		}
	}

	/**
	 * 0 means idle (spinner stopped, save shown) and 1 means busy (save hidden, spinner running);
	 * any other value does nothing.
	 */
	private void changeState(int type) {
		switch (type) {
			case 0:
				m_loadAnim.stop();
				m_loadingView.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;

			case 1:
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadingView.setVisibility(View.VISIBLE);
				m_loadAnim.start();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
		// Rebuilds the SSID list on every resume so that the SSID picker reflects the latest scan.
		// When the scan is empty, the previous m_ssidArray is kept.
		List<ScanResult> scanresults = m_wifiManager.getScanResults();
		int size = scanresults.size();
		if (size > 0) {
			ScanResult result = null;
			m_ssidArray = new String[size];
			int[] eType = new int[size];
			for (int i = 0; i < size; i++) {
				result = scanresults.get(i);
				m_ssidArray[i] = result.SSID;
				if (result.capabilities != null && (result.capabilities.contains("wep") || result.capabilities.contains("WEP"))) {
					eType[i] = 1;
				} else if (result.capabilities != null && (result.capabilities.contains("wpa") || result.capabilities.contains("WPA"))) {
					eType[i] = 2;
				} else {
					eType[i] = 0;
				}
			}
		}
	}

	@SuppressLint("HandlerLeak") private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every XML reply stops the spinner; the last entry of the label array identifies
			// which request it answers.
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			changeState(0);
			StructDocument stDoc = (StructDocument) msg.obj;
			Document document = stDoc.getDocument();
			String[] arrayLabels = stDoc.getArrayLabels();
			String strErr = arrayLabels[arrayLabels.length - 1];
			if ("GetWifiAp".equals(strErr)) {
				if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
					// 获取信息成功后保存数据
					if (!m_bIsEdit) {
						m_listXmlParam.clear();
						m_mapLabel = XmlDevice.parseThird(document);
						// m_arrayLabel and m_arrayOption are parallel by index. Labels missing
						// from the reply or with empty values get no row, so row positions need
						// not match label indexes, and each row carries its own label.
						for (int idx = 0; idx < m_arrayLabel.length; idx++) {
							if (m_mapLabel.containsKey(m_arrayLabel[idx])) {
								// 如果值为空不添加到列表中
								if (!TextUtils.isEmpty(m_mapLabel.get(m_arrayLabel[idx]))) {
									StructXmlParam stParam = new StructXmlParam();
									stParam.setXmlVal(m_mapLabel.get(m_arrayLabel[idx]));
									stParam.setOptionName(m_arrayOption[idx]);
									stParam.setLabel(m_arrayLabel[idx]);
									if (m_arrayLabel[idx].equals("Secure")) {
										stParam.setSelectorNames(m_wifiEncodeTypeArray);
									}
									if (m_arrayLabel[idx].equals("Pwd")) {
										// Keeps the plain password, which is what the save check
										// tests.
										m_strPassword = XmlDevice.getStrValue(m_mapLabel.get(m_arrayLabel[idx]));
									}
									m_listXmlParam.add(stParam);
								}
							}
						}
						m_adapterSetting.notifyDataSetChanged();
						m_bIsEdit = true;
					}
				} else {
					// 隐藏保存按钮
					m_btnSave.setVisibility(View.INVISIBLE);
				}
			} else if ("SetWifiAp".equals(strErr)) {
				if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
					// A successful save leads straight to the reboot prompt.
					showCodeDialog(CODE_DIALOG_REBOOT);
					ToastUtil.showTips(R.string.all_ctrl_success);
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
			} else if ("Reset".equals(strErr)) {
				// Closes the wait dialog opened by the reboot confirmation; only a failure is
				// reported.
				if (m_dialogWait.isShowing()) {
					m_dialogWait.dismiss();
				}
				if(!XmlDevice.parseReqIsSuccess(document, arrayLabels)){
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
			}
			return false;
		}
	});
	
	// save提示
	public void showCodeDialog(int flag) {
		// CODE_DIALOG_WIFI_PSW_NULL confirms saving with an empty password, and CODE_DIALOG_REBOOT
		// asks to reboot the host. Any other flag shows a dialog with a title only.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		switch (flag) {
			case CODE_DIALOG_WIFI_PSW_NULL:
				builder.setMessage(getString(R.string.setting_wifi_password_empty));
				builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Repeats the save path of the save button, including dropping Err before
						// the map is serialized.
						if (m_mapLabel.containsKey("Err")) {
							m_mapLabel.remove("Err");
						}
						byte[] btReq = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetWifiAp", m_mapLabel, m_arrayLabel);
						NetManage.getSingleton().reqTap(btReq, MsgDefined.CMD_CMS_SMART_CMD);
						changeState(1);
					}
				});
				builder.setNegativeButton(R.string.all_cancel, null);
				break;
			case CODE_DIALOG_REBOOT:
				builder.setMessage(getString(R.string.setting_wifi_reboot_now));
				builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						byte[] btReq = XmlDevice.reqRebootHost(m_strDevId);
						NetManage.getSingleton().reqTap(btReq, MsgDefined.CMD_CMS_SMART_CMD);
						m_dialogWait.setText(getString(R.string.all_please_wait));
						// The wait dialog stays up until a Reset reply arrives in m_handler.
						m_dialogWait.show();
					}
				});
				builder.setNegativeButton(R.string.all_cancel, null);
				break;
		}
		AlertDialog alert = builder.create();
		alert.show();
	}
}
