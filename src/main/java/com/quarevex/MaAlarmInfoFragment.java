/*
 * Shows a paged list of alarm records for one chosen day, filtered by handling state, alarm type
 * and an optional device ID, and opens a tapped record in a detail screen. Each reload first sends
 * a QueryAlarmInfo request that asks only for the total count. Its reply reaches m_handler and
 * chains into page requests of ten rows starting at m_s32Offset, and onLoad from the list asks for
 * further pages. The field m_s32IsOnlyGetTotal decides both what a request asks for and how the
 * next reply is read, while m_replyGuard serials tie sends and replies to the latest query.
 * Requests are built as XML on a pool thread and sent from the main thread; results go to
 * m_handlerUi, which updates the progress bar, timeout icon, list footer and pull-down spinner.
 */
package com.quarevex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.defense.MaSingleAlarmInfoActivity;
import com.activity.defense.MaMainBaseActivity;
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
 * 告警信息列表界面
 */
public class MaAlarmInfoFragment extends MaBaseFragment implements PullAbleLoadMoreListView.OnLoadListener {
    /**
     * Set in onAttach. It serves as the Context for views and dialogs and is read on pool threads
     * for the request account.
     */
    private MaMainBaseActivity m_context;

    private final int ONLY_GET_TOTAL_TRUE = 1;              // 不需要返回详细的告警信息，只获取总条数

    private final int ONLY_GET_TOTAL_FALSE = 2;             // 需要获取具体的告警信息和条数

    /**
     * Message codes for m_handlerUi: CMD_SUCCESS leaves more pages loadable, CMD_SUCCESS_ALL marks
     * the list complete, and CMD_FAILURE shows the timeout icon and resets the footer.
     */
    private final int CMD_SUCCESS = 100;

    private final int CMD_SUCCESS_ALL = 101;

    private final int CMD_FAILURE = 102;

    private TextView m_tvDate;

    /**
     * Written before a request is built and read again when its reply is parsed, so it must still
     * hold the mode of the request in flight. Only searchAlarmType, regGetTotalAlarmInfo and
     * regGetAlarmInfo write it.
     */
    private int m_s32IsOnlyGetTotal;                        // 是否只需要获取总条数，1 为是，2 为否

    /**
     * Filled from the Total field of a count reply and zero before that; onLoad treats zero as
     * unknown rather than empty.
     */
    private int m_s32Total;                                 // 告警信息的总数

    /**
     * Number of rows already received, sent as Index0 of the next page. It is reset to 0 for each
     * new query and set to the list size after each page.
     */
    private int m_s32Offset;

    /**
     * Page size, sent as Index1 of every page request.
     */
    private final int MAX_PER_PAGE_SIZE = 10;

    private PullAbleLoadMoreListView m_lvList;              // 告警信息列表

    /**
     * True from the moment a request is started until m_handlerUi handles its result; onLoad asks
     * for nothing while it is set.
     */
    private boolean m_bIsLoading;                           // 是否正在加载数据

    /**
     * Supplies the serial each request carries and decides whether a send or a parsed reply still
     * belongs to the current query.
     */
    private final ReplyGuard m_replyGuard = new ReplyGuard();

    // 服务器是否使用 UTC 时间
    private boolean m_bIsUtcDate;

    private AlarmInfoAdapter m_alarmInfoAdapter;

    /**
     * The same list object the adapter shows, so clear and addAll here appear after
     * notifyDataSetChanged. Each entry is one Ln record from a reply.
     */
    private List<HashMap<String, Object>> m_listAlarmInfo;

    private ImageView m_ivRequestTimeout;

    private ProgressBar m_pbProgress;

    private View m_alarmType;

    private String[] m_AlarmType;                              // 告警信息的所有类型

    /**
     * Index into m_AlarmType for the label, and sent as AlarmType. The type dialog sets it to a
     * value from 0 to 4.
     */
    private int m_AlarmLogType;                                // 查询时选择的告警类型，0 为所有类型

