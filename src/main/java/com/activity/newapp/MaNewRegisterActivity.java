/*
 * Runs account registration in two steps: getting an SMS security code, then registering with it.
 * Tapping the code button picks a custom id, from the field or from saved preferences. If auto
 * authentication is on, it first asks AppServerManager for server info, whose result comes back
 * through the ACTION_UPDATE_SERVER_INFO broadcast; otherwise it sends the XML GetSecurityCode
 * request at once. Both GetSecurityCode and Register go through m_netOtManage and answer on
 * m_handler as CMD_XML messages, told apart by their last label. A successful code request starts
 * a 120-second resend countdown, and a successful register saves the credentials and closes the
 * screen.
 */
package com.activity.newapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeto.manage.NetOtManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppServerManager;
import com.util.AppUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;

public class MaNewRegisterActivity extends Activity {
    // 控件
    private EditText m_etAccount;// 手机输入框
    private EditText m_etPassword;// 密码输入框
    private EditText m_etCode;// 验证码输入框
    /**
     * Optional input; when it is empty the saved login custom id is used instead.
     */
    private EditText m_etCustomId;
    private Button m_btnGetCaptcha;// 获取验证码按钮
    private TextView m_tvGetCaptcha;
    // 定时
    private int m_s32Time = 120;
    /**
     * Created anew on each successful code request; it drives the resend countdown held in
     * m_s32Time.
     */
    private ResendHandler m_resendHandler;
    // 其他
    private LoadingDialog m_dialogWait;
    private NetOtManage m_netOtManage;
    /**
     * Account, password and code are captured by verifyInput, and the account also by
     * regSecurityCode; register sends them and the reply handler saves them.
     */
    private String m_strAccount;
    private String m_strPsw;
    private String m_strCode;
    /**
     * Set on every code-button tap; used to look up server info and saved after a successful
     * register.
     */
    private int m_s32CustomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        Window window = getWindow();
        // From API 23 the layout draws under a transparent status bar with dark icons; on older
        // releases onResume hides the placeholder status-bar view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int flags = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Pans the window rather than resizing it, so the focused field stays visible above the
        // keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_ma_register_new);
        // 设置返回
        setBackButton();
        // 初始化控件
        initView();
        // 加载框
        m_dialogWait = new LoadingDialog(MaNewRegisterActivity.this);
        // 底层接口
        m_netOtManage = new NetOtManage();
        // 注册自定义广播接收器
        registerServerInfoBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById(R.id.view_status_bar).setVisibility(View.GONE);
        }
        super.onResume();
    }

    // 设置返回
    private void setBackButton() {
        ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 初始化控件
    private void initView() {
        // EditText
        m_etAccount = (EditText) findViewById(R.id.et_phone);
        m_etCustomId = (EditText) findViewById(R.id.et_custom_id);
        m_etCode = (EditText) findViewById(R.id.et_captcha);
        m_etPassword = (EditText) findViewById(R.id.et_password);
        // Gives the password field the account field's typeface, so both inputs render in the same
        // font.
        m_etPassword.setTypeface(m_etAccount.getTypeface());
        // Button
        m_btnGetCaptcha = ButtonUtil.setButtonListener(this, R.id.btn_get_captcha, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_register, m_onClickListener);
        // TextView
        m_tvGetCaptcha = (TextView) ViewUtil.setViewListener(this, R.id.tv_get_captcha, null);
        m_tvGetCaptcha.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    // 注册连接结果广播接收器
    private void registerServerInfoBroadcastReceiver() {
        String[] action = {"ACTION_UPDATE_SERVER_INFO"};
        BroadcastReceiverUtil.initBroadcastReceiver(MaNewRegisterActivity.this, action, m_broadcastReceiverServerInfo);
    }

    // 广播接收器 - 获取服务器信息
    private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_SERVER_INFO".equals(action)) {
                int dwServerInfoResult = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                // Failure and timeout share the fallback: reuse a server entry saved earlier for
                // this custom id.
                if (dwServerInfoResult == ConstantDefined.RESULT_FAIL || dwServerInfoResult == ConstantDefined.RESULT_TIMEOUT) {
                    // 获取服务器信息失败时，使用本地保存的服务器信息
                    if (!AppUtil.checkEditAddress()) {
                        //本地获取账号服务器ip
                        String strServer = SharedPreferencesUtil.getLoginServer(m_s32CustomId);
                        if (!TextUtils.isEmpty(strServer)) {
                            // For example, "a.com_7000_b.com_8000" splits into registration host
                            // a.com on port 7000 and push host b.com on port 8000.
                            String[] astrServer = strServer.split("_");
                            //注册服务器_注册端口_推送服务器_推送端口
                            if (astrServer.length == 4) {
                                //注册
                                SharedPreferencesUtil.saveRegAddress(astrServer[0]);
                                SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(astrServer[1]));
                                //推送
                                SharedPreferencesUtil.savePushIp(astrServer[2]);
                                SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(astrServer[3]));
                                //获取短信验证码
                                regSecurityCode();
                                // Returning keeps the wait dialog up; the reply handler dismisses
                                // it when GetSecurityCode answers.
                                return;
                            }
                        }
                    }
                    // Reached for a failure or timeout with no usable stored entry; the request is
                    // dropped.
                    m_dialogWait.dismiss();
                    ToastUtil.showTips(R.string.register_custom_id_error);
                } else if (dwServerInfoResult == ConstantDefined.RESULT_SUCCESS) {
                    // 请求短信验证码
                    regSecurityCode();
                }
            }
        }
    };

    /**
     * Only starts the lookup; its result arrives later through m_broadcastReceiverServerInfo.
     */
    private void regServerInfo() {
        AppServerManager.getInstance().regServerInfo(m_s32CustomId);
    }

    // 输入框验证
    protected void verifyInput() {
        m_strAccount = m_etAccount.getText().toString().trim();
        m_strCode = m_etCode.getText().toString().trim();
        m_strPsw = m_etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(m_strAccount) || TextUtils.isEmpty(m_strCode) || TextUtils.isEmpty(m_strPsw)) {
            ToastUtil.showTips(R.string.register_null_hint);
        } else {
            m_dialogWait.show();
            register();
        }
    }

    /**
     * Counts down once per second. Starting at 120 it shows 120, 119, … 0 (121 ticks, disabling
     * the button each time), and on the next tick resets to 120 and re-enables the button.
     */
    private class ResendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (m_s32Time >= 0) {
                        String strTimer = getString(R.string.register_timer);
                        m_tvGetCaptcha.setText(String.format(strTimer, m_s32Time));
                        m_tvGetCaptcha.setTextColor(Color.LTGRAY);
                        m_btnGetCaptcha.setEnabled(false);
                        m_s32Time--;
                        // Re-queues itself; the loop stops only when m_s32Time drops below zero.
                        m_resendHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // Reset here, so the next successful request starts again from 120.
                        m_s32Time = 120;
                        m_tvGetCaptcha.setText(R.string.register_again_get_security_code);
                        m_tvGetCaptcha.setTextColor(Color.BLUE);
                        m_btnGetCaptcha.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 按钮监听
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_get_captcha:// 获取验证码
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                    } else {
                        String strAccount = m_etAccount.getText().toString().trim();
                        String strPsw = m_etPassword.getText().toString().trim();
                        String strCustomId = m_etCustomId.getText().toString().trim();
                        // Requesting a code needs the account and password but not the code field.
                        if (TextUtils.isEmpty(strAccount) || TextUtils.isEmpty(strPsw)) {
                            ToastUtil.showTips(R.string.register_null_hint);
                        } else {
                            if (TextUtils.isEmpty(strCustomId)) {
                                m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
                            } else {
                                m_s32CustomId = XmlDevice.changeStrToS32(strCustomId);
                            }
                            // With auto authentication the server info is refreshed first and the
                            // broadcast receiver sends the code request; otherwise it goes
                            // straight to the saved registration address.
                            if (SharedPreferencesUtil.isAutoAuthentication()) {
                                regServerInfo();
                            } else {
                                regSecurityCode();
                            }
                            // Dismissed by the reply handler, or by the broadcast receiver when
                            // the server lookup fails with no fallback.
                            m_dialogWait.show();
                        }
                    }
                    break;
                case R.id.btn_register:// 注册
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                    } else {
                        verifyInput();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles replies from m_netOtManage on the main thread. Returning false lets Handler fall
     * through to its own handleMessage, which does nothing here.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:// 手机号处理
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document document = structDocument.getDocument();
                    String[] astrLabels = structDocument.getArrayLabels();
                    int s32LabelsLen = astrLabels.length;
                    // The last label names the request; an empty label array would throw here.
                    String strLabel = astrLabels[s32LabelsLen - 1];
                    if ("GetSecurityCode".equals(strLabel)) {// 获取验证码
                        m_dialogWait.dismiss();
                        String strErrElement = XmlDevice.parseThird(document).get("Err");
                        String strErr = XmlDevice.getStrValue(strErrElement);
                        // "00" is success; any other code is turned into a message by
                        // DeviceUtil.getCmdResultString.
                        if (strErr.equals("00")) {// 成功
                            ToastUtil.showTips(R.string.register_get_security_code_success);
                            // The countdown starts from the current m_s32Time, which holds 120
                            // unless an earlier countdown is still running.
                            m_resendHandler = new ResendHandler();
                            m_resendHandler.sendEmptyMessage(0);
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
                        }
                    } else if ("Register".equals(strLabel)) {// 注册
                        m_dialogWait.dismiss();
                        String strErrElement = XmlDevice.parseThird(document).get("Err");
                        String strErr = XmlDevice.getStrValue(strErrElement);
                        if (strErr.equals("00")) {
                            ToastUtil.showTips(R.string.register_succeed);
                            Set<String> setAccountSetInfo = SharedPreferencesUtil.getAccountSetInfo();
                            // Null means no set has been saved yet, so a new one is started.
                            if (setAccountSetInfo == null) {
                                setAccountSetInfo = new HashSet<>();
                            }
                            // Entries take the form account/password/customId, e.g. "user1/pw1/3";
                            // because it is a set, registering the same triple twice adds nothing.
                            setAccountSetInfo.add(m_strAccount + "/" + m_strPsw + "/" + m_s32CustomId);
                            SharedPreferencesUtil.saveAccountSetInfo(setAccountSetInfo);
                            SharedPreferencesUtil.saveAccount(m_strAccount);
                            SharedPreferencesUtil.savePassword(m_strPsw);
                            SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);
                            // Credentials are saved before finishing, so the account just created
                            // is stored as the current login.
                            finish();
                        } else {
                            // Clears the code so the user must enter it again before retrying.
                            m_etCode.setText("");
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    // 发送获取验证码
    private void regSecurityCode() {
        // The address and port are read at call time, which is why the broadcast fallback saves
        // them before calling this.
        StructNetInfo structNetService = new StructNetInfo();
        String strAddress = SharedPreferencesUtil.getRegAddress();
        int s32Port = SharedPreferencesUtil.getRegPort();
        structNetService.setDomain(strAddress);
        structNetService.setPort(s32Port);
        HashMap<String, String> mapKeyValue;
        m_netOtManage.setNetInfo(structNetService);
        // Reads the account without trimming and stores it in m_strAccount; verifyInput later
        // replaces it with the trimmed text.
        m_strAccount = m_etAccount.getText().toString();
        mapKeyValue = new HashMap<>();
        mapKeyValue.put("Account", XmlDevice.setStrValue(m_strAccount));
        mapKeyValue.put("Mode", XmlDevice.setS32Value(1));
        mapKeyValue.put("AreaId", XmlDevice.setS32Value(1));
        // Builds the request bytes from the map and the GetSecurityCode array resource; the reply
        // is routed to m_handler.
        byte[] pXmlSend = XmlDevice.setSimplePara("Pat", "GetSecurityCode", mapKeyValue, R.array.GetSecurityCode);
        m_netOtManage.reqXmlTap(m_handler, pXmlSend, TapDefined.CMD_GET_SECURITY_CODE);
    }

    // 注册
    private void register() {
        HashMap<String, String> mapKeyValue;
        mapKeyValue = new HashMap<>();
        mapKeyValue.put("Account", XmlDevice.setStrValue(m_strAccount));
        // The password goes through setPwdValue rather than setStrValue, unlike the other fields.
        mapKeyValue.put("Psw", XmlDevice.setPwdValue(m_strPsw));
        mapKeyValue.put("Mode", XmlDevice.setS32Value(0));
        mapKeyValue.put("SecurityCode", XmlDevice.setStrValue(m_strCode));
        byte[] pXmlSend = XmlDevice.setSimplePara("Pat", "Register", mapKeyValue, R.array.Register);
        m_netOtManage.reqXmlTap(m_handler, pXmlSend, TapDefined.CMD_REGISTER);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        if (m_broadcastReceiverServerInfo != null) {
            unregisterReceiver(m_broadcastReceiverServerInfo);
        }
        // m_netOtManage is created in onCreate, so it is always present here.
        m_netOtManage.close();
        super.onDestroy();
    }
}
