/*
 * Shows and controls one hi-fi host device: it sends key presses, status queries and arm, disarm
 * or stay requests through the NetManage singleton, and redraws the icons, volume bar and alarm
 * state from the replies. onCreate reads the device map from the intent, registers m_handler, asks
 * for the current status and listens for two broadcasts that push alarm or playback changes. Every
 * request goes through changeState, which shows the loading animation and starts a 15-second
 * timer; any XML reply or the timer's CMD_TIME_OUT message hides it again. XML replies and
 * broadcasts both write into the shared m_hiFiHostInfo and then call updateStatus or setDevStateUI
 * to repaint.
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
 * 高保真主机控制页面
 */

public class MaHiFiHostCtrlNewVfdActivity extends MaBaseActivity {

    /**
     * Device fields passed in by the caller under IT_HMDATA; read for DevId, FromAccount,
     * AlarmState and DevType.
     */
    private HashMap<String, Object> m_hmData;
    /**
     * Id of the device that every request targets; also used to ignore broadcasts about other
     * devices.
     */
    private String m_strDevId;
    /**
     * True when the map holds a FromAccount key; for such a shared device the settings button is
     * hidden.
     */
    private boolean m_bIsShareDev;

    //无数据加载动画
    private ImageView m_ivLoading;
    /**
     * Taken from m_ivLoading's background in onCreate, then started and stopped by changeState.
     */
    private AnimationDrawable m_loadAnim;
    /**
     * Timer and task of the latest 15-second request timeout; stopTimeTask cancels both and sets
     * them to null.
     */
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;

    private ImageView m_ivGsm;
    private ImageView m_ivWifi;
    private ImageView m_ivDefense;
    private TextView m_tvDefense;
    /**
     * Root layout whose background color follows the alarm state in setDevStateUI.
     */
    private LinearLayout m_llRoot;
    private ProgressBar m_pbVolumeProgress;

    /**
     * Key codes sent as KeyValue in CtrlHiFi requests; the click listener picks one per button.
     */
    private final int HIFI_HOST_KEY_POWER_OPEN = 1;     //电源开
    private final int HIFI_HOST_KEY_POWER_CLOSE = 2;    //电源关
    private final int HIFI_HOST_KEY_BLUETOOTH = 3;      //蓝牙
    private final int HIFI_HOST_KEY_USB = 4;            //USB
    private final int HIFI_HOST_KEY_FM = 5;             //调频
    private final int HIFI_HOST_KEY_VCD = 6;            //VCD
    private final int HIFI_HOST_KEY_TV = 7;             //TV
    private final int HIFI_HOST_KEY_AUX = 8;            //AUX
    private final int HIFI_HOST_KEY_TF = 9;             //TF
    private final int HIFI_HOST_KEY_3D = 10;            //3D
    private final int HIFI_HOST_KEY_SUB = 11;           //SUB
    private final int HIFI_HOST_KEY_SILENT = 12;        //静音
    private final int HIFI_HOST_KEY_ADD_VOLUME = 13;    //加音量
    private final int HIFI_HOST_KEY_VOLUME_REDUCTION = 14; //减音量
    private final int HIFI_HOST_KEY_LAST = 15;          //上一首
    private final int HIFI_HOST_KEY_NEXT = 16;          //下一首
    private final int HIFI_HOST_KEY_PLAY = 17;          //播放/暂停
    private final int HIFI_HOST_KEY_SEARCH = 22;        //搜索

    /**
     * Values of SoundEffects in status data; updateStatus highlights 3D for 1, SUB for 2 and
     * neither for anything else.
     */
    private final int HIFI_SOUND_EFFECTS_3D = 1;        //3D音效
    private final int HIFI_SOUND_EFFECTS_SUB = 2;       //SUB音效

