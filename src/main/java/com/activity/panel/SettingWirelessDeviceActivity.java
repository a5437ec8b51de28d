/*
 * Lists the wireless codes of one kind of device stored on a panel and lets the user edit them.
 * The kind read from IT_DATA_KEY and the panel type pick the Get/Set command labels and whether
 * the extended format with areas is used. onCreate sends the first Get at offset 0, and m_handler
 * appends each reply's rows, then requests again from the current row count until the reported
 * total is reached. Editing a row returns through onActivityResult, which sends a Set command for
 * that row's position.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.StringUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingWirelessDeviceActivity extends MaBaseActivity implements
		PullAbleLoadMoreListView.OnLoadListener {
	private String m_strDevId;
	private String m_strPreTitle;
	private long m_s64DevType;// 主机设备种类值
	private int m_s32DevType;// 设备种类值

	private PullAbleLoadMoreListView m_lvList;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterSimpleXml;
	/**
	 * Accumulates the raw page data (label maps in extended mode, code strings otherwise) and the
	 * total the panel reported; the sensor editor receives the label map at the same index as the
	 * tapped row.
	 */
	private StructMuxList m_stMuxList;
	/**
	 * True from sending a Get until its reply is handled; onLoad does not request while it is set,
	 * so one page is not fetched twice.
	 */
	private boolean m_bIsLoading;

	/**
	 * Defaults name the remote commands; onCreate replaces both per device kind, and the handler
	 * compares the last label of each reply with them to tell load replies from save replies.
	 */
	private String m_thirdLabelGet = "GetRemote";
	private String m_thirdLabelSet = "SetRemote";
	/**
	 * Set only for the panel types checked in onCreate; it selects the Ln-list parser, the area
	 * editor screens and sending Area with Set.
	 */
	private boolean m_bIsMaxHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);

		setBackButton();
		setTitle(R.string.wireless_remote);

		NetManage.getSingleton().registerHandler(m_handler);

		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra(
				"IT_DEV_TYPE", 0);

		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);

		// Read as the device kind; each branch below sets the command labels, the title and
		// m_strPreTitle, the prefix used to name numbered rows.
		m_s32DevType = intent.getIntExtra("IT_DATA_KEY",
				0);
		if (m_s32DevType == ConstantDefined.DEV_TYPE_REMOTE) {
			if (DeviceUtil.checkIsMaxPanel(m_s64DevType)
					|| DeviceUtil.checkIsGsm4A(m_s64DevType)
					|| DeviceUtil.checkIsGsm4B(m_s64DevType)
					|| DeviceUtil.checkIsGsm4C(m_s64DevType)
					|| DeviceUtil.checkIsGsm4D(m_s64DevType)) {
				m_bIsMaxHost = true;
				m_thirdLabelGet = "GetRemoteEx";
				m_thirdLabelSet = "SetRemoteEx";
			} else {
				m_thirdLabelGet = "GetRemote";
				m_thirdLabelSet = "SetRemote";
			}
			setTitle(R.string.wireless_title_remote);
			m_strPreTitle = getString(R.string.wireless_remote);
		} else if (m_s32DevType == ConstantDefined.DEV_TYPE_SENSOR) {
			if(DeviceUtil.checkIsGsm4C(m_s64DevType)||DeviceUtil.checkIsGsm4D(m_s64DevType)){
				m_bIsMaxHost = true;
				m_thirdLabelGet = "GetSensorEx";
				m_thirdLabelSet = "SetSensorEx";
			}else{
				m_thirdLabelGet = "GetSensor";
				m_thirdLabelSet = "SetSensor";
			}
			
			setTitle(R.string.wireless_title_sensor);
			m_strPreTitle = getString(R.string.wireless_sensor);
		} else if (m_s32DevType == ConstantDefined.DEV_TYPE_SWITCH) {
			m_thirdLabelGet = "GetSwitch";
			m_thirdLabelSet = "SetSwitch";
			setTitle(R.string.wireless_title_switch);
			m_strPreTitle = getString(R.string.wireless_switch);
		} else if (m_s32DevType == ConstantDefined.DEV_TYPE_EMERGENCY) {
			if(DeviceUtil.checkIsGsm4C(m_s64DevType)||DeviceUtil.checkIsGsm4D(m_s64DevType)){
				m_bIsMaxHost = true;
				m_thirdLabelGet = "GetEmergencyEx";
				m_thirdLabelSet = "SetEmergencyEx";
			}else{
				m_thirdLabelGet = "GetEmergency";
				m_thirdLabelSet = "SetEmergency";
			}
			setTitle(R.string.wireless_title_emergency);
			m_strPreTitle = getString(R.string.wireless_emergency);
		} else if (m_s32DevType == ConstantDefined.DEV_TYPE_WARING) {
			if(DeviceUtil.checkIsGsm4C(m_s64DevType)||DeviceUtil.checkIsGsm4D(m_s64DevType)){
				m_bIsMaxHost = true;
				m_thirdLabelGet = "GetWaringEx";
				m_thirdLabelSet = "SetWaringEx";
			}else{
				m_thirdLabelGet = "GetWaring";
				m_thirdLabelSet = "SetWaring";
			}
			setTitle(R.string.wireless_title_waring);
			m_strPreTitle = getString(R.string.wireless_waring);
		}
		m_lvList.setOnLoadListener(this);

		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_stMuxList = new StructMuxList();

		m_lvList.setAdapter(m_adapterSimpleXml = new AdapterXmlParam(this,
				m_listXmlParam));

		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only plain text rows open an editor; the row position becomes the request code
				// so onActivityResult knows which row to update and which Pos to send.
				if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE",
							m_listXmlParam.get(position).getOptionName());
					intent.putExtra("IT_PARA", m_listXmlParam
							.get(position).getXmlVal());

					intent.putExtra("IT_DEV_TYPE",
							m_s32DevType);
					intent.putExtra("IT_TYPE",
							100);
					String area = m_listXmlParam.get(position).getDevArea();
					intent.putExtra("AREA", area);
					// Rows with an area in extended mode go to an area editor, using the New
					// variant when MaApplication.getCtrlDevType() passes the Gsm4C or Gsm4D check;
					// all other rows use the generic editor.
					if (((!TextUtils.isEmpty(area)) && m_bIsMaxHost)) {
						if (m_s32DevType == ConstantDefined.DEV_TYPE_REMOTE) {
							if (DeviceUtil.checkIsGsm4C(MaApplication
									.getCtrlDevType())
									|| DeviceUtil.checkIsGsm4D(MaApplication
											.getCtrlDevType())) {

								intent.setClass(
										SettingWirelessDeviceActivity.this,
										SettingEditParaMaxAreaNewActivity.class);
							} else {
								intent.setClass(
										SettingWirelessDeviceActivity.this,
										SettingEditParaMaxAreaActivity.class);
							}
						} else if (m_s32DevType == ConstantDefined.DEV_TYPE_SENSOR) {
							intent.setClass(
									SettingWirelessDeviceActivity.this,
									SettingSingleSensorExActivity.class);
							intent.putExtra("IT_DEV_ID",
									m_strDevId);
							intent.putExtra("POSITION",
									position);
							// For sensors this replaces the int IT_DEV_TYPE put above with the
							// long panel type, and the row's full label map is passed so the
							// editor sees every field, not just the code.
							intent.putExtra("IT_DEV_TYPE",
									m_s64DevType);
							intent.putExtra("IT_HMDATA",
									(Serializable) m_stMuxList.getLabelData()
											.get(position));
						} else if (m_s32DevType == ConstantDefined.DEV_TYPE_SWITCH) {
							if (DeviceUtil.checkIsGsm4C(MaApplication
									.getCtrlDevType())
									|| DeviceUtil.checkIsGsm4D(MaApplication
											.getCtrlDevType())) {

								intent.setClass(
										SettingWirelessDeviceActivity.this,
										SettingEditParaMaxAreaNewActivity.class);
							} else {
								intent.setClass(
										SettingWirelessDeviceActivity.this,
										SettingEditParaMaxAreaActivity.class);
							}
						} else if (m_s32DevType == ConstantDefined.DEV_TYPE_EMERGENCY || m_s32DevType == ConstantDefined.DEV_TYPE_WARING) {
							if (DeviceUtil.checkIsGsm4C(MaApplication
									.getCtrlDevType())
									|| DeviceUtil.checkIsGsm4D(MaApplication
											.getCtrlDevType())) {

								intent.setClass(
										SettingWirelessDeviceActivity.this,
										SettingEditParaMaxAreaNewActivity.class);
							} else {
								intent.setClass(
										SettingWirelessDeviceActivity.this,
										SettingEditParaMaxAreaActivity.class);
							}
						}
					} else {
						intent.setClass(SettingWirelessDeviceActivity.this,
								SettingEditParaActivity.class);
					}
					
					startActivityForResult(intent, position);
				}
			}
		});

		// First page at offset 0; later pages use the same request with Offset set to the number
		// of rows already loaded.
		HashMap<String, String> hmLabelData = new HashMap<String, String>();
		hmLabelData.put("Offset",
				XmlDevice.setS32Value(0));
		byte[] btBuf = XmlDevice.setSimpleParaOrderly(m_strDevId,
				"Host", m_thirdLabelGet, hmLabelData,
				new String[]{"Total", "Offset", "Ln"});
		NetManage.getSingleton().reqTap(btBuf, MsgDefined.CMD_CMS_SMART_CMD);
		m_bIsLoading = true;
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// A RESULT_OK return carries IT_PARA; its code part is checked with
			// isWirelessCodeCorrect, and a bad format only shows a toast, leaving the row and the
			// panel unchanged, though the list still refreshes.
			String xmlPara = data.getExtras().getString("IT_PARA");
			boolean correct = StringUtil.isWirelessCodeCorrect(XmlDevice
					.getLabelResult(xmlPara));
			if (!correct) {
				ToastUtil.showTips(R.string.all_set_format_err);
			} else {
				// The row keeps the value as edited; for switches only the copy sent to the panel
				// is shifted down by disposeParaSet, undoing the shift disposeParaGet applied on
				// load.
				m_listXmlParam.get(requestCode).setXmlVal(xmlPara);
				if (m_s32DevType == ConstantDefined.DEV_TYPE_SWITCH) {
					xmlPara = XmlDevice.setStrValue(disposeParaSet(XmlDevice
							.getStrValue(xmlPara)));
				}
				String area = data.getExtras().getString("AREA");
				if (area != null && m_bIsMaxHost) {
					m_listXmlParam.get(requestCode).setDevArea(area);
				}
				// Pos is the request code, i.e. the row index, and rows are appended in the order
				// fetched from offset 0.
				HashMap<String, String> hmLabelData = new HashMap<String, String>();
				hmLabelData.put("Pos", XmlDevice
						.setS32Value(requestCode));
				hmLabelData.put("Code", xmlPara);
				// Area is sent with the extended label list only in extended mode when the editor
				// returned one; otherwise the plain Set label list is used.
				if (area != null && m_bIsMaxHost) {
					hmLabelData.put("Area", area);
					byte[] btBuf = XmlDevice.setSimpleParaOrderly(m_strDevId,
							"Host", m_thirdLabelSet, hmLabelData,
							R.array.SetWirelessExLabel);
					NetManage.getSingleton().reqTap(btBuf,
							MsgDefined.CMD_CMS_SMART_CMD);
				} else {
					byte[] btBuf = XmlDevice.setSimpleParaOrderly(m_strDevId,
							"Host", m_thirdLabelSet, hmLabelData,
							R.array.SetWirelessLabel);
					NetManage.getSingleton().reqTap(btBuf,
							MsgDefined.CMD_CMS_SMART_CMD);
				}
			}
			m_adapterSimpleXml.notifyDataSetChanged();
		}
	}

	// Shifts the middle three digits of a nine-digit code down by 112 (wrapping as a byte).
	private String disposeParaSet(String para) {
		// For example "123200456": 200 - 112 = 88, padded to "088", gives "123088456"; "123050456"
		// gives 50 - 112 = -62, wrapped to 194, so "123194456". Any other length or null yields
		// "", and a non-digit middle part makes parseInt throw NumberFormatException.
		if (para != null && para.length() == 9) {
			String sub1 = para.substring(0, 3);
			String sub2 = para.substring(3, 6);
			String sub3 = para.substring(6, 9);
			int sub2i = getUnsignedChar(Integer.parseInt(sub2) - 112);
			StringBuilder sb = new StringBuilder();
			sb.append(sub1);
			if (sub2i < 100 && sub2i > 9) {
				sb.append("0");
			} else if (sub2i < 10) {
				sb.append("00");
			}
			sb.append(sub2i);
			sb.append(sub3);
			return sb.toString();
		} else {
			return "";
		}
	}

	// Shifts the middle three digits of a nine-digit code up by 112 (wrapping as a byte).
	private String disposeParaGet(String para) {
		// Reverses disposeParaSet for middle values 0 to 255: "123088456" gives 88 + 112 = 200, so
		// "123200456", and "123194456" gives 306, wrapped to 50 and padded to "050".
		if (para != null && para.length() == 9) {
			String sub1 = para.substring(0, 3);
			String sub2 = para.substring(3, 6);
			String sub3 = para.substring(6, 9);
			int sub2i = getUnsignedChar(Integer.parseInt(sub2) + 112);
			StringBuilder sb = new StringBuilder();
			sb.append(sub1);
			if (sub2i < 100 && sub2i > 9) {
				sb.append("0");
			} else if (sub2i < 10) {
				sb.append("00");
			}
			sb.append(sub2i);
			sb.append(sub3);
			return sb.toString();
		} else {
			return "";
		}
	}

	@Override
	public void onLoad(PullAbleLoadMoreListView pullableListView) {
		int loadedCount = m_listXmlParam.size();
		// Nothing is sent while a request is pending or once every reported row is loaded; with 20
		// rows loaded the request asks for Offset 20.
		if (!m_bIsLoading && loadedCount < m_stMuxList.getTotal()) {
			HashMap<String, String> hmLabelData = new HashMap<String, String>();
			hmLabelData.put("Offset",
					XmlDevice.setS32Value(loadedCount));
			byte[] btBuf = XmlDevice.setSimpleParaOrderly(m_strDevId,
					"Host", m_thirdLabelGet, hmLabelData,
					new String[]{"Total", "Offset", "Ln"});
			NetManage.getSingleton().reqTap(btBuf, MsgDefined.CMD_CMS_SMART_CMD);

			m_bIsLoading = true;
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument stDoc = (StructDocument) msg.obj;
				Document doc = stDoc.getDocument();
				final String[] arrLabel = stDoc.getArrayLabels();
				// The last label of each reply names the command it answers; replies for any other
				// command fall through unhandled.
				final String lastNode = arrLabel[arrLabel.length - 1];
				if (m_thirdLabelGet.equals(lastNode)) {
					m_bIsLoading = false;
					if (m_bIsMaxHost) {
						HashMap<String, Object> mapList = XmlDevice
								.parseLnListLabel(doc, arrLabel);
						// Extended replies carry a Total and an Ln list of maps holding Code and
						// an optional Area; a missing Ln ends loading without changing the list.
						if (mapList.containsKey("Ln")
								&& mapList.get("Ln") != null) {
							List<HashMap<String, String>> listMapData = (List<HashMap<String, String>>) mapList
									.get("Ln");

							m_stMuxList
									.setTotal(XmlDevice.getS32Value(((String) mapList
											.get("Total"))));
							for (int i = 0; i < listMapData.size(); i++) {
								HashMap<String, String> mapData = listMapData
										.get(i);

								StructXmlParam stXmlParam = new StructXmlParam();
								stXmlParam.setXmlVal((mapData
										.get("Code")));
								// Numbering continues across pages, using the label-data count
								// from before this page's addAll plus i + 1, so with 10 rows
								// already loaded the first new row is the prefix followed by 11.
								stXmlParam.setOptionName(m_strPreTitle
										+ " "
										+ (m_stMuxList.getLabelData().size() + i + 1));
								stXmlParam.setSelPosition(i);
								stXmlParam.setLabel("Code");
								if (mapData.containsKey("Area")) {
									String area = mapData
											.get("Area");
									if (area.length() > 0) {
										stXmlParam.setDevArea(area);
									}
								}
								m_listXmlParam.add(stXmlParam);
							}
							m_stMuxList.getLabelData().addAll(listMapData);
						} else {
							m_lvList.finishAllLoading();
							return false;
						}
					} else {
						// Plain replies give code strings of the form head|code; a null result
						// ends loading.
						StructMuxList stMux = XmlDevice.parseListDataThirdLabel(
								doc, "Host", m_thirdLabelGet);
						if (stMux == null) {
							m_lvList.finishAllLoading();
							return false;
						}
						if (stMux.getStringData() != null) {
							List<String> listStr = stMux.getStringData();

							for (int i = 0; i < listStr.size(); i++) {
								String strData = listStr.get(i);

								// An empty entry becomes "NUM,9,9|"; split drops the trailing
								// empty part, leaving one element, so temp stays "" and the row
								// value is "NUM,9,9|".
								if (TextUtils.isEmpty(strData)) {
									strData = "NUM,9,9|";
								}

								String[] arrId = strData.split("\\|");
								String temp = "";
								// Only a string with exactly one separator keeps its code part;
								// any other string is stored with an empty code after the head.
								if (arrId.length == 2) {
									temp = arrId[1];
								}

								StructXmlParam stXmlParam = new StructXmlParam();
								if (m_s32DevType == ConstantDefined.DEV_TYPE_SWITCH) {
									temp = disposeParaGet(temp);
								}
								stXmlParam.setXmlVal(arrId[0]
										+ "|"
										+ temp);

								stXmlParam.setOptionName(m_strPreTitle
										+ " "
										+ (m_stMuxList.getStringData().size() + i + 1));
								stXmlParam.setLabel("Code");
								m_listXmlParam.add(stXmlParam);
							}
						}
						// The raw strings, total and offset are merged only after the loop, so the
						// numbering above uses the count from before this page.
						m_stMuxList.getStringData().addAll(
								stMux.getStringData());
						m_stMuxList.setTotal(stMux.getTotal());
						m_stMuxList.setOffset(stMux.getOffset());
					}
					m_adapterSimpleXml.notifyDataSetChanged();
					// When loaded rows reach the reported total, loading ends; otherwise the next
					// page is requested at once from the current row count, so the whole list
					// loads without scrolling.
					if (m_listXmlParam.size() >= m_stMuxList.getTotal()) {
						m_lvList.finishAllLoading();
					} else {
						HashMap<String, String> hmLabelData = new HashMap<String, String>();
						hmLabelData
								.put("Offset",
										XmlDevice.setS32Value(m_listXmlParam
												.size()));
						byte[] btBuf = XmlDevice
								.setSimpleParaOrderly(
										m_strDevId,
										"Host",
										m_thirdLabelGet,
										hmLabelData,
										new String[]{"Total", "Offset", "Ln"});
						NetManage.getSingleton().reqTap(btBuf,
								MsgDefined.CMD_CMS_SMART_CMD);

						m_bIsLoading = true;
					}
				} else if (m_thirdLabelSet.equals(lastNode)) {
					// Save replies only show their result as a toast; the row already holds the
					// new value from onActivityResult.
					m_bIsLoading = false;
					XmlDevice.showXmlResultToastTips(doc, arrLabel);
				}
				break;
			}
			return false;
		}
	});
	/**
	 * Keeps the low 8 bits, e.g. -62 becomes 194 and 312 becomes 56.
	 */
	private int getUnsignedChar(int data) {     
        return data & 0xFF;     
	} 
}
