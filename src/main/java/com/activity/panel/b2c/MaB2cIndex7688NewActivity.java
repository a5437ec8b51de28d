/*
 * Shows and changes the alarm state of one alarm panel whose id, type and alias arrive in the
 * IT_HMDATA extra, with eight selectable areas for some device types. Each action builds an XML
 * request through XmlDevice and sends it with NetManage.reqTap, and replies come back to
 * m_handler, which routes them by the reply's last label. SetArea, the host emergency alarm and
 * the GetArea request in onResume start a spinner and a 15-second timer through changeState. The
 * matching reply branch, or the timer's CMD_TIME_OUT message, dismisses the spinner. Area states
 * from GetArea replies are cached by index in m_saAreaAlarmState, and the selected index
 * m_s32SelectArea picks which state the header shows and which area each arm, stay, disarm or
 * clear command targets. Broadcasts naming the same device id trigger a fresh GetArea request.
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
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaHiFiSwitchSettingActivity;
import com.activity.defense.MaHostTalkbackActivity;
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

/**
 * 防区
 */
public class MaB2cIndex7688NewActivity extends MaBaseActivity {
	/**
	 * m_ivDefense is the header state icon repainted by setDevStateUI, and m_ivLoading hosts the
	 * loading animation that changeState starts and stops.
	 */
	private ImageView m_ivDefense, m_ivLoading;
	private TextView m_tvDefenseInfo, m_tvTemperature, m_tvDefense;
	private LinearLayout m_llRoot;
	private Button m_btnMore,m_btnClearAlarm;
	/**
	 * Taken from m_ivLoading's background in onCreate after that background is set to
	 * loading_anim, so start and stop here drive the spinner shown during requests.
	 */
	private AnimationDrawable m_loadAnim;
	/**
	 * Parsed from the DevType string in onCreate. The DeviceUtil checks on it choose the area
	 * row's visibility, the talkback button, the switch screen and the SOS route.
	 */
	private long m_s64DevType;
	private String m_strDevId;
	/**
	 * Maps an area index to the status value the device reported for it. The index is the entry's
	 * position in the GetArea reply list, and 0 to 7 match the eight buttons. Only the GetArea
	 * reply fills it, so an index the device never reported has no entry.
	 */
	private SparseArray<Integer> m_saAreaAlarmState;
	/**
	 * Starts at 0, so area 1 is highlighted on first show. It is sent as Pos in every SetArea
	 * request.
	 */
	private int m_s32SelectArea;
	//八防区
	private ImageButton m_ibtnArea1,m_ibtnArea2,m_ibtnArea3,m_ibtnArea4,m_ibtnArea5,m_ibtnArea6,m_ibtnArea7,m_ibtnArea8;
	/**
	 * Area indices, matching both the button order and the list positions in the GetArea reply.
	 */
	private final int AREA_1 = 0,
					AREA_2 = 1,
					AREA_3 = 2,
					AREA_4 = 3,
					AREA_5 = 4,
					AREA_6 = 5,
					AREA_7 = 6,
					AREA_8 = 7
					;
	/**
	 * Status codes sent as Status in SetArea and read back per area. CLEAR is only ever sent, and
	 * any read-back value other than the first three falls to the default branches of
	 * setDevStateUI and setImageStatus.
	 */
	private final int ALARM_STATUM_ARM = 0,
					ALARM_STATUM_DISARM = 1,
					ALARM_STATUM_STAY = 2,
					ALARM_STATUM_CLEAR = 3
			;
	
	/**
	 * Row holding the eight area buttons, made visible in onCreate only for Gsm4C and Gsm4D
	 * devices.
	 */
	private LinearLayout m_lyFra;
	/**
	 * Per-area status icons, set by setAreaStatus from the GetArea reply.
	 */
	private ImageView m_ivArea1,m_ivArea2,m_ivArea3,m_ivArea4,m_ivArea5,m_ivArea6,m_ivArea7,m_ivArea8;

