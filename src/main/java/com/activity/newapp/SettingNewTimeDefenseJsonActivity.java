package com.activity.newapp;

import android.app.Dialog;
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

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AdapterTimeDefenseNew;
import com.bean.TimedefenseInfo;
import com.core.struct.StructCmdTimeDefense;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.JsonUtil;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时撤防的设置页面
 */
public class SettingNewTimeDefenseJsonActivity extends MaBaseActivity {

	private TextView tv_title; // 标题
	private Button m_btnSave; // 保存
	private ImageView m_ivLoading; // 刷新图标
	private AnimationDrawable m_loadAnim; // 刷新动画

	private String m_strDevId; // 设备id
	private Dialog m_dialogWin; // 自定义的对话框
	private TextView textView; // 返回的设备名

	private ListView lvSettingTimeAlarm; // 列表展示的
	private TextView m_tvAlarmWeeks;

	/**
	 * Index of the edited row in m_listStructXmlParam, not its ListView position, which counts the
	 * header.
	 */
	private int m_SettingPosition;

	private String[] m_Status;
	private long m_s64DevType; // 从上一页点进来时的设备类型

	/**
	 * The same instance the adapter displays, so changes here appear once notifyDataSetChanged is
	 * called.
	 */
	private ArrayList<TimedefenseInfo> m_listStructXmlParam; // 列表的数组

	private AdapterTimeDefenseNew m_adapterDefense;

	private boolean m_bIsNew = true;

	private Calendar m_calendar;
	private WheelUtil m_wheelUtil;

