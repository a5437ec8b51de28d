/*
 * Runs a door-access alarm screen that shows live video from six channels of one device, with
 * talkback, door opening and playback controls. The intent supplies the device id and door key.
 * onCreate seeds ShotScreenManage with one entry per channel, wires the buttons and requests
 * storage and audio permissions. Video views, fragments and the speaker are built in onResume or
 * on screen-on, and torn down in onStop or on screen-off; m_bIsCreateVideo and m_bIsStopped keep
 * these from running twice or rebuilding while stopped. Icon and visibility changes go through
 * m_handlerUI messages, so the timer thread can hide the control bar five seconds after each show.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.gaosi.ShotScreenManage;
import com.activity.gaosi.SingleShotScreen;
import com.activity.gaosi.Speaker;
import com.activity.gaosi.StructChInfo;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.AccessUtil;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.VideoBaseView;
import com.view.VideoView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements PermissionInterface so PermissionHelper can ask this activity which permissions to
 * request, which request code to use, and whom to notify of the result.
 */
public class MaSmartAccessAlarmVideoActivity extends MaBaseVideoActivity implements PermissionInterface {

    /**
     * Registered in registerReceiver from onCreate and unregistered in onDestroy, so it stays live
     * across onStop and can react to screen-on and screen-off while stopped.
     */
    private ReceiveBroadCast m_receiveBroadCast;
    private String m_strDevId;
    /**
     * Door key from IT_DATA_KEY, passed unchanged to reqDialOpenDoor when the open-door view is
     * tapped.
     */
    private String m_strDoorId;
    private FrameLayout m_flCtrl;
    private LinearLayout m_layoutVideoCtrl;
    private LinearLayout m_titleBar;
    private Button m_btnStop;
    private Button m_btnVideoAudio;
    private Button m_btnVideoPtz;
    private Button m_btnVideoRecord;
    private Button m_btnVideoScreen;
    private Button m_btnVideoStream;

    private PowerManager.WakeLock m_wakeLock;

    /**
     * True from createVideoAndTalk until destroyVideoAndTalk. It gates rebuilding in onResume and
     * on screen-on, teardown in onStop and on screen-off, and any use of m_speaker in the click
     * handler.
     */
    private boolean m_bIsCreateVideo;
    /**
     * Set in onStop and cleared in onResume, so a screen-on broadcast while the activity is not
     * visible does not rebuild video.
     */
    private boolean m_bIsStopped;
    private boolean m_bIsLandScape;
    /**
     * False while the single-channel fragment is shown. changeFragment flips it each time the
     * fragment is swapped.
     */
    private boolean m_bIsMultiMode;
    /**
     * Passed straight to ctrlAudio as its close flag by the audio button, so a tap closes audio
     * when it is open and opens it when it is closed.
     */
    private boolean m_bIsOpenAudio;
    private boolean m_bIsOpenPtz;
    /**
     * Reset to true in createVideoView; changeVideoStream reads it to pick the stream for the next
     * switch and then flips it.
     */
    private boolean m_bIsSmooth;

    private VideoBaseView[] m_arrayVideoView;
    /**
     * Index of the selected channel, in 0 to m_s32Chs-1. It indexes both m_arrayVideoView and the
     * ShotScreenManage entries. Taps, m_handlerCh, changeFragment and setSelectCh all write it.
     */
    private int m_s32ChSelect;
    /**
     * Set to 6 in onCreate. It sizes both the video view array and the ShotScreenManage entries,
     * so the two stay index-aligned.
     */
    private int m_s32Chs;

    private MaRealMultiFragment m_realMultiFragment;
    private MaRealSingleFragment m_realSingleFragment;

    /**
     * What-codes for m_handlerUI. Funnelling icon and visibility changes through that handler lets
     * HiddenTask, which runs on the timer thread, hide the bar on the thread that owns the views.
     */
    private final int VIDEO_PLAY_SHOW = 0x01;
    private final int VIDEO_STOP_SHOW = 0x02;

    private final int VIDEO_VOICE_OPEN_SHOW = 0x03;
    private final int VIDEO_VOICE_CLOSE_SHOW = 0x04;

    private final int VIDEO_CTRL_BAR_HIDDEN = 0x05;//child thread
    private final int VIDEO_CTRL_BAR_SHOW = 0x06;//main thread

