/*
 * Runs the login screen and the network exchange that follows a login. The login button either
 * asks the server manager for fresh server info, whose answer arrives by broadcast, or logs in at
 * once; every protocol reply comes back through m_handler and is routed by the last XML label of
 * its request. A good login leads to an optional security-code step, then P2p, then paged area and
 * device list requests for the main list and, for some user types, a sub list, before
 * gotoMainActivity hands over. The four accumulator lists, m_bIsMainList and the request marks
 * from setUserType are shared state; list replies are parsed on AsyncTask threads, and the next
 * request is sent from onPostExecute. Cancelling m_waitDialog is the common abort path: its
 * listener stops the timeout, clears queued tasks and, unless login succeeded, shuts the native
 * net handle.
 */
package com.activity.wpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaAccountManagerActivity;
import com.activity.defense.MaMainActivity;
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
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructTask;
import com.tech.util.ButtonUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class WpLoginActivity extends Activity
{
    /**
     * Backs the saved-account drop-down; it is rebuilt each time the popup opens, and
     * showTipDialog uses it to refresh rows after a delete.
     */
    private AccountsAdapter m_accountsAdapter;

    /**
     * Saved-account drop-down; a new one is created on each click of the spinner icon, and
     * selecting a row dismisses it.
     */
    PopupWindow m_popupAccount;

    /**
     * Saved accounts as "account/password/customId" strings, copied from m_setAccountInfos in
     * onResume; index 0 and 1 of a split on "/" give the name and password.
     */
    private List<String> m_listAccountInfos;

    /**
     * Page accumulators for the area and device list replies. They are cleared on every login
     * click, and a list is complete once its size reaches the reply's Total.
     */
    private List<HashMap<String, Object>> m_listMapMainArea;
    private List<HashMap<String, Object>> m_listMapMainDev;
    private List<HashMap<String, Object>> m_listMapSubArea;
    private List<HashMap<String, Object>> m_listMapSubDev;

    /**
     * Address dialog opened by a long touch on the logo; a new instance is built each time.
     */
    private Dialog m_editIpDialog;
    /**
     * Security-code dialog shown after a "98" login reply; a failed code reply shows it again.
     */
    private Dialog m_codeDialog;

    /**
     * Shown for the whole login chain; its cancel listener in initData does the teardown for
     * timeouts, errors and the user backing out.
     */
    private LoadingDialog m_waitDialog;
    /**
     * Created by regLogin and stopped by stopTimeTask; TimeoutTask posts CMD_TIME_OUT after 30 s.
     */
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;

    private LayoutInflater m_inflater;

    private EditText m_etName;
    private EditText m_etPwd;
    private EditText m_etWeChatCode;

    private SlipButton m_sbtnRememberPwd;

    /**
     * Saved-account set from preferences; deleting an entry removes it here and the whole set is
     * saved again.
     */
    private Set<String> m_setAccountInfos;

    private MaDataBase m_dataBase;

    /**
     * Name row: it anchors the account popup and gives the popup its width.
     */
    private RelativeLayout m_rlName;

    /** 是否已登录成功 */
    private boolean m_bIsLoginSuccess;
    /** 获取区域、设备列表类型（主/子） */
    private boolean m_bIsMainList;
    /** 是否有子用户的区域、设备列表 */
    private boolean m_bIsHaveSubList;

    /**
     * Set only by a "00" login reply; saveUserInfo stores it.
     */
    private String m_strUserAlias;

    private int m_s32AreaId; // 区域ID
    private int m_s32UserDbId; // UserDbId
    private int m_s32UserType; // 用户类型
    /**
     * Loaded from preferences in onResume and changed by the address dialog; it picks the cached
     * server entry and the server-info request and ends up in each saved account entry.
     */
    private int m_s32CustomId; // CustomId
    /**
     * Set by setUserType and sent as ReqMark; when list requests are in flight, a returned mark
     * means "request more for this list".
     */
    private int m_s32MarkMain; // 主用户区域、设备标记
    private int m_s32MarkSub; // 子用户区域、设备标记

    /**
     * Receives the outcome of the server-info request made on login. It acts only while
     * m_waitDialog is showing, so a late broadcast after the user cancels is ignored.
     */
    private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (m_waitDialog.isShowing() &&
                "ACTION_UPDATE_SERVER_INFO".equals(intent.getAction()))
            {
                // -1 matches none of the branches below, so a missing extra is ignored.
                int itServerUpdate = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);

                if (itServerUpdate == ConstantDefined.RESULT_FAIL ||
                    itServerUpdate == ConstantDefined.RESULT_TIMEOUT)
                {
                    // 获取服务器信息失败，读取缓存服务器地址进行登录
                    // 判断是否已输入ip地址
                    if (!AppUtil.checkEditAddress())
                    {
                        // The cached entry must split on "_" into exactly four fields: register
                        // address, register port, push address and push port, in that order. Any
                        // other count, or an empty entry, falls through to CMD_LOGIN_FAIL below.
                        String strServerInfo = SharedPreferencesUtil.getLoginServer(m_s32CustomId);
                        if(!TextUtils.isEmpty(strServerInfo))
                        {
                            String[] strArrInfoes = strServerInfo.split("_");
                            if(strArrInfoes.length == 4)
                            {
                                // These are written before regLogin because regLogin reads the
                                // register address and port back from preferences to configure
                                // NetManage.
                                SharedPreferencesUtil.saveRegAddress(strArrInfoes[0]);
                                SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(strArrInfoes[1]));
                                SharedPreferencesUtil.savePushIp(strArrInfoes[2]);
                                SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(strArrInfoes[3]));

                                // 发起登录协议
                                regLogin();

                                return;
                            }
                        }
                    }

                    // Reached when an address was entered by hand or no usable cache exists; the
                    // handler cancels the wait dialog, which runs the teardown.
                    m_handler.sendEmptyMessage(MsgDefined.CMD_LOGIN_FAIL);
                }
                else if (itServerUpdate == ConstantDefined.RESULT_SUCCESS)
                {
                    // Encryption is turned on only when the saved flag is set; the login click
                    // clears the flag first, so only a value saved during this attempt counts.
                    if (SharedPreferencesUtil.isSetEncrypt())
                    {
                        NetManage.getSingleton().setEncrypt(true);
                    }

                    // 发起登录协议
                    regLogin();
                }
            }
        }
    };

    /**
     * Dispatches the login, register, SMS, forgot-password and account-manager views by id; all
     * but login just open another screen.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_login: // 登录
                    if (!AppUtil.isNetworkConnected())
                    {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }

                    // Shown before any request so that the broadcast receiver, which checks
                    // isShowing, will act on the server-info reply.
                    m_waitDialog.show();

                    // Each attempt starts on the main list with empty accumulators, so paging
                    // offsets start at 0 and earlier results are not counted twice.
                    m_bIsMainList = true;
                    SharedPreferencesUtil.saveSetEncrypt(false);
                    m_listMapMainArea.clear();
                    m_listMapMainDev.clear();
                    m_listMapSubArea.clear();
                    m_listMapSubDev.clear();

                    if (SharedPreferencesUtil.isAutoAuthentication())
                    {
                        // With auto authentication the login waits: regLogin is called later from
                        // m_broadcastReceiverServerInfo once the server info is known.
                        AppServerManager.getInstance().regServerInfo(m_s32CustomId);
                    }
                    else
                    {
                        // 发起登录协议
                        regLogin();
                    }
                    break;
                case R.id.tv_regist: // 注册
                    gotoClass(WpRegisterEmailActivity.class);
                    break;
                case R.id.tv_sms: // SMS配网
                    gotoClass(MaIndexActivity.class);
                    break;
                case R.id.tv_forget: // 忘记密码
                    gotoClass(WpForgetEmailActivity.class);
                    break;
                case R.id.tv_account_manager: // 账号管理
                    gotoClass(MaAccountManagerActivity.class);
                    break;
            }
        }
    };

    /**
     * Created on the main thread, so replies posted from the network layer and from TimeoutTask's
     * timer thread are handled on the UI thread. Each branch starts the next request or ends the
     * chain by cancelling m_waitDialog; false is always returned.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Cancelling the wait dialog runs its listener, which stops the timer and clears
            // pending tasks.
            case MsgDefined.CMD_TIME_OUT: // 登录超时
                m_waitDialog.cancel();
                
                ToastUtil.showTips(R.string.all_network_timeout);
                return false;
            case MsgDefined.CMD_LOGIN_FAIL: // 获取服务器信息失败
                m_waitDialog.cancel();
                
                ToastUtil.showTips(R.string.login_fail);
                return false;
            case MsgDefined.CMD_XML: // 网络任务回调
                StructDocument structDoc = (StructDocument) msg.obj;
                Document doc = structDoc.getDocument();
                String[] strLabels = structDoc.getArrayLabels();
                // The last label names the request being answered, such as "Login" or
                // "GetDevList", and chooses the branch below.
                String strLastLabel = strLabels[strLabels.length - 1];
                
                if ("Login".equals(strLastLabel))
                {
                    // 第三层标签内容解析
                    HashMap<String, String> mapThird = XmlDevice.parseThird(doc);
                    
                    String strCode = XmlDevice.getStrValue(mapThird.get("Err"));
                    // "00" is a full login: user fields are stored, setUserType picks the list
                    // marks, and the chain goes straight to P2p.
                    if ("00".equals(strCode))
                    {
                        m_s32UserType = XmlDevice.getS32Value(mapThird.get("UserType"));
                        m_s32UserDbId = XmlDevice.getS32Value(mapThird.get("UserDbId"));
                        m_strUserAlias = XmlDevice.getStrValue(mapThird.get("UserAlias"));
                        m_s32AreaId = XmlDevice.getS32Value(mapThird.get("AreaId"));
                        
                        setUserType();
                        saveUserInfo();
                        
                        int s32Version = XmlDevice.getS32Value(mapThird.get("Version"));
                        SharedPreferencesUtil.saveServerVersion(s32Version);

                        regP2p();
                    }
                    else if ("98".equals(strCode))
                    {
                        m_s32UserType = XmlDevice.getS32Value(mapThird.get("UserType"));
                        m_s32UserDbId = XmlDevice.getS32Value(mapThird.get("UserDbId"));
                        m_s32AreaId = XmlDevice.getS32Value(mapThird.get("AreaId"));
                        
                        setUserType();
                        saveUserInfo();
                        
                        showCodeDialog();
                    }
                    else
                    {
                        m_waitDialog.cancel();
                        
                        // Any other code ends the attempt with the message that DeviceUtil maps
                        // from it.
                        ToastUtil.showTips(DeviceUtil.getCmdResultString(strCode));
                    }
                }
                else if ("P2p".equals(strLastLabel))
                {
                    // 第三层标签内容解析
                    HashMap<String, String> mapThird = XmlDevice.parseThird(doc);
                    
                    String strCode = XmlDevice.getStrValue(mapThird.get("Err"));
                    if ("00".equals(strCode))
                    {
                        String strP2pAddress = XmlDevice.getStrValue(mapThird.get("Addr"));
                        // An empty Addr means no P2P; this saved flag later decides whether device
                        // connection modes are forced in the device list step.
                        if (!TextUtils.isEmpty(strP2pAddress))
                        {
                            SharedPreferencesUtil.saveHaveP2p(true);
                            SharedPreferencesUtil.saveP2pAddress(strP2pAddress);
                            SharedPreferencesUtil.saveP2pFlag(XmlDevice.getStrValue(mapThird.get("Flag")));
                        }
                        else
                        {
                            SharedPreferencesUtil.saveHaveP2p(false);
                        }                        

                        // 发起获取区域列表协议
                        regGetAreaList(m_s32MarkMain);
                    }
                    else
                    {
                        m_waitDialog.cancel();
                        
                        ToastUtil.showTips(DeviceUtil.getCmdResultString(strCode));
                    }
                }
                else if ("GetAreaList".equals(strLastLabel))
                {
                    // Parsing and the database insert run on a pool thread; onPostExecute runs on
                    // the UI thread and sends the next request.
                    new AsyncTask<StructDocument, Void, Integer>()
                    {
                        @Override
                        protected Integer doInBackground(StructDocument... structDocuments)
                        {
                            StructDocument structDoc = structDocuments[0];
                            Document doc = structDoc.getDocument();
                            String[] strLabels = structDoc.getArrayLabels();
                            
                            // 列表标签内容解析
                            HashMap<String, Object> mapLabel = XmlDevice.parseLnListNoType(doc, strLabels);

                            String strCode = (String) mapLabel.get("Err");
                            if ("00".equals(strCode))
                            {
                                int s32Total = XmlDevice.changeStrToS32((String) mapLabel.get("Total"));
                                List<HashMap<String, Object>> listMap = (List<HashMap<String, Object>>) mapLabel.get("Ln");

                                // m_bIsMainList is read on this pool thread; it was set on the UI
                                // thread before the request went out.
                                if (m_bIsMainList)
                                {
                                    m_listMapMainArea.addAll(listMap);
                                    // Only an exact match with Total finishes the list; any other
                                    // size returns RESULT_FAIL and the attempt ends.
                                    if (m_listMapMainArea.size() == s32Total)
                                    {
                                        MaApplication.setMainAreaList(m_listMapMainArea);
                                        m_dataBase.insertAreaInfo(m_listMapMainArea);
                                        
                                        // The returned mark is reused as ReqMark for the device
                                        // list of the same list type.
                                        return m_s32MarkMain;
                                    }
                                }
                                else
                                {
                                    m_listMapSubArea.addAll(listMap);
                                    if (m_listMapSubArea.size() == s32Total)
                                    {
                                        MaApplication.setSubAreaList(m_listMapSubArea);
                                        m_dataBase.insertSubAreaInfo(m_listMapSubArea);
                                        
                                        return m_s32MarkSub;
                                    }
                                }
                            }

                            return ConstantDefined.RESULT_FAIL;
                        }

                        @Override
                        protected void onPostExecute(Integer s32MarkType)
                        {
                            super.onPostExecute(s32MarkType);

                            // 如果获取区域列表成功，则发起获取设备列表协议
                            if (s32MarkType != ConstantDefined.RESULT_FAIL)
                            {
                                // 发起设备列表协议请求
                                regGetDevList(s32MarkType);
                            }
                            else
                            {
                                m_waitDialog.cancel();
                                
                                ToastUtil.showTips(R.string.login_fail);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDoc);
                }
                else if ("GetDevList".equals(strLastLabel))
                {
                    // Device replies can come in pages. Each page is added to the matching
                    // accumulator, and the result value tells onPostExecute whether to fetch
                    // another page, switch to the sub list or finish.
                    new AsyncTask<StructDocument, Void, Integer>()
                    {
                        // Captured on the UI thread when the task is built, before doInBackground
                        // may flip m_bIsMainList; onPostExecute compares the two to spot that
                        // switch.
                        private final boolean m_bIsMainReq = m_bIsMainList;

                        @Override
                        protected Integer doInBackground(StructDocument... structDocuments)
                        {
                            StructDocument structDoc = structDocuments[0];
                            Document doc = structDoc.getDocument();
                            String[] strLabels = structDoc.getArrayLabels();
                            
                            HashMap<String, Object> mapLabel = XmlDevice.parseLnListNoType(doc, strLabels);
                            
                            String strCode = (String) mapLabel.get("Err");
                            if ("00".equals(strCode))
                            {
                                int s32Total = XmlDevice.changeStrToS32((String) mapLabel.get("Total"));
                                List<HashMap<String, Object>> listMap = (List<HashMap<String, Object>>) mapLabel.get("Ln");

                                if (m_bIsMainList)
                                {
                                    m_listMapMainDev.addAll(listMap);
                                    // Paging example: with Total 25 and pages of 10, sizes go 10,
                                    // 20, 25; the first two return m_s32MarkMain, so another
                                    // request follows with OffPos 10 and then 20.
                                    if (m_listMapMainDev.size() >= s32Total)
                                    {
                                        MaApplication.setMainDevList(m_listMapMainDev);
                                        m_dataBase.insertDeviceInfo(m_listMapMainDev);
                                        
                                        if (m_bIsHaveSubList)
                                        {
                                            // Switching to the sub list here makes regGetDevList's
                                            // OffPos and later replies use the sub accumulators.
                                            m_bIsMainList = false;

                                            return m_s32MarkSub;
                                        }

                                        // 判断是否支持P2P
                                        if (!SharedPreferencesUtil.isHaveP2p())
                                        {
                                            // 不支持P2P时统一设置设备连接模式
                                            for (int i = 0; i < m_listMapMainDev.size(); ++i)
                                            {
                                                // Without P2P every device is saved with connection
                                                // mode 5.
                                                SharedPreferencesUtil.saveConnectionMode((String) m_listMapMainDev.get(i).get("DevId"),
                                                    5);
                                            }
                                        }

                                        return ConstantDefined.RESULT_SUCCESS;
                                    }
                                    else
                                    {
                                        // Fewer than Total so far: the main mark tells
                                        // onPostExecute to request the next page.
                                        return m_s32MarkMain;
                                    }
                                }
                                else
                                {
                                    m_listMapSubDev.addAll(listMap);
                                    if (m_listMapSubDev.size() >= s32Total)
                                    {
                                        MaApplication.setSubDevList(m_listMapSubDev);
                                        m_dataBase.insertSubDeviceInfo(m_listMapSubDev);

                                        if (!SharedPreferencesUtil.isHaveP2p())
                                        {
                                            for (int i = 0; i < m_listMapSubDev.size(); ++i)
                                            {
                                                SharedPreferencesUtil.saveConnectionMode((String) m_listMapSubDev.get(i).get("DevId"),
                                                    5);
                                            }
                                        }

                                        return ConstantDefined.RESULT_SUCCESS;
                                    }
                                    else
                                    {
                                        return m_s32MarkSub;
                                    }
                                }
                            }
                            return ConstantDefined.RESULT_FAIL;
                        }

                        @Override
                        protected void onPostExecute(Integer result)
                        {
                            super.onPostExecute(result);

                            // RESULT_SUCCESS goes to the main screen; RESULT_FAIL aborts; any
                            // other value is a request mark for the next call.
                            if (result != ConstantDefined.RESULT_FAIL)
                            {
                                if (result != ConstantDefined.RESULT_SUCCESS)
                                {
                                    // True only on the reply that finished the main device list
                                    // for a user with a sub list; the sub list then starts with
                                    // its area list.
                                    if (m_bIsMainReq && !m_bIsMainList)
                                    {
                                        // 发起子区域列表协议请求
                                        regGetAreaList(result);

                                        return;
                                    }

                                    // 发起设备列表协议请求
                                    regGetDevList(result);

                                    return;
                                }

                                gotoMainActivity();
                            }
                            else
                            {
                                m_waitDialog.cancel();
                                
                                ToastUtil.showTips(R.string.login_fail);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDoc);
                }
                else if ("WeChatSecurityCode".equals(strLastLabel))
                {
                    // On success the code dialog is closed if still open and the chain resumes
                    // with P2p.
                    if (XmlDevice.parseReqIsSuccess(doc, strLabels))
                    {
                        if (m_codeDialog != null)
                        {
                            m_codeDialog.cancel();
                        }
                        regP2p();
                    }
                    else
                    {
                        // The sure button already cancelled this dialog, so showing it again lets
                        // the user retry while m_waitDialog stays up.
                        m_codeDialog.show();
                        ToastUtil.showTips(R.string.register_security_code_error);
                    }
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Portrait only; on Android M and later the status bar is drawn transparent over the
        // layout with dark icons.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // 键盘弹出时平移窗口
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
        setContentView(R.layout.activity_wp_login);

        // Registered here and again in onResume, so replies reach this handler after returning
        // from another screen.
        NetManage.getSingleton().registerHandler(m_handler);
        
        m_etName = (EditText) findViewById(R.id.et_name);
        m_etPwd = (EditText) findViewById(R.id.et_pwd);

        ButtonUtil.setButtonListener(this, R.id.btn_login, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_regist, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_forget, m_onClickListener);
        // The account-manager view gets a click listener but is made invisible a few lines below.
        TextView m_tvAccountManager = (TextView) ViewUtil.setViewListener(this, R.id.tv_account_manager, m_onClickListener);
        
        m_listAccountInfos = new ArrayList<String>();

        m_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ImageView iv_spinner = (ImageView) findViewById(R.id.iv_spinner);
        m_rlName = (RelativeLayout) findViewById(R.id.rl_name);
        
        m_tvAccountManager.setVisibility(View.INVISIBLE);
        
        m_etName.setFocusable(true);
        
        iv_spinner.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showPopupWindow();
            }
        });

        // A long touch on the logo is the only way into the login address dialog.
        LongTouchImageView ivLogo = (LongTouchImageView) findViewById(R.id.iv_logo);
        ivLogo.setMyLongTouchListener(new LongTouchImageView.OnMyLongTouchListener()
        {
            @Override
            public void onMyLongTouch()
            {
                showEditAddressDialog();
            }
        });

        // 初始化数据
        initData();

        // The SMS entry gets its listener and is forced visible whatever the layout says.
        ViewUtil.setViewListener(this, R.id.tv_sms, m_onClickListener).setVisibility(View.VISIBLE);
        SharedPreferencesUtil.saveFirstStartApp(false);

        // 注册服务器广播接收器
        registerServerInfoBroadcastReceiver();
        
        m_sbtnRememberPwd = (SlipButton) findViewById(R.id.sbtn_remember_pwd);
        // The remember-password switch starts on.
        m_sbtnRememberPwd.setSelect(true);

        findViewById(R.id.iv_pwd_visible).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // "+" combines the class and variation bits, which do not overlap, so each sum
                // equals the OR of the two; visible text switches to hidden and any other type to
                // visible.
                if (m_etPwd.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT)
                {
                    m_etPwd.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                else
                {
                    m_etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    /**
     * 功能描述：初始化数据
     */
    private void initData()
    {
        // 数据库实例化
        m_dataBase = new MaDataBase();
        
        // These lists must exist before any click, because the login click clears them and the
        // list replies add to them.
        m_listMapMainArea = new ArrayList<HashMap<String, Object>>();
        m_listMapMainDev = new ArrayList<HashMap<String, Object>>();
        m_listMapSubArea = new ArrayList<HashMap<String, Object>>();
        m_listMapSubDev = new ArrayList<HashMap<String, Object>>();
        
        m_waitDialog = new LoadingDialog(this);
        m_waitDialog.setCanceledOnTouchOutside(false);
        // Every abort path ends here: closing the server manager, the timer and queued tasks stops
        // further replies. The native net handle is kept only when m_bIsLoginSuccess is set,
        // because gotoMainActivity hands it on to the next screen.
        m_waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                AppServerManager.getInstance().close();
                stopTimeTask();
                TaskDispatcher.getInstance().clear();
                
                if (!m_bIsLoginSuccess)
                {
                    stopLocalNet();
                }
            }
        });

        // Runs on each creation of this screen.
        SharedPreferencesUtil.initAppData();
    }

    /**
     * 功能描述：注册服务器信息广播接收器
     */
    private void registerServerInfoBroadcastReceiver()
    {
        // Listens only for ACTION_UPDATE_SERVER_INFO; it is unregistered in onDestroy.
        BroadcastReceiverUtil.initBroadcastReceiver(this,
            new String[] {"ACTION_UPDATE_SERVER_INFO"}, m_broadcastReceiverServerInfo);
    }

    /**
     * 功能描述：显示修改登录地址的对话框
     */
    private void showEditAddressDialog()
    {
        View viewDialog = m_inflater.inflate(R.layout.dialog_edit_address, null);

        final EditText etIp = (EditText) viewDialog.findViewById(R.id.et_ip);
        final EditText etCode = (EditText) viewDialog.findViewById(R.id.et_code);

        // Fields are prefilled with the saved login address and custom id, so Save with no edits
        // keeps both values.
        etIp.setText(SharedPreferencesUtil.getLoginAddress());
        etCode.setText(String.valueOf(SharedPreferencesUtil.getLoginCustomId()));

        Button btnSave = (Button) viewDialog.findViewById(R.id.btn_save);
        Button btnInit = (Button) viewDialog.findViewById(R.id.btn_init);

        btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int s32Code;
                try
                {
                    // A non-numeric code makes Save do nothing and leaves the dialog open.
                    s32Code = Integer.parseInt(etCode.getText().toString().trim());
                }
                catch (NumberFormatException e)
                {
                    return;
                }

                SharedPreferencesUtil.saveLoginAddress(etIp.getText().toString().trim());

                SharedPreferencesUtil.saveLoginCustomId(s32Code);

                // Updated at once so the next login click and saveUserInfo use the new id without
                // waiting for onResume.
                m_s32CustomId = s32Code;

                m_editIpDialog.cancel();

                ToastUtil.showTips(R.string.all_save_success);
            }
        });

        btnInit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only fills the fields with the first default address and code 1; nothing is
                // stored until Save is pressed.
                etIp.setText(AppDefined.LOGIN_ADDRESS[0]);
                etCode.setText(String.valueOf(1));
            }
        });

        m_editIpDialog = new Dialog(this, R.style.BaseDialogStyle);
        m_editIpDialog.setContentView(viewDialog);
        m_editIpDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        NetManage.getSingleton().registerHandler(m_handler);
        NetManage.getSingleton().registerAreaHandler(m_handler);
        
        // The list is rebuilt from preferences on each resume so accounts saved or deleted
        // elsewhere are shown.
        m_listAccountInfos.clear();

        m_setAccountInfos = SharedPreferencesUtil.getAccountSetInfo();
        if (m_setAccountInfos == null)
        {
            m_setAccountInfos = new HashSet<String>();
        }
        m_listAccountInfos.addAll(m_setAccountInfos);

        String strAccount = SharedPreferencesUtil.getAccount();
        // Stored credentials are filled in only when the name field is empty, so text the user
        // typed or picked from the popup is not overwritten when returning to this screen.
        if (!TextUtils.isEmpty(strAccount) && TextUtils.isEmpty(m_etName.getText().toString().trim())) {
            String strPwd = SharedPreferencesUtil.getPassword();

            m_etName.setText(strAccount);
            m_etPwd.setText(strPwd);
            m_etPwd.setSelection(strPwd.length());
        }

        // Reloaded each resume; the address dialog or another screen may have saved a different
        // id.
        m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling here runs the wait dialog's cancel listener; after a successful login
        // m_bIsLoginSuccess keeps that listener from stopping the native net.
        if (m_waitDialog.isShowing())
        {
            m_waitDialog.cancel();
        }

        if (m_editIpDialog != null && m_editIpDialog.isShowing())
        {
            m_editIpDialog.cancel();
        }

        if (m_codeDialog != null && m_codeDialog.isShowing())
        {
            m_codeDialog.cancel();
        }

        // 取消注册服务器广播接收器
        if (m_broadcastReceiverServerInfo != null)
        {
            unregisterReceiver(m_broadcastReceiverServerInfo);
        }

        super.onDestroy();
    }

    /**
     * 功能描述：显示账号列表
     */
    private void showPopupWindow() 
    {
        // Built fresh on each spinner click, so it always reflects the current m_listAccountInfos.
        View contentView=m_inflater.inflate(R.layout.layout_popup_account,null);
        
        int sizes=m_listAccountInfos.size();
        
        m_accountsAdapter=new AccountsAdapter();
        
        ListView accounts=(ListView)contentView.findViewById(R.id.lv_account);
        accounts.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                m_popupAccount.dismiss();
                
                // Picking a row fills name and password and puts the cursor at the end of the
                // password; the custom id in the entry is not applied.
                String strAccount=m_listAccountInfos.get(i).split("/")[0];
                String strPassword=m_listAccountInfos.get(i).split("/")[1];
                
                m_etName.setText(strAccount);
                m_etPwd.setText(strPassword);
                m_etPwd.setSelection(strPassword.length());
            }
        });
        
        accounts.setAdapter(m_accountsAdapter);
        
        // More than four entries caps the height at 200 dp and the list scrolls; four or fewer
        // wrap to their content.
        if (m_listAccountInfos.size()>4) 
        {
               
            // Width matches the name row so the drop-down lines up under it; focusable true lets
            // an outside touch dismiss it.
            m_popupAccount=new PopupWindow(contentView,m_rlName.getWidth(),ViewUtil.dp2px(200),true);
        } 
        else  
        {
            m_popupAccount=new PopupWindow(contentView,m_rlName.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT,true);
        }
        
        m_popupAccount.setOutsideTouchable(true);
        m_popupAccount.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        m_popupAccount.showAsDropDown(m_rlName,0,0);
    }

    /**
     *功能描述：显示提示框
     */
    private void showTipDialog(final int s32Position)
    {
        // Confirms deletion of the saved account at s32Position, as listed by the adapter.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);

        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.account_del_account);

        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // The set is changed first, using the entry string still at that index, then the
                // list; reversing the order would remove the wrong string.
                m_setAccountInfos.remove(m_listAccountInfos.get(s32Position));
                m_listAccountInfos.remove(s32Position);
                m_accountsAdapter.notifyDataSetChanged();

                SharedPreferencesUtil.saveAccountSetInfo(m_setAccountInfos);

                // The saved current account moves to the new first entry, whose place follows the
                // set's iteration order; with none left, the saved and shown credentials are
                // cleared.
                if (m_listAccountInfos.size() > 0) {
                    String strAccount=m_listAccountInfos.get(0).split("/")[0];
                    String strPassword=m_listAccountInfos.get(0).split("/")[1];

                    SharedPreferencesUtil.saveAccount(strAccount);
                    SharedPreferencesUtil.savePassword(strPassword);

                    m_etName.setText(strAccount);
                    m_etPwd.setText(strPassword);
                    m_etPwd.setSelection(strPassword.length());
                } else {
                    SharedPreferencesUtil.saveAccount("");
                    SharedPreferencesUtil.savePassword("");

                    m_etName.setText("");
                    m_etPwd.setText("");
                    m_etPwd.setSelection(0);
                }

                dialogInterface.cancel();
            }
        });

        builder.setNegativeButton(R.string.all_cancel,null);

        builder.create().show();
    }

    /**
     * 注销内部的NetCore实例对象参数
     */
    private void stopLocalNet()
    {
        // Zero means no native handle exists, so nothing is stopped; otherwise the manager is
        // reset before the handle is stopped and closed.
        long s64Manage = NetManage.getSingleton().getManageEx();
        if (s64Manage != 0)
        {
            NetManage.getSingleton().resetManage();
            NetCore.NMStopRun(s64Manage);
            NetCore.NMCloseHandle(s64Manage);
        }
    }

    /**
     * All navigation goes through the startActivity override below, so every launch gets the slide
     * animation.
     */
    public void gotoClass(Class<?> cls)
    {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * 功能描述：发起获取区域列表请求
     * @param s32ReqMark 请求标记
     */
    private void regGetAreaList(int s32ReqMark)
    {
        // The trimmed name field is the account for every list request, so it must not change
        // while the chain runs.
        String strAccount = m_etName.getText().toString().trim();
        
        HashMap<String, String> mapLabel = new HashMap<String, String>();
        mapLabel.put("Account", XmlDevice.setStrValue(strAccount));
        // s32ReqMark is either m_s32MarkMain or m_s32MarkSub, from setUserType.
        mapLabel.put("ReqMark", XmlDevice.setS32Value(s32ReqMark));
        
        // The reply comes back to m_handler as CMD_XML with last label "GetAreaList".
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAreaList");
        task.setMapLabel(mapLabel);
        task.setResId(R.array.GetAreaList);
        task.setTapDef(TapDefined.CMD_GET_AREA_LIST);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 功能描述：发起获取设备列表请求
     * @param s32ReqMark 请求标记
     */
    private void regGetDevList(int s32ReqMark)
    {
        String strAccount = m_etName.getText().toString().trim();

        HashMap<String, String> mapLabel = new HashMap<String, String>();
        mapLabel.put("Account", XmlDevice.setStrValue(strAccount));
        mapLabel.put("ReqMark", XmlDevice.setS32Value(s32ReqMark));
        // OffPos is the number of devices already received for the current list, so each call asks
        // for the next page; it is 0 on the first call of each list.
        mapLabel.put("OffPos",
            XmlDevice.setS32Value((m_bIsMainList ? m_listMapMainDev.size() : m_listMapSubDev.size())));

        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetDevList");
        task.setMapLabel(mapLabel);
        task.setResId(R.array.GetDevList);
        task.setTapDef(TapDefined.CMD_GET_DEV_LIST);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 功能描述：发起微信安全码请求
     * @param strCode 安全码
     */
    private void regWeChatSecurityCode(String strCode)
    {
        // The reply, labelled "WeChatSecurityCode", either resumes with P2p or reopens the code
        // dialog.
        HashMap<String, String> mapLabel = new HashMap<String, String>();
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_etName.getText().toString().trim()));
        mapLabel.put("SecurityCode", XmlDevice.setStrValue(strCode));
        mapLabel.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        StructTask task = new StructTask();
        // No resource array is set here, unlike the other requests; the handler checks the reply
        // with parseReqIsSuccess.
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("WeChatSecurityCode");
        task.setMapLabel(mapLabel);
        task.setTapDef(TapDefined.CMD_WE_CHAT_SECURITY_CODE);
        TaskDispatcher.getInstance().addTask(task);
    }


    /**
     * 功能描述：发起P2P请求
     */
    private void regP2p()
    {
        // Sent after a "00" login or an accepted security code; its "P2p" reply starts the area
        // list requests.
        HashMap<String, String> mapLabel = new HashMap<String, String>();
        mapLabel.put("Token", XmlDevice.setStrValue("APP"));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_etName.getText().toString()));
        
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("P2p");
        task.setMapLabel(mapLabel);
        task.setResId(R.array.P2p);
        task.setTapDef(TapDefined.CMD_P2P);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 功能描述：处理登录
     */
    private void regLogin()
    {
        // The 30000 ms timeout covers the whole chain from here on; stopTimeTask, run from the
        // wait dialog's cancel listener, is what stops it.
        m_timer = new Timer();
        m_timeoutTask = new TimeoutTask();
        m_timer.schedule(m_timeoutTask, 30000L);

        // 配置网络信息
        StructNetInfo netInfo = new StructNetInfo();
        // Reads the register address and port, which the server-info broadcast path may have just
        // written.
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        NetManage.getSingleton().setNetInfo(netInfo);

        String strAccount = m_etName.getText().toString().trim();
        String strPassword = m_etPwd.getText().toString().trim();
        
        // The credentials are saved before the reply, so they are kept even if this attempt fails.
        SharedPreferencesUtil.saveAccount(strAccount);
        SharedPreferencesUtil.savePassword(strPassword);
        
        String strUuid = XmlDevice.setStrValue(AppUtil.getDeviceUuid());
        HashMap<String, String> mapLabel = new HashMap<String, String>();
        mapLabel.put("Account", XmlDevice.setStrValue(strAccount));
        // The password goes through setPwdValue, unlike the plain string fields.
        mapLabel.put("Psw", XmlDevice.setPwdValue(strPassword));
        mapLabel.put("RegType", XmlDevice.setStrValue("android"));
        mapLabel.put("IdentityId", strUuid);
        mapLabel.put("Pem", XmlDevice.setS32Value(AppUtil.getPushNum()));
        mapLabel.put("Uuid", XmlDevice.setStrValue(AppUtil.getPushToken()));
        mapLabel.put("PushEn", XmlDevice.setBolValue(SharedPreferencesUtil.isPushSwitch()));
        mapLabel.put("LangCode", XmlDevice.setS32Value(AppUtil.getLanguageCode()));

        StructTask task = new StructTask();
        task.setCmd(1);
        task.setSecondLabel("Pat");
        task.setThirdLabel("Login");
        task.setMapLabel(mapLabel);
        task.setResId(R.array.Login);
        
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 功能描述：显示微信安全码输入对话框
     */
    private void showCodeDialog()
    {
        // 加载布局
        View viewDialog = m_inflater.inflate(R.layout.dialog_code, null);

        // Kept in a field so the sure button reads the code the user entered.
        m_etWeChatCode = (EditText) viewDialog.findViewById(R.id.et_code);

        //确定按钮响应
        viewDialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String strCode = m_etWeChatCode.getText().toString();
                regWeChatSecurityCode(strCode);
                // The dialog is closed while the request runs; a failed reply shows it again.
                m_codeDialog.cancel();
            }
        });

        //取消按钮响应
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancelling m_waitDialog too ends the attempt through its cancel listener.
                m_codeDialog.cancel();
                m_waitDialog.cancel();
            }
        });

        // Neither a back press nor an outside touch closes it; only the two buttons do.
        m_codeDialog = new Dialog(this, R.style.BaseDialogStyle);
        m_codeDialog.setContentView(viewDialog);
        m_codeDialog.setCanceledOnTouchOutside(false);
        m_codeDialog.setCancelable(false);
        m_codeDialog.show(); 
    }

    /**
     * 功能描述：跳转至主界面
     */
    private void gotoMainActivity()
    {
        // Must be set before finish, because onDestroy cancels the wait dialog and its listener
        // skips stopLocalNet only when this is true.
        m_bIsLoginSuccess = true;

        NetCore.NCSdkInit();

        // Saved again here to store the final user fields and marks after the lists have loaded.
        saveUserInfo();
        
        PushUtil.reqPushEnable(true);
        
        SharedPreferencesUtil.saveAreaId(m_s32AreaId);
        SharedPreferencesUtil.saveAutoLogin(true);

        MaApplication.setIsUpdateAreaDevList(false);
        PushUtil.setupPushService();

        NetProcess.initP2P();
        
        // A non-empty control device list from MaApplication opens MaMainActivity; otherwise
        // WpMainActivity.
        Class<?> cls = (MaApplication.getCtrlDevList().size() > 0) ? MaMainActivity.class : WpMainActivity.class;

        gotoClass(cls);
        finish();
    }

    /**
     * 功能描述：设置用户类型，按类型确定主/子区域、设备列表的请求标记
     */
    private void setUserType()
    {
        // Sets the ReqMark values for the list requests. Only USER_AREA and USER_STEWARD set a sub
        // mark and m_bIsHaveSubList, which makes the device step go on to a second area and device
        // pass; every other type, and any unknown type, sets only the main mark.
        switch (m_s32UserType)
        {
            case TapDefined.USER_SUPPER:
                m_s32MarkMain = 2;
                break;
            case TapDefined.USER_AREA:
                m_s32MarkMain = 0;
                m_s32MarkSub = 3;

                m_bIsHaveSubList = true;
                break;
            case TapDefined.USER_OPERAT:
                m_s32MarkMain = 2;
                break;
            case TapDefined.USER_ALARM:
                m_s32MarkMain = 0;
                break;
            case TapDefined.USER_TERMINAL:
                m_s32MarkMain = 2;
                break;
            case TapDefined.USER_DEVICE:
                m_s32MarkMain = 0;
                break;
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
     * 功能描述：保存用户信息
     */
    private void saveUserInfo()
    {
        // Builds the "account/password/customId" entry used by the account popup. Adding to a set
        // stores an identical entry only once, while a different password or custom id for the
        // same account gives a separate entry.
        String strAccount = m_etName.getText().toString().trim();
        String strPassword = m_etPwd.getText().toString().trim();

        StringBuilder builderAccount = new StringBuilder();
        builderAccount.append(strAccount).append("/")
            .append(strPassword).append("/")
            .append(m_s32CustomId);
        
        Set<String> setAccountInfos = SharedPreferencesUtil.getAccountSetInfo();
        if (setAccountInfos == null)
        {
            setAccountInfos = new HashSet<>();
        }
        setAccountInfos.add(builderAccount.toString());

        SharedPreferencesUtil.saveAccountSetInfo(setAccountInfos);
        SharedPreferencesUtil.saveAccount(strAccount);
        SharedPreferencesUtil.savePassword(strPassword);
        SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);
        SharedPreferencesUtil.saveUserType(m_s32UserType);
        SharedPreferencesUtil.saveMarkMain(m_s32MarkMain);
        SharedPreferencesUtil.saveMarkSub(m_s32MarkSub);
        SharedPreferencesUtil.saveUserDbId(m_s32UserDbId);
        SharedPreferencesUtil.saveUserAlias(m_strUserAlias);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back press, not auto-repeats, closes NetProcess and NetManage and
        // finishes; the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            NetProcess.destroy();
            NetManage.getSingleton().close();
            finish();
            return true;
        }
        // Other keys, and repeated back presses, return false.
        return false;
    }

    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
        // Applies the slide-in-from-right transition to every activity this screen starts.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 功能描述：停止计时器任务
     */
    private void stopTimeTask()
    {
        // Does nothing when no timer is running; both fields are nulled so a second call is a
        // no-op.
        if (m_timeoutTask != null)
        {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }

        if (m_timer != null)
        {
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * 类名称: TimeoutTask
     * 功能描述：超时处理定时器任务
     */
    class TimeoutTask extends TimerTask
    {
        @Override
        public void run()
        {
            // Runs on the Timer's thread, so it only posts to m_handler; the UI work happens on
            // the main thread.
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

    /**
     * Lists the account name of each saved entry and gives each row a delete button that asks for
     * confirmation.
     */
    class AccountsAdapter extends BaseAdapter {

        @Override
        public int getCount()
        {
            return m_listAccountInfos.size();
        }

        @Override
        public Object getItem(int i)
        {
            return m_listAccountInfos.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(final int s32Position, View view, ViewGroup viewGroup)
        {
            // A new row is inflated for every position, and only the part before the first "/" is
            // shown.
            View viewItem = m_inflater.inflate(R.layout.item_account, null);
            ((TextView)viewItem.findViewById(R.id.tv_account))
                .setText(m_listAccountInfos.get(s32Position).split("/")[0]);
            ImageButton ibtn = (ImageButton) viewItem.findViewById(R.id.ibtn_delete);
            ibtn.setVisibility(View.VISIBLE);
            ibtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // s32Position is the index at bind time; showTipDialog uses it to remove from
                    // both the list and the set.
                    showTipDialog(s32Position);
                }
            });
            return viewItem;
        }
    }
}