	private Dialog m_dialog;
	private String[] m_itemsWeek;
	/**
	 * Weekday index into m_itemsWeek; it starts at 0 to match the header text set in onCreate, and
	 * it is the W sent by both requests.
	 */
	private int m_positionWeek;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.time_defensing);

		Intent intent = getIntent();

		textView = (TextView) findViewById(R.id.ib_left);
		// Back-button text comes from the previous page; an absent extra gives null, which shows
		// as empty text.
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

		setBackButton();
		// 注册主线程的handler
		NetManage.getSingleton().registerHandler(m_handler);

		m_calendar = Calendar.getInstance();

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// The image is cleared so only the background animation shows; the cast below needs
		// loading_anim to be an animation drawable.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		// 保存按键
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(m_onClickListener);

		m_itemsWeek = getResources().getStringArray(R.array.Weekdays);

		//撤防的状态,是否是首次撤防
		m_Status = new String[] {
				getString(R.string.all_deduct_first_is),
				getString(R.string.all_deduct_first_is_not) };

		View view = LayoutInflater.from(this).inflate(
				R.layout.item_defense_time_head_new, null);
		m_tvAlarmWeeks = (TextView) view.findViewById(R.id.tv_week);
		m_tvAlarmWeeks.setBottom(ViewUtil.dp2px(20));
		m_tvAlarmWeeks.setText(m_itemsWeek[0]);
		m_tvAlarmWeeks.setOnClickListener(m_onClickListener);

		lvSettingTimeAlarm = (ListView) findViewById(R.id.lv_setting_system);

		lvSettingTimeAlarm.setDividerHeight(ViewUtil.dp2px(20));
		// One header view is added, so list positions are one more than m_listStructXmlParam
		// indices.
		lvSettingTimeAlarm.addHeaderView(view);
		lvSettingTimeAlarm.setHeaderDividersEnabled(true);

		m_listStructXmlParam = new ArrayList<TimedefenseInfo>();
		m_adapterDefense = new AdapterTimeDefenseNew(
				SettingNewTimeDefenseJsonActivity.this, m_listStructXmlParam);
		lvSettingTimeAlarm.setAdapter(m_adapterDefense);

		lvSettingTimeAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int s32Position, long id) {

				// Header taps are ignored here because the week label has its own listener.
				// Example: the first schedule row arrives as position 1 and becomes index 0 below.
				if (s32Position < lvSettingTimeAlarm.getHeaderViewsCount()) {
					return;
				}
				// 这是有需要开启的定时布防哪个
				m_SettingPosition = s32Position - 1;

				showSureOpen();
			}
		});

		// The list stays empty until the reply to this first request arrives.
		reqGetData(m_positionWeek);
	}

	/**
	 * Asks for the schedule of weekday index s32Week; the reply arrives as command 7071 in
	 * m_handler, and the loading state stays on until then.
	 */
	private void reqGetData(int s32Week) {

		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject obj = new JSONObject();
			obj.put("Cmd", MsgDefined.JSON_CMD_GET_ARMING_SCHEDULE);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_CMD_GET_ARMING_SCHEDULE");
			obj.put("W", s32Week);

			// getBytes uses the platform default charset. An exception is only printed, and then
			// nothing clears the loading state.
			byte[] b = obj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(b);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the shown weekday's rows as array L, each with its I, S and E strings in list order;
	 * an empty list sends an empty array. The device's answer reaches m_handler under the set
	 * command.
	 */
	private void reqSetData(int s32Week) {

		changeState(ConstantDefined.LOADING_ANIM_SHOW);

		try {
			JSONObject obj = new JSONObject();
			obj.put("Cmd", MsgDefined.JSON_CMD_SET_ARMING_SCHEDULE);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_CMD_SET_ARMING_SCHEDULE");
			obj.put("W", s32Week);

			JSONArray jsonArray = new JSONArray();

			for (int i = 0; i < m_listStructXmlParam.size(); i++) {
				JSONObject subobj = new JSONObject();
				subobj.put("I", m_listStructXmlParam.get(i).getI());
				subobj.put("S", m_listStructXmlParam.get(i).getS());
				subobj.put("E", m_listStructXmlParam.get(i).getE());

				jsonArray.put(subobj);
			}

			obj.put("L", jsonArray);

			byte[] b = obj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(b);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Registers the handler again on every resume, in addition to the registration in
		// onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	//选擇星期
	private void showWeek() {
		ArrayList<String> piclist = new ArrayList<String>();
		for (int i = 0; i < m_itemsWeek.length; i++) {
			piclist.add(m_itemsWeek[i]);
		}

		// m_dialog is shared with showSureOpen, and each call replaces it.
		m_dialog = new Dialog(SettingNewTimeDefenseJsonActivity.this,
				R.style.myAlarmTypeDialog);
		AdapterDialogList dialogAdapter = new AdapterDialogList(
				SettingNewTimeDefenseJsonActivity.this, piclist, 0);
		View viewdialog = LayoutInflater.from(
				SettingNewTimeDefenseJsonActivity.this).inflate(
				R.layout.dialog_list, null);
		m_dialog.setContentView(viewdialog);
		ListView channellist = (ListView) viewdialog
				.findViewById(R.id.listview);
		channellist.setAdapter(dialogAdapter);
		channellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				m_tvAlarmWeeks.setText(m_itemsWeek[position]);
				m_dialog.dismiss();

				// The new day's reply replaces the list, so unsaved edits for the previous day are
				// dropped.
				m_positionWeek = position;
				reqGetData(m_positionWeek);

			}
		});
		DailogUtil dailog = new DailogUtil();
		dailog.setDailog(m_dialog, viewdialog);
		m_dialog.show();
	}

	private void showSureOpen() {

		ArrayList<String> piclist = new ArrayList<String>();
		for (int i = 0; i < m_Status.length; i++) {
			piclist.add(m_Status[i]);
		}

		m_dialog = new Dialog(SettingNewTimeDefenseJsonActivity.this,
				R.style.myAlarmTypeDialog);
		AdapterDialogList dialogAdapter = new AdapterDialogList(
				SettingNewTimeDefenseJsonActivity.this, piclist, 0);
		View viewdialog = LayoutInflater.from(
				SettingNewTimeDefenseJsonActivity.this).inflate(
				R.layout.dialog_list, null);
		m_dialog.setContentView(viewdialog);
		ListView channellist = (ListView) viewdialog
				.findViewById(R.id.listview);
		channellist.setAdapter(dialogAdapter);
		channellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				m_dialog.dismiss();
				// Yes marks the row and opens the start-time picker, and the list is redrawn only
				// when a time is confirmed. No clears the flag and keeps the row's times.
				if (position == 0) {
					// 如果是第一个
					// 是 是否为撤防开启首次撤防 I 设置 S 结束时间 E

					m_listStructXmlParam.get(m_SettingPosition)
							.setI(String.valueOf("true"));
					// 然后弹出时间选择器
					showTimeDialog(1);
				} else {
					m_listStructXmlParam.get(m_SettingPosition)
							.setI(String.valueOf("false"));
					m_adapterDefense.notifyDataSetChanged();
				}
			}
		});
		DailogUtil dailog = new DailogUtil();
		dailog.setDailog(m_dialog, viewdialog);
		m_dialog.show();
	}

	/**
	 * type 2 writes the end time E. Any other value writes the start time S and then reopens this
	 * dialog with type 2, so one yes walks through the start time and then the end time.
	 */
	private void showTimeDialog(final int type) {

		// 时间选择器，根据需求 2种可能如果是设置开始时间 type==1 设置结束时间，type==2
		View viewTimePicker = getLayoutInflater().inflate(
				R.layout.dialog_hour_minute, null);

		// 展示 wheel
		m_wheelUtil = new WheelUtil(viewTimePicker);

		// Both pickers are preset from S; for the end picker, S already holds the start time just
		// chosen.
		String startTime = m_listStructXmlParam.get(m_SettingPosition).getS();

		// Only the text before the first '|' is used. Example: "08:30" gives hours 8 and minutes
		// 30; text without ':' such as "8" gives 8 for both; non-numeric text makes parseInt throw
		// NumberFormatException.
		String[] str = startTime.split("\\|");
		String[] time = str[0].split("\\:"); // str就是分割后的数据放在数组里

		int hours = Integer.parseInt(time[0]);

		int mins = Integer.parseInt(time.length > 1 ? time[1] : time[0]);

		m_wheelUtil.setCurrentHour(hours);
		m_wheelUtil.setCurrentMinute(mins);

		m_wheelUtil.initHourMinute();

		Button btnOk = (Button) viewTimePicker.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// m_wheelUtil and m_dialogWin are read at click time and still refer to this
				// picker, because the previous picker is dismissed before a new one is built.
				if (type == 2) {
					m_dialogWin.dismiss();
					String hours; // 保存设置时数组
					String mins; // 保存设置分数组

					// Pads to two digits: 7 becomes "07" and 12 stays "12", giving values such as
					// "07:05".
					if (m_wheelUtil.gethours() < 10) {
						hours = "0" + m_wheelUtil.gethours();
					} else {
						hours = String.valueOf(m_wheelUtil.gethours());
					}
					if (m_wheelUtil.getmins() < 10) {
						mins = "0" + m_wheelUtil.getmins();
					} else {
						mins = String.valueOf(m_wheelUtil.getmins());
					}
					m_listStructXmlParam.get(m_SettingPosition).setE(
							hours + ":" + mins);
					m_adapterDefense.notifyDataSetChanged();

				} else {
					m_dialogWin.dismiss();
					String hours; // 保存设置时数组
					String mins; // 保存设置分数组

					if (m_wheelUtil.gethours() < 10) {
						hours = "0" + m_wheelUtil.gethours();
					} else {
						hours = String.valueOf(m_wheelUtil.gethours());
					}
					if (m_wheelUtil.getmins() < 10) {
						mins = "0" + m_wheelUtil.getmins();
					} else {
						mins = String.valueOf(m_wheelUtil.getmins());
					}
					m_listStructXmlParam.get(m_SettingPosition).setS(
							hours + ":" + mins);
					m_adapterDefense.notifyDataSetChanged();
					// The start picker was dismissed above, before this call replaces m_dialogWin
					// with the end-time picker.
					showTimeDialog(2);
				}
			}
		});
		Button btnDismiss = (Button) viewTimePicker.findViewById(R.id.btn_no);
		btnDismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling the start step leaves both times unchanged; cancelling the end step
				// keeps the new start time.
				m_dialogWin.dismiss();
			}
		});

		// Built after the buttons are wired; their listeners only read m_dialogWin when clicked,
		// and by then it holds this dialog.
		m_dialogWin = new Dialog(SettingNewTimeDefenseJsonActivity.this,
				R.style.myDialogTheme);
		m_dialogWin.setContentView(viewTimePicker);
		m_dialogWin.show();
	}

	// 用于某些结区分搜索还有保存时状态的显示,搜索事 1，非搜索 2
	private void changeState(int s32State) {
		// Showing hides the save button while a request is pending, and dismissing restores it;
		// any other value changes nothing.
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		}
	}

	/** 接受设备返回数据的信息 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 监听JSON
			if (msg.what == MsgDefined.CMD_ANDROID_HOST_JSON
					|| msg.what == MsgDefined.CMD_DEVICE_BIN_NEW) {
				// 这里消除加载的动画
				LogUtil.d("CMD_JSON=" + msg.obj);
				// Any message of either kind clears the loading state before parsing, even one for
				// a different command.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try {
					// msg.obj must be a JSON String; a missing Cmd or Ack throws JSONException,
					// which is caught and only printed.
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int Cmd = jsonObject.getInt("Cmd");
					int Ack = jsonObject.getInt("Ack");

					switch (Cmd) {
					case MsgDefined.JSON_CMD_GET_ARMING_SCHEDULE: // 获取撤防时间
						// A non-zero Ack leaves the current list unchanged.
						if (Ack == 0) {

							// 先要把数组清空了
							m_listStructXmlParam.clear();
							// Each entry of L is copied into a new TimedefenseInfo with the same
							// I, E and S strings.
							StructCmdTimeDefense structCmdTimeDefense = JsonUtil
									.stringToClass((String) msg.obj,
											StructCmdTimeDefense.class);

							for (int i = 0; i < structCmdTimeDefense.getL()
									.size(); i++) {

								TimedefenseInfo info = new TimedefenseInfo();

								info.setI(structCmdTimeDefense.getL().get(i)
										.getI());
								info.setE(structCmdTimeDefense.getL().get(i)
										.getE());
								info.setS(structCmdTimeDefense.getL().get(i)
										.getS());

								m_listStructXmlParam.add(info);

								// The adapter is notified after each added row.
								m_adapterDefense.notifyDataSetChanged();
							}
						}
						break;
					case MsgDefined.JSON_CMD_SET_ARMING_SCHEDULE: // 设置撤防时间结果
						// Success closes the page; failure keeps it open with the edits intact, so
						// save can be pressed again.
						if (Ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
							finish();
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Returning false also lets the Handler's own handleMessage run, which does nothing
			// for a plain Handler.
			return false;
		}
	});

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.btn_right: // 保存

				// Saves the rows for the weekday currently shown in the header.
				reqSetData(m_positionWeek);

				break;

			case R.id.tv_week:

				showWeek();

				break;
			default:
				break;
			}

		}
	};

}
