/*
 * Shows one alarm host's state: the arm status of each of its areas, its temperature, and a paged
 * list of alarm records for a chosen day, with buttons to arm, disarm, stay, clear alarms, raise
 * an SOS and open related settings screens. Every request is an XML byte array sent through the
 * NetManage singleton's reqTap, and every reply arrives in m_handler as a CMD_XML message
 * dispatched on its last label. Alarm records load in two steps, a count query followed by pages
 * of MAX_PER_PAGE_SIZE rows, and m_s32IsOnlyGetTotal, m_s32Offset, m_s32Total and m_bIsLoading
 * carry the paging state between the senders, the reply handler, onLoad and m_handlerUi. Commands
 * that show the spinner through changeState also start a 15-second Timer whose TimeoutTask posts
 * CMD_TIME_OUT unless a reply dismisses it first. A broadcast for the same device id re-requests
 * the area states.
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
import com.adapter.AlarmInfoAdapter;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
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

public class MaNewB2cIndex7688Activity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
    /**
     * Status codes sent as "Status" in SetArea requests and stored per area from GetArea replies;
     * setDevStateUI draws 0 to 2, and any other value, including CLEAR and the -1 default, falls
     * to its unknown branch.
     */
    private final int ALARM_STATUM_ARM = 0x00; //布防
    private final int ALARM_STATUM_DISARM = 0x01;// 撤防
    private final int ALARM_STATUM_STAY = 0x02;// 留守
    private final int ALARM_STATUM_CLEAR = 0x03; // 清除报警
    private Context m_context;
    private TextView m_tvDefense; //当前防区显示
    private TextView m_tvDefenseInfo;// 警报信息
    private ImageView m_ivLoading; //转圈
    /**
     * Taken from the background of m_ivLoading in onCreate; changeState is the only place that
     * starts or stops it.
     */
    private AnimationDrawable m_loadAnim;

    private ImageView m_ivDefense; // 中间图片
    private LinearLayout m_llRoot;
    private TextView m_tvTemperature;

    private ImageView m_ivGsm;
    private ImageView m_ivWifi;

    //底部
    private View m_AreaView,m_LogView;
    private TextView m_tvArea,m_tvLog;
    private LinearLayout m_linearLayout;
    private LinearLayout m_lyArea,m_lyLog;
    private TextView m_tvDate;

    private ImageView m_ivLearnDefense;//布防按钮
    private ImageView m_ivStayDefense;//留守按钮
    private ImageView m_ivCacelDefense; // 撤防按钮

    private String m_strDevId;
    /**
     * Parsed from the "DevType" string extra; forwarded to every child screen and used to pick the
     * SOS path and the smart switch screen.
     */
    private long m_s64DevType;
    //所有防区的状态内容
    private SparseArray<Integer> m_saAreaAlarmState;
    /**
     * Command labels for reading and writing area state; m_handler compares a reply's last label
     * to these to route it.
     */
    private String thirdLabelGet = "GetArea";
    private String thirdLabelSet = "SetArea";
    /**
     * Zero-based index into m_saAreaAlarmState and into the children of m_linearLayout; starts at
     * 0, is shown to the user as index + 1, and is sent as "Pos" when arming or clearing.
     */
    private int m_s32SelectArea; // 当前选择的防区

    /**
     * Reused for the "more" bottom sheet; showMoreDialog replaces its content on each call.
     */
    private Dialog m_dialog;
    private Dialog m_AlarSelectDialog;
    private View m_lyAlarmSelect;
    private DatePicker m_datePicker;

    // 数据刷新，等待
    private Timer m_timer;
    /**
     * Created together with m_timer in changeState and cleared together in stopTimeTask, so both
     * are null or both are set.
     */
    private TimeoutTask m_timeoutTask;//超时任务
    /**
     * Values sent as "IsOnlyGetTotal"; 1 asks only for the record count, 2 asks for a page of
     * records.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;// 仅仅获得条数
    private final int ONLY_GET_TOTAL_FALSE = 2;// 获得全部的数据
    /**
     * When true, query start and end times and the app alarm time are passed through
     * DateUtil.local2UTC before sending; set from the stored server version before the first query
     * is built.
     */
    private boolean m_bIsUtcDate;//日志时间是否为UTC时间

    /**
     * True from the moment a query is built until m_handlerUi handles its outcome; onLoad ignores
     * scroll-to-end events while it is set so pages are not requested twice.
     */
    private boolean m_bIsLoading;//是否正在加载
    /**
     * Kept as "yyyy-MM-dd HH:mm:ss" text once a day is picked: the start is that day's midnight
     * and the end is the next day's midnight, and the date label shows the text before the first
     * space.
     */
    private String m_strStartTime;//起始时间
    private String m_strEndTime;//结束时间
    /**
     * The adapter holds this same list instance, so rows are changed by mutating it and calling
     * notifyDataSetChanged; reassigning the field would detach it from the list view.
     */
    private List<HashMap<String,Object>> m_listAlarmInfo;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private PullAbleLoadMoreListView m_lvList;

    /**
     * Set by the sender before each QueryAlarmInfo request and read by the reply handler to decide
     * whether the reply is a count or a page of rows.
     */
    private int m_s32IsOnlyGetTotal; // 用来标识是获取集合还是获取当前页条件下的集合
    private int m_s32Total; //警报信息总数
    /**
     * Equals the number of rows already in m_listAlarmInfo and is sent as "Index0" for the next
     * page.
     */
    private int m_s32Offset; // 已加载的条数

    private Button m_btnClearAlarm;//清除报警

    private Button m_btnMOre;
    /**
     * Message codes for m_handlerUi: one page added, no more rows, or query failed.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    /**
     * Sent as "Index1", the number of rows asked for per page.
     */
    private final int MAX_PER_PAGE_SIZE = 10;//每页请求最大数目

    Handler m_ha = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler is registered with NetManage before any request is sent here, so the replies
        // to the temperature and count queries below have a receiver.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_index_new_7688);
        NetManage.getSingleton().registerHandler(m_handler);
        m_context = this;

        // The caller must pass a HashMap under "IT_HMDATA" holding "DevId", "DevType" and
        // "DevAlias"; without it hmData is null and the next line throws.
        HashMap<String,Object> hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) hmData.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64((String) hmData.get("DevType"));

        m_saAreaAlarmState = new SparseArray<>();//所有防区状态

        // 控制权限分享
        boolean hasFromAccount = hmData.containsKey("FromAccount");// 判断是否有权限管理
        //中间图片
        m_ivDefense = findViewById(R.id.iv_defense);
        //背景
        m_llRoot = findViewById(R.id.ll_root);
        // 楼宇名显示
        TextView tvDevAlias = (TextView) findViewById(R.id.tv_dev_Alias);
        //右上角温度显示
        m_tvTemperature = findViewById(R.id.tv_temperature);

        m_ivGsm = findViewById(R.id.iv_gsm);
        m_ivWifi = findViewById(R.id.iv_wifi);
        tvDevAlias.setText((String) hmData.get("DevAlias"));
        //当前布防状态显示
        m_tvDefense = findViewById(R.id.tv_defense);
        //当前警报信息状态显示
        m_tvDefenseInfo = findViewById(R.id.tv_defense_info);
        //加载动画
        m_ivLoading = findViewById(R.id.iv_loading);
        // The foreground is cleared so the animated background is visible; the cast below requires
        // loading_anim to be an animation drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        // The settings icon shows only when the device was not opened with "FromAccount" and
        // permission check 66 passes; otherwise it stays INVISIBLE and keeps its space in the
        // layout.
        ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener).
                setVisibility((hasFromAccount || !JurisdictionUtil.checkJurisdictionCode(66)) ?
                        View.INVISIBLE : View.VISIBLE); //设置吻合才可见
        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);

        ViewUtil.setViewListener(this,R.id.ly_area,m_onClickListener);
        ViewUtil.setViewListener(this,R.id.ly_alarm_log,m_onClickListener);

        // These three icons, plus the clear-alarm button, go to m_onDefenseClickListener, which
        // sends SetArea for the selected area.
        ViewUtil.setViewListener(this,R.id.iv_leaveDefense,m_onDefenseClickListener);
        ViewUtil.setViewListener(this,R.id.iv_stayDefense,m_onDefenseClickListener);
        ViewUtil.setViewListener(this,R.id.iv_cancelDefense,m_onDefenseClickListener);
        m_ivLearnDefense = findViewById(R.id.iv_leaveDefense);
        m_ivStayDefense = findViewById(R.id.iv_stayDefense);
        m_ivCacelDefense = findViewById(R.id.iv_cancelDefense);
        m_linearLayout = findViewById(R.id.hs_ly_area);
        m_AreaView = findViewById(R.id.view_area);
        m_LogView = findViewById(R.id.view_log);
        m_tvArea = findViewById(R.id.tv_select_area);
        m_tvLog = findViewById(R.id.tv_select_log);

        m_listAlarmInfo = new ArrayList<>();
        m_alarmInfoAdapter = new AlarmInfoAdapter(this,m_listAlarmInfo);

        m_dialog = new Dialog(this,R.style.myAlarmDialog);
        m_lvList = findViewById(R.id.lv_list);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        // Scroll-to-end events of the list call onLoad, which fetches the next page.
        m_lvList.setOnLoadListener(this);
        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);


        //设置默认值
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();

        m_tvDate = findViewById(R.id.tv_data);
        ViewUtil.setViewListener(this,R.id.ly_data,m_onClickListener);

        // Hands the tapped row's map, as stored from the reply, to MaNewMapJsonActivity under
        // "IT_HMDATA".
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MaApplication.getContext(),MaNewMapJsonActivity.class);
                intent.putExtra("IT_HMDATA",(Serializable) m_listAlarmInfo.get(position));
                startActivity(intent);


            }
        });

        m_btnClearAlarm = ButtonUtil.setButtonListener(this,R.id.btn_clearAlarm,this.m_onDefenseClickListener);
        ((FrameLayout) findViewById(R.id.fra_more)).setOnClickListener(this.m_onClickListener);
        // From here on, area update broadcasts for this device trigger getAreaAlarmStatus.
        registerBroadcastReceiver();
        reqGetTemperature();
        // Must be set before regGetTotalAlarmInfo below, because the background request builder
        // reads it when converting times.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;

        m_lyArea = findViewById(R.id.ly_select_area);
        m_lyLog = findViewById(R.id.ly_select_log);

        m_lyArea.setVisibility(View.VISIBLE);
        // Starts the count-then-page chain; the area tab is made visible first so the area view is
        // the default tab.
        regGetTotalAlarmInfo();

    }


    /**
     * Resets paging to zero and empties the list before asking for the new count; m_s32Offset has
     * to be zero before regGetAlarmInfo runs or the first page would start mid-range.
     */
    private void updateData() {
        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);
        regGetTotalAlarmInfo();
    }


    @Override
    protected void onResume() {
        // Registered again on each resume; the area states are requested and the spinner with its
        // 15-second timeout is started, which the GetArea reply or the timeout dismisses.
        NetManage.getSingleton().registerHandler(m_handler);
        // 获取防区信息
        getAreaAlarmStatus();
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        super.onResume();
    }

    /**
     * 更新信号强度
     */
    private void updateSignal(int gsm,int wifi){
        // Both icons are made visible first so an icon hidden by an earlier level of 0 comes back.
        m_ivGsm.setVisibility(View.VISIBLE);
        m_ivWifi.setVisibility(View.VISIBLE);
        switch (gsm){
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

        switch (wifi){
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
     * 获取防区警报状态
     */
    private void getAreaAlarmStatus(){
        HashMap<String,String> requestParams = new HashMap<>();
        requestParams.put("Offset",XmlDevice.setS32Value(0));
        byte[] s8ArrayRequest = XmlDevice.setSimpleParaOrderly(m_strDevId,"Host",
                thirdLabelGet,new String[]{"Total","Offset","Ln"});
        NetManage.getSingleton().reqTap(s8ArrayRequest,MsgDefined.CMD_CMS_SMART_CMD);

    }

    /**
     * The reply is handled by the GetTemperature branch of m_handler, which writes the value with
     * a ℃ suffix into m_tvTemperature.
     */
    private void reqGetTemperature(){
        byte[] s8Temperature = XmlDevice.setSimplePara(m_strDevId,"Host",
                "GetTemperature",new String[]{"Temperature"});
        NetManage.getSingleton().reqTap(s8Temperature,MsgDefined.CMD_CMS_SMART_CMD);
    }
    /**
     * The reply is handled by the GetSignal branch of m_handler, which passes Gsm and Wifi levels
     * to updateSignal.
     */
    private void reqGetSignal(){
        byte[] s8Signal = XmlDevice.setSimplePara(m_strDevId,"Host",
                "GetSignal",new String[]{"Wifi","Gsm"});
        NetManage.getSingleton().reqTap(s8Signal,MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 获取防区数目并跳转到指定防区
     */
    private void getAreaNum(){
        m_linearLayout.removeAllViews();
        int pxDpi = (MaApplication.getContext().getResources().getDisplayMetrics().widthPixels) / 11;
        for (int i = 0; i < m_saAreaAlarmState.size(); i++) {
            TextView tvAreaNum = new TextView(this);
            tvAreaNum.setLayoutParams(new LinearLayout.LayoutParams(ViewUtil.dp2px(40),ViewUtil.dp2px(40)));
            tvAreaNum.setGravity(Gravity.CENTER);
            tvAreaNum.setText(String.valueOf(i + 1));

            if (m_s32SelectArea == i){
                tvAreaNum.setBackgroundResource(R.drawable.bg_circle_area);
                tvAreaNum.setTextColor(getResources().getColor(R.color.white));
            }else {
                tvAreaNum.setBackgroundResource(R.drawable.bg_circle_area_white);
                tvAreaNum.setTextColor(getResources().getColor(R.color.new_zone_text));
            }

            LinearLayout linearDetal = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(pxDpi,0,pxDpi,0);
            linearDetal.setLayoutParams(params);
            linearDetal.addView(tvAreaNum);
            m_linearLayout.addView(linearDetal);


        }
        // Listeners are attached after every wrapper exists; finalJ copies the loop index so each
        // click handler keeps its own area number.
        for (int j = 0;j < m_linearLayout.getChildCount();j++){
            final int finalJ = j;
            m_linearLayout.getChildAt(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new index is stored, passed to m_AreaHandle to recolour the circles, and
                    // used to redraw the main state from the cached status.
                    m_s32SelectArea = finalJ;
                    Message message = new Message();
                    message.what = m_s32SelectArea;
                    m_AreaHandle.sendMessage(message);
                    setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea));
                }
            });
        }
        // The -1 default routes an index with no stored status to the unknown branch of
        // setDevStateUI.
        setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea, -1));
    }
    /**
     * msg.what carries the selected index; each child of m_linearLayout must be a LinearLayout
     * whose first child is the TextView built in getAreaNum.
     */
    private Handler m_AreaHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            for (int i = 0;i< m_linearLayout.getChildCount();i++){
                LinearLayout llArea = (LinearLayout)m_linearLayout.getChildAt(i);
                TextView tvArea = (TextView) llArea.getChildAt(0);
                if (i == msg.what){
                    tvArea.setBackgroundResource(R.drawable.bg_circle_area);
                    tvArea.setTextColor(getResources().getColor(R.color.white));

                }else {
                    tvArea.setBackgroundResource(R.drawable.bg_circle_area_white);
                    tvArea.setTextColor(getResources().getColor(R.color.new_zone_text));

                }
            }
            return false;
        }
    });
    /**
     * 设置UI
     *
     * @param statusCode 状态码
     */
    private void setDevStateUI(int statusCode) {
        switch (statusCode) {
            case ALARM_STATUM_ARM:
                m_ivLearnDefense.setImageResource(R.drawable.st_arm_green);
                m_ivStayDefense.setImageResource(R.drawable.st_home);
                m_ivCacelDefense.setImageResource(R.drawable.st_disarm);

                m_ivDefense.setImageResource(R.drawable.new_arm_7664);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundColor(ContextCompat.getColor(this,R.color.new_arm));
                m_tvDefenseInfo.setText(R.string.alarm_info_arm);
                break;
            case ALARM_STATUM_DISARM:

                m_ivLearnDefense.setImageResource(R.drawable.st_arm);
                m_ivStayDefense.setImageResource(R.drawable.st_home);
                m_ivCacelDefense.setImageResource(R.drawable.st_disarm_green);

                m_ivDefense.setImageResource(R.drawable.new_disarm_7664);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundColor(ContextCompat.getColor(this,R.color.new_disarm));
                m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
                break;
            case ALARM_STATUM_STAY:

                m_ivLearnDefense.setImageResource(R.drawable.st_arm);
                m_ivStayDefense.setImageResource(R.drawable.st_home_green);
                m_ivCacelDefense.setImageResource(R.drawable.st_disarm);
                m_ivDefense.setImageResource(R.drawable.new_stay_home_7664);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundColor(ContextCompat.getColor(this,R.color.theme));
                m_tvDefenseInfo.setText(R.string.alarm_info_home);



                break;
            default:
                m_ivDefense.setImageResource(R.drawable.new_disarm_7664);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundColor(ContextCompat.getColor(this,R.color.new_disarm));
                m_tvDefenseInfo.setText(R.string.all_state_unknow);
                break;
        }

    }

    /**
     * 操作防区的布撤防状态
     *
     * @param imCurrArea    防区号
     * @param imSetDevState 状态
     */
    private void setAreaAlarmStatus(int imCurrArea, int imSetDevState) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("Pos", XmlDevice.setS32Value(imCurrArea));
        requestParams.put("Status", XmlDevice.setTypValue(imSetDevState));
        byte[] s8ArrayRequest = XmlDevice.setSimpleParaOrderly(this.m_strDevId, "Host",
                thirdLabelSet, requestParams, new String[] { "Pos", "Status" });
        NetManage.getSingleton().reqTap(s8ArrayRequest, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }
    /**
     * 显示报警时间选择框
     */
    private void ShowSelectAlarmLog(){
        m_lyAlarmSelect = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_select_data,null);
        m_datePicker = (DatePicker) m_lyAlarmSelect.findViewById(R.id.datepicker);
        DateUtil.setDatePicker(m_datePicker);
        // Reaches the NumberPicker spinners through the DatePicker's first child and that child's
        // first child, then gives each a 5 px left and right margin; this depends on the
        // DatePicker's internal view layout.
        LinearLayout llContent = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout llRow = (LinearLayout) llContent.getChildAt(0);
        for (int i = 0; i < llRow.getChildCount(); i++) {
            if (llRow.getChildAt(i) instanceof NumberPicker) {
                NumberPicker np = (NumberPicker) llRow.getChildAt(i);
                ViewGroup.LayoutParams params = np.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) params;
                } else {
                    // Params that carry no margins are wrapped in MarginLayoutParams so setMargins
                    // can apply.
                    mlp = new ViewGroup.MarginLayoutParams(params);
                }
                mlp.setMargins(5, 0, 5, 0);
                np.setLayoutParams(mlp);
            }
        }
       //设置dialog
        m_AlarSelectDialog = new Dialog(this,R.style.myAlarmDialog);
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        // Window attributes are changed after show so the dialog sits at the bottom at full width
        // with no decor padding around its content.
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        android.view.WindowManager.LayoutParams attrib = m_AlarSelectDialog.getWindow().getAttributes();
        attrib.gravity = Gravity.BOTTOM;
        attrib.width =
            WindowManager.LayoutParams.MATCH_PARENT;
        attrib.height =
            WindowManager.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0,0,0,0);
        m_AlarSelectDialog.getWindow().setAttributes(attrib);
        ImageView Imclose = m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
        Imclose.setOnClickListener(m_onClickListener);
        //刷新日期
        TextView tvClear = m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
        tvClear.setOnClickListener(m_onClickListener);
        //刷新数据
        TextView tvSearch = m_lyAlarmSelect.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(m_onClickListener);


    }

    /**
     * 显示SOS确认框
     */
    private void showSureSosDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.recorder_one_key_alarm);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DeviceUtil.checkIsGsm4C(m_s64DevType) || DeviceUtil.checkIsGsm4D(m_s64DevType) ||
                    DeviceUtil.checkIsGsm4A(m_s64DevType) || DeviceUtil.checkIsGsm4B(m_s64DevType)) {
                    sendHostAlarm();
                } else {
                    sendAppAlarm();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel,null);
        AlertDialog dialog = builder.create();
        // Only the buttons close the dialog; a tap outside it does nothing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The spinner is shown because the EmergencyAlarm reply branch dismisses it along with the
     * result toast.
     */
    private void sendHostAlarm() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        byte[] s8ArrayRequest = XmlDevice.setSimplePara(m_strDevId, "Host",
            "EmergencyAlarm");
        NetManage.getSingleton().reqTap(s8ArrayRequest, MsgDefined.CMD_CMS_SMART_CMD);
    }
    /**
     * No spinner is started here; the AppAlarm reply only shows a result toast, and the alarm time
     * is local or UTC depending on m_bIsUtcDate.
     */
    private void sendAppAlarm(){
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("Token",XmlDevice.setStrValue("APP"));
        requestParams.put("ReqAccount",XmlDevice.setStrValue(MaApplication.getAccount()));
        requestParams.put("UserDbId",XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        requestParams.put("UserType",XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
        requestParams.put("UserAlias",XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
        requestParams.put("DevId",XmlDevice.setStrValue(m_strDevId));
        requestParams.put("AlarmTime",XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC() : DateUtil.getCurrentTime()));
        requestParams.put("AlarmEvent",XmlDevice.setStrValue("6666"));
        byte[] s8ArrayRequest = XmlDevice.setSimplePara("Pat",
            "AppAlarm", requestParams);
        NetManage.getSingleton().reqTap(s8ArrayRequest,TapDefined.CMD_APP_ALARM);
    }
    /**
     * 获取所选时间段内警报信息的数目
     **/
    private void regGetTotalAlarmInfo(){
        m_bIsLoading = true;
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        new AsyncTask<Integer,Void,byte[]>(){
          @Override
          protected byte[] doInBackground(Integer... integers){
              HashMap<String, String> requestParams = new HashMap<>();
              requestParams.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
              requestParams.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
              requestParams.put("AlarmState", XmlDevice.setS32Value(-1));
              requestParams.put("AlarmType", XmlDevice.setS32Value(0));
              requestParams.put("StartTime", XmlDevice.setStrValue(
                  m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
              requestParams.put("EndTime", XmlDevice.setStrValue(
                  m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
              byte[] s8ArrayRequest = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo",requestParams);
              return s8ArrayRequest;
          }
          @Override
          protected void onPostExecute(byte[] arrayResult) {
              super.onPostExecute(arrayResult);
              NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_QUERY_ALARM_INFO);
          }
      }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * 获取所选时间段内警报的具体信息
     */
    private void regGetAlarmInfo(){
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer,Void,byte[]>(){
            @Override
            protected byte[] doInBackground(Integer... integers){
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                requestParams.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                requestParams.put("AlarmState", XmlDevice.setS32Value(-1));
                requestParams.put("AlarmType", XmlDevice.setS32Value(0));
                requestParams.put("StartTime", XmlDevice.setStrValue(
                    m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                requestParams.put("EndTime", XmlDevice.setStrValue(
                    m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                // Only the page query names the device; the count query sends no "DevId".
                requestParams.put("DevId", XmlDevice.setStrValue(m_strDevId));
                requestParams.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                // A page always asks for MAX_PER_PAGE_SIZE rows.
                requestParams.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                byte[] s8ArrayRequest = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo",requestParams);
                return s8ArrayRequest;
            }
            @Override
            protected void onPostExecute(byte[] arrayResult) {
                super.onPostExecute(arrayResult);
                NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    protected void onDestroy() {
        if (m_broadcastReceiver != null)
            unregisterReceiver(m_broadcastReceiver);
        if (m_timeoutTask != null)
            stopTimeTask();
        super.onDestroy();
    }
    /**
     * 注册广播
     */
    private void registerBroadcastReceiver(){
        BroadcastReceiverUtil.initBroadcastReceiver(this,new String[]{
            "ACTION_UPDATE_ALARM_STATUS","ACTION_UPDATE_AREA"},m_broadcastReceiver);
    }
    /**
     * 修改页面状态
     * @param imState
     */
    private void changeState(int imState) {
        switch (imState) {
            case ConstantDefined.LOADING_ANIM_SHOW://showNow
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                if (m_timeoutTask != null || m_timer != null)
                    stopTimeTask();
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                // 15 * 1000 = 15000 ms before TimeoutTask runs.
                m_timer.schedule(m_timeoutTask, 15 * 1000);
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS://退出刷新
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                stopTimeTask();
                break;
        }
    }
    /**
     * Cancels and nulls both the task and the timer, and does nothing for either one that is
     * already null.
     */
    private void stopTimeTask(){
        if (m_timeoutTask != null){
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null){
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * Maps a status code to its index_ drawable; any code other than 0 to 2 shows the disarm
     * image.
     */
    private void setImageStatus(ImageView  iv,int imCode) {
        switch (imCode) {
            case ALARM_STATUM_ARM:
                iv.setImageResource(R.drawable.index_arm);
                break;
            case ALARM_STATUM_DISARM:
                iv.setImageResource(R.drawable.index_disarm);
                break;
            case ALARM_STATUM_STAY:
                iv.setImageResource(R.drawable.index_stay);
                break;
            default:
                iv.setImageResource(R.drawable.index_disarm);
                break;
        }
    }
    /**
     * Runs on the Timer's own thread, so it only posts CMD_TIME_OUT and leaves the view work to
     * m_handler on the main thread.
     */
    class TimeoutTask extends TimerTask{

        @Override
        public void run() {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }
    /**
     * 布撤防,一键呼参
     */
    private View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int setState;
            switch (v.getId()) {
                case R.id.iv_leaveDefense://布防
                    setState = ALARM_STATUM_ARM;
                    break;
                case R.id.iv_cancelDefense://撤防
                    setState = ALARM_STATUM_DISARM;
                    break;
                case R.id.iv_stayDefense://留守
                    setState = ALARM_STATUM_STAY;
                    break;
                case R.id.btn_clearAlarm://清除报警状态
                    setState = ALARM_STATUM_CLEAR;
                    break;
                default:
                    return;
            }
            setAreaAlarmStatus(m_s32SelectArea, setState);
        }
    };
    //显示更多操作弹窗
    private void showMoreDialog(){
        View view = View.inflate(this,R.layout.dialog_7688_more_new,null);
        m_dialog.setContentView(view);
        m_dialog.show();
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = m_dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = (float) 0.3;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_dialog.getWindow().getDecorView().setPadding(0,0,0,0);
        m_dialog.getWindow().setAttributes(params);

        ButtonUtil.setButtonListener(view,R.id.btn_clear,m_onClickListener);
        ButtonUtil.setButtonListener(view,R.id.btn_clear,m_onClickListener);
        ButtonUtil.setButtonListener(view,R.id.btn_alarm_log,m_onClickListener);
        ButtonUtil.setButtonListener(view,R.id.btn_video,m_onClickListener);
        ButtonUtil.setButtonListener(view,R.id.btn_switch,m_onClickListener);
        ButtonUtil.setButtonListener(view,R.id.btn_bypass,m_onClickListener);
        ButtonUtil.setButtonListener(view,R.id.btn_sos,m_onClickListener);
        ButtonUtil.setButtonListener(view,R.id.btn_talkback,m_onClickListener);
        ButtonUtil.setButtonListener(view,R.id.btn_close,m_onClickListener);

    }

    /**
     * One listener serves the main page, the date dialog and the more dialog, told apart only by
     * view id.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_setting://跳转到B2C主机设置
                    Intent mSetting = new Intent(MaNewB2cIndex7688Activity.this,MaB2cIndexSettingActivity.class);
                    mSetting.putExtra("IT_DEV_ID", m_strDevId);
                    mSetting.putExtra("IT_DEV_TYPE",m_s64DevType);
                    startActivity(mSetting);
                    break;

                case R.id.iv_back:
                    finish();
                    break;
                // The two tabs swap visibility of their panels and underline views and swap text
                // colours.
                case R.id.ly_area:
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
                case R.id.ly_data:
                    ShowSelectAlarmLog();
                    break;
                case R.id.iv_close_alarm_select:
                    m_AlarSelectDialog.dismiss();
                    break;
                // Resets the picker to today without running a query; DatePicker.init takes a
                // zero-based month, so one is taken off DateUtil.getMonth().
                case R.id.tv_clean_select:
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(DateUtil.getYear(),DateUtil.getMonth(),DateUtil.getCurrentMonthDay(),0,0);
                    m_datePicker.init(DateUtil.getYear(),DateUtil.getMonth() - 1,DateUtil.getCurrentMonthDay(),null);
                    break;
                // Builds the start as midnight of the picked day and the end as midnight of the
                // day after; Calendar is lenient by default, so day 31 + 1 in a 31-day month rolls
                // to the 1st of the next month, and DatePicker's zero-based month matches
                // Calendar's.
                case R.id.tv_search:
                    m_AlarSelectDialog.dismiss();
                    Calendar curr_c = Calendar.getInstance();
                    curr_c.set(m_datePicker.getYear(),m_datePicker.getMonth(),m_datePicker.getDayOfMonth(),0,0);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = sdf.format(curr_c.getTime());
                    curr_c.set(m_datePicker.getYear(),m_datePicker.getMonth(),m_datePicker.getDayOfMonth() + 1,0,0);
                    m_strEndTime = sdf.format(curr_c.getTime());
                    // Reloads the list for the new range from a zero offset.
                    updateData();
                    break;

                case R.id.btn_sos://sos紧急呼叫
                    showSureSosDialog();
                    break;
                case R.id.btn_talkback://呼叫智能主机
                    Intent intent = new Intent(MaNewB2cIndex7688Activity.this, MaHostTalkbackActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;
                case R.id.btn_alarm_log://主机日志
                    Intent intentPrint = new Intent(MaNewB2cIndex7688Activity.this, SettingPanelLogActivity.class);
                    intentPrint.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intentPrint.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intentPrint);
                    break;
                // WiFi-GSM 66 panels get the HiFi switch screen; every other type gets the smart
                // switch settings screen.
                case R.id.btn_switch://智能开关
                    Class<?> clsNextEnter = DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType) ?
                        MaHiFiSwitchSettingActivity.class : SettingSmartSwitchActivity.class;
                    Intent intentSwitch = new Intent(MaNewB2cIndex7688Activity.this, clsNextEnter);
                    intentSwitch.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intentSwitch.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intentSwitch);
                    break;
                case R.id.btn_bypass://旁路设置
                    Intent intentBypass = new Intent(MaNewB2cIndex7688Activity.this,SettingBypassActivity.class);
                    intentBypass.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intentBypass.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intentBypass);
                    break;
                case R.id.btn_video://关联设备
                    Intent intentVideo = new Intent(MaNewB2cIndex7688Activity.this, MaRelateVideoActivity.class);
                    intentVideo.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intentVideo.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intentVideo);
                    break;
                // Sends the clear code for the selected area, the same request as the clear-alarm
                // button on the main page.
                case R.id.btn_clear:
                    setAreaAlarmStatus(m_s32SelectArea,ALARM_STATUM_CLEAR);
                    break;
                case R.id.fra_more://显示dialog
                    showMoreDialog();
                    break;
                case R.id.btn_close:
                    m_dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the spinner timeout and every XML reply; replies are routed on the last entry of the
     * document's label array.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MsgDefined.CMD_TIME_OUT://超时
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document document = structDocument.getDocument();
                    String[] arryLabel = structDocument.getArrayLabels();
                    String labelName = arryLabel[arryLabel.length - 1];
                    // The AppAlarm reply only shows its result, since sendAppAlarm starts no
                    // spinner.
                    if ("AppAlarm".equals(labelName)) {
                        XmlDevice.showXmlResultToastTips(document, arryLabel);
                    }else if ("EmergencyAlarm".equals(labelName)){
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        XmlDevice.showXmlResultToastTips(document, arryLabel);
                    }else if ("GetTemperature".equals(labelName)){
                        // A reply that fails or carries an empty temperature leaves the previous
                        // text in place.
                        if (XmlDevice.parseReqIsSuccess(document,arryLabel)){
                            HashMap<String, String> hmTmp = XmlDevice.parseThird(document);
                            String strTmp = XmlDevice.getStrValue(hmTmp.get("Temperature"));
                            if (!TextUtils.isEmpty(strTmp))
                                m_tvTemperature.setText(strTmp + "℃");
                        }
                    }
                   else if (thirdLabelGet.equals(labelName)){
                        // The spinner is dismissed whether or not the query succeeded; a success
                        // without an Ln list shows a failure toast instead of redrawing.
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (XmlDevice.parseReqIsSuccess(document,arryLabel)){
                            HashMap<String,Object> xmlResult = XmlDevice.parseLnListLabel(document,arryLabel);
                            if (xmlResult.containsKey("Ln") && xmlResult.get("Ln") != null){
                                List<HashMap<String,String>> lnList = (List<HashMap<String, String>>) xmlResult.get("Ln");
                                for (int i = 0;i< lnList.size();i++){
                                    HashMap<String,String> hmData = lnList.get(i);
                                    int status = XmlDevice.getS32Value(hmData.get("Status"));
                                    // The list position becomes the area index, so the first Ln
                                    // entry is area 0 and is shown as circle 1.
                                    m_saAreaAlarmState.put(i,status);
                                }
                                //设置当前防区显示
                                setDevStateUI(m_saAreaAlarmState.get(m_s32SelectArea, -1));
                                // Rebuilds the numbered circles from the fresh states; getAreaNum
                                // redraws the main state as well.
                                getAreaNum();
                            }else {
                                ToastUtil.showTips(R.string.setting_get_area_fail);
                            }

                        }

                    }else if ("GetSignal".equals(labelName)){
                        // The signal reply is parsed without a success check before its levels are
                        // passed to updateSignal.
                        HashMap<String,String> hmTmp = XmlDevice.parseThird(document);
                        int gsm = XmlDevice.getS32Value( hmTmp.get("Gsm"));
                        int wifi = XmlDevice.getS32Value(hmTmp.get("Wifi"));
                        updateSignal(gsm,wifi);
                    }else if ("QueryAlarmInfo".equals(labelName)){
                        // Parsing runs on the thread pool, and onPostExecute runs on the main
                        // thread, where it reads m_s32IsOnlyGetTotal to decide whether the reply
                        // is a page or a count.
                        new AsyncTask<StructDocument,Void,HashMap<String,Object> >(){
                            @Override
                            protected HashMap<String,Object> doInBackground(StructDocument... sd) {
                                StructDocument structDocument = sd[0];
                                Document document = structDocument.getDocument();
                                String[] arryLabel = structDocument.getArrayLabels();
                                if (XmlDevice.parseReqIsSuccess(document,arryLabel)){
                                    HashMap<String,Object> hmData = XmlDevice.parseLnList(document,arryLabel);
                                    return hmData;
                                }

                                // A failed query returns null, which onPostExecute reports as
                                // CMD_FAILURE.
                                return null;
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> hmResult) {
                                super.onPostExecute(hmResult);
                                if (hmResult != null){
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE){
                                        List<HashMap<String,Object>> listAlarmInfo = (List<HashMap<String, Object>>) hmResult.get("Ln");
                                        // A non-empty page is appended and the offset becomes the
                                        // new list size, e.g. 10 rows then 3 more gives an offset
                                        // of 13; an empty page means every row is loaded.
                                        if (listAlarmInfo.size() > 0){
                                            m_listAlarmInfo.addAll(listAlarmInfo);
                                            m_s32Offset = m_listAlarmInfo.size();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                        }else {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        }

                                    }else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE){
                                        // A total of 0 ends loading with an empty list; any other
                                        // total requests the first page right away.
                                        m_s32Total = XmlDevice.getS32Value((String) hmResult.get("Total"));
                                        if (m_s32Total == 0){
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        }else
                                            regGetAlarmInfo();
                                    }
                                }else {
                                    // Also reached when the reply reports failure; the list
                                    // returns to INIT and the loading flag is cleared.
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                            }



                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,structDocument);

                    }

                    else if (thirdLabelSet.equals(labelName)){
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        XmlDevice.showXmlResultToastTips(document, arryLabel);
                    }

                    break;
            }
            return false;
        }
    });

    /**
     * Only broadcasts whose "IT_DEV_ID" matches this screen's device re-request area states; a
     * missing id compares unequal and is ignored.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(action) || "ACTION_UPDATE_AREA".equals(action)) {
                String devId = intent.getStringExtra("IT_DEV_ID");
                if (m_strDevId.equals(devId)) {
                    getAreaAlarmStatus();
                }
            }
        }
    };
    /**
     * Requests the next page only when no query is running and the count reply has switched to
     * page mode; once the offset reaches a positive total the list is marked complete, e.g. a
     * total of 23 loads offsets 10, 20 and 23 and the next scroll ends loading.
     */
    @Override
    public void onLoad(PullAbleLoadMoreListView curListView) {
        if (!m_bIsLoading){
            if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE){
                if (m_s32Offset >= m_s32Total && m_s32Total > 0){
                    m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                }else
                    regGetAlarmInfo();
            }
        }
    }

    /**
     * Every outcome clears m_bIsLoading so onLoad can fetch again; the list is made visible only
     * on success, so a failed query keeps a freshly cleared list hidden.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case CMD_SUCCESS:
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_bIsLoading = false;
                    break;
                case CMD_FAILURE:
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_bIsLoading = false;
                    break;
                case CMD_SUCCESS_ALL:
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_bIsLoading = false;
                    break;
            }
            return false;
        }
    });
}
