/*
 * Shows live video for one device across one or more channels and wraps it with a control bar,
 * two-way talk and full-screen switching. Video views and the talk session are built together in
 * createVideoAndTalk and torn down together in destroyVideoAndTalk, driven by onStart/onStop and
 * by screen on/off broadcasts, and skipped entirely while the host activity reports privacy mode.
 * Only one child fragment fills the video area at a time: the single view or the multi view. A
 * double tap on a channel swaps between them. Button clicks act on the channel at m_s32ChSelect,
 * then post message codes to m_handlerUI, which updates icons and the PTZ/zoom flags on the main
 * thread. A timer hides the control bar five seconds after it is last shown.
 */
package com.quarevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.util.Timer;
import java.util.TimerTask;

public class MaHomeRealFragment extends MaBaseFragment {

    /**
     * Both child fragments are created anew on every createVideoView, so they only exist while the
     * video is created; closePtz and closeZoom dereference the single fragment and need it.
     */
    private MaRealSingleFragment m_realSingleFragment;
    private MaRealMultiFragment m_realMultiFragment;

    private View m_view;

    /**
     * True while the multi-channel fragment fills the video area; only changeFragment flips it,
     * and createVideoView resets it to false.
     */
    private boolean m_bIsMultiMode;
    /**
     * Guards against building or tearing down the views and talk session twice; set only at the
     * end of createVideoAndTalk and cleared at the end of destroyVideoAndTalk.
     */
    private boolean m_bIsCreateVideo;
    /**
     * Lets the screen-on broadcast rebuild the video only between onStart and onStop, so a screen
     * wake while the fragment is stopped does nothing.
     */
    private boolean m_bIsStarted;

    /**
     * Created in onCreateView, acquired in onResume and released in onPause, so the screen is held
     * bright only while the fragment is resumed.
     */
    private PowerManager.WakeLock m_wakeLock;
    private ReceiveBroadCast m_receiveBroadCast;

    private FrameLayout m_flTalkback;//对讲
    private TalkBack m_talkBack;

    private FrameLayout m_flVoice;//音频模式显示

    private LinearLayout m_layoutVideoCtrl;//视频各种功能显示界面
    private Button m_btnStop;
    private Button m_btnVideoAudio;
    private Button m_btnVideoPtz;
    private Button m_btnVideoZoom;
    private Button m_btnVideoRecord;
    private Button m_btnVideoScreen;
    private Button m_btnVideoStream;
    private Button m_btnCtrlOpenAudio;
    /**
     * One view per channel, indexed by channel number; null whenever the video is not created,
     * which makes every button click a no-op.
     */
    private VideoBaseView[] m_arrayVideoView;

    /**
     * Index into m_arrayVideoView of the channel the buttons act on; it is set from the Id a video
     * view reports on click, so it stays within the array built for getVideoChs channels.
     */
    private int m_s32ChSelect;

    /**
     * m_timer and m_task always hold at most one pending hide of the control bar; setHiddenTime
     * replaces both together.
     */
    private Timer m_timer;
    private HiddenTask m_task;

    private MaBaseVideoActivity m_videoActivity;

    /**
     * Message codes for m_handlerUI; each one picks a switch branch in its callback, so values
     * must stay distinct.
     */
    private final int VIDEO_PLAY_SHOW    = 1;
    private final int VIDEO_STOP_SHOW    = 2;
    private final int VIDEO_VOICE_OPEN_SHOW  = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW  = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN   = 5;
    private final int VIDEO_CTRL_BAR_SHOW     = 6;
    private final int VIDEO_PTZ_START         = 7;
    private final int VIDEO_PTZ_STOP          = 8;
    private final int VIDEO_ZOOM_START        = 9;
    private final int VIDEO_ZOOM_STOP         = 10;

    /**
     * These two flags change only when m_handlerUI processes a PTZ or ZOOM start/stop message, so
     * right after openPtz or closePtz they still hold the old value until the queue runs.
     */
    private boolean m_bIsOpenPtz;//是否在云台控制状态
    private boolean m_bIsOpenZoom;//是否在放大控制状态

    private TalkBackDialog m_dialogTalkBack;
    private SlipButton m_slipDuplex;

