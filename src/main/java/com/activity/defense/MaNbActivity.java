/*
 * Shows one device's status screen: its alarm state, battery and signal icons, and the alarm
 * records between DateUtil's today start and end times, in a list that pages in ten rows at a
 * time. Requests go out through the NetManage singleton, and the replies handled here reach
 * m_handler, which routes XML replies by the last entry of their label array and JSON replies by
 * their Cmd field. Alarm records come in two steps that share one command code: a count-only
 * query, then page queries whose offset is the number of rows already held. m_s32IsOnlyGetTotal
 * records which of the two is in flight so the reply can be read correctly. List-state changes are
 * posted to m_handlerUi, and arm, stay or disarm choices from the overflow dialog reach the
 * display only after the device confirms them.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.PullAbleLoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class MaNbActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

    /**
     * Message codes posted only to m_handlerUi: CMD_SUCCESS means a non-empty page was appended,
     * CMD_SUCCESS_ALL that nothing more is to be loaded, and CMD_FAILURE that a query reply
     * reported failure.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;

    /**
     * Sent as IsOnlyGetTotal and also kept in m_s32IsOnlyGetTotal, because both query kinds reply
     * under the same command and label and the reply handler needs this value to tell them apart.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;  // 只获取记录总数
    private final int ONLY_GET_TOTAL_FALSE = 2;
    /**
     * Rows asked for per page, sent as Index1; Index0 carries the running offset.
     */
    private final int MAX_PER_PAGE_SIZE = 10;

    private String m_strDevId;

    private TextView m_tvStatus;

    private ImageView m_ivsignal, m_ivbattery;
    private PullAbleLoadMoreListView m_lvList;
    private AlarmInfoAdapter m_alarmInfoAdapter;

    private LoadingDialog m_loadingDialog;

    /**
     * Parsed from the DevType string in the intent; it picks the icon in onCreate and is passed on
     * to the settings screen.
     */
    private long m_s64DevType;

    /**
     * Local-time bounds of the query, set once in onCreate; they are converted to UTC only while a
     * request is built.
     */
    private String m_strStartTime, m_strEndTime;
    /**
     * m_s32Total comes from the count-only reply. m_s32Offset is the number of rows held so far
     * and becomes Index0 of the next page, e.g. after two pages of 10 it is 20.
     */
    private int m_s32Total, m_s32Offset;

    /**
     * Backing list of the adapter; rows are only appended, on the main thread in the reply task's
     * onPostExecute, before m_handlerUi calls notifyDataSetChanged.
     */
    private List<HashMap<String, Object>> m_listAlarmInfo;
    /**
     * m_bIsLoading blocks onLoad while a query is pending; m_bIsUtcDate turns on UTC conversion of
     * query times and of displayed alarm times.
     */
    private boolean m_bIsLoading, m_bIsUtcDate;
    private int m_s32IsOnlyGetTotal;
    /**
     * m_s32AlarmState is the state on screen; m_s32AlarmStateTemp holds the state chosen in the
     * dialog until the SetAlarmState reply confirms it.
     */
    private int m_s32AlarmState, m_s32AlarmStateTemp;

    private int m_s32BindDevCh;
    /**
     * Filled from a successful GetRelateIpc reply; the channel is stored one above the value in
     * the reply.
     */
    private String m_strBindDevId;

    /**
     * The IT_HMDATA extra must be present and hold DevId, DevType, AlarmState and DevAlias as
     * strings, since each is read and cast without a check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_nb);

        setBackButton();

        @SuppressWarnings("unchecked")
        HashMap<String, Object> hmData = (HashMap<String, Object>) getIntent()
                .getSerializableExtra("IT_HMDATA");

        m_strDevId = (String) hmData.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64((String) hmData.get("DevType"));
        m_s32AlarmState = XmlDevice.changeStrToS32(
                (String) hmData.get("AlarmState"));
        setTitle((String) hmData.get("DevAlias"));

        ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);

        m_tvStatus = (TextView) findViewById(R.id.tv_status);
        m_ivsignal = (ImageView) findViewById(R.id.iv_signal);
        m_ivbattery= (ImageView) findViewById(R.id.iv_battery);
        ImageView ivIcon = (ImageView) findViewById(R.id.iv_icon);
        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
        m_alarmInfoAdapter = new AlarmInfoAdapter();
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);

        // Only the listed NB device types get a specific icon; any other type keeps the layout's
        // default image.
        if (DeviceUtil.checkIsNbD0(m_s64DevType)) {
            ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_sos);
        } else if (DeviceUtil.checkIsNbD1(m_s64DevType)) {
            ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_pir);
        } else if (DeviceUtil.checkIsNbD2(m_s64DevType)) {
            ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_smoke);
        } else if (DeviceUtil.checkIsNbD3(m_s64DevType)) {
            ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_door);
        } else if (DeviceUtil.checkIsNbD4(m_s64DevType)) {
            ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_gas);
        } else if (DeviceUtil.checkIsNbD5(m_s64DevType)) {
            ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_water);
        } else if (DeviceUtil.checkIsNbD7(m_s64DevType)) {
            ivIcon.setImageResource(R.drawable.nb_dev_ic_ctrl_co);
        }

        // Shows the state passed in by the caller until a broadcast or a confirmed command changes
        // it.
        setDevStateUI(m_s32AlarmState);

        m_loadingDialog = new LoadingDialog(this);
        // Servers above version 1002 exchange times in UTC, e.g. version 1003 gives true and 1002
        // gives false.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion()
                > 1002;

        registerBroadcastReceiver();

        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        m_s32Total = 0;
        m_s32Offset = 0;
        // The list starts in INIT and then moves to FINISH or FINISH_ALL according to what the UI
        // handler receives.
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);
        // Starts the two-step alarm query; the page query is sent only from the reply handler,
        // once a non-zero total comes back.
        regGetTotalAlarmInfo();

        // Only zone 1 is queried here; a successful reply fills m_strBindDevId and m_s32BindDevCh.
        reqGetRelateIpc(1);
        // Registering m_handler with NetManage routes this screen's XML and JSON replies to it.
        NetManage.getSingleton().registerHandler(m_handler);
        // Asks the device for its battery and signal values, which are shown when the JSON reply
        // arrives.
        getDevInfo();
    }

    @Override
    protected void onResume() {

        // Registers again on each resume, so replies reach this screen's handler after another
        // activity has been in front.
        NetManage.getSingleton().registerHandler(m_handler);

        super.onResume();
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Only the overflow button uses this listener; other ids are ignored.
            switch (view.getId()) {
                case R.id.iv_more:
                    showListDialog();
                    break;

                default:
                    break;
            }
        }
    };

    // 获取报警记录总数的接口
    private void regGetTotalAlarmInfo() {
        // The loading flag is set before the background work starts, so onLoad cannot start a
        // second request meanwhile. Only the UI handler clears it, and only after a page or total
        // result or a failed reply.
        m_bIsLoading = true;
        // Count-only query. Unlike regGetAlarmInfo it sends no DevId, Index0 or Index1, and its
        // reply only sets m_s32Total before the first page is requested. AlarmState -1 and
        // AlarmType 0 are sent unchanged by both queries.
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        // The XML is built on the thread pool; only the send happens in onPostExecute on the main
        // thread.
        new AsyncTask<Integer, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmPara = new HashMap<String, String>();
                hmPara.put("ReqAccount",
                        XmlDevice.setStrValue(MaApplication.getAccount()));
                hmPara.put("IsOnlyGetTotal",
                        XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmPara.put("AlarmState",
                        XmlDevice.setS32Value(-1));
                hmPara.put("AlarmType",
                        XmlDevice.setS32Value(0));
                // Times stay local in the fields and are converted per request when m_bIsUtcDate
                // is set.
                hmPara.put("StartTime", XmlDevice.setStrValue(
                        m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmPara.put("EndTime", XmlDevice.setStrValue(
                        m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));

                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmPara);
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                NetManage.getSingleton().reqTap(result, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 获取对应的报警记录列表接口
    private void regGetAlarmInfo() {
        // Page query for this device: MAX_PER_PAGE_SIZE rows from m_s32Offset. Setting
        // ONLY_GET_TOTAL_FALSE here is what later lets onLoad ask for more pages.
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmPara = new HashMap<String, String>();
                hmPara.put("ReqAccount",
                        XmlDevice.setStrValue(MaApplication.getAccount()));
                hmPara.put("IsOnlyGetTotal",
                        XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmPara.put("AlarmState",
                        XmlDevice.setS32Value(-1));
                hmPara.put("AlarmType",
                        XmlDevice.setS32Value(0));
                hmPara.put("StartTime", XmlDevice.setStrValue(
                        m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmPara.put("EndTime", XmlDevice.setStrValue(
                        m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                hmPara.put("DevId", XmlDevice.setStrValue(m_strDevId));
                // E.g. the second page is sent with Index0 10 and Index1 10.
                hmPara.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmPara.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));

                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmPara);
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                NetManage.getSingleton().reqTap(result, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends a JSON device-info request for m_strDevId; the reply comes back as
     * CMD_ANDROID_HOST_JSON carrying the same Cmd value. User is sent as 0, Def holds the command
     * name as text, and any exception while building or sending is only printed.
     */
    public void getDevInfo(){
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_INFO);
            json.put("Id",m_strDevId);
            json.put("User", 0);
            json.put("Def","JSON_CMD_GET_DEV_INFO");

            byte[] buff = json.toString().getBytes();
            // The device id is given to NetManage before the send, because reqDeviceJson takes
            // only the bytes.
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(buff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取绑定设备
    private void reqGetRelateIpc(int s32Zone) {
        // Shows the loading dialog, which is dismissed when the GetRelateIpc reply arrives,
        // whether or not it succeeded.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        HashMap<String, String> hmPara = new HashMap<String, String>();
        // Token is sent as the fixed text APP.
        hmPara.put("Token", XmlDevice.setStrValue("APP"));
        hmPara.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmPara.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hmPara.put("Zone", XmlDevice.setS32Value(s32Zone));

        byte[] arrayResult = XmlDevice.setSimplePara("Pat",
                "GetRelateIpc", hmPara);
        NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_GET_RELATE_IPC);
    }

    // 设置设备状态
    public void setDevStateUI(int s32Status) {
        // The state is stored even when the status view is not bound yet; the early return only
        // skips the text update for calls made before findViewById in onCreate.
        m_s32AlarmState = s32Status;

        if (m_tvStatus == null) {
            return;
        }

        // Codes 1, 2, 3 and 9 get the disarm, stay, arm and offline texts with matching colours;
        // any other value, such as -1, shows the unknown-state text.
        switch (s32Status) {
            case 1:
                m_tvStatus.setText(getString(R.string.video_index_status)
                        + getString(R.string.all_system_disarm));
                m_tvStatus.setTextColor(getResources().getColor(R.color.bg_disarm));
                break;
            case 2:
                m_tvStatus.setText(getString(R.string.video_index_status)
                        + getString(R.string.all_system_stay));

                m_tvStatus.setTextColor(getResources().getColor(R.color.bg_stay));
                break;
            case 3:
                m_tvStatus.setText(getString(R.string.video_index_status)
                        + getString(R.string.all_system_arm));

                m_tvStatus.setTextColor(getResources().getColor(R.color.dev_alarm));
                break;
            case 9:
                m_tvStatus.setText(getString(R.string.video_index_status)
                        + getString(R.string.all_dev_offline));

                m_tvStatus.setTextColor(getResources().getColor(R.color.dev_wp_arm_off_line));
                break;
            default:
                m_tvStatus.setText(getString(R.string.video_index_status)
                        + getString(R.string.all_state_unknow));
                m_tvStatus.setTextColor(getResources().getColor(R.color.dev_arm_unknown));
                break;


        }
    }

    /**
     * Offers arm, stay, disarm and settings in that order; each state item sets both the state to
     * show on success and the code to send.
     */
    private void showListDialog() {
        String[] cStr = {getString(R.string.all_system_arm), getString(R.string.all_system_stay),
                getString(R.string.all_system_disarm), getString(R.string.title_setting)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(cStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // 0xff marks that no command is to be sent; it keeps that value for the settings
                // item and for a refused stay request.
                int s32State = 0xff;

                switch (index) {
                    case 0:
                        m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
                        s32State = TapDefined.SEND_STATUS_ARM;
                        break;
                    case 1:
                        // Stay is refused while the shown state is arm: a fail tip appears and
                        // nothing is sent.
                        if (m_s32AlarmState != TapDefined.STATUS_ARM) {
                            m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
                            s32State = TapDefined.SEND_STATUS_STAY;
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                        break;
                    case 2:
                        m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
                        s32State = TapDefined.SEND_STATUS_DISARM;
                        break;
                    case 3:
                        // Opens the settings screen with the device id and type; no state command
                        // follows.
                        Intent setDvrJson = new Intent(MaNbActivity.this,
                                MaSettingDvrJsonActivity.class);
                        setDvrJson.putExtra("IT_DEV_ID", m_strDevId);
                        setDvrJson.putExtra("IT_DEV_TYPE", m_s64DevType);
                        startActivity(setDvrJson);
                        break;
                }

                // Sends SetAlarmState for area 0 with the chosen code and keeps the loading dialog
                // up until the reply; the pending state is shown only if that reply reports
                // success.
                if (s32State != 0xff) {
                    changeState(ConstantDefined.LOADING_ANIM_SHOW);

                    HashMap<String, String> hmPara = new HashMap<String, String>();
                    hmPara.put("DevId", XmlDevice.setStrValue(m_strDevId));
                    hmPara.put("Area", XmlDevice.setS32Value(0));
                    hmPara.put("State", XmlDevice.setS32Value(s32State));
                    byte[] arrayResult = XmlDevice.setSimplePara("Pat",
                            "SetAlarmState", hmPara);
                    NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_SET_ALARM_STATE);
                }
                // The dialog closes for every choice, including a refused one.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Created on the main thread with the activity, so list updates run there; each of its three
     * cases also clears m_bIsLoading.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // A new page was appended: refresh the adapter and let the list accept another
                // pull.
                case CMD_SUCCESS:
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_bIsLoading = false;
                    break;

                // Nothing more to load, because the total was zero, a page came back empty, or
                // onLoad found the offset at or past the total.
                case CMD_SUCCESS_ALL:
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_bIsLoading = false;
                    break;

                // After a failed reply the list goes back to INIT; no retry is scheduled here.
                case CMD_FAILURE:
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_bIsLoading = false;
                    break;
            }

            // Returning false passes the message on to Handler's own handleMessage, which does
            // nothing by default.
            return false;
        }
    });

    /**
     * Receives network replies; XML replies are told apart by the last label, JSON replies by
     * their Cmd field.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument docInfo = (StructDocument) msg.obj;
                    Document document = docInfo.getDocument();
                    String arrayLabels[] = docInfo.getArrayLabels();
                    // The last label names the request being answered; labels other than
                    // SetAlarmState, GetRelateIpc and QueryAlarmInfo are ignored.
                    String strMsg = arrayLabels[arrayLabels.length - 1];
                    if ("SetAlarmState".equals(strMsg)) {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);

                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // The pending state from the dialog becomes the shown state only at
                            // this point.
                            m_s32AlarmState = m_s32AlarmStateTemp;
                            setDevStateUI(m_s32AlarmState);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("GetRelateIpc".equals(strMsg)) {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);

                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            HashMap<String, String> hmResult = XmlDevice.parseThird(document);
                            m_strBindDevId = XmlDevice.getStrValue(
                                    hmResult.get("IpcId"));
                            // The channel in the reply is stored plus one, so a channel of 0 is
                            // kept as 1.
                            m_s32BindDevCh = XmlDevice.getS32Value(
                                    hmResult.get("Channel")) + 1;
                        }
                    } else if ("QueryAlarmInfo".equals(strMsg)) {
                        // The alarm reply is parsed on the thread pool; a failed reply becomes
                        // null so that onPostExecute can post CMD_FAILURE.
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(
                                    StructDocument... params) {
                                StructDocument structDoc = params[0];
                                Document document = structDoc.getDocument();
                                String arrayLabels[] = structDoc.getArrayLabels();

                                if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                                    HashMap<String, Object> hmResult = XmlDevice.parseLnList(
                                            document, arrayLabels);
                                    return hmResult;
                                }

                                return null;
                            }

                            @SuppressWarnings("unchecked")
                            @Override
                            protected void onPostExecute(HashMap<String, Object> hmResult) {
                                super.onPostExecute(hmResult);

                                if (hmResult != null) {
                                    // m_s32IsOnlyGetTotal tells which query this reply answers,
                                    // because both are sent with CMD_QUERY_ALARM_INFO and carry
                                    // the same label.
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                        List<HashMap<String, Object>> listAlarmInfo
                                                = (List<HashMap<String, Object>>) hmResult.get(
                                                "Ln");

                                        // An empty page ends the records. A non-empty one is
                                        // appended and the offset is set to the new row count,
                                        // e.g. 10 rows held plus 7 new gives offset 17.
                                        if (listAlarmInfo.size() > 0) {
                                            m_listAlarmInfo.addAll(listAlarmInfo);
                                            m_s32Offset = m_listAlarmInfo.size();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                        } else {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        }
                                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                        m_s32Total = XmlDevice.getS32Value(
                                                (String) hmResult.get("Total"));

                                        // A zero total ends loading at once. Any other total
                                        // chains the first page request, which switches
                                        // m_s32IsOnlyGetTotal so that the next reply is read as a
                                        // page.
                                        if (m_s32Total == 0) {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        } else {
                                            regGetAlarmInfo();
                                        }
                                    }
                                } else {
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, docInfo);
                    }
                    break;
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                    try {
                        LogUtil.d("JSON_CMD:" + msg.obj);
                        JSONObject jsonObject = new JSONObject((String)msg.obj);
                        int cmd = jsonObject.getInt("Cmd");
                        int ack = jsonObject.getInt("Ack");
                        // Only device-info replies are handled; other JSON commands are ignored,
                        // and any parsing exception is caught and dropped.
                        if(cmd == MsgDefined.JSON_CMD_GET_DEV_INFO){
                            // Ack 0 means the values can be shown; DeviceUtil turns any other Ack
                            // into a tip text.
                            if(ack==0)
                            {
                                int mDbatery = 0;
                                int mDsignal = 0;
                                // 电量等级存放在第13位以上
                                mDbatery = jsonObject.getInt("Battery")>>13;
                                mDsignal = jsonObject.getInt("Signal");
                                // The shift keeps the level bits, e.g. a Battery of 24576 gives 3
                                // and battery_3; levels of 4 or more, and negative results, show
                                // battery_4.
                                if(mDbatery==0)
                                    m_ivbattery.setImageResource(R.drawable.battery_0);
                                else if(mDbatery==1)
                                    m_ivbattery.setImageResource(R.drawable.battery_1);
                                else if(mDbatery==2)
                                    m_ivbattery.setImageResource(R.drawable.battery_2);
                                else if(mDbatery==3)
                                    m_ivbattery.setImageResource(R.drawable.battery_3);
                                else
                                    m_ivbattery.setImageResource(R.drawable.battery_4);
                                // Signal 0 shows sign_0; 1–19, 20–39, 40–69 and 70–90 show sign_1
                                // to sign_4; negative values or values above 90 show sign_5, e.g.
                                // 45 gives sign_3.
                                if(mDsignal==0)
                                    m_ivsignal.setImageResource(R.drawable.sign_0);
                                else if(mDsignal>0&&mDsignal<20)
                                    m_ivsignal.setImageResource(R.drawable.sign_1);
                                else if(mDsignal>=20&&mDsignal<40)
                                    m_ivsignal.setImageResource(R.drawable.sign_2);
                                else if(mDsignal>=40&&mDsignal<70)
                                    m_ivsignal.setImageResource(R.drawable.sign_3);
                                else if(mDsignal>=70&&mDsignal<=90)
                                    m_ivsignal.setImageResource(R.drawable.sign_4);
                                else
                                m_ivsignal.setImageResource(R.drawable.sign_5);
                            }
                            else
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));

                        }

                    }
                    catch (Exception e) {}
                    break;
            }

            return false;
        }
    });

    /**
     * Reads straight from m_listAlarmInfo, so the row count follows the list size and each
     * position doubles as its item id.
     */
    class AlarmInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listAlarmInfo.size();
        }

        @Override
        public Object getItem(int index) {
            return m_listAlarmInfo.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            // A new row is inflated on every call, and the view passed in is not reused.
            view = View.inflate(MaNbActivity.this, R.layout.item_alarm_info_nb, null);

            TextView tvAlarmName = (TextView) view.findViewById(R.id.tv_dev_name);
            TextView tvAlarmTime = (TextView) view.findViewById(R.id.tv_alarm_time);

            HashMap<String, Object> hmAlarmInfo = m_listAlarmInfo.get(index);
            // The alarm code sets both the row text, through AlarmUtil, and the text colour below.
            String strAlarmCodeId = XmlDevice.getStrValue(
                    (String) hmAlarmInfo.get("AlarmCodeId"));

            tvAlarmName.setText(AlarmUtil.getAlarmString(strAlarmCodeId));

            String strAlarmTime = XmlDevice.getStrValue(
                    (String) hmAlarmInfo.get("AlarmTime"));
            // With a UTC server the stored time is converted to local time before it is cut.
            if (m_bIsUtcDate) {
                strAlarmTime = DateUtil.utc2Local(strAlarmTime);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // For a yyyy-MM-dd HH:mm:ss value the first 11 characters are the date and the space,
            // so only HH:mm:ss remains; shorter strings leave the time view as inflated.
            if (strAlarmTime.length() >= 11) {
                tvAlarmTime.setText(strAlarmTime.substring(11));
            }

            // Codes 1401, 3401 and 3441 get the disarm, arm and stay colours; every other code
            // uses the alarm colour.
            if ("1401".equals(strAlarmCodeId)) {
                tvAlarmName.setTextColor(getResources().getColor(R.color.bg_disarm));
            } else if ("3401".equals(strAlarmCodeId)) {
                tvAlarmName.setTextColor(getResources().getColor(R.color.bg_arm));
            } else if ("3441".equals(strAlarmCodeId)) {
                tvAlarmName.setTextColor(getResources().getColor(R.color.bg_stay));
            } else {
                tvAlarmName.setTextColor(getResources().getColor(R.color.dev_alarm));
            }

            return view;
        }
    }

    /**
     * Updates the shown state when a broadcast reports a new state for this same device.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE_ALARM_STATUS".equals(intent.getAction())) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);

                // -1 is the default when the status extra is missing, so such broadcasts are
                // skipped; calling equals on the stored id also rejects a null id.
                if (m_strDevId.equals(strDevId) && s32AlarmStatus != -1) {
                    m_s32AlarmState = s32AlarmStatus;
                    setDevStateUI(m_s32AlarmState);
                }
            }
        }
    };

    // 注册广播
    private void registerBroadcastReceiver() {
        // Listens only for ACTION_UPDATE_ALARM_STATUS; the receiver is registered through
        // BroadcastReceiverUtil and unregistered in onDestroy.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{
                "ACTION_UPDATE_ALARM_STATUS"}, m_broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // m_broadcastReceiver is set by its field initializer, so the receiver registered in
        // onCreate is unregistered here.
        if (m_broadcastReceiver != null) {  // 取消注册广播
            unregisterReceiver(m_broadcastReceiver);
        }

        super.onDestroy();
    }

    /**
     * Called by the list when more rows are wanted. Nothing is sent while a query is pending or
     * before the first page query has gone out, which also covers a zero total.
     */
    @Override
    public void onLoad(PullAbleLoadMoreListView listview) {

        if (m_bIsLoading || m_s32IsOnlyGetTotal != ONLY_GET_TOTAL_FALSE) {
            return;
        }

        // Once the offset reaches a known total, loading ends without a request, e.g. total 20 and
        // offset 20; a zero total never gets here because the check above has already returned.
        if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            return;
        }

        regGetAlarmInfo();
    }

    /**
     * Shows or hides the shared loading dialog; any other state value does nothing.
     */
    private void changeState(int s32State){
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_loadingDialog.show();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadingDialog.dismiss();
            default:
                break;
        }
    }


}
