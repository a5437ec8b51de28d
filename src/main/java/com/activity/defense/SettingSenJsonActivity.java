/*
 * Shows a device's smoke and temperature sensitivity levels in a two-row list, fetches them from
 * the device as JSON and sends them back when Save is tapped. onCreate sets the device id on
 * NetManage, registers m_handler, sends the get request and builds the rows with placeholder "0"
 * values. m_handler later overwrites those rows from the reply. Tapping a row opens
 * SettingSenLevelJsonSActivity, whose result updates the row and m_SmokeLevel or m_TelLevel. Those
 * two fields are the state that reqSetLevelData sends, so a save sends whatever the last reply or
 * pick left in them.
 */
package com.activity.defense;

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
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/********************************************************************************
 * 灵敏度等级设置
 ********************************************************************************/
public class SettingSenJsonActivity extends MaBaseActivity {

	/***************************** 控件变量 **************************************/
	/** 标题 */
	private TextView tv_title ;
	private String tv_title_text;
	
	/** 加载动画 */
	private ImageView m_ivLoading ;
	
	private ListView m_lvSetting ;
	private AdapterSimpleEdit m_adapt ;
	
	private Button m_btnSave ;
	
	/****************************** 变量定义 定义 *****************************/
	/** 数据集合 */
	private List<StructEditItem> m_listStructEditItem ;
	/**
	 * Target screen for each row, kept parallel to m_listStructEditItem so a clicked position
	 * selects both its row and its activity.
	 */
	private List<Class<?>> m_listClass ;
	
	/** 设备ID */
	private String m_strDevId ;
	/** 网络设备类型 */
	private long m_s64DevType ;
	
	/** 加载动画 */
	private AnimationDrawable m_loadAnim ;
	
	/** 请求码 */
	private int REQUEST_CODE = 100 ;
	/** 烟温感灵敏度*/
	private int m_SmokeLevel ;
	/**
	 * Temperature sensitivity level, filled by the get reply or by the picker and sent by
	 * reqSetLevelData.
	 */
	private int m_TelLevel ;
	
