/*
 * Shows live video from one device in a square view and pairs it with a talkback channel, with
 * arm, talkback, local recording and screen-mode panels swapped in below by a radio group.
 * onCreate reads all device details from a serialized HashMap in the launching intent, wires the
 * views, selects the arm panel, registers a broadcast receiver and asks for permissions. Video and
 * talkback are built together in createVideoAndTalk and torn down together in destroyVideoAndTalk,
 * with m_bIsCreateVideo preventing a second build. They are built in onStart, rebuilt after
 * settings return or on screen-on, and torn down in onStop or on screen-off, always skipped while
 * privacy mode is on. Overridden callbacks such as ctrlAudio, videoShotScreen and videoRecord act
 * on whatever video view is current.
 */
package com.activity.defense;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.MaApplication;
import com.database.MaDataBase;
import com.quarevex.MaArmFragment;
import com.quarevex.MaLocalVideoFragment;
import com.quarevex.MaScreenModeFragment;
import com.quarevex.MaSmokeSwitchFragment;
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
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.FishViewEx;
import com.view.FishViewVf;
import com.view.SlipButton;
import com.view.SquareLinearLayout;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;

import java.util.HashMap;

/**
 * Implements PermissionInterface so PermissionHelper can ask it for the permission list and
 * request code and report the outcome back.
 */
public class MaFishEyeExActivity extends MaBaseVideoActivity implements PermissionInterface {
	private MaArmFragment m_armFragment;
	private MaScreenModeFragment m_screenModeFragment;
	private MaTalkbackFragment m_talkbackFragment;
	private MaLocalVideoFragment m_localVideoFragment;
	private MaSmokeSwitchFragment m_smokeSwitchFragment;

	/**
	 * Filled once in onCreate from the intent map and never changed afterwards.
	 */
	private String m_strDevId, m_strDevAlias;
	private long m_s64DevType;
	private int m_s32SourceType;
	/**
	 * Reset to false on each talkback build and flipped by ctrlAudio, and the talkback panel
	 * receives it when selected.
	 */
	public boolean m_bIsOpenAudio;

	private FrameLayout m_flTalkback, m_flBottom, m_flVideo;
	private SquareLinearLayout m_layoutVideo;
	private LinearLayout m_layoutTitleBar;
	private ImageButton m_btnPlay;
	private TalkBackDialog m_dialogWait;

	private SlipButton m_slipDuplex;
	private TalkBack m_talkBack;
	/**
	 * Null whenever video is not built, and replaced with a new instance on every build, so
	 * holders of an old reference must be updated.
	 */
	private VideoBaseView m_fishView;
	/**
	 * m_bIsStarted is true only between onStart and onStop, so a screen-on broadcast cannot build
	 * video for a stopped activity.
	 */
	private boolean m_bIsCreateVideo, m_bIsPrivacy, m_bIsShareDev, m_bIsVerticalScreenFull, m_bIsStarted;
	private int m_s32AlarmStatus;

	/**
	 * Acquired in onResume and released in onPause.
	 */
	private PowerManager.WakeLock m_wakeLock;

	private HashMap<String, Object> m_hmData;

	private ReceiveBroadCast m_receiveBroadCast;

	private PermissionHelper m_permissionHelper;

