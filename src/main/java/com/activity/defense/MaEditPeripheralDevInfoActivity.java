/*
 * Lets the user edit one peripheral device and send the changes to its host as an "EditDev" XML
 * request. Start-up values come from intent extras, and the screen then fills in through a chain
 * of requests. GetDevAttr runs first. For SIA hosts it leads to AreaList, then DevList (paged),
 * then SceneList (paged), and each answer's handler issues the next request. Replies arrive
 * through the Handler registered with the NetManage singleton and are told apart by the last label
 * of the reply. Spinner listeners and switch clicks write into member fields, and reqEditDevInfo
 * serialises those fields when the commit button is pressed.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.bean.Fortune3SceneInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.SmartHomeDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Screen state lives in fields that the reply handler, the listeners and reqEditDevInfo all share.
 * Every callback runs on the Handler's thread, so these fields are read and written in sequence.
 */
public class MaEditPeripheralDevInfoActivity extends MaBaseActivity {
	/**
	 * Host type from the intent. It decides the SIA-only area, link and scene features and the
	 * 3536d naming and security-link options.
	 */
	private long m_s64DevType;
	private String m_strDevId, m_strDevName;

	private EditText m_etDevName;
	private ImageView m_ivDevLinkStatus;
	private int m_s32DevType, m_s32AlarmTone, m_s32UploadRd, m_s32RecordCh, m_s32DevChs, m_s32DevNo,
			m_s32AlarmType;
	/**
	 * Wire values for the alarm-type radio group, indexed by radio button position. They come from
	 * the SendAlarmType string-array resource.
	 */
	private String[] m_arraySendAlarmType;
	private String m_strAlarmType;
	private int m_s32SelectArea;
	/**
	 * Index 0 is an empty placeholder added in onCreate, so spinner position i maps directly to
	 * m_listArea.get(i).
	 */
	private List<AreaInfo> m_listArea;
	/**
	 * Like m_listArea, index 0 is an empty placeholder that stands for the "not selected" spinner
	 * entry. Pages of scenes are appended after it.
	 */
	private ArrayList<Fortune3SceneInfo> m_listScene;

	private Spinner m_spinnerArea, m_spinnerTel, m_spinnerSms;
	private LoadingDialog m_dialogWait;
	/**
	 * True when the GetDevAttr reply contains an SmsMode node. Only then are SmsMode and TelMode
	 * sent in the edit request.
	 */
	private boolean m_bIsHacSms;

	// 3536级联
	private int m_s32LinkDevNo, m_s32LinkSubDevIndex, m_s32LinkSceneNo, m_s32LinkStatus, m_s32LinkDetectionNo,
			m_s32LinkGroupNo, m_s32LinkTime;
	private Spinner m_spinnerLinkDevNo, m_spinnerLinkSubDevIndex, m_spinnerLinkScene, m_spinnerLinkDetectionNo,
			m_spinnerLinkGroupNo, m_spinnerLinkTime;
	/**
	 * Controllable devices for the link-device spinner, and other security devices for the
	 * detection-link spinner. Each gets a placeholder map at index 0 when the first DevList page
	 * (offset 0) arrives.
	 */
	private List<HashMap<String, Object>> m_listMapDev, m_listMapSecurityDev;
	/**
	 * m_bIsFirstLoad stops the stored sub-device index from being re-applied after the first
	 * selection. m_bIs3536dSecurityDev turns on the 3536d detection, group and time fields.
	 */
	private boolean m_bIsFirstLoad, m_bIs3536dSecurityDev;
	/**
	 * Running count of device entries received over all DevList pages. It is sent as the offset of
	 * the next page.
	 */
	private int m_s32Offset;