	/**
	 * The pending timeout and its timer. At most one pair exists, because changeState cancels the
	 * old pair before scheduling a new one and stopTimeTask nulls both.
	 */
	private TimeoutTask m_timeoutTask;
	private Timer m_timer;
	/**
	 * Third-level XML labels of the area read and write commands. m_handler compares a reply's
	 * last label against them to route it.
	 */
	private String thirdLabelGet = "GetArea";
	private String thirdLabelSet = "SetArea";
	/**
	 * Chooses the AlarmTime format in sendAppAlarm and is fixed once in onCreate.
	 */
	private boolean m_bIsUtcDate;
	
	/**
	 * Requires the IT_HMDATA map to hold DevId, DevType and DevAlias, because all three are read
	 * straight away. A FromAccount key marks a sub-account. After binding views and listeners,
	 * onCreate registers the refresh receiver and sends a temperature request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_index_7688_new);
		// Registered here and again in onResume, so replies reach m_handler while the activity is
		// shown.
		NetManage.getSingleton().registerHandler(m_handler);
		
		HashMap<String, Object> hmDevData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
		
		m_strDevId = (String) hmDevData.get("DevId");
		m_s64DevType = XmlDevice.changeStrToS64((String) hmDevData.get("DevType"));
		m_saAreaAlarmState = new SparseArray<Integer>();
		// Only the presence of FromAccount matters; its value is never read.
		boolean bIsSubAccount = hmDevData.containsKey("FromAccount");
		m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
		m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
		TextView tvDevId = (TextView) findViewById(R.id.tv_dev_id);
		TextView tvDevAlias = (TextView) findViewById(R.id.tv_dev_Alias);
		m_tvTemperature = (TextView) findViewById(R.id.tv_temperature);
		tvDevAlias.setText((String) hmDevData.get("DevAlias"));
		m_tvDefense = (TextView) findViewById(R.id.tv_defense);
		m_tvDefenseInfo = (TextView) findViewById(R.id.tv_defense_info);
		m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
		// Clearing the image leaves only the background, which is where the animation is drawn.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		
		// Sub-accounts, and users for whom checkJurisdictionCode(66) fails, get an INVISIBLE
		// settings icon. It keeps its space in the layout but receives no clicks.
		int setVisible = !bIsSubAccount && JurisdictionUtil.checkJurisdictionCode(66) ? View.VISIBLE : View.INVISIBLE;
		ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener).setVisibility(setVisible);
		ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onDefenseClickListener);
		//紧急解除按钮
		m_btnClearAlarm =  ButtonUtil.setButtonListener(this, R.id.btn_clearAlarm, m_onDefenseClickListener);

		m_btnMore = ButtonUtil.setButtonListener(this, R.id.btn_more, m_onClickListener);

		tvDevId.setText(m_strDevId);
		registerBroadcastReceiver();
		// Sent without a spinner or timeout. On a failed or empty reply the temperature text keeps
		// its layout value.
		reqGetTemperature();
		// A stored server version above 1002 makes sendAppAlarm send AlarmTime as UTC; otherwise
		// local time is sent.
		if(SharedPreferencesUtil.getServerVersion() > 1002){
			m_bIsUtcDate = true;
		}else{
			m_bIsUtcDate = false;
		}
		// 八分区
		m_ibtnArea1 = (ImageButton)ViewUtil.setViewListener(this, R.id.ibtn_area_1, m_onAreaClickListener);
		m_ibtnArea2 = (ImageButton)ViewUtil.setViewListener(this, R.id.ibtn_area_2, m_onAreaClickListener);
		m_ibtnArea3 = (ImageButton)ViewUtil.setViewListener(this, R.id.ibtn_area_3, m_onAreaClickListener);
		m_ibtnArea4 = (ImageButton)ViewUtil.setViewListener(this, R.id.ibtn_area_4, m_onAreaClickListener);
		m_ibtnArea5 = (ImageButton)ViewUtil.setViewListener(this, R.id.ibtn_area_5, m_onAreaClickListener);
		m_ibtnArea6 = (ImageButton)ViewUtil.setViewListener(this, R.id.ibtn_area_6, m_onAreaClickListener);
		m_ibtnArea7 = (ImageButton)ViewUtil.setViewListener(this, R.id.ibtn_area_7, m_onAreaClickListener);
		m_ibtnArea8 = (ImageButton)ViewUtil.setViewListener(this, R.id.ibtn_area_8, m_onAreaClickListener);
		m_lyFra = (LinearLayout) findViewById(R.id.ly_ib_fra);
		// Other device types leave the area row at its layout visibility, although its buttons
		// still get listeners.
		if(DeviceUtil.checkIsGsm4C(m_s64DevType) || DeviceUtil.checkIsGsm4D(m_s64DevType)){
			m_lyFra.setVisibility(View.VISIBLE);
		}
		m_ivArea1 = (ImageView)findViewById(R.id.iv_area_1);
		m_ivArea2 = (ImageView)findViewById(R.id.iv_area_2);
		m_ivArea3 = (ImageView)findViewById(R.id.iv_area_3);
		m_ivArea4 = (ImageView)findViewById(R.id.iv_area_4);
		m_ivArea5 = (ImageView)findViewById(R.id.iv_area_5);
		m_ivArea6 = (ImageView)findViewById(R.id.iv_area_6);
		m_ivArea7 = (ImageView)findViewById(R.id.iv_area_7);
		m_ivArea8 = (ImageView)findViewById(R.id.iv_area_8);
		// m_s32SelectArea is still 0 here, so this highlights area 1.
		setSelectArea(m_s32SelectArea);
	}
	
	/**
	 * Each return to the screen re-reads all area states. The spinner and its 15-second timeout
	 * start right after the request is sent, and the GetArea reply or CMD_TIME_OUT dismisses them.
	 */
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		getAreaAlarmStatus();
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		super.onResume();
	}
	
	/**
	 * Sends GetArea for the host, asking for Total, Offset and Ln. No spinner starts here:
	 * onResume starts one after calling this, while the broadcast refresh runs without one.
	 */
	private void getAreaAlarmStatus() {
		HashMap<String, String> hmParam=new HashMap<String, String>();
		hmParam.put("Offset", XmlDevice.setS32Value(0));
		String[] strArray =new String[]{"Total","Offset","Ln"};
		byte[] getAppList = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", thirdLabelGet, strArray);
		NetManage.getSingleton().reqTap(getAppList,MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * Requests the host temperature. The reply fills m_tvTemperature with a ℃ suffix, but only
	 * when the returned value is non-empty.
	 */
	private void reqGetTemperature() {
		byte[] bReqView = XmlDevice.setSimplePara(m_strDevId, "Host", "GetTemperature",new String[]{"Temperature"});
		NetManage.getSingleton().reqTap(bReqView, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * Repaints the header for one status value: the icon, status text, root background, both
	 * button backgrounds and info text switch together. Any value other than arm, disarm or stay
	 * shows the unknown look, including CLEAR. The parameter is an int, so a null Integer from
	 * m_saAreaAlarmState cannot be passed in.
	 */
	private void setDevStateUI(int s32AreaAlarmState){
		switch (s32AreaAlarmState) {
		case ALARM_STATUM_ARM:
			m_ivDefense.setImageResource(R.drawable.index_arm);
			String info_arm = getString(R.string.all_status_arm);
			m_tvDefense.setText(info_arm);
			m_llRoot.setBackgroundResource(R.color.bg_arm);
			m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_arm);
			//紧急解除
			m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_arm);
			m_tvDefenseInfo.setText(R.string.alarm_info_arm);
			break;
		case ALARM_STATUM_DISARM:
			m_ivDefense.setImageResource(R.drawable.index_disarm);
			String info_disarm = getString(R.string.all_status_disarm);
			m_tvDefense.setText(info_disarm);
			m_llRoot.setBackgroundResource(R.color.bg_disarm);
			m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_disarm);
			//紧急解除
			m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_disarm);
			m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
			break;
		case ALARM_STATUM_STAY:
			m_ivDefense.setImageResource(R.drawable.index_stay);
			String info_stay = getString(R.string.all_status_stay);
			m_tvDefense.setText(info_stay);
			m_llRoot.setBackgroundResource(R.color.bg_stay);
			m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_stay);
			//紧急解除
			m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_stay);
			m_tvDefenseInfo.setText(R.string.alarm_info_home);
			break;

		default:
			m_ivDefense.setImageResource(R.drawable.index_unknow);
			String info_unknow = getString(R.string.all_state_unknow);
			m_tvDefense.setText(info_unknow);
			m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
			m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_unknow);
			//紧急解除
			m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_unknow);
			m_tvDefenseInfo.setText(R.string.all_state_unknow);
			break;
		}
	}
	
	/**
	 * Maps the arm, stay, disarm and clear controls to a status code and sends it for the selected
	 * area; other ids return without sending. The displayed state does not change here, only after
	 * a later GetArea reply.
	 */
	View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int s32State;
			switch (v.getId()) {
			case R.id.ll_leaveDefense:
				s32State = ALARM_STATUM_ARM;
				break;
			case R.id.ll_stayDefense:
				s32State = ALARM_STATUM_STAY;
				break;
			case R.id.ll_cancelDefense:
				s32State = ALARM_STATUM_DISARM;
				break;
			case R.id.btn_clearAlarm:
				s32State = ALARM_STATUM_CLEAR;
				break;
			default:
				return;
			}
			setAreaAlarmStatus(m_s32SelectArea,s32State);
		}
	};
	
	/**
	 * Serves the back and settings icons and every button of the more dialog. Screens opened from
	 * here receive the device id and type as IT_DEV_ID and IT_DEV_TYPE.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
				case R.id.iv_back:
					finish();
					break;
				case R.id.btn_bypass:
					intent = new Intent(MaB2cIndex7688NewActivity.this,SettingBypassActivity.class);
					intent.putExtra("IT_DEV_TYPE", m_s64DevType);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					startActivity(intent);
					break;
				case R.id.iv_setting:
					intent = new Intent(MaB2cIndex7688NewActivity.this, MaB2cIndexSettingActivity.class);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.putExtra("IT_DEV_TYPE", m_s64DevType);
					startActivity(intent);
					break;
				case R.id.btn_sos:
					showSureSosDialog();
					break;
				case R.id.btn_video:
					intent = new Intent(MaB2cIndex7688NewActivity.this, MaRelateVideoActivity.class);
					intent.putExtra("IT_DEV_TYPE", m_s64DevType);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					startActivity(intent);
					break;
				case R.id.btn_switch: 
					Class<?> cls;
					// Devices passing checkIsWiFiGsm66Panel or checkIsGsm4B open
					// MaHiFiSwitchSettingActivity; all others open SettingSmartSwitchActivity.
					if(DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType) || DeviceUtil.checkIsGsm4B(m_s64DevType)){
						cls = MaHiFiSwitchSettingActivity.class;
					}else{
						cls = SettingSmartSwitchActivity.class;
					}
					intent = new Intent(MaB2cIndex7688NewActivity.this, cls);
					intent.putExtra("IT_DEV_TYPE", m_s64DevType);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					startActivity(intent);
					break;
				// Same request as the btn_clearAlarm button: CLEAR for the selected area.
				case R.id.btn_clear:
					setAreaAlarmStatus(m_s32SelectArea,ALARM_STATUM_CLEAR);
					break;
				case R.id.btn_alarm_log:
					intent = new Intent(MaB2cIndex7688NewActivity.this, SettingPanelLogActivity.class);
					intent.putExtra("IT_DEV_TYPE", m_s64DevType);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					startActivity(intent);
					break;
				case R.id.btn_more:
					showMoreDialog();
					break;
				case R.id.btn_talkback:
					intent = new Intent(MaB2cIndex7688NewActivity.this, MaHostTalkbackActivity.class);
					intent.putExtra("IT_DEV_TYPE", m_s64DevType);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					startActivity(intent);
					break;
		
				default:
					break;
			}
		}
	};
	
	/**
	 * Builds a SetArea request whose element order (Pos, then Status) is fixed by strArray, sends
	 * it, then starts the spinner and timeout. The SetArea branch of m_handler dismisses the
	 * spinner and shows the result toast. Example: with area 3 selected, pressing stay sends Pos 2
	 * and Status 2.
	 */
	private void setAreaAlarmStatus(int Pos,int State){
		HashMap<String, String> hmParam=new HashMap<String, String>();
		hmParam.put("Pos", XmlDevice.setS32Value(Pos));
		hmParam.put("Status", XmlDevice.setTypValue(State));
		String[] strArray =new String[]{"Pos","Status"};
		byte[] cmd = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", thirdLabelSet, hmParam, strArray);
		NetManage.getSingleton().reqTap(cmd,MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}
	
	/**
	 * Asks for confirmation before any emergency alarm; touching outside does not close the
	 * dialog, and cancel sends nothing. Gsm4A, Gsm4B, Gsm4C and Gsm4D devices raise the alarm on
	 * the host, and other types send an AppAlarm request.
	 */
	private void showSureSosDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.all_tips);
		dialog.setMessage(R.string.recorder_one_key_alarm);
		dialog.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(DeviceUtil.checkIsGsm4C(m_s64DevType) || DeviceUtil.checkIsGsm4D(m_s64DevType)
						|| DeviceUtil.checkIsGsm4A(m_s64DevType) || DeviceUtil.checkIsGsm4B(m_s64DevType)){
					sendHostAlarm();
				}else{
					sendAppAlarm();
				}
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.all_cancel,null);
		AlertDialog alertDialog = dialog.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

    /**
     * changeState(ConstantDefined.LOADING_ANIM_SHOW) starts a timeout; the EmergencyAlarm branch of m_handler stops the spinner
     * and shows the result when the reply arrives.
     */
    private void sendHostAlarm() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		byte[] sendSosAlarm = XmlDevice.setSimplePara(m_strDevId, "Host", "EmergencyAlarm");
		NetManage.getSingleton().reqTap(sendSosAlarm, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * Reports an alarm from the app under the Pat and AppAlarm labels, with account and user
	 * details from MaApplication and SharedPreferencesUtil. It is sent with
	 * TapDefined.CMD_APP_ALARM rather than the smart command. No spinner or timeout starts, so the
	 * AppAlarm reply branch only shows a toast.
	 */
	private void sendAppAlarm() {
		HashMap<String, String> hmpAlarm = new HashMap<String, String>();
		hmpAlarm.put("Token", XmlDevice.setStrValue("APP"));
		hmpAlarm.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		hmpAlarm.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
		hmpAlarm.put("UserType", XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
		hmpAlarm.put("UserAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
		hmpAlarm.put("DevId", XmlDevice.setStrValue(m_strDevId));
		if(m_bIsUtcDate){
			hmpAlarm.put("AlarmTime",XmlDevice.setStrValue(DateUtil.local2UTC()));
		}else{
			hmpAlarm.put("AlarmTime", XmlDevice.setStrValue(DateUtil.getCurrentTime()));
		}
		hmpAlarm.put("AlarmEvent", XmlDevice.setStrValue("6666"));
		byte[] sendSosAlarm = XmlDevice.setSimplePara("Pat", "AppAlarm", hmpAlarm);
		NetManage.getSingleton().reqTap(sendSosAlarm, TapDefined.CMD_APP_ALARM);
	}
	
	/**
	 * Created on the main thread, so timer timeouts and replies are both handled there. Replies
	 * whose last label matches no branch are ignored. Returning false passes the message on to
	 * Handler.handleMessage, which a plain Handler leaves empty.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String[] arrayLabels;
			Document doc;
			String lastLabel;
			switch (msg.what) {
				// Posted by TimeoutTask from the timer thread; because it goes through this
				// handler, the view changes in changeState(ConstantDefined.LOADING_ANIM_DISMISS) run on the main thread.
				case MsgDefined.CMD_TIME_OUT: // 请求超时
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					ToastUtil.showTips(R.string.all_network_timeout);
					break;
				case MsgDefined.CMD_XML: // 收到数据
					StructDocument sDocument = (StructDocument) msg.obj;
					doc = sDocument.getDocument();
					arrayLabels = sDocument.getArrayLabels();
					// The last label names the command being answered, such as GetArea or SetArea.
					lastLabel = arrayLabels[arrayLabels.length-1];
					// AppAlarm never started the spinner, so only the result toast is shown.
					if ("AppAlarm".equals(lastLabel)) {
						XmlDevice.showXmlResultToastTips(doc, arrayLabels);
					}else if("EmergencyAlarm".equals(lastLabel)){
						changeState(ConstantDefined.LOADING_ANIM_DISMISS);
						XmlDevice.showXmlResultToastTips(doc, arrayLabels);
					}else if("GetTemperature".equals(lastLabel)){
						// A failed reply leaves the temperature text unchanged.
						if(XmlDevice.parseReqIsSuccess(doc, arrayLabels)){
							HashMap<String, String> hmReply = XmlDevice.parseThird(doc);
							String tempString =  XmlDevice.getStrValue(hmReply.get("Temperature"));
							if(!TextUtils.isEmpty(tempString)){
								m_tvTemperature.setText(tempString + "℃");
							}
						}
					}else if(thirdLabelGet.equals(lastLabel)){
						// Dismissed before the success check, so a failed GetArea reply still
						// stops the spinner and cancels the timeout.
						changeState(ConstantDefined.LOADING_ANIM_DISMISS);
						if(XmlDevice.parseReqIsSuccess(doc, arrayLabels)){
							HashMap<String, Object> hmReply = XmlDevice.parseLnListLabel(doc, arrayLabels);
							// A reply without an Ln list shows a failure toast and returns without
							// touching the cached states.
							if(!hmReply.containsKey("Ln") || hmReply.get("Ln")==null){
								ToastUtil.showTips(R.string.setting_get_area_fail);
								return false;}
							List<HashMap<String, String>> list = (List<HashMap<String, String>>)hmReply.get("Ln");
							// Each entry's list position becomes its area index, so the entry at
							// position 0 updates area 1. Entries past the eighth are cached but
							// ignored by setAreaStatus. Cached indexes beyond this list's length,
							// left from an earlier reply, are not cleared.
							for (int i = 0; i < list.size(); i++) {
								String status = list.get(i).get("Status");
								int intStatus = XmlDevice.getS32Value(status);
								m_saAreaAlarmState.put(i,intStatus);
								setAreaStatus(i,intStatus);
							}
							// SparseArray.get returns null for an area with no stored state; this
							// happens when the list has fewer entries than the selected index, and
							// the header is then left as it was.
							Integer s32SelectState = m_saAreaAlarmState.get(m_s32SelectArea);
							if (s32SelectState != null) {
								setDevStateUI(s32SelectState);
							}
						}
					}else if(thirdLabelSet.equals(lastLabel)){
						// The SetArea reply only reports the result; icons and header change only
						// after the next GetArea reply.
						changeState(ConstantDefined.LOADING_ANIM_DISMISS);
						XmlDevice.showXmlResultToastTips(doc, arrayLabels);
					}
					break;
				default:
					break;
			}
			return false;
		}
	});
	
	/**
	 * Refreshes area states when either action carries this device's id in IT_DEV_ID; a missing
	 * extra compares unequal and is ignored. No spinner starts for this refresh, though its
	 * GetArea reply still runs the dismiss step.
	 */
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_UPDATE_ALARM_STATUS".equals(action) || "ACTION_UPDATE_AREA".equals(action)
					) {
				String devId = intent.getStringExtra("IT_DEV_ID");
				if (m_strDevId.equals(devId)) {
					getAreaAlarmStatus();
				}
			}
		};
	};
	
	/**
	 * Unregisters the receiver registered in onCreate and cancels a pending timeout, so it no
	 * longer fires after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if(m_broadcastReceiver!= null){
			unregisterReceiver(m_broadcastReceiver);
		}
		if(m_timeoutTask != null){
			stopTimeTask();
		}
		super.onDestroy();
	};

	/**
	 * Registers both refresh actions through BroadcastReceiverUtil; onDestroy undoes the
	 * registration.
	 */
	private void registerBroadcastReceiver() {
		String[] actions = new String[] { "ACTION_UPDATE_ALARM_STATUS","ACTION_UPDATE_AREA"
		};
		BroadcastReceiverUtil.initBroadcastReceiver(this, actions, m_broadcastReceiver);
	};
	
	// 1：加载中，2：加载完成
	private void changeState(int state) {
		// SHOW starts the spinner and replaces any running timer with a new one that fires after
		// 15000 ms, so each new request restarts the full window. DISMISS stops the spinner and
		// cancels the timer, and other values do nothing. Call it on the main thread, because it
		// touches views.
		switch (state) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			if(m_timeoutTask != null || m_timer != null){
				stopTimeTask();
			}
			m_timer = new Timer();
			m_timeoutTask = new TimeoutTask();
			m_timer.schedule(m_timeoutTask, 15000L);
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			stopTimeTask();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Cancels the task and its timer and nulls both. With nothing pending it does nothing, which
	 * the DISMISS branch of changeState relies on.
	 */
	private void stopTimeTask(){
		if(m_timeoutTask != null){
			m_timeoutTask.cancel();
			m_timeoutTask= null;
		}
		if(m_timer != null){
			m_timer.cancel();
			m_timer = null;
		}
	}
	
	/**
	 * Runs once on the Timer's own thread, 15 seconds after changeState schedules it, unless it
	 * was cancelled first.
	 */
	class TimeoutTask extends TimerTask {

		@Override
		public void run() {
			m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
		}
	}

	/**
	 * Highlights exactly one of the eight area buttons with bg_btn_enable and resets the other
	 * seven. An index outside 0 to 7 leaves all backgrounds unchanged.
	 */
	private void setSelectArea(int iPos) {
		switch (iPos) {
		case AREA_1:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_enable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_unenable);
			break;
		case AREA_2:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_enable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_unenable);
			break;
		case AREA_3:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_enable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_unenable);
			break;
		case AREA_4:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_enable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_unenable);
			break;
		case AREA_5:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_enable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_unenable);
			break;
		case AREA_6:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_enable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_unenable);
			break;
		case AREA_7:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_enable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_unenable);
			break;
		case AREA_8:
			m_ibtnArea1.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea2.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea3.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea4.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea5.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea6.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea7.setBackgroundResource(R.drawable.bg_btn_unenable);
			m_ibtnArea8.setBackgroundResource(R.drawable.bg_btn_enable);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the tapped button's index, highlights that button and shows the area's cached state
	 * in the header. An id outside the eight falls back to area 1.
	 */
	View.OnClickListener m_onAreaClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtn_area_1:
				m_s32SelectArea = AREA_1;
				break;
			case R.id.ibtn_area_2:
				m_s32SelectArea = AREA_2;
				break;
			case R.id.ibtn_area_3:
				m_s32SelectArea = AREA_3;
				break;
			case R.id.ibtn_area_4:
				m_s32SelectArea = AREA_4;
				break;
			case R.id.ibtn_area_5:
				m_s32SelectArea = AREA_5;
				break;
			case R.id.ibtn_area_6:
				m_s32SelectArea = AREA_6;
				break;
			case R.id.ibtn_area_7:
				m_s32SelectArea = AREA_7;
				break;
			case R.id.ibtn_area_8:
				m_s32SelectArea = AREA_8;
				break;
			default:
				m_s32SelectArea = AREA_1;
				break;
			}
			// If the area has no cached state, get returns null and unboxing it into
			// setDevStateUI's int throws. The empty catch swallows this, so the button is
			// highlighted while the header keeps the previous state. Example: a GetArea reply with
			// three entries caches indexes 0 to 2, so tapping area 5 (index 4) ends here.
			try {
				setSelectArea(m_s32SelectArea);
				setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea));
			} catch (Exception e) {
				
			}
		}
	};
	
	/**
	 * Routes a status to the icon of area index 0 to 7; any other index is ignored.
	 */
	private void setAreaStatus(int s32Area,int state){
		 switch (s32Area) {
		case AREA_1:
			setImageStatus(m_ivArea1,state);
			break;
		case AREA_2:
			setImageStatus(m_ivArea2,state);
			break;
		case AREA_3:
			setImageStatus(m_ivArea3,state);
			break;
		case AREA_4:
			setImageStatus(m_ivArea4,state);
			break;
		case AREA_5:
			setImageStatus(m_ivArea5,state);
			break;
		case AREA_6:
			setImageStatus(m_ivArea6,state);
			break;
		case AREA_7:
			setImageStatus(m_ivArea7,state);
			break;
		case AREA_8:
			setImageStatus(m_ivArea8,state);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Unlike setDevStateUI, any status other than the first three shows the disarm icon here, not
	 * an unknown one.
	 */
	private void setImageStatus(ImageView iv,int state){
		switch (state) {
		case ALARM_STATUM_ARM:
			iv.setImageResource(R.drawable.index_arm);
			break;
		case ALARM_STATUM_DISARM:
			iv.setImageResource(R.drawable.index_disarm);
			break;
		case ALARM_STATUM_STAY:
			iv.setImageResource(R.drawable.index_stay);
			break;
			
		default:
			iv.setImageResource(R.drawable.index_disarm);
			break;
		}
	}
	
	/**
	 * Inflates dialog_7688_more afresh on every tap and wires its buttons to m_onClickListener.
	 * The talkback button is GONE unless IsTalkBack holds, and a touch outside closes the dialog.
	 */
	private void showMoreDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(MaB2cIndex7688NewActivity.this, R.layout.dialog_7688_more, null);
		ButtonUtil.setButtonListener(view, R.id.btn_clear, m_onClickListener);
		ButtonUtil.setButtonListener(view, R.id.btn_alarm_log, m_onClickListener);
		ButtonUtil.setButtonListener(view, R.id.btn_video, m_onClickListener);
		ButtonUtil.setButtonListener(view, R.id.btn_switch, m_onClickListener);
		ButtonUtil.setButtonListener(view, R.id.btn_bypass, m_onClickListener);
		ButtonUtil.setButtonListener(view, R.id.btn_sos, m_onClickListener);
		ButtonUtil.setButtonListener(view, R.id.btn_talkback, m_onClickListener).setVisibility(IsTalkBack()?View.VISIBLE:View.GONE);
      
		builder.setNegativeButton(R.string.all_cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * True only for Gsm4A, Gsm4B, Gsm4C and Gsm4D devices, the same set that sends the emergency
	 * alarm to the host.
	 */
	public Boolean IsTalkBack(){
		if(DeviceUtil.checkIsGsm4A(m_s64DevType) || DeviceUtil.checkIsGsm4B(m_s64DevType) || DeviceUtil.checkIsGsm4D(m_s64DevType) || DeviceUtil.checkIsGsm4C(m_s64DevType)){
			return true;
		}else{
			return false;
		}
	}
	
}