	/**
	 * Screen height in dp, where 0 means it has not been measured yet.
	 */
	private int m_s32screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		// 禁止Activity睡眠
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Follows the sensor only when system auto-rotate is on; otherwise the default orientation
		// stays.
		if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());

		setContentView(R.layout.activity_ma_fish_eye);

		// The map must be present, because every device field below is read from it without a null
		// check. A "FromAccount" key marks the device as shared.
		m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
		m_bIsShareDev = m_hmData.containsKey("FromAccount");

		m_layoutTitleBar = (LinearLayout) findViewById(R.id.title_bar);
		m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
		m_flBottom = (FrameLayout) findViewById(R.id.fl_bottom);
		m_flVideo = (FrameLayout) findViewById(R.id.fl_video);
		m_layoutVideo = (SquareLinearLayout) findViewById(R.id.layout_video);
		m_btnPlay = (ImageButton) findViewById(R.id.btn_play);

		// 初始化关闭语音按钮
		ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

		Button btnSet = ButtonUtil.setButtonListener(this, R.id.btn_right, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MaFishEyeExActivity.this, MaSettingIpcActivity.class);
				it.putExtra("IT_DEV_ID", m_strDevId);
				it.putExtra("IT_DEV_TYPE", m_s64DevType);
				// The channel count arrives as a string and is converted to an int before being
				// passed on.
				it.putExtra("IT_DEV_CH", XmlDevice.changeStrToS32((String) m_hmData.get("Channels")));
				it.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
				it.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);

				startActivityForResult(it, 0);
			}
		});
		btnSet.setVisibility(View.VISIBLE);
		btnSet.setText(R.string.all_setting);

		RadioGroup rgFragmentCtrl = (RadioGroup) findViewById(R.id.rg_fragmentCtrl);
		rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);

		m_dialogWait = new TalkBackDialog(this);

		m_strDevId = (String) m_hmData.get("DevId");
		m_strDevAlias = (String) m_hmData.get("DevAlias");
		m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
		setTitle((String) m_hmData.get("DevAlias"));
		setBackButton();
		m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));

		LinearLayout llVideo = (LinearLayout) findViewById(R.id.layout_talkback);
		llVideo.setOnClickListener(m_onClickListener);
		// Acts as push-to-talk while the duplex switch is off: pressing sets talkback silent and
		// shows the wait dialog, and releasing dismisses it and clears silent. Returning false
		// lets the click listener still receive the event.
		llVideo.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (m_slipDuplex.isSelect()) {
					return false;
				}

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Talkback exists only while video is built, so it is touched only then.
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

		m_s32AlarmStatus = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));
		// Only the exact string "1" turns privacy on; a missing or other value leaves it off.
		m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));
		RadioButton rbArm = (RadioButton) rgFragmentCtrl.getChildAt(0);
		// Checking the first button fires m_checkedChangeListener, which builds the arm panel from
		// m_s32AlarmStatus. The status must therefore be read before this line.
		rbArm.setChecked(true);

		m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
		m_slipDuplex.setSelect(false);
		m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean checkState) {
				m_talkbackFragment.setFullDuplex(checkState);
			}
		});

		registerReceiver();

		m_permissionHelper = new PermissionHelper(this, this);
		m_permissionHelper.requestPermissions();
	}

	private void registerReceiver() {
		m_receiveBroadCast = new ReceiveBroadCast();
		// The three actions registered here are the only ones ReceiveBroadCast handles.
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] {
				"ACTION_UPDATE_ALARM_STATUS",
				Intent.ACTION_SCREEN_OFF,
				Intent.ACTION_SCREEN_ON
		}, m_receiveBroadCast);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from settings with any result re-reads privacy from the database. If privacy
		// is now off and no video exists, the privacy tip listener is removed from the video area
		// and the stream starts.
		MaDataBase mdb = new MaDataBase();
		m_bIsPrivacy = mdb.isDevPrivacy(m_strDevId);
		m_armFragment.updatePrivacyFunction();
		if (!m_bIsPrivacy && !m_bIsCreateVideo) {
			m_layoutVideo.setOnClickListener(null);
			createVideoAndTalk();
		}
	}

	@Override
	protected void onResume() {
		// The held check matters because wake locks are reference-counted by default, so a second
		// acquire would need a second release in onPause.
		if (m_wakeLock != null && !m_wakeLock.isHeld()) {
			m_wakeLock.acquire();
		}

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		m_bIsStarted = true;

		// With privacy on, no video is built, and every tap on the video area repeats the tip.
		if (m_bIsPrivacy) {
			ToastUtil.showTips(R.string.setting_privacy_function_on);

			m_layoutVideo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showTips(R.string.setting_privacy_function_on);
				}
			});
		} else if (!m_bIsCreateVideo) {
			createVideoAndTalk();
		}
	}

	@Override
	protected void onStop() {
		m_bIsStarted = false;
		// Tearing down here keeps the stream and talkback from running while the activity is
		// hidden.
		if (m_bIsCreateVideo) {
			destroyVideoAndTalk();
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (m_wakeLock != null && m_wakeLock.isHeld()) {
			m_wakeLock.release();
		}
	}

	@Override
	protected void onDestroy() {
		if (m_receiveBroadCast != null) {
			unregisterReceiver(m_receiveBroadCast);
		}

		super.onDestroy();
	}

	/**
	 * The flag is set only after both parts are built, so the receiver and onStart see a
	 * consistent state.
	 */
	private void createVideoAndTalk() {
		createVideoView();
		createTalkBack();

		m_bIsCreateVideo = true;
	}

	private void destroyVideoAndTalk() {
		m_btnPlay.setVisibility(View.VISIBLE);

		// Any active recording is stopped before the view is destroyed. A null recording panel
		// means it was never opened, so there is nothing to sync.
		if (m_localVideoFragment != null && m_fishView.isRecord()) {
			m_fishView.stopRecordVideo();
			m_localVideoFragment.stopRecord();
		}

		// Also sets m_fishView to null.
		removeVideoView();

		destroyTalkBack();

		m_bIsCreateVideo = false;
	}

	private void createVideoView() {
		m_btnPlay.setVisibility(View.INVISIBLE);

		int connectionMode = SharedPreferencesUtil.getConnectionMode(m_strDevId);
		// A stored connection mode of 45 selects FishViewVf; any other value selects FishViewEx.
		boolean isVerificationPlay = connectionMode == 45;
		m_fishView = isVerificationPlay ? new FishViewVf(this) : new FishViewEx(this);
		StructNetInfo nf = new StructNetInfo();
		nf.setDomain(SharedPreferencesUtil.getRegAddress());
		nf.setPort(SharedPreferencesUtil.getRegPort());
		nf.setName(MaApplication.getAccount());

		// 登陆P2P
		String p2pId = (String) m_hmData.get("P2pId");
		String p2pPwd = (String) m_hmData.get("P2pUserPwd");
		// P2P is used only when the app has it enabled and the device has a P2P id. The device is
		// then registered with NetManageAll and its id is set as the net info's did.
		boolean useP2p = SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(p2pId);
		if (useP2p) {
			NetManageAll.getSingleton().addDevice(p2pId, p2pPwd);
			nf.setDid(p2pId);
		}

		nf.setType(connectionMode);
		nf.setId(m_strDevId);
		// The stream is always opened on channel 0.
		nf.setCh(0);
		m_fishView.setNetInfo(nf);
		m_fishView.setNetManage(NetManage.getSingleton().getManage());
		if (useP2p) {
			m_fishView.setNetManageAll(NetManageAll.getSingleton().getManageAll());
		}
		m_fishView.setShowBorder(false);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		m_layoutVideo.addView((View) m_fishView, layoutParams);

		// Playback starts only after the view is attached to the layout.
		m_fishView.startRealPlayMain();

		// The screen-mode panel, if it exists, must get the new view, because its previous one was
		// destroyed.
		if(m_screenModeFragment!=null) {
			m_screenModeFragment.setFishView(m_fishView);
		}
	}

	private void removeVideoView() {
		if (m_fishView != null) {
			if (m_fishView.isPlay()) {
				m_fishView.stopPlayReal();
			}

			m_fishView.destroy();
			m_layoutVideo.removeView((View) m_fishView);
			m_fishView = null;
		}
	}

	private void createTalkBack() {
		m_bIsOpenAudio = false;
		m_talkBack = new TalkBack(5);
		StructNetInfo structNetInfo = new StructNetInfo();
		structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
		structNetInfo.setName(MaApplication.getAccount());
		structNetInfo.setId(m_strDevId);
		m_talkBack.setNetInfo(structNetInfo);

		if (m_talkbackFragment != null) {
			m_talkbackFragment.setTalkBack(m_talkBack);
		}
	}

	private void destroyTalkBack() {
		// Hiding the talkback panel also resets the duplex switch, so a rebuilt talkback starts in
		// push-to-talk mode.
		if (m_flTalkback.getVisibility() == View.VISIBLE) {
			closeTalkBackView();
		}

		if (m_talkBack != null) {
			m_talkBack.stop();
			m_talkBack.destroy();
			m_talkBack = null;
		}

		// The talkback panel is told to drop its reference, since m_talkBack has just been set to
		// null.
		if (m_talkbackFragment != null) {
			m_talkbackFragment.destroyTalkBack();
		}
	}

	private void closeTalkBackView() {
		m_flTalkback.setVisibility(View.GONE);
		m_slipDuplex.setSelect(false);
	}

	private OnClickListener m_onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// While privacy is on, every click handled here is ignored, including closing the
			// talkback panel.
			if (m_bIsPrivacy) {
				return;
			}

			switch (v.getId()) {
				case R.id.iv_close:
					m_talkBack.stop();
					closeTalkBackView();
					break;

				case R.id.btn_vertical_screen_full:
					if(m_bIsVerticalScreenFull) {
						setVerticalScreenFullCancel();
					} else {
						setVerticalScreenFull();
					}

					// The flag flips after the layout change. It starts false, so the first click
					// enters full mode.
					m_bIsVerticalScreenFull = !m_bIsVerticalScreenFull;
					break;

				default:
					break;
			}
		}
	};

	private OnCheckedChangeListener m_checkedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The button's position in the group picks the panel: 0 arm, 1 talkback, 2 local
			// video, 3 screen mode.
			View radioButton = group.findViewById(checkedId);
			int radioId = group.indexOfChild(radioButton);

			switch (radioId) {
				case 0:
					if (m_armFragment == null) {
						m_armFragment = new MaArmFragment();
						m_armFragment.setAlarmState(m_s32AlarmStatus);
					}

					getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_armFragment).commit();
					break;

				case 1:
					// Under privacy the method returns before replacing, so the previous panel
					// stays shown even though this button is now checked.
					if (m_bIsPrivacy) {
						return;
					}

					if (m_talkbackFragment == null) {
						m_talkbackFragment = new MaTalkbackFragment();
					}
					// The current talkback is handed over on each selection, because a rebuild
					// replaces the instance.
					m_talkbackFragment.setTalkBack(m_talkBack);
					m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
					getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commit();
					break;

				case 2:
					if (m_bIsPrivacy) {
						return;
					}

					if (m_localVideoFragment == null) {
						m_localVideoFragment = new MaLocalVideoFragment();
					}
					getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_localVideoFragment).commit();
					break;

				case 3:
					if (m_bIsPrivacy) {
						return;
					}

					if (m_screenModeFragment == null) {
						m_screenModeFragment = new MaScreenModeFragment();
					}
					// m_fishView is null here if video is not built.
					m_screenModeFragment.setFishView(m_fishView);
					getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_screenModeFragment).commit();
					break;
			}
		}
	};

	@Override
	public void ctrlAudio(boolean isOpenAudio) {
		// The argument is the current audio state, not the wanted one: ctrlAudio(false) opens
		// audio and sets m_bIsOpenAudio to true.
		if (!isOpenAudio) {
			m_fishView.openAudio();
			m_bIsOpenAudio = true;
		} else {
			m_fishView.closeAudio();
			m_bIsOpenAudio = false;
		}
	}

	@Override
	public void videoShotScreen() {
		// Screenshots are taken only while the stream is playing.
		if (m_fishView.isPlay()) {
			m_fishView.shotScreen();

			FileUtil.getImage();
		}
	}

	@Override
	public void videoRecord() {
		if (m_fishView.isPlay()) {
			// Toggles recording and keeps the recording panel's state in step with the view.
			if (m_fishView.isRecord()) {
				m_fishView.stopRecordVideo();
				m_localVideoFragment.stopRecord();
			} else {
				m_fishView.startRecordVideo();
				m_localVideoFragment.startRecord();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the title bar and bottom panel, lets the video fill the screen and sets
		// the fullscreen window flag. Portrait undoes each of these.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			// 隐藏控件
			m_layoutTitleBar.setVisibility(View.GONE);
			m_flBottom.setVisibility(View.GONE);
			m_flVideo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			hideBar();
		} else {
			m_flVideo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			m_layoutTitleBar.setVisibility(View.VISIBLE);
			m_flBottom.setVisibility(View.VISIBLE);

			showBar();
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public String getDevId() {
		return m_strDevId;
	}

	/**
	 * 显示状态栏
	 */
	private void showBar() {
		final WindowManager.LayoutParams attrs_show = getWindow().getAttributes();
		// Clears only the fullscreen bit and leaves the other window flags untouched.
		attrs_show.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs_show);
	}

	/**
	 * 隐藏状态栏
	 */
	private void hideBar() {
		final WindowManager.LayoutParams attrs_hide = getWindow().getAttributes();
		// Sets only the fullscreen bit on top of the existing flags.
		attrs_hide.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs_hide);
	}

	private void getScreenHeight(){
		// Measured once and cached, so later calls reuse the first reading even after rotation.
		if(m_s32screenHeight != 0) {
			return;
		}

		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Converts pixels to dp, for example 1920 px at density 3.0 gives 640 dp.
		m_s32screenHeight = (int) (outMetrics.heightPixels / outMetrics.density);
	}

	private void setVerticalScreenFull(){
		m_flBottom.setVisibility(View.GONE);

		getScreenHeight();

		ViewGroup.LayoutParams layoutParams = m_layoutVideo.getLayoutParams();
		// The square side is screen height minus 60 dp, converted back to pixels. For example, 640
		// dp gives a 580 dp side.
		layoutParams.width = ViewUtil.dp2px(m_s32screenHeight - 60);
		layoutParams.height = ViewUtil.dp2px(m_s32screenHeight - 60);
		m_layoutVideo.setLayoutParams(layoutParams);
	}

	private void setVerticalScreenFullCancel(){
		m_flBottom.setVisibility(View.VISIBLE);

		getScreenHeight();

		ViewGroup.LayoutParams layoutParams = m_layoutVideo.getLayoutParams();
		// The normal size is 60% of screen height. For example, 640 dp gives a 384 dp side,
		// truncated to an int before conversion.
		layoutParams.width = ViewUtil.dp2px((int)(m_s32screenHeight * 0.6));
		layoutParams.height = ViewUtil.dp2px((int)(m_s32screenHeight * 0.6));
		m_layoutVideo.setLayoutParams(layoutParams);
	}

	@Override
	public int getSourceType() {
		return m_s32SourceType;
	}

	@Override
	public boolean isOpenAudio() {
		return m_bIsOpenAudio;
	}

	@Override
	public void setDevPrivacy(boolean devPrivacy) {
		// This only updates the flag; video is not built or removed here.
		m_bIsPrivacy = devPrivacy;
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
	public VideoBaseView getVideoView() {
		return m_fishView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The helper consumes results for its own request code; anything else goes to the
		// superclass.
		if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			return;
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public String[] getPermissions() {
		return new String[] {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO,
		};
	}

	@Override
	public int getPermissionsRequestCode() {
		// PermissionHelper uses this code to recognise its own permission results.
		return 10000;
	}

	@Override
	public void requestPermissionsSuccess() {
	}

	@Override
	public void requestPermissionsFail() {
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is assumed to be non-null, since only the registered actions reach this
			// receiver.
			if (action.equals("ACTION_UPDATE_ALARM_STATUS")) {
				String devId = intent.getStringExtra("IT_DEV_ID");
				// A default of -1 marks a missing status, which is ignored.
				int alarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);

				// Updates for other devices are dropped.
				if (m_strDevId.equals(devId)) {
					if (alarmStatus != -1) {
						m_s32AlarmStatus = alarmStatus;

						// A panel is created if none exists so the state has a holder, but it is
						// not attached here.
						if (m_armFragment == null) {
							m_armFragment = new MaArmFragment();
							m_armFragment.setAlarmState(m_s32AlarmStatus);
						}

						m_armFragment.setAlarmStateView(alarmStatus);
					}
				}
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				// Screen-on rebuilds video only if the activity is started, nothing is built yet
				// and privacy is off.
				if (m_bIsStarted && !m_bIsCreateVideo && !m_bIsPrivacy) {
					createVideoAndTalk();
				}
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				// Screen-off tears down a running stream so it does not play while the display is
				// dark.
				if (m_bIsCreateVideo && !m_bIsPrivacy) {
					destroyVideoAndTalk();
				}
			}
		}
	}
}
