/*
 * Shows the home screen for one alarm panel. It displays the panel's id, alias, temperature and
 * arm/stay/disarm state, and its buttons send control commands or open related screens. Requests
 * are built as XML by XmlDevice and sent through the NetManage singleton. Replies come back as
 * CMD_XML messages on m_handler, which picks a branch by the last label of each reply. A control
 * command stores the state it wants in m_s32AlarmStateTemp, shows the loading animation and starts
 * a 15-second timeout; a successful reply copies that state into m_s32AlarmState. Panels flagged
 * by DeviceUtil.checkIsOldPanel get "Pat"/"SetAlarmState" requests with numeric states, and all
 * others get "Host"/"SetAlarmStatus" requests with text actions.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.panel.SettingBypassActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingSmartSwitchActivity;
import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.activity.panel.b2c.MaWiFiGsm65SettingActivity;
import com.activity.panel.b2c.MaWiFiGsm66SettingActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class MaNewB2cIndexActivity extends MaBaseActivity {

    private ImageView m_ivDefense;
    private TextView m_tvDefense, m_tvDefenseInfo, m_tvTemperature, tvDevAlias;
    private LinearLayout m_llRoot;
    /**
     * m_strDevId names the panel in every request and filters incoming broadcasts; tv_title_text
     * holds the alias text read at creation and is passed to the settings screen as IT_NEXT_BACK.
     */
    private String m_strDevId, tv_title_text;
    private long m_s64DevType;
    /**
     * m_s32AlarmState is the state currently shown, m_s32AlarmStateTemp is the state waiting for a
     * successful reply, and m_s32Total is the camera count from a total-only reply, later sent as
     * Index1.
     */
    private int m_s32AlarmState, m_s32AlarmStateTemp, m_s32Total;
    /**
     * m_bIsOldPanel picks the command format; m_bIsUtcDate picks the AlarmTime format in
     * sendAppAlarm and is true when the stored server version is above 1002.
     */
    private boolean m_bIsOldPanel, m_bIsUtcDate;
    private Button m_btnClear, m_btnAlarmLog, m_btnVideo, m_btnSwitch, m_btnBypass, m_btnSos;
    private ImageView m_ivGsm, m_ivWifi, m_ivLoading;
    /**
     * Camera entries kept from a GetRelateIpcList reply, with repeats removed by IpcId suffix and
     * channel.
     */
    private List<HashMap<String, Object>> m_hmIpcData;
    private AnimationDrawable m_loadAnim;
    /**
     * m_timer and m_timeoutTask are set together while a command waits for its reply, and
     * stopTimeTask clears both.
     */
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;
    /**
     * Chooses the phase of the camera list request: true asks only for the total, false asks for
     * entries 0 through m_s32Total.
     */
    private boolean m_bIsTotal;

    /**
     * Both branches set m_s32AlarmStateTemp before sending, so the reply handler knows which state
     * to commit on success.
     */
    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (m_bIsOldPanel) {
                int state = -1;
                switch (v.getId()) {
                    case R.id.ll_cancelDefense:
                        m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
                        state = TapDefined.SEND_STATUS_DISARM;
                        break;
                    case R.id.ll_leaveDefense:
                        m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
                        state = TapDefined.SEND_STATUS_ARM;
                        break;
                    case R.id.ll_stayDefense:
                        // Stay is refused while the shown state is armed. No request is sent and
                        // no loading animation starts.
                        if (m_s32AlarmState != TapDefined.STATUS_ARM) {
                            m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
                            state = TapDefined.SEND_STATUS_STAY;
                        } else {
                            ToastUtil.showTips(getString(R.string.all_ctrl_fail));
                        }
                        break;
                }
                // A value of -1 means nothing matched or stay was refused, so the method leaves
                // before building a request.
                if (state == -1) {
                    return;
                }
                HashMap<String, String> hmdata = new HashMap<>();
                hmdata.put("DevId", XmlDevice.setStrValue(m_strDevId));
                // The area is always sent as 0.
                hmdata.put("Area", XmlDevice.setS32Value(0));
                hmdata.put("State", XmlDevice.setS32Value(state));
                byte[] sendData = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmdata);
                NetManage.getSingleton().reqTap(sendData, TapDefined.CMD_SET_ALARM_STATE);

            } else {
                // The newer format sends the action as one DevStatus text, addressed to the device
                // id with "Host".
                String action = null;
                switch (v.getId()) {
                    case R.id.ll_cancelDefense:
                        m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
                        action = "TYP,DISARM|1";
                        break;
                    case R.id.ll_leaveDefense:
                        m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
                        action = "TYP,ARM|0";
                        break;
                    case R.id.ll_stayDefense:
                        if (m_s32AlarmState != TapDefined.STATUS_ARM) {
                            m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
                            action = "TYP,STAY|2";
                        } else {
                            ToastUtil.showTips(getString(R.string.all_ctrl_fail));
                            // This branch returns at once, because the null check below would
                            // otherwise only run after the toast.
                            return;
                        }
                        break;
                }
                if (action == null) return;
                HashMap<String, String> hmdata = new HashMap<>();
                hmdata.put("DevStatus", action);
                byte[] sendData = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmdata);
                NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
            }

            // Reached only after a request has been sent. It starts the animation and the
            // 15-second timeout, which either the reply or CMD_TIME_OUT stops.
            changeState(ConstantDefined.LOADING_ANIM_SHOW);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_index_new);
        // The handler is registered before any request is sent, so the temperature reply sent at
        // the end of onCreate reaches it.
        NetManage.getSingleton().registerHandler(m_handler);
        // The starting intent must carry an IT_HMDATA map; without it, the get calls below throw
        // NullPointerException.
        HashMap<String, String> hmData = (HashMap<String, String>) getIntent().getSerializableExtra("IT_HMDATA");
        m_strDevId = hmData.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64(hmData.get("DevType"));
        m_s32AlarmState = XmlDevice.changeStrToS32(hmData.get("AlarmState"));
        // Only the presence of the FromAccount key matters; its value is never read.
        boolean bFromAccount = hmData.containsKey("FromAccount");
        m_ivDefense = (ImageView) this.findViewById(R.id.iv_defense);
        m_llRoot = (LinearLayout) this.findViewById(R.id.ll_root);
        TextView tvdevId = (TextView) this.findViewById(R.id.tv_dev_id);
        tvDevAlias = (TextView) this.findViewById(R.id.tv_dev_Alias);
        m_tvTemperature = (TextView) this.findViewById(R.id.tv_temperature);
        tvDevAlias.setText(hmData.get("DevAlias"));
        tv_title_text = tvDevAlias.getText().toString();
        m_tvDefense = (TextView) this.findViewById(R.id.tv_defense);
        m_tvDefenseInfo = (TextView) this.findViewById(R.id.tv_defense_info);
        m_ivLoading = (ImageView) this.findViewById(R.id.iv_loading);
        // A transparent image source lets the AnimationDrawable set as background show through.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = ((AnimationDrawable) m_ivLoading.getBackground());

        View ivSetting = ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener);
        // The settings icon shows only when the screen was not opened with FromAccount and the
        // jurisdiction check for code 66 passes.
        ivSetting.setVisibility(bFromAccount ? View.INVISIBLE : JurisdictionUtil.checkJurisdictionCode(66) ? View.VISIBLE : View.INVISIBLE);
        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onDefenseClickListener);
        m_btnClear = ButtonUtil.setButtonListener(this, R.id.btn_clear, m_onClickListener);
        m_btnAlarmLog = ButtonUtil.setButtonListener(this, R.id.btn_alarm_log, m_onClickListener);
        m_btnVideo = ButtonUtil.setButtonListener(this, R.id.btn_video, m_onClickListener);
        m_btnSwitch = ButtonUtil.setButtonListener(this, R.id.btn_switch, m_onClickListener);
        m_btnBypass = ButtonUtil.setButtonListener(this, R.id.btn_bypass, m_onClickListener);
        m_btnSos = ButtonUtil.setButtonListener(this, R.id.btn_sos, m_onClickListener);
        m_ivGsm = (ImageView) this.findViewById(R.id.iv_gsm);
        m_ivWifi = (ImageView) this.findViewById(R.id.iv_wifi);
        tvdevId.setText(m_strDevId);

        // This must run after every view and button above is bound, because setDevStateUI changes
        // all of them.
        setDevStateUI(m_s32AlarmState);
        registerBroadcastReceiver();
        m_bIsOldPanel = DeviceUtil.checkIsOldPanel(m_strDevId, m_s64DevType);
        reqGetTemperature();
        // Read once here; each later sendAppAlarm uses this value.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
    }

    @Override
    protected void onResume() {
        // Registering again on resume keeps replies arriving after the screen returns to the
        // foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        // Only WiFiGsm66 panels request signal levels; for other panels the GSM and Wi-Fi icons
        // keep their layout defaults.
        if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
            reqGetSignal();
        }
        super.onResume();
    }

    /**
     * Handles the screen's other buttons; each screen it opens gets IT_DEV_TYPE and IT_DEV_ID.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.btn_clear:
                    // Clear uses the same two formats as the defense buttons but leaves
                    // m_s32AlarmStateTemp unchanged, so the success branch in m_handler commits
                    // whatever value it holds at that moment.
                    if (m_bIsOldPanel) {
                        HashMap<String, String> hmdata = new HashMap<>();
                        hmdata.put("DevId", XmlDevice.setStrValue(m_strDevId));
                        hmdata.put("Area", XmlDevice.setS32Value(0));
                        hmdata.put("State", XmlDevice.setS32Value(TapDefined.SEND_STATUS_CLEAR));
                        byte[] sendData = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmdata);
                        NetManage.getSingleton().reqTap(sendData, TapDefined.CMD_SET_ALARM_STATE);
                    } else {
                        String action = "TYP,CLEAR|3";
                        HashMap<String, String> hmdata = new HashMap<>();
                        hmdata.put("DevStatus", action);
                        byte[] sendData = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmdata);
                        NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
                    }
                    changeState(ConstantDefined.LOADING_ANIM_SHOW);
                    break;
                case R.id.btn_alarm_log:
                    intent = new Intent(MaNewB2cIndexActivity.this, SettingPanelLogActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.btn_video:
                    intent = new Intent(MaNewB2cIndexActivity.this, MaRelateVideoActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.btn_switch:
                    // WiFiGsm66 panels open MaHiFiSwitchSettingActivity and all others open
                    // SettingSmartSwitchActivity.
                    Class<?> cls = DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType) ? MaHiFiSwitchSettingActivity.class : SettingSmartSwitchActivity.class;
                    intent = new Intent(MaNewB2cIndexActivity.this, cls);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.btn_bypass:
                    intent = new Intent(MaNewB2cIndexActivity.this, SettingBypassActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.btn_sos:
                    showSureSosDialog();
                    break;
                case R.id.iv_setting:
                    // Panel types are checked in order, 65 then 66, and any other type opens the
                    // generic B2C settings screen.
                    if (DeviceUtil.checkIsWiFiGsm65Panel(m_s64DevType)) {
                        intent = new Intent(MaNewB2cIndexActivity.this, MaWiFiGsm65SettingActivity.class);
                    } else if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
                        intent = new Intent(MaNewB2cIndexActivity.this, MaWiFiGsm66SettingActivity.class);
                    } else {
                        intent = new Intent(MaNewB2cIndexActivity.this, MaB2cIndexSettingActivity.class);
                    }
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Handles replies from NetManage and the local timeout message. Returning false lets other
     * handling of the message continue.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument xmDocument = (StructDocument) msg.obj;
                    Document document = xmDocument.getDocument();
                    String[] arrayLabels = xmDocument.getArrayLabels();
                    // The last label names the command the reply answers, so arrayLabels must not
                    // be empty.
                    String label = arrayLabels[arrayLabels.length - 1];
                    // Replies in both command formats are handled the same way.
                    if ("SetAlarmStatus".equals(label) || "SetAlarmState".equals(label)) {

                        // The loading animation is dismissed before the result is checked, so the
                        // animation and timer stop on failure as well.
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // Only a successful reply commits the pending state and redraws the
                            // screen.
                            m_s32AlarmState = m_s32AlarmStateTemp;
                            setDevStateUI(m_s32AlarmState);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("GetRelateIpcList".equals(label)) {
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            // This is a two-step exchange. The first reply gives Total, and a
                            // second request then asks for entries 0 to Total. A total of 0 sends
                            // no second request and leaves m_bIsTotal true.
                            if (m_bIsTotal) {
                                HashMap<String, String> hmThird = XmlDevice.parseThird(document);
                                m_s32Total = XmlDevice.getS32Value(hmThird.get("Total"));
                                if (m_s32Total > 0) {
                                    m_bIsTotal = false;
                                    reqGetRelateIpcListInfo();
                                }
                            } else {
                                // The list is cleared before it is filled, so repeated replies do
                                // not add up.
                                m_hmIpcData.clear();
                                //文档中全部节点的hashmap
                                HashMap<String, ArrayList<HashMap<String, String>>> hmLn = (HashMap) XmlDevice.parseLnList(document, arrayLabels);
                                //同DevId的全部节点
                                ArrayList<HashMap<String, String>> alLnItem = hmLn.get("Ln");
                                for (HashMap<String, String> hmItem : alLnItem) {
                                    String ipcId = XmlDevice.getStrValue(hmItem.get("IpcId"));
                                    int channel = XmlDevice.getS32Value(hmItem.get("Channel"));
                                    // Keeps entries with a non-empty IpcId and a channel from 0 to
                                    // 62; for example, channel 63 or -1 is dropped.
                                    if (!TextUtils.isEmpty(ipcId) && channel > -1 && channel < 63) {
                                        boolean hasIPC = false;
                                        for (HashMap<String, Object> hmItemSrc : m_hmIpcData) {
                                            String ipcIdSrc = XmlDevice.getStrValue((String) hmItemSrc.get("IpcId"));
                                            int channelSrc = XmlDevice.getS32Value((String) hmItemSrc.get("Channel"));
                                            // An entry counts as a repeat when its id ends with a
                                            // kept id on the same channel. For example, if "AB12"
                                            // on channel 3 is kept, then "XAB12" on channel 3 is
                                            // skipped and the first one stays.
                                            if (ipcId.endsWith(ipcIdSrc) && channel == channelSrc) {
                                                hasIPC = true;
                                                break;
                                            }
                                        }
                                        if (!hasIPC) {
                                            m_hmIpcData.add((HashMap) hmItem);
                                        }
                                    }
                                }
                            }
                        }
                    } else if ("AppAlarm".equals(label)) {
                        // sendAppAlarm never shows the loading animation, so this branch only
                        // shows the result toast.
                        XmlDevice.showXmlResultToastTips(document, arrayLabels);
                    } else if ("GetTemperature".equals(label)) {
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            HashMap<String, String> hmThird = XmlDevice.parseThird(document);
                            String temperature = XmlDevice.getStrValue(hmThird.get("Temperature"));
                            if (!TextUtils.isEmpty(temperature)) {
                                // The value is shown with a ℃ suffix; an empty value leaves the
                                // previous text in place.
                                m_tvTemperature.setText(temperature + "℃");
                            }
                        }
                    } else if ("EmergencyAlarm".equals(label)) {
                        // sendHostAlarm showed the loading animation, so this reply hides it.
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        XmlDevice.showXmlResultToastTips(document, arrayLabels);
                    } else if ("GetSignal".equals(label)) {
                        // The signal reply is used without a success check, and its two levels go
                        // straight to updateSignal.
                        HashMap<String, String> hmThird = XmlDevice.parseThird(document);
                        int gsm = XmlDevice.getS32Value(hmThird.get("Gsm"));
                        int wifi = XmlDevice.getS32Value(hmThird.get("Wifi"));
                        updateSignal(gsm, wifi);
                    }
                    break;
                case MsgDefined.CMD_TIME_OUT:
                    // Sent by TimeoutTask 15 seconds after a command. A reply that arrives later
                    // is still handled as usual, and dismissing again does no harm because
                    // stopTimeTask checks for null.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;
            }
            return false;
        }
    });

    /**
     * Asks the panel for its Temperature field without showing a loading state; the result lands
     * in the GetTemperature branch.
     */
    private void reqGetTemperature() {
        byte[] sendData = XmlDevice.setSimplePara(m_strDevId, "Host", "GetTemperature", new String[]{"Temperature"});
        NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Asks the panel for its Wifi and Gsm levels; the GetSignal branch passes them to
     * updateSignal.
     */
    private void reqGetSignal() {
        byte[] sendData = XmlDevice.setSimplePara(m_strDevId, "Host", "GetSignal", new String[]{"Wifi", "Gsm"});
        NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Builds the camera list request from m_bIsTotal. The total-only step sends IsOnlyTotal 1 with
     * both indices at -1, and the list step sends IsOnlyTotal 0 with Index0 0 and Index1
     * m_s32Total.
     */
    private void reqGetRelateIpcListInfo() {
        HashMap<String, String> hmdata = new HashMap<>();
        hmdata.put("Token", XmlDevice.setStrValue("APP"));
        hmdata.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmdata.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hmdata.put("ReqType", XmlDevice.setS32Value(0));
        if (m_bIsTotal) {
            hmdata.put("IsOnlyTotal", XmlDevice.setS32Value(1)); // 1只查询IPC总数,不是的话传0
            hmdata.put("Index0", XmlDevice.setS32Value(-1));
            hmdata.put("Index1", XmlDevice.setS32Value(-1));
        } else {
            hmdata.put("IsOnlyTotal", XmlDevice.setS32Value(0));
            hmdata.put("Index0", XmlDevice.setS32Value(0));
            hmdata.put("Index1", XmlDevice.setS32Value(m_s32Total));
        }
        byte[] sendData = XmlDevice.setSimplePara("Pat", "GetRelateIpcList", hmdata);
        NetManage.getSingleton().reqTap(sendData, TapDefined.CMD_GET_RELATE_IPC_LIST);
    }


    /**
     * States 1, 2 and 3 each set the icon, label, root background, all six button backgrounds and
     * the info text; any other value uses the unknown style.
     */
    private void setDevStateUI(int alarmState) {
        switch (alarmState) {
            case 1: //撤防
                m_ivDefense.setImageResource(R.drawable.index_disarm);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundResource(R.color.bg_disarm);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_btnAlarmLog.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_btnVideo.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_btnSwitch.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_btnBypass.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
                break;
            case 2: //在家
                m_ivDefense.setImageResource(R.drawable.index_stay);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundResource(R.color.bg_stay);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_btnAlarmLog.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_btnVideo.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_btnSwitch.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_btnBypass.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_tvDefenseInfo.setText(R.string.alarm_info_home);

                break;
            case 3: //布防
                m_ivDefense.setImageResource(R.drawable.index_arm);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundResource(R.color.bg_arm);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_btnAlarmLog.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_btnVideo.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_btnSwitch.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_btnBypass.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_tvDefenseInfo.setText(R.string.alarm_info_arm);
                break;
            default: //未知
                m_ivDefense.setImageResource(R.drawable.index_unknow);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_btnAlarmLog.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_btnVideo.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_btnSwitch.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_btnBypass.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_tvDefenseInfo.setText(R.string.all_state_unknow);
                break;
        }
        // Pending is set to the drawn state, so after a broadcast or a commit the two values agree
        // until the next command.
        m_s32AlarmStateTemp = alarmState;
    }

    /**
     * Asks for confirmation before a one-key alarm. Confirming sends a host alarm for WiFiGsm66
     * panels and an app alarm for all others, and cancelling only closes the dialog.
     */
    private void showSureSosDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MaNewB2cIndexActivity.this);
        builder.setTitle(R.string.all_tips);
        // 设置内容
        builder.setMessage(R.string.recorder_one_key_alarm);
        // 设置确定按钮
        builder.setPositiveButton(R.string.all_sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
                            sendHostAlarm();
                        } else {
                            sendAppAlarm();
                        }
                        dialog.dismiss();
                    }
                });
        // 设置取消按钮
        builder.setNegativeButton(R.string.all_cancel,
                null);
        AlertDialog dialog = builder.create();
        // Touching outside the dialog does not close it, so only the two buttons can end it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows loading and starts the timeout before sending; the EmergencyAlarm reply dismisses
     * both.
     */
    private void sendHostAlarm() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        byte[] sendData = XmlDevice.setSimplePara(m_strDevId, "Host", "EmergencyAlarm");
        NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Reports an alarm through "Pat" with the stored user's id, type, alias and the current time.
     * No loading animation is shown, and the AppAlarm reply only shows a toast.
     */
    private void sendAppAlarm() {
        HashMap<String, String> hmdata = new HashMap<>();
        hmdata.put("Token", XmlDevice.setStrValue("APP"));
        hmdata.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmdata.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        hmdata.put("UserType", XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
        hmdata.put("UserAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
        hmdata.put("DevId", XmlDevice.setStrValue(m_strDevId));
        // Uses a UTC time when the server version allows it, and local time otherwise.
        hmdata.put("AlarmTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC() : DateUtil.getCurrentTime()));
        hmdata.put("AlarmEvent", XmlDevice.setStrValue("6666"));
        byte[] sendData = XmlDevice.setSimplePara("Pat", "AppAlarm", hmdata);
        NetManage.getSingleton().reqTap(sendData, TapDefined.CMD_APP_ALARM);
    }

    /**
     * GSM levels 1 to 4 map to sign_11 to sign_14 and any other non-zero value maps to sign_15.
     * Wi-Fi levels 1 to 3 map to wifi_11 to wifi_13 and others to wifi_14. For example, gsm 7
     * shows sign_15, and 0 hides that icon.
     */
    private void updateSignal(int gsm, int wifi) {
        // Both icons are made visible first, so an icon hidden by an earlier level of 0 comes back
        // when a non-zero level arrives.
        m_ivGsm.setVisibility(View.VISIBLE);
        m_ivWifi.setVisibility(View.VISIBLE);
        switch (gsm) {
            case 0:
                m_ivGsm.setVisibility(View.GONE);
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
        switch (wifi) {
            case 0:
                m_ivWifi.setVisibility(View.GONE);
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

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that registerBroadcastReceiver set up in onCreate.
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
        // Stopping the timer keeps a pending TimeoutTask from posting to the handler after the
        // activity is gone.
        if (m_timeoutTask != null) {
            stopTimeTask();
        }
        super.onDestroy();
    }

    /**
     * Listens only for ACTION_UPDATE_ALARM_STATUS, which m_broadcastReceiver handles.
     */
    private void registerBroadcastReceiver() {
        String[] env = {"ACTION_UPDATE_ALARM_STATUS"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, env, m_broadcastReceiver);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
                String devId = intent.getStringExtra("IT_DEV_ID");
                int alarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                // Updates the screen only for this panel's id and only when a status was sent; -1
                // is the default used when the extra is missing.
                if (m_strDevId.equals(devId) && alarmStatus != -1) {
                    m_s32AlarmState = alarmStatus;
                    setDevStateUI(m_s32AlarmState);
                }
            }
        }
    };

    /**
     * SHOW starts the animation and replaces any running timer with a new 15-second one. DISMISS
     * stops the animation and the timer, and other values do nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                // Cancelling first keeps only one timeout pending. For example, two commands 10 s
                // apart time out 15 s after the second one, not after the first.
                if (m_timeoutTask != null || m_timer != null) {
                    stopTimeTask();
                }
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                m_timer.schedule(m_timeoutTask, 15 * 1000);
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                stopTimeTask();
                break;
        }
    }

    /**
     * Can be called more than once, because each field is checked before it is cancelled and then
     * set to null.
     */
    private void stopTimeTask() {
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
     * Runs on the Timer's background thread, so it only posts CMD_TIME_OUT, and the UI changes
     * happen on the thread whose Looper m_handler uses.
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }
}
