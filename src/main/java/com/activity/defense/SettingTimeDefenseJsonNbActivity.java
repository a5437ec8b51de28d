/*
 * Shows, adds and deletes one device's timed arming schedule entries, loading and saving them as
 * JSON through the NetManage singleton. onCreate registers m_handler and sends a fetch; a fetch
 * reply rebuilds four lists: the displayed rows, weekday-mask strings, "HH:mm" times and
 * zero-based mode indexes. Adding an entry runs a chain of dialogs (weekdays, then hour and
 * minute, then mode) whose choices wait in fields until the last confirm appends to all four
 * lists. Deleting removes the same index from every list, and Save sends the whole set. After a
 * successful save the list is fetched again, and the lists must keep equal length and order
 * because entries are matched by index.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingTimeDefenseJsonNbActivity extends MaBaseActivity {

	/**
	 * A new instance is made each time the time dialog opens, and its OK handler reads the hour
	 * and minute from it.
	 */
	private WheelUtil m_wheelUtil;
	/**
	 * Index 0 is Sunday through 6 Saturday, matching m_itemsWeek. dialogWeek resets it to all
	 * false, and showTypeDialog reads it when building the mask.
	 */
	private boolean[] m_bIsWeek;  // 勾选星期
	private String[] m_itemsWeek;
	/**
	 * Labels for the three modes; the position is the zero-based mode index, and the server
	 * receives that index plus one.
	 */
	private String[] m_alarmType;
	/**
	 * Zero-padded "HH:mm" from the wheel dialog, held until the mode dialog is confirmed.
	 */
	private String m_setTime; // 选择时间
	private AdapterXmlParam m_adapterParam;
	private ArrayList<StructXmlParam> m_listStructXmlParam;
	private TextView tv_title, m_tvSelectTime;
	private Calendar m_calendar;
	private TextView textView;
	private long m_s64DevType;
	private ImageView m_alarm_start, m_ivLoading;
	/**
	 * Never reset between additions, so the mode dialog opens preselected on the previous choice;
	 * it starts at 0, the first label.
	 */
	private int m_s32SelectType;
	private String tv_title_text;
	private Button m_btnSave;
	private AnimationDrawable m_loadAnim;
	/**
	 * The open time dialog; its OK and Cancel handlers dismiss it through this field.
	 */
	private Dialog m_dialogWin;
	private String[] m_arrayday;
	private String m_strDevId;
	private ListView lvSettingTimeAlarm;
	private List<HashMap<Integer, Integer>> m_IsTimeIndex;
	private int m_SettingPosition;

	private final int CMD_DISARM = 0;
	private final int CMD_STAY = 1;
	private final int CMD_ARM = 2;

	private boolean m_bIsNew = true;
	/**
	 * Scratch space for one weekday mask, one "1" or "0" per day, overwritten on every addition.
	 */
	private String m_setdata[] = new String[7];//前端提交服务器存放数组

	/**
	 * These three lists run parallel to m_listStructXmlParam: entry i of each describes ListView
	 * position i+1, since the header takes position 0.
	 */
	private ArrayList m_weekMasks = new ArrayList();//服务器用的星期值
	private ArrayList m_alarmTimes = new ArrayList();//服务器用的时间值
	private ArrayList m_alarmTypeIndexes = new ArrayList();//服务器用的类型值


	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_time_defence);
		tv_title =(TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.time_defensing);
		tv_title_text = tv_title.getText().toString();
		m_itemsWeek = new String[]{getString(R.string.dialog_calendar_sun), getString(R.string.dialog_calendar_mon), 
				getString(R.string.dialog_calendar_tues), getString(R.string.dialog_calendar_wed),
				getString(R.string.dialog_calendar_thur), getString(R.string.dialog_calendar_fri),
				getString(R.string.dialog_calendar_sat)};
		m_alarmType =new String []{getString(R.string.all_system_disarm),//撤销模式
				getString(R.string.all_system_stay),//局防模式
				getString(R.string.all_status_arm)};//布防模式

		m_IsTimeIndex = new ArrayList<HashMap<Integer,Integer>>();
		Intent intent=getIntent();
		textView=(TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		setBackButton();

		m_arrayday = getResources().getStringArray(R.array.Weekdays);
		NetManage.getSingleton().registerHandler(m_handler);
		m_calendar = Calendar.getInstance();
		m_tvSelectTime=(TextView) findViewById(R.id.tv_time_delay);
		m_tvSelectTime.setText(getString(R.string.scene_edit_add_alarm));
		m_tvSelectTime.setOnClickListener(m_onClickListener);

		m_ivLoading = (ImageView)findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

		m_strDevId=getIntent().getStringExtra("IT_DEV_ID");
		m_btnSave = (Button)findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(m_onClickListener);

		View layout = LayoutInflater.from(this).inflate(R.layout.item_head_three_column_alarm, null);
		TextView tv1 = (TextView)layout.findViewById(R.id.tv1);
		TextView tv2 = (TextView)layout.findViewById(R.id.tv2);
		TextView tv3 = (TextView)layout.findViewById(R.id.tv3);
		tv1.setText(getString(R.string.all_week).split(":")[0]);
		tv2.setText(getString(R.string.setting_time_start));
		tv3.setText(getString(R.string.alarm_info_alarm_type).split(":")[0]);
		lvSettingTimeAlarm = (ListView) findViewById(R.id.lv_setting_time_alarm);
		lvSettingTimeAlarm.addHeaderView(layout);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lvSettingTimeAlarm.setAdapter(m_adapterParam);
		// Any data row opens a delete confirmation; the header is ignored.
		lvSettingTimeAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int s32Position, long id) {
				// position 0 is the header row
				if( m_listStructXmlParam.size()>0 && s32Position > 0){
					showDelete(s32Position);
				}
			}

		});
		reqGetNbData();
	}

	private void showDelete(final int s32Position) {
		AlertDialog.Builder  builder  = new AlertDialog.Builder(this);  
		builder.setTitle(getString(R.string.all_del)+getString(R.string.time_defensing)) //设置标题
		.setPositiveButton(R.string.all_sure,  new DialogInterface.OnClickListener() { //点击“确定”时的事件编程

			public void onClick(DialogInterface dialog, int which) {

				// All four lists must drop the same index, or later rows would pair a time with
				// the wrong weekdays or mode. The removal is local until Save is pressed.
				m_listStructXmlParam.remove(s32Position - 1);
				m_alarmTimes.remove(s32Position - 1);
				m_alarmTypeIndexes.remove(s32Position - 1);
				m_weekMasks.remove(s32Position - 1);
				m_adapterParam.notifyDataSetChanged();
			}
		})
		.setNegativeButton(R.string.all_cancel,  null)
		.show();

	}



	/**
	 * Offset and Count are sent as 0. The reply is handled in m_handler under
	 * JSON_SERVER_GET_ALARM_TIMER_DEV.
	 */
	private void reqGetNbData(){
		// The spinner starts and Save is hidden before the request goes out. The handler calls
		// changeState(ConstantDefined.LOADING_ANIM_DISMISS) on any reply.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject obj = new JSONObject();
			obj.put("Cmd", MsgDefined.JSON_SERVER_GET_ALARM_TIMER_DEV);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_SERVER_GET_ALARM_TIMER_DEV");
			obj.put("Offset", 0);
			obj.put("Count", 0);
			obj.put("UserId", MaApplication.getAccount());
			byte[] data = obj.toString().getBytes();
			// The device id is set on the singleton before each request, so the reply is tied to
			// this device.
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the full current set, not a change list, so rows deleted locally disappear on the
	 * device too. An empty set sends an empty "L" array.
	 */
	private void reqSetNbData(){
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject obj = new JSONObject();
			obj.put("Cmd", MsgDefined.JSON_SERVER_SET_ALARM_TIMER_DEV);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_SERVER_SET_ALARM_TIMER_DEV");
			obj.put("UserId", m_strDevId);

			JSONArray jarray = new JSONArray();
			// The loop is bounded by the mode list's size and indexes the other two lists, which
			// holds only while all three lists stay the same length.
			for(int i = 0; i < m_alarmTypeIndexes.size(); i++){

				JSONObject map = new JSONObject();
				map.put("T", m_alarmTimes.get(i));
				// Mode index 1 (stay) is sent as S=2; the fetch handler subtracts 1 again.
				map.put("S", ((Integer) m_alarmTypeIndexes.get(i)).intValue()+1);
				map.put("W", m_weekMasks.get(i));
				jarray.put(map);
			}
			obj.put("L", jarray);

			byte[] data = obj.toString().getBytes();
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The position argument is not read. Confirming goes to the time dialog even with no day
	 * checked, which yields an empty title and the mask "0000000".
	 */
	private void dialogWeek(final int position) {
		m_bIsWeek = new boolean[]{false,false, false, false, false, false, false, };
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.setting_select_week)
		.setMultiChoiceItems(m_itemsWeek, m_bIsWeek, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which,
					boolean isChecked) {
				m_bIsWeek[which] = isChecked;

			}
		})
		.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
					showTimeDialog(1);
				

			}
		})
		.create();
		dialog.show();
	}

	/**
	 * Ticking Mon and Wed gives prefix+"Mon,"+prefix+"Wed,", where prefix is the text of all_week
	 * before ':'. The trailing comma is then cut. With no day ticked the result is empty.
	 */
	private String getWeekString() {
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < m_bIsWeek.length; i++) {
			if (m_bIsWeek[i]) {
				sBuilder.append(getString(R.string.all_week).split(":")[0]);
				sBuilder.append(m_itemsWeek[i]);
				sBuilder.append(",");
			}
		}
		String strWeek = sBuilder.toString();
		// Skips the trim on an empty result, where substring(0, -1) would throw.
		if (!TextUtils.isEmpty(strWeek)) {
			strWeek = strWeek.substring(0,strWeek.length()-1);
		}
		return strWeek;
	}






	/**
	 * Save and the add-entry text share one listener and are told apart by view id.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_right) {
				reqSetNbData();
			} else if (id == R.id.tv_time_delay) {
				dialogWeek(-1);
			}
		}
	};

	@Override
	protected void onResume() {
		// The handler is registered again on every resume, including right after onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * The position argument is not read. Cancel closes the dialog and ends the chain without
	 * changing m_setTime.
	 */
	private void showTimeDialog( final int position) {
		final View vDialog = getLayoutInflater().inflate(R.layout.dialog_hour_minute, null);
		TextView title = (TextView) vDialog.findViewById(R.id.tv_channel);

		m_wheelUtil = new WheelUtil(vDialog);
		m_wheelUtil.initHourMinute();
		Button btnSure = (Button) vDialog.findViewById(R.id.btn_ok);
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_dialogWin.dismiss();
				int hours = m_wheelUtil.gethours();
				int mins = m_wheelUtil.getmins();

				// Pads each part to two digits: 7 h 5 min gives "07:05", and 14 h 30 min gives
				// "14:30".
				if(hours<10){
					if(mins<10){
						m_setTime = "0"+hours+":"+"0"+mins;
					}else{
						m_setTime = "0"+hours+":"+mins;
					}	

				}else{
					if(mins<10){
						m_setTime = hours+":"+"0"+mins;
					}else{
						m_setTime = hours+":"+mins;
					}	

				}
				
					showTypeDialog();

				}
			
		});
		Button btnNo = (Button) vDialog.findViewById(R.id.btn_no);
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_dialogWin.dismiss();
			}
		});

		m_dialogWin = new Dialog(this, R.style.myDialogTheme);
		m_dialogWin.setContentView(vDialog);
		m_dialogWin.show();
	}


	private void showTypeDialog() {
		AlertDialog.Builder  builder  = new AlertDialog.Builder(this);  
		builder.setTitle(R.string.alarm_info_alarm_type) //设置标题
		.setSingleChoiceItems(m_alarmType, m_s32SelectType, new DialogInterface.OnClickListener() { // 设置显示的item要显示的数据

			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_s32SelectType = which;
			}
		})
		.setPositiveButton(R.string.all_sure,  new DialogInterface.OnClickListener() { //点击“确定”时的事件编程

			public void onClick(DialogInterface dialog, int which) {
				// Local rows are titled by getWeekString with comma-separated prefixed labels,
				// while fetched rows use labels separated by spaces.
				StructXmlParam item = new StructXmlParam();
				item.setTitle(getWeekString());
				item.setContent(m_setTime);
				item.setContent2(m_alarmType[m_s32SelectType]);
				m_listStructXmlParam.add(item);
				item.setType(StructXmlParam.TYPE_THREE_COLUMN);
				m_adapterParam.notifyDataSetChanged();

				// Ticking Mon and Fri gives m_setdata "0","1","0","0","0","1","0", so the mask
				// added is "0100010".
				for(int i=0;i<m_bIsWeek.length;i++){

					if(m_bIsWeek[i]){
						m_setdata[i] = String.valueOf(1);
					}else{
						m_setdata[i] = String.valueOf(0);
					}

				}
				m_weekMasks.add(m_setdata[0]+m_setdata[1]+m_setdata[2]+m_setdata[3]+m_setdata[4]+m_setdata[5]+m_setdata[6]);
				m_alarmTimes.add(m_setTime);
				m_alarmTypeIndexes.add(m_s32SelectType);
			}
		})
		.setNegativeButton(R.string.all_cancel,  null)
		.show();
	}


	/**
	 * The reply string arrives in msg.obj. Any parse error, including a missing Cmd or Ack, is
	 * caught and printed, so the rest of that reply is dropped.
	 */
	private android.os.Handler m_handler = new android.os.Handler(new android.os.Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("CMD_JSON=" + msg.obj);
			// The spinner stops for any reply, including commands this screen does not handle.
			changeState(ConstantDefined.LOADING_ANIM_DISMISS);
			try {
				JSONObject obj = new JSONObject((String)msg.obj);
				int nCmd = obj.getInt("Cmd");
				int Ack = obj.getInt("Ack");	
				switch (nCmd){
				case MsgDefined.JSON_SERVER_GET_ALARM_TIMER_DEV:
					// A fetch reply empties all four lists before parsing, so a save reply or an
					// unrelated reply leaves the local rows in place.
					m_listStructXmlParam.clear();
					m_weekMasks.clear();
					m_alarmTimes.clear();
					m_alarmTypeIndexes.clear();
					m_adapterParam.notifyDataSetChanged();
					// Ack 0 is handled as success; on any other value the lists stay empty.
					if(Ack==0){
						JSONArray entries = obj.getJSONArray("L");
						for(int i=0;i<entries.length();i++)
						{
							JSONObject entry = entries.getJSONObject(i);
							StructXmlParam item = new StructXmlParam();
							String weekMask = entry.getString("W");
							m_weekMasks.add(weekMask);
							m_alarmTimes.add(entry.getString("T"));
							// The server's S is 1-based. S=2 is stored as index 1 and shown with
							// the stay label.
							m_alarmTypeIndexes.add(entry.getInt("S")-1);
							// Each '1' position in the mask becomes a weekday label: "0100010"
							// matches at 1 and 5, giving Mon and Fri. A '1' past position 6 is
							// outside m_itemsWeek and throws into the catch below.
							Pattern pattern = Pattern.compile("1");
							Matcher matcher = pattern.matcher(weekMask);
							StringBuilder sBuilder = new StringBuilder();
							while(matcher.find()){
								int start = matcher.start();
								sBuilder.append(m_itemsWeek[start]);
								sBuilder.append(" ");
							}


							item.setTitle(sBuilder.toString());
							item.setContent(entry.getString("T"));
							item.setContent2(m_alarmType[entry.getInt("S")-1]);
							m_listStructXmlParam.add(item);
							item.setType(StructXmlParam.TYPE_THREE_COLUMN);

						}
						m_adapterParam.notifyDataSetChanged();
					}
					break;
				case MsgDefined.JSON_SERVER_SET_ALARM_TIMER_DEV:
					if(Ack==0){
						ToastUtil.showTips(R.string.all_ctrl_success);
						// After a successful save the list is fetched again, so the screen shows
						// what the device now holds.
						reqGetNbData();
					}else{
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}

					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	/**
	 * Save stays hidden while a request is pending, so it cannot send a second request before the
	 * reply. Other state values change nothing.
	 */
	private void changeState( int s32State){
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
		default:
			break;
		}
	}

}
