/*
 * Drives the main screen for one alarm panel: a defense status header with arm, stay and disarm
 * controls, a row of area buttons, a date-filtered alarm log that loads in pages, temperature and
 * signal readouts, and a bottom menu. Each request is built with XmlDevice and sent through the
 * NetManage singleton, and replies come back to m_handler, which branches on the last label of
 * each reply. A state change waits in m_s32AlarmStateTemp until its reply succeeds.
 * m_s32IsOnlyGetTotal tells the handler whether a QueryAlarmInfo reply holds a count or a page,
 * and the log always asks for its total before fetching pages of ten.
 */
package com.activity.newapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaHiFiSwitchSettingActivity;
import com.activity.defense.MaHostTalkbackActivity;
import com.activity.defense.MaRelateVideoActivity;
import com.activity.panel.SettingBypassActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingSmartSwitchActivity;
import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.activity.panel.b2c.MaWiFiGsm65SettingActivity;
import com.activity.panel.b2c.MaWiFiGsm66SettingActivity;
import com.adapter.AlarmInfoAdapter;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 * Implements OnLoadListener so the log list calls onLoad when the user pulls for more rows; onLoad
 * only asks for another page once the first count reply has switched the mode to page fetching.
 */
public class MaNewB2cIndexNewActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
    private ImageView m_ivDefense;
    private LinearLayout m_llRoot;
    private ImageView m_ivLearnDefense;
    private ImageView m_ivStayDefense;
    private ImageView m_ivCacelDefense;
    private TextView m_tvDefense;
    private TextView m_tvDefenseInfo;
    private ImageView m_ivLoading;
    private Button m_btnClearAlarm;
    private Button m_btnMOre;
    private AnimationDrawable m_loadAnim;
    private String m_strDevId;
    private List<HashMap<String, Object>> m_listAlarmInfo;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private PullAbleLoadMoreListView m_lvList;
    private TextView m_tvTemperature;
    private ImageView m_ivGsm;
    private ImageView m_ivWifi;
    /**
     * Record count reported by the last count-only query for the current date range; updateData
     * resets it to 0, and onLoad compares it with m_s32Offset to decide whether more pages exist.
     */
    private int m_s32Total;
    /**
     * Index of the next log record to request; after each non-empty page it equals the number of
     * rows already in m_listAlarmInfo.
     */
    private int m_s32Offset;
    /**
     * True from the moment a log query starts until m_handlerUi handles its outcome; onLoad
     * ignores pulls while it is set, so two page requests never overlap.
     */
    private boolean m_bIsLoading;
    /**
     * Start and end of the log range as local "yyyy-MM-dd HH:mm:ss" strings; they default to today
     * and change only when a date is searched in the picker dialog.
     */
    private String m_strStartTime;
    private String m_strEndTime;
    /**
     * Set when the stored server version is above 1002; times sent in log queries and app alarms
     * are then converted to UTC first.
     */
    private boolean m_bIsUtcDate;
    /**
     * Mode of the pending QueryAlarmInfo request, one of the two constants below; the reply
     * handler reads it at reply time to choose between reading Total and appending Ln rows.
     */
    private int m_s32IsOnlyGetTotal;
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;
    private Dialog m_dialog;
    private int m_selectView;
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;
    private View m_lyAlarmSelect;
    private Dialog m_AlarSelectDialog;
    private DatePicker m_datePicker;
    private TextView m_tvDate;

    /**
     * Message codes for m_handlerUi: a page arrived, there is nothing more to show, or the query
     * failed.
     */
    private final int CMD_SUCCESS = 0x0064;
    private final int CMD_SUCCESS_ALL = 0x0065;
    private final int CMD_FAILURE = 0x0066;
    private final int MAX_PER_PAGE_SIZE = 10; // 每页访求日志记录条数
    private boolean m_bIsOldPanel;// 是否是老协议
    /**
     * Last confirmed defense state in the display codes setDevStateUI understands (1 disarmed, 2
     * stay, 3 armed, anything else unknown), taken from the launching intent, a successful set
     * reply or a broadcast.
     */
    private int m_s32AlarmState;
    /**
     * Request labels for reading and writing areas; the handler compares the last reply label
     * against them, so changing either changes which replies are recognised.
     */
    private String thirdLabelGet = "GetArea";
    private String thirdLabelSet = "SetArea";
    private long m_s64DevType;
    /**
     * Status values sent in set requests. They are not the display codes used by setDevStateUI: a
     * leave press, for instance, sends 0 but expects display code 3 on success.
     */
    private final int ALARM_STATUM_ARM = 0;
    private final int ALARM_STATUM_DISARM = 1;
    private final int ALARM_STATUM_STAY = 2;
    private final int ALARM_STATUM_CLEAR = 3;
    /**
     * 选中的分区
     */
    private int m_s32SelectArea;
    /**
     * 所有分区的报警状态，布撤防状态
     */
    private SparseArray<Integer> m_saAreaAlarmState;
    /**
     * Display code applied to m_s32AlarmState when a set request succeeds. The defense buttons
     * write it before sending, and every setDevStateUI call overwrites it with the state it draws,
     * so it holds whichever of those happened last.
     */
    private int m_s32AlarmStateTemp;
    private View m_LogView, m_AreaView;
    private LinearLayout m_lyArea, m_lyLog;
    private TextView m_tvArea, m_tvLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_index_new_app);
        NetManage.getSingleton().registerHandler(m_handler);
        // The launching intent must carry a map under IT_HMDATA with DevId, DevType, AlarmState
        // and DevAlias; without the map the next line throws a NullPointerException.
        HashMap<String, Object> hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) hmData.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64((String) hmData.get("DevType"));
        m_s32AlarmState = XmlDevice.changeStrToS32((String) hmData.get("AlarmState"));
        m_saAreaAlarmState = new SparseArray<>();
        // A FromAccount entry marks a device shared from another account; such devices get no
        // settings icon below.
        boolean isSharedDevice = hmData.containsKey("FromAccount");
        m_ivDefense = (ImageView) findViewById(R.id.iv_defense);//上面大图，根据不同撤防状态设置不同背景图
        m_llRoot = (LinearLayout) findViewById(R.id.ll_root);//上面大图，根据不同撤防状态设置不同背景图
        TextView tvDevAlias = (TextView) findViewById(R.id.tv_dev_Alias);
        m_tvTemperature = (TextView) findViewById(R.id.tv_temperature);
        m_ivGsm = (ImageView) findViewById(R.id.iv_gsm);
        m_ivWifi = (ImageView) findViewById(R.id.iv_wifi);
        tvDevAlias.setText((String) hmData.get("DevAlias"));
        // Old panels are sent the Pat SetAlarmState request for area 0 instead of the Host
        // SetAlarmStatus string; see setAreaAlarmStatus.
        m_bIsOldPanel = DeviceUtil.checkIsOldPanel(m_strDevId, m_s64DevType);
        m_tvDefense = (TextView) findViewById(R.id.tv_defense);
        m_tvDefenseInfo = (TextView) findViewById(R.id.tv_defense_info);
        m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
        // The loading view shows only its animation-list background, so the image is cleared to
        // keep anything from drawing over it.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        // The settings icon stays in the layout but is invisible for shared devices or when
        // jurisdiction code 66 is not granted.
        ViewUtil.setViewListener(MaNewB2cIndexNewActivity.this, R.id.iv_setting, m_onClickListener).setVisibility(
                isSharedDevice || !JurisdictionUtil.checkJurisdictionCode(66) ? View.INVISIBLE : View.VISIBLE);
        ViewUtil.setViewListener(MaNewB2cIndexNewActivity.this, R.id.iv_back, m_onClickListener);
        ViewUtil.setViewListener(MaNewB2cIndexNewActivity.this, R.id.ly_area, m_onClickListener);
        ViewUtil.setViewListener(MaNewB2cIndexNewActivity.this, R.id.ly_alarm_log, m_onClickListener);
        ViewUtil.setViewListener(MaNewB2cIndexNewActivity.this, R.id.iv_leaveDefense, m_onDefenseClickListener);//外出布防
        ViewUtil.setViewListener(MaNewB2cIndexNewActivity.this, R.id.iv_stayDefense, m_onDefenseClickListener);//在家布防
        ViewUtil.setViewListener(MaNewB2cIndexNewActivity.this, R.id.iv_cancelDefense, m_onDefenseClickListener);//撤防
        m_ivLearnDefense = (ImageView) findViewById(R.id.iv_leaveDefense);
        m_ivStayDefense = (ImageView) findViewById(R.id.iv_stayDefense);
        m_ivCacelDefense = (ImageView) findViewById(R.id.iv_cancelDefense);
        m_linearLayout = (LinearLayout) findViewById(R.id.hs_ly_area);
        m_AreaView = findViewById(R.id.view_area);
        m_LogView = findViewById(R.id.view_log);
        m_tvArea = (TextView) findViewById(R.id.tv_select_area);
        m_tvLog = (TextView) findViewById(R.id.tv_select_log);
        m_listAlarmInfo = new ArrayList<>();
        m_alarmInfoAdapter = new AlarmInfoAdapter(MaNewB2cIndexNewActivity.this, m_listAlarmInfo);
        m_dialog = new Dialog(MaNewB2cIndexNewActivity.this, R.style.myAlarmDialog);
        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        m_s32Total = 0;
        m_s32Offset = 0;
        // INIT is the list's empty state; it stays until the first query reply moves the list to
        // FINISH or FINISH_ALL.
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);//设置日志列表初始状态
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        m_tvDate = (TextView) findViewById(R.id.tv_data);
        ViewUtil.setViewListener(MaNewB2cIndexNewActivity.this, R.id.ly_data, m_onClickListener);
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MaApplication.getContext(), MaNewMapJsonActivity.class);
                intent.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfo.get(position));
                startActivity(intent);

            }
        });
        m_btnClearAlarm = ButtonUtil.setButtonListener(MaNewB2cIndexNewActivity.this, R.id.btn_clearAlarm,
                m_onDefenseClickListener);
        ((FrameLayout) findViewById(R.id.fra_more)).setOnClickListener(m_onClickListener);
        // Shows the intent's state at once; the area reply later replaces it with the selected
        // area's state.
        setDevStateUI(m_s32AlarmState);//初始化撤防状态UI，这个需要协议获取
        registerBroadcastReceiver();
        // The temperature reply fills m_tvTemperature through m_handler.
        reqGetTemperature();
        int serverVersion = SharedPreferencesUtil.getServerVersion();
        // Must be set before regGetTotalAlarmInfo below, whose background task reads it while
        // building the time range.
        m_bIsUtcDate = serverVersion > 1002;
        m_lyArea = (LinearLayout) findViewById(R.id.ly_select_area);
        m_lyLog = (LinearLayout) findViewById(R.id.ly_select_log);
        m_lyArea.setVisibility(View.VISIBLE);
        // The area and log requests go out last, after every view they touch has been looked up
        // and the handler has been registered at the top.
        getAreaAlarmStatus();
        regGetTotalAlarmInfo();
    }

    /**
     * Starts the log over for a new date range: drops loaded rows and paging counters, hides the
     * list until a reply arrives, and begins again with a count-only query.
     */
    private void updateData() {
        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);
        regGetTotalAlarmInfo();//更新日志列表
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        // For panels matched by checkIsWiFiGsm66Panel, signal levels are requested on every
        // resume; the GetSignal reply goes to updateSignal.
        if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
            reqGetSignal();
        }
        super.onResume();
    }

    /**
     * Asks the panel for its area list with Total, Offset and Ln fields; the reply, labelled
     * GetArea, fills m_saAreaAlarmState and rebuilds the area buttons.
     */
    private void getAreaAlarmStatus() {
        HashMap<String, String> hmData = new HashMap<String, String>();
        hmData.put("Offset", XmlDevice.setS32Value(0));
        byte[] bArrayResult = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", thirdLabelGet,
                new String[]{"Total", "Offset", "Ln"});
        NetManage.getSingleton().reqTap(bArrayResult, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Temperature request; a successful reply with a non-empty value is shown with a degrees
     * Celsius sign appended.
     */
    private void reqGetTemperature() {
        byte[] bArrayResult = XmlDevice.setSimplePara(m_strDevId, "Host", "GetTemperature",
                new String[]{"Temperature"});
        NetManage.getSingleton().reqTap(bArrayResult, MsgDefined.CMD_CMS_SMART_CMD);
    }

    private void reqGetSignal() {
        byte[] bArrayResult = XmlDevice.setSimplePara(m_strDevId, "Host", "GetSignal", new String[]{"Wifi", "Gsm"});
        NetManage.getSingleton().reqTap(bArrayResult, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 分区按钮的容器
     */
    private LinearLayout m_linearLayout;
    /**
     * Recolours the area buttons after a tap: the child whose index equals msg.what gets the
     * filled style and white text, and every other child gets the outline style. Returning false
     * lets Handler go on to its own handleMessage, which is not overridden here.
     */
    Handler m_AreaHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            for (int i = 0; i < m_linearLayout.getChildCount(); i++) {
                Button button = (Button) m_linearLayout.getChildAt(i);
                if (i == msg.what) {
                    button.setBackgroundResource(R.drawable.bg_circle_area);
                    button.setTextColor(getResources().getColor(R.color.white));
                } else {
                    button.setBackgroundResource(R.drawable.bg_circle_area_white);
                    button.setTextColor(getResources().getColor(R.color.new_zone_text));
                }
            }
            return false;
        }
    });

    /**
     * Rebuilds one button per stored area status, labelled from 1, marks the selected one and
     * shows that area's state. Statuses are only ever stored under keys 0 up to the list length
     * minus one, so every button index from 0 to size minus one has a stored value for its click
     * listener to read.
     */
    private void getAreaNum() {
        m_linearLayout.removeAllViews();
        for (int i = 0; i < m_saAreaAlarmState.size(); i++) {
            Button mBtn = new Button(this);
            mBtn.setText(String.valueOf(i + 1));
            if (m_s32SelectArea == i) {
                mBtn.setBackgroundResource(R.drawable.bg_circle_area);
                mBtn.setTextColor(getResources().getColor(R.color.white));
            } else {
                mBtn.setBackgroundResource(R.drawable.bg_circle_area_white);
                mBtn.setTextColor(getResources().getColor(R.color.new_zone_text));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Buttons are 40dp squares, and every button after the first gets a left margin of
            // (screen width in px - 160) / 5; a 1080 px wide screen, for example, gives (1080 -
            // 160) / 5 = 184 px.
            params.width = ViewUtil.dp2px(40);
            params.height = ViewUtil.dp2px(40);
            DisplayMetrics display = MaApplication.getContext().getResources().getDisplayMetrics();
            if (i != 0) {
                params.setMargins((display.widthPixels - 160) / 5, 0, 0, 0);
            }
            mBtn.setLayoutParams(params);
            m_linearLayout.addView(mBtn);
        }

        for (int j = 0; j < m_linearLayout.getChildCount(); j++) {
            // finalJ copies the loop index because the anonymous listener can only capture
            // effectively final locals.
            final int finalJ = j;
            m_linearLayout.getChildAt(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored first, then the recolour goes through m_AreaHandle
                    // and the header switches to this area's state.
                    m_s32SelectArea = finalJ;
                    Message message = new Message();
                    message.what = m_s32SelectArea;
                    m_AreaHandle.sendMessage(message);
                    setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea));
                }
            });
        }
        // Falls back to the panel-wide state when the selected index has no stored status.
        setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea, m_s32AlarmState));
    }

    /**
     * 设置设备背景颜色和文字
     *
     * @param s32State
     */
    private void setDevStateUI(int s32State) {
        // Keeps the pending state equal to what is on screen; the defense buttons then overwrite
        // it with the state they request.
        m_s32AlarmStateTemp = s32State;
        // Display codes: 1 is disarmed, 2 stay and 3 armed away. Each lights its own control in
        // green and sets the header image, text and background colour.
        switch (s32State) {
            case 1:// 撤防
                m_ivLearnDefense.setImageResource(R.drawable.st_arm);
                m_ivStayDefense.setImageResource(R.drawable.st_home);
                m_ivCacelDefense.setImageResource(R.drawable.st_disarm_green);
                m_ivDefense.setImageResource(R.drawable.new_disarm_7664);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.new_disarm));
                m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
                break;
            case 2:// 在家防御
                m_ivLearnDefense.setImageResource(R.drawable.st_arm);
                m_ivStayDefense.setImageResource(R.drawable.st_home_green);
                m_ivCacelDefense.setImageResource(R.drawable.st_disarm);
                m_ivDefense.setImageResource(R.drawable.new_stay_home_7664);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.theme));
                m_tvDefenseInfo.setText(R.string.alarm_info_home);
                break;
            case 3:// 外出布防
                m_ivLearnDefense.setImageResource(R.drawable.st_arm_green);
                m_ivStayDefense.setImageResource(R.drawable.st_home);
                m_ivCacelDefense.setImageResource(R.drawable.st_disarm);
                m_ivDefense.setImageResource(R.drawable.new_arm_7664);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.new_arm));
                m_tvDefenseInfo.setText(R.string.alarm_info_arm);
                break;
            // Any other value, such as the -1 a broadcast yields without a status extra, shows the
            // unknown text and leaves the three control icons with the highlight the previous
            // state gave them.
            default:// 未知状态
                m_ivDefense.setImageResource(R.drawable.new_disarm_7664);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundResource(R.color.new_disarm);
                m_tvDefenseInfo.setText(R.string.all_state_unknow);
                break;
        }
    }

    /**
     * 设置布防状态
     *
     * @param Id
     * @param status
     */
    private void setAreaAlarmStatus(int Id, int status) {
        // 判断撤 布防 住家状态
        if (m_bIsOldPanel) {
            // Old panels get a Pat SetAlarmState request, always for area 0, carrying the status
            // value as given and sent with the CMD_SET_ALARM_STATE code.
            HashMap<String, String> hmData = new HashMap<String, String>();
            hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
            hmData.put("Area", XmlDevice.setS32Value(0));
            hmData.put("State", XmlDevice.setS32Value(status));
            byte[] bArrayResult = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmData);
            NetManage.getSingleton().reqTap(bArrayResult, TapDefined.CMD_SET_ALARM_STATE);
        } else {
            // Other panels get one Host SetAlarmStatus string naming the action by button id and
            // ending in the status value: leave sends TYP,ARM|0, stay TYP,STAY|2, disarm
            // TYP,DISARM|1, and either clear button TYP,DISARM|3. The selected area is not part of
            // the request.
            String devStatus = "";
            if (Id == R.id.iv_leaveDefense) {
                devStatus = "TYP,ARM|" + status;
            } else if (Id == R.id.iv_stayDefense) {
                devStatus = "TYP,STAY|" + status;
            } else {
                devStatus = "TYP,DISARM|" + status; //R.id.iv_cancelDefense  R.id.btn_clear
            }
            HashMap<String, String> hmData = new HashMap<String, String>();
            hmData.put("DevStatus", devStatus);
            byte[] bArrayResult = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmData);
            NetManage.getSingleton().reqTap(bArrayResult, MsgDefined.CMD_CMS_SMART_CMD);
        }
    }

    /**
     * 显示按日期选择日志的底部弹窗
     */
    private void ShowSelectAlarmLog() {
        // Inflates a fresh dialog view on every call, so the picker and its buttons are rebuilt
        // each time the date row is tapped.
        m_lyAlarmSelect = LayoutInflater.from(MaNewB2cIndexNewActivity.this)
                .inflate(R.layout.dialog_alarm_select_data, null);
        m_datePicker = (DatePicker) m_lyAlarmSelect.findViewById(R.id.datepicker);
        DateUtil.setDatePicker(m_datePicker);
        /**
         * 修改DatePicker中各NumberPicker的间距
         */
        LinearLayout m_DatePickLayout, m_Layout;
        // Relies on the DatePicker's first child being a LinearLayout whose first child holds the
        // NumberPickers; a different internal layout makes these casts throw.
        m_DatePickLayout = (LinearLayout) m_datePicker.getChildAt(0);
        m_Layout = (LinearLayout) m_DatePickLayout.getChildAt(0);
        for (int i = 0; i < m_Layout.getChildCount(); i++) {
            if (m_Layout.getChildAt(i) instanceof NumberPicker) {
                NumberPicker minutePicker = (NumberPicker) m_Layout.getChildAt(i);
                ViewGroup.LayoutParams paramsPicker = minutePicker.getLayoutParams();
                // Each NumberPicker gets 5 px left and right margins; params that are not
                // MarginLayoutParams are wrapped in new ones that copy their width and height.
                if (paramsPicker instanceof ViewGroup.MarginLayoutParams) {
                    final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) paramsPicker;
                    p.setMargins(5, 0, 5, 0);
                } else {
                    final ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(paramsPicker);
                    p.setMargins(5, 0, 5, 0);
                    paramsPicker = p;
                }
                minutePicker.setLayoutParams(paramsPicker);
            }
        }
        m_AlarSelectDialog = new Dialog(MaNewB2cIndexNewActivity.this, R.style.myAlarmDialog);
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        //弹出框显示在界面的底部
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Docked to the bottom at full screen width with no decor padding and a transparent
        // background, so only the inflated layout shows.
        WindowManager.LayoutParams params = m_AlarSelectDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(params);
        //声明DatePicker的监听器中的按钮监听事件
        ImageView mCacleBtn = (ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
        // All three dialog buttons use the shared click listener, which tells them apart by id.
        mCacleBtn.setOnClickListener(m_onClickListener);
        TextView mCleanBtn = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
        mCleanBtn.setOnClickListener(m_onClickListener);
        TextView mSearchrBtn = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_search);
        mSearchrBtn.setOnClickListener(m_onClickListener);
    }

    /**
     * Handles the three defense icons and the clear button. Each case stores the display code to
     * show on success in m_s32AlarmStateTemp and picks the status to send. Leave keeps the default
     * status 0 and expects display code 3. Clear changes only the status, so a successful clear
     * redraws the state already shown. Any other id sends nothing.
     */
    private View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Old panels send different status numbers for the same press: disarm sends 2 and stay
            // sends 1, while the expected display codes stay 1 and 2 as on other panels.
            if (m_bIsOldPanel) {// 老板子只有总分区
                int status = ALARM_STATUM_ARM;
                switch (v.getId()) {
                    case R.id.iv_cancelDefense:
                        m_s32AlarmStateTemp = ALARM_STATUM_DISARM;
                        status = ALARM_STATUM_STAY;// 服务器位置不一样，对服务器
                        break;
                    case R.id.iv_stayDefense:
                        m_s32AlarmStateTemp = ALARM_STATUM_STAY;// 状态是正确的，当前正是这个状态
                        status = ALARM_STATUM_DISARM;
                        break;
                    case R.id.iv_leaveDefense:
                        m_s32AlarmStateTemp = ALARM_STATUM_CLEAR;
                        break;
                    case R.id.btn_clearAlarm:
                        status = ALARM_STATUM_CLEAR;
                        break;
                    default:
                        return;
                }
                setAreaAlarmStatus(v.getId(), status);
            } else {
                int status = ALARM_STATUM_ARM;
                switch (v.getId()) {
                    case R.id.iv_cancelDefense:
                        status = ALARM_STATUM_DISARM;
                        m_s32AlarmStateTemp = ALARM_STATUM_DISARM;
                        break;
                    case R.id.iv_stayDefense:
                        status = ALARM_STATUM_STAY;
                        m_s32AlarmStateTemp = ALARM_STATUM_STAY;// 状态是正确的，当前正是这个状态
                        break;
                    case R.id.iv_leaveDefense:
                        m_s32AlarmStateTemp = ALARM_STATUM_CLEAR;
                        break;
                    case R.id.btn_clearAlarm:
                        status = ALARM_STATUM_CLEAR;
                        break;
                    default:
                        return;
                }
                setAreaAlarmStatus(v.getId(), status);// 布防模式
            }
        }
    };
    /**
     * 点击响应事件
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                // Builds the log range from the picked date, from hour 0 minute 0 of that day to
                // hour 0 minute 0 of the next, formatted as local time, then restarts the log.
                // DatePicker months are zero-based like Calendar's, so they pass straight through.
                // A day past the month's end rolls over because Calendar is lenient by default:
                // day 31 plus one becomes the 1st of the next month.
                case R.id.tv_search://选择时间日志界面的查看按钮
                    m_AlarSelectDialog.dismiss();
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = sdf.format(mCalendar.getTime());
                    mCalendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = sdf.format(mCalendar.getTime());
                    updateData();
                    break;

                // Resets the picker fields from DateUtil without closing the dialog; the log range
                // changes only when search is pressed.
                case R.id.tv_clean_select://选择时间日志界面的清除按钮
                    Calendar cc = Calendar.getInstance();
                    cc.set(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay(), 0, 0);
                    m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1, DateUtil.getCurrentMonthDay(), null);
                    break;
                case R.id.iv_close_alarm_select://选择时间日志界面的关闭按钮
                    m_AlarSelectDialog.dismiss();
                    break;
                case R.id.ly_data:
                    ShowSelectAlarmLog();//显示最下面的弹窗界面，选择时间查看日志
                    break;
                case R.id.btn_close:
                    m_dialog.dismiss();
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                // This button and the others below except clear come from the more dialog built in
                // showMoreDialog; those that open screens pass the device id and type under
                // IT_DEV_ID and IT_DEV_TYPE.
                case R.id.btn_alarm_log:
                    intent = new Intent(MaNewB2cIndexNewActivity.this, SettingPanelLogActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.btn_sos:
                    showSureSosDialog();
                    break;
                case R.id.btn_switch:
                    // Panels matched by checkIsWiFiGsm66Panel open a different switch settings
                    // screen than all other panels.
                    Class<?> c = DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType) ? MaHiFiSwitchSettingActivity.class
                            : SettingSmartSwitchActivity.class;
                    intent = new Intent(MaNewB2cIndexNewActivity.this, c);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.btn_bypass:
                    intent = new Intent(MaNewB2cIndexNewActivity.this, SettingBypassActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.btn_video:
                    intent = new Intent(MaNewB2cIndexNewActivity.this, MaRelateVideoActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.btn_talkback:
                    intent = new Intent(MaNewB2cIndexNewActivity.this, MaHostTalkbackActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.iv_setting:
                    // The settings screen is chosen by panel type, checking the 65 variant before
                    // the 66 variant, with a general screen for all others.
                    if (DeviceUtil.checkIsWiFiGsm65Panel(m_s64DevType)) {
                        intent = new Intent(MaNewB2cIndexNewActivity.this, MaWiFiGsm65SettingActivity.class);
                    } else if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
                        intent = new Intent(MaNewB2cIndexNewActivity.this, MaWiFiGsm66SettingActivity.class);
                    } else {
                        intent = new Intent(MaNewB2cIndexNewActivity.this, MaB2cIndexSettingActivity.class);
                    }
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    startActivity(intent);
                    break;
                case R.id.btn_clear:
                    // Clear from the more dialog goes straight to setAreaAlarmStatus without
                    // touching m_s32AlarmStateTemp; its id matches none of the icon ids, so new
                    // panels get the DISARM prefix with status 3.
                    setAreaAlarmStatus(v.getId(), ALARM_STATUM_CLEAR);// 清除报警
                    break;
                case R.id.fra_more:
                    showMoreDialog();
                    break;
                case R.id.ly_area:
                    // The area and log tabs share the lower half of the screen: each tab shows its
                    // own panel and underline and darkens its own label while hiding the other
                    // tab's.
                    m_lyArea.setVisibility(View.VISIBLE);
                    m_lyLog.setVisibility(View.GONE);
                    m_AreaView.setVisibility(View.VISIBLE);
                    m_LogView.setVisibility(View.GONE);
                    m_tvArea.setTextColor(getResources().getColor(R.color.black));
                    m_tvLog.setTextColor(getResources().getColor(R.color.new_zone_text));
                    break;
                case R.id.ly_alarm_log:
                    m_lyArea.setVisibility(View.GONE);
                    m_lyLog.setVisibility(View.VISIBLE);
                    m_AreaView.setVisibility(View.GONE);
                    m_LogView.setVisibility(View.VISIBLE);
                    m_tvArea.setTextColor(getResources().getColor(R.color.new_zone_text));
                    m_tvLog.setTextColor(getResources().getColor(R.color.black));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 信号更新
     *
     * @param gsm
     * @param wifi
     */
    private void updateSignal(int gsm, int wifi) {
        // Both icons are made visible first, so a level above 0 undoes an earlier hide, and level
        // 0 hides an icon. GSM has four graded images and Wi-Fi three, with any other value using
        // the last image: GSM 7 shows sign_15 and Wi-Fi 5 shows wifi_14.
        m_ivGsm.setVisibility(View.VISIBLE);
        m_ivWifi.setVisibility(View.VISIBLE);
        switch (gsm) {
            case 0:
                m_ivGsm.setVisibility(View.GONE);
                break;
            case 1:
                m_ivGsm.setImageResource(R.drawable.sign_11);
                break;
            case 2:
                m_ivGsm.setImageResource(R.drawable.sign_12);
                break;
            case 3:
                m_ivGsm.setImageResource(R.drawable.sign_13);
                break;
            case 4:
                m_ivGsm.setImageResource(R.drawable.sign_14);
                break;
            default:
                m_ivGsm.setImageResource(R.drawable.sign_15);
                break;
        }
        switch (wifi) {
            case 0:
                m_ivWifi.setVisibility(View.GONE);
                break;
            case 1:
                m_ivWifi.setImageResource(R.drawable.wifi_11);
                break;
            case 2:
                m_ivWifi.setImageResource(R.drawable.wifi_12);
                break;
            case 3:
                m_ivWifi.setImageResource(R.drawable.wifi_13);
                break;
            default:
                m_ivWifi.setImageResource(R.drawable.wifi_14);
                break;
        }
    }

    /**
     * Receives replies and timeouts on the main thread, since the Handler is created with the
     * activity. CMD_XML replies are told apart by the last entry of their label path, so a new
     * request type needs its own branch here.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument sd = (StructDocument) msg.obj;
                    Document document = sd.getDocument();
                    String[] arrayLabels = sd.getArrayLabels();
                    String thirdLabel = arrayLabels[arrayLabels.length - 1];
                    if ("AppAlarm".equals(thirdLabel)) {
                        XmlDevice.showXmlResultToastTips(document, arrayLabels);
                    } else if ("GetTemperature".equals(thirdLabel)) {
                        // Temperature is shown only when the reply succeeds and carries a
                        // non-empty value; otherwise the previous text stays.
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            String strTemperature = XmlDevice.getStrValue(XmlDevice.parseThird(document)
                                    .get("Temperature"));
                            if (!TextUtils.isEmpty(strTemperature)) {
                                m_tvTemperature.setText(strTemperature + "\u2103");
                            }
                        }
                    } else if ("SetAlarmStatus".equals(thirdLabel) || "SetAlarmState".equals(thirdLabel)) {
                        // Covers both the new-panel and old-panel set replies. On success the
                        // pending state becomes the confirmed one and is drawn; on failure only a
                        // toast appears and the header keeps its current state.
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {// 返回成功时
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            m_s32AlarmState = m_s32AlarmStateTemp;
                            setDevStateUI(m_s32AlarmState);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("GetSignal".equals(thirdLabel)) {
                        HashMap<String, String> hmThird = XmlDevice.parseThird(document);
                        // Wifi and Gsm levels are read as integers and handed to updateSignal.
                        int u32Gsm = XmlDevice.getS32Value(hmThird.get("Gsm"));
                        int u32Wifi = XmlDevice.getS32Value(hmThird.get("Wifi"));
                        updateSignal(u32Gsm, u32Wifi);

                    } else if (thirdLabelGet.equals(thirdLabel)) {
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            HashMap<String, Object> mLnData = XmlDevice.parseLnListLabel(document, arrayLabels);
                            // A reply without an Ln list ends handling with a toast and leaves the
                            // stored areas unchanged.
                            if (!mLnData.containsKey("Ln") || mLnData.get("Ln") == null) {
                                ToastUtil.showTips(R.string.setting_get_area_fail);
                                return false;
                            }
                            List<HashMap<String, String>> mLnList = (List<HashMap<String, String>>) mLnData.get("Ln");
                            // Statuses are stored by their position in the list, so area button
                            // i+1 shows list entry i; three entries, for example, become keys 0, 1
                            // and 2.
                            for (int i = 0; i < mLnList.size(); i++) {
                                int state = XmlDevice.getS32Value(mLnList.get(i).get("Status"));
                                m_saAreaAlarmState.put(i, state);
                            }
                            // An empty list leaves no status for the selected area, so the panel's
                            // state stays shown.
                            setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea, m_s32AlarmState));
                            getAreaNum();
                        }
                    } else if ("QueryAlarmInfo".equals(thirdLabel)) {// 报警同步请求返回
                        // Parsing runs on the thread pool, and onPostExecute runs back on the main
                        // thread and reads m_s32IsOnlyGetTotal to decide what the reply means. The
                        // mode must therefore not change between sending a query and receiving its
                        // reply.
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... params) {
                                StructDocument sd = params[0];
                                Document document = sd.getDocument();
                                String[] arrayLabels = sd.getArrayLabels();
                                if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                                    return XmlDevice.parseLnList(document, arrayLabels);
                                } else {
                                    return null;
                                }
                            }

                            protected void onPostExecute(HashMap<String, Object> hmResult) {
                                super.onPostExecute(hmResult);
                                if (hmResult != null) {
                                    // Page mode: a non-empty Ln list is appended and the offset
                                    // moves to the new row count, so after pages of 10 and 3 rows
                                    // the offset is 13. An empty list means there is nothing more
                                    // to load.
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                        List<HashMap<String, Object>> lnList = (List<HashMap<String, Object>>) hmResult
                                                .get("Ln");
                                        if (lnList.size() > 0) {
                                            m_listAlarmInfo.addAll(lnList);
                                            m_s32Offset = m_listAlarmInfo.size();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                        } else {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        }
                                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {// Total=0时，控件不应该自动刷新
                                        // 从服务器获取报警数量
                                        int s32Total = XmlDevice.getS32Value((String) hmResult.get("Total"));
                                        m_s32Total = s32Total;
                                        if (m_s32Total == 0) {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        } else {
                                            regGetAlarmInfo();
                                        }
                                    }
                                } else {
                                    // A failed reply in either mode returns the list to its empty
                                    // INIT state.
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                            }

                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sd);
                    } else if (thirdLabelSet.equals(thirdLabel)) {
                        XmlDevice.showXmlResultToastTips(document, arrayLabels);
                    }
                    break;
                // Timeout messages, including those TimeoutTask posts, only show a toast; no
                // request is sent again.
                case MsgDefined.CMD_TIME_OUT:
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * 布撤防，清除报警广播接收器
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions carry a device id and a new status. Broadcasts for other devices are
            // ignored, and a missing status arrives as -1, which setDevStateUI shows as unknown.
            // The state is applied panel-wide, whichever area is selected.
            String action = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(action) || "ACTION_UPDATE_AREA".equals(action)) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int state = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (m_strDevId.equals(strDevId)) {
                    m_s32AlarmState = state;
                    setDevStateUI(m_s32AlarmState);
                }
            }
        }
    };
    /**
     * Final step of each log query. CMD_SUCCESS sets FINISH and CMD_SUCCESS_ALL sets FINISH_ALL,
     * both after refreshing the adapter and showing the list; failure resets the list to INIT
     * without showing it. Every case clears m_bIsLoading so onLoad can start another page.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {// 更新UI
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_SUCCESS:// 更新数据
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_bIsLoading = false;
                    break;
                case CMD_SUCCESS_ALL:// 显示：没有更多记录
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_bIsLoading = false;
                    break;
                case CMD_FAILURE:// 显示空白
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_bIsLoading = false;
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 当 Activity 被销毁时注销广播接收器
     */
    protected void onDestroy() {
        // Releases the receiver registered in onCreate; a pending timeout task and its timer are
        // cancelled so TimeoutTask cannot post to m_handler afterwards.
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);// 销毁广播接收器
        }
        if (m_timeoutTask != null) {
            stopTimeTask();
        }
        super.onDestroy();
    }

    /**
     * 注册广播接收器
     */
    private void registerBroadcastReceiver() {
        // Listens for both status actions; onReceive filters them again by action and by device
        // id.
        String[] actions = {"ACTION_UPDATE_ALARM_STATUS", "ACTION_UPDATE_AREA"};
        BroadcastReceiverUtil.initBroadcastReceiver(MaNewB2cIndexNewActivity.this, actions, m_broadcastReceiver);
    }

    private void showSureSosDialog() {
        // Asks for confirmation before raising an alarm, and touching outside the dialog does not
        // dismiss it. Panels matched by checkIsWiFiGsm66Panel or by the checkIsGsm4A to
        // checkIsGsm4D checks raise it on the host itself; all others go through an AppAlarm
        // request.
        AlertDialog.Builder builder = new AlertDialog.Builder(MaNewB2cIndexNewActivity.this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.recorder_one_key_alarm);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType) || DeviceUtil.checkIsGsm4C(m_s64DevType)
                        || DeviceUtil.checkIsGsm4D(m_s64DevType) || DeviceUtil.checkIsGsm4A(m_s64DevType)
                        || DeviceUtil.checkIsGsm4B(m_s64DevType)) {
                    sendHostAlarm();
                } else {
                    sendAppAlarm();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void sendHostAlarm() {
        // Host-side emergency alarm request with no extra fields.
        byte[] bArrayResult = XmlDevice.setSimplePara(m_strDevId, "Host", "EmergencyAlarm");
        NetManage.getSingleton().reqTap(bArrayResult, MsgDefined.CMD_CMS_SMART_CMD);
    }

    private void sendAppAlarm() {
        // Reports the alarm as raised from the app for the signed-in user, timestamped now in UTC
        // or local time according to m_bIsUtcDate; the AppAlarm branch of m_handler shows the
        // reply as a toast.
        HashMap<String, String> hmData = new HashMap<String, String>();
        hmData.put("Token", XmlDevice.setStrValue("APP"));
        hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmData.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        hmData.put("UserType", XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
        hmData.put("UserAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
        hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hmData.put("AlarmTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC() : DateUtil.getCurrentTime()));
        hmData.put("AlarmEvent", XmlDevice.setStrValue("6666"));
        byte[] bArrayResult = XmlDevice.setSimplePara("Pat", "AppAlarm", hmData);
        NetManage.getSingleton().reqTap(bArrayResult, TapDefined.CMD_APP_ALARM);
    }

    /**
     * 获取日志总数
     */
    private void regGetTotalAlarmInfo() {
        // First step of a log load: marks loading, shows the range's date in the header and
        // switches to count mode before the task starts, so the reply is read as a total.
        m_bIsLoading = true;
        // The header shows the text before the first space of the start time, which is its
        // yyyy-MM-dd part.
        m_tvDate.setText(m_strStartTime.split(" ")[0]);//更新日志日期
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                // The count query carries no DevId or index fields, only the account, the mode,
                // fixed AlarmState and AlarmType values, and the time range, converted to UTC when
                // m_bIsUtcDate is set.
                HashMap<String, String> hmData = new HashMap<String, String>();
                hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmData.put("AlarmState", XmlDevice.setS32Value(-1));
                hmData.put("AlarmType", XmlDevice.setS32Value(0));
                hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime)
                        : m_strStartTime));
                hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime)
                        : m_strEndTime));
                byte[] bArrayResult = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
                return bArrayResult;
            }

            @Override
            protected void onPostExecute(byte[] arrayResult) {
                super.onPostExecute(arrayResult);
                // onPostExecute runs on the main thread, so the built request is handed to
                // NetManage from there.
                NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取日志具体信息
     */
    private void regGetAlarmInfo() {
        // Requests one page starting at m_s32Offset with at most MAX_PER_PAGE_SIZE rows; a total
        // of 23, for example, takes three pages at offsets 0, 10 and 20.
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmData = new HashMap<String, String>();
                hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmData.put("AlarmState", XmlDevice.setS32Value(-1));
                hmData.put("AlarmType", XmlDevice.setS32Value(0));
                hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime)
                        : m_strStartTime));
                hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime)
                        : m_strEndTime));
                // Unlike the count query, this one names the device and adds Index0 as the start
                // offset and Index1 as the page size.
                hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
                hmData.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmData.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                byte[] bArrayResult = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
                return bArrayResult;
            }

            @Override
            protected void onPostExecute(byte[] arrayResult) {
                super.onPostExecute(arrayResult);
                NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void stopTimeTask() {
        // The task and the timer may each already be null; each is checked, cancelled and dropped
        // on its own.
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * 显示下方更多对话框
     */
    private void showMoreDialog() {
        // Reuses the single m_dialog created in onCreate and replaces its content on every open.
        // It docks the dialog at the bottom with a 0.3 dim and wires each button to the shared
        // click listener, where btn_close dismisses it.
        View view = View.inflate(MaNewB2cIndexNewActivity.this, R.layout.dialog_7688_more_new, null);
        m_dialog.setContentView(view);
        m_dialog.show();
        //弹出框显示在界面的底部
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = m_dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.3f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_dialog.getWindow().setAttributes(params);
        ButtonUtil.setButtonListener(view, R.id.btn_clear, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_clear, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_alarm_log, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_video, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_switch, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_bypass, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_sos, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_talkback, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_close, m_onClickListener);
    }

    /**
     * 列表加载更多
     */
    public void onLoad(PullAbleLoadMoreListView pullToRefreshLayout) {
        // Pulls are ignored while a query is in flight and before the first count reply has
        // switched to page mode. A page is requested while fewer rows than the total are loaded,
        // or when the total is 0 or less; otherwise the list is marked complete, as when 23 of 23
        // rows are loaded.
        if (!m_bIsLoading) {
            if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                if (m_s32Total <= 0 || m_s32Offset < m_s32Total) {
                    regGetAlarmInfo();
                } else {
                    m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);// 已全部显示结果
                }
            }
        }
    }

    /**
     * 超时任务
     */
    class TimeoutTask extends TimerTask {
        /**
         * Runs on the Timer's thread and only posts a timeout message to m_handler, since
         * sendEmptyMessage may be called from any thread.
         */
        @Override
        public void run() {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

}
