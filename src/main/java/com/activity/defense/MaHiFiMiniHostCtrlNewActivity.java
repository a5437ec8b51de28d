/*
 * Shows and controls a HiFi alarm host: it displays the arm, disarm or stay state and the audio
 * state (play, mute, volume, source, sound effect, GSM and Wi-Fi signal), and sends key presses
 * and arm-state changes to the device through NetManage requests. Replies come back to m_handler
 * as parsed XML, and pushed updates arrive as broadcasts; both write the shared HiFiHostInfo,
 * which setDevStateUI and updateStatus then paint onto the views. Each request shows a loading
 * animation and starts a 15-second timer whose TimeoutTask posts CMD_TIME_OUT to the same handler,
 * and any XML reply or the timeout hides the animation and cancels the timer.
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
 * HiFi迷你报警主机
 */
public class MaHiFiMiniHostCtrlNewActivity extends MaBaseActivity {
    /**
     * Key codes passed to reqCtrlHiFi and sent as the KeyValue of a CtrlHiFi request; the
     * numbering jumps from 0x11 to 0x16 for search.
     */
    private final int HIFI_HOST_KEY_POWER_OPEN = 0x01; // 电源打开
    private final int HIFI_HOST_KEY_POWER_CLOSE = 0x02; // 电源关

    private final int HIFI_HOST_KEY_BLUETOOTH = 0x03; // 蓝牙
    private final int HIFI_HOST_KEY_USB = 0x04; // USB
    private final int HIFI_HOST_KEY_FM = 0x05; // FM
    private final int HIFI_HOST_KEY_VCD = 0x06; // VCD
    private final int HIFI_HOST_KEY_TV = 0x07; // TV
    private final int HIFI_HOST_KEY_AUX = 0x08; // AUX

    private final int HIFI_HOST_KEY_PSET = 0x09; // P-SET/预设
    private final int HIFI_HOST_KEY_3D = 0x0A; // 3D效果
    private final int HIFI_HOST_KEY_SUB = 0x0B; // 超重低音效果
    private final int HIFI_HOST_KEY_SILENT = 0x0C; // 静音
    private final int HIFI_HOST_KEY_ADD_VOLUME = 0x0D; // 音量加
    private final int HIFI_HOST_KEY_VOLUME_REDUCTION = 0x0E; // 音量减
    private final int HIFI_HOST_KEY_LAST = 0x0F; // 上一首

    private final int HIFI_HOST_KEY_NEXT = 0x10; // 下一首
    private final int HIFI_HOST_KEY_PLAY = 0x11; // 播放/停止
    private final int HIFI_HOST_KEY_SEARCH = 0x16; // 搜索

    // 特效
    private final int HIFI_SOUND_EFFECTS_3D = 0x01; // 3D
    /**
     * Compared with soundEffects in updateStatus; any value other than these two shows both the 3D
     * and subwoofer buttons grey.
     */
    private final int HIFI_SOUND_EFFECTS_SUB = 0x02; // 超重低音

    // 显示的连接类型
    private final int HIFI_CONNECT_TYPE_BLUETOOTH = 0x00;
    /**
     * Compared with connectType in updateStatus; only bluetooth, USB and AUX have buttons to
     * light, so FM, DVD, TV or any other value leaves all three grey.
     */
    private final int HIFI_CONNECT_TYPE_USB = 0x01;
    private final int HIFI_CONNECT_TYPE_FM = 0x02;
    private final int HIFI_CONNECT_TYPE_DVD = 0x03;
    private final int HIFI_CONNECT_TYPE_TV = 0x04;
    private final int HIFI_CONNECT_TYPE_AUX = 0x05;

    private AnimationDrawable m_loadAnim; // 加载动画

    /**
     * Created by changeState when loading starts and cancelled and set to null by stopTimeTask
     * when it ends.
     */
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;

    private ImageView m_ivLoading; // 加载图标

    private LinearLayout m_llRoot; // 布局根布局
    private ImageView m_ivDefense; // 防区状态图标
    private TextView m_tvDefense; // 防区状态显示

    /**
     * Shared device state, written by the JSON broadcast, the GetHiFiStatus reply and a successful
     * SetAlarmStatus reply, and read by the UI update methods.
     */
    private HiFiHostInfo m_hiFiHostInfo;

