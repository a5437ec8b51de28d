/*
 * Shows live video for one device, taken from the StHomeActivity host. It builds one VideoBaseView
 * per channel and shows them through a single-view or multi-view child fragment. It adds a control
 * bar, local recording, snapshots, zoom, a talkback panel, and one-key arm, stay, disarm, SOS and
 * clear requests. Video and talkback are created in onStart or on screen-on and torn down in
 * onStop or on screen-off; m_bIsCreateVideo records which state holds, and m_bIsStopped blocks
 * screen-on creation while the fragment is stopped. One-key requests go out as JSON through the
 * NetManage singleton, and their replies reach m_handler, which closes the loading dialog opened
 * before sending.
 */
package com.activity.smart;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaReplayActivity;
import com.activity.defense.MaReplayJsonActivity;
import com.activity.defense.MaSettingDvrJsonActivity;
import com.quarevex.MaBaseFragment;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.SlipButton;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Requires a StHomeActivity host: onAttach stores it only in that case, and nearly every method
 * here dereferences m_videoActivity without a null check.
 */
public class StRealFragment extends MaBaseFragment {

    /**
     * 广播监听
     */
    private ReceiveBroadCast m_receiveBroadCast;

    /**
     * 唤醒锁
     */
    private PowerManager.WakeLock m_wakeLock;

    /**
     * 活动
     */
    private StHomeActivity m_videoActivity;

    /**
     * Root view inflated in onCreateView; onStart looks up layout_video in it to install the
     * privacy-mode tap handler.
     */
    private View m_view;

    /**
     * 视频控件
     */
    private VideoBaseView[] m_arrayVideoView;

    /**
     * 多画面fragment
     */
    private MaRealMultiFragment m_realMultiFragment;

    /**
     * 单画面fragment
     */
    private MaRealSingleFragment m_realSingleFragment;

    /**
     * 多画面/单画面 标志
     */
    private boolean m_bIsMultiMode;

    /**
     * 是否已经创建视频了
     */
    private boolean m_bIsCreateVideo;
    /**
     * True from onStop until the next onStart; the screen-on broadcast reads it so that a stopped
     * fragment does not rebuild its video streams.
     */
    private boolean m_bIsStopped;

    /**
     * 是否已经开启变倍
     */
    private boolean m_bIsOpenZoom;

    /**
     * 当前选中播放通道
     */
    private int m_s32ChSelect;

    /**
     * 按钮-停止播放
     */
    private ImageButton m_btnStop;

    /**
     * 按钮-开启/关闭声音
     */
    private ImageButton m_btnVideoAudio;

    /**
     * 按钮-码流转换
     */
    private Button m_btnVideoStream;

    /**
     * 按钮-变倍调节
     */
    private ImageButton m_btnVideoZoom;

    /**
     * 按钮-录像
     */
    private ImageView m_ivRecord;

    /**
     * 按钮-录像动画标志
     */
    private boolean m_bIsRed;

    /**
     * Message codes for m_handlerUi only; they just need to be distinct from each other, since
     * that handler ignores any other what value.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_ZOOM_START = 7;
    private final int VIDEO_ZOOM_STOP = 8;

    /**
     * 变倍视图
     */
    private View m_viewZoom;

    /**
     * Shown while the push-to-talk area is held down in half-duplex mode and dismissed on release,
     * as handled in OnTouchListener.
     */
    private TalkBackDialog m_dialogTalkBack;

    /**
     * 视频控制条
     */
    private LinearLayout m_layoutVideoCtrl;

    /**
     * 控制条隐藏定时器
     */
    private Timer m_timer;

    /**
     * 控制条隐藏任务
     */
    private HiddenTask m_task;

    /**
     * Runs once on the Timer's own thread, so it posts VIDEO_CTRL_BAR_HIDDEN instead of touching
     * the view itself. It then drops its task and timer, so the next setHiddenTime finds nothing
     * left to cancel.
     */
    private class HiddenTask extends TimerTask {

