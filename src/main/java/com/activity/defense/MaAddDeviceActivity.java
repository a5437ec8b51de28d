/*
 * Registers a device with the server through NetManage: the user enters an id, password and alias
 * by hand or fills them from a LAN search, and commit sends an AddNewDev request. Replies arrive
 * on m_handler, which also receives the timeout message posted by a 20-second Timer started with
 * each request. The loading dialog ties these together: it is shown when a request is sent, and
 * cancelling it, on reply, timeout or destroy, runs stopTimeTask. A device type, when known from
 * the LAN search or chosen in the spinner, is added to the request and may need a P2P password
 * first.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

public class MaAddDeviceActivity extends MaBaseActivity
{
    private EditText m_etDevId;
    private EditText m_etDevPwd;
    private EditText m_etDevAlias;

    /**
     * Copied from the inputs at commit time; reqAddNewDev sends these copies, while the password
     * is read from its field at send time.
     */
    private String m_strDevId;
    private String m_strDevAlias;

    /**
     * Read once in onCreate; selects the ReqType sent.
     */
    private int m_s32UserType;

    private LoadingDialog m_loadingDialog;

    /**
     * A new Timer and task are created for every request, and both are released by stopTimeTask.
     */
    private Timer m_timer;                                                       // 请求超时定时器
    private TimeoutTask m_timeoutTask;

    /**
     * Set only by a successful LAN search; m_s64DevType then holds the type it assigned, and that
     * type takes priority over the spinner.
     */
    private boolean m_bIsHaveDevType;
    private boolean m_bIsHadNb;                                                              // 是否添加nb设备
    private Spinner m_spinner;
    private TextView textView;
    private long m_s64DevType;

    /**
     * Password entered in the P2P dialog; sent only when the known device type passes
     * DeviceUtil.checkIsDorvoBex.
     */
    private String m_strDidUserPwd;

    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_lan_search:
                    // Request code 0; the chosen id comes back in onActivityResult.
                    startActivityForResult(new Intent(MaAddDeviceActivity.this, MaLanSearchActivity.class), 0);
                    break;
                case R.id.btn_right:
                    m_strDevId = m_etDevId.getText().toString();
                    m_strDevAlias = m_etDevAlias.getText().toString();

                    // Only id and alias are required; the password may stay empty, and the text is
                    // not trimmed here.
                    if (TextUtils.isEmpty(m_strDevId) || TextUtils.isEmpty(m_strDevAlias))
                    {
                        ToastUtil.showTips(R.string.add_device_null_hint);
                        return;
                    }

                    // The DorvoBex check only applies once a device type is known, which happens
                    // after a LAN search. Those devices first ask for a P2P password.
                    if (m_bIsHaveDevType && DeviceUtil.checkIsDorvoBex(m_s64DevType)) // 恩智 with pidPwd
                    {
                        showInputPidUserPwd();
                    }
                    else
                    {
                        reqAddNewDev();
                    }
                    break;
            }
        }
    };

    /**
     * Created on the main thread, so messages posted from the Timer thread are handled on the UI
     * thread.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            switch (message.what)
            {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument) message.obj;
                    Document document = structDocument.getDocument();
                    String[] arrayLabels = structDocument.getArrayLabels();
                    // Replies are told apart by their last label; other XML replies received while
                    // this handler is registered are ignored.
                    String func = arrayLabels[arrayLabels.length - 1];
                    if ("AddNewDev".equals(func))
                    {
                        // Cancelling the dialog also runs stopTimeTask through its cancel
                        // listener, so the timeout no longer fires after a reply.
                        m_loadingDialog.cancel();
                        String errCode = XmlDevice.getStrValue(XmlDevice.parseThird(document).get("Err"));
                        // "00" means success; other codes are turned into a message by
                        // DeviceUtil.getCmdResultString and the screen stays open for another try.
                        if ("00".equals(errCode))
                        {
                            ToastUtil.showTips(R.string.all_ctrl_success);

                            // Marks the area device list for refresh in MaApplication and resets
                            // its add-device type and feature values to 0 before leaving.
                            MaApplication.setIsUpdateAreaDevList(true);
                            MaApplication.setAddDevType(0L);
                            MaApplication.setAddDevFeaturesType(0);
                            finish();
                        }
                        else
                        {
                            ToastUtil.showTips(DeviceUtil.getCmdResultString(errCode));
                        }
                    }
                    break;
                case MsgDefined.CMD_TIME_OUT: // 超时
                    // Goes through the same cancel listener, which stops the timer.
                    m_loadingDialog.cancel();
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;
            }
            return false;
        }
    });

    /**************************************************************************
     * 方法名称：onCreate(Bundle savedInstanceState)
     * 功能描述：onCreate
     * 输入参数：savedInstanceState
     * 输出参数：无
     * 返 回 值：无
     **************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_add_device);

        setTitle(R.string.title_add_device);

        Intent it = this.getIntent();
        // The back control's label comes from the caller through the IT_NEXT_BACK extra.
        textView = (TextView) this.findViewById(R.id.ib_left);
        textView.setText(it.getStringExtra("IT_NEXT_BACK"));

        setBackButton();

        Button btn_commit = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_lan_search, m_onClickListener);

        btn_commit.setVisibility(View.VISIBLE);
        btn_commit.setText(R.string.all_commit);

        m_etDevId = (EditText) findViewById(R.id.et_dev_id);
        m_etDevPwd = (EditText) findViewById(R.id.et_dev_pwd);
        m_etDevAlias = (EditText) findViewById(R.id.et_dev_alias);

        m_loadingDialog = new LoadingDialog(this);
        m_loadingDialog.setCanceledOnTouchOutside(false);
        // Every close of the loading dialog in this class uses cancel, so each one also stops the
        // pending timeout.
        m_loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                stopTimeTask();
            }
        });

        m_s32UserType = SharedPreferencesUtil.getUserType();
        NetManage.getSingleton().registerHandler(m_handler);

        // e.g. a stored version of 1008 shows the type row and enables the spinner path in
        // reqAddNewDev; 1007 or lower leaves it hidden and unread.
        m_bIsHadNb = SharedPreferencesUtil.getServerVersion() > 1007; // 是否添加nb设备
        if (m_bIsHadNb)
        {
            ((LinearLayout) findViewById(R.id.ll_type)).setVisibility(View.VISIBLE);
            m_spinner = (Spinner) findViewById(R.id.spinner);
        }
    }

    @Override
    protected void onResume()
    {
        // 每次返回系统时生效
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with a non-empty id changes anything; a cancelled search leaves the
        // fields and the type state as they were.
        if (resultCode == RESULT_OK)
        {
            String devId = data.getStringExtra("IT_RESULT_DATA_KEY");

            if (!TextUtils.isEmpty(devId))
            {
                // The id fills all three fields, so password and alias default to it and can still
                // be edited.
                m_etDevId.setText(devId);
                m_etDevPwd.setText(devId);
                m_etDevAlias.setText(devId);

                // Fixed type assigned to LAN-found devices; from now on commit sends it as DevType
                // and skips the spinner.
                m_s64DevType = 0xe1000000L; // 局域网搜索到的设备，设定设备类型
                m_bIsHaveDevType = true;
            }
        }
    }

    /**
     * Asks for the P2P password before sending. The positive button's listener is replaced after
     * show, so an invalid entry keeps the dialog open; an empty entry or one made only of ASCII
     * letters and digits is accepted, e.g. "ab12" passes while "ab-12" shows a format error.
     */
    private void showInputPidUserPwd()
    {
        final EditText editText = new EditText(this);
        editText.setHint(R.string.add_device_p2p_pwd);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_device_input_p2p_pwd);
        builder.setView(editText);
        builder.setPositiveButton(R.string.all_sure, null);
        builder.setNegativeButton(R.string.all_cancel, null).create();
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                m_strDidUserPwd = editText.getText().toString().trim();
                if (TextUtils.isEmpty(m_strDidUserPwd) || Pattern.matches("^[A-Za-z0-9]+$", m_strDidUserPwd))
                {
                    dialog.cancel();
                    reqAddNewDev(); // 请求新增设备
                }
                else
                {
                    ToastUtil.showTips(R.string.all_set_format_err);
                }
            }
        });
    }

    /**************************************************************************
     * 方法名称：reqAddNewDev()
     * 功能描述：请求新增设备
     * 输入参数：无
     * 输出参数：无
     * 返 回 值：无
     **************************************************************************/
    private void reqAddNewDev()
    {
        // Shown before sending; the timer that may cancel it starts at the end of this method.
        m_loadingDialog.show();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hashMap.put("DevOwnerId", XmlDevice.setStrValue(MaApplication.getAccount()));
        // Steward accounts send ReqType 3 and normal users 2; any other user type sends no
        // ReqType.
        if (m_s32UserType == TapDefined.USER_STEWARD)
        {
            hashMap.put("ReqType", XmlDevice.setS32Value(3));                          // 上级添加
        }
        if (m_s32UserType == TapDefined.USER_NORMAL)
        {
            hashMap.put("ReqType", XmlDevice.setS32Value(2));                          // 下级添加
        }

        hashMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
        // Read from the field now, so edits made after commit was pressed are still included.
        hashMap.put("Psw", XmlDevice.setStrValue(m_etDevPwd.getText().toString()));
        hashMap.put("Alias", XmlDevice.setStrValue(m_strDevAlias));
        // Identifies this phone with AppUtil.getDeviceUuid.
        hashMap.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        // A type from the LAN search wins; the spinner is consulted only when no type is known and
        // the type row is shown.
        if (m_bIsHaveDevType)
        {
            hashMap.put("DevType", XmlDevice.setS64Value(m_s64DevType));
            if (DeviceUtil.checkIsDorvoBex(m_s64DevType))
            {
                hashMap.put("P2pUserPwd", XmlDevice.setStrValue(m_strDidUserPwd));
            }
        }
        else if (m_bIsHadNb)
        {
            // 未获取设备类型时，按选中的设备类型添加
            int selectedItemPosition = m_spinner.getSelectedItemPosition();
            // Only positions 3 to 7 map to a type, each also stored in m_s64DevType; any other
            // position sends no DevType.
            switch (selectedItemPosition)
            {
                case 3:
                    m_s64DevType = 0xd0000000L;
                    hashMap.put("DevType", XmlDevice.setS64Value(0xd0000000L));
                    break;
                case 4:
                    m_s64DevType = 0xd1000000L;
                    hashMap.put("DevType", XmlDevice.setS64Value(0xd1000000L));
                    break;
                case 5:
                    m_s64DevType = 0xd2000000L;
                    hashMap.put("DevType", XmlDevice.setS64Value(0xd2000000L));
                    break;
                case 6:
                    m_s64DevType = 0xd3000000L;
                    hashMap.put("DevType", XmlDevice.setS64Value(0xd3000000L));
                    break;
                case 7:
                    m_s64DevType = 0xd4000000L;
                    hashMap.put("DevType", XmlDevice.setS64Value(0xd4000000L));
                    break;
            }
        }

        // The map and the resource array go to XmlDevice to build the request bytes; the reply is
        // matched by the same AddNewDev label in m_handler.
        byte[] reqData = XmlDevice.setSimplePara("Pat", "AddNewDev", hashMap, R.array.AddNewDev);
        NetManage.getSingleton().reqTap(reqData, TapDefined.CMD_ADD_NEW_DEV);

        m_timer = new Timer();
        m_timeoutTask = new TimeoutTask();
        // Fires once after 20000 ms, e.g. no reply within 20 seconds shows the network-timeout
        // tip.
        m_timer.schedule(m_timeoutTask, 20000);
    }

    /**************************************************************************
     * 方法名称：onDestroy()
     * 功能描述：onDestroy
     * 输入参数：无
     * 输出参数：无
     * 返 回 值：无
     **************************************************************************/
    @Override
    protected void onDestroy()
    {
        // Cancelling here also stops the timer through the cancel listener, so no timeout message
        // is posted after the activity ends.
        if (m_loadingDialog.isShowing())
        {
            m_loadingDialog.cancel();
        }
        super.onDestroy();
    }

    /********************************************************************
     * 定时器
     ********************************************************************/
    class TimeoutTask extends TimerTask
    {

        @Override
        public void run()
        {
            // Runs on the Timer thread, so it only posts a message; the UI work happens in
            // m_handler.
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT); // 超时
        }
    }

    /********************************************************************
     * 功能描述：停止定时器
     * 输入参数：无
     * 输出参数：无
     * 返回值  ：无
     ********************************************************************/
    private void stopTimeTask()
    {
        // Both fields are nulled after cancelling, so a second call, e.g. a cancel with no request
        // pending, does nothing.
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
}
