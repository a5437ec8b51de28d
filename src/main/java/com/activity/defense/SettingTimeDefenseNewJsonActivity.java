/*
 * Shows and edits the timed arm/disarm schedule of one device, where each row holds a weekday
 * string, an area string, a time and an alarm type. On create it registers m_handler with the
 * NetManage singleton and asks for the list, using one of two command pairs depending on whether
 * DeviceUtil reports a 6D GSM panel. A successful area-timer list reply fills m_listParam and four
 * parallel lists (m_W, m_M, m_T, m_S) that share one index per row. Tapping a row runs a chain of
 * dialogs (week, then time, then area, then alarm type), and only the last confirm writes the
 * edited row back into those lists. Nothing reaches the device until Save sends either every
 * stored row or the selected one, and a successful area-timer set reply triggers a fresh fetch.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterTimeDefense;
import com.bean.TimedefenseInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingTimeDefenseNewJsonActivity extends MaBaseActivity{
	private TextView tv_title;
	
	private TextView textView;
	/**星期循环列表索引 **/
	private List<HashMap<Integer, Integer>> m_IsTimeIndex;
	// 星期循环选择内容
	private String[] m_itemsWeek;
	// 区域选择内容
	private ArrayList m_itemsArea;
	// 选择星期时的状态值
	private boolean[] m_bIsWeek;
	// 选择区域时的状态值
	private boolean[] m_bIsArea;
	// 设置选择的时间
	private String	m_setTime;
	// 设备Id
	private String	m_strDevId;
	// 报警种类
	private String[] m_alarmType;
	// 选择设置类型
	private int		m_s32SelectType;
	private String[] m_arrayday;
	private final int CMD_DISARM =0;
	private final int CMD_STAY = 1;
	private final int CMD_ARM = 2;
	// 定时保布撤防列表
	private ArrayList<TimedefenseInfo> m_listParam;
	/**
	 * Also sent as Num by reqSetData; it stays 0 until a row is tapped.
	 */
	private int 	m_position;	// 列表设置项Id
	//是否为新的标签
	private boolean m_bIsNew = true;
	private TextView m_tvSelectTime;
	private RelativeLayout m_rlTime;
	// 客户端当前时间
	private Calendar		m_calendar;
	
	/**
	 * The hour/minute dialog built by showTimeDialog; both of its buttons dismiss it through this
	 * field.
	 */
	private Dialog			m_dialogWin;
	private Button m_btnSave;
	
	// 旋转图标
	private ImageView m_ivLoading;
	// 旋转动画
	private AnimationDrawable m_loadAnim;
	
	// 选择星期，区域
	private ArrayList m_setweek = new ArrayList();
	/**
	 * Scratch lists filled in the confirm step of showTypeDialog. They are never cleared, but each
	 * pass inserts at index i, so the newest values come first, at the positions that are then
	 * read back.
	 */
	private ArrayList m_setArea = new ArrayList();
	
	/**
	 * Parallel lists indexed like m_listParam: W holds the week string, M the area string, T the
	 * time text and S the alarm type as a zero-based index into m_alarmType. Edits land here
	 * first, and the save requests read from them.
	 */
	private ArrayList m_W = new ArrayList();
	private ArrayList m_M = new ArrayList();
	private ArrayList m_T = new ArrayList();
	private ArrayList m_S = new ArrayList();
	
	/**
	 * Created anew for each time dialog and read when its OK button is pressed.
	 */
	private WheelUtil m_wheelUtil;
	private AdapterTimeDefense m_adapterParam;
	private ListView  lvSettingTimeAlarm;
	/**
	 * Device type from the intent, 0 when the extra is missing; DeviceUtil.checkIsGsm6DPanel on it
	 * picks the request pair used by onCreate and by Save.
	 */
	private long m_s64DevType;
	
	private String tv_title_text;
	
	/**
	 * Replies from NetManage come here as JSON text in msg.obj. Only Cmd 1913 and 1914 are
	 * handled; any other Cmd is ignored.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		public boolean handleMessage(Message msg) {
			LogUtil.d("CMD_JSON=" + msg.obj);
			
			//旋转结束
			changeState(ConstantDefined.LOADING_ANIM_DISMISS);
			
			try {
				
				// All five lists are emptied when a fetched list arrives successfully, not on every
				// reply; reqGetData also empties m_listParam when it asks.
				JSONObject json = new JSONObject((String)msg.obj);
				// Both keys are read before the switch. A reply lacking either one throws and is
				// dropped by the catch below, with the loading animation already stopped.
				int Cmd = json.getInt("Cmd");
				int Ack = json.getInt("Ack");
				
				switch (Cmd) {
				// 获取时间标签
				case MsgDefined.JSON_HOST_GET_AREA_TIMER:
					// On a non-zero Ack nothing is rebuilt and no tip is shown.
					if(Ack == 0){
						m_listParam.clear();
						m_W.clear();
						m_M.clear();
						m_T.clear();
						m_S.clear();
						JSONArray jsonAlarm = json.getJSONArray("L");
						for (int i = 0; i < jsonAlarm.length(); i++) {
							JSONObject jsonParam = jsonAlarm.getJSONObject(i);
							TimedefenseInfo param = new TimedefenseInfo();
							
							String strW = jsonParam.getString("W");
							m_W.add(strW);
							m_T.add(jsonParam.getString("T"));
							m_M.add(jsonParam.getString("M"));
							// S arrives one-based, and storing S - 1 lets it index m_alarmType
							// directly; for example S = 2 is kept as 1 and shown as the disarm
							// text.
							m_S.add(jsonParam.getInt("S") - 1);
							
							param.setDay(strW);
							param.setArea(jsonParam.getString("M"));
							param.setTime(jsonParam.getString("T"));
							// m_alarmType is ordered arm, disarm, stay. An S of 0 or above 3
							// throws here, which ends the loop before the adapter is set.
							param.setStatus(m_alarmType[jsonParam.getInt("S") - 1]);
							m_listParam.add(param);
						}
						
						// A new adapter wraps m_listParam on each successful fetch. Later edits
						// change m_listParam in place and only notify this adapter.
						m_adapterParam = new AdapterTimeDefense(MaApplication.getContext(), m_listParam);
						lvSettingTimeAlarm.setAdapter(m_adapterParam);
						m_adapterParam.notifyDataSetChanged();
						
					}
					break;
				// 设置时间标签
				case MsgDefined.JSON_HOST_SET_AREA_TIMER:
					// On success the list is fetched again, so it shows what the device reports
					// rather than the local edits.
					if (Ack == 0) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						// 重新获取时间标签
						reqGetData();
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
					break;
					
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returning false lets the Handler's own handleMessage run too, which does nothing for
			// a plain Handler.
			return false;
		}
	});
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_time_defence);
		
		tv_title =(TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.time_defensing);
		tv_title_text =tv_title.getText().toString();
		
		// 星期循环选择内容
		m_itemsWeek = new String[]{
				getString(R.string.dialog_calendar_sun),
				getString(R.string.dialog_calendar_mon),
				getString(R.string.dialog_calendar_tues),
				getString(R.string.dialog_calendar_wed), 
				getString(R.string.dialog_calendar_thur),
				getString(R.string.dialog_calendar_fri), 
				getString(R.string.dialog_calendar_sat) 
		};
		
		// 区域
		m_itemsArea = new ArrayList();
		// Eight area names. showDialogArea lists the first four or all eight, depending on the
		// width of the area string.
		m_itemsArea.add(getString(R.string.max_area_belong_1));
		m_itemsArea.add(getString(R.string.max_area_belong_2));
		m_itemsArea.add(getString(R.string.max_area_belong_3));
		m_itemsArea.add(getString(R.string.max_area_belong_4));
		m_itemsArea.add(getString(R.string.max_area_belong_5));
		m_itemsArea.add(getString(R.string.max_area_belong_6));
		m_itemsArea.add(getString(R.string.max_area_belong_7));
		m_itemsArea.add(getString(R.string.max_area_belong_8));
		
		// 报警类型列表
		m_alarmType = new String[]{
				getString(R.string.all_status_arm),
				getString(R.string.all_system_disarm), 
				getString(R.string.all_system_stay)
		};
		
		m_IsTimeIndex = new ArrayList<HashMap<Integer, Integer>>();
		
		Intent intent = getIntent();
		String backText = intent.getStringExtra("IT_NEXT_BACK");
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(backText);
		// A missing extra gives 0, which then goes through DeviceUtil's 6D check like any other
		// type.
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		setBackButton();
		
		m_arrayday = this.getResources().getStringArray(R.array.Weekdays);
		
		// Registered before any request goes out, and again in onResume.
		NetManage.getSingleton().registerHandler(m_handler);
		//客户端当前时间
		m_calendar = Calendar.getInstance();
		
		//设置时间
		m_tvSelectTime = (TextView) findViewById(R.id.tv_time_delay);
		m_rlTime = (RelativeLayout) findViewById(R.id.rl_time_delay);
		m_rlTime.setVisibility(View.GONE);
		m_tvSelectTime.setText(getString(R.string.scene_edit_add_alarm));
		m_tvSelectTime.setOnClickListener(m_onClickListener);
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// Clearing the image leaves only the background, which is the animation that m_loadAnim
		// starts and stops.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		
		// The title bar's right button becomes Save. changeState hides it while a request is
		// loading and shows it again as soon as any reply reaches the handler.
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(m_onClickListener);
		lvSettingTimeAlarm = (ListView) findViewById(R.id.lv_setting_time_alarm);  
		m_listParam = new ArrayList<TimedefenseInfo>();
		
		lvSettingTimeAlarm.setOnItemClickListener
		(
			new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Taps are ignored while the list is empty. Otherwise the row index is kept
					// for the whole dialog chain that follows.
					if (m_listParam.size() > 0) {
						m_position = position;
						showDialogWeek();
					}
				}
			}
		);
		// Non-6D devices use the JSON_SERVER_*_ALARM_TIMER_DEV commands. 6D panels use the
		// area-timer commands and also hide the add-time text.
		if(!DeviceUtil.checkIsGsm6DPanel(m_s64DevType)){
			reqGetNbData();
		}else{
			m_tvSelectTime.setVisibility(View.GONE);
			reqGetData();
		}
	}

	@SuppressWarnings("unused")
	private void reqGetNbData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		// Rows are cleared before the request, so the list stays empty until a reply refills it.
		m_listParam.clear();
		try {
			JSONObject json = new JSONObject();

			json.put("Cmd", MsgDefined.JSON_SERVER_GET_ALARM_TIMER_DEV);

			json.put("Id", m_strDevId);

			json.put("User", 0);

			json.put("Def", "JSON_SERVER_GET_ALARM_TIMER_DEV");

			json.put("Offset", 0);

			json.put("Count", 0);
			
			json.put("UserId", MaApplication.getAccount());
		
			// getBytes() uses the platform default charset, which is UTF-8 on Android.
			byte[] msg = json.toString().getBytes();
			
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(msg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unused")
	private void reqSetNbData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_SERVER_SET_ALARM_TIMER_DEV);

			json.put("Id", m_strDevId);

			json.put("User", "");

			json.put("Def", "JSON_SERVER_SET_ALARM_TIMER_DEV");
			
			json.put("UserId", m_strDevId);
			
			JSONArray  jsonArray = new JSONArray();
			
			JSONObject jsonData = null;
			// Every stored row is sent as one element of L, with S turned back to one-based; for
			// example a stored 2 goes out as 3, stay.
			for(int i=0;i<m_S.size();i++){
				jsonData = new JSONObject();
				jsonData.put("T", m_T.get(i));
				jsonData.put("S", (int)(m_S.get(i))+1);
				jsonData.put("W", m_W.get(i));
				// M is added only when the area list has entries, and then row i uses m_M.get(i).
				if(m_M.size()>0)
				jsonData.put("M", m_M.get(i));
				jsonArray.put(jsonData);
			}
			json.put("L", jsonArray);
			
			byte[] msg = json.toString().getBytes();
			
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(msg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取布防撤防列表请求
	 */
	private void reqGetData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		// 清空内容
		m_listParam.clear();
		
		try{
			JSONObject json = new JSONObject();
			
			// handleMessage builds rows only from a reply whose Cmd equals this value and whose
			// Ack is 0.
			json.put("Cmd", MsgDefined.JSON_HOST_GET_AREA_TIMER);
			
			json.put("Id", m_strDevId);
			
			json.put("User", 0);
			
			json.put("Def", "JSON_HOST_GET_AREA_TIMER");
			
			json.put("Offset", 0);
			
			json.put("Count", 0);
			
			json.put("UserId", MaApplication.getAccount());
			
			byte[] msg = json.toString().getBytes();
			
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(msg);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// 设置6D定时布防
	@SuppressWarnings("unused")
	private void reqSetData(){
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_HOST_SET_AREA_TIMER);
			
			json.put("Id", m_strDevId);
			
			json.put("User", 0);
			
			json.put("Def", "JSON_HOST_SET_AREA_TIMER");
			
			json.put("UserId", m_strDevId);
			
			// Only one row is sent here, with its zero-based index as Num and S turned back to
			// one-based; for example, editing the third row sends Num 2.
			json.put("Num", m_position);
			
			json.put("T", m_T.get(m_position));
			
			json.put("S", (int)(m_S.get(m_position))+1);
			
			json.put("W", m_W.get(m_position));
			
			json.put("M", m_M.get(m_position));
			
			byte[] msg = json.toString().getBytes();
			
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(msg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择星期做成列表画面
	 */
	private void showDialogWeek() {
		m_bIsWeek = new boolean[]{
				false, false, false, false, false, false, false
		};
		
		// The week string is read Sunday first, as the list shows it and the save writes it. For
		// example, "1100000" checks Sunday and Monday.
		char[] week = m_listParam.get(m_position).getDay().toCharArray();
		
		// A week string shorter than seven characters leaves the remaining days unchecked.
		for (int i = 0; i < week.length; i++) {
			if (String.valueOf(week[i]).equals("1")) {
				m_bIsWeek[i] = true;
			} else {
				m_bIsWeek[i] = false;
			}
		}

		new  AlertDialog.Builder(SettingTimeDefenseNewJsonActivity.this)
			.setTitle(R.string.setting_select_week)
			.setMultiChoiceItems(m_itemsWeek, m_bIsWeek, new DialogInterface.OnMultiChoiceClickListener() {
			
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					// Checks change m_bIsWeek in place. They reach m_W only when the type dialog
					// is confirmed, so cancelling a later dialog discards them, and the next tap
					// rebuilds the array from the row.
					m_bIsWeek[which] = isChecked;
					m_adapterParam.notifyDataSetChanged();
				}
			})
			.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
				
				// Confirm moves on to the time picker. This dialog has no negative button, so
				// backing out ends the chain.
				public void onClick(DialogInterface dialog, int which) {
					//选择时间
					showTimeDialog();
				}
			})
			.create()
			.show();
	}
	 
	/**
	 * 选择区域做成列表画面
	 */
	private void showDialogArea() {
		// The width of the first row's area string decides the area count for every row: 8
		// characters give 8 areas, any other length gives 4. As with the week string, the first
		// character maps to area 1.
		if(m_M.get(0).toString().length() == 8)  m_bIsArea = new boolean[]{false, false, false, false, false, false, false, false};
		else m_bIsArea = new boolean[]{false, false, false, false};
		// Positions past the end of the row's area string stay unchecked.
		char[] area = m_listParam.get(m_position).getArea().toCharArray();
		
		for (int i = 0; i < area.length; i++) {
			if (String.valueOf(area[i]).equals("1")) {
				m_bIsArea[i] = true;
			} else {
				m_bIsArea[i] = false;
			}
		}

		// Names come from m_itemsArea in order, so a width of 4 lists areas 1 to 4.
		int size = m_M.get(0).toString().length();
		String sn[] = new String[size];
		for(int i=0;i<size;i++){
			sn[i] = m_itemsArea.get(i).toString();
		}
		new  AlertDialog.Builder(SettingTimeDefenseNewJsonActivity.this)
			.setTitle(R.string.setting_area)
			.setMultiChoiceItems(sn, m_bIsArea, new DialogInterface.OnMultiChoiceClickListener() {
			
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					m_bIsArea[which] = isChecked;
					m_adapterParam.notifyDataSetChanged();
				}
			})
			.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					//选择报警种类
					showTypeDialog();
				}
			})
			.create()
			.show();
	}

	@Override
	protected void onResume(){
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	/**
	 * 选择时间列表
	 */
	private void showTimeDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_hour_minute, null);
		
		// 显示时间列表
		m_wheelUtil = new WheelUtil(view);
		m_wheelUtil.initHourMinute();
		// 确定设置内容
		Button ibSure = (Button) view.findViewById(R.id.btn_ok);
		ibSure.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The dialog closes first. The chosen time goes into m_setTime and is written to
				// m_T only when the type dialog is confirmed.
				m_dialogWin.dismiss();

				int hour = m_wheelUtil.gethours();
				int minute = m_wheelUtil.getmins();
				
				// Hours and minutes are zero-padded to two digits; for example 7 and 5 give
				// "07:05", and 14 and 30 give "14:30".
				if(hour < 10){
					if(minute < 10){
						m_setTime = "0" + hour + ":0" + minute;
					}else{
						m_setTime = "0" + hour + ":" + minute;
					}
				}else{
					if(minute < 10){
						m_setTime = hour + ":0" + minute;
					}else{
						m_setTime = hour + ":" + minute;
					}
				}
				
				//选择区域
				showDialogArea();
			}
		});

		// 取消设置内容
		Button ibCancel = (Button) view.findViewById(R.id.btn_no);
		ibCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Cancel only closes the dialog, which ends the chain with no change to any row.
				m_dialogWin.dismiss();
			}
		});
		m_dialogWin = new Dialog(SettingTimeDefenseNewJsonActivity.this,
				R.style.myDialogTheme);
		m_dialogWin.setContentView(view);
		m_dialogWin.show();
	}
	
	/**
	 * 选择报警类型列表
	 */
	private void showTypeDialog(){
		
		// 默认为当前类型
		m_s32SelectType = (int) m_S.get(m_position);
		
		// Both the preselected item and m_s32SelectType start from the row's stored type, so
		// confirming without a tap keeps that type.
		new  AlertDialog.Builder(SettingTimeDefenseNewJsonActivity.this)
		.setTitle(R.string.alarm_info_alarm_type)
		.setSingleChoiceItems(m_alarmType, (int) m_S.get(m_position), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				m_s32SelectType = which;
			}
		})
		.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				// Checked days become "1" and the rest "0" in dialog order, Sunday first; for
				// example Monday and Friday give "0100010" in m_W.
				for(int i=0;i< m_bIsWeek.length;i++){
					if(m_bIsWeek[i]){
						m_setweek.add(i, String.valueOf(1));
					}else{
						m_setweek.add(i, String.valueOf(0));
					}
				}
				
				for(int i=0;i< m_bIsArea.length;i++){
					if(m_bIsArea[i]){
						m_setArea.add(i, String.valueOf(1));
					}else{
						m_setArea.add(i, String.valueOf(0));
					}
				}
				
				m_W.set(m_position, m_setweek.get(0).toString()+m_setweek.get(1).toString()+m_setweek.get(2).toString()+m_setweek.get(3).toString()+m_setweek.get(4).toString()+m_setweek.get(5).toString()+m_setweek.get(6).toString());
				// m_bIsArea was sized by the same test on m_M.get(0), so the number of flags read
				// here matches the length the dialog used.
				if(m_M.get(0).toString().length() == 8)  m_M.set(m_position, m_setArea.get(0).toString()+m_setArea.get(1).toString()+m_setArea.get(2).toString()
													+m_setArea.get(3).toString()+m_setArea.get(4).toString()+m_setArea.get(5).toString()
													+m_setArea.get(6).toString()+m_setArea.get(7).toString() );
				else
					m_M.set(m_position, m_setArea.get(0).toString()+m_setArea.get(1).toString()+m_setArea.get(2).toString()+m_setArea.get(3).toString() );
					
				// m_setTime from the time dialog reaches m_T here, and the status text is looked
				// up from the new type index.
				m_T.set(m_position, m_setTime);
				m_S.set(m_position, m_s32SelectType);
				
				TimedefenseInfo info = new TimedefenseInfo();
				info.setDay(m_W.get(m_position).toString());
				info.setTime(m_setTime);
				info.setStatus(m_alarmType[m_s32SelectType]);
				info.setArea(m_M.get(m_position).toString());
				
				// 更新列表
				m_listParam.set(m_position, info);
				m_adapterParam.notifyDataSetChanged();
			}
		})
		.setNegativeButton(R.string.all_cancel, null)
		.show();
		
		
	}
	
	/**
	 * Any other state value does nothing.
	 */
	private void changeState(int s32State){
		switch(s32State){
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
	
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			// Save sends what the lists hold: every row for non-6D devices, or only the row at
			// m_position for 6D panels.
			case R.id.btn_right:
				if(!DeviceUtil.checkIsGsm6DPanel(m_s64DevType)){
					reqSetNbData();
				}else{
					reqSetData();
				}
				break;
			
			}
		}
	};
}
