/*
 * Shows the logged-in user's operation log for one date range, in pages of ten. updateData resets
 * the list and paging counters and calls regGetAlarmInfo, which builds a QueryOptLog request on a
 * worker thread and sends it through the NetManage singleton. m_handler receives the reply, parses
 * it on another worker, appends the rows and posts an outcome to m_handlerUi, which refreshes the
 * list and clears the loading flag. Scrolling to the end calls onLoad for the next page. Pulling
 * down, or picking a day in the date dialog, restarts from the first page. m_bIsLoading,
 * m_s32Total and m_s32Offset are shared by all these steps.
 */
package com.activity.defense;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaCtrlInfoActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

    private PullAbleLoadMoreListView m_lvList;
    /**
     * Rows of the current range in arrival order. The adapter reads this list directly, and it is
     * changed only on the main thread: cleared in updateData and appended in onPostExecute.
     */
    private List<HashMap<String, Object>> m_listAlarmInfo;
    private AdapterCtrlInfo m_ctrlInfoAdapter;
    private ProgressBar m_pbProgress;
    private SwipeRefreshLayout m_swipeRefreshLayout;
    private boolean m_bIsPullDownRefresh; // 是否是下拉刷新数据
    /**
     * Set by regGetAlarmInfo and cleared by every m_handlerUi outcome. While it is set, onLoad
     * ignores further load requests.
     */
    private boolean m_bIsLoading; // 是否正在加载数据

    /**
     * Outcome codes used only with m_handlerUi, which is a separate Handler from the one
     * registered with NetManage.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;

    /**
     * m_s32Total is overwritten from every page's Total value. m_s32Offset equals the list size
     * after each page and is sent as the next request's start index.
     */
    private int m_s32Total; // 信息总条数
    private int m_s32Offset; // 已加载条数
    private final int MAX_PER_PAGE_SIZE = 10; // 每页加载最大条数

    private Dialog m_dialogSetTime;
    private DatePicker m_datePicker;
    private TextView m_tvDate;
    private String m_strStartTime; // 日历选择-起始日期
    private String m_strEndTime; // 日历选择-结束日期

    /**
     * Runs on the main thread and ends every load. CMD_SUCCESS shows the new rows and leaves the
     * list ready for more. CMD_SUCCESS_ALL marks the end without touching rows. CMD_FAILURE hides
     * progress and shows the same end state. All three clear m_bIsLoading.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_SUCCESS:
                    m_ctrlInfoAdapter.notifyDataSetChanged();
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_bIsLoading = false;
                    break;
                case CMD_SUCCESS_ALL:
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_bIsLoading = false;
                    break;
                case CMD_FAILURE:
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_bIsLoading = false;
                    break;
            }
            // Checked after the switch, so a running pull-down spinner stops whatever the outcome.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });

    /**
     * Receives the XML replies routed to the registered handler but acts only on QueryOptLog. That
     * reply is parsed off the main thread and applied back on it in onPostExecute.
     */
    private  Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument) msg.obj;
                    String arrayLabels[] = structDoc.getArrayLabels();
                    String strApi = arrayLabels[arrayLabels.length - 1];
                    if ("QueryOptLog".equals(strApi)) {
                        //==================== 查询操作日志 ========================
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... structDocuments) {
                                StructDocument structDoc = structDocuments[0];
                                Document document = structDoc.getDocument();
                                String arrayLabels[] = structDoc.getArrayLabels();
                                // A failed request returns null, which onPostExecute turns into
                                // CMD_FAILURE.
                                if(XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                                    HashMap<String, Object> hmLn = XmlDevice.parseLnList(document, arrayLabels);
                                    return hmLn;
                                } else {
                                    return null;
                                }
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> hmLn) {
                                super.onPostExecute(hmLn);
                                if (hmLn != null) {
                                    // Total and Ln are re-read on every page. Rows are appended to
                                    // earlier pages, never replacing them, and the offset follows
                                    // the new list size. Example: with Total 25 and pages of ten,
                                    // the offset goes 10, 20, 25.
                                    m_s32Total = XmlDevice.getS32Value((String)hmLn.get("Total"));
                                    List<HashMap<String, Object>> listLn = (List<HashMap<String, Object>>) hmLn.get("Ln");
                                    m_listAlarmInfo.addAll(listLn);
                                    m_s32Offset = m_listAlarmInfo.size();
                                    m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                } else {
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDoc);
                    }
                    break;
                default:
                    return false;
            }
            return false;
        }
    });

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_date:
                    showSetTimeDialog();
                    break;
                case R.id.btn_confirm_time:
                    m_dialogSetTime.dismiss();
                    // The chosen day becomes a range from its midnight to the next day's midnight,
                    // with hours and minutes set to zero. DatePicker and Calendar both count
                    // months from zero, so the values pass straight through. The lenient Calendar
                    // rolls day plus one over month ends, so 31 January gives an end on 1
                    // February.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = sdf.format(calendar.getTime());
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = sdf.format(calendar.getTime());
                    // Shows only the date, the text before the space in the formatted time.
                    m_tvDate.setText(m_strStartTime.split(" ")[0]);
                    updateData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_ctrl_info);
        setBackButton();
        setTitle(R.string.setting_dev_log_ctrl);

        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_tvDate = (TextView) ViewUtil.setViewListener(this, R.id.tv_date, m_onClickListener);

        m_listAlarmInfo = new ArrayList<>();
        m_ctrlInfoAdapter = new AdapterCtrlInfo();
        m_lvList.setAdapter(m_ctrlInfoAdapter);
        m_lvList.setOnLoadListener(this);

        m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        m_swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // Until a day is picked, the range runs from DateUtil's yesterday time to its current
        // time, and the label shows the date of the end time.
        m_strStartTime = DateUtil.getYesterdayTime();
        m_strEndTime = DateUtil.getCurrentTime();

        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set first, so m_handlerUi knows to stop the spinner when this load finishes.
                m_bIsPullDownRefresh = true;
                updateData();
            }
        });

        m_tvDate.setText(m_strEndTime.split(" ")[0]);
        // Registered before the first updateData, so the first reply reaches m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        updateData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate registration each time the screen comes back to the front, since
        // other screens register their own handlers with the same singleton.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Starts the current range over from the first page. Counters go to zero, and the list is
     * cleared and redrawn before the request, so rows of the previous range do not stay on screen
     * while it loads.
     */
    private void updateData() {
        m_s32Total = 0;
        m_s32Offset = 0;
        m_pbProgress.setVisibility(View.VISIBLE);
        m_listAlarmInfo.clear();
        m_ctrlInfoAdapter.notifyDataSetChanged();
        m_lvList.changeState(PullAbleLoadMoreListView.INIT);
        regGetAlarmInfo();// 更新数据
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullableListView) {
        // Ignored while a page is in flight. With no total yet, a total of zero, or every row
        // already loaded, it only marks the list complete; otherwise it asks for the next page.
        // Example: total 25 at offset 20 requests rows from index 20; at offset 25 the list is
        // marked complete.
        if (!m_bIsLoading) {
            if (m_s32Total <= 0) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            } else if (m_s32Total > m_s32Offset) {
                regGetAlarmInfo();
            } else {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            }
        }
    }

    private void regGetAlarmInfo() {
        // Set before the request, so onLoad firing again before the reply sends no second request.
        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);

        // The request is built on a pool thread and sent from onPostExecute on the main thread.
        // m_s32Offset and the time range are read when the background step runs.
        new AsyncTask<Integer, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Integer... integers) {
                HashMap<String, String> hmPara = new HashMap<>();
                hmPara.put("Token", XmlDevice.setStrValue("APP"));
                hmPara.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
                hmPara.put("IsOnlyGetTotal", XmlDevice.setS32Value(0));
                // The range is kept in local time and converted to UTC only for the request.
                hmPara.put("StartTime", XmlDevice.setStrValue(DateUtil.local2UTC(m_strStartTime)));
                hmPara.put("EndTime", XmlDevice.setStrValue(DateUtil.local2UTC(m_strEndTime)));
                // Index0 carries the number of rows already loaded and Index1 carries
                // MAX_PER_PAGE_SIZE, so each request continues after the rows on screen.
                hmPara.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmPara.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                byte arrayResult[] = XmlDevice.setSimplePara("Pat", "QueryOptLog", hmPara);
                return arrayResult;
            }

            @Override
            protected void onPostExecute(byte[] arrayResult) {
                super.onPostExecute(arrayResult);
                NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_QUERY_CTRL_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a fresh dialog and date picker on every open. The confirm handler reads m_datePicker,
     * so it always uses the latest dialog's picker.
     */
    private void showSetTimeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_time_st, null);
        m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);

        // Walks two LinearLayout levels into the picker's own layout and gives each NumberPicker
        // column left and right margins of 5 pixels. Layout params that are not margin params are
        // wrapped in MarginLayoutParams so the margins can be set.
        LinearLayout rootLayout = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout pickerLayout = (LinearLayout) rootLayout.getChildAt(0);
        NumberPicker picker;
        ViewGroup.LayoutParams params;
        ViewGroup.MarginLayoutParams mParams;
        for (int i = 0; i < pickerLayout.getChildCount(); i++) {
            if (pickerLayout.getChildAt(i) instanceof NumberPicker) {
                picker = (NumberPicker) pickerLayout.getChildAt(i);
                params = picker.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    mParams = (ViewGroup.MarginLayoutParams)params;
                } else {
                    mParams = new ViewGroup.MarginLayoutParams(params);
                }
                mParams.setMargins(5, 0, 5, 0);
                picker.setLayoutParams(mParams);
            }
        }

        ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);
        m_dialogSetTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(view);
        m_dialogSetTime.show();
    }

    /**
     * Keeps a row's text views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView tvNum;
        TextView tvDevId;
        TextView tvDevName;
        TextView tvUserId;
        TextView tvUserName;
        TextView tvIp;
        TextView tvEvent;
        TextView tvStatus;
        TextView tvNote;
        TextView tvTime;
    }

    public class AdapterCtrlInfo extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listAlarmInfo.size();
        }

        @Override
        public HashMap<String, Object> getItem(int s32Position) {
            return m_listAlarmInfo.get(s32Position);
        }

        @Override
        public long getItemId(int s32Position) {
            return s32Position;
        }

        @Override
        public View getView(int s32Position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(MaCtrlInfoActivity.this, R.layout.item_ctrl_info, null);
                viewHolder = new ViewHolder();
                viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
                viewHolder.tvDevId = (TextView) convertView.findViewById(R.id.tv_dev_id);
                viewHolder.tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
                viewHolder.tvUserId = (TextView) convertView.findViewById(R.id.tv_user_id);
                viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
                viewHolder.tvIp = (TextView) convertView.findViewById(R.id.tv_ip);
                viewHolder.tvEvent = (TextView) convertView.findViewById(R.id.tv_event);
                viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                viewHolder.tvNote = (TextView) convertView.findViewById(R.id.tv_note);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            HashMap<String, Object> hmInfo = getItem(s32Position);
            // The row number counts from 1 by list position, not from any value in the reply.
            viewHolder.tvNum.setText("" + (s32Position + 1));
            viewHolder.tvDevId.setText(XmlDevice.getStrValue((String)hmInfo.get("DevId")));
            viewHolder.tvDevName.setText(XmlDevice.getStrValue((String)hmInfo.get("DevName")));
            viewHolder.tvUserId.setText(XmlDevice.getStrValue((String)hmInfo.get("UserId")));
            viewHolder.tvUserName.setText(XmlDevice.getStrValue((String)hmInfo.get("UserName")));
            viewHolder.tvIp.setText(XmlDevice.getStrValue((String)hmInfo.get("Ip")));
            viewHolder.tvEvent.setText(XmlDevice.getStrValue((String)hmInfo.get("EventDetail")));
            // A Result of 2 shows all_send_success; any other value shows all_ctrl_success.
            viewHolder.tvStatus.setText(getString(XmlDevice.getS32Value((String)hmInfo.get("Result")) == 2 ? R.string.all_send_success : R.string.all_ctrl_success));
            viewHolder.tvNote.setText(XmlDevice.getStrValue((String)hmInfo.get("Reserve")));
            // DateTime is read as UTC and shown in local time, the reverse of the conversion
            // applied to the request range.
            String strUTC = XmlDevice.getStrValue((String)hmInfo.get("DateTime"));
            String strLocal = DateUtil.utc2Local(strUTC);
            viewHolder.tvTime.setText(strLocal);// UTC转Local
            return convertView;
        }
    }
}
