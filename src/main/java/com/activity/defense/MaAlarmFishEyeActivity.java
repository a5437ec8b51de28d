/*
 * Shows live video, talkback and recording controls for the device named in an alarm push, and
 * keeps a list of that device's alarms for the info tab. The video view and TalkBack are built
 * together by createVideoAndTalk and torn down together by destroyVideoAndTalk. They are built in
 * onResume, on a screen-on broadcast, or one second after the user switches to another device's
 * alarm. They are torn down in onStop, on screen-off, or before that switch; m_bIsCreateVideo and
 * m_bIsStopped guard these paths. Four tabbed fragments read their state back through overridden
 * getters such as getVideoView, getAlarmInfos and isOpenAudio, and turning the screen toggles full
 * screen.
 */
package com.activity.defense;

import android.Manifest;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.MaApplication;
import com.database.MaDataBase;
import com.quarevex.MaAlarmVideoInfoFragment;
import com.quarevex.MaLocalVideoFragment;
import com.quarevex.MaScreenModeFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.JurisdictionUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.FishViewEx;
import com.view.FishViewVf;
import com.view.SquareLinearLayout;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;

import java.util.ArrayList;

public class MaAlarmFishEyeActivity extends MaBaseVideoActivity implements PermissionInterface {

    /**
     * Audio state of the video stream: reset to false whenever a TalkBack is created, flipped by
     * ctrlAudio, and handed to the talkback fragment each time its tab is chosen.
     */
    public boolean m_bIsOpenAudio;
    // 判断视频是否全屏
    private boolean m_bIsLandScape;
    // 报警信息
    private ArrayList<StructAlarmInfo> m_listAlarmInfo;
    // 数据库操作
    private MaDataBase m_dataBase;
    // 报警设备的ID和通道号
    private String m_strDevId;
    /**
     * Only compared in onNewIntent to decide whether an incoming alarm joins the current list;
     * createVideoView always sets channel 0 on the net info.
     */
    private int m_s32DevCh;
    // 是否为有隐私的设备
    private boolean m_bIsPrivacy;
    // 是否创建视频和对讲
    private boolean m_bIsCreateVideo;
    // 界面是否处于停止状态
    private boolean m_bIsStopped;
    // 布局
    private LinearLayout m_llCtrl;
    /**
     * Hidden together with m_llCtrl in landscape, so the video fills the screen.
     */
    private LinearLayout m_titleBar;
    /**
     * Container that createVideoView adds each new video view to and removeVideoView takes it out
     * of.
     */
    private SquareLinearLayout m_layoutVideo;
    /**
     * Talkback overlay; whenever it is hidden, the TalkBack is also stopped, and its visibility
     * decides whether a freshly created TalkBack starts playing at once.
     */
    private FrameLayout m_flTalkback;
    /**
     * The meaning of each tab comes from its child position: 0 alarm info, 1 talkback, 2 local
     * video, 3 screen mode.
     */
    private RadioGroup m_rgFragmentCtrl;
    // 新的报警提示
    private Dialog m_dialogNewAlarm;
    // 播放视频控件
    private VideoBaseView m_videoView;
    // 对讲
    private TalkBack m_talkBack;
    /**
     * Shown for as long as the talkback layout is held down.
     */
    private TalkBackDialog m_dialogWait;
    // 4个信息展示Fragment
    private MaAlarmVideoInfoFragment m_alarmVideoInfoFragment;
    /**
     * Created eagerly in onCreate; it receives the current TalkBack in createTalkBack and again
     * whenever its tab is selected, because the TalkBack object is replaced on every rebuild.
     */
    private MaTalkbackFragment m_talkbackFragment;
    /**
     * Created only when tab 2 is first selected; destroyVideoAndTalk and videoRecord use it to
     * keep its recording state in step with the view.
     */
    private MaLocalVideoFragment m_localVideoFragment;
    /**
     * Created lazily; both its tab and createVideoView hand it the current view, so it does not
     * hold one that has been destroyed.
     */
    private MaScreenModeFragment m_screenModeFragment;
    // 广播接收器
    private ReceiveBroadCast m_receiveBroadCast;
    // 权限相关
    private PermissionHelper m_permissionHelper;

