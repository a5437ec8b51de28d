/*
 * Shows a device's system log for one calendar day in a pull-to-load list, fetched as XML pages
 * through the shared NetManage singleton. onCreate sets today's range and sends the first GetLog
 * request. The handler registered with NetManage parses each reply with processXmlForLogs, appends
 * the rows to m_stLogEvent and, while entries remain, asks at once for the next page at offset
 * plus rows. Confirming a date in the dialog empties the held entries and starts again at offset
 * 0. getDataList, the handler and onLoad share m_bIsLoading, m_s32Offset and m_s32Rows to keep one
 * request pending and to know where the next page starts.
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

public class MaLogSystemActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener{
	private TextView textView;
	private PullAbleLoadMoreListView m_lvSettingLog; // 用来展示日志信息的listView
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	private Dialog m_dialogSetDate;
	private DatePicker m_datePicker;

	/**
	 * Labels from the GetLog label array resource, passed to XmlDevice.setSimpleParaOrderly with
	 * every request.
	 */
	private String[] m_arrayLabel;
	private String m_strDevId;
	/**
	 * Start of the queried day as dot-separated year, month, day, hour, minute and second, with
	 * month and day padded to two digits; m_strTimeE is the same day ending at 23.59.59.
	 */
	private String m_strTimeS;
	private String m_strTimeE;
	/**
	 * Every entry gathered for the current day across pages, plus the device's total; the adapter
	 * gets its list after each parsed reply.
	 */
	private StructLogEvent m_stLogEvent;
	/**
	 * Set when a request is sent and cleared when a reply ends the chain or cannot be parsed;
	 * onLoad sends nothing while it is set.
	 */
	private boolean m_bIsLoading;
	private int m_s32Offset;// offset of the latest request
	private int m_s32Rows;// rows in the latest request's reply, null rows included
	private AdapterLogXml m_adapterLogXml;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_bypass);
		Intent it = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(it.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		
		setTitle(R.string.setting_dev_log_sys);

		// The iv_more image both opens the date dialog and shows the loading animation;
		// changeState makes it unclickable while a request is out, so no new date can be picked
		// meanwhile.
		m_ivLoading = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setVisibility(View.VISIBLE);
		
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_lvSettingLog = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_arrayLabel = getResources().getStringArray(R.array.GetLogLabel);
		// The adapter starts with no data; each parsed reply hands it the whole held list.
		m_adapterLogXml = new AdapterLogXml(this, null, 2);
		m_lvSettingLog.setAdapter(m_adapterLogXml);
		m_lvSettingLog.setOnLoadListener(this);

		Calendar c = Calendar.getInstance();
		int nYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to print months 1 to 12.
		int nMonth = c.get(Calendar.MONTH) + 1;
		int nDay = c.get(Calendar.DAY_OF_MONTH);
		
		m_strTimeS =String.format("%d.%02d.%02d.00.00.00", nYear, nMonth, nDay);
		m_strTimeE =String.format("%d.%02d.%02d.23.59.59", nYear, nMonth, nDay);

		m_stLogEvent = new StructLogEvent();
		
		// The handler is registered before the first request so its reply reaches this screen;
		// onResume registers it again when the screen comes back.
		NetManage.getSingleton().registerHandler(m_handler);
		getDataList(0);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void showSetTimeDialog(){
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_date, null);
		
		m_datePicker = (DatePicker)dialogView.findViewById(R.id.datepicker);
		// The NumberPickers are reached through the DatePicker's first child and that child's
		// first child, and each gets 5-pixel side margins. Params that are not margin params are
		// wrapped in new MarginLayoutParams so setMargins can apply.
		LinearLayout llFirst = (LinearLayout) m_datePicker.getChildAt(0);  
        LinearLayout mSpinners=(LinearLayout) llFirst.getChildAt(0);  
        for (int i = 0; i < mSpinners.getChildCount(); i++) {  
                 if (mSpinners.getChildAt(i) instanceof NumberPicker) {  
                     NumberPicker picker =(NumberPicker) mSpinners.getChildAt(i);  
                     ViewGroup.LayoutParams layoutParams = picker.getLayoutParams();
                     ViewGroup.MarginLayoutParams mlp;
                	 if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                     	mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                     }else{
                     	mlp = new ViewGroup.MarginLayoutParams(layoutParams);
                     }
                    mlp.setMargins(5, 0, 5, 0);  
                	picker.setLayoutParams(mlp);
                 }  
        }  
        ButtonUtil.setButtonListener(dialogView, R.id.btn_no, m_onClickListener);
        ButtonUtil.setButtonListener(dialogView, R.id.btn_ok, m_onClickListener);
        
		// A new dialog is built on each tap, and m_datePicker now points at its picker, which the
		// OK branch reads.
		m_dialogSetDate = new Dialog(this, R.style.BaseDialogStyle);
		m_dialogSetDate.setContentView(dialogView);
		m_dialogSetDate.show();
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_no:
				m_dialogSetDate.dismiss();
				break;
			case R.id.btn_ok:
				m_dialogSetDate.dismiss();
				// Held entries and total are reset before the new day is asked for; the list view
				// itself is refreshed only when the first reply arrives.
				m_stLogEvent.getList().clear();
				m_stLogEvent.setTotal(0);
				// DatePicker months also count from 0, hence the plus one.
				m_strTimeS =String.format("%d.%02d.%02d.00.00.00", m_datePicker.getYear(), m_datePicker.getMonth()+1, m_datePicker.getDayOfMonth());
				m_strTimeE =String.format("%d.%02d.%02d.23.59.59", m_datePicker.getYear(), m_datePicker.getMonth()+1, m_datePicker.getDayOfMonth());
				getDataList(0);
			    break;
			case R.id.iv_more:
				showSetTimeDialog();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onLoad(final PullAbleLoadMoreListView pullAbleListView) {
		// A new page is asked for only when no request is pending and fewer entries are held than
		// the device's total. Otherwise, when no request is pending, the footer is set to FINISH.
		if (!m_bIsLoading && m_stLogEvent.getList().size() < m_stLogEvent.getTotal()) {
			// Example: after a reply at offset 20 that had 10 rows, the next page is asked for at
			// offset 30.
			getDataList(m_s32Offset + m_s32Rows);
		} else if (!m_bIsLoading) {
			m_lvSettingLog.changeState(PullAbleLoadMoreListView.FINISH);
		}
	}
	
	/**
	 * The offset follows the rows of the last reply, null rows included, so each request continues
	 * where the last one ended. Each request starts the spinner and sets m_bIsLoading until a
	 * reply finishes the paging.
	 */
	private void getDataList(int offset) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The offset is encoded with XmlDevice.setS32Value, while the time bounds carry the prefix
		// shown here before the bar.
		map.put("TimeS", "DTA,19|" + m_strTimeS);
		map.put("TimeE", "DTA,19|" + m_strTimeE);
		map.put("Type", "TYP,SYSTEM|2");
		map.put("Offset", XmlDevice.setS32Value(offset));
		// Stored so the handler and onLoad can work out the following offset.
		m_s32Offset = offset;
		// Until this request's reply arrives no rows are counted, so a pull after a failed reply
		// asks for the same page again.
		m_s32Rows = 0;
	
		byte[] xmlBuffer = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", "GetLog", map, m_arrayLabel);
		// The answer is looked for among CMD_XML messages whose last label is GetLog.
		NetManage.getSingleton().reqTap(xmlBuffer, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		m_lvSettingLog.changeState(PullAbleLoadMoreListView.LOADING);
		m_bIsLoading = true;
	}
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			StructLogEvent stLog;
			
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument stDocument = (StructDocument) msg.obj;
				String[] arrayLabel = stDocument.getArrayLabels();
				// The last label names the command a reply answers; only GetLog replies are
				// parsed.
				String strMode = arrayLabel[arrayLabel.length - 1];
				
				// The spinner stops for any XML reply; getDataList starts it again if another page
				// is chained.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);

				if (strMode.equals("GetLog")) {
					// 返回查询日志
					stLog = processXmlForLogs(stDocument);					
					// A null result means the reply could not be parsed. A fail tip is shown and
					// the footer goes to FINISH_ALL, while the entries already held are kept.
					if (stLog == null) {
						ToastUtil.showTips(R.string.all_refresh_fail); // 刷新失败
						m_bIsLoading = false;
						m_lvSettingLog.changeState(PullAbleLoadMoreListView.FINISH_ALL);
					} else {
						// Rows are appended, while total and offset are replaced by those of the
						// latest reply.
						m_stLogEvent.getList().addAll(stLog.getList());
						m_stLogEvent.setTotal(stLog.getTotal());
						m_stLogEvent.setOffset(stLog.getOffset());

						// While entries are still missing and the last page was not empty, the
						// next page is asked for right away.
						// So one query pulls the whole day in a chain of requests, not one page
						// per pull.
						if (m_s32Rows > 0 && m_s32Offset + m_s32Rows < m_stLogEvent.getTotal()) {
							// Example: total 25 with pages of 10 rows: offset 0 chains to 10, then
							// 20; the reply at 20 has 5 rows, and 20 + 5 is not below 25, so the
							// chain stops.
							getDataList(m_s32Offset + m_s32Rows);
						} else {
							m_lvSettingLog.changeState(PullAbleLoadMoreListView.FINISH);
							m_bIsLoading = false;
							
							// The footer ends in FINISH_ALL once every entry is held.
							if (m_stLogEvent.getTotal() <= m_stLogEvent.getList().size()) {
								m_lvSettingLog.changeState(PullAbleLoadMoreListView.FINISH_ALL);
							}
						}
						
						// The whole held list goes to the adapter after every page, not only the
						// new rows.
						m_adapterLogXml.updateData(m_stLogEvent.getList());
						m_adapterLogXml.notifyDataSetChanged();
					}
				}
				break;
			}

			return false;
		}
	});
	
	/**
	 * Builds a StructLogEvent from one GetLog reply, or returns null when XmlDevice cannot parse
	 * the list. It also sets m_s32Rows to the number of row maps in the reply, which the handler
	 * and onLoad use for the next offset.
	 */
	private StructLogEvent processXmlForLogs(StructDocument stDocument) {
		StructLogEvent logEvent;
		StructMuxList stMuxList;
		HashMap<String, String> mapIdData;
		HashMap<String, String> mapLabel;
		String strTemp;

		stMuxList = XmlDevice.parseListDataFourLabel(stDocument.getDocument(), "Client", "GetLog");
		// 解析资源
		if (stMuxList == null) {
			return null;
		}
		logEvent = new StructLogEvent();
		// Counted before null rows are skipped, so the next offset steps past every row the device
		// sent.
		m_s32Rows = stMuxList.getLabelData() != null ? stMuxList.getLabelData().size() : 0;
		logEvent.setTotal(stMuxList.getTotal());
		logEvent.setOffset(stMuxList.getOffset());

		mapLabel = stMuxList.getMapLabel();
		// The log type comes from the list's labels, not from a row.
		if (mapLabel.containsKey("Type") && mapLabel.get("Type") != null) {
			strTemp = mapLabel.get("Type");
			logEvent.setLogType(XmlDevice.getS32Value(strTemp));
		}

		if (stMuxList.getLabelData() != null) {
			for (int i = 0; i < stMuxList.getLabelData().size(); i++) {
				mapIdData = stMuxList.getLabelData().get(i);
				if (mapIdData == null) {
					continue;
				}

				String strTime = null;
				String strCid = null;
				int nNum = 0;
				int nOptCode = 0;
				int nOptType = 0;
				String strOperator = null;
				int nEvent = 0;
				String strParam1 = null;
				String strParam2 = null;

				// Each field is read only when its key is present with a non-null value; otherwise
				// it keeps its default of null or 0.
				if (mapIdData.containsKey("Time") && mapIdData.get("Time") != null) {
					strTemp = mapIdData.get("Time");
					strTime = XmlDevice.getStrValue(strTemp);
				}
				if (mapIdData.containsKey("Cid") && mapIdData.get("Cid") != null) {
					strTemp = mapIdData.get("Cid");
					strCid = XmlDevice.getStrValue(strTemp);
				}
				if (mapIdData.containsKey("Num") && mapIdData.get("Num") != null) {
					strTemp = mapIdData.get("Num");
					nNum = XmlDevice.getS32Value(strTemp);
				}
				if (mapIdData.containsKey("OptCode") && mapIdData.get("OptCode") != null) {
					strTemp = mapIdData.get("OptCode");
					nOptCode = XmlDevice.getS32Value(strTemp);
				}
				if (mapIdData.containsKey("OptType") && mapIdData.get("OptType") != null) {
					strTemp = mapIdData.get("OptType");
					nOptType = XmlDevice.getS32Value(strTemp);
				}
				if (mapIdData.containsKey("Operator") && mapIdData.get("Operator") != null) {
					strTemp = mapIdData.get("Operator");
					strOperator = XmlDevice.getStrValue(strTemp);
				}
				if (mapIdData.containsKey("Event") && mapIdData.get("Event") != null) {
					strTemp = mapIdData.get("Event");
					nEvent = XmlDevice.getS32Value(strTemp);
				}
				// One entry is added per non-null row, so the entries added can be fewer than
				// m_s32Rows.
				logEvent.addLog(strTime, strCid, nNum, nOptCode, nOptType, strOperator, nEvent, strParam1, strParam2);
			}
		}

		return logEvent;
	}
	
	/**
	 * Switches iv_more between the running loading animation, during which taps are ignored, and
	 * the clickable search icon. m_loadAnim is taken from the background set in SHOW, so DISMISS
	 * depends on a SHOW having run before it.
	 */
	private void changeState(int nState) {
		switch (nState) {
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
		}
	}
	
}
