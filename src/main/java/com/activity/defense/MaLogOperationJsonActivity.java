/*
 * Shows one device's control log for a single day over the JSON protocol. Requests carry the date
 * as "yyyy-MM-dd" and an offset. m_handler reads replies with Cmd 7113: on Ack 0 it appends each
 * row of the "L" array to m_listLog, the list the adapter shows. A reply of 8 or more rows
 * triggers the next request at once. The date dialog clears the list and starts again at offset 0.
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

import com.adapter.AdapterLogJson;
import com.bean.LoggingBean;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.util.OperaUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sets no load listener on the list, so paging is driven only by the replies.
 */
public class MaLogOperationJsonActivity extends MaBaseActivity {
	
	private AdapterLogJson m_logAdapter;
	/**
	 * The same list instance is given to the adapter, so appending to it and calling
	 * notifyDataSetChanged updates the screen.
	 */
	private ArrayList<LoggingBean> m_listLog;
	private DatePicker m_datePicker;
	private Dialog m_dialogSetDate;
	private PullAbleLoadMoreListView m_lvSettingLog;
	private TextView textView;
	private String m_strDevId;
	/**
	 * The day queried, as "yyyy-MM-dd"; it starts as today.
	 */
	private String m_strTimeE;
	private boolean m_bIsLoading;
	private AnimationDrawable m_loadAnim;
	private ImageView m_ivLoading; // 搜索按钮
	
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
		Intent intentReceiver = getIntent();
		m_strDevId = intentReceiver.getStringExtra("IT_DEV_ID");
		m_lvSettingLog = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_listLog = new ArrayList<LoggingBean>();
		m_logAdapter = new AdapterLogJson(this, m_listLog);
		m_lvSettingLog.setAdapter(m_logAdapter);
		Calendar calendar = Calendar.getInstance();
		int s32Year  = calendar.get(Calendar.YEAR);
		int s32Month = calendar.get(Calendar.MONTH) + 1;
		int s32Day = calendar.get(Calendar.DAY_OF_MONTH);
		m_strTimeE = String.format("%d-%02d-%02d", s32Year, s32Month, s32Day);
		NetManage.getSingleton().registerHandler(m_handler);
		getDataList(0);
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	private void showSetTimeDialog() {
		LayoutInflater inflater    = getLayoutInflater();
		View viewDialogSetDate     = inflater.inflate(R.layout.dialog_set_date, null);
		m_datePicker               = (DatePicker) viewDialogSetDate.findViewById(R.id.datepicker);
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
					param = new ViewGroup.MarginLayoutParams(layoutParams);
				}
				
				param.setMargins(5, 0, 5, 0);
				numberPicker.setLayoutParams(param);
			}
		}
		
		ButtonUtil.setButtonListener(viewDialogSetDate, R.id.btn_no, m_onClickListener);
		ButtonUtil.setButtonListener(viewDialogSetDate, R.id.btn_ok, m_onClickListener);
		m_dialogSetDate = new Dialog(this, R.style.BaseDialogStyle);
		m_dialogSetDate.setContentView(viewDialogSetDate);
		m_dialogSetDate.show();
	}
	
	/**
	 * Shows the spinner, then sends one JSON request for the day in m_strTimeE starting at the
	 * given row offset, with User and Count fixed at 0. Any exception while building or sending is
	 * only printed.
	 */
	private void getDataList(int offset) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_LOG_CTRL);
			object.put("Id", m_strDevId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_LOG_CTRL");
			object.put("Date", m_strTimeE);
			object.put("Offset", offset);
			object.put("Count", 0);
			byte[] bytes = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.iv_more:
					showSetTimeDialog();
					break;
				case R.id.btn_ok:
					// The old rows are cleared and the adapter told before the new day's query,
					// which starts at offset 0.
					m_listLog.clear();
					m_logAdapter.notifyDataSetChanged();
					m_dialogSetDate.dismiss();
					m_strTimeE = String.format("%d-%02d-%02d",
							m_datePicker.getYear(), (m_datePicker.getMonth() + 1), m_datePicker.getDayOfMonth());
					getDataList(0);
					break;
				case R.id.btn_no:
					m_dialogSetDate.dismiss();
					break;
			}
		}
	};
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Both message types are handled the same way; the payload is read as a JSON
				// string.
				case MsgDefined.CMD_ANDROID_HOST_JSON:
				case MsgDefined.CMD_DEVICE_BIN_NEW: {
					LogUtil.d("CMD_JSON=" + msg.obj);
					// The spinner is dismissed for every such message, whatever command it
					// answers.
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					
					try {
						JSONObject object = new JSONObject((String) msg.obj);
						int s32Method = object.getInt("Cmd");
						int s32Result = object.getInt("Ack");
						LoggingBean logging;
						JSONObject jObject;
						String strUserName;
						
						// 处理获取操作日志
						if (s32Method == 7113) {
							// Ack 0 means success; any other value is shown as a toast through
							// DeviceUtil.getCmdResultJson.
							if (s32Result == 0) {
								JSONArray jsonArray = object.getJSONArray("L");
								
								for (int j = 0; j < jsonArray.length(); j++) {
									logging = new LoggingBean();
									jObject = jsonArray.getJSONObject(j);
									// Ids are 1-based positions across all pages: with 8 rows
									// already held, the next row gets id 9.
									logging.setLogId(m_listLog.size() + 1);
									logging.setLogTime(jObject.getString("T"));
									// A row missing T, E or U throws and ends the loop, so any
									// rows after it in that reply are lost; the catch below still
									// notifies the adapter of the rows added before it.
									logging.setLogType(OperaUtil.getAlarmString(jObject.getInt("E")));
									strUserName = jObject.getString("U");
									logging.setLogName(strUserName);
									m_listLog.add(logging);
								}
								
								// A reply of 8 or more rows is taken to mean more may follow, so
								// another request is sent, with the number of rows held as the
								// offset.
								if (jsonArray.length() >= 8) {
									// Example: a first reply of 8 rows asks for offset 8; a
									// following reply of 3 rows sends no request, leaving 11 rows.
									getDataList(m_listLog.size());
								}
								
								m_logAdapter.notifyDataSetChanged();
							} else {
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Result));
							}
						}
					} catch (Exception e) {
						// Also reached when msg.obj is not JSON or lacks Cmd or Ack; the adapter
						// is still notified of any rows already added.
						e.printStackTrace();
						m_logAdapter.notifyDataSetChanged();
					}
					
					break;
				}
			}
			
			return false;
		}
		
	});
	
	/**
	 * Same switch as the XML screen: DISMISS stops m_loadAnim, which is assigned only by SHOW, so
	 * SHOW must run first.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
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
