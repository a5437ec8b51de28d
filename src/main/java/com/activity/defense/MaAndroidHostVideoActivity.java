/*
 * Shows live video and talkback for one device's camera channels. onCreate reads the device id
 * from the intent map, registers m_handler with the NetManage singleton and sends JSON command 81.
 * When m_handler gets a reply with Ack 0, it fills m_listVideo and calls createVideoAndTalk, which
 * builds one VideoBaseView per channel, the single-view and multi-view fragments and a TalkBack.
 * onResume, onPause and ReceiveBroadCast build and tear these down again, guarded by
 * m_bIsReqVideo, m_bIsCreateVideo and m_bIsPaused. Icon and control-bar changes go through
 * m_handlerUI, channel selection goes through m_handlerCh, and a Timer hides the control bar 5
 * seconds after it is last shown.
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

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.MaApplication;
import com.bean.AndroidHostVideoInfo;
import com.database.MaDataBase;
import com.quarevex.MaChFragment;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.FileUtil;
import com.util.JurisdictionUtil;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State is shared across callbacks: m_s32ChSelect indexes m_arrayVideoView for every control
 * button, and that array is null whenever video has not been created or has been destroyed.
 */
public class MaAndroidHostVideoActivity extends FragmentActivity {

	/**
	 * changeState acts on LOADING_ANIM_SHOW (1) to show the wait dialog; its dismiss branch
	 * matches the value 2, which is what m_handler passes.
	 */
	private final int LOADING_ANIM_DISMISS = 0;
	private final int LOADING_ANIM_SHOW = 1;
	// UI
	private FrameLayout m_flCtrl, m_flTalkback;
	private LinearLayout m_layoutVideoCtrl;
	private RadioGroup m_rgFragmentCtrl;
	private Button m_btnVideoScreen, m_btnVideoStream, m_btnVideoAudio, m_btnVideoPtz, m_btnVideoRecord, m_btnStop;

	/**
	 * Pending auto-hide of the control bar. setHiddenTime replaces both fields, and HiddenTask
	 * clears both after it fires.
	 */
	private HiddenTask m_task;
	private Timer m_timer;
	// Data
	private HashMap<String, Object> m_hmData;
	private String m_strDevId;
	/**
	 * Entries are appended from each command 81 reply, and the list size becomes m_s32Chs.
	 */
	private List<AndroidHostVideoInfo> m_listVideo;
	private LoadingDialog m_dialogWait;
	private TalkBackDialog m_dialogTalkBack;
	// Control
	private VideoBaseView[] m_arrayVideoView;
	private TalkBack m_talkBack;
	/**
	 * m_bIsReqVideo is set once a reply listed at least one channel. m_bIsCreateVideo is true
	 * while views and talkback exist. m_bIsPaused holds between onPause and onResume. m_bIsSmooth
	 * true means the default stream is playing and the stream button will switch to the main one.
	 */
	private boolean m_bIsCreateVideo, m_bIsLandScape, m_bIsReqVideo, m_bIsSmooth, m_bIsPaused;
	/**
	 * Acquired in onResume and released in onStop. ON_AFTER_RELEASE keeps the screen lit a little
	 * after release.
	 */
	private PowerManager.WakeLock m_wakeLock; 

