/*
 * Lists the alarm records of one chosen day, a page at a time. Each load first sends a
 * QueryAlarmInfo request that asks only for the count. If the count is positive, page requests of
 * ten records follow, each starting at the current list size. Replies come through the network
 * handler, are parsed on a background thread and are appended to the shared list that the adapter
 * draws. m_s32IsOnlyGetTotal records which of the two request kinds went out last, and a
 * ReplyGuard serial ties each request and reply to the query that started it. Resuming, pulling
 * down or confirming a date starts over from the count request, and tapping a row opens its
 * details.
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
 * 报警信息
 */
public class MaDeviceFaultActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
	/** 上下文 */
	private Context m_context;
	/** 显示日期 */
	private TextView m_tvDate;
	/** 进度条 */
	private ProgressBar m_pbProgress;
	/** Load loading */
	private PullAbleLoadMoreListView m_lvList;
	private AlarmInfoAdapter m_alarmInfoAdapter;
	/**
	 * One map per record, taken from the reply's Ln list; the adapter, the row click handler and
	 * the paging offset all read this same list.
	 */
	private List<HashMap<String, Object>> m_listAlarmInfo;
	/** 布局加载器 */
	private LayoutInflater m_inflater;
	/** 设置时间弹窗 */
	private Dialog m_dialogSetTime;
	/**
	 * 是否只获取总数
	 */
	private int m_s32IsOnlyGetTotal;
	/** 是否只获取总数是 */
	private final int ONLY_GET_TOTAL_TRUE = 1;
	/** 是否只获取总数否 */
	private final int ONLY_GET_TOTAL_FALSE = 2;
	/**
	 * 控件选择时间
	 */
	private DatePicker m_datePicker;
	/** 消息通知成功 */
	private final int CMD_SUCCESS = 0x64;
	/** 消息通知成功,并将所为数据通知完毕 */
	private final int CMD_SUCCESS_ALL = 0x65;
	/** 消息通知失败 */
	private final int CMD_FAILURE = 0x66;
	/** 每次加载数量 */
	private final int MAX_PER_PAGE_SIZE = 10;
	/** 历史报警信息开始时间 */
	private String m_strStartTime;
	/** 历史报警信息结束时间 */
	private String m_strEndTime;
	/** 起始位置 */
	private int m_s32Offset;
	/** 总共 */
	private int m_s32Total;
	/** !发生及结束 */
	private int m_s32AlarmType = 0x04;
	/** 是否刷新过 */
	private boolean m_bIsPullDownRefresh;
	/** 刷新 */
	private SwipeRefreshLayout m_swipeRefreshLayout;
	/** 加载超时 */
	private ImageView m_ivRequestTimeout;
	/** 是否正在加载 */
	private boolean m_bIsLoading;
	/** 消息通知 */
	private Handler m_handlerUi = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Runs on the main thread for the results posted after parsing; every result case
			// clears m_bIsLoading so that onLoad can start another request.
			switch (msg.what) {
			case CMD_SUCCESS:
				m_alarmInfoAdapter.notifyDataSetChanged();
				m_pbProgress.setVisibility(View.INVISIBLE);
				m_lvList.setVisibility(View.VISIBLE);
				// FINISH lets the footer offer more loading; FINISH_ALL marks the end of the list;
				// INIT resets it after a failure.
				m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
				m_bIsLoading = false;
				break;
			case CMD_SUCCESS_ALL:
				// Sent when the count is zero or when onLoad finds the offset has reached the
				// total; unlike CMD_SUCCESS it does not call notifyDataSetChanged.
				m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
				m_lvList.setVisibility(View.VISIBLE);
				m_pbProgress.setVisibility(View.INVISIBLE);
				m_bIsLoading = false;
				break;
			case CMD_FAILURE:
				m_pbProgress.setVisibility(View.INVISIBLE);
				m_ivRequestTimeout.setVisibility(View.VISIBLE);
				m_lvList.changeState(PullAbleLoadMoreListView.INIT);
				m_bIsLoading = false;

				break;

			default:
				break;
			}
			// A pull-down refresh ends at the first result message of the new load, whichever it
			// is, so the spinner also stops on failure.
			if (m_bIsPullDownRefresh) {
				m_swipeRefreshLayout.setRefreshing(false);
				m_bIsPullDownRefresh = false;
			}
			return false;
		}
	});
	/** 网络回复处理 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Only XML replies are handled, and the last entry of the label path names the
			// request, so replies to other requests passing through NetManage are ignored here.
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			StructDocument structDocument = (StructDocument) msg.obj;
			String[] arrayLabels = structDocument.getArrayLabels();
			if ("QueryAlarmInfo".equals(arrayLabels[arrayLabels.length - 1])) {
				// A reply to a query that a newer one replaced is dropped.
				if (!m_replyGuard.onReply()) {
					return false;
				}
				// The serial is captured before parsing so that the parsed result can be checked
				// against any query started while the background task ran.
				final int s32Serial = m_replyGuard.serial();
				// 解析放在后台线程
				new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
					@Override
					protected HashMap<String, Object> doInBackground(StructDocument... params) {
						StructDocument structDoc = params[0];
						Document document = structDoc.getDocument();
						String[] labels = structDoc.getArrayLabels();
						// A reply that fails the success check yields null, which is posted as
						// CMD_FAILURE below.
						if (XmlDevice.parseReqIsSuccess(document, labels)) {
							return XmlDevice.parseLnList(document, labels);
						}
						return null;
					}

					@SuppressWarnings("unchecked")
					@Override
					protected void onPostExecute(HashMap<String, Object> result) {
						super.onPostExecute(result);
						// A reply parsed while a newer query started belongs to the old one.
						if (!m_replyGuard.isCurrent(s32Serial)) {
							return;
						}
						if (result != null) {
							// The same query serves both the count request and the page request;
							// m_s32IsOnlyGetTotal tells which one was sent last. Replies to a
							// replaced query were dropped above, so that is the one this reply
							// answers.
							if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
								m_listAlarmInfo.addAll((List<HashMap<String, Object>>) result.get("Ln"));
								// The offset is the list size, not a page count. With 25 records,
								// pages bring 10, 10 and 5, giving offsets 10, 20 and 25, and the
								// next onLoad then sees 25 >= 25 and reports the end.
								m_s32Offset = m_listAlarmInfo.size();
								// This sets the footer to FINISH even for the last page; the end
								// state appears only on the next onLoad.
								m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
							} else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
								m_s32Total = XmlDevice.getS32Value((String) result.get("Total"));
								// A positive total starts the first page at offset 0 and keeps the
								// same serial. A total of zero leaves m_s32IsOnlyGetTotal at TRUE,
								// so onLoad then does nothing.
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
			return false;
		}
	});
	/** 是否使用世界时 */
	private boolean m_bIsUtcDate;// 是否将UTC和本地时间相互转换
	private final ReplyGuard m_replyGuard = new ReplyGuard();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_device_fault);
		setBackButton();
		setTitle(R.string.device_fault_title);
		m_context = this;
		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		// The date text opens the date dialog through the shared click listener.
		m_tvDate = (TextView) ViewUtil.setViewListener(this, R.id.tv_date, m_onClickListener);

		m_listAlarmInfo = new ArrayList<HashMap<String, Object>>();
		m_alarmInfoAdapter = new AlarmInfoAdapter();
		m_lvList.setAdapter(m_alarmInfoAdapter);
		m_lvList.setOnLoadListener(this);
		m_ivRequestTimeout = (ImageView) this.findViewById(R.id.iv_request_timeout);
		m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
		m_swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
		m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long s64Id) {
				Intent in = new Intent(m_context, MaSingleAlarmInfoActivity.class);
				// The row's map goes to the detail screen as an extra; HashMap is Serializable, so
				// the cast holds.
				in.putExtra("IT_HMDATA", (Serializable) m_listAlarmInfo.get(s32Position));
				startActivity(in);
			}
		});
		// The first range is today; the first load itself runs in onResume.
		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();

		m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				m_bIsPullDownRefresh = true;
				updateData();
			}
		});
		// When true, query times are converted from local time to UTC before sending, and alarm
		// times from UTC to local time before display.
		m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A reply sent while the screen was away never comes.
		m_replyGuard.reset();
		// The handler is registered before updateData sends anything, so the reply has a receiver.
		NetManage.getSingleton().registerHandler(m_handler);
		updateData();
	}

	@Override
	protected void onPause() {
		NetManage.getSingleton().unRegisterHandler(m_handler);
		super.onPause();
	}

	/**
	 * 更新获取记录总数
	 */
	private void updateData() {
		m_s32Total = 0;
		m_s32Offset = 0;
		m_pbProgress.setVisibility(View.VISIBLE);
		m_lvList.setVisibility(View.INVISIBLE);
		m_listAlarmInfo.clear();
		m_lvList.changeState(PullAbleLoadMoreListView.INIT);
		// The list is cleared and the offset zeroed together because page requests send the list
		// size as Index0; records left from the previous range would shift the first page of the
		// new one.
		regGetTotalAlarmInfo();
	}

	/**
	 * 供别的Activity调用
	 */
	public void updateAlarmData() {
		// Resets to today's range, replacing any date picked in the dialog.
		m_strStartTime = DateUtil.getTodayStartTime();
		m_strEndTime = DateUtil.getTodayEndTime();
		updateData();
	}

	@Override
	public void onLoad(PullAbleLoadMoreListView lvAlarmRecord) {
		// Paging is refused while a request is in flight and until a page request has been made,
		// so reaching the bottom during a count request, or after a zero count, does nothing.
		if (m_bIsLoading || m_s32IsOnlyGetTotal != ONLY_GET_TOTAL_FALSE) {
			return;
		}
		// The total > 0 test keeps a zero total from counting as the end here.
		if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
			m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
		} else {
			regGetAlarmInfo();
		}
	}

	private void regGetAlarmInfo() {
		m_bIsLoading = true;
		m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
		// Set before the task runs because doInBackground reads this field, and the reply handler
		// uses it to treat the reply as a page. The current serial is kept rather than a new one
		// opened.
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
		final int s32Serial = m_replyGuard.serial();
		new AsyncTask<Integer, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				map.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				map.put("AlarmState", XmlDevice.setS32Value(-1));
				map.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
				// The same conversion is applied to both ends of the range, so the request always
				// covers one whole local day.
				map.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
				map.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
				// Index0 sends the current offset and Index1 the page size of 10.
				map.put("Index0", XmlDevice.setS32Value(m_s32Offset));
				map.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
				return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", map);
			}

			@Override
			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);
				// A page built for a query that a newer one replaced is not sent.
				if (!m_replyGuard.beforeSend(s32Serial)) {
					return;
				}
				NetManage.getSingleton().reqTap(result, TapDefined.CMD_QUERY_ALARM_INFO);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void regGetTotalAlarmInfo() {
		// Shows only the date part: splitting the yyyy-MM-dd HH:mm:ss form written by the date
		// dialog at the space leaves yyyy-MM-dd.
		m_tvDate.setText(m_strStartTime.split(" ")[0]);
		m_bIsLoading = true;
		m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
		m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
		// The reply still awaited for the query this one replaces is dropped when it comes.
		final int s32Serial = m_replyGuard.newQuery();
		new AsyncTask<Integer, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Integer... params) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
				// The count request sends IsOnlyGetTotal as TRUE and sends no Index0 or Index1.
				map.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
				map.put("AlarmState", XmlDevice.setS32Value(-1));
				map.put("AlarmType", XmlDevice.setS32Value(m_s32AlarmType));
				map.put("StartTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strStartTime) : m_strStartTime));
				map.put("EndTime", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(m_strEndTime) : m_strEndTime));
				return XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", map);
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

	/**
	 * 设置时间弹窗
	 */
	private void showSetTimeDialog() {
		// A new view, picker and dialog are made on each opening, so the confirm button always
		// reads the picker that is showing.
		m_inflater = LayoutInflater.from(this);
		View view = m_inflater.inflate(R.layout.dialog_set_time_st, null);
		m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);

		/***
		 * 下面的方法是为了调整控件大小从源码可看出，DatePicker控件的日历部分如果不可见则会显示两个NumberPickerView,
		 * 改变它的Margin即可，而touchables中则包含的是存放这两个NumberPickerView的layout
		 ***/
		LinearLayout llFirst = (LinearLayout) m_datePicker.getChildAt(0);
		LinearLayout touchables = (LinearLayout) llFirst.getChildAt(0);
		for (int i = 0; i < touchables.getChildCount(); i++) {
			if (touchables.getChildAt(i) instanceof NumberPicker) {
				 NumberPicker picker=(NumberPicker) touchables.getChildAt(i);
				 ViewGroup.LayoutParams lp= picker.getLayoutParams();
				 ViewGroup.MarginLayoutParams mlp;
				 if( lp instanceof ViewGroup.MarginLayoutParams){
					 mlp=(ViewGroup.MarginLayoutParams) lp;
				 }else{
					 // Params without margins are wrapped into MarginLayoutParams, which keeps
					 // their width and height.
					 mlp=new ViewGroup.MarginLayoutParams(lp);
				 }
				 // Margins are in pixels, 5 on each side of every picker.
				 mlp.setMargins(5, 0, 5, 0);
				 picker.setLayoutParams(mlp);
			}
		}
		ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);
		m_dialogSetTime = new Dialog(m_context, R.style.BaseDialogStyle);
		m_dialogSetTime.setContentView(view);
		m_dialogSetTime.show();

	}

	/** 点击监听器 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_date:
				showSetTimeDialog();
				break;
			case R.id.btn_confirm_time:// 时间设置节目中用
				m_dialogSetTime.dismiss();
				Calendar cal = Calendar.getInstance();
				// getMonth is zero-based like Calendar's month field; hour and minute are set to 0
				// to give the start of the chosen day.
				cal.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				m_strStartTime = sdf.format(cal.getTime());
				// Adding one to the day relies on Calendar's lenient rollover, so day 31 of a
				// 31-day month becomes day 1 of the next month and the range runs from midnight to
				// the next midnight.
				cal.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
				m_strEndTime = sdf.format(cal.getTime());
				updateData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stored in each row's tag so that a recycled row skips findViewById.
	 */
	static class ViewHolder {
		/** 设备名称 */
		TextView tvDevName;
		/** 警告时间 */
		TextView tvAlarmTime;
		/** 警告视频 */
		ImageView ivVideo;
	}

	/**
	 * Reads m_listAlarmInfo directly, so it shows whatever the parse step last appended once
	 * notifyDataSetChanged runs.
	 */
	class AlarmInfoAdapter extends BaseAdapter {
		/** 获取缓存图片 */
		private BitmapUtils s_utils = new BitmapUtils(m_context);

		AlarmInfoAdapter() {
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

			HashMap<String, Object> map = m_listAlarmInfo.get(position);
			String strAlarmType = XmlDevice.getStrValue((String) map.get("AlarmCodeId"));
			boolean bVideo = XmlDevice.getBolValue((String) map.get("IsAlarmVideo"));
			viewHolder.ivVideo.setVisibility(bVideo ? View.VISIBLE : View.INVISIBLE);
			String strDevId = XmlDevice.getStrValue((String) map.get("DevId"));
			String strDevName = XmlDevice.getStrValue((String) map.get("DevAlias"));
			// Rows read "name:  alarm text", using the device id when the alias is empty.
			if (TextUtils.isEmpty(strDevName)) {
				viewHolder.tvDevName.setText(strDevId + ":  " + AlarmUtil.getAlarmString(strAlarmType));
			} else {
				viewHolder.tvDevName.setText(strDevName + ":  " + AlarmUtil.getAlarmString(strAlarmType));
			}
			String strAlarmTime = XmlDevice.getStrValue((String) map.get("AlarmTime"));
			if (m_bIsUtcDate) {
				strAlarmTime = DateUtil.utc2Local(strAlarmTime);
			}

			// Keeps what follows the first 11 characters; in the yyyy-MM-dd HH:mm:ss layout that
			// is HH:mm:ss. Values shorter than 11 characters skip setting the time.
			if (strAlarmTime.length() >= 11) {
				viewHolder.tvAlarmTime.setText(strAlarmTime.substring(11));
			}
			// Three specific alarm codes get their own colours, and every other code uses the
			// alarm colour.
			if ("1401".equals(strAlarmType)) {
				viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_disarm));
			} else if ("3401".equals(strAlarmType)) {
				viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_arm));
			} else if ("3441".equals(strAlarmType)) {
				viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.bg_stay));
			} else {
				viewHolder.tvDevName.setTextColor(getResources().getColor(R.color.dev_alarm));
			}

			return convertView;
		}
	}
}
