/*
 * Shows one device's alarm records for a single day as a paged list, with pull-down refresh,
 * load-more and a date picker. onCreate wires up the views and listeners, and onResume registers
 * m_handler with NetManage and reloads today's records. Every load goes through
 * regGetTotalAlarmInfo, which builds a QueryAlarmInfo request for the current offset and time
 * window. The reply reaches m_handler, is parsed off the main thread and appended to
 * m_listAlarmInfo, and the outcome goes to m_handlerUi, which updates the progress bar, the list
 * footer and the loading flag. The offset, loading and finish flags are the shared state that
 * keeps pages in order and stops duplicate requests.
 */
package com.activity.smart;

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
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSingleAlarmInfoActivity;
import com.lidroid.xutils.BitmapUtils;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.text.ParseException;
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
public class StAlarmInfoActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

    private Context m_context;
    private ImageView m_ivRequestTimeout;
    private ProgressBar m_pbProgress;
    private PullAbleLoadMoreListView m_lvList;

    private String m_strDevId;
    /**
     * Number of records already held; it is sent as Index0 so the next page starts after them, and
     * it is reset to 0 whenever the list is reloaded.
     */
    private int m_s32Offset;
    /**
     * Set in onCreate when the stored server version is above 1002; request times are then
     * converted with local2UTC and displayed alarm times with utc2Local.
     */
    private boolean m_bIsUtcDate;
    /**
     * True from the moment a request starts until m_handlerUi handles its outcome; onLoad ignores
     * load-more while it is set.
     */
    private boolean m_bIsLoading;
    /**
     * Set when a page comes back empty, so later load-more calls only repeat the all-loaded state
     * instead of querying again.
     */
    private boolean m_bIsFinish;
    /**
     * Marks that the current load came from the swipe gesture, so the refresh spinner is stopped
     * once any outcome arrives.
     */
    private boolean m_bIsPullDownRefresh;

    private TextView m_tvDate;
    private Dialog m_dialogSetTime;
    private DatePicker m_datePicker;
    /**
     * Start and end of the query window in yyyy-MM-dd HH:mm:ss local time; today by default, or
     * the day chosen in the date dialog.
     */
    private String m_strStartTime;
    private String m_strEndTime;

    private TextView textView;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private SwipeRefreshLayout m_swipeRefreshLayout;
    /**
     * Rows shared by the adapter, the item click and the reply parser; each map holds reply fields
     * such as DevId, AlarmTime and AlarmCodeId.
     */
    private List<HashMap<String, Object>> m_listAlarmInfo;

    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    /**
     * Page size sent as Index1: each request asks for at most 10 records starting at m_s32Offset.
     */
    private final int MAX_PER_PAGE_SIZE = 10;

    /**
     * Renders each row of m_listAlarmInfo as a device name with alarm text, a 12-hour time and a
     * video marker.
     */
    class AlarmInfoAdapter extends BaseAdapter {
        private BitmapUtils bitmapUtils;

        AlarmInfoAdapter() {// 构造方法
            bitmapUtils = new BitmapUtils(m_context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.ic_evas);
        }

        public int getCount() {
            return m_listAlarmInfo.size();
        }

        public Object getItem(int position) {
            return m_listAlarmInfo.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated once and their children cached in a ViewHolder tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(m_context, R.layout.item_alarm_info_st, null);
                holder = new ViewHolder();
                holder.tvDevName = convertView.findViewById(R.id.tv_dev_name);
                holder.tvAlarmTime = convertView.findViewById(R.id.tv_alarm_time);
                holder.ivVideo = convertView.findViewById(R.id.iv_video);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HashMap<String, Object> hmData = m_listAlarmInfo.get(position);
            String strAlarmCode = XmlDevice.getStrValue((String) hmData.get("AlarmCodeId")); // 报警代码

            boolean isAlarmVideo = XmlDevice.getBolValue((String) hmData.get("IsAlarmVideo"));
            // INVISIBLE rather than GONE keeps the row layout the same whether or not a video
            // exists.
            holder.ivVideo.setVisibility(isAlarmVideo ? View.VISIBLE : View.INVISIBLE);

            String devId = XmlDevice.getStrValue((String) hmData.get("DevId"));
            String devAlias = XmlDevice.getStrValue((String) hmData.get("DevAlias"));
            // Falls back to the device id when no alias is set; in both cases the alarm code is
            // turned into text by AlarmUtil.
            if (TextUtils.isEmpty(devAlias)) {
                holder.tvDevName.setText(devId + ":  " + AlarmUtil.getAlarmString(strAlarmCode));
            } else {
                holder.tvDevName.setText(devAlias + ":  " + AlarmUtil.getAlarmString(strAlarmCode));
            }
            String strAlarmTime = XmlDevice.getStrValue((String) hmData.get("AlarmTime")); // 报警时间

            // When m_bIsUtcDate is set, the stored time is passed through utc2Local before
            // parsing, so the row shows local time.
            if (m_bIsUtcDate) {
                strAlarmTime = DateUtil.utc2Local(strAlarmTime);
            }
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // If parsing fails these stay 0, so the row shows 12:00 AM.
            int hour = 0, minute = 0;
            try {
                Date date = dateFormat.parse(strAlarmTime);
                hour = date.getHours();
                minute = date.getMinutes();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Converts 24-hour to 12-hour time: hour 0 gives 12 AM, 12 gives 12 PM and 13 gives 1
            // PM. Minutes are zero padded, so 13:05 shows as 1:05 with PM on the next line.
            int hour12 = hour % 12 == 0 ? 12 : hour % 12;
            holder.tvAlarmTime.setText(hour12 + ":" + String.format("%02d", minute) + "\n" + (hour >= 12 ? "PM" : "AM"));

            // Only these three codes get their own colours; every other code uses the dev_alarm
            // colour.
            if ("1401".equals(strAlarmCode)) { // 撤防
                holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_disarm));
            } else if ("3401".equals(strAlarmCode)) { // 布防
                holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_arm));
            } else if ("3441".equals(strAlarmCode)) { // 留守布防
                holder.tvDevName.setTextColor(getResources().getColor(R.color.bg_stay));
            } else {
                holder.tvDevName.setTextColor(getResources().getColor(R.color.dev_alarm));
            }
            return convertView;
        }
    }

    static class ViewHolder {
        TextView tvDevName;
        TextView tvAlarmTime;
        ImageView ivVideo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter, dialogs and intents created later.
        m_context = this;
        setContentView(R.layout.activity_st_alarm_info);
        setTitle(R.string.title_alarm_info);

        final Intent intent = getIntent();
        textView = findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_TITLE"));
        setBackButton();

        // Device whose records are queried; it is sent as DevId in every request.
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_lvList = findViewById(R.id.lv_list);
        m_listAlarmInfo = new ArrayList<>();

        m_alarmInfoAdapter = new AlarmInfoAdapter();
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);

        m_ivRequestTimeout = findViewById(R.id.iv_request_timeout);
        m_pbProgress = findViewById(R.id.pb_progress);

        m_swipeRefreshLayout = findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(m_context, MaSingleAlarmInfoActivity.class);
                // The whole row map is handed to the detail screen; HashMap is Serializable, so it
                // fits in the Intent.
                intent.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfo.get(position));
                startActivity(intent);
            }
        });

        m_strStartTime = DateUtil.getTodayStartTime(); // 开始时间为今天零点
        m_strEndTime = DateUtil.getTodayEndTime(); // 结束时间为今天24点

        // A pull-down reloads from offset 0 and keeps the current window; it does not reset the
        // window to today.
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                m_bIsPullDownRefresh = true;
                updateData();
            }
        });

        // Decided once per screen: whether times are converted between UTC and local.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here lets m_handler receive the QueryAlarmInfo reply. Each resume, for
        // example returning from the detail screen, resets the window to today and reloads from
        // the first page.
        NetManage.getSingleton().registerHandler(m_handler);
        updateAlarmData();
    }

    /**
     * 更新布撤防记录列表数据
     */
    private void updateData() {
        // Resets paging so the next request starts at the first record. The list is cleared and
        // hidden behind the progress bar until a reply arrives.
        m_s32Offset = 0;
        m_bIsFinish = false;
        m_pbProgress.setVisibility(View.VISIBLE);
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        // Returns the load-more footer to its initial state so an earlier all-loaded state does
        // not carry over.
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);
        regGetTotalAlarmInfo();
    }

    /**
     * 更新数据
     */
    private void updateAlarmData() {
        m_strStartTime = DateUtil.getTodayStartTime(); // 开始时间为今天零点
        m_strEndTime = DateUtil.getTodayEndTime(); // 结束时间为今天24点
        updateData();
    }

    /**
     * Runs on the main thread and turns each request outcome into list and progress state. Every
     * branch clears m_bIsLoading so onLoad can start the next page.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_SUCCESS:
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_lvList.setVisibility(View.VISIBLE);
                    // FINISH lets the footer accept another load-more.
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_bIsLoading = false;
                    break;
                // Reached when a page is empty: the list already holds everything, so nothing is
                // added.
                case CMD_SUCCESS_ALL:
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_bIsLoading = false;
                    break;
                // Shows the timeout icon and puts the footer back to INIT; the list view is not
                // made visible here.
                case CMD_FAILURE:
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_ivRequestTimeout.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_bIsLoading = false;
                    break;
                default:
                    break;
            }
            // Runs after every outcome, so the swipe spinner stops whether the load succeeded or
            // failed.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });

    /**
     * Receives network replies; only CMD_XML messages whose last label is QueryAlarmInfo are
     * handled.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    final StructDocument structDocument = (StructDocument) msg.obj;
                    String[] strFilterName = structDocument.getArrayLabels();
                    // The last label names the reply type, so other XML replies passing through
                    // this handler are ignored.
                    final String strPayload = strFilterName[strFilterName.length - 1];
                    if ("QueryAlarmInfo".equals(strPayload)) {
                        // Parsing runs on a pool thread, and onPostExecute then changes the list
                        // on the main thread, where the adapter reads it.
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... structDocuments) {
                                StructDocument structDocument = structDocuments[0];
                                Document document = structDocument.getDocument();
                                String[] strFilterName = structDocument.getArrayLabels();
                                // A failed reply yields null, which onPostExecute reports as
                                // CMD_FAILURE.
                                boolean isSuccess = XmlDevice.parseReqIsSuccess(document, strFilterName);
                                if (isSuccess) {
                                    return XmlDevice.parseLnList(document, strFilterName);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> hashMap) {
                                super.onPostExecute(hashMap);
                                if (hashMap != null) {
                                    List<HashMap<String, Object>> listLnList = (List<HashMap<String, Object>>) hashMap.get("Ln");

                                    // A non-empty page is appended and the offset is set to the
                                    // new total, for example 10 and then 20. An empty page means
                                    // there are no more records.
                                    if (listLnList.size() > 0) {
                                        m_listAlarmInfo.addAll(listLnList);
                                        m_s32Offset = m_listAlarmInfo.size();
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                    } else {
                                        m_bIsFinish = true;
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    }

                                } else {
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                    }
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 接收点击事件
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // tv_date opens the date dialog; btn_confirm_time turns the chosen day into a one-day
            // window and reloads.
            switch (view.getId()) {
                case R.id.tv_date:
                    showSetTimeDialog();
                    break;
                case R.id.btn_confirm_time:
                    m_dialogSetTime.dismiss();

                    // Start is the chosen day at hour 0, minute 0.
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth(), 0, 0);
                    SimpleDateFormat formatterStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = formatterStart.format(calendarStart.getTime());

                    Calendar calendarEnd = Calendar.getInstance();
                    // End is hour 0 of the following day. Calendar is lenient by default, so day +
                    // 1 on a month's last day rolls into the next month.
                    calendarEnd.set(m_datePicker.getYear(), m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth() + 1, 0, 0);
                    SimpleDateFormat formatterEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strEndTime = formatterEnd.format(calendarEnd.getTime());
                    // Reloads from offset 0 with the new window.
                    updateData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onLoad(PullAbleLoadMoreListView pullToRefreshView) {
        // Load-more is ignored while a request is in flight; once all records are loaded, it only
        // re-sends the all-loaded state.
        if (!m_bIsLoading) {
            if (m_bIsFinish) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            } else {
                regGetTotalAlarmInfo();
            }
        }
    }

    private void regGetTotalAlarmInfo() {
        // Set before the background task starts, so a second onLoad cannot start a parallel
        // request for the same offset.
        m_bIsLoading = true;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... integers) {
                HashMap<String, String> designator = new HashMap<String, String>();
                designator.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                // These filter fields are always sent with the same values; only the window,
                // offset and device change between requests.
                designator.put("IsOnlyGetTotal", XmlDevice.setS32Value(0));
                designator.put("AlarmState", XmlDevice.setS32Value(-1));
                designator.put("AlarmType", XmlDevice.setS32Value(0));
                // Window times are converted to UTC only for servers flagged by m_bIsUtcDate.
                designator.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                designator.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                // Index0 is the first record to fetch and Index1 the page size, so the third page
                // sends 20 and 10.
                designator.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                designator.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                designator.put("DevId", XmlDevice.setStrValue(m_strDevId));

                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", designator);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                // The encoded request is sent from the main thread, and its reply comes back
                // through m_handler.
                NetManage.getSingleton().reqTap(bytes, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 设置时间的Dialog
     */
    private void showSetTimeDialog() {
        // Builds a fresh dialog each time, and m_datePicker is replaced so the confirm handler
        // reads the newest picker.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_time_st, null);

        m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);

        // Reaches into the DatePicker's own views: its first child, and that child's first child,
        // must both be LinearLayouts holding the NumberPicker columns.
        LinearLayout mContainer = (LinearLayout) ((LinearLayout) m_datePicker.getChildAt(0)).getChildAt(0);

        for (int i = 0; i < mContainer.getChildCount(); i++) {
            if (mContainer.getChildAt(i) instanceof NumberPicker) {
                NumberPicker picker = (NumberPicker) mContainer.getChildAt(i);

                ViewGroup.LayoutParams params = picker.getLayoutParams();
                ViewGroup.MarginLayoutParams layoutParams;
                // Reuses existing margin params when possible; otherwise it wraps the plain params
                // so that margins can be set.
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    layoutParams = (ViewGroup.MarginLayoutParams) params;
                } else {
                    layoutParams = new ViewGroup.MarginLayoutParams(params);
                }
                // Gives each column a 5 px margin on the left and right.
                layoutParams.setMargins(5, 0, 5, 0);

                picker.setLayoutParams(layoutParams);
            }
        }
        // Confirm goes to m_onClickListener, which dismisses this dialog and applies the chosen
        // date.
        ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);

        m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(view);
        m_dialogSetTime.show();
    }
}
