/*
 * Runs the sign-in screen: it takes an account and password, optionally resolves the server first,
 * sends a Login task and then walks a chain of follow-up requests before opening the main screen.
 * A login click either asks AppServerManager for server info, whose outcome arrives through the
 * ACTION_UPDATE_SERVER_INFO receiver, or calls regLogin directly; every reply comes back to
 * m_handler, which dispatches on the reply's last label. After Login succeeds, the server list and
 * P2p queries run, then area lists and paged device lists are collected for the main list and, for
 * some user types, a sub list, with m_handlerDevList pacing the pages. A 30-second timer and the
 * loading dialog's cancel listener share one teardown path, and m_bIsLoginSuccess makes the final
 * hand-off happen once. Saved accounts are kept in preferences as account/password/customId
 * strings and offered in an inline drop-down list.
 */
package com.activity.newapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaAccountManagerActivity;
import com.activity.defense.MaForgetEmailActivity;
import com.activity.defense.MaRegisterEmailActivity;
import com.activity.sms.MaIndexActivity;
import com.database.MaDataBase;
import com.def.AppDefined;
import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetProcess;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDbReqDev;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructTask;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppServerManager;
import com.util.AppUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.LongTouchImageView;
import com.view.SlipButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 * Network results reach this activity only while m_handler is registered with NetManage, which
 * onResume does each time the screen comes to the front; the server-info receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
public class MaNewLoginActivity extends Activity {

    private EditText m_etName;
    private EditText m_etPwd;
    private RelativeLayout m_rlName;
    /**
     * Ordered copy of m_setAccountInfos that backs the drop-down; rebuilt on every onResume and
     * reordered by showPopupWindows so the matching entry sits at index 0. Each entry has the form
     * built by saveUserInfo.
     */
    private List<String> m_listAccountInfos;
    private ListView m_lvAccount;
    private AccountsAdapter m_accountsAdapter;
    private LayoutInflater m_inflater;
    /**
     * The set as read from preferences; a deletion edits it and writes the whole set back.
     */
    private Set<String> m_setAccountInfos;
    private LoadingDialog m_loadingDialog;
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;
    /**
     * Main and sub area/device lists filled page by page during one attempt; the login click
     * clears all four so a retry never appends to data from an earlier attempt.
     */
    private List<HashMap<String, Object>> m_listMapMainArea;
    private List<HashMap<String, Object>> m_listMapSubArea;
    private List<HashMap<String, Object>> m_listMapMainDev;
    private List<HashMap<String, Object>> m_listMapSubDev;
    private int m_s32OperatorType;
    private int m_s32UserType;
    private int m_s32UserDbId;
    private String m_strUserAlias;
    private int m_s32AreaId;
    /**
     * Device total from the latest GetDevList reply or database page for whichever list is being
     * filled; compared with that list's size to decide whether another page is needed.
     */
    private int m_s32Total;
    /**
     * True while the main lists are collected; set to false only when the main device list is
     * complete and m_bIsHaveSubList is set. It selects which lists regGetDevList and the reply
     * handlers read and fill.
     */
    private boolean m_bIsMainList;
    /**
     * ReqMark values chosen by setUserType and sent with the area and device list requests for the
     * main and sub lists.
     */
    private int m_s32MarkMain;
    private int m_s32MarkSub;
    private MaDataBase m_dataBase;
    private boolean m_bIsHaveSubList;
    /**
     * Set in gotoMainActivity and never cleared here; it stops a second hand-off and keeps the
     * cancel listener from shutting down the local net after success.
     */
    private boolean m_bIsLoginSuccess;
    private EditText m_etWeChatCode;
    /**
     * Read from preferences on every onResume and replaced by the address dialog's save; it is
     * sent to regServerInfo, used to look up the fallback server and stored as the last part of
     * each saved account entry.
     */
    private int m_s32CustomId;
    private Dialog m_dialogCode;
    private Dialog m_dialogEditIp;
    private int m_s32Version;
    /**
     * Set after a successful Login when the stored server version is at least 1011; selects which
     * tap definition regGetDevList sends.
     */
    private boolean m_bIsCtrlInfo;

