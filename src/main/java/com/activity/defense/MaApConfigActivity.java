/*
 * Walks the phone through pointing a host device at a home router by way of the device's own
 * hotspot. A scan receiver looks for the hotspot's name, and the start button adds or enables that
 * network, registers a network receiver and starts a 60-step progress thread. Once the phone is on
 * the hotspot, a timer task opens a NetCore handle and logs in. NMCallBack then chains three XML
 * requests: read the Wi-Fi settings, write back the typed SSID and password, and reset the host,
 * after which the phone rejoins the saved router. The flags m_bIsConnectHost, m_bIsConfigSuccess
 * and m_bIsOpenThreadTime and the handle m_64NetManage are shared by the receivers, timers, thread
 * and handler.
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 * 通过主机热点配置主机连接的WiFi
 */
public class MaApConfigActivity extends MaBaseActivity {

    private LinearLayout m_llConfiguring;
    private LinearLayout m_llStartConfig;
    private Button m_btnConfiguring;

    private ProgressBar m_pbTime;
    /**
     * The attempt length in progress steps; ThreadTime advances one step per second, so an attempt
     * times out after about 60 seconds.
     */
    private final int PROGRESS_BAR_MAX = 60;
    private final int HANDLER_WHAT_UPDATE_PROGRESS = 1;
    private final int HANDLER_WHAT_CONFIG_SUCCESS = 2;
    private final int HANDLER_WHAT_CONFIG_FAIL = 3;

    private EditText m_etSsid;
    private EditText m_etPassword;
    private CheckBox m_cbShowPsw;

    private boolean m_bIsOpenThreadTime;
    private boolean m_bIsConfigSuccess;

    /**
     * Native NetCore handle, where 0 means none is open. TaskChange opens it; initStatus, the
     * handler's fail branch and onDestroy close it and reset it to 0.
     */
    private long m_64NetManage;

    /**
     * Set once a login task has been scheduled for the hotspot, so repeated connect broadcasts do
     * not schedule another; it is cleared whenever the phone must be pushed back onto the hotspot.
     */
    private boolean m_bIsConnectHost;   ///< 是否连接上Host
    private String m_strSsid;          ///< 连接的路由器名称
    private WifiConfiguration m_wifiConfiguration;
    private WifiConfiguration m_wifiHostConfiguration;
    private WifiManager m_wifiManager;
    /**
     * Network id returned by addNetwork in wifiConnectHost; a negative value means the add failed.
     */
    private int m_s32WlId;

    private WifiReceiver m_receiverWifi;
    private NetworkReceiver m_networkReceiver;
    /**
     * Set by WifiReceiver when a scan sees the hotspot; the start button refuses to begin while it
     * is false.
     */
    private boolean m_bIsHadHost;
    /**
     * Counts disconnect broadcasts that name the hotspot; once it reaches five, each further one
     * schedules a delayed CheckTaskChange.
     */
    private int m_s32NetworkReceiverNum;

    /**
     * The hotspot name in bare and quoted form. SSIDs from WifiInfo and WifiConfiguration can
     * carry surrounding quotes, so every comparison checks both forms.
     */
    private final String HOST_WIFI_SSID = "WIFI_PANEL";
    private final String HOST_WIFI_SSID2 = "\"WIFI_PANEL\"";

