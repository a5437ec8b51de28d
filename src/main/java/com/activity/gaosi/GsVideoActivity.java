/*
 * Shows live video from one camera channel, with controls for stream quality, audio, snapshots,
 * privacy cover, full screen, replay and push-to-talk. onCreate picks the channel. An IT_DATA_KEY
 * position selects an existing ShotScreenManage entry; otherwise a one-channel entry is built from
 * the IT_HMDATA map and the screen runs in IPC mode, which changes how talk-back, cover commands
 * and the Wi-Fi button work. Each onResume builds a fresh RealView, a talk-back or speaker object
 * and timers, and each onStop tears them down, so these live only between those two calls.
 * Orientation follows the full-screen button, configuration changes and accelerometer readings. A
 * timer hides the video control bar five seconds after it was last shown.
 */
package com.activity.gaosi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSettingIpcWifiNetActivity;
import com.activity.defense.SettingDeviceWifiActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructCmsUserInfo;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.RealView;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own accelerometer listener and as the PermissionInterface that gives
 * PermissionHelper the permission list and request code.
 */
public class GsVideoActivity extends MaBaseActivity implements SensorEventListener, PermissionInterface {
    private LinearLayout m_titleBar, m_layoutBottom;
    private RealView m_realView;
    private LinearLayout m_llVideoFrame;
    /**
     * Channel record read from ShotScreenManage at m_s32Position; its net info feeds the RealView,
     * the Speaker and the NVR cover request.
     */
    private StructChInfo m_stChInfo;
    /**
     * Set only on the IPC path in onCreate; read by the talk-back, the PTZ cover call and the
     * Wi-Fi screens.
     */
    private String m_strDevId;
    private long m_s64DevType;

    private boolean m_bIsStandard = true;    //true为流畅播放，false为标准播放
    private boolean m_bIsOpenAudio = true;  //true: the sound button opens the audio (it is off), false: it closes it
    private ImageView m_ivFullScreen, m_ivCover, m_ivAudio;
    private boolean m_bIsEnterAndExit;   //true为全屏，false为退出
    private SensorManager m_sensorManager;
    private Sensor m_accelerometer;
    private boolean m_bIsShelter; //true为遮蔽，false为非遮蔽
    private TextView m_tvCover;
    private int m_s32Position;  //当前位置
    private Button m_btnSharpness;
    /**
     * m_timer runs the five-second hide of the control bar; m_taskTimer runs the two-second
     * TaskStop and is replaced on each resume.
     */
    private Timer m_timer, m_taskTimer;
    private PowerManager.WakeLock m_wakeLock;
    private HiddenTask m_task;
    private RelativeLayout m_layoutVideoCtrl;
    private Speaker m_speaker;
    private ImageView m_ivSpeaker;

    private TalkBackDialog m_dialogTalkback;
    private TalkBack m_talkBack;
    private TaskStop m_taskStop;
    /**
     * True only when onCreate got no IT_DATA_KEY position; it picks TalkBack over Speaker and the
     * PTZ call over the NVR XML request.
     */
    private boolean m_bIsIpc;
    private PermissionHelper m_permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the window shows; the wake lock below covers the span from
        // onResume to onStop as well.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With system auto-rotate on, orientation follows the sensor from the start; with it off,
        // the requested orientation is left as it is.
        if (Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Created here but acquired only in onResume and released in onStop.
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());

        this.setContentView(R.layout.activity_gs_video);
        setBackButton();

        // Cover replies from NetManage reach m_handler; onResume registers it again.
        NetManage.getSingleton().registerHandler(m_handler);

