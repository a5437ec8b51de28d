/*
 * Shows live video from one P2P camera and lets the user toggle sound, talk back, steer PTZ, take
 * snapshots, record and switch between smooth and standard streams. Device id, alias, type,
 * privacy flag and P2P password come from the map passed in the intent under IT_HMDATA, and bits
 * of the type decide which buttons are enabled. The video view and talkback object are built in
 * onStart or on screen-on, and torn down in onStop or on screen-off, with m_bIsCreateVideo keeping
 * each build paired with one teardown. Playback starts from a delayed VIDEO_PLAY message. Play
 * icon, sound state and control-bar changes are posted to m_handlerUi, so the hide timer can
 * trigger them from its own thread.
 */
package com.dorvobex;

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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.activity.defense.MaReplayActivity;
import com.database.MaDataBase;
import com.quarevex.MaPtzFragment;
import com.quarevex.MaRealIpcFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageDorvoBex;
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
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MaIpcVideoDorvoBexActivity extends MaBaseVideoActivity implements PermissionInterface {

    /**
     * Message codes for m_handlerUi: 1 and 2 swap the play/stop icon, 3 and 4 set the sound flag
     * and icon, 5 and 6 hide or show the control bar, and 7 starts live play.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_PLAY = 7;

    /**
     * 是否是分享设备 true：是 false：否
     **/
    private boolean m_bIsShareDev;

    /**
     * 是否竖屏全屏 true：是 false：否
     **/
    private boolean m_bIsVerticalScreenFull;

    /**
     * 是否创建视频 true：是 false：否
     **/
    private boolean m_bIsCreateVideo;
    /**
     * True between onStop and the next onStart; the screen-on broadcast checks it so video is not
     * rebuilt for an activity that is no longer started.
     */
    private boolean m_bIsStopped;

    /**
     * 全屏按钮
     **/
    private ImageButton m_ibtnVideoScreen;

    /**
     * 视频控制按钮
     **/
    private LinearLayout m_layoutVideoCtrl;

    /**
     * 视频控制栏隐藏任务
     **/
    private HiddenTask m_task;

    /**
     * 视频控制栏隐藏任务执行定时器
     **/
    private Timer m_timer;

    /**
     * 视频播放窗口
     **/
    private VideoBaseView m_videoView;

    /**
     * 唤醒锁对象
     **/
    private PowerManager.WakeLock m_wakeLock;

    /**
     * 是否横屏 true：是 false：否
     **/
    private boolean m_bIsLandScape;

    /**
     * 停止/播放按钮
     **/
    private ImageButton m_ibtnStop;

    /**
     * 请求参数集合
     **/
    private HashMap<String, Object> m_hmData;

    /**
     * 标题栏
     **/
    private LinearLayout m_titleBar;

    /**
     * 声音按钮
     **/
    private ImageButton m_ibtnVideoAudio;

    /**
     * PTZ
     **/
    private MaPtzFragment m_ptzFragment;

    /**
     * 对讲
     **/
    private MaTalkbackFragment m_talkbackFragment;

    /**
     * 底部整个控制布局
     **/
    private FrameLayout m_flCtrl;

    /**
     * 对讲界面
     **/
    private FrameLayout m_flTalkback;

    /**
     * 设备id
     **/
    private String m_strDevId;

    /**
     * 设备名称
     **/
    private String m_strDevAlias;

    /**
     * 设备类型
     **/
    private long m_s64DevType;

    /**
     * 对讲对象
     **/
    private TalkBack m_talkBack;

    /**
     * 是否打开声音
     **/
    private boolean m_bIsOpenAudio;

    /**
     * 是否隐私保护
     **/
    private boolean m_bIsPrivacy;

    /**
     * 是否平滑 true：是 false：否
     **/
    private boolean m_bIsSmooth;

    /**
     * 流畅/标清 按钮
     **/
    private Button m_btnVideoStream;

    /**
     * 说话窗口
     **/
    private TalkBackDialog m_dialogTalkback;

    /**
     * 广播接收器
     **/
    private ReceiveBroadCast m_receiveBroadCast;

    /**
     * P2P密码
     **/
    private String m_strP2pPsw;

    /**
     * 网络管理句柄
     **/
    private long m_s64NetManageBase;

    /**
     * 权限帮助
     **/
    private PermissionHelper m_permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 常亮方法
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Sensor rotation is requested only when the system auto-rotate setting reads 1; a missing
        // setting reads as 0 and leaves the requested orientation unchanged.
        int autoRotationStatus = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (autoRotationStatus == 1) {
            // 允许由传感器控制的横竖屏切换
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // 创建唤醒锁对象
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume and released in onPause; ON_AFTER_RELEASE keeps the screen on a
        // little longer after each release.
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());

        setContentView(R.layout.activity_ma_ipc_video_dorvobex);

        // 参数集合
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        // FromAccount marks a shared device by its presence alone, whatever its value. The map
        // must hold DevType because toString is called on it below, while a Privacy value other
        // than the string 1, or none at all, reads as off.
        m_bIsShareDev = m_hmData.containsKey("FromAccount");

        // 底部整个控制布局
        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
        // 标题栏
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        // 对话框
        m_dialogTalkback = new TalkBackDialog(this);
        // 视频控制布局
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
        // 对讲界面
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);

        // 设备id
        m_strDevId = (String) m_hmData.get("DevId");
        // 设备名称
        m_strDevAlias = (String) m_hmData.get("DevAlias");
        // 设备类型
        m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
        // 是否隐私保护
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));

        // 标题和返回
        setTitle(m_strDevAlias);
        setBackButton();

        // 点击事件
        m_ibtnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_stop, m_onClickListener);
        m_ibtnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_audio, m_onClickListener);
        ImageButton ibtnPtz = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_ptz, m_onClickListener);
        ImageButton ibtnSpeak = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_speak, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_shotscreen, m_onClickListener);
        m_ibtnVideoScreen = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_full_screen, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_record, m_onClickListener);
        // History opens the replay screen through its own listener, so unlike the shared
        // m_onClickListener it is not blocked while privacy is on.
        ImageButton ibtnHistroy = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_history, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaIpcVideoDorvoBexActivity.this, MaReplayActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                startActivity(intent);
            }
        });
        ViewUtil.setViewListener(this, R.id.ibtn_flip, m_onClickListener);

        LinearLayout layoutTalkBack = (LinearLayout) findViewById(R.id.layout_talkback);
        layoutTalkBack.setOnClickListener(m_onClickListener);
        // Hold-to-talk: a press shows the speaking dialog, calls setSilent(true) and closes video
        // sound if it is open; a release reverses each step. ctrlAudio takes the current state, so
        // true closes sound and false opens it. Returning false leaves the touch unconsumed, so
        // the click listener set above still runs.
        layoutTalkBack.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent evt) {
                int s32Action = evt.getAction();
                switch (s32Action) {
                case MotionEvent.ACTION_DOWN:
                    m_dialogTalkback.show();
                    m_talkBack.setSilent(true);
                    if (m_videoView.isPlay() && m_bIsOpenAudio) {
                        ctrlAudio(m_bIsOpenAudio);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    m_dialogTalkback.dismiss();
                    m_talkBack.setSilent(false);
                    if (m_videoView.isPlay() && !m_bIsOpenAudio) {
                        ctrlAudio(m_bIsOpenAudio);
                    }
                    break;
                }
                return false;
            }
        });

        // 设备是否支持左右和上下
        if (!isHavePtzLeftAndRight() && !isHavePtzTopAndBottom()) {
            // The PTZ button is disabled only when neither axis bit is set. For example, type
            // 0x100 (bit 8 only) keeps the button enabled, but initPtzView then passes false to
            // setPtzEnabled because it needs both bits.
            ibtnPtz.setImageResource(R.drawable.single_video_ptz_disable_ex);
            ibtnPtz.setEnabled(false);
        }
        // 设备是否支持对讲
        if (!isHaveSpeak()) {
            // isHaveSpeak returns true for every type, so this branch never disables the speak
            // button.
            ibtnSpeak.setImageResource(R.drawable.single_video_action_speak_disable);
            ibtnSpeak.setEnabled(false);
        }
        // 设备是否支持历史记录
        if (!isHaveHistory()) {
            // History depends on bit 18 of the device type.
            ibtnHistroy.setImageResource(R.drawable.single_video_action_history_disable);
            ibtnHistroy.setEnabled(false);
        }

        // 流畅标清
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);

        // 关闭
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

        // 初始化方向
        initPtzView();
        // 视频控制栏
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        // Starts with the sound flag and icon closed and the control bar hidden; both go through
        // the handler, so they take effect after onCreate returns.
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);

        // 注册广播
        registerReceiver();

        // This activity is passed in as the PermissionInterface, whose methods at the end of the
        // class supply request code 10000 and the permission list.
        m_permissionHelper = new PermissionHelper(this, this);
    }

    /**
     * 设备是否支持左右云台
     *
     * @return true 支持 / false 不支持
     */
    private boolean isHavePtzLeftAndRight() {
        // Tests bit 8 (value 256); for example, type 0x300 has bits 8 and 9 set, so both PTZ axes
        // are reported.
        return ((m_s64DevType >> 8) & 1) == 1;
    }

    /**
     * 设备是否支持上下云台
     *
     * @return true 支持 / false 不支持
     */
    private boolean isHavePtzTopAndBottom() {
        // Tests bit 9 (value 512).
        return ((m_s64DevType >> 9) & 1) == 1;
    }

    /**
     * 设备是否支持对讲，一直返回true
     *
     * @return true 支持 / false 不支持
     */
    private boolean isHaveSpeak() {
        return true;
    }

    /**
     * 设备是否支持历史记录
     *
     * @return true 支持 / false 不支持
     */
    private boolean isHaveHistory() {
        // Tests bit 18 (value 262144).
        return ((m_s64DevType >> 18) & 1) == 1;
    }

    /**
     * 初始化方向
     */
    private void initPtzView() {
        // The PTZ fragment is created once and reused. replace puts it into the same container the
        // talkback fragment uses, so showing one removes the other, and commitAllowingStateLoss
        // avoids the exception a plain commit throws after state has been saved.
        if (m_ptzFragment == null) {
            m_ptzFragment = new MaPtzFragment();
        }
        m_ptzFragment.setPtzEnabled(isHavePtzLeftAndRight() && isHavePtzTopAndBottom());

        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_ptzFragment).commitAllowingStateLoss();
    }

    @Override
    public void startTalkback() {
        // Opens video sound when talkback starts, but only if video is playing and sound is off;
        // ctrlAudio(false) means open.
        if (m_videoView.isPlay() && !m_bIsOpenAudio) {
            ctrlAudio(m_bIsOpenAudio);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Privacy may be changed on a screen opened from here, so it is re-read from the database
        // for this device whenever any started activity returns a result.
        super.onActivityResult(requestCode, resultCode, data);
        // 是否隐私保护
        m_bIsPrivacy = new MaDataBase().isDevPrivacy(m_strDevId);
    }

    /**
     * 注册视频状态和屏幕开关广播
     */
    private void registerReceiver() {
        // Listens for the video view's play-state broadcast and for screen off and on; the
        // receiver is unregistered in onDestroy.
        m_receiveBroadCast = new ReceiveBroadCast();
        String[] arrAction = {VideoBaseView.BROADCAST_FLAG, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON};
        BroadcastReceiverUtil.initBroadcastReceiver(this, arrAction, m_receiveBroadCast);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wake locks are reference counted by default, so the isHeld checks here and in onPause
        // keep one acquire matched with one release across repeated resumes.
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            // 开屏
            m_wakeLock.acquire();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared before the build so that screen-on broadcasts may rebuild video while the
        // activity is started.
        m_bIsStopped = false;
        // Skips the build when a screen-on broadcast has already recreated the video.
        if (!m_bIsCreateVideo) {
            // 创建
            createVideoAndTalk();
        }
    }

    @Override
    protected void onStop() {
        // Set first so a screen-on broadcast arriving after this stop does not rebuild the video.
        m_bIsStopped = true;
        if (m_bIsCreateVideo) {
            // 销毁
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            // 关屏
            m_wakeLock.release();
        }
    }

    /**
     * 创建视频播放和说话
     */
    private void createVideoAndTalk() {
        // 创建视频
        createVideoView();
        // 创建对讲
        createTalkBack();

        // Set only after both parts exist. createVideoView must run before createTalkBack because
        // it reads m_strP2pPsw, which the talkback connection reuses.
        m_bIsCreateVideo = true;
    }

    /**
     * 销毁视频和对讲
     */
    private void destroyVideoAndTalk() {
        // 销毁视频
        destroyVideoView();
        // 销毁对讲
        destroyTalkBack();

        // Cleared so the next onStart or screen-on rebuilds both parts.
        m_bIsCreateVideo = false;
    }

    @Override
    protected void onDestroy() {
        if (m_receiveBroadCast != null) {
            // Registered in onCreate, so the receiver stays active across stop and start and is
            // removed only here.
            unregisterReceiver(m_receiveBroadCast);

        }
        super.onDestroy();
    }

    private void showBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN brings the status bar back for portrait.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
    }

    private void hideBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Setting FLAG_FULLSCREEN hides the status bar for landscape.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape gives the whole screen to the video: the bottom controls and title bar are
        // hidden and the button shows the shrink icon. Portrait undoes each of these steps.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 全屏显示
            m_bIsLandScape = true;
            m_flCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            // 设置全屏/竖屏图标
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_small_small_ex);
            hideBar();
        } else {
            // 竖屏显示
            m_bIsLandScape = false;
            m_flCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            // 设置全屏/竖屏图标
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_full_screen_ex);
            showBar();
        }
        // Auto-rotate is read again on every configuration change, so turning it on while watching
        // brings back sensor-driven rotation.
        int autoRotationStatus = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (autoRotationStatus == 1) {
            // 允许由传感器控制的横竖屏切换
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // 取消布局无限制
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // 继续常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onConfigurationChanged(newConfig);
    }

    /**
     * 控制视频的声音
     */
    @Override
    public void ctrlAudio(boolean bIsOpenAudio) {
        // The argument is the current sound state, not the wanted one: true closes and false
        // opens. m_bIsOpenAudio changes only when the handler runs the posted message, so a check
        // made right after this call still sees the old value.
        if (bIsOpenAudio) {
            // 关闭声音
            m_videoView.closeAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            // 打开声音
            m_videoView.openAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    /**
     * 视频流畅/标清切换
     */
    private void changeVideoStream() {
        // m_bIsSmooth starts true in createVideoView, where play uses startRealPlay. On the first
        // press the flag is true, so the main stream starts, the label reads standard and the flag
        // flips to false; the next press returns to startRealPlay and the smooth label. Each
        // switch resets the sound flag and icon to closed.
        if (m_bIsSmooth) {
            // 标清
            m_videoView.stopPlayReal();
            m_videoView.startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            // 流畅
            m_videoView.stopPlayReal();
            m_videoView.startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_bIsSmooth = !m_bIsSmooth;
    }

    @Override
    public boolean onKeyDown(int s32KeyCode, KeyEvent event) {
        // 系统返回键
        if (s32KeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 全屏播放时退出全屏
            if (m_bIsLandScape) {
                // Back in landscape leaves full screen instead of closing; repeated key events
                // from a held key are ignored.
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    /* 界面刷新 **/
    private Handler m_handlerUi = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Created while the activity is constructed on the main thread, so each message runs
            // there. HiddenTask posts from its timer thread rather than changing the bar itself.
            switch (msg.what) {
                case VIDEO_PLAY_SHOW:
                    m_ibtnStop.setImageResource(R.drawable.single_video_stop_ex);
                    break;

                case VIDEO_STOP_SHOW:
                    m_ibtnStop.setImageResource(R.drawable.single_video_play_ex);
                    break;

                case VIDEO_VOICE_OPEN_SHOW:
                    // The sound flag is set here, not in ctrlAudio, and it is passed on to the
                    // talkback fragment once that fragment exists.
                    m_bIsOpenAudio = true;
                    m_ibtnVideoAudio.setImageResource(R.drawable.single_video_open_audio_ex);
                    if (m_talkbackFragment != null) {
                        m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    }
                    break;

                case VIDEO_VOICE_CLOSE_SHOW:
                    m_bIsOpenAudio = false;
                    m_ibtnVideoAudio.setImageResource(R.drawable.single_video_close_audio_ex);
                    if (m_talkbackFragment != null) {
                        m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    }
                    break;

                case VIDEO_CTRL_BAR_HIDDEN:
                    m_layoutVideoCtrl.setVisibility(View.GONE);
                    break;

                case VIDEO_CTRL_BAR_SHOW:
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    // Each show restarts a 5000 ms countdown to hiding the bar.
                    setHiddenTime(5 * 1000);
                    break;

                case VIDEO_PLAY:
                    // A handle of 0 means the DorvoBex net manager was not ready when the video view
                    // was created. It is fetched again here, and playback starts only once a
                    // non-zero handle is available.
                    if (m_s64NetManageBase == 0) {
                        m_s64NetManageBase = NetManageDorvoBex.getSingleton().getManageAll();
                        // If the fetch still returns 0, nothing happens and no retry is posted; a
                        // later play tap sends VIDEO_PLAY again.
                        if (m_s64NetManageBase != 0) {
                            // Before the new handle is used, the device list is reset and this
                            // device is added again with the password read in createVideoView.
                            NetManageDorvoBex.getSingleton().resetDidList();
                            NetManageDorvoBex.getSingleton().addDevice(m_strDevId, m_strP2pPsw, "m1.p2p-server.example", 0);
                            m_videoView.setNetManageAll(m_s64NetManageBase);
                            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            if (!m_videoView.isPlay()) {
                                m_videoView.startRealPlay();
                            }
                        }
                    } else {
                        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                        if (!m_videoView.isPlay()) {
                            m_videoView.startRealPlay();
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 创建视频窗口
     */
    private void createVideoView() {
        // Each build begins on the smooth stream, which matches the startRealPlay used by
        // VIDEO_PLAY.
        m_bIsSmooth = true;
        m_videoView = new VideoView(MaIpcVideoDorvoBexActivity.this);
        MaRealIpcFragment realIpcFragment = new MaRealIpcFragment();
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain("m1.p2p-server.example");
        structNetInfo.setPort(0);
        structNetInfo.setName(MaApplication.getAccount());
        m_strP2pPsw = (String) m_hmData.get("P2pUserPwd");
        // Registers the device with the DorvoBex manager by DID and P2P password; VIDEO_PLAY may
        // reset that list and add the device again.
        NetManageDorvoBex.getSingleton().addDevice(m_strDevId, m_strP2pPsw, "m1.p2p-server.example", 0);
        // DID
        structNetInfo.setDid(m_strDevId);
        // P2P类型
        structNetInfo.setType(7);
        // 用户名
        structNetInfo.setId("admin");
        // 密码
        structNetInfo.setPsw(m_strP2pPsw);
        // 通道
        structNetInfo.setCh(0);
        // The view gets this connection info plus two manager handles: the general NetManage one
        // and the DorvoBex one, which may still be 0.
        m_videoView.setNetInfo(structNetInfo);
        m_videoView.setNetManage(NetManage.getSingleton().getManage());

        m_s64NetManageBase = NetManageDorvoBex.getSingleton().getManageAll();
        m_videoView.setNetManageAll(m_s64NetManageBase);
        // While privacy is on, video taps only show a tip. Otherwise only CMD_PLAY_CLICK is
        // handled, by posting VIDEO_PLAY.
        m_videoView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {

            @Override
            public void setOnClick(int s32Cmd, int s32Flag) {
                if (m_bIsPrivacy) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                } else {
                    switch (s32Cmd) {
                        case VideoBaseView.CMD_PLAY_CLICK:
                            m_handlerUi.sendEmptyMessage(VIDEO_PLAY);
                            break;
                    }
                }
            }
        }, 0);
        realIpcFragment.setReal(m_videoView);
        // Hosts the new view in layout_video and replaces the fragment from any earlier build.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, realIpcFragment).commitAllowingStateLoss();

        // 设置横竖屏
        Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
        // The full-screen icon and m_bIsLandScape are matched to the current orientation, because
        // video may be rebuilt while the screen is in landscape.
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori != Configuration.ORIENTATION_LANDSCAPE) {
            // 竖屏显示
            m_bIsLandScape = false;
            // 设置全屏/竖屏图标
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_full_screen_ex);
        } else {
            // 全屏显示
            m_bIsLandScape = true;
            // 设置全屏/竖屏图标
            m_ibtnVideoScreen.setImageResource(R.drawable.single_video_small_small_ex);
        }
        // Play starts 500 ms after creation through VIDEO_PLAY; destroyVideoView removes this
        // message if teardown comes first.
        m_handlerUi.sendEmptyMessageDelayed(VIDEO_PLAY, 500);
    }

    /**
     * 销毁视频窗口
     */
    private void destroyVideoView() {
        // Playback is stopped before destroy, and the field is cleared, so later code can use null
        // to tell the view is gone. A play request still pending for this view is dropped.
        m_handlerUi.removeMessages(VIDEO_PLAY);
        if (m_videoView != null) {
            if (m_videoView.isPlay()) {
                m_videoView.stopPlayReal();
            }
            m_videoView.destroy();
            m_videoView = null;
        }
    }

    /**
     * 创建对讲
     */
    private void createTalkBack() {
        // Sound starts closed for each new talkback. m_strP2pPsw must already hold the password
        // read in createVideoView.
        m_bIsOpenAudio = false;

        // 创建对讲对象
        m_talkBack = new TalkBack(7, m_s64DevType);
        // 创建连接信息
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain("m1.p2p-server.example");
        structNetInfo.setPort(0);
        structNetInfo.setDid(m_strDevId);
        structNetInfo.setPsw(m_strP2pPsw);
        structNetInfo.setType(7);
        structNetInfo.setName(MaApplication.getAccount());
        structNetInfo.setId("admin");
        // Uses the same DID, password, type 7, account and id as the video connection, without a
        // channel.
        m_talkBack.setNetInfo(structNetInfo);

        // A talkback fragment kept from an earlier build gets the new object, so it works with
        // this one rather than the destroyed one.
        if (m_talkbackFragment != null) {
            m_talkbackFragment.setTalkBack(m_talkBack);
        }
        // If the talk panel is still showing, talkback plays at once.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    /**
     * 销毁对讲
     */
    private void destroyTalkBack() {
        // The panel is hidden first, so a later rebuild does not start talkback automatically in
        // createTalkBack.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            // 关闭对讲
            closeTalkBackView();
        }
        if (m_talkBack != null) {
            // 停止播放对讲
            m_talkBack.stop();
            // 销毁对讲
            m_talkBack.destroy();
            // Cleared so code that runs after teardown can tell that no talkback exists.
            m_talkBack = null;
        }
        if (m_talkbackFragment != null) {
            // The fragment is told as well, because it may still point at the destroyed object.
            m_talkbackFragment.destroyTalkBack();
        }
    }

    /**
     * 关闭对讲界面
     */
    private void closeTalkBackView() {
        // Only hides the panel; stopping talkback is left to callers such as the close button and
        // destroyTalkBack.
        m_flTalkback.setVisibility(View.GONE);
    }

    /**
     * 点击事件
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // 隐私保护不能点击其它按钮
            if (m_bIsPrivacy) {
                // While privacy is on, this listener blocks every button it handles, including
                // stream, snapshot, record, sound, PTZ, speak, stop, full screen and close.
                return;
            }

            switch (v.getId()) {
                case R.id.btn_video_stream:
                    // 流畅标清
                    changeVideoStream();
                    break;

                case R.id.btn_vertical_screen_full:
                    // m_bIsVerticalScreenFull tracks the toggle: when it is false the bottom
                    // controls are hidden, and when it is true they are shown again.
                    if (m_bIsVerticalScreenFull) {
                        // 取消竖屏全屏
                        setVerticalScreenFullCancel();
                    } else {
                        // 竖屏全屏
                        setVerticalScreenFull();
                    }
                    m_bIsVerticalScreenFull = !m_bIsVerticalScreenFull;
                    break;

                case R.id.ibtn_shotscreen:// 抓图
                    // Snapshot and recording both need live play and storage permission. Without
                    // permission, the helper's request is made and the click does nothing more.
                    if (m_videoView.isPlay()) {
                        if (PermissionUtil.isHasStoragePermission(MaIpcVideoDorvoBexActivity.this)) {
                            // 抓图
                            m_videoView.shotScreen();
                            FileUtil.getImage();
                        } else {
                            m_permissionHelper.requestPermissions();
                        }
                    } else {
                        ToastUtil.showTips(R.string.video_open_please);
                    }
                    break;

                case R.id.ibtn_record://录像

                    if (m_videoView.isPlay()) {
                        if (PermissionUtil.isHasStoragePermission(MaIpcVideoDorvoBexActivity.this)) {
                            // isRecord picks the action, so one button both starts and stops
                            // recording.
                            if (m_videoView.isRecord()) {
                                //停止录像
                                m_videoView.stopRecord();
                                ToastUtil.showTips(R.string.video_take_video_finish);
                            } else {
                                //开始录像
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

                case R.id.ibtn_audio: // 打开或关闭声音
                    // 视频控制栏高亮
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Showing the bar first also restarts its hide countdown. Passing the current
                    // flag toggles sound, and nothing changes when video is not playing.
                    if (m_videoView.isPlay()) {
                        // 打开或关闭声音
                        ctrlAudio(m_bIsOpenAudio);
                    }
                    break;

                case R.id.ibtn_ptz: // PTZ
                    // Puts the PTZ fragment back in place of the talkback fragment.
                    initPtzView();
                    break;

                case R.id.ibtn_speak: // 说话
                    // Without audio permission, the request is made and the talkback fragment is
                    // not shown on this click.
                    if (!PermissionUtil.isHasAudioPermission()) {
                        m_permissionHelper.requestPermissions();
                        return;
                    }
                    if (m_talkbackFragment == null) {
                        m_talkbackFragment = new MaTalkbackFragment();
                    }
                    // The fragment is reused, but it gets the current talkback and sound state
                    // each time, because the talkback is replaced on every rebuild.
                    m_talkbackFragment.setTalkBack(m_talkBack);
                    m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
                    break;

                case R.id.ibtn_stop: // 停止，播放
                    // 视频控制栏高亮
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Icons change through the handler; the video view's play-state broadcast
                    // posts the same two messages.
                    if (m_videoView.isPlay()) {
                        // 停止播放视频
                        m_videoView.stopPlayReal();
                        m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        // 开始播放视频
                        m_videoView.startRealPlay();
                        m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;

                case R.id.ibtn_full_screen:// 全屏
                    // 视频控制栏高亮
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // m_bIsLandScape, kept by onConfigurationChanged and createVideoView, decides
                    // which way to switch.
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                // Closes video sound, stops the talkback without destroying it, and hides the
                // panel.
                case R.id.iv_close:
                    // 关闭说话
                    ctrlAudio(true);
                    m_talkBack.stop();
                    closeTalkBackView();
                    break;
            }
        }
    };

    /**
     * 视频控制栏隐藏任务
     */
    private class HiddenTask extends TimerTask {

        @Override
        public void run() {

            // Runs once on the timer's thread, so it posts the hide message to the UI handler. It
            // then cancels and drops its own task and timer, leaving both fields null until the
            // next show.
            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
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
     * 设置隐藏时间
     *
     * @param s32Time 时间值
     */
    private void setHiddenTime(int s32Time) {

        // Any earlier countdown is cancelled first, so only the latest show counts. For example,
        // shows at 0 s and at 3 s, each with 5000 ms, hide the bar at 8 s.
        if (m_task != null) {

            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null) {

            m_timer.cancel();
            m_timer = null;
        }

        m_task = new HiddenTask();
        // Runs the timer thread as a daemon, with a new Timer for each countdown.
        m_timer = new Timer(true);
        m_timer.schedule(m_task, s32Time);
    }

    /**
     * 广播接收
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Screen-off tears down video and talkback, and screen-on rebuilds them only while the
            // activity is started. The video view's broadcast carries DATA_VIDEO_PLAY, read as
            // false when missing, which sets the play/stop icon.
            String strAction = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(strAction)) { // 黑屏

                if (m_bIsCreateVideo) {
                    // 销毁
                    destroyVideoAndTalk();
                }

            } else if (Intent.ACTION_SCREEN_ON.equals(strAction)) { // 开屏

                if (!m_bIsCreateVideo && !m_bIsStopped) {
                    // 创建
                    createVideoAndTalk();
                }

            } else if (VideoBaseView.BROADCAST_FLAG.equals(strAction)) {

                boolean bIsPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (bIsPlay) {

                    // 点击播放
                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {

                    // 点击停止
                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

    /**
     * 竖屏全屏
     */
    private void setVerticalScreenFull() {

        // Hides only the bottom controls; the title bar and orientation are left as they are.
        m_flCtrl.setVisibility(View.GONE);
    }

    /**
     * 取消竖屏全屏
     */
    private void setVerticalScreenFullCancel() {

        m_flCtrl.setVisibility(View.VISIBLE);
    }

    /**
     * Accessors overriding the base class. getVideoView returns null between destroyVideoView and
     * the next build.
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
    public boolean isShareDev() {
        return m_bIsShareDev;
    }

    @Override
    public VideoBaseView getVideoView() {
        return m_videoView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // When the helper returns true the result counts as handled; otherwise it goes on to the
        // base class.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        // Lists storage permission, used by snapshot and recording, together with the microphone
        // permission used by talkback.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }
}
