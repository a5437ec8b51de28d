/*
 * Walks the user through moving a control panel's Wi-Fi access point onto a chosen network: the
 * phone must first join the panel's own hotspot, and then the app logs in to the panel and sends
 * it the SSID and password typed on screen. The start button opens a dialog that checks the
 * current SSID. It then switches the screen to its in-progress state, schedules TaskChange on a
 * Timer and starts ThreadTime. TaskChange opens a NetCore handle with this activity as callback,
 * and NMCallBack chains login, GetWifiAp, SetWifiAp and Reset replies, each step sending the next
 * request. Results and progress ticks reach the UI only through m_handler, while the connection
 * handle and the success and running flags are shared by the timer, progress and callback threads.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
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
import com.tech.define.TapDefined;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructHeader;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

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
 * 主机彩显给路由器设置ap
 */
public class MaApConfigColorHostActivity extends MaBaseActivity {

    /**
     * ThreadTime sends one tick per second, so this is both the bar length and the roughly
     * 30-second limit before an unfinished run is reported as failed.
     */
    private final int PROGRESS_BAR_MAX = 30;

    /**
     * Message codes for m_handler; each is posted from a background thread and acted on in
     * handleMessage.
     */
    private final int HANDLER_WHAT_UPDATE_PROGRESS = 1;
    private final int HANDLER_WHAT_CONFIG_SUCCESS = 2;
    private final int HANDLER_WHAT_CONFIG_FAIL = 3;

    // 主机热点名称
    private final String HOST_WIFI_SSID = "WIFI_PANEL";
    /**
     * WifiInfo.getSSID returns UTF-8 names wrapped in double quotes, so the hotspot check accepts
     * both the bare and the quoted form.
     */
    private final String HOST_WIFI_SSID2 = "\"WIFI_PANEL\"";

    /**
     * Only one of these two panels is visible at a time; initStatus shows the start panel and
     * configuringStatus shows the in-progress panel.
     */
    private LinearLayout m_llStartConfig, m_llConfiguring;
    private EditText m_etSsid, m_etPassword;
    private CheckBox m_cbShowPsw;
    private Button m_btnConfiguring;
    private ProgressBar m_pbTime;

    // 设备连接网络
    private long m_64NetManage;

    // wifi
    private WifiManager m_wifiManager;
    /**
     * SSID of the network the phone was on when the screen opened, with its quotes removed, or
     * empty if none could be read; it prefills the SSID field and is used to find the saved
     * network.
     */
    private String m_strSsid;

    // 之前连接的wifi信息
    private WifiConfiguration m_wifiConfiguration;

    /**
     * Both are created anew for each start, because a cancelled Timer cannot schedule again and a
     * TimerTask cannot be scheduled twice.
     */
    private TaskChange m_taskChange;
    private Timer m_timer;

    // 配置中状态
    private boolean m_bIsOpenThreadTime;

    // 是否配置成功
    private boolean m_bIsConfigSuccess;