    /**
     * One Timer and one pending TaskChange are kept. Each scheduling path cancels the old timer
     * and creates a new one, because a cancelled Timer cannot schedule again.
     */
    private TaskChange m_taskChange;
    private Timer m_timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_ap_config);

        setTitle(R.string.setting_ap_set);
        setBackButton();

        m_llConfiguring = ((LinearLayout) findViewById(R.id.ll_configuring));
        m_llStartConfig = ((LinearLayout) findViewById(R.id.ll_start_config));

        m_pbTime = (ProgressBar) findViewById(R.id.pb_time);
        m_pbTime.setMax(PROGRESS_BAR_MAX);

        m_cbShowPsw = (CheckBox) findViewById(R.id.cb_showPsw);

        // 获取连接的wifi名称
        m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = m_wifiManager.getConnectionInfo();
        // getSSID may wrap the name in quotes. Splitting on the quote gives one part for a bare
        // name and an empty first part for a quoted one, so "Home" with quotes splits to {"",
        // "Home"} and index 1 is taken.
        String[] strSsids = wifiInfo.getSSID().split("\"");
        if (strSsids.length == 1)
            m_strSsid = strSsids[0];
        else
            m_strSsid = strSsids[1];

        m_etSsid = (EditText) findViewById(R.id.et_ssid);
        m_etPassword = (EditText) findViewById(R.id.et_psw);

        Typeface m_typeface = m_etSsid.getTypeface();
        m_etPassword.setTypeface(m_typeface);

        m_etSsid.setText(m_strSsid);

        m_cbShowPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The input type is replaced as a whole, so the hidden case must set the text
                // class together with the password variation.
                if (isChecked) {
                    //选择，可视
                    m_etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //default选择隐藏密码
                    m_etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        ButtonUtil.setButtonListener(this, R.id.btn_start_config, m_onClickListener);
        // Only this button is kept, because its label reports the outcome and its click either
        // closes the screen or resets the attempt.
        m_btnConfiguring = ButtonUtil.setButtonListener(this, R.id.btn_configuring, m_onClickListener);

        m_receiverWifi = new WifiReceiver();
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{WifiManager.SCAN_RESULTS_AVAILABLE_ACTION}, m_receiverWifi);

        // The results arrive in WifiReceiver, which either records that the hotspot was found or
        // scans again.
        m_wifiManager.startScan();
    }

    /**
     * Puts the screen back in its start state after a failed or abandoned attempt. Clearing
     * m_bIsOpenThreadTime ends ThreadTime's loop, the inputs become editable again, and the
     * NetCore handle is stopped and closed.
     */
    private void initStatus() {
        m_bIsConfigSuccess = false;
        m_bIsOpenThreadTime = false;
        m_bIsConnectHost = false;

        m_llStartConfig.setVisibility(View.VISIBLE);
        m_llConfiguring.setVisibility(View.INVISIBLE);
        m_btnConfiguring.setText(R.string.all_please_wait);
        m_etSsid.setEnabled(true);
        m_etPassword.setEnabled(true);

        NetCore.NMStopRun(m_64NetManage);
        NetCore.NMCloseHandle(m_64NetManage);

        m_64NetManage = 0;
    }

    /**
     * m_bIsOpenThreadTime must be true before ThreadTime starts, or its loop exits at once;
     * changeWifiToHost calls this first for that reason.
     */
    private void configuringStatus() {
        m_bIsOpenThreadTime = true;
        m_llStartConfig.setVisibility(View.INVISIBLE);
        m_llConfiguring.setVisibility(View.VISIBLE);
        m_etSsid.setEnabled(false);
        m_etPassword.setEnabled(false);
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_start_config:
                    // 找到主机热点后切换到主机热点
                    if (m_bIsHadHost)
                        changeWifiToHost();
                    else
                        ToastUtil.showTips(R.string.ap_config_not_find);
                    break;
                case R.id.btn_configuring:
                    // The same button means close after success and retry otherwise. While an
                    // attempt is running it shows the wait text, and a tap resets the attempt.
                    if (m_bIsConfigSuccess)
                        finish();
                    else
                        initStatus();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Created on the activity's thread, so progress from ThreadTime and results from NMCallBack
     * reach the views through these messages.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch(message.what) {
                case HANDLER_WHAT_UPDATE_PROGRESS:
                    int s32Time = message.arg1;
                    m_pbTime.setProgress(s32Time);
                    // Reaching the last step without success is the timeout. For example, step 60
                    // with no success queues the fail message, which labels the button as failed
                    // and closes the handle.
                    if (s32Time == PROGRESS_BAR_MAX && !m_bIsConfigSuccess)
                        m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
                    break;

                case HANDLER_WHAT_CONFIG_SUCCESS:
                    // The success flag also makes ThreadTime jump to its last step and stop.
                    m_bIsConfigSuccess = true;
                    m_btnConfiguring.setText(R.string.smartconfig_esptouch_success);
                    break;

                case HANDLER_WHAT_CONFIG_FAIL:
                    m_bIsConfigSuccess = false;
                    m_btnConfiguring.setText(R.string.smartconfig_esptouch_failed);
                    NetCore.NMStopRun(m_64NetManage);
                    NetCore.NMCloseHandle(m_64NetManage);
                    m_64NetManage = 0;
                    break;
            }
            return false;
        }
    });

    /**
     * Receives each response frame from NetCore. It skips a 32-byte title, reads the header and
     * dispatches on the command; a length of 0xFFFF marks a timeout, which is only logged. The
     * login reply sends GetWifiAp, and each XML reply chooses the next request by its last label.
     */
    public void NMCallBack(byte[] data)
    {
        ByteArrayInputStream in = null;
        ReverseDataInput rdin = null;
        StructHeader header = new StructHeader();

        in = new ByteArrayInputStream(data);
        rdin = new ReverseDataInput(new DataInputStream(in));

        try {
            // 跳过32字节的标题
            StreamUtil.readStringGbk(rdin, 32);

            // 读消息头
            header.readObject(rdin);

            if (header.getLength() == 0xFFFF) {
                LogUtil.d("CMD 0x" + Integer.toHexString(header.getCommand())
                        + "timeout");
            } else {

                switch (header.getCommand()) {
                    case MsgDefined.CMD_REQ_LOGIN:
                        // 登录应答
                        LogUtil.d("CMD_REQ_LOGIN");
                        // The first request after login reads the host's current Wi-Fi AP
                        // settings; its reply comes back below under the GetWifiAp label.
                        byte[] byXml = XmlDevice.setSimplePara("Host", "GetWifiAp",
                                R.array.GetWifiSettingLabel);
                        NetCore.NMReqDeviceXml(m_64NetManage, byXml, byXml.length);
                        break;

                    case MsgDefined.CMD_CMS_SMART_CMD:
                        LogUtil.d("CMD_CMS_SMART_CMD");

                        // The XML body is read from the same stream, directly after the header.
                        Document doc = XmlDevice.parseInStreamToDoc(in);
                        if (doc != null) {
                            String[] strXmlLabel = XmlDevice.getXmlLabel(doc);
                            // At least three labels are required, and the last one names the
                            // request this reply answers.
                            if (strXmlLabel != null && strXmlLabel.length >= 3) {

                                String CurXmlLabel = strXmlLabel[strXmlLabel.length - 1];

                                if ("GetWifiAp".equals(CurXmlLabel)) {
                                    LogUtil.d("GetWifiAp");
                                    // The parsed fields are reused and only Ssid, Secure and Pwd
                                    // are replaced, so SetWifiAp sends the other values back as
                                    // the host reported them.
                                    HashMap<String, String> hashMap = XmlDevice.parseThird(doc);

                                    boolean bIsSuccess = XmlDevice.parseReqIsSuccess(doc, strXmlLabel);
                                    if (bIsSuccess) {
                                        hashMap.put("Ssid", XmlDevice.setStrValue(m_etSsid.getText().toString()));
                                        hashMap.put("Secure", "TYP,WAP/WAP2|2");
                                        hashMap.put("Pwd", XmlDevice.setPwdValue(m_etPassword.getText().toString()));

                                        byXml = XmlDevice.setSimpleParaOrderly("Host", "SetWifiAp", hashMap,
                                                R.array.GetWifiSettingLabel);
                                        NetCore.NMReqDeviceXml(m_64NetManage, byXml, byXml.length);
                                    } else {
                                        LogUtil.d("GetWifiAp fail");
                                        m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
                                    }
                                }
                                else if ("SetWifiAp".equals(CurXmlLabel)) {
                                    LogUtil.d("SetWifiAp");

                                    boolean bIsSuccess = XmlDevice.parseReqIsSuccess(doc, strXmlLabel);
                                    // Only after the new settings are accepted is the host told to
                                    // reset.
                                    if (bIsSuccess) {
                                        // 配置成功，让主机重启
                                        byXml = XmlDevice.setSimplePara("Host", "Reset",
                                                R.array.ResetLabel);
                                        NetCore.NMReqDeviceXml(m_64NetManage, byXml, byXml.length);
                                    } else {
                                        LogUtil.d("SetWifiAp fail");
                                        m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
                                    }
                                }
                                else if ("Reset".equals(CurXmlLabel)) {
                                    LogUtil.d("Reset");

                                    boolean bIsSuccess = XmlDevice.parseReqIsSuccess(doc, strXmlLabel);
                                    // After a successful reset, the phone rejoins the router saved
                                    // in changeWifiToHost if one was found, and success is posted.
                                    // A failed reset is only logged, which leaves the timeout to
                                    // end the attempt.
                                    if (bIsSuccess) {
                                        // 断开和host的连接，连上家里的路由器
                                        if (m_wifiConfiguration != null) {
                                            m_wifiManager.enableNetwork(m_wifiConfiguration.networkId, true);
                                        }
                                        m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_SUCCESS);
                                    } else {
                                        LogUtil.d("Reset fail");
                                    }
                                }
                            }
                        }
                        break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.d("NMCallBack finish");
    }

    /**
     * Starts an attempt. It registers a fresh NetworkReceiver, finds the saved entries for the
     * current router and for the hotspot, turns Wi-Fi on, adds and enables the hotspot network,
     * and then starts ThreadTime.
     */
    public void changeWifiToHost() {
        LogUtil.d("changeWifiToHost");

        configuringStatus();

        // 注册网络改变监听
        if (m_networkReceiver != null)
            unregisterReceiver(m_networkReceiver);
        m_networkReceiver = new NetworkReceiver();
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{
                WifiManager.RSSI_CHANGED_ACTION,
                WifiManager.NETWORK_STATE_CHANGED_ACTION,
                WifiManager.WIFI_STATE_CHANGED_ACTION}, m_networkReceiver);

        // 查找已保存的路由器和主机热点配置
        List<WifiConfiguration> configs = m_wifiManager.getConfiguredNetworks();

        if (configs != null)
        {
            for (WifiConfiguration conf : configs)
            {
                String strSsid = conf.SSID;
                // Saved SSIDs may be quoted, so both forms of the router name are tried. The
                // router entry found here is enabled again after the host resets.
                String strSsidQuot = "\"" + m_strSsid + "\"";

                if (strSsid.equals(m_strSsid) || strSsid.equals(strSsidQuot)) {
                    m_wifiConfiguration = conf;
                    continue;
                }

                if (strSsid.equals(HOST_WIFI_SSID)  || strSsid.equals(HOST_WIFI_SSID2)) {
                    m_wifiHostConfiguration = conf;
                    continue;
                }
            }
        }

        if (!m_wifiManager.isWifiEnabled())
        {
            m_wifiManager.setWifiEnabled(true);
        }

        m_s32WlId = wifiConnectHost();
        LogUtil.d("add Network returned " + m_s32WlId);

        // A negative id means addNetwork failed; in that case the saved hotspot entry, if there is
        // one, is enabled instead.
        if (m_s32WlId < 0 && m_wifiHostConfiguration != null) {
            boolean bIsSuccess = m_wifiManager.enableNetwork(m_wifiHostConfiguration.networkId, true);

            LogUtil.d("enableNetwork returned " + bIsSuccess);

            if (!bIsSuccess) {
                ToastUtil.showTips(R.string.ap_config_change_wrong);
                m_llConfiguring.setVisibility(View.GONE);
            } else {
                ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                // The connection state is only logged; the receivers and timers drive the next
                // steps.
                NetworkInfo.State wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()
                        ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
                if (wifiState == NetworkInfo.State.CONNECTED)
                {
                    LogUtil.d("Connecting");
                } else {
                    LogUtil.d("No Connecting");
                }
            }
        } else {
            boolean bIsSuccess = m_wifiManager.enableNetwork(m_s32WlId, true);

            LogUtil.d("enableNetwork returned " + bIsSuccess);

            ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()
                    ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
            if (wifiState == NetworkInfo.State.CONNECTED)
            {
                LogUtil.d("Connecting");
            } else {
                LogUtil.d("No Connecting");
            }
        }

        // ThreadTime starts on every path. It ends by itself after 60 steps, or sooner when
        // initStatus clears the flag.
        new ThreadTime().start();
    }

    /**
     * Unregisters both receivers, stops the progress loop and the timer, and closes any open
     * handle, so no broadcast, timer task or callback acts after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (m_networkReceiver != null)
            unregisterReceiver(m_networkReceiver);

        if (m_receiverWifi != null)
            unregisterReceiver(m_receiverWifi);

        m_bIsOpenThreadTime = false;
        if (m_timer != null)
            m_timer.cancel();
        if (m_64NetManage != 0) {
            NetCore.NMStopRun(m_64NetManage);
            NetCore.NMCloseHandle(m_64NetManage);
            m_64NetManage = 0;
        }
        super.onDestroy();
    }

    /**
     * Builds a WPA-PSK configuration for the hidden hotspot that allows the TKIP and CCMP ciphers
     * with the RSN protocol, and adds it to the system list. It returns the new network id, or a
     * negative value when the add fails.
     */
    private int wifiConnectHost()
    {
        WifiConfiguration conf = new WifiConfiguration();
        // Every API level gets the quoted form, which is how conf.SSID expects a plain-text name.
        conf.SSID = HOST_WIFI_SSID2;

        conf.preSharedKey = "\"wf012345\"";
        conf.hiddenSSID = true;

        conf.status = WifiConfiguration.Status.ENABLED;
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

        int wlId = m_wifiManager.addNetwork(conf);

        return wlId;
    }

    ///
    /// WiFi接收器
    ///
    class WifiReceiver extends BroadcastReceiver {

        /**
         * Checks each scan result for the hotspot name, trimmed and ignoring case. While the
         * hotspot is absent a new scan is requested, so scanning repeats until it is seen.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            List<ScanResult> scanResults = m_wifiManager.getScanResults();
            for(int s32Index = 0; s32Index < scanResults.size(); s32Index++){
                ScanResult scanResult = scanResults.get(s32Index);
                String strScanResult = scanResult.SSID.trim();
                if(HOST_WIFI_SSID.equalsIgnoreCase(strScanResult) || HOST_WIFI_SSID2.equalsIgnoreCase(strScanResult))
                {
                    m_bIsHadHost = true;
                    break;
                }
            }

            if (!m_bIsHadHost) {
                m_wifiManager.startScan();
            }
        }
    }

    // 检查是否已连上host，已连上则开始登录
    class CheckTaskChange extends TimerTask {
        /**
         * Runs three seconds after a late hotspot disconnect. If the phone is on the hotspot and
         * no login is pending, it schedules TaskChange one second later and sets the connected
         * flag, the same way NetworkReceiver does.
         */
        @Override
        public void run() {
            LogUtil.d("CheckTaskChange");
            String strSsid = m_wifiManager.getConnectionInfo().getSSID().trim();
            if ((strSsid.equals(HOST_WIFI_SSID) || strSsid.equals(HOST_WIFI_SSID2)) && !m_bIsConnectHost) {
                if (m_taskChange != null) {
                    m_taskChange.cancel();
                }
                m_taskChange = new TaskChange();

                if (m_timer != null) {
                    m_timer.cancel();
                }
                m_timer = new Timer();
                m_timer.schedule(m_taskChange, 1000);

                m_bIsConnectHost = true;
            }
        }
    }

    public class NetworkReceiver extends BroadcastReceiver {
        /**
         * Reacts to Wi-Fi state broadcasts. On the hotspot it schedules the login once. On another
         * network it stops after success, or otherwise forces the phone back to the hotspot.
         * Disconnects from the hotspot are counted.
         */
        public void onReceive(Context context, Intent intent)
        {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            WifiInfo info = m_wifiManager.getConnectionInfo();
            String strSsid = info.getSSID().trim();
            if ((wifiState == NetworkInfo.State.CONNECTING) || (wifiState == NetworkInfo.State.CONNECTED))
            {
                // An empty SSID while connecting means the name is not known yet, so the broadcast
                // is ignored.
                if (TextUtils.isEmpty(strSsid)) {
                    return;
                }

                if (strSsid.equals(HOST_WIFI_SSID) || strSsid.equals(HOST_WIFI_SSID2)) {
                    if (!m_bIsConnectHost) {
                        if (m_taskChange != null) {
                            m_taskChange.cancel();
                        }
                        m_taskChange = new TaskChange();

                        if (m_timer != null) {
                            m_timer.cancel();
                        }
                        m_timer = new Timer();
                        // TaskChange checks the SSID again after one second and retries the
                        // hotspot if the phone has left it, rather than logging in.
                        m_timer.schedule(m_taskChange, 1000);

                        m_bIsConnectHost = true;
                    }
                } else {
                    // 配置成功后连回路由器时将收到广播
                    if (m_bIsConnectHost && m_bIsConfigSuccess) {
                        // Clearing the flag and cancelling the timer ends all host activity once
                        // the phone is back on another network after success.
                        m_bIsConnectHost = false;

                        if (m_timer != null)
                            m_timer.cancel();
                    } else {
                        // 当手动连接其他wifi时也会收到广播，重新连接host
                        m_bIsConnectHost = false;
                        m_s32WlId = wifiConnectHost();

                        // Enabling with disableOthers set to true makes the system prefer the
                        // hotspot over the other saved networks.
                        boolean bIsSuccess = m_wifiManager.enableNetwork(m_s32WlId, true);
                        LogUtil.d("enableNetwork returned " + bIsSuccess);
                    }
                }
            } else if ((wifiState == NetworkInfo.State.DISCONNECTED) || (wifiState == NetworkInfo.State.DISCONNECTING)) {
                LogUtil.d("State.DISCONNECTED " + "SSID:" + info.getSSID());

                if (strSsid.equals(HOST_WIFI_SSID) || strSsid.equals(HOST_WIFI_SSID2)) {
                    // 连接时有断开的回调，5次之后延时检查是否已连上host
                    if (m_s32NetworkReceiverNum >= 5) {
                        // The first five such broadcasts are only counted (0 up to 5). From the
                        // sixth on, each one replaces the timer with a CheckTaskChange three
                        // seconds out.
                        CheckTaskChange checkTaskChange = new CheckTaskChange();
                        if (m_timer != null) {
                            m_timer.cancel();
                        }
                        m_timer = new Timer();
                        m_timer.schedule(checkTaskChange, 3000);
                    } else {
                        m_s32NetworkReceiverNum++;
                    }
                }

            } else {
                LogUtil.d("State = " + wifiState);
            }
        }
    }

    class TaskChange extends TimerTask {
        /**
         * Runs on the Timer thread. If the phone is not on the hotspot, it clears the flag and
         * re-adds and enables the hotspot. Otherwise it opens a local NetCore handle with fixed
         * login settings, registers this activity for NMCallBack, starts the handle and logs in.
         */
        public void run() {
            WifiInfo info = m_wifiManager.getConnectionInfo();
            String strSsid = info.getSSID().trim();

            if (TextUtils.isEmpty(strSsid)
                    || !(strSsid.equals(HOST_WIFI_SSID) || strSsid.equals(HOST_WIFI_SSID2))) {
                m_bIsConnectHost = false;
                m_s32WlId = wifiConnectHost();

                boolean bIsSuccess = m_wifiManager.enableNetwork(m_s32WlId, true);
                LogUtil.d("enableNetwork returned " + bIsSuccess);
                return;
            }

            StructNetInfo structNetInfo = new StructNetInfo();
            structNetInfo.setName("");
            structNetInfo.setDomain("192.168.1.1");
            structNetInfo.setPort(18034);
            structNetInfo.setCh(0);
            structNetInfo.setId("admin");
            structNetInfo.setPsw("12345");
            structNetInfo.setType(StructNetInfo.TYPE_LOCAL);

            // A handle left from an earlier attempt is closed before the new one replaces it.
            if (m_64NetManage != 0) {
                NetCore.NMCloseHandle(m_64NetManage);
            }
            m_64NetManage = NetCore.NMOpenHandle(NetCore.NET_CORE_LOCAL);
            NetCore.NMSetCallBack(m_64NetManage, MaApConfigActivity.this);
            try {
                ByteArrayOutputStream byteArrayOutputStream = structNetInfo.getByteArrayOutputStream();
                // If the settings cannot be serialised, the error is only printed and the handle
                // still starts and logs in.
                NetCore.NMSetNetInfo(m_64NetManage, byteArrayOutputStream.toByteArray(), byteArrayOutputStream.size());
            } catch (IOException e) {
                e.printStackTrace();
            }
            NetCore.NMStartRun(m_64NetManage);
            NetCore.NMLogin(m_64NetManage);
        }
    };

    private class ThreadTime extends Thread
    {
        @Override
        public void run() {
            int s32Time = 0;
            while (s32Time++ < PROGRESS_BAR_MAX && m_bIsOpenThreadTime) {

                if (m_bIsConfigSuccess)
                    s32Time = PROGRESS_BAR_MAX;

                Message msg = new Message();
                msg.what = HANDLER_WHAT_UPDATE_PROGRESS;
                msg.arg1 = s32Time;
                m_handler.sendMessage(msg);
                SystemClock.sleep(1000);
            }
        }
    }
}