    // 延时处理视频播放的Handler
    private Handler m_handlerVideo = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only message 0 is sent, one second after the user chooses to view a new alarm.
            // Creation is skipped if video already exists again, for example because onResume ran
            // during the delay. It is also skipped if the activity stopped meanwhile, in which
            // case onResume rebuilds it later.
            if (!m_bIsCreateVideo && !m_bIsStopped) {
                createVideoAndTalk();
            }
            return false;
        }
    });

    // RadioGroup选中监听
    private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedBtnId) {
            // 获取被选中的RadioGroup控件的下角标
            int childIndex = radioGroup.indexOfChild(radioGroup.findViewById(checkedBtnId));
            // 切换Fragment的时候，判断对讲是否打开，打开则关闭
            if (childIndex != 1 && m_flTalkback.isShown()) {
                m_flTalkback.setVisibility(View.GONE);
                m_talkBack.stop();
            }
            if (childIndex == 0) {
                // 报警信息
                if (m_alarmVideoInfoFragment == null) {
                    m_alarmVideoInfoFragment = new MaAlarmVideoInfoFragment();
                }
                // commitAllowingStateLoss lets the swap happen even after the activity's state has
                // been saved, at the price of that change not being restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_alarmVideoInfoFragment).commitAllowingStateLoss();
            } else if (childIndex == 1) {
                // Without audio permission, the helper asks for every permission in getPermissions
                // and returns without swapping, so the previous fragment stays on screen.
                if (PermissionUtil.isHasAudioPermission()) {
                    // 对讲
                    if (m_talkbackFragment == null) {
                        m_talkbackFragment = new MaTalkbackFragment();
                    }
                    // Current TalkBack and audio state are pushed on every selection, since both
                    // change each time video and talkback are rebuilt.
                    m_talkbackFragment.setTalkBack(m_talkBack);
                    m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
                } else {
                    m_permissionHelper.requestPermissions();
                    return;
                }
            } else if (childIndex == 2) {
                if (PermissionUtil.isHasStoragePermission(MaAlarmFishEyeActivity.this)) {
                    // 本地录像
                    if (m_localVideoFragment == null) {
                        m_localVideoFragment = new MaLocalVideoFragment();
                    }
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_localVideoFragment).commit();
                } else {
                    m_permissionHelper.requestPermissions();
                    return;
                }
            } else if (childIndex == 3) {
                // 画面模式
                if (m_screenModeFragment == null) {
                    m_screenModeFragment = new MaScreenModeFragment();
                }
                // The current view is passed every time because removeVideoView replaces it on
                // each rebuild.
                m_screenModeFragment.setFishView(m_videoView);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_screenModeFragment).commit();
            }
        }
    };

    /**
     * Acts only for the view with id iv_close: it hides the talkback overlay and stops the
     * TalkBack. It does nothing for the talkback layout, which also uses this listener.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_close) {
                m_flTalkback.setVisibility(View.GONE);
                m_talkBack.stop();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //根据屏幕感应调整横竖屏
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        setContentView(R.layout.activity_ma_alarm_fish_eye);
        setBackButton();
        setTitle(R.string.dialog_device_alarm_please_note);
        // 初始化布局
        m_flTalkback = findViewById(R.id.fl_talkback);
        m_llCtrl = findViewById(R.id.ll_ctrl);
        m_titleBar = findViewById(R.id.title_bar);
        m_layoutVideo = findViewById(R.id.layout_video);
        // 初始化报警信息集合
        m_listAlarmInfo = new ArrayList<>();
        // 获取报警信息
        Intent intent = getIntent();
        StructAlarmInfo structAlarmInfo = PushUtil.getAlarmInfo(intent);
        // The list starts with the alarm from the launching intent; onNewIntent appends later
        // alarms for the same device and channel.
        m_listAlarmInfo.add(structAlarmInfo);
        // 获取报警设备Id和chn
        m_strDevId = structAlarmInfo.getRelateIpcId();
        m_s32DevCh = structAlarmInfo.getRelateCh();
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        m_dialogWait = new TalkBackDialog(this);
        m_talkbackFragment = new MaTalkbackFragment();
        // Both fragments exist before any new intent arrives, so onNewIntent and the new-alarm
        // dialog can call setAlarmInfos without a null check.
        m_alarmVideoInfoFragment = new MaAlarmVideoInfoFragment();
        // 对讲按钮布局
        LinearLayout layoutTalkBack = findViewById(R.id.layout_talkback);
        layoutTalkBack.setOnClickListener(m_onClickListener);
        layoutTalkBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Press and hold: down makes the TalkBack silent and shows the wait dialog, and up
                // undoes both. A press before any TalkBack exists shows no dialog, but release
                // still dismisses it.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (m_talkBack == null) {
                            break;
                        }
                        m_talkBack.setSilent(true);
                        m_dialogWait.show();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_talkBack != null) {
                            m_talkBack.setSilent(false);
                        }
                        m_dialogWait.dismiss();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the view, so its click listener still runs.
                return false;
            }
        });
        // 大RadioGroup
        m_rgFragmentCtrl = findViewById(R.id.rg_fragmentCtrl);
        m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);
        RadioButton rb = (RadioButton) m_rgFragmentCtrl.getChildAt(0);
        // Checking the first button fires the listener set just above, which shows the alarm info
        // fragment, so the listener must be attached first.
        rb.setChecked(true);
        // 数据库操作
        m_dataBase = new MaDataBase();
        // 注册广播接收器
        registerReceiver();
        // 初始化权限相关
        m_permissionHelper = new PermissionHelper(this, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when this activity is reused for another alarm push.
        StructAlarmInfo structAlarmInfo = PushUtil.getAlarmInfo(intent);
        String strDev = structAlarmInfo.getRelateIpcId();
        int s32Ch = structAlarmInfo.getRelateCh();
        // Same device and channel: the alarm is appended and the info fragment refreshed while the
        // video keeps playing; any other device prompts the user instead.
        if (m_strDevId.equals(strDev) && m_s32DevCh == s32Ch) {
            m_listAlarmInfo.add(structAlarmInfo);
            m_alarmVideoInfoFragment.setAlarmInfos(m_listAlarmInfo);
        } else {
            showHaveNewAlarmDialog(structAlarmInfo);
        }
    }

    // 检查到有新的报警信息的时候提示
    private void showHaveNewAlarmDialog(final StructAlarmInfo structAlarmInfo) {
        // Only one new-alarm dialog is shown at a time; an open one is cancelled and replaced by
        // the newest alarm.
        if (m_dialogNewAlarm != null && m_dialogNewAlarm.isShowing()) {
            m_dialogNewAlarm.cancel();
        }
        String devName = structAlarmInfo.getAlarmDevAlias();
        String devCh = structAlarmInfo.getAlarmSubDevAlias();
        String code = structAlarmInfo.getAlarmCodeName();
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_device_alarm, null);
        Button btnPositive = mView.findViewById(R.id.btn_positive);
        Button btnNegative = mView.findViewById(R.id.btn_negative);
        TextView tvTitle = mView.findViewById(R.id.tv_title);
        TextView tvMessageName = mView.findViewById(R.id.tv_message_name);
        TextView tvMessageCode = mView.findViewById(R.id.tv_message_code);
        tvTitle.setText(R.string.video_alarm_new_info);
        tvMessageName.setText(devName);
        // Second line reads as the sub-device alias and the code name separated by two spaces.
        tvMessageCode.setText(devCh + "  " + code);
        btnPositive.setText(R.string.video_alarm_at_once_view);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching devices tears down the current video and talkback, resets the list to
                // this single alarm, adopts its device id and channel, recomputes privacy, then
                // rebuilds one second later through m_handlerVideo.
                destroyVideoAndTalk();
                MaAlarmFishEyeActivity.this.m_listAlarmInfo.clear();
                MaAlarmFishEyeActivity.this.m_listAlarmInfo.add(structAlarmInfo);
                m_alarmVideoInfoFragment.setAlarmInfos(m_listAlarmInfo);
                m_strDevId = structAlarmInfo.getRelateIpcId();
                m_s32DevCh = structAlarmInfo.getRelateCh();
                // Same privacy rule as onResume: the jurisdiction check with code 74 must pass and
                // the database must mark the device private.
                m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) && m_dataBase.isDevPrivacy(m_strDevId);
                m_handlerVideo.sendEmptyMessageDelayed(0, 1000L);
                m_dialogNewAlarm.cancel();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialogNewAlarm.cancel();
            }
        });
        m_dialogNewAlarm = new Dialog(this, R.style.newAlarmDialogStyle);
        m_dialogNewAlarm.setContentView(mView);
        m_dialogNewAlarm.show();
        // Window attributes are changed after show(): width 250 dp converted to pixels, height
        // wrapping the content, centred.
        WindowManager.LayoutParams lp = m_dialogNewAlarm.getWindow().getAttributes();
        lp.width = ViewUtil.dp2px(250);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        m_dialogNewAlarm.getWindow().setAttributes(lp);
    }

    @Override
    public ArrayList<StructAlarmInfo> getAlarmInfos() {
        // Returns the list itself, so a caller that keeps it sees later additions and the reset
        // done by the new-alarm dialog.
        return m_listAlarmInfo;
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        // Screen on and off broadcasts drive ReceiveBroadCast; the receiver is unregistered in
        // onDestroy.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}, m_receiveBroadCast);
    }

    @Override
    protected void onResume() {
        // Privacy is recomputed on each resume, before createVideoView reads it to choose the
        // connection type.
        m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) && m_dataBase.isDevPrivacy(m_strDevId);
        // Cleared before creation so that the handler and screen-on guards again allow rebuilding.
        m_bIsStopped = false;
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Set before tearing down, so a pending delayed message or a screen-on broadcast while
        // stopped cannot rebuild video in the background.
        m_bIsStopped = true;
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    // 创建视频和对讲
    private void createVideoAndTalk() {
        createVideoView();
        createTalkBack();
        // The flag is set only after both the view and the TalkBack exist.
        m_bIsCreateVideo = true;
    }

    // 销毁视频和对讲
    private void destroyVideoAndTalk() {
        // An active recording is stopped on the view, and the local video fragment is told, before
        // the view is destroyed.
        if (m_localVideoFragment != null && m_videoView.isRecord()) {
            m_videoView.stopRecordVideo();
            m_localVideoFragment.stopRecord();
        }
        removeVideoView();
        // destroyTalkBack uses m_talkBack without a null check, so it expects createTalkBack to
        // have run.
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    // 显示系统栏
    private void showBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Clears only the FLAG_FULLSCREEN bit and keeps the other window flags.
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
    }

    // 隐藏系统栏
    private void hideBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Landscape hides the control panel, title bar and system bar for full-screen video;
        // portrait brings all three back.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横向
            m_bIsLandScape = true;
            m_llCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            hideBar();
        } else {
            // 竖向
            m_bIsLandScape = false;
            m_llCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            showBar();
        }
        //根据屏幕感应调整横竖屏
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Clears FLAG_LAYOUT_NO_LIMITS and sets keep-screen-on again after each rotation.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back counts (repeat count 0): in landscape it leaves full
        // screen, otherwise it finishes; false is returned in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    // 创建视频控件
    private void createVideoView() {
        //初始化
        if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
            m_videoView = new FishViewVf(this);
        } else {
            m_videoView = new FishViewEx(this);
        }
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        String strP2pId = m_dataBase.getDevP2pId(m_strDevId);
        String strP2pPsw = m_dataBase.getDevP2pPsw(m_strDevId);
        // The device is registered with NetManageAll, and its P2P id is used as the did, only when
        // P2P is enabled and the database holds a non-empty id; the same test later attaches the
        // manage-all instance.
        if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strP2pId)) {
            NetManageAll.getSingleton().addDevice(strP2pId, strP2pPsw);
            netInfo.setDid(strP2pId);
        }
        // Privacy forces type 5; otherwise the stored mode is used, so a private device gets 5
        // even when its stored mode is 45.
        int connectionMode = m_bIsPrivacy ? 5 : SharedPreferencesUtil.getConnectionMode(m_strDevId);
        netInfo.setType(connectionMode);
        netInfo.setId(m_strDevId);
        netInfo.setCh(0);
        m_videoView.setNetInfo(netInfo);
        m_videoView.setNetManage(NetManage.getSingleton().getManage());
        if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strP2pId)) {
            m_videoView.setNetManageAll(NetManageAll.getSingleton().getManageAll());
        }

        //不显示边框
        m_videoView.setShowBorder(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 在外部布局添加中控播放视频
        m_layoutVideo.addView(m_videoView, params);
        // 开始播放
        if (m_bIsPrivacy) {
            ToastUtil.showTips(R.string.setting_privacy_function_on);
        } else {
            m_videoView.startRealPlayMain();
        }
        if (m_screenModeFragment != null) {
            m_screenModeFragment.setFishView(m_videoView);
        }
    }

    // 移除视频控件
    private void removeVideoView() {
        // Stops playback if it is running, destroys the view, detaches it and clears the field, so
        // a second call does nothing.
        if (m_videoView != null) {
            if (m_videoView.isPlay()) {
                m_videoView.stopPlayReal();
            }
            m_videoView.destroy();
            m_layoutVideo.removeView(m_videoView);
            m_videoView = null;
        }
    }

    // 创建对讲
    private void createTalkBack() {
        // 重置音频打开状态
        m_bIsOpenAudio = false;
        m_talkBack = new TalkBack(5);
        //初始化
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        netInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(netInfo);
        if (m_talkbackFragment != null) {
            m_talkbackFragment.setTalkBack(m_talkBack);
        }
        // If the overlay is still visible when talkback is rebuilt, for example after the screen
        // comes back on, playback resumes at once.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    // 销毁对讲
    private void destroyTalkBack() {
        // Stops and destroys the TalkBack, clears the field, and tells the fragment to drop its
        // own reference.
        m_talkBack.stop();
        m_talkBack.destroy();
        m_talkBack = null;
        if (m_talkbackFragment != null) {
            m_talkbackFragment.destroyTalkBack();
        }
    }

    @Override
    public boolean isOpenAudio() {
        return m_bIsOpenAudio;
    }

    @Override
    public VideoBaseView getVideoView() {
        return m_videoView;
    }

    @Override
    public void ctrlAudio(boolean bIsOpenAudio) {
        // The argument is the current state, not the wanted one: false opens audio and true closes
        // it, so ctrlAudio(isOpenAudio()) toggles.
        if (!bIsOpenAudio) {
            m_videoView.openAudio();
            m_bIsOpenAudio = true;
        } else {
            m_videoView.closeAudio();
            m_bIsOpenAudio = false;
        }
    }

    @Override
    public void videoShotScreen() {
        // A screenshot is taken only while playing, and FileUtil.getImage runs after it.
        if (m_videoView.isPlay()) {
            m_videoView.shotScreen();
            FileUtil.getImage();
        }
    }

    @Override
    public void videoRecord() {
        // Toggles recording only while playing, starting or stopping it on both the view and the
        // local video fragment.
        if (m_videoView.isPlay()) {
            if (m_videoView.isRecord()) {
                m_videoView.stopRecordVideo();
                m_localVideoFragment.stopRecord();
            } else {
                m_videoView.startRecordVideo();
                m_localVideoFragment.startRecord();
            }
        }
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen on rebuilds unless video already exists or the activity is stopped; screen
            // off tears down only if video exists.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 开屏，开始播放视频
                if (!m_bIsCreateVideo && !m_bIsStopped) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 锁屏，停止播放视频
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            }
        }
    }

    @Override
    public void setDevPrivacy(boolean bIsPrivacy) {
        // Takes effect the next time createVideoView runs; the next onResume recomputes it.
        m_bIsPrivacy = bIsPrivacy;
    }

    @Override
    public boolean isDevPrivacy() {
        return m_bIsPrivacy;
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper handles results for its own request code first; anything else goes to the
        // base class.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public String[] getPermissions() {
        // All three permissions are requested together, whichever tab triggered the request.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
    }

    @Override
    public String getDevName() {
        return null;
    }

    @Override
    public long getDevType() {
        return 0;
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code the helper uses to recognise its own results in onRequestPermissionsResult.
        return 10000;
    }
}
