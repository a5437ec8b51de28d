/*
 * Shows live video for one device, with one video view per channel, and switches between a
 * single-channel fragment and a multi-channel fragment plus a tabbed control area for arming,
 * functions, talkback and channels. Device data arrives as a serialized map extra in onCreate.
 * onStart builds the video views and the talkback session unless privacy is on, and onStop or a
 * screen-off broadcast tears them down. Button icons are changed through m_handlerUI messages, and
 * channel selection goes through m_handlerCh, which the channel fragment also posts to.
 * m_s32ChSelect indexes m_arrayVideoView throughout, so it must stay below m_s32Chs, and the array
 * must exist whenever a control acts on it.
 */
package com.activity.defense;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.MaApplication;
import com.database.MaDataBase;
import com.quarevex.MaArm3536dFragment;
import com.quarevex.MaArmBaseFragment;
import com.quarevex.MaArmFragment;
import com.quarevex.MaArmMaxFragment;
import com.quarevex.MaChFragment;
import com.quarevex.MaFunctionFragment;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.FileUtil;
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
 * Activity hosting the live view; the interface methods overridden near the end let the fragments
 * read device data and the selected video view.
 */
@SuppressLint("ClickableViewAccessibility")
public class MaVideoActivity extends MaBaseVideoActivity implements PermissionInterface {
    /**
     * Message codes handled by callbackUI; they must only be posted to m_handlerUI, because
     * callbackCh treats msg.what as a channel index.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    /**
     * Posted from HiddenTask on the timer thread, so the control bar is hidden on the handler's
     * thread and not on the timer's.
     */
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_PTZ_START = 7;
    private final int VIDEO_PTZ_STOP = 8;
    private final int VIDEO_ZOOM_START = 9;
    private final int VIDEO_ZOOM_STOP = 10;

    private MaChFragment m_chFragment;
    private MaTalkbackFragment m_talkbackFragment;
    private MaFunctionFragment m_functionFragment;
    /**
     * Concrete type is picked by device type in initArmFragment; created lazily once and then
     * reused for later broadcasts.
     */
    private MaArmBaseFragment m_armFragment;
    private TalkBackDialog m_dialogTalkBack;
    private MaRealMultiFragment m_realMultiFragment;
    /**
     * Recreated on every createVideoView, and the PTZ and zoom helpers dereference it, so they may
     * only run after video has been created once.
     */
    private MaRealSingleFragment m_realSingleFragment;

    private TalkBack m_talkBack;
    private PowerManager.WakeLock m_wakeLock;
    private Timer m_timer;
    /**
     * Timer and task are replaced together by setHiddenTime and cleared together by
     * HiddenTask.run.
     */
    private HiddenTask m_task;

    private Button m_btnStop, m_btnVideoAudio, m_btnVideoStream, m_btnVideoScreen;
    private Button m_btnVideoPtz, m_btnVideoZoom, m_btnVideoRecord;
    private SlipButton m_slipDuplex;
    /**
     * One view per channel, length m_s32Chs; null between destroyVideoView and the next
     * createVideoView, which the click listener checks for.
     */
    private VideoBaseView[] m_arrayVideoView;
    private LinearLayout m_layoutVideoCtrl, m_titleBar;
    private RadioGroup m_rgFragmentCtrl;
    private FrameLayout m_flCtrl, m_flTalkback;
    private TextView tv_title;
    /**
     * Alias as shown in the title, passed to the settings screen under IT_NEXT_BACK.
     */
    private String tv_title_text;
    private PermissionHelper m_permissionHelper;

    /**
     * m_bIsMultiMode is reset to false by createVideoView and flipped by changeFragment;
     * m_bIsLandScape decides whether the full-screen button enters or exits.
     */
    private boolean m_bIsLandScape, m_bIsMultiMode, m_bIsOpenPtz, m_bIsOpenZoom;
    /**
     * m_bIsCreateVideo keeps createVideoAndTalk and destroyVideoAndTalk paired so neither runs
     * twice in a row.
     */
    private boolean m_bIsGSM, m_bIsShareDev, m_bIsCreateVideo, m_bIsVerticalScreenFull;
    private String m_strDevId, m_strDevAlias;
    private boolean m_bIsPrivacy;
    /**
     * True only between onStart and onStop, so a screen-on broadcast does not rebuild video for an
     * activity that is not visible.
     */
    private boolean m_bIsStarted;
    /**
     * m_s32TapChannel holds the channel of the first tap of a possible double tap and becomes the
     * selection when changeFragment runs.
     */
    private int m_s32Chs, m_s32TapChannel, m_s32ChSelect, m_s32SourceType, m_s32AlarmStatus;
    /**
     * Time in milliseconds of the first tap, compared in onDoublePressed.
     */
    private long m_tapPressedTime, m_s64DevType;
    private ReceiveBroadCast m_receiveBroadCast;
    private HashMap<String, Object> m_hmData;

