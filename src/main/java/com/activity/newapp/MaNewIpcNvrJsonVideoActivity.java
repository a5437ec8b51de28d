/*
 * Shows live video from a networked recorder or camera next to its alarm log, defense-area arming
 * buttons and a talkback panel, all in one activity. The device record arrives in IT_HMDATA. From
 * it onCreate reads the channel count, id, type and privacy flag, sends the first alarm-count
 * query and the area-list request, and registers m_handler with the NetManage singleton to receive
 * XML and JSON replies. Video views and the talkback session are built in onStart or on screen-on
 * and released in onStop or on screen-off; m_bIsCreateVideo guards both, and privacy mode skips
 * both. The alarm log is paged: a count-only query comes first, then pages of ten, and
 * m_s32IsOnlyGetTotal tells the shared reply path which request an answer belongs to. View changes
 * from async tasks, the hide timer and click paths are posted as m_handlerUi messages and run on
 * the main thread.
 */
package com.activity.newapp;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.activity.defense.MaPeripheralDevJsonActivity;
import com.activity.defense.MaReplayActivity;
import com.activity.defense.MaReplayJsonActivity;
import com.activity.defense.MaSettingDvrJsonActivity;
import com.activity.defense.SettingVideoChannelJsonActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AlarmInfoAdapter;
import com.bean.AndroidHostAreaInfo;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.service.WakenService;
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
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.ChangeCircle;
import com.view.PullAbleLoadMoreListView;
import com.view.SlipButton;
import com.view.TalkBack;
import com.view.VideoBaseView;
import com.view.VideoView;
import com.view.VideoViewEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Implements the PullAbleLoadMoreListView load callback for alarm-log paging and
 * PermissionInterface so PermissionHelper can ask for storage and microphone access. The
 * MaBaseVideoActivity overrides at the end hand device state and the selected video view to the
 * base class.
 */
