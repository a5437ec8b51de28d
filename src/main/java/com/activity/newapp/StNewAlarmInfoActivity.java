/*
 * Shows a paged, filtered list of alarm log entries from a remote server for one chosen day. Each
 * load first asks the server only for the entry count, then fetches pages of up to ten entries and
 * adds each page to m_listAlarmInfo. After each page, searchAlarmType filters that list into
 * m_listSearchAlarmInfo, which the adapter shows. Replies come through a handler registered with
 * NetManage, and m_s32IsOnlyGetTotal tells whether a reply is a count or a page. A ReplyGuard
 * links each reply to its query so that stale replies are dropped.
 */
package com.activity.newapp;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
 * 报警信息
 */
public class StNewAlarmInfoActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
    /**
     * Values for the IsOnlyGetTotal request field. The reply handler reads m_s32IsOnlyGetTotal to
     * tell a count reply from a page reply.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;
    /**
     * Message codes sent to m_handlerUi from the reply handler and from onLoad.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    /**
     * Page size, sent as Index1, so each page request asks for at most ten entries.
     */
    private final int MAX_PER_PAGE_SIZE = 10;
    private PullAbleLoadMoreListView m_lvList;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private Context m_context;
    private int m_s32Total;                                /**总的报警个数**/
    /**
     * Set to the size of m_listAlarmInfo after each page is added, and sent as Index0 to request
     * the next page.
     */
    private int m_s32Offset;                               /**报警偏移量**/
    /**
     * Set just before a request is built and read again when its reply is handled. A reply is
     * therefore read according to the most recent request type, not the type it was sent for.
     */
    private int m_s32IsOnlyGetTotal;                       /**只获取总数或 获取分页列表**/
    private boolean m_bIsLoading;                          /**是否加载**/
    private List<HashMap<String, Object>> m_listAlarmInfo; /**报警信息列表**/
    /**
     * The subset of m_listAlarmInfo that matches m_AlarmLogType. The adapter shows this list, so
     * click positions index into it rather than into the full list.
     */
    private List<HashMap<String, Object>> m_listSearchAlarmInfo;
    private TextView m_tvDate;                              /**起止时间**/
    /**
     * Local times in yyyy-MM-dd HH:mm:ss form. They are converted to UTC only when the request is
     * built, and only if m_bIsUtcDate is set.
     */
    private String m_strStartTime;
    private String m_strEndTime;
    private ProgressBar m_pbProgress;                       /**等待进度条**/
    private ImageView m_ivRequestTimeout;                   /**请求超时图片**/
    private ImageView m_ivMore;                             /**更多**/
    private int m_selectLogType = 0;                        /**查询日志类型，0:全部，1:未处理，2:处理中，3:已处理**/
    private int m_AlarmLogType;                           /**报警日志类型，0:全部，1:普通报警,2:布防,3撤防,4:故障**/
    private SwipeRefreshLayout m_swipeRefreshLayout;     /**更新控件**/
    private View m_vAll, m_vNoDeal, m_vDealing, m_vIsDeal;
    private Dialog m_dialogSetTime; /**设置时间的Dialog**/
    private DatePicker m_datePicker;
    private View m_alarmType;
    /**
     * When set, request times are converted local to UTC and alarm times in rows are converted UTC
     * to local.
     */
    private boolean m_bIsUtcDate;
    private View m_lyAlarmSelect;
    /**
     * Set by a pull-to-refresh gesture and cleared by the next message m_handlerUi handles, which
     * also stops the refresh spinner.
     */
    private boolean m_bIsPullDownRefresh;
    /**
     * Shared by the count request, the page requests and the reply handler, so a reply is acted on
     * only if it belongs to the current query.
     */
    private final ReplyGuard m_replyGuard = new ReplyGuard();
    /**
     * Runs on the main thread and turns load results into list and spinner state. Every branch
     * clears m_bIsLoading, which lets onLoad request another page.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_SUCCESS:
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_lvList.setVisibility(View.VISIBLE);
                    // FINISH lets the list ask for more pages, while FINISH_ALL below marks the
                    // end of the data.
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_bIsLoading = false;
                    break;
                case CMD_SUCCESS_ALL:
                    // This branch does not refresh the adapter, so any caller that changes the
                    // list must notify the adapter itself.
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_bIsLoading = false;
                    break;
                case CMD_FAILURE:
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_ivRequestTimeout.setVisibility(View.VISIBLE);
                    // On failure the list is left hidden and the timeout image is shown, while
                    // INIT resets the load-more footer.
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_bIsLoading = false;
                    break;
            }
            // Placed after the switch so that the spinner stops on any message code, including one
            // that matches no case.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });
    /**
     * Receives every XML reply NetManage delivers to this activity and acts only on QueryAlarmInfo
     * replies. Each reply is parsed on the thread pool and handled back on the main thread.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    String[] arrayLabels = structDocument.getArrayLabels();
                    // The last label of the reply path names the request, so replies to other
                    // requests fall through untouched.
                    if ("QueryAlarmInfo".equals(arrayLabels[arrayLabels.length - 1])) { //收到报警查询回复时
                        // A reply to a query that a newer one replaced is dropped.
                        if (!m_replyGuard.onReply()) {
                            break;
                        }
                        // The serial is taken before parsing, so onPostExecute can check whether a
                        // newer query started while the reply was being parsed.
                        final int s32Serial = m_replyGuard.serial();
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {

                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... params) {
                                StructDocument structDocument = params[0];
                                Document document = structDocument.getDocument();
                                String[] arrayLabels = structDocument.getArrayLabels();
                                // The result is null when the reply reports failure, and
                                // onPostExecute then reports the failure to the UI handler.
                                if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                                    return XmlDevice.parseLnList(document, arrayLabels);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> map) {
                                super.onPostExecute(map);
                                // A reply parsed while a newer query started belongs to the old one.
                                if (!m_replyGuard.isCurrent(s32Serial)) {
                                    return;
                                }
                                if (map != null) {
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) { //获取列表
                                        // The page's Ln entries are appended, then the offset
                                        // moves to the new list size; for example, after two full
                                        // pages it is 20.
                                        m_listAlarmInfo.addAll((List<HashMap<String, Object>>) map.get("Ln"));
                                        m_s32Offset = m_listAlarmInfo.size();
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                        // Refilters the whole list after every page, so the
                                        // visible rows always reflect all entries loaded so far.
                                        searchAlarmType();
                                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) { //获取总数
                                        m_s32Total = XmlDevice.getS32Value((String) map.get("Total"));
                                        // A zero count ends the load without any page request, and
                                        // the list is cleared and shown as complete.
                                        if (m_s32Total == 0) {
                                            m_listAlarmInfo.clear();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                            m_alarmInfoAdapter.notifyDataSetChanged();
                                        } else {
                                            // A non-zero count chains straight into the first page
                                            // request, which switches m_s32IsOnlyGetTotal to page
                                            // mode.
                                            regGetAlarmInfo();
                                        }
                                    }
                                } else {
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_context = this;
        // Registration happens before any request is sent, so no reply can arrive before a handler
        // is in place.
        NetManage.getSingleton().registerHandler(m_handler);
        View view = View.inflate(m_context, R.layout.activity_ma_alarm_new, null);
        setContentView(view);
        Intent intent = getIntent();
        // Maps the launch type to the alarm type kept in the list: 0 to 1, 1 to 2, 2 to 3 and 5 to
        // 4. Any other value leaves m_AlarmLogType at 0, which searchAlarmType treats as keeping
        // every entry.
        int s32Type = intent.getIntExtra("IT_TYPE", 0);
        if (s32Type == 0) {
            setTitle(R.string.alarm_info_title);
            m_AlarmLogType = 1;
        } else if (s32Type == 1) {
            setTitle(R.string.device_arm_title);
            m_AlarmLogType = 2;
        } else if (s32Type == 2) {
            setTitle(R.string.device_disarm_title);
            m_AlarmLogType = 3;
        } else if (s32Type == 5) {
            m_AlarmLogType = 4;
            setTitle(R.string.device_fault_title);
        }
        m_lvList = (PullAbleLoadMoreListView) view.findViewById(R.id.lv_list);
        m_tvDate = (TextView) ViewUtil.setViewListener(view, R.id.tv_date, m_onClickListener);
        m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
        m_listSearchAlarmInfo = new ArrayList<HashMap<String, Object>>();
        // The adapter is bound to the filtered list, so rows change only after searchAlarmType
        // refills it.
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_listSearchAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        m_ivMore = (ImageView) view.findViewById(R.id.iv_more);
        m_ivMore.setImageResource(R.drawable.search_alarm_log);
        m_ivMore.setVisibility(View.GONE);
        m_ivMore.setOnClickListener(m_onClickListener);
        m_ivRequestTimeout = (ImageView) view.findViewById(R.id.iv_request_timeout);
        m_pbProgress = (ProgressBar) view.findViewById(R.id.pb_progress);
        m_swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(m_context, MaSingleAlarmInfoActivity.class);
                // The whole entry map goes to the detail screen, which needs the entry to be
                // Serializable; a HashMap is.
                intent.putExtra("IT_HMDATA", (Serializable) m_listSearchAlarmInfo.get(position));
                startActivity(intent);
            }
        });
        // The times must be set before the radio button is checked below, because that check can
        // start a load that reads them.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The flag is set before updateData, so the m_handlerUi message that ends the
                // reload also stops the spinner.
                m_bIsPullDownRefresh = true;
                updateData();
                m_alarmInfoAdapter.notifyDataSetChanged();
            }
        });
        m_vAll = view.findViewById(R.id.iv_all);
        m_vNoDeal = view.findViewById(R.id.iv_no_deal);
        m_vDealing = view.findViewById(R.id.iv_dealing);
        m_vIsDeal = view.findViewById(R.id.iv_is_deal);
        setBackButton();
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);
        ((RadioButton) radioGroup.getChildAt(m_selectLogType)).setChecked(true);
        //当前版本号大于1002时，服务器返回的时间为utc时间
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        m_lyAlarmSelect = LayoutInflater.from(m_context).inflate(R.layout.dialog_alarm_select, null);
    }

    /**
     * Starts a fresh load. It resets the count and offset, clears loaded entries, hides the list
     * behind the progress bar, then asks for the count. The reset must come first, or the first
     * page would start at a stale offset.
     */
    private void updateData() {
        m_s32Total = 0;
        m_s32Offset = 0;
        m_pbProgress.setVisibility(View.VISIBLE);
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);
        regGetTotalAlarmInfo();
    }

    /**
     * Resets the range to today and reloads, for callers outside this class.
     */
    public void updateAlarmData() {
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        updateData();
    }

    /**
     * Rebuilds m_listSearchAlarmInfo from all loaded entries. Type 0 keeps everything; otherwise
     * an entry is kept when its AlarmType equals m_AlarmLogType.
     */
    private void searchAlarmType() {
        m_listSearchAlarmInfo.clear();
        for (int i = 0; i < m_listAlarmInfo.size(); i++) {
            int alarmType = XmlDevice.getS32Value((String) m_listAlarmInfo.get(i).get("AlarmType"));
            if (m_AlarmLogType == 0) {
                m_listSearchAlarmInfo.add(m_listAlarmInfo.get(i));
            } else {
                if (m_AlarmLogType == alarmType) {
                    m_listSearchAlarmInfo.add(m_listAlarmInfo.get(i));
                }
                // The alarm view (type 1) also keeps any AlarmType above 4. For example, an entry
                // of type 7 is shown there but not under arm, disarm or fault.
                if (m_AlarmLogType == 1 && alarmType > 4) {
                    m_listSearchAlarmInfo.add(m_listAlarmInfo.get(i));
                }
            }
        }
        m_alarmInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullableListView) {
        if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            // With a total of 23, offset 20 asks for one more page, while offset 23 reports that
            // all data is loaded. A total of 0 never reports the end here and always asks again.
            if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            } else {
                regGetAlarmInfo();
            }
        }
    }

    /**
     * 获取某一段时间内的报警信息列表
     */
    private void regGetAlarmInfo() {
        // Marks a load in progress and switches to page mode before the request is built, so the
        // reply is read as a page.
        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        // Uses the current serial without starting a new query, so page requests count as part of
        // the query started by regGetTotalAlarmInfo.
        final int s32Serial = m_replyGuard.serial();
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> linkstr = new HashMap<>();
                linkstr.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                linkstr.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                // The filter index minus one becomes AlarmState: 0 (all) sends -1, and 1 to 3 send
                // 0 to 2.
                linkstr.put("AlarmState", XmlDevice.setS32Value(m_selectLogType - 1));
                linkstr.put("AlarmType", XmlDevice.setS32Value(0));
                // The activity's own range is sent, and AlarmType is always 0, so type filtering
                // happens only on this side in searchAlarmType.
                linkstr.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                linkstr.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                // Index0 is the start offset and Index1 the count; after 10 entries are loaded,
                // the next request asks for entries 10 to 19.
                linkstr.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                linkstr.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", linkstr);
            }

            @Override
            protected void onPostExecute(byte[] obj) {
                super.onPostExecute(obj);
                // A request built for a query that a newer one replaced is not sent.
                if (!m_replyGuard.beforeSend(s32Serial)) {
                    return;
                }
                // The request is sent on the main thread after it is built on the thread pool.
                NetManage.getSingleton().reqTap(obj, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取某一段时间内的报警总数
     */
    private void regGetTotalAlarmInfo() {
        // Shows only the part of the start time before the first space, which is the day the list
        // covers.
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
        // Count mode is set here so the reply handler reads the reply's Total field and not its
        // entry list.
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        // The reply still awaited for the query this one replaces is dropped when it comes.
        final int s32Serial = m_replyGuard.newQuery();
        new AsyncTask<Integer, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> linkstr = new HashMap<>();
                linkstr.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                linkstr.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                linkstr.put("AlarmState", XmlDevice.setS32Value(m_selectLogType - 1));
                linkstr.put("AlarmType", XmlDevice.setS32Value(0));
                linkstr.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                linkstr.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", linkstr);
            }

            @Override
            protected void onPostExecute(byte[] obj) {
                super.onPostExecute(obj);
                // A request built for a query that a newer one replaced is not sent.
                if (!m_replyGuard.beforeSend(s32Serial)) {
                    return;
                }
                NetManage.getSingleton().reqTap(obj, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a new date dialog each time. Its confirm button is handled by m_onClickListener,
     * which reads the picker kept in m_datePicker.
     */
    private void showSetTimeDialog() {
        View view = View.inflate(m_context, R.layout.dialog_set_time_st, null);
        m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        // Reaches the picker's number wheels through two levels of first children and assumes both
        // are LinearLayouts.
        LinearLayout rootLayout = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout viewLayout = (LinearLayout) rootLayout.getChildAt(0);

        for (int i = 0; i < viewLayout.getChildCount(); i++) {
            if (viewLayout.getChildAt(i) instanceof NumberPicker) {
                NumberPicker childAt = (NumberPicker) viewLayout.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                // Each wheel gets 5-pixel margins on the left and right. Layout params that do not
                // support margins are wrapped first.
                mlp.setMargins(5, 0, 5, 0);
                childAt.setLayoutParams(mlp);
            }
        }
        ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);
        m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(view);
        m_dialogSetTime.show();
    }

    /**
     * Each filter button highlights its own indicator view, stores its index (0 all, 1 unhandled,
     * 2 in progress, 3 handled) and reloads from offset 0.
     */
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_log_all:
                    m_vAll.setBackgroundResource(R.color.new_register_bg);
                    m_vNoDeal.setBackgroundResource(R.color.white);
                    m_vDealing.setBackgroundResource(R.color.white);
                    m_vIsDeal.setBackgroundResource(R.color.white);
                    m_selectLogType = 0;
                    updateData();
                    break;
                case R.id.rb_log_no_deal:
                    m_vAll.setBackgroundResource(R.color.white);
                    m_vNoDeal.setBackgroundResource(R.color.new_register_bg);
                    m_vDealing.setBackgroundResource(R.color.white);
                    m_vIsDeal.setBackgroundResource(R.color.white);
                    m_selectLogType = 1;
                    updateData();
                    break;
                case R.id.rb_log_dealing:
                    m_vAll.setBackgroundResource(R.color.white);
                    m_vNoDeal.setBackgroundResource(R.color.white);
                    m_vDealing.setBackgroundResource(R.color.new_register_bg);
                    m_vIsDeal.setBackgroundResource(R.color.white);
                    m_selectLogType = 2;
                    updateData();
                    break;

                case R.id.rb_log_is_deal:
                    m_vAll.setBackgroundResource(R.color.white);
                    m_vNoDeal.setBackgroundResource(R.color.white);
                    m_vDealing.setBackgroundResource(R.color.white);
                    m_vIsDeal.setBackgroundResource(R.color.new_register_bg);
                    m_selectLogType = 3;
                    updateData();
                    break;
            }
        }
    };
    /**
     * Shared by the date text and the dialog's confirm button; other views fall through to
     * default.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_date:
                    showSetTimeDialog();
                    break;
                case R.id.btn_confirm_time:
                    m_dialogSetTime.dismiss();
                    Calendar calendar = Calendar.getInstance();
                    // The start is the picked day with hour and minute set to zero. Calendar
                    // months are zero-based, as DatePicker returns them.
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = sdf.format(calendar.getTime());
                    // The end is the next day. Calendar rolls an overflowing day into the next
                    // month, so day 31 plus one becomes day 1 of the following month.
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = sdf.format(calendar.getTime());
                    // The new range takes effect through a full reload.
                    updateData();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 本地标签存储静态类
     */
    static class ViewHolder {
        TextView tvDevName;
        TextView tvAlarmTime;
        ImageView ivVideo;
        ImageView ivPicture;
        TextView tvDevId;
        TextView tvLogType;
    }

    /**
     * Adapter over the list it is given, here the filtered list. It reads the same server field
     * names the reply parser produces.
     */
    class AlarmInfoAdapter extends BaseAdapter {
        private List listAlarmInfo;
        private BitmapUtils s_utils;

        AlarmInfoAdapter(List<HashMap<String, Object>> listAlarmInfo) {
            super();
            this.listAlarmInfo = listAlarmInfo;
            // One BitmapUtils instance serves every row and shows the default image while a
            // picture loads.
            s_utils = new BitmapUtils(m_context);   //实例化bitmaputils
            s_utils.configDefaultLoadingImage(R.drawable.ic_evas);
        }

        @Override
        public int getCount() {
            return listAlarmInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return listAlarmInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(m_context, R.layout.item_alarm_info_st_new, null);
                viewHolder = new ViewHolder();
                viewHolder.tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                viewHolder.tvAlarmTime = (TextView) convertView.findViewById(R.id.tv_alarm_time);
                viewHolder.ivVideo = (ImageView) convertView.findViewById(R.id.iv_video);
                viewHolder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
                viewHolder.tvDevId = (TextView) convertView.findViewById(R.id.tv_dev_id);
                viewHolder.tvLogType = (TextView) convertView.findViewById(R.id.tv_alarm_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, Object> hashMap = (HashMap<String, Object>) listAlarmInfo.get(position);
            String strAlarmCodeID = XmlDevice.getStrValue((String) hashMap.get("AlarmCodeId"));
            int s32AlarmType = XmlDevice.getS32Value((String) hashMap.get("AlarmType"));
            boolean bIsAlarmVideo = XmlDevice.getBolValue((String) hashMap.get("IsAlarmVideo"));
            // The picture icon is shown only when AlarmPic has a value; otherwise it is hidden.
            boolean bIsAlarmPic = false;
            // The row's picture is loaded by the adapter's BitmapUtils straight into this row's
            // own image view.
            if (XmlDevice.getStrValue((String) hashMap.get("AlarmPic")) != null) {
                bIsAlarmPic = true;
                s_utils.display(viewHolder.ivPicture, XmlDevice.getStrValue((String) hashMap.get("AlarmPic")));
            }
            viewHolder.ivVideo.setVisibility(bIsAlarmVideo ? View.VISIBLE : View.INVISIBLE);
            viewHolder.ivPicture.setVisibility(bIsAlarmPic ? View.VISIBLE : View.INVISIBLE);
            String strDevId = XmlDevice.getStrValue((String) hashMap.get("DevId"));
            String strDevAlias = XmlDevice.getStrValue((String) hashMap.get("DevAlias"));
            // The alias is shown as the name when present, and the device id when the alias is
            // empty or null.
            if (TextUtils.isEmpty(strDevAlias)) {
                viewHolder.tvDevName.setText(strDevId);
            } else {
                viewHolder.tvDevName.setText(strDevAlias);
            }
            viewHolder.tvDevId.setText(strDevId);
            viewHolder.tvLogType.setText(AlarmUtil.getAlarmString(strAlarmCodeID));
            String strAlarmTime = XmlDevice.getStrValue((String) hashMap.get("AlarmTime"));
            // UTC is converted to local before the time is cut, so the shown time is local.
            if (m_bIsUtcDate) {
                strAlarmTime = DateUtil.utc2Local(strAlarmTime);
            }
            // Keeps the text after the first 11 characters, which in the yyyy-MM-dd HH:mm:ss form
            // is the time of day. Shorter strings leave the previous text in a reused row.
            if (strAlarmTime.length() >= 11) {
                viewHolder.tvAlarmTime.setText(strAlarmTime.substring(11));
            }
            // Type 4 gets fault styling, types 2 and 3 get arm/disarm styling, and every other
            // type gets alarm styling.
            if (s32AlarmType == 4) {
                viewHolder.tvLogType.setTextColor(getResources().getColor(R.color.bg_disarm));
                viewHolder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_fault, 0, 0, 0);
            } else if (s32AlarmType == 2 || s32AlarmType == 3) {
                viewHolder.tvLogType.setTextColor(getResources().getColor(R.color.bg_arm));
                viewHolder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_arm_disarm, 0, 0, 0);
            } else {
                viewHolder.tvLogType.setTextColor(getResources().getColor(R.color.dev_alarm));
                viewHolder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_arm, 0, 0, 0);
            }
            return convertView;
        }
    }
}
