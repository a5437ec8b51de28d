/*
 * Shows one day's alarm log for a device, fetched as JSON in batches. getDataList sends a
 * JSON_CMD_GET_LOG_ALARM command with the chosen date and an offset through NetManage. m_handler
 * parses replies carrying that command, appends their entries to m_listLog, refreshes the adapter
 * built on that list, and sends a follow-up request while a batch holds at least 8 entries.
 * Confirming a date in the dialog clears the list and starts again at offset 0, and changeState
 * shows a loading animation on the search icon.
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
import com.util.AlarmUtil;
import com.util.DeviceUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaLogAlarmJsonActivity extends MaBaseActivity {
	private AdapterLogJson m_logAdapter;// 日志adapter
	/**
	 * Entries for the selected day in the order they arrived; the handler appends to it and the
	 * btn_ok branch clears it.
	 */
	private ArrayList<LoggingBean> m_listLog ;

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
		m_ivLoading = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setVisibility(View.VISIBLE);
		// 获取devId
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_lvSettingLog = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_listLog = new ArrayList<>();
		// The handler fills m_listLog and then calls notifyDataSetChanged on this adapter.
		m_logAdapter = new AdapterLogJson(this, m_listLog);
		m_lvSettingLog.setAdapter(m_logAdapter);

		Calendar c = Calendar.getInstance();
		int nYear = c.get(Calendar.YEAR);
		int nMonth = c.get(Calendar.MONTH) + 1;
		int nDay = c.get(Calendar.DAY_OF_MONTH);

		// Only one date is kept, sent as Date in year-month-day form; Calendar.MONTH is
		// zero-based, hence the +1.
		m_strTimeE = String.format("%d-%02d-%02d", nYear, nMonth, nDay);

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
				// The list is cleared before the request so that the new day replaces the old
				// rows. The adapter is notified at once and again when a reply arrives.
				m_listLog.clear();
				m_logAdapter.notifyDataSetChanged();
				m_dialogSetDate.dismiss();
				m_strTimeE = String.format("%d-%02d-%02d",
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
		View inflate = getLayoutInflater().inflate(R.layout.dialog_set_date,
				null);

		m_datePicker = (DatePicker) inflate.findViewById(R.id.datepicker);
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

	/**
	 * 拉取日志列表
	 */
	private void getDataList(int s32Offset) {
		// The animation starts before the JSON is built, and only a later reply in m_handler stops
		// it.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try{
			JSONObject sendObj = new JSONObject();
			sendObj.put("Cmd", MsgDefined.JSON_CMD_GET_LOG_ALARM);// 命令字
			sendObj.put("Id",m_strDevId);
			sendObj.put("User", 0);//用户id
			sendObj.put("Def", "JSON_CMD_GET_LOG_ALARM");
			sendObj.put("Date",m_strTimeE);
			// Offset is the number of entries already held: 0 for a new day, or the list size when
			// a batch is continued.
			sendObj.put("Offset",s32Offset);
			sendObj.put("Count",0);
			byte[] sendBuff = sendObj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(sendBuff);
		}catch(Exception err){
			err.printStackTrace();
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Both message types are handled the same way, with msg.obj cast to a String and
			// parsed as JSON.
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON="+msg.obj);
				// The animation stops for every such message, whatever command the reply carries.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                try{
                    JSONObject jsonObj = new JSONObject((String)msg.obj);
                    int nCmdId = jsonObj.getInt("Cmd");
                    int nAck = jsonObj.getInt("Ack");
					switch(nCmdId)
					{
					case MsgDefined.JSON_CMD_GET_LOG_ALARM:
						if(nAck == 0)
						{
							JSONArray logArray = jsonObj.getJSONArray("L");
							for(int i = 0; i < logArray.length(); i++)
							{
								LoggingBean loggingBean = new LoggingBean();
								JSONObject itemObj = logArray.getJSONObject(i);
								// Ids are 1-based positions in the whole accumulated list, so
								// numbering runs on across batches: with 8 entries held, the next
								// entry gets 9.
								loggingBean.setLogId(m_listLog.size()+1);
								loggingBean.setLogTime(itemObj.getString("T"));
								loggingBean.setLogType(AlarmUtil.getAlarmString(itemObj.getString("C")));
								loggingBean.setLogName(itemObj.getString("N"));
								m_listLog.add(loggingBean);
							}
							// A batch of 8 or more entries is treated as a sign that more remain,
							// so another request follows, with the current list size as offset.
							if(logArray.length() >= 8)
							{
								// Example: a first batch of 8 asks for offset 8; if the next batch
								// has 3 entries, no further request is sent. Each follow-up starts
								// the animation again.
								getDataList(m_listLog.size());
							}
							m_logAdapter.notifyDataSetChanged();
						}
						else
						{
							// A nonzero Ack is shown as text from DeviceUtil, and the list keeps
							// its current entries.
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
						}
						break;
					default:
						break;
					}
				}catch(Exception e){
					// Any failure while reading the reply, such as a missing key or an obj that is
					// not valid JSON, is printed, and the adapter is still refreshed so it shows
					// the list as it now stands.
					e.printStackTrace();
					m_logAdapter.notifyDataSetChanged();
				}
				break;
			}
			return false;
		}
	});
	
	/**
	 * 更改搜索图标的状态
	 */
	private void changeState(int state) {
		// SHOW makes the icon unclickable while a request runs. DISMISS calls stop on m_loadAnim,
		// so it relies on an earlier SHOW, which getDataList makes before any request is sent.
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