public class MaNewIpcNvrJsonVideoActivity extends MaBaseVideoActivity implements PermissionInterface,
        PullAbleLoadMoreListView.OnLoadListener {

    /**
     * Values sent as IsOnlyGetTotal: 1 asks the server only for the alarm count, 2 asks for a page
     * of records. m_s32IsOnlyGetTotal keeps the last value sent, so the XML reply handler knows
     * which kind of answer it holds.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;
    /**
     * Outcome messages for m_handlerUi after an alarm query; each one sets the list footer state
     * and clears m_bIsLoading. They share the handler with the VIDEO_* codes below, so their
     * values must stay distinct from those.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    /**
     * Page size sent as Index1. With a total of 23 records the list fills in pages of 10, 10 and
     * 3; the next load then finds m_s32Offset (23) at the total and only marks the list finished.
     */
    private final int MAX_PER_PAGE_SIZE = 10;

    /**
     * Codes for m_handlerUi that update the play, audio, control-bar and zoom icons of the video
     * controls.
     */
    private final int VIDEO_PLAY_SHOW = 1;
    private final int VIDEO_STOP_SHOW = 2;
    private final int VIDEO_VOICE_OPEN_SHOW = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_ZOOM_START = 7;
    private final int VIDEO_ZOOM_STOP = 8;
    private final int VIDEO_PTZ_START = 7;
    private final int VIDEO_PTZ_STOP = 8;


    /*View*/
    private MaRealMultiFragment m_realMultiFragment;
    private MaRealSingleFragment m_realSingleFragment;

    private TalkBack m_talkBack;
    private SlipButton m_slipDuplex;

    /**
     * One view per channel, sized by m_s32Chs. It is null while the video is torn down and is
     * indexed everywhere by m_s32ChSelect.
     */
    private VideoBaseView[] m_arrayVideoView;
    private TextView m_tvScreen;//截图
    private TextView m_tvRecord;//录像
    private TextView m_tvCh;//通道数
    private TextView m_tvMore;//设置
    private TextView m_tvArea;
    private TextView m_tvVideo;
    private TextView m_tvLog;
    private TextView m_tvVideoStream;
    private TextView m_tvDate;

    private TextView m_tvPeriCtrl;
    private TextView m_tvPeriAdd;
    private TextView m_tvAreaSetting;
    private TextView m_tvSceneSetting;
    private TextView m_tvCleanArm;

    private PullAbleLoadMoreListView m_lvList;
    private PermissionHelper m_permissionHelper;

    private LinearLayout m_titleBar;
    private LinearLayout m_layoutVideoCtrl;

    private ImageView m_ivArm;
    private ImageView m_ivDisarm;
    private ImageView m_ivHome;

    private ImageButton m_btnStop;
    private ImageButton m_btnVideoAudio;
    private ImageButton m_btnVideoZoom;
    private Button m_btnVideoStream;

    private Dialog m_AlarSelectDialog;
    private Dialog m_dialog;
    private DatePicker m_datePicker;
    private Intent m_Wakenintent;

    private FrameLayout m_lyVoice;
    private LinearLayout m_lymore;

    private FrameLayout m_flTalkback;

    private View m_viewZoom;

    private View m_lyAlarmSelect;
    /*Adapter*/
    private AlarmInfoAdapter m_alarmInfoAdapter;
    /*Data*/
    private PowerManager.WakeLock m_wakeLock;
    /**
     * Application context from MaApplication, used for adapters, intents and color lookups in
     * place of the activity.
     */
    private Context m_context;
    /**
     * Device record passed in IT_HMDATA. onCreate reads Privacy, Channels, AlarmState, DevId,
     * DevAlias, SourceType, DevType and FromAccount from it, and the whole map is forwarded to
     * StNewHomeActivity.
     */
    private HashMap<String, Object> m_hmData;
    /**
     * Defense areas from the last successful JSON_AREA_LIST reply, rebuilt from scratch each time;
     * m_s32AreaSelect indexes into it.
     */
    private ArrayList<AndroidHostAreaInfo> m_listArea;

    private String m_strDevId;
    private String m_strDevAlias;
    private List<HashMap<String, Object>> m_listAlarmInfo;
    private ReceiveBroadCast m_receiveBroadCast;

    /**
     * Timer and task that hide the control bar. setHiddenTime replaces both, and HiddenTask clears
     * both when it fires.
     */
    private Timer m_timer;
    private HiddenTask m_task;

    /**
     * Paging state: m_s32Total comes from the count reply, and m_s32Offset is the number of
     * records already in the list, sent as Index0 in the next page request.
     */
    private int m_s32Total;
    private int m_s32Offset;
    private int m_s32Chs;
    /**
     * Read from SourceType; any value other than 0 or 1 sets m_bIsGSM.
     */
    private int m_s32SourceType;

    /**
     * Index of the active channel in m_arrayVideoView. onDoublePressed also uses it to remember
     * the channel of the first tap.
     */
    private int m_s32ChSelect;
    private int m_s32AreaSelect;

    private long m_s64DevType;
    /**
     * Time in milliseconds of the tap that opened the current double-tap window.
     */
    private long m_tapPressedTime;

    /**
     * Holds ONLY_GET_TOTAL_TRUE or ONLY_GET_TOTAL_FALSE. It is set before each alarm query goes
     * out and read when the reply arrives, and onLoad fetches pages only in the second mode.
     */
    private int m_s32IsOnlyGetTotal;

    /**
     * Query window as yyyy-MM-dd HH:mm:ss strings. It starts as today and is replaced by the day
     * chosen in the date dialog; the date label shows the text before the first space.
     */
    private String m_strStartTime;
    private String m_strEndTime;

    private boolean m_bIsMultiMode;//是否为多画面
    private boolean m_bIsOpenZoom;
    private boolean m_bIsLoading;//是否正在加载
    private boolean m_bIsUtcDate;//是否使用UTC时间
    private boolean m_bIsPrivacy;//隐私模式
    private boolean m_bIsLandScape;
    private boolean m_bIsCreateVideo;//是否创建视频控件
    private boolean m_bIsAreas;//是否有防区id
    private boolean m_bIsShareDev;//分享设备
    private boolean m_bIsGSM;//无线设备
    /**
     * True between onStart and onStop, so a screen-on broadcast rebuilds the video only while the
     * activity is visible.
     */
    private boolean m_bIsStarted;

    /*UI操作*********************************************************************/
    private void updateData() {
        // Resets paging, hides and empties the list, then restarts with a count query. The first
        // page is requested by the count reply handler, not here.
        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);
        regGetTotalAlarmInfo();
    }

    /**
     * Does nothing while a page is in flight, or before the count reply has switched the mode to
     * page fetching. Once m_s32Offset reaches a positive total it only marks the list as fully
     * loaded. A total of 0 never reaches that check, because the mode stays count-only and the
     * first test returns.
     */
    @Override
    public void onLoad(PullAbleLoadMoreListView lv) {
        if (m_bIsLoading || m_s32IsOnlyGetTotal != ONLY_GET_TOTAL_FALSE) {
            return;
        }
        if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            return;
        }
        regGetAlarmInfo();
    }

    private void registerReceiver() {
        // Listens for the video views' play-state broadcast and for screen on/off;
        // ReceiveBroadCast uses the screen events to build or tear down the video.
        m_receiveBroadCast = new ReceiveBroadCast();
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] {VideoBaseView.BROADCAST_FLAG,
                Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON }, m_receiveBroadCast);
    }

    //创建视频播放控件
    private void createVideoAndTalk() {
        // Builds the video views first, then the talkback. The flag is set last; onStop, the
        // screen-off branch and the push-to-talk touch handler all check it.
        createVideoView();

        createTalkBack();

        m_bIsCreateVideo = true;
    }

    //销毁视频播放控件
    private void destroyVideoAndTalk() {
        destroyVideoView();

        destroyTalkBack();

        m_bIsCreateVideo = false;
    }

    /**
     * Builds a talkback session to the registration server for this device and account; the
     * constructor argument 5 is passed as is. If the talkback panel is already open, audio starts
     * at once, so a rebuild after screen-on resumes it.
     */
    private void createTalkBack() {
        m_talkBack = new TalkBack(5);
        StructNetInfo structDevicePara = new StructNetInfo();
        structDevicePara.setDomain(SharedPreferencesUtil.getRegAddress());
        structDevicePara.setPort(SharedPreferencesUtil.getRegPort());
        structDevicePara.setName(MaApplication.getAccount());
        structDevicePara.setId(m_strDevId);
        m_talkBack.setNetInfo(structDevicePara);
        if (m_flTalkback.getVisibility() == View.VISIBLE) {
            m_talkBack.play();
        }
    }

    /**
     * Closes the panel first, which returns the duplex switch and video selector to their default
     * state. It then stops and destroys the talkback and drops the reference, so later null checks
     * skip it.
     */
    private void destroyTalkBack() {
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
        m_flTalkback.setVisibility(View.GONE);
        findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
        m_slipDuplex.setSelect(false);
    }

    /**
     * A tap more than 500 ms after the recorded tap opens a new window, stores the channel and
     * returns false. A tap inside the window on the same channel returns true. Taps at 0 ms and
     * 300 ms on channel 2 give true. A second tap on channel 3 gives false, after which the click
     * handler records channel 3 as selected.
     */
    private boolean onDoublePressed(int s32Num) {
        long time = System.currentTimeMillis();
        if (time > m_tapPressedTime + 500) {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32ChSelect = s32Num;
            return false;
        }
        if (System.currentTimeMillis() <= m_tapPressedTime + 800) {
            if (m_s32ChSelect == s32Num) {
                return true;
            }
        }
        return false;
    }

    //创建视频播放控件
    private void createVideoView() {
        // Creates one view per channel. Connection mode 45 for this device selects VideoViewEx and
        // any other mode selects VideoView. Each view gets the registration server address, the
        // account, the device id and its own channel number, plus the shared NetManage manager.
        m_arrayVideoView = new VideoBaseView[m_s32Chs];

        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();

        for (int s32Ch = 0; s32Ch < m_s32Chs; s32Ch++) {
            if (SharedPreferencesUtil.getConnectionMode(m_strDevId) == 45) {
                m_arrayVideoView[s32Ch] = new VideoViewEx(this);
            } else {
                m_arrayVideoView[s32Ch] = new VideoView(this);
            }

            m_arrayVideoView[s32Ch].setBgResource(R.drawable.st_video_bg);

            StructNetInfo structNetInfo = new StructNetInfo();
            structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
            structNetInfo.setName(MaApplication.getAccount());

            // When P2P is available and the record has a non-empty P2pId, the device is added to
            // NetManageAll on each channel pass and the view also gets the P2P manager; otherwise
            // only NetManage is set.
            String strDid = (String) m_hmData.get("P2pId");
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strDid)) {
                NetManageAll.getSingleton().addDevice(strDid, (String) m_hmData.get("P2pUserPwd"));
                structNetInfo.setDid(strDid);
            }

            structNetInfo.setType(SharedPreferencesUtil.getConnectionMode(m_strDevId));
            structNetInfo.setId(m_strDevId);
            structNetInfo.setCh(s32Ch);
            m_arrayVideoView[s32Ch].setNetInfo(structNetInfo);

            m_arrayVideoView[s32Ch].setNetManage(NetManage.getSingleton().getManage());

            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strDid)) {
                m_arrayVideoView[s32Ch].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }

            // Taps are ignored in privacy mode. A double tap on one channel switches between the
            // single and multi layouts, but only when there is more than one channel. Any other
            // tap selects that channel in the current layout and shows the control bar.
            m_arrayVideoView[s32Ch].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                @Override
                public void setOnClick(int s32Cmd, int s32Num) {
                    if (m_bIsPrivacy) {
                        return;
                    }
                    if (s32Cmd == VideoBaseView.CMD_PLAY_CLICK) {
                        if (onDoublePressed(s32Num) && m_arrayVideoView.length > 1) {
                            changeFragment();
                        } else {
                            if (m_bIsMultiMode) {
                                m_realMultiFragment.setSelect(s32Num);
                            } else {
                                m_realSingleFragment.playRealView(s32Num);
                            }
                            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            m_s32ChSelect = s32Num;
                        }
                    }
                }
            }, s32Ch);
        }

        // Each build starts in the single layout with the audio icon closed, the control bar
        // hidden and zoom closed. The landscape flag is read from the current configuration, so
        // the full-screen button toggles from the real orientation.
        m_realSingleFragment.setReal(m_arrayVideoView);
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        closeZoom();
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment)
                .commitAllowingStateLoss();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
        } else {
            m_bIsLandScape = false;
        }
        m_bIsMultiMode = false;
    }

    //销毁视频播放控件
    private void destroyVideoView() {
        // Stops live playback on every view still playing before destroying it, then drops the
        // array. The click handler and its null check then ignore clicks until the next build.
        if (m_s32Chs > 0 && m_arrayVideoView != null) {
            for (int s32Ch = 0; s32Ch < m_s32Chs; s32Ch++) {
                if (m_arrayVideoView[s32Ch] == null) {
                    continue;
                }
                if (m_arrayVideoView[s32Ch].isPlay()) {
                    m_arrayVideoView[s32Ch].stopPlayReal();
                }
                m_arrayVideoView[s32Ch].destroy();
                m_arrayVideoView[s32Ch] = null;
            }
            m_arrayVideoView = null;
        }
    }

    @Override
    public void ctrlAudio(boolean isOpenAudio) {
        if (isOpenAudio) {//开启，点击关闭
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
        } else {//关闭
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
        }
    }

    /**
     * Swaps the fragment in layout_video and flips m_bIsMultiMode. Going to single gives the views
     * back to the single fragment and turns to the selected channel, with the zoom controls
     * visible. Going to multi hides zoom, closes it if it is open, calls setStop and highlights
     * the selected channel.
     */
    private void changeFragment() {
        if (m_bIsMultiMode) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment)
                    .commitAllowingStateLoss();
            m_btnVideoZoom.setVisibility(View.VISIBLE);
            m_viewZoom.setVisibility(View.VISIBLE);
            m_realSingleFragment.setReal(m_arrayVideoView);
            m_realSingleFragment.setCurrentPage(m_s32ChSelect);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realMultiFragment)
                    .commitAllowingStateLoss();
            m_btnVideoZoom.setVisibility(View.GONE);
            m_viewZoom.setVisibility(View.GONE);
            if (m_bIsOpenZoom) {
                closeZoom();
            }
            m_realMultiFragment.setReal(m_arrayVideoView);
            m_realMultiFragment.setStop();
            m_realMultiFragment.setSelect(m_s32ChSelect);
        }
        m_bIsMultiMode = !m_bIsMultiMode;
    }

    /**
     * Switches the selected channel between streams. From CMD_VIDEO_STREAM_LD it starts the main
     * stream and labels both controls standard; otherwise it starts the default real play and
     * labels them smooth. Either way the audio icon is then reset to closed.
     */
    private void changeVideoStream() {
        if (m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == VideoBaseView.CMD_VIDEO_STREAM_LD) {
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_tvVideoStream.setText(R.string.video_standard);
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_tvVideoStream.setText(R.string.video_smooth);
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
    }

    /**
     * The PTZ and zoom toggles each set the single fragment's control flag and its enable flag
     * together, then post the matching icon message. m_bIsOpenZoom is updated by m_handlerUi when
     * that message runs, not here.
     */
    private void closePtz() {
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    private void openPtz() {
        m_realSingleFragment.setPtzCtrl(true);
        m_realSingleFragment.setPtzCtrlEn(true);
        m_handlerUi.sendEmptyMessage(VIDEO_PTZ_START);
    }

    private void closeZoom() {
        m_realSingleFragment.setZoomCtrl(false);
        m_realSingleFragment.setZoomCtrlEn(false);
        m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_STOP);
    }

    private void openZoom() {
        m_realSingleFragment.setZoomCtrl(true);
        m_realSingleFragment.setZoomCtrlEn(true);
        m_handlerUi.sendEmptyMessage(VIDEO_ZOOM_START);
    }

    /**
     * Copies number, name, status and type from the first area into the second, so an edit request
     * can change the status without touching the list entry.
     */
    private void copyArea(AndroidHostAreaInfo androidHostAreaInfo, AndroidHostAreaInfo androidHostAreaInfoTemp) {
        androidHostAreaInfoTemp.setNum(androidHostAreaInfo.getNum());
        androidHostAreaInfoTemp.setName(androidHostAreaInfo.getName());
        androidHostAreaInfoTemp.setStatus(androidHostAreaInfo.getStatus());
        androidHostAreaInfoTemp.setType(androidHostAreaInfo.getType());
    }
    /*网络操作*********************************************************************/
    private void regGetTotalAlarmInfo() {
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmRequest = new HashMap<>();
                hmRequest.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmRequest.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmRequest.put("AlarmState", XmlDevice.setS32Value(-1));
                hmRequest.put("AlarmType", XmlDevice.setS32Value(0));
                hmRequest.put("StartTime",
                        XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmRequest.put("EndTime",
                        XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo",
                        hmRequest);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                NetManage.getSingleton().reqTap(bytes, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Marks a fetch in flight and asks for up to MAX_PER_PAGE_SIZE records for this device,
     * starting at m_s32Offset. m_bIsLoading is cleared by whichever outcome message the reply
     * produces. Unlike the count query, this request also carries DevId.
     */
    private void regGetAlarmInfo() {
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmRequest = new HashMap<>();
                hmRequest.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmRequest.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmRequest.put("AlarmState", XmlDevice.setS32Value(-1));
                hmRequest.put("AlarmType", XmlDevice.setS32Value(0));
                hmRequest.put("StartTime",
                        XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmRequest.put("EndTime",
                        XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                hmRequest.put("DevId", XmlDevice.setStrValue(m_strDevId));
                hmRequest.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmRequest.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo",
                        hmRequest);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                NetManage.getSingleton().reqTap(bytes, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 修改防区状态
     */
    private void reqEditArea(AndroidHostAreaInfo areaInfo) {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("Cmd", MsgDefined.JSON_AREA_EDIT);
            jObj.put("Id", m_strDevId);
            jObj.put("User", MaApplication.getAccount());
            jObj.put("Def", "JSON_AREA_EDIT");
            jObj.put("N", areaInfo.getName());
            jObj.put("A", areaInfo.getNum());
            jObj.put("S", areaInfo.getStatus());
            jObj.put("T", areaInfo.getType());
            byte[] data = jObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(data);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 请求防区
     */
    private void reqAreaList() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("Cmd", MsgDefined.JSON_AREA_LIST);
            jObj.put("Id", m_strDevId);
            jObj.put("User", MaApplication.getAccount());
            jObj.put("Def", "JSON_AREA_LIST");
            jObj.put("count", 5);
            // The offset is 0 and the count is 5. Because the reply handler clears the list, every
            // refresh asks from the start.
            jObj.put("Offset", 0);
            byte[] data = jObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(data);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 设置布防
     *
     */
    private void reqOneKeyArm() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("Cmd", MsgDefined.JSON_ONE_KEY_ARM);
            jObj.put("Id", m_strDevId);
            jObj.put("User", 0);
            jObj.put("Def", "JSON_ONE_KEY_ARM");
            byte[] data = jObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(data);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Home/stay variant of the one-key commands; its reply shares the branch with arm and disarm.
     */
    private void reqOneKeyStay() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("Id", m_strDevId);
            jObj.put("User", 0);
            jObj.put("Cmd", MsgDefined.JSON_ONE_KEY_STAY);
            jObj.put("Def", "JSON_ONE_KEY_STAY");
            byte[] data = jObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(data);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Its reply shares a branch with the clear command and shows the same success or error toast.
     */
    private void reqOneKeyAlarm() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("Cmd", MsgDefined.JSON_ONE_KEY_ALARM);
            jObj.put("Id", m_strDevId);
            jObj.put("User", 0);
            jObj.put("Def", "JSON_ONE_KEY_ALARM");
            byte[] data = jObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(data);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 消警
     */
    private void reqOneKeyClear() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("Cmd", MsgDefined.JSON_ONE_KEY_CLEAR);
            jObj.put("Id", m_strDevId);
            jObj.put("User", 0);
            jObj.put("Def", "JSON_ONE_KEY_CLEAR");
            byte[] data = jObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(data);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 设置撤防
     *
     */
    private void reqOneKeyDisarm() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("Cmd", MsgDefined.JSON_ONE_KEY_DISARM);
            jObj.put("Id", m_strDevId);
            jObj.put("User", 0);
            jObj.put("Def", "JSON_ONE_KEY_DISARM");
            byte[] data = jObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(data);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 对话框相关
     */
    private void showMore() {
        // Builds the more menu each time it opens, 200 dp wide and anchored bottom-right, 30 px in
        // from the right edge. Area and scene items appear only when the device reported areas and
        // is not an IPC. Devices matched by DeviceUtil.checkIsLowJsonCB then also lose the area,
        // peripheral and scene items, whatever the first check decided.
        int[] location = new int[2];
        m_lymore.getLocationOnScreen(location);
        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View dialogLayout = View.inflate(this, R.layout.dialog_more_setting_peripheral, null);
        m_tvAreaSetting = (TextView) dialogLayout.findViewById(R.id.tv_area_setting);
        m_tvPeriCtrl = (TextView) dialogLayout.findViewById(R.id.tv_peri_ctrl);
        m_tvPeriAdd = (TextView) dialogLayout.findViewById(R.id.tv_peri_add);
        m_tvSceneSetting = (TextView) dialogLayout.findViewById(R.id.tv_scene_setting);
        m_tvCleanArm = (TextView) dialogLayout.findViewById(R.id.tv_clean_arm);

        if (m_bIsAreas && !DeviceUtil.checkIsIpc(m_s64DevType)) {
            m_tvAreaSetting.setVisibility(View.VISIBLE);
            m_tvSceneSetting.setVisibility(View.VISIBLE);
        } else {
            m_tvAreaSetting.setVisibility(View.GONE);
            m_tvSceneSetting.setVisibility(View.GONE);
        }

        if (DeviceUtil.checkIsLowJsonCB(m_s64DevType)) {
            m_tvAreaSetting.setVisibility(View.GONE);
            m_tvPeriCtrl.setVisibility(View.GONE);
            m_tvPeriAdd.setVisibility(View.GONE);
            m_tvSceneSetting.setVisibility(View.GONE);
        }

        m_dialog.setContentView(dialogLayout);
        Window dialogWindow = m_dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 30; // 新位置X坐标
        lp.width = ViewUtil.dp2px(200); // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // All five items go through m_onClickListener, which dismisses m_dialog in each of their
        // cases.
        m_tvAreaSetting.setOnClickListener(m_onClickListener);
        m_tvPeriCtrl.setOnClickListener(m_onClickListener);
        m_tvPeriAdd.setOnClickListener(m_onClickListener);
        m_tvSceneSetting.setOnClickListener(m_onClickListener);
        m_tvCleanArm.setOnClickListener(m_onClickListener);
        m_dialog.show();
    }

    /**
     * Opens a full-width bottom sheet with a date picker. Its close, clean and search buttons go
     * through m_onClickListener, where search rebuilds the query window and reloads the log.
     */
    private void ShowSelectAlarmLog() {
        m_lyAlarmSelect = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_select_data, null);
        m_datePicker = (DatePicker) m_lyAlarmSelect.findViewById(R.id.datepicker);

        // 调整日期选择控件各列的间距
        LinearLayout mContentView = (LinearLayout) m_datePicker.getChildAt(0);
        // Reaches into the picker's own child layout: the first child holds the spinner row as its
        // first child, and each NumberPicker in that row gets 5 px side margins. The casts depend
        // on the picker having that layout shape.
        LinearLayout mSpinners = (LinearLayout) mContentView.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            if (mSpinners.getChildAt(i) instanceof NumberPicker) {
                NumberPicker mYearPicker = (NumberPicker) mSpinners.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = mYearPicker.getLayoutParams();
                ViewGroup.MarginLayoutParams tp;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    tp = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    tp = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                tp.setMargins(5, 0, 5, 0);
                mYearPicker.setLayoutParams(tp);
            }
        }
        // The dialog is shown before its window attributes are changed. It is then stretched to
        // full width at the bottom, with the decor padding removed so it touches the edges.
        m_AlarSelectDialog = new Dialog(this, R.style.myAlarmDialog);
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = m_AlarSelectDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(params);
        ImageView ivClose = (ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
        ivClose.setOnClickListener(m_onClickListener);

        TextView tvClean = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
        TextView tvSearch = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_search);

        tvClean.setOnClickListener(m_onClickListener);
        tvSearch.setOnClickListener(m_onClickListener);
    }

    /**
     * Area arm buttons: disarm, home and arm map to statuses 1, 2 and 3, the same codes
     * setDefenseStatus reads. The selected area is copied and only its status changed. With no
     * areas loaded, a blank area carrying only the status is sent.
     */
    private View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int status = -1;
            switch (v.getId()) {
                case R.id.iv_disarm:
                    status = 1;
                    break;
                case R.id.iv_home:
                    status = 2;
                    break;
                case R.id.iv_arm:
                    status = 3;
                    break;
            }
            if (status != -1) {
                AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
                if (m_listArea.size() > 0) {
                    copyArea(m_listArea.get(m_s32AreaSelect), areaInfo);
                }
                areaInfo.setStatus(status);
                reqEditArea(areaInfo);
            } else {
                ToastUtil.showTips(R.string.all_ctrl_fail);
            }
        }
    };

    /**
     * Lists the area names in a centered 250 dp dialog. Picking one stores its index, recolors the
     * arm buttons from that area's status and shows its name in the area label.
     */
    private void showAreaName() {
        ArrayList<String> mAlarmTypeList = new ArrayList<>();
        for (int i = 0; i < m_listArea.size(); i++) {
            mAlarmTypeList.add(m_listArea.get(i).getName());
        }

        m_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        AdapterDialogList alarmTypeAdapter = new AdapterDialogList(m_context, mAlarmTypeList, 1);

        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        m_dialog.setContentView(dialogLayout);
        ListView lvAlarmType = (ListView) dialogLayout.findViewById(R.id.listview);
        TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.tv_title);
        dialogLayout.findViewById(R.id.view).setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.select_area_new);
        tvTitle.setVisibility(View.VISIBLE);
        lvAlarmType.setAdapter(alarmTypeAdapter);
        lvAlarmType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_s32AreaSelect = position;
                setDefenseStatus(m_listArea.get(m_s32AreaSelect).getStatus());
                m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
                m_dialog.dismiss();
            }
        });

        Window dialogWindow = m_dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewUtil.dp2px(250); // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.color.white);
        m_dialog.show();
    }

    /**
     * Highlights one button in green: status 3 for arm, 1 for disarm and 2 for home. Any other
     * value shows all three plain.
     */
    private void setDefenseStatus(int status) {
        switch (status) {
            case 3:
                m_ivArm.setImageResource(R.drawable.st_arm_green);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                break;
            case 1:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm_green);
                break;
            case 2:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home_green);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                break;
            default:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                break;
        }
    }

    /**
     * Shared click handler for the activity's own views and for its dialogs. It returns early
     * while no video views exist or in privacy mode, so dialog and tab clicks are ignored as well
     * while the video is torn down. Every case starts from the same empty Intent.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (m_arrayVideoView == null || m_arrayVideoView.length == 0) {
                return;
            }
            if (m_bIsPrivacy) {
                return;
            }
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.iv_close_alarm_select:
                    m_AlarSelectDialog.dismiss();
                    break;
                case R.id.tv_clean_select:
                    // Resets the picker to today. DatePicker counts months from zero, so
                    // DateUtil.getMonth() is passed minus one.
                    Calendar c = Calendar.getInstance();
                    c.set(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay(), 0, 0);
                    m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1, DateUtil.getCurrentMonthDay(), null);
                    break;
                case R.id.tv_search:
                    m_AlarSelectDialog.dismiss();
                    // Builds a one-day window from midnight of the chosen day to midnight of the
                    // next. The Calendar is lenient, so day 31 plus one rolls into the first of
                    // the following month. updateData then restarts the query from the count.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
                    SimpleDateFormat sdFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = sdFull.format(calendar.getTime());
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = sdFull.format(calendar.getTime());
                    updateData();
                    break;
                case R.id.tv_peri_ctrl:
                    m_dialog.dismiss();
                    // IT_POSITION is 0 here and 1 for the scene item; both open StNewHomeActivity
                    // with the full device record.
                    intent.putExtra("IT_HMDATA", m_hmData);
                    intent.putExtra("IT_POSITION", 0);
                    intent.setClass(m_context, StNewHomeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_peri_add:
                    m_dialog.dismiss();
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_CH", m_s32Chs);
                    intent.setClass(m_context, MaPeripheralDevJsonActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_area_setting:
                    m_dialog.dismiss();
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.setClass(m_context, MaNewRoomJsonActivity.class);
                    // Request code 100 makes onActivityResult reload the area list when the room
                    // screen returns RESULT_OK.
                    startActivityForResult(intent, 100);
                    break;
                case R.id.tv_scene_setting:
                    m_dialog.dismiss();
                    intent.putExtra("IT_HMDATA", m_hmData);
                    intent.putExtra("IT_POSITION", 1);
                    intent.setClass(m_context, StNewHomeActivity.class);
                    startActivity(intent);
                    break;
                // The area picker opens only when at least one area is loaded.
                case R.id.tv_area:
                    if (m_listArea.size() > 0) {
                        showAreaName();
                    }
                    break;
                // Shows the talkback panel in place of the video selector and video tab marker,
                // and starts audio if a session exists.
                case R.id.iv_talk:
                    m_flTalkback.setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                    findViewById(R.id.view_video).setVisibility(View.GONE);
                    if (m_talkBack != null) {
                        m_talkBack.play();
                    }
                    break;
                // Switches to the log tab: it hides the talkback panel and video selector, shows
                // the log list and swaps the tab text colors.
                case R.id.tv_select_log:
                    m_flTalkback.setVisibility(View.GONE);
                    findViewById(R.id.view_log).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_video).setVisibility(View.GONE);
                    findViewById(R.id.ly_log).setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_select_video).setVisibility(View.GONE);
                    m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                    m_tvLog.setTextColor(m_context.getResources().getColor(R.color.black));
                    break;
                // Switches back to the video tab and restores the video selector; the talkback
                // panel is left as it was.
                case R.id.tv_video:
                    findViewById(R.id.view_log).setVisibility(View.GONE);
                    findViewById(R.id.view_video).setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_log).setVisibility(View.GONE);
                    findViewById(R.id.ly_select_video).setVisibility(View.VISIBLE);
                    m_tvVideo.setTextColor(m_context.getResources().getColor(R.color.black));
                    m_tvLog.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                    break;
                case R.id.tv_video_ch:
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_NEXT_BACK", m_strDevId);
                    intent.setClass(m_context, SettingVideoChannelJsonActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_video_playback:
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_CH", m_s32Chs);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_NEXT_BACK", m_strDevId);
                    intent.putExtra("IT_TITLE", m_strDevAlias);
                    // Devices matched by the C8, C9 or C0 JSON checks open MaReplayJsonActivity;
                    // all others open MaReplayActivity with the same extras.
                    if (DeviceUtil.checkIsDvrJsonC8(m_s64DevType) || DeviceUtil.checkIsDvrJsonC9(m_s64DevType)
                            || DeviceUtil.checkIsDvrJsonC0(m_s64DevType)) {
                        intent.setClass(m_context, MaReplayJsonActivity.class);
                    } else {
                        intent.setClass(m_context, MaReplayActivity.class);
                    }
                    startActivity(intent);
                    break;
                // Stops talkback audio and closes the panel but keeps the session; destroyTalkBack
                // releases it.
                case R.id.iv_close:
                    m_talkBack.stop();
                    closeTalkBackView();
                    break;
                case R.id.iv_home:
                    reqOneKeyStay();
                    break;
                case R.id.iv_arm:
                    reqOneKeyArm();
                    break;
                case R.id.iv_disarm:
                    reqOneKeyDisarm();
                    break;
                // Opens the talkback panel and hides the screenshot/record row and the one-key row
                // before starting audio.
                case R.id.btn_talkback:
                    m_flTalkback.setVisibility(View.VISIBLE);
                    findViewById(R.id.ly_shot_record).setVisibility(View.GONE);
                    findViewById(R.id.ll_one_key).setVisibility(View.GONE);
                    if (m_talkBack != null) {
                        m_talkBack.play();
                    }
                    break;
                //播放和停止
                case R.id.btn_stop:
                    // Each video control first shows the bar again, which restarts its 5 s hide
                    // timer. This one toggles live play on the selected channel and sets the icon
                    // to match.
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                        m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                    } else {
                        m_arrayVideoView[m_s32ChSelect].startRealPlay();
                        m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;
                //截图
                case R.id.tv_screenshot:
                    // Captures a frame only while the selected channel is playing;
                    // FileUtil.getImage is then called.
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        m_arrayVideoView[m_s32ChSelect].shotScreen();
                        FileUtil.getImage();
                    }
                    break;
                case R.id.tv_clean_arm:
                    reqOneKeyClear();
                    m_dialog.dismiss();
                    break;
                //录像
                case R.id.tv_record:
                    // Recording toggles only while the channel is playing, with a toast for start
                    // and for finish.
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        if (m_arrayVideoView[m_s32ChSelect].isRecord()) {
                            m_arrayVideoView[m_s32ChSelect].stopRecord();
                            ToastUtil.showTips(R.string.video_take_video_finish);
                        } else {
                            m_arrayVideoView[m_s32ChSelect].startRecord();
                            ToastUtil.showTips(R.string.video_start_replay_local);
                        }
                    }
                    break;
                case R.id.btn_audio:
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay()) {
                        ctrlAudio(m_arrayVideoView[m_s32ChSelect].isAudio());
                    }
                    break;
                case R.id.btn_zoom:
                    // Zoom toggles on m_bIsOpenZoom, which m_handlerUi updates when it handles the
                    // zoom-start and zoom-stop messages.
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsOpenZoom) {//打开，点击关闭
                        closeZoom();
                    } else {
                        openZoom();
                    }
                    break;
                case R.id.iv_more://设置
                    // Devices matched by checkIsDvrJsonCC get no settings screen. All others pass
                    // device id, channels, type, source, P2P id, share flag and alias to
                    // MaSettingDvrJsonActivity.
                    if (!DeviceUtil.checkIsDvrJsonCC(m_s64DevType)) {
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_CH", m_s32Chs);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                        intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                        intent.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
                        intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
                        intent.putExtra("IT_TITLE", m_strDevAlias);
                        intent.setClass(m_context, MaSettingDvrJsonActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_more:
                    showMore();
                    break;
                case R.id.ly_data:
                    ShowSelectAlarmLog();
                    break;
                case R.id.btn_video_stream:
                case R.id.tv_video_stream:
                    changeVideoStream();
                    break;
                case R.id.btn_ptz_top:
                    m_arrayVideoView[m_s32ChSelect].setPtzTop();
                    break;
                case R.id.btn_ptz_left:
                    m_arrayVideoView[m_s32ChSelect].setPtzLeft();
                    break;
                case R.id.btn_ptz_right:
                    m_arrayVideoView[m_s32ChSelect].setPtzRight();
                    break;
                case R.id.btn_ptz_bottom:
                    m_arrayVideoView[m_s32ChSelect].setPtzBottom();
                    break;
                case R.id.btn_full_screen:
                    // Full screen is toggled by locking the orientation; onConfigurationChanged
                    // then updates m_bIsLandScape and the bars.
                    m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsLandScape) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
            }

        }
    };

    /**
     * Takes a channel index in msg.what. In the multi layout it only moves the highlight; in the
     * single layout it turns to that page and closes PTZ and zoom. Both paths reset the audio icon
     * to closed and show the play icon.
     */
    private Handler m_handlerCh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            m_s32ChSelect = msg.what;
            if (m_bIsMultiMode) {
                m_realMultiFragment.setSelect(m_s32ChSelect);
            } else {
                m_realSingleFragment.setCurrentPage(m_s32ChSelect);
                closePtz();
                closeZoom();
            }
            m_handlerUi.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
            return false;
        }
    });

    /**
     * Main-thread dispatcher for view changes posted from async tasks, the hide timer, broadcasts
     * and click paths. Outcome codes clear m_bIsLoading and set the list footer, VIDEO_* codes
     * update the control icons, and 1000 starts WakenService for this device.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_SUCCESS:
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_bIsLoading = false;
                    break;
                case CMD_SUCCESS_ALL:
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_bIsLoading = false;
                    break;
                case CMD_FAILURE:
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_bIsLoading = false;
                    break;
                case VIDEO_PLAY_SHOW:
                    // Besides the play icon, it refreshes the list and marks it finished, the same
                    // list update as CMD_SUCCESS but without clearing m_bIsLoading.
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_btnStop.setImageResource(R.drawable.st_video_play_on);
                    break;
                case VIDEO_STOP_SHOW:
                    m_btnStop.setImageResource(R.drawable.st_video_play_off);
                    break;
                case VIDEO_VOICE_OPEN_SHOW:
                    m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_off);
                    break;
                case VIDEO_VOICE_CLOSE_SHOW:
                    m_btnVideoAudio.setImageResource(R.drawable.st_video_audio_on);
                    break;
                case VIDEO_CTRL_BAR_HIDDEN:
                    m_layoutVideoCtrl.setVisibility(View.GONE);
                    break;
                case VIDEO_CTRL_BAR_SHOW:
                    // Skipped in privacy mode. Otherwise it shows the bar, syncs the play, audio
                    // and stream labels with the selected channel, and hides zoom in the multi
                    // layout. It then schedules hiding 5000 ms later; each new show cancels the
                    // earlier countdown.
                    if (m_bIsPrivacy) {
                        break;
                    }
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    m_btnStop.setImageResource(
                            m_arrayVideoView[m_s32ChSelect].isPlay() ? R.drawable.st_video_play_on
                                    : R.drawable.st_video_play_off);
                    m_btnVideoAudio.setImageResource(
                            m_arrayVideoView[m_s32ChSelect].isAudio() ? R.drawable.st_video_audio_off
                                    : R.drawable.st_video_audio_on);

                    m_tvVideoStream.setText(
                            m_arrayVideoView[m_s32ChSelect].getVideoStreamMode() == VideoBaseView.CMD_VIDEO_STREAM_LD
                                    ? R.string.video_smooth : R.string.video_standard);

                    m_btnVideoZoom.setVisibility(m_bIsMultiMode ? View.GONE : View.VISIBLE);
                    setHiddenTime(5000);
                    break;
                case VIDEO_ZOOM_START:
                    m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_on);
                    m_bIsOpenZoom = true;
                    break;
                case VIDEO_ZOOM_STOP:
                    m_btnVideoZoom.setImageResource(R.drawable.st_video_zoom_off);
                    m_bIsOpenZoom = false;
                    break;
                case 1000:
                    // Each message starts WakenService with the device id. The intent is kept so
                    // onDestroy can stop the service.
                    m_Wakenintent = new Intent(m_context, WakenService.class);
                    m_Wakenintent.putExtra("IT_DEV_ID", m_strDevId);
                    startService(m_Wakenintent);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Receives device replies through NetManage. An XML reply is used only when its last label is
     * QueryAlarmInfo, JSON replies are routed by Cmd, and any other message code is dropped.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MsgDefined.CMD_ANDROID_HOST_JSON || msg.what == MsgDefined.CMD_DEVICE_BIN_NEW || msg.what == MsgDefined.CMD_XML) {
                if (msg.what == MsgDefined.CMD_XML) {
                    StructDocument structDoc = (StructDocument) msg.obj;
                    structDoc.getDocument();
                    String[] arrayLabels = structDoc.getArrayLabels();
                    if ("QueryAlarmInfo".equals(arrayLabels[arrayLabels.length - 1])) {
                        // Parsing runs on a pool thread. If the reply reports failure, null comes
                        // back and CMD_FAILURE resets the list footer so a later load can retry.
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... structDocuments) {
                                StructDocument structDoc = structDocuments[0];
                                Document document = structDoc.getDocument();
                                String[] arrayLabels = structDoc.getArrayLabels();
                                if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                                    return XmlDevice.parseLnList(document, arrayLabels);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> hmResult) {
                                super.onPostExecute(hmResult);
                                if (hmResult != null) {
                                    // Page reply: appends the Ln records and moves the offset to
                                    // the list size, so 10 records shown make the next Index0 10.
                                    // An empty page ends the list.
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                        List<HashMap<String, Object>> listAlarmInfoPer = (List<HashMap<String, Object>>) hmResult
                                                .get("Ln");
                                        if (listAlarmInfoPer.size() > 0) {
                                            m_listAlarmInfo.addAll(listAlarmInfoPer);
                                            m_s32Offset = m_listAlarmInfo.size();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                        } else {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        }
                                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                        // Count reply: a zero Total ends the list at once.
                                        // Otherwise the first page is requested, which also
                                        // switches the mode to page fetching.
                                        m_s32Total = XmlDevice.getS32Value(
                                                (String) hmResult.get("Total"));
                                        if (m_s32Total == 0) {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        } else {
                                            regGetAlarmInfo();
                                        }
                                    }
                                } else {
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDoc);
                    }
                } else {
                    // JSON replies carry Cmd and Ack; Ack 0 means success, and other values become
                    // a message through DeviceUtil.getCmdResultJson. Any parse error is printed
                    // and the reply dropped.
                    try {
                        LogUtil.d("Cmd json = " + msg.obj);
                        JSONObject jObjRes = new JSONObject((String) msg.obj);
                        int Cmd = jObjRes.getInt("Cmd");
                        int Ack = jObjRes.getInt("Ack");
                        switch (Cmd) {
                        case MsgDefined.JSON_AREA_LIST:
                            if (Ack == 0) {
                                // Rebuilds the area list from L, sets m_bIsAreas when L is
                                // non-empty so the more menu offers area items, and shows the name
                                // of the area at m_s32AreaSelect.
                                m_listArea.clear();
                                JSONArray jArr = jObjRes.getJSONArray("L");
                                if (jArr != null && jArr.length() > 0) {
                                    m_bIsAreas = true;
                                }
                                for (int i = 0; i < jArr.length(); i++) {
                                    AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
                                    JSONObject jsonObj = jArr.getJSONObject(i);
                                    areaInfo.setName(jsonObj.getString("N"));
                                    areaInfo.setNum(jsonObj.getInt("A"));
                                    areaInfo.setStatus(jsonObj.getInt("S"));
                                    areaInfo.setType(jsonObj.getInt("T"));
                                    m_listArea.add(areaInfo);
                                }
                                m_tvArea.setText(m_listArea.get(m_s32AreaSelect).getName());
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
                            }
                            break;
                        case MsgDefined.JSON_AREA_EDIT:
                            if (Ack == 0) {
                                // Applies the status echoed in S to the buttons, then reloads the
                                // list so the stored area carries the new status too.
                                int status = jObjRes.getInt("S");
                                setDefenseStatus(status);
                                reqAreaList();
                            }
                            break;
                        case MsgDefined.JSON_ONE_KEY_CLEAR:
                        case MsgDefined.JSON_ONE_KEY_ALARM:
                            if (Ack == 0) {
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
                            }
                            break;
                        case MsgDefined.JSON_ONE_KEY_ARM:
                        case MsgDefined.JSON_ONE_KEY_DISARM:
                        case MsgDefined.JSON_ONE_KEY_STAY:
                            if (Ack == 0) {
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
                            }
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

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strBro = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(strBro)) {
                // The video is built when the screen turns on while the activity is started, and
                // torn down when it turns off, except in privacy mode, where it is never built.
                // The m_bIsCreateVideo flag prevents a double build or a double release.
                if (m_bIsStarted && !m_bIsCreateVideo && !m_bIsPrivacy) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(strBro)) {
                if (m_bIsCreateVideo && !m_bIsPrivacy) {
                    destroyVideoAndTalk();
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(strBro)) {
                // The video view's broadcast carries DATA_VIDEO_PLAY, which picks the play or stop
                // icon.
                if (intent.getBooleanExtra("DATA_VIDEO_PLAY", false)) {
                    m_handlerUi.sendEmptyMessage(VIDEO_PLAY_SHOW);
                } else {
                    m_handlerUi.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it posts the hide message instead of touching views. It
     * then cancels itself and the timer and clears both fields, leaving nothing stale for
     * setHiddenTime.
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
     * Cancels any pending hide and starts a fresh daemon Timer, so only the last call's delay
     * counts. Shows at 0 s and 3 s hide the bar at 8 s.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_ipc_video_new);
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        setBackButton();

        Window window = getWindow();
        // On API 23 and later the layout extends under the status bar, which is drawn in the app's
        // gray.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int uiVisibility = window.getDecorView().getSystemUiVisibility();
            uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(uiVisibility);
            window.setStatusBarColor(getResources().getColor(R.color.st_gray));
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Server versions above 1002 take alarm query times in UTC; the flag is read by both query
        // builders.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();

        // Bright-screen wake lock that also keeps the screen on for a moment after release; it is
        // acquired in onResume and released in onPause.
        m_wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass()
                        .getSimpleName());

        m_context = MaApplication.getContext();
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_listArea = new ArrayList<>();

        /*init view*/
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_tvDate = (TextView) findViewById(R.id.tv_data);

        // The first count query goes out here; its reply reaches m_handler, registered above.
        regGetTotalAlarmInfo();

        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);

        // The arm, disarm and home buttons use the area listener, so from these views they edit
        // the selected area instead of sending one-key commands.
        m_ivArm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_arm, m_onClickListenerArm);
        m_ivDisarm = (ImageView) ViewUtil.setViewListener(this, R.id.iv_disarm, m_onClickListenerArm);
        m_ivHome = (ImageView) ViewUtil.setViewListener(this, R.id.iv_home, m_onClickListenerArm);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

        m_btnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoZoom = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_zoom, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_talk, m_onClickListener);

        m_tvRecord = (TextView) ViewUtil.setViewListener(this, R.id.tv_record, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_video_playback, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);
        m_tvVideoStream = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_stream, m_onClickListener);
        m_tvMore = (TextView) ViewUtil.setViewListener(this, R.id.tv_more, m_onClickListener);
        m_tvScreen = (TextView) ViewUtil.setViewListener(this, R.id.tv_screenshot, m_onClickListener);

        m_tvArea = (TextView) ViewUtil.setViewListener(this, R.id.tv_area, m_onClickListener);
        m_tvVideo = (TextView) ViewUtil.setViewListener(this, R.id.tv_video, m_onClickListener);
        m_tvLog = (TextView) ViewUtil.setViewListener(this, R.id.tv_select_log, m_onClickListener);
        m_tvCh = (TextView) ViewUtil.setViewListener(this, R.id.tv_video_ch, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.btn_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_ptz_top, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_ptz_bottom, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_ptz_left, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_ptz_right, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_full_screen, m_onClickListener);

        m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
        m_viewZoom = findViewById(R.id.view_zoom);

        m_lyVoice = (FrameLayout) findViewById(R.id.ly_voice);

        m_lymore = (LinearLayout) findViewById(R.id.ly_more);

        // Privacy is on only when the value is the string "1". A parsed channel count of 0 becomes
        // 4.
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));
        int s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
        setDefenseStatus(XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState")));
        m_s32Chs = s32Chs == 0 ? 4 : s32Chs;
        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String) m_hmData.get("DevAlias");
        m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));
        m_bIsGSM = m_s32SourceType != 0 && m_s32SourceType != 1;
        m_s64DevType = XmlDevice.changeStrToS64((String) m_hmData.get("DevType"));
        // A record holding FromAccount is treated as a shared device, and that flag is passed on
        // to the settings screen.
        m_bIsShareDev = m_hmData.containsKey("FromAccount") ? true : false;

        // Sets the device id again now that DevId has been read, then starts the receiver and the
        // area-list request.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        registerReceiver();
        reqAreaList();

        LinearLayout layoutTalkBack = (LinearLayout) findViewById(R.id.layout_talkback);
        final ChangeCircle Circle = (ChangeCircle) findViewById(R.id.ch_talk);
        // Push-to-talk, active only while full duplex is off. Press sets the talkback silent flag
        // and animates the circle, release clears the flag and stops the circle, and cancel only
        // stops the circle. Returning false leaves the touch unconsumed.
        layoutTalkBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (m_slipDuplex.isSelect()) {
                    return false;
                }
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (m_bIsCreateVideo) {
                        m_talkBack.setSilent(true);
                        Circle.start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (m_bIsCreateVideo) {
                        m_talkBack.setSilent(false);
                        Circle.stop();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (m_bIsCreateVideo) {
                        Circle.stop();
                    }
                    break;
                }
                return false;
            }
        });

        m_slipDuplex.setSelect(false);
        // The duplex switch hands its state straight to the talkback session as full-duplex on or
        // off.
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean bIsChecked) {
                m_talkBack.setFullDuplex(bIsChecked);
            }
        });

        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        // The adapter wraps m_listAlarmInfo, which the reply handler fills in place before posting
        // CMD_SUCCESS.
        m_listAlarmInfo = new ArrayList<>();
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_context, m_listAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);

        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();

        //每秒启动一次唤醒服务，共10次
        if (DeviceUtil.checkIsLowJsonCB(m_s64DevType)) {
            // For devices matched by checkIsLowJsonCB, message 1000 is posted at 0, 1000 and so on
            // up to 9000 ms, so WakenService is started ten times. onDestroy removes any still
            // pending.
            for (int i = 0; i < 10; i++) {
                Message message = new Message();
                message.what = 1000;
                m_handlerUi.sendMessageDelayed(message, i * 1000);
            }
        }

        //惠云隐藏防区
        if (DeviceUtil.checkIsHuiYun(m_s64DevType)) {
            // Devices matched by checkIsHuiYun hide the area, video message and more sections,
            // keeping their space in the layout.
            findViewById(R.id.ly_area).setVisibility(View.INVISIBLE);
            findViewById(R.id.ly_video_messag).setVisibility(View.INVISIBLE);
            findViewById(R.id.fly_more).setVisibility(View.INVISIBLE);
            findViewById(R.id.v1).setVisibility(View.INVISIBLE);
        }

        if (m_s32Chs > 1) {
            findViewById(R.id.ly_video_ch).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ly_video_ch).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the room screen started with request code 100 triggers a reload of the area list,
        // and only when it returns RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 100) {
            reqAreaList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acquires the wake lock only if it is not already held; onPause releases it.
        if (m_wakeLock != null) {
            if (!m_wakeLock.isHeld()) {
                m_wakeLock.acquire();
            }
        }
        // Re-registers on every resume so that device replies reach this activity's handler again
        // after it returns to the foreground.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public void onStart() {
        super.onStart();
        // In privacy mode no video is built; taps on the video area only repeat the privacy toast.
        // Otherwise the video is built unless it already exists.
        m_bIsStarted = true;
        if (m_bIsPrivacy) {
            ToastUtil.showTips(R.string.setting_privacy_function_on);
            findViewById(R.id.layout_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showTips(R.string.setting_privacy_function_on);
                }
            });
        } else {
            if (!m_bIsCreateVideo) {
                createVideoAndTalk();
            }
        }
    }

    @Override
    public void onStop() {
        // The flag is cleared before teardown, so a screen-on broadcast arriving while stopped
        // does not rebuild the video.
        m_bIsStarted = false;
        if (m_bIsCreateVideo && !m_bIsPrivacy) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (m_wakeLock != null) {
            if (m_wakeLock.isHeld()) {
                m_wakeLock.release();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the broadcast receiver. For devices matched by checkIsLowJsonCB it also
        // cancels the remaining wake messages and stops WakenService if one was started.
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        if (DeviceUtil.checkIsLowJsonCB(m_s64DevType)) {
            m_handlerUi.removeMessages(1000);
            if (m_Wakenintent != null) {
                stopService(m_Wakenintent);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper gets the result first; the base class sees it only when the helper did
        // not handle it.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves full screen when in landscape and finishes the activity otherwise; the key
        // event itself is never consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the title bar and voice panel and sets the window full screen; portrait
        // restores them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_titleBar.setVisibility(View.GONE);
            m_lyVoice.setVisibility(View.GONE);
            hideBar();
        } else {
            m_bIsLandScape = false;
            m_titleBar.setVisibility(View.VISIBLE);
            m_lyVoice.setVisibility(View.VISIBLE);
            showBar();
        }
        // When auto-rotate is on, the orientation locked by enterFullScreen or exitFullScreen is
        // replaced with the sensor setting, so the device can rotate freely again.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // The screen is kept on after every orientation change.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    private void showBar() {
        // Clears or sets FLAG_FULLSCREEN on the current window attributes to show or hide the
        // status bar.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
    }

    private void hideBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
    }

    @Override
    public void setDevPrivacy(boolean isPrivacy) {
        // Only stores the flag; the video already built or torn down is left as it is.
        m_bIsPrivacy = isPrivacy;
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
        // Returns the selected channel's view; both this method and isOpenAudio need the video
        // views to exist.
        return m_arrayVideoView[m_s32ChSelect];
    }

    @Override
    public boolean isOpenAudio() {
        return m_arrayVideoView[m_s32ChSelect].isAudio();
    }

    @Override
    public void exitFullScreen() {
        // Locks portrait; the resulting configuration change clears m_bIsLandScape and restores
        // the bars.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void enterFullScreen() {
        // Locks landscape; the resulting configuration change sets m_bIsLandScape and hides the
        // bars.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /*PermissionInterface**************************************************************/

    @Override
    public int getPermissionsRequestCode() {
        // 设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        // Storage for screenshots and recordings, and the microphone for talkback, requested once
        // from onCreate.
        return new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO };
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {
    }
}