	/********************************* 监听接口 ***********************************/
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int s32Position, long id) {
			
			// The row position is also passed as IT_POSITION. The picker uses it to choose its
			// level range and hands it back, so onActivityResult knows which row to update.
			Intent it = new Intent(SettingSenJsonActivity.this, m_listClass.get(s32Position));
			it.putExtra("IT_DEV_ID", m_strDevId);
			it.putExtra("IT_POSITION", s32Position);
			startActivityForResult(it, REQUEST_CODE);
		}
	} ;
	
	/******************************* 消息事件 **************************************/
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case MsgDefined.CMD_ANDROID_HOST_JSON:
				
				LogUtil.d("CMD_JSON=" + msg.obj);
				
				/** 停止加载动画 */
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				
				// The loading state is dismissed before this block, so it ends even if parsing
				// fails. A reply lacking "Cmd" or "Ack", or an obj that is not a String, throws
				// here and is only logged, leaving the list unchanged.
				try {
					JSONObject obj = new JSONObject((String)msg.obj) ;
					int s32Cmd = obj.getInt("Cmd");
					int s32Ack = obj.getInt("Ack");
					switch (s32Cmd) {
						
					case MsgDefined.JSON_SERVER_GET_SENSITIVITY_LEVEL:
						// Ack 0 means success: a reply with SmokeLevel 3 and TemperatureLevel 7
						// replaces rows 0 and 1 with "3" and "7". Any other Ack is turned into a
						// tip text by DeviceUtil.getCmdResultJson.
						if (0 == s32Ack ){
							m_SmokeLevel = obj.getInt("SmokeLevel");
							m_TelLevel = obj.getInt("TemperatureLevel");
							
							String strSmokeLevel = String.valueOf(m_SmokeLevel);
							String strTelLevel = String.valueOf(m_TelLevel);
							
							// Using set at indexes 0 and 1 needs both rows to exist already, which
							// the placeholders added in onCreate provide.
							m_listStructEditItem.set(0, new StructEditItem(getString(R.string.setting_smoke_sen), strSmokeLevel, StructXmlParam.TYPE_TEXT));
							m_listStructEditItem.set(1, new StructEditItem(getString(R.string.setting_tem_sen), strTelLevel, StructXmlParam.TYPE_TEXT));
							
							m_adapt.notifyDataSetChanged();
						}
						else
						{
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					case MsgDefined.JSON_SERVER_SET_SENSITIVITY_LEVEL:
						if (0 == s32Ack ){
							/** Toast提示 */
							ToastUtil.showTips(R.string.all_ctrl_success);
						}
						else 
						{
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					default:
						break ;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break ;
		}
			// Returning false leaves the message unconsumed by this callback, so Handler's own
			// handleMessage also runs.
			return false ;
	}
	}) ;
	
	/******************************************************************************
	 * 请求数据
	 ******************************************************************************/
	private void reqGetLevelData() {
		try {
			JSONObject obj = new JSONObject() ;
			// The device id fills both "Id" and "UserId", and "User" is fixed at 0.
			obj.put("Cmd"	, MsgDefined.JSON_SERVER_GET_SENSITIVITY_LEVEL);
			obj.put("Id"		, m_strDevId);
			obj.put("User"	, 0);
			obj.put("UserId", m_strDevId);
			obj.put("Def"	, "JSON_SERVER_GET_SENSITIVITY_LEVELF");
			
			/** 发送命令 */
			byte[] s8SendBuffer = obj.toString().getBytes() ;
	    	// The reply comes back through m_handler as CMD_ANDROID_HOST_JSON, not as a return
	    	// value.
	    	NetManage.getSingleton().reqDeviceJson(s8SendBuffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	/******************************************************************************
	 * 设置数据
	 ******************************************************************************/
	private void reqSetLevelData() {
			/** 第一步 加载动画 */
			changeState(ConstantDefined.LOADING_ANIM_SHOW);
			
			try {
				JSONObject obj = new JSONObject() ;
				// Sends the levels currently held in m_SmokeLevel and m_TelLevel; before any reply
				// or pick both are 0, the int default.
				obj.put("Cmd"	, MsgDefined.JSON_SERVER_SET_SENSITIVITY_LEVEL);
				obj.put("Id"		, m_strDevId);
				obj.put("User"	, 0);
				obj.put("UserId", m_strDevId);
				obj.put("SmokeLevel", m_SmokeLevel);
				obj.put("TemperatureLevel", m_TelLevel);
				obj.put("Def"	, "JSON_SERVER_SET_SENSITIVITY_LEVEL");
				
				byte[] temp =obj.toString().getBytes();  
				// The loading state shown above is ended by m_handler when the reply arrives.
				NetManage.getSingleton().reqDeviceJson(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	/** 生命周期 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_dev);
		
		/******************************* 控件定义/初始化 *****************************/
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_sen);
		tv_title_text = tv_title.getText().toString();
		
		/** 获取传递数据 */
		Intent it = getIntent();
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		m_s64DevType = it.getLongExtra("IT_DEV_TYPE", 0);
		
		// The device id is set and the handler registered before reqGetLevelData, so the get
		// request targets this device and its reply has a receiver.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		/** 注册消息 */
		NetManage.getSingleton().registerHandler(m_handler);
	
		/** 后退按钮 */
		setBackButton();
		
		m_ivLoading = (ImageView)findViewById(R.id.iv_more) ;
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		
		/** 获取动画 */
		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground() ;
		
		/** ListView */
		m_lvSetting = (ListView) findViewById(R.id.lv_setting);
		
		/** List */
		m_listStructEditItem = new ArrayList<StructEditItem>() ;
		m_listClass = new ArrayList<Class<?>>() ;
		
		// Sent before the rows below are added; the reply is applied through m_handler, which
		// replaces those rows rather than appending to them.
		reqGetLevelData();
		
		/** 添加烟感灵敏度 */
		m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_smoke_sen), "0", StructXmlParam.TYPE_TEXT));
		m_listClass.add(SettingSenLevelJsonSActivity.class);
		
		/** 添加温感灵敏度 */
		m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_tem_sen), "0", StructXmlParam.TYPE_TEXT));
		m_listClass.add(SettingSenLevelJsonSActivity.class);
		
		/** 对ListView 赋值 */
		m_adapt = new AdapterSimpleEdit(this, m_listStructEditItem);
		m_lvSetting.setAdapter(m_adapt);
		
		/** 对ListView 添加点击事件 */
		m_lvSetting.setOnItemClickListener(m_onItemClickListener);
		
		/******************************** 设置保存 **********************************/
		m_btnSave = (Button)findViewById(R.id.btn_right) ;
		// The save button is made visible here; changeState hides it while a request is pending
		// and shows it again on reply.
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 数据提交 */
				reqSetLevelData();
			}
		});
	}
	
	/** 恢复 */
	@Override
	protected void onResume() {
		// m_handler is registered again on every resume, not only in onCreate, so it is in place
		// when this screen returns to the front, for example after the level picker closes.
		super.onResume();
		
		/** 注册消息 */
		NetManage.getSingleton().registerHandler(m_handler);
		
	};
	
	/** 改变情况 */
	private void changeState(int s32State) {
		// Show hides the save button while the animation runs and dismiss restores it; any other
		// state value does nothing.
		switch (s32State) {
		
			case ConstantDefined.LOADING_ANIM_SHOW:
				m_ivLoading.setVisibility(View.VISIBLE);
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start() ;
				break ;
			case ConstantDefined.LOADING_ANIM_DISMISS:
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break ;
		}
	}
	

	/** 返回结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only results from the picker started with REQUEST_CODE and confirmed with RESULT_OK are
		// applied.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			
			int s32para = data.getIntExtra("IT_PARA", -1) ;
			
			int s32position = data.getIntExtra("IT_POSITION", -1) ;
			
			// Position 0 updates the smoke row; any other value, including the -1 default, updates
			// the temperature row. For example, position 1 with para 6 sets row 1 to "6" and
			// m_TelLevel to 6, and nothing is sent until Save is tapped.
			if (s32position==0) {
				/** 修改烟感灵敏度 */
				m_listStructEditItem.set(0, new StructEditItem(getString(R.string.setting_smoke_sen), String.valueOf(s32para), StructXmlParam.TYPE_TEXT));
				m_SmokeLevel = s32para;
			}
			else
			{
				m_listStructEditItem.set(1, new StructEditItem(getString(R.string.setting_tem_sen), String.valueOf(s32para), StructXmlParam.TYPE_TEXT));
				m_TelLevel = s32para;
			}
			
			/** 刷新 */
			m_adapt.notifyDataSetChanged();
		}
	}

}