        @Override
        public void run() {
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
     * Anchor for the more-options popup; showPopupWindow drops the popup directly below it.
     */
    private ImageView m_ivMore;
    /**
     * Recreated on every showPopupWindow call; each item handler dismisses the current instance
     * before starting another screen.
     */
    private PopupWindow m_popupAccount;

    /**
     * 主线程
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Built with only a callback, so messages run on the looper of the thread that created
            // the fragment, normally the main thread, which every view change below needs.
            // Returning false lets the Handler's own empty handleMessage run afterwards.
            switch (msg.what) {
            case VIDEO_PLAY_SHOW:
                m_btnStop.setImageResource(R.drawable.st_video_play_on);
                break;
            case VIDEO_STOP_SHOW:
                m_btnStop.setImageResource(R.drawable.st_video_play_off);
                break;
            // Open maps to the st_video_audio_off image and close to st_video_audio_on. The
            // VIDEO_CTRL_BAR_SHOW refresh below uses the same pairing for isAudio(), so keep the
            // two in step if either changes.
            case VIDEO_VOICE_OPEN_SHOW:
                m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_off);
                break;
            case VIDEO_VOICE_CLOSE_SHOW:
                m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_on);
                break;
            case VIDEO_CTRL_BAR_HIDDEN:
                m_layoutVideoCtrl.setVisibility(View.GONE);
                break;
            // Skipped entirely in privacy mode. Otherwise it redraws the play, audio and stream
            // buttons from the channel at m_s32ChSelect, so m_arrayVideoView must exist and that
            // index must be in range when this message runs.
            case VIDEO_CTRL_BAR_SHOW:
                if (!m_videoActivity.isDevPrivacy()) {
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    // 播放按钮显示
                    m_btnStop.setImageResource(m_arrayVideoView[m_s32ChSelect]
                            .isPlay() ? R.drawable.st_video_play_on
                            : R.drawable.st_video_play_off);
                    m_btnVideoAudio
                            .setImageResource(m_arrayVideoView[m_s32ChSelect]
                                    .isAudio() ? R.drawable.st_video_audio_off
                                    : R.drawable.st_video_audio_on);
                    // 码流转换按钮显示
                    m_btnVideoStream
                            .setText(m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == VideoBaseView.CMD_VIDEO_STREAM_LD ? R.string.video_smooth
                                    : R.string.video_standard);
                    // 选择多画面模式下变倍按钮不显示
                    m_btnVideoZoom
                            .setVisibility((m_bIsMultiMode) ? View.GONE
                                    : View.VISIBLE);
                    // Restarts the 5 s auto-hide countdown on every show. A tap at 0 s and another
                    // at 3 s keep the bar up until about 8 s.
                    setHiddenTime(5000);
                }
                break;
            // m_bIsOpenZoom changes only here and in VIDEO_ZOOM_STOP. The flag therefore updates
            // when this message is handled, not at the moment openZoom or closeZoom returns.
            case VIDEO_ZOOM_START:
                m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_on);
                m_bIsOpenZoom = true;
                break;
            case VIDEO_ZOOM_STOP:
                m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_off);
                m_bIsOpenZoom = false;
                break;
            default:
                break;
            }
            return false;
        }
    });

    /**
     * Talkback panel; its visibility also tells createTalkBack whether to start playing and
     * destroyTalkBack whether to close the panel.
     */
    private FrameLayout m_flTalkback;
    /**
     * Hidden on entering full screen and shown again on exit, together with the title bar.
     */
    private FrameLayout m_flVoice;
    /**
     * Created in createTalkBack and set to null in destroyTalkBack, so it exists only while
     * m_bIsCreateVideo is true.
     */
    private TalkBack m_talkBack;
    /**
     * Full-duplex switch. While it is selected, OnTouchListener skips push-to-talk, and each
     * change is passed to m_talkBack.setFullDuplex.
     */
    private SlipButton m_slipDuplex;
    /**
     * Loading dialog that changeState shows while a one-key request waits for its reply.
     */
    private LoadingDialog m_dialogWait;
    private LinearLayout m_titleBar;

    /**
     * Any host other than StHomeActivity leaves m_videoActivity null, and onCreateView would then
     * fail on its first use of it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StHomeActivity) {
            m_videoActivity = (StHomeActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The wake lock is only built here. onResume acquires it and onPause releases it, so the
        // screen stays bright while the fragment is in the foreground; ON_AFTER_RELEASE keeps the
        // screen on a little longer after release.
        PowerManager pm = (PowerManager) m_videoActivity
                .getSystemService(Context.POWER_SERVICE);
        m_wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE,
                this.getClass().getSimpleName());
        m_view = inflater.inflate(R.layout.fragment_st_home_real, container,
                false);
        m_titleBar = (LinearLayout) m_view.findViewById(R.id.title_bar);


        TextView tvTitle = (TextView) m_view.findViewById(R.id.tv_title);
        // The title is the device alias read once at view creation.
        tvTitle.setText(m_videoActivity.getDevAlias());

        // The returned view is kept as the anchor for the more-options popup.
        m_ivMore = (ImageView) ViewUtil.setViewListener(m_view, R.id.iv_more,
                m_onClickListener);
        m_ivMore.setVisibility(View.VISIBLE);

        m_flTalkback = (FrameLayout) m_view.findViewById(R.id.fl_talkback);
        m_flVoice = (FrameLayout) m_view.findViewById(R.id.fl_voice);
        m_layoutVideoCtrl = (LinearLayout) m_view
                .findViewById(R.id.layout_video_ctrl);

        // These controls all share m_onClickListener, which dispatches on the view id.
        m_btnStop = (ImageButton) ViewUtil.setViewListener(m_view,
                R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = (ImageButton) ViewUtil.setViewListener(m_view,
                R.id.btn_audio, m_onClickListener);
        m_btnVideoZoom = (ImageButton) ViewUtil.setViewListener(m_view,
                R.id.btn_zoom, m_onClickListener);
        m_ivRecord = (ImageView) ViewUtil.setViewListener(m_view,
                R.id.iv_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(m_view,
                R.id.tv_video_stream, m_onClickListener);
        ViewUtil.setViewListener(m_view, R.id.iv_shot, m_onClickListener);
        ViewUtil.setViewListener(m_view, R.id.btn_full_screen, m_onClickListener);

        ViewUtil.setViewListener(m_view, R.id.iv_close, m_onClickListener);

        // Created once per view creation and reused for every press on the talk area.
        m_dialogTalkBack = new TalkBackDialog(m_videoActivity);
        //语音对讲
        LinearLayout layoutTalkBack = (LinearLayout) m_view
                .findViewById(R.id.layout_talkback);
        layoutTalkBack.setOnClickListener(m_onClickListener);
        // This layout has both a click and a touch listener. The touch listener returns false so
        // normal click handling still runs, and m_onClickListener simply falls to its default case
        // for this id.
        layoutTalkBack.setOnTouchListener(OnTouchListener);
        m_viewZoom = m_view.findViewById(R.id.view_zoom);

        m_slipDuplex = (SlipButton) m_view.findViewById(R.id.iv_duplex);
        // Starts in half-duplex, so the push-to-talk handling in OnTouchListener applies until the
        // user turns the switch on.
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                // Forwarded to the current TalkBack instance, which is replaced each time video
                // and talk are rebuilt.
                m_talkBack.setFullDuplex(checkState);
            }
        });

        ButtonUtil.setButtonListener(m_view, R.id.btn_talkback,
                m_onClickListener);
        // The back arrow closes the whole host activity, not just this fragment.
        ViewUtil.setViewListener(m_view, R.id.ib_left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_videoActivity.finish();
            }
        });

        ViewUtil.setViewListener(m_view, R.id.iv_arm, m_onClickListener);
        ViewUtil.setViewListener(m_view, R.id.iv_home, m_onClickListener);
        ViewUtil.setViewListener(m_view, R.id.iv_disarm, m_onClickListener);

        m_dialogWait = new LoadingDialog(m_videoActivity);

        // 注册广播
        registerReceiver();
        return m_view;
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // 监听视频播放状态及屏幕开关
        m_receiveBroadCast = new ReceiveBroadCast();
        // BROADCAST_FLAG carries play results from the video views; the screen on/off actions
        // drive stream teardown and rebuild in ReceiveBroadCast.
        String[] actions = new String[]{VideoBaseView.BROADCAST_FLAG,
                Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON};
        BroadcastReceiverUtil.initBroadcastReceiver(m_videoActivity, actions,
                m_receiveBroadCast);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The isHeld checks keep acquire and release paired, since onResume and onPause can
        // alternate many times over the fragment's life.
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }

        // Sets this device as the target for NetManage and registers m_handler so that JSON
        // replies to the one-key requests come back here.
        NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before the privacy check, so a later screen-on broadcast can rebuild video once
        // the fragment is started again.
        m_bIsStopped = false;

        // In privacy mode no video is created; a tap on the video area only repeats the privacy
        // notice.
        if (m_videoActivity.isDevPrivacy()) {
            ToastUtil.showTips(R.string.setting_privacy_function_on);
            m_view.findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                }
            });
        } else {
            // The guard keeps a second onStart, or an onStart after a screen-on rebuild, from
            // creating a second set of views.
            if (!m_bIsCreateVideo) {
                createVideoAndTalk();
            }
        }
    }

    @Override
    public void onStop() {
        // Set before teardown, so that a screen-on broadcast arriving while the fragment is
        // stopped cannot recreate the streams.
        m_bIsStopped = true;
        // In privacy mode onStart created nothing, so there is nothing to destroy here.
        if (m_bIsCreateVideo && !m_videoActivity.isDevPrivacy()) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver, which runs in onCreateView.
        if (m_receiveBroadCast != null) {
            m_videoActivity.unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    /**
     * 监听事件
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every control, including talkback, the more menu and arm/stay/disarm, is ignored
            // until the video array exists and privacy mode is off. This check also ensures
            // m_arrayVideoView[m_s32ChSelect] can be read in the cases below.
            if (m_arrayVideoView == null || m_arrayVideoView.length == 0 || m_videoActivity.isDevPrivacy()) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_video_stream:
                    // 码流转换
                    changeVideoStream();
                    break;

                // Like most control cases, this first posts VIDEO_CTRL_BAR_SHOW, which keeps the
                // bar visible and restarts its 5 s hide timer.
                case R.id.btn_zoom:
                    // 变倍调节
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Toggles zoom based on the flag kept by m_handlerUi.
                    if (m_bIsOpenZoom) {
                        closeZoom();
                    } else {
                        openZoom();
                    }
                    break;

                case R.id.btn_stop:
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // The icon is posted right away. A later BROADCAST_FLAG broadcast from a view
                    // posts the play or stop icon again according to its DATA_VIDEO_PLAY value.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                        m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRealPlay();
                        m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;

                case R.id.btn_audio:
                    // 开启/关闭声音
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Audio is toggled only while the selected channel is playing; ctrlAudio
                    // receives the current state and switches to the other one.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                    }
                    break;

                case R.id.iv_record:
                    // 录像
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Recording requires a playing channel. The VideoBaseView does the recording
                    // itself; startRecord and stopRecord here only blink or reset the record icon.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        if (m_arrayVideoView[m_s32ChSelect].isRecord()) {
                            m_arrayVideoView[m_s32ChSelect].stopRecord();
                            ToastUtil.showTips(getString(R.string.video_take_video_finish));
                            stopRecord();
                        } else {
                            m_arrayVideoView[m_s32ChSelect].startRecord();
                            ToastUtil.showTips(getString(R.string.video_start_replay_local));
                            startRecord();
                        }
                    }
                    break;

                case R.id.iv_shot:
                    //抓拍
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        // Snapshots also require the selected channel to be playing.
                        m_arrayVideoView[m_s32ChSelect].shotScreen();
                        FileUtil.getImage();
                    }
                    break;


                case R.id.btn_full_screen:
                    // 横屏切换
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // The host activity handles rotation; enterFullScreen and exitFullScreen here
                    // only hide or show the title bar and voice panel.
                    if (m_videoActivity.isLandScape()) {
                        m_videoActivity.exitFullScreen();
                        exitFullScreen();
                    } else {
                        m_videoActivity.enterFullScreen();
                        enterFullScreen();
                    }
                    break;

                // The PTZ cases send a move command for the selected channel without showing the
                // control bar.
                case R.id.btn_ptz_top:
                    m_arrayVideoView[m_s32ChSelect].setPtzTop();
                    break;

                case R.id.btn_ptz_bottom:
                    m_arrayVideoView[m_s32ChSelect].setPtzBottom();
                    break;

                case R.id.btn_ptz_left:
                    m_arrayVideoView[m_s32ChSelect].setPtzLeft();
                    break;

                case R.id.btn_ptz_right:
                    m_arrayVideoView[m_s32ChSelect].setPtzRight();
                    break;

                // Closing stops the session but keeps m_talkBack, so btn_talkback can play it
                // again later.
                case R.id.iv_close:
                    m_talkBack.stop();
                    closeTalkBackView();
                    break;
                // Opens the panel and starts talkback; the panel stays open until iv_close is
                // tapped or video and talk are torn down.
                case R.id.btn_talkback:
                    m_flTalkback.setVisibility(View.VISIBLE);
                    if (m_talkBack != null) {
                        m_talkBack.play();
                    }
                    break;
                case R.id.iv_more:
                    showPopupWindow();
                    break;
                // Each one-key button shows the loading dialog and sends a JSON request; m_handler
                // closes the dialog when the reply arrives.
                case R.id.iv_arm:
                    reqOneKeyArm();
                    break;
                case R.id.iv_home:
                    reqOneKeyStay();
                    break;
                case R.id.iv_disarm:
                    reqOneKeyDisarm();
                    break;
                default:
                    break;
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only these two message types carry JSON replies. Both the arm/stay/disarm
                // replies and the SOS/clear replies close the wait dialog opened by
                // changeState(ConstantDefined.LOADING_ANIM_SHOW). An Ack of 0 means success; any other value is shown through
                // DeviceUtil.
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    // msg.obj must be a JSON string holding integer Cmd and Ack fields. Any cast
                    // or parse failure is caught and printed, and the message is otherwise
                    // ignored.
                    LogUtil.d("CMD_JSON = " + msg.obj);
                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        int cmd = json.getInt("Cmd");
                        int ack = json.getInt("Ack");
                        switch (cmd) {
                            case MsgDefined.JSON_ONE_KEY_ARM:
                            case MsgDefined.JSON_ONE_KEY_STAY:
                            case MsgDefined.JSON_ONE_KEY_DISARM:
                                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                                if (ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            case MsgDefined.JSON_ONE_KEY_ALARM:
                            case MsgDefined.JSON_ONE_KEY_CLEAR:
                                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                                if (ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            default:
                                break;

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
     * 一键布防
     */
    private void reqOneKeyArm() {
        // Shows the wait dialog before sending so it is already up when the reply arrives. The
        // body holds Cmd, the device Id, User fixed at 0, and a Def name matching the command;
        // getBytes uses the platform default charset.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_ONE_KEY_ARM);
            json.put("Id", m_videoActivity.getDevId());
            json.put("User", 0);
            json.put("Def", "JSON_ONE_KEY_ARM");

            byte[] bMessage = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 一键留守
     */
    private void reqOneKeyStay() {
        // Same request shape as reqOneKeyArm, using JSON_ONE_KEY_STAY.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_ONE_KEY_STAY);
            json.put("Id", m_videoActivity.getDevId());
            json.put("User", 0);
            json.put("Def", "JSON_ONE_KEY_STAY");

            byte[] bMessage = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SOS  报警
     */
    private void reqOneKeyAlarm() {
        // Sent only from the positive button of showSureSosDialog; m_handler handles the reply
        // together with the clear command.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_ONE_KEY_ALARM);
            json.put("Id", m_videoActivity.getDevId());
            json.put("User", 0);
            json.put("Def", "JSON_ONE_KEY_ALARM");

            byte[] bMessage = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 一键清除
     */
    private void reqOneKeyClear() {
        // Sent only after showSureclearDialog is confirmed; it uses the same fields as the other
        // one-key requests.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_ONE_KEY_CLEAR);
            json.put("Id", m_videoActivity.getDevId());
            json.put("User", 0);
            json.put("Def", "JSON_ONE_KEY_CLEAR");

            byte[] bMessage = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 一键撤防
     */
    private void reqOneKeyDisarm() {
        // Disarm request with the same fields as arm, using JSON_ONE_KEY_DISARM.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_ONE_KEY_DISARM);
            json.put("Id", m_videoActivity.getDevId());
            json.put("User", 0);
            json.put("Def", "JSON_ONE_KEY_DISARM");

            byte[] bMessage = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 创建视频及对讲
     */
    private void createVideoAndTalk() {
        // m_bIsCreateVideo is set last, once the views and talkback exist, because the touch
        // handler and the lifecycle guards read it.
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    /**
     * 销毁视频及对讲
     */
    private void destroyVideoAndTalk() {

        // The views are destroyed before talkback. m_arrayVideoView becomes null, so
        // m_onClickListener ignores taps until the next create.
        destroyVideoView();
        destroyTalkBack();
        // A recording ends with its video, so the record icon stops blinking too.
        stopRecord();

        m_bIsCreateVideo = false;
    }

    /**
     * 更多
     */
    private void showPopupWindow() {

        LayoutInflater mLayoutInflater = (LayoutInflater) m_videoActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mPopupWindowView = mLayoutInflater.inflate(R.layout.layout_st_more, null);
        // The SOS and clear entries are made visible only for devices that pass checkIsDvrJsonBn.
        if (DeviceUtil.checkIsDvrJsonBn(m_videoActivity.getDevType())) {
            mPopupWindowView.findViewById(R.id.tv_one_click_sos)
                    .setVisibility(View.VISIBLE);
            mPopupWindowView.findViewById(R.id.tv_one_click_clear)
                    .setVisibility(View.VISIBLE);
        }

        // The settings entry passes the device id, channel count, type, source, P2P id and share
        // flag as extras.
        ViewUtil.setViewListener(mPopupWindowView, R.id.tv_settings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_popupAccount.dismiss();
                Intent intent = new Intent(m_videoActivity,
                        MaSettingDvrJsonActivity.class);
                intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
                intent.putExtra("IT_DEV_CH", m_videoActivity.getVideoChs());
                intent.putExtra("IT_DEV_TYPE", m_videoActivity.getDevType());
                intent.putExtra("IT_DEV_SOURCE", m_videoActivity.getSourceType());
                intent.putExtra("IT_DEV_DID", m_videoActivity.getP2pId());
                intent.putExtra("IT_DEV_IS_SHARE", m_videoActivity.isShareDev());
                startActivity(intent);
            }
        });

        ViewUtil.setViewListener(mPopupWindowView, R.id.tv_alarm_info, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_popupAccount.dismiss();
                Intent intent = new Intent(m_videoActivity,
                        StAlarmInfoActivity.class);
                intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
                startActivity(intent);
            }
        });
        // Playback opens MaReplayJsonActivity for the C8, C9, Gsm6C and Cn device checks, and
        // MaReplayActivity for all other types.
        ViewUtil.setViewListener(mPopupWindowView, R.id.tv_playback, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_popupAccount.dismiss();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
                returnIntent.putExtra("IT_DEV_CH", m_videoActivity.getVideoChs());
                returnIntent.putExtra("IT_DEV_TYPE", m_videoActivity.getDevType());
                returnIntent.putExtra("IT_TITLE", m_videoActivity.getDevAlias());
                if (DeviceUtil.checkIsDvrJsonC8(m_videoActivity.getDevType())
                        || DeviceUtil.checkIsDvrJsonC9(m_videoActivity.getDevType())
                        || DeviceUtil.checkIsGsm6C(m_videoActivity.getDevType())
                        || DeviceUtil.checkIsDvrJsonCn(m_videoActivity.getDevType())) {
                    returnIntent.setClass(m_videoActivity, MaReplayJsonActivity.class);
                } else {
                    returnIntent.setClass(m_videoActivity, MaReplayActivity.class);
                }

                startActivity(returnIntent);
            }
        });
        // SOS and clear open a confirmation dialog first; the popup itself is not dismissed by
        // these two entries.
        ViewUtil.setViewListener(mPopupWindowView, R.id.tv_one_click_sos, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSureSosDialog();
            }
        });
        ViewUtil.setViewListener(mPopupWindowView, R.id.tv_one_click_clear, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSureclearDialog();
            }
        });

        // The popup is focusable, with outside touch enabled and a transparent background
        // drawable, so a tap outside it dismisses it.
        m_popupAccount = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        m_popupAccount.setOutsideTouchable(true);
        m_popupAccount.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        m_popupAccount.showAsDropDown(m_ivMore, 0, 0);
    }

    private void showSureSosDialog() {
        // Cancel-on-outside-touch is off, so only Sure or Cancel closes the dialog. Sure sends the
        // SOS request, and Cancel, with a null listener, just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(super.getContext());
        builder.setTitle(R.string.all_tips);

        builder.setMessage(R.string.recorder_one_key_alarm);
        builder.setPositiveButton(R.string.all_sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        reqOneKeyAlarm();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alert;
        alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void showSureclearDialog() {
        // Same confirmation flow as the SOS dialog, but it sends the clear request.
        AlertDialog.Builder builder = new AlertDialog.Builder(super.getContext());
        builder.setTitle(R.string.all_tips);

        builder.setMessage(R.string.android_host_one_click_clear);
        builder.setPositiveButton(R.string.all_sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        reqOneKeyClear();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alert;
        alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * 录像
     */
    private void startRecord() {
        // The first icon flip comes 500 ms after recording starts; m_handlerRecord then
        // reschedules itself every 500 ms until stopRecord.
        m_handlerRecord.sendEmptyMessageDelayed(0, 500);
    }

    private void stopRecord() {
        // Removing the pending message ends the blink loop, and the icon goes back to the idle
        // image. Calling this when nothing is recording just resets the icon.
        m_handlerRecord.removeMessages(0);
        m_ivRecord.setImageResource(R.drawable.st_video_record_on);
    }

    /**
     * Blinks the record icon: each message swaps between the on and off images and posts the next
     * message, so the pending message keeps the loop running.
     */
    private Handler m_handlerRecord = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (m_bIsRed) {
                m_ivRecord.setImageResource(R.drawable.st_video_record_on);
            } else {
                m_ivRecord.setImageResource(R.drawable.st_video_record_off);
            }
            m_bIsRed = !m_bIsRed;
            m_handlerRecord.sendEmptyMessageDelayed(0, 500);
            return false;
        }
    });

    /**
     * 退出全屏
     */
    public void exitFullScreen() {
        // Only the title bar and voice panel change here; the host activity handles orientation.
        m_titleBar.setVisibility(View.VISIBLE);
        m_flVoice.setVisibility(View.VISIBLE);
    }

    /**
     * 进入全屏
     */
    public void enterFullScreen() {
        m_titleBar.setVisibility(View.GONE);
        m_flVoice.setVisibility(View.GONE);
    }

    /**
     * 开启/关闭视频声音
     */
    private void ctrlAudio(boolean isAudio) {
        // isAudio is the current state: true closes audio and shows the closed icon, false opens
        // audio and shows the open icon.
        if (isAudio) {
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    /**
     * 码流转换
     */
    private void changeVideoStream() {
        // LD mode switches to the main stream through startRealPlayMain, and any other mode goes
        // back through startRealPlay. The button text then names the mode now playing.
        if (m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == VideoBaseView.CMD_VIDEO_STREAM_LD) {
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        // The audio icon is reset to its closed look after either switch.
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
    }

    /**
     * 转换Fragment
     */
    private void changeFragment() {
        // The branch follows the mode being left, and m_bIsMultiMode flips at the end. Going to
        // single view shows the zoom button and zoom view and opens on m_s32ChSelect.
        if (m_bIsMultiMode) {
            // 单画面设置
            m_btnVideoZoom.setVisibility(View.VISIBLE);
            m_viewZoom.setVisibility(View.VISIBLE);

            m_videoActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_video, m_realSingleFragment)
                    .commitAllowingStateLoss();
            m_realSingleFragment.setReal(m_arrayVideoView);
            m_realSingleFragment.setCurrentPage(m_s32ChSelect);
        } else {
            // 多画面设置
            m_btnVideoZoom.setVisibility(View.GONE);
            m_viewZoom.setVisibility(View.GONE);
            // Zoom belongs to the single view, so it is closed before switching to the multi view.
            if (m_bIsOpenZoom) {
                closeZoom();
            }

            m_videoActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_video, m_realMultiFragment)
                    .commitAllowingStateLoss();
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
            m_realMultiFragment.setSelect(m_s32ChSelect);
        }

        m_bIsMultiMode = !m_bIsMultiMode;
    }

    /**
     * 关闭变倍
     */
    private void closeZoom() {
        m_realSingleFragment.setZoomCtrl(false);
        m_realSingleFragment.setZoomCtrlEn(false);
        m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_STOP);
    }

    /**
     * 开启变倍
     */
    private void openZoom() {
        m_realSingleFragment.setZoomCtrl(true);
        m_realSingleFragment.setZoomCtrlEn(true);
        m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_START);
    }

    /**
     * 创建视频
     */
    private void createVideoView() {
        // The array length is the channel count at this moment. destroyVideoView loops over
        // getVideoChs again, so the count must not change while the views exist.
        m_arrayVideoView = new VideoBaseView[m_videoActivity.getVideoChs()];

        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();

        for (int i = 0; i < m_videoActivity.getVideoChs(); i++) {
            // A stored connection mode of 45 for this device selects VideoViewEx; any other mode
            // selects VideoView.
            if (SharedPreferencesUtil.getConnectionMode(m_videoActivity
                    .getDevId()) == 45) {
                m_arrayVideoView[i] = new VideoViewEx(m_videoActivity);
            } else {
                m_arrayVideoView[i] = new VideoView(m_videoActivity);
            }
            m_arrayVideoView[i].setBgResource(R.drawable.st_video_bg);
            StructNetInfo structNetInfo = new StructNetInfo();
            structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
            structNetInfo.setName(MaApplication.getAccount());

            String p2pId = m_videoActivity.getP2pId();
            // The P2P id is registered with NetManageAll and set as the Did only when P2P is
            // available and the id is not empty; the same test guards setNetManageAll below.
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(p2pId)) {// p2p注册成功
                NetManageAll.getSingleton().addDevice(p2pId,
                        m_videoActivity.getP2pUserPwd());
                structNetInfo.setDid(p2pId);
            }
            // Every view gets the same address, account, device id and connection type, and
            // differs only by its channel index i.
            structNetInfo.setType(SharedPreferencesUtil.getConnectionMode(m_videoActivity.getDevId()));
            structNetInfo.setId(m_videoActivity.getDevId());
            structNetInfo.setCh(i);

            m_arrayVideoView[i].setNetInfo(structNetInfo);
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton()
                    .getManage());

            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(p2pId))// p2p注册成功
                m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());

            m_arrayVideoView[i]
                    .setOnVideoClickListener(
                            new VideoBaseView.OnVideoClickListener() {
                                @Override
                                public void setOnClick(int s32Cmd, int s32Ch) {
                                    // Taps on the video are ignored in privacy mode.
                                    if (m_videoActivity.isDevPrivacy()) {
                                        return;
                                    }
                                    if (s32Cmd == VideoBaseView.CMD_PLAY_CLICK) {
                                        // A double tap on the same channel toggles between single
                                        // and multi view. A single tap selects that channel in the
                                        // current view, shows the control bar and records the
                                        // selection.
                                        if (onDoublePressed(s32Ch)) {
                                            changeFragment();
                                        } else {
                                            if (m_bIsMultiMode) {
                                                m_realMultiFragment.setSelect(s32Ch);
                                            } else {
                                                m_realSingleFragment.playRealView(s32Ch);

                                            }
                                            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                                            m_s32ChSelect = s32Ch;

                                        }
                                    }
                                }
                            }, i);
        }

        // After the loop the screen always starts in single view, with the audio icon closed, the
        // control bar hidden, zoom off and m_bIsMultiMode false.
        m_realSingleFragment.setReal(m_arrayVideoView);
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        closeZoom();
        m_videoActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_video, m_realSingleFragment)
                .commitAllowingStateLoss();
        m_bIsMultiMode = false;
        
        // Tells the host whether the device is already in landscape when the video is created.
        m_videoActivity.setLandScapeEn(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void destroyVideoView() {
        // A second call after the array has been nulled does nothing.
        if (m_videoActivity.getVideoChs() > 0 && m_arrayVideoView != null) {
            for (int i = 0; i < m_videoActivity.getVideoChs(); i++) {
                if (m_arrayVideoView[i] != null) {
                    // A view that is playing is stopped before destroy, and then each slot is
                    // cleared.
                    if (m_arrayVideoView[i].isPlay()) {
                        m_arrayVideoView[i].stopPlayReal();
                    }
                    m_arrayVideoView[i].destroy();
                    m_arrayVideoView[i] = null;
                }
            }
            m_arrayVideoView = null;
        }
    }

    /**
     * 创建对讲
     */
    private void createTalkBack() {
        // 创建对讲对象
        m_talkBack = new TalkBack(5);

        // The talkback net info holds the address, port, account and device id, but no channel or
        // connection type.
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        structNetInfo.setName(MaApplication.getAccount());
        structNetInfo.setId(m_videoActivity.getDevId());

        m_talkBack.setNetInfo(structNetInfo);

        // 开始进行对讲
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            // Plays at once only if the talkback panel is already open.
            m_talkBack.play();
        }
    }

    /**
     * 销毁对讲
     */
    private void destroyTalkBack() {
        // Closing the panel first also resets the duplex switch to off.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            closeTalkBackView();
        }
        if (m_talkBack != null) {
            m_talkBack.stop();
            m_talkBack.destroy();
            m_talkBack = null;
        }
    }

    // 关闭对讲窗口
    private void closeTalkBackView() {
        m_flTalkback.setVisibility(View.GONE);
        m_slipDuplex.setSelect(false);
    }

    /**
     * Time of the tap that opened the current double-tap window; it starts at 0, so the first tap
     * always opens a new window.
     */
    private long m_tapPressedTime;

    /**
     * 是否双击
     */
    private boolean onDoublePressed(int s32Ch) {
        // Example: a tap at t=1000 on channel 2 stores 1000 and returns false. A tap at 1300 on
        // channel 2 is not past 1500, is within 1800, and is on the same channel, so it returns
        // true. A tap at 1600 is past 1500 and opens a new window instead. A quick second tap on
        // another channel returns false without changing the stored time.
        if (System.currentTimeMillis() > (m_tapPressedTime + 500)) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32ChSelect = s32Ch;
            return false;
        }
        if (System.currentTimeMillis() <= (m_tapPressedTime + 800)
                && m_s32ChSelect == s32Ch) {
            return true;
        }
        return false;
    }

    /**
     * 设置隐藏时间
     */
    private void setHiddenTime(int s32Time) {
        // Cancels any pending hide before scheduling a new one, so only the latest show decides
        // when the bar hides.
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        // A daemon timer, so its thread does not keep the process alive.
        m_timer = new Timer(true);
        m_timer.schedule(m_task, s32Time);
    }

    /**
     * 广播
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Screen on/off create and destroy the streams just like onStart/onStop.
                // m_bIsCreateVideo guards against doing either twice, and neither privacy mode
                // nor a stopped fragment creates them.
                if (!m_bIsCreateVideo && !m_bIsStopped && !m_videoActivity.isDevPrivacy()) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (m_bIsCreateVideo && !m_videoActivity.isDevPrivacy()) {
                    destroyVideoAndTalk();
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(action)) {
                // A missing DATA_VIDEO_PLAY extra counts as a failure and shows the stop icon.
                boolean isPlay = intent.getBooleanExtra(
                        "DATA_VIDEO_PLAY", false);
                if (isPlay) {// 播放成功
                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {// 播放失败
                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

    /**
     * 加载框状态设置：1 显示，2 关闭
     */
    private void changeState(int cmd) {
        // Any value other than the two constants is ignored.
        switch (cmd) {
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_dialogWait.dismiss();
                break;
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_dialogWait.show();
                break;
        }

    }

    private View.OnTouchListener OnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // In full duplex the hold-to-talk gestures are skipped; returning false lets the view
            // handle the touch as usual.
            if (m_slipDuplex.isSelect()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // m_talkBack exists only while video and talk are created. Pressing down then
                    // calls setSilent(true) and shows the talk dialog.
                    if (m_bIsCreateVideo) {
                        m_talkBack.setSilent(true);
                        m_dialogTalkBack.show();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the dialog is closed whenever it is showing, even if video was
                    // torn down mid-press; setSilent(false) runs only if m_bIsCreateVideo is still
                    // true.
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
    };
}