    /**
     * Maps the checked tab to the fragment shown in layout_fragmentCtrl: position 0 arm, 1
     * functions, 2 talkback, 3 channels.
     */
    private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // The button's position in the group is used, not its id, so reordering the buttons in
            // the layout changes which fragment each tab opens.
            int radioButtonId = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));

            if (radioButtonId == 0) {// Arm
                initArmFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_armFragment).commitAllowingStateLoss();
            } else if (radioButtonId == 1) {// ability
                if (m_functionFragment == null) {
                    m_functionFragment = new MaFunctionFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_functionFragment).commitAllowingStateLoss();
            } else if (radioButtonId == 2) {
                // With privacy on, the talkback tab only shows a toast and returns before the
                // replace, so the previous fragment stays in place.
                if (m_bIsPrivacy) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                    return;
                }
                // Without audio permission the permission dialog is asked for again and nothing
                // else happens on this selection.
                if (!PermissionUtil.isHasAudioPermission()) {
                    m_permissionHelper.requestPermissions();
                    return;
                }
                if (m_talkbackFragment == null) {
                    m_talkbackFragment = new MaTalkbackFragment();
                }
                // The fragment is reused but TalkBack is rebuilt on every createTalkBack, so the
                // current instance is handed over each time the tab opens.
                m_talkbackFragment.setTalkBack(m_talkBack);
                // Passes the selected channel's audio state so the fragment's audio control starts
                // out matching the video bar.
                m_talkbackFragment.videoCtrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
            } else if (radioButtonId == 3) {
                if (m_bIsPrivacy) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                    return;
                }
                initChFragment();
                // The channel fragment is configured once in initChFragment, so its highlight is
                // synced here to the current selection.
                m_chFragment.setSelectChView(m_s32ChSelect);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_chFragment).commitAllowingStateLoss();
            }
        }
    };

    /**
     * Shared listener for the control-bar buttons, the talkback close icon and the vertical
     * full-screen button; every action targets the view at m_s32ChSelect.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores every click while the views are torn down (array null) or while privacy is
            // on.
            if (m_arrayVideoView == null || m_arrayVideoView.length == 0 || m_bIsPrivacy) {
                return;
            }

            switch (v.getId()) {
                case R.id.btn_stop:
                    // Most actions post VIDEO_CTRL_BAR_SHOW first; that restarts the five-second
                    // hide timer, so the bar stays visible while the user keeps tapping.
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);

                    // Toggles playback from the view's current state and sets the button icon
                    // right away; BROADCAST_FLAG broadcasts also update it later.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                        m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRealPlay();
                        m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;
                case R.id.btn_ptz:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // PTZ and zoom are exclusive: opening one first closes the other, and pressing
                    // an open one closes it.
                    if (m_bIsOpenZoom) {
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
                    if (m_bIsOpenPtz) {
                        closePtz();
                    }
                    if (m_bIsOpenZoom) {
                        closeZoom();
                    } else {
                        openZoom();
                    }
                    break;
                case R.id.btn_audio:
                    // Audio can only be toggled while playing; ctrlAudio gets the current state
                    // and flips it, then the talkback fragment is told the new state read back
                    // from the view.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                        if (m_talkbackFragment != null) {
                            m_talkbackFragment.videoCtrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                        }
                    }
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    break;
                case R.id.tv_video_stream:
                    // Unlike the other buttons, this one does not post VIDEO_CTRL_BAR_SHOW, so the
                    // pending hide timer is not restarted.
                    changeVideoStream();
                    break;
                case R.id.btn_screenshot:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        // A screenshot is taken only while the selected channel is playing.
                        m_arrayVideoView[m_s32ChSelect].shotScreen();
                        FileUtil.getImage();
                    }
                    break;
                case R.id.btn_record:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        // Recording toggles on the view's own state; the icon and the toast
                        // describe the state just entered.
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
                case R.id.btn_full_screen:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Direction depends on m_bIsLandScape, which onConfigurationChanged and
                    // createVideoView keep in step with the real orientation.
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                case R.id.iv_close:
                    // Stops the talkback stream and hides its panel; m_talkBack exists only while
                    // video is created.
                    m_talkBack.stop();
                    closeTalkBackView();
                    break;
                case R.id.btn_vertical_screen_full:
                    // Hides or restores only the control area in portrait without rotating; the
                    // flag is flipped after the call, so it records the state just applied.
                    if (m_bIsVerticalScreenFull) {
                        setVerticalScreenFullCancel();
                    } else {
                        setVerticalScreenFull();
                    }
                    m_bIsVerticalScreenFull = !m_bIsVerticalScreenFull;
                    break;
            }
        }
    };

    /**
     * Runs on the main looper, so timer and broadcast code can change views safely by posting
     * these codes.
     */
    private Handler.Callback callbackUI = new Handler.Callback() {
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
                    m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_close_audio);
                    break;
                case VIDEO_VOICE_CLOSE_SHOW:
                    m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_open_audio);
                    break;
                case VIDEO_CTRL_BAR_HIDDEN:
                    m_layoutVideoCtrl.setVisibility(View.GONE);
                    break;
                case VIDEO_CTRL_BAR_SHOW:
                    // Under privacy the bar stays hidden and no hide timer is scheduled.
                    if (m_bIsPrivacy) {
                        return false;
                    }
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    // Icons are refreshed from the selected view because the selection or play
                    // state may have changed since the bar was last shown.
                    m_btnStop.setBackgroundResource(m_arrayVideoView[m_s32ChSelect].isPlay() ? R.drawable.video_ctrl_stop : R.drawable.video_ctrl_start);
                    m_btnVideoAudio.setBackgroundResource(m_arrayVideoView[m_s32ChSelect].isAudio() ? R.drawable.video_ctrl_close_audio : R.drawable.video_ctrl_open_audio);
                    // Label names the current stream: LD mode shows the smooth text, any other
                    // mode shows the standard text.
                    m_btnVideoStream.setText(m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == VideoBaseView.CMD_VIDEO_STREAM_LD ? R.string.video_smooth : R.string.video_standard);
                    // 5 * 1000 = 5000 ms until HiddenTask posts VIDEO_CTRL_BAR_HIDDEN.
                    setHiddenTime(5 * 1000);
                    break;
                case VIDEO_PTZ_START:
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
                    // m_bIsOpenPtz and m_bIsOpenZoom change only when these messages are handled,
                    // not inside openPtz or openZoom themselves.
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
    };

    /**
     * msg.what here is a channel index, not a command code; it is posted by setSelectCh,
     * changeFragment and the channel fragment through registerHandler.
     */
    private Handler.Callback callbackCh = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            m_s32ChSelect = msg.what;
            // In multi mode the tapped cell is highlighted; in single mode the pager moves to that
            // channel and PTZ and zoom are turned off.
            if (m_bIsMultiMode) {
                m_realMultiFragment.setSelect(m_s32ChSelect);
            } else {
                m_realSingleFragment.setCurrentPage(m_s32ChSelect);
                closePtz();
                closeZoom();
            }

            // Resets the bar to audio closed and playing; callers close the channel's audio before
            // posting, so the audio icon matches.
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);

            return false;
        }
    };

    /**
     * Created in field initializers, so both handlers bind to the looper of the thread that builds
     * the activity, the main thread.
     */
    private Handler m_handlerUI = new Handler(callbackUI);
    private Handler m_handlerCh = new Handler(callbackCh);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        // Keeps the screen on while this window is shown; the wake lock below is additionally held
        // between onResume and onPause.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.base_gray));
        }

        // Follows the sensor only when system auto-rotate is on (setting value 1); otherwise the
        // requested orientation is left unchanged.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // ON_AFTER_RELEASE makes the screen stay on a little longer after release; the tag is the
        // class's simple name.
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());

        // The IT_HMDATA extra must be present, since every device field below is read from it; the
        // mere presence of a FromAccount key marks a shared device.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_bIsShareDev = m_hmData.containsKey("FromAccount");

        setContentView(R.layout.activity_ma_video);

        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        // Settings button passes the device identity, channel count and type; onActivityResult
        // rereads privacy when that screen returns.
        Button button = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaVideoActivity.this, MaSettingDvrActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_CH", m_s32Chs);
                intent.putExtra("IT_NEXT_BACK", tv_title_text);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
                intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
                startActivityForResult(intent, 0);
            }
        });
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.all_setting);
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);

        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String) m_hmData.get("DevAlias");

        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_title.setText(m_strDevAlias);
        tv_title_text = tv_title.getText().toString(); // 获取对应名字 如 前门...
        setBackButton();

        // Numeric fields arrive as strings and are parsed by XmlDevice helpers.
        m_s32AlarmStatus = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));
        // Privacy is on only when the Privacy value is the string "1".
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));
        m_s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
        // DevType is read through toString, so any value type works, but the key must be present
        // and non-null.
        m_s64DevType = XmlDevice.changeStrToS64((m_hmData.get("DevType").toString()));
        // A parsed channel count of 0 becomes 4, so four video views are built.
        m_s32Chs = m_s32Chs == 0 ? 4 : m_s32Chs;
        m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));
        // Source types 0 and 1 are not GSM; any other value, for example 2, sets m_bIsGSM.
        m_bIsGSM = m_s32SourceType != 0 && m_s32SourceType != 1;

        m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
        m_btnVideoZoom = ButtonUtil.setButtonListener(this, R.id.btn_zoom, m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
        m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        m_dialogTalkBack = new TalkBackDialog(MaVideoActivity.this);
        LinearLayout layoutTalkBack = (LinearLayout) findViewById(R.id.layout_talkback);
        layoutTalkBack.setOnClickListener(m_onClickListener);
        layoutTalkBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With full duplex selected the push-to-talk touch handling is skipped.
                if (m_slipDuplex.isSelect()) { // 全双工Audio持续开启
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing calls setSilent(true) and shows the dialog, and releasing
                        // dismisses it and calls setSilent(false); both are skipped when video is
                        // not created, because m_talkBack is null then.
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
                // Returning false leaves the event unconsumed, so the click listener set above
                // still receives it.
                return false;
            }
        });

        m_rgFragmentCtrl = (RadioGroup) findViewById(R.id.rg_fragmentCtrl);
        // The listener is attached before the first tab is checked, so checking it immediately
        // shows the arm fragment.
        m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);
        ((RadioButton) m_rgFragmentCtrl.getChildAt(0)).setChecked(true);

        // Registered here and unregistered in onDestroy, so broadcasts also arrive while the
        // activity is stopped; the receiver checks m_bIsStarted for that case.
        registerReceiver();

        m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
        // Duplex starts off; changing it forwards the new state to the talkback fragment.
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean CheckState) {
                m_talkbackFragment.setFullDuplex(CheckState);
            }
        });
        m_permissionHelper = new PermissionHelper(this, this);
        // Asks at start for the permissions from getPermissions; the success and failure callbacks
        // do nothing, and the talkback tab checks audio permission again itself.
        m_permissionHelper.requestPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Privacy is reread from the database after any result, because the settings screen may
        // have changed it.
        MaDataBase dataBase = new MaDataBase();
        m_bIsPrivacy = dataBase.isDevPrivacy(m_strDevId);
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        // Listens for play-state changes, area and alarm updates for devices, and screen on/off.
        String[] action = new String[]{VideoBaseView.BROADCAST_FLAG, "ACTION_UPDATE_AREA",
                "ACTION_UPDATE_ALARM_STATUS", Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON};

        BroadcastReceiverUtil.initBroadcastReceiver(this, action, m_receiveBroadCast);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pushes the latest alarm state, which broadcasts may have changed, into the arm fragment.
        if (m_armFragment != null) {
            m_armFragment.setAlarmState(m_s32AlarmStatus);
        }
        // The isHeld checks keep acquire and release paired across resume and pause.
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_bIsStarted = true;
        // Under privacy no video is created and the video area only shows the tip when clicked, so
        // m_arrayVideoView stays null.
        if (m_bIsPrivacy) {
            ToastUtil.showTips(R.string.setting_privacy_function_on);
            findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                }
            });
            return;
        }
        // Guards against building a second set of views when onStart follows a screen-on rebuild.
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    @Override
    protected void onStop() {
        // Video is torn down whenever it was created, even if privacy was switched on since. It is
        // released when the activity is no longer visible and rebuilt in onStart.
        m_bIsStarted = false;
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    /**
     * Views are built before talkback, and the flag is set last so that guards only see a complete
     * setup.
     */
    private void createVideoAndTalk() {
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    /**
     * Tears down in the same order as creation and clears the flag so a later onStart or screen-on
     * can rebuild.
     */
    private void destroyVideoAndTalk() {
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    @Override
    protected void onDestroy() {
        // Set in onCreate, so it is unregistered exactly once when the activity is destroyed.
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    /**
     * Only the first call configures the fragment with channel count, selection and handler; later
     * calls do nothing, so callers sync the highlight with setSelectChView.
     */
    @SuppressLint("HandlerLeak")
    private void initChFragment() {
        if (m_chFragment == null) {
            m_chFragment = new MaChFragment();
            m_chFragment.setChs(m_s32Chs);
            m_chFragment.setSelectCh(m_s32ChSelect);
            m_chFragment.registerHandler(m_handlerCh);
        }
    }

    /**
     * SIA devices get the 3536d or the max fragment depending on a second type check, and all
     * others get the generic one; the initial alarm state is set only on creation.
     */
    private void initArmFragment() {
        if (m_armFragment == null) {
            if (DeviceUtil.checkIsSia(m_s64DevType)) {
                if (DeviceUtil.checkIs3536d(m_s64DevType)) {
                    m_armFragment = new MaArm3536dFragment();
                } else {
                    m_armFragment = new MaArmMaxFragment();
                }
            } else {
                m_armFragment = new MaArmFragment();
            }
            m_armFragment.setAlarmState(m_s32AlarmStatus);
        }
    }

    /**
     * isAudio is the current state: true closes audio and shows the open-audio icon, and false
     * opens it and shows the close-audio icon.
     */
    @Override
    public void ctrlAudio(boolean isAudio) {
        if (isAudio) {
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    /**
     * showBar and hideBar only clear or set FLAG_FULLSCREEN on the window attributes and leave the
     * other flags alone.
     */
    private void showBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
    }

    private void hideBar() {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(p);
    }

    @Override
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

        // Sensor orientation is requested again when auto-rotate is on, as in onCreate.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Clears layout-no-limits and sets keep-screen-on again before passing the change to the
        // superclass.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * From LD the view restarts on the main stream via startRealPlayMain and shows standard; from
     * any other mode startRealPlay is used and the label shows smooth.
     */
    private void changeVideoStream() {
        if (m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == VideoBaseView.CMD_VIDEO_STREAM_LD) {
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        // The stream restart is followed by the audio icon being reset to closed.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
    }

    /**
     * Swaps the video area between the single and multi fragments using the mode before the flip,
     * then makes the double-tapped channel the selection.
     */
    private void changeFragment() {
        if (m_bIsMultiMode) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
            m_realSingleFragment.setReal(m_arrayVideoView);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realMultiFragment).commitAllowingStateLoss();
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
        }

        // m_s32TapChannel is the channel of the first tap, and onDoublePressed only reports a
        // double tap on that same channel.
        m_s32ChSelect = m_s32TapChannel;
        m_arrayVideoView[m_s32ChSelect].closeAudio();
        m_handlerCh.sendEmptyMessage(m_s32ChSelect);
        // The mode flips after the channel message is posted but before it is handled, so
        // callbackCh sees the new mode; leaving multi mode, for example, ends with setCurrentPage
        // and PTZ and zoom closed.
        m_bIsMultiMode = !m_bIsMultiMode;
        // PTZ and zoom buttons are both visible only in single mode.
        m_btnVideoPtz.setVisibility(m_bIsMultiMode ? View.GONE : View.VISIBLE);
        m_btnVideoZoom.setVisibility(!m_bIsMultiMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Closes audio on the newly selected channel before posting it, matching the closed-audio icon
     * callbackCh shows.
     */
    @Override
    public void setSelectCh(int s32Ch) {
        m_s32ChSelect = s32Ch;
        m_arrayVideoView[s32Ch].closeAudio();
        m_handlerCh.sendEmptyMessage(m_s32ChSelect);
    }

    /**
     * These four helpers drive the single-view fragment and post the icon message that updates the
     * open flags.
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

    private void closeZoom() {
        m_realSingleFragment.setZoomCtrl(false);
        m_realSingleFragment.setZoomCtrlEn(false);
        m_handlerUI.sendEmptyMessage(VIDEO_ZOOM_STOP);
    }

    private void openZoom() {
        m_realSingleFragment.setZoomCtrl(true);
        m_realSingleFragment.setZoomCtrlEn(true);
        m_handlerUI.sendEmptyMessage(VIDEO_ZOOM_START);
    }

    @Override
    public boolean onKeyDown(int s32keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) acts: in landscape it leaves full screen
        // instead of finishing; other keys fall through with false.
        if (s32keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    private void createVideoView() {
        // A fresh array and fresh real fragments on each creation; the previous ones were released
        // in destroyVideoView.
        m_arrayVideoView = new VideoBaseView[m_s32Chs];
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();
        for (int i = 0; i < m_s32Chs; i++) {
            // The view class follows the stored connection mode for this device: mode 45 uses
            // VideoViewEx, any other mode uses VideoView.
            if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
                m_arrayVideoView[i] = new VideoViewEx(this);
            } else {
                m_arrayVideoView[i] = new VideoView(this);
            }
            // Each channel gets its own StructNetInfo; the instances differ only in the channel
            // index.
            StructNetInfo netInfo = new StructNetInfo();
            netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            netInfo.setPort(SharedPreferencesUtil.getRegPort());
            netInfo.setName(MaApplication.getAccount());
            String p2pId = (String) m_hmData.get("P2pId");
            String p2pUserPwd = (String) m_hmData.get("P2pUserPwd");
            // P2P is used only when enabled and P2pId is non-empty; addDevice is then called once
            // per channel in this loop.
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(p2pId)) {
                NetManageAll.getSingleton().addDevice(p2pId, p2pUserPwd);
                netInfo.setDid(p2pId);
            }
            netInfo.setType(SharedPreferencesUtil.getConnectionMode(m_strDevId));
            netInfo.setId(m_strDevId);
            netInfo.setCh(i);
            m_arrayVideoView[i].setNetInfo(netInfo);
            m_arrayVideoView[i].setNetManage(NetManage.getSingleton().getManage());
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(p2pId)) {
                m_arrayVideoView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }

            m_arrayVideoView[i].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {

                @Override
                public void setOnClick(int action, int s32ChNumber) {
                    if (m_bIsPrivacy) {
                        ToastUtil.showTips(R.string.setting_privacy_function_on);
                        return;
                    }
                    // Only CMD_PLAY_CLICK is handled: a double tap on the same channel swaps
                    // single and multi mode, and a single tap selects the channel and shows the
                    // bar.
                    if (action == VideoBaseView.CMD_PLAY_CLICK) {// 单击Touch事件
                        if (onDoublePressed(s32ChNumber)) {
                            changeFragment();
                        } else {
                            if (m_bIsMultiMode) {
                                m_realMultiFragment.setSelect(s32ChNumber);
                            } else {
                                m_realSingleFragment.playRealView(s32ChNumber);
                            }
                            m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            initChFragment();
                            m_s32ChSelect = s32ChNumber;
                            m_chFragment.setSelectChView(s32ChNumber);
                        }
                    }
                }

            }, i);
        }
        // Both real fragments share the one channel fragment.
        initChFragment();
        m_realSingleFragment.setReal(m_arrayVideoView);
        m_realSingleFragment.setChFragment(m_chFragment);
        m_realMultiFragment.setChFragment(m_chFragment);

        // New views start with the audio icon closed, the bar hidden, and PTZ and zoom off.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        closePtz();
        closeZoom();
        // Video always starts in single mode, whatever mode was active before teardown.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
        m_bIsMultiMode = false;

        // m_bIsLandScape and the full-screen icon are synced from the current configuration, since
        // the activity may be rebuilt already in landscape.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        } else {
            m_bIsLandScape = true;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        }
    }

    private void destroyVideoView() {
        // Each playing view is stopped before destroy; the array is then nulled so click handlers
        // ignore input until it is rebuilt.
        if (m_s32Chs > 0 && m_arrayVideoView != null) {
            for (int i = 0; i < m_s32Chs; i++) {
                if (m_arrayVideoView[i] != null) {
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

    private void createTalkBack() {
        // Every creation builds a new TalkBack with only the server and device identity, with no
        // channel.
        m_talkBack = new TalkBack(5);
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        netInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(netInfo);

        // A talkback fragment created earlier is given the new instance.
        if (m_talkbackFragment != null) {
            m_talkbackFragment.setTalkBack(m_talkBack);
        }

        // Streaming starts at once only when the talkback panel is already visible.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    private void destroyTalkBack() {
        // The panel is hidden and duplex reset before the stream is stopped and destroyed.
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            closeTalkBackView();
        }

        if (m_talkBack != null) {
            m_talkBack.stop();
            m_talkBack.destroy();
            m_talkBack = null;
        }

        if (m_talkbackFragment != null) {
            m_talkbackFragment.destroyTalkBack();
        }
    }

    private void closeTalkBackView() {
        m_flTalkback.setVisibility(View.GONE);
        m_slipDuplex.setSelect(false);
    }

    /**
     * With the last first tap at 1000 ms, a tap at 1300 on the same channel gives 1300 > 1500
     * false, then 1300 <= 1800 true; a tap at 1600 becomes a new first tap; a true result does not
     * reset the time.
     */
    public boolean onDoublePressed(int s32ChNumber) {
        if (System.currentTimeMillis() > m_tapPressedTime + 500) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32TapChannel = s32ChNumber;
            return false;
        }
        return System.currentTimeMillis() <= m_tapPressedTime + 800 && m_s32TapChannel == s32ChNumber;
    }

    /**
     * Cancels any pending hide and schedules a new one on a fresh daemon Timer, so only the latest
     * call's delay counts.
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

    @Override
    public boolean isOpenAudio() {
        return m_arrayVideoView[m_s32ChSelect].isAudio();
    }

    private void setVerticalScreenFull() {
        m_flCtrl.setVisibility(View.GONE);
    }

    private void setVerticalScreenFullCancel() {
        m_flCtrl.setVisibility(View.VISIBLE);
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
    public boolean isGSM() {
        return m_bIsGSM;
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
    }

    @Override
    public boolean isShareDev() {
        return m_bIsShareDev;
    }

    @Override
    public VideoBaseView getVideoView() {
        return m_arrayVideoView[m_s32ChSelect];
    }

    /**
     * Updates the arm fragment, rebuilds or drops video on screen changes, and mirrors play state
     * on the stop button.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {// 刷新布撤防状态
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                // Ignored for other devices or when the status extra is missing, which gives -1.
                if (m_strDevId.equals(strDevId) && s32AlarmStatus > -1) {
                    m_s32AlarmStatus = s32AlarmStatus;
                    initArmFragment();
                    m_armFragment.setAlarmStateView(s32AlarmStatus);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // On screen on, video is rebuilt only while started, not yet created and not under
                // privacy.
                if (!m_bIsCreateVideo && !m_bIsPrivacy && m_bIsStarted) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // On screen off, video is dropped unless privacy is on; onStop still tears it down
                // in every case.
                if (m_bIsCreateVideo && !m_bIsPrivacy) {
                    destroyVideoAndTalk();
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(action)) {
                boolean isPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (isPlay) {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            } else if ("ACTION_UPDATE_AREA".equals(action)) {
                // Area updates for this device go to the arm fragment, which is created first if
                // needed.
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                if (m_strDevId.equals(strDevId)) {
                    initArmFragment();
                    m_armFragment.updateArea();
                }
            }

        }

    }

    /**
     * Runs once on the Timer thread: hides the bar through the handler, then cancels and clears
     * the timer so the next setHiddenTime starts fresh.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper takes results for its own request code (10000 from
        // getPermissionsRequestCode); all other results go to the superclass.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // RECORD_AUDIO is the permission the talkback tab checks before opening.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }

}
