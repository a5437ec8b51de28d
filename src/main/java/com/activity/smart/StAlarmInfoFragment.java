/*
 * Shows a paged list of alarm records for a chosen day, fetched from a server through NetManage as
 * XML QueryAlarmInfo requests. Each load runs in two steps: regGetTotalAlarmInfo asks only for the
 * total count, and when the reply carries a nonzero total, regGetAlarmInfo fetches pages of ten
 * rows from the current offset. onLoad asks for further pages as the list is scrolled. Requests
 * are built, and replies parsed, on AsyncTask's thread pool, while results are applied in
 * onPostExecute; serials from m_replyGuard tie each step to the query that started it. m_handlerUi
 * turns each outcome into progress, list and footer state, and a filter dialog (alarm type, device
 * id) and a date dialog change the query and restart the load.
 */
package com.activity.smart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activity.defense.MaSingleAlarmInfoActivity;
import com.quarevex.MaBaseFragment;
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
 * Kept as one instance while its activity lives: newInstance() hands back the same fragment until
 * it is destroyed, so list state and filters survive between calls.
 */
public class StAlarmInfoFragment extends MaBaseFragment implements PullAbleLoadMoreListView.OnLoadListener {
    /**
     * Volatile so that the double-checked locking in newInstance sees a fully built fragment from
     * any thread; onDestroy clears it only if it still points at the fragment being destroyed.
     */
    private static volatile StAlarmInfoFragment m_fragment = null;
    /**
     * Response mode flags. The reply to QueryAlarmInfo is read according to the mode of the most
     * recent request, so a reply to a query that a newer one replaced is dropped.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;

    /** 命令执行成功 **/
    private final int CMD_SUCCESS = 100;
    /** 所有命令执行成功 **/
    private final int CMD_SUCCESS_ALL = 101;
    /** 命令执行失败 **/
    private final int CMD_FAILURE = 102;

    /** 每一页的最多条目 */
    private final int MAX_PER_PAGE_SIZE = 10;
    /**
     * Holds ONLY_GET_TOTAL_TRUE or ONLY_GET_TOTAL_FALSE and is 0 before the first request; onLoad
     * acts only in FALSE mode, so scroll loading does nothing until a total reply has led to a
     * page request.
     */
    private int m_s32IsOnlyGetTotal;
    /** 偏移量 */
    private int m_s32Offset;
    /** 总的条目 */
    private int m_s32Total;
    private ProgressBar m_pbProgress;
    private ImageView m_ivRequestTimeout;
    private PullAbleLoadMoreListView m_lvList;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    /**
     * <ul>
     * <li>key: DevId ,设备ID</li>
     * <li>key: DevAlias,设备名称</li>
     * <li>key: AlarmCodeId,状态代码ID</li>
     * <li>key: IsAlarmVideo,是否有视频</li>
     * <li>key: AlarmTime ,报警时间</li>
     * </ul>
     */
    private List<HashMap<String, Object>> m_listAlarmInfo;
    /**
     * Set when either request is started and cleared by each of the three outcome messages in
     * m_handlerUi; while it is set, onLoad ignores further load calls.
     */
    private boolean m_bIsLoading;
    /**
     * Issues a serial per query (newQuery) that page requests reuse (serial), and is consulted
     * before sending (beforeSend), on reply (onReply) and after parsing (isCurrent);
     * registerHandler resets it.
     */
    private final ReplyGuard m_replyGuard = new ReplyGuard();
    /**
     * Cast in onAttach, so attaching to any other activity type throws ClassCastException.
     */
    private StMainActivity m_context;
    private TextView m_tvDate;
    private SwipeRefreshLayout m_swipeRefreshLayout;
    /**
     * Set only by the swipe listener and cleared by m_handlerUi after whichever message ends the
     * load, which is also what stops the pull-down spinner.
     */
    private boolean m_bIsPullDownRefresh;
    private Bitmap m_bitmap;
    private Dialog m_AlarmTypeDialog;
    private Dialog m_AlarSelectDialog;
    /**
     * Labels indexed directly by m_AlarmLogType, so their order must match the values 0 to 4 that
     * the filter listener assigns.
     */
    private String[] m_AlarmType;
    private View m_alarmType;
    private View m_lyAlarmSelect;
    private EditText m_edtDevId;
    private EditText m_edtDevName;
    /**
     * Sent as AlarmType in both the total and the page request; the filter listener sets it to 0
     * for all, 1 report, 2 arm, 3 disarm and 4 fault.
     */
    private int m_AlarmLogType;// 报警类型
    private int m_selectLogType;// 报警类型
    /**
     * Read from the device id field when a search starts; when null or empty, neither request
     * carries a DevId parameter.
     */
    private String m_strDevId;
    private TextView m_tvLogType;
    private DatePicker m_datePicker;
    private Dialog m_dialogSetTime;
    private LayoutInflater m_inflater;
    /**
     * Start and end of the queried range; the date dialog sets them to the chosen day's midnight
     * and the next day's midnight.
     */
    private String m_strStartTime;
    private String m_strEndTime;
    /**
     * True when the stored server version is above 1002; then both range bounds are converted to
     * UTC before sending and each alarm time is converted back to local for display.
     */
    private boolean m_bIsUtcDate;

