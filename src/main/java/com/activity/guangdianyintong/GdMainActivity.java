/*
 * Shows one alarm panel's arm state and lets the user arm, stay-arm, disarm or clear it over the
 * network. Each command is built as a SetAlarmState request and sent through the NetManage
 * singleton. The wanted state waits in m_s32AlarmStateTemp until m_handler gets a successful
 * reply; only then does it become m_s32AlarmState and get redrawn by setDevStateUI. changeState
 * pairs the loading animation with a 15 second Timer, which posts a timeout message to the same
 * handler if no reply comes. Broadcasts for the same device id can also replace the shown state at
 * any time.
 */
package com.activity.guangdianyintong;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class GdMainActivity extends Activity{
	private ImageView m_ivDefense;
	private LinearLayout m_llRoot;
	private TextView m_tvDevId, m_tvDevAlias, m_tvDefense, m_tvDefenseInfo;
	private HashMap<String, Object> m_hmData;
	private String m_strDevId;
	private int m_s32Chs;
	private long m_s64DevType;
	private int m_s32SourceType;
	/**
	 * Last confirmed arm state, taken from the launching data, a successful reply or a broadcast;
	 * setDevStateUI turns it into the screen's look.
	 */
	private int m_s32AlarmState;
	/**
	 * State the pending SetAlarmState request asks for. It is copied into m_s32AlarmState only
	 * when the reply reports success, so a failed or timed-out request leaves the screen
	 * unchanged.
	 */
	private int m_s32AlarmStateTemp;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	/**
	 * Timer and task exist only while a request is pending; changeState creates both and
	 * stopTimeTask cancels and clears both.
	 */
	private Timer m_timer;
	private TimeoutTask m_timeoutTask;
	private Button m_btnClear, m_btnPeripheralDev;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_gd_main);
		// Registered before any request can be sent so replies reach m_handler; onResume registers
		// it again when the screen comes back to the front.
		NetManage.getSingleton().registerHandler(m_handler);
		
		// The launching screen must pass IT_HMDATA, because every device field below is read from
		// this map.
		m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
		m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
		m_llRoot           = (LinearLayout) findViewById(R.id.ll_root);
		
		m_tvDevId          = (TextView) findViewById(R.id.tv_dev_id);
		m_tvDevAlias       = (TextView) findViewById(R.id.tv_dev_Alias);
		m_tvDefense        = (TextView) findViewById(R.id.tv_defense);
		m_tvDefenseInfo    = (TextView) findViewById(R.id.tv_defense_info);		
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
		// 用一个透明的背景，而不是直接用动画
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();// 填充控件，初始时是一个透明的背景
		m_btnClear            = ButtonUtil.setButtonListener(this, R.id.btn_clear, m_onClickListener);
		m_btnPeripheralDev    = ButtonUtil.setButtonListener(this, R.id.btn_peripheral_dev, m_onClickListener);
		
		View settingView = ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onDefenseClickListener);
		ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onDefenseClickListener);
		
		m_strDevId        = (String) m_hmData.get("DevId");
		String chs        = (String) m_hmData.get("Channels");
		m_s32Chs          = XmlDevice.changeStrToS32(chs);
		// A channel count that parses to 0 falls back to 4, so a "0" entry reaches the setting and
		// peripheral screens as 4.
		m_s32Chs          = (m_s32Chs == 0) ? 4: m_s32Chs;
		m_s32SourceType   = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));
		m_s64DevType      = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
		m_tvDevAlias.setText((String) m_hmData.get("DevAlias"));
		m_tvDevId.setText(m_strDevId);
		m_s32AlarmState   = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));
		// Draws the initial state before any reply or broadcast arrives.
		setDevStateUI(m_s32AlarmState);

		registerBoradcastReceiver();	
		
		// ###用户类型为5或9时不显示设置入口
		int userType = SharedPreferencesUtil.getUserType();
		if ((userType == TapDefined.USER_TERMINAL) || (userType == TapDefined.USER_NORMAL)) {
			settingView.setVisibility(View.GONE);
		}
	}
	
	View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// -1 means no command to send. It stays -1 for an unknown view id and for a refused
			// stay request, and the check below then returns without sending.
			int ctrlState = -1;
			
			switch (v.getId()) {
			case R.id.ll_leaveDefense:
				ctrlState = TapDefined.SEND_STATUS_ARM;
				m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
				break;
			case R.id.ll_stayDefense:
				ctrlState = TapDefined.SEND_STATUS_STAY;
				// Stay is refused locally while the panel is fully armed. A failure toast is
				// shown, no request goes out, and m_s32AlarmStateTemp keeps its previous value.
				if(m_s32AlarmState == TapDefined.STATUS_ARM) {
					ToastUtil.showTips(R.string.all_ctrl_fail);
					ctrlState = -1;
				} else {
					m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
				}
				break;
			case R.id.ll_cancelDefense:
				ctrlState = TapDefined.SEND_STATUS_DISARM;
				m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
				break;
			default:
				break;
			}
			
			if (-1 == ctrlState) {
				return;
			}
			// Area is always 0. State carries the send code, which is a separate constant from the
			// STATUS_ value kept for the screen.
			HashMap<String, String> hmSrc = new HashMap<String, String>();
			hmSrc.put("DevId", XmlDevice.setStrValue(m_strDevId));
			hmSrc.put("Area", XmlDevice.setS32Value(0));
			hmSrc.put("State", XmlDevice.setS32Value(ctrlState));
			byte[] data = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmSrc);
			NetManage.getSingleton().reqTap(data, TapDefined.CMD_SET_ALARM_STATE);
			// Starts the spinner and the 15 second timeout; both end when m_handler sees the
			// SetAlarmState reply or the timeout message.
			changeState(ConstantDefined.LOADING_ANIM_SHOW);

		}
	};
	/**
	 * Maps the literal values 1, 2 and 3 to the disarm, stay and arm image, text, background
	 * colour and button styles. Any other value, such as 0 or -1, gets the unknown look. Both
	 * buttons are restyled each time so they match the new background.
	 */
	private void setDevStateUI(int alarmState) {
		switch (alarmState) {
		case 1:			
			m_ivDefense.setImageResource(R.drawable.index_disarm);
			m_tvDefense.setText(R.string.all_system_disarm);
			m_llRoot.setBackgroundResource(R.color.bg_disarm);
			m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_disarm);
			m_btnPeripheralDev.setBackgroundResource(R.drawable.selector_btn_color_disarm);
			m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
			break;
		case 2:
			m_ivDefense.setImageResource(R.drawable.index_stay);
			m_tvDefense.setText(R.string.all_system_stay);
			m_llRoot.setBackgroundResource(R.color.bg_stay);
			m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_stay);
			m_btnPeripheralDev.setBackgroundResource(R.drawable.selector_btn_color_stay);
			m_tvDefenseInfo.setText(R.string.alarm_info_home);
			break;
		case 3:
			m_ivDefense.setImageResource(R.drawable.index_arm);
			m_tvDefense.setText(R.string.all_system_arm);
			m_llRoot.setBackgroundResource(R.color.bg_arm);
			m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_arm);
			m_btnPeripheralDev.setBackgroundResource(R.drawable.selector_btn_color_arm);
			m_tvDefenseInfo.setText(R.string.alarm_info_arm);
			break;
		default:			
			m_ivDefense.setImageResource(R.drawable.index_unknow);
			m_tvDefense.setText(R.string.all_state_unknow);
			m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
			m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_unknow);
			m_btnPeripheralDev.setBackgroundResource(R.drawable.selector_btn_color_unknow);
			m_tvDefenseInfo.setText(R.string.all_state_unknow);
			break;
		}
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;

			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_setting:
				// The settings screen also receives the source type and P2pId; the peripheral
				// screen below gets only id, channels and type.
				intent = new Intent(GdMainActivity.this, GdSettingDevActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_CH", m_s32Chs);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
				intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
				startActivity(intent);
				break;
			case R.id.btn_clear:
				HashMap<String, String> hmSrc = new HashMap<String, String>();
				hmSrc.put("DevId", XmlDevice.setStrValue(m_strDevId));
				hmSrc.put("Area", XmlDevice.setS32Value(0));
				// Clear sends state 3 and sets m_s32AlarmStateTemp to the current state. On success
				// the screen therefore keeps the arm state it already shows.
				m_s32AlarmStateTemp = m_s32AlarmState;
				hmSrc.put("State", XmlDevice.setS32Value(TapDefined.SEND_STATUS_CLEAR));
				byte[] data = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmSrc);
				NetManage.getSingleton().reqTap(data, TapDefined.CMD_SET_ALARM_STATE);
				changeState(ConstantDefined.LOADING_ANIM_SHOW);
				break;
			case R.id.btn_peripheral_dev:
				intent = new Intent(GdMainActivity.this, GdPeripheralDevActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_CH", m_s32Chs);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				startActivity(intent);
				break;
			
			default:
				break;
			}
		}
	};
	
	/**
	 * Built as a field while the activity is constructed, so it runs on the main thread.
	 * TimeoutTask posts here so its view changes happen on that thread.
	 */
	private Handler m_handler = new Handler(
			new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					StructDocument structDoc = null;
					Document doc = null;
					String[] label = null;
					switch (msg.what) {
					case MsgDefined.CMD_XML:
						structDoc = (StructDocument) msg.obj;
						doc = structDoc.getDocument();
						label = structDoc.getArrayLabels();

						// Only the last label is checked, so replies to other requests that reach
						// this handler are ignored. The spinner is stopped before parsing, so it
						// ends whether or not the request succeeded.
						if (label[label.length - 1].equals("SetAlarmState")) {
							changeState(ConstantDefined.LOADING_ANIM_DISMISS);
							boolean isSuccess = XmlDevice.parseReqIsSuccess(doc, label);
							if(isSuccess) {
								ToastUtil.showTips(R.string.all_ctrl_success);
								
								// Commits the state chosen in the click handler when the request
								// was sent.
								m_s32AlarmState = m_s32AlarmStateTemp;
								setDevStateUI(m_s32AlarmState);

							} else {
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}
						}
						break;
					// Posted by TimeoutTask 15 seconds after a request that got no reply; it stops
					// the spinner and leaves m_s32AlarmState unchanged.
					case MsgDefined.CMD_TIME_OUT:
						changeState(ConstantDefined.LOADING_ANIM_DISMISS);
						ToastUtil.showTips(R.string.all_network_timeout);
						break;
					}

					// Returning false lets the Handler's own handleMessage run as well.
					return false;
				}
			});
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity while a view has focus closes the soft keyboard. The
		// result of hiding it is returned instead of passing the event to the default handling.
		if (this.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			return inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}
	// 页面切换动画
	@Override
	public void finish() {
		// Leaving this screen, whether by the back icon or otherwise, uses the backward slide.
		super.finish();
		// 页面切换动画
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

	}

	@Override
	public void startActivity(Intent intent) {
		// Every screen started from here, settings or peripherals, uses the forward slide.
		super.startActivity(intent);
		// 页面切换动画
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
	/**
	 * SHOW creates a new Timer each time, with its task scheduled to run once after 15000 ms.
	 * DISMISS stops the animation and cancels both through stopTimeTask. Other values do nothing.
	 */
	private void changeState(int state) {
		switch (state) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			m_timer = new Timer();// new一个定时器
			m_timeoutTask = new TimeoutTask();// new一个任务类
			m_timer.schedule(m_timeoutTask, 15000);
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
	 * Runs on the Timer's own thread, so it only posts CMD_TIME_OUT and leaves all view changes to
	 * m_handler.
	 */
	class TimeoutTask extends TimerTask {

		@Override
		public void run() {
			m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
		}
	}
	
	/**
	 * Each field is null-checked, so a call with no pending request, or a second call, has no
	 * effect.
	 */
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
	
	/**
	 * Listens only for ACTION_UPDATE_ALARM_STATUS; onDestroy unregisters the same receiver.
	 */
	private void registerBoradcastReceiver() {
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] { "ACTION_UPDATE_ALARM_STATUS" },
				m_broadcastReceiver);
	}
	
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {	
			if (intent.getAction().equals("ACTION_UPDATE_ALARM_STATUS")) {
				String devId   = intent.getStringExtra("IT_DEV_ID");
				int alarmState = intent.getIntExtra("IT_ALARM_STATUS", -1);
				// Broadcasts for other devices are ignored. -1 is the default when IT_ALARM_STATUS
				// is absent, so such a broadcast changes nothing; a matching id with status 2, for
				// example, switches the screen to the stay look.
				if (m_strDevId.equals(devId)) {
					if (alarmState == -1) {
						return;
					}
					m_s32AlarmState = alarmState;
					setDevStateUI(m_s32AlarmState);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (m_broadcastReceiver != null) {
			unregisterReceiver(m_broadcastReceiver);
		}
		// Stopping the timer here keeps a pending TimeoutTask from posting to the handler after
		// the screen is gone.
		if(m_timeoutTask != null) {
			stopTimeTask();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// 将命令回调句柄绑定到主界面,接受网络反馈的数据
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
}
