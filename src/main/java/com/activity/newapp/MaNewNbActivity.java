/*
 * Shows one device's detail screen: type name, id, alias, address, signal and battery icons or
 * temperature and humidity, arm/stay/disarm controls, and a paged list of that device's alarm
 * records for one chosen day. Requests leave as XML through NetManage.reqTap or TaskDispatcher, or
 * as JSON through reqDeviceJson. Replies come back on m_handler, which picks a branch by the last
 * XML label or by the JSON "Cmd" value. The alarm list first asks for a total, then pages of ten,
 * steered by the shared fields m_s32IsOnlyGetTotal, m_s32Offset and m_bIsLoading. Each outcome
 * reaches m_handlerUi, which sets the list footer state.
 */
package com.activity.newapp;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSettingDvrJsonActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AlarmInfoAdapter;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DailogUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * The activity is also the list's load-more listener, so onLoad runs when the user pulls the
 * list's footer for more records.
 */
public class MaNewNbActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

    private Context m_context;
    private PullAbleLoadMoreListView m_lvList;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    /**
     * m_strStartTime and m_strEndTime hold the queried day as local "yyyy-MM-dd HH:mm:ss" text.
     * They stay null until the first query fills in today's window, and the date dialog's search
     * button replaces them.
     */
    private String m_strDevId, m_strStartTime, m_strEndTime;
    private TextView m_tvDate, m_tvSta, m_tvtem, m_tvhum, m_tvType, m_tvAddr;

    private ImageView m_ivArm, m_ivDisarm, m_ivHome;
    /**
     * The three CMD_ values are the only messages m_handlerUi acts on. ONLY_GET_TOTAL_TRUE or
     * _FALSE is sent as IsOnlyGetTotal and also tells the reply parser how to read the answer.
     * MAX_PER_PAGE_SIZE is sent as Index1, the number of records asked for in one page.
     */
    private final int CMD_SUCCESS = 100, CMD_SUCCESS_ALL = 101, CMD_FAILURE = 102,
            ONLY_GET_TOTAL_TRUE = 1, ONLY_GET_TOTAL_FALSE = 2, MAX_PER_PAGE_SIZE = 10;

    /**
     * m_s32Offset is the number of records already in the list, and the next page starts there.
     * m_s32AlarmStateTemp holds the state asked for by SetAlarmState; it is copied into
     * m_s32AlarmState only when the device reports success.
     */
    private int m_s32Total, m_s32Offset, m_s32IsOnlyGetTotal, m_s32AlarmState, m_s32AlarmStateTemp;
    /**
     * m_bIsLoading is true from the moment a query is started until m_handlerUi handles its
     * outcome. While it is true, onLoad starts no further page.
     */
    private boolean m_bIsLoading;

    /**
     * m_bIsUtcDate decides whether the query window is converted with DateUtil.local2UTC before it
     * is sent.
     */
    private boolean m_bIsUtcDate;
    private ImageView m_ivbattery, m_ivsignal;

    // 设备类型
    private long m_s64DevType;

    /**
     * These flags are filled from the JSON_CMD_GET_DEV_SHOW reply and only decide which of the
     * signal, battery, temperature and humidity views are visible.
     */
    private boolean m_IsSign, m_IsBat, m_IsTemp, m_IsHum;

    /**
     * m_IsOn is the list position picked in showControl, 0 or 1, and is sent as the "S" field by
     * reqCtrlSwitch.
     */
    private int m_IsOn;

    /**
     * m_strBrindDevId, m_s32BrindDevZone and m_s32BrindDevCh come from a successful GetRelateIpc
     * reply and are passed to the settings screen. Until that reply arrives the id is null, and an
     * empty string is passed instead.
     */
    private String m_strBrindDevId;
    private int m_s32BrindDevZone;

    private int m_s32BrindDevCh;

    /**
     * m_hmCurrentDevInfo holds the first record of the GetAccountInfo reply; only its DevLocation
     * is shown.
     */
    private HashMap<String, String> m_hmCurrentDevInfo;

    /**
     * m_handler is registered with NetManage in onCreate and again in onResume. It handles both
     * XML replies and JSON replies, and it returns false for every message.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {

            // Any message kind other than these two is ignored.
            if (message.what == MsgDefined.CMD_XML || message.what == MsgDefined.CMD_ANDROID_HOST_JSON) {

                if (message.what == MsgDefined.CMD_XML) {

                    StructDocument structDoc = (StructDocument) message.obj;
                    Document document = structDoc.getDocument();
                    String[] arrayLabels = structDoc.getArrayLabels();
                    int length = arrayLabels.length;
                    // The last label names the request that the reply answers, so one handler can
                    // serve every XML request on this screen. An empty label array would throw
                    // here.
                    String strThird = arrayLabels[length - 1];

                    if ("SetAlarmState".equals(strThird)) {

                        // A successful reply only updates the kept state; the icons were already
                        // changed when the item was clicked, and they are not redrawn here.
                        boolean bIsSuccess = XmlDevice.parseReqIsSuccess(document, arrayLabels);
                        if (bIsSuccess) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            m_s32AlarmState = m_s32AlarmStateTemp;
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("GetRelateIpc".equals(strThird)) {

                        boolean bIsSuccess = XmlDevice.parseReqIsSuccess(document, arrayLabels);
                        if (bIsSuccess) {
                            // Ch, IpcId and Zone are read from the reply's third level and kept
                            // for the intents that open the settings screen.
                            HashMap<String, String> hmData = XmlDevice.parseThird(document);
                            m_s32BrindDevCh = XmlDevice.getS32Value(hmData.get("Ch"));
                            m_strBrindDevId = XmlDevice.getStrValue(hmData.get("IpcId"));
                            m_s32BrindDevZone = XmlDevice.getS32Value(hmData.get("Zone"));
                        }
                    } else if ("QueryAlarmInfo".equals(strThird)) {

                        // The reply is parsed on a worker thread. onPostExecute then runs on the
                        // main thread, so the list and the fields are changed there only.
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {

                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... params) {

                                StructDocument structDocument = params[0];
                                Document document = structDocument.getDocument();
                                String[] labels = structDocument.getArrayLabels();

                                boolean bIsSuccess = XmlDevice.parseReqIsSuccess(document,
                                        labels);

                                if (bIsSuccess) {
                                    return XmlDevice.parseLnList(document, labels);
                                } else {
                                    return null;
                                }
                            }

                            protected void onPostExecute(HashMap<String, Object> hmAlarmInfos) {
                                super.onPostExecute(hmAlarmInfos);

                                // A failed or unparsable reply returns null and is reported as
                                // CMD_FAILURE, which clears the loading flag.
                                if (hmAlarmInfos != null) {

                                    // The mode is read when the reply arrives, not when the
                                    // request was sent. Because of that, a total query and a page
                                    // query must not overlap, and m_bIsLoading guards this in
                                    // onLoad.
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {

                                        List<HashMap<String, Object>> listHmAlarmInfo = (List<HashMap<String, Object>>) hmAlarmInfos
                                                .get("Ln");
                                        // A non-empty page is appended and the offset becomes the
                                        // list size. For example, two full pages and then a page
                                        // of 3 move the offset 10, 20, 23.
                                        if (listHmAlarmInfo.size() > 0) {

                                            m_listAlarmInfo.addAll(listHmAlarmInfo);
                                            m_s32Offset = m_listAlarmInfo.size();

                                            // 刷新界面
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                        } else {
                                            // 没报警信息
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        }

                                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {

                                        // With a total of 0 the list is marked as fully loaded at
                                        // once. Any other total starts the first page, using the
                                        // offset of 0 that was set before the query.
                                        m_s32Total = XmlDevice.getS32Value((String) hmAlarmInfos
                                                .get("Total"));
                                        if (m_s32Total == 0) {

                                            // 没报警信息
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        } else {
                                            // 获取数据
                                            regGetAlarmInfo();
                                        }
                                    }
                                } else {
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDoc);
                    }
                    // This check is not part of the chain above, but the labels are different
                    // strings, so at most one branch runs for a reply.
                    if ("GetAccountInfo".equals(strThird)) {

                        HashMap<String, Object> hmData = XmlDevice.parseLnList(document,
                                arrayLabels);

                        List<HashMap<String, Object>> listInfo = (List<HashMap<String, Object>>) hmData
                                .get("Ln");

                        // Only the first record is used. A missing or empty "Ln" list leaves the
                        // address text as it was.
                        if (listInfo != null && !listInfo.isEmpty()) {

                            m_hmCurrentDevInfo = (HashMap) listInfo.get(0);
                            m_tvAddr.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo
                                    .get("DevLocation")));
                        }
                    }
                } else {
                    // The reply must carry integer "Cmd" and "Ack" fields. Any JSON error,
                    // including a missing key, is caught below and the reply is dropped without
                    // notice.
                    try {
                        LogUtil.d("JSON_CMD:" + message.obj);
                        JSONObject jobj = new JSONObject((String) message.obj);
                        int ncmd = jobj.getInt("Cmd");
                        int result = jobj.getInt("Ack");
                        switch (ncmd) {

                            case MsgDefined.JSON_ONE_KEY_ARM:
                                // A zero Ack means success; the kept state and the icons are then
                                // set to the state the command asked for, and any other Ack is
                                // shown as a localized error text.
                                if (result == 0) {
                                    m_s32AlarmState = TapDefined.STATUS_ARM;
                                    setDefenseStatus(TapDefined.STATUS_ARM);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(result));
                                }

                                break;

                            // As with arm, a successful state change also resets and reloads the
                            // alarm list through setDefenseStatus.
                            case MsgDefined.JSON_ONE_KEY_STAY:
                                if (result == 0) {
                                    m_s32AlarmState = TapDefined.STATUS_STAY;
                                    setDefenseStatus(TapDefined.STATUS_STAY);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(result));
                                }
                                break;

                            case MsgDefined.JSON_ONE_KEY_DISARM:
                                if (result == 0) {
                                    m_s32AlarmState = TapDefined.STATUS_DISARM;
                                    setDefenseStatus(TapDefined.STATUS_DISARM);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(result));
                                }
                                break;

                            // Only a toast is shown; no state on this screen depends on the switch
                            // result.
                            case MsgDefined.JSON_SWITCH_CTRL_EX:
                                if (result == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);

                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;

                            case MsgDefined.JSON_CMD_GET_DEV_INFO:
                                if (result == 0) {
                                    int battery = 0, signal = 0;
                                    // The raw Battery value is shifted right by 13, and the result
                                    // picks the icon. For example, 16384 gives 2 and shows
                                    // battery_2, and any result above 3 shows battery_4.
                                    battery = jobj.getInt("Battery") >> 13;

                                    signal = jobj.getInt("Signal");
                                    // The value is not used, but the reply must still contain
                                    // Status. If the key is missing, getInt throws before any icon
                                    // changes, and the catch drops the reply.
                                    jobj.getInt("Status");
                                    if (battery == 0) {
                                        m_ivbattery.setImageResource(R.drawable.battery_0);
                                    } else if (battery == 1) {
                                        m_ivbattery.setImageResource(R.drawable.battery_1);
                                    } else if (battery == 2) {
                                        m_ivbattery.setImageResource(R.drawable.battery_2);
                                    } else if (battery == 3) {
                                        m_ivbattery.setImageResource(R.drawable.battery_3);
                                    } else {
                                        m_ivbattery.setImageResource(R.drawable.battery_4);
                                    }
                                    // Signal ranges map to icons: 0 gives sign_10, 1–19 sign_11,
                                    // 20–39 sign_12, 40–69 sign_13 and 70–90 sign_14. A negative
                                    // value or one above 90 gives sign_15, so 45 shows sign_13.
                                    if (signal == 0) {
                                        m_ivsignal.setImageResource(R.drawable.sign_10);
                                    } else if (signal > 0 && signal < 20) {
                                        m_ivsignal.setImageResource(R.drawable.sign_11);
                                    } else if (signal >= 20 && signal < 40) {
                                        m_ivsignal.setImageResource(R.drawable.sign_12);
                                    } else if (signal >= 40 && signal < 70) {
                                        m_ivsignal.setImageResource(R.drawable.sign_13);
                                    } else if (signal >= 70 && signal <= 90) {
                                        m_ivsignal.setImageResource(R.drawable.sign_14);
                                    } else {
                                        m_ivsignal.setImageResource(R.drawable.sign_15);
                                    }

                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(result));
                                }
                                break;
                            case MsgDefined.JSON_CMD_GET_DEV_SHOW:
                                // The boolean and double keys must all be present or the reply is
                                // dropped. A non-zero Ack is ignored without a message.
                                if (result == 0) {
                                    m_IsSign = jobj.getBoolean("IsSignal1");
                                    m_IsBat = jobj.getBoolean("IsBattery");
                                    m_IsTemp = jobj.getBoolean("IsHumidity");
                                    double t = jobj.getDouble("Temperature");
                                    m_IsHum = jobj.getBoolean("IsHumidity");
                                    double h = jobj.getDouble("Humidity");
                                    if (m_IsSign) {
                                        m_ivsignal.setVisibility(View.VISIBLE);
                                    } else {
                                        m_ivsignal.setVisibility(View.GONE);
                                    }
                                    if (m_IsBat) {
                                        m_ivbattery.setVisibility(View.VISIBLE);
                                    } else {
                                        m_ivbattery.setVisibility(View.GONE);
                                    }
                                    if (m_IsTemp) {
                                        m_tvtem.setVisibility(View.VISIBLE);
                                    } else {
                                        m_tvtem.setVisibility(View.GONE);
                                    }
                                    if (m_IsHum) {
                                        m_tvhum.setVisibility(View.VISIBLE);
                                    } else {
                                        m_tvhum.setVisibility(View.GONE);
                                    }
                                    // Both texts are set even when their views are hidden, so
                                    // later visibility changes show current values. For example,
                                    // Temperature 21.5 is joined between the two string resources.
                                    m_tvtem.setText(getString(R.string.all_set_temperature) + t
                                            + getString(R.string.all_set_temperature_show));
                                    m_tvhum.setText(getString(R.string.all_set_Humidity) + h
                                            + getString(R.string.all_set_Humidity_show));

                                }
                                break;

                            default:
                                break;
                        }
                    } catch (Exception e) {

                    }
                }
            }

            return false;
        }
    });

    /**
     * This listener is shared by the main screen's buttons and the date dialog's buttons, and it
     * picks the action by view id.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // This case reads m_datePicker, which exists only after ShowSelectAlarmLog has
                // built the dialog.
                case R.id.tv_search:
                    m_AlarSelectDialog.dismiss();
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth(), 0, 0);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = dateFormat.format(calendar.getTime());

                    // Adding one to the day relies on Calendar's lenient rollover. Picking the
                    // last day of a month gives an end on the first day of the next month.
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = dateFormat.format(calendar.getTime());

                    // updateData clears the list and starts a new total query for the new window.
                    updateData();
                    break;

                // This case puts the picker back on today. It neither runs a query nor closes the
                // dialog.
                case R.id.tv_clean_select:
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.set(DateUtil.getYear(), DateUtil.getMonth(),
                            DateUtil.getCurrentMonthDay(), 0, 0);
                    m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1,
                            DateUtil.getCurrentMonthDay(), null);
                    break;

                case R.id.iv_close_alarm_select:
                    m_AlarSelectDialog.dismiss();
                    break;

                case R.id.ly_data:
                    ShowSelectAlarmLog();
                    break;

                case R.id.iv_more:

                    // 4G SOS devices open the settings screen directly; other types get the pop-up
                    // menu from showListDialog.
                    if (DeviceUtil.checkIs4gSos(m_s64DevType)) {

                        Intent data = new Intent(MaNewNbActivity.this,
                                MaSettingDvrJsonActivity.class);
                        data.putExtra("IT_DEV_ID", m_strDevId);
                        data.putExtra("IT_DEV_TYPE", m_s64DevType);
                        data.putExtra("BIND_DEV_ZONE", m_s32BrindDevZone);
                        data.putExtra("IT_DEV_CH", m_s32BrindDevCh);
                        // The settings screen always receives an IT_DEV_DID extra, an empty string
                        // while no related camera is known.
                        if (m_strBrindDevId != null) {
                            data.putExtra("IT_DEV_DID", m_strBrindDevId);
                        } else {
                            data.putExtra("IT_DEV_DID", "");
                        }
                        startActivity(data);
                        return;
                    } else {
                        showListDialog();
                    }

                    break;

                // The three state buttons send JSON one-key commands; the icons change only when
                // the matching reply reports success.
                case R.id.iv_disarm:
                    reqOneKeyDisarm();
                    break;
                case R.id.iv_home:
                    reqOneKeyStay();
                    break;
                case R.id.iv_arm:
                    reqOneKeyArm();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The date dialog and its picker are created again on each open of ShowSelectAlarmLog.
     */
    private View m_lyAlarmSelect;
    private DatePicker m_datePicker;
    private Dialog m_AlarSelectDialog;

    private ArrayList<String> m_listDay;
    private ArrayList<String> m_listYear;
    private ArrayList<String> m_listMonth;
    /**
     * m_listAlarmInfo is the list the adapter shows. It is changed in place and then followed by
     * notifyDataSetChanged through CMD_SUCCESS.
     */
    private List<HashMap<String, Object>> m_listAlarmInfo;

    /**
     * The receiver is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE_ALARM_STATUS".equals(intent.getAction())) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int value = intent.getIntExtra("IT_ALARM_STATUS", -1);

                // Only broadcasts for this screen's device with a real status change the kept
                // state. The icons take up the new value on the next onResume.
                if (m_strDevId.equals(strDevId) && value != -1) {
                    m_s32AlarmState = value;
                }
            }
        }
    };

    /**
     * m_handlerUi turns the outcome of each alarm query into a list footer state, and every
     * handled case clears m_bIsLoading.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // The list is made visible again here after updateData hid it.
                case CMD_SUCCESS:
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_bIsLoading = false;
                    break;
                // FINISH_ALL marks that there are no more records, and the list is shown even if
                // it is empty.
                case CMD_SUCCESS_ALL:
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_bIsLoading = false;
                    break;

                // On failure the footer returns to INIT and the list stays as it was, so a later
                // pull can try again.
                case CMD_FAILURE:
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_bIsLoading = false;
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_nb_new);
        setBackButton();

        m_context = MaNewNbActivity.this;

        // 1.获取数据
        HashMap<String, String> hmData = (HashMap<String, String>) getIntent().getSerializableExtra(
                "IT_HMDATA");

        m_strDevId = hmData.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64(hmData.get("DevType"));
        m_s32AlarmState = XmlDevice.changeStrToS32(hmData.get("AlarmState"));

        setTitle(R.string.dev_detail_info);

        ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);

        m_tvtem = (TextView) findViewById(R.id.tv_tem);
        m_tvhum = (TextView) findViewById(R.id.tv_hum);
        m_ivsignal = (ImageView) findViewById(R.id.iv_signal);
        m_ivbattery = (ImageView) findViewById(R.id.iv_battery);
        m_tvType = (TextView) findViewById(R.id.tv_device_type);
        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_context, m_listAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        // The first matching type branch wins, and the array must have at least eight entries. D7
        // uses index 7 and D6 index 6, and a type that matches no branch keeps the layout's text.
        String[] typeNames = m_context.getResources().getStringArray(R.array.NewNbTypeName);
        // 按设备类型显示类型名称
        if (DeviceUtil.checkIsNbD0(m_s64DevType) || DeviceUtil.checkIsNbDA(m_s64DevType)
                || DeviceUtil.checkIs4gSos(m_s64DevType) || DeviceUtil.checkIsNbE4(m_s64DevType)) {
            m_tvType.setText(typeNames[0]);
        }
        else if (DeviceUtil.checkIsNbD1(m_s64DevType) || DeviceUtil.checkIsNbDB(m_s64DevType)
                || DeviceUtil.checkIsNbEF(m_s64DevType)) {
            m_tvType.setText(typeNames[1]);
        }
        else if ((DeviceUtil.checkIsNbD2(m_s64DevType) || DeviceUtil.checkIsNbDC(m_s64DevType))
                || DeviceUtil.checkIsNbDE(m_s64DevType) || DeviceUtil.checkIsNbDF(m_s64DevType)
                || DeviceUtil.checkIsNbE6(m_s64DevType)) {
            m_tvType.setText(typeNames[2]);
        }
        else if (DeviceUtil.checkIsNbD3(m_s64DevType) || DeviceUtil.checkIsNbDD(m_s64DevType)
                || DeviceUtil.checkIsNbE7(m_s64DevType) || DeviceUtil.checkIs4gDoor(m_s64DevType)) {
            m_tvType.setText(typeNames[3]);
        }
        else if (DeviceUtil.checkIsNbD4(m_s64DevType) || DeviceUtil.checkIsNbD9(m_s64DevType)
                || DeviceUtil.checkIsNbE8(m_s64DevType)) {
            m_tvType.setText(typeNames[4]);
        }
        else if (DeviceUtil.checkIsNbD5(m_s64DevType) || DeviceUtil.checkIsNbD8(m_s64DevType)) {
            m_tvType.setText(typeNames[5]);
        }
        else if (DeviceUtil.checkIsNbD7(m_s64DevType)) {
            m_tvType.setText(typeNames[7]);
        }
        else if (DeviceUtil.checkIsNbD6(m_s64DevType)) {
            m_tvType.setText(typeNames[6]);
        }

        // Only D6 and D9 ask for the display flags, and only D6 also shows the temperature and
        // humidity block.
        if (DeviceUtil.checkIsNbD6(m_s64DevType) || DeviceUtil.checkIsNbD9(m_s64DevType)) {
            if (DeviceUtil.checkIsNbD6(m_s64DevType)) {
                findViewById(R.id.ly_tem_hum).setVisibility(View.VISIBLE);
            }
            reqGetDevShow();
        }
        // 服务器版本高于1002时使用UTC时间
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() <= 1002 ? false : true;

        registerBroadcastReceiver();

        m_s32Total = 0;
        m_s32Offset = 0;

        // m_tvDate must be looked up before regGetTotalAlarmInfo, because that method writes the
        // date into it.
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);
        m_tvDate = (TextView) findViewById(R.id.tv_data);
        regGetTotalAlarmInfo();

        // The query leaves only from onPostExecute, which runs on the main thread after onCreate
        // returns. So the handler is registered before the request is sent.
        NetManage.getSingleton().registerHandler(m_handler);

        // Battery and signal come back through the JSON branch, and the related camera through the
        // GetRelateIpc branch.
        getDevInfo();
        reqGetRelateIpc();

        // 4G SOS设备：点击报警记录打开地图
        if (DeviceUtil.checkIs4gSos(m_s64DevType)) {
            // For 4G SOS devices the battery row is hidden, and tapping a record opens the map
            // screen with that record's map.
            findViewById(R.id.ly_battery).setVisibility(View.GONE);
            m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {

                    Intent intent = new Intent(MaApplication.getContext(), MaNewMapJsonActivity.class);

                    // The record is a HashMap, which is Serializable, so it can be passed whole as
                    // IT_HMDATA.
                    intent.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfo.get(position));
                    startActivity(intent);
                }
            });
        }
        m_listYear = new ArrayList<String>();
        m_listMonth = new ArrayList<String>();
        m_listDay = new ArrayList<String>();

        TextView tv_device_id = (TextView) findViewById(R.id.tv_device_id);
        TextView tv_device_name = (TextView) findViewById(R.id.tv_device_name);

        m_tvAddr = (TextView) findViewById(R.id.tv_device_addr);
        tv_device_id.setText(m_strDevId);

        tv_device_name.setText(hmData.get("DevAlias"));

        // The three state icons share the click listener, and showDefenseIcons redraws them.
        m_ivArm = (ImageView) findViewById(R.id.iv_arm);
        m_ivDisarm = (ImageView) findViewById(R.id.iv_disarm);
        m_ivHome = (ImageView) findViewById(R.id.iv_home);

        m_ivArm.setOnClickListener(m_onClickListener);
        m_ivDisarm.setOnClickListener(m_onClickListener);
        m_ivHome.setOnClickListener(m_onClickListener);

        ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);

        // The state from the intent must parse as an integer; only the icons are set here, the
        // first alarm query was already sent above.
        showDefenseIcons(Integer.parseInt(hmData.get("AlarmState")));

    }

    // 更新数据
    private void updateData() {
        // Resetting the total and the offset before the query makes the next page start at 0. The
        // list stays hidden until m_handlerUi shows it.
        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);
        regGetTotalAlarmInfo();
    }

    /**
     * Besides redrawing the icons, a state change always starts a fresh load of the alarm list.
     */
    private void setDefenseStatus(int status) {
        showDefenseIcons(status);
        updateData();
    }

    /**
     * Only one icon is lit at a time: 3 lights arm, 2 home and 1 disarm. Any other value, such as
     * -1, leaves all three unlit.
     */
    private void showDefenseIcons(int status) {
        m_ivArm.setImageResource(status == 3 ? R.drawable.st_arm_on : R.drawable.st_arm);
        m_ivHome.setImageResource(status == 2 ? R.drawable.st_home_on : R.drawable.st_home);
        m_ivDisarm.setImageResource(status == 1 ? R.drawable.st_disarm_on : R.drawable.st_disarm);
    }

    @Override
    protected void onResume() {
        // The handler is registered again on each resume so replies reach this screen after it
        // comes back to the front.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
        // The account info, and with it the address text, is requested again on every resume.
        reqGetDevInfo(m_strDevId);

        HashMap<String, String> data = (HashMap<String, String>) getIntent().getSerializableExtra(
                "IT_HMDATA");
        // The icons show the state kept by this screen, which a broadcast or a SetAlarmState reply
        // may have changed while it was away.
        if (null != data && data.size() > 0) {
            // The icons show the current state kept by this screen; the list is not reloaded.
            showDefenseIcons(m_s32AlarmState);
        }

    }

    /**
     * This request goes through TaskDispatcher as a label map, not as prebuilt bytes. Its reply is
     * handled under the GetAccountInfo label, and the "BOL|F" value is sent as written.
     */
    private void reqGetDevInfo(String strDev) {
        HashMap<String, String> hmData = new HashMap<String, String>();
        hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmData.put("IsOnlyTotal", "BOL|F");
        hmData.put("ReqType", XmlDevice.setS32Value(6));
        hmData.put("AccountId", XmlDevice.setStrValue(strDev));

        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetAccountInfo");
        structTask.setMapLabel(hmData);
        structTask.setTapDef(TapDefined.CMD_GET_ACCOUNT_INFO);

        TaskDispatcher.getInstance().addTask(structTask);
    }

    // 获取关联的摄像机
    private void reqGetRelateIpc() {
        // The related-camera request always asks for zone 0, and its reply fills the m_strBrind
        // fields.
        HashMap<String, String> hmData = new HashMap<String, String>();
        hmData.put("Token", XmlDevice.setStrValue("APP"));
        hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hmData.put("Zone", XmlDevice.setS32Value(0));

        byte[] cmd = XmlDevice.setSimplePara("Pat", "GetRelateIpc", hmData);
        NetManage.getSingleton().reqTap(cmd, TapDefined.CMD_GET_RELATE_IPC);
    }

    /**
     * The reply to this request is handled in the JSON_CMD_GET_DEV_INFO case, which sets the
     * battery and signal icons. Any error while building it is only printed.
     */
    public void getDevInfo() {
        try {
            JSONObject jsonCMD = new JSONObject();
            jsonCMD.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_INFO);
            jsonCMD.put("Id", m_strDevId);
            jsonCMD.put("User", MaApplication.getAccount());
            jsonCMD.put("Def", "JSON_CMD_GET_DEV_INFO");
            byte[] cmd = jsonCMD.toString().getBytes();
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply fills the visibility flags and the temperature and humidity texts in the
     * JSON_CMD_GET_DEV_SHOW case.
     */
    public void reqGetDevShow() {
        try {
            JSONObject jsonCMD = new JSONObject();
            jsonCMD.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_SHOW);
            jsonCMD.put("Id", m_strDevId);
            jsonCMD.put("User", 0);
            jsonCMD.put("Def", "JSON_CMD_GET_DEV_SHOW");
            byte[] cmd = jsonCMD.toString().getBytes();
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "I" repeats the device id, and "S" takes m_IsOn, so showControl sets m_IsOn before calling
     * this.
     */
    public void reqCtrlSwitch() {
        try {
            JSONObject jsonCMD = new JSONObject();
            jsonCMD.put("Cmd", MsgDefined.JSON_SWITCH_CTRL_EX);
            jsonCMD.put("Id", m_strDevId);
            jsonCMD.put("User", 0);
            jsonCMD.put("Def", "JSON_SWITCH_CTRL_EX");
            jsonCMD.put("I", m_strDevId);
            jsonCMD.put("S", m_IsOn);
            jsonCMD.put("R", 1);
            byte[] cmd = jsonCMD.toString().getBytes();
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply, handled in the JSON_ONE_KEY_ARM case, sets the kept state and icons only if Ack
     * is 0.
     */
    private void reqOneKeyArm() {
        try {
            JSONObject jsonCMD = new JSONObject();
            jsonCMD.put("Cmd", MsgDefined.JSON_ONE_KEY_ARM);
            jsonCMD.put("Id", m_strDevId);
            jsonCMD.put("User", 0);
            jsonCMD.put("Def", "JSON_ONE_KEY_ARM");
            byte[] cmd = jsonCMD.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key order differs from the other builders, but a JSON object's key order does not change
     * its meaning.
     */
    private void reqOneKeyStay() {
        try {
            JSONObject jsonCMD = new JSONObject();
            jsonCMD.put("Id", m_strDevId);
            jsonCMD.put("User", 0);
            jsonCMD.put("Cmd", MsgDefined.JSON_ONE_KEY_STAY);
            jsonCMD.put("Def", "JSON_ONE_KEY_STAY");
            byte[] cmd = jsonCMD.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqOneKeyDisarm() {
        try {

            JSONObject jsonCMD = new JSONObject();
            jsonCMD.put("Cmd", MsgDefined.JSON_ONE_KEY_DISARM);
            jsonCMD.put("Id", m_strDevId);
            jsonCMD.put("User", 0);
            jsonCMD.put("Def", "JSON_ONE_KEY_DISARM");
            byte[] cmd = jsonCMD.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * m_handler's JSON switch has no case for this command, so its reply goes to the default
     * branch.
     */
    private void reqOneKeyAlarm() {
        try {
            JSONObject jsonCMD = new JSONObject();
            jsonCMD.put("Cmd", MsgDefined.JSON_ONE_KEY_ALARM);
            jsonCMD.put("Id", m_strDevId);
            jsonCMD.put("User", 0);
            jsonCMD.put("Def", "JSON_ONE_KEY_ALARM");
            byte[] cmd = jsonCMD.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------- 请求报警数据相关代码 -------------------------------------

    // 获取总数据条数
    private void regGetTotalAlarmInfo() {

        // 1.未选择日期时，使用今天的开始结束时间
        if (m_strStartTime == null || m_strEndTime == null) {
            m_strStartTime = DateUtil.getTodayStartTime();
            m_strEndTime = DateUtil.getTodayEndTime();
        }
        // The date label shows the text before the first space, the date part of the start time.
        m_tvDate.setText(m_strStartTime.split(" ")[0]);

        // The loading flag and the mode are set before the task starts, because the reply parser
        // reads the mode and the background step sends it.
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        // The XML request is built on a worker thread and handed to NetManage from onPostExecute
        // on the main thread.
        new AsyncTask<Integer, Void, byte[]>() {
            protected byte[] doInBackground(Integer... params) {

                HashMap<String, String> hmData = new HashMap<String, String>();
                hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmData.put("IsOnlyGetTotal",
                        XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmData.put("AlarmState", XmlDevice.setS32Value(-1));
                hmData.put("AlarmType", XmlDevice.setS32Value(0));
                // Both ends of the window are converted to UTC only when m_bIsUtcDate is set;
                // otherwise the local text is sent.
                hmData.put(
                        "StartTime",
                        XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime)
                                : m_strStartTime));
                hmData.put("EndTime",
                        XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime)
                                : m_strEndTime));

                byte[] pBuff = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
                return pBuff;
            };

            @Override
            protected void onPostExecute(byte[] arrayResult) {
                super.onPostExecute(arrayResult);
                // The reply comes back on m_handler under the QueryAlarmInfo label.
                NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * This asks for one page starting at the current offset. For example, with 20 records loaded
     * it sends Index0 20 and Index1 10.
     */
    private void regGetAlarmInfo() {

        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {
            protected byte[] doInBackground(Integer... params) {

                HashMap<String, String> hmData = new HashMap<String, String>();
                hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmData.put("IsOnlyGetTotal",
                        XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmData.put("AlarmState", XmlDevice.setS32Value(-1));
                hmData.put("AlarmType", XmlDevice.setS32Value(0));
                hmData.put(
                        "StartTime",
                        XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime)
                                : m_strStartTime));
                hmData.put("EndTime",
                        XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime)
                                : m_strEndTime));
                // Unlike the total query, the page query also names the device and the index
                // range.
                hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
                hmData.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmData.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));

                byte[] pBuff = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
                return pBuff;
            };

            @Override
            protected void onPostExecute(byte[] arrayResult) {
                super.onPostExecute(arrayResult);
                NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 显示时间选择对话框
     */
    private void ShowSelectAlarmLog() {
        // The dialog is built fresh each time and docked at the bottom of the screen at full
        // width.
        m_lyAlarmSelect = LayoutInflater.from(MaNewNbActivity.this).inflate(
                R.layout.dialog_alarm_select_data, null);
        m_datePicker = (DatePicker) m_lyAlarmSelect.findViewById(R.id.datepicker);

        DateUtil.setDatePicker(m_datePicker);

        // The casts assume the picker's first child and that child's first child are
        // LinearLayouts. Otherwise they throw a ClassCastException.
        LinearLayout rootLayout = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout secondLayout = (LinearLayout) rootLayout.getChildAt(0);

        // 收缩datepicker
        for (int i = 0; i < secondLayout.getChildCount(); i++) {
            if (secondLayout.getChildAt(i) instanceof NumberPicker) {

                NumberPicker picker = (NumberPicker) secondLayout.getChildAt(i);
                ViewGroup.LayoutParams para = picker.getLayoutParams();
                ViewGroup.MarginLayoutParams mPara;
                if (para instanceof ViewGroup.MarginLayoutParams) {
                    mPara = (ViewGroup.MarginLayoutParams) para;
                } else {
                    mPara = new ViewGroup.MarginLayoutParams(para);
                }

                // The margins are raw pixels; each NumberPicker gets 5 on the left and right to
                // pack the columns together.
                int left = 5;
                int top = 0;
                int right = 5;
                int bottom = 0;
                mPara.setMargins(left, top, right, bottom);
                picker.setLayoutParams(mPara);
            }
        }

        m_AlarSelectDialog = new Dialog(this, R.style.myAlarmDialog);
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        // The window's own background is made transparent so the layout's background shows.
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        WindowManager.LayoutParams layoutParaParams = m_AlarSelectDialog.getWindow().getAttributes();
        layoutParaParams.gravity = Gravity.BOTTOM;
        layoutParaParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParaParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Removing the decor padding lets the dialog reach the screen edges.
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        m_AlarSelectDialog.getWindow().setAttributes(layoutParaParams);

        // The close, clear and search views all use m_onClickListener, which handles them by id.
        ImageView ivClose = (ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
        ivClose.setOnClickListener(m_onClickListener);
        TextView tvClean = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
        tvClean.setOnClickListener(m_onClickListener);

        TextView tvSearch = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(m_onClickListener);
    }

    /**
     * The menu for non-4G-SOS devices offers arm, stay, disarm and settings; D9 also gets a
     * control entry at position 3, which moves settings to 4.
     */
    private void showListDialog() {
        final ArrayList<String> items = new ArrayList<String>();
        if (!DeviceUtil.checkIsNbD9(m_s64DevType)) {
            items.add(getString(R.string.all_system_arm));
            items.add(getString(R.string.all_system_stay));
            items.add(getString(R.string.all_system_disarm));
            items.add(getString(R.string.title_setting));
        } else {
            items.add(getString(R.string.all_system_arm));
            items.add(getString(R.string.all_system_stay));
            items.add(getString(R.string.all_system_disarm));
            items.add(getString(R.string.set_manipulator));
            items.add(getString(R.string.title_setting));
        }

        AdapterDialogList dialogAdapter = new AdapterDialogList(m_context, items);

        final LayoutInflater inflater = LayoutInflater.from(MaNewNbActivity.this);
        final View view = inflater.inflate(R.layout.dialog_list, null);

        final ListView lv = (ListView) view.findViewById(R.id.listview);
        lv.setAdapter(dialogAdapter);

        // The dialog is placed at the top right, 10 dp from the right and 40 dp from the top, and
        // 180 dp wide.
        final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        dialog.dismiss();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        WindowManager.LayoutParams layoutParaParams = dialog.getWindow().getAttributes();
        layoutParaParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParaParams.x = ViewUtil.dp2px(10);
        layoutParaParams.y = ViewUtil.dp2px(40);
        layoutParaParams.width = ViewUtil.dp2px(180);
        layoutParaParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParaParams);

        // The list positions here are 0 arm, 1 stay, 2 disarm and any other position settings.
        if (!DeviceUtil.checkIsNbD9(m_s64DevType)) {
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int position, long arg3) {
                    int status = -1;
                    if (position == 0) {
                        m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
                        status = TapDefined.SEND_STATUS_ARM;
                    } else if (position == 1) {
                        // Stay is refused while the kept state is armed, and status stays -1, so
                        // no request is sent.
                        if (m_s32AlarmState != TapDefined.STATUS_ARM) {
                            m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
                            status = TapDefined.SEND_STATUS_STAY;
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if (position == 2) {
                        m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
                        status = TapDefined.SEND_STATUS_DISARM;
                    } else {
                        dialog.dismiss();

                        Intent intent = new Intent(MaNewNbActivity.this,
                                MaSettingDvrJsonActivity.class);
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                        intent.putExtra("BIND_DEV_ZONE", m_s32BrindDevZone);
                        intent.putExtra("IT_DEV_CH", m_s32BrindDevCh);
                        if (m_strBrindDevId != null) {
                            intent.putExtra("IT_DEV_DID", m_strBrindDevId);
                        } else {
                            intent.putExtra("IT_DEV_DID", "");
                        }
                        startActivity(intent);
                    }
                    // SetAlarmState is sent as XML for area 0, and a successful reply copies
                    // m_s32AlarmStateTemp into m_s32AlarmState.
                    if (status != -1) {
                        HashMap<String, String> hmData = new HashMap<String, String>();
                        hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
                        hmData.put("Area", XmlDevice.setS32Value(0));
                        hmData.put("State", XmlDevice.setS32Value(status));

                        byte[] pData = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmData);
                        NetManage.getSingleton().reqTap(pData, TapDefined.CMD_SET_ALARM_STATE);
                    }
                    // The icons are updated at once from the wanted state; for the Settings item
                    // or a refused stay -1 shows all icons off.
                    setDefenseStatus(status != -1 ? m_s32AlarmStateTemp : status);

                }

            });
        } else {
            // For D9 the positions are 0 arm, 1 stay, 2 disarm, 3 control and 4 settings. This
            // branch does not redraw the icons, and it closes the menu after every item.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int position, long arg3) {
                    int status = -1;
                    if (position == 0) {
                        m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
                        status = TapDefined.SEND_STATUS_ARM;
                    } else if (position == 1) {
                        if (m_s32AlarmState != TapDefined.STATUS_ARM) {
                            m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
                            status = TapDefined.SEND_STATUS_STAY;
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if (position == 2) {
                        m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
                        status = TapDefined.SEND_STATUS_DISARM;
                    } else if (position == 3) {

                        // The control choice opens a second menu; the first one is closed just
                        // below.
                        showControl();
                    } else {
                        dialog.dismiss();

                        Intent intent = new Intent(MaNewNbActivity.this,
                                MaSettingDvrJsonActivity.class);
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                        intent.putExtra("BIND_DEV_ZONE", m_s32BrindDevZone);
                        intent.putExtra("IT_DEV_CH", m_s32BrindDevCh);
                        if (m_strBrindDevId != null) {
                            intent.putExtra("IT_DEV_DID", m_strBrindDevId);
                        } else {
                            intent.putExtra("IT_DEV_DID", "");
                        }
                        startActivity(intent);
                    }
                    if (status != -1) {
                        HashMap<String, String> hmData = new HashMap<String, String>();
                        hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
                        hmData.put("Area", XmlDevice.setS32Value(0));
                        hmData.put("State", XmlDevice.setS32Value(status));

                        byte[] pData = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmData);
                        NetManage.getSingleton().reqTap(pData, TapDefined.CMD_SET_ALARM_STATE);
                    }
                    dialog.dismiss();
                }
            });
        }

        dialogAdapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * The control menu offers on, off and a third item that only closes it; on and off send their
     * list position as the "S" value.
     */
    private void showControl() {
        final ArrayList<String> items = new ArrayList<String>();
        items.add(getString(R.string.set_manipulator_on));
        items.add(getString(R.string.set_manipulator_off));
        items.add(getString(R.string.set_manipulator_no));
        AdapterDialogList dialogAdapter = new AdapterDialogList(m_context, items);

        final LayoutInflater inflater = LayoutInflater.from(MaNewNbActivity.this);
        final View view = inflater.inflate(R.layout.dialog_list, null);

        final ListView lv = (ListView) view.findViewById(R.id.listview);
        lv.setAdapter(dialogAdapter);
        final Dialog dialog = new Dialog(MaNewNbActivity.this, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        new DailogUtil().setDailog(dialog, view);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                // Positions 0 and 1 are stored in m_IsOn before reqCtrlSwitch reads it.
                if (position == 0 || position == 1) {
                    m_IsOn = position;
                    reqCtrlSwitch();
                }
                dialog.dismiss();
            }

        });
        dialogAdapter.notifyDataSetChanged();
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed here, before the activity goes away.
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * 注册广播接收器
     */
    private void registerBroadcastReceiver() {
        // Only ACTION_UPDATE_ALARM_STATUS is registered, which is the one action the receiver
        // checks.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] {
                "ACTION_UPDATE_ALARM_STATUS"
        }, m_broadcastReceiver);
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView listView) {
        // Pulls are ignored while a query is running or before the first page query has been
        // started.
        if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {

            // With a total of 23 and pages of 10, the offset goes 10, 20, 23. The pull after that
            // only marks the list as fully loaded and sends nothing.
            if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            } else {
                regGetAlarmInfo();
            }
        }
    }
}
