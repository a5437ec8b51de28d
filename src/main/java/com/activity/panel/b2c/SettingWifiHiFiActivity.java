/*
 * Shows and edits a device's WIFI access-point settings. onCreate sends a GetWifiAp request
 * through NetManage and starts the loading animation. The reply arrives in m_handler, which fills
 * m_mapLabel with label-to-value pairs and builds one list row for each non-empty label in the
 * GetWifiSettingLabel order. Tapping a row opens a list picker or a text editor, and
 * onActivityResult writes the result into both the row and m_mapLabel. Save sends m_mapLabel back
 * as SetWifiAp, and a successful reply offers to reboot the host.
 */
package com.activity.panel.b2c;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.activity.panel.SettingEditParaActivity;
import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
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

public class SettingWifiHiFiActivity extends MaBaseActivity {
	private final int REQUEST_CODE_SSID =1;
	private final int REQUEST_CODE_SECURE = 2;
	private final int REQUEST_CODE_PWD = 3;
	/**
	 * Has the same value 3 as REQUEST_CODE_PWD, but the two are used apart: one is an activity
	 * request code, the other a dialog type for showCodeDialog.
	 */
	private final int	CODE_DIALOG_WIFI_PSW_NULL = 3;// WIFI 密码为空时弹窗提示
	private final int CODE_DIALOG_REBOOT = 4; // 重启

	/**
	 * Becomes true once the first successful GetWifiAp reply has been shown. Until then row taps
	 * do nothing; after it, later GetWifiAp replies no longer rebuild the list.
	 */
	private boolean m_bIsEdit;
	/**
	 * Row last tapped; onActivityResult falls back to it when the result carries no POSITION.
	 */
	private int m_s32EditPos;

	private String m_strDevId; // 设备ID
	/**
	 * Set only in onActivityResult after a Ssid or Pwd edit returns. Until then it is null, so
	 * Save always goes through the empty-password dialog.
	 */
	private String m_strPassword;

	/**
	 * Display names; entry i is the row title for the XML label m_arrayLabel[i], so both arrays
	 * must stay the same length and order.
	 */
	private String[] m_arrayOption; // Option 内容
	private String[] m_arrayLabel; // Label 内容

	private String[] m_wifiEncodeTypeArray; // WIFI加密

	private List<StructXmlParam> m_listXmlParam;
	private HashMap<String, String> m_mapLabel; // HashMap存储从接收报文中解析的label和值
	private AdapterXmlParam m_adapterSetting;