    /**
     * Sets up the views and records the current Wi-Fi network so it can be re-enabled after the
     * panel resets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_ap_config_dialog);

        setTitle(R.string.setting_ap_set);

        setBackButton();

        m_llConfiguring = (LinearLayout) findViewById(R.id.ll_configuring);
        m_llStartConfig = (LinearLayout) findViewById(R.id.ll_start_config);

        m_pbTime = (ProgressBar) findViewById(R.id.pb_time);
        m_pbTime.setMax(PROGRESS_BAR_MAX);

        // 显示密码
        m_cbShowPsw = (CheckBox) findViewById(R.id.cb_showPsw);

        // wifi
        m_wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Splitting on quotes turns "\"Home\"" into ["", "Home"], so element 1 is the bare name; a
        // value without quotes gives a single element and leaves the name empty.
        String str[] = m_wifiManager.getConnectionInfo().getSSID().split("\"");
        if (str.length == 1)
        {
            m_strSsid = "";
        }
        else
        {
            m_strSsid = str[1];
        }

        m_etSsid = (EditText) findViewById(R.id.et_ssid);
        m_etPassword = (EditText) findViewById(R.id.et_psw);
        m_etPassword.setTypeface(m_etSsid.getTypeface());

        m_etSsid.setText(m_strSsid);

        m_cbShowPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    m_etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                else
                {
                    m_etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // The configuring button is kept because its text later shows wait, success or fail; both
        // buttons share m_onClickListener.
        m_btnConfiguring = ButtonUtil.setButtonListener(this, R.id.btn_configuring, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_start_config, m_onClickListener);

        //获取连接成功的wifi信息，以便设备配完之后重新连接该wifi
        String strSsid = "\"" + m_strSsid + "\"";
        // Saved networks may hold the SSID with or without quotes, so both forms are compared; the
        // first match is kept, and nothing is kept if the list is null or has no match.
        List<WifiConfiguration> wifiConfigurationList = m_wifiManager.getConfiguredNetworks();
        if (null != wifiConfigurationList)
        {
            for (WifiConfiguration configuration : wifiConfigurationList)
            {
                if (m_strSsid.equals(configuration.SSID) || strSsid.equals(configuration.SSID))
                {
                    m_wifiConfiguration = configuration;
                    break;
                }
            }
        }

        m_wifiManager.startScan();
    }

    // 弹出前提提示使命
    private void showTaskDialog()
    {
        // The positive button's listener is attached after show() so a click does not close the
        // dialog by default; it stays open until the phone is on the panel hotspot.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ap_config_color_host_explain);
        builder.setPositiveButton(R.string.ap_config_start, null);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time, after the user has had the chance to switch networks, and
                // compared in both the bare and the quoted form.
                String strApName = m_wifiManager.getConnectionInfo().getSSID().trim();
                if ((strApName.equals(HOST_WIFI_SSID) || strApName.equals(HOST_WIFI_SSID2)))
                {
                    dialog.dismiss();
                    // 配置状态
                    configuringStatus();

                    // A second start cancels any earlier task and timer before fresh ones are
                    // made, so only one connection attempt is pending.
                    if (null != m_taskChange)
                    {
                        m_taskChange.cancel();
                    }

                    m_taskChange = new TaskChange();

                    if (null != m_timer)
                    {
                        m_timer.cancel();
                    }

                    m_timer = new Timer();
                    // TaskChange runs once, one second after this call, on the Timer's own thread.
                    m_timer.schedule(m_taskChange, 1000);

                    // The progress thread runs separately from the connection and stops on its own
                    // when m_bIsOpenThreadTime is cleared.
                    ThreadTime threadTime = new ThreadTime();
                    threadTime.start();
                }
                else
                {
                    ToastUtil.showTips(R.string.ap_config_not_find);
                }
            }
        });
    }

    // 弹出跳转扫码提示
    private void showJumpDialog()
    {
        // Shown only after a successful reset for some user types; it opens the capture screen in
        // add-device mode and closes this one.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = View.inflate(this, R.layout.dialog_jump_qr_code, null);

        builder.setTitle(R.string.all_tips).setView(layout);
        builder.setPositiveButton(R.string.all_sure, null);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(MaApConfigColorHostActivity.this, MaCaptureActivity.class);
                intent.putExtra("ACTIVITY_CLASS", MaCaptureActivity.ACTIVITY_ADD_DEVICE);
                startActivity(intent);

                finish();
            }
        });
    }

    // 未开始配置状态
    private void initStatus()
    {
        // Clearing m_bIsOpenThreadTime makes a running ThreadTime leave its loop at the next
        // check.
        m_bIsConfigSuccess = false;
        m_bIsOpenThreadTime = false;

        m_llStartConfig.setVisibility(View.VISIBLE);
        m_llConfiguring.setVisibility(View.INVISIBLE);

        // The label stays at "please wait" until the handler replaces it with the success or fail
        // text.
        m_btnConfiguring.setText(R.string.all_please_wait);

        m_etSsid.setEnabled(true);
        m_etPassword.setEnabled(true);

        // Stops and closes the panel connection, and zeroing the field tells TaskChange and
        // onDestroy that no handle is open.
        NetCore.NMStopRun(m_64NetManage);
        NetCore.NMCloseHandle(m_64NetManage);

        m_64NetManage = 0;
    }

    // 配置中状态
    private void configuringStatus()
    {
        // This flag must be true before ThreadTime starts, or its loop exits at once.
        m_bIsOpenThreadTime = true;
        m_llStartConfig.setVisibility(View.INVISIBLE);
        m_llConfiguring.setVisibility(View.VISIBLE);

        m_etSsid.setEnabled(false);
        m_etPassword.setEnabled(false);
    }

    // nethandle 设备数据接收处理
    public void NMCallBack(byte[] bByteXml)
    {
        // A reply is laid out as a 32-byte GBK string, then a StructHeader read through
        // ReverseDataInput, then the XML body; all three readers share inStream, so each read
        // moves the same position forward.
        ByteArrayInputStream inStream = new ByteArrayInputStream(bByteXml);
        DataInputStream in = new DataInputStream(inStream);
        ReverseDataInput inReverse = new ReverseDataInput(in);
        StructHeader header = new StructHeader();//新建接收对象，用于接收传入的StructHeader对象

        try
        {
            // 截取包头字符串信息可用与判断发送信息是谁返回的
            StreamUtil.readStringGbk(inReverse, 32);
            header.readObject(inReverse);
            // A length of 0xFFFF marks a request that got no reply; it is only logged, and the
            // progress timeout later reports the failure.
            if (header.getLength() == 0xFFFF)
            {
                // 无法接收数据
                LogUtil.d("CMD 0x" + Integer.toHexString(header.getCommand()) + "timeout");
            }
            else
            {
                // getCommand() returns the command's 16 bits as a char; any command other than
                // 0x9A00 and 0xA106 falls through the switch and is ignored.
                switch (header.getCommand())
                {
                    // A login reply starts the chain by asking the panel for its current access
                    // point settings.
                    case MsgDefined.CMD_REQ_LOGIN: // CMD_REQ_LOGIN
                        LogUtil.d("CMD_REQ_LOGIN");
                        byte[] bytesXmlGet = XmlDevice.setSimplePara("Host", "GetWifiAp", R.array.GetWifiSettingLabel);

                        LogUtil.d("CMD_REQ_LOGIN bytesXmlGet=" + new String(bytesXmlGet));
                        NetCore.NMReqDeviceXml(m_64NetManage, bytesXmlGet, bytesXmlGet.length);
                        break;

                    case MsgDefined.CMD_CMS_SMART_CMD: // CMD_CMS_SMART_CMD
                        LogUtil.d("CMD_CMS_SMART_CMD");

                        // Parsing starts where the header reads stopped, so only the XML body
                        // after the 32 bytes and the header is read.
                        Document docXml = XmlDevice.parseInStreamToDoc(inStream);
                        if (null != docXml)
                        {
                            String xmlLabels[] = XmlDevice.getXmlLabel(docXml);
                            //xml格式要是三级以上，不是三级以上的不解析不处理
                            if (null != xmlLabels && xmlLabels.length >= 3)
                            {
                                // The last label names the request being answered, and the
                                // branches below use it to pick the next step.
                                String bytesLastXmlLabel = xmlLabels[xmlLabels.length - 1];
                                // 获取无线配置 回调
                                if ("GetWifiAp".equals(bytesLastXmlLabel))
                                {
                                    LogUtil.d("GetWifiAp");
                                    HashMap<String, String> mapListKeyValue = XmlDevice.parseThird(docXml);
                                    // 获取数据是否成功，如失败则不执行读取数据和下一步操作，也防止下面代码对返回数据因失败而产生空指针异常。
                                    if (XmlDevice.parseReqIsSuccess(docXml, xmlLabels))
                                    {
                                        // Only Ssid, Secure and Pwd are replaced in the map
                                        // fetched from the panel, so any other access point fields
                                        // are sent back as they were read.
                                        mapListKeyValue.put("Ssid", XmlDevice.setStrValue(m_etSsid.getText().toString()));
                                        mapListKeyValue.put("Secure", "TYP,WAP/WAP2|2");
                                        mapListKeyValue.put("Pwd", XmlDevice.setPwdValue(m_etPassword.getText().toString()));

                                        byte[] bytesXmlSet = XmlDevice.setSimpleParaOrderly("Host", "SetWifiAp", mapListKeyValue, R.array.GetWifiSettingLabel);
                                        LogUtil.d("CMD_CMS_SMART_CMD bytesXmlSet length=" + bytesXmlSet.length);
                                        NetCore.NMReqDeviceXml(m_64NetManage, bytesXmlSet, bytesXmlSet.length);
                                    }
                                    else
                                    {
                                        LogUtil.d("GetWifiAp fail");
                                        m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
                                    }
                                }
                                // 设置无线配置 回调
                                else if ("SetWifiAp".equals(bytesLastXmlLabel))
                                {
                                    LogUtil.d("SetWifiAp");
                                    // 获取数据是否成功，如失败则不执行读取数据和下一步操作，也防止下面代码对返回数据因失败而产生空指针异常。
                                    if (XmlDevice.parseReqIsSuccess(docXml, xmlLabels))
                                    {
                                        // Once the new settings are accepted, a Reset is
                                        // requested; its reply is the final step.
                                        byte[] bytesXmlReset = XmlDevice.setSimplePara("Host", "Reset", R.array.ResetLabel);

                                        LogUtil.d("CMD_CMS_SMART_CMD Reset=" + new String(bytesXmlReset));
                                        NetCore.NMReqDeviceXml(m_64NetManage, bytesXmlReset, bytesXmlReset.length);
                                    }
                                    else
                                    {
                                        LogUtil.d("SetWifiAp fail");
                                        m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
                                    }
                                }
                                // 设备重启命令 回调
                                else if ("Reset".equals(bytesLastXmlLabel))
                                {
                                    LogUtil.d("Reset");
                                    // 获取数据是否成功，如失败则不执行读取数据和下一步操作，也防止下面代码对返回数据因失败而产生空指针异常。
                                    if (XmlDevice.parseReqIsSuccess(docXml, xmlLabels))
                                    {
                                        // enableNetwork with true also disables the other saved
                                        // networks, so the phone moves back to its earlier
                                        // network; if none was found, it stays on the hotspot.
                                        if (null != m_wifiConfiguration)
                                        {
                                            // 连接之前连接的wifi，以便能够直接登录，不然得重新选择wifi连接
                                            m_wifiManager.enableNetwork(m_wifiConfiguration.networkId, true);
                                        }

                                        // Success is posted instead of handled here because this
                                        // callback does not run on the UI thread.
                                        m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_SUCCESS);
                                    }
                                    else
                                    {
                                        // A failed reset posts nothing; the bar then reaches 30
                                        // with the success flag false, and the handler reports
                                        // failure.
                                        LogUtil.d("Reset fail");
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        LogUtil.d("NMCallBack finish");
    }

    public View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.btn_start_config:
                    showTaskDialog();
                    break;

                case R.id.btn_configuring:

                    // After success this button closes the screen; otherwise it resets the screen
                    // so the user can try again.
                    if (m_bIsConfigSuccess)
                    {
                        finish();
                    }
                    else
                    {
                        // 初始化数据
                        initStatus();
                    }
                    break;
            }
        }
    };

    /**
     * Stops the progress loop, the pending connection task and the panel handle, then drops queued
     * messages so none touch views after destruction.
     */
    @Override
    protected void onDestroy() {
        // 关闭条时间进度
        m_bIsOpenThreadTime = false;

        if (null != m_timer)
        {
            m_timer.cancel();
        }

        if (0 != m_64NetManage)
        {
            NetCore.NMStopRun(m_64NetManage);
            NetCore.NMCloseHandle(m_64NetManage);
            m_64NetManage = 0;
        }

        m_handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 处理消息机制
    private Handler m_handler = new Handler(new Handler.Callback() {

        // The handler is built during activity construction on the main thread, so these cases run
        // there and may touch views.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what)
            {
                case HANDLER_WHAT_UPDATE_PROGRESS: // 更新进度条
                    // Ticks carry 1 through 30, one per second from ThreadTime.
                    int progress = msg.arg1;
                    m_pbTime.setProgress(progress);
                    // At the last tick, for example 30 after thirty seconds with no Reset reply,
                    // an unfinished run becomes a failure; a run that already succeeded is left
                    // alone.
                    if (progress == PROGRESS_BAR_MAX)
                    {
                        if (!m_bIsConfigSuccess)
                        {
                            // 配置失败
                            m_handler.sendEmptyMessage(HANDLER_WHAT_CONFIG_FAIL);
                        }
                    }
                    break;

                case HANDLER_WHAT_CONFIG_SUCCESS: // 配置成功
                    // Setting the flag also makes ThreadTime jump to its last tick and makes the
                    // configuring button close the screen.
                    m_bIsConfigSuccess = true;
                    m_btnConfiguring.setText(R.string.all_ctrl_success);

                    int userType = SharedPreferencesUtil.getUserType();
                    // Only steward and normal users are offered the jump to the add-device
                    // scanner; other users just see the success text.
                    if (userType == TapDefined.USER_STEWARD || userType == TapDefined.USER_NORMAL)
                    {
                        showJumpDialog();
                    }
                    break;

                case HANDLER_WHAT_CONFIG_FAIL: // 配置失败
                    m_bIsConfigSuccess = false;
                    m_btnConfiguring.setText(R.string.all_ctrl_fail);

                    // Closing the handle on failure means the chain sends no more requests, and
                    // zeroing it keeps onDestroy from closing it twice.
                    NetCore.NMStopRun(m_64NetManage);
                    NetCore.NMCloseHandle(m_64NetManage);

                    m_64NetManage = 0;
                    break;
            }
            return false;
        }
    });