    /**
     * Device map passed in through the IT_HMDATA extra; the code reads DevId, DevType and
     * AlarmState from it and checks for a FromAccount key.
     */
    private HashMap<String, Object> m_hmData;
    private String m_strDevId;

    /**
     * True whenever the map has a FromAccount key, whatever its value; it hides the settings
     * button.
     */
    private boolean m_bIsShareDev; // 分享账号标志。true：分享账号；false：超级账号
    /**
     * Pending arm state, set by the arm, disarm and stay buttons and committed on a successful
     * SetAlarmStatus reply; setDevStateUI also overwrites it with whatever state it shows.
     */
    private int m_s32AlarmStateTemp; // 临时防区状态值


    private ProgressBar m_pbVolumeProgress; // 音量进度显示
    private ImageView m_ibtnPlay; // 播放/暂停
    private ImageButton m_ibtnSilent; // 静音

    private ImageButton m_ibtnBluetooth; // 蓝牙
    private ImageButton m_ibtnUsb; // USB
    private ImageButton m_ibtnAux; // AUX

    private ImageButton m_ibtn3d; // 3D
    private ImageButton m_ibtnSub; // 超重低音

    private ImageView m_ivGsm; // 主机2G/3G信号
    private ImageView m_ivWifi; // 主机WIFI信号

    /**
     * Handles two pushed actions: a plain alarm-state update and a JSON status update for a
     * device, each applied only when its device id matches m_strDevId.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_UPDATE_ALARM_STATUS")) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                // -1 is the fallback when the extra is absent, so it means no state was sent.
                int s32StateValue = intent.getIntExtra("IT_ALARM_STATUS", -1);

                if (m_strDevId.equals(strDevId)) {
                    if (s32StateValue != -1) {// 未携带状态值时不刷新
                        m_hiFiHostInfo.alarmStatus = s32StateValue;
                        setDevStateUI(m_hiFiHostInfo.alarmStatus);
                    }
                }
            } else if (action.equals("ACTION_SUB_DEV_ALARM_JSON")) {
                String strJsonData = intent.getStringExtra("IT_ALARM_INFO");
                try {
                    // A malformed string, or a missing Id or Status key, throws and is caught
                    // below, leaving the state unchanged.
                    JSONObject jsonObject = new JSONObject(strJsonData);
                    String strDevId = jsonObject.getString("Id");

                    JSONObject jsonData = jsonObject.getJSONObject("Status");

                    // 子设备ID号一致
                    if (m_strDevId.equals(strDevId)) {
                        // Only a non-null Power entry starts the update; the other keys are then
                        // read with getInt, so a missing one throws after the earlier fields are
                        // already written and updateStatus is skipped.
                        if (!jsonData.isNull("Power")) {
                            m_hiFiHostInfo.isOpenPower = (jsonData.getInt("Power") == 1);
                            m_hiFiHostInfo.isPlay = (jsonData.getInt("Play") == 1);
                            m_hiFiHostInfo.connectType = jsonData.getInt("Type");
                            m_hiFiHostInfo.isConnectSound = (jsonData.getInt("ConnectStatus") == 1);
                            m_hiFiHostInfo.soundEffects = jsonData.getInt("SoundEffects");
                            m_hiFiHostInfo.isSilent = (jsonData.getInt("Silent") == 1);
                            m_hiFiHostInfo.volume = jsonData.getInt("Volume");
                            m_hiFiHostInfo.gsm = jsonData.getInt("Gsm");
                            m_hiFiHostInfo.wifi = jsonData.getInt("Wifi");

                            updateStatus();
                        }
                    }

                } catch (Exception e) {
                    // Parse errors are printed and otherwise ignored, so the screen keeps its last
                    // state.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Maps the arm, disarm or stay row to a DevStatus string and remembers the matching state, so
     * the state is shown only after the device confirms it.
     */
    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String strQueryString = null;

