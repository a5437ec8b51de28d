/*
 * Lists alarm records that the server returns for one day, filtered by handling state, alarm type
 * and device id, ten records per page. Each new query goes through updateData or searchAlarmType
 * to regGetTotalAlarmInfo, which sends a total-only request. When a reply reaches m_handler, an
 * AsyncTask parses it; a nonzero total starts regGetAlarmInfo, and each page reply is appended to
 * m_listAlarmInfo before m_handlerUi updates the list state. The mode field m_s32IsOnlyGetTotal,
 * the offset and m_replyGuard tie each reply to the request that caused it. registerHandler must
 * run before any reply can arrive.
 */
package com.activity.newapp;

import android.annotation.SuppressLint;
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
 * Registers itself in onCreateView as the list's load listener; onLoad requests the next page only
 * when a paged query is under way and nothing is loading.
 */
public class StNewAlarmInfoFragment extends MaBaseFragment implements PullAbleLoadMoreListView.OnLoadListener {

    /**
     * 单例实例
     */
    private static volatile StNewAlarmInfoFragment m_fragment;

    /**
     * 构造函数
     */
    public StNewAlarmInfoFragment() {
    }

    /**
     * 获取实例
     */
    public static StNewAlarmInfoFragment newInstance() {
        // Double-checked locking on the volatile field, so every caller gets the same fragment and
        // its list, filters and paging state until it is destroyed.
        if (m_fragment == null) {
            synchronized (StNewAlarmInfoFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StNewAlarmInfoFragment();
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
    
    /**
     * 界面View
     */
    private PullAbleLoadMoreListView m_lvList;
    /**
     * Set by the cast in onAttach, so the fragment works only when attached to StNewMainActivity;
     * its getAccount value goes into every request as ReqAccount.
     */
    private StNewMainActivity m_context;
    private LayoutInflater m_inflater;
    private DatePicker m_datePicker;
    private TextView m_tvDate;
    private ProgressBar m_pbProgress;
    private ImageView m_ivRequestTimeout;
    private SwipeRefreshLayout m_swipeRefreshLayout;
    private AlarmInfoAdapter m_alarmInfoAdapter;
	/**
	 * A new dialog is built each time the date label is tapped; the confirm button dismisses it
	 * and reads m_datePicker.
	 */
	private Dialog m_dialogSetTime;
    //位置标识
    private View m_vAll;
    /**
     * Each of the four indicator views gets the highlight colour while its radio button is
     * checked, and white otherwise.
     */
    private View m_vNoDeal;
    private View m_vDealing;
    private View m_vIsDeal;
    private TextView m_tvLogType;
    //按钮
    private RadioButton m_rbAll;
    private RadioButton m_rbNoDeal;
    private RadioButton m_rbDealing;
    private RadioButton m_rbIsDeal;
    /**
     * Read only by searchAlarmType, which copies its text into m_strDevId.
     */
    private EditText m_edtDevId;
    private EditText m_edtDevName;
    private Dialog m_AlarmTypeDialog;
    /**
     * Picker labels in the order of the m_AlarmLogType values (0 to 4), so a type value can index
     * this array directly.
     */
    private String[] m_AlarmType;
    private View m_alarmType;
    /**
     * Sent as AlarmType. The picker maps tv_all to 0, tv_report to 1, tv_arm to 2, tv_disarm to 3
     * and tv_fault to 4.
     */
    private int m_AlarmLogType;//报警类型
    private Dialog m_AlarSelectDialog;
    private View m_lyAlarmSelect;

    /**
     * 数据类型
     */
    private boolean m_bIsLoading;            // 标记是否正在加载
    /**
     * Serial numbers from this guard link each request to its reply. newQuery starts a new query,
     * while page requests reuse the current serial.
     */
    private final ReplyGuard m_replyGuard = new ReplyGuard();
    /**
     * Set by the swipe gesture. m_handlerUi clears it and stops the spinner after the next result,
     * whatever that result is.
     */
    private boolean m_bIsPullDownRefresh;
    private boolean m_bIsUtcDate;
    /**
     * Index of the checked radio button, 0 to 3. It is sent as AlarmState minus one (0 becomes
     * -1), and it picks which button to check again when the view is rebuilt.
     */
    private int m_selectLogType;                //界面选择的类型
    /**
     * Total from the last total-only reply. It stays 0 until that reply arrives, and onLoad treats
     * 0 as unknown.
     */
    private int m_s32Total;                    // 查询总数
    /**
     * Index0 of the next page request. After each page it equals the number of rows held, e.g. 10
     * after the first full page.
     */
    private int m_s32Offset;
    /**
     * Starts at 0, so onLoad does nothing before the first query. It is 1 while a total is awaited
     * and 2 once pages are being fetched, and the reply task reads it to decide how a reply is
     * parsed.
     */
    private int m_s32IsOnlyGetTotal;
    /**
     * Local time strings in the form yyyy-MM-dd HH:mm:ss, matching the format written by the date
     * confirm button; the end is midnight of the following day.
     */
    private String m_strStartTime;
    private String m_strEndTime;
    /**
     * Empty or null leaves DevId out of both requests. It changes only when a search runs.
     */
    private String m_strDevId;
    /**
     * The same list instance backs the adapter. It is only cleared and filled, never replaced,
     * while a view exists, so notifyDataSetChanged is enough to show changes.
     */
    private List<HashMap<String, Object>> m_listAlarmInfo;
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;
    /**
     * What m_handlerUi is told: more pages may follow, everything is loaded, or the request
     * failed.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    /**
     * Sent as Index1 with each page request.
     */
    private final int MAX_PER_PAGE_SIZE = 10;

    /**
     * Shared by the five type-picker entries and by the filter dialog's type label, search and
     * clear buttons. After every click the type label is refreshed from m_AlarmType.
     */
    private View.OnClickListener m_onSearchonclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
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
                case R.id.tv_all:
                    m_AlarmTypeDialog.dismiss();
                    m_AlarmLogType = 0;
                    break;
                case R.id.tv_report:
                    m_AlarmTypeDialog.dismiss();
                    m_AlarmLogType = 1;
                    break;
                // Opens the type picker; choosing an entry comes back to this same listener.
                case R.id.tv_alarm_type:
                    showDailogType();
                    break;
                // Closes the filter dialog, then starts a filtered query with the current type and
                // the device id field.
                case R.id.tv_search:
                    m_AlarSelectDialog.dismiss();
                    searchAlarmType();
                    break;
                // Resets the type to 0 and empties both text fields. m_strDevId keeps its value
                // until the next search reads the field again.
                case R.id.tv_clean_select:
                    m_AlarmLogType = 0;
                    m_edtDevId.setText("");
                    m_edtDevName.setText("");
                    m_lvList.setAdapter(m_alarmInfoAdapter);
                    break;
            }
            // Runs for every case. m_AlarmLogType only ever holds 0 to 4 here, so the index stays
            // inside the array.
            m_tvLogType.setText(m_AlarmType[m_AlarmLogType]);
        }
    };

