/*
 * Shows a paged list of alarm records for one chosen day, loaded from the server through NetManage
 * in two steps: a count-only QueryAlarmInfo request, then page requests of ten rows each starting
 * at the current offset. Each request is built on a background AsyncTask and sent from
 * onPostExecute; replies reach m_handler, are parsed on another background task, and results go to
 * m_handlerUi, which updates the progress bar, list state and loading flag. Mode, offset, total
 * and loading flag are shared across these steps, and m_replyGuard tags each query with a serial
 * so work left over from a replaced query is dropped. updateData must start every new query, since
 * paging in onLoad only runs after a count reply has led to a page request.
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
 * The activity is the list's load listener, so the list calls onLoad to fetch the next page.
 */
public class MaDeviceDisarmActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

    /**
     * Rows appended page by page from each reply's "Ln" entry; the adapter, item clicks and the
     * paging offset all read this list, so its size is the next offset.
     */
    private List<HashMap<String, Object>> m_listAlarmInfo;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private TextView m_tvDate;

    private Dialog m_dialogSetTime;//日期选择窗口;
    private LayoutInflater m_inflater;
    private DatePicker m_datePicker;

    /**
     * Range of the query as local time strings; the date dialog writes them as "yyyy-MM-dd
     * HH:mm:ss". When m_bIsUtcDate is set they are converted to UTC only as they are sent.
     */
    private String m_strStartTime;
    private String m_strEndTime;

    private PullAbleLoadMoreListView m_lvList;
    private ProgressBar m_pbProgress;//进度条
    private ImageView m_ivRequestTimeout;//超时请求;
    private boolean m_bIsLoading;//判断是否在加载数据;
    /**
     * Mode of the last request built: ONLY_GET_TOTAL_TRUE for the count, ONLY_GET_TOTAL_FALSE for
     * a page. It starts at 0, so onLoad does nothing until a page request has been made.
     */
    private int m_s32IsOnlyGetTotal;
    private final int ONLY_GET_TOTAL_TRUE = 1;//只是请求到总数,不用返回详细内容;
    private final int ONLY_GET_TOTAL_FALSE = 2;//请求到详细内容;

    /**
     * Message codes for m_handlerUi, posted from the reply handler and from onLoad.
     */
    private final int CMD_SUCCESS = 100;//请求数据成功
    private final int CMD_SUCCESS_ALL = 101;//请求数据成功,并且已经是全部数据
    private final int CMD_FAILURE = 102;//请求超时

    /**
     * Row count from the count reply; it is 0 both before that reply and when the range holds no
     * rows.
     */
    private int m_s32Total;//数据总数;

    private final int MAX_PER_PAGE_SIZE = 10;//每页加载的数据;
    /**
     * Index of the first row for the next page request; after two full pages it is 20.
     */
    private int m_s32Offset;//请求数据起始位置;

    private SwipeRefreshLayout m_swipeRefreshLayout;//下拉刷新;
    private boolean m_bIsPullDownRefresh;//判断是否是下拉刷新;

    private Context m_context;

    /**
     * Sent unchanged as AlarmType in both requests.
     */
    private int m_s32AlarmType = 3;

    /**
     * Chosen once in onCreate: above server version 1002, range times are sent as UTC and each
     * row's time is converted back to local for display.
     */
    private boolean m_bIsUtcDate;

    /**
     * Shared by both requests and the reply handler: newQuery starts a query, serial reads the
     * current one, and the checks before sending, on reply and after parsing compare against it.
     */
    private final ReplyGuard m_replyGuard = new ReplyGuard();

    public MaDeviceDisarmActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_device_disarm);

        setBackButton();
        setTitle(R.string.device_disarm_title);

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
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // The position indexes m_listAlarmInfo directly; the row's map is passed whole as a
        // Serializable extra, so its values must be serializable too.
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long s64Id) {

                Intent intent = new Intent(m_context, MaSingleAlarmInfoActivity.class);
                intent.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfo.get(s32Position));
                startActivity(intent);
            }
        });

        // The default range is today; onResume then makes the first load.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();

        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Marked so that m_handlerUi stops the swipe spinner once the next result message
                // arrives.
                m_bIsPullDownRefresh = true;
                updateData();
            }
        });

        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The date text opens the dialog, and the dialog's confirm button is wired to this
            // same listener in showSetTimeDialog.
            int s32ViewId = view.getId();

            switch (s32ViewId) {
                case R.id.tv_date:
                    showSetTimeDialog();
                    break;

                case R.id.btn_confirm_time:

                    m_dialogSetTime.dismiss();

                    Calendar calendar = Calendar.getInstance();

                    // The range starts at midnight of the chosen day.
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    m_strStartTime = format.format(calendar.getTime());

                    // Calendar is lenient by default, so day plus one rolls over month and year
                    // ends, making the range end at midnight of the next day.
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);

                    m_strEndTime = format.format(calendar.getTime());

                    // Restarts from scratch with the new range: offset and rows are reset and the
                    // count is asked first.
                    updateData();

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // The reply handler is registered on every resume, and the data is reloaded from offset 0
        // each time the screen returns. A reply sent while the screen was away never comes.
        m_replyGuard.reset();
        NetManage.getSingleton().registerHandler(m_handler);

        updateData();
    }

    @Override
    protected void onPause() {
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onPause();
    }

    /**
     * Zeroes total and offset, clears the rows and hides the list behind the progress bar before
     * asking for the count; the first page request is sent only from the count reply.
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

    //重置为今天的时间范围并刷新;
    public void updateAlarmData() {

        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();

        updateData();
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullAbleListView) {

        // Skips while a request is in flight, and before any page request has been made, so the
        // same offset is never asked twice at once.
        if (m_bIsLoading || m_s32IsOnlyGetTotal != ONLY_GET_TOTAL_FALSE) {
            return;
        }

        // With a total of 25, three pages bring the offset to 25, so no request is sent and the
        // list is shown as complete. With a total of 0 the count reply already marks it complete.
        if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
        } else {
            regGetAlarmInfo();
        }
    }

    /**
     * Page request: the same fields as the count request plus Index0, the offset, and Index1, the
     * page size of 10. It reads the serial rather than starting a new one, so each page belongs to
     * the query begun by the latest count request.
     */
    private void regGetAlarmInfo() {

        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        final int s32Serial = m_replyGuard.serial();

        new AsyncTask<Integer, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Integer... params) {

                // The background thread reads offset, mode and range from the fields when it runs,
                // so they must not change between scheduling and building.
                HashMap<String, String> hmData = new HashMap<String, String>();

                hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmData.put("AlarmState", XmlDevice.setS32Value(-1));
                hmData.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
                hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) :
                        m_strStartTime));
                hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) :
                        m_strEndTime));
                hmData.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmData.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));

                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
            }

            protected void onPostExecute(byte[] arrayResult) {
                super.onPostExecute(arrayResult);

                // A page built for a query that a newer one replaced is not sent.
                if (!m_replyGuard.beforeSend(s32Serial)) {
                    return;
                }
                // The reply comes back to m_handler, which knows it by its last label
                // QueryAlarmInfo.
                NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Count request: shows the chosen day, sets the mode to count-only and starts a new serial, so
     * any page still pending for the old range is dropped. No Index0 or Index1 is sent.
     */
    private void regGetTotalAlarmInfo() {

        // Takes the text before the first space, so "yyyy-MM-dd HH:mm:ss" shows only "yyyy-MM-dd".
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        // The reply still awaited for the query this one replaces is dropped when it comes.
        final int s32Serial = m_replyGuard.newQuery();

        new AsyncTask<Integer, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Integer... params) {

                HashMap<String, String> hmData = new HashMap<String, String>();

                hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
                hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmData.put("AlarmState", XmlDevice.setS32Value(-1));
                hmData.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
                hmData.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) :
                        m_strStartTime));
                hmData.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) :
                        m_strEndTime));

                return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
            }

            protected void onPostExecute(byte[] arrayResult) {
                super.onPostExecute(arrayResult);

                if (!m_replyGuard.beforeSend(s32Serial)) {
                    return;
                }
                NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Created as the activity is constructed on the main thread, so its callbacks run there and
     * can touch views. Each result case clears m_bIsLoading so that onLoad can page again.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case CMD_SUCCESS:
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_lvList.setVisibility(View.VISIBLE);
                    // FINISH lets the list ask for more rows; CMD_SUCCESS_ALL sets FINISH_ALL when
                    // every row is loaded or there are none.
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_bIsLoading = false;
                    break;

                case CMD_SUCCESS_ALL:

                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_bIsLoading = false;
                    break;

                case CMD_FAILURE:
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    // On failure the timeout image is shown and the list goes back to INIT.
                    m_ivRequestTimeout.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_bIsLoading = false;
                    break;

                default:
                    break;
            }

            // Whichever result arrives also ends a pull-down refresh spinner.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }

            return false;
        }

    });

    /**
     * Registered with NetManage only between onResume and onPause. Count and page replies share
     * the QueryAlarmInfo label and both come through here; other messages are ignored.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MsgDefined.CMD_XML:

                    StructDocument structDocument = (StructDocument) msg.obj;
                    String[] arrayLabels = structDocument.getArrayLabels();

                    if ("QueryAlarmInfo".equals(arrayLabels[arrayLabels.length - 1])) {
                        // A reply to a query that a newer one replaced is dropped.
                        if (!m_replyGuard.onReply()) {
                            break;
                        }
                        // The serial is taken after the reply passes, so the check after parsing
                        // can tell whether a newer query began while this one was parsed.
                        final int s32Serial = m_replyGuard.serial();

                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {

                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... params) {
                                HashMap<String, Object> hmData = null;
                                StructDocument structDocument = params[0];
                                Document xmlDocument = structDocument.getDocument();
                                String[] arrayLabels = structDocument.getArrayLabels();
                                // The row list is parsed only when the reply reports success;
                                // otherwise null is passed on and reported as failure.
                                boolean bIsSuccess = XmlDevice.parseReqIsSuccess(xmlDocument, arrayLabels);

                                if (bIsSuccess) {
                                    hmData = XmlDevice.parseLnList(xmlDocument, arrayLabels);
                                }

                                return hmData;
                            }

                            @SuppressWarnings("unchecked")
                            protected void onPostExecute(HashMap<String, Object> hmData) {
                                super.onPostExecute(hmData);
                                // A reply parsed while a newer query started belongs to the old one.
                                if (!m_replyGuard.isCurrent(s32Serial)) {
                                    return;
                                }

                                // A failed or unparsed reply is reported as a failure, so the
                                // progress and loading state are cleared.
                                if (hmData == null) {
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                    return;
                                }

                                // Both requests use the same QueryAlarmInfo label, so the mode
                                // flag is what decides whether this reply holds the total or a
                                // page of rows. Replies to a replaced query were dropped above, so
                                // the flag names the request this reply answers.
                                if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                    // The new page is appended after the rows already shown.
                                    m_listAlarmInfo.addAll((List<HashMap<String, Object>>) hmData.get("Ln"));
                                    // The offset follows the list size, e.g. 10 rows after the
                                    // first page, 20 after the second.
                                    m_s32Offset = m_listAlarmInfo.size();
                                    m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                    // A nonzero total leads straight to the first page request,
                                    // with offset 0 as set by updateData.
                                    m_s32Total = XmlDevice.getS32Value((String) hmData.get("Total"));
                                    //没有数据时直接显示[全部数据];
                                    if (m_s32Total == 0) {
                                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                    } else {
                                        regGetAlarmInfo();
                                    }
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
     * Caches a row's views in the tag of its recycled view, so findViewById runs only once per
     * inflated row.
     */
    static class ViewHolder {

        TextView tvDevName;//设备名称或者ID;
        TextView tvAlarmTime;
        ImageView ivVideo;
    }

    /**
     * [功能说明]　　报警适配器
     */
    class AlarmInfoAdapter extends BaseAdapter {

        /**
         * Built with a default loading image for rows that show pictures.
         */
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
            // Row positions double as ids, matching the indexes used for item clicks.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // Only fresh rows are inflated; recycled ones reuse the holder from their tag.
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

            HashMap<String, Object> hmMap = m_listAlarmInfo.get(position);

            //是否有视频录像;
            String strAlarmCodeId = XmlDevice.getStrValue((String) hmMap.get("AlarmCodeId"));
            // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
            boolean bIsAlarmType = XmlDevice.getBolValue((String) hmMap.get("IsAlarmVideo"));
            viewHolder.ivVideo.setVisibility(bIsAlarmType ? View.VISIBLE : View.INVISIBLE);

            //设置设备名称,没有设置别名就显示设备ID;
            String strAccount = XmlDevice.getStrValue((String) hmMap.get("DevId"));
            String strDeviceAlias = XmlDevice.getStrValue((String) hmMap.get("DevAlias"));

            // The label reads "name:  alarm text", using the alias when one is set and the DevId
            // when it is empty.
            if (TextUtils.isEmpty(strDeviceAlias)) {
                viewHolder.tvDevName.setText(strAccount + ":  " + AlarmUtil.getAlarmString(strAlarmCodeId));
            } else {
                viewHolder.tvDevName.setText(strDeviceAlias + ":  " + AlarmUtil.getAlarmString(strAlarmCodeId));
            }

            String strAlarmTime = XmlDevice.getStrValue((String) hmMap.get("AlarmTime"));

            // The server sends UTC on newer versions, so the time is shown in local time.
            if (m_bIsUtcDate) {
                strAlarmTime = DateUtil.utc2Local(strAlarmTime);
            }

            // Skips the eleven-character "yyyy-MM-dd " prefix, so only "HH:mm:ss" is shown.
            if (strAlarmTime.length() >= 11) {
                viewHolder.tvAlarmTime.setText(strAlarmTime.substring(11));
            }

            // Every branch sets a color, including the last, so a recycled row never keeps the
            // color of the row it showed before.
            if ("1401".equals(strAlarmCodeId)) {
                //撤防;
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_disarm));
            } else if ("3401".equals(strAlarmCodeId)) {
                //布防;
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_arm));
            } else if ("3441".equals(strAlarmCodeId)) {
                //留守;
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_stay));
            } else {
                viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.dev_alarm));
            }

            return convertView;
        }

    }

    /**
     * [功能说明]　　显示日期选择窗口
     */
    private void showSetTimeDialog() {

        // A fresh view and dialog are built each time, and m_datePicker is replaced, so the
        // confirm button reads the picker now shown.
        View view = m_inflater.inflate(R.layout.dialog_set_time_st, null);

        //代码中更改DatePicker显示样式
        m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);

        // Expects the picker's spinner layout, whose first child's first child holds the
        // NumberPickers.
        LinearLayout mSpinners = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout mSpinners1 = (LinearLayout) mSpinners.getChildAt(0);

        for (int i = 0; i < mSpinners1.getChildCount(); i++) {

            if (mSpinners1.getChildAt(i) instanceof NumberPicker) {

                NumberPicker mSpinner = (NumberPicker) mSpinners1.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = mSpinner.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;

                // Keeps existing margin params or wraps the plain ones, so setMargins can apply 5
                // pixels on the left and right of each spinner.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(layoutParams);
                }

                mlp.setMargins(5, 0, 5, 0);
                mSpinner.setLayoutParams(mlp);
            }
        }

        //设置监听;
        ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);

        m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(view);
        m_dialogSetTime.show();
    }

}
