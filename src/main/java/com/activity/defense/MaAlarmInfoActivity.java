/*
 * Lists alarm records for one chosen day in two steps: a count query, then pages of at most ten
 * rows fetched as the user scrolls. updateData resets the paging state and sends the count
 * request. The network reply arrives on m_handler and is parsed off the main thread; the result
 * either ends the load, reports a failure or chains the first page request. Each page is appended
 * to m_listAlarmInfo, which the adapter draws, and m_handlerUi turns each outcome into footer,
 * progress and refresh states. m_s32IsOnlyGetTotal records which kind of request is outstanding,
 * and m_replyGuard ties each reply to the query that sent it, so replies from a replaced date or
 * filter are dropped.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * 警报信息查询
 *
 * @see MaBaseActivity
 */
public class MaAlarmInfoActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

	/**
	 * 上下文
	 */
	private Context m_context;

	/**
	 * 下拉刷新
	 */
	private SwipeRefreshLayout m_swipeRefreshLayout;

	/**
	 * 是否只查询总数
	 */
	private final int ONLY_GET_TOTAL_TRUE = 1;
	/**
	 * The value is also sent as IsOnlyGetTotal, so TRUE asks the server for the count only and
	 * FALSE asks for a page of rows.
	 */
	private final int ONLY_GET_TOTAL_FALSE = 2;

	/**
	 * 消息标识
	 */
	private final int CMD_SUCCESS = 100;
	/**
	 * Marks that no further page exists, so the footer shows FINISH_ALL; it is also sent when the
	 * count is zero.
	 */
	private final int CMD_SUCCESS_ALL = 101;
	/**
	 * Sent when the parsed reply reports failure; the footer returns to INIT and the timeout image
	 * is shown.
	 */
	private final int CMD_FAILURE = 102;
	/**
	 * 每次查询的最多个数
	 */
	private final int MAX_PER_PAGE_SIZE = 10;

	/**
	 * 带刷新功能的listview
	 */
	private PullAbleLoadMoreListView m_lvList;
	/**
	 * 当前页的已显示数据
	 */
	private List<HashMap<String, Object>> m_listAlarmInfo;

	/**
	 * 查询的告警信息的总个数
	 */
	private int m_s32Total;
	/**
	 * 查询的告警信息的起始位置
	 */
	private int m_s32Offset;

	/**
	 * 开始时间与结束时间
	 */
	private String m_strStartTime;
	/**
	 * The part before the first space is shown in m_tvDate, and the date dialog writes both as
	 * yyyy-MM-dd HH:mm:ss. Requests convert them with DateUtil.local2UTC when m_bIsUtcDate is set.
	 */
	private String m_strEndTime;

	/**
	 * 查询到的告警信息的适配器
	 */
	private AlarmInfoAdapter m_alarmInfoAdapter;

	private TextView m_tvDate;
	private TextView m_tvClassifyDeal;

	private DatePicker m_datePicker;
	private Dialog m_dialogSetTime;
	private LayoutInflater m_inflater;
	/**
	 * True while a count or page request is outstanding; onLoad ignores scroll events until
	 * m_handlerUi clears it.
	 */
	private boolean m_bIsLoading;
	private ImageView m_ivRequestTimeout;
	/**
	 * Holds ONLY_GET_TOTAL_TRUE or ONLY_GET_TOTAL_FALSE for the latest request. It starts at 0,
	 * which matches neither, so onLoad does nothing before the first request. The reply handler
	 * reads it to tell a count reply from a page reply.
	 */
	private int m_s32IsOnlyGetTotal;
	/**
	 * Sent as AlarmType in every request; no code here changes it from 0.
	 */
	private int m_s32AlarmType = 0;
	/**
	 * showListDialog sets this to -1, 0, 1 or 2 for list items 0 to 3.
	 */
	private int m_s32AlarmState = -1; // -1 不过滤状态
	private ProgressBar m_pbProgress;
	/**
	 * Set only by the swipe gesture, so m_handlerUi knows to stop the refresh spinner after the
	 * next result message.
	 */
	private boolean m_bIsPullDownRefresh;
	/**
	 * 返回的时间是否为UTC格式
	 */
	private boolean m_bIsUtcDate;

	/**
	 * Each count request opens a new query here, and page requests and reply parsing reuse that
	 * query's serial.
	 */
	private final ReplyGuard m_replyGuard = new ReplyGuard();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_alarm_info);
		setBackButton();
		setTitle(R.string.alarm_info_title);

		/**
		 * 当前界面的上下文
		 */
		m_context = this;

		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);

		m_tvDate = (TextView) ViewUtil.setViewListener(this, R.id.tv_date,
				m_onClickListener);
		m_tvClassifyDeal = (TextView) ViewUtil.setViewListener(this,
				R.id.tv_deal, m_onClickListener);

		m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
		m_alarmInfoAdapter = new AlarmInfoAdapter();
		m_lvList.setAdapter(m_alarmInfoAdapter);
		// 设置上拉加载更多器
		m_lvList.setOnLoadListener(this);
		m_ivRequestTimeout = (ImageView) findViewById(R.id.iv_request_timeout);
		m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);

		m_swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);

		m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int s32Position, long s64Id) {
				// The row's whole map is passed on, so the extra carries every field the list row
				// was built from.
				Intent intent = new Intent(m_context,
						MaSingleAlarmInfoActivity.class);
				intent.putExtra("IT_HMDATA",
						(Serializable) m_listAlarmInfo.get(s32Position));
				startActivity(intent);
			}
		});

		// The first load covers today; the date dialog later replaces both bounds.
		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();

		m_swipeRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The flag is set before updateData so that whichever result message comes
						// next stops the spinner.
						m_bIsPullDownRefresh = true;
						updateData();
					}
				}
		);

		// 返回的时间是否为UTC格式: 服务器版本大于1002时为UTC格式
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The network handler is registered on every resume, and each resume reloads the list from
		// the start. A reply sent while the screen was away never comes.
		m_replyGuard.reset();
		NetManage.getSingleton().registerHandler(m_handler);

		// Each resume reloads from offset 0 with the current date and filter, dropping rows loaded
		// before the pause.
		updateData();
	}

	@Override
	protected void onPause() {
		// After this, replies arriving while paused are not handled, which is why onResume resets
		// the guard and reloads.
		NetManage.getSingleton().unRegisterHandler(m_handler);
		super.onPause();
	}

	/**
	 * 更新数据
	 */
	private void updateData() {
		// Zeroing the total and offset and clearing the list makes the next page start at Index0
		// 0. Hiding the list leaves only the progress bar until a result message shows it again.
		m_s32Total = 0; // reset value
		m_s32Offset = 0;
		m_pbProgress.setVisibility(View.VISIBLE);
		m_lvList.setVisibility(View.INVISIBLE);
		m_listAlarmInfo.clear();
		// The list footer is set back to INIT, the same state the failure case uses.
		m_lvList.changeState(PullAbleLoadMoreListView.INIT);
		regGetTotalAlarmInfo(); // 查询总告警数量
	}

	/**
	 * Resets the range to today and reloads, as onCreate does.
	 */
	public void updateAlarmData() {
		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();
		updateData();
	}

	/**
	 * 点击事件
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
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

				// The confirm button of the date dialog is wired to this listener in
				// showSetTimeDialog.
				case R.id.btn_confirm_time:
					LogUtil.d("Onclicked btn_confirm_time");
					m_dialogSetTime.dismiss();

					// 设置开始时间和结束时间
					Calendar calendar = Calendar.getInstance();
					// The start is the chosen day with hour and minute set to 0.
					calendar.set(m_datePicker.getYear(),
							m_datePicker.getMonth(),
							m_datePicker.getDayOfMonth(), 0, 0);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					m_strStartTime = simpleDateFormat.format(calendar.getTime());
					// The end is the following day with hour and minute set to 0. Because Calendar
					// is lenient by default, the day after a month's last day rolls into the next
					// month.
					calendar.set(m_datePicker.getYear(),
							m_datePicker.getMonth(),
							m_datePicker.getDayOfMonth() + 1, 0, 0);
					m_strEndTime = simpleDateFormat.format(calendar.getTime());
					updateData();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * 设置查询时间的对话框
	 */
	private void showSetTimeDialog() {
		// A new dialog and picker are built on each open, replacing m_datePicker and
		// m_dialogSetTime, so the confirm handler reads the dialog just shown.
		m_inflater = LayoutInflater.from(m_context);
		View view = m_inflater.inflate(R.layout.dialog_set_time_st, null);

		m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		// 调整日期选择器中各个NumberPicker的间距
		LinearLayout rootLayout = (LinearLayout) m_datePicker.getChildAt(0);
		// The casts rely on the DatePicker's first child and that child's first child being
		// LinearLayouts that hold NumberPickers. Each picker then gets 5-pixel left and right
		// margins.
		LinearLayout viewGroup = (LinearLayout) rootLayout.getChildAt(0);
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			if (viewGroup.getChildAt(i) instanceof NumberPicker) {
				NumberPicker picker = (NumberPicker) viewGroup.getChildAt(i);
				ViewGroup.LayoutParams para = picker.getLayoutParams();
				if (para instanceof ViewGroup.MarginLayoutParams) {
					((ViewGroup.MarginLayoutParams) para).setMargins(5, 0, 5, 0);
				} else {
					// Params that are not margin params are copied into new MarginLayoutParams so
					// that margins can be set on them.
					para = new ViewGroup.MarginLayoutParams(para);
					((ViewGroup.MarginLayoutParams) para).setMargins(5, 0, 5, 0);
				}
				picker.setLayoutParams(para);
			}
		}

		// The confirm button shares m_onClickListener and is handled by its btn_confirm_time case.
		ButtonUtil.setButtonListener(view, R.id.btn_confirm_time,
				m_onClickListener);

		m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
		m_dialogSetTime.setContentView(view);
		m_dialogSetTime.show();
	}

	@Override
	public void onLoad(PullAbleLoadMoreListView pullAbleListView) {
		// Runs only after a page request has been made and none is outstanding. While the mode is
		// still the count request, or the count was zero, scroll loads are ignored.
		if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
			// Example: with a total of 23, pages at offsets 0, 10 and 20 leave m_s32Offset at 23.
			// The next scroll then sends CMD_SUCCESS_ALL instead of a request.
			if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
				m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
			} else {
				regGetAlarmInfo(); // 查询多条告警信息
			}
		}
	}

	/**
	 * 查询多条告警信息 - 请求
	 */
	private void regGetAlarmInfo() {
		// The load flag and footer are set before the background task starts, so a second onLoad
		// is ignored.
		m_bIsLoading = true;
		m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
		// The current serial is used rather than a new query, so each page counts as part of the
		// query that its count request began.
		final int s32Serial = m_replyGuard.serial();
		AsyncTask<Integer, Void, byte[]> asyncTask = new AsyncTask<Integer, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> hmPara = new HashMap<String, String>();
				hmPara.put("ReqAccount",
						XmlDevice.setStrValue(MaApplication.getAccount()));
				hmPara.put("IsOnlyGetTotal",
						XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				hmPara.put("AlarmState",
						XmlDevice.setS32Value(m_s32AlarmState));
				hmPara.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
				hmPara.put("StartTime", XmlDevice.setStrValue(
						m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime)
								: m_strStartTime));
				hmPara.put("EndTime", XmlDevice.setStrValue(
						m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime)
								: m_strEndTime));
				// Index0 is the number of rows already loaded and Index1 is the page size. Each
				// page therefore asks for the ten rows after those already shown.
				hmPara.put("Index0", XmlDevice.setS32Value(m_s32Offset));
				hmPara.put("Index1",
						XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
				return XmlDevice.setSimplePara("Pat",
						"QueryAlarmInfo", hmPara);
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
		};
		// THREAD_POOL_EXECUTOR lets the request be built alongside other tasks instead of waiting
		// in the default serial queue.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 查询告警信息 - 总数请求
	 */
	private void regGetTotalAlarmInfo() {
		// Shows the query date, taken from the start time, before the request is sent.
		m_tvDate.setText(m_strStartTime.split(" ")[0]);
		m_bIsLoading = true;
		m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
		// The reply still awaited for the query this one replaces is dropped when it comes.
		final int s32Serial = m_replyGuard.newQuery();
		AsyncTask<Integer, Void, byte[]> asyncTask = new AsyncTask<Integer, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> hmPara = new HashMap<String, String>();
				hmPara.put("ReqAccount",
						XmlDevice.setStrValue(MaApplication.getAccount()));
				hmPara.put("IsOnlyGetTotal",
						XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				hmPara.put("AlarmState",
						XmlDevice.setS32Value(m_s32AlarmState));
				hmPara.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
				hmPara.put("StartTime", XmlDevice.setStrValue(
						m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime)
								: m_strStartTime));
				hmPara.put("EndTime", XmlDevice.setStrValue(
						m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime)
								: m_strEndTime));
				// Same request name as the page query but with no Index0 or Index1. The reply
				// carries Total, which m_handler reads.
				return XmlDevice.setSimplePara("Pat",
						"QueryAlarmInfo", hmPara);
			}

			@Override
			protected void onPostExecute(byte[] arrayResult) {
				super.onPostExecute(arrayResult);
				if (!m_replyGuard.beforeSend(s32Serial)) {
					return;
				}
				NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_QUERY_ALARM_INFO);
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * listview 的控制
	 */
	private Handler m_handlerUi = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// 查询成功
				case CMD_SUCCESS:
					LogUtil.d("CMD_SUCCESS");
					// Every outcome notifies the adapter, because the reply handler has added rows
					// or updateData has cleared them.
					m_alarmInfoAdapter.notifyDataSetChanged();
					m_pbProgress.setVisibility(View.INVISIBLE);
					m_lvList.setVisibility(View.VISIBLE);
					// FINISH leaves further pages possible; onLoad decides on the next scroll
					// whether any remain.
					m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
					m_bIsLoading = false;
					break;

				// 查询成功，且已全部加载
				case CMD_SUCCESS_ALL:
					LogUtil.d("CMD_SUCCESS_ALL");
					m_alarmInfoAdapter.notifyDataSetChanged();
					m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
					m_lvList.setVisibility(View.VISIBLE);
					m_pbProgress.setVisibility(View.INVISIBLE);
					m_bIsLoading = false;
					break;

				// 查询失败
				case CMD_FAILURE:
					LogUtil.d("CMD_FAILURE");
					m_alarmInfoAdapter.notifyDataSetChanged();
					m_pbProgress.setVisibility(View.INVISIBLE);
					// If the count request or first page fails, the list stays hidden, since
					// updateData made it invisible and only the success cases show it again.
					m_ivRequestTimeout.setVisibility(View.VISIBLE);
					m_lvList.changeState(PullAbleLoadMoreListView.INIT);
					m_bIsLoading = false;
					break;
				default:
					break;
			}
			// Runs after every message, so the swipe spinner stops on success, end or failure
			// alike.
			if (m_bIsPullDownRefresh) {
				m_swipeRefreshLayout.setRefreshing(false); // 停止刷新
				m_bIsPullDownRefresh = false;
			}
			return false;
		}
	});

	/**
	 * 回调事件处理
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MsgDefined.CMD_XML:
					final StructDocument structDocument = (StructDocument) msg.obj;
					// Only replies whose last label is QueryAlarmInfo are handled; other network
					// messages pass through.
					String[] aStrLabel = structDocument.getArrayLabels();
					if ("QueryAlarmInfo".equals(aStrLabel[aStrLabel.length - 1])) {
						// A reply to a query that a newer one replaced is dropped.
						if (!m_replyGuard.onReply()) {
							break;
						}
						// The serial is read after onReply accepts the reply. A query started
						// while parsing runs then makes isCurrent reject this result.
						final int s32Serial = m_replyGuard.serial();
						AsyncTask<StructDocument, Void, HashMap<String, Object>> queryDev = new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
							@Override
							protected HashMap<String, Object> doInBackground(
									StructDocument... params) {
								StructDocument structDocument = params[0];
								Document xmlDocument = structDocument
										.getDocument();
								String[] aStrLabelTemp = structDocument
										.getArrayLabels();
								// 判断是否请求成功
								if (XmlDevice.parseReqIsSuccess(xmlDocument,
										aStrLabelTemp)) {
									// The parsed map holds Total for a count reply and Ln, a list
									// of row maps, for a page reply; onPostExecute reads whichever
									// the mode calls for.
									return XmlDevice.parseLnList(xmlDocument,
											aStrLabelTemp);
								}
								// A null result means the request failed. onPostExecute then sends
								// CMD_FAILURE, which clears m_bIsLoading and shows the timeout icon.
								return null;
							}

							@SuppressWarnings("unchecked")
							@Override
							protected void onPostExecute(
									HashMap<String, Object> hmResult) {
								super.onPostExecute(hmResult);
								// A reply parsed while a newer query started belongs to the old one.
								if (!m_replyGuard.isCurrent(s32Serial)) {
									return;
								}

								if (hmResult != null) {
									if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) { // 查询多条告警信息
										m_listAlarmInfo.addAll((List<HashMap<String, Object>>) hmResult.get("Ln"));
										// The offset becomes the row count, so the next page
										// starts after the last row received. A page shorter than
										// ten rows advances it by only its own size.
										m_s32Offset = m_listAlarmInfo.size();
										m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
									} else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) { // 查询告警信息的总数
										m_s32Total = XmlDevice.getS32Value((String) hmResult.get("Total"));
										// A zero total goes straight to CMD_SUCCESS_ALL and leaves
										// the mode as the count request, so onLoad stays idle.
										if (m_s32Total == 0) { // 总个数为0，也更新UI
											m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
										} else { // 总个数不为0
											// A nonzero total chains the first page at offset 0,
											// with m_bIsLoading still set from the count request.
											regGetAlarmInfo(); // 查询多条告警信息
										}
									}
								} else {
									m_handlerUi.sendEmptyMessage(CMD_FAILURE);
								}
							}
						};
						// The parse runs off the main thread, and onPostExecute reads
						// m_s32IsOnlyGetTotal at reply time. Replies to a replaced query were dropped
						// above, so the flag names the request this reply answers.
						queryDev.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
					}
				default:
					break;
			}
			return false;
		}
	});

	private void showListDialog() {
		final String[] items =
				{(String) getText(R.string.device_type_all),
						(String) getText(R.string.device_type_no_deal),
						(String) getText(R.string.device_type_is_deal),
						(String) getText(R.string.device_type_dealing)};

		AlertDialog.Builder listAlarmType = new AlertDialog.Builder(this);
		listAlarmType.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int s32Which) {
				// Item order matches items: all, not dealt, dealt and dealing map to AlarmState
				// -1, 0, 1 and 2. Any choice reloads from the start.
				if (s32Which == 0) {
					m_s32AlarmState = -1;
				} else if (s32Which == 1) {
					m_s32AlarmState = 0;
				} else if (s32Which == 2) {
					m_s32AlarmState = 1;
				} else if (s32Which == 3) {
					m_s32AlarmState = 2;
				}
				updateData();
			}
		});
		listAlarmType.show();
	}

	/**
	 * 告警信息列表的适配器
	 */
	class AlarmInfoAdapter extends BaseAdapter {
		private BitmapUtils s_utils;

		AlarmInfoAdapter() {
			s_utils = new BitmapUtils(m_context);
			s_utils.configDefaultLoadingImage(R.drawable.ic_evas); // 配置默认加载的资源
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
		public View getView(int s32Position, View viewConvert, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled: a new row stores its views in a ViewHolder tag, and a recycled
			// row reads them back from it.
			if (viewConvert == null) {
				viewConvert = View.inflate(m_context,
						R.layout.item_alarm_info_st, null);
				viewHolder = new ViewHolder();
				viewHolder.tvDevName = (TextView) viewConvert
						.findViewById(R.id.tv_dev_name);
				viewHolder.tvAlarmTime = (TextView) viewConvert
						.findViewById(R.id.tv_alarm_time);
				viewHolder.ivVideo = (ImageView) viewConvert
						.findViewById(R.id.iv_video);
				viewConvert.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) viewConvert.getTag();
			}

			HashMap<String, Object> item = m_listAlarmInfo.get(s32Position);
			String strAlarmCode = XmlDevice.getStrValue((String) item
					.get("AlarmCodeId"));

			boolean bIsAlarmVideo = XmlDevice.getBolValue((String) item.get("IsAlarmVideo"));
			// INVISIBLE rather than GONE keeps the icon's space, so row layouts stay aligned.
			viewHolder.ivVideo.setVisibility(bIsAlarmVideo ? View.VISIBLE : View.INVISIBLE);

			// 设置设备名称
			String strDevId = XmlDevice.getStrValue((String) item
					.get("DevId"));
			String strDevAlias = XmlDevice.getStrValue((String) item
					.get("DevAlias"));
			// The alias is preferred, and the device id is used when the alias is empty. Either is
			// followed by the alarm text for the code.
			if (TextUtils.isEmpty(strDevAlias)) {
				viewHolder.tvDevName.setText(strDevId + ":  " + AlarmUtil.getAlarmString(strAlarmCode));
			} else {
				viewHolder.tvDevName.setText(strDevAlias + ":  " + AlarmUtil.getAlarmString(strAlarmCode));
			}

			// 设置日期
			String strAlarmTime =
									XmlDevice.getStrValue((String) item.get("AlarmTime"));
			strAlarmTime = m_bIsUtcDate ? DateUtil.utc2Local(strAlarmTime)
					: strAlarmTime;
			// substring(11) drops the first eleven characters. For a yyyy-MM-dd HH:mm:ss value
			// this leaves HH:mm:ss, and shorter strings set no text.
			if (strAlarmTime.length() >= 11) {
				viewHolder.tvAlarmTime.setText(strAlarmTime.substring(11));
			}

			// A color is set in every branch because a recycled row would otherwise keep its
			// previous item's color.
			if ("1401".equals(strAlarmCode)) { // 撤防告警
				viewHolder.tvDevName.setTextColor(getResources().getColor(
						R.color.bg_disarm));
			} else if ("3401".equals(strAlarmCode)) { // 布防告警
				viewHolder.tvDevName.setTextColor(getResources().getColor(
						R.color.bg_arm));
			} else if ("3441".equals(strAlarmCode)) { // 留守告警
				viewHolder.tvDevName.setTextColor(getResources().getColor(
						R.color.bg_stay));
			} else {
				viewHolder.tvDevName.setTextColor(getResources().getColor(
						R.color.dev_alarm));
			}

			return viewConvert;
		}

	}

	/**
	 * Holds the three row views, looked up once per inflated row.
	 */
	static class ViewHolder {
		TextView tvDevName;
		TextView tvAlarmTime;
		ImageView ivVideo;
	}

}