    private final int VIDEO_PTZ_START = 0x07;
    private final int VIDEO_PTZ_STOP = 0x08;
    /**
     * Together with m_timer, holds the single pending auto-hide. setHiddenTime replaces both, and
     * HiddenTask clears both after it fires.
     */
    private HiddenTask m_task;
    private Timer m_timer;
    /**
     * Given to every SingleShotScreen in initShotScreen. Its callback does nothing with messages
     * and returns false.
     */
    private Handler m_handlerVideo = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }});

    /**
     * Time and channel of the first tap of a possible double tap, read and written by
     * onDoublePressed.
     */
    private long m_tapPressedTime;
    private int m_s32TapChannel;

    private FrameLayout m_flTalkback;
    private TextView tvAnswer;
    /**
     * Replaced by a new Speaker on each createTalkBack. The answer button points it at the
     * selected channel's network info before playing.
     */
    private Speaker m_speaker;

    private PermissionHelper m_permissionHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        // Keeps the screen on while this window is visible; onConfigurationChanged sets the same
        // flag again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Follows the sensor for orientation only when system auto-rotate is on (setting value 1).
        // Otherwise the requested orientation is left as it is.
        int value= Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,0);
        if(value==1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Bright screen wake lock tagged with the class name. onResume acquires it if not held and
        // onStop releases it if held.
        m_wakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());

        setContentView(R.layout.activity_ma_smart_access_alarm_video);

        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_strDoorId = intent.getStringExtra("IT_DATA_KEY");
        // The channel count must be set before initShotScreen, whose loop runs on it.
        m_s32Chs = 6;

        setTitle(m_strDevId);
        setBackButton();

        // Must come after reading the intent, because each entry's network info takes m_strDevId.
        initShotScreen();

        m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
        m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);

        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_hangup, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_open_door, m_onClickListener);
        tvAnswer = (TextView) ViewUtil.setViewListener(this, R.id.tv_answer, m_onClickListener);

        // Starts with the audio icon closed and the control bar shown, which also arms the
        // five-second auto-hide.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);

        registerReceiver();

        m_permissionHelper = new PermissionHelper(this, this);
        // Grant results come back through onRequestPermissionsResult, which hands them to this
        // helper first.
        m_permissionHelper.requestPermissions();
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While the video views are torn down (after onStop or screen-off) the array is null,
            // so every button is ignored, including hang up and open door.
            if (null == m_arrayVideoView || m_arrayVideoView.length == 0) {
                return;
            }

            switch (view.getId()) {
                case R.id.iv_close:
                    m_flTalkback.setVisibility(View.INVISIBLE);
                    tvAnswer.setVisibility(View.VISIBLE);
                    // The speaker only exists once video has been created. Closing talkback stops
                    // the speaker and mutes the selected stream; answering does the reverse.
                    if (m_bIsCreateVideo) {
                        m_speaker.stop();
                        ctrlAudio(true);
                    }
                    break;
                case R.id.tv_answer:
                    m_flTalkback.setVisibility(View.VISIBLE);
                    tvAnswer.setVisibility(View.GONE);
                    if (m_bIsCreateVideo) {
                        // Points the speaker at the network info of the selected channel's entry,
                        // built in initShotScreen with the same 0-based channel index.
                        m_speaker.setNetInfo(ShotScreenManage.getSingleton().get(m_s32ChSelect).getChInfo().getNetInfo());
                        m_speaker.play();
                        ctrlAudio(false);
                    }
                    break;
                case R.id.tv_hangup:
                    finish();
                    break;
                case R.id.tv_open_door:
                    // The device's reply arrives as a message on m_handlerCtrl, which shows the
                    // result toast.
                    AccessUtil.getSingleton().reqDialOpenDoor(m_handlerCtrl, m_strDoorId);
                    break;
                case R.id.btn_full_screen:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Chooses the direction from m_bIsLandScape, which onConfigurationChanged and
                    // createVideoView keep in sync with the real orientation.
                    if (m_bIsLandScape) {
                        exitFullScreen();
                        return;
                    } else {
                        enterFullScreen();
                        return;
                    }
                case R.id.btn_stop:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Toggles play on the selected view and updates the icon at once; the
                    // VideoBaseView play-state broadcast also updates it later.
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
                        // Audio is only toggled while the selected channel is playing; otherwise
                        // the tap just re-shows the bar.
                        ctrlAudio(m_bIsOpenAudio);
                    }
                    break;
                case R.id.btn_ptz:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsOpenPtz) {
                        closePtz();
                    } else {
                        openPtz();
                    }
                    // Flips the flag at once. The VIDEO_PTZ_START or VIDEO_PTZ_STOP message queued
                    // by openPtz or closePtz sets the same value again when handled.
                    m_bIsOpenPtz = !m_bIsOpenPtz;
                    break;
                case R.id.btn_screenshot:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].shotScreen();

                        FileUtil.getImage();
                    }
                    break;
                case R.id.btn_record:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        // Recording toggles only while playing; the button background and toast
                        // match the new recording state.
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
                case R.id.tv_video_stream:
                    // Unlike the other controls, this neither checks isPlay nor re-shows the
                    // control bar.
                    changeVideoStream();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Alternates the selected view between startRealPlayMain and startRealPlay. The first tap
     * after createVideoView, when m_bIsSmooth is true, calls startRealPlayMain and sets the
     * video_standard label.
     */
    private void changeVideoStream() {
        if (m_bIsSmooth) {
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_bIsSmooth = !m_bIsSmooth;
    }

    @Override
    public void ctrlAudio(boolean bIsCloseAudio) {
        if (bIsCloseAudio) {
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
     * Clears the shared ShotScreenManage and adds one entry per channel, keyed CH1 to CH6 while
     * holding channel numbers 0 to 5. For example key CH3 holds channel 2, and get(m_s32ChSelect)
     * is called with that 0-based index.
     */
    private void initShotScreen() {
        ShotScreenManage.getSingleton().clear();
        for (int i = 0; i < m_s32Chs; ++i) {
            String strKey = "CH" + (i + 1);

            SingleShotScreen singleShotScreen = new SingleShotScreen();
            StructNetInfo structNetInfo = new StructNetInfo();
            structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
            structNetInfo.setName(MaApplication.getAccount());
            structNetInfo.setId(m_strDevId);
            structNetInfo.setCh(i);
            StructChInfo structChInfo = new StructChInfo();
            structChInfo.setNetInfo(structNetInfo);
            structChInfo.setStatus("1");
            structChInfo.setName(strKey);
            singleShotScreen.setChInfo(structChInfo);
            singleShotScreen.setHandler(m_handlerVideo);
            singleShotScreen.setStatus("1");

            ShotScreenManage.getSingleton().add(strKey, singleShotScreen);

            // Sets the same device id on every pass of the loop.
            NetManage.getSingleton().setDeviceId(m_strDevId);
        }
    }

    /**
     * Handles the open-door reply as JSON with a response object holding ret. ret 0 shows the
     * success string, -1 a fixed literal message, and any other value the failure string. An empty
     * result shows nothing, and parse errors are printed and swallowed.
     */
    private Handler m_handlerCtrl = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The cast expects msg.obj to be a String.
            String strResult = (String) msg.obj;
            LogUtil.e("handleMessage result:" + strResult);
            // 4661: reply to the open-door request
            if (msg.what == MsgDefined.CMD_JSON) {
                if (!TextUtils.isEmpty(strResult)) {

                    try {
                        JSONObject jsonObject = new JSONObject(strResult);
                        JSONObject jsonObjectRes = jsonObject.getJSONObject("response");

                        int s32Result = jsonObjectRes.getInt("ret");
                        switch (s32Result) {
                            case 0:
                                ToastUtil.showTips(R.string.all_ctrl_success);
                                break;
                            case -1:
                                ToastUtil.showTips("您没有开门权限");
                                break;
                            default:
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                                break;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            return false;
        }
    });

    /**
     * Receives a channel index as msg.what. In multi mode it highlights that cell; in single mode
     * it shows the bar and pages to the channel. Then it resets the audio and play icons to their
     * closed and stopped look.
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


    /**
     * Runs on the looper of the thread that built the activity, so timer-thread messages reach the
     * views safely.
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
                    // Every show restarts the hide timer, so the bar disappears 5000 ms after the
                    // last control interaction.
                    setHiddenTime(5000);
                    break;
                case VIDEO_PTZ_START:
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
                    // The PTZ messages also write m_bIsOpenPtz, so the flag matches the icon when
                    // they are handled.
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

    /**
     * m_bIsMultiMode here names the mode being left: from multi it shows the single fragment, and
     * from single it closes PTZ, shows the grid, stops it and hides the bar. The flag is flipped
     * before the queued m_handlerCh message runs, so that handler sees the new mode when it
     * selects the tapped channel.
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
            m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        }

        m_s32ChSelect = m_s32TapChannel;
        m_handlerCh.sendEmptyMessage(m_s32ChSelect);

        m_bIsMultiMode = !m_bIsMultiMode;
    }

    /**
     * Turns off both PTZ control and its enable flag on the single fragment, then queues the icon
     * and flag update.
     */
    private void closePtz() {
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    private  void openPtz() {
        m_realSingleFragment.setPtzCtrl(true);
        m_realSingleFragment.setPtzCtrlEn(true);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_START);
    }

    /**
     * Back with repeat count 0 leaves full screen when landscape and finishes otherwise. False is
     * returned for every key.
     */
    public boolean onKeyDown(int s32keyCode, KeyEvent e) {
        switch (s32keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (e.getRepeatCount() == 0) {
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        finish();
                    }
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Listens for the VideoBaseView play-state broadcast and for screen on and off.
     */
    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{VideoBaseView.BROADCAST_FLAG, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}, m_receiveBroadCast);
    }

    /**
     * Screen off tears down video and talkback, and screen on rebuilds them unless the activity is
     * stopped. The stream play state broadcast from VideoBaseView keeps the play/stop icon in sync.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String msgName = intent.getAction();
            if (msgName.equals(Intent.ACTION_SCREEN_ON)) {
                if (!m_bIsCreateVideo && !m_bIsStopped) {
                    createVideoAndTalk();
                }
            } else if (msgName.equals(Intent.ACTION_SCREEN_OFF)) {
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            } else if (msgName.equals(VideoBaseView.BROADCAST_FLAG)) {
                boolean bIsRealPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (bIsRealPlay) {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }

            }
        }
    }

    /**
     * Builds the views before the speaker, and sets the flag only after both exist.
     */
    private void createVideoAndTalk() {
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    private void destroyVideoAndTalk() {
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    /**
     * Clearing m_bIsStopped before building lets later screen-on broadcasts rebuild the video
     * again.
     */
    protected void onResume() {
        super.onResume();
        if (m_wakeLock != null) {
            if (!m_wakeLock.isHeld()) {
                m_wakeLock.acquire();
            }
        }

        m_bIsStopped = false;
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    /**
     * Tears down video and talkback before super.onStop, and marks the activity stopped so a
     * screen-on broadcast will not rebuild them.
     */
    protected void onStop() {
        if (m_wakeLock != null) {
            if (m_wakeLock.isHeld()) {
                m_wakeLock.release();
            }
        }

        m_bIsStopped = true;
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    /**
     * The receiver is only null if onCreate never reached registerReceiver.
     */
    protected void onDestroy() {
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    /**
     * Landscape hides the control frame and title bar and adds the full-screen window flag;
     * portrait restores them. It then re-applies sensor orientation if auto-rotate is on, clears
     * FLAG_LAYOUT_NO_LIMITS and sets keep-screen-on again before calling super.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_flCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
            hideBar();

        } else {
            m_bIsLandScape = false;
            m_flCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
            showBar();
        }
        int value= Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,0);
        if(value==1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Adds FLAG_FULLSCREEN to the current window attributes; showBar removes only that flag and
     * leaves the others as they are.
     */
    private void hideBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private void showBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    /**
     * Creates fresh views and fragments on every call, resets PTZ and stream state, and starts in
     * single mode.
     */
    private void createVideoView() {
        m_bIsOpenPtz = false;
        m_bIsSmooth = true;
        m_arrayVideoView = new VideoBaseView[m_s32Chs];

        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();

        for (int i = 0; i < m_s32Chs; ++i) {
            m_arrayVideoView[i] = new VideoView(this);
            StructNetInfo structNetInfo = new StructNetInfo();
            structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
            structNetInfo.setName(MaApplication.getAccount());
            structNetInfo.setType(5);
            structNetInfo.setId(m_strDevId);
            structNetInfo.setCh(i);
            m_arrayVideoView[i].setNetInfo(structNetInfo);
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
            // Each view reports clicks with its own index i as s32Id.
            m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                @Override
                public void setOnClick(int s32Num, int s32Id) {
                    // 1: single click on a video view
                    if (s32Num == VideoBaseView.CMD_PLAY_CLICK) {
                        // A second tap on the same channel soon enough swaps fragments. Otherwise
                        // the tap selects the channel in the current mode.
                        if (onDoublePressed(s32Id)) {
                            changeFragment();
                        } else {
                            if (m_bIsMultiMode) {
                                m_realMultiFragment.setSelect(s32Id);
                            } else {
                                m_realSingleFragment.playRealView(s32Id);
                                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            }

                            m_s32ChSelect = s32Id;
                        }
                    }
                }
            }, i);
        }

        // The single fragment is shown first, matching m_bIsMultiMode set to false below.
        m_realSingleFragment.setReal(m_arrayVideoView);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
        m_bIsMultiMode = false;


        // Reads the current orientation, because a rebuild can happen while already in landscape.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        } else {
            m_bIsLandScape = true;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        }
    }

    /**
     * Stops any playing views, destroys each one and nulls the array. The null array is what makes
     * the click listener ignore input until the next createVideoView.
     */
    private void destroyVideoView() {
        if (m_s32Chs > 0 && m_arrayVideoView != null) {
            for (int i = 0; i < m_s32Chs; ++i) {
                if (m_arrayVideoView[i] != null && m_arrayVideoView[i].isPlay()) {
                    m_arrayVideoView[i].stopPlayReal();
                }
            }

            if (m_arrayVideoView != null) {
                for (int i = 0; i < m_s32Chs; ++i) {
                    if (m_arrayVideoView[i] != null) {
                        m_arrayVideoView[i].destroy();
                    }
                    m_arrayVideoView[i] = null;
                }
                m_arrayVideoView = null;
            }
        }
    }

    /**
     * Plays at once only if the talkback panel was still visible when the video was torn down.
     */
    private void createTalkBack() {
        m_speaker = new Speaker(this);
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_speaker.play();
        }
    }

    /**
     * Stops and destroys the speaker but keeps the reference; createTalkBack replaces it.
     */
    private void destroyTalkBack() {
        if (m_speaker != null) {
            m_speaker.stop();
            m_speaker.destroy();
        }
    }

    /**
     * A tap more than 500 ms after the recorded one starts a new pair and returns false. A tap
     * within 500 ms returns true only on the same channel. Example: channel 2 tapped at t=1000 is
     * recorded; another tap on channel 2 at t=1300 returns true; one at t=1600 becomes a new first
     * tap. A true result does not reset the time.
     */
    public boolean onDoublePressed(int s32Num) {
        long PRESS_TAP_TIME = 500;
        long PRESS_DOUBLE_TIME = 800;
        if (System.currentTimeMillis() > (m_tapPressedTime + PRESS_TAP_TIME)) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32TapChannel = s32Num;
            return false;
        } else if (System.currentTimeMillis() > (m_tapPressedTime + PRESS_DOUBLE_TIME)) {
            return false;
        } else if (m_s32TapChannel != s32Num) {
            return false;
        }

        return true;
    }

    /**
     * Cancels any pending task and its timer, then schedules one new task on a daemon timer, so
     * only the latest show's countdown hides the bar.
     */
    private void setHiddenTime(int s32Time) {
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
        m_timer.schedule(m_task, s32Time);
    }

    /**
     * Runs on the timer thread, so it only posts the hide message, then cancels and clears the
     * shared task and timer fields.
     */
    private class HiddenTask extends TimerTask {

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

    @Override
    public void setSelectCh(int s32Ch) {
        m_s32ChSelect = s32Ch;
    }

    @Override
    public boolean isOpenAudio() {
        return m_bIsOpenAudio;
    }

    @Override
    public int getVideoChs() {
        return m_s32Chs;
    }

    @Override
    public String getDevName() {
        return m_strDevId;
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }

    @Override
    public long getDevType() {
        return 0;
    }

    @Override
    public void setDevPrivacy(boolean isPrivate) {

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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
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