    /**
     * 界面更新
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @SuppressLint("SetTextI18n")
        @Override
        public boolean handleMessage(Message msg) {
            // Receives the outcome from onLoad and from the reply task. Each case hides the
            // progress bar where needed and clears m_bIsLoading so onLoad can start another page.
            switch (msg.what) {
                case CMD_SUCCESS:
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_lvList.setVisibility(View.VISIBLE);
                    // FINISH lets the list ask for more, while FINISH_ALL below marks the end of
                    // the data.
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
                    m_ivRequestTimeout.setVisibility(View.VISIBLE);
                    // After a failure the list goes back to INIT and the timeout image is shown.
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_bIsLoading = false;
                    break;
                default:
                    break;
            }
            // Rows were already added to the shared list on the main thread; this call makes the
            // adapter draw them for every message type.
            m_alarmInfoAdapter.notifyDataSetChanged();
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });

    /**
     * 命令处理结果回调
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Gets every message NetManage delivers once registerHandler has run; only XML replies
            // are looked at.
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument doc = (StructDocument) msg.obj;
                    // The last label names the command the reply answers, so replies to other
                    // commands pass through untouched.
                    String[]lastLabels = doc.getArrayLabels();
                    String strLast = lastLabels[lastLabels.length - 1];
                    if ("QueryAlarmInfo".equals(strLast)) {
                        // A reply to a query that a newer one replaced is dropped.
                        if (!m_replyGuard.onReply()) {
                            break;
                        }
                        final int s32Serial = m_replyGuard.serial();
                        // Parsing runs on the thread pool. onPostExecute runs on the main thread,
                        // so the list and paging fields are changed only there.
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... params) {
                                Document document = params[0].getDocument();
                                String[]arrayLable = params[0].getArrayLabels();
                                // A reply that parseReqIsSuccess rejects yields null, and null
                                // becomes CMD_FAILURE below.
                                if (XmlDevice.parseReqIsSuccess(document, arrayLable)) {
                                    HashMap<String, Object> alarmInfoObj = XmlDevice.parseLnList(document, arrayLable);
                                    return alarmInfoObj;
                                } else {
                                    return null;
                                }
                            }

                            @SuppressWarnings("unchecked")
                            @Override
                            protected void onPostExecute(HashMap<String, Object> result) {
                                super.onPostExecute(result);
                                // A reply parsed while a newer query started belongs to the old one.
                                if (!m_replyGuard.isCurrent(s32Serial)) {
                                    return;
                                }
                                // A failed request or parse gives null here. That case is sent to
                                // m_handlerUi as CMD_FAILURE, which ends the loading state.
                                if (result != null) {
                                    // The mode is read when the reply arrives. Replies to a
                                    // replaced query were dropped above, so the mode names the
                                    // request this reply answers.
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                        // Page rows are appended after the rows already held.
                                        m_listAlarmInfo.addAll((List<HashMap<String, Object>>) result.get("Ln"));
                                        // Only an empty page leaves the size equal to the old
                                        // offset. With offset 10 and 10 rows, a page of 0 rows
                                        // gives 10 == 10 and FINISH_ALL, while a page of 7 rows
                                        // gives 17, so the offset becomes 17 and more may be
                                        // loaded.
                                        if (m_s32Offset == m_listAlarmInfo.size()) {
                                            m_s32Offset = m_listAlarmInfo.size();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        } else {
                                            m_s32Offset = m_listAlarmInfo.size();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                        }
                                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                        // Total comes back as a string and is read with
                                        // getS32Value.
                                        String strTotal = (String) result.get("Total");
                                        m_s32Total = XmlDevice.getS32Value(strTotal);
                                        // A total of 0 ends the query with an empty list and sends
                                        // no page request.
                                        if (m_s32Total == 0) {
                                            m_listAlarmInfo.clear();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        } else {
                                            // Asks for the first page under the same serial, so
                                            // its reply passes the guard. regGetAlarmInfo switches
                                            // the mode to pages.
                                            regGetAlarmInfo();
                                        }
                                    }
                                } else {
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, doc);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is of another type.
        m_context = (StNewMainActivity) activity;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_inflater = inflater;
        // Everything below is rebuilt each time the view is created, while the singleton keeps
        // fields such as m_selectLogType and the filters.
        View view = inflater.inflate(R.layout.fragment_st_alarm_info_new, container, false);
        m_lvList = (PullAbleLoadMoreListView) view.findViewById(R.id.lv_list);

        m_tvDate = (TextView) ViewUtil.setViewListener(view, R.id.tv_date, m_onClickListener);
        // A new list and adapter for each view, so rows from an earlier view are dropped.
        m_listAlarmInfo = new ArrayList<>();
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_listAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);

        m_ivRequestTimeout = (ImageView) view.findViewById(R.id.iv_request_timeout);
        m_pbProgress = (ProgressBar) view.findViewById(R.id.pb_progress);

        m_swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // Opens the detail screen with the tapped row's map as a Serializable extra under
        // IT_HMDATA; HashMap is Serializable.
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = new Intent(m_context, MaSingleAlarmInfoActivity.class);
                intent.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfo.get(position));
                startActivity(intent);
            }
        });
        // Every new view starts on the current day, whatever date was picked before.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();

        // A swipe reloads from the first row with the current day and filters; m_handlerUi stops
        // the spinner when a result arrives.
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                m_bIsPullDownRefresh = true;
                updateData();
                m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                m_alarmInfoAdapter.notifyDataSetChanged();
            }
        });
        m_lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Saves the first visible row in MaApplication each time the scroll state changes.
                MaApplication.setMainListViewPosition(absListView.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 仅当列表滚动到顶部时允许下拉刷新
                boolean enabled = (firstVisibleItem == 0)
                        && absListView.getChildAt(0) != null && absListView.getChildAt(0).getTop() == 0;
                m_swipeRefreshLayout.setEnabled(enabled);
            }
        });
        m_vAll = view.findViewById(R.id.iv_all);
        m_vNoDeal = view.findViewById(R.id.iv_no_deal);
        m_vDealing = view.findViewById(R.id.iv_dealing);
        m_vIsDeal = view.findViewById(R.id.iv_is_deal);
        m_rbAll = (RadioButton) view.findViewById(R.id.rb_log_all);
        m_rbNoDeal = (RadioButton) view.findViewById(R.id.rb_log_no_deal);
        m_rbDealing = (RadioButton) view.findViewById(R.id.rb_log_dealing);
        m_rbIsDeal = (RadioButton) view.findViewById(R.id.rb_log_is_deal);
        // Servers with a version above 1002 take and return times in UTC. Times are converted at
        // the request and at display, and are kept local inside this fragment. The flag is set
        // before the check below, which may start the first load.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        RadioGroup mRg = (RadioGroup) view.findViewById(R.id.rg);
        mRg.setOnCheckedChangeListener(m_onCheckedChangeListener);
        RadioButton radioButton = (RadioButton)mRg.getChildAt(m_selectLogType);
        // RadioGroup reports only changes, so checking a button that is already checked does not
        // call the listener. The old state is saved here so updateData can be called directly
        // below in that case.
        boolean bWasChecked = radioButton.isChecked();
        radioButton.setChecked(true);

        // The filter dialog's layout is inflated once, and showDailog reuses it along with the
        // values typed into it.
        m_lyAlarmSelect = LayoutInflater.from(m_context).inflate(R.layout.dialog_alarm_select,null);
        TextView mTvCleanSelect = (TextView)m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
        mTvCleanSelect.setOnClickListener(m_onSearchonclicklistener);
        TextView mTvSearch = (TextView)m_lyAlarmSelect.findViewById(R.id.tv_search);
        mTvSearch.setOnClickListener(m_onSearchonclicklistener);
        m_tvLogType = (TextView)m_lyAlarmSelect.findViewById(R.id.tv_alarm_type);
        m_tvLogType.setOnClickListener(m_onSearchonclicklistener);
        m_edtDevId = (EditText) m_lyAlarmSelect.findViewById(R.id.edt_dev_id);
        m_edtDevName = (EditText) m_lyAlarmSelect.findViewById(R.id.edt_dev_name);

        // Order must match the m_AlarmLogType values set by the type picker.
        m_AlarmType = new String[]{getString(R.string.device_type_all), getString(R.string.alarm_type_report)
                , getString(R.string.all_arm), getString(R.string.all_disarm), getString(R.string.setting_zone_fault)
                , ""};
        // Both dialogs are created once per view; their content is set when they are shown.
        m_AlarmTypeDialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        m_AlarSelectDialog = new Dialog(m_context, R.style.myAlarmDialog);
        // The first load runs while the view is being created, here or through the check listener
        // above, so every view used by updateData must already be found above.
        if (bWasChecked) {
            updateData();
        }
        return view;
    }

    /**
     * 更新数据
     */
    private void updateData() {
        // Starts a fresh query from offset 0 with the current dates and filters, and hides the
        // list behind the progress bar until a result arrives.
        m_s32Total = 0;
        m_s32Offset = 0;
        m_pbProgress.setVisibility(View.VISIBLE);
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        regGetTotalAlarmInfo();
    }


