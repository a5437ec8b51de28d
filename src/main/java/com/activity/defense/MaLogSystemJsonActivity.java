/*
 * Shows a device's system log for one date using JSON commands. onCreate sets today's date and
 * sends a request at offset 0. The handler registered with NetManage reads each reply whose Cmd is
 * JSON_CMD_GET_LOG_SYSTEM, adds one LoggingBean per entry to m_listLog for the adapter to show,
 * and asks for the next batch while replies stay large. Confirming a date in the dialog clears the
 * list and starts again from offset 0.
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
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaLogSystemJsonActivity extends MaBaseActivity {
	private TextView textView;
	private PullAbleLoadMoreListView m_lvSettingLog; // 用来展示日志信息的listView
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	private Dialog m_dialogSetDate;
	private DatePicker m_datePicker;

	private String m_strDevId;
	/**
	 * Query date as year-month-day, with month and day padded to two digits, so month 3 day 7 are
	 * written as 03 and 07.
	 */
	private String m_strTimeE;
	private boolean m_bIsLoading;
	private AdapterLogJson m_logAdapter;
	/**
	 * The adapter was built over this same list, so changing it here and calling
	 * notifyDataSetChanged updates the view.
	 */
	private ArrayList<LoggingBean> m_listLog;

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

		m_ivLoading = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setVisibility(View.VISIBLE);
		
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		m_lvSettingLog = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);

		m_listLog = new ArrayList<>();
		m_logAdapter = new AdapterLogJson(this, m_listLog);
		m_lvSettingLog.setAdapter(m_logAdapter);


		Calendar c = Calendar.getInstance();
		int nYear = c.get(Calendar.YEAR);
		int nMonth = c.get(Calendar.MONTH) + 1;
		int nDay = c.get(Calendar.DAY_OF_MONTH);
		
		// Calendar months count from 0, hence the plus one before formatting.
		m_strTimeE =String.format("%d-%02d-%02d", nYear, nMonth, nDay);

		NetManage.getSingleton().registerHandler(m_handler);
		getDataList(0);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void showSetTimeDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_date, null);

		m_datePicker = (DatePicker) dialogView.findViewById(R.id.datepicker);
		LinearLayout llFirst = (LinearLayout) m_datePicker.getChildAt(0);
		LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
		for (int i = 0; i < mSpinners.getChildCount(); i++) {
			if (mSpinners.getChildAt(i) instanceof NumberPicker) {
				NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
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
				// The list is cleared and redrawn at once, so the previous date's rows vanish
				// before the new request is sent.
				m_listLog.clear();
				m_logAdapter.notifyDataSetChanged();
				m_dialogSetDate.dismiss();
				m_strTimeE = String.format("%d-%02d-%02d", m_datePicker.getYear(), m_datePicker.getMonth() + 1, m_datePicker.getDayOfMonth());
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

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Event names looked up by each entry's E value: 0, 1 and 2 select these three strings
			// in order.
			String[] eventList = new String[] { getString(R.string.cmd_0),
					getString(R.string.sys_event_dvr_running),
					getString(R.string.sys_event_request_reboot) };

			switch (msg.what) {
			// Both message kinds are handled alike, with msg.obj read as the JSON text.
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON=" + msg.obj);

				// The spinner stops before parsing, so it stops even when parsing throws; a
				// chained request starts it again.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					int nCmd = json.getInt("Cmd");
					int nAck = json.getInt("Ack");

					if (nCmd == MsgDefined.JSON_CMD_GET_LOG_SYSTEM) {
						if (nAck == 0) {
							JSONArray array = json.getJSONArray("L");
							for (int i = 0; i < array.length(); i++) {
								LoggingBean logObj = new LoggingBean();
								JSONObject object = array.getJSONObject(i);
								// Ids run from 1 in arrival order across batches, since each takes
								// the list size before its own entry is added.
								logObj.setLogId(m_listLog.size() + 1);
								logObj.setLogTime(object.getString("T"));
								logObj.setLogType(eventList[Integer.valueOf(object.getInt("E"))]);
								logObj.setLogName("");
								
								m_listLog.add(logObj);
							}

							// A reply of 8 or more entries is taken to mean more may follow. The
							// next request sends the count already held as its offset.
							if (array.length() >= 8) {
								// Example: a first reply of 8 entries leaves 8 held, so the next
								// request uses offset 8; a later reply of 3 entries ends the
								// chain.
								getDataList(m_listLog.size());
							} 
							m_logAdapter.notifyDataSetChanged();
						} else {
							// A nonzero Ack is turned into tip text by
							// DeviceUtil.getCmdResultJson, and the list stays unchanged.
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Entries added before a parse error stay in the list and are still shown.
					m_logAdapter.notifyDataSetChanged();
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Starts the spinner and sends one JSON_CMD_GET_LOG_SYSTEM request for m_strTimeE at the given
	 * offset through reqDeviceJson; the answer arrives later at m_handler.
	 */
	private void getDataList(int offset) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_GET_LOG_SYSTEM);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_GET_LOG_SYSTEM");
			json.put("Date", m_strTimeE);
			json.put("Offset", offset);
			json.put("Count", 0);

			String strJson = json.toString();
			// getBytes without a charset uses the platform's default encoding.
			byte[] jsonBuffer = strJson.getBytes();
			NetManage.getSingleton().reqDeviceJson(jsonBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches iv_more between the unclickable loading animation and the clickable search icon;
	 * DISMISS stops the AnimationDrawable set by an earlier SHOW.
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
