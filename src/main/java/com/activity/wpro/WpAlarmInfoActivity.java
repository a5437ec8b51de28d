/*
 * Shows a paged list of alarm records for a time window, optionally limited to the device id
 * passed in the launching intent. Loading runs in two phases: a count request (IsOnlyGetTotal 1)
 * asks only for the total. When m_handler receives that reply, a nonzero total starts list
 * requests of up to 10 rows from the current offset, and each reply appends rows and advances the
 * offset. m_s32IsOnlyGetTotal tells the reply handler which phase a reply belongs to, and
 * m_bIsLoading blocks overlapping loads until m_handlerUi settles the list footer. A search icon
 * opens dialogs to pick start and end times, which reset the list and restart the query.
 */
package com.activity.wpro;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSingleAlarmInfoActivity;
import com.lidroid.xutils.BitmapUtils;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 报警信息
 */

public class WpAlarmInfoActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener, View.OnClickListener { //查询报警信息
    /**
     * These values are stored in m_s32IsOnlyGetTotal and sent as IsOnlyGetTotal; the reply handler
     * reads the field back to decide whether a reply carries Total or a page of Ln rows.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;    //发送只获取Total命令
    private final int ONLY_GET_TOTAL_FALSE = 2;    //发送获取列表命令

    /**
     * What codes posted to m_handlerUi; each one ends a load by clearing m_bIsLoading and, after a
     * pull-down refresh, stopping the refresh indicator.
     */
    private final int CMD_SUCCESS = 100;       //发送命令成功
    private final int CMD_SUCCESS_ALL = 101;    //命令已对应的数据全部接收成功
    private final int CMD_FAILURE = 102;       //发送命令失败
    /**
     * Sent as Index1 with every list request, while Index0 carries m_s32Offset, so at most this
     * many rows are asked for per page.
     */
    private final int MAX_PER_PAGE_SIZE = 10;       //获取列表数量

    /**
     * Rows parsed from list replies, appended page by page and read by both the adapter and the
     * item click handler; cleared only when a new query starts in updateData.
     */
    private List<HashMap<String, Object>> m_listAlarmInfos;    //报警信息列表
    private PullAbleLoadMoreListView m_lvList;         //Form数据的列表

    /**
     * Set to the number of rows held after each page reply, so the next request starts right after
     * the last received row; reset to 0 for every new query.
     */
    private int m_s32Offset;        //从第几条数据开始查询
    private int m_s32IsOnlyGetTotal;  //是否仅仅只是获取Total
    /**
     * Total from the count-only reply; onLoad compares it with the offset to decide whether more
     * pages remain.
     */
    private int m_s32Total;           //查询到的总数
    private boolean m_bIsLoading;      //是否正在加载数据


    private AlarmInfoAdapter m_alarmInfoAdapter;

    private ImageView m_ivRequestTimeout;
    private ProgressBar m_pbProgress;

    private String m_strEndTime;      //结束时间
    private String m_strStartTime;     //开始时间
    private String m_strDevId;

    private Dialog m_dialogSelectTime;
    private Dialog m_dialogSetTime;
    private DatePicker m_datePicker;
    private TimePicker m_timePicker;

    private EditText m_etStartTime;
    private EditText m_etEndTime;
    private EditText m_etSetTime;

    /**
     * Chosen once in onCreate from the stored server version; when true, the start and end times
     * sent are converted from local time to UTC and alarm times shown are converted back.
     */
    private boolean m_bIsUtcDate;

    /**
     * Set by the swipe listener so that the next UI message, whatever its code, also stops the
     * refresh indicator.
     */
    private boolean m_bIsPullDownRefresh;

