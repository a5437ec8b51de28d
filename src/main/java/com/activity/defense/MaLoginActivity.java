/*
 * Runs the sign-in screen and the chain of server requests that follows a login. A login click can
 * first refresh server addresses through a broadcast, then sends a Login task through
 * TaskDispatcher. Replies come back on m_handler, which queues the next step: server list and P2P,
 * then area and device lists in pages for the main set and, for some user types, a sub set. The
 * finished lists go to MaApplication and MaDataBase before the matching main screen opens. A
 * 30-second timer, the cancel listener of the loading dialog and shared preferences bind these
 * steps together.
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.newapp.MaNewForgetActivity;
import com.activity.newapp.MaNewMainActivity;
import com.activity.newapp.MaNewRegisterActivity;
import com.activity.newapp.StNewMainActivity;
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
import com.util.PermissionUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.LongTouchImageView;
import com.view.SlipButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 * All replies reach this activity through m_handler and m_handlerDevList, which are created on the
 * main thread. The timer task only posts a message, so the fields below are read and changed in
 * main-thread callbacks.
 */
public class MaLoginActivity extends Activity {

    private EditText m_etName;
    private EditText m_etPwd;
    private EditText m_etWeChatCode;

    /**
     * The loading dialog also marks an attempt in progress. The server-info receiver ignores
     * updates while it is hidden, and every failure path calls cancel() on it, which runs the
     * teardown listener set up in initData.
     */
    private LoadingDialog m_loadingDialog;

    /**
     * Each entry has the form "account/password/customId", as built in saveUserInfo. The set is
     * the stored form, and the list copies it so the adapter can address entries by position.
     */
    private Set<String> m_setAccountInfos;
    private List<String> m_listAccountInfos;

    /**
     * This is reloaded from preferences in onResume and replaced by the address dialog's Save. It
     * selects the cached fallback server string and is stored with each saved account.
     */
    private int m_s32CustomId;
    private int m_s32AreaId;
    /**
     * Holds the Total from the latest device-list page, for whichever pass (main or sub) is
     * active. m_handlerDevList compares the gathered count against it.
     */
    private int m_s32Total;
    private int m_s32Version;

    private int m_s32UserType;                                                                      //用户身份
    private int m_s32UserDbId;                                                                      //用户数据ID
    private String m_strUserAlias;                                                                  //用户别名

    /**
     * The marks are sent as ReqMark in the area and device list requests. setUserType picks them
     * from the user type in the Login reply.
     */
    private int m_s32MarkMain;                                                                      //主设备标记
    private int m_s32MarkSub;                                                                       //副设备标记
    private int m_s32OperatorType;                                                                  //运营商类型
    /**
     * Decides whether replies append to the main or the sub lists. It is reset to true on each
     * login click and flipped once the main devices are complete.
     */
    private boolean m_bIsMainList;                                                                  //true:主设备，false:副设备
    /**
     * Set only by setUserType, for user types that have a sub list. It is reset to false on each
     * login click.
     */
    private boolean m_bIsHaveSubList;                                                               //是否存在副设备

    private Dialog m_dialogCode;
    private RelativeLayout m_rlName;
    private LayoutInflater m_inflater;
    PopupWindow m_popupAccount;
    private AccountsAdapter m_accountsAdapter;

    /**
     * These collect pages across replies. They are cleared on every login click, because
     * completion is judged by comparing their sizes with the server's Total.
     */
    private List<HashMap<String, Object>> m_listMapMainArea;
    private List<HashMap<String, Object>> m_listMapMainDev;
    private List<HashMap<String, Object>> m_listMapSubArea;
    private List<HashMap<String, Object>> m_listMapSubDev;

    private MaDataBase m_dataBase;