    // 该线程只是用来做条时间进度
    private class ThreadTime extends Thread
    {

        @Override
        public void run() {
            // The post-increment check gives arg1 values 1 to 30: at iCount 29 the test 29 < 30
            // passes, 30 is sent, and the next test 30 < 30 ends the loop.
            int iCount = 0;

            while (iCount++ < PROGRESS_BAR_MAX && m_bIsOpenThreadTime)
            {
                if (m_bIsConfigSuccess)
                {
                    // On success the count is forced to 30, so one final full tick is sent and the
                    // loop ends at the next check.
                    iCount = PROGRESS_BAR_MAX;
                }
                Message msg = new Message();
                msg.what = HANDLER_WHAT_UPDATE_PROGRESS;
                msg.arg1 = iCount;
                //发送消息机制
                m_handler.sendMessage(msg);

                // Sleeping after each send spaces the 30 ticks about a second apart.
                SystemClock.sleep(1000);
            }

        }

    }

    /**
     * Runs once on the Timer thread. It builds local connection details for a fixed address, port
     * and account, and replaces any open handle with a new local one. It then registers this
     * activity as the callback, so replies arrive in NMCallBack. Logging in last makes the login
     * reply the first thing NMCallBack handles.
     */
    class TaskChange extends TimerTask
    {
        @Override
        public void run() {
            StructNetInfo netInfo = new StructNetInfo();
            netInfo.setName("");
            netInfo.setDomain("192.168.1.1");
            netInfo.setPort(18034);
            netInfo.setCh(0);
            netInfo.setId("admin");
            netInfo.setPsw("012345");
            netInfo.setType(StructNetInfo.TYPE_LOCAL);

            if (0 != m_64NetManage)
            {
                NetCore.NMCloseHandle(m_64NetManage);
            }

            m_64NetManage = NetCore.NMOpenHandle(NetCore.NET_CORE_LOCAL);
            NetCore.NMSetCallBack(m_64NetManage, MaApConfigColorHostActivity.this);
            try
            {
                ByteArrayOutputStream baos = netInfo.getByteArrayOutputStream();
                // If writing the details fails, the error is only printed, and the handle is still
                // started and logged in.
                NetCore.NMSetNetInfo(m_64NetManage, baos.toByteArray(), baos.size());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            NetCore.NMStartRun(m_64NetManage);

            NetCore.NMLogin(m_64NetManage);
        }
    }
}
