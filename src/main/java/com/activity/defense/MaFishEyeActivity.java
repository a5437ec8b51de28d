/*
 * Shows live panoramic video for one device, with talkback audio and a bottom tab bar that swaps
 * arm, talkback and screen-mode fragments. The device comes from the "IT_HMDATA" intent map. The
 * fish view and the talkback are always built and torn down as a pair, guarded by
 * m_bIsCreateVideo. That happens in onCreate and onResume, and again on screen-on, but only while
 * resumed. They are removed in onPause, onDestroy and on screen-off. A handler registered with
 * NetManage takes smoke-switch replies, a receiver takes alarm-status updates for the arm
 * fragment, and the public getters expose the device state gathered here.
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.MaApplication;
import com.database.MaDataBase;
import com.quarevex.MaArmFragment;
import com.quarevex.MaScreenModeFragment;
import com.quarevex.MaSmokeSwitchFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.SmartHomeDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSmokeSwitch;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;
import com.view.FishView;
import com.view.SquareLinearLayout;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;

import java.util.HashMap;
import java.util.List;

/**
 * 手机安防端--鱼眼全景界面
 */
public class MaFishEyeActivity extends MaBaseVideoActivity {

	/**
	 * Set true only by reqAreaDevListStruct; while true, clicks on the video are ignored and isGSM
	 * reports true.
	 */
	private boolean m_bIsGSM;
	private boolean m_bIsPrivacy;		// 设备是否隐私
	/**
	 * onCreate sets this true, but createTalkBack resets it to false and ctrlAudio flips it;
	 * selecting the talkback tab passes the current value to videoCtrlAudio.
	 */
	private boolean m_bIsOpenAudio;

	/**
	 * Its visibility decides whether a newly created talkback starts playing; the close icon hides
	 * it.
	 */
	private FrameLayout m_flTalkback;
	/**
	 * Hidden in landscape and shown again in portrait, together with the title bar.
	 */
	private FrameLayout m_flBottom;

	private String m_strDevId;
	private String m_strDevAlias;
	/**
	 * Device map from the intent; every later read of device data depends on it, so the activity
	 * finishes if it is missing.
	 */
	private HashMap<String,Object> m_hmData;
	private long m_s64DevType;
	private FishView m_fishView;

	private LinearLayout m_layoutTitleBar;
	private FrameLayout m_flVideo;
	private SquareLinearLayout m_layoutVideo;
	/**
	 * True only while both the fish view and the talkback exist; every create and destroy path
	 * checks it, so neither is built twice or released twice.
	 */
	private boolean m_bIsCreateVideo;
	/**
	 * Lets the screen-on broadcast rebuild video only while the activity is in the foreground.
	 */
	private boolean m_bIsResumed;

	/**
	 * Enabled, together with m_s32DevNo, only when a smoke-group reply contains a usable switch;
	 * both stay at false and 0 otherwise.
	 */
	private boolean m_bCtrlSmokeSwitchEn;
	private int m_s32DevNo;
	private int m_s32AlarmStatus;
	/**
	 * Time and channel of the last first tap, used by checkDoubleClick.
	 */
	private long m_s64TapPressedTime;
	private int m_s32TapChannel;

	/**
	 * Each fragment is created lazily on its first tab selection and reused after that.
	 */
	private MaArmFragment m_armFragment;
	private MaTalkbackFragment m_talkbackFragment;
	private MaScreenModeFragment m_screenModeFragment;
	private MaSmokeSwitchFragment m_smokeSwitchFragment;

