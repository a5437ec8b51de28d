/*
 * Shows one day's alarm records from the server in a paged list, with a date picker to choose the
 * day. Each load first sends a QueryAlarmInfo request that asks only for the total. When that
 * reply arrives, page requests of ten rows follow, starting at the current offset, and onLoad
 * sends more as the list asks for them. Requests are built as XML off the main thread and sent
 * through the NetManage singleton. Replies reach m_handler, which parses them in the background
 * and posts a message to m_handlerUi to update the views; m_s32IsOnlyGetTotal tells it which
 * request a reply answers.
 */
package com.activity.defense;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.lidroid.xutils.BitmapUtils;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.ReplyGuard;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Being the list's load listener means onLoad is called whenever the list asks for another page.
 */
public class MaDeviceArmActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
    private Context m_context;
    private LayoutInflater m_inflater;

    private PullAbleLoadMoreListView m_lvList;
    /** 请求超时 */
    private ImageView m_ivRequestTimeout;
    private SwipeRefreshLayout m_swipeRefreshLayout;
    private ProgressBar m_pbProgress;

    /**
     * Shows the date part of m_strStartTime, and opens the date dialog when tapped.
     */
    private TextView m_tvDate;
    /**
     * Both the dialog and the picker are replaced on each showSetTimeDialog call, and the confirm
     * click reads the newest picker.
     */
    private Dialog m_dialogSetTime;
    private DatePicker m_datePicker;

    private AlarmInfoAdapter m_alarmInfoAdapter;
    /**
     * Rows are kept in the order the server sends them and appended page by page. The adapter
     * reads this list directly, and its size becomes the next page offset.
     */
    private List<HashMap<String, Object>> m_listAlarmInfo;

    /**
     * The mode field starts at 0, which matches neither value, so onLoad ignores scrolling until a
     * page request has been sent.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;
    private int m_s32IsOnlyGetTotal;
    /**
     * Holds the total from the last total-only reply; 0 until that reply comes or when the day has
     * no alarms.
     */
    private int m_s32Total;
    /**
     * Number of rows already held, sent as Index0 of the next page request.
     */
    private int m_s32Offset;
    /**
     * True from sending a request until m_handlerUi handles a result; while true, onLoad sends
     * nothing.
     */
    private boolean m_bIsLoading;
    /**
     * When true, the query times go to the server as UTC and the alarm times it returns are
     * converted back to local time for display.
     */
    private boolean m_bIsUtcDate;
    /**
     * Set only by the swipe gesture, so that the next m_handlerUi message of any kind stops the
     * refresh spinner.
     */
    private boolean m_bIsPullDownRefresh;
    private final ReplyGuard m_replyGuard = new ReplyGuard();

    /**
     * These codes are used only on m_handlerUi and only need to differ from each other.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;

    /**
     * Sent as Index1, the row count asked for in each page.
     */
    private final int MAX_PER_PAGE_SIZE = 10;
    /**
     * Sent unchanged as AlarmType in both kinds of request.
     */
    private int m_s32AlarmType = 2;

    /**
     * These are local times. The picker writes them as yyyy-MM-dd HH:mm:ss, and the date label
     * shows the part before the first space.
     */
    private String m_strStartTime;
    private String m_strEndTime;

    private Handler m_handlerUi;
    private Handler m_handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_device_arm);

        setBackButton();
        setTitle(R.string.device_arm_title);

        m_context = this;
        m_inflater = LayoutInflater.from(this);

        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);

        m_tvDate = (TextView) ViewUtil.setViewListener(this, R.id.tv_date, m_onClickListener);

        m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
        m_alarmInfoAdapter = new AlarmInfoAdapter();
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);

        m_ivRequestTimeout = (ImageView) findViewById(R.id.iv_request_timeout);
        m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);

        m_swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long s64Id) {
                // The clicked row's map is passed whole as a Serializable extra, so the detail
                // screen gets every field the reply held for that alarm.
                Intent intent = new Intent(m_context, MaSingleAlarmInfoActivity.class);
                intent.putExtra("IT_HMDATA", (Serializable) (m_listAlarmInfo.get(s32Position)));
                startActivity(intent);
            }
        });

        // Until a day is picked, the query covers today.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();

        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the reload so that the result message of that reload
                // clears the spinner.
                m_bIsPullDownRefresh = true;
                updateData();
            }
        });

        // Only server versions above 1002 turn on the UTC conversion.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002 ? true : false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered on every resume, before updateData, so the reply to the query
        // sent next can reach it. A reply sent while the screen was away never comes.
        m_replyGuard.reset();
        NetManage.getSingleton().registerHandler(m_handler);
        updateData();
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause means QueryAlarmInfo replies no longer reach this
        // screen while it is hidden; onResume registers again and reloads from offset 0.
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onPause();
    }

    /**
     * Starts a fresh query for the current range. The total and offset are zeroed and the rows
     * cleared, and the list stays hidden behind the progress bar until a result message arrives.
     */
    private void updateData() {
        m_s32Total = 0;
        m_s32Offset = 0;

        m_pbProgress.setVisibility(View.VISIBLE);
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();

        // INIT is replaced by LOADING at once inside regGetTotalAlarmInfo.
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);
        regGetTotalAlarmInfo();
    }

    /**
     * Resets the range to today and reloads, dropping any day chosen in the picker.
     */
    public void updateAlarmData() {
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();

        updateData();
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullAbleListView) {
        // No page is sent while a request is in flight or before a total reply has switched the
        // mode to page requests.
        if (m_bIsLoading || m_s32IsOnlyGetTotal != ONLY_GET_TOTAL_FALSE) {
            return;
        }

        // With a total of 23, pages at offsets 0, 10 and 20 bring the offset to 23, so the next
        // call only marks the list as fully loaded. A total of 0 never reaches this test, because
        // the total reply already posted CMD_SUCCESS_ALL.
        if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            return;
        }

        regGetAlarmInfo();
    }

    /**
     * Sends one page request. It reuses the serial of the current query instead of starting a new
     * one, so pages belong to the query whose total started them.
     */
    private void regGetAlarmInfo() {
        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        final int s32Serial = m_replyGuard.serial();

        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... integers) {
                // The fields are read on the background thread when the task runs, so the offset
                // and range used are those current at that moment.
                HashMap<String, String> m_params = new HashMap<String, String>();
                m_params.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                m_params.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                m_params.put("AlarmState", XmlDevice.setS32Value(-1));
                m_params.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
                m_params.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ?
                        DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                m_params.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ?
                        DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                m_params.put("Index0", XmlDevice.setS32Value(m_s32Offset)); // 起始位置
                // The server is asked for up to ten rows after Index0; the offset then grows by
                // however many rows come back.
                m_params.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", m_params);
            }

            @Override
            protected void onPostExecute(byte[] arrayResult) {
                super.onPostExecute(arrayResult);
                // A page built for a query that a newer one replaced is not sent.
                if (!m_replyGuard.beforeSend(s32Serial)) {
                    return;
                }
                NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts a new query by asking only for the total in the current range. It sends no Index0 or
     * Index1, and it is the only place a new serial is taken.
     */
    private void regGetTotalAlarmInfo() {
        // Shows the date part of the start time, for example yyyy-MM-dd from yyyy-MM-dd HH:mm:ss.
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
        // The reply handler reads this value to route the next reply to the total branch.
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        // The reply still awaited for the query this one replaces is dropped when it comes.
        final int s32Serial = m_replyGuard.newQuery();

        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... integers) {
                HashMap<String, String> m_params = new HashMap<String, String>();
                m_params.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                m_params.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                m_params.put("AlarmState", XmlDevice.setS32Value(-1));
                m_params.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
                m_params.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ?
                        DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                m_params.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ?
                        DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", m_params);
            }

            @Override
            protected void onPostExecute(byte[] arrayResult) {
                super.onPostExecute(arrayResult);
                if (!m_replyGuard.beforeSend(s32Serial)) {
                    return;
                }
                NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    { m_handlerUi = new Handler(new Handler.Callback() {
        // m_handlerUi is created in an instance initializer with no explicit looper, so it runs on
        // the thread that constructs the activity, which is the main thread.
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // A page arrived. The list is shown, the footer returns to FINISH and loading is
                // cleared, so onLoad may ask for the next page.
                case CMD_SUCCESS:
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_bIsLoading = false;
                    break;
                // All rows are loaded or there are none. FINISH_ALL lets the list show its end
                // state.
                case CMD_SUCCESS_ALL:
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_bIsLoading = false;
                    break;
                // Shows the timeout image. The list footer returns to INIT, and the list is not
                // made visible here.
                case CMD_FAILURE:
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_ivRequestTimeout.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_bIsLoading = false;
                    break;
            }

            // Runs for every message type, so any outcome of a pull-down refresh stops the
            // spinner.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }

            // Returning false lets Handler.handleMessage run as well, and this anonymous Handler
            // does not override it.
            return false;
        }
    });}

    { m_handler = new Handler(new Handler.Callback() {
        // m_handler is registered with NetManage in onResume and receives every XML reply sent
        // there, not only alarm queries.
        @Override
        public boolean handleMessage(Message message) {
            if (message.what != MsgDefined.CMD_XML) {
                return false;
            }

            final StructDocument m_document = (StructDocument) message.obj;
            final String[] m_arrayLabels = m_document.getArrayLabels();

            // Replies are told apart by the last label of the document; any other command is
            // passed over untouched.
            if (!"QueryAlarmInfo".equals(m_arrayLabels[m_arrayLabels.length - 1])) {
                return false;
            }
            // A reply to a query that a newer one replaced is dropped.
            if (!m_replyGuard.onReply()) {
                return false;
            }
            // The serial is captured now so that the main-thread step can tell whether a newer
            // query started while this reply was being parsed.
            final int s32Serial = m_replyGuard.serial();

            new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                @Override
                protected HashMap<String, Object> doInBackground(StructDocument... params) {
                    StructDocument m_document = params[0];
                    Document m_documentParam = m_document.getDocument();
                    String[] m_arrayLabels = m_document.getArrayLabels();

                    // The reply yields a map only when the document reports success; otherwise
                    // null goes on to the failure branch.
                    if (XmlDevice.parseReqIsSuccess(m_documentParam, m_arrayLabels)) {
                        return XmlDevice.parseLnList(m_documentParam, m_arrayLabels);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(HashMap<String, Object> hashMap) {
                    super.onPostExecute(hashMap);
                    // A reply parsed while a newer query started belongs to the old one.
                    if (!m_replyGuard.isCurrent(s32Serial)) {
                        return;
                    }

                    // A failed or unparsed reply posts the failure message, which hides the
                    // progress bar and clears m_bIsLoading.
                    if (hashMap == null) {
                        m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                        return;
                    }

                    // The reply is matched to the request by reading the current mode flag, not by
                    // any field in the reply. Replies to a replaced query were dropped above, so
                    // the flag names the request this reply answers.
                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                        // The "Ln" entry is cast to the row list and appended after the rows
                        // already held.
                        m_listAlarmInfo.addAll((List<HashMap<String, Object>>) hashMap.get("Ln")); // 记录报警信息列表
                        // For example, holding 10 rows and receiving 10 more sets the offset to
                        // 20, which the next page request sends as Index0.
                        m_s32Offset = m_listAlarmInfo.size(); // 记录查询结果的偏移量
                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                        // The total is read from the "Total" entry of the total-only reply.
                        m_s32Total = XmlDevice.getS32Value((String) hashMap.get("Total")); // 报警总数
                        if (m_s32Total == 0) {
                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                            return;
                        }
                        // A nonzero total starts the first page at once, so the first page loads
                        // without any scrolling.
                        regGetAlarmInfo();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, m_document);

            // The message is passed on to Handler.handleMessage as well; the parsing continues in
            // the AsyncTask.
            return false;
        }
    });}

    /**列表适配器**/
    class AlarmInfoAdapter extends BaseAdapter {
        private BitmapUtils s_utils;

        AlarmInfoAdapter() {
            s_utils = new BitmapUtils(m_context);
            s_utils.configDefaultLoadingImage(R.drawable.ic_evas);
        }

        @Override
        public int getCount() {
            return m_listAlarmInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listAlarmInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are recycled. Only a new view is inflated and its children looked up once
            // into a ViewHolder stored as its tag; recycled views reuse that holder.
            if (convertView == null) {
                convertView = View.inflate(m_context, R.layout.item_alarm_info_st, null);
                viewHolder = new ViewHolder();
                viewHolder.tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                viewHolder.tvAlarmTime = (TextView) convertView.findViewById(R.id.tv_alarm_time);
                viewHolder.ivVideo = (ImageView) convertView.findViewById(R.id.iv_video);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            HashMap<String, Object> devInfoMap = m_listAlarmInfo.get(position);
            // The alarm code picks both the text appended after the device name and the colour of
            // the name.
            String strAlarmCodeId = XmlDevice.getStrValue((String) devInfoMap.get("AlarmCodeId"));

            // The video icon is set on every bind because recycled views keep the icon state of
            // the last row they showed.
            boolean isAlarmVideo = XmlDevice.getBolValue((String) devInfoMap.get("IsAlarmVideo"));
            viewHolder.ivVideo.setVisibility(isAlarmVideo ? View.VISIBLE : View.INVISIBLE);

            String strDevId = XmlDevice.getStrValue((String) devInfoMap.get("DevId"));
            String strDevAlias = XmlDevice.getStrValue((String) devInfoMap.get("DevAlias"));
            // The alias is shown when it is non-empty; otherwise the device id is shown.
            if (TextUtils.isEmpty(strDevAlias)) {
                viewHolder.tvDevName.setText(strDevId + ":  " + AlarmUtil.getAlarmString(strAlarmCodeId));
            } else {
                viewHolder.tvDevName.setText(strDevAlias + ":  " + AlarmUtil.getAlarmString(strAlarmCodeId));
            }

            String strAlarmTime = XmlDevice.getStrValue((String) devInfoMap.get("AlarmTime"));
            // When UTC is on, the server's time is converted back to local time before being
            // shown.
            if (m_bIsUtcDate){
                strAlarmTime = DateUtil.utc2Local(strAlarmTime);
            }
            // For a time shaped like yyyy-MM-dd HH:mm:ss, index 11 is where HH begins, so only the
            // time of day is shown, since the label already gives the date.
            if (strAlarmTime.length() >= 11) {
                viewHolder.tvAlarmTime.setText(strAlarmTime.substring(11));
            }

            // Three codes get their own colour resources and any other code gets dev_alarm. The
            // colour is set on every bind so that recycled rows do not keep an old colour.
            if ("1401".equals(strAlarmCodeId)) {
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_disarm));
            } else if ("3401".equals(strAlarmCodeId)) {
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_arm));
            } else if ("3441".equals(strAlarmCodeId)) {
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_stay));
            } else {
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.dev_alarm));
            }

            return convertView;
        }
    }

    /**列表视图缓存**/
    static class ViewHolder {
        TextView tvDevName;
        TextView tvAlarmTime;
        ImageView ivVideo;
    }

    /**
     * One listener serves both the date label and the dialog's confirm button, which are told
     * apart by view id.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_date:
                    showSetTimeDialog();
                    break;
                case R.id.btn_confirm_time: {
                    m_dialogSetTime.dismiss();

                    Calendar m_calendar = Calendar.getInstance();
                    // Calendar months are zero-based, as DatePicker's are, so the month can be
                    // passed straight through. Only hour and minute are set to 0 here.
                    m_calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
                    SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = m_sdf.format(m_calendar.getTime());

                    // Adding one to the day relies on Calendar's lenient rollover: the 31st of a
                    // 31-day month becomes the 1st of the next month. The range therefore ends at
                    // the next midnight.
                    m_calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = m_sdf.format(m_calendar.getTime());

                    // Reloading with the new range restarts the total query and takes a new
                    // serial, so replies still due for the old day are dropped.
                    updateData();
                    break;
                }
            }
        }
    };

    private void showSetTimeDialog() {
        // A new dialog view is inflated on every tap; the confirm button and picker fields point
        // to this latest one.
        View m_dialogView = m_inflater.inflate(R.layout.dialog_set_time_st, null);

        m_datePicker = (DatePicker) m_dialogView.findViewById(R.id.datepicker);
        // The code assumes the picker's first child, and that child's first child, are
        // LinearLayouts holding the NumberPickers. A different layout would make these casts
        // throw.
        LinearLayout mFirstLL = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout mSecondLL = (LinearLayout) mFirstLL.getChildAt(0);
        for (int i = 0; i < mSecondLL.getChildCount(); i++) {
            if (mSecondLL.getChildAt(i) instanceof NumberPicker) {
                NumberPicker mChangeNumberPicker = (NumberPicker) mSecondLL.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = mChangeNumberPicker.getLayoutParams();
                // 使用LayoutParams设置边距
                ViewGroup.MarginLayoutParams mNumberLayoutParams;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    mNumberLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    // Plain LayoutParams are wrapped in MarginLayoutParams so that margins can be
                    // set on them.
                    mNumberLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                // setMargins takes pixels, so each picker column gets 5 px on its left and right.
                mNumberLayoutParams.setMargins(5, 0, 5, 0);
                mChangeNumberPicker.setLayoutParams(mNumberLayoutParams);
            }
        }

        ButtonUtil.setButtonListener(m_dialogView, R.id.btn_confirm_time, m_onClickListener);
        // The new Dialog is stored so that the confirm click can dismiss it before reloading.
        m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(m_dialogView);
        m_dialogSetTime.show();
    }
}