    private TextView m_tvLogType;

    private View m_lyAlarmSelect;

    private Dialog m_AlarmTypeDialog;

    private Dialog m_AlarSelectDialog;

    private RadioButton m_rbAll;

    private RadioButton m_rbNoDeal;

    private RadioButton m_rbDealing;

    private RadioButton m_rbIsDeal;

    // 告警等级 0 为所有等级，1为未处理，2为正在处理，3为已处理
    private int m_selectLogType;

    private EditText m_edtDevId;

    private EditText m_edtDevName;

    /**
     * Volatile, so the double-checked locking in newInstance never hands out a partly built
     * instance.
     */
    private static volatile MaAlarmInfoFragment m_fragment;

    private SwipeRefreshLayout m_swipeRefreshLayout;

    private View m_vAll, m_vNoDeal, m_vDealing, m_vIsDeal;

    /**
     * Set by a pull-down so that the next m_handlerUi message stops the refresh spinner.
     */
    private boolean m_bIsPullDownRefresh;                      // 是否为下拉刷新操作

    /**
     * The query window is kept in local time as text with a date, a space and a time; it is
     * converted to UTC only while a request is built.
     */
    private String m_strStartTime;

    private String m_strEndTime;

    /**
     * Taken from the device ID box only when a search runs. A null or empty value leaves DevId out
     * of requests.
     */
    private String m_strDevId;

    /**
     * Rebuilt with a new picker on every showSetTimeDialog call; the confirm click reads
     * m_datePicker.
     */
    private Dialog m_dialogSetTime;

    private DatePicker m_datePicker;

    private LayoutInflater m_inflater;

