/*
 * Shows one camera's live stream with a compact control set: play/stop, audio, full screen, stream
 * quality, snapshot, recording, a PTZ or talkback panel, history and settings. Device data arrives
 * as a serialized map in the intent, and capability bits of its DevType enable or disable the PTZ,
 * speak and history buttons. The video view and TalkBack are built together when the activity
 * starts or the screen turns on, and torn down together on stop or screen off; m_bIsCreateVideo
 * keeps the two from running twice. Clicks, broadcasts and the hide timer all change the UI by
 * posting messages to m_handlerUI on the main thread.
 */
package com.activity.defense;

import android.Manifest;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MaApplication;
import com.database.MaDataBase;
import com.quarevex.MaPtzFragment;
import com.quarevex.MaRealIpcFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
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

/**
 * 描述：单路播放简洁样式
 */
public class MaIpcVideoEasyActivity extends MaBaseVideoActivity implements PermissionInterface
{
	private LinearLayout	m_layoutVideoCtrl;		// 视频控制按钮组(停止/音频/全屏)
	private ImageButton		m_ibtnVideoAudio;		// 播放音频按钮
	private ImageButton		m_ibtnVideoScreen;		// 全屏按钮
	private ImageButton		m_ibtnStop;				// 暂停按钮
	/**
	 * A new instance is made by each createVideoView call; destroyVideoView sets it to null, so
	 * getVideoView returns null while no video exists.
	 */
	private VideoBaseView	m_videoView;			// 视频播放控件
	/**
	 * Rebuilt by createTalkBack and set to null by destroyTalkBack, in step with m_videoView.
	 */
	private TalkBack		m_talkBack;				// 对讲
	private String			m_strDevId;				// 设备ID
	private String			m_strDevAlias;			// 设备别名
	private int				m_s32Chs;				// 通道
	/**
	 * Capability bit mask parsed from the DevType entry; bits 8, 9, 12 and 18 are read by the
	 * isHave* methods below.
	 */
	private long			m_s64DevType;			// 设备的能力值
	/**
	 * Set to true only by the VIDEO_VOICE_OPEN_SHOW message and to false by VIDEO_VOICE_CLOSE_SHOW
	 * or createTalkBack, so it follows the audio icon once the message has been handled.
	 */
	private boolean			m_bIsOpenAudio;			// 是否打开了音频
	/**
	 * Pairs createVideoAndTalk with destroyVideoAndTalk so that lifecycle callbacks and screen
	 * broadcasts never build or tear down twice.
	 */
	private boolean			m_bIsCreateVideo;		// 视频是否创建
	private boolean			m_bIsLandScape;			// 是否为横屏
	/**
	 * Set to true by createVideoView; changeVideoStream calls startRealPlayMain while it is true,
	 * startRealPlay while it is false, and then inverts it.
	 */
	private boolean			m_bIsSmooth;			// 流畅or高清
	/**
	 * Starts from the Privacy entry equal to "1" and is re-read from the database after settings
	 * returns; while true, m_onClickListener ignores every click and the video is opened with net
	 * type 5.
	 */
	private boolean			m_bIsPrivacy;			// 是否为隐私模式

	// 常量定义
	private final int	VIDEO_PLAY_SHOW = 1;		// 显示播放图标
	private final int	VIDEO_STOP_SHOW = 2;		// 显示停止图标
	private final int	VIDEO_VOICE_OPEN_SHOW = 3;	// 开启音频
	private final int	VIDEO_VOICE_CLOSE_SHOW = 4;	// 关闭音频
	/**
	 * SHOW also restarts the five-second hide timer; HIDDEN is posted at startup and by
	 * HiddenTask.
	 */
	private final int	VIDEO_CTRL_BAR_HIDDEN				= 5;	// 隐藏控制栏
	private final int	VIDEO_CTRL_BAR_SHOW					= 6;	// 显示控制栏

	/**
	 * Its label is swapped by changeVideoStream on every toggle.
	 */
	private Button	m_btnVideoStream;

