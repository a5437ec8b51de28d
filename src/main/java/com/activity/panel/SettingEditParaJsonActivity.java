/*
 * Lets the user edit two values of one device, either a phone-number entry or a sound-and-light
 * siren entry as chosen by the IT_TYPE extra, and send them to the host as a JSON command.
 * onCreate reads the caller's extras, seeds m_devInfo with the device id and name, and shows them
 * through the adapter. Tapping a row opens SettingEditParaActivity with the row index as request
 * code, and onActivityResult writes the edited text back into that slot. Save turns the two slots
 * into a JSON request via NetManage, and m_handler shows a success or failure tip from the reply's
 * Ack.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterJsonParaEdit;
import com.bean.DevInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;

import org.json.JSONObject;

//电话号码和声光警号参数修改
public class SettingEditParaJsonActivity extends MaBaseActivity{
	private TextView		m_btnLeft;				// 左按键
	private TextView		m_btnSave;				//	保存按钮	
	private int				m_s32DevType;
	private	ListView		m_lvList;
	/**
	 * Holds exactly two entries: index 0 is the id and index 1 is the name. The save requests and
	 * onActivityResult rely on these fixed slots.
	 */
	private ArrayList		m_devInfo;
	private AdapterJsonParaEdit m_adapter;
	/**
	 * Index of this entry in the caller's list. It is echoed back on return and sent as "Num"; it
	 * is -1 when the extra is absent.
	 */
	private int				m_position;
	private String			m_settingType;
	/**
	 * Sent as "DialCount" in phone requests; it is -1 when IT_DEV_CH_NUM is missing.
	 */
	private int	    		m_count;
	private long			m_s64DevType;			//设备类型 
	private String[] 		m_paraInfo;
	private String          m_strDevId;
	/**********************************************************************************
	 * 功  能: 创建
	 * 输  入: @param savedInstanceState
	 * 输  出: 无
	 * 返回值: 无
	 * 其  它:     
	 **********************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		// 返回
		findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the current list and position whether or not Save was pressed, so the
				// caller receives unsaved edits too.
				Intent intent = new Intent();
				intent.putExtra("IT_POSITION", m_position);
				intent.putExtra("IT_HMDATA", m_devInfo);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		m_btnSave = (TextView)findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any IT_TYPE other than the two known keys makes Save do nothing.
				if(m_settingType.equals("IT_SETTING_TEL")){
					reqSetPhoneInfo();
				}else if(m_settingType.equals("IT_SETTING_ALARM")){
					reqSetAlarmInfo();
				}
			}
		});
		m_devInfo		= new ArrayList();
		setTitle(R.string.wireless_remote);
		Intent intent = getIntent();
		m_count = intent.getIntExtra("IT_DEV_CH_NUM", -1);
		m_settingType = intent.getStringExtra("IT_TYPE");
		m_strDevId		= intent.getStringExtra("IT_DEV_ID");
		m_btnLeft		= (TextView)findViewById(R.id.ib_left);
		m_btnLeft.setText(intent.getStringExtra("IT_NEXT_BACK"));
		m_position		= intent.getIntExtra("IT_POSITION", -1);
		m_s64DevType		= intent.getLongExtra("IT_DEV_TYPE", 0);
		
		// 列表
		m_lvList		= (ListView)findViewById(R.id.lv_setting_system);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(m_settingType.equals("IT_SETTING_TEL"))
				{
					Intent intent = new Intent();
					// In phone mode, row 0 is prepared with setDtaValue and every other row with
					// setBitValue; alarm mode uses setDtaValue for all rows.
					if(position ==0)
					{
						intent.putExtra("IT_PARA", XmlDevice.setDtaValue(m_devInfo.get(position).toString()));
					}else
					{
						intent.putExtra("IT_PARA", XmlDevice.setBitValue(m_devInfo.get(position).toString()));
					}
					intent.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
					// Only an entry of exactly 8 characters sets IT_IS_ONLINE to true. For
					// example, "12345678" gives true and "1234" gives false.
					if(m_devInfo.get(position).toString().length()==8){
						intent.putExtra("IT_IS_ONLINE", true);
					}else{
						intent.putExtra("IT_IS_ONLINE", false);
					}
					intent.setClass(SettingEditParaJsonActivity.this, SettingEditParaActivity.class);
					// The row index doubles as the request code, which is how onActivityResult
					// knows which slot to overwrite.
					startActivityForResult(intent, position);
				}else if(m_settingType.equals("IT_SETTING_ALARM"))
				{
					Intent intent = new Intent();
					intent.putExtra("IT_PARA", XmlDevice.setDtaValue(m_devInfo.get(position).toString()));
					intent.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
					intent.setClass(SettingEditParaJsonActivity.this, SettingEditParaActivity.class);
					startActivityForResult(intent, position);
				}
			}
		});
		
		m_s32DevType	= intent.getIntExtra("IT_DATA_KEY", 0);
		
		if(m_settingType.equals("IT_SETTING_TEL"))
		{
			setTitle(R.string.setting_phone_number);//电话号码
			m_paraInfo		= getResources().getStringArray(R.array.PhoneInfo);
		}else if(m_settingType.equals("IT_SETTING_ALARM"))
		{
			setTitle(R.string.wireless_waring);//声光警号
			m_paraInfo		= getResources().getStringArray(R.array.SwitchInfo);
		}

		/*****数据*****/
		DevInfo hmData = (DevInfo) intent.getSerializableExtra("IT_HMDATA");
		// The id must be added before the name so the indexes match the slots used elsewhere; a
		// missing IT_HMDATA extra would make hmData null here.
		m_devInfo.add(hmData.getId());
		m_devInfo.add(hmData.getName());

		/*****列表*****/
		m_adapter		= new AdapterJsonParaEdit(MaApplication.getContext(), m_devInfo, m_paraInfo,true);
		m_lvList.setAdapter(m_adapter);
		// The handler is registered here and again in onResume, and removed only in onDestroy.
		NetManage.getSingleton().registerHandler(m_handler);
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		NetManage.getSingleton().unRegisterHandler(m_handler);
		super.onDestroy();
	}
	/**********************************************************************************
	 * 功  能: 设置声光警号信息请求
	 * 输  入: 无
	 * 输  出: 无
	 * 返回值: 无
	 * 其  它: 无
	 **********************************************************************************/
	public void reqSetAlarmInfo()
	{
		try{
			 JSONObject temp = new JSONObject();
			 temp.put("Cmd", MsgDefined.JSON_HOST_SET_WARNING);
			 temp.put("Id",MaApplication.getCtrlDevId());
			 temp.put("User", 0);
			 temp.put("Def","JSON_HOST_GET_WARNING");
			 // The alarm request carries the id as "I" and the name as "N"; the phone request
			 // below uses "T" and "M" for the same slots.
			 temp.put("Num",m_position);
			 temp.put("I",m_devInfo.get(0));
			 temp.put("N",m_devInfo.get(1));
			
			 
			 // getBytes() uses the platform default charset, which is UTF-8 on Android.
			 byte[] cmd = temp.toString().getBytes();
			 NetManage.getSingleton().reqDeviceJsonNew(cmd);

		}catch (Exception e) {
			// A failure while building or sending is only printed, so the user gets no tip.
			e.printStackTrace();
		}		
	}
	/**********************************************************************************
	 * 功  能: 设置电话号码请求
	 * 输  入: 无
	 * 输  出: 无
	 * 返回值: 无
	 * 其  它: 无
	 **********************************************************************************/
	public void reqSetPhoneInfo()
	{
		try{
			 JSONObject temp = new JSONObject();
			 temp.put("Cmd", MsgDefined.JSON_HOST_SET_AREA_TEL);
			 temp.put("Id",MaApplication.getCtrlDevId());
			 temp.put("User", 0);
			 temp.put("Def","JSON_HOST_SET_AREA_TEL");
			 temp.put("Num",m_position);
			 // The count passed in by the caller goes out unchanged, with no check against the
			 // list.
			 temp.put("DialCount",m_count);
			 temp.put("T",m_devInfo.get(0));
			 temp.put("M",m_devInfo.get(1));
			
			 
			 byte[] cmd = temp.toString().getBytes();
			 NetManage.getSingleton().reqDeviceJsonNew(cmd);

		}catch (Exception e) {
			e.printStackTrace();
		}		
	}


	/*********************************************************************************
	 * 功  能: 界面修改返回
	 * 输  入: @param s32RequestCode 请求码
	 * 		  @param s32ResultCode	 结果类型
	 * 		  @param data			返回数据
	 * 输  出: 无
	 * 返回值: 无
	 * 其  它: 无
	 **********************************************************************************/
	@Override
	protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent data) {
		super.onActivityResult(s32RequestCode, s32ResultCode, data);
		// A cancelled child screen leaves both slots untouched.
		if (s32ResultCode == RESULT_OK) {
			String strRet = data.getStringExtra("IT_PARA");
			data.getIntExtra("IT_POSITION", -1);
			switch (s32RequestCode) {
			case 0:
				// The new value is the text between the first and second '|'. For example,
				// "Tel|555" stores "555"; text without a '|' would throw here.
				String strId = strRet.split("\\|")[1];
				m_devInfo.set(0, strId);
				break;
			case 1:					
				String strName = strRet.split("\\|")[1];
				m_devInfo.set(1, strName);
				break;
			default:
				break;
			}
			// The list only shows the new value after this refresh.
			m_adapter.notifyDataSetChanged();
		}
	}

	/**********************************************************************************
	 * 功  能: 消息处理
	 * 输  入: 无
	 * 输  出: 
	 * 返回值: 返回消息处理结果 true:不需要其他子界面处理  false:需要其他子界面处理
	 * 其  它: 无
	 **********************************************************************************/
	private Handler m_handler = new Handler(new Handler.Callback() {	
		@Override
		public boolean handleMessage(Message msg) {
			// Messages of every other type are passed on untouched.
			if (msg.what != MsgDefined.CMD_ANDROID_HOST_JSON && msg.what != MsgDefined.CMD_DEVICE_BIN_NEW) {
				return false;
			}
			try {

				LogUtil.d("CMD_JSON="+msg.obj);
				JSONObject deviceState = new JSONObject((String) msg.obj); 
				int Cmd =deviceState.getInt("Cmd");
				// A reply without "Cmd" or "Ack" throws, lands in the catch, and shows no tip.
				int Ack = deviceState.getInt("Ack");
				//可以设置
				 if(Cmd==MsgDefined.JSON_HOST_SET_AREA_TEL||Cmd==MsgDefined.JSON_HOST_SET_WARNING){
						if(Ack==0){					
							ToastUtil.showTips(R.string.all_ctrl_success);
						}else{
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
				 }
				
			} catch (Exception e) {			
				e.printStackTrace();
			}
			// The handler returns false even after showing a tip, so other registered handlers
			// still receive the message.
			return false;
		}
	});

}