    /**
     * Values of Type in status data; updateStatus lights the matching source button, and any other
     * value leaves all seven gray.
     */
    private final int HIFI_CONNECT_TYPE_BLUETOOTH = 0;  //连接方式 蓝牙
    private final int HIFI_CONNECT_TYPE_USB = 1;        //连接方式 USB
    private final int HIFI_CONNECT_TYPE_FM = 2;        //连接方式 FM
    private final int HIFI_CONNECT_TYPE_DVD = 3;        //连接方式 DVD
    private final int HIFI_CONNECT_TYPE_TV = 4;        //连接方式 TV
    private final int HIFI_CONNECT_TYPE_AUX = 5;        //连接方式 AUX
    private final int HIFI_CONNECT_TYPE_TF = 6;        //连接方式 TF

    //控制按钮
    private ImageButton m_ibtnPower;
    private ImageButton m_ibtnSilent;
    private ImageButton m_ibtnBluetooth;
    private ImageButton m_ibtnUsb;
    private ImageButton m_ibtnRadio;
    private ImageButton m_ibtnCd;
    private ImageButton m_ibtnTv;
    private ImageButton m_ibtn3d;
    private ImageButton m_ibtnSub;
    private ImageButton m_ibtnTf;
    private ImageButton m_ibtnRecorder;//外部音频输入,android称为AUX线路
    private ImageView m_ibtnPlay;


    /**
     * Cached host state filled from GetHiFiStatus replies and status broadcasts; the power button
     * reads isOpenPower to choose between the open and close keys.
     */
    private HiFiHostInfo m_hiFiHostInfo; //高保真主机信息
    private int m_s32AlarmStateTemp; //用于临时保存 ui状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_hifi_host_ctrl_new_vfd);

        // The extra must be present, since the reads below use the map without a null check.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_bIsShareDev = m_hmData.containsKey("FromAccount");
        m_strDevId = (String) m_hmData.get("DevId");