    /**
     * 更新数据
     */
    public void updateAlarmData() {
        // Moves the range back to the current day and reloads, keeping the state, type and device
        // filters.
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        updateData();
    }

    /**
     * @function 显示报警类型Dialog
     */
    private void showDailogType() {
        // Inflates a new picker layout on each call, so its listeners are attached again below.
        m_alarmType = LayoutInflater.from(m_context).inflate(R.layout.dialog_alarm_type, null);
        m_AlarmTypeDialog.setContentView(m_alarmType);
        m_AlarmTypeDialog.show();
        // Window attributes are changed after show, on the dialog's existing window.
        m_AlarmTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = m_AlarmTypeDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;//居中显示
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;//设置dialog的宽度为自适应
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;//设置dialog的高度为默认
        // 30 px of padding on the left and right of the centred picker.
        m_AlarmTypeDialog.getWindow().getDecorView().setPadding(30, 0, 30, 0);
        m_AlarmTypeDialog.getWindow().setAttributes(params);//将属性设置给窗体

        TextView tv_all = (TextView) m_alarmType.findViewById(R.id.tv_all);
        TextView tv_report = (TextView) m_alarmType.findViewById(R.id.tv_report);
        TextView tv_arm = (TextView) m_alarmType.findViewById(R.id.tv_arm);
        TextView tv_disarm = (TextView) m_alarmType.findViewById(R.id.tv_disarm);
        TextView tv_fault = (TextView) m_alarmType.findViewById(R.id.tv_fault);
        tv_all.setOnClickListener(m_onSearchonclicklistener);
        tv_arm.setOnClickListener(m_onSearchonclicklistener);
        tv_report.setOnClickListener(m_onSearchonclicklistener);
        tv_disarm.setOnClickListener(m_onSearchonclicklistener);
        tv_fault.setOnClickListener(m_onSearchonclicklistener);
    }