    /**
     * Time of the last tap that started a double-tap window; see onDoublePressed.
     */
    private long m_tapPressedTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every other method dereferences m_videoActivity without a null check, so the host
        // activity must be a MaBaseVideoActivity.
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PowerManager pm = (PowerManager) m_videoActivity.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held;
        // ON_AFTER_RELEASE restarts the user activity timer on release, so the screen does not go
        // dark the instant the fragment pauses.
        m_wakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE),
                getClass().getSimpleName());

        m_view = inflater.inflate(R.layout.fragment_ma_home_real, container, false);

        m_flTalkback = m_view.findViewById(R.id.fl_talkback);
        m_flVoice    = m_view.findViewById(R.id.fl_voice);

        m_layoutVideoCtrl = m_view.findViewById(R.id.layout_video_ctrl);
        m_btnStop = ButtonUtil.setButtonListener(m_view, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio  = ButtonUtil.setButtonListener(m_view, R.id.btn_audio, m_onClickListener);
        m_btnVideoPtz    = ButtonUtil.setButtonListener(m_view, R.id.btn_ptz, m_onClickListener);
        m_btnVideoZoom   = ButtonUtil.setButtonListener(m_view, R.id.btn_zoom, m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(m_view, R.id.btn_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(m_view, R.id.tv_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(m_view, R.id.btn_screenshot, m_onClickListener);//截屏
        m_btnVideoScreen = ButtonUtil.setButtonListener(m_view, R.id.btn_full_screen, m_onClickListener);

        ViewUtil.setViewListener(m_view,R.id.iv_close, m_onClickListener);

        m_dialogTalkBack = new TalkBackDialog(m_videoActivity);
        LinearLayout layout_talkback = m_view.findViewById(R.id.layout_talkback);
        layout_talkback.setOnClickListener(m_onClickListener);
        layout_talkback.setOnTouchListener(new View.OnTouchListener() {//长按对讲
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In full-duplex mode the hold-to-talk gesture is ignored; returning false in
                // every branch lets the layout's click listener still receive the tap.
                if (m_slipDuplex.isSelect()) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing calls setSilent(true) on the talk session and shows the dialog;
                        // releasing reverses both. The m_bIsCreateVideo check skips the session
                        // while it is torn down.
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
                }
                return false;
            }
        });

        m_slipDuplex = m_view.findViewById(R.id.iv_duplex);
        // Starts with full duplex off so the hold-to-talk gesture above is active by default.
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {//全双工按钮
            @Override
            public void OnChanged(View v, boolean flag) {
                // Forwards the switch state straight to the talk session; this runs only while a
                // session exists.
                m_talkBack.setFullDuplex(flag);
            }
        });
        ButtonUtil.setButtonListener(m_view, R.id.btn_talkback, m_onClickListener);//打开对讲

        m_btnCtrlOpenAudio = ButtonUtil.setButtonListener(m_view, R.id.btn_ctrl_audio, m_onClickListener);//打开关闭音频
        // Registered once per view creation and unregistered in onDestroy through the activity.
        registerReceiver();

        return m_view;
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        // The video-view action reports play state changes; the screen actions let the fragment
        // drop streams when the screen turns off and rebuild them when it turns on.
        String[] broadcastArray = { VideoBaseView.BROADCAST_FLAG,
                Intent.ACTION_SCREEN_OFF,Intent.ACTION_SCREEN_ON};
        BroadcastReceiverUtil.initBroadcastReceiver(m_videoActivity,broadcastArray, m_receiveBroadCast);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isHeld checks keep acquire and release paired, because onResume and onPause can repeat
        // across a single view lifetime.
        if ((m_wakeLock != null) && (!m_wakeLock.isHeld())) {
            m_wakeLock.acquire();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        m_bIsStarted = true;
        // In privacy mode no video is built; instead a tip is shown now and on every tap of the
        // video area.
        if (m_videoActivity.isDevPrivacy()) {
            ToastUtil.showTips(R.string.setting_privacy_function_on);
            m_view.findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                }
            });
        } else if (!m_bIsCreateVideo) {
            // The m_bIsCreateVideo check avoids a second build if the screen-on receiver already
            // created the video.
            createVideoAndTalk();
        }
    }

    @Override
    public void onStop() {
        // The video is torn down in onStop so streams stop when the fragment is hidden, even if
        // privacy was switched on since it was created.
        m_bIsStarted = false;
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if ((m_wakeLock != null && (m_wakeLock.isHeld()))) {
            m_wakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver field is set in onCreateView, so this only skips unregistering when the
        // view was never created.
        if (m_receiveBroadCast != null) {
            m_videoActivity.unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Rebuilds only while the fragment is started and privacy is off; screen-off tears
                // down only outside privacy mode, since in that mode the video was never built.
                if (!m_bIsCreateVideo && !m_videoActivity.isDevPrivacy() && m_bIsStarted) {
                    createVideoAndTalk();
                }
            } else if(Intent.ACTION_SCREEN_OFF.equals(action)){
                if (m_bIsCreateVideo && !m_videoActivity.isDevPrivacy()) {
                    destroyVideoAndTalk();
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(action)) {
                // A missing DATA_VIDEO_PLAY extra counts as false and shows the stopped icon.
                if (intent.getBooleanExtra("DATA_VIDEO_PLAY",false)) {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

    private void createVideoAndTalk() {
        // The views are created before the talk session, and the flag is set last, so click
        // handlers that check it see fully built objects.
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
     * Only changes this fragment's own widgets; the full-screen click pairs it with the activity's
     * own exitFullScreen or enterFullScreen.
     */
    public void exitFullScreen() {
        m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        m_flVoice.setVisibility(View.VISIBLE);
    }

    public void enterFullScreen() {
        m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        m_flVoice.setVisibility(View.GONE);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every button, including the talk-back ones, does nothing before the video is
            // created, after it is destroyed, or in privacy mode.
            if ((m_arrayVideoView == null) ||
                    (m_arrayVideoView.length == 0) ||
                    (m_videoActivity.isDevPrivacy())) return;
            int id = view.getId();
            switch (id) {
                case R.id.iv_close:
                    m_talkBack.stop();
                    closeTalkBackView();
                    break;
                case R.id.btn_stop:
                    // Most buttons first show the control bar, which refreshes its icons and
                    // restarts the five-second hide timer.
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Toggles the selected channel: stop if playing, otherwise start a real-time
                    // stream, then update the play/stop icon directly.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                        m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRealPlay();
                        m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;
                case R.id.tv_video_stream:
                    changeVideoStream();
                    break;
                case R.id.btn_ctrl_audio:
                case R.id.btn_audio:
                    // Both audio buttons toggle the same state. btn_audio also shows the control
                    // bar and acts only while the channel plays; btn_ctrl_audio toggles
                    // regardless. Each then sets its icon from the channel's new audio state.
                    if (id == R.id.btn_audio) {
                        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                        if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                            ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                            m_btnCtrlOpenAudio.setBackgroundResource(m_arrayVideoView[m_s32ChSelect].isAudio()?
                                    R.drawable.replay_open_audio : R.drawable.replay_close_audio);
                        }
                    } else {
                        ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                        m_btnCtrlOpenAudio.setBackgroundResource(m_arrayVideoView[m_s32ChSelect].isAudio()?
                                R.drawable.replay_open_audio : R.drawable.replay_close_audio);
                    }
                    break;
                case R.id.btn_ptz:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // PTZ and zoom are kept mutually exclusive: opening one first closes the
                    // other.
                    if (m_bIsOpenZoom) {//如果放大是打开的，则关闭
                        closeZoom();
                    }
                    if (m_bIsOpenPtz) {
                        closePtz();
                    } else {
                        openPtz();
                    }
                    break;
                case R.id.btn_zoom:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsOpenPtz) {//如果云台是打开的，则关闭
                        closePtz();
                    }
                    if (m_bIsOpenZoom) {
                        closeZoom();
                    } else {
                        openZoom();
                    }
                    break;
                case R.id.btn_full_screen:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // The activity's orientation decides the direction; both the activity and this
                    // fragment are switched so the icon and voice frame match.
                    if (m_videoActivity.isLandScape()) {
                        m_videoActivity.exitFullScreen();
                        exitFullScreen();
                    } else {
                        m_videoActivity.enterFullScreen();
                        enterFullScreen();
                    }
                    break;
                case R.id.btn_record:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Recording is only toggled while the channel plays; the record icon and a tip
                    // reflect the new state.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        if (!m_arrayVideoView[m_s32ChSelect].isRecord()) {//开始录像
                            m_arrayVideoView[m_s32ChSelect].startRecord();
                            m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record_stop);
                            ToastUtil.showTips(R.string.video_start_replay_local);
                        } else {
                            m_arrayVideoView[m_s32ChSelect].stopRecord();
                            m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record);
                            ToastUtil.showTips(R.string.video_take_video_finish);
                        }
                    }
                    break;
                case R.id.btn_screenshot:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].shotScreen();
                        FileUtil.getImage();
                    }
                    break;
                case R.id.btn_talkback:
                    m_flTalkback.setVisibility(View.VISIBLE);
                    // The panel is shown even without a session; playback starts only when one
                    // exists.
                    if (m_talkBack != null) {
                        m_talkBack.play();
                    }
                    break;
            }
        }
    };

    /**
     * Takes the current audio state and inverts it: true closes the audio, false opens it, then
     * posts the matching icon message.
     */
    private void ctrlAudio(boolean bIsOpenAudio) {
        if (bIsOpenAudio) {//关闭
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {//打开
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    private void changeVideoStream() {
        // stream mode 1 is the smooth (sub) stream
        if (m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == VideoBaseView.CMD_VIDEO_STREAM_LD) {
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
    }

    private void changeFragment() {
        // Flips between the single and multi fragment. The new fragment gets the shared view array
        // and the selected channel right after its transaction is committed;
        // commitAllowingStateLoss allows the swap even after the activity saved its state.
        if (m_bIsMultiMode) {
            m_videoActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
            m_realSingleFragment.setReal(m_arrayVideoView);
            m_realSingleFragment.setCurrentPage(m_s32ChSelect);
        } else {
            // PTZ and zoom exist only in single view, so both are switched off before entering the
            // multi view.
            if (m_bIsOpenPtz) {
                closePtz();
            }
            if (m_bIsOpenZoom) {
                closeZoom();
            }
            m_videoActivity.getSupportFragmentManager()
                    .beginTransaction().replace(R.id.layout_video, m_realMultiFragment).commitAllowingStateLoss();
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
            m_realMultiFragment.setSelect(m_s32ChSelect);
        }
        m_bIsMultiMode = !m_bIsMultiMode;
    }

    //关闭云台控制
    private void closePtz() {
        // Disables PTZ on the single fragment immediately; m_bIsOpenPtz and the icon follow when
        // m_handlerUI processes VIDEO_PTZ_STOP.
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    private void openPtz() {
        // Same pattern as closePtz in reverse: the fragment is enabled now, the flag and icon are
        // updated through VIDEO_PTZ_START.
        m_realSingleFragment.setPtzCtrl(true);
        m_realSingleFragment.setPtzCtrlEn(true);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_START);
    }

    private void closeZoom() {
        // Turns zoom off on the single fragment now; m_bIsOpenZoom and the icon follow through
        // VIDEO_ZOOM_STOP.
        m_realSingleFragment.setZoomCtrl(false);
        m_realSingleFragment.setZoomCtrlEn(false);
        m_handlerUI.sendEmptyMessage(VIDEO_ZOOM_STOP);
    }

    private void openZoom() {
        // Turns zoom on in the single fragment; the flag and icon follow through VIDEO_ZOOM_START.
        m_realSingleFragment.setZoomCtrl(true);
        m_realSingleFragment.setZoomCtrlEn(true);
        m_handlerUI.sendEmptyMessage(VIDEO_ZOOM_START);
    }

    private void createVideoView() {
        // The array length is taken from getVideoChs; destroyVideoView loops to the same count, so
        // the count must not change while the video exists.
        m_arrayVideoView = new VideoBaseView[m_videoActivity.getVideoChs()];
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment  = new MaRealMultiFragment();

        for (int i = 0; i < m_videoActivity.getVideoChs(); i++) {
            // connection mode 45 uses the extended video view
            if (SharedPreferencesUtil.getConnectionMode(m_videoActivity.getDevId()) == 45) {
                m_arrayVideoView[i] = new VideoViewEx(m_videoActivity);
            } else {
                m_arrayVideoView[i] = new VideoView(m_videoActivity);
            }
            // Each channel gets its own StructNetInfo carrying the same server, account and device
            // id but its own channel number.
            StructNetInfo netInfo = new StructNetInfo();
            netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            netInfo.setPort(SharedPreferencesUtil.getRegPort());
            netInfo.setName(MaApplication.getAccount());
            String p2pId = m_videoActivity.getP2pId();
            // The P2P id is attached, and the device is registered with NetManageAll, only when
            // P2P is enabled and the activity has a non-empty id; otherwise only NetManage is set
            // on the view.
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(p2pId)) {
                NetManageAll.getSingleton().addDevice(p2pId, m_videoActivity.getP2pUserPwd());
                netInfo.setDid(p2pId);
            }
            /* 连接方式设置 */
            netInfo.setType(SharedPreferencesUtil.getConnectionMode(m_videoActivity.getDevId()));
            netInfo.setId(m_videoActivity.getDevId());
            netInfo.setCh(i);
            m_arrayVideoView[i].setNetInfo(netInfo);
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(p2pId)) {
                m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }
            m_arrayVideoView[i].setOnVideoClickListener(
                    new VideoBaseView.OnVideoClickListener() {
                        @Override
                        public void setOnClick(int s32Typ, int Id) {
                            // A tap either toggles single/multi view on a double tap, or selects
                            // the tapped channel, shows it, and shows the control bar.
                            if (m_videoActivity.isDevPrivacy()) return;
                            if (s32Typ == VideoBaseView.CMD_PLAY_CLICK) {
                                if (onDoublePressed(Id)) {
                                    changeFragment();
                                } else {
                                    if (m_bIsMultiMode) {
                                        m_realMultiFragment.setSelect(Id);
                                    } else {
                                        m_realSingleFragment.playRealView(Id);
                                    }
                                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                                    m_s32ChSelect = Id;
                                }
                            }
                        }
                    }, i);
        }
        // The single fragment must hold the views before closePtz and closeZoom below call into
        // it.
        m_realSingleFragment.setReal(m_arrayVideoView);
        // Resets the UI for a fresh session: audio icon closed, control bar hidden, PTZ and zoom
        // off.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        closePtz();
        closeZoom();

        m_videoActivity.getSupportFragmentManager()
                .beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
        m_bIsMultiMode = false;
        // Synchronizes the activity's landscape flag and the full-screen icon with the current
        // orientation, so a build that happens while in landscape starts in full-screen state.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_videoActivity.setLandScapeEn(false);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        } else {
            m_videoActivity.setLandScapeEn(true);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);

        }
    }

    private void destroyVideoView() {
        // Stops every playing stream first, then destroys each view in a second pass; slots are
        // nulled and the array is dropped so the click guard sees no video.
        if (m_videoActivity.getVideoChs() > 0 && m_arrayVideoView != null) {
            for(int i = 0; i < m_videoActivity.getVideoChs(); i++) {
                if (m_arrayVideoView[i] != null && m_arrayVideoView[i].isPlay()) {
                    m_arrayVideoView[i].stopPlayReal();
                }
            }
            if (m_arrayVideoView != null) {
                for(int i = 0; i < m_videoActivity.getVideoChs(); i++) {
                    if (m_arrayVideoView[i] != null) {
                        m_arrayVideoView[i].destroy();
                    }
                    m_arrayVideoView[i] = null;
                }
                m_arrayVideoView = null;
            }
        }
    }

    private void createTalkBack() {
        // Built with the same server, account and device id as the video views, but with no
        // channel.
        m_talkBack = new TalkBack(5);
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        netInfo.setId(m_videoActivity.getDevId());
        m_talkBack.setNetInfo(netInfo);
        // Only plays right away if the talk panel is already visible; otherwise btn_talkback
        // starts it.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    private void destroyTalkBack() {
        // The panel is closed first so the duplex switch resets before the session is stopped and
        // released.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            closeTalkBackView();
        }
        if (m_talkBack != null) {
            m_talkBack.stop();
            m_talkBack.destroy();
            m_talkBack = null;
        }
    }

    private void closeTalkBackView() {
        // Hiding the panel also resets the duplex switch, so the next session starts in
        // hold-to-talk mode.
        m_flTalkback.setVisibility(View.GONE);
        m_slipDuplex.setSelect(false);
    }

    //监听连续加次操作
    public boolean onDoublePressed(int s32Num) {
        // A tap more than 500 ms after the recorded time starts a new window and returns false. A
        // later tap inside the window returns true only on the same channel. Example: tap channel
        // 2 at 1000 records 1000; tap channel 2 at 1300 gives 1300 <= 1800 and returns true; tap
        // channel 3 at 1300 returns false. A match does not refresh the recorded time.
        long s64CurrentTime = System.currentTimeMillis();
        if (s64CurrentTime > (m_tapPressedTime + 500) ) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32ChSelect = s32Num;
        } else {
            if (System.currentTimeMillis() <= (m_tapPressedTime + 800) && (m_s32ChSelect == s32Num)) {
                return true;
            }
        }
        return false;
    }

    private void setHiddenTime(int s32Time) {
        // Cancels any pending hide before scheduling a new one, so each show restarts the
        // countdown rather than stacking timers.
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        // A daemon timer, so a pending hide never keeps the process alive.
        m_timer = new Timer(true);
        m_timer.schedule(m_task, s32Time);
    }

    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread, so the view change is posted to m_handlerUI instead of
            // being done here; the timer is then cancelled because it serves a single hide.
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
     * Created as a field initializer, so it uses the looper of the thread that constructs the
     * fragment. Every UI change from broadcasts, timer and clicks goes through it.
     */
    private Handler m_handlerUI = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_PLAY_SHOW://实时视频成功
                    m_btnStop.setBackgroundResource(R.drawable.video_ctrl_stop);
                    break;
                case VIDEO_STOP_SHOW://停止实时视频
                    m_btnStop.setBackgroundResource(R.drawable.video_ctrl_start);
                    break;
                case VIDEO_VOICE_OPEN_SHOW://打开音频
                    m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_open_audio);
                    break;
                case VIDEO_VOICE_CLOSE_SHOW://关闭音频
                    m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_close_audio);
                    break;
                case VIDEO_CTRL_BAR_HIDDEN:
                    m_layoutVideoCtrl.setVisibility(View.GONE);
                    break;
                case VIDEO_CTRL_BAR_SHOW:
                    // In privacy mode the bar stays hidden and no hide timer is started.
                    if (m_videoActivity.isDevPrivacy()) {
                        return false;
                    } else {
                        m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    }
                    //按钮状态设置
                    m_btnStop.setBackgroundResource(m_arrayVideoView[m_s32ChSelect].isPlay()?
                            R.drawable.video_ctrl_stop: R.drawable.video_ctrl_start);
                    m_btnVideoAudio.setBackgroundResource(m_arrayVideoView[m_s32ChSelect].isAudio() ?
                            R.drawable.video_ctrl_open_audio : R.drawable.video_ctrl_close_audio);
                    m_btnVideoStream.setText((m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == VideoBaseView.CMD_VIDEO_STREAM_LD) ?
                            R.string.video_smooth : R.string.video_standard);
                    //单画面才会有云台，放大
                    m_btnVideoPtz.setVisibility(m_bIsMultiMode? View.GONE : View.VISIBLE);
                    m_btnVideoZoom.setVisibility(m_bIsMultiMode? View.GONE : View.VISIBLE);
                    // Each time the bar is shown, the hide countdown restarts at 5000 ms.
                    setHiddenTime(5000);
                    break;
                case VIDEO_PTZ_START:
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
                    // The PTZ and zoom flags are written only here, which keeps them in step with
                    // the icons.
                    m_bIsOpenPtz = true;
                    break;
                case VIDEO_PTZ_STOP:
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
                    m_bIsOpenPtz = false;
                    break;
                case VIDEO_ZOOM_START:
                    m_btnVideoZoom.setBackgroundResource(R.drawable.ic_zoom_sel);
                    m_bIsOpenZoom = true;
                    break;
                case VIDEO_ZOOM_STOP:
                    m_btnVideoZoom.setBackgroundResource(R.drawable.ic_zoom);
                    m_bIsOpenZoom = false;
                    break;
            }
            return false;
        }
    });
}