    /**
     * Returns the shared instance, creating it under the class lock only when none exists. After
     * onDestroy clears it, the next call builds a fresh fragment.
     */
    public static MaAlarmInfoFragment newInstance() {
        if (m_fragment == null) {
            synchronized (MaAlarmInfoFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new MaAlarmInfoFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next newInstance() makes a new fragment, so none outlives its activity.
        if (m_fragment == this) {
            m_fragment = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MaMainBaseActivity (MaMainActivity or MaNewMainActivity), because its
        // getAccount() supplies ReqAccount for every query.
        m_context = (MaMainBaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_inflater = inflater;
        View viewLayout = inflater.inflate(R.layout.fragment_st_alarm_info_new, container, false);

        m_lvList = (PullAbleLoadMoreListView) viewLayout.findViewById(R.id.lv_list);

        m_tvDate = (TextView) ViewUtil.setViewListener(viewLayout, R.id.tv_date, m_onClickListener);

        m_listAlarmInfo = new ArrayList<>();
        // The adapter keeps this very list, so later clear and addAll calls need only a notify.
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_listAlarmInfo);

        m_lvList.setAdapter(m_alarmInfoAdapter);
        // The list calls onLoad of this fragment when it wants more rows.
        m_lvList.setOnLoadListener(this);
        m_ivRequestTimeout = (ImageView) viewLayout.findViewById(R.id.iv_request_timeout);
        m_pbProgress = (ProgressBar) viewLayout.findViewById(R.id.pb_progress);

        m_swipeRefreshLayout = (SwipeRefreshLayout) viewLayout.findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, //刷新的时候显示多颜色变化
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light
        );

        // 点击
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long s64Id) {
                Intent intent = new Intent(m_context, MaSingleAlarmInfoActivity.class);
                // Hands the tapped row's field map to the detail screen under IT_HMDATA. HashMap
                // is Serializable, and the position indexes m_listAlarmInfo directly.
                intent.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfo.get(s32Position));
                startActivity(intent);
            }
        });
        // A new view starts with today's window. Filters held in other fields survive because the
        // fragment instance is reused.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();

        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set first so that the result message of this reload can stop the
                // spinner.
                m_bIsPullDownRefresh = true;
                updateData();

                // Resets the footer. updateData has already cleared the rows, so the notify shows
                // an empty list until rows arrive.
                m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                m_alarmInfoAdapter.notifyDataSetChanged();
            }
        });

        m_lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Records the first visible row in MaApplication whenever the scroll state
                // changes.
                MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-down refresh is enabled only when the first row is shown with its top at
                // the list's top edge, so a downward drag anywhere else scrolls the list instead
                // of reloading.
                m_swipeRefreshLayout.setEnabled((firstVisibleItem == 0) && (view.getChildAt(0) != null) && (view.getChildAt(0).getTop() == 0));
            }
        });

        m_vAll = viewLayout.findViewById(R.id.iv_all);
        m_vNoDeal = viewLayout.findViewById(R.id.iv_no_deal);
        m_vDealing = viewLayout.findViewById(R.id.iv_dealing);
        m_vIsDeal = viewLayout.findViewById(R.id.iv_is_deal);
        m_rbAll = (RadioButton) viewLayout.findViewById(R.id.rb_log_all);
        m_rbNoDeal = (RadioButton) viewLayout.findViewById(R.id.rb_log_no_deal);
        m_rbDealing = (RadioButton) viewLayout.findViewById(R.id.rb_log_dealing);
        m_rbIsDeal = (RadioButton) viewLayout.findViewById(R.id.rb_log_is_deal);
        // Servers newer than version 1002 exchange times in UTC. The same flag converts received
        // alarm times back to local time in the adapter. It is set before the check below, which
        // may start the first load.
        m_bIsUtcDate = (SharedPreferencesUtil.getServerVersion() > 1002);
        RadioGroup rg = (RadioGroup) viewLayout.findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(m_onCheckedChangeListener);
        // Checking a button that is not checked yet fires the listener, which starts the first load.
        boolean bWasChecked = ((RadioButton) rg.getChildAt(m_selectLogType)).isChecked();
        ((RadioButton) rg.getChildAt(m_selectLogType)).setChecked(true);

        // Inflated once per view, so typed filters stay in the boxes between openings of the
        // search dialog.
        m_lyAlarmSelect = LayoutInflater.from(m_context).inflate(R.layout.dialog_alarm_select, null);
        ((TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select)).setOnClickListener(m_onSearchonclicklistener);
        ((TextView) m_lyAlarmSelect.findViewById(R.id.tv_search)).setOnClickListener(m_onSearchonclicklistener);
        m_tvLogType = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_alarm_type);
        m_tvLogType.setOnClickListener(m_onSearchonclicklistener);
        m_edtDevId = (EditText) m_lyAlarmSelect.findViewById(R.id.edt_dev_id);
        m_edtDevName = (EditText) m_lyAlarmSelect.findViewById(R.id.edt_dev_name);

        // Labels follow the order of the m_AlarmLogType values 0 to 4 set by the type dialog.
        m_AlarmType = new String[]{getString(R.string.device_type_all), getString(R.string.alarm_type_report), getString(R.string.all_arm), getString(R.string.all_disarm), getString(R.string.setting_zone_fault), ""};

        // Both dialogs are created once here; showDailogType and showDailog set their content and
        // show them again.
        m_AlarmTypeDialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        m_AlarSelectDialog = new Dialog(m_context, R.style.myAlarmDialog);

        // If the radio button was already checked, setChecked fired no listener, so the first load
        // starts here once every view it touches exists.
        if (bWasChecked) {
            updateData();
        }

        return viewLayout;
    }

    /**
     * 更新数据显示的数据
     */
    private void updateData() {
        // Both counters are reset so the reply chain starts over with a count request and then the
        // first page at offset 0. The list stays hidden behind the progress bar until m_handlerUi
        // shows it.
        m_s32Total = 0;

        m_s32Offset = 0;

        m_pbProgress.setVisibility(View.VISIBLE);
        m_ivRequestTimeout.setVisibility(View.INVISIBLE);
        m_lvList.setVisibility(View.INVISIBLE);

        m_listAlarmInfo.clear();

        regGetTotalAlarmInfo();

    }

    /**
     * Public reload that also moves the window back to today, discarding any date picked in the
     * calendar dialog.
     */
    public void updateAlarmData() {
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();

        updateData();
    }

    /**
     * 选择告警类型的对话框布局
     */
    private void showDailogType() {
        // A fresh layout is inflated on every opening, so the listeners are bound again below.
        m_alarmType = LayoutInflater.from(m_context).inflate(R.layout.dialog_alarm_type, null);
        m_AlarmTypeDialog.setContentView(m_alarmType);
        m_AlarmTypeDialog.show();
        //去除边框
        m_AlarmTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = m_AlarmTypeDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The side padding is in pixels and keeps the centred type dialog off the screen edges.
        m_AlarmTypeDialog.getWindow().getDecorView().setPadding(30, 0, 30, 0);
        m_AlarmTypeDialog.getWindow().setAttributes(lp);
        TextView tvAll = ((TextView) m_alarmType.findViewById(R.id.tv_all));
        TextView tvReport = ((TextView) m_alarmType.findViewById(R.id.tv_report));
        TextView tvArm = ((TextView) m_alarmType.findViewById(R.id.tv_arm));
        TextView tvDisarm = ((TextView) m_alarmType.findViewById(R.id.tv_disarm));
        TextView tvFault = ((TextView) m_alarmType.findViewById(R.id.tv_fault));

        tvAll.setOnClickListener(m_onSearchonclicklistener);
        tvArm.setOnClickListener(m_onSearchonclicklistener);
        tvReport.setOnClickListener(m_onSearchonclicklistener);
        tvDisarm.setOnClickListener(m_onSearchonclicklistener);
        tvFault.setOnClickListener(m_onSearchonclicklistener);
    }

    /**
     * 点击查询的布局
     */
    public void showDailog() {
        // Reuses the view inflated in onCreateView, docked at the bottom at full width.
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        //去除边框
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = m_AlarSelectDialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(lp);

        ImageView ivClose = (ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
        // The close icon only dismisses the dialog; the filters keep their values until a search
        // or a clear.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_AlarSelectDialog.dismiss();
            }
        });
    }

    /**
     * 查询
     */
    private void searchAlarmType() {
        // Drops the shown rows and the offset, takes the device ID from its box, and starts the
        // count request that leads to the first page.
        m_listAlarmInfo.clear();

        m_strDevId = m_edtDevId.getText().toString();

        m_s32Offset = 0;

        m_AlarmTypeDialog.dismiss();
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);
        regGetTotalAlarmInfo();
        m_alarmInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullAbleListView) {
        // The call is ignored while a request is in flight or while the count step runs, so
        // reaching the end of the list never starts two page requests.
        if (!m_bIsLoading && (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE)) {
            // With a Total of 17 and 17 rows held, the list is complete and no request is sent. A
            // Total of 0 counts as unknown, so a page is requested anyway and the end is found
            // when a page adds nothing.
            if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            } else {
                regGetAlarmInfo();
            }
        }
    }

    /**
     * 获取具体的告警信息
     */
    private void regGetAlarmInfo() {
        // Marks loading and shows the footer spinner before the request leaves.
        m_bIsLoading = true;

        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);

        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;

        // Page requests take the current serial instead of starting a new query, so their replies
        // count as part of the query the count request began.
        final int s32Serial = m_replyGuard.serial();
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                // Runs on a pool thread and reads the filter fields as they stand at that moment.
                HashMap<String, String> hmInfo = new HashMap<>();

                hmInfo.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
                hmInfo.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                // The handling state is shifted down by one: all (0) sends -1, unhandled (1) sends
                // 0, in progress (2) sends 1 and handled (3) sends 2.
                hmInfo.put("AlarmState", XmlDevice.setS32Value(m_selectLogType - 1));
                // 告警信息类型
                hmInfo.put("AlarmType", XmlDevice.setS32Value(m_AlarmLogType));

                // Times are converted only here, so the fields keep local time for the date label
                // and the picker.
                hmInfo.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmInfo.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));

                // Example: after 20 rows have been received, this sends Index0 20 and Index1 10.
                hmInfo.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmInfo.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));

                if (!TextUtils.isEmpty(m_strDevId)) {
                    hmInfo.put("DevId", XmlDevice.setStrValue(m_strDevId));
                }

                // m_handler picks out the reply by the QueryAlarmInfo label.
                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmInfo);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                // onPostExecute runs on the main thread. The send is skipped when m_replyGuard
                // rejects the serial captured when the request began.
                if (!m_replyGuard.beforeSend(s32Serial)) {
                    return;
                }
                NetManage.getSingleton().reqTap(bytes, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取告警信息的总数
     */
    private void regGetTotalAlarmInfo() {
        // Shows the part of the start time before the first space, which is the date.
        m_tvDate.setText(m_strStartTime.split(" ")[0]);

        m_bIsLoading = true;

        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);

        // Set before the task starts so that both the request and the reply handler see count
        // mode.
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        // newQuery starts a new serial, against which the replies of earlier queries are judged.
        final int s32Serial = m_replyGuard.newQuery();
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmInfo = new HashMap<>();

                hmInfo.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
                hmInfo.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmInfo.put("AlarmState", XmlDevice.setS32Value(m_selectLogType - 1));
                // 告警信息类型
                hmInfo.put("AlarmType", XmlDevice.setS32Value(m_AlarmLogType));
                hmInfo.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmInfo.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));

                // 设备 ID
                if (!TextUtils.isEmpty(m_strDevId)) {
                    hmInfo.put("DevId", XmlDevice.setStrValue(m_strDevId));
                }

                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmInfo);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                if (!m_replyGuard.beforeSend(s32Serial)) {
                    return;
                }
                NetManage.getSingleton().reqTap(bytes, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Handler(Callback) binds to the looper of the thread that builds the fragment; every result
     * message ends here.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case CMD_SUCCESS_ALL:
                    // FINISH_ALL tells the footer that nothing more will load.
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_bIsLoading = false;
                    break;
                case CMD_SUCCESS:
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_bIsLoading = false;
                    break;
                case CMD_FAILURE:
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_ivRequestTimeout.setVisibility(View.VISIBLE);
                    // The footer returns to INIT and the list stays hidden; the timeout icon
                    // stands in for it until the next reload.
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_bIsLoading = false;
                    break;
            }

            // Rows are added or cleared before a message is sent, so every case refreshes the
            // adapter.
            m_alarmInfoAdapter.notifyDataSetChanged();

            // Stops the pull-down spinner only for reloads that a pull-down started.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }

            return false;
        }
    });

    /**
     * Receives network replies once registerHandler has registered it; other message types fall
     * through.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    final StructDocument structDocumentAlarm = (StructDocument) msg.obj;
                    String[] arrayLabels = structDocumentAlarm.getArrayLabels();
                    // Other XML replies delivered to the same handler are ignored by checking
                    // their last label.
                    if ("QueryAlarmInfo".equals(arrayLabels[arrayLabels.length - 1])) {
                        // A reply to a query that a newer one replaced is dropped.
                        if (!m_replyGuard.onReply()) {
                            break;
                        }
                        // The serial is taken before parsing, so a query replaced while the reply
                        // is being parsed is caught in onPostExecute.
                        final int s32Serial = m_replyGuard.serial();
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... params) {
                                StructDocument structDocument = params[0];
                                Document document = structDocument.getDocument();
                                String[] arrayLabels = structDocument.getArrayLabels();
                                boolean isReqSuccess = XmlDevice.parseReqIsSuccess(document, arrayLabels);
                                // A failed reply yields null, and onPostExecute then reports
                                // CMD_FAILURE.
                                if (isReqSuccess) {
                                    // parseLnList yields the map holding either the Ln rows or the
                                    // Total count.
                                    return XmlDevice.parseLnList(document, arrayLabels);
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> hmLnList) {
                                super.onPostExecute(hmLnList);
                                if (!m_replyGuard.isCurrent(s32Serial)) {
                                    return;
                                }
                                if (hmLnList != null) {
                                    // The reply is read by the mode the fragment is in now, which
                                    // is the mode of the last request sent.
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                        m_listAlarmInfo.addAll((List<HashMap<String, Object>>) hmLnList.get("Ln"));
                                        // If the page added nothing, the size still equals the old
                                        // offset and the list is complete. Example: at offset 10,
                                        // a page of 7 rows gives size 17, offset 17 and
                                        // CMD_SUCCESS; an empty page keeps size 10 and sends
                                        // CMD_SUCCESS_ALL.
                                        if (m_s32Offset == m_listAlarmInfo.size()) {
                                            m_s32Offset = m_listAlarmInfo.size();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        } else {
                                            m_s32Offset = m_listAlarmInfo.size();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                        }
                                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                        // Total arrives as text and is parsed to an int.
                                        m_s32Total = XmlDevice.getS32Value((String) hmLnList.get("Total"));
                                        if (m_s32Total == 0) {
                                            m_listAlarmInfo.clear();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        } else {
                                            // A non-zero count chains straight into the first page
                                            // under the same serial, and m_bIsLoading stays true
                                            // across both requests.
                                            regGetAlarmInfo();
                                        }
                                    }
                                } else {
                                    // A failed reply shows the timeout icon.
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocumentAlarm);
                    }

                    break;
            }
            return false;
        }
    });

    /**
     * Binds each Ln map to one row, reading the list passed in, which is m_listAlarmInfo.
     */
    class AlarmInfoAdapter extends BaseAdapter {

        private List listAlarmInfo;

        private BitmapUtils s_utils;

        AlarmInfoAdapter(List<HashMap<String, Object>> listAlarmInfo) {
            this.listAlarmInfo = listAlarmInfo;

            // BitmapUtils loads alarm pictures asynchronously into row views and shows the given
            // drawable while a picture loads.
            s_utils = new BitmapUtils(m_context);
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
            // Ids are list positions, so they carry no meaning once the list is cleared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder only
            // when no old row is offered.
            if (convertView == null) {
                convertView = View.inflate(m_context, R.layout.item_alarm_info_st_new, null);
                holder = new ViewHolder();
                holder.tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                holder.tvAlarmTime = (TextView) convertView.findViewById(R.id.tv_alarm_time);
                holder.ivVideo = (ImageView) convertView.findViewById(R.id.iv_video);
                holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
                holder.tvDevId = (TextView) convertView.findViewById(R.id.tv_dev_id);
                holder.tvLogType = (TextView) convertView.findViewById(R.id.tv_alarm_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap hmAlarmInfo = (HashMap) listAlarmInfo.get(position);
            // Every field is read from its raw string through an XmlDevice getter.
            String strAlarmCode = XmlDevice.getStrValue((String) hmAlarmInfo.get("AlarmCodeId"));
            int s32AlarmType = XmlDevice.getS32Value((String) hmAlarmInfo.get("AlarmType"));
            boolean zIsVideo = XmlDevice.getBolValue((String) hmAlarmInfo.get("IsAlarmVideo"));
            boolean zHasPicture = false;
            // Only a non-empty AlarmPic value marks the row as having a picture, which is loaded
            // into this row's own picture view.
            if (XmlDevice.getStrValue((String) hmAlarmInfo.get("AlarmPic")) != null && XmlDevice.getStrValue((String) hmAlarmInfo.get("AlarmPic")).length() > 0) {
                zHasPicture = true;
                s_utils.display(holder.ivPicture, XmlDevice.getStrValue((String) hmAlarmInfo.get("AlarmPic")));
            }
            String strDevId = XmlDevice.getStrValue((String) hmAlarmInfo.get("DevId"));
            String strDevName = XmlDevice.getStrValue((String) hmAlarmInfo.get("DevAlias"));
            String strTime = XmlDevice.getStrValue((String) hmAlarmInfo.get("AlarmTime"));

            holder.tvDevId.setText(strDevId);
            // Falls back to the device ID when the record has no alias.
            if (TextUtils.isEmpty(strDevName)) {
                holder.tvDevName.setText(strDevId);
            } else {
                holder.tvDevName.setText(strDevName);
            }
            holder.tvLogType.setText(AlarmUtil.getAlarmString(strAlarmCode));
            holder.ivVideo.setVisibility(zIsVideo ? View.VISIBLE : View.INVISIBLE);
            // A recycled row that showed a picture has it hidden when this record has none.
            holder.ivPicture.setVisibility(zHasPicture ? View.VISIBLE : View.INVISIBLE);

            if (m_bIsUtcDate) {
                strTime = DateUtil.utc2Local(strTime);
            }
            // Shows only the part after the date. Index 11 onward of a value shaped like
            // yyyy-MM-dd HH:mm:ss gives HH:mm:ss.
            if (strTime.length() >= 11) {
                holder.tvAlarmTime.setText(strTime.substring(11));
            }
            // 告警类型 4 为故障，2、3 为布撤防，其余为告警
            if (s32AlarmType == 4) {
                holder.tvLogType.setTextColor(getResources().getColor(R.color.bg_disarm));
                holder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_fault, 0, 0, 0);
            } else if (s32AlarmType == 2 || s32AlarmType == 3) {
                holder.tvLogType.setTextColor(getResources().getColor(R.color.bg_arm));
                holder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_arm_disarm, 0, 0, 0);
            } else {
                holder.tvLogType.setTextColor(getResources().getColor(R.color.dev_alarm));
                holder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_arm, 0, 0, 0);
            }

            return convertView;
        }
    }

    /**
     * Caches the six views of a row so that getView looks them up only once per inflated row.
     */
    static class ViewHolder {
        TextView tvDevName;

        TextView tvAlarmTime;

        ImageView ivVideo;

        ImageView ivPicture;

        TextView tvDevId;

        TextView tvLogType;
    }

    @Override
    public void registerHandler() {
        // Replies that came while another handler was registered are lost, so none is awaited.
        m_replyGuard.reset();
        // Routes network replies to m_handler, where the QueryAlarmInfo replies are picked out.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Shared by the search dialog and the type dialog. A type choice only sets m_AlarmLogType and
     * does not query until Search is tapped.
     */
    private View.OnClickListener m_onSearchonclicklistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_clean_select:
                    m_AlarmLogType = 0;
                    m_edtDevId.setText("");
                    m_edtDevName.setText("");
                    // Clearing resets the type and the boxes and re-attaches the adapter, but
                    // starts no query.
                    m_lvList.setAdapter(m_alarmInfoAdapter);
                    break;
                case R.id.tv_search:
                    m_AlarSelectDialog.dismiss();
                    // The search dialog is dismissed before the search runs.
                    searchAlarmType();
                    break;
                case R.id.tv_alarm_type:
                    showDailogType();
                    break;
                case R.id.tv_all:
                    m_AlarmTypeDialog.dismiss();
                    m_AlarmLogType = 0;
                    break;
                case R.id.tv_report:
                    m_AlarmTypeDialog.dismiss();
                    m_AlarmLogType = 1;
                    break;
                case R.id.tv_arm:
                    m_AlarmTypeDialog.dismiss();
                    m_AlarmLogType = 2;
                    break;
                case R.id.tv_disarm:
                    m_AlarmLogType = 3;
                    m_AlarmTypeDialog.dismiss();
                    break;
                case R.id.tv_fault:
                    m_AlarmTypeDialog.dismiss();
                    m_AlarmLogType = 4;
                    break;
            }
            // Runs after every click, so the type label always matches m_AlarmLogType, including
            // after a clear.
            m_tvLogType.setText(m_AlarmType[m_AlarmLogType]);
        }
    };

    /**
     * Handles the date label and the confirm button of the date dialog.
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
                    // DatePicker and Calendar both number months from 0, so the month passes
                    // through unchanged; the hour and minute are set to 00:00.
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = dateFormat.format(calendar.getTime());

                    // The end time is midnight after the chosen day. Calendar is lenient by
                    // default, so day + 1 on the last day of a month rolls into the next month.
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = dateFormat.format(calendar.getTime());
                    // Reloads with the new window.
                    updateData();
                    break;
            }
        }
    };

    /**
     * Each button highlights its marker view, sets m_selectLogType to a value from 0 to 3, and
     * reloads from the start.
     */
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int s32CheckedId) {
            switch (s32CheckedId) {
                case R.id.rb_log_all:
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_vAll.setBackgroundResource(R.color.new_register_bg);
                    m_vNoDeal.setBackgroundResource(R.color.white);
                    m_vDealing.setBackgroundResource(R.color.white);
                    m_vIsDeal.setBackgroundResource(R.color.white);
                    m_selectLogType = 0;
                    updateData();
                    break;
                case R.id.rb_log_no_deal:
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_vAll.setBackgroundResource(R.color.white);
                    m_vNoDeal.setBackgroundResource(R.color.new_register_bg);
                    m_vDealing.setBackgroundResource(R.color.white);
                    m_vIsDeal.setBackgroundResource(R.color.white);
                    m_selectLogType = 1;
                    updateData();
                    break;
                case R.id.rb_log_dealing:
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_vAll.setBackgroundResource(R.color.white);
                    m_vNoDeal.setBackgroundResource(R.color.white);
                    m_vDealing.setBackgroundResource(R.color.new_register_bg);
                    m_vIsDeal.setBackgroundResource(R.color.white);
                    m_selectLogType = 2;
                    updateData();
                    break;
                case R.id.rb_log_is_deal:
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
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
     * 选择时间
     */
    private void showSetTimeDialog() {
        View viewDialog = m_inflater.inflate(R.layout.dialog_set_time_st, null);
        m_datePicker = (DatePicker) viewDialog.findViewById(R.id.datepicker);
        // Assumes that the DatePicker's first child and that child's first child are
        // LinearLayouts; each NumberPicker found there gets 5 px side margins.
        LinearLayout llPickers = (LinearLayout)m_datePicker.getChildAt(0);
        LinearLayout  llPickers2 = (LinearLayout)llPickers.getChildAt(0);
        for (int i = 0; i < llPickers2.getChildCount(); i++) {
            if (llPickers2.getChildAt(i) instanceof NumberPicker) {
                NumberPicker np = (NumberPicker)llPickers2.getChildAt(i);
                ViewGroup.LayoutParams params = np.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;
                if (params instanceof  ViewGroup.MarginLayoutParams){
                    mlp = (ViewGroup.MarginLayoutParams) params;
                } else {
                    // Params without margins are copied into margin params so that setMargins can
                    // apply.
                    mlp = new ViewGroup.MarginLayoutParams(params);
                }
                mlp.setMargins(5, 0, 5, 0);
                np.setLayoutParams(mlp);
            }
        }
        // The confirm button goes to m_onClickListener, which reads m_datePicker and reloads.
        ButtonUtil.setButtonListener(viewDialog, R.id.btn_confirm_time, m_onClickListener);
        // A new dialog is built each time to hold the new picker.
        m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(viewDialog);
        m_dialogSetTime.show();
    }
}
