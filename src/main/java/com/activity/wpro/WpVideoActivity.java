/*
 * Shows live video for one device: it builds one video view per channel plus a talkback channel,
 * shows them in a single-view or multi-view fragment, and drives a bar of controls for play,
 * audio, PTZ, record, screenshot, stream quality and full screen. Device data comes in through
 * initDevDate and updateDevData; these tear down the current views and queue a rebuild on
 * m_handlerVideo one second later. Video and talkback are always created and destroyed as a pair,
 * guarded by m_bIsCreateVideo, on resume, pause, screen on/off broadcasts and device changes. UI
 * changes go through m_handlerUI, channel selection goes through m_handlerCh, and a radio group
 * swaps the lower panel between alarm, talkback and channel fragments.
 */
package com.activity.wpro;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.MaApplication;
import com.activity.defense.MaSettingDvrActivity;
import com.activity.wpro.slidingmenu.SlidingMenu;
import com.database.MaDataBase;
import com.quarevex.MaBaseChFragment;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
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
import com.util.JurisdictionUtil;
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
 * Implements PermissionInterface so the PermissionHelper built in initView can read the permission
 * list and request code from this activity.
 */
public class WpVideoActivity extends WpBaseVideoActivity implements PermissionInterface {
    private RelativeLayout m_titleBar;
    private ImageView m_ivSettings;
    private LinearLayout m_layoutVideoCtrl;

    private String m_strDevId, m_strDevAlias, m_strP2pId, m_strP2pPwd;
    /**
     * m_s32Chs is both the length of m_arrayVideoView and the loop bound in destroyVideoView.
     * m_s32ChSelect indexes that array and is not clamped when the channel count changes.
     */
    private int m_s32Chs, m_s32AlarmStatus, m_s32SourceType, m_s32ChSelect;
    private long m_s64DevType;
    /**
     * Rebuilt by each createVideoView and set to null by destroyVideoView. Code that reads it must
     * allow for null or an index out of range.
     */
    private VideoBaseView[] m_arrayVideoView;

    private Button m_btnStop, m_btnVideoAudio, m_btnVideoPtz, m_btnVideoRecord, m_btnVideoStream, m_btnVideoScreen;

    /**
     * m_bIsCreateVideo is true while the video views and talkback exist. m_bIsPaused stops a
     * screen-on broadcast from rebuilding them while the activity is paused. m_bIsGSM is true for
     * any source type other than 0 or 1.
     */
    private boolean m_bIsPrivacy, m_bIsShareDev, m_bIsMultiMode, m_bIsOpenPtz, m_bIsGSM, m_bIsCreateVideo, m_bIsPaused;

    /**
     * The timer and task pair for auto-hiding the control bar. Both are cancelled and replaced on
     * each setHiddenTime call, so at most one hide is pending.
     */
    private Timer m_timer;
    private HiddenTask m_task;

    private TalkBack m_talkBack;
    private LinearLayout m_layoutTalk;
    private FrameLayout m_flCtrl, m_flTalkback;

    private RadioGroup m_rgFragmentCtrl;
    private MaBaseChFragment m_chFragment;
    private WpArmFragment m_armFragment;
    private WpDevListFragment m_devListFragment;
    private WpTalkbackFragment m_talkbackFragment;
    private MaRealMultiFragment m_realMultiFragment;
    private MaRealSingleFragment m_realSingleFragment;

    /**
     * Message codes handled by m_handlerUI. Sending them, instead of touching views directly, lets
     * the timer thread and callbacks queue icon changes onto the main thread.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_PTZ_START = 7;
    private final int VIDEO_PTZ_STOP = 8;

    private ReceiveBroadCast m_receiveBroadCast;
    private PowerManager.WakeLock m_wakeLock;
    /**
     * The time and channel of the last counted tap, read by onDoublePressed and used by
     * changeFragment as the channel to select.
     */
    private long m_tapPressedTime;
    private int m_s32TapChannel;
    private TalkBackDialog m_dialogTalkBack;
    private boolean m_bIsLandscape;
    private PermissionHelper m_permissionHelper;

