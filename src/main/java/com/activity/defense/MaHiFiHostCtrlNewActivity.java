/*
 * Shows and controls a remote-controlled hi-fi host: onCreate reads the device map from the
 * launching intent, registers m_handler with NetManage, asks the device for its status and draws
 * the alarm state it was handed. Button clicks become XML commands built by XmlDevice and sent
 * through NetManage.reqTap, and each send shows the loading animation and starts a 15 second
 * timer. Replies reach m_handler as CMD_XML messages, which hide the animation and, by command
 * name, refill m_hiFiHostInfo and redraw the views. Broadcasts can push alarm and player state at
 * any time, and if no reply comes the timer posts CMD_TIME_OUT to the same handler.
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.panel.b2c.MaHiFiHostSettingActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.JurisdictionUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Screen for one hi-fi host; m_hiFiHostInfo is the single copy of device state that both network
 * replies and broadcasts write and that updateStatus and setDevStateUI read.
 */
public class MaHiFiHostCtrlNewActivity extends MaBaseActivity {
    // define control
    private LinearLayout m_llRoot;
    private ImageView m_ivLoading;
    private ImageView m_ivDefense;
    private TextView m_tvDefense;
    private ProgressBar m_pbVolumeProgress;
    private ImageButton m_ibtnPower;
    private ImageView m_ibtnPlay;
    private ImageButton m_ibtnSilent;
    private ImageButton m_ibtnBluetooth;
    private ImageButton m_ibtnUsb;
    private ImageButton m_ibtnRadio;
    private ImageButton m_ibtnCd;
    private ImageButton m_ibtnTv;
    private ImageButton m_ibtnRecorder;
    private ImageButton m_ibtn3d;
    private ImageButton m_ibtnSub;
    private AnimationDrawable m_loadAnim;

    private ImageView m_ivGsm;
    private ImageView m_ivWifi;

    /**
     * 设备操作命令
     */
    private final int HIFI_HOST_KEY_POWER_OPEN = 0x01;
    private final int HIFI_HOST_KEY_POWER_CLOSE = 0x02;

    private final int HIFI_HOST_KEY_BLUETOOTH = 0x03;
    private final int HIFI_HOST_KEY_USB = 0x04;
    private final int HIFI_HOST_KEY_FM = 0x05;
    private final int HIFI_HOST_KEY_VCD = 0x06;
    private final int HIFI_HOST_KEY_TV = 0x07;
    private final int HIFI_HOST_KEY_AUX = 0x08;
    private final int HIFI_HOST_KEY_PSET = 0x09;

    private final int HIFI_HOST_KEY_3D = 0x0A;
    private final int HIFI_HOST_KEY_SUB = 0x0B;
    private final int HIFI_HOST_KEY_SILENT = 0x0C;
    private final int HIFI_HOST_KEY_ADD_VOLUME = 0x0D;
    private final int HIFI_HOST_KEY_VOLUME_REDUCTION = 0x0E;

    private final int HIFI_HOST_KEY_LAST = 0x0F;
    private final int HIFI_HOST_KEY_NEXT = 0x10;
    private final int HIFI_HOST_KEY_PLAY = 0x11;
    private final int HIFI_HOST_KEY_TF = 0x12;
    private final int HIFI_HOST_KEY_SEARCH = 0x16;

    /**
     * 音效
     */
    private final int HIFI_SOUND_EFFECTS_3D = 0x01;
    private final int HIFI_SOUND_EFFECTS_SUB = 0x02;

    /**
     * 连接类型
     */
    private final int HIFI_CONNECT_TYPE_BLUETOOTH = 0x00;
    private final int HIFI_CONNECT_TYPE_USB = 0x01;
    private final int HIFI_CONNECT_TYPE_FM = 0x02;
    private final int HIFI_CONNECT_TYPE_DVD = 0x03;
    private final int HIFI_CONNECT_TYPE_TV = 0x04;
    private final int HIFI_CONNECT_TYPE_AUX = 0x05;

    // ---------------------------------------change state---------------------------------------//
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;