	// 工具类
	private HiddenTask			m_task;
	/**
	 * At most one task and timer are pending; setHiddenTime cancels the old pair first, and
	 * HiddenTask.run clears them from the timer thread.
	 */
	private Timer				m_timer;
	private ReceiveBroadCast	m_receiveBroadCast;		// 广播接收器
	private FrameLayout			m_flCtrl;				// 整个控制部分
	private LinearLayout		m_titleBar;				// 标题

	private MaPtzFragment		m_ptzFragment;
	private FrameLayout			m_flTalkback;
	private LinearLayout		m_llFragmentCtrl;
	private TalkBackDialog		m_dialogTalkback;
	private MaTalkbackFragment	m_talkbackFragment;
	/**
	 * Serialized map from the IT_HMDATA extra; onCreate requires it and a DevType entry, and reads
	 * Channels, DevId, DevAlias, Privacy, P2pId, P2pUserPwd and FromAccount from it.
	 */
	private HashMap<String, Object> m_hmData;

	/**
	 * True whenever the map holds a FromAccount key, whatever its value; it is passed on to the
	 * settings screen.
	 */
	private boolean				m_bIsShareDev;
	/**
	 * Toggled by the btn_vertical_screen_full case, which hides or shows m_flCtrl.
	 */
	private boolean				m_bIsVerticalScreenFull;	// 视频是否竖屏全屏
	/**
	 * When selected, the talkback layout's touch handler skips push-to-talk, and each change is
	 * forwarded to the talkback fragment as full duplex on or off.
	 */
	private SlipButton			m_slipDuplex;

	/**
	 * Acquired in onResume and released in onPause.
	 */
	private PowerManager.WakeLock	m_wakeLock;				// 防止息屏
	private PermissionHelper		m_permissionHelper;		// 权限工具类
	/**
	 * True from onStart to onStop, so a screen-on broadcast rebuilds the video only while the
	 * activity is started.
	 */
	private boolean					m_bIsStarted;			// 界面是否处于可见状态

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// With auto-rotate off (or the setting missing, read as 0) the requested orientation is
		// left unchanged.
		if (android.provider.Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
		{//检查系统是否开启自动旋转
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//设置横竖屏自动切换
		}

		// 初始化唤醒锁
		PowerManager	powerManager	= (PowerManager)getSystemService(POWER_SERVICE);
		// The tag is the class's simple name; ON_AFTER_RELEASE lets the screen stay lit a little
		// longer after release.
		m_wakeLock	= powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());

		this.setContentView(R.layout.activity_ma_ipc_video_easy);

		m_hmData 		= (HashMap<String, Object>) this.getIntent().getSerializableExtra("IT_HMDATA");
		// Only the presence of the key matters; its value is ignored.
		m_bIsShareDev	= m_hmData.containsKey("FromAccount");