	private TalkBack m_talkBack;
	private TalkBackDialog m_dialogWait;
	private ReceiveBroadCast m_receiveBroadCast;		// 广播接收器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		//保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 判断是否开启了自动旋转屏幕
		if (1 == Settings.System.getInt(getContentResolver(),Settings.System.ACCELEROMETER_ROTATION, 0)) {//获取自动旋转开关的值
			// Sensor rotation is requested only when the system auto-rotate setting reads 1;
			// otherwise the declared orientation stays.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		setContentView(R.layout.activity_ma_fish_eye);
		
		// Registered before the intent check, so replies can arrive even if the activity finishes
		// right away; onResume registers it again.
		NetManage.getSingleton().registerHandler(m_handler);		
		// 获取intent,如果直播流为空则关闭此界面
		m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
		// Returning here skips receiver registration and video creation, so onDestroy finds a null
		// receiver and m_bIsCreateVideo false.
		if(m_hmData == null){
			finish();
			return;
		}
		
		// 获取组件
		m_layoutTitleBar = (LinearLayout) findViewById(R.id.title_bar);
		m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
		m_flBottom = (FrameLayout) findViewById(R.id.fl_bottom);
		m_flVideo = (FrameLayout)findViewById(R.id.fl_video);
		m_layoutVideo = (SquareLinearLayout)findViewById(R.id.layout_video);
		ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
		Button btn_right = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.all_setting);
		RadioGroup rgFragmentCtrl = (RadioGroup)findViewById(R.id.rg_fragmentCtrl);
		rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);

		m_dialogWait = new TalkBackDialog(this);
		
		// 从传过来的参数中获取设备信息并赋值
		m_strDevId = (String)m_hmData.get("DevId");
		m_strDevAlias = (String)m_hmData.get("DevAlias");
		m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
		setTitle((String)m_hmData.get("DevAlias"));
		// 主次码流类型
		XmlDevice.changeStrToS32((String)m_hmData.get("SourceType"));		
		
		
		//显示视频画面
		m_bIsOpenAudio = true;
		// Privacy needs both permission code 74 and the database flag; the short-circuit skips the
		// database query when the permission is missing.
		m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) // 先判断有没有隐私权限
						&& new MaDataBase().isDevPrivacy(m_strDevId);		// 再判断此设备是否开启隐私
		// Created here so the m_bIsCreateVideo check in the first onResume skips a second
		// creation.
		createVideoAndTalk();
		
		LinearLayout layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);
		layoutTalkback.setOnClickListener(m_onClickListener);
		// Pressing calls setSilent(true) and shows the wait dialog; releasing dismisses the dialog
		// and calls setSilent(false). Returning false leaves the event to the click listener as
		// well.
		layoutTalkback.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						if (m_bIsCreateVideo) {
							m_talkBack.setSilent(true);
							m_dialogWait.show();
						}
						break;
					case MotionEvent.ACTION_UP:
						if (m_dialogWait.isShowing()) {
							m_dialogWait.dismiss();
						}
						if (m_bIsCreateVideo) {
							m_talkBack.setSilent(false);
						}
						break;
				}
				return false;
			}
		});
		
		// Read before the first tab is checked, so the arm fragment built by the listener gets
		// this alarm state.
		m_s32AlarmStatus = XmlDevice.changeStrToS32(((String)m_hmData.get("AlarmState")));
		RadioButton rb = (RadioButton)rgFragmentCtrl.getChildAt(0);
		// Checking the first child fires m_checkedChangeListener with position 0, which attaches
		// the arm fragment.
		rb.setChecked(true);

		registerReceiver();
	}

	/**
	 * 向NDK层发送请求，请求烟雾总开关所在防区
	 */
	@SuppressWarnings("unused")
	private void reqAreaDevList() {
		HashMap<String, String> hmData = new HashMap<String, String>();
		 // Asks for area 1 from offset 0, listing the AreaNo, Total, Offset and Ln fields; the
		 // reply arrives in m_handler as CMD_XML.
		 hmData.put("AreaNo", XmlDevice.setS32Value(1));
		 hmData.put("Offset", XmlDevice.setS32Value(0));
		
		 byte[] arrByte = XmlDevice.setSimplePara(m_strDevId, "Home", "AreaDevList", hmData, new String[]{"AreaNo", "Total","Offset","Ln"});
		 NetManage.getSingleton().reqTap(arrByte, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * 向NDK层发送请求，请求烟雾总开关所在防区
	 */
	private void reqAreaDevListStruct() {
		// Flag set before the request, so from this call on video clicks are ignored.
		m_bIsGSM = true;
		NetManage.getSingleton().setDeviceId(m_strDevId);	// 注意每次请求前都需要设置当前的设备id
		// The reply comes back to m_handler as CMD_R_SMOKE_SWITH.
		NetManage.getSingleton().reqGetSmokeDevGroup(m_handler);
	}
	
	/**
	 * 注册广播接收器
	 */
	private void registerReceiver() {
		// 实例化广播接收器
		m_receiveBroadCast = new ReceiveBroadCast();
		// 注册广播接收器
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] {"ACTION_UPDATE_ALARM_STATUS",
				Intent.ACTION_SCREEN_OFF, 
				Intent.ACTION_SCREEN_ON}, m_receiveBroadCast);
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		
		// 隐私判断
		MaDataBase dataBase = new MaDataBase();
		// Recomputed on every resume because createVideoView reads m_bIsPrivacy to pick the
		// connection type; this overwrites any value set through setDevPrivacy.
		m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) // 先判断有没有隐私权限
						&& dataBase.isDevPrivacy(m_strDevId);		// 再判断此设备是否开启隐私
				
		// False after onPause destroyed the video, so resuming rebuilds it; true on the first
		// resume after onCreate.
		if(!m_bIsCreateVideo){
			createVideoAndTalk();
		}
		m_bIsResumed = true;

		super.onResume();
	}
	
	@Override
	protected void onPause() {
		m_bIsResumed = false;
		// Video and talkback are released on every pause, so nothing keeps streaming in the
		// background.
		if (m_bIsCreateVideo) {
			destroyVideoAndTalk();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// 注销广播
		if (null != m_receiveBroadCast) {
			// Null only when onCreate finished early, before registerReceiver ran.
			unregisterReceiver(m_receiveBroadCast);
		}
		if (m_bIsCreateVideo) {
			destroyVideoAndTalk();
		}
		
		super.onDestroy();
	}
	
	/**
	 * 创建视频和对讲
	 */
	private void createVideoAndTalk() {
		// The flag is set only after both parts exist.
		createVideoView();		
		createTalkBack();
		m_bIsCreateVideo = true;
	}
	
	/**
	 * 停止播放视频和销毁对讲
	 */
	private void destroyVideoAndTalk() {
		removeVideoView();
		destroyTalkBack();
		m_bIsCreateVideo = false;
	}	

	/**
	 * 创建视频播放画面
	 */
	private void createVideoView() {
		// A fresh view every time; removeVideoView destroys the previous one and sets the field to
		// null.
		m_fishView = new FishView(this);
		StructNetInfo netInfo = new StructNetInfo();
		netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		netInfo.setPort(SharedPreferencesUtil.getRegPort());
		netInfo.setName(MaApplication.getAccount());

		String strP2PId = (String)m_hmData.get("P2pId");
		String strP2PUserPwd = (String)m_hmData.get("P2pUserPwd");

		// p2p优先
		if (SharedPreferencesUtil.isHaveP2p() && (!TextUtils.isEmpty(strP2PId))) {
			// 批量添加设备，在退出时填入空字符串批量退出
			NetManageAll.getSingleton().addDevice(strP2PId, strP2PUserPwd);
			// P2P path: the device is added to NetManageAll and its P2P id becomes the did.
			// Without P2P, or with an empty id, type 5 is always used.
			netInfo.setDid(strP2PId);
			// 如果设备设置了隐私
			if (m_bIsPrivacy) {
				// With privacy the type is 5; otherwise the per-device connection mode is read
				// from SharedPreferencesUtil.
				netInfo.setType(5);
			}else{
				int connectionMode = SharedPreferencesUtil.getConnectionMode(m_strDevId);
				netInfo.setType(connectionMode);
			}
		} else {
			netInfo.setType(5);
		}

		netInfo.setId(m_strDevId);
		netInfo.setCh(0);
		m_fishView.setNetInfo(netInfo);
		m_fishView.setNetManage(NetManage.getSingleton().getManage());
		// Same condition as above, so NetManageAll is attached only when the device was added to
		// it.
		if (SharedPreferencesUtil.isHaveP2p() && (!TextUtils.isEmpty(strP2PId))) {
			m_fishView.setNetManageAll(NetManageAll.getSingleton().getManageAll());
		}
		m_fishView.setShowBorder(false);
		m_fishView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
			@Override
			public void setOnClick(int command, int channel) {
				if (m_bIsGSM) {
					return;
				}
				
				// 重连：点击重新播放
				if (command == VideoBaseView.CMD_REMOTELY_CLICK && !m_fishView.isPlay()) {
					// A tap on a stopped view restarts live playback, which acts as a manual
					// reconnect.
					m_fishView.startRealPlay();
				}
			}
		},0);
		LinearLayout.LayoutParams rlLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		m_layoutVideo.addView(m_fishView, rlLayout);
	}
	
	public boolean checkDoubleClick(int nChannel) {
		// Example: a tap at 1000 ms on channel 0 returns false and records both values. A tap at
		// 1500 ms on channel 0 returns true because 1500 <= 1800. A tap at 1500 ms on channel 1
		// returns false and leaves the record unchanged.
		if (System.currentTimeMillis() > m_s64TapPressedTime + 800) {
			m_s64TapPressedTime = System.currentTimeMillis();
			m_s32TapChannel = nChannel;
			return false;
		} else if (System.currentTimeMillis() <= m_s64TapPressedTime + 800) {
			if (m_s32TapChannel == nChannel) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * 销毁视频播放
	 */
	private void removeVideoView(){
		if(m_fishView != null){
			// Playback is stopped before destroy; the view is then detached and set to null so the
			// next createVideoView starts clean.
			if(m_fishView.isPlay()){
				m_fishView.stopPlayReal();
			}
			m_fishView.destroy();
			m_layoutVideo.removeView(m_fishView);
			m_fishView = null;
		}
	}

	/**
	 * 创建对讲
	 */
	private void createTalkBack() {
		m_bIsOpenAudio = false;
		// 增加从手机向主机发送声音的功能
		m_talkBack = new TalkBack(5);
		
		StructNetInfo netInfo = new StructNetInfo();
		netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		netInfo.setPort(SharedPreferencesUtil.getRegPort());
		netInfo.setName(MaApplication.getAccount());
		
		netInfo.setId(m_strDevId);
		// Unlike the video, the talkback's net info carries only domain, port, account name and
		// device id.
		m_talkBack.setNetInfo(netInfo);
		// 设置对讲
		if (null != m_talkbackFragment) {
			// If the fragment does not exist yet, the talkback is handed over later, when tab 1 is
			// selected.
			m_talkbackFragment.setTalkBack(m_talkBack);
		}
		
		if (View.VISIBLE == m_flTalkback.getVisibility()) {
			// Plays only if the talkback panel is already showing, for example when video is
			// rebuilt after a resume.
			m_talkBack.play();
		}
	}
	
	/**
	 * 销毁对讲
	 */
	private void destroyTalkBack() {
		// Stopped before it is destroyed; the fragment is then told to drop its reference too.
		m_talkBack.stop();
		m_talkBack.destroy();
		m_talkBack = null;
		if (null != m_talkbackFragment) {
			m_talkbackFragment.destroyTalkBack();
		}
	}
	
	/**
	 * 按钮监听
	 */
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ib_left: // 返回键
					finish();
					break;
				case R.id.btn_right: // 设置键
					Intent intentIpcSetting = new Intent(MaFishEyeActivity.this, MaSettingIpcActivity.class);
					intentIpcSetting.putExtra("IT_DEV_ID", m_strDevId);
					// The channel count is parsed from the "Channels" string in the device map.
					intentIpcSetting.putExtra("IT_DEV_CH", XmlDevice.changeStrToS32((String) m_hmData.get("Channels")));
					intentIpcSetting.putExtra("IT_DEV_TYPE", m_s64DevType);
					intentIpcSetting.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
					startActivity(intentIpcSetting);
					break;
				case R.id.iv_close: // 关闭对讲
					m_flTalkback.setVisibility(View.GONE);
					m_talkBack.stop();
					break;
			}
		}
	};
	
	/**
	 * radio 切换监听
	 */
	private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The position is the checked button's index within the group; indexes 0 to 2 map to
			// the arm, talkback and screen-mode fragments.
			int position = group.indexOfChild(group.findViewById(checkedId));			

			switch (position) {
				case 0:
					if (null == m_armFragment) {
						m_armFragment = new MaArmFragment();
						// The alarm state is set only when the fragment is created; later changes
						// go through setAlarmStateView in the broadcast receiver.
						m_armFragment.setAlarmState(m_s32AlarmStatus);
					}
					getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_armFragment).commit();
					break;
				case 1: 
					if (null == m_talkbackFragment) {
						m_talkbackFragment = new MaTalkbackFragment();
					}
					// Set on every selection because the talkback instance is replaced each time
					// video is rebuilt.
					m_talkbackFragment.setTalkBack(m_talkBack);
					
					m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
					
					getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commit();
					break;
				case 2:					
					if (null == m_screenModeFragment) {
						m_screenModeFragment = new MaScreenModeFragment();
					}
					getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_screenModeFragment).commit();
					break;
			}
		}
	};
	
	/**
	 * 广播接收器，用于接收报警状态和屏幕开关的相关信息
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			// Only updates for this device count; -1, the default when the extra is missing, is
			// ignored.
			if (strAction.equals("ACTION_UPDATE_ALARM_STATUS")) {
				String strDevId = intent.getStringExtra("IT_DEV_ID");
				int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
				if (m_strDevId.equals(strDevId)) {
					if (-1 == s32AlarmStatus) {						
					} else {
						m_s32AlarmStatus = s32AlarmStatus;
						if (null == m_armFragment) {
							// Creating the fragment here means that selecting the tab later shows
							// the updated state.
							m_armFragment = new MaArmFragment();
							m_armFragment.setAlarmState(m_s32AlarmStatus);
						}
						m_armFragment.setAlarmStateView(s32AlarmStatus);
					}
				}
			} else if(strAction.equals(Intent.ACTION_SCREEN_ON)){ // 开屏，则重新开启视频监控
				// Screen-on rebuilds only when resumed and not already built, so a screen-on while
				// paused changes nothing.
				if(m_bIsResumed && !m_bIsCreateVideo){
					createVideoAndTalk();
				}
			} else if(strAction.equals(Intent.ACTION_SCREEN_OFF)){ // 锁屏，则停止播放
				// Screen-off releases video and talkback even while resumed; screen-on restores
				// them.
				if(m_bIsCreateVideo){
					destroyVideoAndTalk();
				}
			}
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MsgDefined.CMD_XML:
					// 移动端分组接口的目的是安防端用于判断是否为有总防区控制的设备以及总防区的防区号
					StructDocument structDocument = (StructDocument) msg.obj;
					// Only the last label of the reply decides how it is handled.
					String strLabel = structDocument.getArrayLabels()[structDocument.getArrayLabels().length-1];
					// 如果最后一个标签是AreaDevList表明是设备列表，否则为错误标签或录像列表
					if ("AreaDevList".equals(strLabel)) {
						HashMap<String, Object> data = XmlDevice.parseLnListNoType(structDocument.getDocument(), structDocument.getArrayLabels());
						List<HashMap<String, String>> datas = (List<HashMap<String, String>>) data.get("Ln");

						// The first entry whose control type is GPIO wins. A CtlType that cannot
						// be parsed counts as 0.
						for (HashMap<String, String> hmSmoke :datas) {
							int ctlType = 0;
							try {
								ctlType = Integer.parseInt(XmlDevice.getStrValue(hmSmoke.get("CtlType")));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							if (SmartHomeDefined.DEVICE_CTRL_TYPE_GPIO == ctlType) {
								m_s32DevNo = XmlDevice.getS32Value(hmSmoke.get("DevNo"));
								ToastUtil.showTips(R.string.setting_smoke_switch_get);
								m_bCtrlSmokeSwitchEn = true;
								break;
							}							
						}
					} else {
						LogUtil.d("lastLabel=" + strLabel);
					}
					break;
				case MsgDefined.CMD_R_SMOKE_SWITH:
					StructSmokeSwitch structSmokeSwitch = (StructSmokeSwitch) msg.obj;
					if (null == structSmokeSwitch) {
						break;
					}
					StructSmokeSwitch.SmokeSwitch stSmokeSwitch[] = structSmokeSwitch.getStSmokeSwitch();
					for (int i=0;i<stSmokeSwitch.length;i++) {
						// The first entry with a nonzero area or device number wins; all-zero
						// entries are skipped.
						if(stSmokeSwitch[i].getAreaNo() != 0 || stSmokeSwitch[i].getDevNo() != 0){  // 有烟雾开关则跳出
							m_s32DevNo = stSmokeSwitch[i].getDevNo();
							ToastUtil.showTips(R.string.setting_smoke_switch_get);
							m_bCtrlSmokeSwitchEn = true;
							break;
						}
					}
					break;					
				default:
					LogUtil.d("message.what=" + msg.what);
			}
			// Returns false for every message, whether it was handled or not.
			return false;
		}
	});

	/**
	 * true为打开视频声音，false为关闭视频声音
	 * @param bIsOpenAudio
	 */
	@Override
	public void ctrlAudio(boolean bIsOpenAudio) {
		// After opening, m_bIsOpenAudio becomes false; after closing, it becomes true.
		if (bIsOpenAudio) {
			m_fishView.openAudio();
			m_bIsOpenAudio = false;
		} else {
			m_fishView.closeAudio();
			m_bIsOpenAudio = true;
		}
	}
	
	/**
	 * 方向改变监听，主要是监听从竖屏或者横屏的切换，因为添加了title，所以有些细节要处理方便使用，比如竖屏时要显示标题栏等等，横屏是要隐藏标题栏等等
	 */	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// In landscape, the title bar and bottom panel are hidden and the video fills the screen
		// in fullscreen mode. In portrait, the video goes back to wrap-content height and the bars
		// return.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){ // 横屏
			m_layoutTitleBar.setVisibility(View.GONE);
			m_flBottom.setVisibility(View.GONE);
			m_flVideo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			hideBar();
		} else {
			m_flVideo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			m_layoutTitleBar.setVisibility(View.VISIBLE);
			m_flBottom.setVisibility(View.VISIBLE);
			showBar();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 获取烟雾开关的地址
	 * @return
	 */
	public int getDevNo() {
		// Stays 0 until a smoke-group reply yields a switch.
		return m_s32DevNo;
	}
	
	/**
	 * 获取设备ID
	 * @return
	 */
	@Override
	public String getDevId() {
		return m_strDevId;
	}
	
	/**
	 * 判断是否是GSM报警主机设备，解析设备，判断能不能播放
	 * @return
	 */
	@Override
	public boolean isGSM() {
		return m_bIsGSM;
	}
	
	/**
	 * 判断是否控制总防区功能
	 * @return
	 */
	public boolean isCtrlSmokeSwich() {
		// False until m_handler finds a smoke switch in either reply type.
		return m_bCtrlSmokeSwitchEn;
	}
	
	/**
	 * 显示状态栏
	 */
	private void showBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Only the fullscreen bit is cleared; the other window flags, such as keep-screen-on, are
		// kept.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}

	/**
	 * 隐藏状态栏
	 */
	private void hideBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}
	
	/**
	 * 判断是否操作了开启或者关闭声音
	 * @return
	 */
	@Override
	public boolean isOpenAudio() {
		return m_bIsOpenAudio;
	}
	
	/**
	 * 设置隐私模式
	 * @param isPrivacy
	 */
	@Override
	public void setDevPrivacy(boolean isPrivacy) {
		// Takes effect at the next video creation, but onResume recomputes it from permission and
		// database first.
		m_bIsPrivacy = isPrivacy;
	}
	
	/**
	 * 获取隐私模式
	 * @return
	 */
	@Override
	public boolean isDevPrivacy() {
	  	return m_bIsPrivacy;
	}

	@Override
	public long getDevType() {
		return m_s64DevType;
	}

	@Override
	public String getDevName() {
		return m_strDevAlias;
	}
}