	private LoadingDialog m_dialogWait;
	private ImageView m_loadingView; // 加载控件
	private AnimationDrawable m_loadAnim; // 加载中动画
	private Button m_btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.setting_network_wifi);
		// m_handler is a field initializer, so it already exists when it is registered here,
		// before the first request is sent.
		NetManage.getSingleton().registerHandler(m_handler);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setImageResource(android.R.color.transparent);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

		m_arrayOption = getResources().getStringArray(R.array.GetWifiSettingOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetWifiSettingLabel);
		m_wifiEncodeTypeArray = getResources().getStringArray(R.array.WifiEncodeType);

		m_listXmlParam = new ArrayList<StructXmlParam>();
		ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
		lvSetting.setAdapter(m_adapterSetting);
		lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored until a GetWifiAp reply has filled the list.
				if (m_bIsEdit) {
					StructXmlParam param = m_listXmlParam.get(position);
					String label = param.getLabel();
					m_s32EditPos = position;

					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", param.getOptionName());
					intent.putExtra("POSITION", position);

					// Secure opens a picker over WifiEncodeType with the current choice
					// preselected. Ssid and Pwd open a text editor seeded with the raw XML value,
					// and both use REQUEST_CODE_PWD. Any other label opens nothing.
					if ("Secure".equals(label)) {
						intent.setClass(SettingWifiHiFiActivity.this, SettingSimpleListActivity.class);
						intent.putExtra("STRING_LIST", m_wifiEncodeTypeArray);
						intent.putExtra("SEL_ITEM_POS", param.getSelPosition());
						SettingWifiHiFiActivity.this.startActivityForResult(intent, REQUEST_CODE_SECURE);
					} else if ("Ssid".equals(label) ||"Pwd".equals(label)) {
						intent.setClass(SettingWifiHiFiActivity.this, SettingEditParaActivity.class);
						intent.putExtra("IT_PARA", param.getXmlVal());
						SettingWifiHiFiActivity.this.startActivityForResult(intent, REQUEST_CODE_PWD);
					}

				}
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save does nothing until a GetWifiAp reply has created m_mapLabel.
				if (null != m_mapLabel) {
					if (TextUtils.isEmpty(m_strPassword)) {
						showCodeDialog(CODE_DIALOG_WIFI_PSW_NULL);
					} else {
						// An Err entry taken from the reply is dropped so it is not sent back;
						// values go out in m_arrayLabel order.
						if (m_mapLabel.containsKey("Err")) {
							m_mapLabel.remove("Err");
						}
						byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetWifiAp", m_mapLabel,
								m_arrayLabel);
						NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
						changeState(ConstantDefined.LOADING_ANIM_SHOW);
					}
				}
			}
		});

		// Initial read, using the overload that takes the label array resource; the reply is
		// handled under GetWifiAp in m_handler.
		byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "GetWifiAp", R.array.GetWifiSettingLabel);
		NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		m_dialogWait = new LoadingDialog(this);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent) {
		super.onActivityResult(nRequestCode, nResultCode, intent);

		if (nResultCode == RESULT_OK) {
			/* 取得相应的值，进行对应的操作 */
			int nPosition = intent.getIntExtra("POSITION", m_s32EditPos);
			// SettingEditParaActivity does not echo POSITION, so the row last tapped stands in.
			String key = m_listXmlParam.get(nPosition).getLabel();
			// Results are split on the pipe. Only a result with exactly two parts whose second
			// part parses as an integer sets pos; otherwise pos stays -1.
			String strPara = intent.getExtras().getString("IT_PARA");
			
			String[] strParas = strPara.split("\\|");
			int pos = -1;
			if(strParas.length == 2){
				try {
					pos = Integer.parseInt(strParas[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			switch (nRequestCode) {
			case REQUEST_CODE_SECURE:
				// Example: a result "WEP|1" gives pos 1, and "TYP,WEP|1" is stored. pos 0, or any
				// in-range index above 2, stores "TYP,OPEN|0". A missing or out-of-range index
				// leaves the row unchanged.
				if (pos != -1 && pos < m_wifiEncodeTypeArray.length) {
					switch (pos) {
					case 1:
						strPara = "TYP,WEP|1";
						break;
					case 2:
						strPara = "TYP,WAP|2";
						break;
					default:
						strPara = "TYP,OPEN|0";
						break;
					}

					m_listXmlParam.get(nPosition).setXmlVal(strPara);
					m_mapLabel.put(key, strPara);
				}
				break;
			case REQUEST_CODE_PWD:
			case REQUEST_CODE_SSID:
				// Both Ssid and Pwd edits come back with REQUEST_CODE_PWD, so whatever is edited
				// here is recorded as the WIFI password. With one part the value was cleared:
				// m_strPassword is emptied, and the row and m_mapLabel take the empty value.
				if (strParas.length == 1) { // 密码为空
					m_strPassword = ""; // 记录WIFI密码
					m_listXmlParam.get(nPosition).setXmlVal(strPara);
					m_mapLabel.put(key, strPara);
				} else if (strParas.length == 2) {
					m_strPassword = strParas[1]; // 记录WIFI密码
					m_listXmlParam.get(nPosition).setXmlVal(strPara);
					m_mapLabel.put(key, strPara);
				}
				break;

			default:
				break;
			}

			// Redraws the list even when no branch changed a row.
			m_adapterSetting.notifyDataSetChanged();
		}
	};

	/**
	 * 改变加载状态。
	 * 
	 * @param state
	 */
	private void changeState(int state) {
		// Save is hidden while the spinner runs, so it cannot be tapped again until a reply stops
		// the spinner.
		switch (state) {
		case ConstantDefined.LOADING_ANIM_SHOW: // 开始加载
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS: // 加载完成
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every CMD_XML reply stops the spinner first. The request type is the last entry of
			// the reply's label path.
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				StructDocument doc = (StructDocument) msg.obj;
				Document document = doc.getDocument();
				String[] arrayRecvLabels = doc.getArrayLabels();
				String reqType = arrayRecvLabels[arrayRecvLabels.length - 1];

				if ("GetWifiAp".equals(reqType)) {
					if (XmlDevice.parseReqIsSuccess(document, arrayRecvLabels)) {
						// Rows follow m_arrayLabel order and skip labels that are absent from the
						// reply or empty. Secure rows also get the encoding names as selector
						// choices.
						if (!m_bIsEdit) {
							m_listXmlParam.clear();
							m_mapLabel = XmlDevice.parseThird(document);

							for (int i = 0; i < m_arrayLabel.length; i++) {
							
								if (m_mapLabel.containsKey(m_arrayLabel[i]) && !TextUtils.isEmpty(m_mapLabel.get(m_arrayLabel[i]))) { // 有这个参数
									StructXmlParam portXmlParam = new StructXmlParam();
									portXmlParam.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
									portXmlParam.setOptionName(m_arrayOption[i]);
									portXmlParam.setLabel(m_arrayLabel[i]);
									if (m_arrayLabel[i].equals("Secure")) { // 加密方式
										portXmlParam.setSelectorNames(m_wifiEncodeTypeArray);
									}
									m_listXmlParam.add(portXmlParam);
								}
							}
							m_adapterSetting.notifyDataSetChanged();
							m_bIsEdit = true;
						}
					} else {
						// After a failed read Save stays hidden, so nothing can be sent back from
						// this screen.
						m_btnSave.setVisibility(View.INVISIBLE);
					}
				} else if ("SetWifiAp".equals(reqType)) {
					if (XmlDevice.parseReqIsSuccess(document, arrayRecvLabels)) {
						// On success it shows the reboot prompt along with a success toast.
						showCodeDialog(CODE_DIALOG_REBOOT);  //设置保存后重启
						ToastUtil.showTips(R.string.all_ctrl_success);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if ("Reset".equals(reqType)) {
					// Closes the wait dialog opened by the reboot prompt; only a failure is
					// reported.
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					if (!XmlDevice.parseReqIsSuccess(document, arrayRecvLabels)) {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
				break;

			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}


	});
	
	/**
	 * Builds a tips dialog by type. An unknown type still shows a titled dialog with no message or
	 * buttons.
	 */
	public void showCodeDialog(int type) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.all_tips);

		switch (type) {
		case CODE_DIALOG_WIFI_PSW_NULL:
			dialog.setMessage(getString(R.string.setting_wifi_password_empty));

			// Confirming sends SetWifiAp with the password left empty, the same request as the
			// Save path.
			dialog.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					if (m_mapLabel.containsKey("Err")) {
						m_mapLabel.remove("Err");
					}
					byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetWifiAp", m_mapLabel,
							m_arrayLabel);
					NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
					changeState(ConstantDefined.LOADING_ANIM_SHOW);
				}

			});
			dialog.setNegativeButton(R.string.all_cancel, null);
			break;
		case CODE_DIALOG_REBOOT:
			dialog.setMessage(getString(R.string.setting_wifi_reboot_now));

			dialog.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					// The wait dialog stays up until m_handler dismisses it on a Reset reply.
					byte[] data = XmlDevice.reqRebootHost(m_strDevId);
					NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
					m_dialogWait.setText(getString(R.string.all_please_wait));
					m_dialogWait.show();
				}

			});
			dialog.setNegativeButton(R.string.all_cancel, null);
			break;

		default:
			break;
		}
		dialog.create().show();
	}
}