	/**
	 * All replies from NetManage come here. Only CMD_XML messages are handled, and the last label
	 * of the reply decides the branch. The handler returns false in every case.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MsgDefined.CMD_XML:

					StructDocument docData = (StructDocument) msg.obj;
					Document document = docData.getDocument();
					String[] arrayLabels = docData.getArrayLabels();

					// The last path label names the command the reply answers, such as "DevList"
					// for a Root/Home/DevList reply.
					String strLastLabel = arrayLabels[arrayLabels.length - 1];
					if ("EditDev".equals(strLastLabel)) {
						if (m_dialogWait.isShowing()) {
							m_dialogWait.dismiss();
						}
						// On success the activity closes with RESULT_OK so the caller can refresh.
						// On failure it stays open so the user can retry.
						if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
							setResult(RESULT_OK);
							finish();
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					} else if ("DevList".equals(strLastLabel)) {
						if (m_dialogWait.isShowing()) {
							m_dialogWait.dismiss();
						}
						if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
							// Entries are keyed by DevNo. A null map ends handling of the reply
							// with the wait dialog already dismissed.
							HashMap<String, Object> mapDev = XmlDevice.parseLnSnList(document, arrayLabels, "DevNo");
							if (mapDev == null) {
								return false;
							}
							// A reply at offset 0 starts a new listing, so both lists are reset to
							// a single placeholder and the counter restarts. Later pages append to
							// what is already there.
							if (getOffset(document) == 0) {
								m_s32Offset = 0;

								m_listMapDev.clear();
								m_listMapDev.add(new HashMap<String, Object>());
								m_listMapSecurityDev.clear();
								m_listMapSecurityDev.add(new HashMap<String, Object>());
							}
							Iterator<Map.Entry<String, Object>> ite = mapDev.entrySet().iterator();
							while (ite.hasNext()) {
								// Every received entry counts toward the next offset, whether or
								// not it is kept in either list.
								m_s32Offset++;
								Map.Entry<String, Object> entry = ite.next();
								HashMap<String, Object> map = (HashMap<String, Object>) entry.getValue();
								int s32CtlType = 0;
								try {
									// A missing or non-numeric CtlType is logged and left at 0,
									// and the device is then judged as non-GPIO.
									s32CtlType = Integer.parseInt(XmlDevice.getStrValue((String) map.get("CtlType")));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								int s32DevType = XmlDevice.getS32Value((String) map.get("DevType"));
								// Only devices not driven through GPIO, and of the six switch,
								// light, curtain or LED types, can be chosen as the link device.
								if (s32CtlType != SmartHomeDefined.DEVICE_CTRL_TYPE_GPIO) {
									switch (s32DevType) {
										case SmartHomeDefined.DEVICE_SWITCH:
										case SmartHomeDefined.DEVICE_LIGHT:
										case SmartHomeDefined.DEVICE_CURTAIN:
										case SmartHomeDefined.DEVICE_COLOR_LED:
										case SmartHomeDefined.DEVICE_LEVEL_LED:
										case SmartHomeDefined.DEVICE_COLOR_TEMP_LED:
											m_listMapDev.add(map);
											break;
									}
								}

								int s32DevNo = XmlDevice.getS32Value((String) map.get("DevNo"));
								// The device being edited is left out, so it cannot be chosen as
								// its own detection link.
								if (m_s32DevNo != s32DevNo) {
									if (SmartHomeDefined.checkIsSecurityDev(s32DevType)) {
										m_listMapSecurityDev.add(map);
									}
								}

							}
							// 避免偏移量错误的时候无限访问，导致卡死; an empty page ends the paging too
							if (!mapDev.isEmpty() && (m_s32Offset > 0) && (m_s32Offset < getTotal(document))) {
								reqDeviceList(m_s32Offset);
								break;
							}
							// Both device lists gain their placeholder on the offset-0 page, so
							// index 0 exists here and is labelled "not selected".
							String[] arraySpinner = new String[m_listMapDev.size()];
							arraySpinner[0] = getString(R.string.all_no_select);
							for (int i = 1; i < m_listMapDev.size(); i++) {
								arraySpinner[i] = XmlDevice.getStrValue((String) m_listMapDev.get(i).get("Name"));
							}
							ArrayAdapter<String> adapterArea = new ArrayAdapter<String>(MaEditPeripheralDevInfoActivity.this,
									android.R.layout.simple_spinner_item, arraySpinner);
							adapterArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							m_spinnerLinkDevNo.setAdapter(adapterArea);

							// The saved LinkDevNo is matched against the DevNo of each entry.
							// Selecting that entry fires onItemSelected, which then builds the
							// sub-device spinner.
							boolean bIsSelected = false;
							for (int i = 1; i < m_listMapDev.size(); i++) {
								HashMap<String, Object> map = m_listMapDev.get(i);
								int s32DevNo = XmlDevice.getS32Value((String) map.get("DevNo"));
								if (s32DevNo == m_s32LinkDevNo) {
									m_spinnerLinkDevNo.setSelection(i);
									bIsSelected = true;
									break;
								}
							}
							// If no entry matches, the sub-device spinner is reset, and
							// m_bIsFirstLoad is set so the saved sub-device index is not
							// re-applied to a device the user picks later.
							if (!bIsSelected) {
								m_spinnerLinkDevNo.setSelection(0, false);
								initLinkSubDevIndexSpinner();
								m_bIsFirstLoad = true;
							}
							m_spinnerLinkDevNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									// Position 0 is the placeholder, so the else branch clears the
									// link device and sub-device.
									if (position > 0) {
										HashMap<String, Object> map = m_listMapDev.get(position);
										m_s32LinkDevNo = XmlDevice.getS32Value((String) map.get("DevNo"));
										List<?> listSn = (List<?>) map.get("Sn");
										// A device without an Sn list, or with an empty one, still
										// offers one sub-device. The spinner then holds "not
										// selected" plus the entries "1" to "n".
										int s32Length = 1;
										if (listSn != null && listSn.size() != 0) {
											s32Length = listSn.size();
										}
										String[] arrayLinkSubDev = new String[s32Length + 1];
										arrayLinkSubDev[0] = getString(R.string.all_no_select);
										for (int i = 1; i < arrayLinkSubDev.length; i++) {
											arrayLinkSubDev[i] = i + "";
										}
										ArrayAdapter<String> adapterArea = new ArrayAdapter<String>(
												MaEditPeripheralDevInfoActivity.this, android.R.layout.simple_spinner_item,
												arrayLinkSubDev);
										adapterArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										m_spinnerLinkSubDevIndex.setAdapter(adapterArea);
										// Only the first selection after loading restores the
										// saved index. For example, a saved LinkDevIndex of 2
										// selects entry "3". Later device changes start at "not
										// selected".
										if (!m_bIsFirstLoad) {
											boolean bIsSubSelected = false;
											for (int i = 1; i < arrayLinkSubDev.length; i++) {
												if (i == m_s32LinkSubDevIndex + 1) {
													// 索引值从0开始，显示值从1开始
													m_spinnerLinkSubDevIndex.setSelection(i, false);
													bIsSubSelected = true;
													break;
												}
											}
											if (!bIsSubSelected) {
												m_spinnerLinkSubDevIndex.setSelection(0);
											}
										} else {
											m_spinnerLinkSubDevIndex.setSelection(0);
										}
										// Set after the first selection, so any further device
										// change resets the sub-device choice.
										m_bIsFirstLoad = true;
										m_spinnerLinkSubDevIndex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

											@Override
											public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
												if (position > 0) {
													// Entry "1" maps to index 0. Choosing "not selected"
													// also stores 0, so the two cannot be told apart in
													// the request.
													m_s32LinkSubDevIndex = position - 1;
												} else {
													m_s32LinkSubDevIndex = 0;
												}
											}

											@Override
											public void onNothingSelected(AdapterView<?> parent) {

											}
										});
									} else {
										m_s32LinkDevNo = 0;
										m_s32LinkSubDevIndex = 0;
										initLinkSubDevIndexSpinner();
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {

								}
							});

							// The detection spinner is filled only for a 3536d security device.
							// Its views exist only in that case.
							if (m_bIs3536dSecurityDev) {
								String[] arraySecurityLinkDev = new String[m_listMapSecurityDev.size()];
								arraySecurityLinkDev[0] = getString(R.string.all_no_select);
								for (int i = 1; i < m_listMapSecurityDev.size(); i++) {
									arraySecurityLinkDev[i] = XmlDevice.getStrValue((String) m_listMapSecurityDev.get(i).get("Name"));
								}
								ArrayAdapter<String> adapterSecurityDev = new ArrayAdapter<String>(
										MaEditPeripheralDevInfoActivity.this, android.R.layout.simple_spinner_item,
										arraySecurityLinkDev);
								adapterSecurityDev.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								m_spinnerLinkDetectionNo.setAdapter(adapterSecurityDev);

								for (int i = 1; i < m_listMapSecurityDev.size(); i++) {
									HashMap<String, Object> map = m_listMapSecurityDev.get(i);
									int s32DevNo = XmlDevice.getS32Value((String) map.get("DevNo"));
									if (s32DevNo == m_s32LinkDetectionNo) {
										m_spinnerLinkDetectionNo.setSelection(i);
										break;
									}
								}
							}
							// Scenes are requested only once the device list is complete. The
							// DevList paging branch breaks out before reaching this line.
							reqSceneList(0);
							break;
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					} else if ("SceneList".equals(strLastLabel)) {
						if (m_dialogWait.isShowing()) {
							m_dialogWait.dismiss();
						}
						if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
							findViewById(R.id.ll_link_scene).setVisibility(View.VISIBLE);
							// The reply is dropped with a failure toast if either Ln or Total is
							// missing.
							HashMap<String, Object> map = XmlDevice.parseLnList(document, arrayLabels);
							if (!map.containsKey("Ln") || map.get("Ln") == null) {
								ToastUtil.showTips(R.string.all_ctrl_fail);
								break;
							}
							List<?> list = (List<?>) map.get("Ln");
							int s32ListSize = list.size();
							int s32Total = 0;
							if (!map.containsKey("Total") || map.get("Total") == null) {
								ToastUtil.showTips(R.string.all_ctrl_fail);
								break;
							}
							s32Total = XmlDevice.getS32Value((String) map.get("Total"));
							for (int i = 0; i < s32ListSize; i++) {
								HashMap<String, Object> mapScene = (HashMap<String, Object>) list.get(i);
								Fortune3SceneInfo info = new Fortune3SceneInfo();
								info.setSceneNo(XmlDevice.getS32Value((String) mapScene.get("SceneNo")));
								info.setName(XmlDevice.getStrValue((String) mapScene.get("Name")));
								info.setControlMode(XmlDevice.getS32Value((String) mapScene.get("ControlMode")));
								info.setType(XmlDevice.getS32Value((String) mapScene.get("Type")));
								m_listScene.add(info);
							}
							// s32Count leaves out the placeholder at index 0 and is both
							// compared with Total and sent as the next offset.
							int s32Count = m_listScene.size() - 1;
							// Example: Total 12 with 8 scenes stored requests offset 8. When the
							// count reaches 12, the spinner is built.
							if (s32Count < s32Total) {
								reqSceneList(s32Count);
								break;
							} else {
								String[] arrayArea = new String[m_listScene.size()];
								arrayArea[0] = getString(R.string.all_no_select);
								for (int i = 1; i < m_listScene.size(); i++) {
									arrayArea[i] = m_listScene.get(i).getName();
								}
								ArrayAdapter<String> adapterSetArea = new ArrayAdapter<String>(MaEditPeripheralDevInfoActivity.this,
										android.R.layout.simple_spinner_item, arrayArea);
								adapterSetArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								m_spinnerLinkScene.setAdapter(adapterSetArea);
								boolean bIsSelected = false;
								for (int i = 1; i < m_listScene.size(); i++) {
									// The saved LinkSceneNo picks the matching scene. If none
									// matches, the spinner falls back to the placeholder.
									if (m_listScene.get(i).getSceneNo() == m_s32LinkSceneNo) {
										m_spinnerLinkScene.setSelection(i);
										bIsSelected = true;
										break;
									}
								}
								if (!bIsSelected) {
									m_spinnerLinkScene.setSelection(0);
								}
								m_spinnerLinkScene.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										// Position 0 is the placeholder, so "not selected" is sent
										// as scene number 0.
										if (position > 0) {
											m_s32LinkSceneNo = m_listScene.get(position).getSceneNo();
										} else {
											m_s32LinkSceneNo = 0;
										}
									}

									@Override
									public void onNothingSelected(AdapterView<?> parent) {

									}
								});
							}
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					} else if ("AreaList".equals(strLastLabel)) {
						if (m_dialogWait.isShowing()) {
							m_dialogWait.dismiss();
						}

						if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
							HashMap<String, Object> mapLabel = XmlDevice.parseLnList(document, arrayLabels);
							// The area reply is read from offset 0 only. Every row is appended
							// after the placeholder at index 0.
							for (HashMap<String, String> map : (List<HashMap<String, String>>) mapLabel.get("Ln")) {

								AreaInfo info = new AreaInfo();
								info.areaNo = XmlDevice.getS32Value(map.get("AreaNo"));
								info.type = XmlDevice.getS32Value(map.get("Type"));
								info.name = XmlDevice.getStrValue(map.get("Name"));
								info.alarmStatus = XmlDevice.getS32Value(map.get("AlarmStatus"));
								m_listArea.add(info);

							}
							String[] arrayArea = new String[m_listArea.size()];
							arrayArea[0] = getString(R.string.all_no_select);
							for (int i = 1; i < m_listArea.size(); i++) {

								// 3536d 显示默认分区名
								if (DeviceUtil.checkIs3536d(m_s64DevType)) {
									// Example: the second real area is shown as the title_area_dev
									// text followed by " 2", whatever name the host reports.
									arrayArea[i] = getString(R.string.title_area_dev) + " " + i;
								} else {
									arrayArea[i] = m_listArea.get(i).name;
								}

							}
							ArrayAdapter<String> adapterSetArea = new ArrayAdapter<String>(MaEditPeripheralDevInfoActivity.this,
									android.R.layout.simple_spinner_item, arrayArea);
							adapterSetArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							m_spinnerArea.setAdapter(adapterSetArea);

							boolean bIsSelected = false;
							for (int i = 1; i < m_listArea.size(); i++) {
								AreaInfo info = m_listArea.get(i);
								// The saved area number picks the spinner entry. If none matches,
								// the spinner falls back to "not selected".
								if (info.areaNo == m_s32SelectArea) {
									m_spinnerArea.setSelection(i);
									bIsSelected = true;
									break;
								}

							}
							if (!bIsSelected) {
								m_spinnerArea.setSelection(0);
							}
							m_spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onNothingSelected(AdapterView<?> parent) {

								}

								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									if (position > 0) {
										m_s32SelectArea = m_listArea.get(position).areaNo;
									} else {
										// With "not selected", AreaNo falls back to 1, the same
										// default onCreate uses when the intent has no AreaNo.
										m_s32SelectArea = 1;
									}

								}
							});
							// The device list is requested only after the area spinner is built,
							// keeping the replies in sequence.
							reqDeviceList(0);
							break;
						} else {
							ToastUtil.showTips(R.string.setting_get_area_fail);
						}
					} else if ("GetDevAttr".equals(strLastLabel)) {

						if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
							// The SMS and phone-mode rows appear only when the host reports
							// SmsMode. Their initial spinner selection is applied only for values
							// 0 to 3.
							m_bIsHacSms = isHadSms(document);

							if (m_bIsHacSms) {
								HashMap<String, String> mapInfo = XmlDevice.parseThird(document);
								int s32Sms = XmlDevice.getS32Value(mapInfo.get("SmsMode"));
								int s32Tel = XmlDevice.getS32Value(mapInfo.get("TelMode"));
								findViewById(R.id.ll_mode_sms).setVisibility(View.VISIBLE);
								findViewById(R.id.ll_mode_tel).setVisibility(View.VISIBLE);
								if (s32Sms > -1 && s32Sms < 4) {
									m_spinnerSms.setSelection(s32Sms, false);
								}

								if (s32Tel > -1 && s32Tel < 4) {
									m_spinnerTel.setSelection(s32Tel, false);
								}

							}
						}
						// The area, device and scene chain starts here even if GetDevAttr failed,
						// but only for SIA hosts. The wait dialog is not dismissed in this branch.
						if (DeviceUtil.checkIsSia(m_s64DevType)) {
							reqAreaList();
						}
					}
					break;
			}

			return false;
		}

	});
	private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getId()) {
				case R.id.rg_alarm_type:
					// The checked button's position in the group picks the wire value, so the
					// radio buttons must stay in the same order as the SendAlarmType array.
					int s32RadioButtonIndex = group.indexOfChild(group.findViewById(checkedId));
					m_strAlarmType = m_arraySendAlarmType[s32RadioButtonIndex];
					break;

				default:
					break;
			}
		}
	};

	private boolean m_bIsDevLinkStatus, m_bIsAlarmToneIsOn, m_bIsUploadRdIsOn;
	private ImageView m_ivAlarmTone, m_ivUploadRd;
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Each switch flips its flag and its on/off image together. The flags are read
				// only when the edit request is built.
				case R.id.iv_alarmtone:
					if (!m_bIsAlarmToneIsOn) {
						m_ivAlarmTone.setImageResource(R.drawable.switch_on);
						m_bIsAlarmToneIsOn = true;
					} else {
						m_ivAlarmTone.setImageResource(R.drawable.switch_off);
						m_bIsAlarmToneIsOn = false;
					}
					break;
				case R.id.iv_upload_rd:
					if (!m_bIsUploadRdIsOn) {
						m_ivUploadRd.setImageResource(R.drawable.switch_on);
						m_bIsUploadRdIsOn = true;
					} else {
						m_ivUploadRd.setImageResource(R.drawable.switch_off);
						m_bIsUploadRdIsOn = false;
					}
					break;
				case R.id.iv_dev_link_status:
					if (!m_bIsDevLinkStatus) {
						m_ivDevLinkStatus.setImageResource(R.drawable.switch_on);
						m_bIsDevLinkStatus = true;
					} else {
						m_ivDevLinkStatus.setImageResource(R.drawable.switch_off);
						m_bIsDevLinkStatus = false;
					}
					break;
				// The commit button sends the edit request using the current field values.
				case R.id.btn_right:
					reqEditDevInfo();
					break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_edit_add_peripheral_dev_info);
		setTitle(R.string.edit_dev_info);
		setBackButton();

		Intent it = getIntent();
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		m_s64DevType = it.getLongExtra("IT_DEV_TYPE", 0);
		// Channel count of the host. It sizes the record-channel spinner, and its value doubles as
		// the "unbound" position.
		m_s32DevChs = it.getIntExtra("IT_DEV_CH", 1);
		m_strDevName = it.getStringExtra("Name");
		m_s32DevType = it.getIntExtra("DevType", 0);
		m_s32DevNo = it.getIntExtra("DevNo", 0);
		// The defaults below apply when the caller leaves an extra out. An area of 1 is the same
		// fallback used when "not selected" is chosen.
		m_s32SelectArea = it.getIntExtra("AreaNo", 1);
		m_s32AlarmType = it.getIntExtra("AlarmType", 2);
		m_s32AlarmTone = it.getIntExtra("AlarmTone", 0);
		m_s32UploadRd = it.getIntExtra("UploadRd", 0);
		// 级联
		m_s32LinkDevNo = it.getIntExtra("LinkDevNo", 0);
		m_s32LinkSubDevIndex = it.getIntExtra("LinkDevIndex", 0);
		m_s32LinkStatus = it.getIntExtra("LinkStatus", 0);
		m_s32LinkSceneNo = it.getIntExtra("LinkSceneNo", 0);
		// Only a 3536d host editing a security-type device gets the detection link, group and time
		// fields. Their extras are read only in that case.
		m_bIs3536dSecurityDev = DeviceUtil.checkIs3536d(m_s64DevType)
				&& SmartHomeDefined.checkIsSecurityDev(m_s32DevType) ? true : false;
		if (m_bIs3536dSecurityDev) {
			m_s32LinkDetectionNo = it.getIntExtra("LinkDetectionNo", 0);
			m_s32LinkGroupNo = it.getIntExtra("LinkGroupNo", 0);
			m_s32LinkTime = it.getIntExtra("LinkTime", 0);
		}
		// Valid channels are 0 to chs-1. Any other value, or a value above 0x3F, becomes chs, the
		// "unbound" entry. Example: with 4 channels, a RecordCh of 7 becomes 4.
		m_s32RecordCh = it.getIntExtra("RecordCh", m_s32DevChs);
		if (m_s32RecordCh > 0x3F || m_s32RecordCh < 0 || m_s32RecordCh > (m_s32DevChs - 1)) {
			m_s32RecordCh = m_s32DevChs;
		}

		// Unlike the area and scene lists, these two get their placeholder when the first DevList
		// page arrives.
		m_listMapDev = new ArrayList<HashMap<String, Object>>();
		m_listMapSecurityDev = new ArrayList<HashMap<String, Object>>();

		m_listArea = new ArrayList<AreaInfo>();
		m_listArea.add(new AreaInfo());

		// fortune3 场景
		m_listScene = new ArrayList<>();
		m_listScene.add(new Fortune3SceneInfo());

		initView();
		// The handler must be registered before the first request so its reply is not missed. It
		// is registered again in onResume.
		NetManage.getSingleton().registerHandler(m_handler);
		// Starts the reply chain. Its reply shows the SMS options and, on SIA hosts, requests the
		// area list.
		reqDevAttr(m_s32DevNo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again after the activity returns to the foreground, so replies keep reaching
		// this screen's handler.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	private void initView() {
		m_dialogWait = new LoadingDialog(MaEditPeripheralDevInfoActivity.this);
		RadioGroup group = (RadioGroup) findViewById(R.id.rg_alarm_type);
		group.setOnCheckedChangeListener(m_onCheckedChangeListener);
		m_etDevName = (EditText) findViewById(R.id.et_dev_name);
		m_ivAlarmTone = (ImageView) ViewUtil.setViewListener(this, R.id.iv_alarmtone, m_onClickListener);
		m_ivUploadRd = (ImageView) ViewUtil.setViewListener(this, R.id.iv_upload_rd, m_onClickListener);
		m_ivDevLinkStatus = (ImageView) ViewUtil.setViewListener(this, R.id.iv_dev_link_status, m_onClickListener);
		Spinner spinnerRecord = (Spinner) findViewById(R.id.spinner);
		m_arraySendAlarmType = getResources().getStringArray(R.array.SendAlarmType);

		Button confirm = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		confirm.setVisibility(View.VISIBLE);
		confirm.setText(R.string.all_commit);
		m_etDevName.setText(m_strDevName);

		// An alarm type past the end of the array falls back to index 2, so m_strAlarmType can be
		// read below.
		if (m_s32AlarmType > (m_arraySendAlarmType.length - 1)) {
			m_s32AlarmType = 2;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			if (m_s32AlarmType == i) {
				((RadioButton) group.getChildAt(i)).setChecked(true);
			}
		}
		m_strAlarmType = m_arraySendAlarmType[m_s32AlarmType];

		// A value of 1 means on. Any other value, including the default 0, shows the switch as
		// off.
		m_bIsAlarmToneIsOn = m_s32AlarmTone == 1 ? true : false;
		m_ivAlarmTone.setImageResource(m_bIsAlarmToneIsOn ? R.drawable.switch_on : R.drawable.switch_off);
		m_bIsUploadRdIsOn = m_s32UploadRd == 1 ? true : false;
		m_ivUploadRd.setImageResource(m_bIsUploadRdIsOn ? R.drawable.switch_on : R.drawable.switch_off);
		m_bIsDevLinkStatus = m_s32LinkStatus == 1 ? true : false;
		m_ivDevLinkStatus.setImageResource(m_bIsDevLinkStatus ? R.drawable.switch_on : R.drawable.switch_off);

		// spinner
		String[] arraySpinner = new String[m_s32DevChs + 1];
		// Example: with 3 channels the entries are "CH1", "CH2", "CH3", then "unbound" at position
		// 3. The position is stored directly as the channel index.
		for (int i = 0; i < m_s32DevChs; i++) {
			arraySpinner[i] = "CH" + (i + 1);
		}
		arraySpinner[m_s32DevChs] = getString(R.string.setting_unbounded);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(MaEditPeripheralDevInfoActivity.this,
				android.R.layout.simple_spinner_item, arraySpinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerRecord.setAdapter(adapter);
		spinnerRecord.setSelection(m_s32RecordCh);
		spinnerRecord.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				m_s32RecordCh = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		LinearLayout llFortune3Fun = (LinearLayout) findViewById(R.id.ll_fortune3_features);

		m_spinnerArea = (Spinner) findViewById(R.id.spinner_dev_area);
		m_spinnerLinkDevNo = (Spinner) findViewById(R.id.spinner_link_dev_no);
		m_spinnerLinkSubDevIndex = (Spinner) findViewById(R.id.spinner_link_sub_dev_index);
		m_spinnerLinkScene = (Spinner) findViewById(R.id.spinner_link_scene);
		// Hosts that are not SIA hide the whole link, area and scene section and never request
		// those lists.
		if (DeviceUtil.checkIsSia(m_s64DevType)) {
			initAreaSpinner();
			initLinkDevNoSpinner();
			initLinkSubDevIndexSpinner();
		} else {
			llFortune3Fun.setVisibility(View.GONE);
		}
		m_spinnerSms = (Spinner) findViewById(R.id.spinner_sms);
		m_spinnerTel = (Spinner) findViewById(R.id.spinner_tel);

		if (m_bIs3536dSecurityDev) {
			findViewById(R.id.ll_3536d).setVisibility(View.VISIBLE);
			m_spinnerLinkDetectionNo = (Spinner) findViewById(R.id.spinner_link_detection_no);
			m_spinnerLinkGroupNo = (Spinner) findViewById(R.id.spinner_link_group_no);
			// The group spinner offers 0 to 7 and the time spinner 0 to 99. For both, the spinner
			// position is the value sent, and the saved value is used directly as the start
			// position.
			String[] arrayGroup = new String[8];
			for (int i = 0; i < arrayGroup.length; i++) {
				arrayGroup[i] = String.valueOf(i);
			}
			ArrayAdapter<String> adapterGroup = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayGroup);
			adapterGroup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_spinnerLinkGroupNo.setAdapter(adapterGroup);
			m_spinnerLinkGroupNo.setSelection(m_s32LinkGroupNo);

			m_spinnerLinkTime = (Spinner) findViewById(R.id.spinner_link_time);
			String[] arrayTime = new String[100];
			for (int i = 0; i < arrayTime.length; i++) {
				arrayTime[i] = String.valueOf(i);
			}
			ArrayAdapter<String> adapterTime = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayTime);
			adapterTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_spinnerLinkTime.setAdapter(adapterTime);
			m_spinnerLinkTime.setSelection(m_s32LinkTime);
		}

	}

	/**
	 * Shows only "not selected" until the AreaList reply replaces the adapter.
	 */
	private void initAreaSpinner() {
		String[] arraySpinner = new String[1];
		arraySpinner[0] = getString(R.string.all_no_select);
		ArrayAdapter<String> adapterArea = new ArrayAdapter<String>(MaEditPeripheralDevInfoActivity.this,
				android.R.layout.simple_spinner_item, arraySpinner);
		adapterArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinnerArea.setAdapter(adapterArea);
	}

