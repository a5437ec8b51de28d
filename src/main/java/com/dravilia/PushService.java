/*
 * Keeps one push connection through the native PushCore handle and turns what it receives into app
 * broadcasts, PushUtil calls or a forced logout. onStart takes the server address and credentials
 * from intent extras or from stored preferences, and startServerConnect opens a handle, registers
 * this service as the callback target, sets the network and login payloads and then starts it.
 * Each payload the connection delivers comes back through TPCallBack, which picks XML or JSON
 * handling from the first and last byte. m_s64AlivePush is the shared state: non-zero means a
 * connection is open, and onDestroy closes it and sets it back to 0.
 */
package com.dravilia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.MaApplication;
import com.activity.defense.MaFaceDialogActivity;
import com.database.MaDataBase;
import com.seldeto.api.PushCore;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 推送API
 */
public class PushService extends Service {

    /**
     * Handle from PushCore.TPOpenHandle; 0 means no connection, which makes onStart connect rather
     * than only check the enable flag.
     */
    private long m_s64AlivePush;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The system passes a null intent when it restarts a sticky service, so with no extras the
        // stored settings are used instead.
        if (null == intent) {
            if (0 == m_s64AlivePush) {
                String strAccount = MaApplication.getAccount();
                String strPsw = SharedPreferencesUtil.getPassword();
                String strServerIp = SharedPreferencesUtil.getPushIp();
                int s32Port = SharedPreferencesUtil.getPushPort();
                String strUuid = AppUtil.getDeviceUuid();
                int s32Pem = AppUtil.getPushNum();
                String strToken = AppUtil.getPushToken();
                // Without a non-empty stored address nothing is opened and m_s64AlivePush stays 0,
                // so a later start tries again.
                if (!TextUtils.isEmpty(strServerIp)) {
                    startServerConnect(strServerIp, s32Port, strAccount, strPsw, strUuid, s32Pem, strToken);
                } else {
                    LogUtil.d("ServerIp is null");
                }
            } else {
                LogUtil.i("PushService running");
            }
            return;
        }
        // First start with extras: the caller supplies address, credentials and tokens.
        if (0 == m_s64AlivePush) {
            String strAccount = intent.getStringExtra("IT_PUSH_ACCOUNT");
            String strPsw = intent.getStringExtra("IT_PUSH_PSW");
            String strServerIp = intent.getStringExtra("IT_PUSH_ADDRESS");
            int s32Port = intent.getIntExtra("IT_PUSH_PORT", 0);
            boolean bolIsPush = intent.getBooleanExtra("IT_PUSH_ENABLE", false);
            String strUuid = intent.getStringExtra("IT_PUSH_IDENTITY_ID");
            int s32Pem = intent.getIntExtra("IT_PUSH_PEM", 0);
            String strToken = intent.getStringExtra("IT_PUSH_TOKEN");
            // Push switched off ends the whole process, not just this service.
            if (!bolIsPush) {
                System.exit(0);
                return;
            }
            // An empty address in the extras falls back to the stored values. A given address is
            // saved along with account, password and port so that a null-intent restart reconnects
            // to the same server; uuid, pem and token are not saved because AppUtil provides them
            // again.
            if (TextUtils.isEmpty(strServerIp)) {
                strAccount = MaApplication.getAccount();
                strPsw = SharedPreferencesUtil.getPassword();
                strServerIp = SharedPreferencesUtil.getPushIp();
                s32Port = SharedPreferencesUtil.getPushPort();
                strUuid = AppUtil.getDeviceUuid();
                s32Pem = AppUtil.getPushNum();
                strToken = AppUtil.getPushToken();
            } else {
                SharedPreferencesUtil.saveAccount(strAccount);
                SharedPreferencesUtil.savePassword(strPsw);
                SharedPreferencesUtil.savePushIp(strServerIp);
                SharedPreferencesUtil.savePushPort(s32Port);
            }
            // Only null is rejected at this point, so a stored address that is empty still reaches
            // startServerConnect.
            if (null != strServerIp) {
                startServerConnect(strServerIp, s32Port, strAccount, strPsw, strUuid, s32Pem, strToken);
            } else {
                LogUtil.d("ServerIp is null");
            }
        } else {
            // Already connected: new connection extras are ignored and only a disable request has
            // an effect.
            boolean bolIsPush = intent.getBooleanExtra("IT_PUSH_ENABLE", false);
            if (!bolIsPush) {
                System.exit(0);
            }
        }
    }

    /**
     * Steps run as open handle, register callback, set network info, set login info, and
     * TPStartRun comes last, after the callback and both payloads are in place.
     */
    private void startServerConnect(String strIp, int s32Port, String strAccount, String strPsw, String strIdentityId, int s32Pem,
                                    String strToken) {
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(strIp);
        structNetInfo.setPort(s32Port);
        m_s64AlivePush = PushCore.TPOpenHandle();
        PushCore.TPSetCallBack(m_s64AlivePush, this);
        // If the network info cannot be serialized, the error is only printed and the handle is
        // still given login info and started.
        try {
            ByteArrayOutputStream outStream = structNetInfo.getByteArrayOutputStream();
            PushCore.TPSetNetInfo(m_s64AlivePush, outStream.toByteArray(), outStream.size());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each value is encoded by the XmlDevice setter for its type; the password goes through
        // setPwdValue, IdentityId carries the device uuid and the "Uuid" key carries the push
        // token.
        HashMap<String, String> hmData = new HashMap<String, String>();
        hmData.put("Account", XmlDevice.setStrValue(strAccount));
        hmData.put("Psw", XmlDevice.setPwdValue(strPsw));
        hmData.put("RegType", XmlDevice.setStrValue("android"));
        hmData.put("IdentityId", XmlDevice.setStrValue(strIdentityId));
        hmData.put("Pem", XmlDevice.setS32Value(s32Pem));
        hmData.put("Uuid", XmlDevice.setStrValue(strToken));
        hmData.put("PushEn", XmlDevice.setBolValue(true));
        hmData.put("LangCode", XmlDevice.setS32Value(AppUtil.getLanguageCode()));
        // The login request is built under "Pat"/"Login" with the field list from R.array.Login,
        // then handed over as raw bytes with its length.
        byte[] login = XmlDevice.setSimplePara("Pat", "Login", hmData, R.array.Login);

        PushCore.TPSetTapInfo(m_s64AlivePush, login, login.length);
        PushCore.TPStartRun(m_s64AlivePush);
    }

    /**
     * Does nothing when no handle is open; setting 0 afterwards lets a later onStart reconnect.
     */
    private void stopServerConnect() {
        if (0 != m_s64AlivePush) {
            PushCore.TPStopRun(m_s64AlivePush);
            PushCore.TPCloseHandle(m_s64AlivePush);
            m_s64AlivePush = 0;
        }
    }

    /**
     * Invoked with each payload received on the handle registered in startServerConnect. Bytes
     * wrapped in '<' and '>' are parsed as XML, bytes wrapped in '{' and '}' as JSON, and anything
     * else is only logged.
     */
    public void TPCallBack(byte[] data) {
        LogUtil.e("Contoso推送");
        // Decoded with the platform default charset; the same string is what gets forwarded in
        // broadcasts.
        String strData = new String(data);

        if (0x3C == data[0] && 0x3E == data[data.length - 1]) { // 0x3C 为'<' 0x3E为'>'
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            Document doc = XmlDevice.parseInStreamToDoc(in);
            if (null == doc) {
                return;
            }
            // The message name is the last label in the path; paths with fewer than three labels
            // are ignored.
            String[] strlabelname = XmlDevice.getXmlLabel(doc);
            if (strlabelname.length < 3) {
                return;
            }

            String strName = strlabelname[strlabelname.length - 1];
            // Info pushes that are not device alarms are broadcast with the raw XML and parsed
            // map; device alarms go to PushUtil.sendPushData keyed by their AlarmId.
            if ("InfoPush".equals(strName)) {
                HashMap<String, String> hmData = XmlDevice.parseThird(doc);

                int s32InfoType = XmlDevice.getS32Value(hmData.get("InfoType"));
                if (TapDefined.PUSH_INFO_TYPE_DEV_ALARM != s32InfoType) {
                    LogUtil.e(strData);
                    Intent it = new Intent("ACTION_ALARM_XML");
                    it.putExtra("IT_ALARM_INFO", strData);
                    it.putExtra("IT_HMDATA", hmData);
                    sendBroadcast(it);
                } else {
                    String strAlarmId =  XmlDevice.getStrValue(hmData.get("AlarmId"));
                    PushUtil.sendPushData(strAlarmId, "ACTION_ALARM_XML", strData, hmData);
                }
            } else if ("Login".equals(strName)) {
                // A failed login reply stops the push through PushUtil; a successful one needs no
                // action.
                boolean bolIsSuccess = XmlDevice.parseReqIsSuccess(doc, strlabelname);// 登陆反馈
                if (!bolIsSuccess) {
                    PushUtil.stopMeianPush();
                }
            } else {
                LogUtil.e(strName);
                LogUtil.e(strData);
            }
        } else if (0x7B == data[0] && 0x7D == data[data.length - 1]) { // 0x7B 为'{' 0x7D为'}'
            ArrayList<String> itemData = new ArrayList<String>();
            String strAlarmId = "";
            String devId = "";
            // -1 means no action, so a parse error or an unrecognized shape falls to the default
            // case and nothing is sent.
            int ActionType = -1;
            int s32Status = 0;
            try {
                JSONObject jsonData = new JSONObject(strData);
                // Keys are checked in this order: "aid" gives an alarm (0), "Status" or "S" a
                // sub-device alarm (1), "Action" with Cmd 1 a status change (2), and a top-level
                // "Cmd" the account events. isNull is true for a missing key as well as a JSON
                // null. Example: {"Id":"d1","Action":{"Cmd":1,"L":[{"S":2}]}} gives devId "d1",
                // s32Status 2 and ActionType 2.
                if (!jsonData.isNull("aid")) {
                    strAlarmId = jsonData.getString("aid");
                    ActionType = 0;
                } else if ((!jsonData.isNull("Status")) || (!jsonData.isNull("S"))) {
                    ActionType = 1;
                } else if (!jsonData.isNull("Action")) {
                    devId = jsonData.getString("Id");
                    JSONObject jsonAction = jsonData.getJSONObject("Action");
                    int Cmd = jsonAction.getInt("Cmd");
                    if (Cmd == 1) {
                        JSONArray jsonArray = jsonAction.getJSONArray("L");
                        JSONObject jsonItem = jsonArray.getJSONObject(0);
                        s32Status = jsonItem.getInt("S");
                        // ActionType is set only after S is read, so a malformed "L" leaves -1
                        // while devId is already filled.
                        ActionType = 2;
                    } else {
                        ActionType = -1;
                    }
                } else if (!jsonData.isNull("Cmd")) {
                    int Cmd = jsonData.getInt("Cmd");
                    // Password change, permission change and account deletion become types 4, 5
                    // and 6; other Cmd values leave -1.
                    switch (Cmd) {
                        case MsgDefined.JSON_PUSH_FACE_PIC:
                            jsonData.getString("Def");
                            break;
                        case MsgDefined.JSON_PUSH_PASSWORD_MODIFY:
                            ActionType = 4;
                            break;
                        case MsgDefined.JSON_PUSH_PERMISSION_MODIFY:
                            ActionType = 5;
                            break;
                        case MsgDefined.JSON_PUSH_ACCOUNT_DEL:
                            ActionType = 6;
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dispatch on the type chosen above; each case forwards the raw JSON text or a fixed
            // message, not the parsed object.
            switch (ActionType) {
                case 0://告警
                    PushUtil.sendPushData(strAlarmId, "ACTION_ALARM_JSON", strData);
                    break;
                case 1:
                    Intent it = new Intent("ACTION_SUB_DEV_ALARM_JSON");
                    it.putExtra("IT_ALARM_INFO", strData);
                    sendBroadcast(it);
                    break;
                // Broadcast only when the stored alarm status differs from s32Status and the main thread
                // is alive, so repeats of an unchanged status are dropped.
                case 2://设备状态变化
                    // Only devices already in the local database are considered; unknown device
                    // ids are dropped silently.
                    MaDataBase dataBase = new MaDataBase();
                    if(dataBase.isExistDevId(devId)) {
                        int devAlarmStatus = dataBase.getDevAlarmStatus(devId);
                        if (devAlarmStatus != s32Status) {
                            if (AppUtil.isAppMainThreadAlive()) {
                                Intent face = new Intent("ACTION_ALARM_JSON");
                                face.putExtra("IT_ALARM_INFO", strData);
                                sendBroadcast(face);
                            }
                        }
                    }
                    break;
                case 3:
                    MaDataBase dataBase2 = new MaDataBase();
                    if((dataBase2.isExistDevId(devId)) && (SharedPreferencesUtil.isPushSwitchFace())){
                        Intent intent = new Intent(this, MaFaceDialogActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("IT_DEV_ID", devId);
                        intent.putExtra("IT_DATA_KEY", itemData);
                        startActivity(intent);
                    }
                    break;
                // Cases 4 to 6 send the same ACTION_APP_LOGOUT broadcast and differ only in the
                // string resource id put under IT_DATA_KEY.
                case 4:
                    //密码发生了更改
                    Intent intentPasswordChanged = new Intent("ACTION_APP_LOGOUT");
                    intentPasswordChanged.putExtra("IT_DATA_KEY", R.string.login_password_changed);
                    sendBroadcast(intentPasswordChanged);
                    break;
                case 5:
                    //权限发生了更改
                    Intent intentPermissionChanged = new Intent("ACTION_APP_LOGOUT");
                    intentPermissionChanged.putExtra("IT_DATA_KEY", R.string.login_permission_changed);
                    sendBroadcast(intentPermissionChanged);
                    break;
                case 6:
                    //账号被删除
                    Intent intentAccountDeleted = new Intent("ACTION_APP_LOGOUT");
                    intentAccountDeleted.putExtra("IT_DATA_KEY", R.string.login_account_deleted);
                    sendBroadcast(intentAccountDeleted);
                    break;
                default:
                    break;
            }
        } else {
            // Payloads that are neither braced nor bracketed are logged and otherwise dropped.
            LogUtil.e("未处理数据");
            LogUtil.e(strData);
        }
    }

    @Override
    public void onDestroy() {
        // The native handle is stopped and closed before the service itself is torn down.
        stopServerConnect();
        super.onDestroy();
    }

}