        Intent intent = this.getIntent();
        // -1 means no position was passed, which selects the IPC path below.
        m_s32Position = intent.getIntExtra("IT_DATA_KEY", -1);
        if (m_s32Position == -1) {
            // The list is cleared, so the channel built here is the single entry added after it.
            ShotScreenManage.getSingleton().clear();
            // The map must carry DevId, DevType and DevAlias; DevType is parsed to a long for the
            // Wi-Fi screen choice.
            HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
            m_strDevId = map.get("DevId");
            m_s64DevType = XmlDevice.changeStrToS64(map.get("DevType"));
            SingleShotScreen shotScreen = new SingleShotScreen();
            StructNetInfo netInfo = new StructNetInfo();
            netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            netInfo.setPort(SharedPreferencesUtil.getRegPort());
            netInfo.setName(MaApplication.getAccount());
            netInfo.setId(m_strDevId);
            netInfo.setCh(0);
            StructChInfo chInfo = new StructChInfo();
            chInfo.setNetInfo(netInfo);
            chInfo.setStatus("1");
            chInfo.setName(map.get("DevAlias"));
            shotScreen.setChInfo(chInfo);
            shotScreen.setHandler(new Handler());
            shotScreen.setStatus("1");
            // Stored under the key "CH1"; position 0 is then used to read it back.
            ShotScreenManage.getSingleton().add("CH1", shotScreen);

            // The Wi-Fi button is made visible here and nowhere else in this class.
            Button btnSetWifi = ButtonUtil.setButtonListener(this, R.id.btn_wifi, m_onClickListener);
            btnSetWifi.setVisibility(View.VISIBLE);

            m_s32Position = 0;

            NetManage.getSingleton().setDeviceId(m_strDevId);
            // The same call setChIpcCover(false) makes on the IPC path, issued once at start.
            NetManage.getSingleton().setPtz(0, 1);
            m_bIsIpc = true;
        }

        // On the non-IPC path m_strDevId stays unset and m_s64DevType stays 0; only the channel
        // record is used.
        m_stChInfo = ShotScreenManage.getSingleton().get(m_s32Position).getChInfo();
        this.setTitle(m_stChInfo.getName());

        initViews();