    /**
     * Any message rebuilds video and talkback unless they already exist. updateDevData posts the
     * delayed message, so a rebuild already done by onResume or by a screen-on broadcast turns
     * this into a no-op.
     */
    private Handler m_handlerVideo = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (!m_bIsCreateVideo) createVideoAndTalk();
            return false;
        }
    });

    private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The position of the checked button picks the panel: 0 alarm, 1 talkback, 2 channel
            // list.
            int i = group.indexOfChild(group.findViewById(checkedId));
            if (i == 0) {//报警
                initArmFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_armFragment)
                        .commitAllowingStateLoss();
            } else if (i == 1) {//对讲
                // Without audio permission the talkback panel is not shown. Permissions are asked
                // for again and the current panel stays in place.
                if (!PermissionUtil.isHasAudioPermission()) {
                    m_permissionHelper.requestPermissions();
                    return;
                }
                if (m_talkbackFragment == null) {
                    m_talkbackFragment = new WpTalkbackFragment();
                }
                // createTalkBack makes a new TalkBack each time, so the fragment is handed the
                // current instance whenever it is shown.
                m_talkbackFragment.setTalkBack(m_talkBack);
                // The selected view's audio state is read only while that view exists.
                if (hasSelectedView()) m_talkbackFragment.videoCtrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment)
                        .commitAllowingStateLoss();
            } else if (i == 2) {//通道
                initChFragment();
                m_chFragment.setSelectChView(m_s32ChSelect);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_chFragment)
                        .commitAllowingStateLoss();
            }
        }
    };

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Clicks do nothing while no views exist: after destroyVideoView, and before device
            // data is loaded, when the array has zero length.
            if (null == m_arrayVideoView || m_arrayVideoView.length == 0) return;
            switch (view.getId()) {
                case R.id.iv_settings: //设备设置
                    Intent intent = new Intent(WpVideoActivity.this, MaSettingDvrActivity.class);
                    // These extras hand the settings screen the device id, channel count, type,
                    // source type and P2P id loaded by updateDevData.
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_CH", m_s32Chs);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                    intent.putExtra("IT_DEV_DID", m_strP2pId);
                    startActivity(intent);
                    break;
                case R.id.iv_more: //菜单
                    getSlidingMenu().showMenu();
                    break;

                case R.id.btn_stop: //停止播放
                    // For GSM-type sources the play, audio, PTZ, record, screenshot and stream
                    // buttons are ignored. Full screen and the settings and menu buttons still
                    // work.
                    if (m_bIsGSM) return;
                    // Each control press shows the bar again, which also restarts the 5 s
                    // auto-hide.
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Toggles the selected channel between playing and stopped, then updates the
                    // icon through the handler.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                        m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRealPlay();
                        m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;
                case R.id.btn_audio: //开启声音
                    if (m_bIsGSM) return;
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    boolean bIsPlay = m_arrayVideoView[m_s32ChSelect].isPlay();
                    if (bIsPlay) {
                        // ctrlAudio takes the current state and flips it. The talkback fragment
                        // then reads the new state so its own audio control stays in step.
                        ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                        if (m_talkbackFragment != null) {
                            m_talkbackFragment.videoCtrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                        }
                    }
                    break;
                case R.id.btn_ptz: //开启云台
                    if (m_bIsGSM) return;
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // The flag is flipped at once below. The VIDEO_PTZ_START/STOP message queued
                    // by openPtz/closePtz later writes the same value along with the icon.
                    if (m_bIsOpenPtz) {
                        closePtz();
                    } else {
                        openPtz();
                    }
                    m_bIsOpenPtz = !m_bIsOpenPtz;
                    break;
                case R.id.btn_record: //开启录像
                    if (m_bIsGSM) return;
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Recording is toggled only while the channel is playing. The icon and tip
                    // show which way it went.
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
                case R.id.btn_full_screen: //全屏
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Only the requested orientation changes here. Hiding the title and controls
                    // happens in onConfigurationChanged once the rotation is applied.
                    if (m_bIsLandscape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                case R.id.btn_screenshot: //截图
                    if (m_bIsGSM) return;
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // A screenshot is taken only from a playing channel.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].shotScreen();
                        FileUtil.getImage();
                    }
                    break;
                case R.id.tv_video_stream: // 标清/流畅
                    if (m_bIsGSM) return;
                    changeVideoStream();
                    break;
                case R.id.iv_close:
                    // Closing the talkback panel also stops talkback. createTalkBack restarts
                    // playback only while this panel is visible.
                    m_flTalkback.setVisibility(View.GONE);
                    m_talkBack.stop();
                    break;
            }
        }
    };

    private Handler m_handlerUI = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            // Runs on the main thread, so views may be touched here whether the message came from
            // a click, a broadcast or the hide timer.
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
                // Showing the bar refreshes every icon from the selected channel and restarts the
                // 5 s auto-hide timer. The icons are refreshed only while the selected view exists.
                case VIDEO_CTRL_BAR_SHOW:
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    if (hasSelectedView()) {
                        m_btnStop.setBackgroundResource(m_arrayVideoView[m_s32ChSelect].isPlay() ? R.drawable.video_ctrl_stop : R.drawable.video_ctrl_start);
                        m_btnVideoAudio.setBackgroundResource(m_arrayVideoView[m_s32ChSelect].isAudio() ? R.drawable.video_ctrl_open_audio : R.drawable.video_ctrl_close_audio);
                        m_btnVideoStream.setText(m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == VideoBaseView.CMD_VIDEO_STREAM_LD ? R.string.video_smooth : R.string.video_standard);
                    }
                    setHiddenTime(5000);
                    break;
                case VIDEO_PTZ_START:
                    // The PTZ messages keep the button icon and m_bIsOpenPtz in step, whichever of
                    // openPtz, closePtz or createVideoView sent them.
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
                    m_bIsOpenPtz = true;
                    break;
                case VIDEO_PTZ_STOP:
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
                    m_bIsOpenPtz = false;
                    break;
            }
            return false;
        }
    });

    /**
     * msg.what carries the channel index. The channel fragment sends it through registerHandler,
     * and changeFragment sends it too.
     */
    private Handler m_handlerCh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            m_s32ChSelect = msg.what;
            // In multi mode the chosen tile is only highlighted. In single mode the pager moves to
            // that channel and the control bar is shown.
            if (m_bIsMultiMode) {
                m_realMultiFragment.setSelect(m_s32ChSelect);
            } else {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                m_realSingleFragment.setCurrentPage(m_s32ChSelect);
            }
            // Switching channel resets the audio and play icons to closed and stopped. Broadcasts
            // from the video view set the play icon again later.
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
            return false;
        }
    });

    /**
     * Sets up window flags, rotation and the wake lock, then builds the views. The wake lock is
     * acquired in onResume and released in onStop.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Follows the sensor only when system auto-rotate is on; otherwise the manifest or default
        // orientation stays.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) // 启用屏幕感应旋转
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        m_wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
        setContentView(R.layout.activity_wp_video);
        // This id is the key that initDevDate later looks up in the device list.
        this.m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        ACTIVITY_TYPE = 0;
        initView();
        initMenu();
    }

    /* 初始化视图 */
    private void initView() {
        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        m_ivSettings = (ImageView) ViewUtil.setViewListener(this, R.id.iv_settings, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
        setBackButton();
        m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
        m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        m_dialogTalkBack = new TalkBackDialog(this);
        m_layoutTalk = (LinearLayout) findViewById(R.id.layout_talkback);
        m_layoutTalk.setOnClickListener(m_onClickListener);
        // Holding the talk area shows the dialog and sets the talkback silent flag for as long as
        // the finger is down. Returning false lets the click listener still run.
        m_layoutTalk.setOnTouchListener(new View.OnTouchListener() {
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
                        if (m_dialogTalkBack.isShowing()) m_dialogTalkBack.dismiss();
                        if (m_bIsCreateVideo) m_talkBack.setSilent(false);
                        break;
                }
                return false;
            }
        });

        m_rgFragmentCtrl = (RadioGroup) findViewById(R.id.rg_fragmentCtrl);
        m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);
        RadioButton radioBtn = (RadioButton) m_rgFragmentCtrl.getChildAt(0);
        // Checking the first button fires m_checkedChangeListener, which creates m_armFragment.
        // updateDevData depends on that, since it calls m_armFragment without a null check.
        radioBtn.setChecked(true);
        // Sets the starting icons: audio closed, and the bar shown with its auto-hide timer armed.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
        registerReceiver();
        SlipButton btnDuplex = (SlipButton) findViewById(R.id.iv_duplex);
        btnDuplex.setSelect(false);
        btnDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View view, boolean isOpen) {
                m_talkbackFragment.setFullDuplex(isOpen);
            }
        });
        // At this point m_s32Chs may still be 0, so this builds an empty view array. The flag it
        // sets keeps onResume from building again until device data arrives.
        createVideoAndTalk();
        // The helper reads getPermissions and getPermissionsRequestCode from this activity. Its
        // result returns through onRequestPermissionsResult.
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
    }

    /**
     * Puts the device list fragment in the sliding menu's behind view. The menu button on the
     * title bar opens it.
     */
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

    /**
     * If the id from the intent is no longer in the device list, the activity finishes instead of
     * showing an empty screen.
     */
    public void initDevDate() {
        HashMap<String, Object> hmDevData = m_devListFragment.getDevData(m_strDevId);
        if (hmDevData == null) {
            finish();
            return;
        }
        updateDevData(hmDevData);
    }

    /**
     * Switches the screen to another device. Views for the old device are destroyed first because
     * the channel count, connection data and P2P id all change.
     */
    public void updateDevData(HashMap<String, Object> hmDevData) {
        if (m_bIsCreateVideo) destroyVideoAndTalk();
        m_strDevId = (String) hmDevData.get("DevId");
        // A device counts as shared when its map has a FromAccount key. Shared devices hide the
        // settings icon.
        m_bIsShareDev = hmDevData.containsKey("FromAccount");
        m_ivSettings.setVisibility(m_bIsShareDev ? View.INVISIBLE : View.VISIBLE);
        m_strDevAlias = (String) hmDevData.get("DevAlias");
        setTitle(m_strDevAlias);
        m_s32AlarmStatus = XmlDevice.changeStrToS32((String) hmDevData.get("AlarmState"));
        int chs = XmlDevice.changeStrToS32((String) hmDevData.get("Channels"));
        m_s64DevType = XmlDevice.changeStrToS64((String) hmDevData.get("DevType"));
        // A channel count of 0 falls back to 4. For example, Channels "0" gives 4 views and "8"
        // gives 8.
        m_s32Chs = (chs == 0 ? 4 : chs);
        m_s32SourceType = XmlDevice.changeStrToS32((String) hmDevData.get("SourceType"));
        // Only source types 0 and 1 count as video-capable; any other value sets the GSM flag,
        // which disables most controls.
        m_bIsGSM = !(m_s32SourceType == 0 || m_s32SourceType == 1);
        m_strP2pId = (String) hmDevData.get("P2pId");
        m_strP2pPwd = (String) hmDevData.get("P2pUserPwd");
        MaApplication.setSelectVideoDevId(m_strDevId);
        m_armFragment.setAlarmStateView(m_s32AlarmStatus);
        // The rebuild is delayed by 1000 ms through m_handlerVideo instead of running here.
        m_handlerVideo.sendEmptyMessageDelayed(0, 1000);
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        // Listens for play-state changes from video views, area and alarm updates, and screen
        // on/off.
        String[] broadCastName = {VideoBaseView.BROADCAST_FLAG, "ACTION_UPDATE_AREA", "ACTION_UPDATE_ALARM_STATUS", Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON};
        BroadcastReceiverUtil.initBroadcastReceiver(this, broadCastName, m_receiveBroadCast);
    }

    protected void onResume() {
        super.onResume();
        MaDataBase maDataBase = new MaDataBase();
        // Privacy mode needs both the permission check for code 74 and the device's privacy
        // setting. It is set here before createVideoAndTalk so that the views get the matching
        // connection type.
        m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) && maDataBase.isDevPrivacy(m_strDevId);
        if (null != m_armFragment) m_armFragment.setAlarmState(m_s32AlarmStatus);
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
        m_bIsPaused = false;
        // Rebuilds video and talkback that were torn down by onPause or a screen-off broadcast.
        if (!m_bIsCreateVideo) createVideoAndTalk();
    }

    protected void onPause() {
        // The paused flag is set before teardown so a screen-on broadcast during the pause does
        // not rebuild the views.
        m_bIsPaused = true;
        if (m_bIsCreateVideo) destroyVideoAndTalk();
        super.onPause();
    }

    protected void onStop() {
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        super.onStop();
    }

    private void createVideoAndTalk() {
        // The flag is set before building so that every caller's guard sees the pair as present.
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
        // Unregisters the receiver, then releases any video and talkback still held before the
        // base class is torn down.
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        if (m_bIsCreateVideo) destroyVideoAndTalk();
        super.onDestroy();
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        public void onReceive(Context content, Intent intent) {
            String strAction = intent.getAction();
            // Alarm updates apply only to the shown device. The -1 default skips intents that lack
            // the status extra.
            if (strAction.equals("ACTION_UPDATE_ALARM_STATUS")) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int s32AlarmState = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (m_strDevId.equals(strDevId) && s32AlarmState > -1) {
                    m_s32AlarmStatus = s32AlarmState;
                    initArmFragment();
                    m_armFragment.setAlarmStateView(m_s32AlarmStatus);
                    // The device list is refreshed too, so the menu shows the new alarm state.
                    m_devListFragment.updateListView();
                }
            } else if (strAction.equals(Intent.ACTION_SCREEN_ON)) {
                // Screen on rebuilds the views only when the activity is not paused; screen off
                // always tears them down.
                if (!m_bIsCreateVideo && !m_bIsPaused) createVideoAndTalk();
            } else if (strAction.equals(Intent.ACTION_SCREEN_OFF)) {
                if (m_bIsCreateVideo) destroyVideoAndTalk();
            } else if (strAction.equals(VideoBaseView.BROADCAST_FLAG)) {
                // A video view reports play state here, and the stop/start icon follows it.
                if (intent.getBooleanExtra("DATA_VIDEO_PLAY", false)) {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            } else if (strAction.equals("ACTION_UPDATE_AREA")) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                // An area update for the shown device reaches the alarm fragment, which is created
                // first if needed.
                if (m_strDevId.equals(strDevId)) {
                    initArmFragment();
                    m_armFragment.updateArea();
                }
            }
        }
    }

    /**
     * Creates the channel fragment once and registers m_handlerCh so its selections come back
     * here. Later calls only update the channel count and the highlighted channel.
     */
    private void initChFragment() {
        if (null == m_chFragment) {
            m_chFragment = new WpChFragment();
            m_chFragment.setChs(m_s32Chs);
            m_chFragment.setSelectCh(m_s32ChSelect);
            m_chFragment.registerHandler(m_handlerCh);
        } else {
            m_chFragment.setChs(m_s32Chs);
            m_chFragment.setSelectChView(m_s32ChSelect);
        }
    }

    private void initArmFragment() {
        // Creates the alarm fragment on first use and always pushes the current alarm state into
        // it.
        if (null == m_armFragment) m_armFragment = new WpArmFragment();
        m_armFragment.setAlarmState(m_s32AlarmStatus);
    }

    public String getDevName() {
        return m_strDevAlias;
    }

    public void setSelectCh(int channelNo) {
        this.m_s32ChSelect = channelNo;
    }

    /**
     * True when views exist and the selected index fits the array. For example, with channel 5
     * selected after a switch to a 4-channel device, this returns false.
     */
    private boolean hasSelectedView() {
        return m_arrayVideoView != null && m_s32ChSelect < m_arrayVideoView.length;
    }

    /**
     * The argument is the current audio state: true closes audio, false opens it, and the icon
     * follows through the handler.
     */
    public void ctrlAudio(boolean bIsAudio) {
        if (bIsAudio) {
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    public boolean isOpenAudio() {
        return m_arrayVideoView[m_s32ChSelect].isAudio();
    }

    /**
     * Requests portrait by sensor; onConfigurationChanged restores the title and controls.
     */
    public void exitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public void enterFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Clears only the FLAG_FULLSCREEN bit and keeps the other window flags.
     */
    private void showBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
    }

    private void hideBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
    }

    /**
     * Landscape hides the lower panel, the title bar and the status bar, and swaps the full-screen
     * icon; portrait undoes each of these.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            m_bIsLandscape = true;
            m_flCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            hideBar();
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        } else {
            m_bIsLandscape = false;
            m_flCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            showBar();
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        }
        // After a forced rotation, this hands orientation back to the sensor when auto-rotate is
        // on, so turning the device can leave full screen again.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) // 启用屏幕感应旋转
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    private void changeVideoStream() {
        // Toggles between the two streams: from the LD stream it switches to the main stream and
        // shows the standard label, otherwise it restarts the default stream with the smooth
        // label.
        if (m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == VideoBaseView.CMD_VIDEO_STREAM_LD) {
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
    }

    /**
     * A second tap within 500 ms of the stored tap, on the same channel, counts as a double tap.
     * For example, taps at 1000 and 1300 on channel 2 return false then true; a second tap at 1600
     * is later than 1500, so it becomes a new first tap.
     */
    public boolean onDoublePressed(int s32Ch) {
        boolean ret = false;
        long now = System.currentTimeMillis();
        long interval = 500;
        long doubleTime = 800;
        if (now > (m_tapPressedTime + interval)) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32TapChannel = s32Ch;
            return ret;
        } else {
            if ((System.currentTimeMillis() <= (m_tapPressedTime + doubleTime)) && m_s32TapChannel == s32Ch) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Switches between single and multi layouts on a double tap. PTZ is closed before leaving
     * single view, and the bar is hidden when entering multi view.
     */
    private void changeFragment() {
        if (m_bIsMultiMode) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment)
                    .commitAllowingStateLoss();
            m_realSingleFragment.setReal(m_arrayVideoView);
        } else {
            if (m_bIsOpenPtz) closePtz();
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realMultiFragment)
                    .commitAllowingStateLoss();
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
            m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        }
        m_s32ChSelect = m_s32TapChannel;
        // The mode flag is flipped below before m_handlerCh runs, so the handler acts for the new
        // layout.
        m_handlerCh.sendEmptyMessage(m_s32ChSelect);
        m_bIsMultiMode = !m_bIsMultiMode;
    }

    private void closePtz() {
        // Depends on m_realSingleFragment, which createVideoView creates. The queued message
        // updates the icon and flag.
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    private void openPtz() {
        m_realSingleFragment.setPtzCtrl(true);
        m_realSingleFragment.setPtzCtrlEn(true);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_START);
    }

    public boolean onKeyDown(int s32keyCode, KeyEvent keyEvent) {
        // Back in landscape first returns to portrait; otherwise it closes the activity. Key
        // repeats are ignored, and the event is never reported as consumed.
        if (s32keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getRepeatCount() == 0) {
                if (m_bIsLandscape) {
                    exitFullScreen();
                } else {
                    finish();
                }
            }
        }
        return false;
    }

    /* 前端播放视频 */
    private void createVideoView() {
        // PTZ starts closed because both real-view fragments are new instances.
        m_bIsOpenPtz = false;
        m_arrayVideoView = new VideoBaseView[m_s32Chs];
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();
        for (int s32Index = 0; s32Index < m_s32Chs; s32Index++) {
            // Connection mode 45 for this device selects VideoViewEx for every channel; other
            // modes use VideoView.
            if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
                m_arrayVideoView[s32Index] = new VideoViewEx(this);
            } else {
                m_arrayVideoView[s32Index] = new VideoView(this);
            }
            StructNetInfo netInfo = new StructNetInfo();
            netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            netInfo.setPort(SharedPreferencesUtil.getRegPort());
            netInfo.setName(MaApplication.getAccount());
            // When P2P is enabled and the device has a P2P id, the device is registered with the
            // P2P manager and its id goes into the channel's net info. This call repeats for each
            // channel.
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strP2pId)) {
                NetManageAll.getSingleton().addDevice(m_strP2pId, m_strP2pPwd);
                netInfo.setDid(m_strP2pId);
            }
            // Privacy mode forces connection type 5; otherwise the stored mode for the device is
            // used.
            netInfo.setType(m_bIsPrivacy ? 5 : SharedPreferencesUtil.getConnectionMode(m_strDevId));
            netInfo.setId(m_strDevId);
            netInfo.setCh(s32Index);
            m_arrayVideoView[s32Index].setNetInfo(netInfo);
            m_arrayVideoView[s32Index].setNetManage(NetManage.getSingleton().getManage());
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strP2pId)) {
                m_arrayVideoView[s32Index].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }
            m_arrayVideoView[s32Index].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                public void setOnClick(int flag, int s32Ch) {
                    // Taps on GSM-type devices are ignored. A double tap switches layout. A single
                    // tap plays or selects the channel unless privacy is on, and in every case it
                    // updates the selection and channel fragment.
                    if (m_bIsGSM) return;
                    if (flag == VideoBaseView.CMD_PLAY_CLICK) {
                        if (onDoublePressed(s32Ch)) { //双击
                            changeFragment();
                        } else {
                            if (m_bIsPrivacy) {
                                ToastUtil.showTips(R.string.setting_privacy_function_on);
                            } else {
                                if (m_bIsMultiMode) {
                                    m_realMultiFragment.setSelect(s32Ch);
                                } else {
                                    m_realSingleFragment.playRealView(s32Ch);
                                }
                                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            }
                            initChFragment();
                            m_s32ChSelect = s32Ch;
                            m_chFragment.setSelectChView(s32Ch);
                        }
                    }
                }
            }, s32Index);
        }
        // Ensures the channel fragment exists before it is shared with both real-view fragments.
        initChFragment();

        m_realSingleFragment.setReal(m_arrayVideoView);
        m_realSingleFragment.setChFragment(m_chFragment);
        m_realMultiFragment.setChFragment(m_chFragment);

        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
        // Each rebuild starts in single view with the multi flag cleared.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
        m_bIsMultiMode = false;

        // Matches the full-screen flag and icon to the current orientation, since a rebuild can
        // happen while the screen is in landscape.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandscape = false;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        } else {
            m_bIsLandscape = true;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        }
    }

    private void destroyVideoView() {
        // With no channels or no array there is nothing to release.
        if (m_s32Chs <= 0 || null == m_arrayVideoView) {
            return;
        }

        // Stops every playing channel first, then destroys each view in a second pass.
        for (int s32Index = 0; s32Index < m_s32Chs; s32Index++) {
            if (null != m_arrayVideoView[s32Index] && m_arrayVideoView[s32Index].isPlay()) {
                m_arrayVideoView[s32Index].stopPlayReal();
            }
        }

        if (null != m_arrayVideoView) {
            for (int s32Index = 0; s32Index < m_s32Chs; s32Index++) {
                if (null != m_arrayVideoView[s32Index]) {
                    m_arrayVideoView[s32Index].destroy();
                }
                m_arrayVideoView[s32Index] = null;
            }
            // Setting the array to null is what the click guard and hasSelectedView check.
            // updateDevData calls this before it changes m_s32Chs, so the loop bound still matches
            // the array length.
            m_arrayVideoView = null;
        }
    }

    /* 前端音频 */
    private void createTalkBack() {
        // The talkback uses the same server address, port and account as video, keyed by device id
        // with no channel.
        m_talkBack = new TalkBack(5);
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        netInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(netInfo);
        if (m_talkbackFragment != null) {
            m_talkbackFragment.setTalkBack(m_talkBack);
        }
        // Talkback resumes only if its panel was left open.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    private void destroyTalkBack() {
        // Stops and releases the talkback, then clears the fragment's reference so it does not
        // hold the destroyed instance.
        m_talkBack.stop();
        m_talkBack.destroy();
        m_talkBack = null;
        if (m_talkbackFragment != null) {
            m_talkbackFragment.destroyTalkBack();
        }
    }


    /*隐藏视频控制条*/
    private class HiddenTask extends TimerTask {
        /**
         * Runs on the timer thread, so it posts the hide message instead of touching views. It
         * then cancels itself and its timer, making each hide one-shot.
         */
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
     * Cancels any pending hide before scheduling a new one, so repeated bar shows push the hide
     * later. For example, a show at t and another at t+3000 hide at t+8000. The daemon timer does
     * not keep the process alive.
     */
    private void setHiddenTime(int nTime) {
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
        m_timer.schedule(m_task, nTime);
    }

    /**
     * Affects tap handling at once. The connection type changes only at the next createVideoView.
     */
    public void setDevPrivacy(boolean isPrivacy) {
        m_bIsPrivacy = isPrivacy;
    }

    public long getDevType() {
        return m_s64DevType;
    }

    public boolean isGSM() {
        return m_bIsGSM;
    }

    public int getVideoChs() {
        return m_s32Chs;
    }

    public String getDevId() {
        return m_strDevId;
    }

    public boolean isShareDev() {
        return m_bIsShareDev;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the helper first; only codes it does not handle reach the base
        // class.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // Storage for recordings and screenshots, and microphone for talkback; the talkback tab
        // checks audio permission again before it opens.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public void requestPermissionsSuccess() {

    }
}
