/*
 * Shows one alarm panel's arm state, temperature and signal strength, and lets the user arm,
 * stay-arm, disarm, clear, raise an emergency alarm or open related screens. Every request goes
 * out through NetManage.reqTap, and every reply comes back to m_handler as a CMD_XML message that
 * is routed by its last label. Arm, disarm, clear and host-alarm requests start a loading
 * animation and a 15-second timer through changeState. A reply, or the timer's CMD_TIME_OUT
 * message, closes both again. The state a click asks for is kept in m_s32AlarmStateTemp and is
 * copied into m_s32AlarmState only when the reply reports success. Old panels use
 * "Pat"/SetAlarmState with numeric codes, and the others use "Host"/SetAlarmStatus with text
 * codes.
 */
package com.activity.panel.b2c;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaHiFiSwitchSettingActivity;
import com.activity.defense.MaRelateVideoActivity;
import com.activity.panel.SettingBypassActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingSmartSwitchActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class MaB2cIndexNewActivity extends MaBaseActivity {
	private ImageView m_ivDefense;
	private TextView m_tvDefense;
	private TextView m_tvDefenseInfo;
	private TextView m_tvTemperature;
	private LinearLayout m_llRoot;
	private Button m_btnClear;
	private Button m_btnAlarmLog;
	private Button m_btnVideo;
	private Button m_btnSwitch;
	private Button m_btnBypass;
	private Button m_btnSos;
	private ImageView m_ivLoading;
	
	private ImageView m_ivGsm;
	private ImageView m_ivWifi;
	
	private String m_strDevId;// 设备ID
	private long m_s64DevType;// 设备类型
	/**
	 * This is the confirmed state. setDevStateUI draws 1 as disarm, 2 as stay and 3 as arm, and
	 * any other value as unknown.
	 */
	private int m_s32AlarmState;// 当前设备布防状态
	private String tv_title_text;// 标题栏文本
	private TextView tvDevAlias;// 标题栏文本
	
	// 超时计时变量
	private Timer m_timer;
	/**
	 * Both fields are null when no command is pending, and changeState always replaces them as a
	 * pair.
	 */
	private TimeoutTask m_timeoutTask;

	private AnimationDrawable m_loadAnim;// 加载动画

	/**
	 * Holds the target state of the last defense click until the reply arrives; setDevStateUI also
	 * overwrites it with whatever state it draws.
	 */
	private int m_s32AlarmStateTemp;// 临时新设备布防状态
	
	private boolean m_bIsTotal;// 是否只获取IPC总数
	private int m_s32Total;// IPC 总数
	private List<HashMap<String, Object>> m_hmIpcData;// IPC信息链表
	/**
	 * Chooses which of the two command protocols every arm, disarm and clear request uses.
	 */
	private boolean m_bIsOldPanel;
	/**
	 * True when the stored server version is above 1002; sendAppAlarm then sends its alarm time as
	 * UTC instead of local time.
	 */
	private boolean m_bIsUtcDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_index_new);
		// The handler is registered before the temperature request at the end of onCreate, so that
		// reply can be dispatched here.
		NetManage.getSingleton().registerHandler(m_handler);
		
		Intent intent = getIntent();
		// The launching intent must carry an IT_HMDATA map; DevId, DevType, AlarmState and
		// DevAlias are all read from it.
		@SuppressWarnings("unchecked")
		HashMap<String, String> hmData = (HashMap<String, String>) intent
				.getSerializableExtra("IT_HMDATA");
		m_strDevId = hmData.get("DevId");
		m_s64DevType = XmlDevice
				.changeStrToS64(hmData.get("DevType"));
		m_s32AlarmState = XmlDevice
				.changeStrToS32(hmData.get("AlarmState"));
		// Only the presence of the key matters, not its value; a screen opened with it never shows
		// the settings icon.
		boolean bFromAccount = hmData.containsKey("FromAccount");// 是否带有FromAccount标记
		
		m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
		m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
		TextView tvDevId = (TextView) findViewById(R.id.tv_dev_id);
		tvDevAlias = (TextView) findViewById(R.id.tv_dev_Alias);
		m_tvTemperature = (TextView) findViewById(R.id.tv_temperature);
		tvDevAlias.setText(hmData.get("DevAlias"));
		// The alias text is passed on to the settings screen as IT_NEXT_BACK.
		tv_title_text = tvDevAlias.getText().toString();
		m_tvDefense = (TextView) findViewById(R.id.tv_defense);
		m_tvDefenseInfo = (TextView) findViewById(R.id.tv_defense_info);
		m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
		// The image is cleared so only the background drawable shows; that background is the
		// AnimationDrawable started by changeState(ConstantDefined.LOADING_ANIM_SHOW).
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		View ivSetting = ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener);
		// INVISIBLE rather than GONE keeps the icon's space in the title bar when permission code
		// 66 fails or the screen came from an account.
		ivSetting.setVisibility(!bFromAccount && JurisdictionUtil.checkJurisdictionCode(66) ? View.VISIBLE : View.INVISIBLE);
		ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onDefenseClickListener);
		m_btnClear = ButtonUtil.setButtonListener(this, R.id.btn_clear, m_onClickListener);
		m_btnAlarmLog = ButtonUtil.setButtonListener(this, R.id.btn_alarm_log, m_onClickListener);
		m_btnVideo = ButtonUtil.setButtonListener(this, R.id.btn_video, m_onClickListener);
		m_btnSwitch = ButtonUtil.setButtonListener(this, R.id.btn_switch, m_onClickListener);
		m_btnBypass = ButtonUtil.setButtonListener(this, R.id.btn_bypass, m_onClickListener);
		m_btnSos = ButtonUtil.setButtonListener(this, R.id.btn_sos, m_onClickListener);
		
		m_ivGsm = (ImageView)findViewById(R.id.iv_gsm);
		m_ivWifi = (ImageView)findViewById(R.id.iv_wifi);
		
		tvDevId.setText(m_strDevId);
		// Draws the state carried by the intent before any reply, and through setDevStateUI also
		// seeds m_s32AlarmStateTemp with it.
		setDevStateUI(m_s32AlarmState);
		registerBroadcastReceiver();
		m_bIsOldPanel = DeviceUtil.checkIsOldPanel(m_strDevId, m_s64DevType);
		
		reqGetTemperature();// 请求设备的温度信息
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		// Only WiFi/GSM 66 panels are asked for signal strength, and they are asked again each
		// time the screen comes to the front; for other panels the icons keep their layout
		// defaults.
		if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
			reqGetSignal();
		}
		super.onResume();
	}

	/**
	 * 请求设备温度
	 */
	private void reqGetTemperature() {
		// The reply is handled in the GetTemperature branch of m_handler.
		byte[] out = XmlDevice.setSimplePara(m_strDevId, "Host", "GetTemperature", new String[]{"Temperature"});
		NetManage.getSingleton().reqTap(out, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * 请求信号强度
	 */
	private void reqGetSignal() {
		// The reply is handled in the GetSignal branch of m_handler, which passes both levels to
		// updateSignal.
		byte[] out = XmlDevice.setSimplePara(m_strDevId, "Host", "GetSignal", new String[]{"Wifi","Gsm"});
		NetManage.getSingleton().reqTap(out, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * 初始化List数据并请求
	 */
	private void reqGetRelateIpcListInfo() {
		// Builds one of two requests. With m_bIsTotal set it asks only for the count, using -1 for
		// both indexes; otherwise it asks for the range 0 to m_s32Total. For example, a total of 5
		// gives Index0 0 and Index1 5.
		HashMap<String, String> in = new HashMap<String,String>();
		in.put("Token", XmlDevice.setStrValue("APP"));
		in.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		in.put("DevId", XmlDevice.setStrValue(m_strDevId));
		in.put("ReqType", XmlDevice.setS32Value(0));
		if (m_bIsTotal) {
			in.put("IsOnlyTotal", XmlDevice.setS32Value(1));
			in.put("Index0", XmlDevice.setS32Value(-1));
			in.put("Index1", XmlDevice.setS32Value(-1));
		} else {
			in.put("IsOnlyTotal", XmlDevice.setS32Value(0));
			in.put("Index0", XmlDevice.setS32Value(0));
			in.put("Index1", XmlDevice.setS32Value(m_s32Total));
		}
		byte[] out = XmlDevice.setSimplePara("Pat", "GetRelateIpcList", in);
		NetManage.getSingleton().reqTap(out, TapDefined.CMD_GET_RELATE_IPC_LIST);
	}

	/**
	 * 设置设备状态UI
	 * @param s32State 设备状态
	 */
	private void setDevStateUI(int s32State) {
		m_s32AlarmStateTemp = s32State;
		// Each case sets the icon, the label, the root background and a matching selector on all
		// six buttons. Any value other than 1, 2 or 3, including -1, falls to the unknown look.
		switch (s32State) {
			case 1:// 撤防
				m_ivDefense.setImageResource(R.drawable.index_disarm);
				m_tvDefense.setText(R.string.all_status_disarm);
				m_llRoot.setBackgroundResource(R.color.bg_disarm);
				m_btnClear
						.setBackgroundResource(R.drawable.selector_btn_color_disarm);
				m_btnAlarmLog
						.setBackgroundResource(R.drawable.selector_btn_color_disarm);
				m_btnVideo
						.setBackgroundResource(R.drawable.selector_btn_color_disarm);
				m_btnSwitch
						.setBackgroundResource(R.drawable.selector_btn_color_disarm);
				m_btnBypass
						.setBackgroundResource(R.drawable.selector_btn_color_disarm);
				m_btnSos
						.setBackgroundResource(R.drawable.selector_btn_color_disarm);
				m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
	
				break;
			case 3:// 布防
				m_ivDefense.setImageResource(R.drawable.index_arm);
				m_tvDefense.setText(R.string.all_status_arm);
				m_llRoot.setBackgroundResource(R.color.bg_arm);
				m_btnClear
						.setBackgroundResource(R.drawable.selector_btn_color_arm);
				m_btnAlarmLog
						.setBackgroundResource(R.drawable.selector_btn_color_arm);
				m_btnVideo
						.setBackgroundResource(R.drawable.selector_btn_color_arm);
				m_btnSwitch
						.setBackgroundResource(R.drawable.selector_btn_color_arm);
				m_btnBypass
						.setBackgroundResource(R.drawable.selector_btn_color_arm);
				m_btnSos
						.setBackgroundResource(R.drawable.selector_btn_color_arm);
				m_tvDefenseInfo.setText(R.string.alarm_info_arm);
	
				break;
			case 2:// 留守
				m_ivDefense.setImageResource(R.drawable.index_stay);
				m_tvDefense.setText(R.string.all_status_stay);
				m_llRoot.setBackgroundResource(R.color.bg_stay);
				m_btnClear
						.setBackgroundResource(R.drawable.selector_btn_color_stay);
				m_btnAlarmLog
						.setBackgroundResource(R.drawable.selector_btn_color_stay);
				m_btnVideo
						.setBackgroundResource(R.drawable.selector_btn_color_stay);
				m_btnSwitch
						.setBackgroundResource(R.drawable.selector_btn_color_stay);
				m_btnBypass
						.setBackgroundResource(R.drawable.selector_btn_color_stay);
				m_btnSos
						.setBackgroundResource(R.drawable.selector_btn_color_stay);
				m_tvDefenseInfo.setText(R.string.alarm_info_home);
	
				break;
			default:
				m_ivDefense.setImageResource(R.drawable.index_unknow);
				m_tvDefense.setText(R.string.all_state_unknow);
				m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
				m_btnClear
						.setBackgroundResource(R.drawable.selector_btn_color_unknow);
				m_btnAlarmLog
						.setBackgroundResource(R.drawable.selector_btn_color_unknow);
				m_btnVideo
						.setBackgroundResource(R.drawable.selector_btn_color_unknow);
				m_btnSwitch
						.setBackgroundResource(R.drawable.selector_btn_color_unknow);
				m_btnBypass
						.setBackgroundResource(R.drawable.selector_btn_color_unknow);
				m_btnSos
						.setBackgroundResource(R.drawable.selector_btn_color_unknow);
				m_tvDefenseInfo.setText(R.string.all_state_unknow);
				break;
		}
	}

	View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String str = null;
			int s32State = -1;
			// For old panels the code sent (SEND_STATUS_*) differs from the state recorded
			// (STATUS_*), and both are set together.
			if (m_bIsOldPanel) {
				switch (v.getId()) {
					case R.id.ll_leaveDefense:
						s32State = TapDefined.SEND_STATUS_ARM;
						m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
						break;
					case R.id.ll_stayDefense:
						// Stay is refused while the confirmed state is armed. A fail toast is
						// shown and no request or loading is started.
						if (m_s32AlarmState != TapDefined.STATUS_ARM) {
							s32State = TapDefined.SEND_STATUS_STAY;
							m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
						} else {
							ToastUtil.showTips(getString(R.string.all_ctrl_fail));
							return;
						}
						break;
					case R.id.ll_cancelDefense:
						s32State = TapDefined.SEND_STATUS_DISARM;
						m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
						break;
				}
	
				// An unmatched view id leaves -1, so nothing is sent and no timer starts.
				if (s32State == -1)
					return;
				HashMap<String, String> in = new HashMap<String, String>();
				in.put("DevId", XmlDevice.setStrValue(m_strDevId));
				in.put("Area", XmlDevice.setS32Value(0));
				in.put("State", XmlDevice.setS32Value(s32State));
				byte[] xml = XmlDevice.setSimplePara("Pat",
						"SetAlarmState", in);
				NetManage.getSingleton().reqTap(xml, TapDefined.CMD_SET_ALARM_STATE);
			} else {
				switch (v.getId()) {
					case R.id.ll_leaveDefense:
						// New-protocol commands are text of the form "TYP,<name>|<code>", sent as
						// the DevStatus field of SetAlarmStatus.
						str = "TYP,ARM|0";
						m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
						break;
					case R.id.ll_stayDefense:
						if (m_s32AlarmState != TapDefined.STATUS_ARM) {
							str = "TYP,STAY|2";
							m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
						} else {
							ToastUtil.showTips(getString(R.string.all_ctrl_fail));
							return;
						}
						break;
					case R.id.ll_cancelDefense:
						str = "TYP,DISARM|1";
						m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
						break;
				}
	
				if (str == null)
					return;
				HashMap<String, String> in = new HashMap<String, String>();
				in.put("DevStatus", str);
				byte[] out = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", in);
				NetManage.getSingleton().reqTap(out, MsgDefined.CMD_CMS_SMART_CMD);
			}
			
			// The loading animation and timeout start only after a request was actually sent,
			// because the early returns above skip this line.
			changeState(ConstantDefined.LOADING_ANIM_SHOW);// 开启加载及超时计时
		}
	};

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			byte[] xml;
			HashMap<String, String> in;
			switch (v.getId()) {
				case R.id.iv_back:
					finish();
					break;
				case R.id.iv_setting:
					Intent it = null;
					// The settings screen is chosen by panel family: 65, then 66, then a generic
					// screen. All three get the same three extras.
					if (DeviceUtil.checkIsWiFiGsm65Panel(m_s64DevType)) {
						it = new Intent(MaB2cIndexNewActivity.this,
								MaWiFiGsm65SettingActivity.class);
					} else if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
						it = new Intent(MaB2cIndexNewActivity.this,
								MaWiFiGsm66SettingActivity.class);
					} else {
						it = new Intent(MaB2cIndexNewActivity.this,
								MaB2cIndexSettingActivity.class);
					}
					it.putExtra("IT_DEV_ID", m_strDevId);
					it.putExtra("IT_NEXT_BACK", tv_title_text);
					it.putExtra("IT_DEV_TYPE", m_s64DevType);
					startActivity(it);
					break;
				case R.id.btn_clear:
					// Uses the same two protocols as the defense buttons but leaves
					// m_s32AlarmStateTemp untouched. The success branch in m_handler then commits
					// whatever value it already holds.
					if (m_bIsOldPanel) {
						in = new HashMap<String, String>();
						in.put("DevId", XmlDevice.setStrValue(m_strDevId));
						in.put("Area", XmlDevice.setS32Value(0));
						in.put("State", XmlDevice.setS32Value(TapDefined.SEND_STATUS_CLEAR));
						xml = XmlDevice.setSimplePara("Pat",
								"SetAlarmState", in);
						NetManage.getSingleton().reqTap(xml, TapDefined.CMD_SET_ALARM_STATE);
					} else {
						in = new HashMap<String, String>();
						in.put("DevStatus", "TYP,CLEAR|3");
						xml = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", in);
						NetManage.getSingleton().reqTap(xml, MsgDefined.CMD_CMS_SMART_CMD);
					}
					
					changeState(ConstantDefined.LOADING_ANIM_SHOW);// 开启加载及超时计时
					break;
				case R.id.btn_alarm_log:
					it = new Intent(MaB2cIndexNewActivity.this,
							SettingPanelLogActivity.class);
					it.putExtra("IT_DEV_TYPE", m_s64DevType);
					it.putExtra("IT_DEV_ID", m_strDevId);
	
					startActivity(it);
					break;
				case R.id.btn_video:
					it = new Intent(MaB2cIndexNewActivity.this,
							MaRelateVideoActivity.class);
					it.putExtra("IT_DEV_TYPE", m_s64DevType);
					it.putExtra("IT_DEV_ID", m_strDevId);
					startActivity(it);
					break;
				case R.id.btn_switch:
					// WiFi/GSM 66 panels open a different switch screen; both screens get the
					// device type and id.
					if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
						it = new Intent(MaB2cIndexNewActivity.this,
								MaHiFiSwitchSettingActivity.class);
					} else {
						it = new Intent(MaB2cIndexNewActivity.this,
								SettingSmartSwitchActivity.class);
					}
					it.putExtra("IT_DEV_TYPE", m_s64DevType);
					it.putExtra("IT_DEV_ID", m_strDevId);
					startActivity(it);
					break;
				case R.id.btn_bypass:
					it = new Intent(MaB2cIndexNewActivity.this,
							SettingBypassActivity.class);
					it.putExtra("IT_DEV_TYPE", m_s64DevType);
					it.putExtra("IT_DEV_ID", m_strDevId);
					startActivity(it);
					break;
				case R.id.btn_sos:
					// The SOS button sends nothing until the dialog is confirmed.
					showSureSosDialog();
					break;
			}
		}
	};
	/**
	 * The Handler is built in a field initializer without a Looper, so it uses the creating
	 * thread's looper, which is the UI thread. Returning false lets the Handler's own
	 * handleMessage run too, and that method is not overridden here.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@SuppressWarnings({"unchecked", "rawtypes"})
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument sd = (StructDocument) msg.obj;
				Document doc = sd.getDocument();
				// The reply type is the last label of the path. For example, labels ending in
				// "GetTemperature" select the temperature branch.
				String[] labs = sd.getArrayLabels();
				int length = labs.length;
				String dType = labs[length - 1];

				HashMap<String, String> hmThird = null;
				// Old-protocol and new-protocol replies share this branch, and so do clear
				// replies. Loading is dismissed first, so the timeout is cancelled whether the
				// reply reports success or failure.
				if ("SetAlarmStatus".equals(dType)
						|| "SetAlarmState".equals(dType)) {// 撤布防
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);// 关闭加载及超时计时
					if (XmlDevice.parseReqIsSuccess(doc, labs)) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						// Only a successful reply commits the pending state; on failure the screen
						// keeps showing the previous confirmed state.
						m_s32AlarmState = m_s32AlarmStateTemp;
						setDevStateUI(m_s32AlarmState);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if ("GetRelateIpcList".equals(dType)) {
					// This is the second half of reqGetRelateIpcListInfo's two-step request. A
					// count reply above 0 switches to list mode and asks for that many entries; a
					// count of 0 ends the exchange.
					if (XmlDevice.parseReqIsSuccess(doc, labs)) {
						if (m_bIsTotal) {
							hmThird = XmlDevice.parseThird(doc);
							m_s32Total = XmlDevice.getS32Value(hmThird
									.get("Total"));
							if (m_s32Total > 0) {
								m_bIsTotal = false;
								reqGetRelateIpcListInfo();
							}
						} else {
							// The list is rebuilt from scratch on every list reply.
							m_hmIpcData.clear();
							List<HashMap<String, String>> hmData = (List<HashMap<String, String>>) XmlDevice
									.parseLnList(doc, labs).get("Ln");
							for (HashMap<String, String> hm : hmData) {
								String ipcId = XmlDevice.getStrValue(hm
										.get("IpcId"));
								int channel = XmlDevice.getS32Value(hm
										.get("Channel"));
								// Entries with an empty id or a channel outside 0 to 62 are
								// skipped.
								if (TextUtils.isEmpty(ipcId) || channel <= -1 || channel >= 63) {
									continue;
								}
								boolean result = false;
								for (HashMap<String, Object> hmIpc : m_hmIpcData) {
									String ipcIdTemp = XmlDevice
											.getStrValue((String) hmIpc
													.get("IpcId"));
									int channelTemp = XmlDevice
											.getS32Value((String) hmIpc
													.get("Channel"));
		
									// An entry counts as a duplicate when its id ends with a
									// stored id and the channel is equal. Only the first such
									// entry is kept.
									if (ipcId.endsWith(ipcIdTemp)
											&& channel == channelTemp) {
										result = true;
										break;
									}
								}
								if (!result) {
									m_hmIpcData.add((HashMap) hm);
								}
							}
						}
					}
				} else if ("AppAlarm".equals(dType)) {// 一键报警结果
					// sendAppAlarm never starts the loading animation, so this branch only shows
					// the result toast.
					XmlDevice.showXmlResultToastTips(doc, labs);
				} else if ("GetTemperature".equals(dType)) {
					if (XmlDevice.parseReqIsSuccess(doc, labs)) {
						hmThird = XmlDevice.parseThird(doc);
						String temperature = XmlDevice.getStrValue(hmThird.get("Temperature"));
						if (!TextUtils.isEmpty(temperature)) {
							// U+2103 is the degree Celsius sign. An empty value leaves the
							// previous text in place.
							m_tvTemperature.setText(temperature + "\u2103");
						}
					}
				} else if ("EmergencyAlarm".equals(dType)) {
					// This branch pairs with sendHostAlarm, which started the loading animation
					// and timer.
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					XmlDevice.showXmlResultToastTips(doc, labs);
				} else if ("GetSignal".equals(dType)) {
					hmThird = XmlDevice.parseThird(doc);
					int gsm = XmlDevice.getS32Value(hmThird.get("Gsm"));
					int wifi = XmlDevice.getS32Value(hmThird.get("Wifi"));
					updateSignal(gsm, wifi);
				}
				break;
			// Posted by TimeoutTask when 15000 ms pass with no reply to a command that started
			// loading.
			case MsgDefined.CMD_TIME_OUT:
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				ToastUtil.showTips(R.string.all_network_timeout);// 网络请求超时...
				break;
			}
			return false;
		}
	});

	/**
	 * Asks for confirmation before an emergency alarm. The dialog cannot be closed by touching
	 * outside it, and cancel just closes it.
	 */
	private void showSureSosDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);// 提示对话框
		alertDialog.setTitle(R.string.all_tips);
		alertDialog.setMessage(R.string.recorder_one_key_alarm);
		alertDialog.setPositiveButton(R.string.all_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// WiFi/GSM 66 panels get a Host EmergencyAlarm command; all other panels
						// get a Pat AppAlarm carrying the user's details.
						if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
							sendHostAlarm();
						} else {
							sendAppAlarm();
						}
						dialog.dismiss();
					}
				});
		alertDialog.setNegativeButton(R.string.all_cancel, null);
		AlertDialog alert = alertDialog.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
	
	private void sendHostAlarm() {
		// Loading starts before the send. The EmergencyAlarm branch of m_handler or the timeout
		// ends it.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		byte[] out = XmlDevice.setSimplePara(m_strDevId, "Host", "EmergencyAlarm");
		NetManage.getSingleton().reqTap(out, MsgDefined.CMD_CMS_SMART_CMD);
	}

	private void sendAppAlarm() {
		HashMap<String, String> in = new HashMap<String, String>();
		in.put("Token", XmlDevice.setStrValue("APP"));
		in.put("ReqAccount",
				XmlDevice.setStrValue(MaApplication.getAccount()));
		in.put("UserDbId",
				XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
		in.put("UserType",
				XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
		in.put("UserAlias",
				XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
		in.put("DevId", XmlDevice.setStrValue(m_strDevId));
		in.put("AlarmTime", XmlDevice
				.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC() : DateUtil.getCurrentTime()));
		// AlarmEvent is a fixed value. This path starts no loading or timeout, and its result
		// arrives in the AppAlarm branch.
		in.put("AlarmEvent", XmlDevice.setStrValue("6666"));

		byte[] out = XmlDevice.setSimplePara("Pat",
				"AppAlarm", in);
		NetManage.getSingleton().reqTap(out, TapDefined.CMD_APP_ALARM);
	}

	private void updateSignal(int gsm, int wifi) {
		// Both icons are made visible first, so a level of 0 from an earlier reply (GONE) does not
		// stick.
		m_ivGsm.setVisibility(View.VISIBLE);
		m_ivWifi.setVisibility(View.VISIBLE);
		// Level 0 hides the GSM icon and 1 to 4 pick sign_11 to sign_14. Any other value, for
		// example 7 or -1, shows sign_15.
		switch (gsm) {
		case 0:
			m_ivGsm.setVisibility(View.GONE);
			break;
		case 1:
			m_ivGsm.setImageResource(R.drawable.sign_11);
			break;
		case 2:
			m_ivGsm.setImageResource(R.drawable.sign_12);
			break;
		case 3:
			m_ivGsm.setImageResource(R.drawable.sign_13);
			break;
		case 4:
			m_ivGsm.setImageResource(R.drawable.sign_14);
			break;
		default:
			m_ivGsm.setImageResource(R.drawable.sign_15);
			break;
		}

		// Level 0 hides the WiFi icon and 1 to 3 pick wifi_11 to wifi_13. Any other value shows
		// wifi_14.
		switch (wifi) {
		case 0:
			m_ivWifi.setVisibility(View.GONE);
			break;
		case 1:
			m_ivWifi.setImageResource(R.drawable.wifi_11);
			break;
		case 2:
			m_ivWifi.setImageResource(R.drawable.wifi_12);
			break;
		case 3:
			m_ivWifi.setImageResource(R.drawable.wifi_13);
			break;
		default:
			m_ivWifi.setImageResource(R.drawable.wifi_14);
			break;
		}
	}
	
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Applies a state pushed from elsewhere, but only for this device and only when the
			// status extra is present (-1 is the default when it is absent). It writes the
			// confirmed state directly, and setDevStateUI also resets the pending state.
			if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
				String devId = intent.getStringExtra("IT_DEV_ID");
				int s32Status = intent.getIntExtra("IT_ALARM_STATUS", -1);
				if (m_strDevId.equals(devId) && s32Status != -1) {
					m_s32AlarmState = s32Status;
					setDevStateUI(m_s32AlarmState);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (m_broadcastReceiver != null) {
			// Pairs with the registration done in onCreate through registerBroadcastReceiver.
			unregisterReceiver(m_broadcastReceiver);
		}
		if (m_timeoutTask != null) {
			// Cancels a pending timeout so its message is not posted after the screen is gone.
			stopTimeTask();// 关闭超时计时
		}
		super.onDestroy();
	}
	
	private void registerBroadcastReceiver() {
		String[] actions = new String[] {
				"ACTION_UPDATE_ALARM_STATUS"
			};
		BroadcastReceiverUtil.initBroadcastReceiver(this, actions, m_broadcastReceiver);
	}
	
	/**
	 * 改变页面状态
	 * @param s32State 1 显示加载并开启超时计时  2 隐藏加载并关闭超时计时
	 */
	private void changeState(int s32State) {
		// SHOW cancels any pending timer first, so every new command gets a full 15000 ms. A fresh
		// Timer is made each time because a cancelled java.util.Timer cannot schedule again.
		// DISMISS stops the animation, hides it and cancels the timer.
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			
			if (m_timeoutTask != null || m_timer != null) {
				stopTimeTask();// 关闭超时计时
			}
			m_timer = new Timer();
			m_timeoutTask = new TimeoutTask();
			m_timer.schedule(m_timeoutTask, 15000L);
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			stopTimeTask();// 关闭超时计时
			break;
		}
	}
	/**
	 * 停止超时计时
	 */
	private void stopTimeTask() {
		// Both fields are null-checked, so the call does nothing when no command is pending.
		// Setting them to null marks that no timeout is armed.
		if (m_timeoutTask != null) {
			m_timeoutTask.cancel();
			m_timeoutTask = null;
		}

		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
	}
	
	/**
	 * 超时任务TimerTask
	 * 
	 */
	class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
		}
	}
}
