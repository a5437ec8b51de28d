/*
 * Home screen for one alarm panel: it shows the device's id, alias, temperature and arm state, and
 * lets the user arm, stay-arm, disarm or clear the panel. Device data is read from the device-list
 * fragment in the sliding menu (initDevDate) or passed in through updateDevData. Each arm or clear
 * command records the wanted state in m_s32AlarmStateTemp, sends a network request and starts a
 * loading animation with a 15 s timeout. Replies reach m_handler, which is registered with
 * NetManage and commits the pending state only on success. An ACTION_UPDATE_ALARM_STATUS broadcast
 * for the same device redraws the state directly.
 */
package com.activity.wpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaHiFiSwitchSettingActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingSmartSwitchActivity;
import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.activity.wpro.slidingmenu.SlidingFragmentActivity;
import com.activity.wpro.slidingmenu.SlidingMenu;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 * [B2C 主页]
 */
public class WpB2cIndexNewActivity extends SlidingFragmentActivity {
	/**
	 * Starts as the IT_DEV_ID intent extra, which is null if the extra is absent, and is then
	 * replaced by the "DevId" value in updateDevData.
	 */
	private String m_strDevId;
	private long m_s64DevType;
	/**
	 * Selects the request format for arm and clear commands: a "Pat" SetAlarmState request when
	 * true, a per-device "Host" SetAlarmStatus request when false.
	 */
	private boolean m_bIsOldPanel;
	/**
	 * Last confirmed state; changed only by updateDevData, a matching broadcast or a successful
	 * control reply.
	 */
	private int m_s32AlarmState; // 布防状态
	/**
	 * Pending state: set before a command is sent and also by setDevStateUI, then copied into
	 * m_s32AlarmState when a success reply arrives.
	 */
	private int m_s32AlarmStateTemp;
	private AnimationDrawable m_loadAnim;
	/**
	 * Created together with m_timeoutTask in changeState and cleared together by stopTimeTask;
	 * both are null while no request is waiting.
	 */
	private Timer m_timer;
	private TimeoutTask m_timeoutTask;

	/**
	 * Lives in the sliding menu behind the page; it supplies device data and is refreshed when a
	 * status broadcast applies.
	 */
	private WpDevListFragment m_devListFragment;

	private LinearLayout m_llRoot;

	private TextView m_tvDevId;
	private TextView m_tvDevAlias; // 别名
	private TextView m_tvTemperature; // 温度
	private TextView m_tvDefense; // 布防
	private TextView m_tvDefenseInfo; // 布防信息

	private ImageView m_ivLoading;
	private ImageView m_ivDefense; // 布防图