    /**
     * Device id taken from the intent map; replies and broadcasts for other ids are ignored by
     * comparing against it.
     */
    private String m_strDevId;
    private HashMap<String, Object> m_hmData;
    /**
     * Alarm state chosen by the last defense click, applied to m_hiFiHostInfo only when the
     * SetAlarmStatus reply reports success. setDevStateUI also writes this field, so the value
     * applied is whatever it holds when that reply arrives.
     */
    private int m_s32AlarmStateTemp;
    /**
     * True when the intent map contains a FromAccount key; it hides the settings icon.
     */
    private boolean m_bIsShareDev;
    private HiFiHostInfo m_hiFiHostInfo;

    /**
     * 广播接收器
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // Alarm updates carry the device id and a status; the -1 default marks a missing
            // extra, so such intents change nothing.
            if (strAction.equals("ACTION_UPDATE_ALARM_STATUS")) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int s32AlarmState = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (m_strDevId.equals(strDevId) && s32AlarmState != -1) {
                    m_hiFiHostInfo.alarmStatus = s32AlarmState;
                    setDevStateUI(m_hiFiHostInfo.alarmStatus);
                }
            } else if (strAction.equals("ACTION_SUB_DEV_ALARM_JSON")) {
                String strDevInfo = intent.getStringExtra("IT_ALARM_INFO");
                try {
                    JSONObject jsonObject = new JSONObject(strDevInfo);
                    String strDevId = jsonObject.getString("Id");
                    JSONObject jsonStatus = jsonObject.getJSONObject("Status");
                    if (m_strDevId.equals(strDevId)) {
                        if (!jsonStatus.isNull("Power")) {
                            // getInt throws if a later key is missing, so fields already assigned
                            // keep their new values, updateStatus is skipped and the catch below
                            // only prints the stack trace.
                            m_hiFiHostInfo.isOpenPower = 1 == jsonStatus.getInt("Power");
                            m_hiFiHostInfo.isPlay = 1 == jsonStatus.getInt("Play");
                            m_hiFiHostInfo.connectType = jsonStatus.getInt("Type");
                            m_hiFiHostInfo.isConnectSound = 1 == jsonStatus.getInt("ConnectStatus");
                            m_hiFiHostInfo.soundEffects = jsonStatus.getInt("SoundEffects");
                            m_hiFiHostInfo.isSilent = 1 == jsonStatus.getInt("Silent");
                            m_hiFiHostInfo.volume = jsonStatus.getInt("Volume");

                            // Gsm and Wifi are not read here, so the signal icons redraw from the
                            // values of the last GetHiFiStatus reply.
                            updateStatus();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_hifi_host_ctrl_new);
        // The launching intent must carry this map with DevId, AlarmState and DevType entries;
        // DevType is read later when opening settings.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_bIsShareDev = m_hmData.containsKey("FromAccount");
        m_strDevId = (String) m_hmData.get("DevId");

        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
        // INVISIBLE rather than GONE keeps the icon's space in the layout when the user is on a
        // shared device or lacks the permission checked here.
        ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener)
                .setVisibility(!m_bIsShareDev && JurisdictionUtil.checkJurisdictionCode(66) ? View.VISIBLE : View.INVISIBLE);
        m_ivLoading = findViewById(R.id.iv_loading);
        // Clearing the image leaves only the background, which is the animation list whose
        // drawable is kept in m_loadAnim for start and stop.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_llRoot = findViewById(R.id.ll_root);
        m_ivDefense = findViewById(R.id.iv_defense);
        m_tvDefense = findViewById(R.id.tv_defense);
        m_pbVolumeProgress = findViewById(R.id.pb_volume_progress);
        ViewUtil.setViewListener(this, R.id.ll_arm, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_disarm, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stay, m_onDefenseClickListener);

        m_ibtnPower = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_power, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_last, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_add_volume, m_onClickListener);
        m_ibtnPlay = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_pause, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_volume_reduction, m_onClickListener);
        m_ibtnSilent = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_silent, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_next, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_search, m_onClickListener);

        m_ibtnBluetooth = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_bluetooth, m_onClickListener);
        m_ibtnUsb = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_usb, m_onClickListener);
        m_ibtnRadio = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_radio, m_onClickListener);
        m_ibtnCd = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_cd, m_onClickListener);
        m_ibtnTv = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_tv, m_onClickListener);
        m_ibtnRecorder = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_recorder, m_onClickListener);

        m_ibtn3d = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_3d, m_onClickListener);
        m_ibtnSub = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_sub, m_onClickListener);

        m_ivGsm = findViewById(R.id.iv_gsm);
        m_ivWifi = findViewById(R.id.iv_wifi);


        m_hiFiHostInfo = new HiFiHostInfo();
        // Alarm state arrives as a string in the map and is drawn right away, before any device
        // reply.
        m_hiFiHostInfo.alarmStatus = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));

        // The handler is registered before the status request so that its reply and any timeout
        // reach this screen.
        NetManage.getSingleton().registerHandler(m_handler);

        // Starts the loading animation and timer; updateStatus runs only when the reply succeeds,
        // so the player buttons keep their layout images until then.
        reqGetHiFiStatus();
        setDevStateUI(m_hiFiHostInfo.alarmStatus);
        registerBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        // Registers the handler again on each return to the screen, before the superclass resume.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void registerBroadcastReceiver() {
        // Both actions share one receiver, which branches on the action string; onDestroy
        // unregisters it.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{
                        "ACTION_UPDATE_ALARM_STATUS",
                        "ACTION_SUB_DEV_ALARM_JSON"},
                m_broadcastReceiver);
    }

    // ---------------------------------------onClick---------------------------------------//

    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int iOnClick = v.getId();
            String text = null;
            switch (iOnClick) {
                case R.id.ll_arm:
                    text = "TYP,ARM|0";
                    m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
                    break;
                case R.id.ll_stay:
                    text = "TYP,STAY|2";
                    m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
                    break;
                case R.id.ll_disarm:
                    text = "TYP,DISARM|1";
                    m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
                    break;
            }

            // Any other view id leaves text null and sends nothing.
            if (text == null) {
                return;
            }

            HashMap<String, String> paraHashMap = new HashMap<>();
            paraHashMap.put("DevStatus", text);
            byte[] data = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", paraHashMap);
            NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
            // Unlike reqCtrlHiFi, the animation and timer start after the request is sent.
            changeState(ConstantDefined.LOADING_ANIM_SHOW);
        }
    };

    /**
     * 本界面的点击事件
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        private final int MIN_CLICK_DELAY_TIME = 1000;
        // Starts at zero, so the first click always passes the guard.
        private long s64LastClickTime = 0;

        @Override
        public void onClick(View v) {
            int iOnClick = v.getId();

            long s64CurTime = Calendar.getInstance().getTimeInMillis();
            // A click counts only if more than 1000 ms passed since the last accepted one:
            // accepted at 5000 ms, a click at 5800 ms (800 ms later) is dropped, one at 6001 ms is
            // sent; dropped clicks do not move the reference time.
            if ((s64CurTime - s64LastClickTime) > MIN_CLICK_DELAY_TIME) {
                s64LastClickTime = s64CurTime;
                switch (iOnClick) {
                    case R.id.iv_back:
                        finish();
                        break;
                    case R.id.iv_setting:
                        Intent intent = new Intent(MaHiFiHostCtrlNewActivity.this, MaHiFiHostSettingActivity.class);
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        // DevType is passed as a long parsed from the map's string form.
                        intent.putExtra("IT_DEV_TYPE", XmlDevice.changeStrToS64(m_hmData.get("DevType").toString()));
                        startActivity(intent);
                        break;
                    case R.id.ibtn_power:
                        // Power is a toggle built from the last known state; before any status
                        // arrives isOpenPower is false, so the first press sends the open key.
                        reqCtrlHiFi(m_hiFiHostInfo.isOpenPower ? HIFI_HOST_KEY_POWER_CLOSE : HIFI_HOST_KEY_POWER_OPEN);
                        break;
                    case R.id.ibtn_last:
                        reqCtrlHiFi(HIFI_HOST_KEY_LAST);
                        break;
                    case R.id.ibtn_add_volume:
                        reqCtrlHiFi(HIFI_HOST_KEY_ADD_VOLUME);
                        break;
                    case R.id.ibtn_pause:
                        reqCtrlHiFi(HIFI_HOST_KEY_PLAY);
                        break;
                    case R.id.ibtn_volume_reduction:
                        reqCtrlHiFi(HIFI_HOST_KEY_VOLUME_REDUCTION);
                        break;
                    case R.id.ibtn_silent:
                        reqCtrlHiFi(HIFI_HOST_KEY_SILENT);
                        break;
                    case R.id.ibtn_next:
                        reqCtrlHiFi(HIFI_HOST_KEY_NEXT);
                        break;
                    case R.id.ibtn_search:
                        reqCtrlHiFi(HIFI_HOST_KEY_SEARCH);
                        break;

                    case R.id.ibtn_bluetooth:
                        reqCtrlHiFi(HIFI_HOST_KEY_BLUETOOTH);
                        break;
                    case R.id.ibtn_usb:
                        reqCtrlHiFi(HIFI_HOST_KEY_USB);
                        break;
                    case R.id.ibtn_radio:
                        reqCtrlHiFi(HIFI_HOST_KEY_FM);
                        break;
                    case R.id.ibtn_cd:
                        reqCtrlHiFi(HIFI_HOST_KEY_VCD);
                        break;
                    case R.id.ibtn_tv:
                        reqCtrlHiFi(HIFI_HOST_KEY_TV);
                        break;
                    case R.id.ibtn_recorder:
                        reqCtrlHiFi(HIFI_HOST_KEY_AUX);
                        break;
                    case R.id.ibtn_3d:
                        reqCtrlHiFi(HIFI_HOST_KEY_3D);
                        break;
                    case R.id.ibtn_sub:
                        reqCtrlHiFi(HIFI_HOST_KEY_SUB);
                        break;
                }
            }
        }
    };

    // ---------------------------------------request---------------------------------------//

    /**
     * 设置设备状态UI
     *
     * @param s32Status
     */
    private void setDevStateUI(int s32Status) {
        // Also stores the state in m_s32AlarmStateTemp, so this pending value follows whatever was
        // last drawn.
        m_s32AlarmStateTemp = s32Status;
        // Values 1, 2 and 3 select disarm, stay and arm; anything else, including a failed parse,
        // shows the unknown icon, text and background.
        switch (s32Status) {
            case 1:// disarm
                m_ivDefense.setImageResource(R.drawable.index_disarm);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundResource(R.color.bg_disarm);
                break;

            case 2:// stay
                m_ivDefense.setImageResource(R.drawable.index_stay);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundResource(R.color.bg_stay);
                break;

            case 3:// arm
                m_ivDefense.setImageResource(R.drawable.index_arm);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundResource(R.color.bg_arm);
                break;

            default:
                m_ivDefense.setImageResource(R.drawable.index_unknow);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
                break;
        }
    }