	/**
	 * Message codes handled by m_handlerUI; they are separate from the channel indexes sent to
	 * m_handlerCh.
	 */
	private static final int VIDEO_PLAY_SHOW = 1;
	private static final int VIDEO_STOP_SHOW = 2;
	private static final int VIDEO_VOICE_OPEN_SHOW = 3;
	private static final int VIDEO_VOICE_CLOSE_SHOW = 4;
	private static final int VIDEO_CTRL_BAR_HIDDEN = 5;
	private static final int VIDEO_CTRL_BAR_SHOW = 6;
	private static final int VIDEO_PTZ_START = 7;
	private static final int VIDEO_PTZ_STOP = 8;
	/**
	 * m_s32Chs is the channel count from the reply, and m_s32ChSelect is the channel every control
	 * button acts on.
	 */
	private int m_s32Chs;
	private int m_s32ChSelect;
	private MaChFragment m_chFragment;
	private MaRealSingleFragment m_realSingleFragment;
	private MaRealMultiFragment m_realMultiFragment;
	/**
	 * False after createVideoView; changeFragment flips it.
	 */
	private boolean m_bIsMultiMode;
	private MaTalkbackFragment m_talkbackFragment;
	/**
	 * m_bIsOpenAudio holds the current audio state and is passed as-is to videoCtrlAudio, which
	 * inverts it.
	 */
	public boolean m_bIsOpenAudio, m_bIsOpenPtz;
	/**
	 * Time and channel of the first tap of a possible double tap; onDoublePressed reads and
	 * updates them.
	 */
	private long m_tapPressedTime;
	private int m_s32TapChannel;
	/**
	 * Recomputed in each onResume before any recreation, so views created afterwards connect with
	 * type 5 when it is true.
	 */
	private boolean m_bIsPrivacy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		// The activity starts in portrait; full screen is later entered by requesting sensor
		// landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		int mFlags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE;
		m_wakeLock = pm.newWakeLock(mFlags, getClass().getSimpleName());
		setContentView(R.layout.activity_ma_android_host_video);
		// Without the map there is no device id, so the activity closes before any view lookup or
		// network call.
		m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
		if (m_hmData == null) {
			finish();
			return;
		}
		m_strDevId = (String) m_hmData.get("DevId");
		m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
		m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
		m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
		// Each helper call returns the button with m_onClickListener attached. The screenshot
		// button's result is not kept because nothing else changes it.
		m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
		m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
		m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
		m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
		m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
		m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
		m_listVideo = new ArrayList<>();
		// Wait Dialog
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setCanceledOnTouchOutside(false);
		// TalkBack
		m_dialogTalkBack = new TalkBackDialog(this);
		LinearLayout layoutTalkBack = (LinearLayout) findViewById(R.id.layout_talkback);
		layoutTalkBack.setOnClickListener(m_onClickListener);
		// Press-and-hold: while video exists, pressing sets the TalkBack silent and shows the
		// dialog, and releasing dismisses the dialog and clears silent. Returning false lets the
		// layout's click listener still run.
		layoutTalkBack.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (m_bIsCreateVideo) {
						m_talkBack.setSilent(true);
						m_dialogTalkBack.show();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (m_dialogTalkBack.isShowing()) {
						m_dialogTalkBack.dismiss();
					}
					if (m_bIsCreateVideo) {
						m_talkBack.setSilent(false);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		m_rgFragmentCtrl = (RadioGroup) findViewById(R.id.rg_fragmentCtrl);
		m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);
		// Sets the initial closed-audio icon, and showing the bar also starts the 5000 ms hide
		// timer.
		m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
		m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
		// Registered before the request is sent so the command 81 reply reaches m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		reqVideoList();
	}
	