    /**
     * @function 显示报警过滤条件的Dialog
     */
    public void showDailog() {
        // Shows the same filter layout each time, so earlier input stays in the fields.
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = m_AlarSelectDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;//显示在底部
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置dialog的宽度为当前手机屏幕的宽度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;//设置dialog的高度为默认
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(params);//将属性设置给窗体

        // The close listener is replaced on every show and only dismisses the dialog.
        ImageView iv = (ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_AlarSelectDialog.dismiss();
            }
        });
    }

    /**
     * @function 按过滤条件查找报警信息
     */
    private void searchAlarmType() {
        // Unlike updateData, it leaves m_s32Total and the progress bar alone; the total reply
        // replaces m_s32Total.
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
     * 加载数据回调
     *
     * @param pullableListView 刷新的ListView
     */
    @Override
    public void onLoad(PullAbleLoadMoreListView pullableListView) {
        // Ignored while a request is in flight or a total is still awaited. With a total of 25 and
        // offset 20 it requests rows from 20; after that page the offset is 25, and the next call
        // sends FINISH_ALL without a request.
        if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            } else {
                regGetAlarmInfo();
            }
        }
    }

    /**
     * 获取报警信息
     */
    private void regGetAlarmInfo() {
        // Uses the current serial rather than newQuery, so pages stay part of the query whose
        // total started them.
        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        final int s32Serial = m_replyGuard.serial();
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> mapParam = new HashMap<>();
                mapParam.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
                // Always 2 here, because the mode was set just above.
                mapParam.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                // Radio index minus one: 0 gives -1, 1 gives 0, 2 gives 1 and 3 gives 2.
                mapParam.put("AlarmState", XmlDevice.setS32Value(m_selectLogType - 1));
                mapParam.put("AlarmType", XmlDevice.setS32Value(m_AlarmLogType));
                // Local times are converted to UTC only when the server version check in
                // onCreateView was true.
                mapParam.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                mapParam.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                // Index0 is the number of rows already held, and Index1 is the page size of 10.
                mapParam.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                mapParam.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                if (!TextUtils.isEmpty(m_strDevId)) {
                    mapParam.put("DevId", XmlDevice.setStrValue(m_strDevId));
                }
                // Built on the pool thread from the fields as they are at that moment.
                byte[]bySendData = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", mapParam);
                return bySendData;
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                // A request built for a query that a newer one replaced is not sent.
                if (!m_replyGuard.beforeSend(s32Serial)) {
                    return;
                }
                // Sent from the main thread; the reply comes back through m_handler.
                NetManage.getSingleton().reqTap(result, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取报警信息总数
     */
    private void regGetTotalAlarmInfo() {
        // The date label shows the part of the start time before the first space.
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_bIsLoading = true;
        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
        // Tells the reply task to read the coming reply as a total.
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        // The reply still awaited for the query this one replaces is dropped when it comes.
        final int s32Serial = m_replyGuard.newQuery();
        // Same parameters as the page request except that Index0 and Index1 are left out.
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> mapParam = new HashMap<>();
                mapParam.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
                mapParam.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                mapParam.put("AlarmState", XmlDevice.setS32Value(m_selectLogType - 1));
                mapParam.put("AlarmType", XmlDevice.setS32Value(m_AlarmLogType));
                mapParam.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
                mapParam.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
                if (!TextUtils.isEmpty(m_strDevId)) {
                    mapParam.put("DevId", XmlDevice.setStrValue(m_strDevId));
                }
                byte[]bySendData = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", mapParam);
                return bySendData;
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                // A request built for a query that a newer one replaced is not sent.
                if (!m_replyGuard.beforeSend(s32Serial)) {
                    return;
                }
                NetManage.getSingleton().reqTap(result, TapDefined.CMD_QUERY_ALARM_INFO);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 时间选取弹窗
     */
    @SuppressLint("InflateParams")
    private void showSetTimeDialog() {
        // Builds the dialog afresh on every tap.
        @SuppressLint("InflateParams")
        View view = m_inflater.inflate(R.layout.dialog_set_time_st, null);

        m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        // Depends on the DatePicker's first two child levels being LinearLayouts; the casts throw
        // otherwise.
        LinearLayout parentPanel = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout parentPanel2 = (LinearLayout) parentPanel.getChildAt(0);
        for (int i = 0; i < parentPanel2.getChildCount(); i++) {
            if (parentPanel2.getChildAt(i) instanceof NumberPicker) {
                NumberPicker Npicker = (NumberPicker) parentPanel2.getChildAt(i);
                ViewGroup.LayoutParams lp = Npicker.getLayoutParams();
                // Params without margins are wrapped so that 5 px side margins can be set on each
                // NumberPicker.
                ViewGroup.MarginLayoutParams mlp = (lp instanceof ViewGroup.MarginLayoutParams) ? (ViewGroup.MarginLayoutParams) lp
                        : new ViewGroup.MarginLayoutParams(lp);
                mlp.setMargins(5, 0, 5, 0);
                Npicker.setLayoutParams(mlp);
            }
        }
        // The confirm button uses the same listener as the date label.
        ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);
        m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(view);
        m_dialogSetTime.show();
    }

    /**
     * 按键响应事件
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The start is the picked day at 00:00 and the end is the next day at 00:00.
                // DatePicker and Calendar both count months from 0, and the default lenient
                // Calendar rolls day 32 of a month over to the first day of the next month.
                case R.id.btn_confirm_time:
                    m_dialogSetTime.dismiss();
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    m_strStartTime = simpleDateFormat.format(calendar.getTime());
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = simpleDateFormat.format(calendar.getTime());
                    // Reloads the picked day with the current state, type and device filters.
                    updateData();
                    break;
                case R.id.tv_date:
                    showSetTimeDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 报警处理状态选择
     */
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Each case highlights one indicator, stores its index, puts the list back in INIT and
            // starts a new query.
            switch (checkedId) {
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
                default:
                    break;
            }
        }
    };

    /**
     * Replies to queries are delivered only after this registers m_handler.
     */
    @Override
    public void registerHandler() {
        // Replies that came while another handler was registered are lost, so none is awaited.
        m_replyGuard.reset();
        // 注册事务处理Handler
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * 封装ViewHolder
     */
    static class ViewHolder {
        /**
         * Row views looked up once per inflated row and kept in its tag.
         */
        ImageView ivVideo;
        ImageView ivPicture;
        TextView tvLogType;
        TextView tvDevId;
        TextView tvDevName;
        TextView tvAlarmTime;
    }

    /**
     * 报警信息适配器
     */
    class AlarmInfoAdapter extends BaseAdapter {

        /**
         * The same instance as m_listAlarmInfo, so rows added by the reply task appear after
         * notifyDataSetChanged.
         */
        private List listAlarmInfo;
        /**
         * Loads alarm pictures from their AlarmPic value, showing ic_evas while loading.
         */
        private BitmapUtils s_utils;

        AlarmInfoAdapter(List<HashMap<String, Object>> listAlarmInfo) {
            this.listAlarmInfo = listAlarmInfo;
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
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when there is no view to reuse; reused rows get every field
            // set again below.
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
            HashMap<String, Object> hashMap = (HashMap<String, Object>) listAlarmInfo.get(position);
            // AlarmCodeId gives the label through AlarmUtil, and AlarmType picks the colour and
            // icon below.
            String alarmType = XmlDevice.getStrValue((String) hashMap.get("AlarmCodeId"));
            int type = XmlDevice.getS32Value((String) hashMap.get("AlarmType"));
            boolean isVideo = XmlDevice.getBolValue((String) hashMap.get("IsAlarmVideo"));
            boolean isPicture = false;
            // A non-empty AlarmPic is loaded into this row's picture view on every bind. Rows bound
            // through the recycling ViewHolder call getView repeatedly.
            if (XmlDevice.getStrValue((String) hashMap.get("AlarmPic")) != null) {
                if (XmlDevice.getStrValue((String) hashMap.get("AlarmPic")).length() > 0) {
                    isPicture = true;
                    s_utils.display(holder.ivPicture, XmlDevice.getStrValue((String) hashMap.get("AlarmPic")));
                }
            }

            String devId = XmlDevice.getStrValue((String) hashMap.get("DevId"));
            String devName = XmlDevice.getStrValue((String) hashMap.get("DevAlias"));
            String alarmTime = XmlDevice.getStrValue((String) hashMap.get("AlarmTime"));

            holder.tvDevId.setText(devId);
            // Rows without an alias show the device id in the name slot.
            if (TextUtils.isEmpty(devName)) {
                holder.tvDevName.setText(devId);
            } else {
                holder.tvDevName.setText(devName);
            }

            holder.tvLogType.setText(AlarmUtil.getAlarmString(alarmType));
            holder.ivVideo.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);
            holder.ivPicture.setVisibility(isPicture ? View.VISIBLE : View.INVISIBLE);

            // UTC times from the server are converted back to local time for display.
            if (m_bIsUtcDate) {
                alarmTime = DateUtil.utc2Local(alarmTime);
            }
            // Shows only what follows index 11: for yyyy-MM-dd HH:mm:ss that is the HH:mm:ss part.
            // Shorter strings leave the label as it was.
            if (alarmTime.length() >= 11) {
                holder.tvAlarmTime.setText(alarmTime.substring(11));
            }
            // Type 4 gets the fault style, types 2 and 3 the arm and disarm style, and all other
            // types the alarm style.
            if (type == 4) {
                holder.tvLogType.setTextColor(getResources().getColor(R.color.bg_disarm));
                holder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_fault, 0, 0, 0);
            } else {
                if (type == 2 || type == 3) {
                    holder.tvLogType.setTextColor(getResources().getColor(R.color.bg_arm));
                    holder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_arm_disarm, 0, 0, 0);
                } else {
                    holder.tvLogType.setTextColor(getResources().getColor(R.color.dev_alarm));
                    holder.tvLogType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_arm, 0, 0, 0);
                }
            }
            return convertView;
        }
    }
}