            switch (v.getId()) {

                case R.id.ll_arm:
                    strQueryString = "TYP,ARM|0";
                    m_s32AlarmStateTemp = TapDefined.STATUS_ARM; // 布防状态的主机状态是3
                    break;

                case R.id.ll_disarm:
                    strQueryString = "TYP,DISARM|1";
                    m_s32AlarmStateTemp = TapDefined.STATUS_DISARM; // 撤防状态的主机状态是1
                    break;

                case R.id.ll_stay:
                    strQueryString = "TYP,STAY|2";
                    m_s32AlarmStateTemp = TapDefined.STATUS_STAY; // 留守状态的主机状态是2
                    break;

                default:
                    break;
            }

            // Clicks on any other view send nothing and start no loading timer.
            if (strQueryString == null) {
                return;
            }

            HashMap<String, String> mapSend = new HashMap<String, String>();
            mapSend.put("DevStatus", strQueryString);

            // Sent as a SetAlarmStatus command; the handler matches the reply by this command
            // name.
            byte[] szSendInfo = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", mapSend);
            NetManage.getSingleton().reqTap(szSendInfo, MsgDefined.CMD_CMS_SMART_CMD);

            // Starts the loading animation and the 15-second timeout that the reply or
            // CMD_TIME_OUT will end.
            changeState(ConstantDefined.LOADING_ANIM_SHOW);
        }

    };

    /**
     * Debounces all buttons together: a click is taken only if more than 1000 ms have passed since
     * the last taken click, so clicks at 0, 600 and 1200 ms give two actions, and one exactly 1000
     * ms later is dropped.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        private final int MIN_CLICK_DELAY_TIME = 1000; // 单击延时
        private long s64LastClickTime = 0; // 上次单击时间

        @Override
        public void onClick(View v) {
            // Wall-clock time, so a change to the device clock can shift the window.
            long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
            if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                s64LastClickTime = s64CurrentTime;
            } else {
                return;
            }

            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;

                case R.id.iv_setting:
                    Intent intent = new Intent(MaHiFiMiniHostCtrlNewActivity.this, MaHiFiHostSettingActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    // DevType is stored as a string in the map and converted to a number for the
                    // settings screen.
                    intent.putExtra("IT_DEV_TYPE", XmlDevice.changeStrToS64(m_hmData.get("DevType").toString()));
                    startActivity(intent);
                    break;

                case R.id.ibtn_bluetooth: // 蓝牙
                    // Each audio button only sends its key code; the screen changes later, when a
                    // status broadcast or GetHiFiStatus reply arrives.
                    reqCtrlHiFi(HIFI_HOST_KEY_BLUETOOTH);
                    break;
                case R.id.ibtn_usb: // USB
                    reqCtrlHiFi(HIFI_HOST_KEY_USB);
                    break;
                case R.id.ibtn_aux: // AUX
                    reqCtrlHiFi(HIFI_HOST_KEY_AUX);
                    break;

                case R.id.ibtn_3d: // 3D效果
                    reqCtrlHiFi(HIFI_HOST_KEY_3D);
                    break;
                case R.id.ibtn_sub: // 超重低音
                    reqCtrlHiFi(HIFI_HOST_KEY_SUB);
                    break;

                case R.id.ibtn_silent: // 静音
                    reqCtrlHiFi(HIFI_HOST_KEY_SILENT);
                    break;
                case R.id.ibtn_add_volume: // 音量加
                    reqCtrlHiFi(HIFI_HOST_KEY_ADD_VOLUME);
                    break;
                case R.id.ibtn_volume_reduction: // 音量减
                    reqCtrlHiFi(HIFI_HOST_KEY_VOLUME_REDUCTION);
                    break;

                case R.id.ibtn_last: // 上一首
                    reqCtrlHiFi(HIFI_HOST_KEY_LAST);
                    break;
                case R.id.ibtn_next: // 下一首
                    reqCtrlHiFi(HIFI_HOST_KEY_NEXT);
                    break;
                case R.id.ibtn_search: // 搜索
                    reqCtrlHiFi(HIFI_HOST_KEY_SEARCH);
                    break;
                case R.id.ibtn_pause: // 播放/暂停
                    reqCtrlHiFi(HIFI_HOST_KEY_PLAY);
                    break;
            }
        }
    };

    /**
     * The order matters: the device map must be read before the id is used, the loading views must
     * exist before reqGetHiFiStatus calls changeState, and the handler must be registered before
     * the request so the reply reaches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_hifi_mini_host_ctrl_new);

        // 参数初始化
        Intent intent = getIntent();
        // Unchecked cast; a missing extra gives null and the next line then throws.
        m_hmData = (HashMap<String, Object>) intent.getSerializableExtra("IT_HMDATA");
        m_bIsShareDev = m_hmData.containsKey("FromAccount") ? true : false;
        m_strDevId = (String) m_hmData.get("DevId");

        // 界面控件初始化
        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);

        View ivSetting = ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener);
        // Visible only for a non-shared account that passes the jurisdiction check; INVISIBLE
        // keeps its space in the layout.
        ivSetting.setVisibility((!m_bIsShareDev) && JurisdictionUtil.checkJurisdictionCode(66) ? View.VISIBLE : View.INVISIBLE);

        m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
        // The image is cleared and the animation set as background, so getBackground returns the
        // AnimationDrawable that changeState starts and stops.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
        m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
        m_tvDefense = (TextView) findViewById(R.id.tv_defense);

        m_pbVolumeProgress = (ProgressBar) findViewById(R.id.pb_volume_progress);

        // 防区显示
        ViewUtil.setViewListener(this, R.id.ll_arm, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_disarm, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stay, m_onDefenseClickListener);

        ViewUtil.setViewListener(this, R.id.ibtn_last, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_add_volume, m_onClickListener);
        // setViewListener returns the view it wired up, which is kept here so updateStatus can
        // change its icon.
        m_ibtnPlay = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_pause, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_volume_reduction, m_onClickListener);
        m_ibtnSilent = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_silent, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_next, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_search, m_onClickListener);

        m_ibtnBluetooth = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_bluetooth, m_onClickListener);
        m_ibtnUsb = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_usb, m_onClickListener);
        m_ibtnAux = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_aux, m_onClickListener);
        m_ibtn3d = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_3d, m_onClickListener);
        m_ibtnSub = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_sub, m_onClickListener);

        m_ivGsm = (ImageView) findViewById(R.id.iv_gsm);
        m_ivWifi = (ImageView) findViewById(R.id.iv_wifi);


        // 变量初始化
        m_hiFiHostInfo = new HiFiHostInfo();
        // Initial alarm state comes from the AlarmState string in the device map until a broadcast
        // or SetAlarmStatus reply replaces it.
        m_hiFiHostInfo.alarmStatus = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));

        // 设置接收事件的handler
        NetManage.getSingleton().registerHandler(m_handler);

        // Asks the device for its audio state; until the reply, the audio views keep their layout
        // defaults.
        reqGetHiFiStatus();
        setDevStateUI(m_hiFiHostInfo.alarmStatus);
        registerBroadcastReceiver();
    }

    /**
     * Registers the handler again on every resume, before super.onResume, in addition to the call
     * in onCreate.
     */
    @Override
    protected void onResume() {
        // 设置接收事件的handler
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Both actions go to the one receiver, which tells them apart by action; it is unregistered in
     * onDestroy.
     */
    private void registerBroadcastReceiver() {
        // 注册广播接收器
        String[] actions = {"ACTION_UPDATE_ALARM_STATUS", "ACTION_SUB_DEV_ALARM_JSON"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, actions, m_broadcastReceiver);
    }

    /**
     * Any state other than arm, disarm or stay, including a failed string conversion, shows the
     * unknown icon, text and background.
     */
    private void setDevStateUI(int s32AlarmState) {
        m_s32AlarmStateTemp = s32AlarmState;

        switch (s32AlarmState) {
            case TapDefined.STATUS_ARM: // arm
                m_ivDefense.setImageResource(R.drawable.index_arm);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundResource(R.color.bg_arm);
                break;

            case TapDefined.STATUS_DISARM: // 撤防
                m_ivDefense.setImageResource(R.drawable.index_disarm);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundResource(R.color.bg_disarm);
                break;

            case TapDefined.STATUS_STAY: // 留守
                m_ivDefense.setImageResource(R.drawable.index_stay);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundResource(R.color.bg_stay);
                break;

            default:
                m_ivDefense.setImageResource(R.drawable.index_unknow);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
                break;
        }
    }

    /**
     * Loading starts before the request; the CtrlHiFi reply only ends loading and does not change
     * the audio views.
     */
    private void reqCtrlHiFi(int key) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        HashMap<String, String> mapSend = new HashMap<String, String>();
        // The key code is converted to text by XmlDevice.setS32Value before it is put in the
        // request.
        mapSend.put("KeyValue", XmlDevice.setS32Value(key));

        byte[] pszSendBuf = XmlDevice.setSimplePara(m_strDevId, "Host", "CtrlHiFi", mapSend);
        NetManage.getSingleton().reqTap(pszSendBuf, MsgDefined.CMD_CMS_SMART_CMD);
    }

    private void reqGetHiFiStatus() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        // The requested fields are the ones the reply parser below reads from the reply map.
        String[] pszParaList = {"Power", "Play", "Type", "ConnectStatus", "SoundEffects", "Silent", "Volume", "Gsm", "Wifi"};

        // Uses the parameter-list form of setSimplePara to ask for exactly the fields the reply
        // parser reads.
        byte[] pszSendBuf = XmlDevice.setSimplePara(m_strDevId, "Host", "GetHiFiStatus", pszParaList);
        NetManage.getSingleton().reqTap(pszSendBuf, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Repaints every audio view from m_hiFiHostInfo; isOpenPower and isConnectSound are stored but
     * not shown here.
     */
    private void updateStatus() {
        // 播放/暂停
        m_ibtnPlay.setImageResource(m_hiFiHostInfo.isPlay ? R.drawable.ic_play_new : R.drawable.ic_stop_new);

        // 静音
        m_ibtnSilent.setImageResource(m_hiFiHostInfo.isSilent ? R.drawable.ic_mute_new : R.drawable.ic_mute_open_new);

        // 音量进度
        if (m_hiFiHostInfo.volume < 0) {
            // Only 0 to 32 are shown as they are; anything outside, for example -1 or 40, shows an
            // empty bar, while 20 shows 20.
            m_pbVolumeProgress.setProgress(0);
        } else if (m_hiFiHostInfo.volume > 32) {
            m_pbVolumeProgress.setProgress(0);
        } else {
            m_pbVolumeProgress.setProgress(m_hiFiHostInfo.volume);
        }

        // 3D效果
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
                break;
        }

        // All three source buttons are reset to grey first, so only the current source is lit and
        // a source change clears the old one.
        m_ibtnBluetooth.setImageResource(R.drawable.ic_bluetooth_gray);
        m_ibtnUsb.setImageResource(R.drawable.ic_usb_gray);
        m_ibtnAux.setImageResource(R.drawable.ic_aux_gray);
        // 连接类型
        switch (m_hiFiHostInfo.connectType) {
            case HIFI_CONNECT_TYPE_BLUETOOTH: // 蓝牙
                m_ibtnBluetooth.setImageResource(R.drawable.ic_bluetooth_new);
                break;
            case HIFI_CONNECT_TYPE_AUX: // aux
                m_ibtnAux.setImageResource(R.drawable.ic_aux_new);
                break;
            case HIFI_CONNECT_TYPE_USB: // USB
                m_ibtnUsb.setImageResource(R.drawable.ic_usb_new);
                break;
        }

        // 2G/3G信号强度
        switch (m_hiFiHostInfo.gsm) {
            // Levels 0 to 4 pick sign_10 to sign_14; any other value, such as 7 or -1, picks
            // sign_15.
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
                break;
        }

        // WIFI信号强度
        switch (m_hiFiHostInfo.wifi) {
            // Levels 0 to 3 pick wifi_10 to wifi_13; any other value picks wifi_14.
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
                break;
        }
    }

    /**
     * Receives every network reply and the local timeout; built with the no-Looper constructor in
     * a field initializer, so it uses the looper of the thread creating the activity.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MsgDefined.CMD_XML: {
                    StructDocument structDoc = (StructDocument) message.obj;
                    Document document = structDoc.getDocument();
                    String[] ppszLabel = structDoc.getArrayLabels();
                    // The last label of the reply is the command name that picks the branch below.
                    String strReqCmd = ppszLabel[ppszLabel.length - 1];

                    // Loading ends for every XML reply, whatever its command, before the branch is
                    // chosen.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    if ("CtrlHiFi".equals(strReqCmd)) {
                        // 控制结果无需额外处理
                    } else if ("GetHiFiStatus".equals(strReqCmd)) {
                        // 是否请求成功
                        boolean bIsReqSuccess = XmlDevice.parseReqIsSuccess(document, ppszLabel);

                        if (bIsReqSuccess) {
                            // Reply fields are read as strings and converted with
                            // XmlDevice.getS32Value; 1 means on for the boolean fields.
                            HashMap<String, String> mapSendData = XmlDevice.parseThird(document);

                            m_hiFiHostInfo.isOpenPower = XmlDevice.getS32Value(mapSendData.get("Power")) == 1;
                            m_hiFiHostInfo.isPlay = XmlDevice.getS32Value(mapSendData.get("Play")) == 1;
                            m_hiFiHostInfo.connectType = XmlDevice.getS32Value(mapSendData.get("Type"));
                            m_hiFiHostInfo.isConnectSound = XmlDevice.getS32Value(mapSendData.get("ConnectStatus")) == 1;
                            m_hiFiHostInfo.soundEffects = XmlDevice.getS32Value(mapSendData.get("SoundEffects"));
                            m_hiFiHostInfo.isSilent = XmlDevice.getS32Value(mapSendData.get("Silent")) == 1;
                            m_hiFiHostInfo.volume = XmlDevice.getS32Value(mapSendData.get("Volume"));
                            m_hiFiHostInfo.gsm = XmlDevice.getS32Value(mapSendData.get("Gsm"));
                            m_hiFiHostInfo.wifi = XmlDevice.getS32Value(mapSendData.get("Wifi"));

                            updateStatus();
                        } else {
                            // A failed status query leaves the previous audio state on screen.
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("SetAlarmStatus".equals(strReqCmd)) {
                        boolean bIsReqSuccess = XmlDevice.parseReqIsSuccess(document, ppszLabel);
                        if (bIsReqSuccess) {
                            ToastUtil.showTips(R.string.all_ctrl_success);

                            // Commits the state chosen by the last click, or the last one shown if
                            // setDevStateUI ran since.
                            m_hiFiHostInfo.alarmStatus = m_s32AlarmStateTemp;
                            setDevStateUI(m_hiFiHostInfo.alarmStatus);

                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                }
                // Fired by TimeoutTask 15 seconds after loading starts if no reply has stopped the
                // timer.
                case MsgDefined.CMD_TIME_OUT: {
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;
                }
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });

    /**
     * HiFi主机状态信息
     */
    class HiFiHostInfo {
        int alarmStatus; // 防区状态
        boolean isOpenPower; // 电源开关
        boolean isPlay; // 播放/暂停
        int connectType; // 连接类型
        boolean isConnectSound; // 是否连接上蓝牙音箱
        int soundEffects; // 音效
        boolean isSilent; // 是否静音
        int volume; // 音量

        /**
         * Signal levels used as indexes for the GSM and Wi-Fi icons in updateStatus.
         */
        int gsm;
        int wifi;
    }

    /**
     * 请求超时任务，发送超时消息
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts a message and leaves UI work to
            // m_handler.
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    /**
     * 更改状态
     *
     * @param state
     */
    private void changeState(int state) {
        // SHOW starts the animation and schedules a new timeout; DISMISS stops the animation and
        // cancels the timer.
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW:// 刷新
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();

                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                // 15000 ms, so a request with no reply within 15 seconds ends with the
                // network-timeout toast.
                m_timer.schedule(m_timeoutTask, 15000L);
                break;

            case ConstantDefined.LOADING_ANIM_DISMISS:// 刷新成功
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);

                // Cancelling here keeps a late timeout from showing the timeout toast after the
                // reply has arrived.
                stopTimeTask();
                break;
        }
    }

    /**
     * 停止延时任务
     */
    private void stopTimeTask() {
        // Each reference is nulled after cancel, so a second call does nothing.
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * Unregisters the receiver and cancels any pending timeout so neither can touch this
     * activity's views after destruction.
     */
    @Override
    protected void onDestroy() {
        // 反注册广播接收器
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }

        if (m_timeoutTask != null) {
            // Stopping the timer here keeps a pending TimeoutTask from posting CMD_TIME_OUT after
            // the activity is gone.
            stopTimeTask();
        }

        super.onDestroy();
    }
}
