/*
 * Screen for controlling a hi-fi unit attached to an alarm host and for showing that host's alarm
 * state. onCreate reads the device map from the intent, wires the buttons, registers m_handler
 * with NetManage and sends a GetHiFiStatus request. Clicks send either CtrlHiFi key codes or
 * SetAlarmStatus commands through reqTap. Replies come back as StructDocument messages in
 * m_handler, which closes the wait dialog and, for status replies, fills HiFiHostInfo and redraws
 * through updateStatus. Broadcasts for the same device id either set the alarm state directly or
 * trigger a new status request.
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.panel.b2c.MaHiFiHostSettingActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class MaHiFiHostCtrlActivity extends MaBaseActivity {

	private LinearLayout m_llStatusShow;
	private TextView m_tvHostStatus, m_tvHifiSoundEffects, m_tvHifiVolume, m_tvHifiConnectStatus;
	private ImageButton m_ibtnPower, m_ibtnSilent;
	private ImageView m_ivConnectType, m_ivPlay, m_ivSilent;

	/**
	 * Device map passed in as the "IT_HMDATA" extra; DevAlias, DevId, AlarmState and DevType are
	 * read from it. It stays null when the extra is missing, and onDestroy checks for that.
	 */
	private HashMap<String, Object> m_hmData;

	private LoadingDialog m_dialogWait;

	private HiFiHostInfo m_hiFiHostInfo;

	private String m_strDevId;

	/**
	 * Key codes sent as the KeyValue property of CtrlHiFi. Power has an open and a close code, and
	 * the click handler picks one from the cached power state.
	 */
	private final int HIFI_HOST_KEY_POWER_OPEN = 0x1;
	private final int HIFI_HOST_KEY_POWER_CLOSE = 0x2;
	private final int HIFI_HOST_KEY_BLUETOOTH = 0x3;
	private final int HIFI_HOST_KEY_USB = 0x4;
	private final int HIFI_HOST_KEY_FM = 0x5;
	private final int HIFI_HOST_KEY_VCD = 0x6;
	private final int HIFI_HOST_KEY_TV = 0x7;
	private final int HIFI_HOST_KEY_AUX = 0x8;
	private final int HIFI_HOST_KEY_PSET = 0x9;
	private final int HIFI_HOST_KEY_3D = 0xA;
	private final int HIFI_HOST_KEY_SUB = 0xB;
	private final int HIFI_HOST_KEY_SILENT = 0xC;
	private final int HIFI_HOST_KEY_ADD_VOLUME = 0xD;		// 增加音量
	private final int HIFI_HOST_KEY_VOLUME_REDUCTION = 0xE;		// 减小音量
	private final int HIFI_HOST_KEY_LAST = 0xF;				// 上一首
	private final int HIFI_HOST_KEY_NEXT = 0x10;				// 下一首
	private final int HIFI_HOST_KEY_PLAY = 0x11;				// 播放
	/**
	 * Values compared against the SoundEffects field of a status reply; any other value shows the
	 * "no effect" text.
	 */
	private final int HIFI_SOUND_EFFECTS_3D = 0x1;			// 音效3D
	private final int HIFI_SOUND_EFFECTS_SUB = 0x2;			// 音效SUB

	/**
	 * Codes compared against the Type field of a status reply to pick the source icon; an unlisted
	 * code shows a transparent image.
	 */
	private final int HIFI_CONNECT_TYPE_BLUETOOTH = 0x0;	// 连接类型-蓝牙
	private final int HIFI_CONNECT_TYPE_USB = 0x1;			// 连接类型-USB
	private final int HIFI_CONNECT_TYPE_FM = 0x2;			// 连接类型-收音机
	private final int HIFI_CONNECT_TYPE_DVD = 0x3;			// 连接类型-CD
	private final int HIFI_CONNECT_TYPE_TV = 0x4;			// 连接类型-电视
	private final int HIFI_CONNECT_TYPE_AUX = 0x5;			// 连接类型-录音机

	private Handler m_handler;

	private BroadcastReceiver m_broadcastReceiver;

	View.OnClickListener m_onDefenseClickListener;
	View.OnClickListener m_onClickListener;

	/**
	 * Alarm state waiting to be confirmed. A click sets it before sending SetAlarmStatus, and a
	 * successful reply copies it into alarmStatus; setDevStateUI also overwrites it with the state
	 * being shown.
	 */
	private int m_s32AlarmStateTemp;

	/**
	 * The listeners and handler are built here but use m_strDevId and m_hiFiHostInfo, which are
	 * only set in onCreate, so they must not fire before onCreate has run.
	 */
	public MaHiFiHostCtrlActivity() {
		m_broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String strAction = intent.getAction();
				if (strAction.equals("ACTION_UPDATE_ALARM_STATUS")) {
					String strDevId = intent.getStringExtra("IT_DEV_ID");
					// -1 is the default when the extra is absent; such broadcasts are ignored, as
					// are those for another device.
					int nAlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
					if (m_strDevId.equals(strDevId) && nAlarmStatus != -1) {
						m_hiFiHostInfo.alarmStatus = nAlarmStatus;
						setDevStateUI(m_hiFiHostInfo.alarmStatus);
					}
				} else if (strAction.equals("ACTION_SUB_DEV_ALARM_JSON")) {
					String strAlarmInfo = intent.getStringExtra("IT_ALARM_INFO");
					try {
						JSONObject jsonObject = new JSONObject(strAlarmInfo);
						String strId = jsonObject.getString("Id");
						JSONObject jsonObjStatus = jsonObject.getJSONObject("Status");
						if (m_strDevId.equals(strId) && !jsonObjStatus.isNull("Power")) {
							reqGetHiFiStatus();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};

		this.m_onDefenseClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stays null for any view id not listed, so nothing is sent.
				String strAlarmCode = null;
				switch (v.getId()) {
				case R.id.ll_arm:
					m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
					strAlarmCode = "TYP,ARM|0";
					break;
				case R.id.ll_disarm:
					m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
					strAlarmCode = "TYP,DISARM|1";
					break;
				case R.id.ll_stay:
					m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
					strAlarmCode = "TYP,STAY|2";
					break;
				// Clear leaves m_s32AlarmStateTemp as last set by setDevStateUI. For example,
				// while showing stay (2), a successful clear writes 2 back, so the shown state
				// does not change.
				case R.id.ll_clear:
					strAlarmCode = "TYP,CLEAR|3";
					break;
				}
				if (strAlarmCode == null) {
					return;
				}

				HashMap<String, String> hmItems = new HashMap<String, String>();
				hmItems.put("DevStatus", strAlarmCode);
				byte[] byaData = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmItems);

				// The wait dialog shown here is dismissed by whichever XML reply the handler
				// receives next.
				NetManage.getSingleton().reqTap(byaData, MsgDefined.CMD_CMS_SMART_CMD);
				changeState(ConstantDefined.LOADING_ANIM_SHOW);
			}
		};

		this.m_onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.ibtn_power:
					// Power toggles from the cached state. Before the first status reply
					// isOpenPower is false, so the open code is sent.
					reqCtrlHiFi(m_hiFiHostInfo.isOpenPower ? HIFI_HOST_KEY_POWER_CLOSE : HIFI_HOST_KEY_POWER_OPEN);
					break;
				case R.id.ibtn_silent:
					reqCtrlHiFi(HIFI_HOST_KEY_SILENT);
					break;
				case R.id.ibtn_add_volume:
					reqCtrlHiFi(HIFI_HOST_KEY_ADD_VOLUME);
					break;
				case R.id.ibtn_volume_reduction:
					reqCtrlHiFi(HIFI_HOST_KEY_VOLUME_REDUCTION);
					break;
				case R.id.ibtn_last:
					reqCtrlHiFi(HIFI_HOST_KEY_LAST);
					break;
				case R.id.ibtn_next:
					reqCtrlHiFi(HIFI_HOST_KEY_NEXT);
					break;
				case R.id.ibtn_pause:
					reqCtrlHiFi(HIFI_HOST_KEY_PLAY);
					break;

				case R.id.ibtn_bluetooth:
					reqCtrlHiFi(HIFI_HOST_KEY_BLUETOOTH);
					break;
				case R.id.ibtn_usb:
					reqCtrlHiFi(HIFI_HOST_KEY_USB);
					break;
				case R.id.ibtn_radio:
					reqCtrlHiFi(HIFI_HOST_KEY_FM);
					break;
				case R.id.ibtn_cd:
					reqCtrlHiFi(HIFI_HOST_KEY_VCD);
					break;
				case R.id.ibtn_tv:
					reqCtrlHiFi(HIFI_HOST_KEY_TV);
					break;
				case R.id.ibtn_recorder:
					reqCtrlHiFi(HIFI_HOST_KEY_AUX);
					break;
				case R.id.ibtn_pset:
					reqCtrlHiFi(HIFI_HOST_KEY_PSET);
					break;
				case R.id.ibtn_3d:
					reqCtrlHiFi(HIFI_HOST_KEY_3D);
					break;
				case R.id.ibtn_sub:
					reqCtrlHiFi(HIFI_HOST_KEY_SUB);
					break;
				// The settings screen receives the device id and the DevType string converted to a
				// 64-bit value.
				case R.id.iv_more:
					Intent intent = new Intent(MaHiFiHostCtrlActivity.this, MaHiFiHostSettingActivity.class);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.putExtra("IT_DEV_TYPE", XmlDevice.changeStrToS64(m_hmData.get("DevType").toString()));
					startActivity(intent);
					break;
				}
			}
		};

		this.m_handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				// Only XML replies are handled here; returning false leaves every message marked
				// unhandled.
				if (msg.what != MsgDefined.CMD_XML)// 是否为xml消息
				{
					return false;
				}
				StructDocument structDocument = (StructDocument) msg.obj;
				Document document = structDocument.getDocument();
				String[] straLabels = structDocument.getArrayLabels();
				// The command name is the last label of the reply, for example "GetHiFiStatus".
				String strCmd = straLabels[straLabels.length - 1];
				// The dialog is dismissed for every XML reply, whatever its command.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				if ("CtrlHiFi".equals(strCmd)) {
					XmlDevice.showXmlResultToastTips(document, straLabels);
				} else if ("GetHiFiStatus".equals(strCmd)) {
					if (XmlDevice.parseReqIsSuccess(document, straLabels)) {
						HashMap<String, String> hmData = XmlDevice.parseThird(document);
						// Each flag is true only when its field parses to exactly 1. For example,
						// Power "1" means on, and "0" or "2" means off.
						m_hiFiHostInfo.isOpenPower = XmlDevice.getS32Value(hmData.get("Power")) == 1;
						m_hiFiHostInfo.isPlay = XmlDevice.getS32Value(hmData.get("Play")) == 1;
						m_hiFiHostInfo.connectType = XmlDevice.getS32Value(hmData.get("Type"));
						m_hiFiHostInfo.isConnectSound = XmlDevice.getS32Value(hmData.get("ConnectStatus")) == 1;
						m_hiFiHostInfo.soundEffects = XmlDevice.getS32Value(hmData.get("SoundEffects"));
						m_hiFiHostInfo.isSilent = XmlDevice.getS32Value(hmData.get("Silent")) == 1;
						m_hiFiHostInfo.volume = XmlDevice.getS32Value(hmData.get("Volume"));
						updateStatus();
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if ("SetAlarmStatus".equals(strCmd)) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					if (XmlDevice.parseReqIsSuccess(document, straLabels)) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						// Commits the state chosen at click time, then redraws the status bar.
						m_hiFiHostInfo.alarmStatus = m_s32AlarmStateTemp;
						setDevStateUI(m_hiFiHostInfo.alarmStatus);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_hifi_host_ctrl);
		setBackButton();

		// A missing extra closes the screen before any view, receiver or handler is set up.
		m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
		if (m_hmData == null) {
			finish();
			return;
		}

		setTitle((String) m_hmData.get("DevAlias"));
		m_strDevId = (String) m_hmData.get("DevId");
		ImageView ivSetting = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		ivSetting.setImageResource(R.drawable.index_setting);
		ivSetting.setVisibility(View.VISIBLE);

		m_llStatusShow = (LinearLayout) findViewById(R.id.ll_status_show);
		m_ivConnectType = (ImageView) findViewById(R.id.iv_connect_type);
		m_ivPlay = (ImageView) findViewById(R.id.iv_play);
		m_ivSilent = (ImageView) findViewById(R.id.iv_silent);

		m_tvHostStatus = (TextView) findViewById(R.id.tv_host_status);
		m_tvHifiSoundEffects = (TextView) findViewById(R.id.tv_hifi_sound_effects);
		m_tvHifiVolume = (TextView) findViewById(R.id.tv_hifi_volume);
		m_tvHifiConnectStatus = (TextView) findViewById(R.id.tv_hifi_connect_status);

		ViewUtil.setViewListener(this, R.id.ll_arm, this.m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_disarm, this.m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_stay, this.m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_clear, this.m_onDefenseClickListener);

		m_ibtnPower = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_power, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_last, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_add_volume, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_pause, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_volume_reduction, m_onClickListener);
		m_ibtnSilent = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_silent, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_next, m_onClickListener);

		ViewUtil.setViewListener(this, R.id.ibtn_bluetooth, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_usb, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_radio, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_cd, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_tv, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_recorder, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_pset, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_3d, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_sub, m_onClickListener);


		m_dialogWait = new LoadingDialog(this);
		m_hiFiHostInfo = new HiFiHostInfo();
		// Initial alarm state comes from the map's AlarmState string. It is only replaced by a
		// confirmed SetAlarmStatus or by an alarm-status broadcast.
		m_hiFiHostInfo.alarmStatus = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));

		// The handler is registered before the first request so that the status reply reaches it.
		NetManage.getSingleton().registerHandler(m_handler);

		reqGetHiFiStatus();

		setDevStateUI(m_hiFiHostInfo.alarmStatus);

		registerBroadcastReceiver();
	}

	@Override
	protected void onResume() {
		// Registered again on every resume, so replies are routed here after returning from
		// another screen such as settings.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}



	private void registerBroadcastReceiver() {
		String[] straActions = new String[] {
				"ACTION_UPDATE_ALARM_STATUS",
				"ACTION_SUB_DEV_ALARM_JSON"
		};
		// Both actions go to the same receiver, which branches on the action string.
		BroadcastReceiverUtil.initBroadcastReceiver(this, straActions, m_broadcastReceiver);
	}

	// alarm state: 1 disarm, 2 stay, 3 arm
	private void setDevStateUI(int alarmState) {
		// Keeping the pending value equal to the shown state makes a later clear command leave the
		// state as it is.
		m_s32AlarmStateTemp = alarmState;
		switch (alarmState) {
		case 1:
			m_tvHostStatus.setText(getString(R.string.hifi_host_alarm_status) +
					getString(R.string.all_system_disarm));
			m_llStatusShow.setBackgroundResource(R.color.bg_disarm);
			break;
		case 3:
			m_tvHostStatus.setText(getString(R.string.hifi_host_alarm_status) +
					getString(R.string.all_system_arm));
			m_llStatusShow.setBackgroundResource(R.color.bg_arm);
			break;
		case 2:
			m_tvHostStatus.setText(getString(R.string.hifi_host_alarm_status) +
					getString(R.string.all_system_stay));
			m_llStatusShow.setBackgroundResource(R.color.bg_stay);
			break;
		// Any value other than 1, 2 or 3 shows the unknown text and colour.
		default:
			m_tvHostStatus.setText(getString(R.string.hifi_host_alarm_status) +
					getString(R.string.all_state_unknow));
			m_llStatusShow.setBackgroundResource(R.color.dev_arm_unknown);
			break;
		}
	}

	/**
	 * The dialog is shown before sending; the key code goes out as a 32-bit value in KeyValue.
	 */
	private void reqCtrlHiFi(int key) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		HashMap<String, String> hmProperty = new HashMap<String, String>();
		hmProperty.put("KeyValue", XmlDevice.setS32Value(key));
		byte[] byaData = XmlDevice.setSimplePara(m_strDevId, "Host", "CtrlHiFi", hmProperty);
		NetManage.getSingleton().reqTap(byaData, MsgDefined.CMD_CMS_SMART_CMD);
	}

	private void reqGetHiFiStatus() {
		// The requested field list matches the fields the reply handler reads.
		byte[] byaData = XmlDevice.setSimplePara(m_strDevId, "Host", "GetHiFiStatus",
				new String[] { "Power", "Play", "Type", "ConnectStatus", "SoundEffects", "Silent", "Volume" });
		NetManage.getSingleton().reqTap(byaData, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * Cache of the last status reply plus the host alarm state. Fields keep Java defaults (false,
	 * 0) until the first successful GetHiFiStatus reply.
	 */
	class HiFiHostInfo {
		int alarmStatus;
		int connectType;
		boolean isOpenPower, isPlay, isConnectSound, isSilent;
		int soundEffects, volume;
	}

	/**
	 * Redraws from the cache only and sends no request; it runs after each successful status
	 * reply.
	 */
	private void updateStatus() {
		m_ibtnPower.setImageResource(m_hiFiHostInfo.isOpenPower
				? R.drawable.hifi_power_open : R.drawable.hifi_power_close);
		// The silent state is drawn twice, on this button and on the m_ivSilent indicator below.
		m_ibtnSilent.setImageResource(m_hiFiHostInfo.isSilent
				? R.drawable.hifi_silent : R.drawable.hifi_sound);

		switch (m_hiFiHostInfo.soundEffects) {
		case HIFI_SOUND_EFFECTS_3D:
			m_tvHifiSoundEffects.setText(getString(R.string.hifi_host_sound_effects) + "3D");
			break;
		case HIFI_SOUND_EFFECTS_SUB:
			m_tvHifiSoundEffects.setText(getString(R.string.hifi_host_sound_effects) + "SUB");
			break;
		default:
			m_tvHifiSoundEffects.setText(R.string.hifi_host_sound_effects_no);
			break;
		}

		m_tvHifiVolume.setText(getString(R.string.hifi_host_volume) + m_hiFiHostInfo.volume);

		m_tvHifiConnectStatus.setText(m_hiFiHostInfo.isConnectSound
				? R.string.hifi_host_connect_status_yes : R.string.hifi_host_connect_status_no);

		// Connect type 0 is Bluetooth, so the icon is only valid once updateStatus has run after a
		// reply.
		switch (m_hiFiHostInfo.connectType) {
		case HIFI_CONNECT_TYPE_BLUETOOTH:
			m_ivConnectType.setImageResource(R.drawable.hifi_bluetooth);
			break;
		case HIFI_CONNECT_TYPE_USB:
			m_ivConnectType.setImageResource(R.drawable.hifi_usb);
			break;
		case HIFI_CONNECT_TYPE_FM:
			m_ivConnectType.setImageResource(R.drawable.hifi_radio);
			break;
		case HIFI_CONNECT_TYPE_DVD:
			m_ivConnectType.setImageResource(R.drawable.hifi_cd);
			break;
		case HIFI_CONNECT_TYPE_TV:
			m_ivConnectType.setImageResource(R.drawable.hifi_tv);
			break;
		case HIFI_CONNECT_TYPE_AUX:
			m_ivConnectType.setImageResource(R.drawable.hifi_recorder);
			break;
		default:
			// A colour resource is used as the image to blank the icon for unknown types.
			m_ivConnectType.setImageResource(R.color.transparent);
			break;
		}

		m_ivPlay.setImageResource(m_hiFiHostInfo.isPlay
				? R.drawable.hifi_play : R.drawable.hifi_pause2);
		m_ivSilent.setImageResource(m_hiFiHostInfo.isSilent
				? R.drawable.hifi_silent : R.drawable.hifi_sound);
	}

	// 1: show the wait dialog, 2: dismiss it
	private void changeState(int state) {
		// Values other than show and dismiss do nothing.
		switch (state) {
		case ConstantDefined.LOADING_ANIM_SHOW: {
			m_dialogWait.show();
			break;
		}
		case ConstantDefined.LOADING_ANIM_DISMISS: {
			m_dialogWait.dismiss();
		}
		}
	}

	@Override
	protected void onDestroy() {
		// When m_hmData is null, onCreate returned before registerBroadcastReceiver, so
		// unregistering would throw for a receiver that was never registered.
		if (m_broadcastReceiver != null && m_hmData != null) {
			unregisterReceiver(m_broadcastReceiver);
		}
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// closed first.
		if (m_dialogWait != null && m_dialogWait.isShowing()) {
			m_dialogWait.dismiss();
		}
		super.onDestroy();
	}
}
