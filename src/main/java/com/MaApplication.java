/*
 * Application subclass that starts app-wide services in the main process and turns push broadcasts
 * into device-state updates, toasts, sounds and further broadcasts. onCreate registers one
 * receiver for alarm pushes (XML or JSON), push-token refresh, screen and connectivity changes. It
 * also registers a foreground/background listener that sets up or tears down the network layer and
 * push service while auto-login is on. Alarm pushes go through processNotifyMainThread, which
 * parses the payload, stores state through DeviceUtil and the database, and sends
 * ACTION_UPDATE_ALARM_STATUS, ACTION_UPDATE_AREA or ACTION_SHARE_NOTIFICATION so screens can
 * refresh. The rest is static state shared across screens: cached device and area lists, selection
 * ids, flags and a lazily built SoundPool, all of which need onCreate to have set m_context first.
 */
package com;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.caltenex.ble.CRPBleClient;
import com.database.MaDataBase;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetProcess;
import com.dravilia.R;
import com.service.AlarmFramangeService;
import com.tech.define.ConstantDefined;
import com.tech.define.TapDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AppFrontBackHelper;
import com.util.AppServerManager;
import com.util.AppUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.webrtc.ContextUtils;

public class MaApplication extends MultiDexApplication {

    public static final String IT_ID        ="IT_ID";
    public static final String IT_ADD       ="IT_ADD";
    public static final String IT_EDIT      ="IT_EDIT";
    public static final String IT_CTRL      ="IT_CTRL";

    @Override
    public void onCreate() {
        super.onCreate();
        // m_context is assigned before anything else because getAppPackageName, used for the log
        // tag prefix on the next line, reads it, as do playSound and the other static helpers.
        m_context = getApplicationContext();
        LogUtil.setCustomTagPrefix(getAppPackageName());
        LogUtil.d("onCreate() " + Build.MANUFACTURER);
        // Everything below runs only in the main process; any other process of the app gets just
        // the context and the log prefix, so it has no push setup, no BLE client and no receivers.
        if (AppUtil.isMainProcess()) {
            PushUtil.initPush(m_context);
            ContextUtils.initialize(m_context);
            // Kept static so getBleClient hands the same instance to every screen; it stays null
            // outside the main process.
            m_bleClient = CRPBleClient.create(m_context);
            registerBroadcastReceiver();
            // The listener keeps m_bIsAppOnForeground current and touches the network and push
            // layers only while auto-login is enabled, so a logged-out user gets no connection on
            // either transition.
            new AppFrontBackHelper().register(this, new AppFrontBackHelper.OnAppStatusListener() {

                @Override
                public void onFront() {
                    m_bIsAppOnForeground = true;
                    if (SharedPreferencesUtil.isAutoLogin()) {
                        NetProcess.setup();
                        // Coming back to the foreground clears every notification this app has
                        // posted, then restarts the network with NetProcess.setup and the push
                        // service.
                        NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notifyManager.cancelAll();
                        PushUtil.setupPushService();
                    }
                }

                @Override
                public void onBack() {
                    m_bIsAppOnForeground = false;
                    if (SharedPreferencesUtil.isAutoLogin()) {
                        // Going to the background undoes onFront: NetProcess is destroyed,
                        // PushUtil.setNotifyOnPush is called and AlarmFramangeService is stopped.
                        NetProcess.destroy();
                        PushUtil.setNotifyOnPush();
                        stopService(new Intent(MaApplication.getContext(), AlarmFramangeService.class));
                    }
                }
            });
        }
    }

    private void registerBroadcastReceiver() {
        // Custom action strings are mixed with the system screen and connectivity actions; all of
        // them are delivered to the single receiver below, which dispatches on the action string.
        String[] aStrAction = {
                "ACTION_ALARM_XML",
                "ACTION_ALARM_JSON",
                "ACTION_TOKEN_REFRESH",
                Intent.ACTION_SCREEN_OFF,
                Intent.ACTION_SCREEN_ON,
                ConnectivityManager.CONNECTIVITY_ACTION,
        };
        BroadcastReceiverUtil.initBroadcastReceiver(m_context, aStrAction, m_broadcastReceiverNotice);
    }