	/**
	 * Sends {"Cmd":81} as bytes in the platform default charset. If building or sending fails, the
	 * exception is only printed and the wait dialog stays up.
	 */
	private void reqVideoList() {
		changeState(LOADING_ANIM_SHOW);
		try {
			JSONObject jsonState = new JSONObject();
			jsonState.put("Cmd", 81);
			byte[] aData;
			aData = jsonState.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(aData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void changeState(int state) {
		switch (state) {
		case LOADING_ANIM_SHOW:
			// Points NetManage at this activity's DevId before the request is issued.
			NetManage.getSingleton().setDeviceId(m_strDevId);
			m_dialogWait.show();
			break;
		case 2:
			m_dialogWait.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
		MaDataBase dataBase = new MaDataBase();
		// Privacy needs both permission code 74 and the device's database flag.
		m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) && dataBase.isDevPrivacy(m_strDevId);
		if (m_wakeLock != null && !m_wakeLock.isHeld()) {
			m_wakeLock.acquire();
		}
		m_bIsPaused = false;
		// First creation happens in m_handler. Here video is only rebuilt after a pause, and only
		// if a channel list already arrived.
		if (m_bIsReqVideo && !m_bIsCreateVideo) {
			createVideoAndTalk();
		}
	}

	@Override
	protected void onPause() {
		m_bIsPaused = true;
		// Streams and talkback are torn down whenever the activity leaves the foreground; onResume
		// rebuilds them.
		if (m_bIsReqVideo && m_bIsCreateVideo) {
			destroyVideoAndTalk();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (m_wakeLock != null && m_wakeLock.isHeld())  
	    {  
			m_wakeLock.release();  
	    }  
		super.onStop();
	}
	
	private void createVideoAndTalk() {
		// The flag is set before building, so a touch handler or broadcast that checks it sees
		// video as live.
		m_bIsCreateVideo = true;
		createVideoView();
		createTalkBack();
	}
	
	private void destroyVideoAndTalk() {
		m_bIsCreateVideo = false;
		destroyVideoView();
		destroyTalkBack();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing dialog from outliving its window when the activity is
		// destroyed.
		if (m_dialogWait != null && m_dialogWait.isShowing()) {
			m_dialogWait.dismiss();
		}
		super.onDestroy();
	}
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Both message kinds are parsed the same way, as a JSON string in msg.obj.
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON=" + msg.obj);
				// The dialog is dismissed before parsing, so it is hidden even when the reply is
				// malformed.
				changeState(2);
				try {
					String strData = (String) msg.obj;
					JSONObject jsonData = new JSONObject(strData);
					int s32Cmd = jsonData.getInt("Cmd");
					int s32Ret = jsonData.getInt("Ack");
					if (s32Cmd == 81) {
						if (s32Ret == 0) {
							JSONArray jsonArrayList = jsonData.getJSONArray("Array");
							// A missing key throws and is caught below. Entries added before it
							// stay in the list, and video is not created.
							for (int i = 0; i < jsonArrayList.length(); i++) {
								AndroidHostVideoInfo videoInfo = new AndroidHostVideoInfo();
								JSONObject jsonVideo = jsonArrayList.getJSONObject(i);
								videoInfo.setCh(jsonVideo.getInt("Ch"));
								videoInfo.setIp(jsonVideo.getString("Ip"));
								videoInfo.setName(jsonVideo.getString("Name"));
								videoInfo.setPath(jsonVideo.getString("Path"));
								videoInfo.setPwd(jsonVideo.getString("Pwd"));
								videoInfo.setUrl(jsonVideo.getString("Url"));
								videoInfo.setUser(jsonVideo.getString("User"));
								m_listVideo.add(videoInfo);
							}
							// Example: an Array of two entries gives m_s32Chs = 2. Checking the
							// first radio button runs m_checkedChangeListener while m_talkBack may
							// still be null; createTalkBack then hands the new TalkBack to that
							// fragment.
							if (m_listVideo.size() > 0) {
								m_bIsReqVideo = true;
								m_s32Chs = m_listVideo.size();
								RadioButton radioButton = (RadioButton) m_rgFragmentCtrl.getChildAt(0);
								radioButton.setChecked(true);
								createVideoAndTalk();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * Creates the channel fragment once. Later calls keep the first instance and the channel count
	 * it was given.
	 */
	private void initChFragment() {
		if (m_chFragment == null) {
			m_chFragment = new MaChFragment();
			m_chFragment.setChs(m_s32Chs);
			m_chFragment.setSelectCh(m_s32ChSelect);
			m_chFragment.registerHandler(m_handlerCh);
		}
	}

	/**
	 * The argument is the current state: true closes audio and shows the closed icon, false opens
	 * it. The field ends up inverted.
	 */
	public void videoCtrlAudio(boolean bOpen) {
		if (bOpen) {
			m_arrayVideoView[m_s32ChSelect].closeAudio();
			m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
			m_bIsOpenAudio = false;
		} else {
			m_arrayVideoView[m_s32ChSelect].openAudio();
			m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
			m_bIsOpenAudio = true;
		}
	}

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every button acts on m_arrayVideoView[m_s32ChSelect], so nothing happens before
			// video is created or after it is destroyed.
			if (m_arrayVideoView == null || m_arrayVideoView.length == 0) {
				return;
			}
			switch (v.getId()) {
			case R.id.tv_video_stream:
				changeVedioStream();
				break;
			case R.id.btn_screenshot:
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				// A screenshot is taken only while the selected channel is playing.
				if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
					m_arrayVideoView[m_s32ChSelect].shotScreen();
					FileUtil.getImage();
				}
				break;
			case R.id.btn_stop:
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
					m_arrayVideoView[m_s32ChSelect].stopPlayReal();
					m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
				} else {
					m_arrayVideoView[m_s32ChSelect].startRealPlay();
					m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
				}
				break;
			case R.id.btn_audio:
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
					// videoCtrlAudio inverts m_bIsOpenAudio, so the talkback fragment receives the
					// new state.
					videoCtrlAudio(m_bIsOpenAudio);
					if (m_talkbackFragment != null) {
						m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
					}
				}
				break;
			case R.id.btn_record:
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
					if (m_arrayVideoView[m_s32ChSelect].isRecord()) {
						m_arrayVideoView[m_s32ChSelect].stopRecord();
						m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record);
						ToastUtil.showTips(R.string.video_take_video_finish);
					} else {
						m_arrayVideoView[m_s32ChSelect].startRecord();
						m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record_stop);
						ToastUtil.showTips(R.string.video_start_replay_local);
					}
				}
				break;
			case R.id.btn_ptz:
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				// PTZ toggles only in single view. openPtz and closePtz post messages that set
				// m_bIsOpenPtz to the same value this flip gives it.
				if (!m_bIsMultiMode) {
					if (m_bIsOpenPtz) {
						closePtz();
					} else {
						openPtz();
					}
					m_bIsOpenPtz = !m_bIsOpenPtz;
				}
				break;
			case R.id.btn_full_screen:
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				// m_bIsLandScape is kept current by onConfigurationChanged and createVideoView.
				if (m_bIsLandScape) {
					exitFullScreen();
				} else {
					enterFullScreen();
				}
				break;
			case R.id.iv_close:
				// Hides the talkback panel and stops the TalkBack; createTalkBack only auto-plays
				// when this panel is visible.
				m_flTalkback.setVisibility(View.GONE);
				m_talkBack.stop();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Messages are queued on the creating thread's looper, so icon changes posted from callbacks
	 * apply after the current callback returns.
	 */
	private Handler m_handlerUI = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case VIDEO_PLAY_SHOW:
				m_btnStop.setBackgroundResource(R.drawable.video_ctrl_stop);
				break;
			case VIDEO_STOP_SHOW:
				m_btnStop.setBackgroundResource(R.drawable.video_ctrl_start);
				break;
			case VIDEO_VOICE_OPEN_SHOW:
				m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_open_audio);
				break;
			case VIDEO_VOICE_CLOSE_SHOW:
				m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_close_audio);
				break;
			case VIDEO_CTRL_BAR_HIDDEN:
				m_layoutVideoCtrl.setVisibility(View.GONE);
				break;
			case VIDEO_CTRL_BAR_SHOW:
				m_layoutVideoCtrl.setVisibility(View.VISIBLE);
				// Each show restarts the countdown, so the bar hides 5 seconds after the last
				// button press.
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

	public void setSelectCh(int chId) {
		m_s32ChSelect = chId;
	}
	
	/**
	 * Without audio permission the talkback fragment is never attached. Otherwise one fragment
	 * instance is reused and given the current TalkBack and audio state.
	 */
	private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
			group.indexOfChild(group.findViewById(checkedId));
			if (!PermissionUtil.isHasAudioPermission()) {
				return;
			}
			if (m_talkbackFragment == null) {
				m_talkbackFragment = new MaTalkbackFragment();
			}
			m_talkbackFragment.setTalkBack(m_talkBack);
			m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// commitAllowingStateLoss lets the replace run even after the activity has saved its
			// state.
			fragmentTransaction.replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
        }
	};

	/**
	 * Clears only FLAG_FULLSCREEN and leaves the other window flags as they are.
	 */
	private void showBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}

	/**
	 * Sets FLAG_FULLSCREEN on top of the existing flags.
	 */
	private void hideBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	/**
	 * Sensor portrait lets either portrait direction apply. The resulting configuration change
	 * updates the layout.
	 */
	public void exitFullScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	public void enterFullScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 这里会接收到横竖屏切换的配置信息
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_bIsLandScape = true;
			m_flCtrl.setVisibility(View.GONE);
			m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
			hideBar();
		} else {
			m_bIsLandScape = false;
			m_flCtrl.setVisibility(View.VISIBLE);
			m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
			showBar();
		}
		// 获取当前屏幕旋转锁定状态
		if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// Keeps the screen on through the window flag as well as the wake lock.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Restarts the selected channel on the other stream. From smooth (true), it stops and starts
	 * the main stream, and the label becomes "standard" with the flag false; the next press
	 * reverses this.
	 */
	private void changeVedioStream() {
		if (m_bIsSmooth) {
			m_arrayVideoView[m_s32ChSelect].stopPlayReal();
			m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
			m_btnVideoStream.setText(R.string.video_standard);
		} else {
			m_arrayVideoView[m_s32ChSelect].stopPlayReal();
			m_arrayVideoView[m_s32ChSelect].startRealPlay();
			m_btnVideoStream.setText(R.string.video_smooth);
		}
		m_bIsSmooth = !m_bIsSmooth;
	}

	/**
	 * Single to multi closes PTZ first, because PTZ only works in single view. The tapped channel
	 * becomes the selection and is posted to m_handlerCh. The mode flag flips last, but the posted
	 * message is handled later, so m_handlerCh sees the new mode.
	 */
	private void changeFragment() {
		if (m_bIsMultiMode) {
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
			m_realSingleFragment.setReal(m_arrayVideoView);
		} else {
			if (m_bIsOpenPtz) {
				closePtz();
			}
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realMultiFragment).commitAllowingStateLoss();
			m_realMultiFragment.setReal(m_arrayVideoView);
			m_realMultiFragment.setStop();
		}
		m_s32ChSelect = m_s32TapChannel;
		m_handlerCh.sendEmptyMessage(m_s32ChSelect);
		m_bIsMultiMode = !m_bIsMultiMode;
	}

	/**
	 * Turns off both PTZ control and its enable state, then updates the icon and flag through
	 * m_handlerUI.
	 */
	private void closePtz() {
		m_realSingleFragment.setPtzCtrl(false);
		m_realSingleFragment.setPtzCtrlEn(false);
		m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
	}

	private void openPtz() {
		m_realSingleFragment.setPtzCtrl(true);
		m_realSingleFragment.setPtzCtrlEn(true);
		m_handlerUI.sendEmptyMessage(VIDEO_PTZ_START);
	}

	/**
	 * msg.what is a channel index, not a command code. Any selection resets the audio and play
	 * icons to closed and stopped.
	 */
	private Handler m_handlerCh = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			m_s32ChSelect = msg.what;
			if (m_bIsMultiMode) {
				m_realMultiFragment.setSelect(m_s32ChSelect);
			} else {
				m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
				m_realSingleFragment.setCurrentPage(m_s32ChSelect);
			}
			m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
			m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
			return false;
		}
	});

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in landscape returns to portrait instead of leaving. super is not called, so the
		// default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (m_bIsLandScape) {
				exitFullScreen();
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * Runs on the Timer's thread, so it posts to m_handlerUI instead of touching views, then
	 * clears the one-shot task and timer.
	 */
	private class HiddenTask extends TimerTask {
		@Override
		public void run() {
			m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
			if (m_task != null) {
				m_task.cancel();
				m_task = null;
			}
			if (m_timer != null) {
				m_timer.cancel();
				m_timer = null;
			}
		}
	}

	/**
	 * Builds one view per channel: VideoViewEx when the stored connection mode is 45, otherwise
	 * VideoView. Each view is given its own net info for channel i and a tap listener, then the
	 * single-view fragment is shown.
	 */
	private void createVideoView() {
		m_bIsOpenPtz = false;
		m_bIsSmooth = true;
		m_arrayVideoView = new VideoBaseView[m_s32Chs];
		m_realSingleFragment = new MaRealSingleFragment();
		m_realMultiFragment = new MaRealMultiFragment();
		for (int i = 0; i < m_s32Chs; i++) {
			// The mode is read for each channel but is the same for all channels of this device.
			if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
				m_arrayVideoView[i] = new VideoViewEx(this);
			} else {
				m_arrayVideoView[i] = new VideoView(this);
			}
			StructNetInfo structNetInfo = new StructNetInfo();
			structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
			structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
			structNetInfo.setName(MaApplication.getAccount());
		    MaDataBase dataBase = new MaDataBase();
			String strDevP2PId = dataBase.getDevP2pId(m_strDevId);
			String strDevP2PPsw = dataBase.getDevP2pPsw(m_strDevId);
		    // The device is added to NetManageAll once per channel, only when P2P is enabled and
		    // the database has a P2P id for it.
		    if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strDevP2PId)) {
		    	NetManageAll.getSingleton().addDevice(strDevP2PId, strDevP2PPsw);
				structNetInfo.setDid(strDevP2PId);
		    }
		    
			// Privacy overrides the stored connection mode with type 5.
			structNetInfo.setType(m_bIsPrivacy ? 5 : SharedPreferencesUtil.getConnectionMode(m_strDevId));
			structNetInfo.setId(m_strDevId);
			structNetInfo.setCh(i);
			m_arrayVideoView[i].setNetInfo(structNetInfo);
			m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
			if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strDevP2PId)) {
				m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
			}
			m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
				@Override
				public void setOnClick(int s32Cmd, int s32Num) {
					// A double tap on the same channel switches between single and multi view. A
					// single tap selects that channel in the current view and in the channel
					// fragment.
					switch (s32Cmd) {
					case VideoBaseView.CMD_PLAY_CLICK:
						if (onDoublePressed(s32Num)) {
							changeFragment();
						} else {
							if (m_bIsMultiMode) {
								m_realMultiFragment.setSelect(s32Num);
							} else {
								m_realSingleFragment.playRealView(s32Num);
								m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
							}
							initChFragment();
							m_s32ChSelect = s32Num;
							m_chFragment.setSelectChView(s32Num);
						}
						break;
					default:
						break;
					}
				}
			}, i);
		}
		m_realSingleFragment.setReal(m_arrayVideoView);
		initChFragment();
		m_realSingleFragment.setChFragment(m_chFragment);
		m_realMultiFragment.setChFragment(m_chFragment);
		// Resets the PTZ icon to match m_bIsOpenPtz = false set above.
		m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
		m_bIsMultiMode = false;
		// Sets the full-screen state from the current configuration, because a rebuild may happen
		// while already in landscape.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			m_bIsLandScape = false;
			m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
		} else {
			m_bIsLandScape = true;
			m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
		}
	}

	/**
	 * Playing channels are stopped before every view is destroyed. Then the slots and the array
	 * are cleared, which disables the click listener.
	 */
	private void destroyVideoView() {
		if (m_s32Chs <= 0 || m_arrayVideoView == null) {
			return;
		}
		for (int i = 0; i < m_s32Chs; i++) {
			if (m_arrayVideoView[i] != null && m_arrayVideoView[i].isPlay()) {
				m_arrayVideoView[i].stopPlayReal();
			}
		}
		if (m_arrayVideoView != null) {
			for (int i = 0; i < m_s32Chs; i++) {
				if (m_arrayVideoView[i] != null) {
					m_arrayVideoView[i].destroy();
				}
				m_arrayVideoView[i] = null;
			}
			m_arrayVideoView = null;
		}
	}

	/**
	 * Creates a TalkBack with its own net info, which has no P2P id or type. An existing fragment
	 * receives the new instance, and it plays right away if the panel was left open.
	 */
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
		if (m_flTalkback.getVisibility() == View.VISIBLE) {
			m_talkBack.play();
		}
	}

	/**
	 * The old TalkBack is stopped and released, and the fragment is told to drop its reference
	 * too.
	 */
	private void destroyTalkBack() {
		m_talkBack.stop();
		m_talkBack.destroy();
		m_talkBack = null;
		if (m_talkbackFragment != null) {
			m_talkbackFragment.destroyTalkBack();
		}
	}

	/**
	 * Example: a tap on channel 1 at t=1000 records the time and returns false. Another tap on
	 * channel 1 at t=1300 returns true. A tap at t=1700 counts as a new first tap. A tap on a
	 * different channel within 500 ms returns false without resetting the time.
	 */
	public boolean onDoublePressed(int s32VideoChx) {
		long curPressedTime = System.currentTimeMillis();
		if (curPressedTime > m_tapPressedTime + 500) {
			m_tapPressedTime = System.currentTimeMillis();
			m_s32TapChannel = s32VideoChx;
			return false;
		} else if (System.currentTimeMillis() <= m_tapPressedTime + 800 && m_s32TapChannel == s32VideoChx) {
			return true;
		}
		return false;
	}

	/**
	 * Cancels any pending hide before scheduling, so only the most recent call counts. The new
	 * Timer is a daemon, so it doesn't keep the process alive.
	 */
	private void setHiddenTime(int s32Hidden) {
		if (m_task != null) {
			m_task.cancel();
			m_task = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		m_task = new HiddenTask();
		m_timer = new Timer(true);
		m_timer.schedule(m_task, s32Hidden);
	}

	/**
	 * Inner receiver bound to this activity instance; it changes the same flags as the lifecycle
	 * methods.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Screen on and off create or destroy video in the same guarded way as onResume and
			// onPause; screen-on creates nothing while paused. The play extra only updates the
			// stop button icon.
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				if (!m_bIsCreateVideo && !m_bIsPaused) {
					createVideoAndTalk();
				}
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				if (m_bIsCreateVideo) {
					destroyVideoAndTalk();
				}
			} else if (action.equals(VideoBaseView.BROADCAST_FLAG)) {
				// A missing extra reads as false and shows the stopped icon.
				boolean bIsPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
				if (bIsPlay) {
					m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
				} else {
					m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
				}
			}
		}
	}
	
	/**
	 * Going back slides the previous screen in from the left.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	/**
	 * Every activity started from here slides in from the right.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
}
