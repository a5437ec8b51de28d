/*
 * Shows a paged list of alarm records that the server filters by handling state, alarm type and a
 * one-day time window, and lets the user change the day and the state filter. Each refresh starts
 * in updateData, which first sends a count request; the count reply arrives in m_handler and
 * triggers the first page query, and later pages are fetched by onLoad as the list scrolls. Every
 * reply appends to m_listAlarmInfo, which the adapter reads directly, and posts a code to
 * m_handlerUi, which updates the progress bar, the list's load state and m_bIsLoading. Tapping a
 * row opens a detail screen, and the row button queues a state update task for that alarm.
 */
package com.activity.defense;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.bean.RspAlarmInfo;
import com.lidroid.xutils.BitmapUtils;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructTask;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's load-more listener, so scrolling to the end of the list calls onLoad.
 */
public class MaAlarmFilterInfoActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

    /**
     * Reads m_listAlarmInfo and m_s32AlarmState from the enclosing activity, so any change to
     * either shows up only after notifyDataSetChanged runs through m_handlerUi.
     */
    class AlarmInfoAdapter extends BaseAdapter {

        private BitmapUtils s_utils = new BitmapUtils(m_context);

        AlarmInfoAdapter() {
            s_utils.configDefaultLoadingImage(R.drawable.ic_evas);
        }

        @Override
        public int getCount() {
            // The count is the number of records fetched so far, not the server total held in
            // m_s32Total.
            return m_listAlarmInfo.size();
        }


        @Override
        public Object getItem(int position) {
            return m_listAlarmInfo.get(position);
        }


        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when the list is cleared and
            // refilled.
            return position;
        }


        @Override
        public View getView(final int s32Position, View viewConvert, ViewGroup viewGroupParent) {
            ViewHolder holder;
            // A recycled row reuses its ViewHolder from the tag, so every field below must be set
            // on each call, including visibility and the button listener, or stale values from
            // another row would remain.
            if (viewConvert == null) {
                viewConvert = View.inflate(m_context, R.layout.item_alarm_info_st, null);
                holder = new ViewHolder();
                holder.tvDevName = (TextView)viewConvert.findViewById(R.id.tv_dev_name);
                holder.tvAlarmTime = (TextView)viewConvert.findViewById(R.id.tv_alarm_time);
                holder.ivVideo = (ImageView)viewConvert.findViewById(R.id.iv_video);
                holder.btnAlarm = (Button)viewConvert.findViewById(R.id.btn_pick);
                viewConvert.setTag(holder);
            } else {
                holder = (ViewHolder)viewConvert.getTag();
            }

            // Rows map one to one to list entries, so the position indexes the shared list
            // directly.
            RspAlarmInfo.AlarmInfo alarmInfo = m_listAlarmInfo.get(s32Position);

            // 展示是否有录像
            holder.ivVideo.setVisibility(alarmInfo.getAlarmVideo().length() > 0 ? View.VISIBLE : View.INVISIBLE);

            // 无防区名时显示设备ID，否则显示设备名字
            if (TextUtils.isEmpty(alarmInfo.getZoneName())) {
                holder.tvDevName.setText(alarmInfo.getUserId() + ":  "
                                                     + AlarmUtil.getAlarmString(alarmInfo.getAlarmCodeId()));
            } else {
                holder.tvDevName.setText(alarmInfo.getName() + ":  "
                                                     + AlarmUtil.getAlarmString(alarmInfo.getAlarmCodeId()));
            }

            // When the server sends UTC times, the value is converted to local time before
            // display, matching the conversion applied in the other direction when requests are
            // built.
            String strTime  = m_bIsUtcDate ? DateUtil.utc2Local(alarmInfo.getAlarmTime()) : alarmInfo.getAlarmTime();
            // 设置告警时间
            if (strTime.length() >= 11) {
                // For a value shaped like yyyy-MM-dd HH:mm:ss, the first 11 characters are the
                // date and the space, so the substring leaves only HH:mm:ss; the whole list covers
                // one day, so the date is shown once in m_tvDate instead.
                holder.tvAlarmTime.setText(strTime.substring(11));
            }

            // 不同的状态显示不同的颜色
            if ("1401".equals(alarmInfo.getAlarmCodeId())) {
                // The code id is compared with the constant on the left, so a null id fails all
                // three checks and gets the default colour.
                holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_disarm));
            } else if ("3401".equals(alarmInfo.getAlarmCodeId())) {
                holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_arm));
            } else if ("3441".equals(alarmInfo.getAlarmCodeId())) {
                holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_stay));
            } else {
                holder.tvDevName.setTextColor(getResources().getColor(R.color.dev_alarm));
            }

            // The button appears only while the filter state is 0 and the record's flag is still
            // 0; once tapped, the flag becomes 1, so on the next redraw the button is hidden.
            if (m_s32AlarmState == 0 && alarmInfo.getFlag() == 0) {
                holder.btnAlarm.setVisibility(View.VISIBLE);
                holder.btnAlarm.setTag(s32Position);
                holder.btnAlarm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The flag is set locally before the request is queued, so the button
                        // disappears at once without waiting for the server; the row's tag holds
                        // its current position, which keeps recycled buttons pointing at the right
                        // record.
                        m_listAlarmInfo.get((Integer)view.getTag()).setFlag(1);
                        regUpdateAlarmInfoState(m_listAlarmInfo.get((Integer)view.getTag()).getAlarmId());
                        // Posting this code runs notifyDataSetChanged to hide the button and also
                        // puts the list into its finished-all state and clears m_bIsLoading.
                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                    }
                });
            } else {
                holder.btnAlarm.setVisibility(View.GONE);
            }
            return viewConvert;
        }
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {

        TextView tvDevName;

        TextView tvAlarmTime;

        ImageView ivVideo;

        Button btnAlarm;
    }

    /**
     * Marks that the last request sent was the count request; onLoad ignores scroll events while
     * this phase is active.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;

    /**
     * Marks that page queries have started, which is the only phase in which onLoad fetches more
     * pages.
     */
    private final int ONLY_GET_TOTAL_FALSE = 2;

    /**
     * A page was appended and more may follow; the list goes back to its normal finished state.
     */
    private final int CMD_SUCCESS = 100;

    /**
     * Nothing more to load, either because the total is zero or because every record has been
     * fetched.
     */
    private final int CMD_SUCCESS_ALL = 101;

    /**
     * A request returned a non-zero Ack; the timeout image is shown and the list returns to its
     * initial state.
     */
    private final int CMD_FAILURE = 102;

    /**
     * Sent as Count in each page query; the offset moves by the number of records actually
     * returned, not by this constant.
     */
    private final int MAX_PER_PAGE_SIZE = 10;

    /** 服务器时间是否为UTC时间 */
    private boolean m_bIsUtcDate;

    private ProgressBar m_pbProgress;

    private ImageView m_ivRequestTimeout;

    private PullAbleLoadMoreListView m_lvList;

    private Context m_context;

    private Dialog m_dialogSetTime;

    private AlarmInfoAdapter m_alarmInfoAdapter;

    private TextView m_tvClassifyDeal;

    private TextView m_tvDate;

    private SwipeRefreshLayout m_swipeRefreshLayout;

    /**
     * Sent as AlarmTypeId in both requests; no code here changes it from 0.
     */
    private int m_s32AlarmType = 0;

    /**
     * Start and end hold local times in yyyy-MM-dd HH:mm:ss form and are converted to UTC only
     * when a request is built.
     */
    private String m_strStartTime;

    private String m_strEndTime;

    /**
     * Server state filter: -1 matches every state, and 0, 1 and 2 are the other options chosen in
     * showListDialog; the adapter shows the row button only for 0.
     */
    private int m_s32AlarmState = -1;

    /**
     * Set when a request is sent and cleared by each of the three UI codes, so onLoad will not
     * send another page request while one is pending.
     */
    private boolean m_bIsLoading;

    /**
     * Total count returned by the count request; 0 until that reply arrives.
     */
    private int m_s32Total;

    /**
     * Number of records already held, sent as Offset in the next page query.
     */
    private int m_s32Offset;

    private int m_s32IsOnlyGetTotal;

    private LayoutInflater m_inflater;

    private DatePicker m_datePicker;

    /**
     * Shared between the adapter, the item click handler and the reply handler; all of them run on
     * the main thread.
     */
    List<RspAlarmInfo.AlarmInfo> m_listAlarmInfo;

    /** 下拉刷新标记 */
    private boolean m_bIsPullDownRefresh;

    /**
     * Runs the UI side of each reply on the main thread; the network handler posts codes here
     * instead of touching views itself.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_SUCCESS:
                    LogUtil.d("CMD_SUCCESS");
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_bIsLoading = false;
                    break;

                case CMD_SUCCESS_ALL:
                    LogUtil.d("CMD_SUCCESS_ALL");
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_bIsLoading = false;
                    break;

                case CMD_FAILURE:
                    LogUtil.d("CMD_FAILURE");
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_ivRequestTimeout.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_bIsLoading = false;
                    break;

                default:
                    break;
            }

            // A swipe refresh sets this flag before calling updateData, so whichever reply ends
            // that refresh also stops the spinner.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_alarm_info);
        setBackButton();
        setTitle(R.string.alarm_info_title);
        Intent intent = getIntent();
        // IT_TYPE 0 opens the list unfiltered by state; any other value starts with state 0 and
        // sets the filter label to match.
        int s32Type = intent.getIntExtra("IT_TYPE", 0);
        m_context = this;
        m_lvList = (PullAbleLoadMoreListView)findViewById(R.id.lv_list);
        m_tvDate = (TextView)ViewUtil.setViewListener(this, R.id.tv_date, m_onClickListener);
        m_tvClassifyDeal = (TextView)ViewUtil.setViewListener(this, R.id.tv_deal, m_onClickListener);
        if (s32Type == 0) {
            m_s32AlarmState = -1;
        } else {
            m_s32AlarmState = 0;
            m_tvClassifyDeal.setText((String)getText(R.string.device_type_no_deal));
        }

        // The list and adapter must exist before onResume calls updateData, which clears this
        // list.
        m_listAlarmInfo = new ArrayList<RspAlarmInfo.AlarmInfo>();
        m_alarmInfoAdapter = new AlarmInfoAdapter();
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        m_ivRequestTimeout = (ImageView)findViewById(R.id.iv_request_timeout);
        m_pbProgress = (ProgressBar)findViewById(R.id.pb_progress);
        m_swipeRefreshLayout =  (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Copies every field of the tapped record into a string map, using XmlDevice to format
        // each value, and passes it to the detail screen.
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long s64Id) {
                RspAlarmInfo.AlarmInfo alarmInfo = m_listAlarmInfo.get(s32Position);
                HashMap<String, String> hashHmData = new HashMap<String, String>();
                // Each key must match what the detail screen reads from IT_HMDATA.
                hashHmData.put("AlarmId", XmlDevice.setStrValue(alarmInfo.getAlarmId()));
                hashHmData.put("Zone", XmlDevice.setS32Value(alarmInfo.getZone()));
                hashHmData.put("Area", XmlDevice.setS32Value(alarmInfo.getArea()));
                // 告警接收人ID
                hashHmData.put("AlarmReceiptId", XmlDevice.setStrValue(alarmInfo.getGotAlarmUserId()));
                // 告警接收人别名
                hashHmData.put("ReceiptAlias", XmlDevice.setStrValue(alarmInfo.getGotAlarmUserName()));
                // 告警处理人ID
                hashHmData.put("AlarmOpearteId", XmlDevice.setStrValue(alarmInfo.getDealAlarmUserId()));
                // 告警处理人别名
                hashHmData.put("OpearteAlias", XmlDevice.setStrValue(alarmInfo.getDealAlarmUserName()));
                // 告警时间
                hashHmData.put("AlarmTime", XmlDevice.setStrValue(alarmInfo.getAlarmTime()));
                // 接受时间
                hashHmData.put("ReceiptTime", XmlDevice.setStrValue(alarmInfo.getGotAlarmTime()));
                // 处理时间
                hashHmData.put("OpearteTime0", XmlDevice.setStrValue(alarmInfo.getDealAlarmBeginTime()));
                hashHmData.put("OpearteTime1", XmlDevice.setStrValue(alarmInfo.getDealAlarmEndTime()));
                // 处理说明
                hashHmData.put("OpearteMark", XmlDevice.setStrValue(alarmInfo.getDealAlarmRemark()));
                hashHmData.put("AlarmState", XmlDevice.setS32Value(alarmInfo.getAlarmState()));
                hashHmData.put("Channel", XmlDevice.setS32Value(alarmInfo.getAlarmCh()));
                hashHmData.put("AlarmCodeName", XmlDevice.setStrValue(alarmInfo.getAlarmCodeName()));
                hashHmData.put("AlarmDetail", XmlDevice.setStrValue(alarmInfo.getAlarmText()));
                hashHmData.put("DevId", XmlDevice.setStrValue(alarmInfo.getUserId()));
                hashHmData.put("DevAlias", XmlDevice.setStrValue(alarmInfo.getName()));
                hashHmData.put("DevLongitude", XmlDevice.setStrValue(alarmInfo.getLongitude()));
                hashHmData.put("DevLatitude", XmlDevice.setStrValue(alarmInfo.getLatitude()));
                hashHmData.put("Height", XmlDevice.setStrValue(alarmInfo.getHeight()) + "");
                hashHmData.put("AlarmCodeId", XmlDevice.setStrValue(alarmInfo.getAlarmCodeId()));
                hashHmData.put("ZoneName", XmlDevice.setStrValue(alarmInfo.getZoneName()));
                hashHmData.put("AlarmPic", XmlDevice
                        .setStrValue(alarmInfo.getAlarmPicture()));
                // Only a flag that a video exists is passed, not the video value itself.
                if (alarmInfo.getAlarmVideo().length() > 0) {
                    hashHmData.put("IsAlarmVideo", XmlDevice.setBolValue(true));
                } else {
                    hashHmData.put("IsAlarmVideo", XmlDevice.setBolValue(false));
                }
                hashHmData.put("AlarmType", XmlDevice.setS32Value(alarmInfo.getAlarmTypeId()));
                // HashMap is Serializable, so the whole map travels as one intent extra.
                Intent intent = new Intent(m_context, MaSingleAlarmInfoActivity.class);
                intent.putExtra("IT_HMDATA", hashHmData);
                startActivity(intent);
            }
        });
        // Default window is today, set before the first updateData in onResume uses it.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before updateData so that the handler posting the next UI code
                // knows to stop the refresh spinner.
                m_bIsPullDownRefresh = true;
                updateData();
            }
        });

        // 服务器版本大于1002时使用UTC时间
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The reply handler is registered before the first request is sent so that the count reply
        // is not missed.
        NetManage.getSingleton().registerHandler(m_handler);

        // Running the query here reloads the list each time the screen returns to the front, for
        // example after the detail screen closes.
        updateData();
    }


    /**
     * Resets paging and clears the records, then starts again from the count request; every filter
     * or date change goes through here.
     */
    private void updateData() {
        m_s32Total = 0;
        m_s32Offset = 0;
        m_pbProgress.setVisibility(View.VISIBLE);
        m_lvList.setVisibility(View.INVISIBLE);
        // The list is cleared before the count reply can arrive, so the offset of 0 and an empty
        // list stay consistent.
        m_listAlarmInfo.clear();
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);

        // 入口点
        regGetTotalAlarmInfo();
    }

    /**
     * Resets the window to today before reloading; the callers are not in this file.
     */
    public void updateAlarmData() {
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        updateData();
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullAbleListView) {
        LogUtil.d("onLoad() m_s32Total = " + m_s32Total + " m_s32Offset = " + m_s32Offset);
        // Fetches the next page only after the count phase, while no request is pending and fewer
        // records are held than the total; with a total of 25 and pages of 10, the offset goes 10,
        // 20, 25, and at 25 the second branch reports everything loaded.
        if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE && (m_s32Total <= 0 || m_s32Offset < m_s32Total)) {
             regGetAlarmInfo();
        } else if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE && m_s32Total > 0
                && m_s32Offset >= m_s32Total) {
            // Re-sends the finished-all state so the list footer stops showing a load prompt when
            // the user scrolls to the end again.
            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
        }
    }

    /**
     * Starts the two-step load: the count request carries the same filters as the page query, and
     * its reply in m_handler decides whether any page query is sent.
     */
    private void regGetTotalAlarmInfo() {
        LogUtil.d("regGetTotalAlarmInfo()");
        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
        // Switching to the count phase here blocks onLoad until the count reply starts the page
        // queries.
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ALARM_FILTER);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_COUNT_ALARM_FILTER");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("AlarmState", m_s32AlarmState);
            jsonObject.put("AlarmTypeId", m_s32AlarmType);

            // The stored times are local; they are converted to UTC only on servers that expect
            // it, and the stored fields are left unchanged.
            String strStartTime = m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime;
            jsonObject.put("StartTime", strStartTime);
            String strEndTime = m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime;
            jsonObject.put("EndTime", strEndTime);
            // getBytes uses the platform default charset.
            byte[] json = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(json, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one page query starting at the current offset; its reply appends records and updates
     * the offset in m_handler.
     */
    private void regGetAlarmInfo() {
        // Shows the date part of the start time, the text before the first space in yyyy-MM-dd
        // HH:mm:ss.
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
        // Entering the page phase is what later lets onLoad request further pages.
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ALARM_FILTER);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_QUERY_ALARM_FILTER");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("AlarmState", m_s32AlarmState);
            jsonObject.put("AlarmTypeId", m_s32AlarmType);

            String strStartTime = m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime;
            jsonObject.put("StartTime", strStartTime);
            String strEndTime = m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime;
            jsonObject.put("EndTime", strEndTime);
            // The offset equals the number of records already held, so each page starts right
            // after the last record received.
            jsonObject.put("Offset", m_s32Offset);
            jsonObject.put("Count", MAX_PER_PAGE_SIZE);
            byte[] json = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(json, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示设置时间的对话框
     */
    @SuppressLint("InflateParams")
    private void showSetTimeDialog() {
        // Builds a fresh dialog each time it is opened; its confirm button reuses
        // m_onClickListener, which reads m_datePicker, so that field must point at this dialog's
        // picker.
        m_inflater = LayoutInflater.from(m_context);
        View s_ViewSetTime = m_inflater.inflate(R.layout.dialog_set_time_st, null);

        m_datePicker = (DatePicker)s_ViewSetTime.findViewById(R.id.datepicker);
        // 调整日期选择器各列的间距
        LinearLayout llTemp = (LinearLayout)m_datePicker.getChildAt(0);
        // Relies on the picker's view tree being two nested LinearLayouts whose children include
        // the NumberPicker columns; any other structure makes these casts throw.
        LinearLayout llTemp2 = (LinearLayout)llTemp.getChildAt(0);
        for (int i = 0; i < llTemp2.getChildCount(); i++) {
            View viewTemp = llTemp2.getChildAt(i);
            if (viewTemp instanceof NumberPicker) {
                NumberPicker npTemp = (NumberPicker)llTemp2.getChildAt(i);
                ViewGroup.LayoutParams layoutParam = npTemp.getLayoutParams();
                if (layoutParam instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams)layoutParam).setMargins(5, 0, 5, 0);
                } else {
                    // Wrapping the existing params keeps their width and height while adding
                    // margins that can be set.
                    layoutParam = new ViewGroup.MarginLayoutParams(layoutParam);
                    ((ViewGroup.MarginLayoutParams)layoutParam).setMargins(5, 0, 5, 0);
                }
                npTemp.setLayoutParams(layoutParam);
            }
        }
        // The confirm button is found inside the inflated dialog view, not in the activity layout.
        ButtonUtil.setButtonListener(s_ViewSetTime, R.id.btn_confirm_time, m_onClickListener);
        m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(s_ViewSetTime);
        m_dialogSetTime.show();
    }

    /**
     * 显示对话框
     */
    private void showListDialog() {
        // 数据
        String[] devType = { (String)getText(R.string.device_type_all),
                (String)getText(R.string.device_type_no_deal), (String)getText(R.string.device_type_dealing),
                (String)getText(R.string.device_type_is_deal) };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(devType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int s32Which) {
                // The list index maps to the server state: 0 gives -1, 1 gives 0, 2 gives 1 and 3
                // gives 2, and the label is updated to match the choice.
                if (s32Which == 0) {
                    m_s32AlarmState = -1;
                    m_tvClassifyDeal.setText((String)getText(R.string.device_type_all));
                } else if (s32Which == 1) {
                    m_s32AlarmState = 0;
                    m_tvClassifyDeal.setText((String)getText(R.string.device_type_no_deal));
                } else if (s32Which == 2) {
                    m_s32AlarmState = 1;
                    m_tvClassifyDeal.setText((String)getText(R.string.device_type_dealing));
                } else if (s32Which == 3) {
                    m_s32AlarmState = 2;
                    m_tvClassifyDeal.setText((String)getText(R.string.device_type_is_deal));
                }
                // Any choice, even the current one, reloads the list from the count request.
                updateData();
            }
        });
        builder.show();
    }

    /**
     * Handles network replies posted by NetManage; both reply commands end by posting a code to
     * m_handlerUi, which clears m_bIsLoading.
     */
    @SuppressLint("HandlerLeak")
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only message 4661 carries server JSON replies. Other messages return false so
                // other handlers can process them. On a non-zero Ack a tip is shown and the
                // failure state is posted, which clears m_bIsLoading.
                case MsgDefined.CMD_JSON:
                    String strJson = (String)msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    RspAlarmInfo rspAlarmInfo;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(strJson);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");
                        switch (s32Cmd) {
                            case MsgDefined.JSON_SERVER_COUNT_ALARM_FILTER:
                                // 获取下来的告警总数
                                if (s32Ack == 0) {
                                    // The total is stored before any page is requested, so onLoad
                                    // can compare the offset with it.
                                    m_s32Total = jsonObject.getInt("Count");
                                    LogUtil.d("MsgDefined.JSON_SERVER_COUNT_ALARM_FILTER");
                                    // With no matching records, no page query is sent and the list
                                    // goes straight to the finished-all state.
                                    if (m_s32Total == 0) {
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    } else {
                                        // 获取了告警总数之后开始获取当前页的数据
                                        regGetAlarmInfo();
                                    }
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }

                                break;

                            case MsgDefined.JSON_SERVER_QUERY_ALARM_FILTER:
                                if (s32Ack == 0) {
                                    // The whole reply string is parsed into RspAlarmInfo, and only
                                    // its record list is used.
                                    rspAlarmInfo = JsonUtil.stringToClass(strJson,
                                            RspAlarmInfo.class);
                                    m_listAlarmInfo.addAll(rspAlarmInfo.getL());
                                    // Setting the offset from the list size keeps it correct even
                                    // when a page holds fewer than MAX_PER_PAGE_SIZE records.
                                    m_s32Offset = m_listAlarmInfo.size();
                                    m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                    LogUtil.d("rspAlarmInfo = " + rspAlarmInfo.getL().size());
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                                break;

                            default:
                                break;
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged, and no UI code is posted in that case.
                        e.printStackTrace();
                    }

                    break;

                default:
                    // Returning false leaves other message codes to other handlers.
                    return false;
            }

            // Returning true marks the reply as consumed.
            return true;
        }
    });


    /**
     * Handles the date label, the state filter label and the confirm button of the date dialog,
     * all routed by view id.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @SuppressWarnings("deprecation")
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_date:
                    LogUtil.d("Onclicked tv_date");
                    showSetTimeDialog();
                    break;

                case R.id.tv_deal:
                    LogUtil.d("Onclicked tv_deal");
                    showListDialog();
                    break;

                case R.id.btn_confirm_time:
                    LogUtil.d("Onclicked btn_confirm_time");
                    m_dialogSetTime.dismiss();
                    Calendar today = Calendar.getInstance();
                    // Hour and minute are set to 0 so that the start of the window is the chosen
                    // day's midnight in local time.
                    today.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(),
                            0, 0);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The same calendar is reused for the end time below.
                    m_strStartTime = format.format(today.getTime());

                    today.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth() + 1, 0, 0);
                    // The day plus one rolls over month and year ends because Calendar is lenient
                    // by default, for example day 31 of a 31-day month becomes day 1 of the next
                    // month, so the window covers exactly the chosen day.
                    m_strEndTime = format.format(today.getTime());
                    // The new window is applied through the count request, and the date label
                    // changes only when the page query is sent.
                    updateData();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 更新告警状态
     */
    private void regUpdateAlarmInfoState(String strAlarmId) {
        // Queues a request that marks one alarm as read and set to state 1, using the current user
        // as both receiver and operator and the current time for all three timestamps.
        HashMap<String, String> hashHmData;
        hashHmData = new HashMap<String, String>();
        hashHmData.put("AlarmId", XmlDevice.setStrValue(strAlarmId));
        // Both ReadState and AlarmState are sent as 1, matching the local flag set to 1 in the
        // adapter.
        hashHmData.put("ReadState", XmlDevice.setS32Value(1));
        // 告警处置状态
        hashHmData.put("AlarmState", XmlDevice.setS32Value(1));
        hashHmData.put("ReceiptTime", XmlDevice.setStrValue(DateUtil
                .getCurrentTime()));
        // 处理起始时间
        hashHmData.put("OpearteTime0", XmlDevice
                .setStrValue(DateUtil.getCurrentTime()));
        // 处理结束时间
        hashHmData.put("OpearteTime1", XmlDevice
                .setStrValue(DateUtil.getCurrentTime()));
        // 接受人所有者ID
        hashHmData.put("ReceiptDbId", XmlDevice.setS32Value(SharedPreferencesUtil
                .getUserDbId()));
        // Receiver and operator ids come from the current account; their DbId and alias fields
        // come from the stored user settings.
        hashHmData.put("AlarmReceiptId", XmlDevice.setStrValue(MaApplication.getAccount()));
        hashHmData.put("ReceiptAlias", XmlDevice.setStrValue(SharedPreferencesUtil
                .getUserAlias()));
        // 处理人所有者ID
        hashHmData.put("OpearteDbId", XmlDevice.setS32Value(SharedPreferencesUtil
                .getUserDbId()));
        hashHmData.put("AlarmOpearteId", XmlDevice.setStrValue(MaApplication.getAccount()));
        hashHmData.put("OpearteAlias", XmlDevice.setStrValue(SharedPreferencesUtil
                .getUserAlias()));
        hashHmData.put("OpearteMark", XmlDevice.setStrValue(""));

        // The task is handed to TaskDispatcher rather than NetManage, so its reply does not pass
        // through m_handler, and the list is not reloaded.
        StructTask structTask = new StructTask();
        structTask.setCmd(2);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("UpdateAlarmInfoState");
        structTask.setMapLabel(hashHmData);
        structTask.setResId(R.array.UpdateAlarmInfoState);
        structTask.setTapDef(TapDefined.CMD_UPDATE_ALARM_INFO_STATE);
        // The call returns right after queuing; the row's local flag was already changed before
        // this call.
        TaskDispatcher.getInstance().addTask(structTask);
    }
}