    /**
     * 发送遥控主机命令
     */
    private void reqCtrlHiFi(int key) {
        // The loading animation and 15 second timer start before sending; the CtrlHiFi reply only
        // hides them, and the screen changes only on a later status reply or broadcast.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        HashMap<String, String> paraHashMap = new HashMap<>();
        // The key code is encoded by XmlDevice before being placed in the parameter map.
        paraHashMap.put("KeyValue", XmlDevice.setS32Value(key));
        byte[] data = XmlDevice.setSimplePara(m_strDevId, "Host", "CtrlHiFi", paraHashMap);
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 发送获取遥控主机状态请求
     */
    private void reqGetHiFiStatus() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        // These labels name the fields the device is asked to report, the ones the reply handler
        // reads.
        String[] arrayLabels = "Power;Play;Type;ConnectStatus;SoundEffects;Silent;Volume;Gsm;Wifi".split(";");
        // The reply handler matches the last label of the reply to GetHiFiStatus to route it to
        // the status parsing branch.
        byte[] data = XmlDevice.setSimplePara(m_strDevId, "Host", "GetHiFiStatus", arrayLabels);
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    }

    private void updateStatus() {
        // Redraws every player view from m_hiFiHostInfo; callers fill the fields first and call
        // this last.
        m_ibtnPlay.setImageResource(m_hiFiHostInfo.isPlay ? R.drawable.ic_play_new : R.drawable.ic_stop_new);
        m_ibtnSilent.setImageResource(m_hiFiHostInfo.isSilent ? R.drawable.ic_mute_new : R.drawable.ic_mute_open_new);
        // Volumes outside 0 to 32 show an empty bar: 20 shows 20, while -1 and 40 both show 0.
        if (m_hiFiHostInfo.volume < 0) {
            m_pbVolumeProgress.setProgress(0);
        } else if (m_hiFiHostInfo.volume > 32) {
            m_pbVolumeProgress.setProgress(0);
        } else {
            m_pbVolumeProgress.setProgress(m_hiFiHostInfo.volume);
        }

        // soundEffects 1 lights 3D and grays Sub, 2 does the reverse, and any other value grays
        // both.
        switch (m_hiFiHostInfo.soundEffects) {
            case HIFI_SOUND_EFFECTS_3D:
                m_ibtn3d.setImageResource(R.drawable.ic_3d_new);
                m_ibtnSub.setImageResource(R.drawable.ic_sub_gray);
                break;
            case HIFI_SOUND_EFFECTS_SUB:
                m_ibtn3d.setImageResource(R.drawable.ic_3d_gray);
                m_ibtnSub.setImageResource(R.drawable.ic_sub_new);
                break;
            default:
                m_ibtn3d.setImageResource(R.drawable.ic_3d_gray);
                m_ibtnSub.setImageResource(R.drawable.ic_sub_gray);
        }

        // All source buttons are grayed first so the previous highlight is cleared; then at most
        // one is lit, and an unknown connectType leaves all gray.
        m_ibtnBluetooth.setImageResource(R.drawable.ic_bluetooth_gray);
        m_ibtnUsb.setImageResource(R.drawable.ic_usb_gray);
        m_ibtnRadio.setImageResource(R.drawable.ic_radio_gray);
        m_ibtnCd.setImageResource(R.drawable.ic_cd_gray);
        m_ibtnTv.setImageResource(R.drawable.ic_tv_gray);
        m_ibtnRecorder.setImageResource(R.drawable.ic_audio_gray);
        switch (m_hiFiHostInfo.connectType) {
            case HIFI_CONNECT_TYPE_BLUETOOTH:
                m_ibtnBluetooth.setImageResource(R.drawable.ic_bluetooth_new);
                break;
            case HIFI_CONNECT_TYPE_USB:
                m_ibtnUsb.setImageResource(R.drawable.ic_usb_new);
                break;
            case HIFI_CONNECT_TYPE_FM:
                m_ibtnRadio.setImageResource(R.drawable.ic_radio_new);
                break;
            case HIFI_CONNECT_TYPE_DVD:
                m_ibtnCd.setImageResource(R.drawable.ic_cd_new);
                break;
            case HIFI_CONNECT_TYPE_TV:
                m_ibtnTv.setImageResource(R.drawable.ic_tv_new);
                break;
            case HIFI_CONNECT_TYPE_AUX:
                m_ibtnRecorder.setImageResource(R.drawable.ic_audio_new);
                break;
        }

        // Gsm levels 0 to 4 pick sign_10 to sign_14, and any other value, negative ones included,
        // picks sign_15.
        switch (m_hiFiHostInfo.gsm) {
            case 0:
                m_ivGsm.setImageResource(R.drawable.sign_10);
                break;
            case 1:
                m_ivGsm.setImageResource(R.drawable.sign_11);
                break;
            case 2:
                m_ivGsm.setImageResource(R.drawable.sign_12);
                break;
            case 3:
                m_ivGsm.setImageResource(R.drawable.sign_13);
                break;
            case 4:
                m_ivGsm.setImageResource(R.drawable.sign_14);
                break;
            default:
                m_ivGsm.setImageResource(R.drawable.sign_15);
        }
        // Wifi levels 0 to 3 pick wifi_10 to wifi_13, and any other value picks wifi_14.
        switch (m_hiFiHostInfo.wifi) {
            case 0:
                m_ivWifi.setImageResource(R.drawable.wifi_10);
                break;
            case 1:
                m_ivWifi.setImageResource(R.drawable.wifi_11);
                break;
            case 2:
                m_ivWifi.setImageResource(R.drawable.wifi_12);
                break;
            case 3:
                m_ivWifi.setImageResource(R.drawable.wifi_13);
                break;
            default:
                m_ivWifi.setImageResource(R.drawable.wifi_14);
        }
    }

