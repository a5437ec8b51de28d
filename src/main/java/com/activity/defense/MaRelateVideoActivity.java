/*
 * Shows live video for the cameras linked to the device whose id arrives in the intent, with arm,
 * function, talkback and channel panels below the video. It first asks the server for the count of
 * linked cameras, then for the list, and builds one video view per unique camera/channel entry,
 * plus a single talkback for the device. Video and talkback are created and torn down together
 * under the m_bIsCreateVideo flag, driven by resume/pause and by screen on/off broadcasts. Control
 * bar buttons act on the view at m_s32ChSelect. Icon changes go through m_handlerUI and channel
 * changes through m_handlerCh, and a timer hides the control bar five seconds after it was last
 * shown.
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

import com.MaApplication;
import com.database.MaDataBase;
import com.quarevex.MaArmFragment;
import com.quarevex.MaChFragment;
import com.quarevex.MaFunctionFragment;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class MaRelateVideoActivity extends MaBaseVideoActivity implements PermissionInterface {

    /**
     * Message codes understood only by m_handlerUI; each value picks one icon or visibility change
     * in its handleMessage.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_PTZ_START = 7;
    private final int VIDEO_PTZ_STOP = 8;
    private LinearLayout m_layoutVideoCtrl;
    private Button m_btnStop;
    private Button m_btnVideoAudio;
    private Button m_btnVideoPtz;
    private Button m_btnVideoRecord;
    private Button m_btnVideoStream;
    private Button m_btnVideoScreen;
    /**
     * Audio state of the selected view; ctrlAudio takes this current value and inverts it, so
     * callers pass the state before the toggle.
     */
    public boolean m_bIsOpenAudio;
    public boolean m_bIsOpenPtz;
    private FrameLayout m_flCtrl;
    private LinearLayout m_titleBar;
    private PowerManager.WakeLock m_wakeLock;
    /**
     * True from createVideoAndTalk until destroyVideoAndTalk; every create or destroy path checks
     * it so neither runs twice in a row.
     */
    private boolean m_bIsCreateVideo;
    private boolean m_bIsResumed;
    private boolean m_bIsLandScape;
    /**
     * False while the single-view fragment is shown, true for the multi-view fragment; flipped
     * only at the end of changeFragment and reset in createVideoView.
     */
    private boolean m_bIsMultiMode;
    private String m_strDevId;
    /**
     * One view per entry of m_hmData, so index i matches m_hmData.get(i) and the channel index
     * used by the fragments; zero-length before the list reply and null after a teardown with
     * channels.
     */
    private VideoBaseView[] m_arrayVideoView;
    private TalkBack m_talkBack;
    /**
     * Number of entries kept from the list reply; stays 0 until then, which makes the first
     * createVideoView build an empty array.
     */
    private int m_s32Chs;
    /**
     * Chooses which stream call changeVideoStream makes next; set to true whenever views are
     * rebuilt.
     */
    private boolean m_bIsSmooth;
    private RadioGroup m_rgFragmentCtrl;
    private FrameLayout m_flTalkback;
    /**
     * Deduplicated list entries from the last list reply, each holding at least IpcId and Channel
     * values still in the server's encoded form.
     */
    private List<HashMap<String, Object>> m_hmData;
    private MaRealSingleFragment m_realSingleFragment;
    private MaRealMultiFragment m_realMultiFragment;
    private MaArmFragment m_armFragment;
    private MaFunctionFragment m_functionFragment;
    private MaChFragment m_chFragment;
    private MaTalkbackFragment m_talkbackFragment;
    private ReceiveBroadCast m_ReceiveBroadCast;
    private TalkBackDialog m_dialogTalkBack;
    /**
     * Time and channel of the last tap that started a double-tap window in onDoublePressed;
     * changeFragment also uses the channel as the new selection.
     */
    private long m_tapPressedTime;
    private int m_s32TapChannel;
    /**
     * Index into m_arrayVideoView of the view that the buttons, audio and stream controls act on.
     */
    private int m_s32ChSelect;
    /**
     * Timer and task behind the control bar auto-hide; setHiddenTime replaces both and HiddenTask
     * clears both when it fires.
     */
    private Timer m_timer;
    private HiddenTask m_task;
    /**
     * Phase of the two-step list request: m_bIsTotal true means the next request and reply are the
     * count only, and m_s32Total keeps that count for the second request.
     */
    private int m_s32Total;
    private boolean m_bIsTotal;
    private LoadingDialog m_dialogWait;
    private PermissionHelper m_permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        // Keeps the display on for the whole time the window is visible, separate from the wake
        // lock below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A value of 1 means the system auto-rotate switch is on; only then is the orientation
        // handed to the sensor.
        int iScreenFlag = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (iScreenFlag == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but only acquired in onResume and released in onStop.
        m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
        setContentView(R.layout.activity_ma_relate_video);

        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_layoutVideoCtrl = findViewById(R.id.layout_video_ctrl);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);
        m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
        m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        // Empty until the list reply fills it, so the click and tab listeners find no views and
        // return early.
        m_hmData = new ArrayList<>();
        m_dialogWait = new LoadingDialog(this);
        m_dialogWait.setCanceledOnTouchOutside(false);
        m_dialogTalkBack = new TalkBackDialog(this);
        LinearLayout layoutTalkback = findViewById(R.id.layout_talkback);
        layoutTalkback.setOnClickListener(m_onClickListener);
        // Press-and-hold on the talkback area: on press the talkback is set silent and the dialog
        // shown, on release the dialog closes and silent is cleared. Returning false leaves the
        // event unconsumed, so the click listener set above still sees it.
        layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // m_talkBack exists only while video is created, so both branches check
                        // the flag before touching it.
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(true);
                            m_dialogTalkBack.show();
                        }
                        break;
                    case MotionEvent.ACTION_UP: {
                        if (m_dialogTalkBack.isShowing()) {
                            m_dialogTalkBack.dismiss();
                        }
                        if (m_bIsCreateVideo) {
                            m_talkBack.setSilent(false);
                        }
                    }
                    break;
                }
                return false;
            }
        });
        m_rgFragmentCtrl = (RadioGroup) findViewById(R.id.rg_fragmentCtrl);
        m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);
        // Checking the first tab fires the listener, which returns early because no video views
        // exist yet. The list reply runs it again once the views are built.
        RadioButton rbFragment = (RadioButton) m_rgFragmentCtrl.getChildAt(0);
        rbFragment.setChecked(true);
        // Starts with the audio-off icon and a visible control bar, which also starts the
        // five-second hide timer.
        m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
        registerReceiver();
        m_permissionHelper = new PermissionHelper(this, this);
        // The first request asks only for the total; the reply handler clears this flag before
        // sending the second one.
        m_bIsTotal = true;
        // The handler must be registered before the request so the reply reaches m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetRelateIpcListInfo();
    }


    private void registerReceiver() {
        m_ReceiveBroadCast = new ReceiveBroadCast();
        // The screen actions drive teardown and rebuild, and the video flag action updates the
        // play/stop icon; all three are handled in ReceiveBroadCast.
        String[] actions = new String[]{VideoBaseView.BROADCAST_FLAG, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON};
        BroadcastReceiverUtil.initBroadcastReceiver(this, actions, m_ReceiveBroadCast);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume so replies reach this handler after returning to this
        // screen.
        NetManage.getSingleton().registerHandler(m_handler);
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
        // On the first resume no list has arrived, so this builds a zero-length view array, empty
        // fragments and a talkback; the list reply later tears these down and rebuilds with the
        // real count.
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
        m_bIsResumed = true;
    }

    @Override
    protected void onPause() {
        // Cleared before teardown so a screen-on broadcast while paused does not rebuild the
        // video.
        m_bIsResumed = false;
        // Video and talkback are released on every pause and rebuilt by onResume.
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Paired with the acquire in onResume; isHeld avoids releasing a lock that is not held.
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        super.onStop();
    }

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

    @Override
    protected void onDestroy() {
        // Unregistered first so screen broadcasts cannot rebuild video during destruction.
        if (null != m_ReceiveBroadCast) {
            unregisterReceiver(m_ReceiveBroadCast);
        }
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        // Dismissed here in case the activity closes before the list reply arrived.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        super.onDestroy();
    }

    // First request only asks for the total count, the second one fetches the list
    private void reqGetRelateIpcListInfo() {
        // Stays up until a GetRelateIpcList reply arrives, whether it reports success or not.
        m_dialogWait.show();
        HashMap<String, String> hmItem = new HashMap<>();
        hmItem.put("Token", XmlDevice.setStrValue("APP"));
        hmItem.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmItem.put("DevId", XmlDevice.setStrValue(m_strDevId));
        // Index0 and Index1 are -1 in the count phase; in the list phase they span 0 to the total,
        // for example 0 and 3 after a reply with Total 3.
        hmItem.put("ReqType", XmlDevice.setS32Value(0));
        if (m_bIsTotal) {
            hmItem.put("IsOnlyTotal", XmlDevice.setS32Value(1));
            hmItem.put("Index0", XmlDevice.setS32Value(-1));
            hmItem.put("Index1", XmlDevice.setS32Value(-1));
        } else {
            hmItem.put("IsOnlyTotal", XmlDevice.setS32Value(0));
            hmItem.put("Index0", XmlDevice.setS32Value(0));
            hmItem.put("Index1", XmlDevice.setS32Value(m_s32Total));
        }
        // The fields are wrapped into an XML request under Pat/GetRelateIpcList and sent with the
        // matching command code.
        byte[] bResult = XmlDevice.setSimplePara("Pat", "GetRelateIpcList", hmItem);
        NetManage.getSingleton().reqTap(bResult, TapDefined.CMD_GET_RELATE_IPC_LIST);
    }

    @SuppressLint("HandlerLeak")
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    // Replies arrive as a parsed document plus the chain of element labels leading
                    // to the payload.
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document doc = structDoc.getDocument();
                    String[] strArrayLabel = structDoc.getArrayLabels();
                    // The last label in the chain names the reply, so this handler reacts only
                    // when it is GetRelateIpcList.
                    String strFirstLabel = strArrayLabel[strArrayLabel.length - 1];
                    if ("GetRelateIpcList".equals(strFirstLabel)) {
                        // Closed for any reply with this label; when the reply reports failure
                        // nothing else happens and the screen keeps whatever views it had.
                        if (m_dialogWait.isShowing()) {
                            m_dialogWait.dismiss();
                        }
                        if (XmlDevice.parseReqIsSuccess(doc, strArrayLabel)) {
                            // Count phase: a positive total starts the list request, otherwise the
                            // screen shows a tip and closes because no camera is linked.
                            if (m_bIsTotal) {
                                HashMap<String, String> hmItem = XmlDevice.parseThird(doc);
                                m_s32Total = XmlDevice.getS32Value(hmItem.get("Total"));
                                if (m_s32Total > 0) {
                                    m_bIsTotal = false;
                                    reqGetRelateIpcListInfo();
                                } else {
                                    ToastUtil.showTips(R.string.video_no_detector_bind_camera);
                                    finish();
                                }
                            } else {
                                // List phase: entries come back under the Ln key as a list of
                                // maps.
                                HashMap<String, Object> hmData = XmlDevice.parseLnList(doc, strArrayLabel);
                                List<HashMap<String, Object>> arrayItem = (List<HashMap<String, Object>>) hmData.get("Ln");
                                String strIpcId;
                                int s32Channel;
                                // Cleared on each reply so a repeated reply replaces the list
                                // instead of appending to it.
                                m_hmData.clear();
                                for (HashMap<String, Object> hmDatum : arrayItem) {
                                    strIpcId = (String) hmDatum.get("IpcId");
                                    strIpcId = XmlDevice.getStrValue(strIpcId);
                                    s32Channel = XmlDevice.getS32Value((String) hmDatum.get("Channel"));
                                    // Only entries with a non-empty id and a channel from 0 to 62
                                    // are kept; for example channel 63 or -1 is dropped.
                                    if (!TextUtils.isEmpty(strIpcId) && -1 < s32Channel && s32Channel < 63) {
                                        // Skip entries already added for the same camera and channel
                                        boolean bIsHave = false;
                                        for (HashMap<String, Object> m_hmDatum : m_hmData) {
                                            String strError = (String) m_hmDatum.get("IpcId");
                                            strError = XmlDevice.getStrValue(strError);
                                            int s32ChannelError = XmlDevice.getS32Value((String) m_hmDatum.get("Channel"));
                                            // An entry counts as a duplicate when its id ends with
                                            // an already kept id and the channels match; for
                                            // example a kept "ABC" on channel 1 causes "XABC" on
                                            // channel 1 to be skipped.
                                            if (strIpcId.endsWith(strError) && s32Channel == s32ChannelError) {
                                                bIsHave = true;
                                                break;
                                            }
                                        }
                                        if (!bIsHave) {
                                            m_hmData.add(hmDatum);
                                        }
                                    }
                                }
                                // At least one entry must survive the filters, otherwise the
                                // screen shows the same tip and closes.
                                if (m_hmData.size() > 0) {
                                    // Removes the empty set built at resume before rebuilding with
                                    // the real channel count.
                                    if (m_bIsCreateVideo) {
                                        destroyVideoAndTalk();
                                    }
                                    m_s32Chs = m_hmData.size();
                                    createVideoAndTalk();
                                    // Runs the tab listener by hand now that views exist, since
                                    // its earlier run from onCreate returned early.
                                    m_checkedChangeListener.onCheckedChanged(m_rgFragmentCtrl, m_rgFragmentCtrl.getCheckedRadioButtonId());
                                } else {
                                    ToastUtil.showTips(R.string.video_no_detector_bind_camera);
                                    finish();
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * The channel fragment is created once and gets its starting selection only then; the channel
     * count is refreshed on every call because a list reply can change it.
     */
    private void initChFragment() {
        if (null == m_chFragment) {
            m_chFragment = new MaChFragment();
            m_chFragment.setSelectCh(m_s32ChSelect);
            m_chFragment.registerHandler(m_handlerCh);
        }
        m_chFragment.setChs(m_s32Chs);
    }

    /**
     * Acts on the selected view only: true closes its audio and shows the closed icon, false opens
     * it and shows the open icon.
     */
    @Override
    public void ctrlAudio(boolean bIsOpenAudio) {
        if (bIsOpenAudio) {
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_bIsOpenAudio = false;
        } else {
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
            m_bIsOpenAudio = true;
        }
    }

    /**
     * Clearing FLAG_FULLSCREEN brings the status bar back; hideBar below sets the same flag.
     */
    private void showBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
    }

    private void hideBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
    }

    /**
     * Landscape hides the control panel and title bar and uses full screen. Portrait shows them
     * again. Sensor rotation is applied again only when the system auto-rotate setting is 1.
     */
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
        int iScreenFlag = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (iScreenFlag == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // The keep-screen-on flag is set again after each rotation together with the layout flag
        // change.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Each call alternates the selected view between startRealPlayMain and startRealPlay and sets
     * the button text for the next press; for example the first press after a rebuild calls
     * startRealPlayMain.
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

    /**
     * Switches between the single and multi fragments, both sharing the same view array. PTZ is
     * closed when leaving single mode. The channel from the double tap becomes the selection and
     * is posted to m_handlerCh; that message is handled after this method returns, so it already
     * sees the flipped m_bIsMultiMode.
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
        }
        m_s32ChSelect = m_s32TapChannel;
        m_handlerCh.sendEmptyMessage(m_s32ChSelect);
        m_bIsMultiMode = !m_bIsMultiMode;
    }

    /**
     * Turns off PTZ control in the single fragment; the posted message switches the icon and
     * clears m_bIsOpenPtz on the UI thread.
     */
    private void closePtz() {
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    /**
     * Counterpart of closePtz; the posted message sets the PTZ icon and m_bIsOpenPtz to true.
     */
    private void openPtz() {
        m_realSingleFragment.setPtzCtrl(true);
        m_realSingleFragment.setPtzCtrlEn(true);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_START);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Builds one view per list entry and both video fragments, then shows the single fragment.
     * Each view gets server address, account, camera id, channel and connection type. Connection
     * mode 45 picks the VideoViewEx class, all other values VideoView.
     */
    private void createVideoView() {
        m_bIsSmooth = true;
        m_arrayVideoView = new VideoBaseView[m_s32Chs];
        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();
        for (int i = 0; i < m_s32Chs; i++) {
            if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
                m_arrayVideoView[i] = new VideoViewEx(this);
            } else {
                m_arrayVideoView[i] = new VideoView(this);
            }
            HashMap<String, Object> hmLnInfo = m_hmData.get(i);
            String strIpcId = (String) hmLnInfo.get("IpcId");
            strIpcId = XmlDevice.getStrValue(strIpcId);
            StructNetInfo structNetInfo = new StructNetInfo();
            structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
            structNetInfo.setName(MaApplication.getAccount());
            // The P2P id and password come from the local database by camera id; the device is
            // registered with NetManageAll only when P2P is enabled and an id is stored.
            MaDataBase database = new MaDataBase();
            String strDid = database.getDevP2pId(strIpcId);
            String strPsw = database.getDevP2pPsw(strIpcId);
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strDid)) {
                NetManageAll.getSingleton().addDevice(strDid, strPsw);
                structNetInfo.setDid(strDid);
            }
            int s32ConnectMode;
            // Privacy cameras always get connection type 5; others use the mode stored for the
            // parent device id.
            if (database.isDevPrivacy(strIpcId)) {
                s32ConnectMode = 5;
            } else {
                s32ConnectMode = SharedPreferencesUtil.getConnectionMode(m_strDevId);
            }
            structNetInfo.setType(s32ConnectMode);
            structNetInfo.setId(strIpcId);
            int s32Ch = XmlDevice.getS32Value((String) hmLnInfo.get("Channel"));
            structNetInfo.setCh(s32Ch);
            m_arrayVideoView[i].setNetInfo(structNetInfo);
            long netManage = NetManage.getSingleton().getManage();
            m_arrayVideoView[i].setNetManage(netManage);
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strDid)) {
                long netManageAll = NetManageAll.getSingleton().getManageAll();
                m_arrayVideoView[i].setNetManageAll(netManageAll);
            }
            // Each view reports taps with its own index i. A double tap switches single/multi
            // mode; a single tap selects that view in the current fragment and in the channel
            // panel.
            VideoBaseView.OnVideoClickListener listener = new VideoBaseView.OnVideoClickListener() {
                @Override
                public void setOnClick(int s32Cmd, int s32Num) {
                    if (s32Cmd == VideoBaseView.CMD_PLAY_CLICK) {
                        if (onDoublePressed(s32Num)) {
                            changeFragment();
                        } else {
                            if (m_bIsMultiMode) {
                                m_realMultiFragment.setSelect(s32Num);
                            } else {
                                m_realSingleFragment.playRealView(s32Num);
                                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            }
                            initChFragment();
                            m_s32ChSelect = s32Num;
                            m_chFragment.setSelectChView(s32Num);
                        }
                    }
                }
            };
            m_arrayVideoView[i].setOnVideoClickListener(listener, i);
        }
        // Both fragments share one channel fragment, and the single fragment gets the views here
        // while the multi fragment gets them in changeFragment.
        m_realSingleFragment.setReal(m_arrayVideoView);
        initChFragment();
        m_realSingleFragment.setChFragment(m_chFragment);
        m_realMultiFragment.setChFragment(m_chFragment);
        // Resets the PTZ icon and flag, since the new single fragment starts with PTZ off.
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
        m_bIsMultiMode = false;
        // Full-screen state follows the current orientation, because a rebuild can happen while
        // already in landscape.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = false;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        } else {
            m_bIsLandScape = true;
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        }
    }

    /**
     * Playing views are stopped in a first pass and all views destroyed in a second. With m_s32Chs
     * at 0 nothing runs, so the zero-length array from the first resume stays in place until the
     * rebuild replaces it.
     */
    private void destroyVideoView() {
        if (m_s32Chs > 0) {
            if (null != m_arrayVideoView) {
                for (int i = 0; i < m_s32Chs; i++) {
                    if (null != m_arrayVideoView[i]) {
                        if (m_arrayVideoView[i].isPlay()) {
                            m_arrayVideoView[i].stopPlayReal();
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
        }
    }

    /**
     * The talkback uses the parent device id, not a camera id, and starts with audio marked
     * closed. It begins playing at once only if the talkback panel is visible.
     */
    private void createTalkBack() {
        m_bIsOpenAudio = false;
        m_talkBack = new TalkBack(5);
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        structNetInfo.setName(MaApplication.getAccount());
        structNetInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(structNetInfo);
        // The talkback fragment outlives rebuilds, so it is handed each new TalkBack here and told
        // to drop the old one in destroyTalkBack.
        if (null != m_talkbackFragment) {
            m_talkbackFragment.setTalkBack(m_talkBack);
        }
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    private void destroyTalkBack() {
        m_talkBack.stop();
        m_talkBack.destroy();
        m_talkBack = null;
        if (null != m_talkbackFragment) {
            m_talkbackFragment.destroyTalkBack();
        }
    }

    /**
     * Every button except back acts on the selected view, so all clicks are ignored until the list
     * reply has built at least one view. Most cases first show the control bar, which restarts its
     * hide timer.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == m_arrayVideoView || m_arrayVideoView.length == 0) {
                return;
            }
            switch (v.getId()) {
                case R.id.ib_left:
                    finish();
                    break;
                // A screenshot is taken only while the selected view is playing.
                case R.id.btn_screenshot:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].shotScreen();
                        FileUtil.getImage();
                    }
                    break;
                // Record toggles on the selected playing view, with the icon and tip telling which
                // way it went.
                case R.id.btn_record:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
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
                case R.id.tv_video_stream:
                    changeVideoStream();
                    break;
                // ctrlAudio gets the state before the toggle; the talkback fragment is then told
                // the new state.
                case R.id.btn_audio:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        ctrlAudio(m_bIsOpenAudio);
                        if (null != m_talkbackFragment) {
                            m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                        }
                    }
                    break;
                // PTZ toggles only in single mode, since changeFragment closes it when entering
                // multi mode.
                case R.id.btn_ptz:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (!m_bIsMultiMode) {
                        if (m_bIsOpenPtz) {
                            closePtz();
                        } else {
                            openPtz();
                        }
                        m_bIsOpenPtz = !m_bIsOpenPtz;
                    }
                    break;
                // Stops the selected view if playing, otherwise starts it, and shows the matching
                // icon.
                case R.id.btn_stop:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                        m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRealPlay();
                        m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;
                case R.id.btn_full_screen:
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                // Hides the talkback panel and stops the talkback; createTalkBack plays it again
                // only while the panel is visible.
                case R.id.iv_close:
                    m_flTalkback.setVisibility(View.GONE);
                    m_talkBack.stop();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tab position 0 to 3 picks the arm, function, talkback or channel panel; each fragment is
     * created once and reused. Returns early while no views exist.
     */
    private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (null == m_arrayVideoView || m_arrayVideoView.length == 0) {
                return;
            }
            RadioButton choose = group.findViewById(checkedId);
            int index = group.indexOfChild(choose);
            if (index == 0) {
                if (m_armFragment == null) {
                    m_armFragment = new MaArmFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_armFragment).commitAllowingStateLoss();
            } else if (index == 1) {
                if (m_functionFragment == null) {
                    m_functionFragment = new MaFunctionFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_functionFragment).commitAllowingStateLoss();
            } else if (index == 2) {
                // Without audio permission the permission request runs and the talkback panel is
                // not shown, although its tab stays checked.
                if (PermissionUtil.isHasAudioPermission()) {
                    if (m_talkbackFragment == null) {
                        m_talkbackFragment = new MaTalkbackFragment();
                    }
                    m_talkbackFragment.setTalkBack(m_talkBack);
                    m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
                } else {
                    m_permissionHelper.requestPermissions();
                }
            } else if (index == 3) {
                // Makes sure the channel fragment exists and shows the current selection before it
                // is displayed.
                initChFragment();
                m_chFragment.setSelectChView(m_s32ChSelect);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_chFragment).commitAllowingStateLoss();
            }
        }
    };

    // A second tap on the same channel shortly after the first one counts as a double tap
    public boolean onDoublePressed(int s32Num) {
        // Trace: a tap at 1000 ms after 500 ms of quiet starts a window and returns false; a tap
        // on the same channel at 1300 returns true; a tap at 1600 is past 1000 + 500 and starts a
        // new window. The start time is not reset after a double tap.
        long currentTime = System.currentTimeMillis();
        if (currentTime > m_tapPressedTime + 500) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32TapChannel = s32Num;
            return false;
        }
        return System.currentTimeMillis() <= m_tapPressedTime + 800 && m_s32TapChannel == s32Num;
    }

    @Override
    public void setSelectCh(int s32Select) {
        m_s32ChSelect = s32Select;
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
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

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
        // Storage and microphone permissions are requested together under the request code below,
        // and results are routed through m_permissionHelper in onRequestPermissionsResult.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public boolean isOpenAudio() {
        return false;
    }

    /**
     * Needs at least one view: before the list reply the array is empty and indexing it throws.
     */
    @Override
    public VideoBaseView getVideoView() {
        return m_arrayVideoView[m_s32ChSelect];
    }

    @Override
    public void setDevPrivacy(boolean bIsPrivacy) {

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
    public long getDevType() {
        return 0;
    }

    /**
     * Runs on the main thread, so posts from the timer thread change views safely. Showing the bar
     * restarts the 5000 ms hide timer, and the PTZ messages also set m_bIsOpenPtz.
     */
    private Handler m_handlerUI = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == VIDEO_PLAY_SHOW) {
                m_btnStop.setBackgroundResource(R.drawable.video_ctrl_stop);
            } else if (msg.what == VIDEO_STOP_SHOW) {
                m_btnStop.setBackgroundResource(R.drawable.video_ctrl_start);
            } else if (msg.what == VIDEO_VOICE_OPEN_SHOW) {
                m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_open_audio);
            } else if (msg.what == VIDEO_VOICE_CLOSE_SHOW) {
                m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_close_audio);
            } else if (msg.what == VIDEO_CTRL_BAR_HIDDEN) {
                m_layoutVideoCtrl.setVisibility(View.GONE);
            } else if (msg.what == VIDEO_CTRL_BAR_SHOW) {
                m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                setHiddenTime(5000);
            } else if (msg.what == VIDEO_PTZ_START) {
                m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
                m_bIsOpenPtz = true;
            } else if (msg.what == VIDEO_PTZ_STOP) {
                m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
                m_bIsOpenPtz = false;
            }
            return false;
        }
    });

    /**
     * msg.what carries the channel index. In multi mode it selects that view; in single mode it
     * pages to it and shows the control bar. Both modes reset the audio and play icons to closed
     * and stopped.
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
     * Screen off destroys the video and talkback, and screen on rebuilds them while the screen is
     * resumed, guarded by m_bIsCreateVideo so neither runs twice. The video flag broadcast only updates the play/stop
     * icon.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        /**
         * Screen-on rebuilds only while resumed and without video; screen-off destroys whatever
         * exists.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String strCmd = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(strCmd)) {
                if (m_bIsResumed && !m_bIsCreateVideo) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(strCmd)) {
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(strCmd)) {
                // The extra is true when play succeeded; a missing extra is read as false and
                // shows the stopped icon.
                boolean bIsCreatSuccess = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (bIsCreatSuccess) {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

    /**
     * Runs on the Timer thread, so it only posts the hide message, then cancels and clears itself
     * and its timer so the next setHiddenTime starts fresh.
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

    /**
     * Each call cancels any pending hide and schedules a new one on a daemon timer. For example,
     * showing the bar at 0 ms and again at 3000 ms hides it at 8000 ms.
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
}