		m_flCtrl 		= (FrameLayout) this.findViewById(R.id.fl_ctrl);
		m_titleBar 		= (LinearLayout) this.findViewById(R.id.title_bar);
		// Settings is started for a result with request code 0 so that onActivityResult can
		// re-read the privacy state.
		ImageView ivMore = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentDev = new Intent(MaIpcVideoEasyActivity.this, MaSettingIpcActivity.class);
				intentDev.putExtra("IT_DEV_ID", m_strDevId);
				intentDev.putExtra("IT_DEV_CH", m_s32Chs);
				intentDev.putExtra("IT_DEV_TYPE", m_s64DevType);
				intentDev.putExtra("IT_DEV_DID", (String)m_hmData.get("P2pId"));
				intentDev.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
				startActivityForResult(intentDev, 0);
			}
		});
		ivMore.setVisibility(View.VISIBLE);
		ivMore.setImageResource(R.drawable.index_setting);
		m_layoutVideoCtrl	= (LinearLayout)this.findViewById(R.id.layout_video_ctrl);
		m_flTalkback		= (FrameLayout)findViewById(R.id.fl_talkback);

		m_s32Chs		= XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
		m_strDevId		= (String) m_hmData.get("DevId");
		m_strDevAlias	= (String) m_hmData.get("DevAlias");
		// toString lets DevType be stored as any object type before it is parsed to a long.
		m_s64DevType	= XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
		// A missing Privacy entry or any value other than "1" leaves privacy off.
		m_bIsPrivacy		= "1".equals(m_hmData.get("Privacy"));
		this.setTitle(m_strDevAlias);
		this.setBackButton();

		m_ibtnStop			= (ImageButton)ViewUtil.setViewListener(this, R.id.ibtn_stop, m_onClickListener);
		m_ibtnVideoAudio	= (ImageButton)ViewUtil.setViewListener(this, R.id.ibtn_audio, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_flip, m_onClickListener);
		m_ibtnVideoScreen	= (ImageButton)ViewUtil.setViewListener(this, R.id.ibtn_full_screen, m_onClickListener);
		ImageButton ibtnPtz	= (ImageButton)ViewUtil.setViewListener(this, R.id.ibtn_ptz, m_onClickListener);
		ImageButton ibtnSpeak	= (ImageButton)ViewUtil.setViewListener(this, R.id.ibtn_speak, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_shotscreen, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_record, m_onClickListener);
		ImageButton ibtnHistory	= (ImageButton)ViewUtil.setViewListener(this, R.id.ibtn_history, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intentDev = new Intent(MaIpcVideoEasyActivity.this, MaReplayActivity.class);
				intentDev.putExtra("IT_DEV_ID", m_strDevId);
				intentDev.putExtra("IT_DEV_CH", m_s32Chs);
				intentDev.putExtra("IT_DEV_TYPE", m_s64DevType);
				startActivity(intentDev);
			}
		});

		// PTZ is disabled only when neither the left-right bit nor the up-down bit is set.
		if(!isHavePtzLeftAndRight() && !isHavePtzTopAndBottom())
		{
			ibtnPtz.setImageResource(R.drawable.single_video_ptz_disable_ex);
			ibtnPtz.setEnabled(false);
		}

		if(!isHaveSpeak())
		{
			ibtnSpeak.setImageResource(R.drawable.single_video_action_speak_disable);
			ibtnSpeak.setEnabled(false);
		}
		if(!isHaveHistory())
		{
			ibtnHistory.setImageResource(R.drawable.single_video_action_history_disable);
			ibtnHistory.setEnabled(false);
		}

		m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);

		ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

		m_dialogTalkback		= new TalkBackDialog(this);
		LinearLayout layoutTalkBack	= (LinearLayout)this.findViewById(R.id.layout_talkback);
		layoutTalkBack.setOnClickListener(m_onClickListener);
		// Pressing sets the talkback silent and shows the dialog, and releasing reverses both;
		// returning false lets the click listener still receive the touch.
		layoutTalkBack.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(m_slipDuplex.isSelect())
					return false;

				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN :
						m_talkBack.setSilent(true);
						m_dialogTalkback.show();
						break;
					case MotionEvent.ACTION_UP :
						m_talkBack.setSilent(false);
						m_dialogTalkback.dismiss();
						break;
				}
				return false;
			}
		});

		m_llFragmentCtrl = (LinearLayout)this.findViewById(R.id.ll_fragmentCtrl);
		// The PTZ fragment is the default panel in layout_fragmentCtrl.
		initPtzView();

		// Both messages are queued on the main looper, so they run after onCreate returns: the
		// audio icon shows closed, m_bIsOpenAudio is false and the control bar starts hidden.
		m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);

		m_slipDuplex = (SlipButton)this.findViewById(R.id.iv_duplex);
		m_slipDuplex.setSelect(false);
		m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean onOff) {
				m_talkbackFragment.setFullDuplex(onOff);
			}
		});

		// 注册广播接收器
		this.registerReceiver();

		// The activity is both host and PermissionInterface, so the helper reads getPermissions
		// and getPermissionsRequestCode from it.
		m_permissionHelper = new PermissionHelper(this, this);
	}

	/**
	 * 是否支持PTZ
	 */
	private boolean isHavePtzLeftAndRight()
	{
		// Example: DevType 256 (0x100) gives (256 >> 8) & 1 = 1, so left-right PTZ is supported;
		// DevType 0 gives 0.
		return ((m_s64DevType >> 8) & 0b1) == 1;
	}

	private boolean isHavePtzTopAndBottom()
	{
		// Bit 9 (value 512) marks up-down PTZ.
		return ((m_s64DevType >> 9) & 0b1) == 1;
	}

	/**
	 * 是否支持双向语音
	 */
	private boolean isHaveSpeak()
	{
		// Bit 12 (value 4096) marks two-way voice and enables the speak button.
		return ((m_s64DevType >> 12) & 0b1) == 1;
	}

	/**
	 * 是否支持历史录像
	 */
	private boolean isHaveHistory()
	{
		// Bit 18 (value 262144) marks stored recordings and enables the history button.
		return ((m_s64DevType >> 18) & 0b1) == 1;
	}

	/**
	 * 初始化控制界面
	 */
	private void initPtzView()
	{
		// The fragment is made once and reused each time the PTZ button swaps it back in.
		if (m_ptzFragment == null)
		{
			m_ptzFragment = new MaPtzFragment();
		}
		// 设置是否隐藏,通过设置是否为禁用状态，从而设置是否隐藏
		m_ptzFragment.setPtzEnabled(isHavePtzLeftAndRight() || isHavePtzTopAndBottom());
		// commitAllowingStateLoss keeps the commit from throwing if it happens after the
		// activity's state was saved.
		this.getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_ptzFragment).commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The old value is kept so a change can be seen; for example false before and true after
		// leads to destroy and recreate, and createVideoView then uses net type 5.
		boolean bIsPrivacy = m_bIsPrivacy;
		m_bIsPrivacy = new MaDataBase().isDevPrivacy(m_strDevId);
		if (m_bIsCreateVideo && bIsPrivacy != m_bIsPrivacy)
		{
			this.destroyVideoView();
			this.createVideoView();
		}
	}

	/**
	 * 注册广播接收器
	 */
	private void registerReceiver()
	{
		m_receiveBroadCast = new ReceiveBroadCast();
		// Screen off and on drive destroy and create of video and talkback;
		// VideoBaseView.BROADCAST_FLAG drives the play/stop icon.
		BroadcastReceiverUtil.initBroadcastReceiver(this,
				new String[] { VideoBaseView.BROADCAST_FLAG, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON },
				m_receiveBroadCast);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Wake locks are reference counted by default, so the isHeld check keeps a resume from
		// adding a second hold that one release would not undo.
		if (m_wakeLock != null && !m_wakeLock.isHeld())
		{
			m_wakeLock.acquire();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		m_bIsStarted = true;
		// The screen-on broadcast may already have built the video, so it is only created when
		// missing.
		if (!m_bIsCreateVideo)
		{
			this.createVideoAndTalk();
		}
	}

	@Override
	protected void onStop()
	{
		// Teardown runs before m_bIsStarted is cleared and before super.onStop.
		if (m_bIsCreateVideo)
		{
			this.destroyVideoAndTalk();
		}
		m_bIsStarted = false;
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (m_wakeLock != null && m_wakeLock.isHeld())
		{
			m_wakeLock.release();
		}
	}

	/**
	 * 创建并播放视频
	 */
	private void createVideoAndTalk()
	{
		// 创建并播放视频
		this.createVideoView();

		// 创建对讲
		this.createTalkBack();

		// Set only after both the video and the talkback exist.
		m_bIsCreateVideo = true;
	}

	/**
	 * 销毁并停止视频
	 */
	private void destroyVideoAndTalk()
	{
		// 销毁视频
		this.destroyVideoView();

		// 销毁对讲
		this.destroyTalkBack();

		m_bIsCreateVideo = false;
	}

	@Override
	protected void onDestroy()
	{
		// Matches the registration made in onCreate.
		if (m_receiveBroadCast != null)
		{
			this.unregisterReceiver(m_receiveBroadCast);
		}
		super.onDestroy();
	}

	/**
	 * 显现系统栏
	 */
	private void showBar()
	{
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Clears only the FLAG_FULLSCREEN bit and keeps every other window flag.
		params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(params);
	}

	/**
	 * 隐藏系统栏
	 */
	private void hideBar()
	{
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(params);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the control frame and title and sets the full-screen flag; portrait
		// restores them and swaps the icon back.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//切换到横屏
			m_bIsLandScape 			= true;
			m_flCtrl.setVisibility(View.GONE);
			m_titleBar.setVisibility(View.GONE);
			m_ibtnVideoScreen.setImageResource(R.drawable.single_video_small_small_ex);
			hideBar();
		}
		else {//切换到竖屏
			m_bIsLandScape 			= false;
			m_flCtrl.setVisibility(View.VISIBLE);
			m_titleBar.setVisibility(View.VISIBLE);
			m_ibtnVideoScreen.setImageResource(R.drawable.single_video_full_screen_ex);
			showBar();
		}
		// Sensor-driven orientation is requested again after each change while system auto-rotate
		// is on, as in onCreate.
		if (android.provider.Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
		{
			//检查系统是否开启自动旋转
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//设置横竖屏自动切换
		}
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void ctrlAudio(boolean bIsOpenAudio) {
		// The argument is the current audio state, not the wanted one: passing true (audio on)
		// closes audio, and the VOICE_CLOSE message then sets m_bIsOpenAudio to false.
		if(bIsOpenAudio) {
			// 关闭声音
			m_videoView.closeAudio();
			m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		} else {
			// 开启声音
			m_videoView.openAudio();
			m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
		}
	}

	/**
	 * 切换视频流畅or高清
	 */
	private void changeVideoStream() {
		// Example: just after createVideoView m_bIsSmooth is true, so one tap calls
		// startRealPlayMain, labels the button video_standard and leaves m_bIsSmooth false; the
		// next tap goes back to startRealPlay.
		if (m_bIsSmooth)
		{
			m_videoView.startRealPlayMain();
			m_btnVideoStream.setText(R.string.video_standard);
		}
		else
		{
			m_videoView.startRealPlay();
			m_btnVideoStream.setText(R.string.video_smooth);
		}
		// Switching stream resets the audio icon and flag to closed.
		m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		m_bIsSmooth = !m_bIsSmooth;
	}

	@Override
	public boolean onKeyDown(int s32KeyCode, KeyEvent event)
	{
		// Only the first back event counts; in landscape it leaves full screen instead of
		// finishing.
		if (s32KeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (m_bIsLandScape) {
				this.exitFullScreen();
			} else {
				MaIpcVideoEasyActivity.this.finish();
			}
		}
		return false;
	}

	/**
	 * 创建视频控件
	 */
	private void createVideoView()
	{
		// Each new video starts with the flag true, so the stream button's first tap calls
		// startRealPlayMain.
		m_bIsSmooth	= true;
		// 创建播放控件
		if(SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45)
		{
			// VideoViewEx is used only when the device's stored connection mode is 45; every other
			// mode gets VideoView.
			m_videoView	= new VideoViewEx(this);
		}
		else
		{
			m_videoView	= new VideoView(this);
		}

		// 添加播放控件
		MaRealIpcFragment videoViewFragment	= new MaRealIpcFragment();
		// The video connects with the registration address, port and account saved in preferences.
		StructNetInfo netInfoVideo = new StructNetInfo();
		netInfoVideo.setDomain(SharedPreferencesUtil.getRegAddress());
		netInfoVideo.setPort(SharedPreferencesUtil.getRegPort());
		netInfoVideo.setName(MaApplication.getAccount());

		String did = (String)m_hmData.get("P2pId");
		String pwd = (String)m_hmData.get("P2pUserPwd");

		// The P2P device is added only when P2P is enabled and a P2pId exists; the same check
		// decides whether setNetManageAll is called below.
		if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(did)) {
			// 添加设备
			NetManageAll.getSingleton().addDevice(did, pwd);

			netInfoVideo.setDid(did);
		}
		// Privacy overrides the stored connection mode with type 5; the channel is always 0.
		netInfoVideo.setType(m_bIsPrivacy ? 5 : SharedPreferencesUtil.getConnectionMode(m_strDevId));
		netInfoVideo.setId(m_strDevId);
		netInfoVideo.setCh(0);
		m_videoView.setNetInfo(netInfoVideo);

		m_videoView.setNetManage(NetManage.getSingleton().getManage());
		if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(did)) {
			m_videoView.setNetManageAll(NetManageAll.getSingleton().getManageAll());
		}

		// 添加点击视频事件监听
		m_videoView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener()
		{
			@Override
			public void setOnClick(int s32Cmd, int s32Index)
			{
				// In privacy mode a tap on the video only shows a tip.
				if(m_bIsPrivacy)
				{
					ToastUtil.showTips(R.string.setting_privacy_function_on);
				}
				else if(s32Cmd == VideoBaseView.CMD_PLAY_CLICK)
				{
					// A tap shows the bar and restarts playback if it has stopped.
					m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if(!m_videoView.isPlay())
						m_videoView.startRealPlay();
				}
			}
		}, 0);

		// 设置播放视频
		videoViewFragment.setReal(m_videoView);
		// Replacing the fragment swaps out any video fragment left from a previous creation.
		this.getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, videoViewFragment).commitAllowingStateLoss();

		// 设置图标显示
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			m_bIsLandScape = false;
			m_ibtnVideoScreen.setImageResource(R.drawable.single_video_full_screen_ex);
		} else {
			m_bIsLandScape = true;
			m_ibtnVideoScreen.setImageResource(R.drawable.single_video_small_small_ex);
		}
	}

	/**
	 * 销毁视频控件
	 */
	private void destroyVideoView()
	{
		// Returns without action when no view exists; playback is stopped before destroy, and the
		// field is then cleared.
		if (m_videoView != null)
		{
			// 判断是否为播放状态
			if (m_videoView.isPlay())
			{
				m_videoView.stopPlayReal();
			}

			// 销毁视频并释放资源
			m_videoView.destroy();
			m_videoView = null;
		}
	}

	/**
	 * 创建对讲
	 */
	private void createTalkBack()
	{
		// A new talkback always starts with video audio marked off.
		m_bIsOpenAudio = false;

		// 启动对讲
		m_talkBack = new TalkBack(5);
		StructNetInfo netInfoTalkBack = new StructNetInfo();
		netInfoTalkBack.setDomain(SharedPreferencesUtil.getRegAddress());
		netInfoTalkBack.setPort(SharedPreferencesUtil.getRegPort());
		netInfoTalkBack.setName(MaApplication.getAccount());
		netInfoTalkBack.setId(m_strDevId);
		m_talkBack.setNetInfo(netInfoTalkBack);
		// An existing talkback fragment is pointed at the new TalkBack so it does not keep a
		// destroyed one.
		if (m_talkbackFragment != null)
		{
			m_talkbackFragment.setTalkBack(m_talkBack);
		}
		// Talkback only starts playing at once when its panel is already visible.
		if (m_flTalkback.getVisibility() == View.VISIBLE)
		{
			m_talkBack.play();
		}
	}

	/**
	 * 销毁对讲
	 */
	private void destroyTalkBack()
	{
		// The panel is hidden and duplex reset before the TalkBack is stopped and destroyed.
		if (m_flTalkback.getVisibility() == View.VISIBLE)
		{
			closeTalkBackView();
		}

		if (m_talkBack != null)
		{
			m_talkBack.stop();
			m_talkBack.destroy();
			m_talkBack = null;
		}
		if (m_talkbackFragment != null)
		{
			m_talkbackFragment.destroyTalkBack();
		}
	}

	/**
	 * 关闭对讲界面
	 */
	private void closeTalkBackView()
	{
		m_flTalkback.setVisibility(View.GONE);
		m_slipDuplex.setSelect(false);
	}

	/**
	 * 开始隐藏时钟
	 */
	private void setHiddenTime(int s32Time)
	{
		// Each call cancels the pending task and timer and schedules a new daemon timer; for
		// example taps at 0 s and 3 s hide the bar at 8 s, not 5 s.
		if (m_task != null)
		{
			m_task.cancel();
			m_task = null;
		}
		if (m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}
		m_task = new HiddenTask();
		m_timer = new Timer(true);
		m_timer.schedule(m_task, s32Time);
	}

	/**
	 * 设置竖屏全屏
	 */
	private void setVerticalScreenFull()
	{
		m_flCtrl.setVisibility(View.GONE);
	}

	/**
	 * 取消竖屏全屏
	 */
	private void setVerticalScreenFullCancel()
	{
		m_flCtrl.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取音频是否开启
	 */
	@Override
	public boolean isOpenAudio() {
		return m_bIsOpenAudio;
	}

	@Override
	public void setDevPrivacy(boolean bIsPrivacy) {
		m_bIsPrivacy = bIsPrivacy;
	}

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

	@Override
	public String getDevId() {
		return m_strDevId;
	}

	@Override
	public boolean isShareDev() {return m_bIsShareDev;}

	@Override
	public VideoBaseView getVideoView() {
		return m_videoView;
	}

	/**
	 * 接收广播
	 */
	public class ReceiveBroadCast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String strAction = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(strAction))
			{
				if (m_bIsStarted && !m_bIsCreateVideo)
				{
					MaIpcVideoEasyActivity.this.createVideoAndTalk();
				}
			}
			else if(Intent.ACTION_SCREEN_OFF.equals(strAction))
			{
				if (m_bIsCreateVideo)
				{
					MaIpcVideoEasyActivity.this.destroyVideoAndTalk();
				}
			}
			else if(VideoBaseView.BROADCAST_FLAG.equals(strAction))
			{
				boolean bIsPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
				if(bIsPlay)
					m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
				else
					m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
			}
		}
	}

	/**
	 * 隐藏任务
	 */
	private class HiddenTask extends TimerTask
	{
		@Override
		public void run()
		{
			// Runs on the timer thread, so it posts the hide message instead of touching views,
			// then clears its own task and timer.
			m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
			if (m_task != null)
			{
				m_task.cancel();
				m_task = null;
			}
			if (m_timer != null)
			{
				m_timer.cancel();
				m_timer = null;
			}
		}
	}

	/****************************************************************************************************************/
	// 控件监听
	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Privacy blocks every button wired to this listener; history and settings have their
			// own listeners and still work.
			if (m_bIsPrivacy) return;
			switch (v.getId())
			{
				// Toggles playback and always shows the bar, which restarts its hide timer.
				case R.id.ibtn_stop:
					// 停止当前播放
					m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if (m_videoView.isPlay())
					{
						// 停止播放
						m_videoView.stopPlayReal();
						m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
					}
					else
					{
						// 设置画面显示
						m_videoView.startRealPlay();
						m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
					}
					break;
				// Audio is only toggled while video plays; otherwise the tap just shows the bar.
				case R.id.ibtn_audio:
					m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if (m_videoView.isPlay())
					{
						ctrlAudio(m_bIsOpenAudio);
					}
					break;
				case R.id.ibtn_full_screen:
					// 旋转屏幕，跳转到横向的播放页
					m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
					if (m_bIsLandScape)
					{
						exitFullScreen();
					}
					else
					{
						enterFullScreen();
					}
					break;
				// Without storage permission the permission request is made and no snapshot is
				// taken, so the user must tap again.
				case R.id.ibtn_shotscreen:
					// 录像播放抓拍
					if (m_videoView.isPlay()) {
						if(PermissionUtil.isHasStoragePermission(MaIpcVideoEasyActivity.this)) {
							m_videoView.shotScreen();
							FileUtil.getImage();
						} else {
							MaIpcVideoEasyActivity.this.m_permissionHelper.requestPermissions();
						}
					} else {
						ToastUtil.showTips(R.string.video_open_please);
					}
					break;
				case R.id.ibtn_record:
					// 录像播放录像
					if (m_videoView.isPlay()) {
						if(PermissionUtil.isHasStoragePermission(MaIpcVideoEasyActivity.this)) {
							if (m_videoView.isRecord()) {
								m_videoView.stopRecord();
								ToastUtil.showTips(R.string.video_take_video_finish);
							} else {
								m_videoView.startRecord();
								ToastUtil.showTips(R.string.video_start_replay_local);
							}
						} else
							MaIpcVideoEasyActivity.this.m_permissionHelper.requestPermissions();
					} else {
						ToastUtil.showTips(R.string.video_open_please);
					}
					break;

				case R.id.btn_video_stream:
					changeVideoStream();
					break;
				case R.id.btn_vertical_screen_full: // 竖屏全屏
					if (m_bIsVerticalScreenFull)
					{
						setVerticalScreenFullCancel();
					}
					else
					{
						setVerticalScreenFull();
					}
					m_bIsVerticalScreenFull = !m_bIsVerticalScreenFull;
					break;
				// Swaps the PTZ panel back in place of the talkback panel.
				case R.id.ibtn_ptz:
					initPtzView();
					break;
				case R.id.ibtn_speak:

					// Without audio permission only the request is made; once granted, the
					// fragment is made lazily and gets the current TalkBack and audio state.
					if(!PermissionUtil.isHasAudioPermission()) {
						MaIpcVideoEasyActivity.this.m_permissionHelper.requestPermissions();
					} else {
						if (m_talkbackFragment == null) {
							m_talkbackFragment = new MaTalkbackFragment();
						}
						m_talkbackFragment.setTalkBack(m_talkBack);
						m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
						getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
					}
					break;
				case R.id.iv_close:
					// Stops the talkback but keeps it, so the speak panel can use it again.
					m_talkBack.stop();
					closeTalkBackView();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 更新界面UI
	 */
	private Handler m_handlerUI	= new android.os.Handler(new android.os.Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg)
		{
			// All view changes arrive here on the main thread, whether from clicks, broadcasts or
			// HiddenTask.
			switch (msg.what)
			{
				case VIDEO_PLAY_SHOW:
					// 播放状态
					m_ibtnStop.setImageResource(R.drawable.single_video_stop_ex);
					break;
				case VIDEO_VOICE_OPEN_SHOW:
					// This is the only place that sets m_bIsOpenAudio to true, and the talkback
					// fragment is told of each change.
					m_bIsOpenAudio = true;
					m_ibtnVideoAudio.setImageResource(R.drawable.single_video_open_audio_ex);
					if(m_talkbackFragment != null)
					{
						m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
					}
					break;
				case VIDEO_VOICE_CLOSE_SHOW:
					m_bIsOpenAudio = false;
					m_ibtnVideoAudio.setImageResource(R.drawable.single_video_close_audio_ex);
					if(m_talkbackFragment != null)
					{
						m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
					}
					break;
				case VIDEO_STOP_SHOW:
					m_ibtnStop.setImageResource(R.drawable.single_video_play_ex);
					break;
				case VIDEO_CTRL_BAR_SHOW:
					// 显示暂停按钮
					m_layoutVideoCtrl.setVisibility(View.VISIBLE);
					// 5秒钟隐藏暂停按钮
					setHiddenTime(5 * 1000);
					break;
				case VIDEO_CTRL_BAR_HIDDEN:
					// 隐藏暂停按钮
					m_layoutVideoCtrl.setVisibility(View.GONE);
					break;
				default:
					break;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// here.
			return false;
		}
	});

	/****************************************************************************************************************/

	/**
	 * 请求权限成功
	 */
	@Override
	public void requestPermissionsSuccess() {

	}

	/**
	 * 请求权限失败
	 */
	@Override
	public void requestPermissionsFail() {

	}

	/**
	 * 复写回调方法
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// The helper handles results for its own request code; any other result goes to the
		// superclass.
		if (this.m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			return;
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	/**
	 * 重写接口
	 */

	@Override
	public String[] getPermissions() {
		// The same list is requested whether the snapshot, record or speak button triggered it.
		return new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO,
		};
	}

	@Override
	public int getPermissionsRequestCode() {
		// The helper matches permission results by this request code.
		return 10000;
	}
}
