/*
 * Plays live video from every channel of one device named in the intent, with push-to-talk or
 * duplex talkback, recording, screenshots, stream switching, PTZ and full screen. onResume and a
 * screen-on broadcast build the per-channel video views and the speaker, and onStop and screen-off
 * tear them down; m_bIsCreateVideo keeps either from running twice, and m_bIsStopped stops
 * screen-on from rebuilding while the activity is stopped. Buttons and video taps act on the
 * channel in m_s32ChSelect, and button icons change only through messages to m_handlerUI. A double
 * tap swaps between single and multi view fragments.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.MaApplication;
import com.activity.gaosi.ShotScreenManage;
import com.activity.gaosi.SingleShotScreen;
import com.activity.gaosi.Speaker;
import com.activity.gaosi.StructChInfo;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public class MaSmartAccessVideoActivity extends MaBaseVideoActivity implements
        PermissionInterface {
    /**
     * Message codes handled by m_handlerUI; each one sets a button icon or control bar visibility,
     * and the two PTZ codes also set m_bIsOpenPtz.
     */
    private final int VIDEO_PLAY_SHOW                 = 1;
    private final int VIDEO_STOP_SHOW                 = 2;
    private final int VIDEO_VOICE_OPEN_SHOW           = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW          = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN           = 5;
    private final int VIDEO_CTRL_BAR_SHOW             = 6;
    private final int VIDEO_PTZ_START                 = 7;
    private final int VIDEO_PTZ_STOP                  = 8;
    /**
     * Double tap windows in milliseconds, used only by onDoublePressed.
     */
    private final long DOUBLECLICK                    = 500l;
    private final long MAXDOUBLECLICK                 = 800l;

    private FrameLayout                 m_flTalkback;
    private LinearLayout                m_titleBar;
    private FrameLayout                 m_flCtrl;
    private LinearLayout                m_layoutVideoCtrl;

    private TalkBackDialog              m_dialogTalkBack;
    private Speaker                     m_speaker;
    private MaRealSingleFragment        m_realSingleFragment;
    private MaRealMultiFragment         m_realMultiFragment;
    private MaTalkbackFragment          m_talkbackFragment;
    private SlipButton                  m_slipDuplex;

    private Button                      m_btnStop;
    private Button                      m_btnVideoPtz;
    private Button                      m_btnVideoAudio;
    private Button                      m_btnVideoRecord;
    private Button                      m_btnVideoStream;
    private Button                      m_btnVideoScreen;

    /**
     * One view per channel, indexed by channel number; null between destroyVideoView and the next
     * createVideoView, which is why the click listener checks it first.
     */
    private VideoBaseView[]             m_arrayVideoView;
    private boolean                     m_bIsSmooth;
    private boolean                     m_bIsOpenPtz;
    /**
     * Index of the channel every button acts on; it must stay below m_s32Chs, since it indexes
     * m_arrayVideoView directly.
     */
    private int                         m_s32ChSelect;
    private boolean                     m_bIsOpenAudio;
    private boolean                     m_bIsMultiMode;
    private boolean                     m_bIsLandScape;
    private String                      m_strDevId;

    private String                      m_strDevAlias;
    private int                         m_s32Chs;
    private ReceiveBroadCast            m_receiveBroadCast;

    /**
     * True between createVideoAndTalk and destroyVideoAndTalk; the talkback paths check it before
     * touching m_speaker.
     */
    private boolean                     m_bIsCreateVideo;
    /**
     * Set in onStop and cleared in onResume, so a screen-on broadcast does not rebuild video for
     * an activity that is not visible.
     */
    private boolean                     m_bIsStopped;
    /**
     * Time and channel of the last tap that opened a double tap window; changeFragment reselects
     * m_s32TapChannel.
     */
    private long                        m_tapPressedTime;
    private int                         m_s32TapChannel;

    private PowerManager.WakeLock       m_wakeLock;

    private PermissionHelper            m_permissionHelper;

    /**
     * Pending hide of the control bar; setHiddenTime replaces both fields each time, so at most
     * one hide is scheduled.
     */
    private Timer                       m_timer;
    private HiddenTask                  m_task;

    /**
     * Runs once on the Timer's background thread, so it posts to m_handlerUI instead of touching
     * views, then drops itself and its timer so setHiddenTime starts fresh.
     */
    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
            m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
            if (null != m_task) {
                m_task.cancel();
                m_task = null;
            }
            if (null != m_timer) {
                m_timer.cancel();
                m_timer = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        // Keeps the display on while video plays, on top of the wake lock taken in onResume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Follows the sensor only when the system auto-rotate setting is on (value 1); a missing
        // setting reads as 0 and leaves orientation unchanged.
        int s32Flag = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (s32Flag == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but held only from onResume to onStop.
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());

        setContentView(R.layout.activity_ma_smart_access_video);

        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        Button btnSetting = ButtonUtil.setButtonListener(this, R.id.btn_right,
                m_onClickListener);
        btnSetting.setVisibility(View.VISIBLE);
        btnSetting.setText(R.string.all_setting);

        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);

        Intent it = getIntent();
        m_strDevId = it.getStringExtra("IT_DEV_ID");
        // Falls back to 6 channels when the caller passes no count; this count sizes the
        // shot-screen entries and video view array.
        m_s32Chs = it.getIntExtra("IT_DEV_CH", 6);
        m_strDevAlias = it.getStringExtra("IT_DEV_ALIAS");
        setTitle(m_strDevAlias);
        setBackButton();

        // Must follow the intent reads, because it uses m_s32Chs and m_strDevId.
        initShotScreen();
        // 初始化控件及其他参数
        m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop,
                m_onClickListener);
        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio,
                m_onClickListener);
        m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz,
                m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record,
                m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this,
                R.id.tv_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot,
                m_onClickListener);
        m_btnVideoScreen = ButtonUtil.setButtonListener(this,
                R.id.btn_full_screen, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        // Queued on the main looper, so the audio icon starts closed and the control bar shows and
        // starts its five second hide timer once onCreate returns.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
        m_dialogTalkBack = new TalkBackDialog(this);
        m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
        // Duplex switch: turning it on starts continuous talkback; turning it off stops the
        // speaker and reopens video audio, but only once the video and speaker exist.
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View view, boolean CheckState) {
                if (CheckState) {
                    startTalkback();
                } else {
                    if (m_bIsCreateVideo) {
                        m_speaker.stop();
                        ctrlAudio(false);
                    }
                }
            }
        });
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_talkback);
        layout.setOnClickListener(m_onClickListener);
        // Push-to-talk on the talkback area, used only while the duplex switch is off and video
        // exists.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (m_slipDuplex.isSelect())
                    return false;
                if (!m_bIsCreateVideo)
                    return false;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing sends the microphone to the selected channel's address and mutes
                    // the video sound while talking.
                    m_dialogTalkBack.show();
                    m_speaker.setNetInfo(ShotScreenManage.getSingleton()
                            .get(m_s32ChSelect).getChInfo().getNetInfo());
                    m_speaker.play();
                    ctrlAudio(true);
                    break;
                case MotionEvent.ACTION_UP:
                    if (m_dialogTalkBack.isShowing()) {
                        m_dialogTalkBack.dismiss();
                    }
                    // Releasing stops the speaker and turns video sound back on.
                    m_speaker.stop();
                    ctrlAudio(false);
                    break;
                default:
                    break;
                }
                // Returns false so the layout's own click handling still runs.
                return false;
            }
        });
        registerReceiver();

        // Asks for storage and microphone access up front; results come back through
        // onRequestPermissionsResult.
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
    }

    /**
     * 根据标示控制音频。
     */
    @Override
    public void ctrlAudio(boolean bIsClose) {
        // The flag means close: true mutes and closes the selected channel's audio, false opens
        // it; m_bIsOpenAudio and the audio icon follow. It indexes m_arrayVideoView, so it must
        // only run while the views exist.
        if (bIsClose) {
            m_arrayVideoView[m_s32ChSelect].setSilent(true);
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_bIsOpenAudio = false;
        } else {
            m_arrayVideoView[m_s32ChSelect].setSilent(false);
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
            m_bIsOpenAudio = true;
        }
    }

    /**
     * 对讲按钮点击事件处理。
     */

    @Override
    public void startTalkback() {
        // The switch is set on even when video is not created yet, so the duplex state survives
        // until the views exist.
        m_slipDuplex.setSelect(true);
        if (!m_bIsCreateVideo) {
            return;
        }
        m_speaker
                .setNetInfo(ShotScreenManage.getSingleton().get(m_s32ChSelect)
                        .getChInfo().getNetInfo());
        m_speaker.play();
        // Duplex talk keeps video sound open, unlike push-to-talk, which mutes it.
        ctrlAudio(false);
        if (null != m_talkbackFragment) {
            m_talkbackFragment.videoCtrlAudio(false);
        }
    }

    /**
     * Registers one shot-screen entry per channel, named "CH1", "CH2" and so on, each carrying the
     * server address, account, device id and zero-based channel; clearing first drops entries left
     * from an earlier device.
     */
    private void initShotScreen() {
        ShotScreenManage.getSingleton().clear();
        for (int s32CH = 0; s32CH < m_s32Chs; ++s32CH) {
            String strChName = "CH" + (s32CH + 1);
            SingleShotScreen sss = new SingleShotScreen();
            StructNetInfo sniInfo = new StructNetInfo();
            sniInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            sniInfo.setPort(SharedPreferencesUtil.getRegPort());
            sniInfo.setName(MaApplication.getAccount());
            sniInfo.setId(m_strDevId);
            sniInfo.setCh(s32CH);
            StructChInfo item = new StructChInfo();
            item.setNetInfo(sniInfo);
            item.setStatus("1");
            item.setName(strChName);
            sss.setChInfo(item);
            sss.setHandler(m_handlerVideo);
            sss.setStatus("1");
            ShotScreenManage.getSingleton().add(strChName, sss);
            NetManage.getSingleton().setDeviceId(m_strDevId);
        }
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        // Listens for playback state changes from the video views and for the screen turning off
        // and on.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] {
                VideoBaseView.BROADCAST_FLAG, Intent.ACTION_SCREEN_OFF,
                Intent.ACTION_SCREEN_ON }, m_receiveBroadCast);
    }

    /**
     * 广播接收处理，视屏停止接收后 修改对应视屏状态。
     *
     *
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // Rebuilds only if nothing exists yet and onStop has not run, so a screen-on while
                // another activity is in front does nothing.
                if (!m_bIsCreateVideo && !m_bIsStopped) {
                    createVideoAndTalk();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // Releases video and the speaker when the screen goes off, the same as onStop
                // does.
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            } else if (action.equals(VideoBaseView.BROADCAST_FLAG)) {
                // Mirrors the video views' play state into the play and stop button; a missing
                // extra counts as stopped.
                boolean bIsPlay = intent.getBooleanExtra(
                        "DATA_VIDEO_PLAY", false);
                if (bIsPlay) {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

    /**
     * Video views come first and the flag is set last, so the talkback paths never see the flag
     * without views.
     */
    private void createVideoAndTalk() {
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    private void destroyVideoAndTalk() {
        // Talkback closes first, while m_bIsCreateVideo and the view array still exist, because
        // closeTalkback stops the speaker and calls ctrlAudio, which indexes m_arrayVideoView.
        closeTalkback();
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
		// Held only while in the foreground; the isHeld checks keep acquire and release paired
		// across repeated resume and stop.
		if(m_wakeLock != null && !m_wakeLock.isHeld()) {
			m_wakeLock.acquire();			
		}
        m_bIsStopped = false;
        // Rebuilds the views and speaker that onStop or screen-off released.
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    @Override
    protected void onStop() {
		if(m_wakeLock != null && m_wakeLock.isHeld()) {
			m_wakeLock.release();			
		}
        // Set before teardown so a later screen-on broadcast will not rebuild while stopped.
        m_bIsStopped = true;
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes registerReceiver; null only if onCreate did not get that far.
        if (null != m_receiveBroadCast) {
            unregisterReceiver(m_receiveBroadCast);
        }

        super.onDestroy();
    }

    /**************************************************************************************************
     * Description: 关闭对讲
     **************************************************************************************************/
    private void closeTalkback() {
        // Hides the talkback panel and, when the speaker exists, stops it, mutes the video and
        // tells the talkback fragment; the duplex switch is always turned off.
        m_flTalkback.setVisibility(View.GONE);
        if (m_bIsCreateVideo) {
            m_speaker.stop();
            ctrlAudio(true);
            if (null != m_talkbackFragment) {
                m_talkbackFragment.videoCtrlAudio(false);
            }
        }
        m_slipDuplex.setSelect(false);
    }

    /**
     * 显示Android系统顶部状态bar。
     */
    private void showBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the full-screen bit, keeping the window's other flags.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    /**
     * 全屏时隐藏Android系统顶部状态bar。
     */
    private void hideBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 全屏显示，隐藏状态栏
        getWindow().setAttributes(attrs);
    }

    /**
     * 横竖屏切换事件。
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape acts as full screen: the control frame, title bar and status bar are hidden
        // and the full-screen button shows the restore icon; portrait restores all three.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 是否横屏
            // 隐藏顶部bar
            m_bIsLandScape = true;
            m_flCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            m_btnVideoScreen
                    .setBackgroundResource(R.drawable.video_ctrl_default_srceen);
            hideBar();
        } else {
            // 显示顶部bar
            m_bIsLandScape = false;
            m_flCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            m_btnVideoScreen
                    .setBackgroundResource(R.drawable.video_ctrl_full_screen);
            showBar();
        }

        // Re-applies sensor rotation and keep-screen-on after the change, as in onCreate.
        int s32Flag = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        if (s32Flag == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 视屏流切换
     */
    private void changeVideoStream() {
        // Toggles between the two real-time streams; m_bIsSmooth starts true in createVideoView,
        // so the first press calls startRealPlayMain with the standard label and the next calls
        // startRealPlay with the smooth label.
        if (m_bIsSmooth) {
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_bIsSmooth = !m_bIsSmooth;
    }

    /***************************************************************************************************
     * Description: 视频切换-----------------------------
     ***************************************************************************************************/

    /**
     * 视频切换。
     */
    private void changeFragment() {
        // Swaps the video area between the single and multi view fragments, both fed the same view
        // array.
        if (m_bIsMultiMode) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_video, m_realSingleFragment)
                    .commitAllowingStateLoss();
            m_realSingleFragment.setReal(m_arrayVideoView);
        } else {
            // PTZ is closed before leaving single view, since it is driven through the single view
            // fragment.
            if (m_bIsOpenPtz) {
                closePtz();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_video, m_realMultiFragment)
                    .commitAllowingStateLoss();
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
            // Going to multi view hides the control bar now rather than waiting for the timer.
            m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        }
        // The channel message is handled after m_bIsMultiMode flips below, so m_handlerCh selects
        // the tapped channel in the new mode.
        m_handlerCh.sendEmptyMessage(m_s32TapChannel);
        m_s32ChSelect = m_s32TapChannel;
        m_bIsMultiMode = !m_bIsMultiMode;
    }

    /**
     * m_bIsOpenPtz is cleared by the VIDEO_PTZ_STOP handler, not here; openPtz sets it the same
     * way.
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

    @Override
    public boolean onKeyDown(int s32keyCode, KeyEvent event) {
        // Back leaves full screen first when in landscape and closes the activity otherwise; key
        // repeats are ignored.
        if ((s32keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        // Returns false for every key, including back.
        return false;
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons do nothing while the views are torn down or when the device has no channels.
            if ((null == m_arrayVideoView) || (0 == m_arrayVideoView.length)) {
                return;
            }
            switch (v.getId()) {
            case R.id.btn_stop: {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // Toggles play on the selected channel and sets the play and stop icon at once,
                // without waiting for the view's broadcast.
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                } else {
                    m_arrayVideoView[m_s32ChSelect].startRealPlay();
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                }
            }
                break;
            case R.id.btn_ptz: {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_bIsOpenPtz) {
                    closePtz();
                } else {
                    openPtz();
                }
                // Flipped after the call so open and close alternate; the handler message sets the
                // same value again.
                m_bIsOpenPtz = !m_bIsOpenPtz;
            }
                break;
            case R.id.btn_audio: {// 应该判断当前的视频是否在播放
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    // Passing the current open flag closes open audio and opens closed audio, so
                    // each press toggles, and only while that channel plays.
                    ctrlAudio(m_bIsOpenAudio);
                    if (null != m_talkbackFragment) {
                        m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    }
                }
            }
                break;
            case R.id.btn_full_screen: {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_bIsLandScape) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            }
                break;
            case R.id.btn_screenshot: {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                // Screenshots are taken only from a playing channel.
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    m_arrayVideoView[m_s32ChSelect].shotScreen();
                    FileUtil.getImage();
                }
            }
                break;
            case R.id.btn_record: {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                    // Recording toggles only while the channel plays, and the record icon and tip
                    // follow the new state.
                    if (m_arrayVideoView[m_s32ChSelect].isRecord()) {
                        m_arrayVideoView[m_s32ChSelect].stopRecord();
                        m_btnVideoRecord
                                .setBackgroundResource(R.drawable.video_ctrl_record);
                        ToastUtil.showTips(R.string.video_take_video_finish);
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRecord();
                        m_btnVideoRecord
                                .setBackgroundResource(R.drawable.video_ctrl_record_stop);
                        ToastUtil
                                .showTips(R.string.video_start_replay_local);
                    }
                }
            }
                break;
            case R.id.tv_video_stream: {
                changeVideoStream();
            }
                break;
            case R.id.iv_close: {
                closeTalkback();
            }
                break;
            case R.id.btn_right: {
                // Opens device settings with the same device id and channel count.
                Intent it = new Intent(MaSmartAccessVideoActivity.this,
                        MaSettingDvrActivity.class);
                it.putExtra("IT_DEV_ID", m_strDevId);
                it.putExtra("IT_DEV_CH", m_s32Chs);
                startActivity(it);
            }
                break;
            default:
                break;
            }
        }
    };

    /**
     * 创建对象。
     */
    private void createVideoView() {
        // Each rebuild resets PTZ to off and the stream to smooth, and starts in single view.
        m_bIsOpenPtz = false;
        m_bIsSmooth = true;
        // Zero channels gives an empty array, and the click listener then ignores every button.
        m_arrayVideoView = new VideoBaseView[m_s32Chs];
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();
        for (int i = 0; i < m_s32Chs; ++i) {
            m_arrayVideoView[i] = new VideoView(this);
            StructNetInfo sniInfo = new StructNetInfo();
            sniInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            sniInfo.setPort(SharedPreferencesUtil.getRegPort());
            sniInfo.setName(MaApplication.getAccount());
            sniInfo.setType(5);
            sniInfo.setId(m_strDevId);
            sniInfo.setCh(i);
            // Each view gets the server address, account, device id and its own zero-based
            // channel.
            m_arrayVideoView[i].setNetInfo(sniInfo);
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton()
                    .getManage());
            m_arrayVideoView[i]
                    .setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                        @Override
                        public void setOnClick(int s32Cmd, int s32Ch) {
                            switch (s32Cmd) {
                            case VideoBaseView.CMD_PLAY_CLICK: {
                                if (onDoublePressed(s32Ch)) {
                                    changeFragment();
                                } else {
                                    if (m_bIsMultiMode) {
                                        m_realMultiFragment.setSelect(s32Ch);
                                    } else {
                                        m_realSingleFragment.playRealView(s32Ch);
                                        m_handlerUI
                                                .sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                                    }
                                    // A double tap leaves selection to changeFragment, which uses
                                    // the channel saved by onDoublePressed.
                                    m_s32ChSelect = s32Ch;
                                }
                            }
                                break;
                            default:
                                break;
                            }
                        }
                    }, i);
        }
        // The single view fragment gets the views before it is attached.
        m_realSingleFragment.setReal(m_arrayVideoView);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_video, m_realSingleFragment)
                .commitAllowingStateLoss();
        m_bIsMultiMode = false;
        // Matches the full-screen button and m_bIsLandScape to the orientation at rebuild time,
        // since onConfigurationChanged may not have run since.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_btnVideoScreen
                    .setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        } else {
            m_bIsLandScape = false;
            m_btnVideoScreen
                    .setBackgroundResource(R.drawable.video_ctrl_full_screen);
        }
    }

    /**
     * 销毁控件。
     */
    private void destroyVideoView() {
        if (m_s32Chs <= 0 || null == m_arrayVideoView) {
            return;
        }
        // Stops any playing channel before destroying its view, then nulls every slot and the
        // array so later code sees no views.
        for (int j = 0; j < m_s32Chs; j++) {
            if (null != m_arrayVideoView[j]) {
                if (m_arrayVideoView[j].isPlay()) {
                    m_arrayVideoView[j].stopPlayReal();
                }
            }
        }
        if (null != m_arrayVideoView) {
            for (int i = 0; i < m_s32Chs; i++) {
                if (null != m_arrayVideoView[i]) {
                    m_arrayVideoView[i].destroy();
                }
                m_arrayVideoView[i] = null;
            }
            m_arrayVideoView = null;
        }
    }

    /**
     * 创建对讲。
     */
    private void createTalkBack() {
        // The fragment is created and attached once and reused across rebuilds; only the speaker
        // is made new each time.
        if (null == m_talkbackFragment) {
            m_talkbackFragment = new MaTalkbackFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_fragmentCtrl, m_talkbackFragment)
                    .commitAllowingStateLoss();
        }
        m_speaker = new Speaker(this);
        // Syncs the fragment's audio state with m_bIsOpenAudio, which persists across rebuilds.
        m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
        // Resumes talking only if the talkback panel is still showing.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_speaker.play();
        }
    }

    /**
     * 销毁对讲。
     */
    private void destroyTalkBack() {
        // Stops before destroy; null only if talkback was never created.
        if (null != m_speaker) {
            m_speaker.stop();
            m_speaker.destroy();
        }
    }

    /**************************************************************************************************
     * Description: 事件处理
     * -----------------------------------------
     **************************************************************************************************/
    /**
     * 双击处理。
     */
    public boolean onDoublePressed(int s32Ch) {
        // Returns true only for a second tap on the same channel less than 500 ms after the tap
        // that opened the window. Example: tap channel 2 at 1000 ms gives false and stores 1000;
        // channel 2 at 1300 ms gives true; channel 3 at 1300 ms gives false without moving the
        // window; any tap after 1500 ms opens a new window.
        if (System.currentTimeMillis() > m_tapPressedTime + DOUBLECLICK) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32TapChannel = s32Ch;
            return false;
        }
        if ((System.currentTimeMillis() <= m_tapPressedTime + MAXDOUBLECLICK)
                && (m_s32TapChannel == s32Ch)) {
            return true;
        }
        return false;
    }

    /**
     * Built with the looper of the thread creating the activity, the main thread, so the Timer
     * task and the broadcast receiver can safely ask it to change views; it only updates icons,
     * visibility and the PTZ flag.
     */
    private Handler m_handlerUI = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case VIDEO_PLAY_SHOW: {
                m_btnStop.setBackgroundResource(R.drawable.video_ctrl_stop);
            }
                break;
            case VIDEO_STOP_SHOW: {
                m_btnStop.setBackgroundResource(R.drawable.video_ctrl_start);
            }
                break;
            case VIDEO_VOICE_OPEN_SHOW: {
                m_btnVideoAudio
                        .setBackgroundResource(R.drawable.video_ctrl_open_audio);
            }
                break;
            case VIDEO_VOICE_CLOSE_SHOW: {
                m_btnVideoAudio
                        .setBackgroundResource(R.drawable.video_ctrl_close_audio);
            }
                break;
            case VIDEO_CTRL_BAR_HIDDEN: {
                m_layoutVideoCtrl.setVisibility(View.GONE);
            }
                break;
            case VIDEO_CTRL_BAR_SHOW: {
                m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                // Every show restarts the countdown, so the bar hides five seconds after the last
                // control use.
                setHiddenTime(5000);
            }
                break;
            case VIDEO_PTZ_START: {
                m_btnVideoPtz
                        .setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
                m_bIsOpenPtz = true;
            }
                break;
            case VIDEO_PTZ_STOP: {
                m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
                m_bIsOpenPtz = false;
            }
                break;
            default:
                break;
            }
            return false;
        }
    });

    /**
     * Cancels any pending hide and schedules a new one, time in milliseconds; the daemon timer
     * does not keep the process alive.
     */
    private void setHiddenTime(int time) {
        if (null != m_task) {
            m_task.cancel();
            m_task = null;
        }
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        m_timer = new Timer(true);
        m_timer.schedule(m_task, time);
    }

    private Handler m_handlerVideo = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * msg.what carries the channel to select; in multi view it marks the channel, in single view
     * it shows the control bar and turns to that channel's page.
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
            // After a channel change the audio and play icons are reset to closed and stopped.
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
            return false;
        }
    });

    @Override
    public void setSelectCh(int ch) {
        m_s32ChSelect = ch;
    }

    @Override
    public boolean isOpenAudio() {
        return m_bIsOpenAudio;
    }

    @Override
    public VideoBaseView getVideoView() {
        // Throws if called while the views are torn down, since the array is then null.
        return m_arrayVideoView[m_s32ChSelect];
    }

    @Override
    public int getVideoChs() {
        return m_s32Chs;
    }

    @Override
    public String getDevName() {
        return m_strDevAlias;
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    };

    @Override
    public long getDevType() {
        // Reports type 0, no privacy and no sharing for this device; setting privacy does nothing.
        return 0;
    }

    @Override
    public void setDevPrivacy(boolean isPrivacy) {

    }

    @Override
    public boolean isDevPrivacy() {
        return false;
    }

    @Override
    public boolean isShareDev() {
        return false;
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code and permission list given to PermissionHelper: storage read and write for
        // recordings and screenshots, and the microphone for talkback.
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        return new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO };
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // Results the helper claims are not passed on; any other request goes to the base class.
        if (m_permissionHelper.requestPermissionsResult(requestCode,
                permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
