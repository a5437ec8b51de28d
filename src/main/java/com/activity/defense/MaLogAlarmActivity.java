/*
 * Shows the alarm log of one device for one chosen day, fetched in pages as XML. getDataList
 * builds a GetLog request for the day's start and end times and a row offset, sends it through
 * NetManage, and marks a load as running. m_handler takes the reply, processXmlForLogs turns its
 * rows into a StructLogEvent, and those rows are appended to m_stLogEvent, which feeds the
 * adapter. While a reply brings rows and the server total is not yet reached, the handler requests
 * the next page itself. Picking a date in the dialog clears the list and starts again at offset 0,
 * and changeState swaps the search icon for a loading animation while a request runs.
 */
package com.activity.defense;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.adapter.AdapterLogXml;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructLogEvent;
import com.tech.struct.StructMuxList;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.PullAbleLoadMoreListView;

import java.util.Calendar;
import java.util.HashMap;

public class MaLogAlarmActivity extends MaBaseActivity implements
		PullAbleLoadMoreListView.OnLoadListener {
	/**
	 * Holds every row received for the current day plus the server's total and offset; it is
	 * cleared only when a new date is confirmed.
	 */
	private StructLogEvent m_stLogEvent;// event数据
	private AdapterLogXml m_logAdapter;// 日志adapter

	/**
	 * Set on every request and cleared only when paging ends or a request fails, so onLoad does
	 * not send a second request for the same offset.
	 */
	private boolean m_bIsLoading;// 刷新标记,true表示正在刷新
	private int m_s32Offset;// offset of the latest request
	/**
	 * Stays 0 when a reply cannot be parsed, because processXmlForLogs returns before it assigns
	 * this field.
	 */
	private int m_s32Rows;// rows in the latest request's reply, null rows included

	private String[] m_arrayLabel;// log字段名
	private String m_strTimeS;// 起始时间
	private String m_strTimeE;// 结束时间

	private String m_strDevId;// 设备ID
	private long m_s64DevType;// 设备类型
	private TextView textView;

	// 搜索图标
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	private PullAbleLoadMoreListView m_lvSettingLog;

	// 设置搜索时间对话框
	private Dialog m_dialogSetDate;
	private DatePicker m_datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_bypass);

		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		String str = intent.getStringExtra("IT_NEXT_BACK");
		textView.setText(str);
		setBackButton();
		setTitle(R.string.setting_dev_log_alarm);
		m_ivLoading = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more,
				m_onClickListener);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setVisibility(View.VISIBLE);
		// 获取devId
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_lvSettingLog = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_arrayLabel = getResources().getStringArray(R.array.GetLogLabel);
		// The adapter starts with no data; rows reach it only through updateData in the handler.
		m_logAdapter = new AdapterLogXml(this, null, 0);
		m_lvSettingLog.setAdapter(m_logAdapter);
		m_lvSettingLog.setOnLoadListener(this);

		Calendar c = Calendar.getInstance();
		int nYear = c.get(Calendar.YEAR);
		int nMonth = c.get(Calendar.MONTH) + 1;
		int nDay = c.get(Calendar.DAY_OF_MONTH);

		// Calendar.MONTH is zero-based, hence the +1; the two strings cover the whole of today,
		// from 00.00.00 to 23.59.59, as year.month.day.hour.minute.second.
		m_strTimeS = String.format("%d.%02d.%02d.00.00.00", nYear, nMonth, nDay);
		m_strTimeE = String
				.format("%d.%02d.%02d.23.59.59", nYear, nMonth, nDay);

		m_stLogEvent = new StructLogEvent();
		// The handler is registered before the first request goes out; onResume registers it again
		// each time the activity returns to the foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		getDataList(0);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 点击搜索按钮开始搜索
			case R.id.iv_more:
				showSetTimeDialog();
				break;

			case R.id.btn_ok:
				m_dialogSetDate.dismiss();
				// The old rows and total are dropped before the new day's request, so the reply
				// for the new day is not appended to rows from the previous one.
				m_stLogEvent.getList().clear();
				m_stLogEvent.setTotal(0);
				m_strTimeS = String.format("%d.%02d.%02d.00.00.00",
						m_datePicker.getYear(), m_datePicker.getMonth() + 1,
						m_datePicker.getDayOfMonth());
				m_strTimeE = String.format("%d.%02d.%02d.23.59.59",
						m_datePicker.getYear(), m_datePicker.getMonth() + 1,
						m_datePicker.getDayOfMonth());
				getDataList(0);
				break;
			case R.id.btn_no:
				m_dialogSetDate.dismiss();
				break;
			}

		}
	};

	/**
	 * 显示设置时间的dialog
	 */
	private void showSetTimeDialog() {
		// A new dialog and DatePicker are built on each call; the btn_ok branch reads the date
		// from the picker built most recently.
		View inflate = getLayoutInflater().inflate(R.layout.dialog_set_date,
				null);

		m_datePicker = (DatePicker) inflate.findViewById(R.id.datepicker);
		// Reaches the NumberPickers through the picker's first child and that child's first child,
		// so it relies on both being LinearLayouts; each NumberPicker found there gets a 5-pixel
		// left and right margin.
		LinearLayout llfirst = (LinearLayout) m_datePicker.getChildAt(0);
		LinearLayout lllfirst = (LinearLayout) llfirst.getChildAt(0);
		for (int i = 0; i < lllfirst.getChildCount(); i++) {
			// 获取numberpicker
			if (lllfirst.getChildAt(i) instanceof NumberPicker) {
				NumberPicker mPicker = (NumberPicker) lllfirst.getChildAt(i);
				// 得到布局参数
				ViewGroup.LayoutParams v = mPicker.getLayoutParams();
				ViewGroup.MarginLayoutParams ml;
				// 判断当前布局参数是否带margin
				if (v instanceof ViewGroup.MarginLayoutParams) {
					ml = (ViewGroup.MarginLayoutParams) v;
				} else {
					// Layout params without margins are copied into MarginLayoutParams, which
					// keeps their width and height, so that setMargins can be applied.
					ml = new ViewGroup.MarginLayoutParams(v);
				}
				// 设置Margin
				ml.setMargins(5, 0, 5, 0);
				// 重新设置
				mPicker.setLayoutParams(ml);
			}
		}
		ButtonUtil.setButtonListener(inflate, R.id.btn_no, m_onClickListener);
		ButtonUtil.setButtonListener(inflate, R.id.btn_ok, m_onClickListener);

		m_dialogSetDate = new Dialog(this, R.style.BaseDialogStyle);
		m_dialogSetDate.setContentView(inflate);
		m_dialogSetDate.show();
	}

	@Override
	public void onLoad(PullAbleLoadMoreListView pullView) {
		// Requests the next page only when idle and when fewer rows are held than the server
		// total; otherwise, when idle, the footer is reset to the list view's FINISH state.
		if (!m_bIsLoading && m_stLogEvent.getList().size() < m_stLogEvent.getTotal()) {
            // The next page starts right after the last one received: offset 20 with 10 rows in
            // its reply asks for offset 30.
            getDataList(m_s32Offset + m_s32Rows);
		} else if (!m_bIsLoading) {
			m_lvSettingLog.changeState(PullAbleLoadMoreListView.FINISH);
		}
	}

	/**
	 * 拉取日志列表
	 */
	private void getDataList(int s32Offset) {
		// Sends one GetLog request for the current time range, starting at row s32Offset, and
		// records that offset so the reply can be placed in the sequence.
		HashMap<String, String> mapValues = new HashMap<String, String>();
		// The 19 matches the character count of the time strings built in this class.
		mapValues.put("TimeS", "DTA,19|" + m_strTimeS);
		mapValues.put("TimeE", "DTA,19|" + m_strTimeE);
		mapValues.put("Type", "TYP,ALARM|0");// 给报警日志的type字段赋值
		mapValues.put("Offset", XmlDevice.setS32Value(s32Offset));
		m_s32Offset = s32Offset;
		// Until this request's reply arrives no rows are counted, so a pull after a failed reply
		// asks for the same page again.
		m_s32Rows = 0;
		byte[] byXml = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client",
				"GetLog", mapValues, m_arrayLabel);
		NetManage.getSingleton().reqTap(byXml, MsgDefined.CMD_CMS_SMART_CMD);
		// The animation, the footer state and the loading flag are all set once the request has
		// been sent; they are cleared only in m_handler.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		m_lvSettingLog.changeState(PullAbleLoadMoreListView.LOADING);
		m_bIsLoading = true;
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument stDocument = (StructDocument) msg.obj;
				String[] arrayLabel = stDocument.getArrayLabels();
				// Replies are matched by the last entry of their label path; a CMD_XML reply whose
				// last entry is not GetLog only stops the animation.
				String strFirstLabel = arrayLabel[arrayLabel.length - 1];
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				if ("GetLog".equals(strFirstLabel)) {
					StructLogEvent stLogEvent = processXmlForLogs(stDocument);
					if (stLogEvent != null && stLogEvent.getErrNum() == 0) {
						m_stLogEvent.getList().addAll(stLogEvent.getList());
						m_stLogEvent.setTotal(stLogEvent.getTotal());
						m_stLogEvent.setOffset(stLogEvent.getOffset());
						// Pages are chained without a pull from the user: with offset 0, 10 rows
						// and a total of 25, offset 10 is requested, then 20; at 20 plus 5 rows
						// the sum reaches 25, so loading ends. m_bIsLoading stays true throughout
						// the chain, so onLoad sends nothing in between.
						if (m_s32Rows > 0 && m_s32Offset + m_s32Rows < m_stLogEvent.getTotal()) {
                            getDataList(m_s32Offset + m_s32Rows);
                        } else {
							m_lvSettingLog.changeState(PullAbleLoadMoreListView.FINISH);
							m_bIsLoading = false;
                            // The footer ends in FINISH_ALL once every row of the total is held.
                            if (m_stLogEvent.getTotal() <= m_stLogEvent.getList().size()) {
                                m_lvSettingLog.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                            }
						}
						// The adapter receives the whole accumulated list after each page, not
						// only the new rows.
						m_logAdapter.updateData(m_stLogEvent.getList());
						m_logAdapter.notifyDataSetChanged();
					} else {
						// A null parse result or a nonzero error number lands here; the footer
						// goes to FINISH_ALL and the rows already held remain.
						ToastUtil.showTips(R.string.all_refresh_fail);
						m_bIsLoading = false;
						m_lvSettingLog
								.changeState(PullAbleLoadMoreListView.FINISH_ALL);
					}
				}

				break;
			}
			return false;
		}
	});

	/**
	 * 处理xml数据，返回StructLogEvent
	 */
	private StructLogEvent processXmlForLogs(StructDocument stDocument) {
		// A null result from the parser is passed back as null, and the handler treats that as a
		// failed request.
		StructMuxList stPush = XmlDevice.parseListDataFourLabel(
				stDocument.getDocument(), "Client", "GetLog");
		if (stPush == null) {
			return null;
		}
		StructLogEvent stLogEvent = new StructLogEvent();
		// Every entry is counted here, null ones included, so the next offset skips past them as
		// well.
		m_s32Rows = stPush.getLabelData().size();

		if (stPush.getMapLabel() != null) {
			HashMap<String, String> mapPushData = stPush.getMapLabel();
			if (mapPushData.containsKey("Total")
					&& mapPushData.get("Total") != null) {
				stLogEvent.setTotal(XmlDevice.getS32Value(mapPushData
						.get("Total")));
			}

			if (mapPushData.containsKey("Offset")
					&& mapPushData.get("Offset") != null) {
				stLogEvent.setOffset(XmlDevice.getS32Value(mapPushData
						.get("Offset")));
			}

			if (mapPushData.containsKey("Type")
					&& mapPushData.get("Type") != null) {
				stLogEvent.setLogType(XmlDevice.getS32Value(mapPushData
						.get("Type")));
			}
		}

		// Null rows are skipped. For each other row, a field that is missing or null keeps its
		// default, null for text or 0 for numbers, and the row is still added.
		for (int i = 0; i < stPush.getLabelData().size(); i++) {
			HashMap<String, String> map = stPush.getLabelData().get(i);
			if (map != null) {
				String strTime = null;
				String strCid = null;
				String strDevName = null;
				String strAreaName = null;
				int nLogNum = 0; // 日志序号
				int nOptCode = 0; // 操作码
				int nOptType = 0; // 操作类型
				String strOperator = null; // 操作人
				int nEvent = 0; // 事件码
				if (map.containsKey("Time")
						&& map.get("Time") != null) {
					strTime = XmlDevice.getStrValue(map.get("Time"));
				}

				if (map.containsKey("Cid")
						&& map.get("Cid") != null) {
					strCid = XmlDevice.getStrValue(map.get("Cid"));
				}

				if (map.containsKey("Num")
						&& map.get("Num") != null) {
					nLogNum = XmlDevice.getS32Value(map.get("Num"));
				}

				if (map.containsKey("DevName")
						&& map.get("DevName") != null) {
					strDevName = XmlDevice.getStrValue(map
							.get("DevName"));
				}

				if (map.containsKey("AreaName")
						&& map.get("AreaName") != null) {
					strAreaName = XmlDevice.getStrValue(map
							.get("AreaName"));
				}

				if (map.containsKey("OptCode")
						&& map.get("OptCode") != null) {
					nOptCode = XmlDevice.getS32Value(map
							.get("OptCode"));
				}

				if (map.containsKey("OptType")
						&& map.get("OptType") != null) {
					nOptType = XmlDevice.getS32Value(map
							.get("OptType"));
				}

				if (map.containsKey("Operator")
						&& map.get("Operator") != null) {
					strOperator = XmlDevice.getStrValue(map
							.get("Operator"));
				}

				if (map.containsKey("Event")
						&& map.get("Event") != null) {
					nEvent = XmlDevice.getS32Value(map.get("Event"));
				}

				stLogEvent.addLog(strTime, strCid, nLogNum, nOptCode, nOptType,
						strOperator, nEvent, strAreaName, strDevName);
			}
		}
		return stLogEvent;
	}

	/**
	 * 更改搜索图标的状态
	 */
	private void changeState(int state) {
		// SHOW makes the icon unclickable, so the date dialog cannot be opened while a request
		// runs. DISMISS calls stop on m_loadAnim, so it must follow an earlier SHOW; getDataList
		// in onCreate provides that.
		switch (state) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setClickable(false);
			m_ivLoading.setImageResource(android.R.color.transparent);
			m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
			m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
			m_loadAnim.start();
			break;

		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setClickable(true);
			m_ivLoading.setBackgroundResource(android.R.color.transparent);
			m_ivLoading.setImageResource(R.drawable.all_search);
			break;

		default:
			break;
		}
	}
}
