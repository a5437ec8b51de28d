/*
 * Lets a user register an account by phone number in two steps: request a security code, then
 * submit the account, code and password. Tapping the get-code button either asks AppServerManager
 * to resolve the server first, with the outcome coming back as an ACTION_UPDATE_SERVER_INFO
 * broadcast, or sends GetSecurityCode at once; both routes end in regSecurityCode, which points
 * m_netOtManage at the stored registration address. Replies from NetOtManage arrive on m_handler
 * as CMD_XML messages and are told apart by their last label. A successful code reply starts a
 * once-per-second countdown in ResendHandler that keeps the get-code button disabled. A successful
 * Register reply saves the credentials to preferences and closes the screen.
 */
package com.activity.defense;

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

public class MaRegisterActivity extends Activity {
    private EditText m_etAccount;
    private EditText m_etCustomId;
    private EditText m_etCode;
    private EditText m_etPassword;
    private Button m_btnGetCaptcha;
    private TextView m_tvGetCaptcha;
    private LoadingDialog m_dialogWait;
    private NetOtManage m_netOtManage;
    /**
     * Set by verifyInput and read by register and by the Register success branch of m_handler;
     * regSecurityCode also overwrites m_strAccount with the untrimmed field text.
     */
    private String m_strCode;
    private String m_strAccount;
    private String m_strPsw;
    /**
     * Seconds left before the code can be requested again; ResendHandler counts it from 120 down
     * through 0 and puts it back to 120 once it goes negative.
     */
    private int m_s32Time = 120;
    /**
     * Written into the saved account entry and the login preferences; it is only assigned in
     * regServerInfo, so on the direct path it keeps its int default of 0.
     */
    private int m_s32CustomId;
    /**
     * Created anew after each successful GetSecurityCode reply to drive the resend countdown.
     */
    private ResendHandler m_resendHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        Window window = getWindow();
        // On API 23 and above the layout extends under a transparent status bar with dark icons;
        // onResume removes the spacer view on older versions, where this block is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int vis = window.getDecorView().getSystemUiVisibility();
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(vis);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // ADJUST_PAN pans the window so the focused field stays above the soft keyboard instead of
        // resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_ma_register);
        // 设置返回按钮
        setBackButton();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.register_register);
        initView();
        m_dialogWait = new LoadingDialog(this);
        m_netOtManage = new NetOtManage();
        // Paired with the unregisterReceiver call in onDestroy.
        registerServerInfoBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        // view_status_bar reserves room for the status bar under the full-screen layout set in
        // onCreate; below M that layout is not applied, so the spacer is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById(R.id.view_status_bar).setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * 设置返回按钮
     */
    private void setBackButton() {
        ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        m_etAccount = findViewById(R.id.et_phone);
        m_etCustomId = findViewById(R.id.et_custom_id);
        m_etCode = findViewById(R.id.et_captcha);
        m_etPassword = findViewById(R.id.et_password);
        // Password input types can switch an EditText to a monospace font; copying the account
        // field's typeface keeps both fields looking alike.
        m_etPassword.setTypeface(m_etAccount.getTypeface());
        m_btnGetCaptcha = ButtonUtil.setButtonListener(this, R.id.btn_get_captcha, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_register, m_onClickListener);
        // Called with a null listener only to get the countdown label back; the underline marks it
        // as the resend hint.
        m_tvGetCaptcha = (TextView) ViewUtil.setViewListener(this, R.id.tv_get_captcha, null);
        m_tvGetCaptcha.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The custom id field and its divider are hidden; the id used later comes from preferences
        // in regServerInfo, not from this field.
        m_etCustomId.setVisibility(View.GONE);
        findViewById(R.id.view_custom_id_line).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        if(m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        if (null != m_broadcastReceiverServerInfo) {
            unregisterReceiver(m_broadcastReceiverServerInfo);
        }
        m_netOtManage.close();
        super.onDestroy();
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_get_captcha:
                    // Both buttons check connectivity first and stop with a toast, so no request
                    // or wait dialog is started while offline.
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    String strAccount = m_etAccount.getText().toString().trim();
                    String strPsw = m_etPassword.getText().toString().trim();
                    String strCustomId = m_etCustomId.getText().toString().trim();
                    // Account and password are both required here even though only the account is
                    // sent with the code request.
                    if (TextUtils.isEmpty(strAccount) || TextUtils.isEmpty(strPsw)) {
                        ToastUtil.showTips(R.string.register_null_hint);
                    } else {
                        if (!TextUtils.isEmpty(strCustomId)) {
                        }
                        // With auto authentication the server is resolved first and the code
                        // request is sent later from the broadcast receiver; otherwise the stored
                        // registration address is used directly.
                        if (SharedPreferencesUtil.isAutoAuthentication()) {
                            regServerInfo();
                        } else {
                            regSecurityCode();
                        }
                        // Shown after dispatch on either route; it is dismissed by the reply in
                        // m_handler or by the failure branch of the receiver.
                        m_dialogWait.show();
                    }
                    break;
                case R.id.btn_register:
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    verifyInput();
                    break;
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document doc = structDocument.getDocument();
                    String[] arrayLabels = structDocument.getArrayLabels();
                    // The last label names the command a reply belongs to, so a reply whose labels
                    // end in "Register" takes the second branch; replies with any other label are
                    // ignored.
                    String label = arrayLabels[arrayLabels.length - 1];
                    if ("GetSecurityCode".equals(label)) {
                        m_dialogWait.dismiss();
                        HashMap<String, String> hashMapTemp = XmlDevice.parseThird(doc);
                        String strErr = XmlDevice.getStrValue(hashMapTemp.get("Err"));
                        // "00" is the only reply code treated as success; any other code is turned
                        // into display text by DeviceUtil.getCmdResultString.
                        if (strErr.equals("00")) {
                            ToastUtil.showTips(R.string.register_get_security_code_success);
                            m_resendHandler = new ResendHandler();
                            m_resendHandler.sendEmptyMessage(0);
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
                        }
                    } else if ("Register".equals(label)) {
                        m_dialogWait.dismiss();
                        HashMap<String, String> hashMapTemp = XmlDevice.parseThird(doc);
                        String strErr = XmlDevice.getStrValue(hashMapTemp.get("Err"));
                        if (strErr.equals("00")) {
                            ToastUtil.showTips(R.string.register_succeed);
                            // Entries have the form account/password/customId, e.g. "user/pw/0";
                            // since they go into a Set, registering the same triple again adds no
                            // duplicate.
                            Set<String> strInfoList = SharedPreferencesUtil.getAccountSetInfo();
                            if (strInfoList == null) {
                                strInfoList = new HashSet<>();
                            }
                            String strNew = m_strAccount + "/" + m_strPsw + "/" + m_s32CustomId;
                            strInfoList.add(strNew);
                            SharedPreferencesUtil.saveAccountSetInfo(strInfoList);
                            SharedPreferencesUtil.saveAccount(m_strAccount);
                            SharedPreferencesUtil.savePassword(m_strPsw);
                            SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);
                            finish();
                        } else {
                            // Clears the code field so that another attempt needs the code entered
                            // again.
                            m_etCode.setText("");
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which the base
            // Handler leaves empty.
            return false;
        }
    });

    private void registerServerInfoBroadcastReceiver() {
        String[] strAction = new String[]{"ACTION_UPDATE_SERVER_INFO"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, strAction, m_broadcastReceiverServerInfo);
    }

    private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_SERVER_INFO".equals(action)) {
                // Defaults to -1 when the extra is missing.
                int type = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                switch (type) {
                    case ConstantDefined.RESULT_TIMEOUT:
                    case ConstantDefined.RESULT_FAIL:
                        // On timeout or failure, unless AppUtil.checkEditAddress() returns true,
                        // the server saved for m_s32CustomId is the fallback: a string such as
                        // "a_8000_b_9000" splits into registration address a, port 8000, push
                        // address b and push port 9000, which are stored before the code request
                        // is sent.
                        if (!AppUtil.checkEditAddress()) {
                            String text = SharedPreferencesUtil.getLoginServer(m_s32CustomId);
                            if (!TextUtils.isEmpty(text)) {
                                String[] serverInfoArr = text.split("_");
                                if (serverInfoArr.length == 4) {
                                    SharedPreferencesUtil.saveRegAddress(serverInfoArr[0]);
                                    SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(serverInfoArr[1]));
                                    SharedPreferencesUtil.savePushIp(serverInfoArr[2]);
                                    SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(serverInfoArr[3]));
                                    regSecurityCode();
                                    // Leaves the switch so the error toast below is reached only
                                    // when no usable four-part fallback exists.
                                    break;
                                }
                            }
                        }
                        m_dialogWait.dismiss();
                        ToastUtil.showTips(R.string.register_custom_id_error);
                        break;
                    case ConstantDefined.RESULT_SUCCESS:
                        regSecurityCode();
                        break;
                }
            }
        }
    };

    private void regServerInfo() {
        // Caches the login custom id so the receiver's fallback lookup and the saved account entry
        // use the same value.
        m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
        AppServerManager.getInstance().regServerInfo(m_s32CustomId);
    }

    /**
     * Reads all three fields afresh and keeps the trimmed values in fields, because the Register
     * reply handler saves them after the request returns.
     */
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
     * 注册获取验证码
     */
    private void regSecurityCode() {
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        m_netOtManage.setNetInfo(structNetInfo);
        // verifyInput later replaces this raw text with the trimmed value before register uses it.
        m_strAccount = m_etAccount.getText().toString();
        HashMap<String, String> param = new HashMap<>();
        param.put("Account", XmlDevice.setStrValue(m_strAccount));
        param.put("Mode", XmlDevice.setS32Value(1));
        param.put("AreaId", XmlDevice.setS32Value(1));
        byte[] cmd = XmlDevice.setSimplePara("Pat", "GetSecurityCode", param, R.array.GetSecurityCode);
        // The reply comes back to m_handler as a CMD_XML message labelled GetSecurityCode.
        m_netOtManage.reqXmlTap(m_handler, cmd, TapDefined.CMD_GET_SECURITY_CODE);
    }

    /**
     * 手机号注册
     */
    private void register() {
        // Sets no endpoint of its own; the only setNetInfo call is in regSecurityCode, so this
        // uses whatever endpoint m_netOtManage received there.
        HashMap<String, String> param = new HashMap<>();
        param.put("Account", XmlDevice.setStrValue(m_strAccount));
        param.put("Psw", XmlDevice.setPwdValue(m_strPsw));
        param.put("Mode", XmlDevice.setS32Value(0));
        param.put("SecurityCode", XmlDevice.setStrValue(m_strCode));
        byte[] cmd = XmlDevice.setSimplePara("Pat", "Register", param, R.array.Register);
        m_netOtManage.reqXmlTap(m_handler, cmd, TapDefined.CMD_REGISTER);
    }

    /**
     * Reschedules itself every second: starting at 120 the label shows 120, 119 and so on down to
     * 0 over 121 ticks, then the next tick resets the count and re-enables the button.
     */
    private class ResendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (m_s32Time >= 0) {
                    String text = getString(R.string.register_timer);
                    m_tvGetCaptcha.setText(String.format(text, m_s32Time));
                    m_tvGetCaptcha.setTextColor(Color.LTGRAY);
                    m_btnGetCaptcha.setEnabled(false);
                    m_s32Time--;
                    // m_resendHandler is this handler, so each tick queues the next one.
                    m_resendHandler.sendEmptyMessageDelayed(0, 1000L);
                } else {
                    m_s32Time = 120;
                    m_tvGetCaptcha.setText(R.string.register_again_get_security_code);
                    m_tvGetCaptcha.setTextColor(Color.BLUE);
                    m_btnGetCaptcha.setEnabled(true);
                }
            }
        }
    }
}
