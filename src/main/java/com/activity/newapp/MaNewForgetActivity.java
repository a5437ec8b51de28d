/*
 * Resets an account password by SMS code: the captcha button asks the server for a security code,
 * and the commit button sends a Register request with Mode 1 carrying the new password and that
 * code. Both requests go through one NetOtManage, and their replies come back to m_handler, which
 * tells them apart by the last XML label. When auto authentication is on, the code request waits
 * until the ACTION_UPDATE_SERVER_INFO broadcast reports the server lookup result. A successful
 * reset stores the account, password and custom id in shared preferences and closes the screen.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * 忘记密码
 */
public class MaNewForgetActivity extends Activity{

    /**
     * Input fields and buttons, looked up once in initView; the handlers below read the fields
     * again on every request instead of caching their text.
     */
    private EditText m_etAccount;
    private EditText m_etCustomId;
    private EditText m_etCode;
    private EditText m_etPassword;
    private Button m_btnGetCaptcha;
    private Button m_btnCommit;
    private TextView m_tvGetCaptcha;
    /**
     * Shown before each request and dismissed by the matching reply branch in m_handler or by the
     * receiver's failure path.
     */
    private LoadingDialog m_dialogWait;
    private String m_strAccount;
    private String m_strCode;
    private String m_strPsw;
    /**
     * Set only by the captcha button handler; it picks the login server lookup and is saved with
     * the account after a successful reset.
     */
    private int m_s32CustomId;
    /**
     * Saved account entries in the form account/password/customId; m_listAccountInfos holds the
     * same entries in a list so they can be searched and removed by index.
     */
    private Set<String> m_accountInfos;
    private List<String> m_listAccountInfos;
    /**
     * Seconds left on the resend countdown; ResendHandler counts it down to -1 and then sets it
     * back to 120.
     */
    private int m_s32Time = 120;
    private ResendHandler m_resendHandler;
    private NetOtManage m_netOtManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       LogUtil.d("onCreate()");
        Window window = getWindow();
        // From API 23 the status bar is made transparent with dark icons over a full-screen
        // layout; onResume hides the view_status_bar spacer on older versions instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int flag = window.getDecorView().getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flag);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The keyboard pans the window rather than resizing it, so the form layout keeps its size
        // while typing.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_ma_forget_password_new);
        setBackButton();
        initView();
        m_dialogWait = new LoadingDialog(this);
        m_listAccountInfos = new ArrayList<>();
        // A null saved set is replaced by an empty one so the success branch can always clear and
        // add entries.
        m_accountInfos = SharedPreferencesUtil.getAccountSetInfo();
        if (m_accountInfos == null) {
            m_accountInfos = new HashSet<>();
        }
        m_listAccountInfos.addAll(m_accountInfos);
        m_netOtManage = new NetOtManage();
        // Must be registered before any captcha press, because in the auto authentication path the
        // code request is only sent from this receiver.
        registerServerInfoBroadcastReceiver();
    }
    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById(R.id.view_status_bar).setVisibility(View.GONE);
        }
        super.onResume();
    }
    protected void setBackButton() {
        ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView(){
        m_etAccount=(EditText)findViewById(R.id.et_phone);
        m_etCustomId=(EditText)findViewById(R.id.et_custom_id);
        m_etCode=(EditText)findViewById(R.id.et_captcha);
        m_etPassword=(EditText)findViewById(R.id.et_password);
        // Matches the password field's font to the account field rather than the font a password
        // input type would otherwise use.
        m_etPassword.setTypeface(m_etAccount.getTypeface());
        m_btnGetCaptcha=ButtonUtil.setButtonListener(this,R.id.btn_get_captcha,m_onClickListener);
        m_btnCommit=ButtonUtil.setButtonListener(this,R.id.btn_commit,m_onClickListener);
        // Registered with a null listener, so this text view only shows the countdown and resend
        // prompt.
        m_tvGetCaptcha = (TextView) ViewUtil.setViewListener(this,R.id.tv_get_captcha,null);
        m_tvGetCaptcha.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    }
    private void registerServerInfoBroadcastReceiver(){
        String[] actionArr = new String[] {
                "ACTION_UPDATE_SERVER_INFO"
        };

        BroadcastReceiverUtil.initBroadcastReceiver(this, actionArr, m_broadcastReceiverServerInfo);
    }
    private void regServerInfo() {
        AppServerManager.getInstance().regServerInfo(m_s32CustomId);
    }

    /**
     * All three fields must be non-empty; otherwise a tip is shown and nothing is sent. The
     * password and code read here are the values register() sends.
     */
    protected void verifyInput() {
        m_strAccount = m_etAccount.getText().toString();
        m_strCode = m_etCode.getText().toString();
        m_strPsw = m_etPassword.getText().toString();

        if (TextUtils.isEmpty(m_strAccount) || TextUtils.isEmpty(m_strCode) || TextUtils.isEmpty(m_strPsw)) {
            ToastUtil.showTips(R.string.register_null_hint);
            return;
        }
        m_dialogWait.show();
        register();// 发送注册请求
    }
    /**
     * 获取短信验证码
     */
    private void regSecurityCode() {
        //设置服务器地址
        StructNetInfo netInfo = new StructNetInfo();
        // Points the shared NetOtManage at the saved registration address and port, which the
        // receiver may have just overwritten with the login server's values; register() later
        // reuses this same setting.
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        m_netOtManage.setNetInfo(netInfo);

        m_strAccount = m_etAccount.getText().toString();
        m_strAccount = m_etAccount.getText().toString().trim();

        HashMap<String,String> map = new HashMap<>();
        map.put("Account", XmlDevice.setStrValue(m_strAccount));// 账号
        // Mode 0 in this request, against Mode 1 in register(), is the only mode field this screen
        // sends.
        map.put("Mode", XmlDevice.setS32Value(0));
        map.put("AreaId", XmlDevice.setS32Value(1));
        byte[] out = XmlDevice.setSimplePara("Pat", "GetSecurityCode", map,
                R.array.GetSecurityCode);
        // The reply is posted to m_handler with the GetSecurityCode label.
        m_netOtManage.reqXmlTap(m_handler, out, TapDefined.CMD_GET_SECURITY_CODE);
    }
    /**
     * 注册请求
     */
    private void register() {
        m_strAccount = m_etAccount.getText().toString();

        HashMap<String,String> map = new HashMap<>();
        map.put("Account", XmlDevice.setStrValue(m_strAccount));// 账号
        map.put("Psw", XmlDevice.setPwdValue(m_strPsw));// 密码
        // The server's answer is handled in the Register branch of m_handler.
        map.put("Mode", XmlDevice.setS32Value(1));
        map.put("SecurityCode", XmlDevice.setStrValue(m_strCode));
        byte[] out = XmlDevice.setSimplePara("Pat", "Register", map,
                R.array.Register);
        m_netOtManage.reqXmlTap(m_handler, out, TapDefined.CMD_REGISTER);
    }

    /**
     * 处理返回处理
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML: //网络库返回
                    StructDocument document = (StructDocument) msg.obj;
                    Document doc = document.getDocument();
                    String[] label = document.getArrayLabels();
                    // The last label of the reply names the command it answers, which is how the
                    // two request types are told apart.
                    String cmd = label[label.length - 1];
                    if ("GetSecurityCode".equals(cmd)) { // 获取短信验证码
                        m_dialogWait.dismiss();
                        // 解析返回码是否为0
                        Map<String, String> mapResult = XmlDevice.parseThird(doc);
                        String err = XmlDevice.getStrValue(mapResult.get("Err"));
                        // "00" counts as success; any other code is turned into a tip text by
                        // DeviceUtil.
                        if (err.equals("00")) {
                            ToastUtil.showTips(R.string.register_get_security_code_success);
                            // Starts the countdown, which disables the captcha button until it
                            // runs out.
                            m_resendHandler = new ResendHandler();
                            m_resendHandler.sendEmptyMessage(0);
                        } else {
                            //根据返回码提示
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(err));
                        }
                    }
                    else if ("Register".equals(cmd)) { // 注册
                        m_dialogWait.dismiss();
                        Map<String, String> mapResult = XmlDevice.parseThird(doc);
                        String err = XmlDevice.getStrValue(mapResult.get("Err"));
                        if (err.equals("00")) {  //注册成功
                            //提示跳转到登录
                            ToastUtil.showTips(R.string.forget_relogin_tips);
                            //保存号码和密码到本地登录页面
                            m_btnCommit.setText(R.string.register_back_login);
                            // Finds the last saved entry whose account part matches. For example,
                            // with saved entries "a/old/3" and "b/x/1" and account "a", i becomes
                            // 0, that entry is removed, the set is rebuilt from the list, and
                            // "a/new/5" is added for password new and custom id 5.
                            int i = -1;
                            for (int j = 0; j < m_listAccountInfos.size(); j++) {
                                // account/password/customId
                                String[] strAccount = m_listAccountInfos.get(j)
                                        .split("/");
                                if (m_strAccount.equals(strAccount[0])) {
                                    i = j;
                                }
                            }
                            if (i != -1) {
                                m_listAccountInfos.remove(i);
                                m_accountInfos.clear();
                                m_accountInfos.addAll(m_listAccountInfos);
                            }
                            String strAccountInfo = m_strAccount + "/" + m_strPsw
                                    + "/" + m_s32CustomId;
                            m_accountInfos.add(strAccountInfo);
                            SharedPreferencesUtil.saveAccountSetInfo(m_accountInfos);
                            // Also stored as the current login account, password and custom id so
                            // the login screen can reuse them.
                            SharedPreferencesUtil.saveAccount(m_strAccount);
                            SharedPreferencesUtil.savePassword(m_strPsw);
                            SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);
                            finish();

                        } else {
                            // Clears the code on failure so a fresh one has to be entered.
                            m_etCode.setText("");
                            //根据返回码提示
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(err));
                        }
                    }

                    break;

            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
    //按钮监听
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_get_captcha:
                    // Checked first, so no dialog is shown and no request is sent while offline.
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }

                    String strAccount = m_etAccount.getText().toString().trim();
                    String strCustomId = m_etCustomId.getText().toString().trim();

                    if (TextUtils.isEmpty(strAccount)) {
                        ToastUtil.showTips(R.string.register_number_is_null);
                    } else {
                        // A typed custom id takes priority; otherwise the last saved login custom
                        // id is used.
                        if (!TextUtils.isEmpty(strCustomId)) {
                            m_s32CustomId = XmlDevice.changeStrToS32(strCustomId);
                        } else {
                            m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
                        }
                        // With auto authentication the server info is looked up first and the code
                        // request is sent from the broadcast receiver; without it the request goes
                        // straight to the saved registration address.
                        if (SharedPreferencesUtil.isAutoAuthentication()) {
                            regServerInfo();
                        }
                        else {
                            regSecurityCode();
                        }
                        // Shown in both paths once a request has been started.
                        m_dialogWait.show();
                    }
                    break;
                case R.id.btn_commit:
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    verifyInput();
                    break;
            }
        }
    };
    //获取验证码按钮显示时间
    private class ResendHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The counter shows every value from 120 down to 0, one each second, so the button
                // stays disabled for about 121 seconds before the reset branch runs.
                if (m_s32Time >= 0) { //时问过程中
                    String strFormat = getString(R.string.register_timer);

                    m_tvGetCaptcha.setText(String.format(strFormat, m_s32Time));
                    m_tvGetCaptcha.setTextColor(Color.LTGRAY);
                    m_btnGetCaptcha.setEnabled(false);
                    m_s32Time--;
                    // Goes through the field, so it posts to the handler created by the last
                    // successful code request.
                    m_resendHandler.sendEmptyMessageDelayed(0, 1000);// 每秒更新
                } else { //时间到重新获取验证码
                    m_s32Time = 120;
                    m_tvGetCaptcha.setText(R.string.register_again_get_security_code);
                    m_tvGetCaptcha.setTextColor(Color.BLUE);
                    m_btnGetCaptcha.setEnabled(true);
                }
            }
        }

    }
    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away, then unregisters the receiver and
        // closes the network manager.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        if (m_broadcastReceiverServerInfo != null) {
            unregisterReceiver(m_broadcastReceiverServerInfo);
        }
        m_netOtManage.close();
        super.onDestroy();
    }
    private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_SERVER_INFO".equals(action)) {
                // Gives -1 when the extra is missing.
                int s32ServerInfoUpdate = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);

                switch (s32ServerInfoUpdate) {
                    case ConstantDefined.RESULT_TIMEOUT:
                    case ConstantDefined.RESULT_FAIL:
                        // 使用已保存的登录服务器作为注册地址
                        boolean blCustomId = false;
                        // The fallback runs only when checkEditAddress returns false; otherwise it
                        // goes straight to the custom id error.
                        if (!AppUtil.checkEditAddress()) {
                            String server = SharedPreferencesUtil.getLoginServer(m_s32CustomId);

                            if (!TextUtils.isEmpty(server)) {
                                // The saved login server must have exactly four parts joined by
                                // underscores, in the order registration address, registration
                                // port, push address, push port; for example "d_80_p_81" saves d
                                // and 80 for registration and p and 81 for push.
                                String[] sArr = server.split("_");

                                if (sArr.length == 4) {
                                    SharedPreferencesUtil.saveRegAddress(sArr[0]);
                                    SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(sArr[1]));
                                    SharedPreferencesUtil.savePushIp(sArr[2]);
                                    SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(sArr[3]));
                                    blCustomId = true;
                                }
                            }
                        }

                        if (blCustomId) {
                            regSecurityCode();
                        }
                        else {
                            // Nothing is requested in this case, so the dialog opened by the
                            // captcha press is closed here.
                            m_dialogWait.dismiss();
                            ToastUtil.showTips(R.string.register_custom_id_error);
                        }
                        break;
                    case ConstantDefined.RESULT_SUCCESS:
                        regSecurityCode();
                        break;
                }
            }
        }
    };
}