    private SwipeRefreshLayout m_swipeRefreshLayout; //下拉刷新控件
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // CMD_SUCCESS is the only case that notifies the adapter; it follows a page of rows
            // being appended.
            switch (msg.what) {
                case CMD_SUCCESS: //发送命令成功
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_bIsLoading = false;
                    break;
                case CMD_SUCCESS_ALL: //已经全部收到数据
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_bIsLoading = false;
                    break;
                // A failure leaves m_s32IsOnlyGetTotal unchanged, so after a failed count request
                // it is still ONLY_GET_TOTAL_TRUE and onLoad ignores pull-ups; only a swipe
                // refresh or a new time range restarts loading.
                case CMD_FAILURE:
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_ivRequestTimeout.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_bIsLoading = false;
                    break;
            }
            if (m_bIsPullDownRefresh) { //下拉刷新
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏导航栏
        Window _window = getWindow();
        WindowManager.LayoutParams params = _window.getAttributes();
        // Immersive mode with the navigation bar hidden is set on the window attributes before the
        // content view is inflated.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        _window.setAttributes(params);
        setContentView(R.layout.activity_wp_alarm_info);
        setBackButton();
        setTitle(R.string.title_alarm_info);
        // Registration lets NetManage deliver CMD_XML replies to m_handler; onResume registers it
        // again whenever the activity returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler); //注册消息处理器
        // When this extra is null or empty, the DevId parameter is left out of both requests.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        ImageView ivMore = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, this);
        ivMore.setVisibility(View.VISIBLE);
        ivMore.setImageResource(R.drawable.all_search);

        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list); //Form数据的列表
        m_listAlarmInfos = new ArrayList<>();
        m_alarmInfoAdapter = new AlarmInfoAdapter();
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);

        m_ivRequestTimeout = (ImageView) findViewById(R.id.iv_request_timeout);
        m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);

        m_swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long s64Id) {
                Intent intent = new Intent(WpAlarmInfoActivity.this, MaSingleAlarmInfoActivity.class);
                // The clicked row's map is passed on as IT_HMDATA, indexed by position straight
                // into m_listAlarmInfos.
                intent.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfos.get(s32Position));
                startActivity(intent);
            }
        });

        // The default window runs from DateUtil's yesterday time to now; each swipe refresh moves
        // only the end to the current time.
        m_strStartTime = DateUtil.getYesterdayTime();
        m_strEndTime = DateUtil.getCurrentTime();

        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                m_bIsPullDownRefresh = true;
                updateAlarmData();
            }
        });

        // Example: a stored server version of 1003 turns on UTC conversion, while 1002 or lower
        // keeps local time strings.
        if (SharedPreferencesUtil.getServerVersion() > 1002) {
            m_bIsUtcDate = true;
        } else {
            m_bIsUtcDate = false;
        }

        // The first load uses the same path as a swipe refresh, so it starts with a count request.
        updateAlarmData();
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler); //注册消息处理器
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                showSelectTimeDialog();
                break;
        }
    }

    /**
     * Posts the reset 50 ms later on a Handler bound to the calling thread; the runnable zeroes
     * total and offset, hides the list behind the progress bar, clears the rows and starts the
     * count request.
     */
    private void updateData() {
        //实现人工延时
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                m_s32Total = 0;
                m_s32Offset = 0;
                m_pbProgress.setVisibility(View.VISIBLE);
                m_lvList.setVisibility(View.INVISIBLE);
                m_listAlarmInfos.clear();
                m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                regGetTotalAlarmInfo();
            }
        };
        handler.postDelayed(runnable, 50);
    }

    /**
     * Used by the first load and by swipe refresh; it moves the end time to now but keeps the
     * start time. The time dialog calls updateData directly so that its chosen end time is kept.
     */
    private void updateAlarmData() {
        m_strEndTime = DateUtil.getCurrentTime();
        updateData();
    }

    /**
     * 上拉加载更多数据时调用
     *
     * @param pullableListView 上拉监听事件
     */
    @Override
    public void onLoad(PullAbleLoadMoreListView pullableListView) {
        // Drops pull-ups while a request is in flight; m_bIsLoading is cleared only by a
        // m_handlerUi message.
        if (m_bIsLoading) {
            return;
        }
        // Pull-ups act only once the count phase has led to a list request; while the flag is
        // ONLY_GET_TOTAL_TRUE they do nothing.
        if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            // Example: with a total of 25, pages of 10, 10 and 5 bring the offset to 25, so the
            // next pull-up posts CMD_SUCCESS_ALL instead of requesting again.
            if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            } else {
                regGetAlarmInfo();
            }
        }
    }

    /**
     * 发送信息 获取报警详细信息
     */
    private void regGetAlarmInfo() {
        // The phase flag is set before the task runs, so the reply handler files the answer as a
        // page of rows.
        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        // The request bytes are built on a pool thread, and onPostExecute sends them from the main
        // thread through NetManage.reqTap.
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> listParam = new HashMap<>();
                listParam.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                listParam.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                listParam.put("AlarmState", XmlDevice.setS32Value(-1));
                listParam.put("AlarmType", XmlDevice.setS32Value(0));
                // Start and end are converted to UTC only when the server version enabled it; the
                // stored strings stay in local time.
                listParam.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                listParam.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                // Index0 is the first row wanted and Index1 the page size, so successive requests
                // walk forward by the number of rows received.
                listParam.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                listParam.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                if (!TextUtils.isEmpty(m_strDevId)) {
                    listParam.put("DevId", XmlDevice.setStrValue(m_strDevId));
                }
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", listParam);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                NetManage.getSingleton().reqTap(bytes, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //仅仅只获取Total
    private void regGetTotalAlarmInfo() {
        // Same filters as the list request but without Index0 and Index1, so the reply is read
        // only for its Total.
        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> listParam = new HashMap<>();
                listParam.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                listParam.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                listParam.put("AlarmState", XmlDevice.setS32Value(-1));
                listParam.put("AlarmType", XmlDevice.setS32Value(0));
                listParam.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                listParam.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                if (!TextUtils.isEmpty(m_strDevId)) {
                    listParam.put("DevId", XmlDevice.setStrValue(m_strDevId));
                }
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", listParam);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                NetManage.getSingleton().reqTap(bytes, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Receives parsed XML replies from NetManage on the main thread. Only replies whose last label
     * is QueryAlarmInfo are handled; parsing runs on a pool thread and the result is applied on
     * the main thread.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Other message kinds are passed over without being consumed.
            if (msg.what != MsgDefined.CMD_XML) {
                return false;
            }
            final StructDocument msgDoc = (StructDocument) msg.obj;
            String[] arrayString = msgDoc.getArrayLabels();
            // The reply is matched by the last entry of its label path, the same name used when
            // the request was built.
            if ("QueryAlarmInfo".equals(arrayString[arrayString.length - 1])) {
                new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                    @Override
                    protected HashMap<String, Object> doInBackground(StructDocument... msgData) {
                        StructDocument structDoc = msgData[0];
                        Document Doc = structDoc.getDocument();
                        String[] strArray = structDoc.getArrayLabels();
                        // A reply not marked successful yields null, which onPostExecute turns
                        // into CMD_FAILURE.
                        if (XmlDevice.parseReqIsSuccess(Doc, strArray)) {
                            return XmlDevice.parseLnList(Doc, strArray);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(HashMap<String, Object> msgData) {
                        super.onPostExecute(msgData);
                        // A failed or unparsable reply posts CMD_FAILURE, which clears
                        // m_bIsLoading and stops the spinner.
                        if (msgData == null) {
                            m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                            return;
                        }
                        // The reply is interpreted by the phase set at send time, so a count reply
                        // and a page reply are told apart only by this shared field.
                        if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {  //获取报警详细信息
                            m_listAlarmInfos.addAll((List<HashMap<String, Object>>) msgData.get("Ln"));
                            // Setting the offset from the list size keeps it in step with the rows
                            // actually received, even when a page holds fewer than 10 rows.
                            m_s32Offset = m_listAlarmInfos.size();   //更新偏移量
                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                        } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {//仅仅只获取Total
                            m_s32Total = XmlDevice.getS32Value((String) msgData.get("Total")); //更新总数
                            // A zero total ends loading at once; otherwise the first page is
                            // requested immediately with the offset of 0 that updateData set.
                            if (m_s32Total == 0) {  //服务器返回已完成
                                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                            } else {    //立即发送列表查询
                                regGetAlarmInfo();
                            }
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msgDoc);
            }
            return false;
        }
    });

    /**
     * Caches one row's child views in the row's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        public ImageView ivAlarmPic;
        public TextView tvDevId;
        public TextView tvDevName;
        public TextView tvSubDevName;
        public TextView tvAlarmCodeName;
        public TextView tvAlarmTime;
    }

    /**
     * Reads m_listAlarmInfos directly, so notifyDataSetChanged must follow any change to that
     * list; BitmapUtils shows a default image while thumbnails load.
     */
    class AlarmInfoAdapter extends BaseAdapter {
        private BitmapUtils s_utils = new BitmapUtils(WpAlarmInfoActivity.this);

        AlarmInfoAdapter() {
            s_utils.configDefaultLoadingImage(R.drawable.image_default);
        }

        @Override
        public int getCount() {
            return m_listAlarmInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return m_listAlarmInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup group) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(WpAlarmInfoActivity.this, R.layout.item_alarm_info, null);
                viewHolder = new ViewHolder();
                viewHolder.ivAlarmPic = (ImageView) convertView.findViewById(R.id.iv_alarm_pic);
                viewHolder.tvDevId = (TextView) convertView.findViewById(R.id.tv_dev_id);
                viewHolder.tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                viewHolder.tvSubDevName = (TextView) convertView.findViewById(R.id.tv_sub_dev_name);
                viewHolder.tvAlarmCodeName = (TextView) convertView.findViewById(R.id.tv_alarm_dev_alias);
                viewHolder.tvAlarmTime = (TextView) convertView.findViewById(R.id.tv_alarm_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // A recycled row is first reset to the default image so that a row without a
                // picture does not keep the previous row's image.
                viewHolder.ivAlarmPic.setImageResource(R.drawable.image_default);
            }
            HashMap<String, Object> hmData = m_listAlarmInfos.get(i);
            final String strAlarmCode = XmlDevice.getStrValue((String) hmData.get("AlarmCodeId"));

            String strPicUrl = XmlDevice.getStrValue((String) hmData.get("AlarmPic"));
            if (!TextUtils.isEmpty(strPicUrl)) {
                // Example: a picture URL ending "a.jpg" loads "a_s.jpg"; a URL without ".jpg" is
                // loaded unchanged.
                final String strPicThumbUrl = strPicUrl.replace(".jpg", "_s.jpg");
                s_utils.display(viewHolder.ivAlarmPic, strPicThumbUrl);
                viewHolder.ivAlarmPic.setTag(strPicThumbUrl);
            }
            viewHolder.tvDevId.setText(XmlDevice.getStrValue((String) hmData.get("DevId")));
            viewHolder.tvDevName.setText(XmlDevice.getStrValue((String) hmData.get("DevAlias")));
            viewHolder.tvSubDevName.setText(XmlDevice.getStrValue((String) hmData.get("ZoneName")));
            // The alarm code id is turned into display text by AlarmUtil rather than shown raw.
            viewHolder.tvAlarmCodeName.setText(AlarmUtil.getAlarmString(strAlarmCode));
            String strAlarmTime = XmlDevice.getStrValue((String) hmData.get("AlarmTime"));
            // Alarm times from a UTC-enabled server are converted back to local time for display.
            viewHolder.tvAlarmTime.setText(m_bIsUtcDate ? DateUtil.utc2Local(strAlarmTime) : strAlarmTime);
            return convertView;
        }
    }

    /**
     * Shared by the buttons of both dialogs; m_etSetTime links the picker dialog to the field it
     * fills.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The dialog is dismissed before the checks, and both fields must be non-empty and
                // parse as yyyy-MM-dd HH:mm:ss. The start must be strictly earlier than the end,
                // so equal times show the error tip and no query starts.
                case R.id.btn_confirm:
                    m_dialogSelectTime.dismiss();
                    if (TextUtils.isEmpty(m_etStartTime.getText().toString()) || TextUtils.isEmpty(m_etEndTime.getText().toString())) {
                        ToastUtil.showTips(R.string.alarm_info_time_empty);
                        return;
                    }
                    try {
                        m_strStartTime = m_etStartTime.getText().toString();
                        m_strEndTime = m_etEndTime.getText().toString();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date dateStart = format.parse(m_strStartTime);
                        Date dateEnd = format.parse(m_strEndTime);
                        long lStartTime = dateStart.getTime();
                        long lEndTime = dateEnd.getTime();
                        if (lStartTime < lEndTime) {
                            updateData();
                        } else {
                            ToastUtil.showTips(R.string.alarm_info_time_error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_set_start_time:
                    // Records which field the picker result goes into before the picker dialog
                    // opens.
                    m_etSetTime = m_etStartTime;
                    showSetTimeDialog();
                    break;
                case R.id.btn_set_end_time:
                    m_etSetTime = m_etEndTime;
                    showSetTimeDialog();
                    break;
                case R.id.btn_confirm_time:
                    m_dialogSetTime.dismiss();
                    // Calendar.set leaves the seconds from getInstance untouched, so picking 08:30
                    // when the clock's seconds read 42 yields a time ending 08:30:42. DatePicker
                    // months start at zero, as Calendar expects.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), m_timePicker.getCurrentHour(), m_timePicker.getCurrentMinute());
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_etSetTime.setText(format.format(calendar.getTime()));
                    break;
            }
        }
    };

    /**
     * Builds a new dialog on each open and rebinds m_etStartTime and m_etEndTime to its fields, so
     * values typed earlier are not carried over.
     */
    private void showSelectTimeDialog() {
        View view = View.inflate(this, R.layout.dialog_select_time, null);
        m_etStartTime = (EditText) view.findViewById(R.id.et_start_time);
        m_etEndTime = (EditText) view.findViewById(R.id.et_end_time);
        ViewUtil.setViewListener(view, R.id.btn_set_start_time, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.btn_set_end_time, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_confirm, m_onClickListener);
        m_dialogSelectTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSelectTime.setContentView(view);
        m_dialogSelectTime.show();
    }

    /**
     * Builds the date and time picker dialog and changes the margins of its spinner widgets by
     * walking each picker's child view tree.
     */
    private void showSetTimeDialog() {
        View view = View.inflate(this, R.layout.dialog_set_time, null);
        m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        m_timePicker = (TimePicker) view.findViewById(R.id.timepicker);

        // The date picker's spinners are taken from the first child of its first child, and every
        // NumberPicker found there is adjusted.
        LinearLayout llDatePicker = (LinearLayout) ((LinearLayout) m_datePicker.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < llDatePicker.getChildCount(); i++) {
            if (llDatePicker.getChildAt(i) instanceof NumberPicker) {
                NumberPicker np = (NumberPicker) llDatePicker.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = np.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;
                // Existing margin params are reused; otherwise the plain params are wrapped so
                // that their width and height carry over.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                // Gives each date spinner 5 pixels of horizontal margin, since setMargins takes
                // pixels.
                mlp.setMargins(5, 0, 5, 0);
                np.setLayoutParams(mlp);
            }
        }

        // The time picker's first child holds one NumberPicker at index 0 and a nested layout at
        // index 1 with more spinners; all of these get zero margins.
        LinearLayout llTimePicker = (LinearLayout) m_timePicker.getChildAt(0);
        if (llTimePicker.getChildAt(0) instanceof NumberPicker) {
            NumberPicker np = (NumberPicker) llTimePicker.getChildAt(0);
            ViewGroup.LayoutParams layoutParams = np.getLayoutParams();
            ViewGroup.MarginLayoutParams mlp;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                mlp = (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                mlp = new ViewGroup.MarginLayoutParams(layoutParams);
            }
            mlp.setMargins(0, 0, 0, 0);
            np.setLayoutParams(mlp);
        }
        llTimePicker = (LinearLayout) llTimePicker.getChildAt(1);
        for (int i = 0; i < llTimePicker.getChildCount(); i++) {
            if (llTimePicker.getChildAt(i) instanceof NumberPicker) {
                NumberPicker np = (NumberPicker) llTimePicker.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = np.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                mlp.setMargins(0, 0, 0, 0);
                np.setLayoutParams(mlp);
            }
        }

        // Confirming reads both pickers into the field chosen through m_etSetTime.
        ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);
        m_dialogSetTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(view);
        m_dialogSetTime.show();
    }
}