        //标题栏
        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
        // The settings button stays in the layout but becomes invisible for a shared device or
        // when JurisdictionUtil rejects code 66.
        ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener)
                .setVisibility(m_bIsShareDev || !JurisdictionUtil.checkJurisdictionCode(66) ? View.INVISIBLE : View.VISIBLE);

        //加载动画
        m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
        // The image is cleared so only the background animation shows; the background must be an
        // AnimationDrawable for the cast below to succeed.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_llRoot = (LinearLayout) findViewById(R.id.ll_root);

        //防区信息
        m_ivDefense = (ImageView) findViewById(R.id.iv_defense);
        m_tvDefense = (TextView) findViewById(R.id.tv_defense);
        m_pbVolumeProgress = (ProgressBar) findViewById(R.id.pb_volume_progress); //音量进度条

        //设防撤防相关 点击事件
        ViewUtil.setViewListener(this, R.id.ll_arm, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_disarm, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stay, m_onDefenseClickListener);

        //控制按钮
        m_ibtnPower = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_power, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_last, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_add_volume, m_onClickListener);
        m_ibtnPlay = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_pause, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_volume_reduction, m_onClickListener);

        m_ibtnSilent = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_silent, m_onClickListener);//静音
        ViewUtil.setViewListener(this, R.id.ibtn_next, m_onClickListener);//下一首
        ViewUtil.setViewListener(this, R.id.ibtn_search, m_onClickListener);//搜索

        //下部按钮
        m_ibtnBluetooth = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_bluetooth, m_onClickListener);//蓝牙
        m_ibtnUsb = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_usb, m_onClickListener);//USB
        m_ibtnRadio = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_radio, m_onClickListener);//收音机
        m_ibtnCd = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_cd, m_onClickListener);//光盘
        m_ibtnTv = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_tv, m_onClickListener);//电视
        m_ibtnRecorder = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_recorder, m_onClickListener);//外部音频输入
        m_ibtn3d = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_3d, m_onClickListener);//3D
        m_ibtnSub = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_sub, m_onClickListener);//SUB
        m_ibtnTf = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_tf, m_onClickListener);//Tf卡

        m_ivGsm = (ImageView) findViewById(R.id.iv_gsm);
        m_ivWifi = (ImageView) findViewById(R.id.iv_wifi);

        m_hiFiHostInfo = new HiFiHostInfo();
        // The initial alarm state comes from the string in the intent map and is drawn before any
        // reply arrives.
        m_hiFiHostInfo.alarmStatus = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));

        // The handler is registered before the first request so that the GetHiFiStatus reply can
        // reach it.
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetHiFiStatus();
        setDevStateUI(m_hiFiHostInfo.alarmStatus);

        registerBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        // Repeats the registration from onCreate each time the page returns to the foreground, for
        // instance after the settings page.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // Both actions are handled by m_broadcastReceiver below; onDestroy unregisters it.
        String[] broadcast = new String[]{"ACTION_UPDATE_ALARM_STATUS", "ACTION_SUB_DEV_ALARM_JSON"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, broadcast, m_broadcastReceiver);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An alarm status of -1 is the default for a missing extra and is ignored, as are
            // broadcasts for other devices.
            if(action.equals("ACTION_UPDATE_ALARM_STATUS")){
                String devId = intent.getStringExtra("IT_DEV_ID");
                int alarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);

                if(m_strDevId.equals(devId) && alarmStatus != -1){//刷新当前设备的状态
                    m_hiFiHostInfo.alarmStatus = alarmStatus;
                    setDevStateUI(m_hiFiHostInfo.alarmStatus);
                }
            }else if(action.equals("ACTION_SUB_DEV_ALARM_JSON")){
                String alarmJson = intent.getStringExtra("IT_ALARM_INFO");
                try {
                    JSONObject jsonAll = new JSONObject(alarmJson);
                    String devId = jsonAll.getString("Id");//设备ID字符串
                    JSONObject jsonStatus = jsonAll.getJSONObject("Status");
                    // Only a Status object with a non-null Power entry counts as hi-fi playback
                    // state. Each getInt throws if its key is missing, and the catch below
                    // swallows that; fields set before the failing key keep their new values and
                    // updateStatus is skipped. Gsm and Wifi are not read here, so their icons keep
                    // the last queried values.
                    if(m_strDevId.equals(devId) && !jsonStatus.isNull("Power")){
                        m_hiFiHostInfo.isOpenPower = jsonStatus.getInt("Power") == 1;
                        m_hiFiHostInfo.isPlay = jsonStatus.getInt("Play") == 1;
                        m_hiFiHostInfo.connectType = jsonStatus.getInt("Type");
                        m_hiFiHostInfo.isConnectSound = jsonStatus.getInt("ConnectStatus") == 1;
                        m_hiFiHostInfo.soundEffects = jsonStatus.getInt("SoundEffects");
                        m_hiFiHostInfo.isSilent = jsonStatus.getInt("Silent") == 1;
                        m_hiFiHostInfo.volume = jsonStatus.getInt("Volume");
                        updateStatus();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The tapped layout sets both the pending alarm state and the DevStatus string; any
            // other view id leaves strKeyValue null and nothing is sent.
            String strKeyValue = null;
            switch(v.getId()){
                case R.id.ll_arm:
                    // Held only as pending: the handler copies it into m_hiFiHostInfo when
                    // SetAlarmStatus succeeds. setDevStateUI also overwrites this field, so a
                    // status broadcast that lands before the reply changes the value that gets
                    // applied.
                    m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
                    strKeyValue = "TYP,ARM|0";
                    break;
                case R.id.ll_disarm:
                    m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
                    strKeyValue = "TYP,DISARM|1";
                    break;
                case R.id.ll_stay:
                    m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
                    strKeyValue = "TYP,STAY|2";
                    break;
                default :
                    break;
            }
            if(strKeyValue == null){
                return;
            }

            //发送设防、撤防请求
            HashMap<String,String> hmPara = new HashMap<>();
            hmPara.put("DevStatus", strKeyValue);

            // Built from the device id, the Host node and the SetAlarmStatus command and sent as a
            // smart command; the reply is handled in the SetAlarmStatus branch of m_handler.
            byte[] sendMsg = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmPara);
            NetManage.getSingleton().reqTap(sendMsg, MsgDefined.CMD_CMS_SMART_CMD);
            // Unlike the control buttons, these three layouts are not debounced, so each tap sends
            // a request and starts another timeout timer.
            changeState(ConstantDefined.LOADING_ANIM_SHOW);//改变无数据动画
        }
    };

    /**
     * Shared by the title bar and every control button, so one debounce window covers all of them.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener(){
        private final int MIN_CLICK_DELAY_TIME = 1000;
        private long s64LastClickTime = 0;

        @Override
        public void onClick(View v) {
            //防止重复点击
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // A click is accepted only if more than 1000 ms have passed since the last accepted
            // one. Example: after a click accepted at 5000 ms, clicks at 5800 ms (800 apart) and
            // at 6000 ms (exactly 1000 apart) are dropped, and one at 6001 ms is accepted. Dropped
            // clicks do not move the window.
            if (currentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                s64LastClickTime = currentTime;
            } else {
                return;
            }
            switch(v.getId()){
                case R.id.iv_back: //返回
                    finish();
                    break;
                case R.id.iv_setting: //设置
                    Intent intent = new Intent(MaHiFiHostCtrlNewVfdActivity.this, MaHiFiHostSettingActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    // DevType must be in the map; its string form is converted to a long for the
                    // settings page.
                    intent.putExtra("IT_DEV_TYPE", XmlDevice.changeStrToS64(m_hmData.get("DevType").toString()));
                    startActivity(intent);
                    break;

                case R.id.ibtn_power: //电源
                    // The key comes from the cached power state. Until a status reply or broadcast
                    // sets isOpenPower it is false, so the open key is sent.
                    reqCtrlHiFi(m_hiFiHostInfo.isOpenPower ? HIFI_HOST_KEY_POWER_CLOSE : HIFI_HOST_KEY_POWER_OPEN);
                    break;
                case R.id.ibtn_pause:   //暂停
                    reqCtrlHiFi(HIFI_HOST_KEY_PLAY);
                    break;
                case R.id.ibtn_silent://静音
                    reqCtrlHiFi(HIFI_HOST_KEY_SILENT);
                    break;
                case R.id.ibtn_last: //上一首
                    reqCtrlHiFi(HIFI_HOST_KEY_LAST);
                    break;
                case R.id.ibtn_search: //搜索
                    reqCtrlHiFi(HIFI_HOST_KEY_SEARCH);
                    break;
                case R.id.ibtn_next://下一首
                    reqCtrlHiFi(HIFI_HOST_KEY_NEXT);
                    break;
                case R.id.ibtn_add_volume: //加音量
                    reqCtrlHiFi(HIFI_HOST_KEY_ADD_VOLUME);
                    break;
                case R.id.ibtn_volume_reduction: //减音量
                    reqCtrlHiFi(HIFI_HOST_KEY_VOLUME_REDUCTION);
                    break;

                case R.id.ibtn_bluetooth: //蓝牙
                    reqCtrlHiFi(HIFI_HOST_KEY_BLUETOOTH);
                    break;
                case R.id.ibtn_usb: //USB
                    reqCtrlHiFi(HIFI_HOST_KEY_USB);
                    break;
                case R.id.ibtn_radio: //调频
                    reqCtrlHiFi(HIFI_HOST_KEY_FM);
                    break;
                case R.id.ibtn_cd://光盘
                    reqCtrlHiFi(HIFI_HOST_KEY_VCD);
                    break;
                case R.id.ibtn_tv: //TV
                    reqCtrlHiFi(HIFI_HOST_KEY_TV);
                    break;
                case R.id.ibtn_recorder: //AUX
                    reqCtrlHiFi(HIFI_HOST_KEY_AUX);
                    break;
                case R.id.ibtn_3d://3D
                    reqCtrlHiFi(HIFI_HOST_KEY_3D);
                    break;
                case R.id.ibtn_sub: //SUB
                    reqCtrlHiFi(HIFI_HOST_KEY_SUB);
                    break;
                case R.id.ibtn_tf: //TF卡
                    reqCtrlHiFi(HIFI_HOST_KEY_TF);
                    break;
                default :
                    break;
            }
        }
    };

    /**
     * 请求控制高保真主机
     */
    private void reqCtrlHiFi(int keyValue){
        // The loading view and timeout start before sending; the CtrlHiFi reply only hides them
        // and changes no cached state.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);//改变无数据动画
        HashMap<String, String> hmPara = new HashMap<String, String>();
        // Example: the next-track button passes 16, which setS32Value encodes for the KeyValue
        // parameter.
        hmPara.put("KeyValue", XmlDevice.setS32Value(keyValue));
        byte[] sendMsg = XmlDevice.setSimplePara(m_strDevId, "Host", "CtrlHiFi", hmPara);
        NetManage.getSingleton().reqTap(sendMsg, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     *请求 高保真数据
     */
    private void reqGetHiFiStatus(){
        changeState(ConstantDefined.LOADING_ANIM_SHOW);//改变无数据动画
        // These nine labels are the ones the GetHiFiStatus branch of m_handler reads back.
        String[] paraLabels = {"Power", "Play", "Type", "ConnectStatus", "SoundEffects", "Silent", "Volume", "Gsm", "Wifi"};
        byte[] sendMsg = XmlDevice.setSimplePara(m_strDevId, "Host", "GetHiFiStatus", paraLabels);
        NetManage.getSingleton().reqTap(sendMsg, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 接收服务端消息
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the thread the activity was created on, so both network replies and
            // CMD_TIME_OUT from the timer thread update views here.
            switch(msg.what){
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document docXml = structDocument.getDocument();     //服务端返回的doc结构
                    String[] arrayLabels = structDocument.getArrayLabels();         //标签列表
                    // The last entry of the label list names the command being answered and
                    // selects the branch below.
                    String strFirstLabel = arrayLabels[arrayLabels.length - 1];

                    // Any XML reply hides the loading view and cancels the current timer, whatever
                    // command it answers.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);//改变无数据动画
                    if ("CtrlHiFi".equals(strFirstLabel)) {     //控制结果不提示
                    } else if ("GetHiFiStatus".equals(strFirstLabel)) { //获取高保真状态
                        // On success the third-level elements become a label-to-value map; each
                        // value is converted with getS32Value and stored, then the whole control
                        // area is redrawn.
                        if (XmlDevice.parseReqIsSuccess(docXml, arrayLabels)) {
                            HashMap<String, String> xmlHashMap = XmlDevice.parseThird(docXml);
                            m_hiFiHostInfo.isOpenPower = XmlDevice.getS32Value(xmlHashMap.get("Power")) == 1;
                            m_hiFiHostInfo.isPlay = XmlDevice.getS32Value(xmlHashMap.get("Play")) == 1;
                            m_hiFiHostInfo.connectType = XmlDevice.getS32Value(xmlHashMap.get("Type"));
                            m_hiFiHostInfo.isConnectSound = XmlDevice.getS32Value(xmlHashMap.get("ConnectStatus")) == 1;
                            m_hiFiHostInfo.soundEffects = XmlDevice.getS32Value(xmlHashMap.get("SoundEffects"));
                            m_hiFiHostInfo.isSilent = XmlDevice.getS32Value(xmlHashMap.get("Silent")) == 1;
                            // updateStatus shows any volume outside 0..32 as an empty bar.
                            m_hiFiHostInfo.volume = XmlDevice.getS32Value(xmlHashMap.get("Volume"));
                            m_hiFiHostInfo.gsm = XmlDevice.getS32Value(xmlHashMap.get("Gsm"));
                            m_hiFiHostInfo.wifi = XmlDevice.getS32Value(xmlHashMap.get("Wifi"));
                            updateStatus();
                        } else {
                            // A failed status query only shows a toast and leaves the cached state
                            // and icons as they were.
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }

                    }else if("SetAlarmStatus".equals(strFirstLabel)){//控制设防、撤防
                        if (XmlDevice.parseReqIsSuccess(docXml, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // The state chosen by the tapped layout is applied only now, after the
                            // host confirmed it.
                            m_hiFiHostInfo.alarmStatus = m_s32AlarmStateTemp;
                            setDevStateUI(m_hiFiHostInfo.alarmStatus);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }

                    break;
                // Sent by TimeoutTask 15 seconds after a request when no reply has dismissed the
                // loading first.
                case MsgDefined.CMD_TIME_OUT:
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well after this callback.
            return false;
        }
    });

    /**
     * 根据防区状态改变界面
     */
    private void setDevStateUI(int alarmState) {
        // Keeps the pending value equal to what is drawn, so a later SetAlarmStatus success with
        // no new tap reapplies this state.
        m_s32AlarmStateTemp = alarmState;
        // Raw values 3, 2 and 1 pick arm, stay and disarm; any other value shows unknown.
        switch (alarmState) {
            case 3: //设防
                m_ivDefense.setImageResource(R.drawable.index_arm);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundResource(R.color.bg_arm);
                break;
            case 2: //留守
                m_ivDefense.setImageResource(R.drawable.index_stay);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundResource(R.color.bg_stay);
                break;
            case 1: //撤防
                m_ivDefense.setImageResource(R.drawable.index_disarm);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundResource(R.color.bg_disarm);
                break;
            default: //未知
                m_ivDefense.setImageResource(R.drawable.index_unknow);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
                break;
        }
    }

    /**
     * 更新高保真主机状态
     */
    private void updateStatus(){
        //播放暂停
        m_ibtnPlay.setImageResource(m_hiFiHostInfo.isPlay ? R.drawable.ic_play_new : R.drawable.ic_stop_new);
        //静音
        m_ibtnSilent.setImageResource(m_hiFiHostInfo.isSilent ? R.drawable.ic_mute_new : R.drawable.ic_mute_open_new);
        //音量
        if(m_hiFiHostInfo.volume < 0){
            // Example: a volume of 20 sets progress 20, while 40 or -3 set 0; the first branch
            // catches negatives and the second values above 32.
            m_pbVolumeProgress.setProgress(0);
        }else if(m_hiFiHostInfo.volume > 32){
            m_pbVolumeProgress.setProgress(0);
        }else{
            m_pbVolumeProgress.setProgress(m_hiFiHostInfo.volume);
        }

        //音效
        switch(m_hiFiHostInfo.soundEffects){
            // 3D and SUB are drawn as mutually exclusive, with at most one highlighted.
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

        //连接方式
        m_ibtnBluetooth.setImageResource(R.drawable.ic_bluetooth_gray);
        // All source buttons are grayed first so that only the one chosen by the switch below is
        // lit; without this the previous source would stay highlighted.
        m_ibtnUsb.setImageResource(R.drawable.ic_usb_gray);
        m_ibtnRadio.setImageResource(R.drawable.ic_radio_gray);
        m_ibtnCd.setImageResource(R.drawable.ic_cd_gray);
        m_ibtnTv.setImageResource(R.drawable.ic_tv_gray);
        m_ibtnRecorder.setImageResource(R.drawable.ic_audio_gray);
        m_ibtnTf.setImageResource(R.drawable.ic_tf_gray);

        // Example: a Type of 5 lights the external input button.
        switch (m_hiFiHostInfo.connectType) {
            case HIFI_CONNECT_TYPE_BLUETOOTH: //蓝牙
                m_ibtnBluetooth.setImageResource(R.drawable.ic_bluetooth_new);
                break;
            case HIFI_CONNECT_TYPE_USB: //USB
                m_ibtnUsb.setImageResource(R.drawable.ic_usb_new);
                break;
            case HIFI_CONNECT_TYPE_FM: //调频
                m_ibtnRadio.setImageResource(R.drawable.ic_radio_new);
                break;
            case HIFI_CONNECT_TYPE_DVD: //DVD
                m_ibtnCd.setImageResource(R.drawable.ic_cd_new);
                break;
            case HIFI_CONNECT_TYPE_TV: //TV
                m_ibtnTv.setImageResource(R.drawable.ic_tv_new);
                break;
            case HIFI_CONNECT_TYPE_AUX: //AUX
                m_ibtnRecorder.setImageResource(R.drawable.ic_audio_new);
                break;
            case HIFI_CONNECT_TYPE_TF: //TF
                m_ibtnTf.setImageResource(R.drawable.ic_tf_new);
                break;
            default:
                break;
        }

        //2G模块
        switch (m_hiFiHostInfo.gsm) {
            // Gsm values 0 to 4 map to sign_10 through sign_14 in order, and any other value maps
            // to sign_15; gsm stays 0 until the first status reply.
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

        //wifi
        switch (m_hiFiHostInfo.wifi) {
            // Wifi values 0 to 3 map to wifi_10 through wifi_13, and any other value maps to
            // wifi_14.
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
     * 请求超时定时任务
     */
    class TimeoutTask extends TimerTask {

        /**
         * Runs on the Timer's own thread, so it only posts a message and leaves the UI work to
         * m_handler.
         */
        @Override
        public void run() {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    //切换加载状态，加载时新起一个超时定时任务
    private void changeState(int state) {
        // Each show replaces m_timer and m_timeoutTask with a new Timer and a one-shot task.
        if (state == ConstantDefined.LOADING_ANIM_SHOW) {
            m_ivLoading.setVisibility(View.VISIBLE);
            m_loadAnim.start();
            m_timer = new Timer();
            m_timeoutTask = new TimeoutTask();
            // The 15000 ms delay is the timeout period; a reply within it dismisses the loading
            // and cancels the task.
            m_timer.schedule(m_timeoutTask, 15000);
        } else if (state == ConstantDefined.LOADING_ANIM_DISMISS) {
            m_loadAnim.stop();
            m_ivLoading.setVisibility(View.INVISIBLE);
            // Only the most recent timer is cancelled here. Timers replaced by later
            // changeState(ConstantDefined.LOADING_ANIM_SHOW) calls still fire.
            stopTimeTask();
        }
    }

    /**
     * 停止定时器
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
        // Removes the receiver registered in onCreate; a pending timeout is cancelled so that its
        // task does not run after the page is destroyed.
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
        if (m_timeoutTask != null) {
            stopTimeTask();
        }
        super.onDestroy();
    }

    /**
     * 高保真主机信息
     */
    class HiFiHostInfo {
        /**
         * Raw alarm value that setDevStateUI compares against 3, 2 and 1.
         */
        int alarmStatus;    //防区状态 设防、撤防、留守、未知
        boolean isOpenPower;//是否开启电源
        boolean isPlay;     //是否播放中
        int connectType;    //连接方式
        boolean isConnectSound;//是否连接了蓝牙音箱
        int soundEffects;   //3D、SUB 音效
        boolean isSilent;   //是否静音
        /**
         * Level shown on the volume bar, read from Volume.
         */
        int volume;         //当前音量
        /**
         * Signal levels drawn by updateStatus; only the GetHiFiStatus reply sets them.
         */
        int gsm;            //2G模块数值
        int wifi;           //wifi模块数值
    }
}