        m_sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        m_accelerometer = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        m_permissionHelper = new PermissionHelper(this, this);
        // Asks up front for the storage and microphone permissions from getPermissions; results
        // come back through onRequestPermissionsResult.
        m_permissionHelper.requestPermissions();
    }

    private void initViews() {
        m_ivAudio = findViewById(R.id.iv_audio);
        m_ivAudio.setOnClickListener(m_onClickListener);

        m_ivFullScreen = findViewById(R.id.iv_fullScreen);
        m_ivFullScreen.setOnClickListener(m_onClickListener);

        ViewUtil.setViewListener(this, R.id.iv_shotScreen, m_onClickListener);

        m_ivCover = findViewById(R.id.iv_cover);
        m_ivCover.setOnClickListener(m_onClickListener);

        m_tvCover = findViewById(R.id.tv_cover);
        m_btnSharpness = (Button) findViewById(R.id.btn_sharpness);
        m_btnSharpness.setOnClickListener(m_onClickListener);

        m_ivSpeaker = findViewById(R.id.iv_speaker);
        m_layoutBottom = findViewById(R.id.layout_bottom);
        m_titleBar = findViewById(R.id.title_bar);
        m_llVideoFrame = findViewById(R.id.layout_video);

        // One dialog instance is reused for every press of the speaker button.
        m_dialogTalkback = new TalkBackDialog(this);
        m_layoutVideoCtrl = (RelativeLayout) findViewById(R.id.layout_video_ctrl);

        ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_ivSpeaker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // IPC path: the flag is the sound button's (true: a tap opens the audio). If live
                // audio is open on press, it is closed for the talk and the flag set; on release,
                // the flag being true reopens it.
                if (m_bIsIpc){
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            m_talkBack.setSilent(true);
                            m_dialogTalkback.show();
                            if (!m_bIsOpenAudio){
                                // videoCtrlAudio changes the stream and the flag, but not the
                                // m_ivAudio icon.
                                videoCtrlAudio(m_bIsOpenAudio);
                            }
                            m_talkBack.play();
                        }
                        break;
                        case MotionEvent.ACTION_UP: {
                            m_talkBack.stop();
                            m_talkBack.setSilent(false);
                            m_dialogTalkback.dismiss();
                            if (m_bIsOpenAudio){
                                videoCtrlAudio(m_bIsOpenAudio);
                            }
                        }
                        break;
                    }
                }else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // The live view is muted for as long as the Speaker plays, and unmuted
                            // on release.
                            m_realView.setSilent(true);
                            m_speaker.play();
                            m_dialogTalkback.show();
                        }
                        break;
                        case MotionEvent.ACTION_UP: {
                            m_speaker.stop();
                            m_dialogTalkback.dismiss();
                            m_realView.setSilent(false);
                        }
                        break;
                    }
                }
                // Returning true consumes the press, so this listener keeps receiving the
                // ACTION_UP that stops the talk.
                return true;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
        // The isHeld check keeps the lock held once across repeated resumes, matching the single
        // release in onStop.
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
        // A TimerTask can be scheduled only once, so a new TaskStop and Timer are made before
        // createVideoView schedules them.
        m_taskStop = new TaskStop();
        m_taskTimer = new Timer(true);
        createVideoView();
        if (m_bIsIpc){
            createTalkBack();
        }else {
            createSpeaker();
        }
        // Brings the title bar, bottom bar, full-screen icon and m_bIsEnterAndExit in line with
        // the orientation the activity resumes in.
        changeOrientation();
        // Registered on each resume; onStop removes it, so readings stop while the screen is not
        // visible.
        m_sensorManager.registerListener(this, m_accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Same toggle as setAudio but with no icon change and no isPlay check. The argument is the
     * flag itself: true opens audio and sets the flag false, and false closes it and sets it true.
     */
    private void videoCtrlAudio(boolean bIsOpenAudio){
        if (bIsOpenAudio){
            m_realView.openAudio();
            m_bIsOpenAudio = false;
        }else {
            m_realView.closeAudio();
            m_bIsOpenAudio = true;
        }
    }

    private void createTalkBack() {
        // The new view plays without audio, so the flag starts true, as setAudio reads it: the
        // first tap opens the audio, and the first press has none to close.
        m_bIsOpenAudio = true;
        m_talkBack = new TalkBack(5);
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        netInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(netInfo);
    }

    private void destroyTalkBack() {
        if (m_talkBack != null) {
            m_talkBack.stop();
            m_talkBack.destroy();
            m_talkBack = null;
        }

    }

    /**
     * Landscape hides both bars, shows the lessen icon and sets m_bIsEnterAndExit true; portrait
     * reverses all three.
     */
    private void changeOrientation() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_titleBar.setVisibility(View.GONE);
            m_layoutBottom.setVisibility(View.GONE);
            m_ivFullScreen.setBackground(getResources().getDrawable(R.drawable.video_lessen));
            m_bIsEnterAndExit = true;
        } else {
            m_titleBar.setVisibility(View.VISIBLE);
            m_layoutBottom.setVisibility(View.VISIBLE);
            m_ivFullScreen.setBackground(getResources().getDrawable(R.drawable.video_full_screen));
            m_bIsEnterAndExit = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tear-down mirrors onResume: the talk-back or speaker chosen by m_bIsIpc, the video view,
        // the sensor, the TaskStop and the wake lock.
        if (m_bIsIpc){
            destroyTalkBack();
        }else {
            destroySpeaker();
        }
        destroyVideoView();
        m_sensorManager.unregisterListener(this);
        if (m_taskStop != null){
            // Cancelled so that, if it has not run yet, it cannot fire after destroyVideoView
            // nulls m_realView.
            m_taskStop.cancel();
        }
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        // The sensor listener is registered on every resume and removed in onStop and here.
        m_sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // m_bIsEnterAndExit true means landscape, so the tap asks for portrait; the
                // SENSOR_ variants still allow either direction of the chosen orientation.
                case R.id.iv_fullScreen:
                    if (m_bIsEnterAndExit) {
                        GsVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        GsVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    break;
                case R.id.btn_sharpness:
                    setVideoStatus();
                    break;
                case R.id.iv_audio:
                    setAudio();
                    break;
                case R.id.iv_shotScreen:
                    setShotScreen();
                    break;
                // The replay screen gets the same ShotScreenManage position under the key
                // "Position".
                case R.id.btn_record:
                    Intent it = new Intent(GsVideoActivity.this, MaReplayTimeSeekActivity.class);
                    it.putExtra("Position", m_s32Position);
                    GsVideoActivity.this.startActivity(it);
                    break;
                case R.id.btn_wifi:
                    Intent intent;
                    // Devices that DeviceUtil.checkIsA106 accepts get their id and type in the
                    // intent; for the rest, the account and device id go into the NetManage
                    // singleton instead.
                    if (DeviceUtil.checkIsA106(m_s64DevType)){
                        intent = new Intent(GsVideoActivity.this, SettingDeviceWifiActivity.class);
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    }else {
                        StructCmsUserInfo cmsUserInfo = new StructCmsUserInfo();
                        cmsUserInfo.setUserId(MaApplication.getAccount());
                        NetManage.getSingleton().setCmsUserInfo(cmsUserInfo);
                        NetManage.getSingleton().setDeviceId(m_strDevId);
                        intent = new Intent(GsVideoActivity.this, MaSettingIpcWifiNetActivity.class);
                    }
                    GsVideoActivity.this.startActivity(intent);
                    break;
                case R.id.iv_cover:
                    // Flips the cover flag first, then updates the icon and caption and sends the
                    // new state.
                    if (m_bIsShelter) {
                        m_bIsShelter = false;
                        m_ivCover.setBackground(getResources().getDrawable(R.drawable.video_no_screen));
                        m_tvCover.setText(GsVideoActivity.this.getResources().getString(R.string.camera_show));
                    } else {
                        m_bIsShelter = true;
                        m_ivCover.setBackground(getResources().getDrawable(R.drawable.video_lock_screen));
                        m_tvCover.setText(GsVideoActivity.this.getResources().getString(R.string.camera_show_no));
                    }
                    setChIpcCover(m_bIsShelter);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * m_bIsStandard starts true, so the first tap starts the main stream, labels the button
     * video_standard and turns the flag false. The next tap returns to startRealPlay and
     * video_smooth. Audio is closed first in both branches, so m_bIsOpenAudio and the icon start
     * from the closed state on the restarted stream.
     */
    private void setVideoStatus() {
        if (m_bIsStandard) {
            setSoundOn();
            m_realView.stopPlayReal();
            m_realView.startRealPlayMain();
            m_btnSharpness.setText(R.string.video_standard);
            Toast.makeText(this, "已切换至标准播放", Toast.LENGTH_SHORT).show();
        } else {
            setSoundOn();
            m_realView.stopPlayReal();
            m_realView.startRealPlay();
            m_btnSharpness.setText(R.string.video_smooth);
            Toast.makeText(this, "已切换至流畅播放", Toast.LENGTH_SHORT).show();
        }
        m_bIsStandard = !m_bIsStandard;
    }

    private void setAudio() {
        // Taps are ignored until the view is playing.
        if (!m_realView.isPlay()) {
            return;
        }
        // A true flag means audio is closed now, so this branch opens it and shows
        // video_sound_off; otherwise setSoundOn closes it.
        if (m_bIsOpenAudio) {
            m_realView.openAudio();
            m_ivAudio.setBackground(GsVideoActivity.this.getResources().getDrawable(R.drawable.video_sound_off));
            m_bIsOpenAudio = false;
        } else {
            setSoundOn();
        }
    }

    /**
     * Closes audio and resets the icon and flag; setVideoStatus also calls it before each stream
     * switch.
     */
    private void setSoundOn() {
        m_realView.closeAudio();
        m_ivAudio.setBackground(GsVideoActivity.this.getResources().getDrawable(R.drawable.video_sound_on));
        m_bIsOpenAudio = true;
    }

    private void setShotScreen() {
        if (m_realView.isPlay()) {
            // Without storage permission the whole permission list is requested again, and no
            // picture is taken on this tap.
            if(PermissionUtil.isHasStoragePermission(this)){
                m_realView.shotScreen();
                FileUtil.getImage();
            } else {
                m_permissionHelper.requestPermissions();
            }
        }
    }

    /**
     * IPC channels use a PTZ call with value 2 to cover and 1 to uncover. Other channels send an
     * XML SetChCover request for the NVR with the channel number and enable flag, and m_handler
     * reads the reply.
     */
    private void setChIpcCover(boolean bIsEnable) {
        if (m_bIsIpc) {
            // NetManage is a shared singleton, so the target device is set before each call.
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().setPtz(0, bIsEnable ? 2 : 1);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Ch", XmlDevice.setS32Value(m_stChInfo.getNetInfo().getCh()));
            map.put("En", XmlDevice.setBolValue(bIsEnable));
            byte[] data = XmlDevice.setSimplePara(m_stChInfo.getNetInfo().getId(), "Nvr", "SetChCover", map);
            NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Every message on this handler is taken to carry a StructDocument; the last label
            // names the command being answered.
            StructDocument document = (StructDocument) msg.obj;
            String[] arrayLabels = document.getArrayLabels();
            String label = arrayLabels[arrayLabels.length - 1];
            if ("SetChCover".equals(label)) {
                org.w3c.dom.Document xml = document.getDocument();
                HashMap<String, String> map = XmlDevice.parseThird(xml);
                // Only a reply whose En value is true shows the success tip; a reply for cover off
                // shows nothing.
                if (XmlDevice.getBolValue(map.get("En"))) {
                    ToastUtil.showTips("遮蔽成功");
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs when the activity gets the new configuration instead of being recreated. It does
        // the same layout switch as changeOrientation, and also hides the system status bar in
        // landscape and shows it in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_titleBar.setVisibility(View.GONE);
            m_layoutBottom.setVisibility(View.GONE);
            m_ivFullScreen.setBackground(getResources().getDrawable(R.drawable.video_lessen));
            m_bIsEnterAndExit = true;
            hideBar();
        } else {
            m_titleBar.setVisibility(View.VISIBLE);
            m_layoutBottom.setVisibility(View.VISIBLE);
            m_ivFullScreen.setBackground(getResources().getDrawable(R.drawable.video_full_screen));
            m_bIsEnterAndExit = false;
            showBar();
        }
        // With auto-rotate on, a fixed orientation requested by the full-screen button is replaced
        // by the sensor-driven one after the switch.
        if (Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Clears no-limits layout and restores keep-screen-on on each rotation.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    private void showBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN brings the status bar back; hideBar sets it.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
    }

    private void hideBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
    }

    private void createVideoView() {
        // The label is reset to smooth for each new view, which starts with startRealPlay below.
        m_btnSharpness.setText(R.string.video_smooth);
        m_realView = new RealView(this);
        m_realView.setShowBorder(false);
        m_realView.setNetInfo(m_stChInfo.getNetInfo());
        // TaskStop runs once, two seconds later, to switch the border off again.
        m_taskTimer.schedule(m_taskStop, 2000);
        m_realView.setPtzCtrl(true);
        // Shows the control bar and starts its five-second hide timer.
        showVideoCtrlBar();
        if (!m_realView.isPlay()) {
            // Before the first play, the cover is switched off through setChIpcCover.
            setChIpcCover(false);
            m_realView.startRealPlay();
        }
        // A tap on the video shows the control bar again and restarts its hide timer.
        m_realView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
            @Override
            public void setOnClick(int s32Cmd, int s32Index) {
                showVideoCtrlBar();
            }
        }, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        m_realView.setLayoutParams(params);
        // Added to the frame that destroyVideoView empties, so the frame holds one RealView at a
        // time.
        m_llVideoFrame.addView(m_realView, params);
    }

    private void destroyVideoView() {
        if (m_realView != null) {
            if (m_realView.isPlay()) {
                m_realView.stopPlayReal();
            }
            m_realView.destroy();
            m_realView = null;
            // The frame is emptied so the next createVideoView adds its view to an empty frame.
            m_llVideoFrame.removeAllViews();
        }
    }

    private void createSpeaker() {
        // Non-IPC talk path: a Speaker bound to the channel's net info.
        m_speaker = new Speaker(this);
        m_speaker.setNetInfo(m_stChInfo.getNetInfo());
    }

    private void destroySpeaker() {
        if (m_speaker != null) {
            // m_speaker keeps its reference until createSpeaker replaces it on the next resume;
            // the audio icon is reset below for the next view.
            m_speaker.stop();
            m_speaker.destroy();
        }
        m_ivAudio.setBackground(getResources().getDrawable(R.drawable.video_sound_on));
    }

    void showVideoCtrlBar() {
        m_layoutVideoCtrl.setVisibility(View.VISIBLE);
        setHiddenTime();
    }

    /**
     * The old task and timer are cancelled first, so only the latest showing counts: with taps at
     * 0 s and 3 s, the bar hides at 8 s.
     */
    private void setHiddenTime() {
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
        // A daemon timer thread, so it does not keep the process alive.
        m_timer.schedule(m_task, 5000);
    }

    private class HiddenTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the timer thread, so the hide is handed to m_handlerHidden, which was
            // created on the UI thread along with the activity.
            m_handlerHidden.sendMessage(new Message());

            // Clears the references, so the next setHiddenTime finds nothing to cancel.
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

    private Handler m_handlerHidden = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Hides only the in-video control bar; showVideoCtrlBar brings it back.
            m_layoutVideoCtrl.setVisibility(View.GONE);
            return false;
        }
    });

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer readings are in m/s²: values[0] is the short axis and values[1] the long
        // axis. Held sideways, |x| is near 9.8 and passes 7, giving status 1. Held upright, y is
        // near 9.8 and passes 8, giving status 0. Flat or in between, neither test passes. The x
        // test wins when both pass.
        float x = event.values[0];
        float y = event.values[1];
        if (Math.abs(x) >= 7) {
            setSensorOrientation(1);
        } else if (y >= 8) {
            setSensorOrientation(0);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * s32Status;1:横向倾斜，0:竖直
     *
     */
    public void setSensorOrientation(int s32Status) {
        // Acts only with system auto-rotate on. When the pose and m_bIsEnterAndExit disagree, for
        // example tilted sideways while still in portrait, the request goes back to
        // SCREEN_ORIENTATION_SENSOR so the screen can follow the device; when they agree, nothing
        // is requested.
        if (Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            if (s32Status == 1 && !m_bIsEnterAndExit) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (s32Status == 0 && m_bIsEnterAndExit) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }

    }

    /**
     * Scheduled two seconds after a view is created; it repeats setShowBorder(false) and then
     * cancels itself so it cannot run again.
     */
    private class TaskStop extends TimerTask {
        @Override
        public void run() {
            m_realView.setShowBorder(false);
            if (m_taskStop != null){
                m_taskStop.cancel();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper handles results that match its request; anything else goes to the
        // default handling.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)){
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getPermissionsRequestCode() {
        // The request code PermissionHelper uses and matches results against.
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        // Storage is checked before screenshots; the microphone serves the push-to-talk button.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }
}
