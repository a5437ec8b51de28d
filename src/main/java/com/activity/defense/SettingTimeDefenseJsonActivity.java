/*
 * Edits a device's timed arming schedule as a list of rows, each holding a start time, an end time
 * and an on/off flag. Requests go out as JSON through the NetManage singleton, and replies come
 * back on m_handler, which fills m_listStructXmlParam and refreshes the adapter. Tapping a row
 * opens a confirm dialog; choosing to turn the row on opens two time pickers in a row, first for
 * the start time and then for the end time. Save sends the edited rows, and a successful save
 * triggers a fresh read. While a request is outstanding, changeState swaps the save button for a
 * loading animation.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingTimeDefenseJsonActivity extends MaBaseActivity {
	/**
	 * Sent as "W" in both requests. Nothing in this class assigns it, so it stays 0.
	 */
	private int m_position;
	private Calendar m_calendar;
	private TextView m_tvSelectTime;
	private WheelUtil m_wheelUtil;
	private Dialog m_dialogWin;// 自定义dialog
	private ListView lvSettingTimeAlarm;
	/**
	 * Index into m_listStructXmlParam of the row being edited. It is one less than the ListView
	 * position because the header view takes position 0.
	 */
	private int m_SettingPosition;
	private String tv_title_text;
	private ImageView m_ivLoading;
	private TextView tv_title, textView;
	private AnimationDrawable m_loadAnim;
	/**
	 * These three values name the two loading states used by changeState, and also select which
	 * pass showTimeDialog is running: CMD_STAY for the start time, CMD_ARM for the end time.
	 */
	private final int CMD_DISARM = 0;
	private final int CMD_STAY = 1;
	private final int CMD_ARM = 2; // 撤防，留守，外出
	// ==================JSON=================
	private String m_strDevId;
	private long m_s64DevType;
	private Button m_btnSave;
	private ArrayList<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterParam;

	/**
	 * Gates row taps and saving. It starts true, and nothing in this class changes it.
	 */
	private boolean m_alarm_startIsOn = true;
	private boolean m_bIsNew = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_time_defence);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(R.string.time_defensing);
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		// Missing extra gives 0; the device type decides below whether the delay text is shown.
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		this.setBackButton();
		/********************************************************************/
		NetManage.getSingleton().registerHandler(m_handler);
		m_calendar = Calendar.getInstance();

		m_tvSelectTime = (TextView) findViewById(R.id.tv_time_delay);
		if (DeviceUtil.checkIsNb(m_s64DevType)) {
			m_tvSelectTime.setVisibility(View.VISIBLE);
		} else {
			m_tvSelectTime.setVisibility(View.GONE);
		}
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		// The loading drawable is set as the background so that getBackground() below returns it
		// as an AnimationDrawable; the transparent image keeps the foreground empty.
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		/********************************************************************/
		// json
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(m_onClickListener);
		// 标题头部
		View vw_head = LayoutInflater.from(this).inflate(
				R.layout.item_head_three_column_alarm, null);
		TextView tv1 = (TextView) vw_head.findViewById(R.id.tv1);
		TextView tv2 = (TextView) vw_head.findViewById(R.id.tv2);
		TextView tv3 = (TextView) vw_head.findViewById(R.id.tv3);
		// Keeps only the text before the first colon, so a string such as "Week:" becomes "Week".
		tv1.setText(getString(R.string.all_week).split(":")[0]);
		tv2.setText(getString(R.string.setting_time_start));
		tv3.setText(getString(R.string.alarm_info_alarm_type).split(":")[0]);
		lvSettingTimeAlarm = (ListView) findViewById(R.id.lv_setting_time_alarm);
		lvSettingTimeAlarm.addHeaderView(vw_head);

		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lvSettingTimeAlarm.setAdapter(m_adapterParam);
		lvSettingTimeAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int s32Position, long id) {
				// 位置0为标题头部
				if (m_alarm_startIsOn && s32Position > 0) {
					m_SettingPosition = s32Position - 1;
					dialogSureOn();
				}
			}
		});
		// Starts the first read at once, so the list fills when the reply reaches m_handler.
		reqGetData(0);
	}

	private void reqGetData(int strtime) {
		// Shows the spinner and hides save until the reply arrives and m_handler calls
		// changeState(CMD_ARM).
		changeState(CMD_STAY);
		try {
			JSONObject jsonPostData = new JSONObject();
			jsonPostData.put("Cmd", MsgDefined.JSON_CMD_GET_ARMING_SCHEDULE);
			jsonPostData.put("Id", m_strDevId);
			jsonPostData.put("User", 0);
			jsonPostData.put("Def", "JSON_CMD_GET_ARMING_SCHEDULE");
			jsonPostData.put("W", strtime);
			byte[] dataBuffer = jsonPostData.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(dataBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the set command from the first four rows. For each row, content2 goes out as "I",
	 * title as "S" and content as "E", the same keys the get reply is parsed from. Any exception
	 * is printed and no request is sent.
	 */
	private void reqSetData(int strtime) {
		changeState(CMD_STAY);
		try {
			JSONObject jsonPostData = new JSONObject();
			jsonPostData.put("Cmd", MsgDefined.JSON_CMD_SET_ARMING_SCHEDULE);
			jsonPostData.put("Id", m_strDevId);
			jsonPostData.put("User", 0);
			jsonPostData.put("Def", "JSON_CMD_SET_ARMING_SCHEDULE");
			jsonPostData.put("W", strtime);
			JSONArray ar_List = new JSONArray();// 项目
			for (int j = 0; j < 4; j++) {
				JSONObject jsonItem = new JSONObject();
				jsonItem.put("I", m_listStructXmlParam.get(j)
						.getContent2());
				jsonItem.put("S", m_listStructXmlParam.get(j)
						.getTitle());
				jsonItem.put("E", m_listStructXmlParam.get(j)
						.getContent());
				ar_List.put(jsonItem);
			}
			jsonPostData.put("L", ar_List);
			byte[] dataBuffer = jsonPostData.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(dataBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Any reply of either message type ends the loading state first, even when its JSON
			// then fails to parse.
			if ((MsgDefined.CMD_ANDROID_HOST_JSON == msg.what)
					|| (MsgDefined.CMD_DEVICE_BIN_NEW == msg.what)) {
				LogUtil.d("CMD_JSON=" + msg.obj);
				changeState(CMD_ARM);
				int cmd = 0, ack = 0;
				try {
					JSONObject jsonRev = new JSONObject((String) msg.obj);
					cmd = jsonRev.getInt("Cmd");
					ack = jsonRev.getInt("Ack");
					switch (cmd) {
					case MsgDefined.JSON_CMD_GET_ARMING_SCHEDULE:
						if (ack == 0) {
							// A successful read replaces every row rather than merging. Rows are
							// only cleared when Ack is 0, so a failed read leaves the old rows in
							// place.
							m_listStructXmlParam.clear();
							JSONArray lists = jsonRev.getJSONArray("L");
							for (int j = 0; j < lists.length(); j++) {
								JSONObject objectjson = lists.getJSONObject(j);
								StructXmlParam param = new StructXmlParam();
								param.setTitle(objectjson
										.getString("S"));
								param.setContent(objectjson
										.getString("E"));
								param.setContent2(objectjson
										.getString("I"));
								m_listStructXmlParam.add(param);
								param.setType(StructXmlParam.TYPE_THREE_COLUMN);
								m_adapterParam.notifyDataSetChanged();
							}
						}
						break;
					case MsgDefined.JSON_CMD_SET_ARMING_SCHEDULE:
						if (ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
							// Reads back the schedule after a save, so the list shows what the
							// device stored.
							reqGetData(m_position);// 点击保存获取星期几的数据
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Returning false does not consume the message, so the Handler's own handleMessage
			// still runs after this callback.
			return false;
		}
	});

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_right:
				if (m_alarm_startIsOn) {
					reqSetData(m_position);// 点击保存获取星期几的数据
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Registers again on each resume, as well as in onCreate, so replies route to this screen
		// after it returns to the foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * 显示是否确认开启布防dialog
	 * */
	private void dialogSureOn() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(
						getString(R.string.setting_time_alarm_IsOn)
								+ getString(R.string.time_defensing))
				.setPositiveButton(R.string.all_open,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The flag is stored as the text "true" or "false"; reqSetData
								// sends this string unchanged as "I".
								m_listStructXmlParam.get(m_SettingPosition)
										.setContent2("true");
								m_adapterParam.notifyDataSetChanged();
								dialog.dismiss();
								// Only turning a row on continues to the time pickers; turning it
								// off just stores the flag.
								showTimeDialog(CMD_STAY);
							}
						})
				.setNegativeButton(R.string.all_close,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								m_listStructXmlParam.get(m_SettingPosition)
										.setContent2("false");
								m_adapterParam.notifyDataSetChanged();
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	private void showTimeDialog(final int type) {
		View vi = getLayoutInflater().inflate(R.layout.dialog_hour_minute,null);
		TextView textView2 = (TextView) vi.findViewById(R.id.tv_channel);

		m_wheelUtil = new WheelUtil(vi);
		// Both passes seed the wheel from the row's content field. The text before the first "|"
		// is split on ":", so "08:30|x" gives hour 8 and minute 30. Text with no colon, such as
		// "7", gives 7 for both hour and minute.
		String[] timearray = m_listStructXmlParam.get(m_SettingPosition).getContent().split("\\|")[0].split("\\:");// 取出 时:分
		int  hour=Integer.parseInt(timearray[0]);
		int  minute= Integer.parseInt(timearray.length > 1 ? timearray[1] : timearray[0]);
		m_wheelUtil.setCurrentHour(hour);// 设置当前小时
		m_wheelUtil.setCurrentMinute(minute);// 设置当前分钟
		m_wheelUtil.initHourMinute();
		Button btnOk = (Button) vi.findViewById(R.id.btn_ok);// 确定按钮
		Button btnNo = (Button) vi.findViewById(R.id.btn_no);// 取消按钮
		// ================ok=================================
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In the end-time pass the picked time is written to content and the chain stops
				// there.
				if (type == CMD_ARM) {
					m_dialogWin.dismiss();
					int pickedHour = m_wheelUtil.gethours();
					int pickedMinute = m_wheelUtil.getmins();
					m_listStructXmlParam
							.get(m_SettingPosition)
							.setContent(pickedHour + ":" + pickedMinute);
					m_adapterParam.notifyDataSetChanged();
				} else {
					m_dialogWin.dismiss();
					int pickedHour = m_wheelUtil.gethours();
					int pickedMinute = m_wheelUtil.getmins();
					// In the start-time pass the picked time goes to title, then a second dialog
					// opens for the end time. Cancelling that second dialog keeps the new start
					// time.
					m_listStructXmlParam.get(m_SettingPosition).setTitle(
							pickedHour + ":" + pickedMinute);
					m_adapterParam.notifyDataSetChanged();
					showTimeDialog(CMD_ARM);// 选择布防小时分钟dialog
				}
			}
		});
		// ===========NO===========================
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_dialogWin.dismiss();
			}
		});
		// ==========================================================
		m_dialogWin = new Dialog(this, R.style.myDialogTheme);
		m_dialogWin.setContentView(vi);
		m_dialogWin.show();
	}

	/* 更新请求状态 */
	private void changeState(int nState) {
		switch (nState) {
		// CMD_DISARM is accepted but changes nothing.
		case CMD_DISARM:
			break;
		case CMD_STAY:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		case CMD_ARM:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		}
	}
}