    /** 点击监听 */
    private View.OnClickListener m_onSearchonclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves both the filter dialog and the type dialog; after any click, the
            // label below is refreshed so the filter dialog shows the current type.
            switch (view.getId()) {
            case R.id.tv_alarm_type:
                showDailogType();
                break;
            case R.id.tv_all:
                // Choosing a type only closes the type dialog and records the value; no query
                // starts until search is pressed.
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
            case R.id.tv_clean_select:
                // Clearing resets the type to all and empties both fields but starts no query; the
                // cleared values take effect on the next search.
                m_AlarmLogType = 0;
                m_edtDevId.setText("");
                m_edtDevName.setText("");
                m_lvList.setAdapter(m_alarmInfoAdapter);
                break;
            case R.id.tv_search:
                // The filter dialog is closed before the load restarts with the chosen type and
                // device id.
                m_AlarSelectDialog.dismiss();
                searchAlarmType();
                break;

            default:
                break;
            }
            m_tvLogType.setText(m_AlarmType[m_AlarmLogType]);
        }
    };
    private Handler m_handlerUi = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            // A page was appended: redraw the rows, swap the progress bar for the list and set the
            // footer to FINISH so more can be requested.
            case CMD_SUCCESS:
                m_alarmInfoAdapter.notifyDataSetChanged();
                m_pbProgress.setVisibility(View.INVISIBLE);
                m_lvList.setVisibility(View.VISIBLE);
                m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                m_bIsLoading = false;
                break;
            // Nothing more to load, reached when the total is zero or when onLoad finds the offset
            // has reached the total; the footer shows FINISH_ALL.
            case CMD_SUCCESS_ALL:
                m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                m_lvList.setVisibility(View.VISIBLE);
                m_pbProgress.setVisibility(View.INVISIBLE);
                m_bIsLoading = false;
                break;
            // Sent when the reply reports failure or cannot be parsed; shows the timeout image and
            // puts the footer back to INIT.
            case CMD_FAILURE:
                m_pbProgress.setVisibility(View.INVISIBLE);
                m_ivRequestTimeout.setVisibility(View.VISIBLE);
                m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                m_bIsLoading = false;
                break;

            default:
                break;
            }
            // Runs after every message, so the pull-down spinner stops whatever the outcome.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });
    /**
     * Given to NetManage in registerHandler; only CMD_XML messages whose last label is
     * QueryAlarmInfo are acted on, and every other message falls through.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MsgDefined.CMD_XML: // 收到网络数据
                final StructDocument structDocument = (StructDocument) msg.obj;
                String[] arrayLabels = structDocument.getArrayLabels();
                // 查询报警信息
                if ("QueryAlarmInfo".equals(arrayLabels[arrayLabels.length - 1])) {
                    // A reply to a query that a newer one replaced is dropped.
                    if (!m_replyGuard.onReply()) {
                        break;
                    }
                    // Captured on the handler's thread before parsing, so that onPostExecute can
                    // drop the result if a newer query started while it was being parsed.
                    final int s32Serial = m_replyGuard.serial();
                    new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {

                        @Override
                        protected HashMap<String, Object> doInBackground(StructDocument... params) {
                            StructDocument sDocument = params[0];
                            Document document = sDocument.getDocument();
                            String[] arrayLabels = sDocument.getArrayLabels();
                            // The row list is parsed only when the reply reports success; a null
                            // result leads to CMD_FAILURE.
                            if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                                return XmlDevice.parseLnList(document, arrayLabels);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(HashMap<String, Object> result) {
                            super.onPostExecute(result);
                            if (!m_replyGuard.isCurrent(s32Serial)) {
                                return;
                            }
                            if (result != null) {
                                // The reply is read in the mode set by the latest request, since
                                // total and page replies share the same label.
                                if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                    List<HashMap<String, Object>> listAlarmInfo = (List<HashMap<String, Object>>) result.get("Ln");
                                    m_listAlarmInfo.addAll(listAlarmInfo);
                                    // The offset becomes the number of rows held, so the next page
                                    // starts after them; e.g. after two full pages the offset is
                                    // 20, and the next request sends Index0 20.
                                    m_s32Offset = m_listAlarmInfo.size();
                                    m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                    /* 第一次获取总条目 */
                                    m_s32Total = XmlDevice.getS32Value((String) result.get("Total"));
                                    // A zero total ends the load without a page request; otherwise
                                    // the first page is fetched from the offset that updateData or
                                    // searchAlarmType reset to 0.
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
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                }
                break;

            default:
                break;
            }
            return false;
        }
    });

    /**
     * Double-checked locking: the synchronized block runs only while no instance exists, and the
     * second check stops two threads that both saw null from creating two fragments.
     */
    public static StAlarmInfoFragment newInstance() {
        if (m_fragment == null) {
            synchronized (StAlarmInfoFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StAlarmInfoFragment();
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
        m_context = (StMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for showSetTimeDialog, which inflates the date dialog later.
        m_inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_st_alarm_info, container, false);
        m_lvList = (PullAbleLoadMoreListView) view.findViewById(R.id.lv_list);
        m_tvDate = (TextView) ViewUtil.setViewListener(view, R.id.tv_date, m_onClickListener);
        // The adapter reads m_listAlarmInfo directly, so rows appended in the reply appear once
        // notifyDataSetChanged runs.
        m_listAlarmInfo = new ArrayList<>();
        m_alarmInfoAdapter = new AlarmInfoAdapter();
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        m_ivRequestTimeout = (ImageView) view.findViewById(R.id.iv_request_timeout);
        m_pbProgress = (ProgressBar) view.findViewById(R.id.pb_progress);
        m_swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // 设置监听
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                Intent intent = new Intent(m_context, MaSingleAlarmInfoActivity.class);
                // The cast holds because each row is a HashMap, which implements Serializable.
                intent.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfo.get(s32Position));
                startActivity(intent);
            }
        });
        // The default range is today; updateAlarmData resets to it as well.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();

        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The flag is set before updateData so that m_handlerUi stops the spinner when
                // this load ends.
                m_bIsPullDownRefresh = true;
                updateData();
            }
        });

        // Read once per view creation; a version change takes effect the next time the view is
        // built.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;

        // 报警筛选界面
        m_lyAlarmSelect = LayoutInflater.from(m_context).inflate(R.layout.dialog_alarm_select, null);
        TextView tvClean = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
        tvClean.setOnClickListener(m_onSearchonclicklistener);
        TextView tvSearch = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(m_onSearchonclicklistener);
        m_tvLogType = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_alarm_type);
        m_tvLogType.setOnClickListener(m_onSearchonclicklistener);
        m_edtDevId = (EditText) m_lyAlarmSelect.findViewById(R.id.edt_dev_id);
        m_edtDevName = (EditText) m_lyAlarmSelect.findViewById(R.id.edt_dev_name);

        // 筛选的报警类型
        m_AlarmType = new String[] { getString(R.string.device_type_all), getString(R.string.alarm_type_report), getString(R.string.all_arm),
                getString(R.string.all_disarm), getString(R.string.setting_zone_fault), "" };
        m_AlarmTypeDialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        m_AlarSelectDialog = new Dialog(m_context, R.style.myAlarmDialog);

        return view;
    };

    /**
     * Starts a fresh load: offset, total and rows are cleared and the list is hidden behind the
     * progress bar until the total query and first page return.
     */
    private void updateData() {
        // 发送请求，获取报警总条目
        m_s32Total = 0;
        m_s32Offset = 0;
        m_pbProgress.setVisibility(View.VISIBLE);
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);
        regGetTotalAlarmInfo();
    }

    /**
     * Resets the range to today before reloading, replacing any date picked in the dialog.
     */
    public void updateAlarmData() {
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        updateData();
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullableListView) {
        if (!m_bIsLoading) {
            if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                if (m_s32Total <= 0 || m_s32Offset < m_s32Total) {
                    regGetAlarmInfo();
                } else {
                    m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                }
            }
        }
    }

    /**
     * Reuses the serial of the query started by the last total request, so every page belongs to
     * that query.
     */
    private void regGetAlarmInfo() {
        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        final int s32Serial = m_replyGuard.serial();
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmpPara = new HashMap<>();
                hmpPara.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
                // The mode and filter fields are read on the background thread when the request is
                // built.
                hmpPara.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                // AlarmState -1 is sent unchanged on every request. AlarmType is the type chosen
                // in the filter dialog, 0 for all types.
                hmpPara.put("AlarmState", XmlDevice.setS32Value(-1));
                hmpPara.put("AlarmType", XmlDevice.setS32Value(m_AlarmLogType));
                hmpPara.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmpPara.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));

                // Index0 carries the offset and Index1 the page size of ten, so the request asks
                // for the rows after those already held.
                hmpPara.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmpPara.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                if (!TextUtils.isEmpty(m_strDevId)) {
                    hmpPara.put("DevId", XmlDevice.setStrValue(m_strDevId));
                }
                byte[] btReq = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmpPara);
                return btReq;
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                // Sent on the main thread only if the guard still allows this serial.
                if (!m_replyGuard.beforeSend(s32Serial)) {
                    return;
                }
                NetManage.getSingleton().reqTap(result, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showDailogType() {
        // Re-inflated on each opening, and the listeners below are bound to the fresh views.
        m_alarmType = LayoutInflater.from(m_context).inflate(R.layout.dialog_alarm_type, null);
        m_AlarmTypeDialog.setContentView(m_alarmType);
        m_AlarmTypeDialog.show();
        m_AlarmTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = m_AlarmTypeDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Leaves 30 pixels of padding on each side of the centered, wrap-content dialog.
        m_AlarmTypeDialog.getWindow().getDecorView().setPadding(30, 0, 30, 0);
        m_AlarmTypeDialog.getWindow().setAttributes(params);

        TextView tvAll = (TextView) m_alarmType.findViewById(R.id.tv_all);
        TextView tvReport = (TextView) m_alarmType.findViewById(R.id.tv_report);
        TextView tvArm = (TextView) m_alarmType.findViewById(R.id.tv_arm);
        TextView tvDisArm = (TextView) m_alarmType.findViewById(R.id.tv_disarm);
        TextView tvFault = (TextView) m_alarmType.findViewById(R.id.tv_fault);
        tvAll.setOnClickListener(m_onSearchonclicklistener);
        tvArm.setOnClickListener(m_onSearchonclicklistener);
        tvReport.setOnClickListener(m_onSearchonclicklistener);
        tvDisArm.setOnClickListener(m_onSearchonclicklistener);
        tvFault.setOnClickListener(m_onSearchonclicklistener);
    }

    /**
     * Restarts the load with the filter: rows are cleared, the device id is read from its field
     * and the offset goes to 0 before the total query is sent.
     */
    private void searchAlarmType() {
        m_listAlarmInfo.clear();
        m_strDevId = m_edtDevId.getText().toString();
        m_s32Offset = 0;
        m_AlarmTypeDialog.dismiss();
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);
        regGetTotalAlarmInfo();
        // Redraws at once so the cleared list shows empty while the new query runs.
        m_alarmInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the filter dialog at the bottom of the window, full width, with its content height.
     */
    public void showDailog() {
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = m_AlarSelectDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(params);
        ImageView ivAlarmSelectClose = (ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
        ivAlarmSelectClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_AlarSelectDialog.dismiss();
            }
        });
    }

    /**
     * First step of a load. It asks only for the total within the current time range and filter.
     * The date label shows the part of the start time before the space.
     */
    private void regGetTotalAlarmInfo() {
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        // Takes a new serial; regGetAlarmInfo and the reply handling both check against it.
        final int s32Serial = m_replyGuard.newQuery();
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmpPara = new HashMap<>();
                hmpPara.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
                hmpPara.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmpPara.put("AlarmState", XmlDevice.setS32Value(-1));
                hmpPara.put("AlarmType", XmlDevice.setS32Value(m_AlarmLogType));
                hmpPara.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                hmpPara.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                // DevId is added only for a nonempty device id, as in the page request.
                if (!TextUtils.isEmpty(m_strDevId)) {
                    hmpPara.put("DevId", XmlDevice.setStrValue(m_strDevId));
                }

                byte[] btReq = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmpPara);
                return btReq;
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                if (!m_replyGuard.beforeSend(s32Serial)) {
                    return;
                }
                NetManage.getSingleton().reqTap(result, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds each row map in m_listAlarmInfo to a row view; getCount follows the list size, so rows
     * appear after notifyDataSetChanged.
     */
    class AlarmInfoAdapter extends BaseAdapter {
        private BitmapUtils s_utils = new BitmapUtils(m_context);

        AlarmInfoAdapter() {
            s_utils.configDefaultLoadingImage(R.drawable.ic_evas);
        }

        @Override
        public int getCount() {
            return m_listAlarmInfo.size();
        }

        @Override
        public Object getItem(int s32Position) {
            return m_listAlarmInfo.get(s32Position);
        }

        @Override
        public long getItemId(int s32Position) {
            return s32Position;
        }

        @Override
        public View getView(int s32Position, View cvConvertView, ViewGroup pcvParent) {
            ViewHolder holder = null;
            // Child views are looked up once per inflated row and kept in a ViewHolder tag, so
            // recycled rows skip findViewById.
            if (cvConvertView == null) {
                cvConvertView = View.inflate(m_context, R.layout.item_alarm_info_st, null);
                holder = new ViewHolder();
                holder.tvDevName = (TextView) cvConvertView.findViewById(R.id.tv_dev_name);
                holder.tvAlarmTime = (TextView) cvConvertView.findViewById(R.id.tv_alarm_time);
                holder.ivVideo = (ImageView) cvConvertView.findViewById(R.id.iv_video);// 是否有视频，有则显示，若没有则隐藏
                cvConvertView.setTag(holder);
            } else {
                holder = (ViewHolder) cvConvertView.getTag();
            }
            HashMap<String, Object> hmpData = m_listAlarmInfo.get(s32Position);

            // AlarmCodeId gives both the text appended to the name and, below, the name's color.
            String strAlarmKey = XmlDevice.getStrValue((String) hmpData.get("AlarmCodeId"));
            boolean bolVideo = XmlDevice.getBolValue((String) hmpData.get("IsAlarmVideo"));
            holder.ivVideo.setVisibility(bolVideo ? View.VISIBLE : View.INVISIBLE);

            String strDevId = XmlDevice.getStrValue((String) hmpData.get("DevId"));
            String strDevName = XmlDevice.getStrValue((String) hmpData.get("DevAlias"));
            // Falls back to the device id when the alias is empty.
            if (TextUtils.isEmpty(strDevName)) {
                holder.tvDevName.setText(strDevId + ":  " + AlarmUtil.getAlarmString(strAlarmKey));
            } else {
                holder.tvDevName.setText(strDevName + ":  " + AlarmUtil.getAlarmString(strAlarmKey));
            }
            String strAlarmTime = XmlDevice.getStrValue((String) hmpData.get("AlarmTime"));
            if (m_bIsUtcDate) {
                strAlarmTime = DateUtil.utc2Local(strAlarmTime);
            }
            // 显示的报警时间
            if (strAlarmTime.length() >= 11) {
                holder.tvAlarmTime.setText(strAlarmTime.substring(11));
            }

            // Three codes each get their own color, and every other code uses dev_alarm.
            if("1401".equals(strAlarmKey)){
                holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_disarm));
         }else if("3401".equals(strAlarmKey)){
             holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_arm));
         }
            else if("3441".equals(strAlarmKey)){
                holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_stay));
            }else{
                holder.tvDevName.setTextColor(getResources().getColor(R.color.dev_alarm));
            }
            return cvConvertView;
        }
    }

    /**
     * Caches a row's three child views so getView can rebind without lookups.
     */
    static class ViewHolder {
        TextView tvDevName;
        TextView tvAlarmTime;
        ImageView ivVideo;// 是否有视频，有则显示，若没有则隐藏
    }

    /**
     * Builds a new date dialog each time; it walks the picker's first two nested LinearLayouts and
     * gives each NumberPicker in that row 5 pixel side margins.
     */
    private void showSetTimeDialog() {
        View dialogView = m_inflater.inflate(R.layout.dialog_set_time_st, null);
        m_datePicker = (DatePicker) dialogView.findViewById(R.id.datepicker);
        LinearLayout rootLayout = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout headerLayout = (LinearLayout) rootLayout.getChildAt(0);
        for (int i = 0; i < headerLayout.getChildCount(); i++) {
            if (headerLayout.getChildAt(i) instanceof NumberPicker) {
                NumberPicker np = (NumberPicker) headerLayout.getChildAt(i);
                ViewGroup.LayoutParams params = np.getLayoutParams();
                ViewGroup.MarginLayoutParams mpParams;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    mpParams = (ViewGroup.MarginLayoutParams) params;
                } else {
                    // Params without margins are wrapped in MarginLayoutParams so that setMargins
                    // can apply.
                    mpParams = new ViewGroup.MarginLayoutParams(params);
                }
                mpParams.setMargins(5, 0, 5, 0);
                np.setLayoutParams(mpParams);
            }
        }
        // The confirm button reads m_datePicker, which now points at the picker in this dialog.
        ButtonUtil.setButtonListener(dialogView, R.id.btn_confirm_time, m_onClickListener);
        m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(dialogView);
        m_dialogSetTime.show();
    }

    /**
     * Handles the date label, which opens the date dialog, and that dialog's confirm button.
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
                int year = m_datePicker.getYear();
                int monthOfYear = m_datePicker.getMonth();
                int dayOfMonth = m_datePicker.getDayOfMonth();

                Calendar instance = Calendar.getInstance();
                // DatePicker months are zero-based, as Calendar.set expects, so the values pass
                // straight through.
                instance.set(year, monthOfYear, dayOfMonth, 0, 0);
                SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                m_strStartTime = sdt.format(instance.getTime());
                // The default lenient Calendar rolls a day past month end over; e.g. January 31
                // plus one gives February 1.
                instance.set(year, monthOfYear, dayOfMonth + 1, 0, 0);
                m_strEndTime = sdt.format(instance.getTime());
                // Reloads from offset 0 with the new range; the date label is updated from the
                // start time in regGetTotalAlarmInfo.
                updateData();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void registerHandler() {
        // Replies that came while another handler was registered are lost, so none is awaited.
        m_replyGuard.reset();
        NetManage.getSingleton().registerHandler(m_handler);
    }
}