	/**
	 * Placeholder adapter for the link-device spinner until the device list has been fully paged
	 * in.
	 */
	private void initLinkDevNoSpinner() {
		String[] arraySpinner = new String[1];
		arraySpinner[0] = getString(R.string.all_no_select);
		ArrayAdapter<String> adapterArea = new ArrayAdapter<String>(MaEditPeripheralDevInfoActivity.this,
				android.R.layout.simple_spinner_item, arraySpinner);
		adapterArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinnerLinkDevNo.setAdapter(adapterArea);
	}

	/**
	 * Resets the sub-device spinner to its single "not selected" entry. It is used at start-up and
	 * whenever no link device is chosen.
	 */
	private void initLinkSubDevIndexSpinner() {
		String[] arraySpinner = new String[1];
		arraySpinner[0] = getString(R.string.all_no_select);
		ArrayAdapter<String> adapterArea = new ArrayAdapter<String>(MaEditPeripheralDevInfoActivity.this,
				android.R.layout.simple_spinner_item, arraySpinner);
		adapterArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinnerLinkSubDevIndex.setAdapter(adapterArea);
	}

	/**
	 * Requests one page of scenes starting at the given offset. The SceneList branch of the
	 * handler keeps asking until the count reaches Total.
	 */
	private void reqSceneList(int s32Offset) {
		HashMap<String, String> map = new HashMap<>();
		map.put("Offset", XmlDevice.setS32Value(s32Offset));
		byte[] sendByte = XmlDevice.setSimplePara(m_strDevId, "Home", "SceneList", map, new String[] {"Ln", "Total", "Offset"});
		NetManage.getSingleton().reqTap(sendByte, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * Requests areas from offset 0. Its reply is read without paging.
	 */
	private void reqAreaList() {
		HashMap<String, String> map = new HashMap<>();
		map.put("Offset", XmlDevice.setS32Value(0));
		byte[] sendByte =
				XmlDevice.setSimplePara(m_strDevId, "Home", "AreaList", map, new String[] {"Total", "Ln", "Offset"});
		NetManage.getSingleton().reqTap(sendByte, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * Requests attributes of the device being edited. The reply's SmsMode node decides whether SMS
	 * and phone modes are shown and sent.
	 */
	private void reqDevAttr(int s32DevNo) {
		HashMap<String, String> map = new HashMap<>();
		map.put("DevNo", XmlDevice.setS32Value(s32DevNo));
		byte[] sendByte = XmlDevice.setSimplePara(m_strDevId, "Home", "GetDevAttr", map);
		NetManage.getSingleton().reqTap(sendByte, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * 请求编辑外围设备
	 */
	private void reqEditDevInfo() {
		// The dialog is dismissed when the EditDev reply arrives. It stays up if no reply comes.
		m_dialogWait.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
		map.put("Name", XmlDevice.setStrValue(m_etDevName.getText().toString()));
		map.put("AreaNo", XmlDevice.setS32Value(m_s32SelectArea));
		map.put("AlarmType", m_strAlarmType);
		map.put("LinkDevNo", XmlDevice.setS32Value(m_s32LinkDevNo));
		map.put("LinkDevIndex", XmlDevice.setS32Value(m_s32LinkSubDevIndex));
		// The scene number is encoded with setU32Value, while the other numbers go through
		// setS32Value.
		map.put("LinkSceneNo", XmlDevice.setU32Value(m_s32LinkSceneNo));
		// Position chs is the "unbound" entry and is sent as 255. Any other position is sent as
		// the channel index.
		if (m_s32RecordCh == m_s32DevChs) {
			map.put("RecordCh", XmlDevice.setS32Value(255));
		} else {
			map.put("RecordCh", XmlDevice.setS32Value(m_s32RecordCh));
		}
		if (m_bIsAlarmToneIsOn) {
			map.put("AlarmTone", "TYP,TONE|1");
		} else {
			map.put("AlarmTone", "TYP,MUTE|0");
		}

		if (m_bIsUploadRdIsOn) {
			map.put("UploadRd", "TYP,ON|1");
		} else {
			map.put("UploadRd", "TYP,OFF|0");
		}
		// The link switch sends 1 when on and 2 when off.
		if (m_bIsDevLinkStatus) {
			map.put("LinkStatus", XmlDevice.setS32Value(1));
		} else {
			map.put("LinkStatus", XmlDevice.setS32Value(2));
		}

		// SMS and phone modes are sent as the spinner positions, but only when GetDevAttr reported
		// SmsMode support.
		if (m_bIsHacSms) {
			map.put("SmsMode", XmlDevice.setS32Value(m_spinnerSms.getSelectedItemPosition()));
			map.put("TelMode", XmlDevice.setS32Value(m_spinnerTel.getSelectedItemPosition()));
		}

		if (m_bIs3536dSecurityDev) {
			// Position 0 sends detection device 0. Any other position sends the raw DevNo string
			// from the security-device map, without setS32Value.
			if (m_spinnerLinkDetectionNo.getSelectedItemPosition() == 0) {
				map.put("LinkDetectionNo", XmlDevice.setS32Value(0));
			} else {
				map.put("LinkDetectionNo", (String) m_listMapSecurityDev.get(m_spinnerLinkDetectionNo.getSelectedItemPosition()).get("DevNo"));
			}

			map.put("LinkGroupNo", XmlDevice.setS32Value(m_spinnerLinkGroupNo.getSelectedItemPosition()));
			map.put("LinkTime", XmlDevice.setS32Value(m_spinnerLinkTime.getSelectedItemPosition()));
		}

		byte[] sendByte = XmlDevice.setSimplePara(m_strDevId, "Home", "EditDev", map);
		NetManage.getSingleton().reqTap(sendByte, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * 判断设备是否支持短信功能
	 */
	private boolean isHadSms(Document document) {
		// Support is judged by whether Root/Home/GetDevAttr/SmsMode exists. Its value is not
		// checked. An XPath error is logged and counts as not supported.
		XPath xPath = XPathFactory.newInstance().newXPath();
		Node nodePassWord = null;
		try {
			nodePassWord = (Node) xPath.evaluate("/Root/Home/GetDevAttr/SmsMode", document, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return nodePassWord != null ? true : false;
	}

	/**
	 * 获取列表起始偏移
	 */
	private int getOffset(Document document) {
		// Reads Root/Home/DevList/Offset. A missing node or an XPath error gives 0, which the
		// handler treats as the start of a new listing.
		int s32Offset = 0;
		XPath xPath = XPathFactory.newInstance().newXPath();
		Node nodePassWord = null;
		try {
			nodePassWord = (Node) xPath.evaluate("/Root/Home/DevList/Offset", document, XPathConstants.NODE);
			if (nodePassWord != null) {
				return XmlDevice.getResultInt(nodePassWord);
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}

		return s32Offset;
	}

	/**
	 * Reads Root/Home/DevList/Total, giving 0 when the node is missing. A Total of 0 ends the
	 * paging after the current page.
	 */
	private int getTotal(Document document) {
		int s32Offset = 0;
		XPath xPath = XPathFactory.newInstance().newXPath();
		Node nodePassWord = null;
		try {
			nodePassWord = (Node) xPath.evaluate("/Root/Home/DevList/Total", document, XPathConstants.NODE);
			if (nodePassWord != null) {
				return XmlDevice.getResultInt(nodePassWord);
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return s32Offset;
	}

	/**
	 * 请求设备列表
	 */
	private void reqDeviceList(int s32Offset) {
		// The wait dialog opens on every page request and is dismissed as each DevList reply
		// arrives.
		m_dialogWait.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Offset", XmlDevice.setS32Value(s32Offset));

		byte[] sendByte = XmlDevice.setSimplePara(m_strDevId, "Home", "DevList", map, new String[] {"Total", "Ln", "Offset"});
		NetManage.getSingleton().reqTap(sendByte, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * One row of the AreaList reply. areaNo is what gets sent as AreaNo, and type and alarmStatus
	 * are stored but not read on this screen.
	 */
	public class AreaInfo {
		public int areaNo;
		public int type;
		public int alarmStatus;
		public String name;
	}

}
