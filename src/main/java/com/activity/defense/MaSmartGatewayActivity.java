/*
 * Shows one smart gateway's alarm mode and its sub-devices in a grid, and sends JSON control
 * requests to that gateway through the NetManage singleton. onCreate reads the gateway id, channel
 * count and alarm state from the IT_HMDATA map. It then requests the device list and registers a
 * Handler for network replies and a broadcast receiver for alarm pushes. Each request wraps one
 * command object, holding a numeric Type and one command field, in a Data array under the
 * gateway's Id. Replies arrive on m_handler as CMD_JSON messages and are acted on only when their
 * Id matches m_strDevId; broadcasts update the mode display or show alarm tips.
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.RspDefInfo;
import com.bean.RspDevLstInfo;
import com.bean.RspInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaSmartGatewayActivity extends MaBaseActivity {
	private LayoutInflater m_inflater;
    private DevAdapter m_devAdapter;
    
    /**
     * Backing list for the grid: endpoints with a nonzero app code from the last device-list
     * reply, plus one added camera entry at the end when the gateway reports channels; grid
     * positions index straight into it, so onItemClick and DevAdapter read it by the same
     * position.
     */
    private List<RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean> m_listMapDev;
    
    /**
     * Map taken from the launching intent's IT_HMDATA extra; DevId, Channels and AlarmState are
     * read from it once in onCreate, and the same map is forwarded unchanged to
     * MaSmartGatewayVideoActivity.
     */
    private HashMap<String, Object> m_hmData;
    
    private LoadingDialog	m_loadingDialog;
    
    private TextView		m_tvStatus;
    private ImageView		m_ivArm;
    private ImageView		m_ivDisarm;
    private ImageView		m_ivStay;
    private ImageView		m_ivWaiting;
    private AnimationDrawable m_animWaiting;
    
    private String m_strDevId;
    /**
     * Last known mode, seeded from the intent and replaced only by ACTION_UPDATE_ALARM_STATUS
     * broadcasts; a successful control reply does not change it, so the stay-while-armed check in
     * m_onClickListener sees the broadcast value.
     */
    private int m_s32AlarmState;
    /**
     * Channel count parsed from the Channels string; any value above zero adds the camera tile to
     * the grid.
     */
    private int m_s32Chs;
    
    /**
     * Mode codes; the same numbers are sent as CmdGwMode, compared against broadcast states and
     * switched on in setAlarmState.
     */
    private final int STATUS_DISARM 				= 1;
    private final int STATUS_STAY 					= 2;
    private final int STATUS_ARM 					= 3;
    
    /**
     * Arguments for setAnimState; any other value is ignored there.
     */
    private final int ANIM_STATE_START_WAITING 		= 1;
    private final int ANIM_STATE_STOP_WAITING 		= 2;

	// json
    private final int APP_CODE_CAMERA_001 			= 0x01;
    /**
     * Together with the camera code above, these are app codes as returned by EpBean.getApp();
     * onItemClick, getEpType and getEpIcon all switch on them, and the camera code also marks the
     * locally added camera tile.
     */
    private final int APP_CODE_LIGHT_100 			= 0x100;
    private final int APP_CODE_LEVEL_LIGHT_101 		= 0x101;
    private final int APP_CODE_COLOR_LIGHT_102 		= 0x102;
    private final int APP_CODE_COLOR_TEMP_LIGHT_103 	= 0x103;
    private final int APP_CODE_LEVEL_TEMP_LIGHT_104 	= 0x104;
    private final int APP_CODE_ONOFF_CTRL_SWITCH_200 	= 0x200;
    private final int APP_CODE_CONTACT_SENSOR_400 	= 0x400;
    private final int APP_CODE_FIRE_SENSOR_401 		= 0x401;
    private final int APP_CODE_GAS_SENSOR_404 		= 0x404;
    private final int APP_CODE_EMERGENCY_405 		= 0x405;
    private final int APP_CODE_ALERTOR_406 			= 0x406;
    private final int APP_CODE_TEMPERATURE_SENSOR_500 = 0x500;
    private final int APP_CODE_HUMIDITY_SENSOR_501 	= 0x501;
    private final int APP_CODE_PIR_SENSOR_600 		= 0x600;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_smart_gateway);
		setBackButton();
		setTitle("智能网关");
		NetManage.getSingleton().registerHandler(m_handler);
		
		m_loadingDialog		= new LoadingDialog(this);
		m_inflater			= (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// The cast expects the extra to be a HashMap whose DevId, Channels and AlarmState entries
		// are strings; XmlDevice.changeStrToS32 turns the last two into ints.
		m_hmData 			= (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
		m_strDevId			= (String)m_hmData.get("DevId");
		m_s32Chs 			= XmlDevice.changeStrToS32((String)m_hmData.get("Channels"));
		m_s32AlarmState 	= XmlDevice.changeStrToS32((String)m_hmData.get("AlarmState"));
		
		GridView gvDev = (GridView)findViewById(R.id.gv_dev);
		m_listMapDev = new ArrayList<>();
		m_devAdapter = new DevAdapter();
        gvDev.setAdapter(m_devAdapter);
        gvDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// Only light, switch and camera tiles react: lights and the on/off switch send a
				// control command for that endpoint's id, the camera opens the video screen with
				// the same map, and sensor tiles fall through with no action.
				switch(m_listMapDev.get(index).getApp())
				{
				case APP_CODE_COLOR_LIGHT_102:
				case APP_CODE_COLOR_TEMP_LIGHT_103:
				case APP_CODE_LEVEL_TEMP_LIGHT_104:
				case APP_CODE_LEVEL_LIGHT_101:
				case APP_CODE_LIGHT_100:
				case APP_CODE_ONOFF_CTRL_SWITCH_200:
					ctrlSubDev(m_listMapDev.get(index).getId());
					break;	
				case APP_CODE_CAMERA_001:
					Intent intent = new Intent(MaSmartGatewayActivity.this, MaSmartGatewayVideoActivity.class);
					intent.putExtra("IT_HMDATA", m_hmData);
			        startActivity(intent);
					break;
				}
			}
				
        });
        
        // initAlarmState must run before anything calls setAlarmState or setAnimState, since both
        // draw into the views it binds; the receiver and the list request follow it.
        initAlarmState();
        registerBoradcastReceiver();
        getDevList();
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
		
	/**
	 * Adapter over m_listMapDev; position and item id are the same list index.
	 */
	class DevAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_listMapDev.size();
		}

		@Override
		public RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean getItem(int position) {
			return m_listMapDev.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call; both its label and its icon come from the
			// endpoint's app code, so two endpoints with the same code look identical.
			View view = m_inflater.inflate(R.layout.item_gateway_sub_device, null);
			ImageView ivIcon = (ImageView)view.findViewById(R.id.iv_icon);
			TextView tvCode = (TextView)view.findViewById(R.id.tv_code);

			tvCode.setText(getEpType(getItem(position).getApp()));
			ivIcon.setImageResource(getEpIcon(getItem(position).getApp()));
			
			return view;
		}
	}
	
	/**
	 * Binds the mode views, prepares the waiting animation, hooks the four mode buttons to one
	 * shared listener and draws the starting mode from the intent.
	 */
	private void initAlarmState() {
        // 获取布局控件
		m_tvStatus 		= (TextView)findViewById(R.id.tv_status);
		m_ivArm 		= (ImageView)findViewById(R.id.iv_arm);
		m_ivDisarm 		= (ImageView)findViewById(R.id.iv_disarm);
		m_ivStay 		= (ImageView)findViewById(R.id.iv_stay);
		m_ivWaiting		= (ImageView)findViewById(R.id.iv_waiting);
		m_ivWaiting.setBackgroundResource(R.drawable.loading_anim);
		// The cast holds because loading_anim was just set as the background; setAnimState starts
		// and stops this same instance.
		m_animWaiting	= (AnimationDrawable)m_ivWaiting.getBackground();
		
		// 设置监听
        ViewUtil.setViewListener(this, R.id.ll_arm, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stay, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_disarm, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_clear, m_onClickListener);
        setAlarmState(m_s32AlarmState);
	}
	
	/**
	 * Only the icon of the active mode gets its large variant; for any value outside 1 to 3 all
	 * three stay small and only the status text differs, e.g. 9 shows the offline text while 0 or
	 * -1 shows the unknown text.
	 */
	private void setAlarmState(int s32State) {
		switch(s32State) {
		case STATUS_DISARM:
			m_tvStatus.setText(R.string.all_system_disarm);
			m_ivArm.setImageResource(R.drawable.index_safety_defense);
			m_ivDisarm.setImageResource(R.drawable.index_safety_cancel_big);
			m_ivStay.setImageResource(R.drawable.index_safety_stay);
			break;
		case STATUS_STAY:
			m_tvStatus.setText(R.string.all_system_stay);
			m_ivArm.setImageResource(R.drawable.index_safety_defense);
			m_ivDisarm.setImageResource(R.drawable.index_safety_cancel);
			m_ivStay.setImageResource(R.drawable.index_safety_stay_big);
			break;
		case STATUS_ARM:
			m_tvStatus.setText(R.string.all_system_arm);
			m_ivArm.setImageResource(R.drawable.index_safety_defense_big);
			m_ivDisarm.setImageResource(R.drawable.index_safety_cancel);
			m_ivStay.setImageResource(R.drawable.index_safety_stay);
			break;
		case 9:
			// 设备离线
			m_tvStatus.setText(R.string.all_dev_offline);
			m_ivArm.setImageResource(R.drawable.index_safety_defense);
			m_ivDisarm.setImageResource(R.drawable.index_safety_cancel);
			m_ivStay.setImageResource(R.drawable.index_safety_stay);
			break;
		default:
			m_tvStatus.setText(R.string.all_state_unknow);
			m_ivArm.setImageResource(R.drawable.index_safety_defense);
			m_ivDisarm.setImageResource(R.drawable.index_safety_cancel);
			m_ivStay.setImageResource(R.drawable.index_safety_stay);
			break;
		}
	}
	
	/**
	 * Shows and runs the waiting spinner while a mode change is pending; m_handler stops it on the
	 * next CMD_JSON reply.
	 */
	private void setAnimState(int s32State) {
		switch(s32State) {
		case ANIM_STATE_START_WAITING:
			m_ivWaiting.setVisibility(View.VISIBLE);
			m_animWaiting.start();
			break;
		case ANIM_STATE_STOP_WAITING:
			m_animWaiting.stop();
			m_ivWaiting.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	/**
	 * Shared by the four mode buttons: maps the tapped id to a mode code and sends it to the
	 * gateway.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// -1 survives for ll_clear, for any other id and for stay while armed, and -1 means
        	// nothing is sent. Example: with m_s32AlarmState 3, tapping ll_stay shows the failure
        	// tip, breaks with s32Status still -1, and returns without a request.
        	int s32Status = -1;
        	switch (v.getId()) {
        	case R.id.ll_arm:
        		s32Status = STATUS_ARM;
        		break;
        	case R.id.ll_stay:
        		if (m_s32AlarmState == STATUS_ARM) {
        			//已设防时，不能点击在家防
        			ToastUtil.showTips(R.string.all_ctrl_fail);
					break;
        		}
        		s32Status = STATUS_STAY;
        		break;
        	case R.id.ll_disarm:
        		s32Status = STATUS_DISARM;
        		break;
        	}
        	
			if (s32Status == -1) {
				return;
			}
			
			// 等待设备响应
			setAnimState(ANIM_STATE_START_WAITING);

			// The spinner started just above keeps running until a CMD_JSON reply reaches
			// m_handler, whichever gateway that reply is for.
			reqSetAlarmState(s32Status);
        	
        }
    };
    
    /**
     * Asks the gateway for its sub-device list; unlike the other requests it goes through
     * reqServerJson with 223 instead of reqJson. The loading dialog shown here is closed by the
     * next CMD_JSON reply in m_handler.
     */
    private void getDevList() {
    	m_loadingDialog.show();
    	
		try {
			// Envelope shared by every sender in this class: {"Id": gateway id, "Data": [ {"Type":
			// code, command field: value} ]}.
			JSONObject joSend = new JSONObject();
			joSend.put("Id", m_strDevId);
			
			JSONArray jaSend = new JSONArray();
			JSONObject joCmd = new JSONObject();
			joCmd.put("Type", 33685508);
			joCmd.put("CmdDevLst", m_strDevId);
			jaSend.put(joCmd);
			
			joSend.put("Data", jaSend);
			
			byte[] bm= joSend.toString().getBytes();
			NetManage.getSingleton().reqServerJson(bm, 223);
			
        } catch (Exception e) {
            // A JSON error here only prints a stack trace; the loading dialog stays open until
            // some reply arrives.
            e.printStackTrace();
        }
	}
    
    /**
     * Same envelope with a CmdDevAdd field carrying the endpoint id, sent through reqJson.
     */
    private void addSubDev(String strEpId) {
    	LogUtil.d("addSubDev");
    	m_loadingDialog.show();
		try {
			JSONObject joSend = new JSONObject();
			joSend.put("Id", m_strDevId);
			
			JSONArray jaSend = new JSONArray();
			JSONObject joCmd = new JSONObject();
			joCmd.put("Type", 33685505);
			joCmd.put("CmdDevAdd", strEpId);
			jaSend.put(joCmd);
			
			joSend.put("Data", jaSend);
			
			byte[] bm = joSend.toString().getBytes();
			NetManage.getSingleton().reqJson(bm);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Same envelope with a CmdDevRm field carrying the endpoint id.
	 */
	private void removeSubDev(String strEpId) {
		LogUtil.d("removeSubDev");
		m_loadingDialog.show();
		try {
			JSONObject joSend = new JSONObject();
			joSend.put("Id", m_strDevId);
			
			JSONArray jaSend = new JSONArray();
			JSONObject joCmd = new JSONObject();
			joCmd.put("Type", 33685506);
			joCmd.put("CmdDevRm", strEpId);
			jaSend.put(joCmd);
			
			joSend.put("Data", jaSend);
			
			byte[] bm = joSend.toString().getBytes();
			NetManage.getSingleton().reqJson(bm);
			
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Sends CmdEpCtOnf for one endpoint with Arg fixed at true, so repeated taps request the same
	 * value rather than alternating.
	 */
	private void ctrlSubDev(String strEpId) {
		m_loadingDialog.show();
		try {
			JSONObject joSend = new JSONObject();
			joSend.put("Id", m_strDevId);
			
			JSONArray jaSend = new JSONArray();
			JSONObject joCmd = new JSONObject();
			joCmd.put("Type", 33751042);
			JSONObject joEpCtrl = new JSONObject();
			joEpCtrl.put("Ep", strEpId);
			joEpCtrl.put("Arg", true);
			joCmd.put("CmdEpCtOnf", joEpCtrl);
			jaSend.put(joCmd);
			
			joSend.put("Data", jaSend);
			
			byte[] bm = joSend.toString().getBytes();
			NetManage.getSingleton().reqJson(bm);
			
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Sends the chosen mode code as CmdGwMode; the displayed mode changes only when an
	 * ACTION_UPDATE_ALARM_STATUS broadcast follows.
	 */
	private void reqSetAlarmState(int s32State) {
		m_loadingDialog.show();
		try { 
			JSONObject joSend = new JSONObject();
			joSend.put("Id", m_strDevId);
			
			JSONArray jaSend = new JSONArray();
			JSONObject joCmd = new JSONObject();
			joCmd.put("Type", 33554434);
			joCmd.put("CmdGwMode", s32State);
			jaSend.put(joCmd);
			
			joSend.put("Data", jaSend);
			
			byte[] bm = joSend.toString().getBytes();
			NetManage.getSingleton().reqJson(bm);
			
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
    /**
     * Handles two actions; both ignore events whose gateway id differs from m_strDevId.
     */
    private BroadcastReceiver m_broadcastReceiverNotice = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if (TextUtils.isEmpty(strAction)) {
				return;
			}
			
			// 子设备告警
			if (strAction.equals("ACTION_SUB_DEV_ALARM_JSON")) {
				LogUtil.d("BroadcastReceiver:ACTION_SUB_DEV_ALARM_JSON");
				String strAlarmInfo = intent.getStringExtra("IT_ALARM_INFO");
				try {
					RspInfo rspInfo = JsonUtil.stringToClass(strAlarmInfo, RspInfo.class);
					String strDevId = rspInfo.getId();
					if (!m_strDevId.equals(strDevId)) {
						return;
					}
					
					// Only the first Data element's Type is inspected; any other type shows
					// nothing.
					long s64Type = rspInfo.getData().get(0).getType();
					// 人体红外-周边防区报警
					if (s64Type == 50528258L) {
						ToastUtil.showTips("人体红外-周边防区报警");
					} else
					// 彩光灯-关灯
					if (s64Type == 50593794L) {
						ToastUtil.showTips("彩光灯-关闭");
					}
				} catch (Exception e) {
		            e.printStackTrace();
		        }
			} else 
			if (strAction.equals("ACTION_UPDATE_ALARM_STATUS")) {
				String strDevId = intent.getStringExtra("IT_DEV_ID");
				// -1 is the default when the extra is absent, so such broadcasts are dropped along
				// with those for other gateways.
				int s32State = intent.getIntExtra("IT_ALARM_STATUS", -1);
				if (!m_strDevId.equals(strDevId) || s32State == -1) {
					return;
				}
				m_s32AlarmState = s32State;
				setAlarmState(m_s32AlarmState);
			}
		}
	};
	
	/**
	 * Receives network replies from NetManage; only CMD_JSON is processed, and returning false
	 * lets Handler's own handleMessage run, which does nothing for a plain Handler.
	 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MsgDefined.CMD_JSON: {
				// The dialog and spinner are cleared for every CMD_JSON message before the Id
				// check, so a reply meant for another gateway also ends the wait.
				if (m_loadingDialog.isShowing()) {
					m_loadingDialog.cancel();
				}
				setAnimState(ANIM_STATE_STOP_WAITING);
				
				String strJson = (String)msg.obj;
				try {
					RspInfo rspInfo = JsonUtil.stringToClass(strJson, RspInfo.class);
					String strDevId = rspInfo.getId();
					if (!m_strDevId.equals(strDevId)) {
						LogUtil.d("Id=" + strDevId);
						break;
					}
					long s64Type = rspInfo.getData().get(0).getType();
					// Generic result reply: status 0 shows the success tip, any other value shows
					// the failure tip.
					if (s64Type == 0x80000000L) {
						RspDefInfo rspDefInfo = JsonUtil.stringToClass(strJson, RspDefInfo.class);
						int s32Status = rspDefInfo.getData().get(0).getRspDef().getStatus();
						if (s32Status == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					}
					else if (s64Type == 0x82020004L) {
						RspDevLstInfo rspDevLstInfo = JsonUtil.stringToClass(strJson, RspDevLstInfo.class);
						m_listMapDev.clear();
						List<RspDevLstInfo.DataBean.RspDevLstBean.DevBean> listDev = rspDevLstInfo.getData().get(0).getRspDevLst().getDevs();
						for (int i = 0; i < listDev.size(); i++) {
							List<RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean> listEp = listDev.get(i).getEps();
							for (int j = 0; j < listEp.size(); j++) {
								RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean epBean = listEp.get(j);
								// Endpoints with app code 0 are left out of the grid.
								if (epBean.getApp() != 0) {
									m_listMapDev.add(epBean);
								}
							}
						}
						
						if (m_s32Chs > 0) {
							// The camera tile is built through the nested inner-class chain and
							// only has its app code set; its id stays unset, and onItemClick does
							// not read the id for camera tiles.
							RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean epBean = new RspDevLstInfo().new DataBean().new RspDevLstBean().new DevBean().new EpBean();        	    			
		        			epBean.setApp(APP_CODE_CAMERA_001);
		        			m_listMapDev.add(epBean);
	        			}
						
						m_devAdapter.notifyDataSetChanged();
					} else {
						LogUtil.d("s64Type=" + s64Type);
					}
						
				} catch (Exception e) {
		            // Any exception while parsing, including an empty Data array, is only logged.
		            e.printStackTrace();
		        }
				break;
			}
			
			default:

				break;
			}
			return false;
		}
	});
	
	/**
	 * Subscribes m_broadcastReceiverNotice to the two actions it handles; onDestroy unregisters
	 * the same instance.
	 */
	private void registerBoradcastReceiver() {
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{"ACTION_SUB_DEV_ALARM_JSON", "ACTION_UPDATE_ALARM_STATUS"}, m_broadcastReceiverNotice);
	}
	
	@Override
    public void onDestroy() {
		if (m_loadingDialog.isShowing()) {
			m_loadingDialog.cancel();
		}
		
        unregisterReceiver(m_broadcastReceiverNotice);
		
        super.onDestroy();        
    }
	
	/**
	 * Maps an app code to its display label; any code not listed keeps the default unknown-device
	 * label.
	 */
	private String getEpType(int app) {
		String strType = "未知设备";
		switch (app){
		case APP_CODE_LIGHT_100:
			strType = "普通白光灯";
			break;
		case APP_CODE_LEVEL_LIGHT_101:
			strType = "可调白光灯";
			break;
		case APP_CODE_COLOR_LIGHT_102:
			strType = "可调彩光灯";
			break;
		case APP_CODE_COLOR_TEMP_LIGHT_103:
			strType = "可调色温彩光灯";
			break;
		case APP_CODE_LEVEL_TEMP_LIGHT_104:
			strType = "可调色温白光灯";
			break;
		case APP_CODE_ONOFF_CTRL_SWITCH_200:
			strType = "无线开关";
			break;
		case APP_CODE_CONTACT_SENSOR_400:
			strType = "门磁";
			break;
		case APP_CODE_EMERGENCY_405:
			strType = "紧急按钮";
			break;
		case APP_CODE_ALERTOR_406:
			strType = "报警装置";
			break;
		case APP_CODE_FIRE_SENSOR_401:
			strType = "烟感";
			break; 
		case APP_CODE_GAS_SENSOR_404:
			strType = "气感";
			break;
		case APP_CODE_HUMIDITY_SENSOR_501:
			strType = "湿度传感器";
			break;
		case APP_CODE_TEMPERATURE_SENSOR_500:
			strType = "温度传感器";
			break;
		case APP_CODE_CAMERA_001:
			strType = "摄像头";
			break;
		case APP_CODE_PIR_SENSOR_600:
			strType = "人体红外";
			break;
		}
		return strType;
	}
	
	/**
	 * Maps an app code to a grid icon; the white and colour-temperature lights share one icon, the
	 * humidity and temperature sensors share another, and any code not listed keeps
	 * device_colorlight_unknown.
	 */
	private int getEpIcon(int app) {
		int s32IconId = R.drawable.device_colorlight_unknown;
		switch (app){
		case APP_CODE_CAMERA_001:
			s32IconId = R.drawable.device_ipc;
			break;
		case APP_CODE_LIGHT_100:
		case APP_CODE_LEVEL_LIGHT_101:
		case APP_CODE_LEVEL_TEMP_LIGHT_104:
		case APP_CODE_COLOR_TEMP_LIGHT_103:
			s32IconId = R.drawable.device_temp_led_on;
			break;
		case APP_CODE_COLOR_LIGHT_102:
			s32IconId = R.drawable.device_color_led_on;
			break;
		case APP_CODE_CONTACT_SENSOR_400:
			s32IconId = R.drawable.device_magnet_on;
			break;
		case APP_CODE_EMERGENCY_405:
			s32IconId = R.drawable.device_sos;
			break;
		case APP_CODE_ALERTOR_406:
			s32IconId = R.drawable.device_wlalarm_on;
			break;
		case APP_CODE_FIRE_SENSOR_401:
			s32IconId = R.drawable.device_co_on;
			break; 
		case APP_CODE_GAS_SENSOR_404:
			s32IconId = R.drawable.device_gas_on;
			break;
		case APP_CODE_HUMIDITY_SENSOR_501:
		case APP_CODE_TEMPERATURE_SENSOR_500:
			s32IconId = R.drawable.device_temp_on;
			break;
		case APP_CODE_ONOFF_CTRL_SWITCH_200:
			s32IconId = R.drawable.device_switch_on;
			break;
		case APP_CODE_PIR_SENSOR_600:
			s32IconId = R.drawable.device_probe_on;
			break;
		default:
			break;
		}
		
		return s32IconId;
	}

}