	private View m_ivSettings;
	private View m_viewSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wp_index_new);

		NetManage.getSingleton().registerHandler(m_handler);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		ACTIVITY_TYPE = 1;
		initView();
		initMenu();
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void initView() {
		m_ivDefense = (ImageView) findViewById(R.id.iv_defense);

		m_llRoot = (LinearLayout) findViewById(R.id.ll_root);

		m_tvDevId = (TextView) findViewById(R.id.tv_dev_id);
		m_tvDevAlias = (TextView) findViewById(R.id.tv_dev_Alias);
		m_tvTemperature = (TextView) findViewById(R.id.tv_temperature);
		m_tvDefense = (TextView) findViewById(R.id.tv_defense);
		m_tvDefenseInfo = (TextView) findViewById(R.id.tv_defense_info);
		m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
		// The image is cleared and the animation is set as the background, so getBackground
		// returns the drawable that is cast to AnimationDrawable below; that cast fails unless
		// loading_anim is an animation list.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// The settings and switch views are kept so that updateDevData can change their visibility
		// later.
		m_ivSettings = ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_add_dev, m_onClickListener);
		// The three arm buttons share one listener, which tells them apart by view id.
		ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_clear, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_alarm_log, m_onClickListener);

		m_viewSwitch = ViewUtil.setViewListener(this, R.id.ll_switch, m_onClickListener);

		// Registered here and unregistered in onDestroy.
		registerBroadcastReceiver();
	}

	private void initMenu() {
		m_devListFragment = new WpDevListFragment();

		setBehindContentView(R.layout.left_menu_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.id_left_menu_frame, m_devListFragment).commit();

		SlidingMenu menu = getSlidingMenu();
		menu.setTouchModeAbove(0);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset_dev);
		menu.setFadeDegree(0.35f);
	}

	@Override
	public void initDevDate() {
		// Null means the list has no data for this id, and the page closes instead of showing
		// empty fields.
		HashMap<String, Object> hmDevData = m_devListFragment.getDevData(m_strDevId);
		if (hmDevData == null) {
			finish();
		} else {
			updateDevData(hmDevData);
		}
	}

	@Override
	public void updateDevData(HashMap<String, Object> hmDevData) {
		m_strDevId = (String) hmDevData.get("DevId");
		m_s64DevType = XmlDevice.changeStrToS64((String) hmDevData.get("DevType"));
		m_s32AlarmState = XmlDevice.changeStrToS32((String) hmDevData.get("AlarmState"));

		// Only the presence of the key matters; its value is ignored.
		boolean bIsFromAccount = hmDevData.containsKey("FromAccount");

		m_tvDevId.setText(m_strDevId);
		m_tvDevAlias.setText((String) hmDevData.get("DevAlias"));

		// INVISIBLE keeps the button's space in the layout; it is hidden for account-sourced
		// devices or when permission check 66 fails.
		m_ivSettings.setVisibility(bIsFromAccount || !JurisdictionUtil.checkJurisdictionCode(66) ? View.INVISIBLE : View.VISIBLE);

		setDevStateUI(m_s32AlarmState);

		// Once hidden here, the switch entry is not shown again by this class.
		if (DeviceUtil.checkIsWiFiPanel(m_s64DevType) && !DeviceUtil.checkIsOneWiFiPanel(m_s64DevType)) {
			m_viewSwitch.setVisibility(View.GONE);
		}

		m_bIsOldPanel = DeviceUtil.checkIsOldPanel(m_strDevId, m_s64DevType);
		MaApplication.setSelectHostDevId(m_strDevId);

		// The temperature is filled in later, when the GetTemperature reply reaches m_handler.
		reqGetTemperature();
	}

	private void reqGetTemperature() {

		byte[] arrReqData = XmlDevice.setSimplePara(m_strDevId, "Host", "GetTemperature", new String[] { "Temperature" });

		NetManage.getSingleton().reqTap(arrReqData, MsgDefined.CMD_CMS_SMART_CMD);
	}

	private void setDevStateUI(int state) {
		// Also stores the drawn state as pending, so a later success reply redraws this state
		// unless a new command has changed it since.
		m_s32AlarmStateTemp = state;

		switch (state) {
		case 1: // 撤防
			m_ivDefense.setImageResource(R.drawable.wp_ic_video_head_disarm);
			m_tvDefense.setText(R.string.all_status_disarm);
			m_llRoot.setBackgroundResource(R.drawable.wp_arm_bg_disarm);
			m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
			break;

		case 2: // 居家布防
			m_ivDefense.setImageResource(R.drawable.wp_ic_video_head_home);
			m_tvDefense.setText(R.string.all_status_stay);
			m_llRoot.setBackgroundResource(R.drawable.wp_arm_bg_stay);
			m_tvDefenseInfo.setText(R.string.alarm_info_home);
			break;

		case 3: // 外出布防
			m_ivDefense.setImageResource(R.drawable.wp_ic_video_head_arm);
			m_tvDefense.setText(R.string.all_status_arm);
			m_llRoot.setBackgroundResource(R.drawable.wp_arm_bg_arm);
			m_tvDefenseInfo.setText(R.string.alarm_info_arm);
			break;

		// Any value other than 1, 2 or 3 shows the unknown state.
		default:
			m_ivDefense.setImageResource(R.drawable.wp_index_unknow);
			m_tvDefense.setText(R.string.all_state_unknow);
			m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
			m_tvDefenseInfo.setText(R.string.all_state_unknow);
			break;
		}

	}

	@Override
	public String getDevId() {
		return m_strDevId;
	}

	@Override
	protected void onDestroy() {
		if (m_broadcastReceiver != null) {
			unregisterReceiver(m_broadcastReceiver);
		}
		if (m_timeoutTask != null) {
			// Cancelling the timer keeps a pending timeout from posting to the handler after the
			// activity is gone.
			stopTimeTask();
		}
		super.onDestroy();
	}

	private void registerBroadcastReceiver() {
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] { "ACTION_UPDATE_ALARM_STATUS" }, m_broadcastReceiver);
	}

	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if ("ACTION_UPDATE_ALARM_STATUS".equals(strAction)) {
				String strDevId = intent.getStringExtra("IT_DEV_ID");
				// -1 is the default for a missing extra; such broadcasts are ignored by the check
				// below.
				int s32AlarmState = intent.getIntExtra("IT_ALARM_STATUS", -1);

				if (m_strDevId.equals(strDevId) && s32AlarmState != -1) {
					m_s32AlarmState = s32AlarmState;
					setDevStateUI(m_s32AlarmState);
					// Keeps the sliding device list in step with the new state.
					m_devListFragment.updateListView();
				}

			}
		}
	};

	private void changeState(int state) {
		switch (state) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();

			// Any earlier timeout is cancelled first so only one runs. A new Timer is then made
			// because a cancelled java.util.Timer cannot schedule tasks again, and a TimerTask
			// cannot be scheduled twice.
			if (m_timeoutTask != null || m_timer != null) {
				stopTimeTask();
			}
			m_timer = new Timer();
			m_timeoutTask = new TimeoutTask();
			// 15 * 1000 = 15000 ms; if no reply dismisses the loading before then, CMD_TIME_OUT is
			// posted.
			m_timer.schedule(m_timeoutTask, 15 * 1000);
			break;

		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			// stopTimeTask checks for null, so dismissing with no timer running does nothing
			// extra.
			stopTimeTask();
			break;
		}
	}

	private void stopTimeTask() {
		if (m_timeoutTask != null) {
			m_timeoutTask.cancel();
			m_timeoutTask = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
	}

	class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, so it posts a message instead of touching
			// views directly.
			m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 接收到服务器数据
			case MsgDefined.CMD_XML:
				StructDocument structDocument = (StructDocument) msg.obj;
				Document document = structDocument.getDocument();
				String[] arrToken = structDocument.getArrayLabels();
				// The last label is the command name of the reply, for example "GetTemperature",
				// and it selects the branch below.
				String strLastInfo = arrToken[arrToken.length - 1];

				// Both names are accepted because old panels are sent SetAlarmState and newer ones
				// SetAlarmStatus.
				if ("SetAlarmStatus".equals(strLastInfo) || "SetAlarmState".equals(strLastInfo)) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					if (XmlDevice.parseReqIsSuccess(document, arrToken)) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						// Only a successful reply commits the pending state; on failure the
						// confirmed state and the screen stay unchanged.
						m_s32AlarmState = m_s32AlarmStateTemp;
						setDevStateUI(m_s32AlarmState);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if ("GetTemperature".equals(strLastInfo)) {
					if (XmlDevice.parseReqIsSuccess(document, arrToken)) {
						String temp = XmlDevice.getStrValue(XmlDevice.parseThird(document).get("Temperature"));
						// An empty value leaves the previously shown temperature in place.
						if (!TextUtils.isEmpty(temp)) {
							m_tvTemperature.setText(temp + "℃");
						}
					}
				}

				break;

			// 请求超时
			case MsgDefined.CMD_TIME_OUT:
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				ToastUtil.showTips(R.string.all_network_timeout);
				break;
			}
			return false;
		}
	});

	// 布防/撤防操作
	View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// -1 and null mean that no request is built; both paths return before the loading
			// animation starts.
			int s32State = -1;
			String strDevStatus = null;

			if (m_bIsOldPanel) {
				switch (v.getId()) {
				case R.id.ll_leaveDefense: // 外出布防
					m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
					s32State = TapDefined.SEND_STATUS_ARM;
					break;

				case R.id.ll_stayDefense: // 居家布防
					// Stay-arming is refused while fully armed: s32State stays -1, so the method
					// returns below without sending anything.
					if (m_s32AlarmState == TapDefined.STATUS_ARM) {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					} else {
						m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
						s32State = TapDefined.SEND_STATUS_STAY;
					}
					break;

				case R.id.ll_cancelDefense: // 取消布防
					m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
					s32State = TapDefined.SEND_STATUS_DISARM;
					break;
				}

				if (s32State == -1) {
					return;
				}

				HashMap<String, String> hmIn = new HashMap<String, String>();
				hmIn.put("DevId", XmlDevice.setStrValue(m_strDevId));
				// The request always targets area 0.
				hmIn.put("Area", XmlDevice.setS32Value(0));
				hmIn.put("State", XmlDevice.setS32Value(s32State));

				byte[] arrReqData = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmIn);
				NetManage.getSingleton().reqTap(arrReqData, TapDefined.CMD_SET_ALARM_STATE);
			} else {
				switch (v.getId()) {
				case R.id.ll_leaveDefense: // 外出布防
					m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
					strDevStatus = "TYP,ARM|0";
					break;

				case R.id.ll_stayDefense: // 居家布防
					if (m_s32AlarmState == TapDefined.STATUS_ARM) {
						ToastUtil.showTips(R.string.all_ctrl_fail);
						// Returns at once here, so no request is sent and no loading animation is
						// shown.
						return;
					} else {
						m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
						strDevStatus = "TYP,STAY|2";
					}
					break;

				case R.id.ll_cancelDefense: // 取消布防
					m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
					strDevStatus = "TYP,DISARM|1";
					break;
				}

				if (strDevStatus == null) {
					return;
				}

				HashMap<String, String> hmIn = new HashMap<String, String>();
				hmIn.put("DevStatus", strDevStatus);

				byte[] arrReqData = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmIn);
				NetManage.getSingleton().reqTap(arrReqData, MsgDefined.CMD_CMS_SMART_CMD);
			}

			// Reached only after a request has been sent, which starts the 15 s timeout.
			changeState(ConstantDefined.LOADING_ANIM_SHOW);
		}
	};

	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.iv_back:
				finish();
				break;

			// 菜单
			case R.id.iv_more:
				getSlidingMenu().showMenu();
				break;

			// 配置
			case R.id.iv_setting:
				Intent intentSetting = new Intent(WpB2cIndexNewActivity.this, MaB2cIndexSettingActivity.class);
				intentSetting.putExtra("IT_DEV_ID", m_strDevId);
				intentSetting.putExtra("IT_DEV_TYPE", m_s64DevType);
				startActivity(intentSetting);
				break;

			// 添加设备
			case R.id.ll_add_dev:
				Intent intent = new Intent(WpB2cIndexNewActivity.this, WpAddDevActivity.class);
				startActivity(intent);
				break;

			// 系统日志
			case R.id.ll_alarm_log:
				Intent intentLog = new Intent(WpB2cIndexNewActivity.this, SettingPanelLogActivity.class);
				intentLog.putExtra("IT_DEV_TYPE", m_s64DevType);
				intentLog.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intentLog);
				break;

			// Clearing does not change m_s32AlarmStateTemp, so a success reply redraws whatever
			// state is currently pending.
			case R.id.ll_clear:
				if (m_bIsOldPanel) {
					HashMap<String, String> hmIn = new HashMap<String, String>();
					hmIn.put("DevId", XmlDevice.setStrValue(m_strDevId));
					hmIn.put("Area", XmlDevice.setS32Value(0));
					hmIn.put("State", XmlDevice.setS32Value(TapDefined.SEND_STATUS_CLEAR));
					byte[] arrReqData = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmIn);
					NetManage.getSingleton().reqTap(arrReqData, TapDefined.CMD_SET_ALARM_STATE);
				} else {
					HashMap<String, String> hmIn = new HashMap<String, String>();
					hmIn.put("DevStatus", "TYP,CLEAR|3");
					byte[] arrReqData = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmIn);
					NetManage.getSingleton().reqTap(arrReqData, MsgDefined.CMD_CMS_SMART_CMD);
				}
				changeState(ConstantDefined.LOADING_ANIM_SHOW);
				break;

			case R.id.ll_switch:

				Class<?> clsSwitch = SettingSmartSwitchActivity.class;
				// WiFi GSM66 panels open the HiFi switch screen; every other type opens
				// SettingSmartSwitchActivity.
				if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
					clsSwitch = MaHiFiSwitchSettingActivity.class;
				}

				Intent intentSwitch = new Intent(WpB2cIndexNewActivity.this, clsSwitch);
				intentSwitch.putExtra("IT_DEV_TYPE", m_s64DevType);
				intentSwitch.putExtra("IT_DEV_ID", m_strDevId);
				startActivity(intentSwitch);

				break;

			}

		}
	};

}
