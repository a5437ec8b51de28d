/*
 * Registers an account by email with a single request: once the address passes a format check,
 * GetSecurityCode is sent with the email and password, optionally after AppServerManager resolves
 * the server and reports back through an ACTION_UPDATE_SERVER_INFO broadcast. m_handler reads the
 * reply's Err code: "00" saves the credentials and shows a dialog that closes the screen on
 * confirm, "34" saves them and closes at once, "32" only shows a tip, and any other code shows its
 * mapped text. The receiver and NetOtManage created in onCreate are released in onDestroy.
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

public class MaRegisterEmailActivity extends Activity {
    private EditText m_etEmail;
    private EditText m_etPassword;
    private LoadingDialog m_dialogWait;

    /**
     * Sends the request and delivers its reply to m_handler; closed in onDestroy.
     */
    private NetOtManage m_netOtManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        Window window = getWindow();
        // On API 23 and above the layout draws under a transparent status bar with dark icons;
        // onResume hides the spacer on older versions.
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
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_ma_register_email);
        // 设置返回按钮
        setBackButton();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.register_register);
        initView();
        m_dialogWait = new LoadingDialog(this);
        m_netOtManage = new NetOtManage();
        registerServerInfoBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        // Below M the full-screen layout is not applied, so the status bar spacer is removed.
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
        m_etEmail = findViewById(R.id.et_email);
        m_etPassword = findViewById(R.id.et_password);
        // Keeps the password field in the email field's font, since password input types can
        // switch to monospace.
        m_etPassword.setTypeface(m_etEmail.getTypeface());
        ButtonUtil.setButtonListener(this, R.id.btn_register, m_onClickListener);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_register:
                    String strEmail = m_etEmail.getText().toString().trim();
                    String strPsw = m_etPassword.getText().toString().trim();
                    if (TextUtils.isEmpty(strEmail) || TextUtils.isEmpty(strPsw)) {
                        ToastUtil.showTips(R.string.register_null_hint);
                    } else {
                        if (checkIsEmail(strEmail)) {
                            // With auto authentication the code request is sent later by the
                            // broadcast receiver once the server is resolved; otherwise it goes
                            // out at once to the stored registration address.
                            if (SharedPreferencesUtil.isAutoAuthentication()) {
                                AppServerManager.getInstance().regServerInfo(SharedPreferencesUtil.getLoginCustomId());
                            } else {
                                regSecurityCode();
                            }
                            // Dismissed by m_handler when the reply arrives or by the receiver's
                            // failure branch.
                            m_dialogWait.show();
                        } else {
                            ToastUtil.showTips(R.string.register_email_format_error);
                        }
                    }
                    break;
            }
        }
    };

    private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_SERVER_INFO".equals(action)) {
                int type = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                switch (type) {
                    case ConstantDefined.RESULT_TIMEOUT:
                    case ConstantDefined.RESULT_FAIL:
                        // Unless AppUtil.checkEditAddress() returns true, the server saved for the
                        // login custom id is used: a string such as "a_8000_b_9000" gives
                        // registration address a, port 8000, push address b and push port 9000.
                        if (!AppUtil.checkEditAddress()) {
                            int s32CustomId = SharedPreferencesUtil.getLoginCustomId();
                            String text = SharedPreferencesUtil.getLoginServer(s32CustomId);
                            if (!TextUtils.isEmpty(text)) {
                                String[] serverInfoArr = text.split("_");
                                if (serverInfoArr.length == 4) {
                                    SharedPreferencesUtil.saveRegAddress(serverInfoArr[0]);
                                    SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(serverInfoArr[1]));
                                    SharedPreferencesUtil.savePushIp(serverInfoArr[2]);
                                    SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(serverInfoArr[3]));
                                    regSecurityCode();
                                    // Exits the switch so the error toast is shown only when no
                                    // four-part fallback is available.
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

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document doc = structDocument.getDocument();
                    String[] arrayLabels = structDocument.getArrayLabels();
                    // The last label names the command of the reply; only GetSecurityCode is
                    // handled, anything else is ignored.
                    String label = arrayLabels[arrayLabels.length - 1];
                    if ("GetSecurityCode".equals(label)) {
                        m_dialogWait.dismiss();
                        HashMap<String, String> hashMapTemp = XmlDevice.parseThird(doc);
                        String strErr = XmlDevice.getStrValue(hashMapTemp.get("Err"));
                        // Both "00" and "34" save the credentials; "00" waits for the user to
                        // confirm the dialog before closing, while "34" closes at once.
                        if (strErr.equals("00")) {
                            registerSuccess();
                            showTipDialog();
                        } else if (strErr.equals("32")) {
                            ToastUtil.showTips(R.string.register_email_verification_finish);
                        } else if (strErr.equals("34")) {
                            registerSuccess();
                            finish();
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
                        }
                    }
                    break;
            }
            return false;
        }
    });

    private void registerServerInfoBroadcastReceiver() {
        String[] strAction = new String[]{"ACTION_UPDATE_SERVER_INFO"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, strAction, m_broadcastReceiverServerInfo);
    }

    /**
     * 校验邮箱格式
     */
    private boolean checkIsEmail(String email) {
        String strOk = "^[a-zA-Z0-9._%+-]+@(?!.*\\.\\..*)[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(strOk, Pattern.CASE_INSENSITIVE);
        Matcher matcherOfEmail = pattern.matcher(email);
        return matcherOfEmail.matches();
    }

    private void regSecurityCode() {
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        m_netOtManage.setNetInfo(structNetInfo);
        HashMap<String, String> param = new HashMap<>();
        // The fields are read again at send time, so what is sent is the text present when the
        // server lookup finishes, not when the button was tapped.
        param.put("Account", XmlDevice.setStrValue(m_etEmail.getText().toString().trim()));
        param.put("Psw", XmlDevice.setPwdValue(m_etPassword.getText().toString().trim()));
        param.put("Mode", XmlDevice.setS32Value(2));
        param.put("AreaId", XmlDevice.setS32Value(1));
        byte[] cmd = XmlDevice.setSimplePara("Pat", "GetSecurityCode", param, R.array.GetSecurityCode);
        m_netOtManage.reqXmlTap(m_handler, cmd, TapDefined.CMD_GET_SECURITY_CODE);
    }

    /**
     * Adds an account/password/customId entry to the saved set, so repeating the same registration
     * leaves a single entry; the login custom id is only read here, never saved.
     */
    private void registerSuccess(){
        ToastUtil.showTips(R.string.register_succeed);
        Set<String> strInfoList = SharedPreferencesUtil.getAccountSetInfo();
        String strAccount = m_etEmail.getText().toString().trim();
        String strPsw = m_etPassword.getText().toString().trim();
        if (strInfoList == null) {
            strInfoList = new HashSet<>();
        }
        String strNew = strAccount + "/" + strPsw + "/" + SharedPreferencesUtil.getLoginCustomId();
        strInfoList.add(strNew);
        SharedPreferencesUtil.saveAccountSetInfo(strInfoList);
        SharedPreferencesUtil.saveAccount(strAccount);
        SharedPreferencesUtil.savePassword(strPsw);
    }

    private void showTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.register_email_verification);
        // Closing the screen is left to this button, so after a "00" reply the activity stays open
        // until the user confirms.
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the wait dialog if it is still up, then releases the receiver and the network
        // manager before the activity is destroyed.
        if(m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        if (null != m_broadcastReceiverServerInfo) {
            unregisterReceiver(m_broadcastReceiverServerInfo);
        }
        m_netOtManage.close();
        super.onDestroy();
    }
}
