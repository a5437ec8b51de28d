/*
 * Shows live video from one device described by the "IT_HMDATA" map in the launching intent. It
 * offers play and stop, audio, recording, screenshots, stream switching, PTZ and full screen, plus
 * a radio group that swaps arm, function and talkback fragments below the video. The video view
 * and the talkback object are created and destroyed as a pair, from onStart and onStop and from
 * screen on and off broadcasts; m_bIsCreateVideo keeps the two paths from doubling up. Button
 * icons and the audio and PTZ flags change through messages to m_handlerUi. Showing the control
 * bar starts a timer that hides it again, and the privacy flag blocks playback and every click
 * control.
 */
package com.activity.defense;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.MaApplication;
import com.database.MaDataBase;
import com.quarevex.MaArmFragment;
import com.quarevex.MaFunctionFragment;
import com.quarevex.MaRealIpcFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("InvalidWakeLockTag")
public class MaIpcVideoActivity extends MaBaseVideoActivity implements PermissionInterface{
	private LinearLayout m_layoutVideoCtrl;
	private LinearLayout m_titleBar;
	private FrameLayout m_flTalkback;
	private FrameLayout m_flCtrl;

	private TalkBackDialog m_dialogTalkback;
	private VideoBaseView m_videoView;
	private TextView tv_title;
	private TextView textView;
	
	private String tv_title_text;
	private String m_strDevId;
	private String m_strDevAlias;

	/**
	 * Holds at most one pending hide of the control bar: setHiddenTime replaces both objects, and
	 * HiddenTask clears them once it has fired.
	 */
	private HiddenTask m_task;
	private Timer m_timer;
	private TalkBack m_talkBack;
	private ReceiveBroadCast m_receiveBroadCast;
	private PowerManager.WakeLock m_wakeLock;
	/**
	 * Device record from the intent, read for DevId, DevAlias, Channels, DevType, AlarmState,
	 * Privacy, P2pId, P2pUserPwd and FromAccount; DevType must be present because toString is
	 * called on it.
	 */
	private HashMap<String, Object> m_hmData;
	private PermissionHelper m_permissionHelper;

	private SlipButton m_slipDuplex;
	private RadioGroup m_rgFragmentCtrl;
	private Button m_btnVideoPtz;
	private Button m_btnStop;
	private Button m_btnVideoAudio;
	private Button m_btnVideoRecord;
	private Button m_btnVideoScreen;
	private Button m_btnVideoStream;
	private MaArmFragment m_armFragment;
	private MaFunctionFragment m_ipcFunctionFragment;
	private MaTalkbackFragment m_talkbackFragment;

	/**
	 * Chooses which stream changeVideoStream starts next; createVideoView resets it to true for
	 * every new video view.
	 */
	private boolean m_bIsSmooth;
	private boolean m_bIsLandScape;
	/**
	 * Set both by the PTZ button toggle and by the VIDEO_PTZ_START and VIDEO_PTZ_STOP messages, so
	 * the icon and the flag stay in step.
	 */
	public boolean m_bIsOpenPtz;
	private boolean m_bIsCreateVideo;
	private boolean m_bIsStarted;
	/**
	 * Written only by createTalkBack and the two voice messages, so after ctrlAudio it changes
	 * only once m_handlerUi has handled the message.
	 */
	private boolean m_bIsOpenAudio;
	private boolean m_bIsVerticalScreenFull;
	/**
	 * True when the map's "Privacy" is "1"; reread from the database after the settings screen
	 * returns, and writable through setDevPrivacy.
	 */
	private boolean m_bIsPrivacy;
	/**
	 * A device counts as shared when its map has a "FromAccount" key.
	 */
	private boolean m_bIsShareDev;

	private long m_s64DevType;
	private int m_s32Chs;
	private int m_s32AlarmStatus;