    /**
     * Receives the outcome of AppServerManager.regServerInfo started by the login click. It acts
     * only while the loading dialog is showing, so a result arriving after the user cancelled or
     * the timeout fired is ignored.
     */
    private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (m_loadingDialog.isShowing() && "ACTION_UPDATE_SERVER_INFO".equals(intent.getAction())) {
                int s32Error = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                if (s32Error == ConstantDefined.RESULT_TIMEOUT || s32Error == ConstantDefined.RESULT_FAIL) {
                    // Fall back to the stored server of this custom id
                    if (!AppUtil.checkEditAddress()) {
                        // The fallback runs only when AppUtil.checkEditAddress() returns false.
                        // The stored value must split on underscores into exactly four parts, in
                        // order register address, register port, push address, push port; for
                        // example "a_8000_b_9000" saves register port 8000 and push port 9000. Any
                        // other shape falls through to the failure message.
                        String strServer = SharedPreferencesUtil.getLoginServer(m_s32CustomId);
                        if (!TextUtils.isEmpty(strServer)) {
                            String[] arrayServer = strServer.split("_");
                            if (arrayServer.length == 4) {
                                SharedPreferencesUtil.saveRegAddress(arrayServer[0]);
                                SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(arrayServer[1]));
                                SharedPreferencesUtil.savePushIp(arrayServer[2]);
                                SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(arrayServer[3]));
                                // The ports were saved just above, so regLogin reads the fallback
                                // register address and port when it builds the net info.
                                regLogin();
                                // Returning here skips the failure message below, since a login
                                // attempt is now under way.
                                return;
                            }
                        }
                    }
                    // Posted rather than handled inline; m_handler cancels the loading dialog, and
                    // its cancel listener closes the server manager, stops the timer and clears
                    // queued tasks.
                    m_handler.sendEmptyMessage(MsgDefined.CMD_LOGIN_FAIL);
                } else if (s32Error == ConstantDefined.RESULT_SUCCESS) {
                    // The login click stored false for this flag, so encryption is switched on
                    // only when it was set to true after that click.
                    if (SharedPreferencesUtil.isSetEncrypt()) {
                        NetManage.getSingleton().setEncrypt(true);
                    }
                    regLogin();
                }
            }
        }
    };

    /**
     * Builds the screen and wires its listeners. initData must run before the receiver is
     * registered and before any click, because both read m_loadingDialog and the four list fields
     * it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // From Android M on, the window draws its own bar backgrounds so the status bar can be
        // transparent with dark icons (SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23) while the
        // navigation bar is white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int uiVisibility = window.getDecorView().getSystemUiVisibility();
            uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;// 布局延伸到状态栏、导航栏
            uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;// 布局延伸到状态栏、导航栏
            uiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_ma_login_new);

        m_etName = (EditText) findViewById(R.id.et_name);
        m_etPwd = (EditText) findViewById(R.id.et_pwd);
        m_lvAccount = (ListView) findViewById(R.id.ly_account_info);
        // Login, register, forget, account manager and sms all share m_onClickListener, which
        // switches on the clicked view's id.
        ButtonUtil.setButtonListener(this, R.id.btn_login, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_regist, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_forget, m_onClickListener);
        TextView tvManager = (TextView) ViewUtil.setViewListener(this, R.id.tv_account_manager, m_onClickListener);
        m_listAccountInfos = new ArrayList<String>();
        m_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ImageView ivSpinner = (ImageView) findViewById(R.id.iv_spinner);
        m_rlName = (RelativeLayout) findViewById(R.id.rl_name);
        // The account manager link is hidden, though its click listener stays attached.
        tvManager.setVisibility(View.INVISIBLE);
        m_etName.setFocusable(true);
        // The arrow next to the name field rebuilds the account list and then reveals the ListView
        // inline, below the field.
        ivSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindows();
                m_lvAccount.setVisibility(View.VISIBLE);
            }
        });

        LongTouchImageView ltivLogo = (LongTouchImageView) findViewById(R.id.iv_logo);
        // A long touch on the logo is the only way shown here to open the server address dialog.
        ltivLogo.setMyLongTouchListener(new LongTouchImageView.OnMyLongTouchListener() {
            @Override
            public void onMyLongTouch() {
                showEditAddressDialog();
            }
        });

        initData();
        ViewUtil.setViewListener(this, R.id.tv_sms, m_onClickListener).setVisibility(View.VISIBLE);
        registerServerInfoBroadcastReceiver();
        TextView tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserDialog(MaNewLoginActivity.this);

            }
        });
        TextView tvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
        // The privacy policy link is hidden; its listener is still set so showing the view again
        // makes it work.
        tvPrivacyPolicy.setVisibility(View.GONE);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserPolicyDialog(MaNewLoginActivity.this);

            }
        });
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login:
                    // Checked before the dialog is shown, so an offline click only shows a tip and
                    // starts nothing.
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    // Shown before any request so the receiver's isShowing check passes when the
                    // server info result arrives.
                    m_loadingDialog.show();
                    // Each attempt starts on the main list with no sub list; setUserType may set
                    // m_bIsHaveSubList again once Login replies.
                    m_bIsMainList = true;
                    m_bIsHaveSubList = false;
                    SharedPreferencesUtil.saveSetEncrypt(false);
                    m_listMapMainArea.clear();
                    m_listMapMainDev.clear();
                    m_listMapSubArea.clear();
                    m_listMapSubDev.clear();
                    // With auto authentication the server address is resolved first and regLogin
                    // is reached from the receiver; otherwise the stored register address and port
                    // are used as they stand.
                    if (SharedPreferencesUtil.isAutoAuthentication()) {
                        AppServerManager.getInstance().regServerInfo(m_s32CustomId);
                    } else {
                        regLogin();
                    }
                    break;
                case R.id.tv_regist:
                    gotoClass(MaRegisterEmailActivity.class);
                    break;
                case R.id.tv_forget:
                    gotoClass(MaForgetEmailActivity.class);
                    break;
                case R.id.tv_account_manager:
                    gotoClass(MaAccountManagerActivity.class);
                    break;
                case R.id.tv_sms:
                    gotoClass(MaIndexActivity.class);
                    break;
            }
        }
    };

    private void initData() {
        // Creates the containers and the loading dialog; called once from onCreate before anything
        // reads them.
        m_dataBase = new MaDataBase();
        m_listMapMainArea = new ArrayList<HashMap<String, Object>>();
        m_listMapMainDev = new ArrayList<HashMap<String, Object>>();
        m_listMapSubArea = new ArrayList<HashMap<String, Object>>();
        m_listMapSubDev = new ArrayList<HashMap<String, Object>>();
        m_loadingDialog = new LoadingDialog(this);
        m_loadingDialog.setCanceledOnTouchOutside(false);
        // Cancelling this dialog is the single teardown path for an ended attempt: timeout, Login
        // or list errors, the code dialog's cancel button and onDestroy all cancel it.
        m_loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppServerManager.getInstance().close();
                // Stopping the timer keeps a stale CMD_TIME_OUT from arriving after the attempt
                // has ended, and the TaskDispatcher queue is cleared so no further tasks of this
                // attempt go out.
                stopTimeTask();
                TaskDispatcher.getInstance().clear();
                // After gotoMainActivity has set the flag the network layer is left running for
                // the next screen; otherwise the native handle is shut down.
                if (!m_bIsLoginSuccess) {
                    stopLocalNet();
                }
            }
        });
        // Preferences are initialised here, before onResume reads the saved account, password and
        // custom id.
        SharedPreferencesUtil.initAppData();
    }

    private void registerServerInfoBroadcastReceiver() {
        // Listens for ACTION_UPDATE_SERVER_INFO only.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{"ACTION_UPDATE_SERVER_INFO"}, m_broadcastReceiverServerInfo);
    }

    private void showEditAddressDialog() {
        // Lets the user choose between two server setups: auto authentication with a login address
        // plus a custom id, or manual register and push addresses and ports. The dialog opens in
        // the saved mode, enables only that mode's fields, and on save writes only the values of
        // the mode selected at that moment.
        final boolean bIsAutoAuthentication = SharedPreferencesUtil.isAutoAuthentication();
        View view = m_inflater.inflate(R.layout.dialog_edit_address, null);
        final SlipButton sbAuto = (SlipButton) view.findViewById(R.id.sb_auto);
        final LinearLayout llAuthentication = (LinearLayout) view.findViewById(R.id.ll_authentication);
        final LinearLayout llAuthenticationNo = (LinearLayout) view.findViewById(R.id.ll_authentication_no);
        final EditText etIp = (EditText) view.findViewById(R.id.et_ip);
        final EditText etCode = (EditText) view.findViewById(R.id.et_code);
        final EditText etRegisterIp = (EditText) view.findViewById(R.id.et_register_ip);
        final EditText etRegisterPort = (EditText) view.findViewById(R.id.et_register_port);
        final EditText etPushIp = (EditText) view.findViewById(R.id.et_push_ip);
        final EditText etPushPort = (EditText) view.findViewById(R.id.et_push_port);
        etIp.setText(SharedPreferencesUtil.getLoginAddress());
        etCode.setText(String.valueOf(SharedPreferencesUtil.getLoginCustomId()));
        final Button btnInit = (Button) view.findViewById(R.id.btn_init);
        Button btnSave = (Button) view.findViewById(R.id.btn_save);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        // The initial look mirrors what the change listener below applies when the switch is
        // toggled.
        llAuthentication.setBackgroundResource(bIsAutoAuthentication ? R.drawable.bg_theme : R.drawable.bg_gray2);
        sbAuto.setSelect(bIsAutoAuthentication);
        btnInit.setEnabled(bIsAutoAuthentication);
        btnInit.setTextColor(getResources().getColor(bIsAutoAuthentication ? R.color.theme : R.color.popu_hint));
        etIp.setEnabled(bIsAutoAuthentication);
        etCode.setEnabled(bIsAutoAuthentication);
        etRegisterIp.setText(SharedPreferencesUtil.getRegAddress());
        etRegisterPort.setText(String.valueOf(SharedPreferencesUtil.getRegPort()));
        etPushIp.setText(SharedPreferencesUtil.getPushIp());
        etPushPort.setText(String.valueOf(SharedPreferencesUtil.getPushPort()));
        llAuthenticationNo.setBackgroundResource(!bIsAutoAuthentication ? R.drawable.bg_theme : R.drawable.bg_gray2);
        etRegisterIp.setEnabled(!bIsAutoAuthentication);
        etRegisterPort.setEnabled(!bIsAutoAuthentication);
        etPushIp.setEnabled(!bIsAutoAuthentication);
        etPushPort.setEnabled(!bIsAutoAuthentication);
        SlipButton.OnChangedListener listener = new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean bIsAutoAuthentication) {
                llAuthentication.setBackgroundResource(bIsAutoAuthentication ? R.drawable.bg_theme : R.drawable.bg_gray2);
                sbAuto.setSelect(bIsAutoAuthentication);
                btnInit.setEnabled(bIsAutoAuthentication);
                btnInit.setTextColor(getResources().getColor(bIsAutoAuthentication ? R.color.theme : R.color.popu_hint));
                etIp.setEnabled(bIsAutoAuthentication);
                etCode.setEnabled(bIsAutoAuthentication);
                llAuthenticationNo.setBackgroundResource(bIsAutoAuthentication ? R.drawable.bg_gray2 : R.drawable.bg_theme);
                etRegisterIp.setEnabled(!bIsAutoAuthentication);
                etRegisterPort.setEnabled(!bIsAutoAuthentication);
                etPushIp.setEnabled(!bIsAutoAuthentication);
                etPushPort.setEnabled(!bIsAutoAuthentication);
            }
        };
        sbAuto.setOnChangedListener(listener);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch state at save time, not the saved preference, decides which fields
                // are parsed and stored.
                boolean bIsAutoSelect = sbAuto.isSelect();
                int customId = 0;
                int s32RegPort = 0;
                int s32PushPort = 0;
                try {
                    if (bIsAutoSelect) {
                        // Parsing happens before anything is written; if a needed number field is
                        // empty or not an integer, the handler returns with nothing saved and the
                        // dialog left open.
                        customId = Integer.parseInt(etCode.getText().toString().trim());
                    } else {
                        s32RegPort = Integer.parseInt(etRegisterPort.getText().toString().trim());
                        s32PushPort = Integer.parseInt(etPushPort.getText().toString().trim());
                    }
                } catch (NumberFormatException e) {
                    return;
                }
                // The mode is stored, but only the chosen group's fields are written; the other
                // group keeps its earlier saved values.
                SharedPreferencesUtil.saveAutoAuthentication(bIsAutoSelect);
                if (bIsAutoSelect) {
                    SharedPreferencesUtil.saveLoginAddress(etIp.getText().toString().trim());
                    SharedPreferencesUtil.saveLoginCustomId(customId);
                    // Updating the field lets the next login use the new custom id without waiting
                    // for onResume.
                    m_s32CustomId = customId;
                } else {
                    SharedPreferencesUtil.saveRegAddress(etRegisterIp.getText().toString().trim());
                    SharedPreferencesUtil.saveRegPort(s32RegPort);
                    SharedPreferencesUtil.savePushIp(etPushIp.getText().toString().trim());
                    SharedPreferencesUtil.savePushPort(s32PushPort);
                }
                // Cancelling only closes the dialog; nothing here starts a login with the new
                // settings.
                m_dialogEditIp.cancel();
                ToastUtil.showTips(R.string.all_save_success);
            }
        });
        btnInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills in the first entry of AppDefined.LOGIN_ADDRESS and custom id 1; nothing is
                // saved until the save button is pressed.
                etIp.setText(AppDefined.LOGIN_ADDRESS[0]);
                etCode.setText(String.valueOf(1));
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_dialogEditIp.cancel();
            }
        });
        m_dialogEditIp = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogEditIp.setContentView(view);
        m_dialogEditIp.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume()");
        // Re-registered on every resume so replies come back to this activity after another screen
        // has been in front.
        NetManage.getSingleton().registerHandler(m_handler);
        NetManage.getSingleton().registerAreaHandler(m_handler);
        // Rebuilt from the saved set, whose iteration order is not fixed, so the row order can
        // change between resumes.
        m_listAccountInfos.clear();
        m_setAccountInfos = SharedPreferencesUtil.getAccountSetInfo();
        if (m_setAccountInfos == null) {
            m_setAccountInfos = new HashSet<String>();
        }
        m_listAccountInfos.addAll(m_setAccountInfos);
        String strAccount = SharedPreferencesUtil.getAccount();
        // Saved credentials fill the fields only while the name field is blank, so text typed
        // before leaving the screen survives a return.
        if (!TextUtils.isEmpty(strAccount) && TextUtils.isEmpty(m_etName.getText().toString().trim())) {
            String strPwd = SharedPreferencesUtil.getPassword();
            m_etName.setText(strAccount);
            m_etPwd.setText(strPwd);
            m_etPwd.setSelection(strPwd.length());
        }
        // Re-read from preferences on every resume, so a custom id saved while another screen was
        // in front is used by the next login.
        m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the loading dialog runs its cancel listener, so an attempt still in progress
        // is torn down when the activity goes away.
        if (m_loadingDialog.isShowing()) {
            m_loadingDialog.cancel();
        }
        if (m_dialogEditIp != null && m_dialogEditIp.isShowing()) {
            m_dialogEditIp.cancel();
        }
        if (m_dialogCode != null && m_dialogCode.isShowing()) {
            m_dialogCode.cancel();
        }
        // The receiver field is set at declaration, so this always unregisters the receiver
        // registered in onCreate.
        if (m_broadcastReceiverServerInfo != null) {
            unregisterReceiver(m_broadcastReceiverServerInfo);
        }
        super.onDestroy();
    }

    //显示登录账号下拉列表
    private void showPopupWindows() {
        // Builds the account list for the inline ListView. The entry whose account equals the name
        // field is swapped to index 0 so it gets the delete button; for example with entries b and
        // a and name a, index 1 is found and the list becomes a, b. With no match index 0 swaps
        // with itself.
        LinearLayout llAddAccount;
        TextView tvAddAccount;
        View vPopuAccount = m_inflater.inflate(R.layout.layout_popup_account, null);
        if (m_listAccountInfos.size() > 0) {
            m_accountsAdapter = new MaNewLoginActivity.AccountsAdapter();
            int indexId = 0;
            // Only the account part before the first slash is compared, and the last matching
            // entry wins.
            for (int i = 0; i < m_listAccountInfos.size(); i++) {
                String strAct = m_listAccountInfos.get(i).split("/")[0];
                if (strAct.equals(m_etName.getText().toString())) {
                    indexId = i;
                }
            }
            Collections.swap(m_listAccountInfos, 0, indexId);
            // A tap fills name and password from the first two slash-separated parts of that entry
            // and hides the list.
            m_lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    String strAct = m_listAccountInfos.get(position).split("/")[0];

                    String strPwd = m_listAccountInfos.get(position).split("/")[1];

                    m_etName.setText(strAct);
                    m_etPwd.setText(strPwd);
                    m_etPwd.setSelection(strPwd.length());
                    m_lvAccount.setVisibility(View.GONE);
                }
            });
            m_lvAccount.setAdapter(m_accountsAdapter);

        } else {
            // With no saved accounts, the popup layout's add-account row is made visible and
            // linked to the account manager.
            llAddAccount = (LinearLayout) vPopuAccount.findViewById(R.id.ll_add_account);
            llAddAccount.setVisibility(View.VISIBLE);
            tvAddAccount = (TextView) vPopuAccount.findViewById(R.id.tv_add_account);
            tvAddAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoClass(MaAccountManagerActivity.class);
                }
            });
        }
    }

    //显示提示
    private void showTipDialog(final int id) {
        // Asks before deleting the entry at id; the adapter offers deletion only on row 0, so id
        // is 0 when called from there.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.all_tips);
        dialog.setMessage(R.string.account_del_account);
        dialog.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The exact string is removed from the set, then by position from the list, and
                // the smaller set is written back to preferences.
                m_setAccountInfos.remove(m_listAccountInfos.get(id));
                m_listAccountInfos.remove(id);
                m_accountsAdapter.notifyDataSetChanged();
                SharedPreferencesUtil.saveAccountSetInfo(m_setAccountInfos);
                // The new first entry becomes the saved account and fills both fields; with none
                // left, the saved account, password and both fields are cleared.
                if (m_listAccountInfos.size() > 0) {
                    String strAct = m_listAccountInfos.get(0).split("/")[0];
                    String strPwd = m_listAccountInfos.get(0).split("/")[1];
                    SharedPreferencesUtil.saveAccount(strAct);
                    SharedPreferencesUtil.savePassword(strPwd);
                    m_etName.setText(strAct);
                    m_etPwd.setText(strPwd);
                    m_etPwd.setSelection(strPwd.length());
                } else {
                    SharedPreferencesUtil.saveAccount("");
                    SharedPreferencesUtil.savePassword("");
                    m_etName.setText("");
                    m_etPwd.setText("");
                    m_etPwd.setSelection(0);
                }
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(R.string.all_cancel, null);
        dialog.create().show();
    }

    /**
     * Renders m_listAccountInfos; each call inflates a fresh row and does not reuse convertView.
     * Row 0 has the delete button, every other row shows the account_add icon and no delete
     * button.
     */
    class AccountsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return m_listAccountInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listAccountInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vItemAccount = m_inflater.inflate(R.layout.item_account_new, null);
            TextView tvName = (TextView) vItemAccount.findViewById(R.id.tv_account);
            // Only the account part is shown; the password part of the entry is never displayed.
            tvName.setText(m_listAccountInfos.get(position).split("/")[0]);
            ImageButton imageButton = (ImageButton) vItemAccount.findViewById(R.id.ibtn_delete);
            ImageView ivAccountIcon = (ImageView) vItemAccount.findViewById(R.id.iv_account_icon);
            if (position == 0) {
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTipDialog(position);
                    }
                });
            } else {
                ivAccountIcon.setImageResource(R.drawable.account_add);
                imageButton.setVisibility(View.GONE);
            }
            return vItemAccount;
        }
    }

    private void stopLocalNet() {
        // Tears down the native net manager: the Java side is reset first, then the handle is
        // stopped and closed in that order. A handle of 0 means nothing is running and nothing is
        // done.
        long handle = NetManage.getSingleton().getManageEx();
        if (handle != 0) {
            NetManage.getSingleton().resetManage();
            NetCore.NMStopRun(handle);
            NetCore.NMCloseHandle(handle);
        }
    }

    private void showSelectRegisterDialog() {
        // Item 0 opens phone registration (MaNewRegisterActivity), item 1 email registration
        // (MaRegisterEmailActivity).
        String[] strItems = new String[]{getString(R.string.register_select_phone), getString(R.string.register_select_email)};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.register_title);
        alertDialog.setItems(strItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        startActivity(new Intent(MaNewLoginActivity.this, MaNewRegisterActivity.class));
                        break;
                    }
                    case 1: {
                        startActivity(new Intent(MaNewLoginActivity.this, MaRegisterEmailActivity.class));
                        break;
                    }
                }
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }


    private void showSelectForgetDialog() {
        // Item 0 opens MaNewForgetActivity, item 1 MaForgetEmailActivity, matching the phone and
        // email labels.
        String[] strItems = new String[]{getString(R.string.register_select_phone), getString(R.string.register_select_email)};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.login_forget);
        alertDialog.setItems(strItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        startActivity(new Intent(MaNewLoginActivity.this, MaNewForgetActivity.class));
                        break;
                    }
                    case 1: {
                        startActivity(new Intent(MaNewLoginActivity.this, MaForgetEmailActivity.class));
                        break;
                    }
                }
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    //用于跳转页面
    public void gotoClass(Class<?> act) {
        new Intent(this, act);
        // Goes through the overridden startActivity, so every screen opened here slides in; this
        // activity stays open underneath.
        startActivity(new Intent(this, act));
    }

    private void regGetAreaList(int s32Mark) {
        // Queues a GetAreaList request for the typed account with the given ReqMark; m_handler
        // matches the reply by its label and appends its Ln entries to the main or sub area list
        // depending on m_bIsMainList.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Account", XmlDevice.setStrValue(m_etName.getText().toString().trim()));
        map.put("ReqMark", XmlDevice.setS32Value(s32Mark));
        StructTask struct = new StructTask();
        struct.setCmd(0x02);
        struct.setSecondLabel("Pat");
        struct.setThirdLabel("GetAreaList");
        struct.setMapLabel(map);
        struct.setResId(R.array.GetAreaList);
        struct.setTapDef(TapDefined.CMD_GET_AREA_LIST);
        TaskDispatcher.getInstance().addTask(struct);
    }

    /* 列表数据数小于总数就一直调用该函数 */
    private void regGetDevList(int s32Mark) {
        // Requests the next page of devices: OffPos is the number already collected in the list
        // being filled, so with 10 of 25 devices received the next request asks from offset 10.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Account", XmlDevice.setStrValue(m_etName.getText().toString().trim()));
        map.put("ReqMark", XmlDevice.setS32Value(s32Mark));
        List<HashMap<String, Object>> listMapDev = m_bIsMainList ? m_listMapMainDev : m_listMapSubDev;
        map.put("OffPos", XmlDevice.setS32Value(listMapDev.size()));
        StructTask struct = new StructTask();
        struct.setCmd(0x02);
        struct.setSecondLabel("Pat");
        struct.setThirdLabel("GetDevList");
        struct.setMapLabel(map);
        struct.setResId(R.array.GetDevList);
        // Newer servers, detected after Login through m_bIsCtrlInfo, get CMD_GET_DEV_LIST_NEW;
        // others get CMD_GET_DEV_LIST.
        if (m_bIsCtrlInfo) {
            struct.setTapDef(TapDefined.CMD_GET_DEV_LIST_NEW);
        } else {
            struct.setTapDef(TapDefined.CMD_GET_DEV_LIST);
        }
        TaskDispatcher.getInstance().addTask(struct);
    }

    /* 微信二次验证 */
    private void regWeChatSecurityCode(String strCode) {
        // Sends the code the user typed with the account and device UUID, using command 0x03 and
        // no response array; m_handler handles the reply under WeChatSecurityCode.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ReqAccount", XmlDevice.setStrValue(m_etName.getText().toString().trim()));
        map.put("SecurityCode", XmlDevice.setStrValue(strCode));
        map.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask struct = new StructTask();
        struct.setCmd(0x03);
        struct.setSecondLabel("Pat");
        struct.setThirdLabel("WeChatSecurityCode");
        struct.setMapLabel(map);
        struct.setTapDef(TapDefined.CMD_WE_CHAT_SECURITY_CODE);
        TaskDispatcher.getInstance().addTask(struct);
    }

    //查询media Server地址
    private void regP2p() {
        // Asks for the media server address; a successful reply records whether P2p is available
        // and starts the area list chain, so this is the request the login flow waits on.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("GetServerList", XmlDevice.setStrValue("APP"));
        map.put("ReqAccount", XmlDevice.setStrValue(m_etName.getText().toString()));
        StructTask struct = new StructTask();
        struct.setCmd(0x02);
        struct.setSecondLabel("Pat");
        struct.setThirdLabel("P2p");
        struct.setMapLabel(map);
        struct.setResId(R.array.P2p);
        struct.setTapDef(TapDefined.CMD_P2P);
        TaskDispatcher.getInstance().addTask(struct);
    }

    /* 查询第三方API地址 */
    private void regServerList() {
        // Queries the server list with Type 0; the login chain does not wait for this reply, it
        // only stores an address when one arrives.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Type", XmlDevice.setS32Value(0));
        StructTask struct = new StructTask();
        struct.setCmd(0x02);
        struct.setSecondLabel("Pat");
        struct.setThirdLabel("GetServerList");
        struct.setMapLabel(map);
        struct.setResId(R.array.GetServerList);
        struct.setTapDef(TapDefined.CMD_SERVER_LIST);
        TaskDispatcher.getInstance().addTask(struct);
    }

    private void regLogin() {
        // Starts one login attempt: arms the 30-second timeout, points NetManage at the saved
        // register address and port, saves the typed credentials, then queues the Login task whose
        // reply continues in m_handler.
        m_timer = new Timer();
        m_timeoutTask = new TimeoutTask();
        // When the 30000 ms pass, TimeoutTask posts CMD_TIME_OUT; the loading dialog's cancel
        // listener is what stops this timer on every other ending.
        m_timer.schedule(m_timeoutTask, 30000L);
        StructNetInfo struct = new StructNetInfo();
        struct.setDomain(SharedPreferencesUtil.getRegAddress());
        struct.setPort(SharedPreferencesUtil.getRegPort());
        // Net info is set before the task is queued so the Login request goes to the address
        // chosen by the receiver, its fallback or the address dialog.
        NetManage.getSingleton().setNetInfo(struct);
        String strAccount = m_etName.getText().toString().trim();
        String strPwd = m_etPwd.getText().toString().trim();
        // Saved before any reply, so even a failed attempt leaves these as the saved account and
        // password.
        SharedPreferencesUtil.saveAccount(strAccount);
        SharedPreferencesUtil.savePassword(strPwd);
        String strIdentityId = XmlDevice.setStrValue(AppUtil.getDeviceUuid());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Account", XmlDevice.setStrValue(strAccount));
        // The password is encoded with setPwdValue, unlike the other string fields that use
        // setStrValue.
        map.put("Psw", XmlDevice.setPwdValue(strPwd));
        map.put("RegType", XmlDevice.setStrValue("android"));
        map.put("IdentityId", strIdentityId);
        map.put("Pem", XmlDevice.setS32Value(AppUtil.getPushNum()));
        map.put("Uuid", XmlDevice.setStrValue(AppUtil.getPushToken()));
        map.put("PushEn", XmlDevice.setBolValue(SharedPreferencesUtil.isPushSwitch()));
        map.put("LangCode", XmlDevice.setS32Value(AppUtil.getLanguageCode()));
        StructTask task = new StructTask();
        task.setCmd(0x01);
        task.setSecondLabel("Pat");
        task.setThirdLabel("Login");
        task.setMapLabel(map);
        task.setResId(R.array.Login);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Paces device paging: each page received posts message 0 here, and this callback either
     * requests the next page or, once the list is complete, stores it and moves on to the sub
     * lists or the main screen.
     */
    private Handler m_handlerDevList = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (m_bIsMainList) {
                // For example with a Total of 25 and pages of 10: 10 < 25 asks from offset 10, 20
                // < 25 asks from offset 20, and at 25 the list is stored.
                if (m_listMapMainDev.size() < m_s32Total) {
                    regGetDevList(m_s32MarkMain);
                } else {
                    // The finished list goes to the application and the local database before the
                    // next step starts.
                    MaApplication.setMainDevList(m_listMapMainDev);
                    m_dataBase.insertDeviceInfo(m_listMapMainDev);
                    // For user types with a sub list, the area-then-device chain runs again with
                    // m_s32MarkSub and m_bIsMainList false.
                    if (m_bIsHaveSubList) {
                        m_bIsMainList = false;
                        regGetAreaList(m_s32MarkSub);
                    } else {
                        // Without a P2p address, connection mode 5 is saved for every device under
                        // its DevId.
                        if (!SharedPreferencesUtil.isHaveP2p()) {
                            for (int i = 0; i < m_listMapMainDev.size(); i++) {
                                SharedPreferencesUtil.saveConnectionMode((String) m_listMapMainDev.get(i).get("DevId"), 5);
                            }
                        }
                        // The guard keeps a late page from a repeated check opening the main
                        // screen twice.
                        if (!m_bIsLoginSuccess) {
                            gotoMainActivity();
                        }
                    }
                }
            } else {
                // Same paging rule as above, now against the sub device list.
                if (m_listMapSubDev.size() < m_s32Total) {
                    regGetDevList(m_s32MarkSub);
                } else {
                    MaApplication.setSubDevList(m_listMapSubDev);
                    m_dataBase.insertSubDeviceInfo(m_listMapSubDev);
                    if (!SharedPreferencesUtil.isHaveP2p()) {
                        for (int i = 0; i < m_listMapSubDev.size(); i++) {
                            SharedPreferencesUtil.saveConnectionMode((String) m_listMapSubDev.get(i).get("DevId"), 5);
                        }
                    }
                    if (!m_bIsLoginSuccess) {
                        gotoMainActivity();
                    }
                }
            }
            return false;
        }
    });

    /**
     * Receives all network and database results while registered in onResume, plus the timeout and
     * login-fail messages, on the main thread.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MsgDefined.CMD_DB_REQ_DEV_LIST) {
                // Device list read from the local database
                StructDbReqDev dbReq = (StructDbReqDev) msg.obj;
                // A database page is handled like a GetDevList reply: the total is replaced,
                // entries are appended to the list being filled, and paging is handed to
                // m_handlerDevList.
                m_s32Total = dbReq.getTotal();
                List<HashMap<String, Object>> listMapDev = m_bIsMainList ? m_listMapMainDev : m_listMapSubDev;
                listMapDev.addAll(dbReq.getListHm());
                m_handlerDevList.removeMessages(0);
                // removeMessages collapses pending triggers so one check runs per page; a complete
                // list is checked at once, a partial one after 600 ms.
                m_handlerDevList.sendEmptyMessageDelayed(0, listMapDev.size() >= m_s32Total ? 0 : 600);
            } else if (msg.what == MsgDefined.CMD_TIME_OUT) {
                m_loadingDialog.cancel();
                ToastUtil.showTips(R.string.all_network_timeout);
            } else if (msg.what == MsgDefined.CMD_LOGIN_FAIL) {
                m_loadingDialog.cancel();
                ToastUtil.showTips(R.string.login_fail);
            } else if (msg.what == MsgDefined.CMD_XML) {
                // XML reply from the server
                StructDocument struct = (StructDocument) msg.obj;
                Document document = struct.getDocument();
                String[] labels = struct.getArrayLabels();
                // The last label names the request and matches the third label set when the task
                // was queued.
                String xmlThirdLabel = labels[labels.length - 1];
                if ("Login".equals(xmlThirdLabel)) {
                    HashMap<String, String> map = XmlDevice.parseThird(document);
                    String strErr = XmlDevice.getStrValue(map.get("Err"));
                    // Err 00 means success. setUserType must run before saveUserInfo so the saved
                    // marks belong to this user type.
                    if ("00".equals(strErr)) {
                        m_s32UserType = XmlDevice.getS32Value(map.get("UserType"));
                        m_s32UserDbId = XmlDevice.getS32Value(map.get("UserDbId"));
                        m_s32OperatorType = XmlDevice.getS32Value(map.get("OperatorType"));
                        m_strUserAlias = XmlDevice.getStrValue(map.get("UserAlias"));
                        m_s32AreaId = XmlDevice.getS32Value(map.get("AreaId"));
                        m_s32Version = XmlDevice.getS32Value(map.get("Version"));
                        setUserType();
                        saveUserInfo();
                        SharedPreferencesUtil.saveServerVersion(XmlDevice.getS32Value(map.get("Version")));
                        // The version saved just above is read back; at 1011 or higher the newer
                        // device list tap definition is used.
                        m_bIsCtrlInfo = SharedPreferencesUtil.getServerVersion() >= 1011;
                        // Both are queued together; only the P2p reply moves the chain on to the
                        // area lists.
                        regServerList();
                        regP2p();
                    } else if ("98".equals(strErr)) {
                        m_s32UserType = XmlDevice.getS32Value(map.get("UserType"));
                        m_s32UserDbId = XmlDevice.getS32Value(map.get("UserDbId"));
                        m_s32AreaId = XmlDevice.getS32Value(map.get("AreaId"));
                        setUserType();
                        saveUserInfo();
                        showCodeDialog();
                    } else {
                        // Any other code ends the attempt, with the message text chosen by
                        // DeviceUtil.getCmdResultString; cancelling the dialog runs the teardown.
                        m_loadingDialog.cancel();
                        ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
                    }
                } else if ("GetServerList".equals(xmlThirdLabel)) {
                    HashMap<String, Object> map = XmlDevice.parseLnListNoType(document, labels);
                    String strErr = (String) map.get("Err");
                    if ("00".equals(strErr)) {
                        List<HashMap<String, String>> listMap = (List<HashMap<String, String>>) map.get("Ln");
                        if (listMap.size() > 0) {
                            for (int i = 0; i < listMap.size(); i++) {
                                // The first entry with Type 0 is saved and the handler returns at
                                // once; later entries are not examined.
                                if (listMap.get(i).get("Type").equals("0")) {
                                    SharedPreferencesUtil.saveThirdIp(listMap.get(i).get("Ip"));
                                    SharedPreferencesUtil.saveThirdPort(Integer.parseInt(listMap.get(i).get("Port")));
                                    return false;
                                }
                            }
                        }
                    }
                } else if ("P2p".equals(xmlThirdLabel)) {
                    HashMap<String, String> map = XmlDevice.parseThird(document);
                    String strErr = XmlDevice.getStrValue(map.get("Err"));
                    if ("00".equals(strErr)) {
                        String strP2pAddress = XmlDevice.getStrValue(map.get("Addr"));
                        if (!TextUtils.isEmpty(strP2pAddress)) {
                            // A non-empty Addr records P2p as available with its address and flag;
                            // an empty one records it unavailable, which later makes
                            // m_handlerDevList save connection mode 5 for every device.
                            SharedPreferencesUtil.saveHaveP2p(true);
                            SharedPreferencesUtil.saveP2pAddress(strP2pAddress);
                            SharedPreferencesUtil.saveP2pFlag(XmlDevice.getStrValue(map.get("Flag")));
                        } else {
                            SharedPreferencesUtil.saveHaveP2p(false);
                        }
                        // The area list chain always starts with the main list, using the mark set
                        // by setUserType.
                        regGetAreaList(m_s32MarkMain);
                    } else {
                        m_loadingDialog.cancel();
                        ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
                    }
                } else if ("GetAreaList".equals(xmlThirdLabel)) {
                    // Area and device replies arrive already parsed in getHmData, unlike Login and
                    // P2p, which are parsed from the document here.
                    HashMap<String, Object> map = struct.getHmData();
                    String strErr = (String) map.get("Err");
                    if ("00".equals(strErr)) {
                        int total = XmlDevice.changeStrToS32((String) map.get("Total"));
                        List<HashMap<String, Object>> listAreas = (List<HashMap<String, Object>>) map.get("Ln");
                        if (m_bIsMainList) {
                            m_listMapMainArea.addAll(listAreas);
                            // The device list is requested only when the collected count equals
                            // Total exactly; for example a Total of 12 with 12 entries received
                            // moves on, while a shorter count sends nothing further from here.
                            if (m_listMapMainArea.size() == total) {
                                MaApplication.setMainAreaList(m_listMapMainArea);
                                m_dataBase.insertAreaInfo(m_listMapMainArea);
                                regGetDevList(m_s32MarkMain);
                            }
                        } else {
                            m_listMapSubArea.addAll(listAreas);
                            if (m_listMapSubArea.size() == total) {
                                MaApplication.setSubAreaList(m_listMapSubArea);
                                m_dataBase.insertSubAreaInfo(m_listMapSubArea);
                                regGetDevList(m_s32MarkSub);
                            }
                        }
                    } else {
                        m_loadingDialog.cancel();
                        ToastUtil.showTips(R.string.login_fail);
                    }
                } else if ("GetDevList".equals(xmlThirdLabel)) {
                    HashMap<String, Object> map = struct.getHmData();
                    String strErr = (String) map.get("Err");
                    if ("00".equals(strErr)) {
                        // Total is replaced on every page, so the comparison in m_handlerDevList
                        // uses the latest value the server reported.
                        m_s32Total = XmlDevice.changeStrToS32((String) map.get("Total"));
                        List<HashMap<String, Object>> listDevices = (List<HashMap<String, Object>>) map.get("Ln");
                        List<HashMap<String, Object>> listMapDev = m_bIsMainList ? m_listMapMainDev : m_listMapSubDev;
                        listMapDev.addAll(listDevices);
                        m_handlerDevList.removeMessages(0);
                        m_handlerDevList.sendEmptyMessageDelayed(0, listMapDev.size() >= m_s32Total ? 0 : 600);
                    } else {
                        m_loadingDialog.cancel();
                        ToastUtil.showTips(R.string.login_fail);
                    }
                } else if ("WeChatSecurityCode".equals(xmlThirdLabel)) {
                    // On success the code dialog closes and the chain continues at regP2p;
                    // regServerList is not sent again on this path.
                    if (XmlDevice.parseReqIsSuccess(document, labels)) {
                        if (m_dialogCode != null) {
                            m_dialogCode.cancel();
                        }
                        regP2p();
                    } else {
                        // On a rejected code the dialog hidden by its sure button is shown again
                        // with its earlier text, while the loading dialog and timer keep running.
                        m_dialogCode.show();
                        ToastUtil.showTips(R.string.register_security_code_error);
                    }
                }
            }
            return false;
        }
    });

    //连接超时
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts CMD_TIME_OUT; m_handler then
            // cancels the loading dialog on the main thread.
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    private void showCodeDialog() {
        // Builds a new code dialog on each call. It cannot be dismissed by back or by touching
        // outside, so one of its two buttons must end it.
        View view = m_inflater.inflate(R.layout.dialog_code, null);
        m_etWeChatCode = (EditText) view.findViewById(R.id.et_code);
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCode = m_etWeChatCode.getText().toString();
                regWeChatSecurityCode(strCode);
                // Sure only hides the dialog so it can be shown again on a rejected code; the
                // loading dialog and timeout keep running until the reply.
                m_dialogCode.cancel();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialogCode.cancel();
                // Cancel hides both dialogs, and cancelling the loading dialog tears the attempt
                // down through its cancel listener.
                m_loadingDialog.cancel();
            }
        });
        m_dialogCode = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogCode.setContentView(view);
        m_dialogCode.setCanceledOnTouchOutside(false);
        m_dialogCode.setCancelable(false);
        m_dialogCode.show();
    }

    private void gotoMainActivity() {
        // Set first so later list completions and the loading dialog's cancel listener skip the
        // hand-off and the local net shutdown.
        m_bIsLoginSuccess = true;
        // SDK init, saving the user, push setup, the area id and P2P init all happen before the
        // next screen opens, so it starts with them in place.
        NetCore.NCSdkInit();//初始化
        saveUserInfo();
        PushUtil.reqPushEnable(true);
        SharedPreferencesUtil.saveAreaId(m_s32AreaId);
        MaApplication.setIsUpdateAreaDevList(false);
        PushUtil.setupPushService();
        NetProcess.initP2P();
        // Normal users go to StNewMainActivity unless MaApplication.getAccount() equals
        // "20172017", which sends them to MaNewMainActivity like every other user type.
        if (m_s32UserType == TapDefined.USER_NORMAL) {
            if (MaApplication.getAccount().equals("20172017")) {
                gotoClass(MaNewMainActivity.class);
            } else {
                gotoClass(StNewMainActivity.class);
            }
        } else {
            gotoClass(MaNewMainActivity.class);
        }
        // finish leads to onDestroy, which cancels the loading dialog; the cancel listener sees
        // the flag set and keeps the local net running.
        finish();
    }

    private void setUserType() {
        // Maps the Login user type to the ReqMark used for the main list, and for area and steward
        // users also a sub mark and the sub-list flag. Other types leave m_s32MarkSub and
        // m_bIsHaveSubList as they were, and an unknown type gets the same main mark as
        // USER_NORMAL.
        switch (m_s32UserType) {
            case TapDefined.USER_SUPPER: {
                m_s32MarkMain = 2;
                break;
            }
            case TapDefined.USER_AREA: {
                m_s32MarkMain = 0;
                m_s32MarkSub = 3;
                m_bIsHaveSubList = true;
                break;
            }
            case TapDefined.USER_OPERAT: {
                m_s32MarkMain = 2;
                break;
            }
            case TapDefined.USER_ALARM: {
                m_s32MarkMain = 0;
                break;
            }
            case TapDefined.USER_TERMINAL: {
                m_s32MarkMain = 2;
                break;
            }
            case TapDefined.USER_DEVICE: {
                m_s32MarkMain = 0;
                break;
            }
            case TapDefined.USER_TESTER: {
                m_s32MarkMain = 0;
                break;
            }
            case TapDefined.USER_STEWARD: {
                m_s32MarkMain = 0;
                m_s32MarkSub = 4;
                m_bIsHaveSubList = true;
                break;
            }
            case TapDefined.USER_NORMAL: {
                m_s32MarkMain = 1;
                break;
            }
            default: {
                m_s32MarkMain = 1;
                break;
            }
        }
    }

    private void saveUserInfo() {
        // Persists the typed credentials and the user fields read from Login. It runs on the Login
        // reply and again in gotoMainActivity, so the stored values are those of the finished
        // login.
        String strAccount = m_etName.getText().toString().trim();
        String strPassWord = m_etPwd.getText().toString().trim();
        // For name a, password b and custom id 1 the entry is "a/b/1". Because it goes into a set,
        // logging in again adds nothing, but a changed password or custom id adds a second entry
        // for the same account.
        String strAccountId = strAccount + "/" + strPassWord + "/" + m_s32CustomId;
        Set<String> setAccountInfos = SharedPreferencesUtil.getAccountSetInfo();
        // A missing saved set is replaced by an empty one, so the first login creates it.
        if (setAccountInfos == null) {
            setAccountInfos = new HashSet<String>();
        }
        setAccountInfos.add(strAccountId);
        SharedPreferencesUtil.saveAccountSetInfo(setAccountInfos);
        SharedPreferencesUtil.saveAccount(strAccount);
        SharedPreferencesUtil.savePassword(strPassWord);
        SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);
        SharedPreferencesUtil.saveUserType(m_s32UserType);
        SharedPreferencesUtil.saveOperatorType(m_s32OperatorType);
        SharedPreferencesUtil.saveMarkMain(m_s32MarkMain);
        SharedPreferencesUtil.saveMarkSub(m_s32MarkSub);
        SharedPreferencesUtil.saveUserDbId(m_s32UserDbId);
        SharedPreferencesUtil.saveUserAlias(m_strUserAlias);
        // The version is stored both in preferences and in MaApplication so either can be read
        // later.
        SharedPreferencesUtil.saveServerVersion(m_s32Version);
        MaApplication.setServerVersion(m_s32Version);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, shuts down NetProcess and NetManage and
        // finishes; repeated back events and all other keys return false without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            NetProcess.destroy();
            NetManage.getSingleton().close();
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from this activity, including gotoClass and the selection dialogs, uses the
        // slide-in and slide-out animation.
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void stopTimeTask() {
        // Cancels the task, then the timer, and clears both fields, so a second call finds nothing
        // and does nothing.
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    private void showUserDialog(Context context) {
        // Shows the agreement text read from the asset file yhxy.txt. Refuse stores true for
        // FirstStartApp and closes this screen; agree stores false and only dismisses the dialog.
        String strFileName = "yhxy.txt";
        String message = initAssets(context, strFileName);
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.account_user_agreement))
                .setNegativeButton(getString(R.string.refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferencesUtil.saveFirstStartApp(true);
                        finish();
                    }
                })
                .setMessage(message)
                .setPositiveButton(getString(R.string.agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SharedPreferencesUtil.saveFirstStartApp(false);
                    }
                }).create().show();
    }

    private void showUserPolicyDialog(Context context) {
        // Same flow as the agreement dialog, with the asset file yszc.txt and the privacy policy
        // title.
        String strFileName = "yszc.txt";
        String message = initAssets(context, strFileName);
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.account_privacy_policy))
                .setNegativeButton(getString(R.string.refuse), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferencesUtil.saveFirstStartApp(true);
                        finish();
                    }
                })
                .setMessage(message)
                .setPositiveButton(getString(R.string.agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SharedPreferencesUtil.saveFirstStartApp(false);
                    }
                }).create().show();
    }

    private String initAssets(Context context, String strFileName) {
        // Returns null when the asset cannot be opened, so the dialog is built with a null
        // message.
        String message = null;
        try {
            InputStream stream = context.getAssets().open(strFileName);
            message = getString(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return message;
    }

    private String getString(InputStream inputStream) {
        // Reads the stream as UTF-8 line by line and appends \n after each line, so CRLF endings
        // become \n and the text ends with a newline; lines "a" and "b" give "a\nb\n". A read
        // error returns whatever was gathered before it.
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