    private Timer m_timer;
    private TimeoutTask m_timeoutTask;
    /**
     * Becomes true in gotoMainActivity. After that, the cancel listener leaves the local net
     * running, and a finished list pass sends a broadcast instead of navigating.
     */
    private boolean m_bIsLoginSuccess;
    private Dialog m_dialogEditIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        Window window = getWindow();
        // Pan mode moves the window to keep the focused field visible without resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The light status bar flag and the bar colour setters used below need API 23 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The existing flags are ORed in so earlier visibility bits stay set. The layout flags
            // draw content behind the now transparent status bar, and LIGHT_STATUS_BAR asks for
            // dark status icons.
            int flags = window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_ma_login);
        m_etName = findViewById(R.id.et_name);
        m_etPwd = findViewById(R.id.et_pwd);
        // One listener serves all these views and picks its action by view id.
        ButtonUtil.setButtonListener(this, R.id.btn_login, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_regist, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_forget, m_onClickListener);
        TextView mTextView = (TextView) ViewUtil.setViewListener(this, R.id.tv_account_manager, m_onClickListener);
        m_listAccountInfos = new ArrayList<>();
        m_inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ImageView mImageView = findViewById(R.id.iv_spinner);
        m_rlName = findViewById(R.id.rl_name);
        // The account-manager text keeps its click listener but is hidden, so it cannot be tapped.
        mTextView.setVisibility(View.INVISIBLE);
        m_etName.setFocusable(true);
        // The arrow next to the name field opens the drop-down of saved accounts.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        LongTouchImageView longTouchImageView = findViewById(R.id.iv_logo);
        // A long press on the logo is the only way into the server address editor.
        longTouchImageView.setMyLongTouchListener(new LongTouchImageView.OnMyLongTouchListener() {
            @Override
            public void onMyLongTouch() {
                showEditAddressDialog();
            }
        });
        // initData creates the loading dialog and the page lists, which the click handler and the
        // broadcast receiver use later.
        initData();
        ViewUtil.setViewListener(this, R.id.tv_sms, m_onClickListener).setVisibility(View.VISIBLE);
        registerServerInfoBroadcastReceiver();
        // The agreement link is wired to show the user dialog but starts hidden.
        TextView tv = findViewById(R.id.tv_agreement);
        tv.setVisibility(View.GONE);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.showUserDialog(MaLoginActivity.this);
            }
        });
    }

    private void initData() {
        m_dataBase = new MaDataBase();
        m_listMapMainArea = new ArrayList<>();
        m_listMapMainDev = new ArrayList<>();
        m_listMapSubArea = new ArrayList<>();
        m_listMapSubDev = new ArrayList<>();
        m_loadingDialog = new LoadingDialog(this);
        m_loadingDialog.setCanceledOnTouchOutside(false);
        // This listener runs for every cancel() on the failure paths as well as for the back key.
        // It closes the server manager, stops the login timer and drops queued tasks. The native
        // net is stopped only when the login has not yet reached gotoMainActivity.
        m_loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AppServerManager.getInstance().close();
                stopTimeTask();
                TaskDispatcher.getInstance().clear();
                if (!m_bIsLoginSuccess) {
                    stopLocalNet();
                }
            }
        });
        SharedPreferencesUtil.initAppData();
    }

    /**
     * 注册服务器信息广播接收器
     */
    private void registerServerInfoBroadcastReceiver() {
        // The receiver registered here is unregistered in onDestroy.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{"ACTION_UPDATE_SERVER_INFO"}, m_broadcastReceiverServerInfo);
    }

    private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Server-info results that arrive while no login is running are dropped.
            if (!m_loadingDialog.isShowing()) {
                return;
            }
            String strAction = intent.getAction();
            if ("ACTION_UPDATE_SERVER_INFO".equals(strAction)) {
                // A missing extra gives -1, which matches none of the branches, so the broadcast
                // is ignored.
                int s32Result = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                if (s32Result == ConstantDefined.RESULT_SUCCESS) {
                    // The login click cleared the encrypt flag. The refreshed server info may have
                    // set it again, and NetManage encryption is switched on only in that case.
                    if (SharedPreferencesUtil.isSetEncrypt()) {
                        NetManage.getSingleton().setEncrypt(true);
                    }
                    regLogin();
                } else if (s32Result == ConstantDefined.RESULT_TIMEOUT || s32Result == ConstantDefined.RESULT_FAIL) {
                    // When AppUtil.checkEditAddress() is true, the attempt fails at once and no
                    // cached address is tried.
                    if (AppUtil.checkEditAddress()) {
                        m_handler.sendEmptyMessage(MsgDefined.CMD_LOGIN_FAIL);
                    } else {
                        // The cached string for the current custom id must split on "_" into
                        // exactly four parts. For example, "h1_8000_h2_8001" saves h1 and 8000 as
                        // the register address and port, and h2 and 8001 as the push address and
                        // port, then logs in again.
                        String strResult = SharedPreferencesUtil.getLoginServer(m_s32CustomId);
                        if (!TextUtils.isEmpty(strResult)) {
                            String[] arrayServer = strResult.split("_");
                            if (arrayServer.length == 4) {
                                SharedPreferencesUtil.saveRegAddress(arrayServer[0]);
                                SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(arrayServer[1]));
                                SharedPreferencesUtil.savePushIp(arrayServer[2]);
                                SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(arrayServer[3]));
                                regLogin();
                                return;
                            }
                        }
                        // An empty cached string, or one with a different number of parts, ends
                        // the attempt as a login failure.
                        m_handler.sendEmptyMessage(MsgDefined.CMD_LOGIN_FAIL);
                    }
                }
            }
        }
    };

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login:
                    // Connectivity is checked before the loading dialog appears, so an offline tap
                    // only shows a toast.
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    m_loadingDialog.show();
                    m_bIsMainList = true;
                    m_bIsHaveSubList = false;
                    SharedPreferencesUtil.saveSetEncrypt(false);
                    // Entries left over from an earlier attempt would throw off the
                    // size-versus-Total checks, so all four lists start empty.
                    m_listMapMainArea.clear();
                    m_listMapMainDev.clear();
                    m_listMapSubArea.clear();
                    m_listMapSubDev.clear();
                    // With auto authentication, server info is refreshed first and regLogin is
                    // called later by the broadcast receiver. Otherwise the stored register
                    // address is used right away.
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

    /**
     * 获取区域列表
     */
    private void regGetAreaList(int s32ReqMark) {
        // The reply is handled in the GetAreaList branch of m_handler. ReqMark comes from
        // m_s32MarkMain or m_s32MarkSub.
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Account", XmlDevice.setStrValue(m_etName.getText().toString().trim()));
        mapLabel.put("ReqMark", XmlDevice.setS32Value(s32ReqMark));
        StructTask taskInfo = new StructTask();
        taskInfo.setCmd(2);
        taskInfo.setSecondLabel("Pat");
        taskInfo.setThirdLabel("GetAreaList");
        taskInfo.setMapLabel(mapLabel);
        taskInfo.setResId(R.array.GetAreaList);
        taskInfo.setTapDef(TapDefined.CMD_GET_AREA_LIST);
        TaskDispatcher.getInstance().addTask(taskInfo);
    }

    /**
     * 获取设备列表
     */
    private void regGetDevList(int s32ReqMark) {
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Account", XmlDevice.setStrValue(m_etName.getText().toString().trim()));
        mapLabel.put("ReqMark", XmlDevice.setS32Value(s32ReqMark));
        mapLabel.put("ReqType", XmlDevice.setS32Value(1));
        // The offset is the number of devices already gathered for the active pass, so each call
        // asks for the next page. For example, with 50 main devices received, OffPos is 50.
        mapLabel.put("OffPos", XmlDevice.setS32Value(m_bIsMainList ? m_listMapMainDev.size() : m_listMapSubDev.size()));
        StructTask taskInfo = new StructTask();
        taskInfo.setCmd(2);
        taskInfo.setSecondLabel("Pat");
        taskInfo.setThirdLabel("GetDevList");
        taskInfo.setMapLabel(mapLabel);
        taskInfo.setResId(R.array.GetDevList);
        taskInfo.setTapDef(TapDefined.CMD_GET_DEV_LIST);
        TaskDispatcher.getInstance().addTask(taskInfo);
    }

    /**
     * 提交微信验证码
     */
    private void regWeChatSecurityCode(String strCode) {
        // The reply is checked with parseReqIsSuccess in the WeChatSecurityCode branch. On success
        // the chain resumes at regP2p.
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_etName.getText().toString().trim()));
        mapLabel.put("SecurityCode", XmlDevice.setStrValue(strCode));
        mapLabel.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask taskInfo = new StructTask();
        taskInfo.setCmd(3);
        taskInfo.setSecondLabel("Pat");
        taskInfo.setThirdLabel("WeChatSecurityCode");
        taskInfo.setMapLabel(mapLabel);
        taskInfo.setTapDef(TapDefined.CMD_WE_CHAT_SECURITY_CODE);
        TaskDispatcher.getInstance().addTask(taskInfo);
    }

    /**
     * 获取P2P
     */
    private void regP2p() {
        // The reply is handled in the P2p branch, which stores the P2P address and then starts the
        // main area list.
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("GetServerList", XmlDevice.setStrValue("APP"));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_etName.getText().toString()));
        StructTask taskInfo = new StructTask();
        taskInfo.setCmd(2);
        taskInfo.setSecondLabel("Pat");
        taskInfo.setThirdLabel("P2p");
        taskInfo.setMapLabel(mapLabel);
        taskInfo.setResId(R.array.P2p);
        taskInfo.setTapDef(TapDefined.CMD_P2P);
        TaskDispatcher.getInstance().addTask(taskInfo);
    }

    /**
     * 获取服务器列表
     */
    private void regServerList() {
        // The reply saves the address and port of the first entry whose Type is "0". A failed
        // server-list reply does not stop the login chain.
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Type", XmlDevice.setS32Value(0));
        StructTask taskInfo = new StructTask();
        taskInfo.setCmd(2);
        taskInfo.setSecondLabel("Pat");
        taskInfo.setThirdLabel("GetServerList");
        taskInfo.setMapLabel(mapLabel);
        taskInfo.setResId(R.array.GetServerList);
        taskInfo.setTapDef(TapDefined.CMD_SERVER_LIST);
        TaskDispatcher.getInstance().addTask(taskInfo);
    }

    /**
     * 注册登陆
     */
    private void regLogin() {
        // Each call makes a new timer. Only the Login reply stops it, so the 30 s limit covers the
        // wait for Login and not the list fetching that follows. If no reply comes, TimeoutTask
        // posts CMD_TIME_OUT.
        m_timer = new Timer();
        m_timeoutTask = new TimeoutTask();
        m_timer.schedule(m_timeoutTask, 30000L);
        // The register address and port come from preferences. They may have been set just before
        // by the receiver, by the cached fallback or by the address dialog.
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        NetManage.getSingleton().setNetInfo(netInfo);
        String strAccount = m_etName.getText().toString().trim();
        String strPassword = m_etPwd.getText().toString().trim();
        // The account and password are saved before the reply arrives, so they are stored even if
        // this login fails.
        SharedPreferencesUtil.saveAccount(strAccount);
        SharedPreferencesUtil.savePassword(strPassword);
        String strUUID = XmlDevice.setStrValue(AppUtil.getDeviceUuid());
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Account", XmlDevice.setStrValue(strAccount));
        // The password goes through setPwdValue rather than setStrValue, unlike the other string
        // labels.
        mapLabel.put("Psw", XmlDevice.setPwdValue(strPassword));
        mapLabel.put("RegType", XmlDevice.setStrValue("android"));
        mapLabel.put("IdentityId", strUUID);
        mapLabel.put("Pem", XmlDevice.setS32Value(AppUtil.getPushNum()));
        mapLabel.put("Uuid", XmlDevice.setStrValue(AppUtil.getPushToken()));
        mapLabel.put("PushEn", XmlDevice.setBolValue(SharedPreferencesUtil.isPushSwitch()));
        mapLabel.put("LangCode", XmlDevice.setS32Value(AppUtil.getLanguageCode()));
        StructTask taskInfo = new StructTask();
        taskInfo.setCmd(1);
        taskInfo.setSecondLabel("Pat");
        taskInfo.setThirdLabel("Login");
        taskInfo.setMapLabel(mapLabel);
        taskInfo.setResId(R.array.Login);
        TaskDispatcher.getInstance().addTask(taskInfo);
    }

    /**
     * 注册回调
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // CMD_XML messages carry a StructDocument. The last entry of its label array names the
            // request, and that name picks the branch below.
            if (msg.what == MsgDefined.CMD_XML) {
                StructDocument stDoc = (StructDocument) msg.obj;
                Document doc = stDoc.getDocument();
                String[] arrays = stDoc.getArrayLabels();
                String strXmlKey = arrays[arrays.length - 1];
                if ("Login".equals(strXmlKey)) {
                    // The timer stops first, so a late timeout cannot cancel a chain that has
                    // already moved on.
                    stopTimeTask();
                    HashMap<String, String> mapXmlData = XmlDevice.parseThird(doc);
                    String strErr = XmlDevice.getStrValue(mapXmlData.get("Err"));
                    // On "00" the user fields and marks are stored, and the server-list and P2P
                    // requests are queued. The P2P reply carries the chain forward.
                    if ("00".equals(strErr)) {
                        m_s32UserType = XmlDevice.getS32Value(mapXmlData.get("UserType"));
                        m_s32UserDbId = XmlDevice.getS32Value(mapXmlData.get("UserDbId"));
                        m_s32OperatorType = XmlDevice.getS32Value(mapXmlData.get("OperatorType"));
                        m_strUserAlias = XmlDevice.getStrValue(mapXmlData.get("UserAlias"));
                        m_s32AreaId = XmlDevice.getS32Value(mapXmlData.get("AreaId"));
                        m_s32Version = XmlDevice.getS32Value(mapXmlData.get("Version"));
                        setUserType();
                        saveUserInfo();
                        SharedPreferencesUtil.saveServerVersion(XmlDevice.getS32Value(mapXmlData.get("Version")));
                        regServerList();
                        regP2p();
                    } else if ("98".equals(strErr)) {
                        m_s32UserType = XmlDevice.getS32Value(mapXmlData.get("UserType"));
                        m_s32UserDbId = XmlDevice.getS32Value(mapXmlData.get("UserDbId"));
                        m_s32AreaId = XmlDevice.getS32Value(mapXmlData.get("AreaId"));
                        setUserType();
                        saveUserInfo();
                        showCodeDialog();
                    } else {
                        // Cancelling runs the teardown listener. The toast text comes from
                        // DeviceUtil for this error code.
                        m_loadingDialog.cancel();
                        ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
                    }
                } else if ("GetServerList".equals(strXmlKey)) {
                    // This reply is parsed from the raw document with parseLnListNoType. The area
                    // and device replies instead come already parsed through getHmData.
                    HashMap<String, Object> mapXmlData = XmlDevice.parseLnListNoType(doc, arrays);
                    if ("00".equals(mapXmlData.get("Err"))) {
                        List<HashMap<String, String>> lists = (List<HashMap<String, String>>) mapXmlData.get("Ln");
                        if (lists.size() > 0) {
                            for (int index = 0; index < lists.size(); index++) {
                                if ((lists.get(index).get("Type")).equals("0")) {
                                    SharedPreferencesUtil.saveThirdIp(lists.get(index).get("Ip"));
                                    SharedPreferencesUtil.saveThirdPort(Integer.parseInt(lists.get(index).get("Port")));
                                    break;
                                }
                            }
                        }
                    }
                } else if ("P2p".equals(strXmlKey)) {
                    HashMap<String, String> mapXmlData = XmlDevice.parseThird(doc);
                    String strErr = XmlDevice.getStrValue(mapXmlData.get("Err"));
                    if ("00".equals(strErr)) {
                        String strIp = XmlDevice.getStrValue(mapXmlData.get("Addr"));
                        // An empty Addr records that there is no P2P. When the device lists
                        // complete, that forces a connection mode for every device.
                        if (!TextUtils.isEmpty(strIp)) {
                            SharedPreferencesUtil.saveHaveP2p(true);
                            SharedPreferencesUtil.saveP2pAddress(strIp);
                            SharedPreferencesUtil.saveP2pFlag(XmlDevice.getStrValue(mapXmlData.get("Flag")));
                        } else {
                            SharedPreferencesUtil.saveHaveP2p(false);
                        }
                        // The area list always starts with the main pass, using the mark from
                        // setUserType.
                        regGetAreaList(m_s32MarkMain);
                    } else {
                        m_loadingDialog.cancel();
                        ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
                    }
                } else if ("GetAreaList".equals(strXmlKey)) {
                    HashMap<String, Object> mapXmlData = stDoc.getHmData();
                    if ("00".equals(mapXmlData.get("Err"))) {
                        // Pages build up until the gathered count equals Total exactly. Then the
                        // areas are published to MaApplication, written to the database, and
                        // device paging begins. For example, Total 0 with an empty page moves on
                        // at once.
                        int s32Total = XmlDevice.changeStrToS32((String) mapXmlData.get("Total"));
                        List<HashMap<String, Object>> listMapArea = (List<HashMap<String, Object>>) mapXmlData.get("Ln");
                        if (m_bIsMainList) {
                            m_listMapMainArea.addAll(listMapArea);
                            if (m_listMapMainArea.size() == s32Total) {
                                MaApplication.setMainAreaList(m_listMapMainArea);
                                m_dataBase.insertAreaInfo(m_listMapMainArea);
                                regGetDevList(m_s32MarkMain);
                            }
                        } else {
                            m_listMapSubArea.addAll(listMapArea);
                            if (m_listMapSubArea.size() == s32Total) {
                                MaApplication.setSubAreaList(m_listMapSubArea);
                                m_dataBase.insertSubAreaInfo(m_listMapSubArea);
                                regGetDevList(m_s32MarkSub);
                            }
                        }
                    } else {
                        m_loadingDialog.cancel();
                        ToastUtil.showTips(R.string.login_fail);
                    }
                } else if ("GetDevList".equals(strXmlKey)) {
                    // Device pages do not request the next page directly. They restart
                    // m_handlerDevList's single pending message, with no delay when the count
                    // reaches Total and 600 ms otherwise. For example, with Total 120 and 50
                    // received, the next request goes out after 600 ms with OffPos 50.
                    HashMap<String, Object> hmXmlMap = stDoc.getHmData();
                    if ("00".equals(hmXmlMap.get("Err"))) {
                        m_s32Total = XmlDevice.changeStrToS32((String) hmXmlMap.get("Total"));
                        List<HashMap<String, Object>> listMapDev = (List<HashMap<String, Object>>) hmXmlMap.get("Ln");
                        if (m_bIsMainList) {
                            m_listMapMainDev.addAll(listMapDev);
                            // Removing the pending message first keeps at most one continuation
                            // queued, even if replies arrive close together.
                            m_handlerDevList.removeMessages(0);
                            long delay = m_listMapMainDev.size() >= m_s32Total ? 0 : 600;
                            m_handlerDevList.sendEmptyMessageDelayed(0, delay);
                        } else {
                            m_listMapSubDev.addAll(listMapDev);
                            m_handlerDevList.removeMessages(0);
                            long delay = m_listMapSubDev.size() >= m_s32Total ? 0 : 600;
                            m_handlerDevList.sendEmptyMessageDelayed(0, delay);
                        }
                    } else {
                        m_loadingDialog.cancel();
                        ToastUtil.showTips(R.string.login_fail);
                    }
                } else if ("WeChatSecurityCode".equals(strXmlKey)) {
                    // The dialog was cancelled on submit. Success leaves it closed and resumes the
                    // chain, while failure shows the same dialog again for another try.
                    if (XmlDevice.parseReqIsSuccess(doc, arrays)) {
                        if (m_dialogCode != null) {
                            m_dialogCode.cancel();
                        }
                        regP2p();
                    } else {
                        m_dialogCode.show();
                        ToastUtil.showTips(R.string.register_security_code_error);
                    }
                }
            } else if (msg.what == MsgDefined.CMD_TIME_OUT) {
                // Cancelling runs the teardown listener, which also drops any queued tasks.
                m_loadingDialog.cancel();
                ToastUtil.showTips(R.string.all_network_timeout);
            } else if (msg.what == MsgDefined.CMD_LOGIN_FAIL) {
                m_loadingDialog.cancel();
                ToastUtil.showTips(R.string.login_fail);
            } else if (msg.what == MsgDefined.CMD_DB_REQ_DEV_LIST) {
                // Device pages in a StructDbReqDev are merged into the active pass's list and
                // continue the same way as network pages, including the delay rule.
                StructDbReqDev reqInfo = (StructDbReqDev) msg.obj;
                m_s32Total = reqInfo.getTotal();
                List<HashMap<String, Object>> listMapDev;
                if (m_bIsMainList) {
                    listMapDev = m_listMapMainDev;
                } else {
                    listMapDev = m_listMapSubDev;
                }
                listMapDev.addAll(reqInfo.getListHm());
                m_handlerDevList.removeMessages(0);
                m_handlerDevList.sendEmptyMessageDelayed(0, listMapDev.size() >= m_s32Total ? 0 : 600);
            }
            // Returning false lets the Handler go on to its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    });
    /**
     * 完整设备列表
     */
    private Handler m_handlerDevList = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (m_bIsMainList) {
                if (m_listMapMainDev.size() < m_s32Total) {
                    regGetDevList(m_s32MarkMain);
                } else {
                    // The main devices are published and stored. A user with a sub list then
                    // switches passes and starts the sub areas, and m_s32Total is overwritten by
                    // the sub replies.
                    MaApplication.setMainDevList(m_listMapMainDev);
                    m_dataBase.insertDeviceInfo(m_listMapMainDev);
                    if (m_bIsHaveSubList) {
                        m_bIsMainList = false;
                        regGetAreaList(m_s32MarkSub);
                    } else {
                        // Without P2P, every main device's DevId is saved with connection mode 5.
                        if (!SharedPreferencesUtil.isHaveP2p()) {
                            for (int index = 0; index < m_listMapMainDev.size(); index++) {
                                SharedPreferencesUtil.saveConnectionMode((String) m_listMapMainDev.get(index).get("DevId"), 5);
                            }
                        }
                        // The first time the lists complete, the app navigates. If they complete
                        // again after success, the database update is announced by broadcast
                        // instead.
                        if (!m_bIsLoginSuccess) {
                            gotoMainActivity();
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("ACTION_UPDATE_MADATABASE");
                            sendBroadcast(intent);
                        }
                    }
                }
            } else {
                // The sub pass mirrors the main one but always ends here, saving sub lists and
                // connection modes before it navigates or broadcasts.
                if (m_listMapSubDev.size() < m_s32Total) {
                    regGetDevList(m_s32MarkSub);
                } else {
                    MaApplication.setSubDevList(m_listMapSubDev);
                    m_dataBase.insertSubDeviceInfo(m_listMapSubDev);
                    if (!SharedPreferencesUtil.isHaveP2p()) {
                        for (int index = 0; index < m_listMapSubDev.size(); index++) {
                            SharedPreferencesUtil.saveConnectionMode((String) m_listMapSubDev.get(index).get("DevId"), 5);
                        }
                    }
                    if (!m_bIsLoginSuccess) {
                        gotoMainActivity();
                    } else {
                        Intent observerIntent = new Intent();
                        observerIntent.setAction("ACTION_UPDATE_MADATABASE");
                        sendBroadcast(observerIntent);
                    }
                }
            }
            return false;
        }
    });

    /**
     * 显示EditText弹窗
     */
    private void showEditAddressDialog() {
        // The dialog offers two exclusive modes. Auto uses the login address and custom id, and
        // manual uses the register and push addresses and ports. The inactive group's fields are
        // disabled and its background is grayed.
        final boolean bIsAutoAuthentication = SharedPreferencesUtil.isAutoAuthentication();
        View viewLayout = m_inflater.inflate(R.layout.dialog_edit_address, null);
        final SlipButton sbAuto = viewLayout.findViewById(R.id.sb_auto);
        final LinearLayout llAuthentication = viewLayout.findViewById(R.id.ll_authentication);
        final LinearLayout llAuthenticationNo = viewLayout.findViewById(R.id.ll_authentication_no);
        final EditText etIp = viewLayout.findViewById(R.id.et_ip);
        final EditText etCode = viewLayout.findViewById(R.id.et_code);
        final EditText etRegisterIp = viewLayout.findViewById(R.id.et_register_ip);
        final EditText etRegisterPort = viewLayout.findViewById(R.id.et_register_port);
        final EditText etPushIp = viewLayout.findViewById(R.id.et_push_ip);
        final EditText etPushPort = viewLayout.findViewById(R.id.et_push_port);
        etIp.setText(SharedPreferencesUtil.getLoginAddress());
        etCode.setText(String.valueOf(SharedPreferencesUtil.getLoginCustomId()));
        Button btnInit = viewLayout.findViewById(R.id.btn_init);
        Button btnSave = viewLayout.findViewById(R.id.btn_save);
        Button btnCancel = viewLayout.findViewById(R.id.btn_cancel);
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
            public void OnChanged(View view, boolean bIsAutoAuthentication) {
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
                // Only the numbers for the selected mode are parsed. Any non-numeric text, such as
                // an empty port field, returns with the dialog still open and nothing saved.
                boolean bIsAuto = sbAuto.isSelect();
                int s32CustomId = 0;
                int s32RegPort = 0;
                int s32PushPort = 0;
                try {
                    if (bIsAuto) {
                        s32CustomId = Integer.parseInt(etCode.getText().toString().trim());
                    } else {
                        s32RegPort = Integer.parseInt(etRegisterPort.getText().toString().trim());
                        s32PushPort = Integer.parseInt(etPushPort.getText().toString().trim());
                    }
                } catch (NumberFormatException e) {
                    return;
                }
                // The mode is saved even when only one group's values change. In auto mode
                // m_s32CustomId updates at once, so the next cached-server lookup uses the new id.
                SharedPreferencesUtil.saveAutoAuthentication(bIsAuto);
                if (bIsAuto) {
                    SharedPreferencesUtil.saveLoginAddress(etIp.getText().toString().trim());
                    SharedPreferencesUtil.saveLoginCustomId(s32CustomId);
                    m_s32CustomId = s32CustomId;
                }else {
                    SharedPreferencesUtil.saveRegAddress(etRegisterIp.getText().toString().trim());
                    SharedPreferencesUtil.saveRegPort(s32RegPort);
                    SharedPreferencesUtil.savePushIp(etPushIp.getText().toString().trim());
                    SharedPreferencesUtil.savePushPort(s32PushPort);
                }
                m_dialogEditIp.cancel();
                ToastUtil.showTips(R.string.all_save_success);
            }
        });

        btnInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset fills in the first LOGIN_ADDRESS entry and id 1, but nothing is stored
                // until Save is pressed.
                etIp.setText(AppDefined.LOGIN_ADDRESS[0]);
                etCode.setText(String.valueOf(1));
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialogEditIp.cancel();
            }
        });

        // A new dialog is built on each long press. The field keeps the latest one for Save,
        // Cancel and onDestroy.
        m_dialogEditIp = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogEditIp.setContentView(viewLayout);
        m_dialogEditIp.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume()");
        // The reply handlers are registered on every resume, so network results reach this
        // activity again after another screen has been in front.
        NetManage.getSingleton().registerHandler(m_handler);
        NetManage.getSingleton().registerAreaHandler(m_handler);
        // The account list is rebuilt from preferences each time. A missing stored set counts as
        // empty.
        m_listAccountInfos.clear();
        m_setAccountInfos = SharedPreferencesUtil.getAccountSetInfo();
        if (m_setAccountInfos == null) {
            m_setAccountInfos = new HashSet<>();
        }
        m_listAccountInfos.addAll(m_setAccountInfos);
        String strAccount = SharedPreferencesUtil.getAccount();
        // The saved credentials fill the fields only when the name field is empty, so text the
        // user has typed is kept.
        if (!TextUtils.isEmpty(strAccount) && TextUtils.isEmpty(m_etName.getText().toString().trim())) {
            String strPassword = SharedPreferencesUtil.getPassword();
            m_etName.setText(strAccount);
            m_etPwd.setText(strPassword);
            m_etPwd.setSelection(strPassword.length());
        }
        m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here also runs the teardown listener, which stops an unfinished login.
        if (m_loadingDialog.isShowing()) {
            m_loadingDialog.cancel();
        }
        if (m_dialogEditIp != null && m_dialogEditIp.isShowing()) {
            m_dialogEditIp.cancel();
        }
        if (m_dialogCode != null && m_dialogCode.isShowing()) {
            m_dialogCode.cancel();
        }
        // The receiver field is set where it is declared and never reassigned, so this unregister
        // always runs.
        if (m_broadcastReceiverServerInfo != null) {
            unregisterReceiver(m_broadcastReceiverServerInfo);
        }
        super.onDestroy();
    }

    private void showPopupWindow() {
        View view = m_inflater.inflate(R.layout.layout_popup_account, null);
        m_accountsAdapter = new AccountsAdapter();
        ListView lvAccount = view.findViewById(R.id.lv_account);
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_popupAccount.dismiss();
                // Each entry is split on "/": the first part is the account and the second the
                // password. The trailing custom id is not used.
                String strName = m_listAccountInfos.get(position).split("/")[0];
                String strPwd = m_listAccountInfos.get(position).split("/")[1];
                m_etName.setText(strName);
                m_etPwd.setText(strPwd);
                m_etPwd.setSelection(strPwd.length());
            }
        });
        lvAccount.setAdapter(m_accountsAdapter);
        // More than four accounts get a fixed 200dp height so the list scrolls. Fewer accounts
        // wrap their content. The width always matches the name row.
        if (m_listAccountInfos.size() > 4) {
            m_popupAccount = new PopupWindow(view, m_rlName.getWidth(), ViewUtil.dp2px(200), true);
        } else {
            m_popupAccount = new PopupWindow(view, m_rlName.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
        }
        // The focusable popup and transparent background let a touch outside close it.
        m_popupAccount.setOutsideTouchable(true);
        m_popupAccount.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_popupAccount.showAsDropDown(m_rlName, 0, 0);
    }

    /**
     * 下拉列表适配器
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

        /**
         * A new row is inflated on every call and convertView is not reused. The row shows only
         * the account part of the entry.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = m_inflater.inflate(R.layout.item_account, null);
            TextView tvAccount = view.findViewById(R.id.tv_account);
            tvAccount.setText(m_listAccountInfos.get(position).split("/")[0]);
            ImageButton ibtnDelete = view.findViewById(R.id.ibtn_delete);
            ibtnDelete.setVisibility(View.VISIBLE);
            ibtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTipDialog(position);
                }
            });
            return view;
        }
    }

    private void showTipDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.account_del_account);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The string is removed from the set and the index from the list.
                // notifyDataSetChanged rebuilds the rows, so the positions the delete buttons
                // capture stay current.
                m_setAccountInfos.remove(m_listAccountInfos.get(position));
                m_listAccountInfos.remove(position);
                m_accountsAdapter.notifyDataSetChanged();
                SharedPreferencesUtil.saveAccountSetInfo(m_setAccountInfos);
                // After a deletion the first remaining account becomes the stored one and fills
                // the fields. When none are left, both fields and the stored credentials are
                // cleared.
                if (m_listAccountInfos.size() > 0) {
                    String strName = m_listAccountInfos.get(0).split("/")[0];
                    String strPwd = m_listAccountInfos.get(0).split("/")[1];
                    SharedPreferencesUtil.saveAccount(strName);
                    SharedPreferencesUtil.savePassword(strPwd);
                    m_etName.setText(strName);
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
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 停止本地监听
     */
    private void stopLocalNet() {
        // A handle of 0 means there is no local net to stop. Otherwise the singleton is reset
        // first, then the native handle is stopped and closed.
        long manage = NetManage.getSingleton().getManageEx();
        if (manage != 0) {
            NetManage.getSingleton().resetManage();
            NetCore.NMStopRun(manage);
            NetCore.NMCloseHandle(manage);
        }
    }


    private void showSelectRegisterDialog() {
        String[] items = {getString(R.string.register_select_phone), getString(R.string.register_select_email)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.register_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 (phone) opens MaNewRegisterActivity, and index 1 (email) opens
                // MaRegisterEmailActivity.
                switch (which) {
                    case 0:
                        startActivity(new Intent(MaLoginActivity.this, MaNewRegisterActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(MaLoginActivity.this, MaRegisterEmailActivity.class));
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showSelectForgetDialog() {
        String[] items = {getString(R.string.register_select_phone), getString(R.string.register_select_email)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.login_forget);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Index 0 (phone) opens MaNewForgetActivity, and index 1 (email) opens
                // MaForgetEmailActivity.
                switch (i) {
                    case 0:
                        startActivity(new Intent(MaLoginActivity.this, MaNewForgetActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(MaLoginActivity.this, MaForgetEmailActivity.class));
                        break;
                }
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    public void gotoClass(Class<?> cls) {
        // This goes through the overridden startActivity, so the slide animation applies.
        startActivity(new Intent(MaLoginActivity.this, cls));
    }

    private void showCodeDialog() {
        View view = m_inflater.inflate(R.layout.dialog_code, null);
        m_etWeChatCode = view.findViewById(R.id.et_code);
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code goes out unchecked. The dialog closes here and the WeChatSecurityCode
                // reply shows it again if the code is wrong.
                String strCode = m_etWeChatCode.getText().toString();
                regWeChatSecurityCode(strCode);
                m_dialogCode.cancel();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the loading dialog too runs the teardown, which ends the login.
                m_dialogCode.cancel();
                m_loadingDialog.cancel();
            }
        });

        m_dialogCode = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogCode.setContentView(view);
        m_dialogCode.setCanceledOnTouchOutside(false);
        // With touch-outside and back cancelling both disabled, only the two buttons can close
        // this dialog.
        m_dialogCode.setCancelable(false);
        m_dialogCode.show();
    }

    /**
     * 跳转到主页面
     */
    private void gotoMainActivity() {
        // The flag is set first, so later cancels leave the local net running and later list
        // completions broadcast instead of navigating.
        m_bIsLoginSuccess = true;
        NetCore.NCSdkInit();
        saveUserInfo();
        PushUtil.reqPushEnable(true);
        SharedPreferencesUtil.saveAreaId(m_s32AreaId);
        MaApplication.setIsUpdateAreaDevList(false);
        PushUtil.setupPushService();
        NetProcess.initP2P();
        // USER_NORMAL goes to StNewMainActivity and every other type to MaNewMainActivity.
        // finish() takes the login screen off the back stack.
        if (m_s32UserType == TapDefined.USER_NORMAL) {
            gotoClass(StNewMainActivity.class);
        } else {
            gotoClass(MaNewMainActivity.class);
        }
        finish();
    }

    /**
     * 设置用户类型
     */
    private void setUserType() {
        // Only the sub-list cases set m_s32MarkSub and m_bIsHaveSubList. Other types keep the
        // previous m_s32MarkSub. For example, USER_AREA gives main mark 0, sub mark 3 and a second
        // pass, while unknown types match USER_NORMAL with main mark 1.
        switch (m_s32UserType) {
            case TapDefined.USER_SUPPER:
            case TapDefined.USER_OPERAT:
            case TapDefined.USER_TERMINAL:
                m_s32MarkMain = 2;
                break;
            case TapDefined.USER_AREA:
                m_s32MarkMain = 0;
                m_s32MarkSub = 3;
                m_bIsHaveSubList = true;
                break;
            case TapDefined.USER_ALARM:
            case TapDefined.USER_DEVICE:
            case TapDefined.USER_TESTER:
                m_s32MarkMain = 0;
                break;
            case TapDefined.USER_STEWARD:
                m_s32MarkMain = 0;
                m_s32MarkSub = 4;
                m_bIsHaveSubList = true;
                break;
            case TapDefined.USER_NORMAL:
                m_s32MarkMain = 1;
                break;
            default:
                m_s32MarkMain = 1;
                break;
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo() {
        String strAccount = m_etName.getText().toString().trim();
        String strPassword = m_etPwd.getText().toString().trim();
        StringBuilder sbInfo = new StringBuilder();
        // The HashSet merges identical triples. The same account with a new password or custom id
        // adds a second entry, and both appear in the drop-down.
        sbInfo.append(strAccount).append("/").append(strPassword).append("/").append(m_s32CustomId);
        Set<String> setAccounts = SharedPreferencesUtil.getAccountSetInfo();
        if (setAccounts == null) {
            setAccounts = new HashSet<>();
        }
        setAccounts.add(sbInfo.toString());
        SharedPreferencesUtil.saveAccountSetInfo(setAccounts);
        SharedPreferencesUtil.saveAccount(strAccount);
        SharedPreferencesUtil.savePassword(strPassword);
        SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);
        // On the "98" path the operator type, alias and version still hold earlier values, or
        // defaults, and are saved as they are.
        SharedPreferencesUtil.saveUserType(m_s32UserType);
        SharedPreferencesUtil.saveOperatorType(m_s32OperatorType);
        SharedPreferencesUtil.saveMarkMain(m_s32MarkMain);
        SharedPreferencesUtil.saveMarkSub(m_s32MarkSub);
        SharedPreferencesUtil.saveUserDbId(m_s32UserDbId);
        SharedPreferencesUtil.saveUserAlias(m_strUserAlias);
        SharedPreferencesUtil.saveServerVersion(m_s32Version);
        MaApplication.setServerVersion(m_s32Version);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press tears down NetProcess and NetManage and closes the screen. Repeats
        // and other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            NetProcess.destroy();
            NetManage.getSingleton().close();
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch from this activity, including gotoClass, uses the slide-in animation.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void stopTimeTask() {
        // The method is safe to call more than once. Nulling both fields makes later calls do
        // nothing, and Timer.cancel ends the timer thread.
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            // run() executes on the Timer thread. Posting to m_handler moves the timeout handling
            // to the main thread, where the dialog and toast are touched.
            MaLoginActivity.this.m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }
}