    private BroadcastReceiver m_broadcastReceiverNotice = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions not matched by any branch fall through every test and do nothing.
            String strAction = intent.getAction();
            // Both alarm formats share processNotifyMainThread, which decides by strAction how to
            // read the extras; pushes are dropped while auto-login is off.
            if ("ACTION_ALARM_XML".equals(strAction) || "ACTION_ALARM_JSON".equals(strAction)) {
                if (SharedPreferencesUtil.isAutoLogin()) {
                    processNotifyMainThread(intent, strAction);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(strAction)) {
                // Either screen change clears m_bIsLoadWeather, so the next isLoadWeather call
                // reports false.
                m_bIsLoadWeather = false;
            } else if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
                m_bIsLoadWeather = false;
                // The flag is cleared before NetProcess.destroy, so repeated screen-off broadcasts
                // tear the network down only once; onFront sets the flag again.
                if (m_bIsAppOnForeground) {
                    m_bIsAppOnForeground = false;
                    NetProcess.destroy();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(strAction)) {
                if (!SharedPreferencesUtil.isAutoLogin()) {
                    return;
                }
                // Each early return leaves server state untouched: auto-login off, no
                // ConnectivityManager, or no active network (getActiveNetworkInfo returns null
                // when nothing is connected).
                ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null == conManager) {
                    return;
                }
                NetworkInfo netInfo = conManager.getActiveNetworkInfo();
                if (null == netInfo) {
                    return;
                }
                int s32NetType = netInfo.getType();
                // Only mobile and Wi-Fi networks trigger a refresh; any other network type leaves
                // the switch with no action.
                switch (s32NetType) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_WIFI:
                        // With auto authentication the server info is registered again for the
                        // saved login custom id; otherwise ACTION_UPDATE_SERVER_INFO is broadcast
                        // with a success result.
                        if (SharedPreferencesUtil.isAutoAuthentication()) {
                            AppServerManager.getInstance().regServerInfo(SharedPreferencesUtil.getLoginCustomId());
                        } else if (SharedPreferencesUtil.isAutoLogin()) {
                            Intent updateServerIntent = new Intent("ACTION_UPDATE_SERVER_INFO");
                            updateServerIntent.putExtra("IT_SERVER_INFO_UPDATE", ConstantDefined.RESULT_SUCCESS);
                            sendBroadcast(updateServerIntent);
                        }
                        break;
                }
            } else if ("ACTION_TOKEN_REFRESH".equals(strAction)) {
                if (SharedPreferencesUtil.isAutoLogin()) {
                    if (SharedPreferencesUtil.isPushSwitch()) {
                        String strToken = AppUtil.getPushToken();
                        if (!TextUtils.isEmpty(strToken)) {
                            // Push is re-enabled only for a non-empty token that differs from the
                            // one stored by setTokenRefresh; because m_strTokenRefresh starts as
                            // an empty string, any non-empty token differs until a value has been
                            // stored.
                            if (!strToken.equals(m_strTokenRefresh)) {
                                PushUtil.reqPushEnable(true);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Parses one alarm push and acts on it. XML pushes bring a HashMap in IT_HMDATA plus the raw
     * text in IT_ALARM_INFO; JSON pushes bring only text in IT_ALARM_INFO. The first block fills
     * the locals, the InfoType chain handles XML message kinds, and the final block turns an alarm
     * event into an arm/disarm/stay update or into a sound and an alarm screen.
     */
    private void processNotifyMainThread(Intent intent, String strAction) {
        boolean bIsNotifyAlarmDev = false;
        int s32InfoType = 0;
        String strDevId = "";
        String strEvent = "";
        String strAlias = "";
        String strVid = "";
        // -1 marks channel and video channel as not given; s32Area starts at 0, but the JSON alarm
        // path sets 1 when the a field is absent.
        int s32Channel = -1;
        int s32VChannel = -1;
        int s32Area = 0;
        String strData = intent.getStringExtra("IT_ALARM_INFO");
        // m_dataBase is static and created lazily by whichever method needs it first, here and in
        // the list getters.
        if (null == m_dataBase) {
            m_dataBase = new MaDataBase();
        }
        HashMap<String, String> aMapData = null;
        boolean bIsSoundWaning = false;
        // A missing IT_HMDATA map ends handling, since most InfoType branches below read it.
        if ("ACTION_ALARM_XML".equals(strAction)) {
            aMapData = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
            if (null == aMapData) {
                return;
            }
            // Only the XML path sets s32InfoType; JSON leaves it at 0.
            s32InfoType = XmlDevice.getS32Value(aMapData.get("InfoType"));
        } else if ("ACTION_ALARM_JSON".equals(strAction)) {
            try {
                // A JSON push with an id field is an alarm event; one without id but with Action
                // is a state command. A parse failure or a missing key throws, the catch below
                // prints it, and the push is dropped.
                JSONObject jTopObj = new JSONObject(strData);
                if (!jTopObj.isNull("id")) {
                    strEvent =  jTopObj.getString("s");
                    strDevId = jTopObj.getString("id");
                    strVid = jTopObj.getString("vid");
                    s32VChannel = jTopObj.getInt("c");
                    // A missing area field defaults to 1, which operatingAlarmStatusPush treats as
                    // the single-area case.
                    if (!jTopObj.isNull("a")) {
                        s32Area = jTopObj.getInt("a");
                    } else {
                        s32Area = 1;
                    }
                    // The JSON carries no alias, so it is looked up in the local database by
                    // device id.
                    strAlias = m_dataBase.getDevAlias(strDevId);
                    // A sound name of w.wav makes the final block call playSound(8) instead of
                    // playSound(0).
                    bIsSoundWaning = "w.wav".equals(jTopObj.getString("sound"));
                    bIsNotifyAlarmDev = true;
                } else if (!jTopObj.isNull("Action")) {
                    strDevId = jTopObj.getString("Id");
                    JSONObject jSubObj = jTopObj.getJSONObject("Action");
                    int s32Cmd = jSubObj.getInt("Cmd");
                    // Only command 1 is handled: the first entry of L gives the new status S,
                    // which is stored and broadcast with type 0; other commands change nothing.
                    if (s32Cmd == 1) {
                        JSONArray aJArrayL = jSubObj.getJSONArray("L");
                        // get(0) throws on an empty L array, which the catch turns into a dropped
                        // push.
                        JSONObject jChannelObj = (JSONObject) aJArrayL.get(0);
                        int s32Staus = jChannelObj.getInt("S");
                        DeviceUtil.updateAlarmState(strDevId, s32Staus);
                        sendBroadcast(strDevId, s32Staus, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            return;
        }
        // Of these branches only the alarm branch sets bIsNotifyAlarmDev; together with the JSON
        // alarm case that flag is what sends the push on to the final block after the chain.
        if (s32InfoType == TapDefined.PUSH_INFO_TYPE_DEV_ALARM) {
            // Alarm arrived
            bIsNotifyAlarmDev = true;
            strDevId = XmlDevice.getStrValue(aMapData.get("DevId"));
            strAlias = XmlDevice.getStrValue(aMapData.get("Alias"));
            strEvent = XmlDevice.getStrValue(aMapData.get("AlarmEvent"));
            strVid = XmlDevice.getStrValue(aMapData.get("RelateIpc"));
            s32VChannel = XmlDevice.getS32Value(aMapData.get("RelateChannel"));
            // Channel is set only on the XML path; JSON alarms keep -1 here and pass only their
            // video channel.
            s32Channel = XmlDevice.getS32Value(aMapData.get("Channel"));
            s32Area = XmlDevice.getS32Value(aMapData.get("Area"));
            bIsSoundWaning = "w.wav".equals(XmlDevice.getStrValue(aMapData.get("Sound")));
        } else if (s32InfoType == TapDefined.PUSH_INFO_TYPE_DEV_LOGIN) {
            // Device online / offline
            strDevId = XmlDevice.getStrValue(aMapData.get("DevId"));
            // Own devices get a toast, a state update and a broadcast; a device known only as
            // shared just flags the share list for refresh and notifies share screens.
            if (m_dataBase.isExistDevId(strDevId)) {
                int s32AlarmState = XmlDevice.getS32Value(aMapData.get("AlarmState"));
                long s64DevType = XmlDevice.getS64Value(aMapData.get("DevType"));
                int s32State = XmlDevice.getS32Value(aMapData.get("State"));
                String strAliasTmp = XmlDevice.getStrValue(aMapData.get("Alias"));
                if (TextUtils.isEmpty(strAliasTmp)) {
                    strAliasTmp = strDevId;
                }
                // State 0 is shown as offline and any other value as online. Example: with an
                // empty alias and device id D1, the toast reads D1 followed by two spaces and the
                // offline text.
                String strOnOffline = s32State == 0 ? getString(R.string.all_dev_offline) : getString(R.string.all_dev_online);
                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append(strAliasTmp).append("  ").append(strOnOffline);
                ToastUtil.showTips(sBuffer.toString());
                DeviceUtil.updateState(strDevId, s32AlarmState, s32State, s64DevType);
                sendBroadcast(strDevId, s32AlarmState, s64DevType);
                // The online state is also stored as the static control-device status read by
                // getCtrlDevStatus.
                setCtrlDevStatus(s32State);
            } else if (m_dataBase.isExistShareDevId(strDevId)) {
                SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                sendShareBroadcast(TapDefined.PUSH_INFO_SHARE_ACTION_STATE_CHANGES);
            }
        } else if (s32InfoType == TapDefined.PUSH_INFO_TYPE_DEV_STATUS_CHANGE) {
            // Arming state of the areas
            strDevId = XmlDevice.getStrValue(aMapData.get("DevId"));
            if (m_dataBase.isExistDevId(strDevId)) {
                // The raw XML in IT_ALARM_INFO is parsed again because the per-area list under Ln
                // is not part of the flat map.
                Document doc = XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(strData.getBytes()));
                String[] aStrLabel = XmlDevice.getXmlLabel(doc);
                // The highest AreaStatus across all areas wins, and the alias is read only when a
                // status beats the current maximum. Example: statuses 1, 3, 2 give maxState 3; all
                // zeros keep 0 and end handling below.
                int maxState = 0;
                try {
                    List<HashMap<String, String>> aLListStatus = (List<HashMap<String, String>>) XmlDevice.parseLnList(doc, aStrLabel).get("Ln");
                    for (HashMap<String, String> hashMap : aLListStatus) {
                        int curState = XmlDevice.getS32Value(hashMap.get("AreaStatus"));
                        if (curState > maxState){
                            maxState = curState;
                            strAlias = XmlDevice.getStrValue(aMapData.get("Alias"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Zero means no area reported a status, so nothing is shown or stored.
                if (0 == maxState) {
                    return;
                }
                int curDevStatus = m_dataBase.getDevAlarmStatus(strDevId);
                // Toast, sound, database update and broadcast happen only when the highest status
                // differs from the stored one, so a repeated push with the same status has no
                // effect.
                if (maxState != curDevStatus) {
                    if (TextUtils.isEmpty(strAlias)) {
                        strAlias = strDevId;
                    }
                    StringBuffer sBuffer = new StringBuffer();
                    sBuffer.append(strAlias).append("  ");
                    // A maxState outside the three status constants still gets the sound, update
                    // and broadcast, just no toast.
                    switch (maxState) {
                        case TapDefined.STATUS_DISARM:
                            ToastUtil.showTips(sBuffer.append(getString(R.string.all_system_disarm)).toString());
                            break;
                        case TapDefined.STATUS_STAY:
                            ToastUtil.showTips(sBuffer.append(getString(R.string.all_system_stay)).toString());
                            break;
                        case TapDefined.STATUS_ARM:
                            ToastUtil.showTips(sBuffer.append(getString(R.string.all_system_arm)).toString());
                            break;
                    }
                    playSound(maxState);
                    DeviceUtil.updateAlarmState(strDevId, maxState);
                    sendBroadcast(strDevId, maxState, 0);
                }

            } else if (m_dataBase.isExistShareDevId(strDevId)) {
                SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                sendShareBroadcast(TapDefined.PUSH_INFO_SHARE_ACTION_STATE_CHANGES);
            }
        } else if (s32InfoType == TapDefined.PUSH_INFO_TYPE_REQ_LOCATION) {
            // Location requested
            sendLocation();
        } else if (s32InfoType == TapDefined.PUSH_INFO_TYPE_ACCESS_CONTROL) {
            // Door open request; the serial is the last 8 characters after the dash
            strDevId = XmlDevice.getStrValue(aMapData.get("DevId"));
            if (!TextUtils.isEmpty(strDevId)) {
                String[] aStrSN = strDevId.split("-");
                int s32Len = aStrSN.length;
                // The id needs a dash, and the part after the first dash needs at least 8
                // characters; later dashes are ignored. Example: AB-12345678901 gives 12345678901,
                // start 11 - 8 = 3, serial 45678901. Ids without a dash or with a shorter part are
                // skipped.
                if (s32Len > 1 && aStrSN[1].length() >= 8) {
                    String strSN = aStrSN[1];
                    int s32Start = strSN.length() - 8;
                    strSN = strSN.substring(s32Start, s32Start + 8);
                    PushUtil.showRequestOpenDoorActivity(strSN, strDevId);
                    playSound(8);
                }
            }
        } else if (s32InfoType == TapDefined.PUSH_INFO_TYPE_PRIVACY_SYNCHRONIZATION) {
            // Privacy protection changed
            if (JurisdictionUtil.checkJurisdictionCode(74)) {
                strDevId = XmlDevice.getStrValue(aMapData.get("DevId"));
                if (m_dataBase.isExistDevId(strDevId)) {
                    int s32Privacy = XmlDevice.getS32Value(aMapData.get("Privacy"));
                    DeviceUtil.updatePrivacy(strDevId, s32Privacy);
                    sendBroadcast(strDevId, -1, 0);
                }
            }
        } else if (s32InfoType == TapDefined.PUSH_INFO_TYPE_SHARE_NOTIFICATION) {
            // Share changed, ignored when sent by this terminal
            boolean bHave = false;
            // strData is reused to hold the sender's identity id, so it no longer holds the raw
            // push text; the final block does not run for this type.
            strData = XmlDevice.getStrValue(aMapData.get("IdentityId"));
            String strUUID = AppUtil.getDeviceUuid();
            // When the local UUID is empty no match is possible, so the notification is always
            // processed.
            if (!TextUtils.isEmpty(strUUID)) {
                if (strUUID.equals(strData)) {
                    bHave = true;
                }
            }
            if (!bHave) {
                // Both share-refresh flags are set, and screens receive the ShareAction value from
                // the push.
                SharedPreferencesUtil.saveUpdateShareNotification(true);
                SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                sendShareBroadcast(XmlDevice.getS32Value(aMapData.get("ShareAction")));
            }
        } else if (s32InfoType == TapDefined.PUSH_INFO_TYPE_DEV_TYPE) {
            // Device info updated
            strDevId = XmlDevice.getStrValue(aMapData.get("DevId"));
            if (m_dataBase.isExistDevId(strDevId)) {
                // Device type and network type are stored; the broadcast carries -1 as status and
                // the new type.
                long s64DevType = XmlDevice.getS64Value(aMapData.get("DevType"));
                int s32NetType = XmlDevice.getS32Value(aMapData.get("NetType"));
                DeviceUtil.updateState(strDevId, s64DevType, s32NetType);
                sendBroadcast(strDevId, -1, s64DevType);
            }
        } else if (s32InfoType == TapDefined.PUSH_INFO_TYPE_ADD_BIND_DEV) {
            // Device list changed
            setIsUpdateAreaDevList(true);
            Intent intentMain = new Intent("ACTION_UPDATE_MAIN_DEV_LIST");
            sendBroadcast(intentMain);
        }
        // Final block for alarm events from either format. It acts only on devices in the own or
        // shared list, and the alias falls back to the device id.
        if (bIsNotifyAlarmDev) {
            if (m_dataBase.isExistDevId(strDevId) || m_dataBase.isExistShareDevId(strDevId)) {
                if (TextUtils.isEmpty(strAlias)) {
                    strAlias = strDevId;
                }
                // 1401: disarm, 3401: arm, 3441: stay, 1601/1602: wireless interference
                if ("1401".equals(strEvent)) {
                    // Status events skip the m_bIsShowAlarm and push-switch check, so state and
                    // toasts update even while alarm display is off; playSound still checks both
                    // itself.
                    operatingAlarmStatusPush(strDevId, s32Area, strAlias, TapDefined.STATUS_DISARM, getString(R.string.all_system_disarm));
                } else if ("3401".equals(strEvent)) {
                    operatingAlarmStatusPush(strDevId, s32Area, strAlias, TapDefined.STATUS_ARM, getString(R.string.all_system_arm));
                } else if ("3441".equals(strEvent)) {
                    operatingAlarmStatusPush(strDevId, s32Area, strAlias, TapDefined.STATUS_STAY, getString(R.string.all_system_stay));
                } else if (m_bIsShowAlarm && SharedPreferencesUtil.isPushSwitch()) {
                    if ("1601".equals(strEvent) || "1602".equals(strEvent)) {
                        // Interference events only play a sound and return, skipping the alarm
                        // screen and the shared-device notice below.
                        playSound(11);
                        return;
                    }
                    if (bIsSoundWaning) {
                        playSound(8);
                    } else {
                        playSound(0);
                    }
                    // The video screen is used when PushUtil counts the event as an alarm and
                    // reports that video applies to this device and these channels; otherwise a
                    // dialog is shown from the raw push data.
                    if (PushUtil.isAlarmEvent(strEvent)
                            && PushUtil.isShowAlarmVideoActivity(m_dataBase, strDevId, s32Channel, strVid, s32VChannel)) {
                        PushUtil.showAlarmVideoActivity(strDevId, strVid, strAction, strData, aMapData);
                    } else {
                        PushUtil.showAlarmDialog(strAction, strData, aMapData);
                    }
                }
                // Shared devices also flag the share list for refresh, after any status or alarm
                // handling above.
                if (m_dataBase.isExistShareDevId(strDevId)) {
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                    sendShareBroadcast(TapDefined.PUSH_INFO_SHARE_ACTION_STATE_CHANGES);
                }
            }
        }
    }

    /**
     * Applies an arm, disarm or stay event. Devices with area above 1 always get the per-area
     * toast and ACTION_UPDATE_AREA. For area 0 or 1 the device status is compared with the
     * database: a change shows a toast, plays the sound for value, stores it and broadcasts, while
     * an unchanged status falls back to the per-area notice.
     */
    private void operatingAlarmStatusPush(String strDevId, int s32Area, String strAlias, int value, String strAlarmState) {
        if (s32Area > 1) {
            updateArea(strDevId, s32Area, strAlias, strAlarmState);
        } else {
            int devAlarmStatus = m_dataBase.getDevAlarmStatus(strDevId);
            if (devAlarmStatus != value) {
                ToastUtil.showTips(strAlias + "   " + strAlarmState);
                playSound(value);
                DeviceUtil.updateAlarmState(strDevId, value);
                sendBroadcast(strDevId, value, 0);
            } else {
                updateArea(strDevId, s32Area, strAlias, strAlarmState);
            }
        }
    }

    private void updateArea(String strDevId, int s32Area, String strAlias, String strAlarmState) {
        // Shows the area toast and names the device in ACTION_UPDATE_AREA; no state is stored
        // here.
        String strAreaState = getAreaAlarmString(s32Area, strAlias, strAlarmState);
        ToastUtil.showTips(strAreaState);
        Intent intentUpdateArea = new Intent("ACTION_UPDATE_AREA");
        intentUpdateArea.putExtra("IT_DEV_ID", strDevId);
        sendBroadcast(intentUpdateArea);
    }

    private String getAreaAlarmString(int s32Area, String strAlias, String strAlarmState) {
        // Alias, newline, the area label, the area number, a colon and two spaces, then the state
        // text. Example: alias Home, area 2 and state text S give Home, a line break, the label,
        // then 2:  S.
        return strAlias + "\n" + getString(R.string.setting_area) + s32Area + ":  " + strAlarmState;
    }

    /**
     * Answers a location request: builds a Pat/Pos parameter message carrying the account, device
     * UUID and user database id, and sends it with CMD_UPLOAD_LOCATION.
     */
    private void sendLocation() {
        String strInfoType = "Pat";
        String strSubType = "Pos";
        HashMap<String, String> aMapData = new HashMap<>();
        aMapData.put("Account", XmlDevice.setStrValue(getAccount()));
        aMapData.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        aMapData.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        aMapData.put("Longitude", XmlDevice.setStrValue(""));
        aMapData.put("Latitude", XmlDevice.setStrValue(""));
        aMapData.put("Height", XmlDevice.setS32Value(0));
        aMapData.put("For", XmlDevice.setS32Value(1));
        aMapData.put("UserData", XmlDevice.setStrValue(""));
        byte[] abSendMsg = XmlDevice.setSimplePara(strInfoType, strSubType, aMapData);
        NetManage.getSingleton().reqTap(abSendMsg, TapDefined.CMD_UPLOAD_LOCATION);
    }

    /**
     * Static list caches shared by all screens. Main and sub lists are filled from the database on
     * first read, host and video lists start empty, and each setter replaces its cache with the
     * list object passed in.
     */
    private static List<HashMap<String, Object>> m_listMapMainArea;
    private static List<HashMap<String, Object>> m_listMapSubArea;
    private static List<HashMap<String, Object>> m_listMapMainDev;
    private static List<HashMap<String, Object>> m_listMapSubDev;
    private static List<HashMap<String, Object>> m_listMapHostDev;
    private static List<HashMap<String, Object>> m_listMapVideoDev;

    /**
     * Returns sub devices for user types 2 and 8 and main devices otherwise. The main list is
     * loaded on the first call even when the sub list is returned, and both stay cached until a
     * setter replaces them, so later database changes show up only after that.
     */
    public static List<HashMap<String, Object>> getCtrlDevList() {
        if (null == m_dataBase) {
            m_dataBase = new MaDataBase();
        }
        int s32Type = SharedPreferencesUtil.getUserType();
        if (null == m_listMapMainDev) {
            m_listMapMainDev = new ArrayList<>();
            m_listMapMainDev.addAll(m_dataBase.fetchDeviceAllData());
        }
        // User types 2 and 8 work on the sub lists
        if (s32Type == 2 || s32Type == 8) {
            if (null == m_listMapSubDev) {
                m_listMapSubDev = new ArrayList<>();
                m_listMapSubDev.addAll(m_dataBase.fetchSubDeviceAllData());
            }
        }
        if (s32Type == 2 || s32Type == 8) {
            return m_listMapSubDev;
        } else {
            return m_listMapMainDev;
        }
    }

    /**
     * Same scheme as getCtrlDevList, applied to areas: types 2 and 8 get the sub area list, every
     * other type the main one.
     */
    public static List<HashMap<String, Object>> getCtrlAreaList() {
        if (null == m_dataBase) {
            m_dataBase = new MaDataBase();
        }
        int s32Type = SharedPreferencesUtil.getUserType();
        if (null == m_listMapMainArea) {
            m_listMapMainArea = new ArrayList<>();
            m_listMapMainArea.addAll(m_dataBase.fetchAreaAllData());
        }
        if (s32Type == 2 || s32Type == 8) {
            if (null == m_listMapSubArea) {
                m_listMapSubArea = new ArrayList<>();
                m_listMapSubArea.addAll(m_dataBase.fetchSubAreaAllData());
            }
        }
        if (s32Type == 2 || s32Type == 8) {
            return m_listMapSubArea;
        } else {
            return m_listMapMainArea;
        }
    }

    /**
     * Receivers of ACTION_UPDATE_ALARM_STATUS read the device id, the status (-1 when the push
     * carried none) and the device type (0 when the push carried none).
     */
    private void sendBroadcast(String strDevId, int value, long s64Type) {
        Intent intentUpdateSts = new Intent("ACTION_UPDATE_ALARM_STATUS");
        intentUpdateSts.putExtra("IT_DEV_ID", strDevId);
        intentUpdateSts.putExtra("IT_DEV_TYPE", s64Type);
        intentUpdateSts.putExtra("IT_ALARM_STATUS", value);
        sendBroadcast(intentUpdateSts);
    }

    private void sendShareBroadcast(int value) {
        Intent shareIntent = new Intent("ACTION_SHARE_NOTIFICATION");
        shareIntent.putExtra("IT_SHARE_NOTIFICATION_TYPE", value);
        sendBroadcast(shareIntent);
    }

    /**
     * Built on the first playSound call that passes both gates, and reused after that.
     */
    private static SoundPool m_soundPool;
    /**
     * Plays a sound chosen by code: 8 plays sample 1; 1, 2, 3, 9 and 10 play sample 2; any other
     * code plays nothing. Nothing happens while alarm display or the push switch is off. Needs
     * m_context, so onCreate must have run.
     */
    public static void  playSound(int s32RawId) {
        if (!m_bIsShowAlarm) {
            return;
        }
        if (SharedPreferencesUtil.isPushSwitch()) {
            if (null == m_soundPool) {
                // Up to 5 simultaneous streams on the system audio stream.
                m_soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
                // Samples load asynchronously, so the first sound plays once its sample is ready. The listener
                // is set before the loads, as SoundPool drops a load event that comes before one.
                final int s32FirstRawId = s32RawId;
                m_soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // Sample ids 1 and 2 are matched to the first two load calls below, so
                        // code 8 waits for arm_sound and the other codes for beep; status 0 means
                        // the load succeeded. The repeated call then finds the pool built and
                        // plays.
                        if (status == 0 && sampleId == (s32FirstRawId == 8 ? 1 : 2)) {
                            playSound(s32FirstRawId);
                        }
                    }
                });
                m_soundPool.load(m_context,  R.raw.arm_sound, 1);
                m_soundPool.load(m_context, R.raw.beep, 2);
                m_soundPool.load(m_context, R.raw.record_voice, 3);
                // The first call only starts loading; the requested code is played by the listener
                // once its sample is ready.
                return;
            }
            if(s32RawId == 2){
                // Arguments: sample id, left and right volume 1, priority 0, no loop, normal rate.
                m_soundPool.play(2, 1, 1, 0, 0, 1);
            } else if(s32RawId == 1){
                m_soundPool.play(2, 1, 1, 0, 0, 1);
            } else if(s32RawId == 3){
                m_soundPool.play(2, 1, 1, 0, 0, 1);
            } else if(s32RawId == 9){
                m_soundPool.play(2, 1, 1, 0, 0, 1);
            } else if(s32RawId == 10){
                m_soundPool.play(2, 1, 1, 0, 0, 1);
            } else if (s32RawId == 8) {
                m_soundPool.play(1, 1, 1, 0, 0, 1);
            }
        }
    }

    public static int getMainListViewPosition() {
        return m_s32MainActivityListViewPosition;
    }

    public static void setMainListViewPosition(int s32MainActivityListViewPosition) {
        m_s32MainActivityListViewPosition = s32MainActivityListViewPosition;
    }

    public static String getUserTermina() {
        return m_strUserTerminal;
    }

    public static void setUserTermina(String strUserTerminal) {
        m_strUserTerminal = strUserTerminal;
    }

    public static String getAlarmData() {
        return m_strAlarmData;
    }

    public static void setAlarmData(String strAlarmData) {
        m_strAlarmData = strAlarmData;
    }

    public static String getShareAccount() {
        return m_strShareAccount;
    }

    public static void setShareAccount(String strShareAccount) {
        m_strShareAccount = strShareAccount;
    }

    public static boolean isNotifyAlarm() {
        return m_bIsNotifyAlarm;
    }

    public static void setIsNotifyAlarm(boolean bIsNotifyAlarmDev) {
        m_bIsNotifyAlarm = bIsNotifyAlarmDev;
    }

    public static boolean isUpdateAreaDevList() {
        return m_bIsUpdateDevListAddDev;
    }

    public static void setIsUpdateAreaDevList(boolean bIsUpdateDevListAddDev) {
        m_bIsUpdateDevListAddDev = bIsUpdateDevListAddDev;
    }

    public static boolean isUpdateShareAccount() {
        return m_bIsUpdateShareAccount;
    }

    public static void setIsUpdateShareAccount(boolean bIsUpdateShareAccount) {
        m_bIsUpdateShareAccount = bIsUpdateShareAccount;
    }

    public static long getAddDevType() {
        return m_s64AddDevType;
    }

    public static void setAddDevType(long m_s64AddDevType) {
        MaApplication.m_s64AddDevType = m_s64AddDevType;
    }

    public static int getAddDevFeaturesType() {
        return m_s32AddDevFeaturesType;
    }

    public static void setAddDevFeaturesType(int s32AddDevFeaturesType) {
        MaApplication.m_s32AddDevFeaturesType = s32AddDevFeaturesType;
    }

    /**
     * Switches alarm sounds and the non-status alarm path in processNotifyMainThread off or on; it
     * starts true.
     */
    public static void setIsShowAlarmDialog(boolean bIsShowAlarm) {
        m_bIsShowAlarm = bIsShowAlarm;
    }

    public static Context getContext(){
        return m_context;
    }

    public static void setMainAreaList(List<HashMap<String, Object>> listMapMainArea) {
        m_listMapMainArea = listMapMainArea;
    }

    public static List<HashMap<String, Object>> getMainAreaList() {
        if (null == m_listMapMainArea) {
            m_listMapMainArea = new ArrayList<HashMap<String, Object>>();
            if (null == m_dataBase) {
                m_dataBase = new MaDataBase();
            }
            m_listMapMainArea.addAll(m_dataBase.fetchAreaAllData());
        }
        return m_listMapMainArea;
    }

    public static void setMainDevList(List<HashMap<String, Object>> listMapMainDev) {
        m_listMapMainDev = listMapMainDev;
    }

    public static List<HashMap<String, Object>> getMainDevList() {
        if (null == m_listMapMainDev) {
            m_listMapMainDev = new ArrayList<HashMap<String, Object>>();
            if (null == m_dataBase) {
                m_dataBase = new MaDataBase();
            }
            m_listMapMainDev.addAll(m_dataBase.fetchDeviceAllData());
        }
        return m_listMapMainDev;
    }

    public static void setSubAreaList(List<HashMap<String, Object>> listMapSubArea) {
        m_listMapSubArea = listMapSubArea;
    }

    public static List<HashMap<String, Object>> getSubAreaList() {
        if (null == m_listMapSubArea) {
            m_listMapSubArea = new ArrayList<HashMap<String, Object>>();
            if (null == m_dataBase) {
                m_dataBase = new MaDataBase();
            }
            m_listMapSubArea.addAll(m_dataBase.fetchSubAreaAllData());
        }
        return m_listMapSubArea;
    }

    public static void setHostDevList(List<HashMap<String, Object>> listMapHostDev) {
        m_listMapHostDev = listMapHostDev;
    }

    /**
     * Host and video lists are never loaded from the database here; they start empty until a
     * setter supplies one.
     */
    public static List<HashMap<String, Object>> getHostDevList() {
        if (null == m_listMapHostDev) {
            m_listMapHostDev = new ArrayList<HashMap<String, Object>>();
        }
        return m_listMapHostDev;
    }

    public static void setVideoDevList(List<HashMap<String, Object>> listMapVideoDev) {
        m_listMapVideoDev = listMapVideoDev;
    }

    public static List<HashMap<String, Object>> getVideoDevList() {
        if (null == m_listMapVideoDev) {
            m_listMapVideoDev = new ArrayList<HashMap<String, Object>>();
        }
        return m_listMapVideoDev;
    }

    public static void setSubDevList(List<HashMap<String, Object>> listMapSubDev) {
        m_listMapSubDev = listMapSubDev;
    }

    /**
     * Unlike the other list getters this one does not load: it returns null until setSubDevList,
     * or getCtrlDevList for user type 2 or 8, fills it.
     */
    public static List<HashMap<String, Object>> getSubDevList() {
        return m_listMapSubDev;
    }

    public static void setIsShowUpdateDialog(boolean isShow){ m_bIsShowUpdateDialog = isShow; }

    public static boolean isShowUpdateDialog(){ return m_bIsShowUpdateDialog; }

    /**
     * Reads m_context, so it throws a NullPointerException if called before onCreate has run.
     */
    public static String getAppPackageName() {
        return m_context.getPackageName();
    }

    public static void setIsLoadWeather(boolean bIsLoadWeather){ m_bIsLoadWeather = bIsLoadWeather; }

    public static boolean isLoadWeather() { return m_bIsLoadWeather; }

    public static CRPBleClient getBleClient() { return m_bleClient; }

    public static String getCtrlDevId() { return m_strCtrlDevId; }

    public static void setCtrlDevId(String strCtrlDevId) { m_strCtrlDevId = strCtrlDevId; }

    public static long getCtrlDevType() { return m_s64CtrlDevType; }

    public static void setCtrlDevType(long s64CtrlDevType) { m_s64CtrlDevType = s64CtrlDevType; }

    public static String getSelectHostDevId() { return m_strSelectHostDevId; }

    public static void setSelectHostDevId(String strSelectHostDevId) { m_strSelectHostDevId = strSelectHostDevId; }

    public static String getSelectVideoDevId() { return m_strSelectVideoDevId; }

    public static void setSelectVideoDevId(String strSelectVideoDevId) { m_strSelectVideoDevId = strSelectVideoDevId; }

    public static boolean isInitGlnk(){ return m_bIsInitGlnk; }

    public static void setIsInitGlnk(boolean bIsInitGlnk){ m_bIsInitGlnk = bIsInitGlnk; }

    /**
     * Caches the account from preferences; a null or empty cache is refilled on each call, and
     * removeAccount makes the next call read preferences again.
     */
    public static String getAccount() {
        if (TextUtils.isEmpty(m_strAccount)) {
            m_strAccount = SharedPreferencesUtil.getAccount();
        }
        return m_strAccount;
    }

    public static void removeAccount() {
        m_strAccount = null;
    }

    /**
     * Set only by onFront; cleared by onBack and by a screen-off broadcast.
     */
    public static boolean isAppOnForeground() {
        return m_bIsAppOnForeground;
    }

    public static Location getLocation() {
        return m_location;
    }

    public static void setLocation(Location m_location) {
        MaApplication.m_location = m_location;
    }

    /**
     * Stores the token the ACTION_TOKEN_REFRESH handler compares against before asking to
     * re-enable push.
     */
    public static void setTokenRefresh(String strTokenRefresh) {
        MaApplication.m_strTokenRefresh = strTokenRefresh;
    }

    public static void setServerVersion(int m_s32Version) {
        MaApplication.m_s32Version = m_s32Version;
    }

    public static int getServerVersion() {
        return MaApplication.m_s32Version;
    }


    public static void setAlarmCount(int s32AlarmCount) { MaApplication.m_s32AlarmCount = s32AlarmCount; }

    public static int getAlarmCount() { return MaApplication.m_s32AlarmCount; }


    public static void setCtrlDevStatus(int s32CtrlDevStatus) { MaApplication.m_s32CtrlDevStatus = s32CtrlDevStatus; }

    public static int getCtrlDevStatus() { return MaApplication.m_s32CtrlDevStatus; }


    private static MaDataBase   m_dataBase;
    private static CRPBleClient m_bleClient;
    private static Location     m_location;

    private static Context      m_context;
    private static boolean      m_bIsShowUpdateDialog;
    private static boolean      m_bIsLoadWeather;
    private static String       m_strCtrlDevId;
    private static String       m_strSelectHostDevId;
    private static String       m_strSelectVideoDevId;
    private static long         m_s64CtrlDevType;
    private static int          m_s32CtrlDevStatus;
    private static boolean      m_bIsInitGlnk;
    private static String       m_strAccount;
    private static boolean      m_bIsAppOnForeground;

    /**
     * Both start as empty strings rather than null, so a getter or comparison sees "" before any
     * value is set.
     */
    private static String       m_strUserTerminal                   ="";
    private static String       m_strTokenRefresh                   ="";
    private static String       m_strAlarmData;
    private static String       m_strShareAccount;
    private static boolean      m_bIsNotifyAlarm;
    private static boolean      m_bIsUpdateShareAccount;
    private static boolean      m_bIsUpdateDevListAddDev;
    private static long         m_s64AddDevType;
    private static int          m_s32AddDevFeaturesType;
    private static int          m_s32Version;
    private static int          m_s32AlarmCount;
    private long                m_s64AlarmDialogShowTime;
    /**
     * Starts true, so alarm sounds and alarm screens are on until setIsShowAlarmDialog turns them
     * off.
     */
    private static boolean      m_bIsShowAlarm = true;
    private static int          m_s32MainActivityListViewPosition;
}