	/**
	 * Message codes for m_handlerUi; they only need to be distinct from each other.
	 */
	private final int VIDEO_PLAY_SHOW = 1;
	private final int VIDEO_STOP_SHOW = 2;
	private final int VIDEO_VOICE_OPEN_SHOW = 3;
	private final int VIDEO_VOICE_CLOSE_SHOW = 4;
	private final int VIDEO_CTRL_BAR_HIDDEN = 5;
	private final int VIDEO_CTRL_BAR_SHOW = 6;
	private final int VIDEO_PTZ_START = 7;
	private final int VIDEO_PTZ_STOP = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		//保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The activity follows the sensor only when system auto-rotate is on; otherwise the
		// default orientation stays.
		if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		// Built here but taken only in onResume and given up in onPause.
		m_wakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(
				PowerManager.ON_AFTER_RELEASE
				| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getSimpleName());
		setContentView(R.layout.activity_ma_ipc_video);
		
		m_hmData = (HashMap<String, Object>)getIntent().getSerializableExtra("IT_HMDATA");
		m_bIsShareDev = m_hmData.containsKey("FromAccount");
		m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
		m_titleBar = (LinearLayout) findViewById(R.id.title_bar);

		// The settings screen gets the device id, channel count, title, type, P2P id and password
		// and the shared flag; onActivityResult handles any result it returns.
		Button btnSet = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MaIpcVideoActivity.this, MaSettingIpcActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_CH", m_s32Chs);
				intent.putExtra("IT_NEXT_BACK", tv_title_text);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_DID", (String)m_hmData.get("P2pId"));	
				intent.putExtra("IT_DEV_DID_PWD", (String)m_hmData.get("P2pUserPwd"));
				intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
				startActivityForResult(intent,0);
			}
		});
		btnSet.setVisibility(View.VISIBLE);
		btnSet.setText(R.string.all_setting);
		m_layoutVideoCtrl = (LinearLayout)findViewById(R.id.layout_video_ctrl);
		m_flTalkback = (FrameLayout)findViewById(R.id.fl_talkback);

		// Channels and AlarmState are parsed by XmlDevice, and DevType becomes a long.
		m_s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
		m_strDevId = (String)m_hmData.get("DevId");
		m_strDevAlias = (String)m_hmData.get("DevAlias");
		m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(m_strDevAlias);
		tv_title_text = tv_title.getText().toString();
		setBackButton();
		m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
		m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
		m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
		m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);
		m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
		m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
		m_dialogTalkback = new TalkBackDialog(this);

		m_s32AlarmStatus = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));
		m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));

		LinearLayout talkLayout = (LinearLayout) findViewById(R.id.layout_talkback);
		talkLayout.setOnClickListener(m_onClickListener);
		// Press to talk: while the duplex switch is off, pressing marks the talkback silent with
		// setSilent(true) and shows the dialog, and releasing undoes both. m_slipDuplex is looked
		// up further down, but this listener reads it only when a touch arrives.
		talkLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (m_slipDuplex.isSelect()) {
					return false;
				}

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						m_talkBack.setSilent(true);
						m_dialogTalkback.show();

						break;
					case MotionEvent.ACTION_UP:
						m_talkBack.setSilent(false);
						m_dialogTalkback.dismiss();

						break;

					default:
						break;
				}

				// Returning false leaves the event unconsumed, so the layout's click listener
				// still runs.
				return false;
			}
		});

		m_rgFragmentCtrl = (RadioGroup)findViewById(R.id.rg_fragmentCtrl);
		// The listener is set before child 0 is checked, so checking it runs the listener at once
		// and attaches the arm fragment during onCreate.
		m_rgFragmentCtrl.setOnCheckedChangeListener(m_onCheckedChangeListener);
		((RadioButton)m_rgFragmentCtrl.getChildAt(0)).setChecked(true);

		// Both messages go through the main looper after onCreate returns; they mark audio closed
		// and hide the control bar.
		m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
		m_slipDuplex = (SlipButton)findViewById(R.id.iv_duplex);
		m_slipDuplex.setSelect(false);
		m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(View view, boolean isCheck) {
				// The switch state goes straight to the talkback fragment as its full duplex mode.
				m_talkbackFragment.setFullDuplex(isCheck);;
			}
		});

		registerReceiver();
		m_permissionHelper = new PermissionHelper(this, this);
		// Asks for storage and audio permissions at once; the clicks ask again later if one is
		// still missing.
		m_permissionHelper.requestPermissions();
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request and result code. The arm fragment already exists because checking
		// the first radio button created it in onCreate.
		MaDataBase db = new MaDataBase();
		m_bIsPrivacy = db.isDevPrivacy(m_strDevId);
		m_armFragment.updatePrivacyFunction();
	}

	private void registerReceiver() {
		m_receiveBroadCast = new ReceiveBroadCast();
		// Adds a play state change from the video view, alarm state updates, and screen off and
		// on; onDestroy unregisters the receiver.
		String[] Actions = new String[]{
				VideoBaseView.BROADCAST_FLAG,
				"ACTION_UPDATE_ALARM_STATUS",
				Intent.ACTION_SCREEN_OFF,
				Intent.ACTION_SCREEN_ON};
		BroadcastReceiverUtil.initBroadcastReceiver(this, Actions, m_receiveBroadCast);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(m_armFragment != null){
			// Pushes the last alarm state, which a broadcast may have changed while the activity
			// was in the background.
			m_armFragment.setAlarmState(m_s32AlarmStatus);
		}
		// Wake locks count references by default, so the isHeld checks keep each acquire matched
		// by one release.
		if(m_wakeLock != null && !m_wakeLock.isHeld()){
			m_wakeLock.acquire();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(m_wakeLock != null && m_wakeLock.isHeld()){
			m_wakeLock.release();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		m_bIsStarted = true;
		// Video and talkback live from onStart to onStop and, while started, are also created and
		// destroyed on screen on or off. m_bIsCreateVideo stops a double create or destroy when
		// both paths fire.
		if(!m_bIsCreateVideo){
			createVideoAndTalk();
		}
	}
	@Override
	protected void onStop() {
		// Cleared before the teardown, so a SCREEN_ON broadcast after stop won't recreate the
		// video.
		m_bIsStarted = false;
		if(m_bIsCreateVideo){
			destroyVideoAndTalk();
		}
		super.onStop();
	}
	
	private void createVideoAndTalk(){
		// The video comes first, then the talkback, and the flag is set last; destroyVideoAndTalk
		// mirrors this order.
		createVideoView();
		createTalkBack();
		m_bIsCreateVideo = true;
	}
	
	private void destroyVideoAndTalk(){
		destroyVideoView();
		destroyTalkBack();
		m_bIsCreateVideo = false;
	}
	
	@Override
	protected void onDestroy() {
		if(m_receiveBroadCast != null){
			this.unregisterReceiver(m_receiveBroadCast);
		}
		super.onDestroy();
	}

	public class ReceiveBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Acts only for this device and a real state; -1 is the fallback used when the extra
			// is missing. If no arm fragment exists yet, one is created and primed here but not
			// attached.
			if("ACTION_UPDATE_ALARM_STATUS".equals(action)){
				String devId = intent.getStringExtra("IT_DEV_ID");
				int alarmState = intent.getIntExtra("IT_ALARM_STATUS", -1);
				if(m_strDevId.equals(devId) && (alarmState != - 1))
				{
					m_s32AlarmStatus = alarmState;
					if(m_armFragment == null) {
						m_armFragment = new MaArmFragment();
						m_armFragment.setAlarmState(m_s32AlarmStatus);
					}
					m_armFragment.setAlarmStateView(alarmState);
				}
			}else if(Intent.ACTION_SCREEN_ON.equals(action)){
				// Screen on recreates only while the activity is started; screen off tears down
				// whenever video exists.
				if(m_bIsStarted && !m_bIsCreateVideo){
					createVideoAndTalk();
				}
			}else if(Intent.ACTION_SCREEN_OFF.equals(action)){
				if(m_bIsCreateVideo){
					destroyVideoAndTalk();
				}
			}else if(VideoBaseView.BROADCAST_FLAG.equals(action)){
				// A missing extra counts as stopped and shows the start icon.
				boolean bIsPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
				if(bIsPlay){
					m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
				}else{
					m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
				}
			}
		}
	}
	
	/**
	 * 任务计时器类
	 */
	private class HiddenTask extends TimerTask
	{
		/**
		 * Runs on the Timer thread, so it only posts to m_handlerUi, then drops itself and its
		 * timer so setHiddenTime starts fresh.
		 */
		@Override
		public void run()
		{
			m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
			if (null != m_task)
			{
				m_task.cancel();
				m_task = null;
			}

			if (null != m_timer)
			{
				m_timer.cancel();
				m_timer = null;
			}
		}
	}

	/**
	 * 显系统标题栏
	 */
	private void showBar(){
		// Clearing FLAG_FULLSCREEN brings back the status bar; hideBar sets the same flag.
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attr);

	}
	
	/**
	 * 隐藏系统标题栏
	 */
	private void hideBar() {
	    WindowManager.LayoutParams attr = getWindow().getAttributes();
	    attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
	    getWindow().setAttributes(attr);
	}
	
	/**
	 * 关闭对讲界面 
	 */
	private void closeTalkBackView(){
		// The duplex switch is also reset, so the next time talkback opens it starts in
		// press-to-talk mode.
		m_flTalkback.setVisibility(View.GONE);
		m_slipDuplex.setSelect(false);
	}

	/**
	 * 关闭云台
	 */
	private void closePtz(){
		// Zoom and PTZ are exclusive on the video view: closing PTZ turns zoom back on, and
		// openPtz does the reverse.
		m_videoView.setZoomCtrl(true);
		m_videoView.setPtzCtrl(false);
		m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
	}

	/**
	 * 打开云台
	 */
	private void openPtz(){
		m_videoView.setZoomCtrl(false);
		m_videoView.setPtzCtrl(true);
		m_handlerUi.sendEmptyMessage(VIDEO_PTZ_START);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the bottom control area and title bar and goes full screen; portrait
		// restores them and the full screen icon.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			m_bIsLandScape = true;
			m_flCtrl.setVisibility(View.GONE);
			m_titleBar.setVisibility(View.GONE);
			m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
			hideBar();
		} else {// 竖屏
			m_bIsLandScape = false;
			m_flCtrl.setVisibility(View.VISIBLE);
			m_titleBar.setVisibility(View.VISIBLE);
			m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
			showBar();
		}
		// When auto-rotate is on, any fixed orientation requested earlier is replaced by sensor
		// mode.
		if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 音频设置
	 */
	@Override
	public void ctrlAudio(boolean bIsAudio){
		// The argument means audio is open now: true closes it and false opens it. Callers pass
		// m_bIsOpenAudio, so each call toggles.
		if (bIsAudio) {
			m_videoView.closeAudio();
			m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		} else {
			m_videoView.openAudio();
			m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
		}
	}
	/**
	 * 改变视频流
	 */
	private void changeVideoStream(){
		// Trace: after createVideoView, m_bIsSmooth is true, so the first tap calls
		// startRealPlayMain, labels the button video_standard and flips the flag to false; the
		// next tap calls startRealPlay.
		if(m_bIsSmooth){
			m_videoView.startRealPlayMain();
			m_btnVideoStream.setText(R.string.video_standard);
		}else{
			m_videoView.startRealPlay();
			m_btnVideoStream.setText(R.string.video_smooth);
		}
		// Restarting the stream marks audio as closed.
		m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		m_bIsSmooth = !m_bIsSmooth;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key repeats are ignored; back in landscape leaves full screen instead of closing the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(m_bIsLandScape){
				exitFullScreen();
			}else{
				finish();
			}
		}
		return false;
	}
	
	private void setHiddenTime(int time){
		// Cancels any pending hide first, so each call restarts the countdown. For example,
		// VIDEO_CTRL_BAR_SHOW passes 5000, so every control tap keeps the bar visible for another
		// five seconds.
		if (null != m_task)
		{
			m_task.cancel();
			m_task = null;
		}

		if (null != m_timer)
		{
			m_timer.cancel();
			m_timer = null;
		}
		m_task = new HiddenTask();
		// A daemon timer runs the task once after time milliseconds.
		m_timer = new Timer(true);
		m_timer.schedule(m_task, time);
	}

	private void createVideoView() {
		m_bIsSmooth = true;
		// A new video view starts with PTZ off, so the icon and m_bIsOpenPtz are reset.
		m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
		// Devices that DeviceUtil.checkIs9fAi accepts always get a VideoView with fixed type and
		// flag values. Others get a VideoViewEx when the stored connection mode is 45, and a
		// VideoView otherwise.
		if(DeviceUtil.checkIs9fAi(m_s64DevType)){
			m_videoView = new VideoView(this);
			StructNetInfo netInfo = new StructNetInfo();
			netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
			netInfo.setPort(SharedPreferencesUtil.getRegPort());
			netInfo.setName(MaApplication.getAccount());
			netInfo.setType(5);
			netInfo.setId(m_strDevId);
			netInfo.setCh(0);
			netInfo.setFlag((char) 3);
			m_videoView.setNetInfo(netInfo);
			m_videoView.setNetManage(NetManage.getSingleton().getManage());
		}else {
			if(SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
				m_videoView = new VideoViewEx(this);
			}else{
				m_videoView = new VideoView(this);
			}

			StructNetInfo p2nsInfo = new StructNetInfo();
			p2nsInfo.setDomain(SharedPreferencesUtil.getRegAddress());
			p2nsInfo.setPort(SharedPreferencesUtil.getRegPort());
			p2nsInfo.setName(MaApplication.getAccount());
			String p2pId = (String) m_hmData.get("P2pId"); 
			String p2pPwd = (String) m_hmData.get("P2pUserPwd");
			// The P2P route is added only when P2P is on and the record has a non-empty P2pId; the
			// same test decides setNetManageAll below.
			if(SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(p2pId)){
				NetManageAll.getSingleton().addDevice(p2pId, p2pPwd);
				p2nsInfo.setDid(p2pId);
			}
			p2nsInfo.setType(SharedPreferencesUtil.getConnectionMode(m_strDevId));
			p2nsInfo.setId(m_strDevId);
			p2nsInfo.setCh(0);
			m_videoView.setNetInfo(p2nsInfo);
			m_videoView.setNetManage(NetManage.getSingleton().getManage());
			if(SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(p2pId)){
				m_videoView.setNetManageAll(NetManageAll.getSingleton().getManageAll());
			}
		}
		m_videoView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
			
			@Override
			public void setOnClick(int iCmd, int iParam) {
				// A tap on the video shows a tip in privacy mode; otherwise it shows the control
				// bar and starts live play if it is not playing.
				if(VideoBaseView.CMD_PLAY_CLICK == iCmd){
					if(m_bIsPrivacy){
						ToastUtil.showTips(R.string.setting_privacy_function_on);
					}else{
						m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);

						if(!m_videoView.isPlay()){
							m_videoView.startRealPlay();
						}
					}
				}
			}
		}, 0);
		MaRealIpcFragment fragment = new MaRealIpcFragment();
		fragment.setReal(m_videoView);
		
		// This can run from the screen-on broadcast after the state is saved, so the commit allows
		// state loss instead of throwing.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, fragment).commitAllowingStateLoss();
		
		// Syncs m_bIsLandScape and the full screen icon with the current orientation, since no
		// configuration change is delivered here.
		int orientation = getResources().getConfiguration().orientation;
		if (Configuration.ORIENTATION_LANDSCAPE != orientation)
		{
			m_bIsLandScape = false;
			m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
		}else{
			m_bIsLandScape = true;
			m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
		}
	}

	private void destroyVideoView(){
		if (null != m_videoView)
		{
			// Playback is stopped before destroy, and the field is nulled, so getVideoView returns
			// null until the next create.
			if(m_videoView.isPlay()){
				m_videoView.stopPlayReal();
			}
			m_videoView.destroy();
			m_videoView = null;
		}
	}

	/**
	 * 创建语音对讲对象
	 */
	private void createTalkBack() {
		// Each new talkback starts with the audio flag false, set directly rather than through
		// m_handlerUi.
		m_bIsOpenAudio = false;
		m_talkBack = new TalkBack(5);
		StructNetInfo netInfo = new StructNetInfo();
		netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		netInfo.setPort(SharedPreferencesUtil.getRegPort());
		netInfo.setName(MaApplication.getAccount());
		netInfo.setId(m_strDevId);
		m_talkBack.setNetInfo(netInfo);
		
		// If the talkback tab has not been opened yet, the fragment gets this object when that tab
		// is first checked.
		if(m_talkbackFragment != null){
			m_talkbackFragment.setTalkBack(m_talkBack);
		}
	}

	/**
	 * 销毁语音对讲对象
	 */
	private void destroyTalkBack(){
		// Closes any open talkback panel first, then stops and destroys the object before telling
		// the fragment.
		if(m_flTalkback.getVisibility() == View.VISIBLE){
			closeTalkBackView();
		}
		if(m_talkBack != null){
			m_talkBack.stop();
			m_talkBack.destroy();
			m_talkBack = null;
		}
		if(m_talkbackFragment != null){
			m_talkbackFragment.destroyTalkBack();
		}
	}

	@Override
	public void startTalkback(){
		// If live audio is open, this passes true to ctrlAudio, which closes it, so starting
		// talkback mutes the video.
		if(m_bIsOpenAudio){
			ctrlAudio(m_bIsOpenAudio);
		}
	}

	@Override
	public boolean isOpenAudio(){
		return m_bIsOpenAudio;
	}

	private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Tabs are matched by child index. Fragments are created once, cached, and reused on
			// later switches.
			int position = group.indexOfChild(group.findViewById(checkedId));
			switch (position) {
				case 0:
					if (m_armFragment == null) {
						m_armFragment = new MaArmFragment();
						m_armFragment.setAlarmState(m_s32AlarmStatus);
					}
					getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_armFragment).commitAllowingStateLoss();
					break;
				case 1:
					if (m_ipcFunctionFragment == null) {
						m_ipcFunctionFragment = new MaFunctionFragment();
					}
					getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_ipcFunctionFragment).commitAllowingStateLoss();
					break;
				case 2:
					// With audio permission missing, the permission request runs and the talkback
					// fragment is not attached, although the tab stays checked.
					if(m_bIsPrivacy){
						ToastUtil.showTips(R.string.setting_privacy_function_on);
					}else{
						if(!PermissionUtil.isHasAudioPermission()){
							m_permissionHelper.requestPermissions();
						}else{
							if (m_talkbackFragment == null) {
								m_talkbackFragment = new MaTalkbackFragment();
							}
							m_talkbackFragment.setTalkBack(m_talkBack);
							m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
							getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
						}
					}
					break;
			}
		}
	};

	/**
	 * 全屏时，设置底部控制栏隐藏
	 */
	private void setVerticalScreenFull() {
		m_flCtrl.setVisibility(View.GONE);
	}

	/**
	 * 取消全屏，底部控制栏显示
	 */
	private void setVerticalScreenFullCancel() {
		m_flCtrl.setVisibility(View.VISIBLE);
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Privacy mode swallows every click handled here, including closing the talkback
			// panel.
			if (m_bIsPrivacy) {
				return;
			}

			switch (v.getId()) {
				case R.id.btn_stop:
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if (m_videoView.isPlay()) {// 播放->停止
						m_videoView.stopPlayReal();
						m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
					} else {
						m_videoView.startRealPlay();
						m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
					}
					break;
				case R.id.iv_close:
					// m_talkBack exists whenever the video is created, which is when this panel
					// can be used.
					m_talkBack.stop();
					closeTalkBackView();
					break;
				case R.id.btn_audio:
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if(m_videoView.isPlay()){
						ctrlAudio(m_bIsOpenAudio);
					}
					break;
				case R.id.btn_vertical_screen_full:
					if (m_bIsVerticalScreenFull) {
						setVerticalScreenFullCancel();
					} else {
						setVerticalScreenFull();
					}
					m_bIsVerticalScreenFull = !m_bIsVerticalScreenFull;
					break;
				case R.id.btn_full_screen:
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if (m_bIsLandScape) {
						exitFullScreen();
					} else {
						enterFullScreen();
					}
					break;
				case R.id.btn_ptz:
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if(m_bIsOpenPtz){
						closePtz();
					}else{
						openPtz();
					}
					m_bIsOpenPtz = !m_bIsOpenPtz;
					break;
				case R.id.btn_screenshot:
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					// Screenshots and recording need live play and storage permission; without the
					// permission, the request runs and nothing is captured.
					if(m_videoView.isPlay()){
						if(!PermissionUtil.isHasStoragePermission(MaIpcVideoActivity.this)){
							m_permissionHelper.requestPermissions();
						}else{
							m_videoView.shotScreen();
							FileUtil.getImage();
						}
					}
					break;
				case R.id.btn_record:
					m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if (m_videoView.isPlay()) {
						if(!PermissionUtil.isHasStoragePermission(MaIpcVideoActivity.this)){
							m_permissionHelper.requestPermissions();
						}else{
							// Recording toggles on the view's own isRecord state, and the icon and
							// tip follow it.
							if (m_videoView.isRecord()) {
								m_videoView.stopRecord();
								m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record);
								ToastUtil.showTips(R.string.video_take_video_finish);
							} else {
								m_videoView.startRecord();
								m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record_stop);
								ToastUtil.showTips(R.string.video_start_replay_local);
							}
						}
					}
					break;
				case R.id.tv_video_stream:
					changeVideoStream();
					break;
			}

		}
	};

	@Override
	public boolean isDevPrivacy() {
		return m_bIsPrivacy;
	}

	@Override
	public void setDevPrivacy(boolean bIsPrivacy) {
		m_bIsPrivacy = bIsPrivacy;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)){
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	@Override
	public int getPermissionsRequestCode() {
		// Request code that PermissionHelper uses for the group returned by getPermissions.
		return 10000;
	}

	@Override
	public String[] getPermissions() {
		// Two storage permissions and audio recording, always requested together.
		return new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO
		};
	}

	/**
	 * Nothing runs on the result; the clicks check the permission again on the next tap.
	 */
	@Override
	public void requestPermissionsSuccess() {

	}

	@Override
	public VideoBaseView getVideoView() {
		return m_videoView;
	}

	@Override
	public void requestPermissionsFail() {

	}

	@Override
	public long getDevType() {
		return m_s64DevType;
	}

	@Override
	public String getDevName() {
		return m_strDevAlias;
	}

	@Override
	public String getDevId() {
		return m_strDevId;
	}

	@Override
	public boolean isShareDev() {
		return m_bIsShareDev;
	}

	@SuppressLint("HandlerLeak")
	private Handler m_handlerUi = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case VIDEO_PLAY_SHOW://播放
					m_btnStop.setBackgroundResource(R.drawable.video_ctrl_stop);
					break;
				case VIDEO_STOP_SHOW://停止
					m_btnStop.setBackgroundResource(R.drawable.video_ctrl_start);
					break;
				case VIDEO_VOICE_OPEN_SHOW:
					// The voice messages are the only place the audio icon and flag change
					// together, and they tell the talkback fragment too.
					m_bIsOpenAudio = true;
					m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_close_audio);
					if(m_talkbackFragment != null){
						m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
					}
					break;
				case VIDEO_VOICE_CLOSE_SHOW:
					m_bIsOpenAudio = false;
					m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_open_audio);
					if(m_talkbackFragment != null){
						m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
					}
					break;
				case VIDEO_CTRL_BAR_HIDDEN:
					m_layoutVideoCtrl.setVisibility(View.GONE);
					break;
				case VIDEO_CTRL_BAR_SHOW:
					m_layoutVideoCtrl.setVisibility(View.VISIBLE);
					// Reads the real play, audio and stream state from the video view rather than
					// the flags, then restarts the five-second hide.
					m_btnStop.setBackgroundResource( m_videoView.isPlay() ? R.drawable.video_ctrl_stop : R.drawable.video_ctrl_start);
					m_btnVideoAudio.setBackgroundResource( m_videoView.isAudio() ? R.drawable.video_ctrl_close_audio : R.drawable.video_ctrl_open_audio);
					m_btnVideoStream.setText(m_videoView.getVideoStreamMode() == VideoBaseView.CMD_VIDEO_STREAM_LD ? R.string.video_smooth : R.string.video_standard);
					setHiddenTime(5000);
					break;
				case VIDEO_PTZ_START:
					m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
					m_bIsOpenPtz = true;
					break;
				case VIDEO_PTZ_STOP:
					m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
					m_bIsOpenPtz = false;
					break;
				default:
					break;
			}
			return false;
		}
	});


}
