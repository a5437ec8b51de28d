/*
 * Plays live video from the camera linked to an alarm notification, with talkback and a tab for
 * switching the alarming device's switch outputs. initUi reads the alarm from the launching intent
 * and opens the alarm-info tab. onResume builds the stream and talkback, and onStop, screen-off
 * and the new-alarm dialog tear them down; screen-on and the delayed VIDEO_RESET message rebuild
 * them. m_bIsCreateVideo and m_bIsStopped decide whether a build may happen. The switch tab pages
 * the device list through reqDeviceList and m_handler, sends commands with reqCtrlDev, and takes
 * confirmed switch states from a status broadcast.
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
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.adapter.AdapterCallBackListener;
import com.database.MaDataBase;
import com.quarevex.MaAlarmVideoInfoFragment;
import com.quarevex.MaRealIpcFragment;
import com.quarevex.MaSwitchFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.SmartHomeDefined;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructDeviceClassify;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.JurisdictionUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * @说明：BaseActivity上的具体实现，此类是报警视频播放
 */
public class MaAlarmVideoActivity extends MaBaseVideoActivity implements PermissionInterface {

    /**
     * Message codes for m_handlerUi; each value selects one branch of its handleMessage, so they
     * must stay distinct, and any thread can ask for a view change by sending one.
     */
    private final int VIDEO_PLAY_SHOW = 1;// 播放状态
    private final int VIDEO_STOP_SHOW = 2;// 停止播放状态
    private final int VIDEO_VOICE_OPEN_SHOW = 3;// 打开声音
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;// 关闭声音
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;// 控制条隐藏
    private final int VIDEO_CTRL_BAR_SHOW = 6;// 控制条显示
    private final int VIDEO_RESET = 7;// 创建视频
    private final int VIDEO_PTZ_START = 8;// 开启云台
    private final int VIDEO_PTZ_STOP = 9;// 关闭云台
    /**按钮控制相关*/
    private Button m_btnVideoAudio; // 音频
    private Button m_btnVideoRecord; // 录像
    private Button m_btnVideoPtz; // 云台
    private Button m_btnVideoScreen; // 横竖屏控制
    private Button m_btnStop; // 播放/停止
    private Button m_btnVideoStream;//视频流
    private Dialog m_dialogNewAlarm;
    /**
     * True while the stream started by startRealPlay is in use and false after changeVedioStream
     * switches to startRealPlayMain; createVideoView resets it to true for every new stream.
     */
    private boolean m_bIsSmooth;//码流标志位
    /**
     * Current sound state of the live stream; ctrlAudio inverts it, and createTalkBack resets it
     * to false on every rebuild.
     */
    private boolean m_bIsOpenAudio; // 是否开启声音
    /**
     * Set by the PTZ button click and also forced by VIDEO_PTZ_START and VIDEO_PTZ_STOP in
     * m_handlerUi, so both paths must agree on its value.
     */
    public boolean m_bIsOpenPtz; // 是否开启云台
    /**广播相关*/
    private ReceiveBroadCast m_receiveBroadCast;
    /**
     * Acquired in onResume and released in onStop, so it is held only while the activity is in the
     * foreground.
     */
    private PowerManager.WakeLock m_wakeLock;
    /**报警信息及按键控制*/
    private TalkBack m_talkBack; // 对讲
    private TalkBackDialog m_dialogTalkBack; // 对讲弹出框
    private FrameLayout m_flTalkback; // 对讲layout
    private LinearLayout m_llVideoCtrl;
    private LinearLayout m_llCtrl;
    /**
     * Null between destroyVideoView and the next createVideoView; the click handlers and
     * getVideoView read it without a null check.
     */
    private VideoBaseView m_videoViews; // 视频播放控件
    /**
     * Running count of entries parsed across all DevList pages; sent back as the next Offset and
     * compared with Total to decide whether to keep paging.
     */
    private int m_s32Offset;// 设备列表请求偏移量
    private boolean m_bIsLandScape;// 屏幕旋转相关的值
    /**
     * True from createVideoAndTalk until destroyVideoAndTalk; onResume, the screen-on broadcast
     * and VIDEO_RESET all check it so the stream is never built twice.
     */
    private boolean m_bIsCreateVideo;
    /**
     * Camera whose stream and talkback are opened, taken from the alarm's related camera id,
     * unlike m_strAlarmDevId, which addresses device list and control commands.
     */
    private String m_strDevId;//设备Id
    private int m_s32DevCh;//设备通道
    private RadioGroup m_rgFragmentCtrl;
    private MaAlarmVideoInfoFragment m_alarmVideoInfoFragment;
    private MaTalkbackFragment m_talkbackFragment;
    /**
     * Alarms shown by the info fragment; its first element's alarmDevId is matched against
     * incoming switch status broadcasts.
     */
    private ArrayList<StructAlarmInfo> m_listAlarmInfo;
    private MaSwitchFragment m_switchFragment;// 开关列表Fragment
    private LinearLayout m_titleBar;
    /**直连设备相关操作*/
    private int m_s32CtrlDevNo;// 当前控制设备号
    private Timer m_timer;
    private HiddenTask m_task;
    /**
     * Switch devices gathered from every DevList page since the last first-page reply; the raw
     * input to classifyDeviceByTypeEx.
     */
    private List<HashMap<String, Object>> m_listAreaDev; // 所有的开关设备
    /**
     * Grouped list rebuilt from m_listAreaDev and handed to the switch fragment through
     * getSwitchData; adapter positions index into this list.
     */
    private List<StructDeviceClassify> m_listData;// 设备列表
    private boolean m_bIsPrivacy;
    private String m_strAlarmDevId;
    private PermissionHelper m_permissionHelper;
    private MaDataBase m_dataBase;
    /**
     * Checked by VIDEO_RESET and the screen-on broadcast, so neither rebuilds the stream while the
     * activity is not visible.
     */
    private boolean m_bIsStopped;// activity is between onStop and onResume
    /**radio按钮事件*/
    private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The checked id is turned into a child index, so tabs are chosen by position: 0 alarm
            // info, 1 talkback, 2 switch control.
            View checkedView = group.findViewById(checkedId);
            int radioChild = group.indexOfChild(checkedView);
            //切换不同模式
            if (radioChild == 0) {//报警信息
                if(null == m_alarmVideoInfoFragment){
                    m_alarmVideoInfoFragment = new MaAlarmVideoInfoFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_alarmVideoInfoFragment).commitAllowingStateLoss();
            } else if (radioChild == 1) {//对讲
                // Without audio permission the request dialog is shown and no fragment is swapped
                // in; requestPermissionsSuccess does nothing further afterwards.
                if(!PermissionUtil.isHasAudioPermission()){
                    m_permissionHelper.requestPermissions();
                    return;
                }
                if(null == m_talkbackFragment){
                    m_talkbackFragment = new MaTalkbackFragment();
                }
                // The current TalkBack and audio state are handed over on every selection, since
                // m_talkBack is replaced each time the stream is rebuilt.
                m_talkbackFragment.setTalkBack(m_talkBack);
                m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
            } else if (radioChild == 2){//控制直连设备
                // Built once, so the callback and the first device list request happen only on the
                // first selection of this tab.
                if(null == m_switchFragment){
                    m_switchFragment = new MaSwitchFragment();
                    m_switchFragment.setAdapterCallBackListener(new AdapterCallBackListener() {
                        @Override
                        public void onListenerCallBack(int what, int position, int arg1, int arg2) {
                            // position indexes m_listData, the grouped list with headers, not
                            // m_listAreaDev.
                            HashMap<String, Object> map = m_listData.get(position).getDevMap();
                            int devNo = XmlDevice.getS32Value((String) (map.get("DevNo")));
                            switch (what) {
                                // Only command 8 is handled: arg2 is sent as the Index and arg1 as
                                // the OnOffStatus of the control request.
                                case 8 ://设备控制
                                    reqCtrlDev(devNo, arg2, arg1);
                                    break;
                                default:
                                    LogUtil.d("m_dapterCallBackListener callback cmd = "+what);
                                    break;
                            }
                        }
                    });
                    reqDeviceList(0); // the first page; each reply asks for the next
                }
                // commitAllowingStateLoss lets the fragment swap go through without throwing even
                // if the activity state was already saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_switchFragment).commitAllowingStateLoss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        // Keeps the screen on while this window shows; the wake lock adds to this between onResume
        // and onStop.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen bright, and ON_AFTER_RELEASE resets the user
        // activity timer on release so the screen stays on a little longer.
        m_wakeLock = powermanager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
        // The sensor decides orientation only when the system auto-rotate setting reads 1;
        // otherwise the requested orientation is left unchanged.
        if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {//启动部分手机屏幕重力感应
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        setContentView(R.layout.activity_ma_alarm_video);
        setBackButton();
        setTitle(R.string.dialog_device_alarm_please_note);
        // initUi runs before m_dataBase exists and uses only the intent; database reads start in
        // onResume.
        initUi();
        m_dataBase = new MaDataBase();
        // Registered here and unregistered in onDestroy, so screen broadcasts also arrive while
        // stopped; m_bIsStopped filters those.
        registerReceiver();
        m_permissionHelper = new PermissionHelper(this,this);
    }

    /**初始化控件*/
    private void initUi() {
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_llCtrl = (LinearLayout) findViewById(R.id.ll_ctrl);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_llVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
        // The list starts with the alarm that launched the activity; onNewIntent appends to it or
        // the new-alarm dialog replaces it.
        m_listAlarmInfo = new ArrayList<>();
        StructAlarmInfo alarmInfo = PushUtil.getAlarmInfo(getIntent());
        m_listAlarmInfo.add(alarmInfo);
        // The related camera id and channel pick the stream, while the alarm device id addresses
        // the device list and control commands.
        m_strDevId = alarmInfo.getRelateIpcId();
        m_strAlarmDevId = alarmInfo.getAlarmDevId();
        m_s32DevCh = alarmInfo.getRelateCh();
        m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);// 截图
        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);// 音频
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);// 录像
        m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);// 云台
        m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);// 全屏
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);// 码流切换
        ViewUtil.setViewListener(this,R.id.iv_close,m_onClickListener);// 关闭对讲
        m_dialogTalkBack = new TalkBackDialog(this);
        m_talkbackFragment = new MaTalkbackFragment();
        m_alarmVideoInfoFragment = new MaAlarmVideoInfoFragment();
        LinearLayout layout_talkback = (LinearLayout) findViewById(R.id.layout_talkback);// 按下对讲
        layout_talkback.setOnClickListener(m_onClickListener);
        // Press shows the talk dialog and calls setSilent(true); release reverses both. Returning
        // false lets the click listener also receive the event.
        layout_talkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 开启语音
                        if (m_talkBack != null) {
                            m_talkBack.setSilent(true);
                        }
                        m_dialogTalkBack.show();
                        break;
                    case MotionEvent.ACTION_UP:// 关闭语音
                        if (m_talkBack != null) {
                            m_talkBack.setSilent(false);
                        }
                        m_dialogTalkBack.dismiss();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        m_listData = new ArrayList<>();
        m_listAreaDev = new ArrayList<>();
        m_rgFragmentCtrl = (RadioGroup) findViewById(R.id.rg_fragmentCtrl);
        m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);
        RadioButton radioButton = (RadioButton) m_rgFragmentCtrl.getChildAt(0);
        // Checking tab 0 fires m_checkedChangeListener, which attaches the alarm info fragment.
        radioButton.setChecked(true);
        // Starts with the muted audio icon and the control bar shown, which also arms the 5 s
        // auto-hide timer.
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        StructAlarmInfo alarmInfo = PushUtil.getAlarmInfo(intent);
        String devId = alarmInfo.getRelateIpcId();
        int devCh = alarmInfo.getRelateCh();
        // Same camera and channel: the alarm is only added to the shown list and playback
        // continues; otherwise the user is asked before switching streams.
        if (m_strDevId.equals(devId) && m_s32DevCh == devCh) {
            m_listAlarmInfo.add(alarmInfo);
            m_alarmVideoInfoFragment.setAlarmInfos(m_listAlarmInfo);
        }else{
            showHaveNewAlarmDialog(alarmInfo);
        }
    }

    private void showHaveNewAlarmDialog(final StructAlarmInfo alarmInfo) {
        // Only one new-alarm dialog is kept; an older one is cancelled before the newer alarm
        // builds its own.
        if (m_dialogNewAlarm != null && m_dialogNewAlarm.isShowing()) {
            m_dialogNewAlarm.cancel();
        }
        String alarmDevName = alarmInfo.getAlarmDevAlias();
        String alarmSubDevName = alarmInfo.getAlarmSubDevAlias();
        String alarmCodeName = alarmInfo.getAlarmCodeName();
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_device_alarm, null);
        Button btnPositive = (Button) layout.findViewById(R.id.btn_positive);
        Button btnNegative = (Button) layout.findViewById(R.id.btn_negative);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvMessageName = (TextView) layout.findViewById(R.id.tv_message_name);
        TextView tvMessageCode = (TextView) layout.findViewById(R.id.tv_message_code);
        tvTitle.setText(R.string.video_alarm_new_info);
        tvMessageName.setText(alarmDevName);
        tvMessageCode.setText(alarmSubDevName + "  " + alarmCodeName);
        btnPositive.setText(R.string.video_alarm_at_once_view);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tears down the current stream, makes the new alarm the only entry, and
                // retargets the ids and privacy flag before the rebuild.
                destroyVideoAndTalk();
                m_listAlarmInfo.clear();
                m_listAlarmInfo.add(alarmInfo);
                m_alarmVideoInfoFragment.setAlarmInfos(m_listAlarmInfo);
                m_strDevId = alarmInfo.getRelateIpcId();
                m_strAlarmDevId = alarmInfo.getAlarmDevId();
                m_s32DevCh = alarmInfo.getRelateCh();
                // Privacy is recomputed for the new camera as onResume does, because
                // createVideoView reads m_bIsPrivacy to choose the connection type.
                m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) && m_dataBase.isDevPrivacy(m_strDevId);
                m_dialogNewAlarm.cancel();
                // Rebuild after 1 s through VIDEO_RESET, which skips it if the activity stopped in
                // the meantime or a stream already exists.
                m_handlerUi.sendEmptyMessageDelayed(VIDEO_RESET,1000);
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialogNewAlarm.cancel();
            }
        });
        m_dialogNewAlarm = new Dialog(this, R.style.newAlarmDialogStyle);
        m_dialogNewAlarm.setContentView(layout);
        m_dialogNewAlarm.show();
        // The window attributes are applied after show(): a fixed 250 dp width, height wrapping
        // the content, centred.
        WindowManager.LayoutParams layoutParams = m_dialogNewAlarm.getWindow().getAttributes();
        layoutParams.width = ViewUtil.dp2px(250);
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        m_dialogNewAlarm.getWindow().setAttributes(layoutParams);
    }

    @Override
    public ArrayList<StructAlarmInfo> getAlarmInfos() {
        return m_listAlarmInfo;
    }

    /**注册广播*/
    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        // Four actions: the video view's play-state broadcast, the switch status JSON, and screen
        // off and on.
        String[] actions = {VideoBaseView.BROADCAST_FLAG,"ACTION_SUB_DEV_ALARM_JSON", Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON};
        BroadcastReceiverUtil.initBroadcastReceiver(this,actions,m_receiveBroadCast);
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_bIsStopped = false;
        // Network replies for device list and control requests arrive at m_handler; registration
        // is repeated on each resume.
        NetManage.getSingleton().registerHandler(m_handler);
        // Privacy needs both the permission code check and the database's privacy flag for this
        // camera.
        m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) && m_dataBase.isDevPrivacy(m_strDevId);
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
        // Skipped when a stream already exists, for example one rebuilt by a screen-on broadcast.
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    @Override
    protected void onStop() {
        // Marked stopped first so a pending VIDEO_RESET or a later screen-on broadcast cannot
        // rebuild the stream while hidden.
        m_bIsStopped = true;
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        if(m_bIsCreateVideo){
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered in onCreate and stays for the whole activity lifetime.
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    /**
     * The video view is built before talkback, and the flag is set only after both exist.
     */
    private void createVideoAndTalk() {
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    /**
     * destroyTalkBack dereferences m_talkBack without a null check, so this runs only while
     * m_bIsCreateVideo is true.
     */
    private void destroyVideoAndTalk(){
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_stop : // 播放/停止播放
                    // Each control tap shows the bar again and restarts the 5 s hide countdown.
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Toggles by the view's actual play state rather than a stored flag, then
                    // updates the button icon to match.
                    if (m_videoViews.isPlay()) {
                        m_videoViews.stopPlayReal();
                        m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_videoViews.startRealPlay();
                        m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;
                case R.id.btn_screenshot : // 截图
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_videoViews.isPlay()) {
                        m_videoViews.shotScreen();
                        FileUtil.getImage();
                    }
                    break;
                case R.id.btn_audio : // 音频
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_videoViews.isPlay()) {
                        // ctrlAudio receives the current state and inverts it; the talkback
                        // fragment then gets the new state.
                        ctrlAudio(m_bIsOpenAudio);
                        if(null != m_talkbackFragment){
                            m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                        }
                    }
                    break;
                case R.id.btn_record : // 录像
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Recording toggles only while playing; the button image and toast follow the
                    // new recording state.
                    if (m_videoViews.isPlay()) {
                        if (!m_videoViews.isRecord()) { // 开始录像
                            m_videoViews.startRecord();
                            m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record_stop);
                            ToastUtil.showTips(R.string.video_start_replay_local);
                        } else { // 结束录像
                            m_videoViews.stopRecord();
                            m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record);
                            ToastUtil.showTips(R.string.video_take_video_finish);
                        }
                    }
                    break;
                case R.id.btn_ptz : // 云台
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // The flag is inverted here right away; the VIDEO_PTZ message handled later
                    // sets the same value, so both stay in step.
                    if (m_bIsOpenPtz) {// 关闭云台
                        closePtz();
                    } else {// 打开云台
                        openPtz();
                    }
                    m_bIsOpenPtz = !m_bIsOpenPtz;
                    break;
                case R.id.btn_full_screen : // 全屏
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsLandScape){
                        exitFullScreen();
                    }else{
                        enterFullScreen();
                    }
                    break;
                case R.id.tv_video_stream:
                    // Unlike the other buttons, the stream switch does not show the control bar
                    // again.
                    changeVedioStream();
                    break;
                case R.id.iv_close:
                    // Hides the talkback panel and stops talkback; createTalkBack restarts talking
                    // only while this panel is visible.
                    m_flTalkback.setVisibility(View.GONE);
                    m_talkBack.stop();
                    break;
                default:
                    break;
            }
        }
    };

    private void closePtz(){
        // PTZ and zoom are exclusive: turning PTZ off re-enables zoom, and openPtz does the
        // reverse.
        m_videoViews.setZoomCtrl(true);
        m_videoViews.setPtzCtrl(false);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    private void openPtz(){
        m_videoViews.setZoomCtrl(false);
        m_videoViews.setPtzCtrl(true);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_START);
    }

    @Override
    public void ctrlAudio(boolean bIsOpenAudio){
        if (bIsOpenAudio) {
            m_videoViews.closeAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_bIsOpenAudio = false;
        } else {
            m_videoViews.openAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
            m_bIsOpenAudio = true;
        }
    }

    /**切换码流*/
    private void changeVedioStream(){
        // Both branches stop the stream before restarting it on the other one; the button label
        // then names the stream the next tap will select.
        if (m_bIsSmooth) {
            m_videoViews.stopPlayReal();
            m_videoViews.startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        }else{
            m_videoViews.stopPlayReal();
            m_videoViews.startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_bIsSmooth = !m_bIsSmooth;
    }

    /**设置非全屏*/
    private void showBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Clears only FLAG_FULLSCREEN by ANDing with its complement, leaving the other window
        // flags as they were.
        params.flags = ~WindowManager.LayoutParams.FLAG_FULLSCREEN & params.flags;
        getWindow().setAttributes(params);
    }

    /**设置全屏*/
    private void hideBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Sets FLAG_FULLSCREEN by OR, leaving the other window flags as they were.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | params.flags;
        getWindow().setAttributes(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the control area and title bar and goes full screen; any other
        // orientation restores them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            m_bIsLandScape = true;
            m_llCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
            hideBar();
        } else {
            m_bIsLandScape = false;
            m_llCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
            showBar();
        }

        // Re-applied on every change so sensor rotation keeps working whenever auto-rotate is on.
        if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {//启动部分手机屏幕重力感应
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press leaves full screen when landscape, otherwise finishes; repeats and
        // other keys do nothing here, and super.onKeyDown is not called.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if(m_bIsLandScape){
                exitFullScreen();
            }else{
                finish();
            }
        }
        return false;
    }

    /**
     * 描述：创建播放视频
     **/
    private void createVideoView() {
        // Every new stream starts on the startRealPlay stream with PTZ off, matching the button
        // states reset here.
        m_bIsSmooth = true;
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
        MaRealIpcFragment fragment = new MaRealIpcFragment();
        // The saved connection mode decides between VideoViewEx for 45 and VideoView for every
        // other value.
        if(45 == SharedPreferencesUtil.getConnectionMode(m_strDevId)){//p2p
            m_videoViews = new VideoViewEx(this);
        }else{
            m_videoViews = new VideoView(this);
        }
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        String devP2pId = m_dataBase.getDevP2pId(m_strDevId);
        String devP2pPsw = m_dataBase.getDevP2pPsw(m_strDevId);
        // Only when P2P is enabled and the device has a P2P id is it added and its DID set; the
        // same test later attaches the P2P manager.
        if(SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(devP2pId)){
            NetManageAll.getSingleton().addDevice(devP2pId,devP2pPsw);
            netInfo.setDid(devP2pId);
        }
        // Privacy overrides the saved connection mode with type 5.
        netInfo.setType(m_bIsPrivacy?5:SharedPreferencesUtil.getConnectionMode(m_strDevId));
        netInfo.setId(m_strDevId);
        netInfo.setCh(m_s32DevCh);
        m_videoViews.setNetInfo(netInfo);
        m_videoViews.setNetManage(NetManage.getSingleton().getManage());
        if(SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(devP2pId)){
            m_videoViews.setNetManageAll(NetManageAll.getSingleton().getManageAll());
        }
        m_videoViews.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
            @Override
            public void setOnClick(int flag, int num) {
                switch (flag){
                    case VideoBaseView.CMD_PLAY_CLICK ://点击
                        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                        if (!m_videoViews.isPlay()) {
                            m_videoViews.startRealPlay();
                        }
                        break;
                    default:
                        break;
                }
            }
        }, 0);
        // The player view goes into a new MaRealIpcFragment that replaces whatever layout_video
        // held.
        fragment.setReal(m_videoViews);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video,fragment).commitAllowingStateLoss();
        Configuration cf = this.getResources().getConfiguration();//获取设置的配置信息
        int ori = cf.orientation; //获取屏幕方向
        // The full-screen flag and icon are synced with the current orientation, since a rebuild
        // can happen while landscape.
        if (ori != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        } else {
            m_bIsLandScape = true;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        }
        // Playback starts on creation without waiting for a tap.
        if (!m_videoViews.isPlay()) {
            m_videoViews.startRealPlay();
        }
    }

    /**
     * 描述：销毁视频
     **/
    private void destroyVideoView() {
        // Stops before destroying; the field is nulled so getVideoView reports no view until the
        // next build.
        if (m_videoViews != null && m_videoViews.isPlay()) {
            m_videoViews.stopPlayReal();
        }
        if (null != m_videoViews) {
            m_videoViews.destroy();
        }
        m_videoViews = null;
    }

    /**创建对讲*/
    private void createTalkBack(){
        // Each rebuild starts with audio marked off for the new stream.
        m_bIsOpenAudio = false;
        m_talkBack = new TalkBack(5);
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        netInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(netInfo);
        if(null != m_talkbackFragment){
            m_talkbackFragment.setTalkBack(m_talkBack);
        }
        // Talking resumes on its own only if the talkback panel was left open.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    /**销毁对讲*/
    private void destroyTalkBack(){
        // Stops, destroys and drops the instance, then lets the fragment release its own
        // reference.
        m_talkBack.stop();
        m_talkBack.destroy();
        m_talkBack = null;
        if(null != m_talkbackFragment){
            m_talkbackFragment.destroyTalkBack();
        }
    }

    /**
     * 描述：定时隐藏控制条
     *
     * @param s32Time :时间
     **/
    private void setHiddenTime(int s32Time) {
        // Pending task and timer are cancelled so only the latest request counts; each show pushes
        // the hide back by the full delay.
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        // A daemon timer; its task runs on the timer thread, so it only posts to m_handlerUi
        // rather than touching views.
        m_timer = new Timer(true);
        m_timer.schedule(m_task, s32Time);
    }

    /**定时器*/
    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
            // Hiding happens on the main thread through the handler; the fields are then cleared
            // so the next setHiddenTime starts fresh.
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
     * 设备控制
     */
    private void reqCtrlDev(int devNo, int index, int ctrlStatus) {
        // The waiting view stays up until a failure reply in m_handler or a matching status
        // broadcast hides it.
        if (m_switchFragment != null && m_switchFragment.getWaitingView() != null) {
            m_switchFragment.getWaitingView().setVisibility(View.VISIBLE);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("Index", XmlDevice.setS32Value(index));// 子索引
        param.put("DevNo", XmlDevice.setS32Value(devNo));// 设备号
        param.put("OnOffStatus", XmlDevice.setS32Value(ctrlStatus));// 设备开关状态
        // Addressed to the alarm device, not the camera that plays the video.
        byte[] bufSendSet = XmlDevice.setSimplePara(m_strAlarmDevId, "Home", "CtrlDev", param);
        NetManage.getSingleton().reqTap(bufSendSet, MsgDefined.CMD_CMS_SMART_CMD);
        // Remembered so the status broadcast for this device can clear the waiting view and report
        // success.
        m_s32CtrlDevNo = devNo;
    }

    /**
     * 请求设备列表
     */
    private void reqDeviceList(int offset) {
        if (m_switchFragment != null && m_switchFragment.getWaitingView() != null) {
            m_switchFragment.getWaitingView().setVisibility(View.VISIBLE);
        }
        HashMap<String, String> param = new HashMap<>();
        // Area is fixed at 1; Offset is the number of entries already received, 0 for the first
        // page.
        param.put("Offset", XmlDevice.setS32Value(offset));// 当前偏移值
        param.put("AreaNo", XmlDevice.setS32Value(1));// 区域号
        String[] arrayLabels = { "Total", "Ln", "Offset" };
        byte[] bufSendSet = XmlDevice.setSimplePara(m_strAlarmDevId, "Home", "DevList", param, arrayLabels);
        NetManage.getSingleton().reqTap(bufSendSet, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Created on the main thread, so every view update requested by the timer, receivers or clicks
     * runs there.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_PLAY_SHOW: // 视频播放
                    m_btnStop.setBackgroundResource(R.drawable.video_ctrl_stop);
                    break;
                case VIDEO_STOP_SHOW: // 视频停止播放
                    m_btnStop.setBackgroundResource(R.drawable.video_ctrl_start);
                    break;
                case VIDEO_VOICE_OPEN_SHOW: // 开启声音
                    m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_open_audio);
                    break;
                case VIDEO_VOICE_CLOSE_SHOW: // 关闭声音
                    m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_close_audio);
                    break;
                case VIDEO_CTRL_BAR_HIDDEN: // 隐藏控制条
                    m_llVideoCtrl.setVisibility(View.GONE);
                    break;
                case VIDEO_CTRL_BAR_SHOW: // 显示控制条
                    m_llVideoCtrl.setVisibility(View.VISIBLE);
                    // Showing the bar re-arms the hide after 5000 ms.
                    setHiddenTime(5000);
                    break;
                case VIDEO_RESET:
                    // The delayed rebuild is skipped when a stream already exists or the activity
                    // is stopped.
                    if (!m_bIsCreateVideo && !m_bIsStopped) {
                        createVideoAndTalk();
                    }
                    break;
                case VIDEO_PTZ_START: // 开启云台
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
                    m_bIsOpenPtz = true;
                    break;
                case VIDEO_PTZ_STOP: // 关闭云台
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
                    m_bIsOpenPtz = false;
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 解析自身设备
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        // Routes each XML reply by the last entry of its label array: DevList pages or CtrlDev
        // results; others are only logged.
        @SuppressWarnings("unused")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MsgDefined.CMD_XML :
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document doc = structDoc.getDocument();
                    String[] arrayLabels = structDoc.getArrayLabels();
                    String lastLabel = arrayLabels[arrayLabels.length - 1];
                    if("DevList".equals(lastLabel)){//设备列表
                        // m_listData is rebuilt from scratch on every page, from all devices
                        // gathered so far.
                        m_listData.clear();
                        // An Offset of 0 marks a first page: counting restarts and earlier
                        // switches are dropped, so a repeated request does not duplicate them. A
                        // missing Offset also reads as 0.
                        if(0 == getOffset(doc)){
                            m_s32Offset = 0;
                            m_listAreaDev.clear();
                        }
                        HashMap<String, Object> mapDev = XmlDevice.parseLnSnList(doc, arrayLabels, "DevNo");
                        List<HashMap<String, Object>> listDev = new ArrayList<>();// 新增的设备列表
                        Iterator<Map.Entry<String, Object>> iter = mapDev.entrySet().iterator();
                        while (iter.hasNext()) {// 全部设备列表解析
                            // Every entry counts, not only switches, so the offset follows the
                            // device's full list.
                            m_s32Offset++;
                            Map.Entry<String, HashMap<String, Object>> entrySn = (Map.Entry) iter.next();
                            HashMap<String, Object> mapSn = entrySn.getValue();
                            int s32DevType;
                            try {
                                // An unparseable DevType becomes 0, so that entry is not kept as a
                                // switch.
                                s32DevType = Integer.parseInt(XmlDevice.getStrValue((String) (mapSn.get("DevType"))));
                            } catch (NumberFormatException e) {
                                s32DevType = 0;
                                e.printStackTrace();
                            }
                            if (SmartHomeDefined.DEVICE_SWITCH == s32DevType) {// 将所有的开关设备单独列出来
                                listDev.add(mapSn);
                            }
                        }
                        m_listAreaDev.addAll(listDev);
                        m_listData.addAll(classifyDeviceByTypeEx(m_listAreaDev));
                        if (m_switchFragment != null) {
                            m_switchFragment.updateListView();
                        }
                        // Another page is requested while this one had entries and Total is not
                        // reached. Example: Total 25, replies of 10 entries: offset 10 requests
                        // 10, offset 20 requests 20, offset 25 stops and hides the waiting view.
                        // An empty page also stops.
                        if (!mapDev.isEmpty() && m_s32Offset > 0 && m_s32Offset < getTotal(doc)) {// 列表没请求完，返回继续请求
                            reqDeviceList(m_s32Offset);
                        } else {
                            if (m_switchFragment != null && m_switchFragment.getWaitingView() != null) {
                                m_switchFragment.getWaitingView().setVisibility(View.INVISIBLE);
                            }
                        }
                    }else if("CtrlDev".equals(lastLabel)){//控制
                        // Only failures are handled here; success is confirmed by the status
                        // broadcast.
                        if (!XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {//控制发送失败
                            if (m_switchFragment != null && m_switchFragment.getWaitingView() != null) {
                                m_switchFragment.getWaitingView().setVisibility(View.INVISIBLE);
                            }
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                            if (m_switchFragment != null) {
                                // Redraws the list from its stored statuses, which the failed
                                // command did not change.
                                m_switchFragment.updateListView();
                            }
                        }
                    }else{
                        LogUtil.d("lastLabel is "+lastLabel);
                    }
                    break ;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 获取总设备数，用于最后一次请求到达列表总数
     */
    private int getTotal(Document doc) {
        // A missing Total node or an expression error gives 0, which ends paging.
        XPath xpath = XPathFactory.newInstance().newXPath();
        try {
            Node nodeTotal = (Node) xpath.evaluate("/Root/Home/DevList/Total", doc, XPathConstants.NODE);
            if (nodeTotal != null) {
                return XmlDevice.getResultInt(nodeTotal);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取请求列表偏移值
     */
    private int getOffset(Document doc) {
        // A missing Offset node or an expression error gives 0, which m_handler treats as a first
        // page.
        XPath xpath = XPathFactory.newInstance().newXPath();
        try {
            Node nodeTotal = (Node) xpath.evaluate("/Root/Home/DevList/Offset", doc, XPathConstants.NODE);
            if (nodeTotal != null) {
                return XmlDevice.getResultInt(nodeTotal);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设备分类new
     */
    private List<StructDeviceClassify> classifyDeviceByTypeEx(List<HashMap<String, Object>> listAreaDev) {
        // Builds one header (type 0) per DevType followed by its devices (type 1); setDeviceInfo
        // stores each device's index in listAreaDev.
        List<StructDeviceClassify> listResult = new ArrayList<>();
        for (int i = 0; i < listAreaDev.size(); i++) {
            HashMap<String, Object> mapDev = listAreaDev.get(i);
            int s32DevType = XmlDevice.getS32Value((String) mapDev.get("DevType"));
            boolean bHas = false;
            // 已有这种设备类型时所在的位置
            int s32FindPos = 0;
            for (int j = 0; j < listResult.size(); j++) {
                StructDeviceClassify bean = listResult.get(j);
                HashMap<String, Object> mapList = bean.getDevMap();
                int s32FindDevType = XmlDevice.getS32Value((String) mapList.get("DevType"));
                // Matches the first device entry (type not 0) of the same DevType, never a header.
                if (bean.getType() != 0 && s32DevType == s32FindDevType) {
                    bHas = true;
                    s32FindPos = j;
                    break;
                }
            }
            if (bHas) {
                StructDeviceClassify bean = new StructDeviceClassify();
                bean.setType(1);
                bean.setDevMap(mapDev);
                bean.setDeviceInfo(i);
                // Inserting at the first matching device puts the newer device right under the
                // header. Example: types A, B, A give header A, device 2, device 0, header B,
                // device 1.
                listResult.add(s32FindPos, bean);// 刷新老分类设备
            } else {// 第一次出现此类型设备
                StructDeviceClassify bean = new StructDeviceClassify();
                bean.setType(0);
                bean.setDevMap(mapDev);
                listResult.add(bean);// 添加全部分类
                bean = new StructDeviceClassify();
                bean.setType(1);
                bean.setDevMap(mapDev);
                bean.setDeviceInfo(i);
                listResult.add(bean);// 添加分类设备
            }
        }
        return listResult;
    }

    @Override
    public List<StructDeviceClassify> getSwitchData() {
        // The same list instance is cleared and refilled in place by m_handler, so the fragment
        // sees new data after updateListView.
        return m_listData;
    }

    @Override
    public boolean isOpenAudio() {
        return m_bIsOpenAudio;
    }

    @Override
    public VideoBaseView getVideoView() {
        return m_videoViews;
    }

    @Override
    public void setDevPrivacy(boolean isPrivacy) {
        m_bIsPrivacy = isPrivacy;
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
    public String getDevName() {
        return null;
    }

    @Override
    public long getDevType() {
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper handles its own request code first; any other result goes to super.
        if(m_permissionHelper.requestPermissionsResult(requestCode,permissions,grantResults)){
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // Storage and microphone permissions are requested together when the talkback tab lacks
        // audio permission.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code the helper uses to recognise its own permission results.
        return 10000;
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen on rebuilds only when resumed and no stream exists; screen off tears down any
            // existing stream.
            if (action.equals(Intent.ACTION_SCREEN_ON)) {// 开屏
                if(!m_bIsCreateVideo && !m_bIsStopped) {
                    createVideoAndTalk();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {// 锁屏
                if(m_bIsCreateVideo){
                    destroyVideoAndTalk();
                }
            } else if ("ACTION_SUB_DEV_ALARM_JSON".equals(action)) {// 更新设备开关状态
                // Ignored unless its Id equals the first alarm's device id; any JSON or cast error
                // abandons the whole update.
                String strJson = intent.getStringExtra("IT_ALARM_INFO");
                try {
                    JSONObject jsonObject = new JSONObject(strJson);
                    String devId = jsonObject.getString("Id");
                    if(m_listAlarmInfo.get(0).alarmDevId.equals(devId)){
                        for (int i = 0; i < m_listData.size(); i++) {// 刷新Devno状态值
                            HashMap<String, Object> mapDev = m_listData.get(i).getDevMap();
                            int devNo = XmlDevice.getS32Value((String) mapDev.get("DevNo"));
                            JSONObject jsonStatus = jsonObject.getJSONObject("Status");
                            if (!jsonStatus.isNull("DevNo")) {
                                // A DevNo in the status replaces m_s32CtrlDevNo, so the match
                                // below uses the reported device even when another was last
                                // controlled.
                                m_s32CtrlDevNo = jsonStatus.getInt("DevNo");
                            }
                            if (devNo == m_s32CtrlDevNo) {
                                // A visible waiting view means a control request is pending; only
                                // then is it hidden and success shown.
                                if (m_switchFragment != null && m_switchFragment.getWaitingView() != null && m_switchFragment.getWaitingView().getVisibility() == View.VISIBLE) {
                                    m_switchFragment.getWaitingView().setVisibility(View.INVISIBLE);
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                }

                                JSONArray jsonArray = jsonStatus.getJSONArray("Array");
                                List<HashMap<String, Object>> listSn = (List<HashMap<String, Object>>) mapDev.get("Sn");
                                // Statuses are copied by position only when the counts agree and
                                // are 1 to 3; with two entries, Array[0] and Array[1] set
                                // listSn[0] and listSn[1].
                                if (jsonArray.length() == listSn.size()) {
                                    switch (listSn.size()) {
                                        case 1:
                                            JSONObject json1 = (JSONObject) jsonArray.get(0);
                                            listSn.get(0).put("OnOffStatus", XmlDevice.setS32Value(json1.getInt("OnOffStatus")));
                                            break;
                                        case 2:
                                            JSONObject json2 = (JSONObject) jsonArray.get(0);
                                            listSn.get(0).put("OnOffStatus", XmlDevice.setS32Value(json2.getInt("OnOffStatus")));
                                            json2 = (JSONObject) jsonArray.get(1);
                                            listSn.get(1).put("OnOffStatus", XmlDevice.setS32Value(json2.getInt("OnOffStatus")));
                                            break;
                                        case 3:
                                            JSONObject json3 = (JSONObject) jsonArray.get(0);
                                            listSn.get(0).put("OnOffStatus", XmlDevice.setS32Value(json3.getInt("OnOffStatus")));
                                            json3 = (JSONObject) jsonArray.get(1);
                                            listSn.get(1).put("OnOffStatus", XmlDevice.setS32Value(json3.getInt("OnOffStatus")));
                                            json3 = (JSONObject) jsonArray.get(2);
                                            listSn.get(2).put("OnOffStatus", XmlDevice.setS32Value(json3.getInt("OnOffStatus")));
                                            break;
                                        default:
                                            break;
                                    }
                                    if (m_switchFragment != null) {
                                        m_switchFragment.updateListView();
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                // Any other action is the video view's play-state broadcast; a missing extra reads
                // as stopped.
                boolean isReal = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (isReal) {// 视频开始
                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {// 视频停止
                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }

    }

}
