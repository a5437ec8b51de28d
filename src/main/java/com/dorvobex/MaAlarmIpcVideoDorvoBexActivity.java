/*
 * Plays live video and two-way audio from the camera tied to an alarm push, and collects later
 * alarms for the same camera. onCreate reads the first alarm from the launching intent and sets up
 * the views, and initUi loads the device type and password. The stream and talkback objects are
 * then built and torn down as a pair through createVideoAndTalk and destroyVideoAndTalk, driven by
 * onStart/onStop, by screen on/off broadcasts and by the new-alarm dialog, with m_bIsCreateVideo
 * and m_bIsStopped preventing double setup. All visual state changes go through m_handlerUI
 * messages, and a Timer hides the control bar five seconds after it is last shown.
 */
package com.dorvobex;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.database.MaDataBase;
import com.quarevex.MaAlarmVideoInfoFragment;
import com.quarevex.MaPtzFragment;
import com.quarevex.MaRealIpcFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageDorvoBex;
import com.dravilia.R;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.JurisdictionUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.PushUtil;
import com.view.SlipButton;
import com.view.SlipButton.OnChangedListener;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Alarm-driven live video screen; it also serves as the PermissionInterface that
 * m_permissionHelper calls back into for the storage and microphone permission list.
 */
public class MaAlarmIpcVideoDorvoBexActivity extends MaBaseVideoActivity implements PermissionInterface {
    /**
     * Message codes understood by m_handlerUI; every icon, control-bar and audio-flag change is
     * posted as one of these rather than applied directly.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_RESET = 7;
    private VideoBaseView m_videoView;
    private TalkBack m_talkBack;
    private ImageButton m_ibtnStop;
    private ImageButton m_ibtnVideoAudio;
    private ImageButton m_ibtnVideoScreen;
    private ImageButton m_ibtnSpeak, m_ibtnPtz;
    private MaPtzFragment m_ptzFragment;
    private MaTalkbackFragment m_talkbackFragment;
    private MaAlarmVideoInfoFragment m_alarmVideoInfoFragment;
    private LinearLayout m_llFragmentCtrl;
    private LinearLayout m_layoutVideoCtrl; //音视频控制按钮
    private FrameLayout m_flTalkback, m_flCtrl;
    private Dialog m_dialogNewAlarm;
    private TalkBackDialog m_dialogTalkback;
    private SlipButton m_slipDuplex;
    private ReceiveBroadCast m_receiveBroadCast;
    private LinearLayout m_titleBar;
    /**
     * True while the window is in landscape; it is set both from onConfigurationChanged and from
     * the current configuration when the video view is built, and it decides whether back exits
     * full screen or finishes.
     */
    private boolean m_bIsLandScape;
    private boolean m_bIsVerticalScreenFull;
    private String m_strDevId, m_strDidUserPwd;
    /**
     * Channel of the current alarm, compared against incoming alarms in onNewIntent; the stream
     * itself is always opened on channel 0.
     */
    private int m_s32DevCh;
    /**
     * Capability bit field read from the database in initUi; bits 8, 9 and 12 drive the PTZ and
     * speak buttons.
     */
    private long m_s64DevType;
    private Timer m_timer;
    private HiddenTask m_task;
    /**
     * Mirrors whether live audio is on, but it is only updated when m_handlerUI handles
     * VIDEO_VOICE_OPEN_SHOW or VIDEO_VOICE_CLOSE_SHOW, so it lags a posted message.
     */
    private boolean m_bIsOpenAudio;
    private MaDataBase m_dataBase;
    /**
     * When true, the click listener and the video click callback ignore input; it is recomputed on
     * resume and when switching to another alarm's device.
     */
    private boolean m_bIsPrivacy;
    /**
     * True between createVideoAndTalk and destroyVideoAndTalk; every path that builds the stream
     * checks it first, so onStart, screen-on and VIDEO_RESET cannot create a second stream.
     */
    private boolean m_bIsCreateVideo;
    /**
     * Set in onStop and cleared in onStart, so screen-on broadcasts and the delayed VIDEO_RESET do
     * not start video while the activity is in the background.
     */
    private boolean m_bIsStopped;
    private PowerManager.WakeLock m_wakeLock;
    /**
     * Alarms shown by the history fragment; it starts with the launch alarm, grows with
     * same-device alarms and is reset to one entry when switching device.
     */
    private ArrayList<StructAlarmInfo> m_listAlarmInfo;
    private PermissionHelper m_permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 点亮屏幕
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //手机边屏幕为准
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // 锁屏后，继续播放视频
        PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; onResume acquires it and onPause releases it, so it is
        // held exactly while the activity is in the foreground.
        m_wakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
        setContentView(R.layout.activity_ma_ipc_video_dorvobex);
        m_listAlarmInfo = new ArrayList<StructAlarmInfo>();
        // The launch intent is expected to carry an alarm; its linked camera ID and channel become
        // the device this screen streams from.
        StructAlarmInfo alarmInfo = PushUtil.getAlarmInfo(getIntent());
        m_listAlarmInfo.add(alarmInfo);
        m_strDevId = alarmInfo.getRelateIpcId();
        m_s32DevCh = alarmInfo.getRelateCh();
        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_dataBase = new MaDataBase();
        setTitle(R.string.dialog_device_alarm_please_note);
        setBackButton();
        m_ibtnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_stop, m_onClickListener);
        m_ibtnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_audio, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_flip, m_onClickListener);//图片翻转
        m_ibtnVideoScreen = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_full_screen, m_onClickListener);
        m_ibtnPtz = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_ptz, m_onClickListener);
        m_ibtnSpeak = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_speak, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_shotscreen, m_onClickListener);//截屏
        ViewUtil.setViewListener(this, R.id.ibtn_record, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_history, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the history fragment into the shared control area, replacing whichever PTZ
                // or talkback fragment was there.
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_alarmVideoInfoFragment).commitAllowingStateLoss();
            }
        });
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        m_alarmVideoInfoFragment = new MaAlarmVideoInfoFragment();
        m_dialogTalkback = new TalkBackDialog(this);
        LinearLayout layoutTalkBack = (LinearLayout) findViewById(R.id.layout_talkback);
        layoutTalkBack.setOnClickListener(m_onClickListener);
        // Push-to-talk handling: in half duplex, pressing the talkback area mutes the camera's
        // audio playback and shows the speaking dialog, releasing restores both. When the duplex
        // switch is on, nothing here runs.
        layoutTalkBack.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (m_slipDuplex.isSelect()) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (m_talkBack != null) {
                            m_talkBack.setSilent(true);
                        }
                        m_dialogTalkback.show();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_talkBack != null) {
                            m_talkBack.setSilent(false);
                        }
                        m_dialogTalkback.dismiss();
                        break;
                    default:
                        break;
                }
                // Returning false lets the layout's own touch handling proceed, so the click
                // listener still fires after these actions.
                return false;
            }
        });
        m_llFragmentCtrl = (LinearLayout) findViewById(R.id.ll_fragmentCtrl);
        m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new OnChangedListener() {

            @Override
            public void OnChanged(View v, boolean CheckState) {
                // The fragment is only created by the speak button, so this switch is expected to
                // be reachable only after that.
                m_talkbackFragment.setFullDuplex(CheckState);
            }
        });
        // Registered before the video is built so that play/stop broadcasts from the video view
        // and screen on/off events are caught from the start; onDestroy unregisters it.
        registerReceiver();
        m_permissionHelper = new PermissionHelper(this, this);
        // Must follow the view lookups above because it sets images and enabled state on the PTZ
        // and speak buttons and posts messages touching m_layoutVideoCtrl.
        initUi();
    }

    private OnClickListener m_onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // While privacy is on, every button routed through this listener is ignored, including
            // full screen and stream switching.
            if (m_bIsPrivacy) {
                return;
            }
            switch (v.getId()) {
                case R.id.ibtn_full_screen:
                    // Showing the bar also restarts the five-second hide timer, so each tap on a
                    // control keeps the bar up.
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                case R.id.ibtn_audio:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_videoView.isPlay()) {
                        // ctrlAudio inverts the current state, and m_bIsOpenAudio still holds the
                        // pre-toggle value when passed to the fragment on the next line, because
                        // the handler has not yet processed the posted message.
                        ctrlAudio(m_bIsOpenAudio);
                        if (m_talkbackFragment != null) {
                            m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                        }
                    }
                    break;
                case R.id.ibtn_stop:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_videoView.isPlay()) {
                        // The icon changes are posted after the call; the video view's own
                        // broadcast may also post the same icon message.
                        m_videoView.stopPlayReal();
                        m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_videoView.startRealPlay();
                        m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;
                case R.id.ibtn_shotscreen:
                    if (m_videoView.isPlay()) {
                        // Screenshots and recording both need storage permission; when it is
                        // missing the helper asks for the whole permission list, and the user must
                        // press the button again afterwards.
                        if (PermissionUtil.isHasStoragePermission(MaAlarmIpcVideoDorvoBexActivity.this)) {
                            m_videoView.shotScreen();
                            FileUtil.getImage();
                        } else {
                            m_permissionHelper.requestPermissions();
                        }
                    } else {
                        ToastUtil.showTips(R.string.video_open_please);
                    }
                    break;
                case R.id.ibtn_speak:
                    // The fragment is created once and reused; it is handed the current TalkBack
                    // each time because that object is recreated on every start and screen-on.
                    if (!PermissionUtil.isHasAudioPermission()) {
                        m_permissionHelper.requestPermissions();
                    } else {
                        if (m_talkbackFragment == null) {
                            m_talkbackFragment = new MaTalkbackFragment();
                        }
                        m_talkbackFragment.setTalkBack(m_talkBack);
                        m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
                    }
                    break;
                case R.id.ibtn_record:
                    if (m_videoView.isPlay()) {
                        if (PermissionUtil.isHasStoragePermission(MaAlarmIpcVideoDorvoBexActivity.this)) {
                            // Recording is a toggle on the video view's own state, so the same
                            // button starts and stops it.
                            if (m_videoView.isRecord()) {
                                m_videoView.stopRecord();
                                ToastUtil.showTips(R.string.video_take_video_finish);
                            } else {
                                m_videoView.startRecord();
                                ToastUtil.showTips(R.string.video_start_replay_local);
                            }
                        } else {
                            m_permissionHelper.requestPermissions();
                        }
                    } else {
                        ToastUtil.showTips(R.string.video_open_please);
                    }
                    break;
                case R.id.btn_video_stream:
                    changeVideoStream();
                    break;
                case R.id.iv_close:
                    // Stops talk audio but keeps the TalkBack object; only the panel is hidden and
                    // the duplex switch reset.
                    m_talkBack.stop();
                    closeTalkBackView();
                    break;
                case R.id.ibtn_ptz:
                    initPtzView();
                    break;
                case R.id.btn_vertical_screen_full: {
                    if (m_bIsVerticalScreenFull) {
                        setVerticalScreenFullCancel();
                    } else {
                        setVerticalScreenFull();
                    }
                    // Toggled after the call, so the first press hides the control area and the
                    // next restores it.
                    m_bIsVerticalScreenFull = !m_bIsVerticalScreenFull;
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * This reads the device type and password for the current device ID, so it has to run again
     * after the ID changes. Capability bits decide which buttons are enabled, and audio and the
     * control bar start hidden.
     */
    private void initUi() {
        m_s64DevType = m_dataBase.getDevType(m_strDevId);
        //设备密码
        m_strDidUserPwd = m_dataBase.getDevP2pPsw(m_strDevId);
        if (!isHavePtzLeftAndRight() && !isHavePtzTopAndBottom()) {
            m_ibtnPtz.setImageResource(R.drawable.single_video_ptz_disable_ex);
            m_ibtnPtz.setEnabled(false);
        } else {
            // A device switched to from the new-alarm dialog may have what the last one lacked, so
            // the button goes back to the layout's own look.
            m_ibtnPtz.setImageDrawable(null);
            m_ibtnPtz.setEnabled(true);
        }
        if (!isHaveSpeak()) {
            m_ibtnSpeak.setImageResource(R.drawable.single_video_action_speak_disable);
            m_ibtnSpeak.setEnabled(false);
        } else {
            m_ibtnSpeak.setImageDrawable(null);
            m_ibtnSpeak.setEnabled(true);
        }
        initPtzView();
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
    }

    /**
     * 是否存在云台
     */
    private boolean isHavePtzLeftAndRight() {
        // Tests a single bit of the device type: with m_s64DevType 0x1300, (0x1300 >> 8) & 1 is 1,
        // so this returns true; with 0x1000 it returns false.
        return ((m_s64DevType >> 8) & 0x01) == 1;
    }

    private boolean isHavePtzTopAndBottom() {
        // Same test on bit 9; the PTZ button is enabled when either bit 8 or bit 9 is set, but the
        // PTZ fragment needs both.
        return ((m_s64DevType >> 9) & 0x01) == 1;
    }

    /**
     * 是否有对讲功能
     */
    private boolean isHaveSpeak() {
        // Bit 12: for 0x1300, 0x1300 >> 12 is 1, so speak is available; for 0x300 it is 0 and the
        // speak button is disabled.
        return ((m_s64DevType >> 12) & 0x01) == 1;
    }

    private void initPtzView() {
        if (m_ptzFragment == null) {
            m_ptzFragment = new MaPtzFragment();
        }
        // With type 0x100 only bit 8 is set, so the PTZ button stays enabled in initUi but the
        // fragment's controls are turned off here.
        m_ptzFragment.setPtzEnabled(isHavePtzLeftAndRight() && isHavePtzTopAndBottom());//是否有上下左右
        // Replacing puts PTZ back as the default control fragment, so initUi also resets the panel
        // to PTZ whenever the device changes.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_ptzFragment).commitAllowingStateLoss();
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        // One receiver handles three actions: the video view's play-state broadcast plus system
        // screen-off and screen-on.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{VideoBaseView.BROADCAST_FLAG, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}, m_receiveBroadCast);
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // Turning the screen off releases the stream and talkback even while the activity
            // stays started. Turning it back on rebuilds them only if they were torn down and the
            // activity is not stopped.
            if (Intent.ACTION_SCREEN_ON.equals(strAction)) {
                if (!m_bIsCreateVideo && !m_bIsStopped) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(strAction)) {
                // The video view reports its play state in this extra; a missing extra counts as
                // stopped.
                if (intent.getBooleanExtra("DATA_VIDEO_PLAY", false)) {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Privacy applies only when the permission check for code 74 passes and the database marks
        // this device private; both are reread on each resume.
        m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) && m_dataBase.isDevPrivacy(m_strDevId);
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_bIsStopped = false;
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    @Override
    protected void onStop() {
        // The flag is set before teardown so that a screen-on broadcast or a pending VIDEO_RESET
        // arriving later does not rebuild the stream in the background.
        m_bIsStopped = true;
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

    /**
     * Order matters: the video view is built first, then the talkback, and the flag is set last so
     * that re-entrant checks see the pair as created only once both exist.
     */
    private void createVideoAndTalk() {
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    /**
     * Both halves must go together, otherwise the m_bIsCreateVideo flag would describe only one of
     * them.
     */
    private void destroyVideoAndTalk() {
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    @Override
    protected void onDestroy() {
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    private void showBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN brings the status bar back; hideBar sets the same flag for
        // landscape.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    private void hideBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the control area and title bar so the video fills the screen, and swaps
        // the full-screen icon to its exit form; portrait restores all three.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_flCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_small_small_ex);
            hideBar();
        } else {
            m_bIsLandScape = false;
            m_flCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_full_screen_ex);
            showBar();
        }
        if (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // The keep-screen-on flag is set again after each rotation alongside clearing the
        // no-limits layout flag.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // 保持屏幕不灭
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void ctrlAudio(boolean isOpen) {
        // The argument is the current state, not the target: true closes audio, false opens it.
        if (isOpen) {
            m_videoView.closeAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            m_videoView.openAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    private Handler m_handlerUI = new Handler(new Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_CTRL_BAR_HIDDEN:
                    m_layoutVideoCtrl.setVisibility(View.GONE);
                    break;
                case VIDEO_CTRL_BAR_SHOW:
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    // Every show schedules a fresh hide after 5000 ms; setHiddenTime cancels the
                    // previous timer, so only the last show counts.
                    setHiddenTime(5000);
                    break;
                case VIDEO_PLAY_SHOW:
                    m_ibtnStop.setImageResource(R.drawable.single_video_stop_ex);
                    break;
                case VIDEO_STOP_SHOW:
                    m_ibtnStop.setImageResource(R.drawable.single_video_play_ex);
                    break;
                case VIDEO_VOICE_OPEN_SHOW:
                    m_bIsOpenAudio = true;
                    m_ibtnVideoAudio.setImageResource(R.drawable.single_video_open_audio_ex);
                    break;
                case VIDEO_VOICE_CLOSE_SHOW:
                    m_bIsOpenAudio = false;
                    m_ibtnVideoAudio.setImageResource(R.drawable.single_video_close_audio_ex);
                    break;
                case VIDEO_RESET:
                    // Posted with a one-second delay when switching devices; it rebuilds only if
                    // nothing else has already rebuilt and the activity is not stopped.
                    if (!m_bIsCreateVideo && !m_bIsStopped) {
                        createVideoAndTalk();
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler fall through to handleMessage, which is not
            // overridden, so the message ends here.
            return false;
        }
    });

    /**
     * createVideoView sets this to true, so the first stream switch takes the main-stream branch
     * and later presses alternate between the two.
     */
    private boolean m_bIsSmooth;
    private Button m_btnVideoStream;

    private void changeVideoStream() {
        if (m_bIsSmooth) {
            // The current stream is stopped before opening the other one, and audio is marked
            // closed since the new stream starts without it.
            m_videoView.stopPlayReal();
            m_videoView.startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_videoView.stopPlayReal();
            m_videoView.startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_bIsSmooth = !m_bIsSmooth;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first key-down, so holding back does not finish
        // the screen or leave full screen repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        // Returns false for every key, including back after it has been handled.
        return false;
    }

    /**
     * Handle returned by NetManageDorvoBex after the device is added; 0 is treated as no network
     * session, which makes the play click retry the login.
     */
    private long m_s64NetManageBase = 0L;

    private void createVideoView() {
        // Each new stream starts on the branch that the stream button toggles from, regardless of
        // the previous choice.
        m_bIsSmooth = true;
        m_videoView = new VideoView(this);
        MaRealIpcFragment realIpcFragment = new MaRealIpcFragment();
        StructNetInfo netInfo = new StructNetInfo();
        String str_ServerUrl = "p2p.server.example";
        netInfo.setDomain(str_ServerUrl);
        netInfo.setPort(0);
        netInfo.setName(MaApplication.getAccount());
        // The device must be added to the NetManageDorvoBex list before getManageAll is read, so
        // the handle passed to the view covers this device.
        NetManageDorvoBex.getSingleton().addDevice(m_strDevId,m_strDidUserPwd,str_ServerUrl, 0);
        netInfo.setDid(m_strDevId);
        netInfo.setType(7);
        netInfo.setId("admin");
        netInfo.setPsw(m_strDidUserPwd);
        // Channel is fixed at 0 here; m_s32DevCh is used only to match later alarms.
        netInfo.setCh(0);
        m_videoView.setNetInfo(netInfo);
        m_videoView.setNetManage(NetManage.getSingleton().getManage());
        long netManageAll = NetManageDorvoBex.getSingleton().getManageAll();
        m_videoView.setNetManageAll(netManageAll);
        m_s64NetManageBase = netManageAll;
        m_videoView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {

            @Override
            public void setOnClick(int s32Cmd, int s32Index) {
                if (m_bIsPrivacy) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                    return;
                }
                switch (s32Cmd) {
                    case VideoBaseView.CMD_PLAY_CLICK:
                        // If the handle was 0 when the view was built, a play click asks for it
                        // again; when a session now exists the device list is cleared, this device
                        // is re-added and the new handle is given to the view before playing. If
                        // it is still 0, the click does nothing.
                        if(m_s64NetManageBase == 0L){
                            // 网络不通，重新发起登录
                            m_s64NetManageBase = NetManageDorvoBex.getSingleton().getManageAll();
                            if(m_s64NetManageBase != 0L){
                                NetManageDorvoBex.getSingleton().resetDidList();
                                String str_ServerUrl = "p2p.server.example";
                                NetManageDorvoBex.getSingleton().addDevice(m_strDevId, m_strDidUserPwd, str_ServerUrl, 0);
                                m_s64NetManageBase = NetManageDorvoBex.getSingleton().getManageAll();
                                m_videoView.setNetManageAll(m_s64NetManageBase);
                                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                                if (!m_videoView.isPlay()) {
                                    m_videoView.startRealPlay();
                                }
                            }
                        }else{
                            m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            if (!m_videoView.isPlay()) {
                                m_videoView.startRealPlay();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }, 0);
        realIpcFragment.setReal(m_videoView);
        // The fragment that hosts the video view is replaced on each rebuild, so the new view
        // replaces the one destroyed earlier.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, realIpcFragment).commitAllowingStateLoss();
        // Orientation state is synced from the actual configuration because the view may be
        // rebuilt after a rotation that this activity did not track.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_full_screen_ex);
        } else {
            m_bIsLandScape = true;
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_small_small_ex);
        }
        // Playback starts as soon as the view exists; the play/stop icon is then driven by the
        // view's broadcast.
        if (!m_videoView.isPlay()) {
            m_videoView.startRealPlay();
        }
    }

    private void destroyVideoView() {
        if (m_videoView != null) {
            // Playback is stopped before destroy and the field nulled, so getVideoView returns
            // null while the stream is torn down.
            if (m_videoView.isPlay()) {
                m_videoView.stopPlayReal();
            }
            m_videoView.destroy();
            m_videoView = null;
        }
    }

    private void createTalkBack() {
        // A fresh TalkBack always starts with audio marked closed, matching the
        // VIDEO_VOICE_CLOSE_SHOW state posted by initUi.
        m_bIsOpenAudio = false;
        m_talkBack = new TalkBack(5);
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain("p2p.server.example");
        netInfo.setPort(0);
        netInfo.setDid(m_strDevId);
        netInfo.setPsw(m_strDidUserPwd);
        netInfo.setType(7);
        netInfo.setName(MaApplication.getAccount());
        netInfo.setId("admin");
        m_talkBack.setNetInfo(netInfo);
        if (m_talkbackFragment != null) {
            // The fragment keeps its own reference, so it must be handed the new object; the speak
            // button does this when the fragment is first made.
            m_talkbackFragment.setTalkBack(m_talkBack);
        }
        // Audio starts only if the talkback panel is already showing; otherwise it waits for the
        // user to open it.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    private void destroyTalkBack() {
        // Hiding the panel first also resets the duplex switch, so the next TalkBack starts in
        // half duplex with the panel closed.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            closeTalkBackView();
        }
        if (m_talkBack != null) {
            m_talkBack.stop();
            m_talkBack.destroy();
            m_talkBack = null;
        }
        if (m_talkbackFragment != null) {
            // The fragment is told to drop its reference to the TalkBack destroyed above.
            m_talkbackFragment.destroyTalkBack();
        }
    }

    private void closeTalkBackView() {
        m_flTalkback.setVisibility(View.GONE);
        m_slipDuplex.setSelect(false);
    }

    /**
     * Runs on the Timer thread, so it only posts a message and lets m_handlerUI change the view;
     * it then clears both fields so the next show starts clean.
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

    private void setHiddenTime(int time) {
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        // A daemon timer (true) does not keep the process alive; it is created per countdown
        // because a cancelled Timer cannot be reused.
        m_timer = new Timer(true);
        m_timer.schedule(m_task, time);
    }

    private void setVerticalScreenFull() {
        m_flCtrl.setVisibility(View.GONE);
    }

    private void setVerticalScreenFullCancel() {
        m_flCtrl.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isOpenAudio() {
        return m_bIsOpenAudio;
    }

    @Override
    public void setDevPrivacy(boolean isPrivacy) {
        this.m_bIsPrivacy = isPrivacy;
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
    public String getDevId() {
        return m_strDevId;
    }

    /**
     * Returns null while the stream is torn down, between destroyVideoView and the next
     * createVideoView.
     */
    @Override
    public VideoBaseView getVideoView() {
        return m_videoView;
    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper consumes results for its own request code; other codes go to the default
        // handling.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // Requested together whenever storage or microphone access is missing, from the
        // screenshot, record and speak buttons.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        StructAlarmInfo alarmInfo = PushUtil.getAlarmInfo(intent);
        String strDevId = alarmInfo.getRelateIpcId();
        int s32DevCh = alarmInfo.getRelateCh();
        // Alarms from the same camera and channel join the history list; any other combination
        // asks the user before switching, so the current stream is not interrupted.
        if (m_strDevId.equals(strDevId) && m_s32DevCh == s32DevCh) {
            m_listAlarmInfo.add(alarmInfo);
            m_alarmVideoInfoFragment.setAlarmInfos(m_listAlarmInfo);
        } else {
            showHaveNewAlarmDialog(alarmInfo);
        }
    }

    private void showHaveNewAlarmDialog(final StructAlarmInfo alarmInfo) {
        // Only one new-alarm dialog is kept; an earlier one still showing is cancelled before the
        // newest alarm replaces it.
        if (m_dialogNewAlarm != null && m_dialogNewAlarm.isShowing()) {
            m_dialogNewAlarm.cancel();
        }
        String strName = alarmInfo.getAlarmDevAlias();
        String strAddr = alarmInfo.getAlarmSubDevAlias();
        String strMessage = alarmInfo.getAlarmCodeName();
        // 1.首先得到该dialog的View:
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_device_alarm, null);
        // 2.实例化控件:
        Button btnPositiveButton = (Button) view.findViewById(R.id.btn_positive);
        Button btnNegativeButton = (Button) view.findViewById(R.id.btn_negative);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvMessageName = (TextView) view.findViewById(R.id.tv_message_name);
        TextView tvMessageCode = (TextView) view.findViewById(R.id.tv_message_code);
        // 3.为控件赋值:
        tvTitle.setText(R.string.video_alarm_new_info);
        tvMessageName.setText(strName);
        tvMessageCode.setText(strAddr + "  " + strMessage);
        btnPositiveButton.setText(R.string.video_alarm_at_once_view);
        // 4.为控件设置相应事件:
        btnPositiveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching device: the old stream and talkback are released, the history restarts
                // with this alarm, the ID, channel and privacy are replaced, and initUi rereads
                // type and password for the new ID. The rebuild is posted one second later as
                // VIDEO_RESET.
                destroyVideoAndTalk();
                m_listAlarmInfo.clear();
                m_listAlarmInfo.add(alarmInfo);
                m_alarmVideoInfoFragment.setAlarmInfos(m_listAlarmInfo);
                m_strDevId = alarmInfo.getRelateIpcId();
                m_s32DevCh = alarmInfo.getRelateCh();
                m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) && m_dataBase.isDevPrivacy(m_strDevId);
                initUi();
                m_dialogNewAlarm.cancel();
                m_handlerUI.sendEmptyMessageDelayed(VIDEO_RESET, 1000);
            }
        });
        btnNegativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_dialogNewAlarm.cancel();
            }
        });
        // 5.加载视图到Dialog:
        m_dialogNewAlarm = new Dialog(this, R.style.newAlarmDialogStyle);
        m_dialogNewAlarm.setContentView(view);
        m_dialogNewAlarm.show();
        // 6.设置Dialog宽度:
        WindowManager.LayoutParams lp = m_dialogNewAlarm.getWindow().getAttributes();
        // The dialog width is fixed at 250 dp converted to pixels; the height follows the content
        // and the window is centered.
        lp.width = ViewUtil.dp2px(250);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        m_dialogNewAlarm.getWindow().setAttributes(lp);
    }

    @Override
    public ArrayList<StructAlarmInfo> getAlarmInfos() {
        // Returns the live list, so the history fragment sees later additions and the clear on
        // device switch.
        return m_listAlarmInfo;
    }

    @Override
    public String getDevName() {
        return "";
    }

}
