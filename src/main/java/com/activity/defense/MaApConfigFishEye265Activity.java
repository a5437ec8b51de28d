/*
 * Moves a device onto the phone's current Wi-Fi network through the device's own hotspot. A scan
 * receiver sets a flag once the hotspot is seen, and only then does the start button switch the
 * phone onto it. A network receiver then schedules TaskChange on the shared timer, which logs into
 * the device over NetCore. NMCallBack chains the replies: login, then GetWifiAp, then SetWifiAp
 * with the form's SSID and password, then Reset, and after Reset it re-enables the phone's earlier
 * network and posts success. All threads share the native handle and the flags, while ThreadTime
 * counts down 60 one-second ticks and reports failure if success has not arrived by the last tick.
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.seldeto.api.NetCore;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructHeader;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class MaApConfigFishEye265Activity extends MaBaseActivity {
    /**
     * Number of one-second ticks ThreadTime runs, so an attempt that has not succeeded fails after
     * about a minute.
     */
    private final int PROGRESS_BAR_MAX = 60;
    private final int HANDLER_WHAT_UPDATE_PROGRESS = 1;
    private final int HANDLER_WHAT_CONFIG_SUCCESS = 2;
    private final int HANDLER_WHAT_CONFIG_FAIL = 3;
    private final String HOST_WIFI_SSID = "WIFI_IPC";
    /**
     * Quoted form of the hotspot name, because SSIDs read back from WifiInfo and WifiConfiguration
     * may be wrapped in quotes, so every host comparison checks both forms.
     */
    private final String HOST_WIFI_SSID2 = "\"WIFI_IPC\"";
    private LinearLayout m_llConfiguring;
    private LinearLayout m_llStartConfig;
    private EditText m_etSsid;
    private EditText m_etPassword;
    private ProgressBar m_pbTime;
    private CheckBox m_cbShowPsw;
    private WifiManager m_wifiManager;
    private String m_strSsid;
    private Button m_btnConfiguring;
    private NetworkReceiver m_networkReceiver;
    private WifiReceiver m_receiverWifi;
    /**
     * Set by WifiReceiver once a scan shows the hotspot and never cleared; the start button
     * refuses to run until it is true.
     */
    private boolean m_bIsHadHost;
    /**
     * True once a login task has been scheduled for the current hotspot connection, so repeated
     * broadcasts do not schedule it again; cleared whenever the phone must be pulled back to the
     * hotspot.
     */
    private boolean m_bIsConnectHost;
    /**
     * Written only by the handler, and read by ThreadTime, the button handler and NetworkReceiver
     * to decide between finishing, retrying and ignoring a move away from the hotspot.
     */
    private boolean m_bIsConfigSuccess;
    /**
     * ThreadTime keeps ticking only while this is true; initStatus and onDestroy clear it to stop
     * the countdown at its next tick.
     */
    private boolean m_bIsOpenThreadTime;
    /**
     * Native session handle from NetCore.NMOpenHandle; every close path resets it to 0, and
     * TaskChange closes a non-zero handle before opening a new one.
     */
    private long m_64NetManage;
    /**
     * Network id returned by addNetwork for the hotspot configuration; a negative value means
     * adding failed.
     */
    private int m_s32WlId;
    /**
     * Counts disconnect broadcasts that still report the hotspot SSID; it is never reset, so once
     * it reaches 5 every later such broadcast schedules a CheckTaskChange.
     */
    private int m_s32NetworkReceiverNum;
    /**
     * One timer shared by all scheduling sites, and each site cancels the old timer before making
     * a new one, so at most one delayed task is pending.
     */
    private Timer m_timer;
    /**
     * Saved configuration already matching the hotspot name, used when adding a fresh hotspot
     * configuration returns a negative id.
     */
    private WifiConfiguration m_wifiHostConfiguration;
    /**
     * Created while the activity is constructed, so messages run on the main thread; ThreadTime,
     * the timer tasks and NetCore callbacks post here whenever views must change.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            int progressVal;
            switch (msg.what) {
                case HANDLER_WHAT_UPDATE_PROGRESS:
                    progressVal = msg.arg1;
                    m_pbTime.setProgress(progressVal);
                    // Failure fires only on the tick that reaches the maximum, for example arg1 =
                    // 60 with no success message yet, which closes the session.
                    if (progressVal == PROGRESS_BAR_MAX && !m_bIsConfigSuccess) {
                        m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
                    }
                    break;

                case HANDLER_WHAT_CONFIG_SUCCESS:
                    m_bIsConfigSuccess = true;
                    m_btnConfiguring.setText(R.string.all_ctrl_success);
                    break;

                case HANDLER_WHAT_CONFIG_FAIL:
                    m_bIsConfigSuccess = false;
                    m_btnConfiguring.setText(R.string.all_ctrl_fail);
                    // Closing the handle here ends the device session on failure, and the 0 marks
                    // it closed for later close calls.
                    NetCore.NMStopRun(m_64NetManage);
                    NetCore.NMCloseHandle(m_64NetManage);
                    m_64NetManage = 0;
                    break;

                default:
                    break;
            }
            // Returning false lets Handler fall through to its own handleMessage, which this class
            // does not override.
            return false;
        }
    });
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_configuring:
                    // One button serves both outcomes: after success it leaves the screen, and
                    // otherwise, whether waiting or failed, it resets the form for another
                    // attempt.
                    if (m_bIsConfigSuccess) {
                        finish();
                    } else {
                        initStatus();
                    }
                    break;

                case R.id.btn_start_config:
                    if (m_bIsHadHost) {
                        changeWifiToHost();
                    } else {
                        ToastUtil.showTips(R.string.ap_config_not_find);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private TaskChange m_taskChange;
    private WifiConfiguration m_wifiConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_ap_config);
        setTitle(R.string.setting_ap_set);
        setBackButton();
        m_llConfiguring = (LinearLayout) findViewById(R.id.ll_configuring);
        m_llStartConfig = (LinearLayout) findViewById(R.id.ll_start_config);
        m_pbTime = (ProgressBar) findViewById(R.id.pb_time);
        m_pbTime.setMax(PROGRESS_BAR_MAX);
        m_cbShowPsw = (CheckBox) findViewById(R.id.cb_showPsw);
        m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = m_wifiManager.getConnectionInfo();
        String wifiInfoSSID = wifiInfo.getSSID();
        // The SSID usually arrives quoted, so splitting on quotes gives ["", name] and the name
        // sits at index 1, while an unquoted SSID yields a single element; for example "\"Home\""
        // splits to ["", "Home"] and gives "Home". This is the network the device is moved onto
        // and the phone rejoins after Reset.
        String[] strSSIDs = wifiInfoSSID.split("\"");
        if (strSSIDs.length == 1) {
            m_strSsid = strSSIDs[0];
        } else {
            m_strSsid = strSSIDs[1];
        }

        m_etSsid = (EditText) findViewById(R.id.et_ssid);
        m_etPassword = (EditText) findViewById(R.id.et_psw);
        m_etPassword.setTypeface(m_etSsid.getTypeface());
        m_etSsid.setText(m_strSsid);
        m_cbShowPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    m_etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    m_etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        ButtonUtil.setButtonListener(this, R.id.btn_start_config,
                m_onClickListener);
        m_btnConfiguring = ButtonUtil.setButtonListener(this,
                R.id.btn_configuring, m_onClickListener);
        m_receiverWifi = new WifiReceiver();
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{WifiManager.SCAN_RESULTS_AVAILABLE_ACTION}, m_receiverWifi);
        // Results arrive asynchronously at WifiReceiver, which rescans until the hotspot appears.
        m_wifiManager.startScan();

    }

    /**
     * Returns to the form and ends any device session; clearing m_bIsConnectHost lets the next
     * hotspot connection schedule a fresh login.
     */
    private void initStatus() {
        m_bIsConfigSuccess = false;
        m_bIsOpenThreadTime = false;
        m_llStartConfig.setVisibility(View.VISIBLE);
        m_llConfiguring.setVisibility(View.INVISIBLE);
        m_btnConfiguring.setText(R.string.all_please_wait);
        m_etSsid.setEnabled(true);
        m_etPassword.setEnabled(true);
        m_bIsConnectHost = false;
        NetCore.NMStopRun(m_64NetManage);
        NetCore.NMCloseHandle(m_64NetManage);
        m_64NetManage = 0;
    }

    /**
     * Locks both inputs while configuring, so the values read from them when the GetWifiAp reply
     * arrives are the ones shown.
     */
    private void configuringStatus() {
        m_bIsOpenThreadTime = true;
        m_llStartConfig.setVisibility(View.INVISIBLE);
        m_llConfiguring.setVisibility(View.VISIBLE);
        m_etSsid.setEnabled(false);
        m_etPassword.setEnabled(false);
    }

    /**
     * Receives each reply for the session that TaskChange registered; the bytes hold a title, a
     * header and, for smart commands, an XML body read from the same stream after the header. A
     * header length of 0xFFFF marks a timed-out command, which is only logged.
     */
    public void NMCallBack(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ReverseDataInput dataInput = new ReverseDataInput(
                new DataInputStream(bis));
        StructHeader structHeader = new StructHeader();
        Document doc = null;
        String[] xmlLabel = null;
        String endLabel = null;

        try {
            StreamUtil.readStringGbk(dataInput, 32); // the 32-byte title before the header, as in MaApConfigActivity
            structHeader.readObject(dataInput);
            if (structHeader.getLength() == 0xFFFF) {
                LogUtil.d("CMD 0x"
                        + Integer.toHexString(structHeader.getCommand())
                        + "timeout");
            } else {
                switch (structHeader.getCommand()) {
                    case MsgDefined.CMD_REQ_LOGIN:  //0x9a00登录返回
                        LogUtil.d("CMD_REQ_LOGIN");
                        // A login reply starts the request chain.
                        sendGetWifiAp();
                        break;
                    case MsgDefined.CMD_CMS_SMART_CMD:  // CMD_CMS_SMART_CMD
                        LogUtil.d("CMD_CMS_SMART_CMD");

                        // Parses from bis, which the header reads have already advanced past the
                        // title and header.
                        doc = XmlDevice.parseInStreamToDoc(bis);

                        if (doc != null) {
                            xmlLabel = XmlDevice.getXmlLabel(doc);

                            // Needs at least three labels, and the last one names the command this
                            // reply answers.
                            if (xmlLabel != null && xmlLabel.length >= 3) {
                                endLabel = xmlLabel[xmlLabel.length - 1];
                                if ("GetWifiAp".equals(endLabel)) {
                                    LogUtil.d("GetWifiAp");
                                    // Keeps the device's other returned fields and replaces only
                                    // Ssid, Secure and Pwd with the form's values, then sends them
                                    // as SetWifiAp in the order given by the same label array the
                                    // request used.
                                    HashMap<String, String> map = XmlDevice.parseThird(doc);
                                    if (XmlDevice.parseReqIsSuccess(doc, xmlLabel)) {
                                        map.put("Ssid", XmlDevice.setStrValue(m_etSsid.getText().toString()));
                                        map.put("Secure", "TYP,WAP/WAP2|2");
                                        map.put("Pwd", XmlDevice.setPwdValue(m_etPassword.getText().toString()));

                                        byte[] byXml = XmlDevice.setSimpleParaOrderly("Host"
                                                , "SetWifiAp", map, R.array.GetWifiSettingLabel);
                                        NetCore.NMReqDeviceXml(m_64NetManage, byXml, byXml.length);
                                    } else {
                                        LogUtil.d("GetWifiAp fail");
                                        m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
                                    }
                                } else if ("SetWifiAp".equals(endLabel)) {
                                    LogUtil.d("SetWifiAp");
                                    if (XmlDevice.parseReqIsSuccess(doc, xmlLabel)) {
                                        // A successful SetWifiAp is followed by a Reset request to
                                        // the device.
                                        byte[] byXml = XmlDevice.setSimplePara("Host",
                                                "Reset", R.array.ResetLabel);
                                        NetCore.NMReqDeviceXml(m_64NetManage, byXml, byXml.length);
                                    } else {
                                        LogUtil.d("SetWifiAp fail");
                                        m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
                                    }
                                } else if ("Reset".equals(endLabel)) {
                                    LogUtil.d("Reset");
                                    if (XmlDevice.parseReqIsSuccess(doc, xmlLabel)) {
                                        // Rejoins the network the phone was on before; if no saved
                                        // configuration matched it, m_wifiConfiguration is null
                                        // and the phone is left where it is.
                                        if (m_wifiConfiguration != null) {
                                            m_wifiManager.enableNetwork(m_wifiConfiguration.networkId, true);
                                        }
                                        m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_SUCCESS);
                                    } else {
                                        // A failed Reset only logs, so failure is reported later
                                        // when ThreadTime reaches its last tick without success.
                                        LogUtil.d("Reset fail");
                                    }
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.d("NMCallBack finish");
    }

    /**
     * 请求设备当前的Wi-Fi AP设置
     */
    private void sendGetWifiAp() {
        byte[] data = XmlDevice.setSimplePara("Host",
                "GetWifiAp",
                R.array.GetWifiSettingLabel);
        NetCore.NMReqDeviceXml(m_64NetManage, data, data.length);
    }

    /**
     * Switches the phone onto the hotspot and starts the countdown; the login itself is triggered
     * later by NetworkReceiver when a connection to the hotspot is reported.
     */
    public void changeWifiToHost() {
        configuringStatus();

        // Drops the receiver from an earlier attempt so connectivity broadcasts are not handled
        // twice.
        if (m_networkReceiver != null) {
            unregisterReceiver(m_networkReceiver);
        }
        m_networkReceiver = new NetworkReceiver();
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{WifiManager.RSSI_CHANGED_ACTION,WifiManager.NETWORK_STATE_CHANGED_ACTION,
                WifiManager.WIFI_STATE_CHANGED_ACTION}, m_networkReceiver);
        // Walks the saved networks to remember the configuration for the current SSID, restored
        // after Reset, and any existing hotspot configuration used as a fallback; a field stays
        // unchanged if no entry matches.
        List<WifiConfiguration> listWifiConfigs = m_wifiManager.getConfiguredNetworks();
        if (listWifiConfigs != null) {
            Iterator<WifiConfiguration> iterator = listWifiConfigs.iterator();

            while (true) {

                if (!iterator.hasNext())
                    break;
                WifiConfiguration wifiConfiguration = iterator.next();
                String strConfigSsid = wifiConfiguration.SSID;
                String strQuotedSsid = "\"" + m_strSsid + "\"";
                if ((strConfigSsid.equals(m_strSsid)) || (strConfigSsid.equals(strQuotedSsid))) {
                    this.m_wifiConfiguration = wifiConfiguration;

                } else if ((strConfigSsid.equals(HOST_WIFI_SSID)) || (strConfigSsid.equals(HOST_WIFI_SSID2)))
                    this.m_wifiHostConfiguration = wifiConfiguration;
            }
        }
        if (!m_wifiManager.isWifiEnabled()) {
            m_wifiManager.setWifiEnabled(true);
        }
        m_s32WlId = wifiConnectHost();

        // A negative id means the new hotspot configuration was not added, so an existing saved
        // one is enabled instead when there is one.
        if ((m_s32WlId < 0) && (this.m_wifiHostConfiguration != null)) {
            boolean bIfEnabled = this.m_wifiManager.enableNetwork(this.m_wifiHostConfiguration.networkId, true);
            if (!bIfEnabled) {
                ToastUtil.showTips(R.string.ap_config_change_wrong);
                // Hides the progress area when the switch could not start.
                m_llConfiguring.setVisibility(View.GONE);
            } else {
                ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Connection state is only logged here; NetworkReceiver drives the next step.
                if (wifiNetworkInfo.isConnected()) {
                    LogUtil.d("Connecting");
                } else {
                    LogUtil.d("No Connecting");
                }
            }
        } else {
            boolean bIfEnabled = this.m_wifiManager.enableNetwork(m_s32WlId, true);
            LogUtil.d("enableNetwork returned " + bIfEnabled);
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo.isConnected()) {
                LogUtil.d("Connecting");
            } else {
                LogUtil.d("No Connecting");
            }
        }

        // Each attempt starts its own countdown thread.
        new ThreadTime().start();
    }

    /**
     * Unregisters both receivers, stops the countdown and timer, and closes the device session
     * before the activity goes away.
     */
    protected void onDestroy() {
        if (this.m_networkReceiver != null) {
            unregisterReceiver(this.m_networkReceiver);
        }
        if (this.m_receiverWifi != null) {
            unregisterReceiver(this.m_receiverWifi);
        }
        this.m_bIsOpenThreadTime = false;
        if (this.m_timer != null) {
            this.m_timer.cancel();
        }
        NetCore.NMStopRun(m_64NetManage);
        NetCore.NMCloseHandle(m_64NetManage);
        m_64NetManage = 0;
        super.onDestroy();
    }

    /**
     * Builds a WPA-PSK/RSN configuration with TKIP and CCMP ciphers for the hotspot and adds it to
     * WifiManager, returning the new network id or a negative value on failure.
     */
    private int wifiConnectHost() {
        WifiConfiguration hostConfiguration = new WifiConfiguration();

        // The SSID is written quoted on every API level. Both forms are checked everywhere a host
        // SSID is compared.
        hostConfiguration.SSID = HOST_WIFI_SSID2;
        hostConfiguration.preSharedKey = ("\"" + "wf012345" + "\"");
        // Marks the SSID as hidden so the phone probes for it directly.
        hostConfiguration.hiddenSSID = true;
        hostConfiguration.status = WifiConfiguration.Status.ENABLED;
        hostConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        hostConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        hostConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        hostConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        hostConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        hostConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        return this.m_wifiManager.addNetwork(hostConfiguration);
    }

    /**
     * Posts progress once per second; on success it jumps to the maximum. For example, success
     * seen at tick 12 sets progress to 60 and posts it, and the next check 60 < 60 ends the loop,
     * so the handler sees 60 with success set and reports no failure.
     */
    private class ThreadTime extends Thread {
        public void run() {

            int progress = 0;
            while (progress++ < PROGRESS_BAR_MAX) {
                // Stops early when initStatus or onDestroy clears the flag.
                if (m_bIsOpenThreadTime == false) {
                    break;
                }
                if (m_bIsConfigSuccess) {
                    progress = PROGRESS_BAR_MAX;
                }
                Message msgUpdateProgress = new Message();
                msgUpdateProgress.what = HANDLER_WHAT_UPDATE_PROGRESS;
                msgUpdateProgress.arg1 = progress;
                m_handler.sendMessage(msgUpdateProgress);
                SystemClock.sleep(1000);
            }

        }
    }

    /**
     * Scheduled by NetworkReceiver after repeated disconnects that still report the hotspot SSID;
     * if the phone now reports that SSID and no login is pending, it schedules TaskChange one
     * second later and marks it pending.
     */
    class CheckTaskChange
            extends TimerTask {
        CheckTaskChange() {
        }

        public void run() {
            LogUtil.d("CheckTaskChange");
            WifiInfo wifiInfo = MaApConfigFishEye265Activity.this.m_wifiManager.getConnectionInfo();
            String strSsid = wifiInfo.getSSID().trim();

            if (((strSsid.equals(HOST_WIFI_SSID)) || (strSsid.equals(HOST_WIFI_SSID2))) && (!MaApConfigFishEye265Activity.this.m_bIsConnectHost)) {
                if (MaApConfigFishEye265Activity.this.m_taskChange != null) {
                    MaApConfigFishEye265Activity.this.m_taskChange.cancel();
                }
                MaApConfigFishEye265Activity.this.m_taskChange = new MaApConfigFishEye265Activity.TaskChange();


                if (MaApConfigFishEye265Activity.this.m_timer != null) {
                    MaApConfigFishEye265Activity.this.m_timer.cancel();
                }
                MaApConfigFishEye265Activity.this.m_timer = new Timer();

                MaApConfigFishEye265Activity.this.m_timer.schedule(MaApConfigFishEye265Activity.this.m_taskChange, 1000L);
                MaApConfigFishEye265Activity.this.m_bIsConnectHost = true;
            }
        }
    }

    /**
     * Reacts to Wi-Fi state broadcasts during configuration. A connection to the hotspot schedules
     * login once, three seconds later, and a move elsewhere after success is accepted. A move
     * elsewhere before success re-adds and enables the hotspot, and disconnects on the hotspot are
     * counted and then rechecked.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        public NetworkReceiver() {
        }

        public void onReceive(Context context, Intent intent) {


            ConnectivityManager connectivityManager = (ConnectivityManager) MaApConfigFishEye265Activity.this.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo.State networkState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            WifiInfo wifiInfo = MaApConfigFishEye265Activity.this.m_wifiManager.getConnectionInfo();
            String strSsid = wifiInfo.getSSID().trim();

            if ((networkState == NetworkInfo.State.CONNECTING) || (networkState == NetworkInfo.State.CONNECTED)) {

                // No SSID yet means the connection is still settling, so the broadcast is ignored.
                if (TextUtils.isEmpty(strSsid)) {
                    return;
                }

                if ((strSsid.equals(HOST_WIFI_SSID)) || (strSsid.equals(HOST_WIFI_SSID2))) {

                    if (!MaApConfigFishEye265Activity.this.m_bIsConnectHost) {
                        if (MaApConfigFishEye265Activity.this.m_taskChange != null) {
                            MaApConfigFishEye265Activity.this.m_taskChange.cancel();
                        }
                        MaApConfigFishEye265Activity.this.m_taskChange = new MaApConfigFishEye265Activity.TaskChange();

                        if (MaApConfigFishEye265Activity.this.m_timer != null) {
                            MaApConfigFishEye265Activity.this.m_timer.cancel();
                        }
                        MaApConfigFishEye265Activity.this.m_timer = new Timer();

                        MaApConfigFishEye265Activity.this.m_timer.schedule(MaApConfigFishEye265Activity.this.m_taskChange, 3000L);
                        MaApConfigFishEye265Activity.this.m_bIsConnectHost = true;
                    }
                } else if ((MaApConfigFishEye265Activity.this.m_bIsConnectHost) && (MaApConfigFishEye265Activity.this.m_bIsConfigSuccess)) {

                    MaApConfigFishEye265Activity.this.m_bIsConnectHost = false;

                    if (MaApConfigFishEye265Activity.this.m_timer != null) {
                        MaApConfigFishEye265Activity.this.m_timer.cancel();
                    }
                } else {

                    // Before success any other network pulls the phone back onto the hotspot.
                    MaApConfigFishEye265Activity.this.m_bIsConnectHost = false;
                    MaApConfigFishEye265Activity.this.m_s32WlId = MaApConfigFishEye265Activity.this.wifiConnectHost();
                    boolean bIfEnabled = MaApConfigFishEye265Activity.this.m_wifiManager.enableNetwork(MaApConfigFishEye265Activity.this.m_s32WlId, true);
                    LogUtil.d("enableNetwork returned " + bIfEnabled);
                }
            } else if ((networkState == NetworkInfo.State.DISCONNECTED) || (networkState == NetworkInfo.State.DISCONNECTING)) {
                LogUtil.d("State.DISCONNECTED SSID:" + wifiInfo.getSSID());

                if ((strSsid.equals(HOST_WIFI_SSID)) || (strSsid.equals(HOST_WIFI_SSID2))) {

                    // The first five such disconnects are only counted, and from the sixth on each
                    // schedules a CheckTaskChange ten seconds later.
                    if (MaApConfigFishEye265Activity.this.m_s32NetworkReceiverNum >= 5) {
                        CheckTaskChange task = new CheckTaskChange();


                        if (MaApConfigFishEye265Activity.this.m_timer != null) {
                            MaApConfigFishEye265Activity.this.m_timer.cancel();
                        }
                        MaApConfigFishEye265Activity.this.m_timer = new Timer();

                        MaApConfigFishEye265Activity.this.m_timer.schedule(task, 10000L);

                    } else {
                        MaApConfigFishEye265Activity.this.m_s32NetworkReceiverNum += 1;

                    }
                }
            } else {
                LogUtil.d("State = " + networkState);
            }
        }
    }

    /**
     * Scans until the hotspot name is found, ignoring case; once m_bIsHadHost is set no further
     * scans are requested.
     */
    class WifiReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            List<ScanResult> results = m_wifiManager.getScanResults();

            for (int i = 0; i < results.size(); i++) {
                String SSID = results.get(i).SSID;

                SSID = SSID.trim();

                if ((HOST_WIFI_SSID.equalsIgnoreCase(SSID)) || (HOST_WIFI_SSID2.equalsIgnoreCase(SSID))) {
                    m_bIsHadHost = true;
                    break;
                }
            }
            if (!m_bIsHadHost) {
                m_wifiManager.startScan();
            }
        }
    }

    /**
     * Runs after the phone has joined the hotspot. If the phone is not on it, the task re-adds the
     * hotspot and returns; otherwise it opens a local NetCore session to the device and logs in,
     * and the reply arrives at NMCallBack.
     */
    class TaskChange
            extends TimerTask {

        TaskChange() {
        }

        public void run() {
            WifiInfo wifiInfo = MaApConfigFishEye265Activity.this.m_wifiManager.getConnectionInfo();
            String strSsid = wifiInfo.getSSID().trim();

            if ((TextUtils.isEmpty(strSsid)) || ((!strSsid.equals(HOST_WIFI_SSID)) && (!strSsid.equals(HOST_WIFI_SSID2)))) {
                MaApConfigFishEye265Activity.this.m_bIsConnectHost = false;
                MaApConfigFishEye265Activity.this.m_s32WlId = MaApConfigFishEye265Activity.this.wifiConnectHost();
                boolean bIfEnabled = MaApConfigFishEye265Activity.this.m_wifiManager.enableNetwork(m_s32WlId, true);
                LogUtil.d("enableNetwork returned " + bIfEnabled);
                return;

            }

            StructNetInfo netInfo = new StructNetInfo();
            // Connection details for reaching the device on its own hotspot, as a local-type
            // entry.
            netInfo.setName("");
            netInfo.setDomain("192.168.169.1");
            netInfo.setPort(18034);
            netInfo.setCh(0);
            netInfo.setId("admin");
            netInfo.setPsw("12345");
            netInfo.setType(StructNetInfo.TYPE_LOCAL);
            // Closes a session left from an earlier attempt so only one handle is open.
            if (m_64NetManage != 0) {
                NetCore.NMCloseHandle(m_64NetManage);
            }
            m_64NetManage = NetCore.NMOpenHandle(NetCore.NET_CORE_LOCAL);
            // The callback must be set before start and login so the login reply reaches
            // NMCallBack.
            NetCore.NMSetCallBack(m_64NetManage, MaApConfigFishEye265Activity.this);
            try {
                ByteArrayOutputStream bos = netInfo.getByteArrayOutputStream();
                NetCore.NMSetNetInfo(m_64NetManage, bos.toByteArray(), bos.size());
            } catch (IOException e) {
                e.printStackTrace();
            }
            NetCore.NMStartRun(m_64NetManage);
            NetCore.NMLogin(m_64NetManage);
        }
    }

}
