/*
 * Shows one device's control log for a single day, fetched page by page with XML GetLog requests
 * through the NetManage singleton. onCreate sets the window to today from 00.00.00 to 23.59.59 and
 * asks for offset 0. m_handler parses each reply into a StructLogEvent, appends its rows to
 * m_stLogEvent and asks for the next page while offset plus rows stays below the reported total. A
 * pull on the list footer (onLoad) and the date dialog's OK button start further requests.
 * m_s32Offset, m_s32Rows and m_bIsLoading tie each request to its reply.
 */
package com.activity.defense;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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

/**
 * Registers itself as the list's load listener, so a pull on the list footer calls onLoad.
 */
public class MaLogOperationActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
	
	/**
	 * String array from resources, passed with every request to XmlDevice.setSimpleParaOrderly
	 * when it builds the XML.
	 */
	private String[] m_arrayLabel;
	private AdapterLogXml m_logAdapter;
	private DatePicker m_datePicker;
	private Dialog m_dialogSetDate;
	/**
	 * Holds every row received for the current window, and the total and offset from the latest
	 * reply; its list is what the adapter shows.
	 */
	private StructLogEvent m_stLogEvent;
	private PullAbleLoadMoreListView m_lvSettingLog;
	private TextView textView;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	
	private String m_strDevId;
	/**
	 * Window bounds as "year.MM.dd.HH.mm.ss"; month and day are padded to two digits, so month 3
	 * and day 5 give ".03.05.".
	 */
	private String m_strTimeS;
	private String m_strTimeE;
	/**
	 * True from sending a request until a reply ends the chain of pages or fails; while it is
	 * true, onLoad ignores pulls.
	 */
	private boolean m_bIsLoading;
	private int m_s32Offset;// offset of the latest request
	private int m_s32Rows;// rows in the latest request's reply, null rows included
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_bypass);
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
		setTitle(R.string.setting_dev_log_ctrl);
		m_ivLoading = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setVisibility(View.VISIBLE);
		m_strDevId = this.getIntent().getStringExtra("IT_DEV_ID");
		m_arrayLabel = getResources().getStringArray(R.array.GetLogLabel);
		m_lvSettingLog = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_logAdapter = new AdapterLogXml(this, null, 1);
		m_lvSettingLog.setAdapter(m_logAdapter);
		m_lvSettingLog.setOnLoadListener(this);
		
		Calendar calendar = Calendar.getInstance();
		int s32Year  = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
		int s32Month = calendar.get(Calendar.MONTH) + 1;
		int s32Day = calendar.get(Calendar.DAY_OF_MONTH);
		m_strTimeS = String.format("%d.%02d.%02d.00.00.00", s32Year, s32Month, s32Day);
		m_strTimeE = String.format("%d.%02d.%02d.23.59.59", s32Year, s32Month, s32Day);
		m_stLogEvent = new StructLogEvent();
		// Replies come back to m_handler, so it must be registered before the first request is
		// sent.
		NetManage.getSingleton().registerHandler(m_handler);
		getDataList(0);
	}
	
	@Override
	protected void onResume() {
		// Registers the handler again each time the screen returns to the foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	private void showSetTimeDialog() {
		LayoutInflater inflater    = getLayoutInflater();
		View viewDialogSetDate     = inflater.inflate(R.layout.dialog_set_date, null);
		m_datePicker               = (DatePicker) viewDialogSetDate.findViewById(R.id.datepicker);
		// Reaches into the DatePicker's own layout: the first child of its first child is the row
		// that holds the NumberPicker columns. If the platform layout differs, these casts throw
		// ClassCastException.
		LinearLayout linearLayout1 = (LinearLayout) m_datePicker.getChildAt(0);
		LinearLayout linearLayout2 = (LinearLayout) linearLayout1.getChildAt(0);
		
		for (int i = 0; i < linearLayout2.getChildCount(); i++) {
			if (linearLayout2.getChildAt(i) instanceof NumberPicker) {
				NumberPicker numberPicker = (NumberPicker) linearLayout2.getChildAt(i);
				android.view.ViewGroup.LayoutParams layoutParams = numberPicker.getLayoutParams();
				ViewGroup.MarginLayoutParams param;
				
				if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
					param = (ViewGroup.MarginLayoutParams) layoutParams;
				} else {
					// When the column's params have no margin fields, new margin params are built
					// from them, keeping the width and height.
					param = new ViewGroup.MarginLayoutParams(layoutParams);
				}
				
				param.setMargins(5, 0, 5, 0);
				numberPicker.setLayoutParams(param);
			}
		}
		
		ButtonUtil.setButtonListener(viewDialogSetDate, R.id.btn_no, m_onClickListener);
		ButtonUtil.setButtonListener(viewDialogSetDate, R.id.btn_ok, m_onClickListener);
		// A new dialog and DatePicker are built each time the dialog opens; btn_ok reads the date
		// from the latest m_datePicker.
		m_dialogSetDate = new Dialog(this, R.style.BaseDialogStyle);
		m_dialogSetDate.setContentView(viewDialogSetDate);
		m_dialogSetDate.show();
	}
	
	@Override
	public void onLoad(PullAbleLoadMoreListView pullableListView) {
		// Asks for the next page only when no request is in flight and fewer rows are held than
		// the device reported. The offset follows the rows of the last reply, so pages follow on
		// without overlap.
		if (m_bIsLoading) {
			return ;
		}
		
		// Example: total 25 and 10 rows held, with the last request at offset 0 returning 10 rows,
		// asks for offset 10.
		if (m_stLogEvent.getList().size() < m_stLogEvent.getTotal()) {
			getDataList(m_s32Offset + m_s32Rows);
			return ;
		}
		
		// Nothing more to load: the footer leaves its loading state.
		m_lvSettingLog.changeState(PullAbleLoadMoreListView.FINISH);
	}
	
	/**
	 * Sends one GetLog page request. s32Offset is the number of rows already received, null rows
	 * included; 0 starts a fresh query for the current window.
	 */
	private void getDataList(int s32Offset) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("TimeS",  "DTA,19|" + m_strTimeS);
		map.put("TimeE",  "DTA,19|" + m_strTimeE);
		map.put("Type",   "TYP,CTRL|" + 1);
		// The offset is sent encoded by XmlDevice.setS32Value, the same codec used to read Total
		// and Offset back from the reply.
		map.put("Offset", XmlDevice.setS32Value(s32Offset));
		m_s32Offset = s32Offset;
		// Until this request's reply arrives no rows are counted, so a pull after a failed reply
		// asks for the same page again.
		m_s32Rows = 0;
		
		// The request names the device, "Client" and "GetLog" and is sent with CMD_CMS_SMART_CMD;
		// the reply returns to m_handler as CMD_XML.
		byte[] byteRequest = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", "GetLog", map, m_arrayLabel);
		NetManage.getSingleton().reqTap(byteRequest, MsgDefined.CMD_CMS_SMART_CMD);
		// Both the header spinner and the list footer show loading; the reply handler resets the
		// header with changeState(ConstantDefined.LOADING_ANIM_DISMISS).
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		m_lvSettingLog.changeState(PullAbleLoadMoreListView.LOADING);
		m_bIsLoading = true;
	}
	
	/**
	 * Parses a GetLog reply into a new StructLogEvent and returns null when XmlDevice cannot parse
	 * the list. Total, Offset and Type are read from the header labels when present. Each non-null
	 * row becomes one log entry. Example: a reply of 3 rows, one of them null, sets m_s32Rows to 3
	 * and adds 2 entries.
	 */
	private StructLogEvent processXmlForLogs(StructDocument stDocument) {
		StructMuxList structMux = XmlDevice.parseListDataFourLabel(stDocument.getDocument(), "Client", "GetLog");
		
		if (structMux == null) {
			return null;
		}
		
		StructLogEvent stLogEvent = new StructLogEvent();
		// Sets the field the handler uses to work out the next offset; it counts null rows too, so
		// the next offset moves past them.
		m_s32Rows = structMux.getLabelData().size();
		
		if (structMux.getMapLabel() != null) {
			HashMap<String, String> mapLabel = structMux.getMapLabel();
			
			if (mapLabel.containsKey("Total") && (mapLabel.get("Total") != null)) {
				int s32Value = XmlDevice.getS32Value(mapLabel.get("Total"));
				stLogEvent.setTotal(s32Value);
			}
			
			if (mapLabel.containsKey("Offset") && (mapLabel.get("Offset") != null)) {
				int s32Value = XmlDevice.getS32Value(mapLabel.get("Offset"));
				stLogEvent.setOffset(s32Value);
			}
			
			if (mapLabel.containsKey("Type") && (mapLabel.get("Type") != null)) {
				int s32LogType = XmlDevice.getS32Value(mapLabel.get("Type"));
				stLogEvent.setLogType(s32LogType);
			}
		}
		
		for (int i = 0; i < structMux.getLabelData().size(); i++) {
			HashMap<String, String> mapValue = structMux.getLabelData().get(i);
			
			if (mapValue != null) {
				// A missing field becomes null for text and 0 for numbers, so a partial row is
				// still added.
				String strTime = (mapValue.containsKey("Time") && (mapValue.get("Time") != null)) ? XmlDevice.getStrValue(mapValue.get("Time")) : null;
				String strCid = (mapValue.containsKey("Cid") && (mapValue.get("Cid") != null)) ? XmlDevice.getStrValue(mapValue.get("Cid")) : null;
				int s32Num = (mapValue.containsKey("Num") && (mapValue.get("Num") != null)) ? XmlDevice.getS32Value(mapValue.get("Num")) : 0;
				int s32OptCode = (mapValue.containsKey("OptCode") && (mapValue.get("OptCode") != null)) ? XmlDevice.getS32Value(mapValue.get("OptCode")) : 0;
				int s32OptType = (mapValue.containsKey("OptType") && (mapValue.get("OptType") != null)) ? XmlDevice.getS32Value(mapValue.get("OptType")) : 0;
				String strOperator = (mapValue.containsKey("Operator") && (mapValue.get("Operator") != null)) ? XmlDevice.getStrValue(mapValue.get("Operator")) : null;
				int s32Event = (mapValue.containsKey("Event") && (mapValue.get("Event") != null)) ? XmlDevice.getS32Value(mapValue.get("Event")) : 0;
				stLogEvent.addLog(strTime, strCid, s32Num, s32OptCode, s32OptType, strOperator, s32Event, null, null);
			}
		}
		
		return stLogEvent;
	}
	
	/**
	 * Switches the header button between an unclickable spinner and a clickable search icon.
	 * DISMISS stops m_loadAnim, which only SHOW assigns, so SHOW must have run first.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
			case ConstantDefined.LOADING_ANIM_SHOW:
				m_ivLoading.setClickable(false);
				m_ivLoading.setImageResource(android.R.color.transparent);
				m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
				// SHOW sets loading_anim as the background, and the code casts that background to
				// AnimationDrawable before starting it.
				m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
				m_loadAnim.start();
				break;
			case ConstantDefined.LOADING_ANIM_DISMISS:
				m_loadAnim.stop();
				m_ivLoading.setClickable(true);
				m_ivLoading.setBackgroundResource(android.R.color.transparent);
				m_ivLoading.setImageResource(R.drawable.all_search);
				break;
		}
	}
	
	/**
	 * One listener serves the header button and both dialog buttons, telling them apart by view
	 * id.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.iv_more:
					showSetTimeDialog();
					break;
				case R.id.btn_ok:
					m_dialogSetDate.dismiss();
					// Clearing the rows and the total before the new query makes the new day's
					// pages start from an empty list, and onLoad then compares against the new
					// total.
					m_stLogEvent.getList().clear();
					m_stLogEvent.setTotal(0);
					m_strTimeS = String.format("%d.%02d.%02d.00.00.00",
							m_datePicker.getYear(), (m_datePicker.getMonth() + 1), m_datePicker.getDayOfMonth());
					m_strTimeE = String.format("%d.%02d.%02d.23.59.59",
							m_datePicker.getYear(), (m_datePicker.getMonth() + 1), m_datePicker.getDayOfMonth());
					getDataList(0);
					break;
				case R.id.btn_no:
					m_dialogSetDate.dismiss();
					break;
			}
		}
	};
	
	/**
	 * Handles replies on the handler's thread and returns false for every message.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MsgDefined.CMD_XML: {
					StructDocument stDocument = (StructDocument) msg.obj;
					String[] strArray = stDocument.getArrayLabels();
					// The last label of the reply names its command.
					String strCmd = strArray[strArray.length - 1];
					// The spinner is dismissed for any CMD_XML reply, including replies that are
					// not GetLog.
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					
					if ("GetLog".equals(strCmd)) {
						StructLogEvent stLogEventTmp = processXmlForLogs(stDocument);
						
						if (stLogEventTmp == null) {
							ToastUtil.showTips(R.string.all_refresh_fail);
							m_lvSettingLog.changeState(PullAbleLoadMoreListView.FINISH_ALL);
							m_bIsLoading = false;
							return false;
						}
						
						// Rows are appended, while total and offset are replaced by the latest
						// reply's values.
						m_stLogEvent.getList().addAll(stLogEventTmp.getList());
						m_stLogEvent.setTotal(stLogEventTmp.getTotal());
						m_stLogEvent.setOffset(stLogEventTmp.getOffset());
						
						// Example with a total of 25 and pages of 10: offset 0 with 10 rows asks
						// for offset 10, then offset 10 asks for 20, and offset 20 with 5 rows
						// gives 25, which is not below 25, so the chain ends.
						if (m_s32Rows > 0 && m_s32Offset + m_s32Rows < m_stLogEvent.getTotal()) {
							// Further pages are fetched at once, without waiting for a pull, until
							// every reported row is held or a page comes back empty.
							getDataList(m_s32Offset + m_s32Rows);
						} else {
							m_lvSettingLog.changeState(PullAbleLoadMoreListView.FINISH);
							m_bIsLoading = false;
							
							// A total equal to the held count marks the end of the list; with a
							// list longer than the total, the footer stays in FINISH.
							if (m_stLogEvent.getTotal() == m_stLogEvent.getList().size()) {
								m_lvSettingLog.changeState(PullAbleLoadMoreListView.FINISH_ALL);
							}
						}
						
						// The adapter gets the full list after every reply, so rows appear page by
						// page while the chain is still running.
						m_logAdapter.updateData(m_stLogEvent.getList());
						m_logAdapter.notifyDataSetChanged();
					}
					
					break;
				}
			}
			
			return false;
		}
	});
}