    /**
     * Created during field setup, so it runs on the thread that builds the activity; both network
     * replies and timer timeouts are handled here.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document doc = structDoc.getDocument();
                    String[] arrayLabels = structDoc.getArrayLabels();
                    // The last label of the reply names the command it answers and selects the
                    // branch below.
                    String strCtrlType = arrayLabels[arrayLabels.length - 1];

                    // Any XML reply hides the animation and cancels the timer, even one for a
                    // different command than the last sent.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);

                    if ("CtrlHiFi".equals(strCtrlType)) {
                        // control replies need no further handling
                    } else if ("GetHiFiStatus".equals(strCtrlType)) {
                        // Each field goes through XmlDevice.getS32Value, and flags count as true
                        // only when the value equals 1.
                        if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                            HashMap<String, String> hmValue = XmlDevice.parseThird(doc);

                            m_hiFiHostInfo.isOpenPower = XmlDevice.getS32Value(hmValue.get("Power")) == 1;
                            m_hiFiHostInfo.isPlay = XmlDevice.getS32Value(hmValue.get("Play")) == 1;
                            m_hiFiHostInfo.connectType = XmlDevice.getS32Value(hmValue.get("Type"));
                            m_hiFiHostInfo.isConnectSound = XmlDevice.getS32Value(hmValue.get("ConnectStatus")) == 1;
                            m_hiFiHostInfo.soundEffects = XmlDevice.getS32Value(hmValue.get("SoundEffects"));
                            m_hiFiHostInfo.isSilent = XmlDevice.getS32Value(hmValue.get("Silent")) == 1;
                            m_hiFiHostInfo.volume = XmlDevice.getS32Value(hmValue.get("Volume"));

                            m_hiFiHostInfo.gsm = XmlDevice.getS32Value(hmValue.get("Gsm"));
                            m_hiFiHostInfo.wifi = XmlDevice.getS32Value(hmValue.get("Wifi"));

                            updateStatus();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("SetAlarmStatus".equals(strCtrlType)) {
                        // On success the pending state picked by the defense click becomes the
                        // device's alarm state and is redrawn; on failure the screen keeps the old
                        // state.
                        if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            m_hiFiHostInfo.alarmStatus = m_s32AlarmStateTemp;
                            setDevStateUI(m_hiFiHostInfo.alarmStatus);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;

                case MsgDefined.CMD_TIME_OUT:
                    // Reached when the 15 second timer fires first; the animation is hidden and a
                    // timeout tip shown.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;

                default:
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage after this
            // callback.
            return false;
        }
    });

    // ---------------------------------------change state---------------------------------------//
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    /**
     * 改变界面状态
     *
     * @param iState 1忙碌中，2空闲
     */
    private void changeState(int iState) {
        // LOADING_ANIM_SHOW starts the animation and schedules a single TimeoutTask after 15000
        // ms; LOADING_ANIM_DISMISS stops both, so a reply arriving in time cancels the pending
        // timeout.
        switch (iState) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                m_timer.schedule(m_timeoutTask, 15000);
                break;

            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                stopTimeTask();
                break;
        }
    }

    /**
     * 停止计时任务
     */
    private void stopTimeTask() {
        // Both references are set to null after cancelling, so a second call does nothing.
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver field is assigned at construction, so this check always passes and the
        // receiver is unregistered.
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
        // Cancels a pending timeout so no CMD_TIME_OUT message is posted after the screen is
        // destroyed.
        if (m_timeoutTask != null) {
            stopTimeTask();
        }
        super.onDestroy();
    }

    /**
     * 遥控主机信息
     */
    class HiFiHostInfo {
        int alarmStatus;// 报警状态
        boolean isOpenPower; // 是否开机
        boolean isPlay; // 是否播放
        int connectType; // 连接类型
        boolean isConnectSound; // 是否连接声音
        int soundEffects; // 音效
        boolean isSilent; // 是否静音
        /**
         * Drawn on the progress bar only when within 0 to 32.
         */
        int volume; // 音量
        /**
         * Signal level filled only from GetHiFiStatus replies; updateStatus maps 0 to 4 to
         * distinct icons.
         */
        int gsm;
        /**
         * Wifi level filled only from GetHiFiStatus replies; updateStatus maps 0 to 3 to distinct
         * icons.
         */
        int wifi;
    }
}
